/*
 * Shows two lists on a tabbed ViewPager: favorites on page 0 and copypastas on page 1. Each list
 * is read from its store as Realm results in onCreate. Change listeners on those results refresh
 * the matching adapter, the tab's count label and the slate tip. currentPage is set from the
 * "openPageNo" extra and kept in step by both tab and page selection. The fab, the empty text and
 * the "pop_dialog" extra use it to open the add dialog or the free-tier limit message, and
 * resetCurrentPage uses it to choose which store to clear. EventBus is registered from onResume to
 * onPause.
 */
package com.ralrovex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovex.ui.adapters.pager.FavoritesPagerAdapter;
import com.ralrovex.base.BaseActivity;
import com.ralrovex.utils.EventLogger;
import com.ralrovex.utils.Messages;
import com.ralrovex.models.Copypasta;
import com.ralrovex.models.Favorite;
import com.ralrovex.prefs.DefaultEmoteSettings;
import com.uberfables.ralrovex.keyboard.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class FavoritesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private Toolbar toolbar;
    private TextView emptyText;
    private FloatingActionButton fab;
    private AlertDialog resetDialog;

    /**
     * bindViews attaches the change listeners to these result fields, so the fields must be filled
     * before it runs.
     */
    public RealmResults<Favorite> favoritesResults;
    public RealmResults<Copypasta> copypastasResults;

    private TabLayout tabLayout;
    /**
     * Keeps its last value when a new intent carries no extras, so onNewIntent then acts on the
     * earlier flag.
     */
    private boolean showPopDialog;
    private LinearLayout slateTipLayout;
    private ViewPager viewPager;
    private FavoritesPagerAdapter pagerAdapter;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without extras, the page and the flag stay as they were. "openPageNo" falls back to 0
        // when the key is absent.
        if(intent.getExtras() != null) {
            showPopDialog = intent.getExtras().getBoolean("pop_dialog");
            currentPage = intent.getExtras().getInt("openPageNo", 0);
            this.viewPager.setCurrentItem(currentPage);
        }
        if (showPopDialog) {
            openPageOrPaywall(currentPage);
        }
        if(addDialog != null) {
            addDialog.dismiss();
        }
        if(resetDialog != null) {
            resetDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        // These queries must run before bindViews, which adds listeners to both results.
        favoritesResults = favoritesStore.getItems(false);
        copypastasResults = copypastasStore.getItems(false);

        // The inherited flag is true while the activity is in front: it is set here and in
        // onResume and cleared in onPause.
        favoritesActive = true;
        // Order matters here. Views are bound before the adapter, which takes the fab. Tabs are
        // linked to the pager before the adapter is set, so their auto-refresh builds the tabs
        // from it.
        bindViews();
        initPagerAdapter();
        setupActionBar();
        setupListeners();
        setupNavigation();
        setupViewPager();
        setupPagerAdapter();

        // getBoolean yields false for a missing "pop_dialog", so the dialog opens only when asked
        // for.
        if(this.getIntent().getExtras() != null) {
            currentPage = this.getIntent().getExtras().getInt("openPageNo", 0);
            this.viewPager.setCurrentItem(currentPage);
            showPopDialog = getIntent().getExtras().getBoolean("pop_dialog");
        }
        this.viewPager.setCurrentItem(currentPage);
        if (showPopDialog) {
            openPageOrPaywall(currentPage);
        }
        else {
            this.viewPager.setCurrentItem(currentPage);
        }


        // After 100 ms, selects the tab of the page chosen here; the task holds the TabLayout only
        // weakly.
        new Handler().postDelayed(new TabSelectTask(currentPage, tabLayout), 100);

        setupCommon();
    }

    private void setupPagerAdapter() { this.viewPager.setAdapter(pagerAdapter); }

    /**
     * Page 0 checks the favorites count and any other page the copypastas count. Free users are
     * capped at 15 per list. With 14 items the add dialog opens; with 15 a message shows instead.
     * Pro users always get the dialog. prepareAddDialog runs first in every case.
     */
    private void openPageOrPaywall(int position) {
        prepareAddDialog();
        if(position == 0) {
            if (!settings.isPro()) {
                if (favoritesStore.count(false) < 15){
                    EventLogger.logAddDialogOpened("Favorites", "FavoritesPage");
                    showAddDialog(this, position);
                }
                else {
                    // The message is the two strings with the limit 15 joined between them.
                    Messages.showMessage(getString(R.string.free_version_limited_to_favs) + String.valueOf(15) + getString(R.string.go_pro_fav));
                }
            } else {
                EventLogger.logAddDialogOpened("Favorites", "FavoritesPage");
                showAddDialog(this, position);
            }
        }
        else {
            if (!settings.isPro()) {
                if (copypastasStore.count(false) < 15){
                    EventLogger.logAddDialogOpened("Favorites", "CopypastaPage");
                    showAddDialog(this, position);
                }
                else {
                    Messages.showMessage(getString(R.string.free_version_limited_to_favs) + String.valueOf(15) + getString(R.string.go_pro_fav));
                }
            } else {
                EventLogger.logAddDialogOpened("Favorites", "CopypastaPage");
                showAddDialog(this, position);
            }
        }
    }

    /**
     * The dialog is built once and reused. It is not shown while the activity is finishing.
     */
    public void showResetDialog() {
        if (resetDialog != null) {
            if(!this.isFinishing()) {
                resetDialog.show();
            }
        } else {
            resetDialog = createResetDialog();
            if(!this.isFinishing()) {
                resetDialog.show();
            }
        }
    }

    @Override
    public void resetCurrentPage() {
        // Only the current page's store is cleared; any other currentPage value clears nothing.
        switch (currentPage){
            case 0:
                       favoritesStore.deleteAll();
                break;
            case 1:
                       copypastasStore.deleteAll();
                break;
        }
    }

    /**
     * The positive button runs the inherited confirmReset; the negative one only cancels.
     */
    private AlertDialog createResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(LayoutInflater.from(this).inflate(R.layout.dialog_reset_keys_favs, null));
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.logResetConfirmed("Copypastas", "FavoritesPage");
                confirmReset();
            }
        });
        builder.setNegativeButton("Oh hell no!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        return builder.create();
    }
    private void setupListeners() {
        emptyText.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        fab.setOnClickListener(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    private void initPagerAdapter() {
        // openPageOrPaywall and the tip logic call settings, so a default replaces a null one.
        if (this.settings == null) {
            this.settings = new DefaultEmoteSettings();
        }
        this.pagerAdapter = new FavoritesPagerAdapter(this, fab, copypastasAdapter, favoritesAdapter);
    }

    private void setupViewPager() {
        // Keeps up to three pages on each side of the current one in memory, so switching tabs
        // does not rebuild a list.
        this.viewPager.setOffscreenPageLimit(3);
        this.tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws on a second registration of the same subscriber, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The slate tip rule: hide it when both lists are empty; show it when the tip setting is
        // on and either list has items; hide it when the setting is off. For example, 0 favorites,
        // 2 copypastas and the setting on means visible. The listeners below repeat this rule.
        if(copypastasStore.count(false) < 1 && favoritesStore.count(false) < 1) {
            if (slateTipLayout.getVisibility() == View.VISIBLE)
                slateTipLayout.setVisibility(View.GONE);
        }
        else if (settings.isSlateTipEnabled() && (copypastasStore.count(false) > 0 || favoritesResults.size() > 0)){
            slateTipLayout.setVisibility(View.VISIBLE);
        }
        else {
            if(!settings.isSlateTipEnabled()){
                if(slateTipLayout.getVisibility() == View.VISIBLE)
                    slateTipLayout.setVisibility(View.GONE);
            }
        }
        favoritesActive = true;
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyText = (TextView) findViewById(R.id.tv_empty_favs);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        slateTipLayout = (LinearLayout) findViewById(R.id.ll_slate_note);
        viewPager = (ViewPager) findViewById(R.id.vp_keyboard_editor);

        // Each listener uses its fresh results for its own list and the store count for the other
        // list.
        favoritesResults.addChangeListener(new RealmChangeListener<RealmResults<Favorite>>() {
            @Override
            public void onChange(RealmResults<Favorite> favorites) {
                favoritesAdapter.notifyDataSetChanged();
                if (copypastasStore.count(false) < 1 && favorites.size() < 1) {
                    if (slateTipLayout.getVisibility() == View.VISIBLE)
                        slateTipLayout.setVisibility(View.GONE);
                }
                else if (settings.isSlateTipEnabled() && (copypastasStore.count(false) > 0 || favorites.size() > 0)){
                    slateTipLayout.setVisibility(View.VISIBLE);
                }
                else {
                    if(!settings.isSlateTipEnabled()){
                            if(slateTipLayout.getVisibility() == View.VISIBLE)
                                slateTipLayout.setVisibility(View.GONE);
                    }
                }
                // The tab label carries the live count, for example "LE FAVORITES (3)". It is left
                // alone once the activity is finishing.
                if(!FavoritesActivity.this.isFinishing()) {
                    tabLayout.getTabAt(0).setText("LE FAVORITES (" + Integer.toString(favorites.size()) + ")");
                }
            }
        });
        copypastasResults.addChangeListener(new RealmChangeListener<RealmResults<Copypasta>>() {
            @Override
            public void onChange(RealmResults<Copypasta> copypastas) {
                copypastasAdapter.notifyDataSetChanged();

                if (copypastas.size() < 1 && favoritesStore.count(false) < 1) {
                    if (slateTipLayout.getVisibility() == View.VISIBLE)
                        slateTipLayout.setVisibility(View.GONE);
                }

                else  if (settings.isSlateTipEnabled() && (copypastas.size() > 0|| favoritesStore.count(false) > 0)){
                    slateTipLayout.setVisibility(View.VISIBLE);
                }
                else {
                    if(!settings.isSlateTipEnabled()){
                            if(slateTipLayout.getVisibility() == View.VISIBLE)
                                slateTipLayout.setVisibility(View.GONE);
                    }
                }
                if(!FavoritesActivity.this.isFinishing()) {
                    tabLayout.getTabAt(1).setText("COPYPASTAS (" + Integer.toString(copypastas.size()) + ")");
                }
            }
        });
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupActionBar() {
        // Any exception here, such as a missing action bar, is printed and does not stop onCreate.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("EDIT");
                getSupportActionBar().setSubtitle(getString(R.string.leCustomKeys));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the first two items of the menu built by the superclass, which needs at least two
        // items.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here and in onStop, so no dialog window stays open after the
        // activity.
        if (resetDialog != null) {
            resetDialog.dismiss();
        }
        if(addDialog != null) {
            addDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering is checked for the same reason registering is, which keeps onPause safe if
        // onResume did not register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        favoritesActive = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (resetDialog != null) {
            resetDialog.dismiss();
        }
        if(addDialog != null) {
            addDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // The fab and the empty-list text both start the add flow for the current page.
        switch (view.getId()){
            case R.id.fab:
            case R.id.tv_empty_favs:{
                openPageOrPaywall(currentPage);
                break;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // currentPage follows a tap on a tab here and a swipe in onPageSelected.
        currentPage = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Selects a tab later without keeping a strong reference to the TabLayout. The inner Runnable
     * runs at once on the same thread.
     */
    private static class TabSelectTask implements Runnable {
        private final WeakReference<TabLayout> tabLayoutRef;
        private final int page;
        protected TabSelectTask(final int page, final TabLayout tabLayout) {
            this.page = page;
            this.tabLayoutRef = new WeakReference<>(tabLayout);
        }
        @Override
        public void run() {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    tabLayoutRef.get().getTabAt(page).select();
                }
            };
            r.run();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // A page change closes the reset dialog. The add dialog is closed too, but only when a
        // reset dialog exists.
        currentPage = position;
        if(resetDialog != null){
            resetDialog.dismiss();
            if (addDialog != null)
                addDialog.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
