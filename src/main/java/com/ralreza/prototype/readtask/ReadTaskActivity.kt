/*
 * Hosts the reading-task screen. start() builds an intent that may carry a serialized route, and
 * onCreate shows a ReadTaskFragment built from baseRoute.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adding the fragment only on a fresh start avoids adding a second copy when the activity
        // is recreated.
        if (savedInstanceState == null) {
            replaceFragment(ReadTaskFragment.newInstance(baseRoute))
        }
    }

    companion object {

        /**
         * 打开
         */
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            // A null context ends the call without launching anything.
            val intent = Intent(context ?: return, ReadTaskActivity::class.java)
            route?.apply {
                intent.putExtra("arg_base_route", toByteArray())
            }
            context?.startActivity(intent)
        }
    }

}
