/*
 * A stand-in for the app's API server, which can't be had here: it answers the presenters' three
 * paths with a Response, from the groups and items it is given.
 */
package com.ralreza.prototype.stubs

import com.google.protobuf.TextFormat
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightRequest
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightResponse
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.ResponseProto.Response
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ApiServer(port: Int, private val groups: HongBaoGroup.GroupList, private val items: ReadingItem.ItemList) {

    /** How many rights each group has granted so far. */
    private val granted = HashMap<Long, Int>()

    val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange ->
            val answer = answer(exchange.requestURI.path, exchange.requestBody.readBytes()).build().toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    private fun answer(path: String, body: ByteArray): Response.Builder = when (path) {
        "/hongBao/getGroupList" -> Response.newBuilder().setCode(1).setData(groups.toByteString())
        "/reading/getItems" -> Response.newBuilder().setCode(1).setData(items.toByteString())
        "/hongBao/qiangWenHao" -> queryRight(QueryRightRequest.parseFrom(body).groupId)
        else -> Response.newBuilder().setCode(404).setMsg("no such path")
    }

    private fun queryRight(groupId: Long): Response.Builder {
        val group = groups.groupsList.find { it.id == groupId }
                ?: return Response.newBuilder().setCode(2).setMsg("no such group")
        if (group.timestamp > System.currentTimeMillis() / 1000) return Response.newBuilder().setCode(1)
        val right = QueryRightResponse.newBuilder().setRank(granted.merge(groupId, 1, Int::plus)!!)
        return Response.newBuilder().setCode(0).setData(right.build().toByteString())
    }
}

/** Arguments: the port, a HongBaoGroup.GroupList's file and a ReadingItem.ItemList's, in text format. */
fun main(args: Array<String>) {
    val groups = HongBaoGroup.GroupList.newBuilder()
    val items = ReadingItem.ItemList.newBuilder()
    TextFormat.merge(File(args[1]).readText(), groups)
    TextFormat.merge(File(args[2]).readText(), items)
    ApiServer(args[0].toInt(), groups.build(), items.build())
}
