/*
 * Runs an Android input method whose window pairs a small bottom key row with scrolling grids of
 * stored text entries: a main grid paged by category heading, and two favorites grids for emotes
 * and pasta. The chosen text is committed into the focused editor. onCreate builds one DAO per
 * data set, opens sorted live query results on them, seeds the headings from a raw resource when
 * that table is empty and applies first-run preferences. onCreateInputView and onStartInputView
 * then inflate the views and attach adapters, layout managers and change listeners. The
 * preferences object holds the state that decides which panel shows, while static launch flags on
 * BaseActivity keep companion activities from opening twice. EventBus subscriptions, registered
 * per input session, deliver picked emoticons and long-press favorites, and onDestroy closes each
 * data source onCreate opened.
 */
package com.ralrovex;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.ralrovex.activities.EditorActivity;
import com.ralrovex.activities.FavoritesActivity;
import com.ralrovex.activities.FavoritesSlateActivity;
import com.ralrovex.adapters.keyboard.EmoteAdapter;
import com.ralrovex.adapters.keyboard.MainAdapter;
import com.ralrovex.adapters.keyboard.PastaAdapter;
import com.ralrovex.adapters.keyboard.categories.CategoryAdapter;
import com.ralrovex.base.BaseActivity;
import com.ralrovex.interfaces.EmoteSelectionListener;
import com.ralrovex.interfaces.EmoteSettings;
import com.ralrovex.listeners.CategorySelectionListener;
import com.ralrovex.models.AngerKey;
import com.ralrovex.models.CategoryModel;
import com.ralrovex.models.Copypasta;
import com.ralrovex.models.DongersKey;
import com.ralrovex.models.Favorite;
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
import com.ralrovex.models.dao.CategoryDao;
import com.ralrovex.models.dao.CopypastaDao;
import com.ralrovex.models.dao.CopypastaFavDao;
import com.ralrovex.models.dao.CustomDao;
import com.ralrovex.models.dao.DataHub;
import com.ralrovex.models.dao.EmoteDao;
import com.ralrovex.models.dao.EmoticonDao;
import com.ralrovex.models.dao.EmoticonFavDao;
import com.ralrovex.models.dao.FavoriteDao;
import com.ralrovex.models.dao.HeadingDao;
import com.ralrovex.models.dao.KaomojiDao;
import com.ralrovex.models.dao.MainEmoticonDao;
import com.ralrovex.models.dao.PastaDao;
import com.ralrovex.models.dao.PastaFavDao;
import com.ralrovex.models.dao.RecentDao;
import com.ralrovex.models.dao.SlateDao;
import com.ralrovex.models.dao.SpecialDao;
import com.ralrovex.models.dao.SymbolDao;
import com.ralrovex.models.dao.TextDao;
import com.ralrovex.models.events.EmoticonEvent;
import com.ralrovex.models.events.KeyLongPressEvent;
import com.ralrovex.models.events.KeysChangedEvent;
import com.ralrovex.models.events.SlateEvent;
import com.ralrovex.preferences.DefaultEmoteSettings;
import com.ralrovex.utils.Analytics;
import com.ralrovex.utils.AnalyticsTracker;
import com.ralrovex.utils.AppInitializer;
import com.ralrovex.utils.Messages;
import com.ralrovex.views.RalroVexKeyboardView;
import com.uberfables.ralrovex.keyboard.R;

import io.fabric.sdk.android.Fabric;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RalroVexKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, SpellCheckerSession.SpellCheckerSessionListener,
        CategorySelectionListener, EmoteSelectionListener {

    /**
     * Text held as composing before it is committed: cleared at each input start, committed ahead
     * of separators, typed text and closing, and trimmed one char at a time by
     * deleteComposingChar.
     */
    private StringBuilder composingBuffer = new StringBuilder();

    private AnalyticsTracker feedbackHelper;
    /**
     * Shared state read throughout: favorites mode, current category, pager position, favorites
     * tab, span sizes and switching options. It is created in createDataSources, so onCreate must
     * call that before the first-run check.
     */
    private EmoteSettings prefs;
    /**
     * Loaded from a string resource in onCreate; isSeparatorKey tests each key code against these
     * characters.
     */
    private String wordSeparators;
    private LottieAnimationView lottieView;
    private LinearLayout favCategoriesLayout;
    private LinearLayout mainCategoriesLayout;
    private RecyclerView mainRecycler;
    private RecyclerView categoriesRecycler;
    private RelativeLayout mainKeyboardLayout;
    private RelativeLayout favKeyboardLayout;
    private RecyclerView customRecycler;
    private RalroVexKeyboardView bottomKeyboardView;
    private RecyclerView copypastaRecycler;
    private TextView returnToRalroVexText;
    private TextView goToFavsText;
    private TextView emptyFavsText;
    private TextView favEmotesText;
    private TextView favPastaText;
    private TextView emptyMainText;
    private ImageView editButton;
    private InputMethodManager inputMethodManager;
    private MainAdapter mainAdapter;
    private EmoteAdapter emoteAdapter;
    private PastaAdapter pastaAdapter;
    private CategoryAdapter categoryAdapter;
    private Keyboard keyboard;
    /**
     * Created lazily by the first scrollCategoriesTo call, so it binds to the looper of the thread
     * that made that call.
     */
    private Handler handler;

    /**
     * The last text passed to onText, or after a delete the same number of chars found before the
     * cursor. deleteLastCommittedText uses its length as the count to erase and leaves it null
     * when nothing could be erased.
     */
    private CharSequence lastCommittedText;
    /**
     * Order matters here: the DAOs must exist before queryResults opens queries on them,
     * headingResults must exist before loadHeadingsIfEmpty reads its size, and prefs must exist
     * before the first-run check at the end.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        AppInitializer.init(this);

        createDataSources();

        // The two literals differ, so this test is always true and crash reporting and analytics
        // start on every create.
        if (!"production".equals("demo")) {
            //Initialize fabric
            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());

            Crashlytics.setString("git_sha", "528b918");
            Analytics.init();
        }

        //Query database results
        queryResults();

        //Load database content, only if it's empty
        loadHeadingsIfEmpty();

        //Initialize objects
        feedbackHelper = new AnalyticsTracker(this);
        // Kept for the input method picker in onKey and for the lookups and switches done by
        // switchInputMethod.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Read once per create; a change to the resource takes effect only when the service is
        // created again.
        wordSeparators = getResources().getString(R.string.word_separators);

        //Check if app is first run or not and configure preference
        if (prefs.isFirstRun()) {
            // Defaults are applied once; the flag is then cleared so later creates keep whatever
            // the preferences hold by then.
            prefs.applyDefaults();
            prefs.setFirstRun(false);
        }
    }

    /**
     * Live results opened once in queryResults and kept for the service's life. observeResults
     * hangs its change listeners on them, and refreshMainState and showFavsPanel read the two
     * favorites sets' sizes to pick a panel.
     */
    private RealmResults<Favorite> emoteFavsResults;
    private RealmResults<Copypasta> pastaFavsResults;
    private RealmResults<CategoryModel> headingResults;
    private RealmResults<JoyKey> joyResults;
    private RealmResults<FlipOffKey> flipOffResults;
    private RealmResults<ShrugKey> shrugResults;
    private RealmResults<LennyKey> lennyResults;
    private RealmResults<GlassesKey> glassesResults;
    private RealmResults<DongersKey> dongersResults;
    private RealmResults<SadKey> sadResults;
    private RealmResults<RaiseArmsKey> raiseArmsResults;
    private RealmResults<AngerKey> angerResults;
    private RealmResults<PeaceKey> peaceResults;
    private RealmResults<ThumbsUpKey> thumbsUpResults;
    private RealmResults<RespectKey> respectResults;
    private RealmResults<SmugKey> smugResults;
    private RealmResults<LoveKey> loveResults;
    private RealmResults<WhatKey> whatResults;
    private RealmResults<SleepKey> sleepResults;

    /**
     * Public handle on the headings store; onCategorySelected queries it to reject unknown names,
     * and loadHeadings clears and refills it.
     */
    public DataHub dataHub;
    private HeadingDao headingDao;
    private CategoryDao categoryDao;
    private MainEmoticonDao mainEmoticonDao;
    private FavoriteDao favoriteDao;
    private RecentDao recentDao;
    private CustomDao customDao;
    private SlateDao slateDao;
    private CopypastaDao copypastaDao;
    private CopypastaFavDao copypastaFavDao;
    private EmoteDao emoteDao;
    private PastaDao pastaDao;
    private EmoticonDao emoticonDao;
    private EmoticonFavDao emoticonFavDao;
    private PastaFavDao pastaFavDao;
    private TextDao textDao;
    private SymbolDao symbolDao;
    private KaomojiDao kaomojiDao;
    private SpecialDao specialDao;

    /**
     * Each query is sorted and run once: favorites newest first by timestamp, headings by
     * ascending index, every other set oldest first. Because the results are live, later writes
     * show up in these same objects and fire the listeners from observeResults.
     */
    private void queryResults() {
        emoteFavsResults = emoticonFavDao.query().sort("timestamp", Sort.DESCENDING).findAll();
        pastaFavsResults = pastaFavDao.query().sort("timestamp", Sort.DESCENDING).findAll();
        headingResults = dataHub.queryHeadings().sort("index", Sort.ASCENDING).findAll();
        // The DAO feeding each field fixes the heading position it answers for in observeResults:
        // headingDao is position 0, categoryDao 1 and so on down, with specialDao at 14 and
        // kaomojiDao at 15, even though whatResults is queried before sleepResults.
        joyResults = headingDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        flipOffResults = categoryDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        shrugResults = mainEmoticonDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        lennyResults = favoriteDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        glassesResults = recentDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        dongersResults = customDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        sadResults = slateDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        raiseArmsResults = copypastaDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        angerResults = copypastaFavDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        peaceResults = emoteDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        thumbsUpResults = pastaDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        respectResults = textDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        smugResults = symbolDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        loveResults = emoticonDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        whatResults = kaomojiDao.query().sort("timestamp", Sort.ASCENDING).findAll();
        sleepResults = specialDao.query().sort("timestamp", Sort.ASCENDING).findAll();

    }

    /**
     * The import runs only on an empty table, so later creates keep the stored headings instead of
     * clearing and reloading them.
     */
    private void loadHeadingsIfEmpty() {
        if (headingResults.size() < 1) {
            loadHeadings();

        }
    }

    /**
     * Clearing first makes the raw resource replace the stored headings instead of adding
     * duplicate rows; headingResults, being live, then reflects the new rows.
     */
    public void loadHeadings() {
        dataHub.clearHeadings();

        dataHub.importHeadings(getApplicationContext().getResources().openRawResource(R.raw.headings), CategoryModel.class);
    }

    /**
     * Each listener below is tied to the heading at one fixed position in headingResults, from 0
     * through 15. It refreshes the main grid only while that heading is the current category. The
     * size guard skips the listener when fewer headings exist, so get(n) cannot go out of range.
     * Keep these positions in step with the switch in loadPageForCategory.
     * Listeners from an earlier start are removed first, so each start leaves one per result set.
     */
    private void observeResults() {
        // Every result set that gets a listener below is listed here, so none keeps a listener
        // from an earlier start.
        for (RealmResults<?> results : new RealmResults<?>[]{joyResults, flipOffResults, shrugResults, lennyResults,
                glassesResults, dongersResults, sadResults, raiseArmsResults, angerResults, peaceResults, thumbsUpResults,
                respectResults, smugResults, loveResults, sleepResults, whatResults, emoteFavsResults, pastaFavsResults}) {
            results.removeAllChangeListeners();
        }

        // The current category is read when a change arrives, not when the listener is added, so
        // switching categories later needs no new registration. mainAdapter and the empty-message
        // view must already be set when a change fires.
        joyResults.addChangeListener(new RealmChangeListener<RealmResults<JoyKey>>() {
            @Override
            public void onChange(RealmResults<JoyKey> joyKeys) {
                // Example: with 3 headings stored, this guard passes at position 0, while the
                // listeners for positions 3 through 15 stop at their own guards.
                if (headingResults.size() > 0)
                    if (prefs.getCurrentCategory().equals(headingResults.get(0).getName())) {
                        mainAdapter.refresh();
                        if (joyKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });


        flipOffResults.addChangeListener(new RealmChangeListener<RealmResults<FlipOffKey>>() {
            @Override
            public void onChange(RealmResults<FlipOffKey> keys) {
                if (headingResults.size() > 1)
                    if (prefs.getCurrentCategory().equals(headingResults.get(1).getName())) {
                        mainAdapter.refresh();
                        if (keys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        shrugResults.addChangeListener(new RealmChangeListener<RealmResults<ShrugKey>>() {
            @Override
            public void onChange(RealmResults<ShrugKey> shrugKeys) {

                if (headingResults.size() > 2)
                    if ( prefs.getCurrentCategory().equals(headingResults.get(2).getName())) {
                        mainAdapter.refresh();
                        if (shrugKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        lennyResults.addChangeListener(new RealmChangeListener<RealmResults<LennyKey>>() {
            @Override
            public void onChange(RealmResults<LennyKey> lennyKeys) {
                if (headingResults.size() > 3)
                    if ( prefs.getCurrentCategory().equals(headingResults.get(3).getName())) {
                        mainAdapter.refresh();
                        if (lennyKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        glassesResults.addChangeListener(new RealmChangeListener<RealmResults<GlassesKey>>() {
            @Override
            public void onChange(RealmResults<GlassesKey> glassesKeys) {
                if (headingResults.size() > 4)
                    if ( prefs.getCurrentCategory().equals(headingResults.get(4).getName())) {
                        mainAdapter.refresh();
                        if (glassesKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        dongersResults.addChangeListener(new RealmChangeListener<RealmResults<DongersKey>>() {
            @Override
            public void onChange(RealmResults<DongersKey> dongersKeys) {
                if (headingResults.size() > 5)
                    if ( prefs.getCurrentCategory().equals(headingResults.get(5).getName())) {
                        mainAdapter.refresh();
                        if (dongersKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });


        sadResults.addChangeListener(new RealmChangeListener<RealmResults<SadKey>>() {
            @Override
            public void onChange(RealmResults<SadKey> sadKeys) {
                if (headingResults.size() > 6)
                    if (prefs.getCurrentCategory().equals(headingResults.get(6).getName())) {
                        mainAdapter.refresh();
                        if (sadKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        raiseArmsResults.addChangeListener(new RealmChangeListener<RealmResults<RaiseArmsKey>>() {
            @Override
            public void onChange(RealmResults<RaiseArmsKey> raiseArmsKeys) {
                if (headingResults.size() > 7)
                    if (prefs.getCurrentCategory().equals(headingResults.get(7).getName())) {
                        mainAdapter.refresh();
                        if (raiseArmsKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        angerResults.addChangeListener(new RealmChangeListener<RealmResults<AngerKey>>() {
            @Override
            public void onChange(RealmResults<AngerKey> angerKeys) {
                if (headingResults.size() > 8)
                    if (prefs.getCurrentCategory().equals(headingResults.get(8).getName())) {
                        mainAdapter.refresh();
                        if (angerKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        peaceResults.addChangeListener(new RealmChangeListener<RealmResults<PeaceKey>>() {
            @Override
            public void onChange(RealmResults<PeaceKey> peaceKeys) {
                if (headingResults.size() > 9)
                    if (prefs.getCurrentCategory().equals(headingResults.get(9).getName())) {
                        mainAdapter.refresh();
                        if (peaceKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });


        thumbsUpResults.addChangeListener(new RealmChangeListener<RealmResults<ThumbsUpKey>>() {
            @Override
            public void onChange(RealmResults<ThumbsUpKey> thumbsUpKeys) {
                if (headingResults.size() > 10)
                    if (prefs.getCurrentCategory().equals(headingResults.get(10).getName())) {
                        mainAdapter.refresh();
                        if (thumbsUpKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        respectResults.addChangeListener(new RealmChangeListener<RealmResults<RespectKey>>() {
            @Override
            public void onChange(RealmResults<RespectKey> respectKeys) {
                if (headingResults.size() > 11)
                    if (prefs.getCurrentCategory().equals(headingResults.get(11).getName())) {
                        mainAdapter.refresh();
                        if (respectKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        smugResults.addChangeListener(new RealmChangeListener<RealmResults<SmugKey>>() {
            @Override
            public void onChange(RealmResults<SmugKey> smugKeys) {
                if (headingResults.size() > 12)
                    if (prefs.getCurrentCategory().equals(headingResults.get(12).getName())) {
                        mainAdapter.refresh();
                        if (smugKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        loveResults.addChangeListener(new RealmChangeListener<RealmResults<LoveKey>>() {
            @Override
            public void onChange(RealmResults<LoveKey> loveKeys) {
                if (headingResults.size() > 13)
                    if (prefs.getCurrentCategory().equals(headingResults.get(13).getName())) {
                        mainAdapter.refresh();
                        if (loveKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        sleepResults.addChangeListener(new RealmChangeListener<RealmResults<SleepKey>>() {
            @Override
            public void onChange(RealmResults<SleepKey> sleepKeys) {
                if (headingResults.size() > 14)
                    if (prefs.getCurrentCategory().equals(headingResults.get(14).getName())) {
                        mainAdapter.refresh();
                        if (sleepKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        whatResults.addChangeListener(new RealmChangeListener<RealmResults<WhatKey>>() {
            @Override
            public void onChange(RealmResults<WhatKey> whatKeys) {
                if (headingResults.size() > 15)
                    if (prefs.getCurrentCategory().equals(headingResults.get(15).getName())) {
                        mainAdapter.refresh();
                        if (whatKeys.size() < 1) {
                            showEmptyMainMessage();
                        } else {
                            hideEmptyMainMessage();
                        }
                    }
            }
        });

        // The favorites listeners are gated on the tab instead of a heading: emote favorites
        // refresh only while tab 0 is stored, pasta favorites only while tab 1 is. Each sets the
        // shared empty-favorites message from its own count.
        emoteFavsResults.addChangeListener(new RealmChangeListener<RealmResults<Favorite>>() {
            @Override
            public void onChange(RealmResults<Favorite> favs) {
                if (prefs.getCurrentTab() == 0) {
                    emoteAdapter.refresh();
                    if (favs.size() < 1) {
                        showEmptyFavsMessage();
                    } else {
                        hideEmptyFavsMessage();
                    }
                }
            }
        });

        pastaFavsResults.addChangeListener(new RealmChangeListener<RealmResults<Copypasta>>() {

            @Override
            public void onChange(RealmResults<Copypasta> copypastas) {
                if (prefs.getCurrentTab() == 1) {
                    pastaAdapter.refresh();
                    if (copypastas.size() < 1) {
                        showEmptyFavsMessage();
                    } else {
                        hideEmptyFavsMessage();
                    }
                }
            }
        });

    }

    // Returns the id of the first enabled IME that doesn't belong to this app.
    private String getOtherInputMethodId() {
        // Matching is a substring test on the package name, so any package containing the checked
        // string is skipped. Returns null when the list is empty or every entry matches.
        List<InputMethodInfo> inputIds = inputMethodManager.getEnabledInputMethodList();
        String ime = null;

        for (int i = 0; i < inputIds.size(); i++) {
            if (!inputIds.get(i).getPackageName().contains("com.uberfables")) {
                ime = inputIds.get(i).getId();
                break;
            }
        }

        return ime;
    }

    // Returns the id of the enabled IME listed after this one, wrapping to the first.
    private String getNextInputMethodId() {
        // Example: with enabled list [A, this, B] the result is B; with [A, B, this] the
        // last-position branch wraps to A. Each package name looked at is logged, and null is
        // returned if no package contains the checked string.
        List<InputMethodInfo> inputIds = inputMethodManager.getEnabledInputMethodList();
        String ime = null;

        for (int i = 0; i < inputIds.size(); i++) {
            Log.d("nice", inputIds.get(i).getPackageName());
            if (inputIds.get(i).getPackageName().contains("com.uberfables") && i < inputIds.size() - 1) {

                ime = inputIds.get(i + 1).getId();
                break;
            } else if (inputIds.get(i).getPackageName().contains("com.uberfables") && i == inputIds.size() - 1) {
                ime = inputIds.get(0).getId();
                break;
            }
        }
        return ime;

    }

    /**
     * Outside fullscreen the content inset is raised to the visible top, so the editor behind is
     * resized to clear the whole visible keyboard window.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode())
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
    }

    /**
     * Built once here; every call to inflateKeyboardLayout attaches this same Keyboard object to
     * the bottom row view.
     */
    @Override
    public void onInitializeInterface() {
        //First keyboard layout loaded by default
        keyboard = new Keyboard(this, R.xml.expression_bottom);

    }

    @Override
    public View onCreateInputView() {
        return createInputView();
    }

    /**
     * The steps depend on one another: inflation fills the view fields, adapters and click
     * listeners need those fields, and refreshMainState needs the adapters and the empty-message
     * views.
     */
    private View createInputView() {
        LinearLayout rootView = inflateKeyboardLayout();

        setupAdapters();

        setClickListeners();

        setupCategoriesRecycler();
        // Haptics are off on the three grids; feedback in this class is given through
        // feedbackHelper instead.
        mainRecycler.setHapticFeedbackEnabled(false);
        customRecycler.setHapticFeedbackEnabled(false);
        copypastaRecycler.setHapticFeedbackEnabled(false);

        refreshMainState();

        return rootView;
    }

    /**
     * Inflating against a throwaway LinearLayout with attach set to false lets the root's layout
     * params resolve without adding it to a parent. Each call binds every view field to fresh
     * views, which carry none of the adapters or listeners set on earlier ones.
     */
    private LinearLayout inflateKeyboardLayout() {
        LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.keyboard_main, new LinearLayout(this), false);

        lottieView = rootView.findViewById(R.id.lottie_view);
        // The animation view hides itself when a run ends, so setLottieVisible(true) only needs to
        // show and start it.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bottomKeyboardView = rootView.findViewById(R.id.keyboardBottom);
        categoriesRecycler = rootView.findViewById(R.id.rv_keyboard_categories);
        mainRecycler = rootView.findViewById(R.id.rv_main_keyboard);
        mainKeyboardLayout = rootView.findViewById(R.id.rl_main_keyboard);


        // Presses on the bottom row come back to onKey, onPress and the other
        // OnKeyboardActionListener methods of this service; key previews are turned off.
        bottomKeyboardView.setOnKeyboardActionListener(this);
        bottomKeyboardView.setKeyboard(keyboard);
        bottomKeyboardView.setPreviewEnabled(false);

        emptyFavsText = rootView.findViewById(R.id.tv_empty_favs);
        emptyMainText = rootView.findViewById(R.id.tv_empty_main);
        favEmotesText = rootView.findViewById(R.id.tv_fav_emotes);
        favPastaText = rootView.findViewById(R.id.tv_fav_pasta);

        favKeyboardLayout = rootView.findViewById(R.id.rl_fav_keyboard);

        mainCategoriesLayout = rootView.findViewById(R.id.ll_main_categories);
        favCategoriesLayout = rootView.findViewById(R.id.ll_fav_categories);
        returnToRalroVexText = rootView.findViewById(R.id.tv_returnToRalroVex);
        goToFavsText = rootView.findViewById(R.id.tv_goToFavs);
        editButton = rootView.findViewById(R.id.bt_edit);
        customRecycler = rootView.findViewById(R.id.rv_custom_emoticon);
        copypastaRecycler = rootView.findViewById(R.id.rv_copypasta);
        return rootView;
    }

    /**
     * Returns true if any of the sixteen view fields checked here is null; callers then inflate
     * again to rebind them.
     */
    private boolean isViewsMissing() {
        boolean result = false;
        if (categoriesRecycler == null) {
            result = true; //some views are missing
        } else if (emptyFavsText == null) {
            result = true; //some views are missing
        } else if (emptyMainText == null) {
            result = true; //some views are missing
        } else if (favKeyboardLayout == null) {
            result = true; //some views are missing
        } else if (mainCategoriesLayout == null) {
            result = true; //some views are missing
        } else if (returnToRalroVexText == null) {
            result = true; //some views are missing
        } else if (goToFavsText == null) {
            result = true; //some views are missing
        } else if (editButton == null) {
            result = true; //some views are missing
        } else if (mainRecycler == null) {
            result = true; //some views are missing
        } else if (mainKeyboardLayout == null) {
            result = true; //some views are missing
        } else if (customRecycler == null) {
            result = true; //some views are missing
        } else if (favEmotesText == null) {
            result = true; //some views are missing
        } else if (favPastaText == null) {
            result = true; //some views are missing
        } else if (favCategoriesLayout == null) {
            result = true; //some views are missing
        } else if (bottomKeyboardView == null) {
            result = true; //some views are missing
        } else if (copypastaRecycler == null) {
            result = true; //some views are missing
        }
        return result;
    }


    /**
     * Must run before queryResults, which reads every DAO, and before any prefs call in onCreate.
     */
    private void createDataSources() {

        //Load data sources
        dataHub = new DataHub(this);
        headingDao = new HeadingDao(this);
        categoryDao = new CategoryDao(this);
        mainEmoticonDao = new MainEmoticonDao(this);
        favoriteDao = new FavoriteDao(this);
        recentDao = new RecentDao(this);
        customDao = new CustomDao(this);
        slateDao = new SlateDao(this);
        copypastaDao = new CopypastaDao(this);
        copypastaFavDao = new CopypastaFavDao(this);
        emoteDao = new EmoteDao(this);
        pastaDao = new PastaDao(this);
        textDao = new TextDao(this);
        symbolDao = new SymbolDao(this);
        specialDao = new SpecialDao(this);
        emoticonDao = new EmoticonDao(this);
        kaomojiDao = new KaomojiDao(this);
        emoticonFavDao = new EmoticonFavDao(this);
        pastaFavDao = new PastaFavDao(this);

        //Load preferences manager
        prefs = new DefaultEmoteSettings();

    }

    private void setupAdapters() {
        //Setup adapters

        mainAdapter = new MainAdapter(this, emoticonFavDao, headingDao, slateDao, copypastaFavDao, customDao, categoryDao, recentDao, mainEmoticonDao, favoriteDao, emoteDao, copypastaDao, pastaDao, textDao, symbolDao, emoticonDao, specialDao, kaomojiDao, headingResults, feedbackHelper);
        // The two favorites adapters start from the lists returned here; later changes reach them
        // through refresh calls made by the listeners and tab handlers.
        emoteAdapter = new EmoteAdapter(emoticonFavDao.findAll(true), this, this, emoticonFavDao, feedbackHelper);
        pastaAdapter = new PastaAdapter(pastaFavDao.findAll(true), this, pastaFavDao, feedbackHelper);

        mainAdapter.setLoaded(true);
        emoteAdapter.setLoaded(true);
        pastaAdapter.setLoaded(true);


        mainRecycler.setAdapter(mainAdapter);
        customRecycler.setAdapter(emoteAdapter);
        copypastaRecycler.setAdapter(pastaAdapter);

    }

    private void showEmptyFavsMessage() {
        emptyFavsText.setVisibility(View.VISIBLE);

    }

    private void hideEmptyFavsMessage() {
        emptyFavsText.setVisibility(View.GONE);

    }

    private void showEmptyMainMessage() {
        emptyMainText.setVisibility(View.VISIBLE);

    }

    private void hideEmptyMainMessage() {
        emptyMainText.setVisibility(View.GONE);

    }


    /**
     * All seven views report to onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        returnToRalroVexText.setOnClickListener(this);
        goToFavsText.setOnClickListener(this);
        editButton.setOnClickListener(this);
        emptyFavsText.setOnClickListener(this);
        emptyMainText.setOnClickListener(this);
        favPastaText.setOnClickListener(this);
        favEmotesText.setOnClickListener(this);
    }

    /**
     * Registers at most once per session; the check matters because EventBus throws when an
     * already registered subscriber registers again.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Drops composing text left from the previous field so it can't be committed into this
        // one.
        composingBuffer.setLength(0);
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // The null check skips the view before onCreateInputView has made it; in that case the
        // buffer is left alone, and the next onStartInput clears it anyway.
        if (bottomKeyboardView != null) {
            composingBuffer.setLength(0);
            bottomKeyboardView.closing();
        }
        // After this, emoticon and long-press events posted between input sessions are not
        // delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        // Every start rebinds any missing view fields, gives the grids new layout managers, renews
        // the change listeners and decides again from preferences which panel to show.
        if (isViewsMissing()) {
            inflateKeyboardLayout();
        }
        setupLayoutManagers();
        observeResults();

        refreshMainState();
    }

    /**
     * Does nothing unless the stored tab is 0 (emotes) or 1 (pasta). Each branch shows its grid,
     * highlights its tab and sets the shared empty-favorites message from that tab's count.
     */
    private void refreshCurrentPage() {
        if (prefs.getCurrentTab() == 0) {
            //EMOTICON TAB ACTIVE
            highlightEmoteTab();
            showFavTabEmotes();
            //refresh
            emoteAdapter.refresh();
            //show or hide empty message
            if (emoticonFavDao.count(true) < 1) {
                showEmptyFavsMessage();
            } else {
                hideEmptyFavsMessage();
            }

        } else if (prefs.getCurrentTab() == 1) {
            showFavTabPasta();
            highlightPastaTab();
            //refresh
            pastaAdapter.refresh();
            //show or hide empty message
            if (pastaFavDao.count(true) < 1) {
                showEmptyFavsMessage();
            } else {
                hideEmptyFavsMessage();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed only on its first event and only if the key view handles it. DEL is
        // consumed only while composing text is pending. ENTER returns false without calling
        // super, so the service does not consume it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && bottomKeyboardView != null) {
                    if (bottomKeyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                if (composingBuffer.length() > 0) {
                    // Passing null keyCodes works because onKey only reads keyCodes after matching
                    // 17000 or -101, and the delete code is neither.
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                return false;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Clearing after the commit keeps the same text from being committed again by a later
     * separator, text insert or close.
     */
    private void commitComposing(InputConnection ic) {
        if (ic == null) {
            return;
        }

        if (composingBuffer.length() > 0) {
            ic.commitText(composingBuffer, composingBuffer.length());
            composingBuffer.setLength(0);
        }
    }


    /**
     * Sends a matching down and up pair so the editor sees one complete key press.
     */
    private void sendKeyCode(int keyCode) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        ic.sendKeyEvent(new KeyEvent(
                KeyEvent.ACTION_DOWN, keyCode));

        ic.sendKeyEvent(new KeyEvent(
                KeyEvent.ACTION_UP, keyCode));
    }

    private void commitKeyCode(int keyCode) {
        InputConnection ic = null;
        switch (keyCode) {
            // A newline goes out as an ENTER key event rather than as text.
            case '\n':
                sendKeyCode(KeyEvent.KEYCODE_ENTER);
                break;

            default:
                // Digits go as key events and other characters are committed as text. Example: '7'
                // is code 55, so 55 - 48 + KEYCODE_0 (7) gives 14, which is KEYCODE_7.
                if (keyCode >= '0' && keyCode <= '9') {
                    // Digits are sent as KEYCODE_0..KEYCODE_9
                    sendKeyCode(keyCode - '0' + KeyEvent.KEYCODE_0);
                } else {
                    ic = getCurrentInputConnection();
                    if (ic != null) {
                        ic.commitText(String.valueOf((char) keyCode), 1);
                    }
                }
        }
    }


    /**
     * Handles key presses from the bottom keyboard.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Feedback is given before the connection check, so a press with no connected editor still
        // gives feedback.
        feedbackHelper.performFeedback();

        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        // Branch order matters: separators are tested first, so a code listed among them never
        // reaches the special codes below. The paired 17000 and -101 branches fire only when
        // keyCodes is non-null and its first element repeats the code; otherwise -101 falls
        // through to the favorites toggle further down.
        if (isSeparatorKey(primaryCode)) {
            //Commit pending composing text before the separator
            if (composingBuffer.length() > 0) {
                commitComposing(ic);

            }
            commitKeyCode(primaryCode);
        } else if (primaryCode == 17000
                && keyCodes != null
                && keyCodes[0] == 17000) {
            // Long press on the IME switch key
            inputMethodManager.showInputMethodPicker();
        } else if (primaryCode == -101
                && keyCodes != null
                && keyCodes[0] == -101) {
            // The static flag stops a second favorites activity from opening while one is already
            // up.
            if (!BaseActivity.favoritesLaunched) {
                openFavorites(false);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleDelete();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            //Shift is ignored
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            handleClose();
        } else if (primaryCode == -100) {
            //Ignored key
        } else if (primaryCode == -101) {
            // Favorites toggle key
            if (favKeyboardLayout.getVisibility() == View.VISIBLE) {
                // Toggles by the favorites layout's current visibility, not by the stored
                // favorites mode.
                showMainKeyboard();
            } else {
                showFavKeyboard();
            }
        } else if (primaryCode == -17001) {
            Messages.show(getResources().getString(R.string.long_press_to_add));
        } else if (primaryCode == 17001) {
            // Add key
            if (!prefs.isFavoritesMode()) {
                // With the editor already open, a press does nothing more than show a notice, and
                // only while a key is being added. The favorites branch mirrors this with the
                // slate activity and passes the current tab as whichPage.
                if (!BaseActivity.editorLaunched) {
                    openEditor();
                } else if (prefs.isAddingKey()) {
                    Messages.show("You're already adding a key!");
                }
            } else {
                if (!BaseActivity.slateLaunched) {
                    Intent intent = new Intent(RalroVexKeyboard.this, FavoritesSlateActivity.class);
                    // The new-task flag is required because the start comes from a service context
                    // rather than an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("whichPage", prefs.getCurrentTab());
                    RalroVexKeyboard.this.startActivity(intent);
                } else if (prefs.isAddingKey()) {
                    Messages.show("You're  already adding a key!");
                }
            }
        } else if (primaryCode == -17000) {
            // IME switch key
            switchInputMethod();
        } else {
            // Any code not matched above is committed as a single character.
            commitChar(primaryCode);
        }
    }

    private void showMainKeyboard() {
        animateMainIn();
        // Loads the stored category at the page kept for the current pager position, which also
        // turns favorites mode off.
        loadPageForCategory(prefs.getCurrentCategory(), prefs.getCategoryPage(prefs.getCurrentPosition()));
    }

    private void showFavKeyboard() {
        animateFavsIn();
        showFavPanelsAndRefresh();
    }

    private void openCurrentPage() {
        loadPageForCategory(prefs.getCurrentCategory(), prefs.getCategoryPage(prefs.getCurrentPosition()));
    }

    private void showFavoritesPage() {
        showFavPanelsAndRefresh();
    }

    /**
     * && binds tighter than ||, so favorites show only in favorites mode and only when the current
     * tab has entries. Example: tab 1 with no pasta favorites opens the category page, and
     * loadPageForCategory then turns favorites mode off.
     */
    private void refreshMainState() {
        if (prefs.isFavoritesMode()) {
            if (prefs.getCurrentTab() == 0 && emoteFavsResults.size() > 0 ||
                    prefs.getCurrentTab() == 1 && pastaFavsResults.size() > 0) {
                showFavoritesPage();
            } else {
                openCurrentPage();
            }
        } else {
            openCurrentPage();
        }
    }

    private void animateFavsIn() {
        // Offsets are in pixels: the panels start 200 to the left and slide into place over 100
        // ms. One Animation object drives both layouts so they move in step; animateMainIn mirrors
        // this from 200 to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(-200, 0, 0, 0);
        translateAnimation.setDuration(100);
        favKeyboardLayout.setAnimation(translateAnimation);
        favCategoriesLayout.setAnimation(translateAnimation);
    }

    private void animateMainIn() {
        TranslateAnimation translateAnimation = new TranslateAnimation(200, 0, 0, 0);
        translateAnimation.setDuration(100);
        mainKeyboardLayout.setAnimation(translateAnimation);
        mainCategoriesLayout.setAnimation(translateAnimation);
    }

    private void openEditor() {
        Intent intent = new Intent(RalroVexKeyboard.this, EditorActivity.class);
        // Position 0 sends its stored page as is, and any other position adds 8. Example: position
        // 2 with stored page 3 sends 11.
        if (prefs.getCurrentPosition() == 0) {
            intent.putExtra("openPageNo", prefs.getCategoryPage(prefs.getCurrentPosition()));
        } else {
            intent.putExtra("openPageNo", prefs.getCategoryPage(prefs.getCurrentPosition()) + 8);
        }
        intent.putExtra("openDialog", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Makes the same choice as refreshMainState, but each outcome also attaches its slide
     * animation.
     */
    private void showFavsPanel() {
        if (prefs.isFavoritesMode()) {
            if (prefs.getCurrentTab() == 0 && emoteFavsResults.size() > 0 ||
                    prefs.getCurrentTab() == 1 && pastaFavsResults.size() > 0) {
                showFavKeyboard();
            } else {
                showMainKeyboard();
            }
        } else {
            showMainKeyboard();
        }
    }

    private void openFavorites(boolean popDialog) {
        // Checks the flag again even though callers do, so calling this while the flag is set does
        // nothing.
        if (!BaseActivity.favoritesLaunched) {
            Intent intent = new Intent(RalroVexKeyboard.this, FavoritesActivity.class);
            intent.putExtra("pop_dialog", popDialog);
            intent.putExtra("openPageNo", prefs.getCurrentTab());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The flag is set only after the start call; the edit button is then recomputed to
            // match.
            BaseActivity.favoritesLaunched = true;
            updateEditButtonState();
        }
    }

    @Override
    public void onText(CharSequence text) {

        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        // Batching makes the flush of pending composing text and the new text reach the editor as
        // one change.
        ic.beginBatchEdit();
        if (composingBuffer.length() > 0) {
            commitComposing(ic);
        }
        ic.commitText(text, 1);
        // Remembered so a delete in non-composing mode can erase the whole inserted string in one
        // press.
        lastCommittedText = text;


        ic.endBatchEdit();
    }


    private void handleDelete() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }

        // The composing preference picks the delete style: trim the composing buffer by one char,
        // or erase the last inserted chunk.
        if (prefs.isComposingEnabled()) {
            deleteComposingChar(ic);
        } else {
            deleteLastCommittedText(ic);
        }
    }


    private void commitChar(int charCode) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // Same char cast as commitKeyCode; the composing buffer is left as it is.
        ic.commitText(String.valueOf((char) charCode), 1);


    }

    private void handleClose() {
        // Pending composing text is committed before hiding, so it isn't lost when the window
        // closes.
        commitComposing(getCurrentInputConnection());

        requestHideSelf(0);
        if (bottomKeyboardView != null) {
            bottomKeyboardView.closing();
        }
    }

    /**
     * Returns null while the service has no dialog window; switchInputMethod checks the same thing
     * before calling.
     */
    private IBinder getKeyboardWindowToken() {
        Dialog d = getWindow();
        if (d == null) {
            return null;
        }

        Window w = d.getWindow();
        if (w == null) {
            return null;
        }

        return w.getAttributes().token;
    }

    public void switchInputMethod() {
        try {
            if (getWindow() == null || getWindow().getWindow() == null) {
                return;
            }

            // switchToLastInputMethod returns false when it cannot switch back; then the first
            // enabled IME whose package lacks the checked string is chosen. Any exception from
            // either path is dropped and the keyboard stays as it is.
            if (prefs.shouldSwitchToLastIme()) {
                if (!inputMethodManager.switchToLastInputMethod(getKeyboardWindowToken())) {
                    // Fall back to another enabled IME.
                    inputMethodManager.setInputMethod(getKeyboardWindowToken(), getOtherInputMethodId());
                }
            } else {
                // Switch to the next enabled IME.
                inputMethodManager.setInputMethod(getKeyboardWindowToken(), getNextInputMethodId());
            }
        } catch (Exception e) {
            // Switching failures are ignored.
        }
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * Casts the code to a char and looks for it in the separator string; example: if the
     * separators include a space, code 32 counts as a separator.
     */
    public boolean isSeparatorKey(int c) {
        if (getWordSeparators().contains(String.valueOf((char) c))) {
            return true;
        }
        return false;
    }


    public void onPress(int primaryCode) {//Perform feedback
        feedbackHelper.performFeedback();
    }

    public void onRelease(int primaryCode) {
    }

    public void swipeLeft() {
    }

    public void swipeRight() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Stores the pager position; later page loads and openEditor read the page kept for it.
     */
    public void onPageSelected(int arg0) {
        prefs.setCurrentPosition(arg0);
    }

    public void onPageScrollStateChanged(int arg0) {
    }


    /**
     * Returns false when there is no connection or no text before the cursor, and true after any
     * deletion.
     */
    private boolean deleteLastCommittedText(InputConnection ic) {
        if (ic != null) {
            // An existing selection is replaced by empty text, which removes it.
            if (ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES) != null) {
                ic.commitText("", 1);
                return true;
            } else {
                if (lastCommittedText == null) {
                    // With nothing recorded, one char is erased.
                    lastCommittedText = " ";
                }
                CharSequence text = lastCommittedText;
                lastCommittedText = null;
                int charsToErase = text.length();
                // Example: after inserting a three-char emoticon, one press erases those three
                // chars and records the three before them, so the next press erases another three.
                if (!TextUtils.isEmpty(ic.getTextBeforeCursor(charsToErase, 0))) {
                    ic.deleteSurroundingText(charsToErase, 0);
                    lastCommittedText = ic.getTextBeforeCursor(charsToErase, 0);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Length above 1 trims the last char and sets the composing region again. Exactly 1 clears the
     * buffer and commits empty text in place of the composing region. With nothing composing, a
     * DEL key event lets the editor delete normally. Returns false only when ic is null.
     */
    private boolean deleteComposingChar(InputConnection ic) {
        int length = composingBuffer.length();
        if (ic != null) {
            if (length > 1) {

                composingBuffer.delete(length - 1, length);
                getCurrentInputConnection().setComposingText(composingBuffer, 1);
                return true;
            } else if (length > 0) {

                composingBuffer.setLength(0);
                getCurrentInputConnection().commitText("", 0);
                return true;
            } else {
                // Send key code delete
                sendKeyCode(KeyEvent.KEYCODE_DEL);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // The edit button's state is recomputed on show only in favorites mode.
        if (prefs.isFavoritesMode()) {
            updateEditButtonState();
        }
    }


    /**
     * Rebinds views and layout managers first because it is also reached from openFavorites and
     * onWindowShown, outside onStartInputView. While the slate activity is open the button is
     * disabled and blank, and the empty message swaps to its alternate text; otherwise both are
     * restored.
     */
    private void updateEditButtonState() {
        if (isViewsMissing()) {
            inflateKeyboardLayout();
        }
        setupLayoutManagers();
        if (BaseActivity.slateLaunched) {
            emptyFavsText.setText(getString(R.string.custom_keyboard_empty_message_alternate));
            editButton.setEnabled(false);
            editButton.setClickable(false);
            editButton.setBackgroundColor(ContextCompat.getColor(this, R.color.keyNormalColor));
            editButton.setImageDrawable(null);
        } else {
            emptyFavsText.setText(getString(R.string.favorites_keyboard_empty_message));
            editButton.setVisibility(View.VISIBLE);
            editButton.setEnabled(true);
            editButton.setClickable(true);
            editButton.setBackgroundResource(R.drawable.selector_edit_button);
            editButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_from_keyboard));
        }
    }

    /**
     * Both emote grids have five columns, and every item takes the span read from preferences on
     * each layout pass, so all items in a grid share one width. Example: a span of 1 fits five
     * items per row and a span of 5 fits one; the copypasta grid has a single column.
     */
    private void setupLayoutManagers() {
        GridLayoutManager customLayoutManager = new GridLayoutManager(RalroVexKeyboard.this, 5);
        customLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return prefs.getCustomSpanSize();
            }

        });

        GridLayoutManager mainLayoutManager = new GridLayoutManager(RalroVexKeyboard.this, 5);
        mainLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return prefs.getMainSpanSize();
            }
        });

        customRecycler.setLayoutManager(customLayoutManager);
        copypastaRecycler.setLayoutManager(new GridLayoutManager(RalroVexKeyboard.this, 1));
        mainRecycler.setLayoutManager(mainLayoutManager);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
    }

    /**
     * @param category name of category
     * @param index    index of category
     */
    @Override
    public void onCategorySelected(String category, int index) {
        //only load categories that exist in db
        if (dataHub.queryHeadings().equalTo("name", category).findFirst() != null) {
            // A name not found among the stored headings leaves the current page unchanged.
            loadPageForCategory(category, index);
        }
    }

    /**
     * Always leaves favorites mode and shows the main panels, then points the adapter at the page.
     * The switch picks each page's DAO by index for the empty message; an index outside 0 to 15
     * leaves that message as it was.
     */
    private void loadPageForCategory(String category, int index) {
        //update viewmode
        prefs.setFavoritesMode(false);
        //update current category
        prefs.setCurrentCategory(category);
        //show main panels
        showMainPanels();
        //hide fav panels
        hideFavPanels();
        //update page on main adapter
        mainAdapter.setPage(index);

        // Refresh follows setPage so the grid draws the new page's items.
        mainAdapter.refresh();
        switch (index) {
            case 0:
                if(headingDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 1:
                if(categoryDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 2:
                if(mainEmoticonDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 3:
                if(favoriteDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 4:
                if(recentDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 5:
                if(customDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 6:
                if(slateDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 7:
                if(copypastaDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 8:
                if(copypastaFavDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 9:
                if(emoteDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 10:
                if(pastaDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 11:
                if(textDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 12:
                if(symbolDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 13:
                if(emoticonDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 14:
                if(specialDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;

            case 15:
                if(kaomojiDao.findAll(true).size() < 1){
                    showEmptyMainMessage();
                } else {
                    hideEmptyMainMessage();
                }
                break;
        }
    }

    private void hideFavPanels() {
        favCategoriesLayout.setVisibility(View.GONE);
        favKeyboardLayout.setVisibility(View.GONE);
    }

    private void showMainPanels() {
        mainKeyboardLayout.setVisibility(View.VISIBLE);
        mainCategoriesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Favorites mode is stored before refreshCurrentPage runs, so the stored state matches what is
     * shown.
     */
    private void showFavPanelsAndRefresh() {
        //favorites mode is active
        prefs.setFavoritesMode(true);
        //show fav panels
        showFavPanels();
        //hide main panels
        hideMainPanels();
        //refresh current page
        refreshCurrentPage();
    }

    private void hideMainPanels() {
        mainCategoriesLayout.setVisibility(View.GONE);
        mainKeyboardLayout.setVisibility(View.GONE);
    }

    private void showFavPanels() {
        favKeyboardLayout.setVisibility(View.VISIBLE);
        favCategoriesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateCandidatesView() {
        // Returning null means no candidates strip is shown.
        return null;
    }

    @Override
    public void onFinishCandidatesView(boolean finishingInput) {
        super.onFinishCandidatesView(finishingInput);
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {

    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {

    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {

    }

    /**
     * Handles clicks on the keyboard's tabs and buttons.
     */
    @Override
    public void onClick(View v) {
        feedbackHelper.performFeedback();
        switch (v.getId()) {
            case R.id.tv_empty_main:
                if (!BaseActivity.favoritesLaunched) {
                    openEditor();
                }
                break;
            case R.id.tv_empty_favs:
                if (!BaseActivity.slateLaunched) {
                    // Loads the main page first, which turns favorites mode off, then opens the
                    // favorites activity with pop_dialog set.
                    loadPageForCategory(prefs.getCurrentCategory(), prefs.getCategoryPage(prefs.getCurrentPosition()));
                    openFavorites(true);
                }
                break;
            case R.id.bt_edit:
                openFavorites(true);
                break;
            case R.id.tv_goToFavs:
                // Both branches end in showFavsPanel; when the favorites layout is already
                // visible, the main slide-in animation is attached first.
                if(favKeyboardLayout.getVisibility() != View.VISIBLE){
                    showFavsPanel();
                } else {
                    animateMainIn();
                    showFavsPanel();
                }
                break;
            case R.id.tv_returnToRalroVex:
                showMainKeyboard();
                break;
            case R.id.tv_fav_emotes:
                showFavTabEmotes();
                //set empty favs message
                if (emoticonFavDao.count(true) > 0) {
                    hideEmptyFavsMessage();
                    //set current tab
                    prefs.setCurrentTab(0);
                    //highlight emote tab
                    highlightEmoteTab();
                } else {
                    showEmptyFavsMessage();
                    //set current tab
                    prefs.setCurrentTab(0);
                    //highlight emote tab
                    highlightEmoteTab();
                }
                break;
            case R.id.tv_fav_pasta:
                showFavTabPasta();
                //set empty favs message
                if (pastaFavDao.count(true) > 0) {
                    hideEmptyFavsMessage();
                    //set current tab
                    prefs.setCurrentTab(1);
                    //highlight pasta tab
                    highlightPastaTab();
                } else {
                    showEmptyFavsMessage();
                    //set current tab
                    prefs.setCurrentTab(1);
                    //highlight pasta tab
                    highlightPastaTab();
                }
                break;
        }
    }

    private void showFavTabEmotes() {
        copypastaRecycler.setVisibility(View.GONE);
        customRecycler.setVisibility(View.VISIBLE);
    }

    private void showFavTabPasta() {
        copypastaRecycler.setVisibility(View.VISIBLE);
        customRecycler.setVisibility(View.GONE);
    }

    /**
     * Highlighting also refreshes that tab's adapter as a side effect.
     */
    private void highlightPastaTab() {
        favPastaText.setBackgroundColor(ContextCompat.getColor(this, R.color.categoryPressedColor));
        favEmotesText.setBackgroundColor(ContextCompat.getColor(this, R.color.categoryNormalColor));
        pastaAdapter.refresh();
    }

    private void highlightEmoteTab() {
        favEmotesText.setBackgroundColor(ContextCompat.getColor(this, R.color.categoryPressedColor));
        favPastaText.setBackgroundColor(ContextCompat.getColor(this, R.color.categoryNormalColor));
        emoteAdapter.refresh();
    }


    /**
     * Runs on the main thread because it touches views. New text is added to emote favorites with
     * two empty extra fields, then the animation plays and the stored tab becomes emotes; text
     * that is already a favorite only gets a notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLongPressKey(KeyLongPressEvent event) {
        if (!emoticonFavDao.isFavorite(event.getText().toString())) {
            setLottieVisible(true);
            feedbackHelper.performFeedback();
            emoticonFavDao.add(String.valueOf(event.getText()), "", "");
            emoteAdapter.refresh();
            prefs.setCurrentTab(0);
        } else {
            Messages.show(event.getText().toString() + " " + getResources().getString(R.string.already_hearted));
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters before closing the data sources so no subscriber method runs against closed
        // DAOs.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        releaseResources();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emoticonToOnText(EmoticonEvent event) {
        // Text posted as an event goes through onText, so it gets the same composing flush, batch
        // edit and delete tracking as bottom-row text.
        onText(event.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlateOpen(SlateEvent event) {
        // Applies the same disabled look as updateEditButtonState, but only if the slate flag is
        // already set when the event arrives.
        if (BaseActivity.slateLaunched) {
            editButton.setEnabled(false);
            editButton.setClickable(false);
            editButton.setBackgroundColor(ContextCompat.getColor(this, R.color.keyNormalColor));
            editButton.setImageDrawable(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryNameUpdated(KeysChangedEvent event) {
        // categoryAdapter stays null until the input view is built, so events arriving before that
        // are skipped.
        if(categoryAdapter != null) {
            categoryAdapter.refresh();
        }
    }

    /**
     * Must stay in step with createDataSources so every source opened there is closed here.
     */
    protected void releaseResources() {
        //Primary data source
        dataHub.close();

        headingDao.close();
        categoryDao.close();
        mainEmoticonDao.close();
        favoriteDao.close();
        recentDao.close();

        customDao.close();
        slateDao.close();
        copypastaDao.close();
        copypastaFavDao.close();

        emoteDao.close();
        pastaDao.close();
        textDao.close();
        symbolDao.close();
        emoticonDao.close();
        kaomojiDao.close();
        specialDao.close();
        emoticonFavDao.close();
        pastaFavDao.close();
    }

    public void setLottieVisible(boolean visible) {
        if (visible) {
            // Hiding afterward is left to the animator listener set in inflateKeyboardLayout.
            lottieView.setVisibility(View.VISIBLE);
            lottieView.b();
        } else {
            lottieView.setVisibility(View.GONE);
        }
    }

    private void setupCategoriesRecycler() {
        // Horizontal list built from the live headings, starting from the page stored for position
        // 0. setHasFixedSize tells the recycler its own size doesn't depend on its items, so item
        // changes don't force a full relayout.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoriesRecycler.setHasFixedSize(true);
        categoriesRecycler.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter(this, headingResults, prefs.getCategoryPage(0), 0, prefs, this, linearLayoutManager);
        categoriesRecycler.setAdapter(categoryAdapter);
    }


    public void scrollCategoriesTo(final int position) {
        if (handler == null) {
            handler = new Handler();
        }
        // The scroll runs 300 ms later on the handler's thread; each call posts its own runnable
        // and none are cancelled, so rapid calls all run in turn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoriesRecycler.b(position);
            }
        }, 300L);
    }
}
