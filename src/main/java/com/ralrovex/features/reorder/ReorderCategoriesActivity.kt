/*
 * Shows the stored headings in a vertical list that the user can reorder by dragging, and saves
 * the new order from the toolbar. onCreate loads the headings, hands them to
 * ReorderCategoriesAdapter and attaches an ItemTouchHelper driven by ReorderTouchCallback. The
 * adapter starts drags through startDrag and reports each new order through onCategoriesChanged,
 * which replaces the headings field. The save item then passes whatever list that field holds to
 * the application, so nothing is persisted until the user taps it.
 */
package com.ralrovex.features.reorder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.ui.BaseProActivity
import com.ralrovex.core.LeFacesApplication
import app.model.Heading
import com.ralrovex.features.home.HomePageActivity
import com.uberfables.ralrovex.keyboard.R
import reorder.ItemDragStarter
import reorder.ReorderCategoriesAdapter
import reorder.ReorderTouchCallback

class ReorderCategoriesActivity : BaseProActivity(), ItemDragStarter, ReorderCategoriesAdapter.CategoriesListener  {

    private lateinit var recyclerView: RecyclerView
    private var itemTouchHelper: ItemTouchHelper? = null
    private lateinit var adapter: ReorderCategoriesAdapter
    /**
     * Current order as last reported by the adapter; it starts empty until onCreate fills it.
     */
    private var headings: List<Heading> = ArrayList()

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, ReorderCategoriesActivity::class.java)
            // Reorder-to-front brings an existing instance of this activity forward instead of
            // stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // When nothing sits below this activity in the task, the home page is opened first so that
        // going back does not leave the app.
        if (isTaskRoot) {
            HomePageActivity.start(this)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reorder_categories)

        supportActionBar?.apply {
            title = getString(R.string.activity_reorder_categories)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        recyclerView = findViewById(R.id.recyclerView)

        val inputStream = applicationContext.resources.openRawResource(R.raw.headings)
        headings = viewModel.emoteIndex.loadHeadings(inputStream)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        adapter = ReorderCategoriesAdapter(this, this)
        // setItems takes a MutableList, so the stored list (the raw resource only fills an empty store) is cast and handed
        // over as the same object.
        adapter.setItems(headings as MutableList<Heading>)
        recyclerView.adapter = adapter

        val helper = ItemTouchHelper(ReorderTouchCallback(adapter))
        itemTouchHelper = helper
        helper.attachToRecyclerView(recyclerView)
    }

    fun close() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        giveTapFeedback()

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

            R.id.mSave -> {
                // An empty list is never saved, but the tap is still consumed by the return below.
                if (headings.isNotEmpty()) {

                    (application as LeFacesApplication).saveHeadings(headings)

                    // Log this change
                    AnalyticsTracker.trackEvent("reorder_save", "reorder")
                }

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCategoriesChanged(list: List<Heading>) {
        // Keeps the adapter's latest order so that the save item stores it.
        headings = list
    }

    override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        // Does nothing if called before onCreate has created the helper.
        itemTouchHelper?.startDrag(viewHolder)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_reorder, menu)

        return true
    }
}
