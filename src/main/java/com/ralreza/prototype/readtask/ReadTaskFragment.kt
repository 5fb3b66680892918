/*
 * Fetches reading items through a presenter and lists their titles under a tips button, whose
 * dialog can ask for a reload. onCreateView attaches the presenter and starts the first load, and
 * onDestroyView detaches it. Results and errors come back through onItems.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import com.ralreza.library.base.YHandler
import com.ralreza.news.jinyukx.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

/** A tips control above a row per reading item; the tips' btn1 reloads the items. */
class ReadTaskFragment : Fragment(), ReadTaskContact.View {

    private lateinit var presenter: ReadTaskPresenter
    private val adapter by lazy { ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        arguments.getByteArray("arg_base_route")?.let { activity.title = RouteProto.Route.parseFrom(it).title }
        presenter = ReadTaskPresenter(NetModel(getString(R.string.api_base_url)), YHandler())
        presenter.attach(this)
        presenter.getItems()
        val tips = Button(activity)
        tips.setText(R.string.tips)
        tips.setOnClickListener {
            // The dialog hands back the clicked view; only btn1 reloads, and any other id does
            // nothing here.
            ReadTaskTipsDialog.show(fragmentManager) { if (it.id == R.id.btn1) presenter.getItems() }
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Order matters: the tips button is child 0, above the list with the fixed id
            // android.R.id.list.
            addView(tips)
            addView(ListView(activity).also { it.id = android.R.id.list; it.adapter = adapter })
        }
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        // Null items mean failure: the exception's message is toasted and the old rows stay.
        if (items == null) return Toast.makeText(activity, exception?.message, Toast.LENGTH_SHORT).show()
        // Clearing first keeps a reload from appending to the earlier titles.
        adapter.clear()
        for (item in items) adapter.add(item.title)
    }

    companion object {
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment().apply {
            arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
        }
    }
}
