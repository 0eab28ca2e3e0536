/*
 * Lets the user browse and edit sixteen categories of text keys held in Realm, one pager page and
 * one tab per category. onCreate turns each store into live RealmResults, wraps each in its own
 * list adapter and puts them on a pager tied to a scrollable tab strip. It then adds change
 * listeners that redraw a list and its tab label whenever that data changes. The field
 * currentPage, set by page and tab selection, picks the category and the store in every switch, so
 * page i, categories.get(i) and the i-th store must stay aligned. The add, rename, reset, delete
 * and revert dialogs are built on first use and then reused, and most of them are closed on page
 * changes and when the screen stops.
 */
package com.ralrovex.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrovex.adapters.keys.AngerAdapter;
import com.ralrovex.adapters.keys.DongersAdapter;
import com.ralrovex.adapters.keys.FlipOffAdapter;
import com.ralrovex.adapters.keys.GlassesAdapter;
import com.ralrovex.adapters.keys.JoyAdapter;
import com.ralrovex.adapters.keys.LennyAdapter;
import com.ralrovex.adapters.keys.LoveAdapter;
import com.ralrovex.adapters.keys.PeaceAdapter;
import com.ralrovex.adapters.keys.RaiseArmsAdapter;
import com.ralrovex.adapters.keys.RespectAdapter;
import com.ralrovex.adapters.keys.SadAdapter;
import com.ralrovex.adapters.keys.ShrugAdapter;
import com.ralrovex.adapters.keys.SleepAdapter;
import com.ralrovex.adapters.keys.SmugAdapter;
import com.ralrovex.adapters.keys.ThumbsUpAdapter;
import com.ralrovex.adapters.keys.WhatAdapter;
import com.ralrovex.adapters.keys.pager.KeyboardPagerAdapter;
import com.ralrovex.base.BaseActivity;
import com.ralrovex.models.AngerKey;
import com.ralrovex.models.CategoryModel;
import com.ralrovex.models.DongersKey;
import com.ralrovex.models.FlipOffKey;
import com.ralrovex.models.GlassesKey;
import com.ralrovex.models.JoyKey;
import com.ralrovex.models.LennyKey;
import com.ralrovex.models.LoveKey;
import com.ralrovex.models.PeaceKey;
import com.ralrovex.models.RaiseArmsKey;
import com.ralrovex.models.RespectKey;
import com.ralrovex.models.SadKey;
import com.ralrovex.models.ShrugKey;
import com.ralrovex.models.SleepKey;
import com.ralrovex.models.SmugKey;
import com.ralrovex.models.ThumbsUpKey;
import com.ralrovex.models.WhatKey;
import com.ralrovex.models.events.KeysChangedEvent;
import com.ralrovex.utils.EventLogger;
import com.ralrovex.utils.Messages;
import com.uberfables.ralrovex.keyboard.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Serves as its own listener for tab selection, page changes, text edits in both dialogs' inputs,
 * and clicks and long clicks on the floating buttons. Each callback below tells its sources apart
 * by view id or by which input's text changed.
 */
public class EditorActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, TextWatcher,
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Category rows ordered by their index field. Entry i supplies the name for tab i and for
     * every dialog title and rename on page i. Code here calls get(currentPage) for pages up to
     * 15, so an entry must exist for each page.
     */
    public RealmResults<CategoryModel> categories;

    /**
     * Live key lists, one per category, each ordered newest timestamp first. Realm keeps them
     * current after writes, and each one feeds one adapter and the count shown on one tab.
     */
    public RealmResults<JoyKey> joyKeys;
    public RealmResults<FlipOffKey> flipOffKeys;
    public RealmResults<ShrugKey> shrugKeys;
    public RealmResults<LennyKey> lennyKeys;
    public RealmResults<SadKey> sadKeys;
    public RealmResults<AngerKey> angerKeys;
    public RealmResults<DongersKey> dongersKeys;
    public RealmResults<GlassesKey> glassesKeys;
    public RealmResults<PeaceKey> peaceKeys;
    public RealmResults<RaiseArmsKey> raiseArmsKeys;
    public RealmResults<RespectKey> respectKeys;
    public RealmResults<ThumbsUpKey> thumbsUpKeys;
    public RealmResults<SmugKey> smugKeys;
    public RealmResults<LoveKey> loveKeys;
    public RealmResults<WhatKey> whatKeys;
    public RealmResults<SleepKey> sleepKeys;

    private ViewPager pager;
    /**
     * Both buttons are handed to KeyboardPagerAdapter and are also wired to this activity's click
     * handler in setListeners.
     */
    private FloatingActionButton addFab;
    private FloatingActionButton editFab;

    /**
     * Null until the add dialog is first built. After that it is shared by the formatting buttons,
     * the positive button and onTextChanged.
     */
    private EditText addInput;
    /**
     * Null until the rename dialog is first built. onTextChanged compares against its text to tell
     * which dialog is being typed in.
     */
    private EditText renameInput;
    private TextView boldButton;
    private TextView italicButton;
    private TextView normalButton;
    /**
     * Notice view inside the add dialog's layout, shown when the add input passes the length
     * limit.
     */
    private TextView underlineButton, characterCountView;
    /**
     * The rename dialog's own notice view, taken from a second inflation of the same layout.
     */
    private TextView renameCountView;
    /**
     * Each dialog field starts null, is filled by its show method on first use and is then reused.
     * The add, rename and delete dialogs get a fresh title for the current page every time they
     * are shown.
     */
    private AlertDialog addDialog;
    private AlertDialog renameDialog;
    private AlertDialog resetDialog;
    private AlertDialog deleteDialog;
    private AlertDialog revertDialog;
    private TabLayout tabLayout;
    private KeyboardPagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    /**
     * Created in onCreate and used to delay tab reselection; onDestroy clears its queue.
     */
    private Handler handler;

    /**
     * currentPage starts at 0 and follows onPageSelected and onTabSelected, and every add, rename,
     * reset, delete and title switch reads it. openPageNo comes from the launching intent's
     * extras, is 0 when absent, and is the tab that TabScrollTask reselects.
     */
    private int currentPage, openPageNo;

    /**
     * Handles a new intent delivered to this running instance: when extras are present it jumps to
     * the requested page and opens the add dialog there.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent with no extras leaves the page and the dialogs untouched.
        if (intent != null && intent.getExtras() != null) {

            // A missing key gives page 0.
            openPageNo = intent.getExtras().getInt("openPageNo", 0);

            // Moving the pager and the tab goes through onPageSelected or onTabSelected, which
            // update currentPage, so the addKey call below checks the limit for openPageNo's
            // category. getTabAt returns null for an index with no tab, so openPageNo must be a
            // valid page.
            pager.setCurrentItem(openPageNo);
            tabLayout.getTabAt(openPageNo).select();

            // Closes any dialog left open for the old page before the add dialog opens on the new
            // one.
            if (addDialog != null) {
                addDialog.dismiss();
            }
            if (renameDialog != null) {
                renameDialog.dismiss();
            }
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
            if (deleteDialog != null) {
                deleteDialog.dismiss();
            }
            if (resetDialog != null) {
                resetDialog.dismiss();
            }

            // Runs the same free-version limit check as the add button.
            addKey();
        }
    }

    /**
     * One adapter per category, each built on the matching live list and this activity. The change
     * listeners, onResume and the add dialog all call notifyDataSetChanged on them.
     */
    public LoveAdapter loveAdapter;
    public SleepAdapter sleepAdapter;
    public WhatAdapter whatAdapter;
    public LennyAdapter lennyAdapter;
    public GlassesAdapter glassesAdapter;
    public DongersAdapter dongersAdapter;
    public SadAdapter sadAdapter;
    public RaiseArmsAdapter raiseArmsAdapter;
    public AngerAdapter angerAdapter;
    public PeaceAdapter peaceAdapter;
    public ThumbsUpAdapter thumbsUpAdapter;
    public RespectAdapter respectAdapter;
    public JoyAdapter joyAdapter;
    public FlipOffAdapter flipOffAdapter;
    public ShrugAdapter shrugAdapter;
    public SmugAdapter smugAdapter;


    /**
     * Runs once from onCreate, before anything reads the lists. findAll returns live results, and
     * the change listeners in observeRealmLists depend on that.
     */
    private void initRealmQueries() {

        // Ascending index puts category i at position i, matching page i and tab i.
        categories = categoryStore.query()
                .sort("index", Sort.ASCENDING)
                .findAll();

        // Descending timestamp puts the most recent key first. The add dialog passes
        // System.currentTimeMillis() when it stores a key.
        joyKeys = joyStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        flipOffKeys = flipOffStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        shrugKeys = shrugStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        lennyKeys = lennyStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        glassesKeys = glassesStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        dongersKeys = dongersStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        sadKeys = sadStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        raiseArmsKeys = raiseArmsStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        angerKeys = angerStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        peaceKeys = peaceStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        thumbsUpKeys = thumbsUpStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        respectKeys = respectStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        smugKeys = smugStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        loveKeys = loveStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        whatKeys = whatStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

        sleepKeys = sleepStore.query()
                .sort("timestamp", Sort.DESCENDING)
                .findAll();

    }


    /**
     * Setup order matters. Queries come first because ensureCategoriesExist reads categories.
     * Views are found before listeners are set, adapters exist before the pager gets its adapter,
     * and tabs exist before the listeners that write tab titles are registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        initRealmQueries();

        // Fills an empty category table before tabs and dialog titles read category names by
        // index.
        ensureCategoriesExist();

        // Inherited flag, set again in onResume and cleared in onPause.
        isActive = true;

        setupToolbar();
        findViews();
        setListeners();
        createAdapters();
        // The pager must have its adapter before configureTabs calls setupWithViewPager, which
        // builds the tabs from that adapter.
        attachPagerAdapter();
        configureTabs();
        // Registered after the tabs exist, because the key listeners call updateTabTitle, which
        // looks tabs up by position.
        observeRealmLists();

        // Extras can choose a starting page and whether the add dialog opens on it. Without extras
        // the screen opens on page 0.
        if (getIntent().getExtras() != null) {
            boolean openDialog = getIntent().getExtras().getBoolean("openDialog", false);
            openPageNo = getIntent().getExtras().getInt("openPageNo", 0);

            // Selecting the page first lets onPageSelected set currentPage, so addKey below
            // applies to the requested category.
            pager.setCurrentItem(openPageNo);

            // When openDialog is true the free-version limit check runs for that page. When it is
            // false the page is simply set again.
            if (openDialog) {
                addKey();
            } else {
                pager.setCurrentItem(openPageNo);
            }
        }

        handler = new Handler();
        // After 100 ms a TabScrollTask selects tab openPageNo. The task holds the TabLayout only
        // weakly, and onDestroy drops it if it has not run yet.
        handler.postDelayed(new TabScrollTask(openPageNo, tabLayout), 100);

        // The first-run hook fires once: the flag is cleared right after, so later launches skip
        // it.
        if (preferences.isEditorFirstRun()) {

            preferences.onEditorFirstRun();
            preferences.setEditorFirstRun(false);
        }

        // Inherited step, run last, after views, adapters, tabs and listeners are in place.
        finishEditorSetup();

    }

    /**
     * Creates the default categories only when the category table is empty.
     */
    private void ensureCategoriesExist() {

        if (categories.size() < 1) {

            createDefaultCategories();

        }

    }

    /**
     * Opens the add dialog for the current page. For free users, when that category already holds
     * 45 keys, it shows the limit message instead.
     */
    public void addKey() {

        // Inherited preparation runs before either the dialog or the limit message.
        prepareEditorDialog();

        // Pro users skip the count check entirely.
        if (!preferences.isPro()) {

            // Free users: page i checks store i. For example, with 44 keys in the store for page 0
            // the count is below 45 and the dialog opens. At 45 the info message shows, built from
            // two string resources with the number 45 between them.
            if (currentPage == 0) {

                if (joyStore.count(false) < 45) {

                    showAddDialog();
                    // Logged only when the dialog actually opens, with the category's current,
                    // possibly renamed, name.
                    EventLogger.logAddKeyOpened(categories.get(0).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }


            } else if (currentPage == 1) {

                if (flipOffStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(1).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 2) {

                if (shrugStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(2).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }
            } else if (currentPage == 3) {

                if (lennyStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(3).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 4) {

                if (glassesStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(4).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 5) {

                if (dongersStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(5).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 6) {

                if (sadStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(6).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 7) {

                if (raiseArmsStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(7).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 8) {

                if (angerStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(8).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 9) {

                if (peaceStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(9).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 10) {

                if (thumbsUpStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(10).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 11) {

                if (respectStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(11).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }
            } else if (currentPage == 12) {

                if (smugStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(12).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 13) {

                if (loveStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(13).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 14) {

                // Page 14 pairs with the sleep store and page 15 with the what store. The list
                // listeners, updateTabTitle and the add dialog's switch use the same pairing.
                if (sleepStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(14).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else if (currentPage == 15) {

                if (whatStore.count(false) < 45) {

                    showAddDialog();
                    EventLogger.logAddKeyOpened(categories.get(15).getName(),
                            "EditorPage");

                } else {

                    Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                            + String.valueOf(45)
                            + getString(R.string.go_pro_regular));

                }

            } else {

                // For free users, a page outside 0 to 15 never opens the dialog and always gets
                // the limit message.
                Messages.showInfo(getString(R.string.free_version_limited_to_regular)
                        + String.valueOf(45)
                        + getString(R.string.go_pro_regular));

            }

        } else {

            // Pro users get the dialog with no count check and no open event logged.
            showAddDialog();

        }

    }

    /**
     * Opens the rename dialog for the current page; unlike addKey it has no free-version gate.
     */
    public void editCategory() {

        prepareEditorDialog();

        showRenameDialog();

    }

    private void setListeners() {

        // These register on the views found by findViews, so findViews must run first.
        tabLayout.addOnTabSelectedListener(this);
        addFab.setOnClickListener(this);
        editFab.setOnClickListener(this);
        // Only the edit button gets a long-click listener here.
        editFab.setOnLongClickListener(this);
        // Turns off the button's built-in haptic response, so a long press on it gives no
        // vibration from the view itself.
        editFab.setHapticFeedbackEnabled(false);

        // Page swipes reach onPageSelected, which keeps currentPage in step.
        pager.addOnPageChangeListener(this);

    }

    /**
     * Builds the sixteen list adapters and the pager adapter. It needs the live lists from
     * initRealmQueries and the buttons from findViews.
     */
    private void createAdapters() {

        joyAdapter = new JoyAdapter(joyKeys, this);
        flipOffAdapter = new FlipOffAdapter(flipOffKeys, this);
        shrugAdapter = new ShrugAdapter(shrugKeys, this);
        lennyAdapter = new LennyAdapter(lennyKeys, this);
        glassesAdapter = new GlassesAdapter(glassesKeys, this);

        dongersAdapter = new DongersAdapter(dongersKeys, this);
        sadAdapter = new SadAdapter(sadKeys, this);
        raiseArmsAdapter = new RaiseArmsAdapter(raiseArmsKeys, this);
        angerAdapter = new AngerAdapter(angerKeys, this);
        peaceAdapter = new PeaceAdapter(peaceKeys, this);

        thumbsUpAdapter = new ThumbsUpAdapter(thumbsUpKeys, this);
        respectAdapter = new RespectAdapter(respectKeys, this);
        smugAdapter = new SmugAdapter(smugKeys, this);
        loveAdapter = new LoveAdapter(loveKeys, this);
        sleepAdapter = new SleepAdapter(sleepKeys, this);
        whatAdapter = new WhatAdapter(whatKeys, this);

        // Stable ids must be switched on before an adapter is attached to a RecyclerView, which
        // throws if this changes while observers are registered. That is why it is done here,
        // before attachPagerAdapter hands the pages out.
        joyAdapter.setHasStableIds(true);
        flipOffAdapter.setHasStableIds(true);
        shrugAdapter.setHasStableIds(true);
        lennyAdapter.setHasStableIds(true);
        glassesAdapter.setHasStableIds(true);

        dongersAdapter.setHasStableIds(true);
        sadAdapter.setHasStableIds(true);
        raiseArmsAdapter.setHasStableIds(true);
        angerAdapter.setHasStableIds(true);
        peaceAdapter.setHasStableIds(true);

        thumbsUpAdapter.setHasStableIds(true);
        respectAdapter.setHasStableIds(true);
        smugAdapter.setHasStableIds(true);
        loveAdapter.setHasStableIds(true);
        sleepAdapter.setHasStableIds(true);
        whatAdapter.setHasStableIds(true);

        // Receives this activity, which exposes the public lists and adapters above, plus both
        // floating buttons.
        pagerAdapter = new KeyboardPagerAdapter(this, addFab, editFab);

    }

    private void configureTabs() {

        // Keeps up to three pages on each side of the visible one alive, so their lists are not
        // torn down on every swipe.
        pager.setOffscreenPageLimit(3);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // With autoRefresh set to true, the TabLayout rebuilds its tabs from the pager adapter's
        // titles whenever that adapter reports a data change. The categories listener triggers
        // that change.
        tabLayout.setupWithViewPager(pager, true);

    }

    /**
     * Must run before configureTabs.
     */
    private void attachPagerAdapter() {

        pager.setAdapter(pagerAdapter);

    }

    private void findViews() {

        addFab = (FloatingActionButton) findViewById(R.id.fab_add);
        editFab = (FloatingActionButton) findViewById(R.id.fab_edit);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        pager = (ViewPager) findViewById(R.id.vp_keyboard_editor);
        progressBar = (ProgressBar) findViewById(R.id.pb_editor);

    }

    /**
     * Sets up the toolbar with a fixed title, a subtitle and an up arrow. Any exception along the
     * way is printed, and the rest of the setup is skipped.
     */
    private void setupToolbar() {

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {

                getSupportActionBar().setTitle("EDIT");
            }

            getSupportActionBar().setSubtitle("LE FACE KEYBOARD");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The up arrow opens MainActivity and closes this screen, the same as onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(EditorActivity.this, MainActivity.class));
                    finish();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Keeps whatever menu the base class builds but hides its first item. getItem(0) throws if
     * that menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        super.onCreateOptionsMenu(menu);

        menu.getItem(0).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers with EventBus, redraws every category list and marks the screen active.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Redraws every list on each resume, on top of the redraws triggered by the change
        // listeners.
        joyAdapter.notifyDataSetChanged();
        flipOffAdapter.notifyDataSetChanged();
        shrugAdapter.notifyDataSetChanged();
        lennyAdapter.notifyDataSetChanged();
        glassesAdapter.notifyDataSetChanged();

        dongersAdapter.notifyDataSetChanged();
        sadAdapter.notifyDataSetChanged();
        raiseArmsAdapter.notifyDataSetChanged();
        angerAdapter.notifyDataSetChanged();
        peaceAdapter.notifyDataSetChanged();

        thumbsUpAdapter.notifyDataSetChanged();
        respectAdapter.notifyDataSetChanged();
        smugAdapter.notifyDataSetChanged();
        loveAdapter.notifyDataSetChanged();
        sleepAdapter.notifyDataSetChanged();
        whatAdapter.notifyDataSetChanged();

        isActive = true;

    }

    /**
     * Undoes onResume, so EventBus registration exists only between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        isActive = false;

    }

    /**
     * Attaches one change listener per live list. Key-list listeners rewrite their tab's label and
     * redraw their list; the category listener rebuilds the tabs.
     */
    private void observeRealmLists() {

        categories.addChangeListener(new RealmChangeListener<RealmResults<CategoryModel>>() {
            @Override
            public void onChange(RealmResults<CategoryModel> results) {

                // Because configureTabs used autoRefresh, this rebuilds the tabs from the pager
                // adapter. That also replaces any count labels written by updateTabTitle.
                pagerAdapter.notifyDataSetChanged();

                // After a rebuild the strip is scrolled to its start and tab 0 is selected, so any
                // category change, such as a rename, returns the user to the first page.
                tabLayout.scrollTo(0, 0);
                tabLayout.getTabAt(0).select();

                // Tells other subscribers that category data changed.
                EventBus.getDefault().post(new KeysChangedEvent());
            }
        });

        // Each key-list listener follows one pattern: index i matches page i, and the title update
        // also hides the progress bar left visible by a reset.
        joyKeys.addChangeListener(new RealmChangeListener<RealmResults<JoyKey>>() {
            @Override
            public void onChange(RealmResults<JoyKey> results) {

                updateTabTitle(0);

                joyAdapter.notifyDataSetChanged();

            }
        });

        flipOffKeys.addChangeListener(new RealmChangeListener<RealmResults<FlipOffKey>>() {
            @Override
            public void onChange(RealmResults<FlipOffKey> results) {

                updateTabTitle(1);

                flipOffAdapter.notifyDataSetChanged();

            }
        });

        shrugKeys.addChangeListener(new RealmChangeListener<RealmResults<ShrugKey>>() {
            @Override
            public void onChange(RealmResults<ShrugKey> results) {

                updateTabTitle(2);

                shrugAdapter.notifyDataSetChanged();

            }
        });

        lennyKeys.addChangeListener(new RealmChangeListener<RealmResults<LennyKey>>() {
            @Override
            public void onChange(RealmResults<LennyKey> results) {

                updateTabTitle(3);

                lennyAdapter.notifyDataSetChanged();

            }
        });

        glassesKeys.addChangeListener(new RealmChangeListener<RealmResults<GlassesKey>>() {
            @Override
            public void onChange(RealmResults<GlassesKey> results) {

                updateTabTitle(4);

                glassesAdapter.notifyDataSetChanged();

            }
        });

        dongersKeys.addChangeListener(new RealmChangeListener<RealmResults<DongersKey>>() {
            @Override
            public void onChange(RealmResults<DongersKey> results) {

                updateTabTitle(5);

                dongersAdapter.notifyDataSetChanged();

            }
        });

        sadKeys.addChangeListener(new RealmChangeListener<RealmResults<SadKey>>() {
            @Override
            public void onChange(RealmResults<SadKey> results) {

                updateTabTitle(6);

                sadAdapter.notifyDataSetChanged();

            }
        });

        raiseArmsKeys.addChangeListener(new RealmChangeListener<RealmResults<RaiseArmsKey>>() {
            @Override
            public void onChange(RealmResults<RaiseArmsKey> results) {

                updateTabTitle(7);

                raiseArmsAdapter.notifyDataSetChanged();

            }
        });

        angerKeys.addChangeListener(new RealmChangeListener<RealmResults<AngerKey>>() {
            @Override
            public void onChange(RealmResults<AngerKey> results) {

                updateTabTitle(8);

                angerAdapter.notifyDataSetChanged();

            }
        });

        peaceKeys.addChangeListener(new RealmChangeListener<RealmResults<PeaceKey>>() {
            @Override
            public void onChange(RealmResults<PeaceKey> results) {

                updateTabTitle(9);

                peaceAdapter.notifyDataSetChanged();

            }
        });

        thumbsUpKeys.addChangeListener(new RealmChangeListener<RealmResults<ThumbsUpKey>>() {
            @Override
            public void onChange(RealmResults<ThumbsUpKey> results) {

                updateTabTitle(10);

                thumbsUpAdapter.notifyDataSetChanged();

            }
        });

        respectKeys.addChangeListener(new RealmChangeListener<RealmResults<RespectKey>>() {
            @Override
            public void onChange(RealmResults<RespectKey> results) {

                respectAdapter.notifyDataSetChanged();

                updateTabTitle(11);

                respectAdapter.notifyDataSetChanged();

            }
        });

        smugKeys.addChangeListener(new RealmChangeListener<RealmResults<SmugKey>>() {
            @Override
            public void onChange(RealmResults<SmugKey> results) {

                updateTabTitle(12);

                smugAdapter.notifyDataSetChanged();

            }
        });

        loveKeys.addChangeListener(new RealmChangeListener<RealmResults<LoveKey>>() {
            @Override
            public void onChange(RealmResults<LoveKey> results) {

                updateTabTitle(13);

                loveAdapter.notifyDataSetChanged();

            }
        });

        sleepKeys.addChangeListener(new RealmChangeListener<RealmResults<SleepKey>>() {
            @Override
            public void onChange(RealmResults<SleepKey> results) {

                updateTabTitle(14);

                sleepAdapter.notifyDataSetChanged();

            }
        });

        whatKeys.addChangeListener(new RealmChangeListener<RealmResults<WhatKey>>() {
            @Override
            public void onChange(RealmResults<WhatKey> results) {

                updateTabTitle(15);

                whatAdapter.notifyDataSetChanged();

            }
        });


    }

    /**
     * Builds the add dialog once; showAddDialog keeps and reuses it, updating only the title.
     */
    private AlertDialog buildAddKeyDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflated with a null parent because AlertDialog.Builder.setView attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_keys_in_editor, null);
        addInput = (EditText) view.findViewById(R.id.input);
        // The shared text watcher is onTextChanged in this class, which shows the length notice.
        addInput.addTextChangedListener(this);

        characterCountView = (TextView) view.findViewById(R.id.tv_characterCount);
        boldButton = (TextView) view.findViewById(R.id.tv_bold);
        italicButton = (TextView) view.findViewById(R.id.tv_italic);
        underlineButton = (TextView) view.findViewById(R.id.tv_underline);
        normalButton = (TextView) view.findViewById(R.id.tv_normal);

        // The bold and italic buttons check the strike-through flag but clear the underline flag.
        boldButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each formatting button does nothing while the input is empty or holds only
                // whitespace.
                if (!TextUtils.isEmpty(addInput.getText().toString().trim())) {

                    if ((addInput.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {

                        addInput.setPaintFlags(addInput.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    }

                    // A null family with BOLD switches the whole field to the default bold face.
                    // The change is only visual, because the add button stores
                    // getText().toString(), which carries no typeface or paint flags.
                    addInput.setTypeface(null, Typeface.BOLD);
                }

            }
        });

        italicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(addInput.getText().toString().trim())) {

                    if ((addInput.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {

                        addInput.setPaintFlags(addInput.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    }

                    // Same as bold but with the italic style; a later bold or normal press
                    // replaces it.
                    addInput.setTypeface(null, Typeface.ITALIC);
                }

            }
        });

        underlineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(addInput.getText().toString().trim())) {

                    // Underline and strike-through are kept apart here: strike-through is cleared
                    // before underline is set.
                    if ((addInput.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {

                        addInput.setPaintFlags(addInput.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    addInput.setPaintFlags(addInput.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }

            }
        });

        normalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(addInput.getText().toString().trim())) {

                    // Normal clears underline and resets to the plain default typeface; the
                    // strike-through flag is left as it is.
                    if ((addInput.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0) {

                        addInput.setPaintFlags(addInput.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    }

                    addInput.setTypeface(null, Typeface.NORMAL);
                }

            }
        });


        builder.setView(view);


        // Stores the typed key in the store for currentPage as it stands at the moment of the
        // click, refusing keys that store reports as not new.
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Whitespace-only input counts as empty.
                if (!TextUtils.isEmpty(addInput.getText().toString().trim())) {

                    // The stored key is the untrimmed text, so '  hi ' is saved with its spaces
                    // even though the emptiness check trims.
                    String key = addInput.getText().toString();

                    // Logged before the duplicate check, so refused keys are logged too.
                    EventLogger.logKeyEntered(key, "EditorPage");

                    // A page outside 0 to 15 matches no case and nothing is stored, though the
                    // input is still cleared below.
                    switch (currentPage) {
                        case 0:
                            // When isNewKey returns false, nothing is written and a warning naming
                            // the key is shown instead.
                            if (!joyStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                // The current time is passed with the key and the adapter is
                                // redrawn at once. The list listener redraws it again and updates
                                // the tab count once Realm reports the change.
                                joyStore.add(key, System.currentTimeMillis());
                                joyAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 1:
                            if (!flipOffStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                flipOffStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                flipOffAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 2:
                            if (!shrugStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                shrugStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                shrugAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 3:
                            if (!lennyStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                lennyStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                lennyAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 4:
                            if (!glassesStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                glassesStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                glassesAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 5:
                            if (!dongersStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                dongersStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                dongersAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 6:
                            if (!sadStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                sadStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                sadAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 7:
                            if (!raiseArmsStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                raiseArmsStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                raiseArmsAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 8:
                            if (!angerStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                angerStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                angerAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 9:
                            if (!peaceStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                peaceStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                peaceAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 10:
                            if (!thumbsUpStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                thumbsUpStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                thumbsUpAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 11:
                            if (!respectStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                respectStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                respectAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 12:
                            if (!smugStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                smugStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                smugAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 13:
                            if (!loveStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                loveStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                loveAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 14:
                            if (!sleepStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                sleepStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                sleepAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 15:
                            if (!whatStore.isNewKey(key)) {
                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.already_hearted));
                            } else {
                                whatStore.add(addInput.getText().toString(), System.currentTimeMillis());
                                whatAdapter.notifyDataSetChanged();
                            }
                            break;

                    }

                } else {

                    // Empty submissions are reported only when messages are enabled in
                    // preferences.
                    if (preferences.areMessagesEnabled()) {

                        Messages.showWarning(getString(R.string.no_key_added));

                    }

                }

                // Cleared after every outcome so the reused dialog opens empty next time. Clearing
                // also runs onTextChanged, which hides the length notice.
                if (addInput != null) {

                    addInput.setText("");
                }

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Cancel also clears the input, so the reused dialog opens empty.
                dialog.cancel();
                if (addInput != null) {

                    addInput.setText("");
                }

            }
        });

        // Handles the keyboard's action key and hardware Enter in the add input.
        addInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On Done, or on an Enter key-down, a newline is appended and false is returned,
                // so TextView's default handling for the action still runs. Every other action
                // returns true and is treated as handled, with nothing else done.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (addInput != null) {

                        addInput.append("\n");
                    }

                    return false;

                }

                return true;
            }

        });

        addInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    // addDialog is already assigned when focus arrives, because showAddDialog
                    // stores it before showing it. The mode asks the window to show the soft
                    // keyboard.
                    if (addDialog.getWindow() != null) {

                        addDialog.getWindow().setSoftInputMode(WindowManager

                                .LayoutParams
                                .SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }
            }
        });

        // Returns the dialog without showing it.
        return builder.create();

    }

    /**
     * Builds the rename dialog once from the same layout as the add dialog. Only the input and the
     * notice view are bound, so the layout's formatting buttons get no listeners here.
     */
    private AlertDialog buildRenameDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_keys_in_editor, null);
        renameInput = (EditText) view.findViewById(R.id.input);
        // The shared watcher tells this input apart by comparing the changed text with
        // renameInput's.
        renameInput.addTextChangedListener(this);

        // The rename dialog keeps its own notice view, so characterCountView stays on the add
        // dialog's view.
        renameCountView = (TextView) view.findViewById(R.id.tv_characterCount);

        builder.setView(view);

        builder.setPositiveButton("Rename", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // Non-empty trimmed input renames the category at currentPage, and the typed text,
                // untrimmed, becomes the new name.
                if (!TextUtils.isEmpty(renameInput.getText().toString().trim())) {

                    String key = renameInput.getText().toString();

                    EventLogger.logKeyEntered(key, "EditorPage");

                    // Page i renames categories.get(i); a page outside 0 to 15 renames nothing.
                    switch (currentPage) {
                        case 0:
                            // Refused when the name matches the category's own current name, or
                            // when any category already has exactly that name. For example, with
                            // one category named Sad, renaming another to Sad only shows the
                            // warning.
                            if (categories.get(0).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                // Receives the index, the old name and the new one. The resulting
                                // change fires the categories listener, which rebuilds the tabs
                                // and returns to tab 0.
                                categoryStore.rename(0,
                                        categories.get(0).getName(),
                                        key);

                            }

                            break;

                        case 1:
                            if (categories.get(1).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(1,
                                        categories.get(1).getName(),
                                        key);

                            }

                            break;

                        case 2:
                            if (categories.get(2).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(2,
                                        categories.get(2).getName(),
                                        key);

                            }

                            break;

                        case 3:
                            if (categories.get(3).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(3,
                                        categories.get(3).getName(),
                                        key);

                            }

                            break;

                        case 4:
                            if (categories.get(4).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(4,
                                        categories.get(4).getName(),
                                        key);

                            }

                            break;

                        case 5:
                            if (categories.get(5).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(5,
                                        categories.get(5).getName(),
                                        key);

                            }

                            break;

                        case 6:
                            if (categories.get(6).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(6,
                                        categories.get(6).getName(),
                                        key);

                            }

                            break;

                        case 7:
                            if (categories.get(7).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(7,
                                        categories.get(7).getName(),
                                        key);

                            }

                            break;

                        case 8:
                            if (categories.get(8).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(8,
                                        categories.get(8).getName(),
                                        key);

                            }

                            break;

                        case 9:
                            if (categories.get(9).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(9,
                                        categories.get(9).getName(),
                                        key);

                            }

                            break;

                        case 10:
                            if (categories.get(10).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(10,
                                        categories.get(10).getName(),
                                        key);

                            }

                            break;

                        case 11:
                            if (categories.get(11).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(11,
                                        categories.get(11).getName(),
                                        key);

                            }

                            break;

                        case 12:
                            if (categories.get(12).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(12,
                                        categories.get(12).getName(),
                                        key);

                            }

                            break;

                        case 13:
                            if (categories.get(13).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(13,
                                        categories.get(13).getName(),
                                        key);

                            }

                            break;

                        case 14:
                            if (categories.get(14).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(14,
                                        categories.get(14).getName(),
                                        key);

                            }

                            break;

                        case 15:
                            if (categories.get(15).getName().equals(key) ||
                                    categoryStore.query().equalTo("name", key).count() != 0) {

                                Messages.showWarning(key + " " + getResources()
                                        .getString(R.string.same_name));

                            } else {

                                categoryStore.rename(15,
                                        categories.get(15).getName(),
                                        key);

                            }

                            break;

                    }

                    // Posted after every non-empty submission, whether or not a rename happened.
                    EventBus.getDefault().post(new KeysChangedEvent());

                }

                // Cleared after every outcome so the reused dialog opens empty.
                if (renameInput != null) {

                    renameInput.setText("");
                }

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
                if (renameInput != null) {

                    renameInput.setText("");
                }

            }
        });

        // Same action-key handling as the add input: Done or Enter appends a newline and returns
        // false.
        renameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (renameInput != null) {

                        renameInput.append("\n");
                    }

                    return false;

                }

                return true;
            }

        });

        renameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    // renameDialog is assigned in showRenameDialog before it is shown, so it is
                    // set when focus arrives.
                    if (renameDialog.getWindow() != null) {

                        renameDialog.getWindow().setSoftInputMode(WindowManager

                                .LayoutParams
                                .SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    }
                }
            }
        });

        return builder.create();

    }

    /**
     * Confirmation for resetting the current page's keys. The page is read when YES is pressed,
     * not when the dialog is built.
     */
    private AlertDialog buildResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View dialogView = layoutInflater.inflate(R.layout.dialog_reset_keys_editor, null);
        builder.setView(dialogView);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                resetCategoryKeys();

            }
        });

        builder.setNegativeButton("Noooo!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }
        });

        return builder.create();

    }

    /**
     * Confirmation for deleting every key on the current page; like the reset dialog, its action
     * reads currentPage on the click.
     */
    private AlertDialog buildDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View dialogView = layoutInflater.inflate(R.layout.dialog_delete_all_keys, null);
        builder.setView(dialogView);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                deleteCurrentCategoryKeys();

            }
        });

        builder.setNegativeButton("Noooo!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }
        });

        return builder.create();

    }

    /**
     * Confirmation for restoring default category names. It reuses the delete dialog's layout and
     * adds a line of text.
     */
    private AlertDialog buildRevertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View dialogView = layoutInflater.inflate(R.layout.dialog_delete_all_keys, null);

        // The layout's tv_characterCount view is made visible and holds the question text.
        TextView text = (TextView) dialogView.findViewById(R.id.tv_characterCount);
        text.setVisibility(View.VISIBLE);
        text.setText("Would you like to revert all category names to defaults?");

        builder.setView(dialogView);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // The reselection task is queued before the names are reset. The name change fires
                // the categories listener, which selects tab 0, while the task selects tab
                // openPageNo when it runs 100 ms later.
                handler.postDelayed(new TabScrollTask(openPageNo, tabLayout), 100);
                categoryStore.resetNames();

            }
        });

        builder.setNegativeButton("Noooo!", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }
        });

        return builder.create();

    }

    /**
     * Shows the progress bar, logs the category under a fixed label rather than its current name,
     * and calls the inherited reset for the store at currentPage.
     */
    private void resetCategoryKeys() {

        // Stays visible until updateTabTitle hides it, which happens when a key list's change
        // listener fires.
        progressBar.setVisibility(View.VISIBLE);

        switch (currentPage) {

            case 0:

                EventLogger.logCategoryReset("Joy", "EditorPage");
                resetJoyKeys();

                break;
            case 1:

                EventLogger.logCategoryReset("Flip off", "EditorPage");
                resetFlipOffKeys();

                break;
            case 2:

                EventLogger.logCategoryReset("Shrug", "EditorPage");
                resetShrugKeys();

                break;
            case 3:

                EventLogger.logCategoryReset("Lenny", "EditorPage");
                resetLennyKeys();

                break;
            case 4:

                EventLogger.logCategoryReset("Glasses", "EditorPage");
                resetGlassesKeys();

                break;
            case 5:

                EventLogger.logCategoryReset("Dongers", "EditorPage");
                resetDongersKeys();

                break;
            case 6:

                EventLogger.logCategoryReset("Sad", "EditorPage");
                resetSadKeys();

                break;
            case 7:

                EventLogger.logCategoryReset("Raise arms", "EditorPage");
                resetRaiseArmsKeys();

                break;
            case 8:

                EventLogger.logCategoryReset("Anger", "EditorPage");
                resetAngerKeys();

                break;
            case 9:

                EventLogger.logCategoryReset("Peace", "EditorPage");
                resetPeaceKeys();

                break;
            case 10:

                EventLogger.logCategoryReset("Thumbs up", "EditorPage");
                resetThumbsUpKeys();

                break;
            case 11:

                EventLogger.logCategoryReset("Respect", "EditorPage");
                resetRespectKeys();

                break;
            case 12:

                EventLogger.logCategoryReset("Smug", "EditorPage");
                resetSmugKeys();

                break;
            case 13:

                EventLogger.logCategoryReset("Love", "EditorPage");
                resetLoveKeys();

                break;
            case 14:

                EventLogger.logCategoryReset("Sleep", "EditorPage");
                resetSleepKeys();

                break;
            case 15:

                EventLogger.logCategoryReset("What!", "EditorPage");
                resetWhatKeys();

                break;

        }

    }

    /**
     * Sets the label of the tab at position to the category name plus its live key count; for
     * example, a category named Joy with 12 keys reads 'Joy (12)'. Each case pairs a position with
     * its own list.
     */
    public void updateTabTitle(int position) {

        // Any tab update ends the reset progress display, whichever category changed.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        switch (position) {

            case 0:
                // Skipped while the activity is finishing.
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + joyKeys.size() + ")");
                }
                break;

            case 1:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + flipOffKeys.size() + ")");
                }
                break;

            case 2:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + shrugKeys.size() + ")");
                }
                break;

            case 3:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + lennyKeys.size() + ")");
                }
                break;

            case 4:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + glassesKeys.size() + ")");
                }
                break;

            case 5:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + dongersKeys.size() + ")");
                }
                break;

            case 6:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + sadKeys.size() + ")");
                }
                break;

            case 7:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + raiseArmsKeys.size() + ")");
                }
                break;

            case 8:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + angerKeys.size() + ")");
                }
                break;

            case 9:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + peaceKeys.size() + ")");
                }
                break;

            case 10:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + thumbsUpKeys.size() + ")");
                }
                break;

            case 11:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + respectKeys.size() + ")");
                }
                break;

            case 12:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + smugKeys.size() + ")");
                }
                break;

            case 13:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + loveKeys.size() + ")");
                }
                break;

            case 14:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + sleepKeys.size() + ")");
                }
                break;

            case 15:
                if (!isFinishing()) {

                    tabLayout.getTabAt(position)
                            .setText(categories.get(position).getName()
                                    + " (" + whatKeys.size() + ")");
                }
                break;

            // A position outside 0 to 15 labels tab 0 with the name at that position and no count.
            // The listeners in this class only pass 0 to 15.
            default:
                if (!isFinishing()) {

                    tabLayout.getTabAt(0).setText(categories.get(position).getName()

                    );
                }
                break;
        }

    }

    /**
     * Titles the add dialog with the current category's name in upper case; for example, Love
     * gives ADD A KEY TO 'LOVE'. A page outside 0 to 15 keeps the previous title. showAddDialog
     * calls this before each show, so the title follows page changes and renames.
     */
    private void updateAddDialogTitle() {

        switch (currentPage) {

            case 0:

                // toUpperCase without a locale uses the device's default locale.
                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(0).getName().toUpperCase() + "'");
                break;

            case 1:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(1).getName().toUpperCase() + "'");
                break;

            case 2:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(2).getName().toUpperCase() + "'");
                break;

            case 3:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(3).getName().toUpperCase() + "'");

                break;

            case 4:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(4).getName().toUpperCase() + "'");
                break;

            case 5:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(5).getName().toUpperCase() + "'");
                break;

            case 6:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(6).getName().toUpperCase() + "'");
                break;

            case 7:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(7).getName().toUpperCase() + "'");
                break;

            case 8:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(8).getName().toUpperCase() + "'");
                break;

            case 9:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(9).getName().toUpperCase() + "'");
                break;

            case 10:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(10).getName().toUpperCase() + "'");
                break;

            case 11:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(11).getName().toUpperCase() + "'");
                break;

            case 12:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(12).getName().toUpperCase() + "'");
                break;

            case 13:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(13).getName().toUpperCase() + "'");
                break;

            case 14:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(14).getName().toUpperCase() + "'");
                break;

            case 15:

                addDialog.setTitle("ADD A KEY TO "
                        + "'" + categories.get(15).getName().toUpperCase() + "'");
                break;

        }

    }

    /**
     * Same scheme for the rename dialog: Sad becomes RENAME 'SAD' CATEGORY TO...
     */
    private void updateRenameDialogTitle() {

        switch (currentPage) {

            case 0:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(0).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 1:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(1).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 2:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(2).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 3:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(3).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 4:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(4).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 5:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(5).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 6:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(6).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 7:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(7).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 8:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(8).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 9:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(9).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 10:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(10).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 11:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(11).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 12:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(12).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 13:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(13).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 14:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(14).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

            case 15:

                renameDialog.setTitle("RENAME "
                        + "'" + categories.get(15).getName().toUpperCase() + "'" + " CATEGORY " + "TO...");
                break;

        }

    }

    /**
     * Same scheme for the delete dialog: Joy becomes DELETE ALL KEYS IN 'JOY'?
     */
    private void updateDeleteDialogTitle() {

        switch (currentPage) {

            case 0:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(0).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 1:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(1).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 2:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(2).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 3:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(3).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 4:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(4).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 5:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(5).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 6:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(6).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 7:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(7).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 8:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(8).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 9:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(9).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 10:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(10).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 11:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(11).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 12:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(12).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 13:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(13).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 14:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(14).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

            case 15:

                deleteDialog.setTitle("DELETE ALL KEYS"
                        + " IN "
                        + "'"
                        + categories.get(15).getName().toUpperCase()
                        + "'"
                        + "?");

                break;

        }

    }

    /**
     * Overrides an inherited method to delete every key from the store at currentPage. The list
     * listener then sets that tab's count to 0 and redraws the list. A page outside 0 to 15
     * deletes nothing.
     */
    @Override
    public void deleteCurrentCategoryKeys() {

        switch (currentPage) {

            case 0:

                joyStore.deleteAll();
                break;

            case 1:

                flipOffStore.deleteAll();
                break;

            case 2:

                shrugStore.deleteAll();
                break;

            case 3:

                lennyStore.deleteAll();
                break;

            case 4:

                glassesStore.deleteAll();
                break;

            case 5:

                dongersStore.deleteAll();
                break;

            case 6:

                sadStore.deleteAll();
                break;

            case 7:

                raiseArmsStore.deleteAll();
                break;

            case 8:

                angerStore.deleteAll();
                break;

            case 9:

                peaceStore.deleteAll();
                break;

            case 10:

                thumbsUpStore.deleteAll();
                break;

            case 11:

                respectStore.deleteAll();
                break;

            case 12:

                smugStore.deleteAll();
                break;

            case 13:

                loveStore.deleteAll();
                break;

            case 14:

                sleepStore.deleteAll();
                break;

            case 15:

                whatStore.deleteAll();
                break;

        }

    }

    /**
     * Shows the add dialog, building it the first time; either way the title is refreshed before
     * showing.
     */
    private void showAddDialog() {

        if (addDialog != null) {

            updateAddDialogTitle();

            if (!isFinishing()) {

                addDialog.show();
            }

        } else {

            // Assigned to the field before updateAddDialogTitle runs, because that method reads
            // addDialog. It is also assigned before show, which can trigger the input's focus
            // listener that reads it too.
            addDialog = buildAddKeyDialog();
            updateAddDialogTitle();

            // Showing a dialog for an activity that is finishing can fail with a bad window token,
            // so the dialog is not shown then.
            if (!isFinishing()) {
                addDialog.show();
            }

        }

        // Set on every show and replaces the previous listener, so only one is active. When the
        // dialog closes it hides the soft keyboard using the input's window token.
        addDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (addInput != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(addInput.getWindowToken(), 0);
                    }
                }

            }
        });

    }

    /**
     * Works like showAddDialog, but for the rename dialog and its input.
     */
    public void showRenameDialog() {

        if (renameDialog != null) {

            updateRenameDialogTitle();

            if (!isFinishing()) {

                renameDialog.show();
            }

        } else {

            renameDialog = buildRenameDialog();
            updateRenameDialogTitle();

            if (!isFinishing()) {

                renameDialog.show();
            }

        }

        renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (renameInput != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(renameInput.getWindowToken(), 0);
                    }
                }

            }
        });

    }

    /**
     * Built once and shown without any title update.
     */
    public void showResetDialog() {

        if (resetDialog != null) {

            if (!isFinishing()) {

                resetDialog.show();
            }

        } else {

            resetDialog = buildResetDialog();

            if (!isFinishing()) {

                resetDialog.show();
            }

        }

    }

    /**
     * Reached from a long press on the edit button by pro users.
     */
    public void showRevertDialog() {

        if (revertDialog != null) {

            if (!isFinishing()) {

                revertDialog.show();
            }

        } else {

            revertDialog = buildRevertDialog();

            if (!isFinishing()) {

                revertDialog.show();
            }

        }

    }

    /**
     * Overrides an inherited method and follows the same build-once pattern as the add dialog,
     * refreshing the title first.
     */
    @Override
    public void showDeleteAllDialog() {

        if (deleteDialog != null) {

            updateDeleteDialogTitle();

            if (!isFinishing()) {

                deleteDialog.show();
            }

        } else {

            deleteDialog = buildDeleteDialog();

            updateDeleteDialogTitle();

            if (!isFinishing()) {

                deleteDialog.show();
            }

        }

    }

    /**
     * Page swipes and programmatic page moves end here: currentPage is updated, the tab strip
     * follows and open dialogs are closed.
     */
    @Override
    public void onPageSelected(int position) {

        currentPage = position;

        // getTabAt returns null for a position with no tab, so the selection is guarded.
        if (tabLayout.getTabAt(position) != null) {

            tabLayout.getTabAt(position).select();
        }

        // The dialogs read currentPage when their buttons are pressed. Closing them stops an
        // action from landing on the new page under a title that names the old one.
        if (addDialog != null) {

            addDialog.dismiss();
        }

        if (renameDialog != null) {

            renameDialog.dismiss();
        }

        if (resetDialog != null) {

            resetDialog.dismiss();
        }

        if (deleteDialog != null) {

            deleteDialog.dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Routes floating button clicks by view id: add runs the limit check, and edit opens the
     * rename dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fab_add:
                addKey();
                break;

            case R.id.fab_edit:
                editCategory();
                break;

        }
    }

    /**
     * Closes the add, rename, reset and delete dialogs when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (addDialog != null) {
            addDialog.dismiss();
        }

        if (renameDialog != null) {
            renameDialog.dismiss();
        }

        if (resetDialog != null) {
            resetDialog.dismiss();
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

    }

    /**
     * Closes every dialog and removes pending handler work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (addDialog != null) {
            addDialog.dismiss();
        }

        if (renameDialog != null) {
            renameDialog.dismiss();
        }

        if (resetDialog != null) {
            resetDialog.dismiss();
        }

        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        if (revertDialog != null) {
            revertDialog.dismiss();
        }

        if (handler != null) {
            // A null argument removes every pending callback and message, so a queued
            // TabScrollTask never runs after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Moving the pager from a tab tap also fires onPageSelected when the page changes. currentPage
     * is set here as well, so it is right even when no page change is reported.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        pager.setCurrentItem(tab.getPosition());
        currentPage = tab.getPosition();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    /**
     * Shared by both dialog inputs; shows a length notice under whichever input is being edited.
     */
    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        // The notice goes under the input whose text changed.
        TextView countView = renameInput != null && sequence == renameInput.getText()
                ? renameCountView : characterCountView;
        // The limit counts trimmed characters: 'hello world!' has 12 and shows the notice, while '
        // hi  ' trims to 2 and hides it. The notice never blocks adding or renaming.
        if (sequence.toString().trim().length() > 10) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(getString(R.string.character_limit));
        } else {
            countView.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Default back handling runs first, then MainActivity is started and this screen is finished,
     * as with the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(EditorActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Long presses are consumed by returning true, so no click follows. Only the edit button is
     * registered for long clicks in setListeners.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.fab_add:
                Messages.showInfo("Long-pressing the add button will allow you to " +
                        "create new categories (coming soon). (PRO)");
                break;

            case R.id.fab_edit:
                // Pro users get the revert-names dialog; others get an info message.
                if (preferences.isPro()) {
                    showRevertDialog();
                } else {
                    Messages.showInfo("Long-pressing the edit button will reset all category " +
                            "names to their defaults. (Pro)");
                }
                break;

        }

        return true;
    }

    /**
     * Delayed task that selects one tab. It is static and holds the TabLayout through a
     * WeakReference, so a task waiting in the handler queue does not keep the layout strongly
     * reachable.
     */
    private static class TabScrollTask implements Runnable {

        private final int position;
        private final WeakReference<TabLayout> tabLayoutRef;

        TabScrollTask(int pos, TabLayout layout) {
            position = pos;
            tabLayoutRef = new WeakReference<>(layout);
        }

        /**
         * The outer run only forwards to the inner runnable. The selection therefore happens on
         * the thread of the Handler made in onCreate, which is the main thread.
         */
        @Override
        public void run() {

            // The inner runnable is created and run at once.
            new Runnable() {

                @Override
                public void run() {

                    // Requires position to name an existing tab, since getTabAt returns null
                    // otherwise.
                    tabLayoutRef.get().getTabAt(position).select();

                }
            }.run();

        }

    }
}
