/*
 * Shows saved items in two tabbed lists: favorite emotes on tab 0 and copypastas on tab 1, each
 * backed by live Realm results from the view model's stores. onCreate loads both result sets,
 * builds the reset dialog, binds views and wires the pager, tabs and add button in a fixed order.
 * Change listeners on the two result sets then refresh the page adapters, the tab titles and the
 * visibility of the note layout. The tab mode read through getTabMode and set through setTabMode
 * records which tab is showing, and decides what the add button, delete-all and incoming intents
 * act on. Dialogs are closed on page change, new intent, stop and destroy, and EventBus
 * registration follows onResume and onPause.
 */
package com.ralrovex.features.favorites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ralrovex.features.appfeatures.AppFeaturesActivity;
import com.ralrovex.features.backup.BackupActivity;
import com.ralrovex.features.changelog.ChangelogActivity;
import com.ralrovex.features.editor.EditorActivity;
import com.ralrovex.features.faq.FAQActivity;
import com.ralrovex.features.home.HomePageActivity;
import com.ralrovex.features.settings.SettingsActivity;
import com.uberfables.ralrovex.keyboard.R;

import io.realm.RealmResults;

import favorites.ui.FavoritesPagerAdapter;
import app.ui.BaseProActivity;
import app.model.CopyPasta;
import app.model.FavoriteEmote;
import app.analytics.AnalyticsTracker;
import app.analytics.ViewUtils;

import java.lang.ref.WeakReference;

public final class FavoritesActivity extends BaseProActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
   private FavoritesPagerAdapter pagerAdapter;
   private FloatingActionButton fabAdd;
   private LinearLayout slateNoteLayout;
   private TabLayout tabLayout;
   private ViewPager viewPager;
   /**
    * Assigned in onCreate before bindViews, which attaches a change listener to it, so it must not
    * be null by then.
    */
   public RealmResults<CopyPasta> copyPastaResults;
   public RealmResults<FavoriteEmote> favoriteResults;
   /**
    * Built once in onCreate and reused for each showResetDialog call.
    */
   private AlertDialog resetKeysDialog;
   /**
    * Read from the "pop_dialog" extra; when true, the add flow starts for the current tab as soon
    * as the screen opens.
    */
   private boolean shouldPopDialog;
   /**
    * Sole instance of Companion, whose constructor is private.
    */
   public static final Companion companion = new Companion();

   /**
    * Wraps the two list adapters obtained from getCopyPastaAdapter and getFavoritesAdapter into
    * one pager adapter; it is only attached to the pager later, in setupAdapter.
    */
   private final void createAdapter() {
      this.pagerAdapter = new FavoritesPagerAdapter(this, this.getCopyPastaAdapter(), this.getFavoritesAdapter());
   }

   /**
    * Needs setContentView to have run and both result fields to be set, since findViewById and
    * addChangeListener are called on them here.
    */
   private final void bindViews() {
      this.fabAdd = this.findViewById(R.id.fab_add);
      this.tabLayout = this.findViewById(R.id.tabLayout);
      this.slateNoteLayout = this.findViewById(R.id.ll_slate_note);
      this.viewPager = this.findViewById(R.id.vp_keyboard_editor);
      // The note is hidden when both stores are empty, shown when this list has items or when the
      // note flag is on and copypastas exist, and otherwise hidden only if the flag is off. For
      // example, with 0 favorites, 3 copypastas and the flag off, the first two tests fail and the
      // note is hidden.
      this.getFavoriteResults().addChangeListener(results -> {
         this.getFavoritesAdapter().notifyDataSetChanged();
         if (this.getViewModel().getCopypastaStore().count() < 1 && results.size() < 1) {
            if (this.slateNoteLayout.getVisibility() == View.VISIBLE) {
               ViewUtils.hide(this.slateNoteLayout);
            }
         } else if ((this.getProManager().shouldShowSlateNote() && this.getViewModel().getCopypastaStore().count() > 0) || results.size() > 0) {
            this.slateNoteLayout.setVisibility(View.VISIBLE);
         } else if (!this.getProManager().shouldShowSlateNote()) {
            if (this.slateNoteLayout.getVisibility() == View.VISIBLE) {
               ViewUtils.hide(this.slateNoteLayout);
            }
         }

         // Skips the tab update once the activity is closing; tab 0 then reads the favorites label
         // plus the count, so 4 items give a " (4)" suffix.
         if (!this.isFinishing()) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(0);
            if (tab != null) {
               tab.setText(this.getString(R.string.le_favorites) + " (" + results.size() + ")");
            }
         }

      });
      // Mirrors the favorites listener for tab 1, but the show test is this list having items with
      // the note flag on, or the favorites store holding any item.
      this.getCopyPastaResults().addChangeListener(results -> {
         this.getCopyPastaAdapter().notifyDataSetChanged();
         if (results.size() < 1 && this.getViewModel().getFavoritesStore().count() < 1) {
            if (this.slateNoteLayout.getVisibility() == View.VISIBLE) {
               ViewUtils.hide(this.slateNoteLayout);
            }
         } else if ((this.getProManager().shouldShowSlateNote() && results.size() > 0) || this.getViewModel().getFavoritesStore().count() > 0) {
            this.slateNoteLayout.setVisibility(View.VISIBLE);
         } else if (!this.getProManager().shouldShowSlateNote()) {
            if (this.slateNoteLayout.getVisibility() == View.VISIBLE) {
               ViewUtils.hide(this.slateNoteLayout);
            }
         }

         if (!this.isFinishing()) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(1);
            if (tab != null) {
               tab.setText(this.getString(R.string.copypastas) + " (" + results.size() + ")");
            }
         }

      });
   }

   /**
    * Free users may add up to 15 items per tab: index 0 counts the favorites store and any other
    * index counts the copypasta store. A free user with 15 favorites gets a toast built from two
    * strings around the number 15 instead of the slate. Pro users always get the slate, and each
    * slate opening logs the same analytics event.
    */
   private final void addItem(int selectedTabIndex) {
      this.checkPiracy();
      if (selectedTabIndex == 0) {
         if (!this.getProManager().getProStatus()) {
            if (this.getViewModel().getFavoritesStore().count() < 15) {
               openSlate(this, selectedTabIndex);
               AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "add_fab", "favorites_slate", null, 8, null);
            } else {
               ViewUtils.showLongToast(this, this.getString(R.string.free_version_limited_to_favs) + 15 + this.getString(R.string.go_pro_fav));
            }
         } else {
            openSlate(this, selectedTabIndex);
            AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "add_fab", "favorites_slate", null, 8, null);
         }
      } else if (!this.getProManager().getProStatus()) {
         if (this.getViewModel().getCopypastaStore().count() < 15) {
            openSlate(this, selectedTabIndex);
            AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "add_fab", "favorites_slate", null, 8, null);
         } else {
            ViewUtils.showLongToast(this, this.getString(R.string.free_version_limited_to_favs) + 15 + this.getString(R.string.go_pro_fav));
         }
      } else {
         openSlate(this, selectedTabIndex);
         AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "add_fab", "favorites_slate", null, 8, null);
      }

   }

   /**
    * The yes button refills the copypasta list through the view model and the no button just
    * cancels; the layout is inflated with no parent because the dialog hosts it.
    */
   private final AlertDialog createResetDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeOverlay_Alert);
      builder.setView(LayoutInflater.from(this).inflate(R.layout.alert_reset_keys_favs, null));
      builder.setTitle(R.string.lbl_refill_with_stock_copypastas);
      builder.setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int whichButton) {
            FavoritesActivity.this.getViewModel().loadCopypastaEmotes();
         }
      });
      builder.setNegativeButton(this.getString(R.string.hell_no), new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int whichButton) {
            dialog.cancel();
         }
      });
      return builder.create();
   }

   private final void setupAdapter() {
      // Once the adapter is attached, the tab layout linked in setupViewPager builds its tabs from
      // it, so the tab counts above have tabs to update.
      this.viewPager.setAdapter(this.pagerAdapter);
   }

   private final void setupListeners() {
      this.tabLayout.addOnTabSelectedListener(this);
      this.fabAdd.setOnClickListener(this);
      this.viewPager.addOnPageChangeListener(this);
   }

   /**
    * Titles the bar from two joined strings and shows the up arrow; any exception is printed and
    * swallowed so the rest of onCreate still runs.
    */
   private final void setupToolbar() {
      try {
         ActionBar actionBar = this.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.toolbar_title_le_favorites) + this.getResources().getString(R.string.add_edit_copy));
            actionBar.setElevation(0.0F);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private final void setupViewPager() {
      // Keeps up to three pages on each side of the current one alive, so switching tabs does not
      // rebuild the lists.
      this.viewPager.setOffscreenPageLimit(3);
      // Passing true makes the tabs rebuild whenever the pager's adapter is set or changes, which
      // covers the adapter being attached only after this call.
      this.tabLayout.setupWithViewPager(this.viewPager, true);
   }

   /**
    * Keeps the tab mode in step with swipes, and closes both dialogs so neither stays open over a
    * different tab.
    */
   @Override
   public void onPageSelected(int position) {
      this.setTabMode(position);
      if (this.resetKeysDialog != null) {
         this.resetKeysDialog.dismiss();
      }

      if (this.getDeleteKeysDialog() != null) {
         this.getDeleteKeysDialog().dismiss();
      }

   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
   }

   /**
    * Does nothing while the activity is finishing or before onCreate has built the dialog.
    */
   public final void showResetDialog() {
      if (!this.isFinishing()) {
         Dialog dialog = this.resetKeysDialog;
         if (dialog != null) {
            dialog.show();
         }
      }

   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public final RealmResults<CopyPasta> getCopyPastaResults() {
      return this.copyPastaResults;
   }

   public final RealmResults<FavoriteEmote> getFavoriteResults() {
      return this.favoriteResults;
   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
   }

   /**
    * When this screen is the only one left in its task, the home screen is started first so
    * leaving does not exit the app; the activity finishes in both cases.
    */
   @Override
   public void onBackPressed() {
      if (this.isTaskRoot()) {
         HomePageActivity.Companion.start(this);
      }

      this.finish();
   }

   /**
    * The empty-state view and the add button both start the add flow for whichever tab is current.
    */
   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.empty_lefavs) {
         this.addItem(this.getTabMode());
      } else if (v.getId() == R.id.fab_add) {
         this.addItem(this.getTabMode());
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_favorites);
      // Both result sets must be loaded here, before bindViews attaches listeners to them and
      // createAdapter builds on them.
      this.setFavoriteResults(this.getViewModel().getFavoritesStore().getFavorites(false));
      this.setCopyPastaResults(this.getViewModel().getCopypastaStore().queryByTimestamp(false));
      // Marked open here and again in onResume, and cleared in onPause.
      BaseProActivity.Companion.setFavoritesOpen(true);
      this.resetKeysDialog = this.createResetDialog();
      this.bindViews();
      this.createAdapter();
      this.setupToolbar();
      this.setupListeners();
      this.setupViewPager();
      this.setupAdapter();
      // Extras may pick the starting page under "currentlySelectedPage", defaulting to 0, and
      // request the add flow through "pop_dialog".
      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
         this.setTabMode(extras.getInt("currentlySelectedPage", 0));
         this.viewPager.setCurrentItem(this.getTabMode());
         this.shouldPopDialog = extras.getBoolean("pop_dialog");
      }

      this.viewPager.setCurrentItem(this.getTabMode());
      if (this.shouldPopDialog) {
         this.addItem(this.getTabMode());
      } else {
         this.viewPager.setCurrentItem(this.getTabMode());
      }

      // Selects the saved tab again 100 ms later, after the tabs have been built from the adapter;
      // the runnable holds the tab layout only weakly.
      Handler handler = new Handler();
      handler.postDelayed(new FavoritesActivity.SelectSavedTabRunnable(this.getTabMode(), this.tabLayout), 100L);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.menu_favorites, menu);
      // Hides the second menu item for pro users, which depends on the item order in the menu
      // resource.
      menu.getItem(1).setVisible(!this.getProManager().getProStatus());
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (this.resetKeysDialog != null) {
         this.resetKeysDialog.dismiss();
      }

      if (this.getDeleteKeysDialog() != null) {
         this.getDeleteKeysDialog().dismiss();
      }

   }

   /**
    * Because launch uses FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance receives new extras
    * here rather than through onCreate. With no extras, the tab and shouldPopDialog keep their
    * earlier values.
    */
   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      if (intent.getExtras() != null) {
         Bundle dialogExtras = intent.getExtras();
         this.shouldPopDialog = dialogExtras != null ? dialogExtras.getBoolean("pop_dialog") : false;
         Bundle pageExtras = intent.getExtras();
         this.setTabMode(pageExtras != null ? pageExtras.getInt("currentlySelectedPage", 0) : 0);
         this.viewPager.setCurrentItem(this.getTabMode());
      }

      if (this.shouldPopDialog) {
         this.addItem(this.getTabMode());
      }

      if (this.getDeleteKeysDialog() != null) {
         this.getDeleteKeysDialog().dismiss();
      }

      if (this.resetKeysDialog != null) {
         this.resetKeysDialog.dismiss();
      }

   }

   /**
    * Every handled item returns true; anything unmatched goes to the superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      this.checkPiracy();
      switch(item.getItemId()) {
      case R.id.mPro:
         this.launchPurchaseFlow();
         return true;
      case android.R.id.home:
         this.onBackPressed();
         return true;
      case R.id.mBackup:
         // Backup is pro-only; free users get the go-pro dialog instead.
         if (this.getProManager().getProStatus()) {
            BackupActivity.Companion.startBackupScreen(this);
            AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "options_menu_item", "backup", null, 8, null);
         } else {
            this.showGoProDialog();
         }

         return true;
      case R.id.mChangeLog:
         // Opens the changelog screen with the current title and a web address.
         ChangelogActivity.Launcher.start(this, this.getTitle().toString(), "https://goo.gl/wqGMXo");
         AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "options_menu_item", "changelog", null, 8, null);
         return true;
      case R.id.mEdit:
         EditorActivity.Companion.start(this);
         AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "options_menu_item", "editor", null, 8, null);
         return true;
      case R.id.mFAQ:
         FAQActivity.launcher.start(this);
         AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "options_menu_item", "faq", null, 8, null);
         return true;
      case R.id.mFreeVsPro:
         AppFeaturesActivity.Companion.start(this);
         AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "options_menu_item", "features", null, 8, null);
         return true;
      // Opens the store listing; if no app can handle the view intent, startActivity throws and a
      // toast is shown instead. This method runs on the UI thread, so runOnUiThread runs the toast
      // at once.
      case R.id.mRecommend:
         Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.play_store_link)));

         try {
            this.startActivity(storeIntent);
            AnalyticsTracker.trackEventWithParamsDefaults("review_now", "options_menu_item", null, null, 12, null);
         } catch (Exception e) {
            this.runOnUiThread(new Runnable() {
               @Override
               public final void run() {
                  ViewUtils.showLongToast(FavoritesActivity.this, FavoritesActivity.this.getString(R.string.intent_disallow));
               }
            });
         }

         return true;
      case R.id.mSettings:
         SettingsActivity.Companion.start(this);
         AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "options_menu_item", "settings", null, 8, null);
         return true;
      case R.id.mSupport:
         // Reuses the changelog screen to show a support form page.
         ChangelogActivity.Launcher.start(this, "In-app support", "https://goo.gl/forms/tZKycnSUtOZYiKGo2");
         AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "options_menu_item", "support", null, 8, null);
         return true;
      default:
            return super.onOptionsItemSelected(item);
      }
   }

   /**
    * The registration check keeps unregister paired with the register in onResume across repeated
    * pauses.
    */
   @Override
   protected void onPause() {
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }

      BaseProActivity.Companion.setFavoritesOpen(false);
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

      // Same note visibility rules as the favorites listener, using store counts and the favorites
      // result size, so the note is correct after returning to the screen.
      if (this.getViewModel().getCopypastaStore().count() < 1 && this.getViewModel().getFavoritesStore().count() < 1) {
         if (this.slateNoteLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.hide(this.slateNoteLayout);
         }
      } else if ((this.getProManager().shouldShowSlateNote() && this.getViewModel().getCopypastaStore().count() > 0) || this.getFavoriteResults().size() > 0) {
         this.slateNoteLayout.setVisibility(View.VISIBLE);
      } else if (!this.getProManager().shouldShowSlateNote()) {
         if (this.slateNoteLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.hide(this.slateNoteLayout);
         }
      }

      BaseProActivity.Companion.setFavoritesOpen(true);
   }

   /**
    * Closes both dialogs so none is left showing while the activity is not visible.
    */
   @Override
   protected void onStop() {
      super.onStop();
      if (this.resetKeysDialog != null) {
         this.resetKeysDialog.dismiss();
      }

      if (this.getDeleteKeysDialog() != null) {
         this.getDeleteKeysDialog().dismiss();
      }

   }

   @Override
   public void deleteAllKeys() {
      // Only tab 0 and tab 1 have keys to delete; any other mode does nothing.
      int tabMode = this.getTabMode();
      if (tabMode != 0) {
         if (tabMode == 1) {
            this.getViewModel().getCopypastaStore().clearAll(CopyPastasClearedListener.INSTANCE);
         }
      } else {
         this.getViewModel().getFavoritesStore().clearAll(FavoritesClearedListener.INSTANCE);
      }

   }

   /**
    * Keeps the tab mode in step with taps; onPageSelected covers swipes.
    */
   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      this.setTabMode(tab.getPosition());
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   /**
    * Must be called before bindViews, which reads this field to attach its listener.
    */
   public final void setCopyPastaResults(RealmResults<CopyPasta> results) {
      this.copyPastaResults = results;
   }

   public final void setFavoriteResults(RealmResults<FavoriteEmote> results) {
      this.favoriteResults = results;
   }

   // Selects the saved tab once the layout has settled; holds the TabLayout weakly.
   private static final class SelectSavedTabRunnable implements Runnable {
      private final int position;
      private final WeakReference<TabLayout> tabLayoutRef;

      /**
       * A weak reference lets the tab layout be collected if the activity goes away before the
       * delayed run.
       */
      public SelectSavedTabRunnable(int position, TabLayout tabLayout) {
         this.position = position;
         this.tabLayoutRef = new WeakReference<>(tabLayout);
      }

      @Override
      public void run() {
         // A cleared reference or a position with no tab makes the run do nothing.
         TabLayout tabLayout = this.tabLayoutRef.get();
         if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(this.position);
            if (tab != null) {
               tab.select();
            }
         }

      }
   }

   public static final class Companion {
      /**
       * Starts or reorders this screen with no extras, so an existing instance keeps its current
       * tab.
       */
      public final void launch(Context context) {
         Intent intent = new Intent(context, FavoritesActivity.class);
         // An existing instance is brought forward and gets onNewIntent.
         intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         context.startActivity(intent);
      }

      private Companion() {
      }
   }
}
