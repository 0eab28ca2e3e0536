/*
 * An Android input method that types emoticons: a keyboard of emoticon keys for the chosen
 * category, plus a candidates strip with a two-page category pager, a favorites list and an arrow
 * that flips between the pages. onCreate sets up the data store and settings, and
 * onInitializeInterface builds one EmoticonKeyboard per category. The two view callbacks inflate
 * the views and wire their listeners. Key presses arrive through onKey and onText, and emoticons
 * picked elsewhere arrive as events that are routed into onText, so all of them are written to the
 * current InputConnection. The saved category, the current page and whether the regular keyboard
 * is shown live in the shared settings object, which the category switching, pager and favorites
 * code all read and write.
 */
package com.ralrovex.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovex.adapters.EmoticonListAdapter;
import com.ralrovex.adapters.EmoticonPagerAdapter;
import com.ralrovex.activities.CustomEmoticonsActivity;
import com.ralrovex.data.RealmDataStore;
import com.ralrovex.data.SharedKeyboardSettings;
import com.ralrovex.interfaces.CategoryListener;
import com.ralrovex.interfaces.DatabaseSource;
import com.ralrovex.interfaces.KeyboardSettings;
import com.ralrovex.models.CustomEmoticon;
import com.ralrovex.models.events.EmoticonSelectedEvent;
import com.ralrovex.models.events.KeyLabelEvent;
import com.ralrovex.utils.Analytics;
import com.ralrovex.utils.ToastMessages;
import com.ralrovex.views.AutoResizingViewPager;
import com.uberfables.ralrovex.keyboard.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeFaces extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener, ViewPager.OnPageChangeListener, View.OnClickListener,
        SpellCheckerSession.SpellCheckerSessionListener, CategoryListener {

    /**
     * Rotated 180 degrees by animateArrowUp and animateArrowDown to show which of the two pager
     * pages is showing.
     */
    private View arrowView;
    private LinearLayout arrowLayout;
    private LinearLayout customKeyboardLayout;
    private CandidateView candidateView;

    // Keyboards:
    private EmoticonKeyboard customKeyboard;
    /**
     * Fallback keyboard: onCreateInputView shows it first, and keyboardForCategory returns it for
     * any unknown category name.
     */
    private EmoticonKeyboard joyKeyboard;
    private EmoticonKeyboard angerKeyboard;
    private EmoticonKeyboard disappointedKeyboard;
    private EmoticonKeyboard peaceKeyboard;
    private EmoticonKeyboard flipOffKeyboard;
    private EmoticonKeyboard raiseArmsKeyboard;
    private EmoticonKeyboard idkKeyboard;
    private EmoticonKeyboard glassesKeyboard;
    private EmoticonKeyboard lennyKeyboard;
    private EmoticonKeyboard bowKeyboard;
    private EmoticonKeyboard dongersKeyboard;
    private EmoticonKeyboard thumbsUpKeyboard;

    private AutoResizingViewPager emoticonPager;
    private EmoticonPagerAdapter pagerAdapter;
    private EmoticonListAdapter emoticonAdapter;
    private RecyclerView customEmoticonList;
    private CardView customEmoticonCard;
    private TextView noEmoticonsText;
    /**
     * Page index last reported to onPageSelected; onClick and the arrow animations only act on the
     * values 0 and 1.
     */
    private int currentPage;

    /**
     * onStartInput sets this to false on every path, and no shown code sets it to true, so
     * appendCharacter commits each character straight away instead of composing it.
     */
    private boolean composingEnabled;
    /**
     * Characters not yet committed; cleared on input start and finish, on commit, and when the
     * cursor leaves the composing span.
     */
    private StringBuilder composingText = new StringBuilder();
    private DatabaseSource database;
    private KeyboardSettings settings;
    /**
     * Characters from a string resource; any key code whose char appears in this string is treated
     * as a separator by isSeparator.
     */
    private String wordSeparators;
    private InputMethodManager inputMethodManager;
    /**
     * Read only by pickCandidate; onStartInput resets it to null and to no completions mode.
     */
    private CompletionInfo[] completions;
    private boolean fullscreenCompletions;
    /**
     * Screen width used for the last keyboard rebuild, compared in onInitializeInterface to skip
     * rebuilding when the width is unchanged.
     */
    private int lastMaxWidth;
    /**
     * Obtained in onPress, so the other vibrate calls in onKey and onLongPressEmoticonKey rely on
     * at least one key press having happened first.
     */
    private Vibrator vibrator;
    private RotateAnimation arrowAnimation;
    /**
     * Live favorites result set, built from the CustomEmoticon class with the "timestamp" field
     * and Sort.DESCENDING; its change listener is attached in loadFavoriteEmoticons.
     */
    private RealmResults<CustomEmoticon> emoticonQuery;
    private CustomKeyboardView keyboardView;
    /**
     * Meta key state; kept across restarted input, zeroed for fresh input, and only updated in
     * onKeyUp when composing is enabled.
     */
    private long metaState;
    /**
     * Text of the last onText commit; undoLastCommit uses it so that one backspace removes a whole
     * emoticon rather than a single character.
     */
    private CharSequence lastCommitText;

    /*
     * Handles the launch of the keyboard.
     * Initializes settings and component dependencies.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any view is created, because onCreateCandidatesView and the key handlers
        // dereference settings and database without checking them.
        initDependencies();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
    }

    /**
     * Walks the enabled input methods in list order and returns the id of the first one whose
     * package name does not contain the fixed prefix string; returns null when every enabled
     * method matches the prefix or the list is empty.
     */
    private String findOtherInputMethodId() {

        InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputList = mgr.getEnabledInputMethodList();
        // First enabled input method that does not belong to this app
        for (int i = 0; i < inputList.size(); i++) {

            if (!inputList.get(i).getPackageName().contains("com.uberfables"))
                return (inputList.get(i).getId());

        }

        return null;
    }

    private void logKeyboardState(String state) {
        Analytics.logEvent("Keyboard", state, "State");
    }

    private void logKeyboardSwitch(final String via) {
        Analytics.logEvent("KeyboardSwitch", via, "Switch");
    }

    /**
     * When not fullscreen, moving the content inset to the visible top inset makes the app lay out
     * its content above the whole visible input area, candidates strip included.
     */
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }

    }

    /**
     * Rebuilds every category keyboard from its XML. On the first call joyKeyboard is null, so the
     * build always runs and lastMaxWidth stays 0. On a later call with a max width of, say, 1080,
     * 1080 differs from 0, so the width is recorded and the keyboards are rebuilt; a further call
     * at 1080 returns early.
     */
    @Override
    public void onInitializeInterface() {


        if (joyKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == lastMaxWidth) {
                return;
            }
            lastMaxWidth = displayWidth;
        }

        customKeyboard = new EmoticonKeyboard(this, R.xml.expression_custom);

        joyKeyboard = new EmoticonKeyboard(this, R.xml.expression_joy);

        angerKeyboard = new EmoticonKeyboard(this, R.xml.expression_anger);

        disappointedKeyboard = new EmoticonKeyboard(this, R.xml.expression_disappointed);

        peaceKeyboard = new EmoticonKeyboard(this, R.xml.expression_peace);

        flipOffKeyboard = new EmoticonKeyboard(this, R.xml.expression_flipoff);

        raiseArmsKeyboard = new EmoticonKeyboard(this, R.xml.expression_raise);

        idkKeyboard = new EmoticonKeyboard(this, R.xml.expression_idk);

        glassesKeyboard = new EmoticonKeyboard(this, R.xml.expression_glasses);

        lennyKeyboard = new EmoticonKeyboard(this, R.xml.expression_lenny);

        bowKeyboard = new EmoticonKeyboard(this, R.xml.expression_bow);

        thumbsUpKeyboard = new EmoticonKeyboard(this, R.xml.expression_thumbsup);

        dongersKeyboard = new EmoticonKeyboard(this, R.xml.expression_dongers);





    }

    /**
     * Always starts on the Joy keyboard; the saved category is applied later through
     * switchCategory.
     */
    @Override
    public View onCreateInputView() {

        createKeyboardView();
        setKeyboard(joyKeyboard);
        return keyboardView;
    }

    private void createKeyboardView() {
        keyboardView = (CustomKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_main, null);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setPreviewEnabled(false);
    }

    /**
     * Creates the view on demand, so a category switch that arrives before onCreateInputView still
     * has a view to draw on.
     */
    private void setKeyboard(EmoticonKeyboard keyboard) {
        if (keyboardView != null) {
            keyboardView.setKeyboard(keyboard);
        } else {
            createKeyboardView();
            keyboardView.setKeyboard(keyboard);
        }
    }

    /**
     * Order matters: the list gets its layout manager before setupEmoticonList gives it an
     * adapter, and emoticonAdapter must exist before loadFavoriteEmoticons attaches the listener
     * that calls emoticonAdapter.refresh. The view starts with the regular keyboard marked as
     * shown.
     */
    @Override
    public View onCreateCandidatesView() {

        ViewGroup mainLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.candidates_menu, null);
        arrowView = mainLayout.findViewById(R.id.vArrow);
        arrowLayout = (LinearLayout) mainLayout.findViewById(R.id.ll_arrow);
        candidateView = (CandidateView) mainLayout.findViewById(R.id.candidate);
        emoticonPager = (AutoResizingViewPager) mainLayout.findViewById(R.id.viewPager);
        customEmoticonCard = (CardView) mainLayout.findViewById(R.id.cv_customEmoticonMenuItem);
        customEmoticonList = (RecyclerView) mainLayout.findViewById(R.id.rv_custom_emoticon_add);
        noEmoticonsText = (TextView) mainLayout.findViewById(R.id.tv_noEmoticonsMessage);
        customKeyboardLayout = (LinearLayout) mainLayout.findViewById(R.id.ll_customKeyboard);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        customEmoticonList.setLayoutManager(linearLayoutManager);
        candidateView.setService(this);
        setupPagerListeners();
        setupEmoticonList();
        loadFavoriteEmoticons();
        setCandidatesViewShown(true);
        settings.setRegularKeyboardShown(true);
        return mainLayout;
    }

    /**
     * Each dependency is created only while it is still null, so repeated calls keep the existing
     * store, query and settings.
     */
    private void initDependencies() {
        if (database == null) {
            database = new RealmDataStore();
        }
        if (emoticonQuery == null) {
            emoticonQuery = database.getRealm().a(CustomEmoticon.class)
                    .a("timestamp", Sort.DESCENDING);
        }
        if (settings == null) {
            settings = new SharedKeyboardSettings();
        }
    }

    /**
     * The listener keeps the favorites list in step with the database. When the results become
     * empty it shows the empty message and drops back to the saved category's keyboard.
     * The listener of an earlier candidates view is removed first, so only one stays attached.
     */
    private void loadFavoriteEmoticons() {
        // Rebuilds the query if it was never made, using the same arguments as initDependencies.
        if (emoticonQuery == null) {
            emoticonQuery = database.getRealm().a(CustomEmoticon.class)
                    .a("timestamp", Sort.DESCENDING);
        }

        emoticonQuery.removeAllChangeListeners();
        emoticonQuery.a(new RealmChangeListener<RealmResults<CustomEmoticon>>() {
            @Override
            public void onChange(RealmResults<CustomEmoticon> element) {
                emoticonAdapter.refresh();

                if (element.size() < 1) {
                    showNoEmoticons();
                    settings.setRegularKeyboardShown(true);
                    switchCategory(settings.getCategory(), keyboardForCategory(
                            settings.getCategory()));
                } else {
                    noEmoticonsText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The favorites list is not editable here, so the keyboard's list only lets the user pick
     * emoticons.
     */
    private void setupEmoticonList() {
        pagerAdapter = new EmoticonPagerAdapter(this, 2, settings);
        emoticonPager.setAdapter(pagerAdapter);

        emoticonAdapter = new EmoticonListAdapter(this);
        emoticonAdapter.setEditable(false);
        customEmoticonList.setAdapter(emoticonAdapter);
    }

    /**
     * Used when the favorites panel is open but holds nothing: the empty message replaces the
     * list, while the card stays visible.
     */
    private void showNoEmoticons() {
        noEmoticonsText.setVisibility(View.VISIBLE);
        customEmoticonList.setVisibility(View.GONE);
        customEmoticonCard.setVisibility(View.VISIBLE);
    }

    /**
     * The service itself receives page changes, which drive the arrow, while the anonymous
     * listener saves each selected page number to settings.
     */
    private void setupPagerListeners() {
        emoticonPager.a(this);
        customKeyboardLayout.setOnClickListener(this);
        arrowLayout.setOnClickListener(this);

        emoticonPager.a(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageNumber) {
                settings.setCurrentPage(pageNumber);
            }

            @Override
            public void onPageScrolled(int pageNumber, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pageNumber) {
            }
        });

        // Each posted runnable clicks the arrow and then queues two more clicks through
        // clickArrowDelayed. Since each click moves the pager between page 0 and page 1, the pager
        // is flipped back and forth right after the candidates view is built.
        Handler handler = new Handler();
        final Runnable clickRunnable = new Runnable() {
            @Override
            public void run() {
                arrowLayout.performClick();
                clickArrowDelayed();
            }
        };

        handler.postAtTime(clickRunnable, SystemClock.uptimeMillis() + 0L);
        handler.postDelayed(clickRunnable, 0L);
    }

    /**
     * Queues the same arrow click twice, once by uptime and once by delay, both with no extra
     * wait.
     */
    private void clickArrowDelayed() {
        Handler handler = new Handler();
        final Runnable clickRunnable = new Runnable() {
            @Override
            public void run() {
                arrowLayout.performClick();
            }
        };

        handler.postAtTime(clickRunnable, SystemClock.uptimeMillis() + 0L);
        handler.postDelayed(clickRunnable, 0L);
    }

    /**
     * Resets per-field state: the composing buffer and completions are cleared on every start,
     * while metaState survives a restart of the same field.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

        if (!EventBus.getDefault().b(this)) {
            EventBus.getDefault().a(this);
        }

        composingText.setLength(0);
        if (!restarting) {
            metaState = 0;
        }

        composingEnabled = false;
        fullscreenCompletions = false;
        completions = null;

        EmoticonKeyboard keyboard;
        // Masking keeps only the class bits. For example, an email field's inputType is the text
        // class combined with the email variation, so masking yields TYPE_CLASS_TEXT and the saved
        // category's keyboard is picked. A number field falls to default and gets the Joy
        // keyboard.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                keyboard = keyboardForCategory(settings.getCategory());

                composingEnabled = false;
                int variation = attribute.inputType & InputType.
                        TYPE_MASK_VARIATION;


                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    composingEnabled = false;
                }

                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    composingEnabled = false;
                }

                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE)
                        != 0) {
                    composingEnabled = false;
                    fullscreenCompletions = isFullscreenMode();
                }
                break;
            default:
                keyboard = keyboardForCategory("Joy");
        }

        // applyImeOptions is applied to the chosen keyboard object; which keyboard the view
        // actually shows is decided by setKeyboard calls elsewhere.
        keyboard.applyImeOptions(this, getResources(), attribute.imeOptions);


    }

    /**
     * Maps a category label to its keyboard by exact string match, so labels such as "Bow/
     * Respect" must match character for character. Any other string gives the Joy keyboard. The
     * category must not be null, because a switch on a null String throws NullPointerException.
     */
    private EmoticonKeyboard keyboardForCategory(String category) {
        EmoticonKeyboard kb;
        switch (category) {
            case "Joy":
                kb = joyKeyboard;
                break;
            case "Anger":
                kb = angerKeyboard;
                break;
            case "Flip off":
                kb = flipOffKeyboard;
                break;
            case "Raise arms":
                kb = raiseArmsKeyboard;
                break;
            case "IDK":
                kb = idkKeyboard;
                break;
            case "Glasses":
                kb = glassesKeyboard;
                break;
            case "Disappointed":
                kb = disappointedKeyboard;
                break;
            case "Peace":
                kb = peaceKeyboard;
                break;
            case "Lenny":
                kb = lennyKeyboard;
                break;
            case "Bow/ Respect":
                kb = bowKeyboard;
                break;
            case "Dongers":
                kb = dongersKeyboard;
                break;
            case "Thumbs up":
                kb = thumbsUpKeyboard;
                break;
            case "Custom":
                kb = customKeyboard;
                break;
            default:
                kb = joyKeyboard;
                break;
        }
        return kb;
    }

    /**
     * Hides the candidates strip only when this service is not the default input method; as the
     * default, the strip stays shown between fields.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);
        if (!isDefaultInputMethod(this, inputMethodManager)) {
            setCandidatesViewShown(false);
        }
        if (keyboardView != null) {
            keyboardView.closing();
        }

        EventBus.getDefault().c(this);

    }

    /**
     * Finds this package's input method by exact package name and compares its id to the system's
     * default input method setting. Returns false when the package has no input method in the
     * list.
     */
    public static boolean isDefaultInputMethod(Context context,
                                               InputMethodManager imm) {
        InputMethodInfo inputMethod = findInputMethodByPackage(context.getPackageName(), imm);
        String defaultInputMethod = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return inputMethod != null && inputMethod.getId().equals(defaultInputMethod);
    }

    /**
     * Returns the first input method in the full list whose package equals packageName, or null if
     * there is none.
     */
    private static InputMethodInfo findInputMethodByPackage(String packageName, InputMethodManager imm) {
        for (InputMethodInfo inputMethod : imm.getInputMethodList()) {
            if (packageName.equals(inputMethod.getPackageName())) {
                return inputMethod;
            }
        }
        return null;
    }

    /**
     * Any change to portrait or landscape commits pending text and hides the keyboard; other
     * configuration changes leave it open.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeKeyboard();
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeKeyboard();
        }
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype
                                                           subtype) {
    }

    /**
     * If composing text exists and the cursor no longer sits at the end of the composing span, the
     * buffer is dropped and the editor is told to finish composing. For example, with a span of 10
     * to 13 and a tap at 5, newSelStart 5 differs from 13, so the buffer is reset.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);

        if (composingText.length() > 0 && (newSelStart != candidatesEnd
                || newSelEnd != candidatesEnd)) {
            composingText.setLength(0);
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
    }

    /**
     * Back is consumed only on its first press and only when the keyboard view handles it. Delete
     * is routed through onKey while composing text exists, so the buffer shrinks instead of the
     * editor's text. Enter returns false so the app handles it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DEL:
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return (true);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (composingEnabled) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode,
                    event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Clears the buffer after committing so the same text is never committed twice; with an empty
     * buffer nothing is sent.
     */
    private void commitComposing(InputConnection ic) {
        if (composingText.length() > 0) {
            ic.commitText(composingText, composingText.length());
            composingText.setLength(0);
        }
    }

    /**
     * Sends a down event and then an up event, so the app sees one complete key press.
     */
    private void sendKeyCode(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(new
                KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new
                KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Newline becomes an Enter key event. Digits become key events by offset: '7' is 55, 55 - 48 =
     * 7, and KEYCODE_0 + 7 gives KEYCODE_7. Any other code is committed as its char.
     */
    private void commitKeyCode(int primaryCode) {
        switch (primaryCode) {
            case '\n':
                sendKeyCode(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (primaryCode >= '0' && primaryCode <= '9') {
                    sendKeyCode(KeyEvent.KEYCODE_0 + primaryCode - '0');
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
                }
                break;
        }
    }

    /**
     * Branch order decides meaning. Separators are checked first, so a separator char never
     * reaches the later branches. A code of 17000 or -101 goes to its first branch only when
     * keyCodes is non-null and starts with the same code. A -101 with null keyCodes, or with a
     * different first code, falls through to the panel toggle further down.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (isSeparator(primaryCode)) {
            if (composingText.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }
            commitKeyCode(primaryCode);
        } else if (primaryCode == 17000 && keyCodes != null && keyCodes[0] == 17000) {
            logKeyboardPopped();
            vibrator.vibrate(settings.getVibrationDuration());
            inputMethodManager.showInputMethodPicker();
        } else if (primaryCode == -101 && keyCodes != null && keyCodes[0] == -101) {
            logLongPress();
            vibrator.vibrate(settings.getVibrationDuration());
            openCustomEmoticons();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            closeKeyboard();
        } else if (primaryCode == -100) {
        } else if (primaryCode == -101) {
            // Toggles between the custom emoticon panel and the regular keyboard
            if (database.getEmoticonCount() > 0) {
                if (settings.isRegularKeyboardShown()) {
                    Analytics.logEvent("KeyboardSwitch", "CustomKeyboard", "Keyboard");
                    customKeyboardLayout.setVisibility(View.VISIBLE);
                    customEmoticonList.setVisibility(View.VISIBLE);
                    customEmoticonCard.setVisibility(View.VISIBLE);
                    noEmoticonsText.setVisibility(View.GONE);
                    showCustomKeyboard();
                    settings.setRegularKeyboardShown(false);
                } else {
                    Analytics.logEvent("KeyboardSwitch", "RegularKeyboard", "Keyboard");
                    customKeyboardLayout.setVisibility(View.GONE);
                    customEmoticonCard.setVisibility(View.GONE);
                    showEmoticonPager();
                    switchCategory(settings.getCategory(), keyboardForCategory(
                            settings.getCategory()));
                    settings.setRegularKeyboardShown(true);
                }
            } else if (database.getEmoticonCount() < 1) {
                if (settings.isRegularKeyboardShown()) {
                    Analytics.logEvent("KeyboardSwitch", "CustomKeyboard", "Keyboard");
                    customKeyboardLayout.setVisibility(View.VISIBLE);
                    showNoEmoticons();
                    showCustomKeyboard();
                    settings.setRegularKeyboardShown(false);
                } else {
                    Analytics.logEvent("KeyboardSwitch", "RegularKeyboard", "Keyboard");
                    showEmoticonPager();
                    switchCategory(settings.getCategory(), keyboardForCategory(
                            settings.getCategory()));
                    settings.setRegularKeyboardShown(true);
                }
            }
        } else if (primaryCode == -17000) {
            switchToPreviousInputMethod();
        } else {
            // Any code not matched above is typed as a character.
            appendCharacter(primaryCode);
        }
    }

    /**
     * A Service has no activity task of its own, so the activity must be started with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void openCustomEmoticons() {


        Intent intent = new Intent(this, CustomEmoticonsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void logLongPress() {
        Analytics.logEvent("Open", "Long press to Custom Emoticons", "Keyboard");
    }

    private void logKeyboardPopped() {
        Analytics.logEvent("KeyboardSwitch", "Keyboard Popped", "LongPressSwitch");
    }


    /**
     * The batch edit groups the commit of any pending composing text with the emoticon, so the
     * editor sees one change. The text is then remembered so that a single backspace can remove it
     * whole.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        ic.beginBatchEdit();
        if (composingText.length() > 0) {
            commitComposing(ic);
        }
        ic.commitText(text, 1);
        lastCommitText = text;
        ic.endBatchEdit();

        logEmoticonUsed(text.toString());
    }

    /**
     * First tries to remove the whole last committed emoticon. Otherwise it clears a composing
     * buffer longer than one character, commits an empty string when the buffer has exactly one
     * character, or, when the buffer is empty, sends a real Delete key to the editor.
     */
    private void handleBackspace() {
        int composingLength = composingText.length();
        InputConnection inputConnection = getCurrentInputConnection();

        if (!undoLastCommit(inputConnection)) {
            if (composingLength > 1) {
                composingText.setLength(0);
                getCurrentInputConnection().setComposingText("", 0);
            } else if (composingLength > 0) {
                composingText.setLength(0);
                getCurrentInputConnection().commitText("", 0);
            } else {
                getCurrentInputConnection().setComposingText("", 0);
                sendKeyCode(KeyEvent.KEYCODE_DEL);
            }
        }
    }

    /**
     * Uppercases only while the input view is shown and shifted. The int is cast to char, so code
     * points above the char range are truncated.
     */
    private void appendCharacter(int primaryCode) {
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        if (composingEnabled) {
            composingText.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else {
            getCurrentInputConnection().commitText(String.valueOf((char)
                    primaryCode), 1);
        }
    }

    /**
     * Commits pending text before hiding, so nothing typed is lost when the keyboard closes.
     */
    private void closeKeyboard() {
        InputConnection ic = getCurrentInputConnection();
        commitComposing(ic);
        requestHideSelf(0);
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    /**
     * Returns the token of the service's window, or null if the dialog or its window does not
     * exist yet.
     */
    private IBinder currentWindowToken() {
        IBinder token = null;
        Dialog dialog = getWindow();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                token = window.getAttributes().token;
            }
        }
        return token;
    }

    /**
     * Tries to go back to the last used input method; if the system reports it could not, it
     * switches to the first other enabled method found by findOtherInputMethodId. Any exception
     * silently ends the attempt.
     */
    public void switchToPreviousInputMethod() {
        logKeyboardSwitch("Switched to regular keyboard");
        try {
            if (getWindow() != null && getWindow().getWindow() != null) {
                if (!inputMethodManager.switchToLastInputMethod(currentWindowToken())) {
                    inputMethodManager.setInputMethod(currentWindowToken(), findOtherInputMethodId());
                }
            }
        } catch (Exception e) {
        }
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * Casts the code to char and looks it up in the separator string; a space key (32) is a
     * separator only if the resource contains a space.
     */
    public boolean isSeparator(int code) {
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    /**
     * Commits the chosen completion only in fullscreen completion mode with a valid index;
     * otherwise it commits any pending composing text.
     */
    public void pickCandidate(int index) {
        if (fullscreenCompletions && completions != null && index >= 0 && index < completions.length) {
            CompletionInfo ci = completions[index];
            getCurrentInputConnection().commitCompletion(ci);
            if (candidateView != null) {
                candidateView.clear();
            }
        } else if (composingText.length() > 0) {
            commitComposing(getCurrentInputConnection());
        }
    }

    public void swipeRight() {
    }

    public void swipeLeft() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }

    /**
     * Vibrates for the configured duration and redraws the pressed key.
     */
    public void onPress(int primaryCode) {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(settings.getVibrationDuration());
        keyboardView.invalidateKey(primaryCode);
    }

    public void onRelease(int primaryCode) {
    }

    public void logEmoticonUsed(String emoticonUtf) {
        Analytics.logEvent("used", emoticonUtf, "Emoticon");
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
    }

    /**
     * Appends every suggestion of info to result in index order.
     */
    private void collectSuggestions(List<String> result, SuggestionsInfo info, int start, int length) {
        int nsuggestions = info.getSuggestionsCount();
        for (int j = 0; j < nsuggestions; ++j) {
            result.add(info.getSuggestionAt(j));
        }
    }

    /**
     * Gathers all suggestions of every sentence into one local list, in sentence order and then
     * suggestion order.
     */
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
        ArrayList<String> result = new ArrayList<String>();
        for (SentenceSuggestionsInfo info : results) {
            int n = info.getSuggestionsCount();
            for (int i = 0; i < n; ++i) {
                collectSuggestions(result, info.getSuggestionsInfoAt(i),
                        info.getOffsetAt(i), info.getLengthAt(i));
            }
        }
    }

    /**
     * Example: the last commit was "abc" (length 3) and the field holds "xyzabc". The 3 chars
     * before the cursor equal "abc", so 3 are deleted, and the stored copy becomes the 3 chars now
     * before the cursor, "xyz". A next backspace then deletes those too, unless the text changed
     * in between. A null or empty read returns false, so the caller falls back to a normal delete.
     */
    private boolean undoLastCommit(InputConnection ic) {
        boolean result = false;

        if (lastCommitText != null && ic != null) {
            CharSequence lastText = lastCommitText;
            lastCommitText = null;
            int len = lastText.length();

            CharSequence beforeCursor = ic.getTextBeforeCursor(len, 0);
            if (lastText.equals(beforeCursor) && !beforeCursor.toString()
                    .isEmpty()) {
                result = true;
                ic.deleteSurroundingText(len, 0);
                lastCommitText = ic.getTextBeforeCursor(len, 0);
            }
        }

        return result;
    }

    private void saveCategory(String category) {
        settings.setCategory(category);
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        logKeyboardState("Open");

    }

    private void showEmoticonPager() {
        customKeyboardLayout.setVisibility(View.GONE);
        customEmoticonCard.setVisibility(View.GONE);
        emoticonPager.setVisibility(View.VISIBLE);
        candidateView.invalidate();
    }

    /**
     * If the empty favorites message was showing when the window hid, it switches back to the
     * saved category's regular keyboard, so the next open does not start on an empty panel.
     */
    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        logKeyboardState("Closed");


        if (noEmoticonsText != null) {
            if (noEmoticonsText.getVisibility() == View.VISIBLE) {
                switchCategory(settings.getCategory(), keyboardForCategory(
                        settings.getCategory()));
                settings.setRegularKeyboardShown(true);
            }
        }

    }

    /**
     * The tab is saved before switching. "Custom" opens the favorites panel. A label with no case
     * is still saved but changes no keyboard.
     */
    @Override
    public void onCategorySelected(String tab) {
        saveCategory(tab);
        switch (tab) {
            case "Joy":
                switchCategory(tab, joyKeyboard);
                break;
            case "Anger":
                switchCategory(tab, angerKeyboard);
                break;
            case "Flip off":
                switchCategory(tab, flipOffKeyboard);
                break;
            case "Raise arms":
                switchCategory(tab, raiseArmsKeyboard);
                break;
            case "IDK":
                switchCategory(tab, idkKeyboard);
                break;
            case "Glasses":
                switchCategory(tab, glassesKeyboard);
                break;
            case "Disappointed":
                switchCategory(tab, disappointedKeyboard);
                break;
            case "Peace":
                switchCategory(tab, peaceKeyboard);
                break;
            case "Lenny":
                switchCategory(tab, lennyKeyboard);
                break;
            case "Bow/ Respect":
                switchCategory(tab, bowKeyboard);
                break;
            case "Dongers":
                switchCategory(tab, dongersKeyboard);
                break;
            case "Thumbs up":
                switchCategory(tab, thumbsUpKeyboard);
                break;
            case "Custom":
                showCustomKeyboard();
                break;
        }
    }

    /**
     * Shows the pager, puts the category's keyboard on the view and records the category in
     * settings.
     */
    private void switchCategory(String tab, EmoticonKeyboard keyboard) {

        settings.setCategory(tab);
        showEmoticonPager();
        setKeyboard(keyboard);
        saveCategory(tab);
    }

    /**
     * Hides the pager and shows the favorites panel before putting the custom keyboard on the
     * view.
     */
    private void showCustomKeyboard() {
        prepareCustomPanel();

        setKeyboard(customKeyboard);
    }

    private void prepareCustomPanel() {
        customKeyboardLayout.setVisibility(View.VISIBLE);
        emoticonPager.setVisibility(View.GONE);
        customEmoticonCard.setVisibility(View.VISIBLE);
        candidateView.invalidate();
    }

    /**
     * Turns the arrow from 0 to 180 degrees about its center over 200 ms; fill-after keeps it at
     * 180 once the animation ends. The current page is saved first.
     */
    public void animateArrowUp() {
        settings.setCurrentPage(currentPage);
        arrowAnimation = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setFillAfter(true);
        arrowAnimation.setDuration(200);
        arrowView.setAnimation(arrowAnimation);
        arrowView.startAnimation(arrowAnimation);
    }

    /**
     * Mirror of animateArrowUp: turns from -180 back to 0 degrees, restoring the arrow's rest
     * position.
     */
    public void animateArrowDown() {
        settings.setCurrentPage(currentPage);
        arrowAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setFillAfter(true);
        arrowAnimation.setDuration(200);
        arrowView.setAnimation(arrowAnimation);
        arrowView.startAnimation(arrowAnimation);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) { /* unimplemented */ }

    @Override
    public void onFinishCandidatesView(boolean finishingInput) {
        super.onFinishCandidatesView(finishingInput);
    }

    /**
     * Page 0 restores the first page adapter's saved tab and points the arrow down; page 1 does
     * the same for the second adapter and points it up. Any other page number only updates
     * currentPage.
     */
    @Override
    public void onPageSelected(int pageNumber) {
        currentPage = pageNumber;

        if (pageNumber == 0 && pagerAdapter != null && pagerAdapter.firstPageAdapter != null) {
            pagerAdapter.firstPageAdapter.setSelectedTab(settings.getSelectedTab(pageNumber));
            pagerAdapter.firstPageAdapter.refresh();
            animateArrowDown();
        } else if (pageNumber == 1 && pagerAdapter != null && pagerAdapter.secondPageAdapter != null) {
            pagerAdapter.secondPageAdapter.setSelectedTab(settings.getSelectedTab(pageNumber));
            pagerAdapter.secondPageAdapter.refresh();
            animateArrowUp();
        }


    }

    @Override
    public void onPageScrollStateChanged(int i) { /* unimplemented */ }

    /**
     * Tapping the custom area returns to the saved category's regular keyboard before opening the
     * custom emoticons activity. Tapping the arrow on page 0 goes to page 1 (0 + 1) and on page 1
     * goes back to page 0 (1 - 1).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_customKeyboard:
                Analytics.logEvent("Open", "Tap to Custom Emoticons Page", "Keyboard");
                switchCategory(settings.getCategory(), keyboardForCategory(
                        settings.getCategory()));
                settings.setRegularKeyboardShown(true);
                openCustomEmoticons();
                break;
            case R.id.ll_arrow:
                if (currentPage == 0) {
                    emoticonPager.setCurrentItem(currentPage + 1);
                    animateArrowUp();
                } else if (currentPage == 1) {
                    emoticonPager.setCurrentItem(currentPage - 1);
                    animateArrowDown();
                }
                break;
        }
    }

    /**
     * Runs on the main thread, since it touches views and the adapter. It adds the long-pressed
     * key's label to the favorites and refreshes the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLongPressEmoticonKey(
            KeyLabelEvent event) {
        Analytics.logEvent("LongPress", String.valueOf(event.getLabel()),
                "Keyboard");
        vibrator.vibrate(settings.getVibrationDuration());
        ToastMessages.show(event.getLabel() + " favorited!");
        emoticonAdapter.addEmoticon(String.valueOf(event.getLabel()));
        emoticonAdapter.refresh();
    }

    @Override
    public void onDestroy() {
        // Closes the database when the service is destroyed.
        super.onDestroy();
        database.close();
        EventBus.getDefault().c(this);
    }

    /**
     * Routes an emoticon picked in a list through onText, so it gets the same batch commit, undo
     * record and usage log as a typed key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emoticonToOnText(
            EmoticonSelectedEvent event) {
        onText(event.getEmoticon());
    }
}
