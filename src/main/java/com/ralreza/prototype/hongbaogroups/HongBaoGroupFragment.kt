/*
 * Lists the groups fetched through a presenter and, when a row is tapped, asks the presenter for
 * that group's right. onCreateView builds and attaches the presenter, and onDestroyView detaches
 * it. The presenter reports back through onGroupList and onQueryRight: an error becomes a toast,
 * and a result redraws every row. The groups field mirrors the adapter's rows one for one, so a
 * tapped position indexes it directly.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import com.ralreza.library.base.YHandler
import com.ralreza.news.jinyukx.R
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

/** A row per group with its seconds left; tapping a row asks for the group's right. */
class HongBaoGroupFragment : Fragment(), HongBaoGroupContact.View {

    private lateinit var presenter: HongBaoGroupPresenter
    /**
     * Lazy because activity is only set once the fragment is attached; it is first used inside
     * onCreateView.
     */
    private val adapter by lazy { ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) }
    private var groups = listOf<HongBaoGroup>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ListView {
        // With no route, as when newInstance got null, the activity's title is left as it is.
        arguments.getByteArray("arg_base_route")?.let { activity.title = RouteProto.Route.parseFrom(it).title }
        presenter = HongBaoGroupPresenter(NetModel(getString(R.string.api_base_url)), YHandler())
        presenter.attach(this)
        presenter.getGroupList()
        return ListView(activity).apply {
            id = android.R.id.list
            adapter = this@HongBaoGroupFragment.adapter
            setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
        }
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, e: Exception?) {
        // A null list marks a failure, which is shown as the error's message in a toast.
        if (groups == null) return toast(e?.message)
        showGroups(groups)
    }

    override fun onQueryRight(group: HongBaoGroup?, e: Exception?) {
        if (group == null) return toast(e?.message)
        if (!group.hasRight()) return toast(getString(R.string.no_right))
        // Replaces only the entry with the same id and keeps the order, so the tapped row now
        // shows its rank.
        showGroups(groups.map { if (it.id == group.id) group else it })
    }

    private fun showGroups(groups: List<HongBaoGroup>) {
        this.groups = groups
        adapter.clear()
        for (group in groups) {
            val row = getString(R.string.group_row, group.name, group.remainSeconds)
            adapter.add(if (group.hasRight()) row + getString(R.string.rank, group.right.rank) else row)
        }
    }

    private fun toast(text: String?) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().apply {
            arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
        }
    }
}
