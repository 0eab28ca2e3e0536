/*
 * Hosts the home screen: a vertical RecyclerView of HomeMenuItem entries whose taps open feature
 * screens, with backup and category reordering gated on pro status. It also drives a Play flexible
 * in-app update: onCreate asks for update info, an available flexible update starts the flow, and
 * the install listener calls completeUpdate once the download finishes. That listener is
 * registered in onResume and unregistered in onStop. Two main-looper handlers run self-reposting
 * runnables, a one-second tick and the rotating title, both posted in onResume and removed in
 * onStop.
 */
package com.ralrovex.features.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.ralrovex.features.appfeatures.AppFeaturesActivity;
import com.ralrovex.features.backup.BackupActivity;
import com.ralrovex.features.changelog.ChangelogActivity;
import com.ralrovex.features.editor.EditorActivity;
import com.ralrovex.features.faq.FAQActivity;
import com.ralrovex.features.favorites.FavoritesActivity;
import com.ralrovex.features.reorder.ReorderCategoriesActivity;
import com.ralrovex.features.settings.SettingsActivity;
import com.ralrovex.features.setup.SetupWizardActivity;
import com.uberfables.ralrovex.keyboard.R;

import app.analytics.AnalyticsTracker;
import app.binding.HomePageBinding;
import androidx.appcompat.content.res.AppCompatResources;
import app.home.HomeAdapter;
import app.home.HomeAdapter.HomeItemListener;
import app.home.HomeMenuItem;
import app.home.HomeMenuItem.AddKeysItem;
import app.home.HomeMenuItem.AppFeaturesItem;
import app.home.HomeMenuItem.BackupRestoreItem;
import app.home.HomeMenuItem.ChangelogItem;
import app.home.HomeMenuItem.FaqItem;
import app.home.HomeMenuItem.FavoritesItem;
import app.home.HomeMenuItem.ReorderCategoriesItem;
import app.home.HomeMenuItem.SettingsItem;
import app.home.HomeMenuItem.SetupWizardItem;
import app.ui.BaseProActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Random;

public final class HomePageActivity extends BaseProActivity implements
  HomeItemListener {

  /**
   * Holds the launch helper; the static start method below forwards to it.
   */
  public static final Companion Companion = new Companion();
  /**
   * Created in onCreate; every use null-checks it, so a call that runs before creation does
   * nothing.
   */
  private AppUpdateManager appUpdateManager;
  /**
   * Main-looper handler on which RotatingTitleTask reposts itself; the task reads it through
   * getRunnableHandler.
   */
  private Handler runnableHandler;
  private HomePageBinding binding;
  private HomeAdapter adapter;
  /**
   * Created on the first onResume and reused after that; onStop only removes its pending posts and
   * never clears the field.
   */
  private Runnable titleUpdater;
  /**
   * Assigned in onCreate, which runs before any onResume, so getMainHandler is non-null by the
   * time the tick is posted.
   */
  public Handler mainHandler;

  /**
   * Pool the title picks from; nextRandomIndex chooses positions across its whole size.
   */
  private final ArrayList<String> randomEmotes = CollectionsKt.arrayListOf("", "", "",
    "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "");
  /**
   * Reposts itself every second on mainHandler between onResume and onStop; each run does nothing
   * but schedule the next one.
   */
  private final Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      HomePageActivity.this.getMainHandler().postDelayed(this, 1000L);
    }
  };

  /**
   * Returns a uniform index in 0..size-1: with 10 entries j is 9 and nextInt(10) yields 0 to 9. A
   * new Random is made on each call.
   */
  private final int nextRandomIndex() {
    final int i = 0;
    final int j = Math.abs(randomEmotes.size() - 1);
    return new Random().nextInt(j - i + 1) + i;
  }

  /**
   * Once the flexible update download reaches DOWNLOADED, completeUpdate asks Play to install it,
   * which restarts the app; all other states are ignored.
   */
  private static final void onInstallStateChanged(HomePageActivity activity,
                                                  InstallState installState) {
    if (installState.installStatus() == InstallStatus.DOWNLOADED) {
      AppUpdateManager manager = activity.appUpdateManager;
      if (manager != null) {
        manager.completeUpdate();
      }
    }
  }

  /**
   * Kept in a field so that the instance onResume registers is the same one onStop unregisters.
   */
  private final InstallStateUpdatedListener installStateListener =
    installState -> onInstallStateChanged(HomePageActivity.this, installState);

  /**
   * Asynchronous: it returns at once, and any update flow starts later in the success listener. No
   * failure listener is added, so a failed lookup starts nothing.
   */
  private final void checkForUpdate() {
    AppUpdateManager manager = appUpdateManager;

    final Task<AppUpdateInfo> task;

    if (manager != null) {
      task = manager.getAppUpdateInfo();
    } else {
      task = null;
    }

    if (task != null) {
      // Kotlin Function1 wrapper: invoke casts its argument to AppUpdateInfo, handles it and
      // returns Unit.
      class UpdateInfoCallback extends Lambda implements Function1 {
        public final void handle(AppUpdateInfo info) {
          // Both conditions must hold: an update must be available, and Play must allow the
          // flexible, background-download type for it.
          if ((info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))) {
            AppUpdateManager manager1 = appUpdateManager;
            if (manager1 != null) {
              try {
                // The flow's result comes back to this activity under the given request code; the
                // checked SendIntentException is rethrown unchecked.
                manager1.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, HomePageActivity.this, 125);
              } catch (IntentSender.SendIntentException e) {
                throw new RuntimeException(e);
              }
            }
          }
        }

        UpdateInfoCallback() {
          super(1);
        }

        @Override
        public Object invoke(Object object) {
          handle((AppUpdateInfo) object);
          return Unit.INSTANCE;
        }
      }

      Function1 callback = new UpdateInfoCallback();
      task.addOnSuccessListener(result -> onUpdateTaskComplete(callback, result));
    }
  }

  /**
   * Bridges the Task success callback to the Kotlin function, discarding the Unit it returns.
   */
  private static final void onUpdateTaskComplete(Function1 callback,
                                                 Object result) {
    callback.invoke(result);
  }

  /**
   * Gives each known item type its start icon at intrinsic bounds; a type not listed leaves the
   * view's drawables as they were.
   */
  @Override
  public void onItemBound(HomeMenuItem item, MaterialTextView textView) {
    if (item instanceof AppFeaturesItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_app_features), null, null, null);
    } else if (item instanceof SettingsItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_settings), null, null, null);
    } else if (item instanceof FaqItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_faq), null, null, null);
    } else if (item instanceof ChangelogItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_changelog), null, null, null);
    } else if (item instanceof FavoritesItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_heart), null, null, null);
    } else if (item instanceof BackupRestoreItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_backup), null, null, null);
    } else if (item instanceof AddKeysItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_copy), null, null, null);
    } else if (item instanceof SetupWizardItem) {
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_setup), null, null, null);
    } else if (item instanceof ReorderCategoriesItem){
      textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_reorder), null, null, null);
    }
  }

  /**
   * Opens the screen for the tapped item, then logs a page_launch event from home with that
   * screen's label. Backup and reorder open only with pro status; otherwise a dialog offers the
   * purchase flow and no event is logged. Types that are not listed do nothing.
   */
  @Override
  public void onItemSelected(HomeMenuItem item) {
    if (item instanceof AppFeaturesItem) {
      AppFeaturesActivity.Companion.start(this);
      AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "features", null, 8, null);
    } else if (item instanceof SettingsItem) {
      SettingsActivity.Companion.start(this);
      AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "settings", null, 8, null);
    } else if (item instanceof FaqItem) {
      FAQActivity.launcher.start(this);
      AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "", null, 8, null);
    } else if (item instanceof ChangelogItem) {
      ChangelogActivity.Launcher.start(this,
              getString(R.string.app_update_history), "https://goo.gl/wqGMXo");
      AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "changelog", null, 8, null);
    } else if (item instanceof FavoritesItem) {
      FavoritesActivity.companion.launch(this);
      AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "favorites", null, 8, null);
    } else if (item instanceof BackupRestoreItem) {
      if (getProManager().getProStatus()) {
        BackupActivity.Companion.startBackupScreen(this);
        AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "backup", null, 8, null);
      } else {
        new AlertDialog.Builder(this, R.style.ThemeOverlay_Alert)
                .setMessage(getString(R.string.exclusive_to_pro_backup))
                .setPositiveButton(R.string.toolbar_go_pro,
                        (dialog, which) -> onBackupUpgradeClick(this, dialog, which)).create()
                .show();
      }
    } else if (item instanceof AddKeysItem) {
      EditorActivity.Companion.start(this);
      AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "editor", null, 8, null);
    } else if (item instanceof SetupWizardItem) {
      SetupWizardActivity.InputMethodHelper.launch(this);
      AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "setup_wizard", null, 8, null);
    } else if (item instanceof ReorderCategoriesItem) {
      if (getProManager().getProStatus()) {
        ReorderCategoriesActivity.Launcher.start(this);
        AnalyticsTracker.trackEventWithParamsDefaults("page_launch", "home", "reorder", null, 8, null);
      } else {
        new AlertDialog.Builder(this, R.style.ThemeOverlay_Alert)
                .setMessage(getString(R.string.exclusive_to_pro_reorder_categories))
                .setPositiveButton(R.string.toolbar_go_pro,
                        (dialog, which) -> onReorderUpgradeClick(this, dialog, which)).create()
                .show();
      }
    }
  }

  /**
   * Ignores the dialog and button arguments; both upgrade buttons lead to the same purchase flow.
   */
  private static final void onBackupUpgradeClick(HomePageActivity activity,
                                                 DialogInterface dialog,
                                                 int which) {
    activity.launchPurchaseFlow();
  }

  private static final void onReorderUpgradeClick(HomePageActivity activity,
                                                  DialogInterface dialog,
                                                  int which) {
    activity.launchPurchaseFlow();
  }

  /**
   * The handlers and the update manager are set before checkForUpdate and before onResume, both of
   * which read them.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = HomePageBinding.inflate(getLayoutInflater());

    setContentView(binding.getRootView());

    setMainHandler(new Handler(Looper.getMainLooper()));
    appUpdateManager = AppUpdateManagerFactory.create(this);
    runnableHandler = new Handler(Looper.getMainLooper());
    adapter = new HomeAdapter(HomeMenuItem.registry.getItems(), this,
            getProManager());

    RecyclerView recyclerView = binding.recyclerView;
    // A fixed size lets the RecyclerView skip remeasuring itself when item contents change.
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    checkForUpdate();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    giveTapFeedback();

    // The toolbar up arrow acts as back, and the event is still passed to super.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Registers for install state, then restarts both repeating runnables. Each one is removed
   * before it is posted, so repeated resumes keep a single chain of each.
   */
  @Override
  protected void onResume() {
    super.onResume();

    AppUpdateManager manager = appUpdateManager;
    if (manager != null) {
      manager.registerListener(installStateListener);
    }

    if (titleUpdater == null) {
      // A fresh fade-in is handed to the task, which sets its duration and fill on every run.
      scheduleTitleUpdates(new AlphaAnimation(0.0f, 1.0f));
    }

    if (titleUpdater != null) {
      Handler handler = runnableHandler;
      if (handler != null) {
        // A resume without a stop finds the chain still posted; it is restarted, not doubled.
        handler.removeCallbacks(titleUpdater);
        handler.post(titleUpdater);
      }
    }
    getMainHandler().removeCallbacks(tickRunnable);
    getMainHandler().post(tickRunnable);
  }

  /**
   * Undoes onResume: cancels pending tick and title posts and unregisters the listener, so none of
   * them runs while the activity is stopped.
   */
  @Override
  protected void onStop() {
    super.onStop();
    getMainHandler().removeCallbacks(tickRunnable);

    if (titleUpdater != null) {
      Handler handler = runnableHandler;
      if (handler != null) {
        handler.removeCallbacks(titleUpdater);
      }
    }

    AppUpdateManager manager = appUpdateManager;
    if (manager != null) {
      manager.unregisterListener(installStateListener);
    }
  }

  public final Handler getMainHandler() {
    return mainHandler;
  }

  public final void setMainHandler(Handler handler) {
    this.mainHandler = handler;
  }

  /**
   * These static accessors let RotatingTitleTask reach this activity's private state.
   */
  public static final AppUpdateManager getAppUpdateManager(HomePageActivity activity) {
    return activity.appUpdateManager;
  }

  public static final String getRandomEmote(HomePageActivity activity, int index) {
    return activity.randomEmoteAt(index);
  }

  public static final Handler getRunnableHandler(HomePageActivity activity) {
    return activity.runnableHandler;
  }

  public static final int nextRandomIndexOf(HomePageActivity activity) {
    return activity.nextRandomIndex();
  }

  /** The same start as Companion.start, for Kotlin callers (what @JvmStatic would give). */
  public static final void start(Context context) {
    Companion.start(context);
  }

  /**
   * Launch helper; REORDER_TO_FRONT brings a running instance forward instead of stacking a new
   * one.
   */
  public static final class Companion {

    public final void start(Context context) {
      Intent intent = new Intent(context, HomePageActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      context.startActivity(intent);
    }

    private Companion() {
    }
  }

  /**
   * Throws for an index outside the list; nextRandomIndex only returns valid ones.
   */
  private final String randomEmoteAt(int index) {
    return randomEmotes.get(index);
  }

  /**
   * Only builds the task; onResume posts it.
   */
  private final void scheduleTitleUpdates(Animation animation) {
    titleUpdater = new RotatingTitleTask(animation, this);
  }
}
