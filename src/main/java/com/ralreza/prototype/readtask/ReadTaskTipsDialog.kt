/*
 * Shows the reading-task tips dialog. Both of its buttons pass the tapped view to a listener
 * supplied by the caller and then close the dialog. show() creates the dialog, stores the listener
 * and displays it under a fixed tag.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.ralreza.news.jinyukx.R
import com.ralreza.prototype.ui.base.BaseDialog

/**
 * 阅读任务提示对话框
 */
class ReadTaskTipsDialog : BaseDialog(), View.OnClickListener {

    /**
     * Stays null unless show() sets it, and in that case clicks only dismiss the dialog.
     */
    private var listener: ((View) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_read_task_tips
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.apply {
            findViewById<View>(R.id.btn1).setOnClickListener(this@ReadTaskTipsDialog)
            findViewById<View>(R.id.btn2).setOnClickListener(this@ReadTaskTipsDialog)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The listener receives the clicked view, so it can tell btn1 from btn2 by id before the
     * dialog is dismissed.
     */
    override fun onClick(v: View) {
        listener?.invoke(v)
        dismiss()
    }

    companion object {


        /**
         * 显示对话框
         */
        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: (View) -> Unit) {
            val tips = ReadTaskTipsDialog()
            tips.listener = listener
            tips.show(fragmentManager, "ReadTaskTipsDialog")
        }
    }

}
