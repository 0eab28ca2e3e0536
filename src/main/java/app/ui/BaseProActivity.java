/*
 * Base activity for screens that need the pro status and the favorites lists. onCreate sets up
 * preferences, connects the BillingConnector, runs the piracy checker and builds list adapters
 * over the favorite emotes and copypastas held by the shared EmoteViewModel. Billing callbacks and
 * the piracy callback all end in onProUnlocked or onProRevoked, which write the pro flag through
 * AppPreferences and invalidate the options menu so it redraws from that flag. Billing connects
 * before the piracy check starts, so billing results that arrive before the check reports see
 * isPirated as false. The go-pro and delete-keys dialogs are built on first use and then reused,
 * and tabMode picks what deleteAllKeys clears.
 */
package app.ui;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;
import adapter.FavoritesCopyPastaAdapter;

import app.analytics.AnalyticsTracker;
import app.analytics.ViewUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.ViewModelLazy;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.InstallerID;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.github.javiersantos.piracychecker.utils.LibraryUtilsKt;
import com.ralrovex.features.backup.BackupActivity;
import com.ralrovex.features.favorites.FavoritesSlateActivity;
import com.ralrovex.features.reorder.ReorderCategoriesActivity;
import com.uberfables.ralrovex.keyboard.R;

import app.emoticon.FavoritesStore;
import app.emotes.EmoteViewModel;
import app.model.CopyPasta;
import app.model.FavoriteEmote;
import events.RefreshMenuEvent;
import favorites.ui.FavoritesEmoteAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import io.realm.RealmResults;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.prefs.AppPreferences;
import app.prefs.HapticHelper;
import app.prefs.SharedPrefsHolder;

import app.strings.EncodedStrings;

import kotlin.Lazy;
import org.greenrobot.eventbus.Subscribe;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public abstract class BaseProActivity extends AppCompatActivity {

    /**
     * Process-wide flags shared by every instance and set from outside through the static setters
     * or Companion; this class only stores and exposes them.
     */
    private static boolean favoritesOpen = false;

    private static boolean slateOpen = false;

    private static boolean editorOpen = false;

    private static final String tag = EncodedStrings.decode(-14766988478307L);

    public static final Companion Companion = new Companion(null);

    /**
     * Null until initBilling runs and released in onDestroy; every use null-checks it, so purchase
     * calls before onCreate do nothing.
     */
    private BillingConnector billingClient;

    /**
     * Loaded in onCreate before createListAdapters, which throws if this is still null.
     */
    private RealmResults<FavoriteEmote> favoriteEmoticons;

    public FavoritesEmoteAdapter favoritesAdapter;

    public FavoritesCopyPastaAdapter copyPastaAdapter;

    private AlertDialog deleteKeysDialog;

    /**
     * 0 selects favorites and 1 selects copypastas, both in deleteAllKeys and in the delete dialog
     * title; any other value makes both of them do nothing.
     */
    private int tabMode;

    public AppPreferences proManager;

    private HapticHelper hapticHelper;

    private AlertDialog goProDialog;

    /**
     * Set only by the piracy callback: true on a failed check, false on a passed one, and false
     * before the check reports.
     */
    private boolean isPirated;

    /**
     * Resolved on the first getValue through the two provider lambdas, so the view model is scoped
     * to this activity's ViewModelStore and is first created in onCreate.
     */
    private final Lazy<EmoteViewModel> viewModel = new ViewModelLazy<>(
            Reflection.getOrCreateKotlinClass(EmoteViewModel.class),
            new ViewModelStoreProvider(this),
            new ViewModelFactoryProvider(this));

    /**
     * Positive button of the go-pro dialog: it starts the purchase flow and then logs an analytics
     * event; the purchase result arrives later through the billing listener.
     */
    private static final void onGoProConfirmed(BaseProActivity baseProActivity, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(baseProActivity, EncodedStrings.decode(-14487815604067L));
        baseProActivity.launchPurchaseFlow();
        AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-14517880375139L), EncodedStrings.decode(-14599484753763L), null, null, 12, null);
    }

    /**
     * Refusing only closes the dialog and logs the choice; billing is not touched.
     */
    private static final void onGoProCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-14629549524835L), EncodedStrings.decode(-14706858936163L), null, null, 12, null);
    }

    /**
     * Non-cancelable, so the dialog closes only through its two buttons; showDeleteKeysDialog
     * replaces the title set here with a per-tab title before every show.
     */
    private final AlertDialog createDeleteKeysDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeOverlay_Alert);
        builder.setView(LayoutInflater.from(this).inflate(R.layout.alert_delete_all_keys, null));
        builder.setTitle(R.string.delete_all_keys);
        builder.setCancelable(false);
        builder.setPositiveButton(EncodedStrings.decode(-14243002468195L), (dialog, which) -> BaseProActivity.onDeleteAllConfirmed(this, dialog, which));
        builder.setNegativeButton(EncodedStrings.decode(-14260182337379L), (dialog, which) -> BaseProActivity.onDeleteAllCancelled(dialog, which));
        AlertDialog alert = builder.create();
        Intrinsics.checkNotNullExpressionValue(alert, EncodedStrings.decode(-14290247108451L));
        return alert;
    }

    /**
     * Non-cancelable, so the user must pick buttons; both buttons log analytics, and only the
     * positive one starts a purchase.
     */
    private final AlertDialog createGoProDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeOverlay_Alert);
        builder.setView(LayoutInflater.from(this).inflate(R.layout.alert_go_pro, null));
        builder.setTitle(EncodedStrings.decode(-13667476850531L));
        builder.setMessage(R.string.alert_go_pro_backup);
        builder.setCancelable(false);
        builder.setPositiveButton(EncodedStrings.decode(-13736196327267L), (dialog, which) -> BaseProActivity.onGoProConfirmed(this, dialog, which));
        builder.setNegativeButton(EncodedStrings.decode(-13770556065635L), (dialog, which) -> BaseProActivity.onGoProCancelled(dialog, which));
        AlertDialog alert = builder.create();
        Intrinsics.checkNotNullExpressionValue(alert, EncodedStrings.decode(-13792030902115L));
        return alert;
    }

    /**
     * Clears whichever list tabMode selects when the button is pressed, not when the dialog was
     * built.
     */
    private static final void onDeleteAllConfirmed(BaseProActivity baseProActivity, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(baseProActivity, EncodedStrings.decode(-14736923707235L));
        baseProActivity.deleteAllKeys();
    }

    private static final void onDeleteAllCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    /**
     * Clears the stored preferences only while the first-install flag is still set.
     */
    private final void restorePendingPurchases() {
        if (getProManager().getFirstInstall()) {
            getProManager().clear();
        }
    }

    /**
     * Registers one non-consumable product with auto-acknowledgement, then connects; every result
     * comes back through the listener below, which maps it to onProUnlocked or onProRevoked.
     */
    private final void initBilling() {
        BillingConnector client = new BillingConnector(this, EncodedStrings.decode(-9995279812451L)).setNonConsumableIds(CollectionsKt.listOf(EncodedStrings.decode(-11683201959779L))).autoAcknowledge().enableLogging().connect();
        this.billingClient = client;
        if (client != null) {
            client.setBillingEventListener(new BillingEventListener() {
                // Acknowledgement, consumption and product lists need no action here; pro status
                // is decided only by the purchase, fetch and error callbacks.
                @Override
                public void onPurchaseAcknowledged(PurchaseInfo payload) {
                    Intrinsics.checkNotNullParameter(payload, EncodedStrings.decode(-16759853303651L));
                }

                @Override
                public void onPurchaseConsumed(PurchaseInfo purchase) {
                    Intrinsics.checkNotNullParameter(purchase, EncodedStrings.decode(-16798508009315L));
                }

                @Override
                public void onBillingError(BillingConnector billingClient, BillingResponse billingError) {
                    Intrinsics.checkNotNullParameter(billingClient, EncodedStrings.decode(-16837162714979L));
                    Intrinsics.checkNotNullParameter(billingError, EncodedStrings.decode(-16910177159011L));
                    ErrorType response = billingError.getErrorType();
                    if (response == ErrorType.ITEM_ALREADY_OWNED) {
                        if (!BaseProActivity.this.isPirated()) {
                            BaseProActivity.access$onPurchaseUnlocked(BaseProActivity.this);
                            Context context = BaseProActivity.this;
                            String string = context.getString(R.string.pro_status_restored);
                            Intrinsics.checkNotNullExpressionValue(string, EncodedStrings.decode(-16948831864675L));
                            ViewUtils.showLongToast(context, string);
                        }
                    } else if (response == ErrorType.ITEM_NOT_OWNED) {
                        BaseProActivity.this.onProRevoked();
                    }
                }

                @Override
                public void onProductsPurchased(List<PurchaseInfo> history) {
                    Object match = null;
                    Intrinsics.checkNotNullParameter(history, EncodedStrings.decode(-16665364023139L));
                    for (Object element : history) {
                        PurchaseInfo it = (PurchaseInfo) element;
                        // For example, a list holding only a pending purchase of the product fails
                        // isPurchased, leaves match null and so revokes pro.
                        if (Intrinsics.areEqual(it.getProductInfo().getProduct(), EncodedStrings.decode(-16708313696099L)) && it.isPurchased()) {
                            match = element;
                            break;
                        }
                    }
                    PurchaseInfo purchase = (PurchaseInfo) match;
                    if (BaseProActivity.this.isPirated()) {
                        BaseProActivity.this.onProRevoked();
                    } else if (purchase == null) {
                        BaseProActivity.this.onProRevoked();
                    } else {
                        BaseProActivity.access$onPurchaseUnlocked(BaseProActivity.this);
                        AnalyticsTracker.trackPurchase();
                    }
                }

                @Override
                public void onPurchasedProductsFetched(ProductType type, List<PurchaseInfo> purchases) {
                    Object obj = null;
                    Intrinsics.checkNotNullParameter(type, EncodedStrings.decode(-16519335135075L));
                    Intrinsics.checkNotNullParameter(purchases, EncodedStrings.decode(-16570874742627L));
                    if (type == ProductType.INAPP) {
                        Iterator<PurchaseInfo> it = purchases.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            PurchaseInfo next = it.next();
                            PurchaseInfo candidate = next;
                            if (Intrinsics.areEqual(candidate.getProductInfo().getProduct(), EncodedStrings.decode(-16613824415587L)) && candidate.isPurchased()) {
                                obj = next;
                                break;
                            }
                        }
                        PurchaseInfo purchase = (PurchaseInfo) obj;
                        if (BaseProActivity.this.isPirated()) {
                            BaseProActivity.this.onProRevoked();
                        } else if (purchase == null) {
                            BaseProActivity.this.onProRevoked();
                        } else {
                            BaseProActivity.access$onPurchaseUnlocked(BaseProActivity.this);
                            AnalyticsTracker.trackPurchase();
                        }
                    }
                }

                @Override
                public void onProductsFetched(List<ProductInfo> list) {
                    Intrinsics.checkNotNullParameter(list, EncodedStrings.decode(-16454910625635L));
                }
            });
        }
    }

    /**
     * Persists the flag and redraws the menu; billing callbacks reach it through
     * access$onPurchaseUnlocked.
     */
    private final void onProUnlocked() {
        getProManager().setProStatus(true);
        invalidateOptionsMenu();
    }

    /**
     * Combines unauthorized-app, signing-certificate, Play licensing and installer checks; the
     * verdict arrives later in the callback, not when start returns.
     */
    protected final void checkPiracy() {
        new PiracyChecker(getApplicationContext()).enableUnauthorizedAppsCheck().enableSigningCertificates(ArraysKt.asList(LibraryUtilsKt.getApkSignatures(this))).enableGooglePlayLicensing(EncodedStrings.decode(-11734741567331L)).enableInstallerId(InstallerID.GOOGLE_PLAY).callback(new PiracyCheckerCallback() {
            @Override
            public void allow() {
                setPirated(false);
            }

            @Override
            public void doNotAllow(PiracyCheckerError reason, PirateApp pirateApp) {
                Intrinsics.checkNotNullParameter(reason, EncodedStrings.decode(-17185055065955L));
                onProRevoked();
                setPirated(true);
                BaseProActivity activity = BaseProActivity.this;
                if (activity instanceof BackupActivity) {
                    ((BackupActivity) activity).finishScreen();
                } else if (activity instanceof ReorderCategoriesActivity) {
                    ((ReorderCategoriesActivity) activity).close();
                }
                AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-17210824869731L), null, null, null, 14, null);
            }
        }).start();
    }

    public final void addToFavorites(String emoticon) {
        Intrinsics.checkNotNullParameter(emoticon, EncodedStrings.decode(-13422663714659L));
        FavoritesStore repository = this.viewModel.getValue().getFavoritesStore();
        String string = getResources().getString(R.string.already_hearted);
        Intrinsics.checkNotNullExpressionValue(string, EncodedStrings.decode(-13461318420323L));
        // The repository reports a duplicate itself; a new favorite is confirmed here, on every path that adds one.
        repository.addFavoriteIfAbsent(this, emoticon, string, saved -> {
            // For example, saving ":)" shows ":)", a space and the favorited string; nothing is
            // shown when saved is false.
            if (saved) ViewUtils.showShortToast(this, emoticon + ' ' + getString(R.string.favorited));
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Mode 0 clears favorites and mode 1 copypastas; any other mode returns without clearing
     * anything.
     */
    public void deleteAllKeys() {
        int mode = this.tabMode;
        if (mode != 0) {
            if (mode == 1) {
                this.viewModel.getValue().getCopypastaStore().clearAll(CopyPastasClearedCallback.INSTANCE);
                return;
            }
            return;
        }
        this.viewModel.getValue().getFavoritesStore().clearAll(FavoritesClearedCallback.INSTANCE);
    }

    /**
     * Builds the dialog on first use and reuses it afterwards; showing is skipped while the
     * activity is finishing, since a window cannot be shown for a finishing activity.
     */
    protected final void showGoProDialog() {
        if (this.goProDialog != null) {
            if (!isFinishing()) {
                Dialog dialog = this.goProDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        } else {
            this.goProDialog = createGoProDialog();
            if (!isFinishing()) {
                Dialog dialog = this.goProDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Retitles before every show so that a reused dialog always matches the current tab.
     */
    public final void showDeleteKeysDialog() {
        if (this.deleteKeysDialog != null) {
            updateDeleteKeysDialogTitle();
            Dialog dialog = this.deleteKeysDialog;
            if (dialog != null) {
                dialog.show();
            }
        } else {
            this.deleteKeysDialog = createDeleteKeysDialog();
            updateDeleteKeysDialogTitle();
            Dialog dialog = this.deleteKeysDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Reached on every revoking result, so it can run several times; each call logs an event and
     * redraws the menu even if pro was already off.
     */
    protected final void onProRevoked() {
        getProManager().setProStatus(false);
        AnalyticsTracker.trackEventWithParamsDefaults(EncodedStrings.decode(-14363261552483L), null, null, null, 14, null);
        invalidateOptionsMenu();
    }

    /**
     * Modes 0 and 1 each get their own title; any other mode keeps whatever title the dialog
     * already had.
     */
    private final void updateDeleteKeysDialogTitle() {
        int mode = this.tabMode;
        if (mode != 0) {
            if (mode == 1) {
                AlertDialog dialog = this.deleteKeysDialog;
                if (dialog != null) {
                    dialog.setTitle(EncodedStrings.decode(-14101268547427L));
                    return;
                }
                return;
            }
            return;
        }
        AlertDialog dialog = this.deleteKeysDialog;
        if (dialog != null) {
            dialog.setTitle(EncodedStrings.decode(-13976714495843L));
        }
    }

    /**
     * Sticky, so the last posted event is delivered as soon as the subscriber registers; it runs
     * on the main thread, where menu invalidation belongs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public final void onEvent(RefreshMenuEvent event) {
        Intrinsics.checkNotNullParameter(event, EncodedStrings.decode(-14427686061923L));
        invalidateOptionsMenu();
    }

    /**
     * Needs favoriteEmoticons set first and throws otherwise; stable IDs are turned on right after
     * each adapter is built, before any list can observe it.
     */
    private final void createListAdapters() {
        RealmResults<FavoriteEmote> favorites;
        RealmResults<FavoriteEmote> source = this.favoriteEmoticons;
        if (source == null) {
            Intrinsics.throwUninitializedPropertyAccessException(EncodedStrings.decode(-13865045346147L));
            favorites = null;
        } else {
            favorites = source;
        }
        setFavoritesAdapter(new FavoritesEmoteAdapter(favorites, this));
        getFavoritesAdapter().setHasStableIds(true);
        RealmResults<CopyPasta> copyPastas = getViewModel().getCopypastaStore().queryByTimestamp(false);
        setCopyPastaAdapter(new FavoritesCopyPastaAdapter(copyPastas, this));
        getCopyPastaAdapter().setHasStableIds(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(bundle);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, EncodedStrings.decode(-9913675433827L));
        SharedPrefsHolder.init(applicationContext);
        setProManager(new AppPreferences());
        initBilling();
        // On the first launch the stored preferences are wiped and the flag turned off, so this
        // branch runs once per install.
        if (getProManager().getFirstInstall()) {
            getProManager().clear();
            getProManager().setFirstInstall(false);
        }
        checkPiracy();
        restorePendingPurchases();
        this.hapticHelper = new HapticHelper(this);
        // Must come before createListAdapters, which reads this field.
        this.favoriteEmoticons = this.viewModel.getValue().getFavoritesStore().getFavorites(false);
        createListAdapters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingConnector client = this.billingClient;
        if (client != null && client != null) {
            client.release();
        }
        AppCompatDialog dialog = this.goProDialog;
        if (dialog != null && dialog != null) {
            dialog.dismiss();
        }
        if (this.deleteKeysDialog != null) {
            this.deleteKeysDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Redraws the menu every time the screen returns, picking up a pro flag changed while it
        // was away.
        super.onResume();
        invalidateOptionsMenu();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppCompatDialog dialog = this.goProDialog;
        if (dialog != null && dialog != null) {
            dialog.dismiss();
        }
    }

    public final EmoteViewModel getViewModel() {
        return this.viewModel.getValue();
    }

    /**
     * Throws if read before createListAdapters has set it.
     */
    public final FavoritesCopyPastaAdapter getCopyPastaAdapter() {
        FavoritesCopyPastaAdapter adapter = this.copyPastaAdapter;
        if (adapter != null) {
            return adapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException(EncodedStrings.decode(-9698927069027L));
        return null;
    }

    /**
     * Throws if read before createListAdapters has set it.
     */
    public final FavoritesEmoteAdapter getFavoritesAdapter() {
        FavoritesEmoteAdapter favoritesEmoteAdapter = this.favoritesAdapter;
        if (favoritesEmoteAdapter != null) {
            return favoritesEmoteAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException(EncodedStrings.decode(-9565783082851L));
        return null;
    }

    public final int getTabMode() {
        return this.tabMode;
    }

    /**
     * Throws if read before onCreate has set it, which is why onCreate sets it before initBilling.
     */
    public final AppPreferences getProManager() {
        AppPreferences appPreferences = this.proManager;
        if (appPreferences != null) {
            return appPreferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException(EncodedStrings.decode(-9832071055203L));
        return null;
    }

    protected final boolean isPirated() {
        return this.isPirated;
    }

    /**
     * Starts the slate screen for the given slot from any context, not only this activity.
     */
    public final void openSlate(Context context, int slot) {
        Intrinsics.checkNotNullParameter(context, EncodedStrings.decode(-13633117112163L));
        FavoritesSlateActivity.Companion.start(context, slot);
    }

    /**
     * Does nothing when billing was never set up; the result comes back through the listener
     * registered in initBilling.
     */
    public final void launchPurchaseFlow() {
        BillingConnector client = this.billingClient;
        if (client != null) {
            client.purchase(this, EncodedStrings.decode(-13925174888291L));
        }
    }

    /**
     * hapticHelper is null before onCreate, so an early call does nothing.
     */
    public final void giveTapFeedback() {
        HapticHelper hapticHelper = this.hapticHelper;
        if (hapticHelper != null) {
            hapticHelper.refresh();
        }
    }

    public final void setCopyPastaAdapter(FavoritesCopyPastaAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, EncodedStrings.decode(-9797711316835L));
        this.copyPastaAdapter = adapter;
    }

    public final void setFavoritesAdapter(FavoritesEmoteAdapter favoritesEmoteAdapter) {
        Intrinsics.checkNotNullParameter(favoritesEmoteAdapter, EncodedStrings.decode(-9664567330659L));
        this.favoritesAdapter = favoritesEmoteAdapter;
    }

    /**
     * Read both when the delete dialog is shown and when it is confirmed, so a change in between
     * alters what gets cleared.
     */
    public final void setTabMode(int mode) {
        this.tabMode = mode;
    }

    protected final void setPirated(boolean pirated) {
        this.isPirated = pirated;
    }

    public final void setProManager(AppPreferences appPreferences) {
        Intrinsics.checkNotNullParameter(appPreferences, EncodedStrings.decode(-9879315695459L));
        this.proManager = appPreferences;
    }

    /**
     * Forwards to the static flags so that callers can reach them as Companion members.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isFavoritesOpen() {
            return BaseProActivity.isFavoritesOpen();
        }

        public final boolean isSlateOpen() {
            return BaseProActivity.isSlateOpen();
        }

        public final boolean isEditorOpen() {
            return BaseProActivity.isEditorOpen();
        }

        public final void setFavoritesOpen(boolean value) {
            BaseProActivity.setFavoritesOpen(value);
        }

        public final void setSlateOpen(boolean value) {
            BaseProActivity.setSlateOpen(value);
        }

        public final void setEditorOpen(boolean value) {
            BaseProActivity.setEditorOpen(value);
        }
    }

    public static final boolean isFavoritesOpen() {
        return favoritesOpen;
    }

    public static final boolean isSlateOpen() {
        return slateOpen;
    }

    public static final boolean isEditorOpen() {
        return editorOpen;
    }

    public static final void setFavoritesOpen(boolean value) {
        favoritesOpen = value;
    }

    public static final void setSlateOpen(boolean value) {
        slateOpen = value;
    }

    public static final void setEditorOpen(boolean value) {
        editorOpen = value;
    }

    /**
     * Lets the anonymous billing listener call the private onProUnlocked.
     */
    public static final void access$onPurchaseUnlocked(BaseProActivity $this) {
        $this.onProUnlocked();
    }

    /**
     * Null until showDeleteKeysDialog first runs.
     */
    public final AlertDialog getDeleteKeysDialog() {
        return this.deleteKeysDialog;
    }
}
