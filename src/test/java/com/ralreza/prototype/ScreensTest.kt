package com.ralreza.prototype

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.ralreza.library.base.YHandler
import com.ralreza.news.jinyukx.R
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.hongbaogroups.*
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readtask.*
import com.ralreza.prototype.stubs.ApiServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import org.robolectric.shadows.ShadowToast.shownToastCount

@RunWith(RobolectricTestRunner::class)
class ScreensTest : HongBaoGroupContact.View {
    /**
     * Seconds are the unit ApiServer compares timestamps in, so ahead opens 90 s from now and
     * passed opened 90 s ago.
     */
    private val now = (System.currentTimeMillis() / 1000).toInt()
    private val server = ApiServer(18080, HongBaoGroup.GroupList.newBuilder()
            .addGroups(HongBaoGroup.newBuilder().setId(1).setName("ahead").setTimestamp(now + 90))
            .addGroups(HongBaoGroup.newBuilder().setId(2).setName("passed").setTimestamp(now - 90)).build(),
            ReadingItem.ItemList.newBuilder().addItems(ReadingItem.newBuilder().setTitle("news")).build())
    private val route = Route.newBuilder().setTitle("Title").build()
    private var got: Any? = null
    private val net = NetModel("http://127.0.0.1:18080/")
    private val groups = HongBaoGroupPresenter(net, YHandler())
    private val items = ReadTaskPresenter(net, YHandler())

    init {
        groups.attach(this)
        items.attach(object : ReadTaskContact.View {
            override fun onItems(items: List<ReadingItem>?, exception: Exception?) { got = items ?: exception }
        })
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, e: Exception?) { got = groups ?: e }

    override fun onQueryRight(group: HongBaoGroup?, e: Exception?) { got = group ?: e }

    @After
    fun stop() = server.server.stop(0)

    private fun openGroups() = host().let { HongBaoGroupActivity.start(it, route); openStarted(it) }

    private fun openItems() = host().let { ReadTaskActivity.start(it, route); openStarted(it).get() }

    /**
     * Waits up to five seconds for an error with this message, then also requires it to be an
     * ApiException.
     */
    private fun gotError(message: String) = await { (got as? Exception)?.message == message } && got is ApiException

    @Test
    fun groupsScreenHasTheRouteTitleAndOneFragmentAfterRecreation() {
        // recreate rebuilds the activity; a second restored fragment would make two children.
        val activity = openGroups().recreate().get()
        assertEquals("Title", activity.title)
        assertEquals(1, activity.findViewById<ViewGroup>(android.R.id.content).childCount)
    }

    @Test
    fun groupRowsShowNameAndSecondsLeft() {
        val activity = openGroups().get()
        assertTrue(await { rows(activity).size == 2 })
        val (ahead, passed) = rows(activity).map { it.split(": ", " s") }
        // Seconds left only shrink while the test runs, so each range allows two seconds of delay:
        // 90 is expected and 88 is still accepted.
        assertTrue(ahead[0] == "ahead" && ahead[1].toInt() in 88..90 && passed[0] == "passed" && passed[1].toInt() in -92..-90)
    }

    @Test
    fun tappingAGroupShowsItsRankOrNoRightYet() {
        val activity = openGroups().get()
        val list = activity.findViewById<ListView>(android.R.id.list)
        await { rows(activity).size == 2 }
        // Position 1 is passed, whose time is over, so the server grants it rank 1. Position 0 is
        // still ahead, so the server answers code 1 with no data.
        list.performItemClick(null, 1, 0)
        assertTrue(await { rows(activity)[1].endsWith("rank 1") })
        list.performItemClick(null, 0, 0)
        assertTrue(await { getTextOfLatestToast() == activity.getString(R.string.no_right) })
    }

    @Test
    fun readTaskStartOpensTheScreenAndANullContextStartsNothing() {
        assertEquals("Title", openItems().title)
        // Passes if start with a null context returns without throwing.
        ReadTaskActivity.start(null, route)
    }

    @Test
    fun itemRowsShowTitles() {
        val activity = openItems()
        assertTrue(await { rows(activity) == listOf("news") })
    }

    @Test
    fun tipsReloadTheItemsOnBtn1AndOnlyCloseOnBtn2() {
        val activity = openItems()
        await { rows(activity).isNotEmpty() }
        // With the server gone, btn1's reload fails with a toast; a single toast shows that btn2
        // started no load that could fail too.
        server.server.stop(0)
        val tips = (activity.findViewById<View>(android.R.id.list).parent as ViewGroup).getChildAt(0)
        for (button in listOf(R.id.btn2, R.id.btn1)) {
            tips.performClick()
            // Idles the looper once so the dialog is showing before its button is clicked.
            await { true }
            getLatestDialog().findViewById<View>(button).performClick()
            assertFalse(getLatestDialog().isShowing)
        }
        assertTrue(await { getTextOfLatestToast() != null } && shownToastCount() == 1)
    }

    @Test
    fun detachedPresentersReachNoView() {
        // Sends the requests and detaches the presenters at once; got must stay null for the full
        // five seconds.
        groups.getGroupList()
        groups.detach()
        items.getItems()
        items.detach()
        assertFalse(await { got != null })
    }

    @Test
    fun failuresReachTheViewAsApiExceptionsOrOnTheScreen() {
        // Calls the callbacks directly with failing codes, with no network involved.
        groups.GetGroupListCallback().onSuccess(5, "busy", null, null)
        assertTrue(gotError("busy"))
        items.GetItemsCallback().onSuccess(6, "closed", null, null)
        assertTrue(gotError("closed"))
        // Id 9 is not among the server's groups, so the server answers code 2 with this message.
        groups.queryRight(HongBaoGroup.newBuilder().setId(9).build())
        assertTrue(gotError("no such group"))
        server.server.stop(0)
        openGroups()
        // The connection failure's own message reaches the toast.
        assertTrue(await { getTextOfLatestToast() == "Connection refused" })
    }
}
