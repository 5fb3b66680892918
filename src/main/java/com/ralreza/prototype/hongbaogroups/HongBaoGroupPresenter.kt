/*
 * Drives the group screen by issuing two network requests and turning their replies into view
 * calls. Each request stores its Cancelable, which also blocks a second call until the result is
 * handled. Callbacks parse the reply, then hand either a result or an exception to lHandler under
 * a message code; handleMessage, registered through attach, switches on that code, calls the view
 * and clears the matching guard. detach releases the handler and cancels any pending requests.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightRequest
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightResponse
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class HongBaoGroupPresenter(private val netModel: NetModel, private val lHandler: YHandler) : HongBaoGroupContact.Presenter {

    private var view: HongBaoGroupContact.View? = null
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun getGroupList() {
        // A non-null value means a list request is still pending; it is cleared in handleMessage.
        if (getGroupCancelable != null) return

        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoGroup) {
        if (queryRightCancelable != null) return

        val request = QueryRightRequest.newBuilder().setGroupId(group.id).build()
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(),
                QueryRightCallback(group))
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun detach() {
        lHandler.release()
        getGroupCancelable?.run { cancel() }
        queryRightCancelable?.run { cancel() }
    }

    override fun handleMessage(msg: Message) {
        val view = this.view
        // Without an attached view the message is dropped and the pending guard stays set.
        if (view == null) return

        when (msg.what) {
            GetGroupList -> {
                val obj = msg.obj
                when (obj) {
                    is Exception -> view.onGroupList(null, obj)
                    is List<*> -> @Suppress("UNCHECKED_CAST") view.onGroupList(obj as List<HongBaoGroup>, null)
                }
                // Cleared even when obj is null, which matches neither branch and reaches the view
                // with no call.
                getGroupCancelable = null
            }
            QueryRight -> {
                val obj = msg.obj
                when (obj) {
                    is Exception -> view.onQueryRight(null, obj)
                    is HongBaoGroup -> view.onQueryRight(obj, null)
                }
                queryRightCancelable = null
            }
        }
    }

    inner class GetGroupListCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success; a parse failure is reported through onFailure like a
            // network error.
            if (code == 1) {
                try {
                    val groups = ArrayList<HongBaoGroup>()
                    val groupList = HongBaoGroup.GroupList.parseFrom(data)
                    // Current time in whole seconds; a group whose timestamp is 90 seconds ahead
                    // gets remainSeconds 90.
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    for (group in groupList.groupsList) {
                        // store the time left relative to now
                        groups.add(group.toBuilder().setRemainSeconds(group.timestamp - now).build())
                    }
                    lHandler.send(GetGroupList, groups)
                } catch (e: Exception) {
                    onFailure(e)
                }
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            lHandler.send(GetGroupList, e)
        }
    }

    inner class QueryRightCallback(private val group: HongBaoGroup) : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 0 attaches the parsed response as the group's right, code 1 returns the group
            // unchanged, and any other code becomes an ApiException.
            when (code) {
                0 -> {
                    val right = QueryRightResponse.parseFrom(data)
                    lHandler.send(QueryRight, group.toBuilder().setRight(right).build())
                }
                1 -> lHandler.send(QueryRight, group)
                else -> onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            lHandler.send(QueryRight, e)
        }
    }

    companion object {

        /**
         * Message codes shared by the callbacks and handleMessage.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }
}
