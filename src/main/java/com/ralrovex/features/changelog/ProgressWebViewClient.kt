/*
 * Hides the progress bar through ViewUtils.hide when any page finishes loading, but only if the
 * bar is currently shown, and a null bar is ignored.
 */
package com.ralrovex.features.changelog

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.analytics.ViewUtils

class ProgressWebViewClient(private val progressBar: ProgressBar?) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        progressBar?.takeIf { it.isShown }?.let {
            ViewUtils.hide(progressBar)
        }
    }
}
