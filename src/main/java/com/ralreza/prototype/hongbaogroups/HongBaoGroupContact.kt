/*
 * Contract pairing the group screen's presenter, which loads groups and queries one group, with
 * the view, which gets each result or an exception.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup

interface HongBaoGroupContact {
    interface View : BaseView<Presenter> {
        fun onGroupList(groups: List<HongBaoGroup>?, e: Exception?)

        fun onQueryRight(group: HongBaoGroup?, e: Exception?)
    }

    interface Presenter : BasePresenter<View> {
        fun getGroupList()

        fun queryRight(group: HongBaoGroup)
    }
}
