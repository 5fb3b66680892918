/*
 * Screen host that adds a HongBaoGroupFragment built from baseRoute, plus a start helper passing
 * an optional serialized route.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, so after recreation the restored fragment is not added a second
        // time.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragment.newInstance(baseRoute))
        }
    }

    companion object {
        fun start(context: Context, route: RouteProto.Route?) {
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            if (route != null) {
                intent.putExtra("arg_base_route", route.toByteArray())
            }
            context.startActivity(intent)
        }
    }
}
