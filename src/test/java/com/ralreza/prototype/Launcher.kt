/*
 * Runs one screen in Robolectric from the command line. A plain host activity starts the screen,
 * the recorded start is launched, and the main looper runs until the list fills.
 */
package com.ralreza.prototype

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity
import com.ralreza.prototype.readtask.ReadTaskActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: opens -Dscreen=hongbao|readtask with a route titled -Dtitle and prints its title and rows. */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun launch() {
        val route = RouteProto.Route.newBuilder().setTitle(System.getProperty("title", "")).build()
        val host = host()
        // Any screen value other than readtask opens the group screen.
        if (System.getProperty("screen") == "readtask") ReadTaskActivity.start(host, route) else HongBaoGroupActivity.start(host, route)
        val activity = openStarted(host).get()
        // The result of await is ignored, so after five seconds with no rows the title alone is
        // printed.
        await { rows(activity).isNotEmpty() }
        println(activity.title)
        rows(activity).forEach(::println)
    }
}

fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

@Suppress("UNCHECKED_CAST")
fun openStarted(host: Activity) = shadowOf(host).nextStartedActivity.let {
    Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup()
}

/** Runs the main looper until done, five seconds at most; tells whether it is done. */
fun await(done: () -> Boolean): Boolean {
    // 100 rounds of idling plus a 50 ms sleep give the five seconds; idling runs the posted
    // messages that deliver results.
    for (i in 1..100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}

fun rows(activity: Activity) = activity.findViewById<ListView>(android.R.id.list).adapter.let { adapter ->
    (0 until adapter.count).map { adapter.getItem(it).toString() }
}
