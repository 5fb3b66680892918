package com.ralreza.prototype

import com.ralreza.library.base.YHandler

/**
 * Presenters are also handler callbacks; results reach them through handleMessage.
 */
interface BasePresenter<in T> : YHandler.Callback {
    /**
     * Binds the presenter to a view.
     *
     * @param view the view associated with this presenter
     */
    fun attach(view: T)

    /**
     * Unbinds the presenter.
     */
    fun detach()
}
