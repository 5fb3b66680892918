/*
 * getItems() starts the fetch, and the result comes back through onItems as either the item list
 * or an exception, with the other argument null.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {
    interface View : BaseView<Presenter> {
        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View> {
        fun getItems()
    }
}
