package app.emotes;

import androidx.lifecycle.ViewModel;

import app.emoticon.EmoticonStore;
import app.emoticon.EmoticonLogRepository;
import app.emoticon.EmoticonRecordRepository;
import app.emoticon.EmoticonUsageRepository;
import app.emoticon.EmojiStore;
import app.emoticon.FavoriteEmoticonRepository;
import app.emoticon.FavoriteEmoticonRepository2;
import app.emoticon.FavoriteStore;
import app.emoticon.GifStore;
import app.emoticon.HeadingRepository;
import app.emoticon.HistoryStore;
import app.emoticon.ItemOrderRepository;
import app.emoticon.ItemTimestampRepository;
import app.emoticon.KaomojiStore;
import app.emoticon.PackStore;
import app.emoticon.ReactionStore;
import app.emoticon.RecordStoreRepository;
import app.emoticon.SearchStore;
import app.emoticon.SimpleRecordRepository;
import app.emoticon.SleepEmoteStore;
import app.emoticon.SortableRepository;
import app.emoticon.StickerStore;
import app.emoticon.StickerStore2;
import app.emoticon.SuggestionStore;
import app.emoticon.SymbolStore;
import app.emoticon.TagStore;
import app.emoticon.TextStore;
import app.emoticon.ThreadRecordRepository;
import app.emoticon.TimedRecordRepository;
import app.emoticon.UsageStore;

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
 * View model that holds one lazily built store per emote category and reloads a category from its
 * bundled raw resource. No store exists until its getter is first called.
 */
public final class EmoteViewModel extends ViewModel {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build exactly one
     * instance. Every later getValue returns that same cached object for the life of this view
     * model.
     */
    private final Lazy emoteIndex = LazyKt.lazy(EmoteIndexFactory.INSTANCE);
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
    private final Lazy prefsStore = LazyKt.lazy(PrefsStoreFactory.INSTANCE);
    private final Lazy copypastaStore = LazyKt.lazy(CopypastaStoreFactory.INSTANCE);
    private final Lazy smugStore = LazyKt.lazy(SmugStoreFactory.INSTANCE);
    private final Lazy loveStore = LazyKt.lazy(LoveStoreFactory.INSTANCE);
    private final Lazy whatStore = LazyKt.lazy(WhatStoreFactory.INSTANCE);
    private final Lazy sleepStore = LazyKt.lazy(SleepStoreFactory.INSTANCE);
    private final Lazy gifStore = LazyKt.lazy(GifStoreFactory.INSTANCE);
    private final Lazy reactionStore = LazyKt.lazy(ReactionStoreFactory.INSTANCE);
    private final Lazy overlayStore = LazyKt.lazy(OverlayStoreFactory.INSTANCE);
    private final Lazy badgeStore = LazyKt.lazy(BadgeStoreFactory.INSTANCE);
    private final Lazy soundStore = LazyKt.lazy(SoundStoreFactory.INSTANCE);
    private final Lazy pendingStore = LazyKt.lazy(PendingStoreFactory.INSTANCE);
    private final Lazy historyStore = LazyKt.lazy(HistoryStoreFactory.INSTANCE);
    private final Lazy settingsStore = LazyKt.lazy(SettingsStoreFactory.INSTANCE);
    private final Lazy cacheStore = LazyKt.lazy(CacheStoreFactory.INSTANCE);
    private final Lazy layoutStore = LazyKt.lazy(LayoutStoreFactory.INSTANCE);
    /**
     * The factory for this field builds an ItemBasicRepository.
     */
    private final Lazy itemBasicRepository = LazyKt.lazy(EmoteMapFactory.INSTANCE);

    /**
     * Each getter casts the cached Object to the type its factory builds. If a field is paired
     * with a factory of another type, a ClassCastException surfaces here on first access.
     */
    public final HeadingRepository getEmoteIndex() {
        return (HeadingRepository) this.emoteIndex.getValue();
    }

    public final EmoticonLogRepository getJoyStore() {
        return (EmoticonLogRepository) this.joyStore.getValue();
    }

    public final GifStore getFlipoffStore() {
        return (GifStore) this.flipoffStore.getValue();
    }

    public final StickerStore2 getShrugStore() {
        return (StickerStore2) this.shrugStore.getValue();
    }

    public final EmojiStore getLennyStore() {
        return (EmojiStore) this.lennyStore.getValue();
    }

    public final TextStore getGlassesStore() {
        return (TextStore) this.glassesStore.getValue();
    }

    public final SymbolStore getDongersStore() {
        return (SymbolStore) this.dongersStore.getValue();
    }

    public final EmoticonUsageRepository getSadStore() {
        return (EmoticonUsageRepository) this.sadStore.getValue();
    }

    public final ItemOrderRepository getRaiseArmsStore() {
        return (ItemOrderRepository) this.raiseArmsStore.getValue();
    }

    public final UsageStore getAngerStore() {
        return (UsageStore) this.angerStore.getValue();
    }

    public final StickerStore getPeaceStore() {
        return (StickerStore) this.peaceStore.getValue();
    }

    public final TagStore getThumbsUpStore() {
        return (TagStore) this.thumbsUpStore.getValue();
    }

    public final ThreadRecordRepository getRespectStore() {
        return (ThreadRecordRepository) this.respectStore.getValue();
    }

    public final FavoriteEmoticonRepository getCopypastaStore() {
        return (FavoriteEmoticonRepository) this.copypastaStore.getValue();
    }

    public final SearchStore getSmugStore() {
        return (SearchStore) this.smugStore.getValue();
    }

    public final FavoriteStore getLoveStore() {
        return (FavoriteStore) this.loveStore.getValue();
    }

    public final TimedRecordRepository getWhatStore() {
        return (TimedRecordRepository) this.whatStore.getValue();
    }

    public final SleepEmoteStore getSleepStore() {
        return (SleepEmoteStore) this.sleepStore.getValue();
    }

    /**
     * The gifStore field is filled by GifStoreFactory, which builds a PackStore. That is why this
     * getter returns PackStore.
     */
    public final PackStore getGifStore() {
        return (PackStore) this.gifStore.getValue();
    }

    /**
     * This getter reads the layoutStore field, whose factory builds a ReactionStore.
     */
    public final ReactionStore getLayoutStore() {
        return (ReactionStore) this.layoutStore.getValue();
    }

    /**
     * This getter reads the reactionStore field, whose factory builds a SortableRepository.
     */
    public final SortableRepository getReactionStore() {
        return (SortableRepository) this.reactionStore.getValue();
    }

    public final SimpleRecordRepository getOverlayStore() {
        return (SimpleRecordRepository) this.overlayStore.getValue();
    }

    public final EmoticonRecordRepository getBadgeStore() {
        return (EmoticonRecordRepository) this.badgeStore.getValue();
    }

    public final KaomojiStore getSoundStore() {
        return (KaomojiStore) this.soundStore.getValue();
    }
    public final HistoryStore getPendingStore() {
        return (HistoryStore) this.pendingStore.getValue();
    }

    public final SuggestionStore getHistoryStore() {
        return (SuggestionStore) this.historyStore.getValue();
    }

    public final ItemTimestampRepository getSettingsStore() {
        return (ItemTimestampRepository) this.settingsStore.getValue();
    }

    public final RecordStoreRepository getCacheStore() {
        return (RecordStoreRepository) this.cacheStore.getValue();
    }

    /**
     * The prefsStore factory builds its repository without the application instance. Only this
     * store is created that way.
     */
    public final FavoriteEmoticonRepository2 getPrefsStore() {
        return (FavoriteEmoticonRepository2) this.prefsStore.getValue();
    }

    /**
     * clearAll runs before the resource is opened. If opening fails, clearAll has already run, and
     * no import follows.
     */
    public final void loadJoyEmotes() {
        // The listener passed here does nothing with the Boolean it is given.
        getJoyStore().clearAll(JoyToggleListener.INSTANCE);
        // Same cached instance as the line above, because the lazy builds the store only once.
        EmoticonStore joyStore = getJoyStore();
        // On Android, openRawResource throws Resources.NotFoundException when the id has no
        // matching resource. A null return is not expected.
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.joy_emotes);
        // This throws NullPointerException, carrying this expression text, if the stream is null.
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026esource(R.raw.joy_emotes)");
        // Each loader pairs one raw resource with one model class. Keep the resource id and the
        // class in step when adding a category.
        joyStore.importStream(openRawResource, JoyEmote.class);
    }

    /**
     * Same clear-then-import order as loadJoyEmotes, using the GifStore held in flipoffStore.
     */
    public final void loadFlipoffEmotes() {
        getFlipoffStore().clearAll(FlipoffToggleListener.INSTANCE);
        EmoticonStore flipoffStore = getFlipoffStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.flipoff_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.flipoff_emotes)");
        flipoffStore.importStream(openRawResource, FlipOffEmote.class);
    }

    public final void loadShrugEmotes() {
        getShrugStore().clearAll(ShrugToggleListener.INSTANCE);
        EmoticonStore shrugStore = getShrugStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.shrug_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.shrug_emotes)");
        shrugStore.importStream(openRawResource, ShrugEmote.class);
    }

    public final void loadLennyEmotes() {
        getLennyStore().clearAll(LennyToggleListener.INSTANCE);
        EmoticonStore lennyStore = getLennyStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.lenny_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.lenny_emotes)");
        lennyStore.importStream(openRawResource, LennyEmote.class);
    }

    /**
     * Same clear-then-import order, against the TextStore held in glassesStore.
     */
    public final void loadGlassesEmotes() {
        getGlassesStore().clearAll(GlassesToggleListener.INSTANCE);
        EmoticonStore glassesStore = getGlassesStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.glasses_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.glasses_emotes)");
        glassesStore.importStream(openRawResource, GlassesEmote.class);
    }

    public final void loadDongersEmotes() {
        getDongersStore().clearAll(DongersToggleListener.INSTANCE);
        EmoticonStore dongersStore = getDongersStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.dongers_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.dongers_emotes)");
        dongersStore.importStream(openRawResource, DongersEmote.class);
    }

    public final void loadSadEmotes() {
        getSadStore().clearAll(SadToggleListener.INSTANCE);
        EmoticonStore sadStore = getSadStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.sad_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026esource(R.raw.sad_emotes)");
        sadStore.importStream(openRawResource, SadEmote.class);
    }

    /**
     * Clears with RaiseArmsToggleListener, then imports raisearms_emotes as RaiseArmsEmote.
     */
    public final void loadRaiseArmsEmotes() {
        getRaiseArmsStore().clearAll(RaiseArmsToggleListener.INSTANCE);
        EmoticonStore raiseArmsStore = getRaiseArmsStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.raisearms_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026e(R.raw.raisearms_emotes)");
        raiseArmsStore.importStream(openRawResource, RaiseArmsEmote.class);
    }

    /**
     * Same clear-then-import order (the stock keys are primary keys, so importing over them fails).
     */
    public final void loadAngerEmotes() {
        // The first call to this getter also constructs the UsageStore, which reads the
        // application instance.
        getAngerStore().clearAll(cleared -> Unit.INSTANCE);
        EmoticonStore angerStore = getAngerStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.anger_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.anger_emotes)");
        angerStore.importStream(openRawResource, AngerEmote.class);
    }

    public final void loadPeaceEmotes() {
        getPeaceStore().clearAll(PeaceToggleListener.INSTANCE);
        EmoticonStore peaceStore = getPeaceStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.peace_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.peace_emotes)");
        peaceStore.importStream(openRawResource, PeaceEmote.class);
    }

    /**
     * Uses SmugListener rather than a ToggleListener class, with the same no-op behavior.
     */
    public final void loadSmugEmotes() {
        getSmugStore().clearAll(SmugListener.INSTANCE);
        EmoticonStore smugStore = getSmugStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.smug_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026source(R.raw.smug_emotes)");
        smugStore.importStream(openRawResource, SmugEmote.class);
    }

    public final void loadThumbsUpEmotes() {
        getThumbsUpStore().clearAll(ThumbsUpListener.INSTANCE);
        EmoticonStore thumbsUpStore = getThumbsUpStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.thumbsup_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ce(R.raw.thumbsup_emotes)");
        thumbsUpStore.importStream(openRawResource, ThumbsUpEmote.class);
    }

    public final void loadRespectEmotes() {
        getRespectStore().clearAll(RespectToggleListener.INSTANCE);
        EmoticonStore respectStore = getRespectStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.respect_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026rce(R.raw.respect_emotes)");
        respectStore.importStream(openRawResource, RespectEmote.class);
    }

    public final void loadCopypastaEmotes() {
        getCopypastaStore().clearAll(CopypastaToggleListener.INSTANCE);
        EmoticonStore copypastaStore = getCopypastaStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.copypasta_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026e(R.raw.copypasta_emotes)");
        copypastaStore.importStream(openRawResource, CopyPasta.class);
    }

    public final void loadLoveEmotes() {
        getLoveStore().clearAll(LoveToggleListener.INSTANCE);
        EmoticonStore loveStore = getLoveStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.love_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026source(R.raw.love_emotes)");
        loveStore.importStream(openRawResource, LoveEmote.class);
    }

    /**
     * Clears through WhatListener, a no-op like the others, before importing what_emotes.
     */
    public final void loadWhatEmotes() {
        getWhatStore().clearAll(WhatListener.INSTANCE);
        EmoticonStore whatStore = getWhatStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.what_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026source(R.raw.what_emotes)");
        whatStore.importStream(openRawResource, WhatEmote.class);
    }

    /**
     * Clears through SleepListener before importing sleep_emotes as SleepEmote.
     */
    public final void loadSleepEmotes() {
        getSleepStore().clearAll(SleepListener.INSTANCE);
        EmoticonStore sleepStore = getSleepStore();
        InputStream openRawResource = LeFacesApplication.Companion.getApp().getResources().openRawResource(R.raw.sleep_emotes);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "LeFacesApplication.getAp\u2026ource(R.raw.sleep_emotes)");
        sleepStore.importStream(openRawResource, SleepEmote.class);
    }
}
