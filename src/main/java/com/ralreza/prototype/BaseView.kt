/*
 * Marker view contract typed by its presenter; it declares no members.
 */
package com.ralreza.prototype

interface BaseView<in T> {

}
