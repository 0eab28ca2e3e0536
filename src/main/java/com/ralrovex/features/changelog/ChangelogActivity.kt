/*
 * Displays a web page in a WebView, chosen by the "URL" extra that Launcher.start puts on the
 * intent, under a toolbar title taken from a fixed string resource. onCreate wires a Snackbar that
 * appears when no network is connected. Its action calls through snackbarActionListener, which is
 * replaced at the end of onCreate so the action dismisses only a visible bar. Back and Up both
 * finish the activity, first opening the home page when this is the task root. EventBus
 * registration follows the onResume/onPause cycle.
 */
package com.ralrovex.features.changelog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import app.ui.BaseProActivity
import com.google.android.material.snackbar.Snackbar
import com.ralrovex.features.home.HomePageActivity
import com.uberfables.ralrovex.keyboard.R
import org.greenrobot.eventbus.EventBus

class ChangelogActivity : BaseProActivity() {

    companion object Launcher {
        /**
         * REORDER_TO_FRONT brings a running instance of this activity forward instead of stacking
         * a new one, and the "URL" key must match the one onCreate compares.
         */
        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, ChangelogActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtra("URL", url)
            intent.putExtra("TITLE", title)
            context.startActivity(intent)
        }
    }

    /**
     * Read when the Snackbar action is clicked, not when it is created, so reassigning this field
     * changes what the action does, and null makes the click do nothing.
     */
    private var snackbarActionListener: View.OnClickListener? = null

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    /**
     * Returns true only when an active network exists and reports itself connected, and it is
     * checked once in onCreate.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    private fun setupActionBar() {
        // Any exception from the action bar calls is printed and swallowed, so onCreate carries on
        // without a configured toolbar.
        try {
            if (supportActionBar != null) {
                supportActionBar?.title = getString(R.string.toolbar_changeLog)
            }
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changelog)
        val webView = findViewById<WebView>(R.id.webView)
        val progressBar = findViewById<ProgressBar>(R.id.pb_changelog)
        val viewParent = findViewById<View>(R.id.snackBar)

        setupActionBar()

        // The action lambda defers to the field rather than capturing a listener, because the
        // listener needs this Snackbar instance and is assigned afterwards.
        val snackBar = Snackbar.make(viewParent, R.string.snackbar_text, Snackbar.LENGTH_LONG)
            .setAction(R.string.snackbar_action_undo) { snackbarActionListener?.onClick(it) }
        snackbarActionListener = View.OnClickListener {
            snackBar.dismiss(it)
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.setAllowContentAccess(true)
        webView.settings.setAllowContentAccess(true)
        // Only these two exact URLs are loaded, and any other value leaves the WebView blank. Both
        // get the progress client, so the progress bar is hidden on page finish.
        if (intent.getStringExtra("URL") == "https://goo.gl/wqGMXo") {
            webView.loadUrl(intent.extras?.getString("URL") ?: "")
            webView.webViewClient = ProgressWebViewClient(progressBar)
        } else if (intent.getStringExtra("URL") == "https://goo.gl/forms/tZKycnSUtOZYiKGo2") {
            webView.loadUrl(intent.extras?.getString("URL") ?: "")
            webView.webViewClient = ProgressWebViewClient(progressBar)
        }

        // Connectivity is checked only at creation, so a connection lost or regained later does
        // not change whether the bar is shown.
        if (!isNetworkAvailable()) {
            snackBar.show()
        }

        // This overrides the listener set above before any click can happen, so a tap dismisses
        // the bar only while it is shown.
        snackbarActionListener = View.OnClickListener {
            snackBar.dismissIfShown(it)
        }
    }

    private fun Snackbar.dismiss(view: View) {
        this.dismiss()
    }

    private fun Snackbar.dismissIfShown(view: View) {
        if (this.isShown) {
            this.dismiss()
        }
    }

    /**
     * Up goes through onBackPressed, so it gets the same task-root handling, and the super result
     * is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed() // Respond to the action bar's Up/Home button with the Up navigation technique.
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // With nothing beneath this activity in the task, the home page is started before
        // finishing, so the app does not simply close.
        if (isTaskRoot) {
            HomePageActivity.start(this) // Start the home activity when this is the task root
        }
        finish()
    }

    @Suppress("DEPRECATION")
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        // Skip the override before Android O when the UI mode already matches the application's
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
            resources.configuration.uiMode == applicationContext.resources.configuration.uiMode
        ) {
            return
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onPause() {
        super.onPause()
        // The isRegistered guards keep repeated pause and resume calls from unregistering twice or
        // registering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
