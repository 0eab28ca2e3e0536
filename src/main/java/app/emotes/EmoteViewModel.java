/*
 * Holds one lazily built store per emote category and refills category stores from raw resources
 * bundled with the app. Each Lazy field is paired with a singleton factory whose invoke constructs
 * the store, and the matching getter casts the cached value to its concrete type. A loadXxxEmotes
 * method calls clearAll on its store, then opens that category's raw resource through the
 * application's Resources and passes the stream and a model class to importStream. Because a Lazy
 * caches its value, the store cleared and the store filled in one load call are the same object,
 * and it lives as long as this ViewModel.
 */
package app.emotes;

import androidx.lifecycle.ViewModel;

import app.emoticon.EmoticonStore;
import app.emoticon.JoyStore;
import app.emoticon.Extra4Store;
import app.emoticon.SadStore;
import app.emoticon.LennyStore;
import app.emoticon.CopypastaStore;
import app.emoticon.FavoritesStore;
import app.emoticon.LoveStore;
import app.emoticon.FlipoffStore;
import app.emoticon.HeadingRepository;
import app.emoticon.Extra6Store;
import app.emoticon.RaiseArmsStore;
import app.emoticon.Extra8Store;
import app.emoticon.Extra5Store;
import app.emoticon.Extra1Store;
import app.emoticon.Extra10Store;
import app.emoticon.Extra9Store;
import app.emoticon.SmugStore;
import app.emoticon.Extra3Store;
import app.emoticon.SleepStore;
import app.emoticon.Extra2Store;
import app.emoticon.PeaceStore;
import app.emoticon.ShrugStore;
import app.emoticon.Extra7Store;
import app.emoticon.DongersStore;
import app.emoticon.ThumbsUpStore;
import app.emoticon.GlassesStore;
import app.emoticon.RespectStore;
import app.emoticon.WhatStore;
import app.emoticon.AngerStore;

import app.model.AngerEmote;
import app.model.CopyPasta;
import app.model.DongersEmote;
import app.model.FlipOffEmote;
import app.model.GlassesEmote;
import app.model.JoyEmote;
import app.model.LennyEmote;
import app.model.LoveEmote;
import app.model.PeaceEmote;
import app.model.RaiseArmsEmote;
import app.model.RespectEmote;
import app.model.SadEmote;
import app.model.ShrugEmote;
import app.model.SleepEmote;
import app.model.SmugEmote;
import app.model.ThumbsUpEmote;
import app.model.WhatEmote;

import com.ralrovex.core.LeFacesApplication;
import com.uberfables.ralrovex.keyboard.R;

import java.io.InputStream;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * As an Android ViewModel, one instance and every store it has built are kept across configuration
 * changes of its owner, so stores are not rebuilt on rotation.
 */
public final class EmoteViewModel extends ViewModel {
    /**
     * Kotlin's lazy with no mode argument is synchronized, so a factory runs at most once per
     * ViewModel even if two threads reach a getter first at the same time. If the factory throws,
     * nothing is cached and the next getValue runs it again.
     */
    private final Lazy emoteIndex = LazyKt.lazy(EmoteIndexFactory.INSTANCE);
    /**
     * Nothing is constructed when the fields are initialized; the JoyStore, and the application
     * lookup inside its factory, wait until getJoyStore is first called.
     */
    private final Lazy joyStore = LazyKt.lazy(JoyStoreFactory.INSTANCE);
    private final Lazy flipoffStore = LazyKt.lazy(FlipoffStoreFactory.INSTANCE);
    private final Lazy shrugStore = LazyKt.lazy(ShrugStoreFactory.INSTANCE);
    private final Lazy lennyStore = LazyKt.lazy(LennyStoreFactory.INSTANCE);
    private final Lazy glassesStore = LazyKt.lazy(GlassesStoreFactory.INSTANCE);
    private final Lazy dongersStore = LazyKt.lazy(DongersStoreFactory.INSTANCE);
    private final Lazy sadStore = LazyKt.lazy(SadStoreFactory.INSTANCE);
    private final Lazy raiseArmsStore = LazyKt.lazy(RaiseArmsStoreFactory.INSTANCE);
    private final Lazy angerStore = LazyKt.lazy(AngerStoreFactory.INSTANCE);
    private final Lazy peaceStore = LazyKt.lazy(PeaceStoreFactory.INSTANCE);
    private final Lazy thumbsUpStore = LazyKt.lazy(ThumbsUpStoreFactory.INSTANCE);
    private final Lazy respectStore = LazyKt.lazy(RespectStoreFactory.INSTANCE);
    private final Lazy favoritesStore = LazyKt.lazy(FavoritesStoreFactory.INSTANCE);
    private final Lazy copypastaStore = LazyKt.lazy(CopypastaStoreFactory.INSTANCE);
    private final Lazy smugStore = LazyKt.lazy(SmugStoreFactory.INSTANCE);
    private final Lazy loveStore = LazyKt.lazy(LoveStoreFactory.INSTANCE);
    private final Lazy whatStore = LazyKt.lazy(WhatStoreFactory.INSTANCE);
    private final Lazy sleepStore = LazyKt.lazy(SleepStoreFactory.INSTANCE);
    /**
     * The numbered extra stores follow the same pattern, and each factory is independent, so
     * building Extra1Store does not build any of the others.
     */
    private final Lazy extra1Store = LazyKt.lazy(Extra1StoreFactory.INSTANCE);
    private final Lazy extra2Store = LazyKt.lazy(Extra2StoreFactory.INSTANCE);
    private final Lazy extra3Store = LazyKt.lazy(Extra3StoreFactory.INSTANCE);
    private final Lazy extra4Store = LazyKt.lazy(Extra4StoreFactory.INSTANCE);
    private final Lazy extra5Store = LazyKt.lazy(Extra5StoreFactory.INSTANCE);
    private final Lazy extra6Store = LazyKt.lazy(Extra6StoreFactory.INSTANCE);
    private final Lazy extra7Store = LazyKt.lazy(Extra7StoreFactory.INSTANCE);
    private final Lazy extra8Store = LazyKt.lazy(Extra8StoreFactory.INSTANCE);
    private final Lazy extra9Store = LazyKt.lazy(Extra9StoreFactory.INSTANCE);
    private final Lazy extra10Store = LazyKt.lazy(Extra10StoreFactory.INSTANCE);
    /**
     * The factory for this field builds a RandomDumpStore.
     */
    private final Lazy randomDumpStore = LazyKt.lazy(RandomDumpStoreFactory.INSTANCE);

    /**
     * getValue returns Object, so this cast holds only while EmoteIndexFactory returns a
     * HeadingRepository; a different type would fail here with ClassCastException, not inside the
     * factory.
     */
    public final HeadingRepository getEmoteIndex() {
        return (HeadingRepository) this.emoteIndex.getValue();
    }

    /**
     * Repeated calls return the same cached JoyStore. That is what lets loadJoyEmotes call this
     * getter twice and still clear and fill a single store.
     */
    public final JoyStore getJoyStore() {
        return (JoyStore) this.joyStore.getValue();
    }

    public final FlipoffStore getFlipoffStore() {
        return (FlipoffStore) this.flipoffStore.getValue();
    }

    public final ShrugStore getShrugStore() {
        return (ShrugStore) this.shrugStore.getValue();
    }

    public final LennyStore getLennyStore() {
        return (LennyStore) this.lennyStore.getValue();
    }

    public final GlassesStore getGlassesStore() {
        return (GlassesStore) this.glassesStore.getValue();
    }

    public final DongersStore getDongersStore() {
        return (DongersStore) this.dongersStore.getValue();
    }

    public final SadStore getSadStore() {
        return (SadStore) this.sadStore.getValue();
    }

    public final RaiseArmsStore getRaiseArmsStore() {
        return (RaiseArmsStore) this.raiseArmsStore.getValue();
    }

    public final AngerStore getAngerStore() {
        return (AngerStore) this.angerStore.getValue();
    }

    public final PeaceStore getPeaceStore() {
        return (PeaceStore) this.peaceStore.getValue();
    }

    public final ThumbsUpStore getThumbsUpStore() {
        return (ThumbsUpStore) this.thumbsUpStore.getValue();
    }

    public final RespectStore getRespectStore() {
        return (RespectStore) this.respectStore.getValue();
    }

    public final CopypastaStore getCopypastaStore() {
        return (CopypastaStore) this.copypastaStore.getValue();
    }

    public final SmugStore getSmugStore() {
        return (SmugStore) this.smugStore.getValue();
    }

    public final LoveStore getLoveStore() {
        return (LoveStore) this.loveStore.getValue();
    }

    public final WhatStore getWhatStore() {
        return (WhatStore) this.whatStore.getValue();
    }

    public final SleepStore getSleepStore() {
        return (SleepStore) this.sleepStore.getValue();
    }

    public final Extra1Store getExtra1Store() {
        return (Extra1Store) this.extra1Store.getValue();
    }

    public final Extra10Store getExtra10Store() {
        return (Extra10Store) this.extra10Store.getValue();
    }

    public final Extra2Store getExtra2Store() {
        return (Extra2Store) this.extra2Store.getValue();
    }

    public final Extra3Store getExtra3Store() {
        return (Extra3Store) this.extra3Store.getValue();
    }

    public final Extra4Store getExtra4Store() {
        return (Extra4Store) this.extra4Store.getValue();
    }

    public final Extra5Store getExtra5Store() {
        return (Extra5Store) this.extra5Store.getValue();
    }
    public final Extra6Store getExtra6Store() {
        return (Extra6Store) this.extra6Store.getValue();
    }

    public final Extra7Store getExtra7Store() {
        return (Extra7Store) this.extra7Store.getValue();
    }

    public final Extra8Store getExtra8Store() {
        return (Extra8Store) this.extra8Store.getValue();
    }

    public final Extra9Store getExtra9Store() {
        return (Extra9Store) this.extra9Store.getValue();
    }

    /**
     * The favoritesStore factory builds its repository without the application instance. Only this
     * store is created that way.
     */
    public final FavoritesStore getFavoritesStore() {
        return (FavoritesStore) this.favoritesStore.getValue();
    }

    /**
     * Resets the joy category from R.raw.joy_emotes. The clear is issued before the import;
     * swapping the two would run clearAll after the new rows had been handed to the store.
     */
    public final void loadJoyEmotes() {
        // The listener is a reused singleton passed to clearAll. Nothing here waits for it to be
        // called, so importStream is issued as soon as clearAll returns.
        getJoyStore().clearAll(JoyClearListener.INSTANCE);
        // Typed as the EmoticonStore base, so the import goes through the shared importStream that
        // every load method uses.
        EmoticonStore joyStore = getJoyStore();
        // Reads through the application's Resources, so no Activity or view is needed.
        // openRawResource throws Resources.NotFoundException if the id has no resource.
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.joy_emotes);
        // Kotlin's null check throws NullPointerException, with this expression text as its
        // message, if the stream is null, so importStream never receives null.
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026esource(R.raw.joy_emotes)");
        // The class argument is the model type paired with this store, JoyEmote for JoyStore; each
        // load method pairs its store and model class the same way.
        joyStore.importStream(openRawResource, JoyEmote.class);
    }

    /**
     * Same clear-then-import order as loadJoyEmotes, using the FlipoffStore held in flipoffStore.
     */
    public final void loadFlipoffEmotes() {
        // On a first access this line both builds the FlipoffStore through its factory and clears
        // it; the next line reuses that instance.
        getFlipoffStore().clearAll(FlipoffClearListener.INSTANCE);
        EmoticonStore flipoffStore = getFlipoffStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.flipoff_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.flipoff_emotes)");
        // The model class is spelled FlipOffEmote, while the store, listener and resource use
        // flipoff.
        flipoffStore.importStream(openRawResource, FlipOffEmote.class);
    }

    public final void loadShrugEmotes() {
        // ShrugClearListener.INSTANCE is shared, so repeated loads allocate no new listener.
        getShrugStore().clearAll(ShrugClearListener.INSTANCE);
        EmoticonStore shrugStore = getShrugStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.shrug_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.shrug_emotes)");
        // Only the resource id and model class differ from loadJoyEmotes; the clear and the null
        // check follow the same order.
        shrugStore.importStream(openRawResource, ShrugEmote.class);
    }

    public final void loadLennyEmotes() {
        // If the lenny store has never been requested, this call creates it, so a first load costs
        // a store construction as well as the clear.
        getLennyStore().clearAll(LennyClearListener.INSTANCE);
        EmoticonStore lennyStore = getLennyStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.lenny_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.lenny_emotes)");
        // LennyEmote is the type the lenny resource is imported as.
        lennyStore.importStream(openRawResource, LennyEmote.class);
    }

    /**
     * Same clear-then-import order, against the GlassesStore held in glassesStore.
     */
    public final void loadGlassesEmotes() {
        getGlassesStore().clearAll(GlassesClearListener.INSTANCE);
        EmoticonStore glassesStore = getGlassesStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.glasses_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.glasses_emotes)");
        // A missing glasses_emotes file is a compile error rather than a runtime one, because
        // R.raw.glasses_emotes is a generated constant.
        glassesStore.importStream(openRawResource, GlassesEmote.class);
    }

    public final void loadDongersEmotes() {
        // Dongers follows the same clear-then-import order with its own singleton listener.
        getDongersStore().clearAll(DongersClearListener.INSTANCE);
        EmoticonStore dongersStore = getDongersStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.dongers_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.dongers_emotes)");
        // DongersEmote pairs with DongersStore, which DongersStoreFactory builds from the
        // application instance.
        dongersStore.importStream(openRawResource, DongersEmote.class);
    }

    public final void loadSadEmotes() {
        // Sad follows the same clear-then-import order with SadClearListener.
        getSadStore().clearAll(SadClearListener.INSTANCE);
        EmoticonStore sadStore = getSadStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.sad_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026esource(R.raw.sad_emotes)");
        sadStore.importStream(openRawResource, SadEmote.class);
    }

    /**
     * Clears with RaiseArmsClearListener, then imports raisearms_emotes as RaiseArmsEmote.
     */
    public final void loadRaiseArmsEmotes() {
        getRaiseArmsStore().clearAll(RaiseArmsClearListener.INSTANCE);
        EmoticonStore raiseArmsStore = getRaiseArmsStore();
        // The resource is named raisearms_emotes in lowercase because Android resource file names
        // may use only lowercase letters, digits and underscores.
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.raisearms_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026e(R.raw.raisearms_emotes)");
        raiseArmsStore.importStream(openRawResource, RaiseArmsEmote.class);
    }

    /**
     * Same clear-then-import order (the stock keys are primary keys, so importing over them fails).
     */
    public final void loadAngerEmotes() {
        // The first call to this getter also constructs the AngerStore, which reads the
        // application instance.
        getAngerStore().clearAll(cleared -> Unit.INSTANCE);
        // The callback passed to clearAll on the line above is an inline lambda that ignores its
        // argument. Returning Unit.INSTANCE is how Java code satisfies a Kotlin function type that
        // returns Unit.
        EmoticonStore angerStore = getAngerStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.anger_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.anger_emotes)");
        // AngerEmote is the model class for the anger resource.
        angerStore.importStream(openRawResource, AngerEmote.class);
    }

    public final void loadPeaceEmotes() {
        // Peace uses its own singleton listener, like most categories.
        getPeaceStore().clearAll(PeaceClearListener.INSTANCE);
        EmoticonStore peaceStore = getPeaceStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.peace_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.peace_emotes)");
        peaceStore.importStream(openRawResource, PeaceEmote.class);
    }

    public final void loadSmugEmotes() {
        // Smug clears through SmugClearListener before importing.
        getSmugStore().clearAll(SmugClearListener.INSTANCE);
        EmoticonStore smugStore = getSmugStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.smug_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026source(R.raw.smug_emotes)");
        smugStore.importStream(openRawResource, SmugEmote.class);
    }

    public final void loadThumbsUpEmotes() {
        getThumbsUpStore().clearAll(ThumbsUpClearListener.INSTANCE);
        EmoticonStore thumbsUpStore = getThumbsUpStore();
        // thumbsup_emotes is written without an underscore between the words, while the store and
        // model use ThumbsUp.
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.thumbsup_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ce(R.raw.thumbsup_emotes)");
        thumbsUpStore.importStream(openRawResource, ThumbsUpEmote.class);
    }

    public final void loadRespectEmotes() {
        // Respect follows the same clear-then-import order.
        getRespectStore().clearAll(RespectClearListener.INSTANCE);
        EmoticonStore respectStore = getRespectStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.respect_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.respect_emotes)");
        respectStore.importStream(openRawResource, RespectEmote.class);
    }

    public final void loadCopypastaEmotes() {
        getCopypastaStore().clearAll(CopypastaClearListener.INSTANCE);
        EmoticonStore copypastaStore = getCopypastaStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.copypasta_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026e(R.raw.copypasta_emotes)");
        // CopyPasta is the only model class passed by these load methods that lacks the Emote
        // suffix, even though its resource is named copypasta_emotes like the others.
        copypastaStore.importStream(openRawResource, CopyPasta.class);
    }

    public final void loadLoveEmotes() {
        // Love clears through LoveClearListener before importing.
        getLoveStore().clearAll(LoveClearListener.INSTANCE);
        EmoticonStore loveStore = getLoveStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.love_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026source(R.raw.love_emotes)");
        // LoveEmote is the type the love resource is imported as.
        loveStore.importStream(openRawResource, LoveEmote.class);
    }

    /**
     * Clears through WhatClearListener, a no-op like the others, before importing what_emotes.
     */
    public final void loadWhatEmotes() {
        getWhatStore().clearAll(WhatClearListener.INSTANCE);
        EmoticonStore whatStore = getWhatStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.what_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026source(R.raw.what_emotes)");
        // WhatEmote is paired with the what resource.
        whatStore.importStream(openRawResource, WhatEmote.class);
    }

    /**
     * Clears through SleepClearListener before importing sleep_emotes as SleepEmote.
     */
    public final void loadSleepEmotes() {
        getSleepStore().clearAll(SleepClearListener.INSTANCE);
        EmoticonStore sleepStore = getSleepStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.sleep_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.sleep_emotes)");
        // SleepStore is imported last here, after the same null check on the opened stream.
        sleepStore.importStream(openRawResource, SleepEmote.class);
    }
}
