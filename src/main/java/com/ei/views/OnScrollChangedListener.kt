/*
 * Single callback taking the four scroll values l, t, oldl and oldt of the scrolling view.
 */
package com.ei.views

/**
 * Scroll callback of [EiWebView].
 */
interface OnScrollChangedListener {
    fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
}
