/*
 * Fetches reading items over the network and delivers them to the attached view through a handler
 * message. GetItemsCallback parses the response or wraps the failure, then posts it as a GetItems
 * message. handleMessage turns that message into an onItems call. attach must run first so that
 * the view and the handler callback are in place.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadTaskPresenter(val netModel: NetModel, val lHandler: YHandler) :
    ReadTaskContact.Presenter {
    companion object {
        private const val GetItems = 1
    }

    private var view: ReadTaskContact.View? = null

    override fun attach(view: ReadTaskContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun getItems() {
        // No parameters are sent, and the reply arrives in a new GetItemsCallback.
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    override fun handleMessage(msg: Message) {
        (view ?: return).apply {
            when (msg.what) {
                GetItems -> {
                    val result = msg.obj
                    if (result is Exception) {
                        onItems(null, result)
                    } else if (result is List<*>) {
                        // The unchecked cast depends on GetItems messages carrying only the parsed
                        // itemsList.
                        onItems(result as List<ReadTaskProto.ReadingItem>, null)
                    }
                }
            }
        }
    }

    override fun detach() {
        lHandler.clearCallback()
    }

    /**
     * 获取项目
     */
    inner class GetItemsCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code becomes an ApiException built from the
            // server's code and msg, and it is reported the same way as a network failure.
            if (code == 1) {
                val readingItemList = ReadTaskProto.ReadingItem.ItemList.parseFrom(data)
                lHandler.sendMessage(GetItems, readingItemList.itemsList)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.sendMessage(GetItems, e)
        }
    }
}
