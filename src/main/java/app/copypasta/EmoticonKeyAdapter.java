/*
 * Feeds the keys of an emoticon keyboard grid to a RecyclerView, drawing rows from one of
 * twenty-six emoticon stores that the keyboard hands over in the constructor. The tab index set by
 * setCurrentTab is the shared state: getItemCount, onBindViewHolder and getItemId all switch on it
 * to pick the same store. Binding writes each emoticon as both the key's text and a keyed view
 * tag. The adapter is the click and long-click listener of every key, and it reads that tag back
 * to post selection or long-press events on the default EventBus. Long presses pass a gate first:
 * a preference switch, pro status and a cap on stored favorites.
 */
package app.copypasta;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.ralrovex.core.RalroVexKeyboard;
import com.ralrovex.core.LeFacesApplication;
import com.uberfables.ralrovex.keyboard.R;

import events.EmoticonLongPressEvent;
import events.EmoticonSelectedEvent;

import app.analytics.AnalyticsTracker;
import app.analytics.ViewUtils;

import app.emoticon.JoyStore;
import app.emoticon.Extra4Store;
import app.emoticon.SadStore;
import app.emoticon.LennyStore;
import app.emoticon.FavoritesStore;
import app.emoticon.LoveStore;
import app.emoticon.FlipoffStore;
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

import app.model.FlipOffEmote;
import app.model.AngerEmote;
import app.model.GlassesEmote;
import app.model.ShrugEmote;
import app.model.SadEmote;
import app.model.JoyEmote;
import app.model.DongersEmote;
import app.model.LennyEmote;
import app.model.LoveEmote;
import app.model.Extra10Emote;
import app.model.PeaceEmote;
import app.model.RaiseArmsEmote;
import app.model.RespectEmote;
import app.model.SleepEmote;
import app.model.SmugEmote;
import app.model.ThumbsUpEmote;
import app.model.WhatEmote;
import app.model.Extra1Emote;
import app.model.Extra2Emote;
import app.model.Extra3Emote;
import app.model.Extra4Emote;
import app.model.Extra5Emote;
import app.model.Extra6Emote;
import app.model.Extra7Emote;
import app.model.Extra8Emote;
import app.model.Extra9Emote;
import app.model.Heading;

import app.prefs.AppPreferences;
import app.prefs.HapticHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance serves as the listener of every bound key, so a handler cannot tell keys
 * apart by listener; it tells them apart only by the tag written during binding.
 */
public final class EmoticonKeyAdapter extends RecyclerView.Adapter<EmoticonKeyAdapter.EmoticonViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    // Provided at construction
    /**
     * The Context.
     */
    private final RalroVexKeyboard context;
    /**
     * Gives the vibration on a tap and on a long press that passes the favorites gate; the key
     * view's own long-press haptic is switched off in onLongClick, so only this one is felt.
     */
    private final HapticHelper hapticHelper;

    // Emoticon stores of the keyboard tabs, taken from the keyboard
    private List<? extends Heading> headings = new ArrayList<>();
    /**
     * Tab indices 0 to 25 map to these stores in the order the fields are declared, from joyRepo
     * at 0 through whatRepo at 15 and extra1Repo at 16 to extra10Repo at 25; all three switch
     * statements follow this mapping.
     */
    private JoyStore joyRepo;
    private FlipoffStore flipOffRepo;
    private ShrugStore shrugRepo;
    private LennyStore lennyRepo;
    private GlassesStore glassesRepo;
    private DongersStore dongersRepo;
    private SadStore sadRepo;
    private RaiseArmsStore raiseArmsRepo;
    private AngerStore angerRepo;
    private PeaceStore peaceRepo;
    private ThumbsUpStore thumbsUpRepo;
    private RespectStore respectRepo;
    private SmugStore smugRepo;
    private LoveStore loveRepo;
    private SleepStore sleepRepo;
    private WhatStore whatRepo;
    private Extra1Store extra1Repo;
    private Extra2Store extra2Repo;
    private Extra3Store extra3Repo;
    private Extra4Store extra4Repo;
    private Extra5Store extra5Repo;
    private Extra6Store extra6Repo;
    private Extra7Store extra7Repo;
    private Extra8Store extra8Repo;
    private Extra9Store extra9Repo;
    private Extra10Store extra10Repo;
    /**
     * Only its count is read, in onLongClick, to decide whether a user without pro status may add
     * another favorite.
     */
    private FavoritesStore favoritesStore;

    /**
     * Supplies the two flags onLongClick consults: whether long-press favoriting is switched on,
     * and the pro status that lifts the favorites cap.
     */
    private final AppPreferences favoriteGate;
    /**
     * Built once from the keyboard, so onCreateViewHolder does not have to look up an inflater for
     * every row.
     */
    private final LayoutInflater mInflater;

    /**
     * Each store getter's result is kept as is, so the keyboard must have its stores ready before
     * the adapter is built. A null store would surface later as an exception the first time
     * getItemCount or a bind reaches that tab.
     */
    public EmoticonKeyAdapter(RalroVexKeyboard context, HapticHelper hapticHelper) {
        this.context = context;
        this.hapticHelper = hapticHelper;

        joyRepo = context.getJoyRepo();
        flipOffRepo = context.getFlipOffRepo();
        shrugRepo = context.getShrugRepo();
        lennyRepo = context.getLennyRepo();
        glassesRepo = context.getGlassesRepo();
        dongersRepo = context.getDongersRepo();
        sadRepo = context.getSadRepo();
        raiseArmsRepo = context.getRaiseArmsRepo();
        angerRepo = context.getAngerRepo();
        peaceRepo = context.getPeaceRepo();
        thumbsUpRepo = context.getThumbsUpRepo();
        respectRepo = context.getRespectRepo();
        smugRepo = context.getSmugRepo();
        loveRepo = context.getLoveRepo();
        sleepRepo = context.getSleepRepo();
        whatRepo = context.getWhatRepo();
        extra1Repo = context.getExtra1Repo();
        extra2Repo = context.getExtra2Repo();
        extra3Repo = context.getExtra3Repo();
        extra4Repo = context.getExtra4Repo();
        extra5Repo = context.getExtra5Repo();
        extra6Repo = context.getExtra6Repo();
        extra7Repo = context.getExtra7Repo();
        extra8Repo = context.getExtra8Repo();
        extra9Repo = context.getExtra9Repo();
        extra10Repo = context.getExtra10Repo();
        favoritesStore = context.getFavoritesRepo();
        // Created here with no arguments rather than taken from the keyboard, unlike the stores
        // above.
        favoriteGate = new AppPreferences();

        // LayoutInflater.from takes a Context, so the keyboard itself serves as the context for
        // inflating key rows.
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Starts at 0, so the first store is shown before any call to setCurrentTab. Only 0 to 25
     * select a store; any other value yields zero items, and nothing is bound.
     */
    private int currentTab = 0;
    /**
     * Only records the index and makes no notify call. The caller has to refresh the RecyclerView
     * so that counts, bindings and ids follow the new tab.
     */
    public final void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public final void setHeadings(List<? extends Heading> headingsList) {
        this.headings = headingsList;
    }

    @Override
    public int getItemCount() {
        // The count drives which positions RecyclerView asks for, so every position later passed
        // to onBindViewHolder and getItemId is below the current tab's store count.
        return itemCountForTab(currentTab);
    }

    /**
     * Number of entries in the store of the given tab; 0 for an unknown tab.
     */
    private int itemCountForTab(int tab) {
        // The case order has to match onBindViewHolder and getItemId, because a position below
        // this count is later used to index the same store's list. For example, tab 3 returns
        // lennyRepo.count(), and tab 26 or -1 returns 0, so nothing is bound.
        switch (tab) {
            case 0: return joyRepo.count();
            case 1: return flipOffRepo.count();
            case 2: return shrugRepo.count();
            case 3: return lennyRepo.count();
            case 4: return glassesRepo.count();
            case 5: return dongersRepo.count();
            case 6: return sadRepo.count();
            case 7: return raiseArmsRepo.count();
            case 8: return angerRepo.count();
            case 9: return peaceRepo.count();
            case 10: return thumbsUpRepo.count();
            case 11: return respectRepo.count();
            case 12: return smugRepo.count();
            case 13: return loveRepo.count();
            case 14: return sleepRepo.count();
            case 15: return whatRepo.count();
            case 16: return extra1Repo.count();
            case 17: return extra2Repo.count();
            case 18: return extra3Repo.count();
            case 19: return extra4Repo.count();
            case 20: return extra5Repo.count();
            case 21: return extra6Repo.count();
            case 22: return extra7Repo.count();
            case 23: return extra8Repo.count();
            case 24: return extra9Repo.count();
            case 25: return extra10Repo.count();
            default: return 0;
        }
    }

    @Override
    public void onBindViewHolder(final EmoticonViewHolder viewHolder, int position) {
        // Listeners are set again on every bind; setting them on a recycled view replaces the
        // earlier ones with this same adapter.
        MaterialTextView emoticonView = viewHolder.getEmoticonView();
        emoticonView.setOnClickListener(this);
        emoticonView.setOnLongClickListener(this);

        // Restricts the key to one line before the text is set; the length check after the switch
        // then decides between marquee and plain display.
        emoticonView.setMaxLines(1);
        // Each case runs the full sorted query of the tab's store and picks the entry at position,
        // so a single bind costs one whole list query. The query method differs by store:
        // queryByTimestamp, findAllSorted or queryByTime, each called with true. No default case
        // is needed, because an unknown tab has a count of zero.
        switch (currentTab) {
            case 0: {
                // A found entry supplies both text and tag. The tag is what onClick and
                // onLongClick post, so the event carries the emoticon text itself.
                JoyEmote entity = joyRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    // When the list yields null, the key shows the no-emote string, but its tag is
                    // the position in digits. For position 4 the tag is "4", so tapping that key
                    // posts "4" as the emoticon.
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 1: {
                // Same pattern as tab 0, but this store's list comes from findAllSorted(true);
                // tabs 2 to 5 below do the same.
                FlipOffEmote entity = flipOffRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 2: {
                ShrugEmote entity = shrugRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 3: {
                LennyEmote entity = lennyRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 4: {
                GlassesEmote entity = glassesRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 5: {
                DongersEmote entity = dongersRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 6: {
                SadEmote entity = sadRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 7: {
                // Every tab reads its store's own list, oldest first. getItemId uses the same
                // method for each tab.
                RaiseArmsEmote entity = raiseArmsRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 8: {
                // From tab 8 several stores are read with queryByTime(true); getItemId uses the
                // identical call for each of these tabs.
                AngerEmote entity = angerRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 9: {
                PeaceEmote entity = peaceRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 10: {
                ThumbsUpEmote entity = thumbsUpRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 11: {
                RespectEmote entity = respectRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 12: {
                SmugEmote entity = smugRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 13: {
                LoveEmote entity = loveRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }

            case 14: {
                // Tab 14 follows the same null-fallback rule: no-emote text, with the position as
                // the tag.
                SleepEmote entity = sleepRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 15: {
                WhatEmote entity = whatRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 16: {
                Extra1Emote entity = extra1Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 17: {
                Extra2Emote entity = extra2Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 18: {
                Extra3Emote entity = extra3Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 19: {
                Extra4Emote entity = extra4Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 20: {
                // Tab 20 uses findAllSorted(true), unlike the timestamp-style queries of tabs 16
                // to 25 around it; getItemId matches this.
                Extra5Emote entity = extra5Repo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 21: {
                Extra6Emote entity = extra6Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 22: {
                Extra7Emote entity = extra7Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 23: {
                Extra8Emote entity = extra8Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 24: {
                Extra9Emote entity = extra9Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }

            case 25: {
                // Tab 25 is the highest index handled; past it the switch binds nothing, and the
                // holder would keep its previous text and tag.
                Extra10Emote entity = extra10Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
        }

        // length() counts the UTF-16 chars of the text just set. A 32-char emoticon, or fallback
        // text that long, becomes a scrolling marquee, while 31 chars or fewer stays static.
        if(emoticonView.length() > 31) {
            emoticonView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee scroll indefinitely instead of stopping after
            // a few passes.
            emoticonView.setMarqueeRepeatLimit(-1);
            emoticonView.setSingleLine();
            // A TextView runs its marquee only while selected or focused, so selecting it starts
            // the scroll without taking focus from anything.
            emoticonView.setSelected(true);
        } else {
            // A recycled holder may still carry a long key's settings.
            emoticonView.setSingleLine(false);
            emoticonView.setMaxLines(1);
            // Dropping the ellipsize and the selection stops any marquee left over from the key
            // this holder showed before.
            emoticonView.setEllipsize(null);
            emoticonView.setSelected(false);
        }
    }

    @Override
    public EmoticonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the row's layout params are resolved against it, and
        // attachToRoot is false because RecyclerView attaches the view itself. There is only one
        // row layout, so viewType is not consulted.
        View view = mInflater.inflate(R.layout.row_key_keyboard, viewGroup, false);
        return new EmoticonViewHolder(view);
    }

    /**
     * Uses the entry's stored timestamp as the item id. Each case must run the same query as
     * onBindViewHolder for that tab; otherwise an id and the key shown at the same position would
     * refer to different entries.
     */
    @Override
    public long getItemId(int position) {
        long itemId = 0;

        switch (currentTab) {
            case 0: {
                JoyEmote e =  joyRepo.queryByTimestamp(true).get(position);
                // An entry with timestamp 1234 gets id 1234. A null entry keeps the initial 0, so
                // every missing entry shares id 0, and two entries with equal timestamps would
                // share an id too.
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 1: {
                FlipOffEmote e =  flipOffRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 2: {
                ShrugEmote e =  shrugRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 3: {
                LennyEmote e =  lennyRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 4: {
                GlassesEmote e =  glassesRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 5: {
                DongersEmote e =  dongersRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 6: {
                SadEmote e =  sadRepo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 7: {
                RaiseArmsEmote e =  raiseArmsRepo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 8: {
                AngerEmote e =  angerRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 9: {
                PeaceEmote e =  peaceRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 10: {
                ThumbsUpEmote e =  thumbsUpRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 11: {
                RespectEmote e =  respectRepo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 12: {
                SmugEmote e =  smugRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 13: {
                LoveEmote e =  loveRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 14: {
                SleepEmote e =  sleepRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 15: {
                WhatEmote e =  whatRepo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 16: {
                Extra1Emote e =  extra1Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 17: {
                Extra2Emote e =  extra2Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 18: {
                Extra3Emote e =  extra3Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 19: {
                Extra4Emote e =  extra4Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 20: {
                Extra5Emote e =  extra5Repo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 21: {
                Extra6Emote e =  extra6Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 22: {
                Extra7Emote e =  extra7Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 23: {
                Extra8Emote e =  extra8Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 24: {
                Extra9Emote e =  extra9Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
            case 25: {
                Extra10Emote e =  extra10Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredTimestamp() : itemId;
                break;
            }
        }

        // Still 0 for any tab outside 0 to 25, because no case matches.
        return itemId;
    }

    @Override
    public void onClick(View v) {
        // Acts only on views whose id is keys, which is the text view each holder wraps; any other
        // view wired to this listener is ignored.
        if (v.getId() == R.id.keys) {
            hapticHelper.vibrate();
            AnalyticsTracker.trackEventWithParams("keyboard_key", null, null, null);
            // Read under the same resource key that setEmoticonTag writes, so only a bound key has
            // a tag here. For the null fallback this yields the position digits rather than an
            // emoticon.
            String emoticon = v.getTag(R.string.adapter_emoticon).toString();
            // The adapter inserts nothing itself; whatever subscribes to EmoticonSelectedEvent on
            // the default bus decides what happens with the text.
            EventBus.getDefault().post(new EmoticonSelectedEvent(emoticon));
        }
    }

    /**
     * Always returns true, so the long press counts as handled and no click follows it, even when
     * favoriting is off or the cap blocks it.
     */
    @Override
    public boolean onLongClick(View v) {
        // Turned off before returning true, because the view would otherwise play its own
        // long-press haptic after this handler; the flag stays off on the view afterwards.
        v.setHapticFeedbackEnabled(false);
        // With the switch off, nothing happens: no vibration, no event and no analytics, only the
        // consumed press.
        if (favoriteGate.getLongPressToFavorite()) {
            // Pro status skips the favorites count entirely, so the long-press event is posted
            // however many favorites exist.
            if(favoriteGate.getProStatus()) {
                hapticHelper.vibrate();
                String emoticon = v.getTag(R.string.adapter_emoticon).toString();
                EventBus.getDefault().post(new EmoticonLongPressEvent(emoticon));
            } else {
                // Without pro status only 15 favorites are allowed
                if(favoritesStore.count() < 15) {
                    // With 14 favorites stored the press passes and posts the event; with 15 or
                    // more it shows the toast instead. The count is read at press time, before any
                    // subscriber has handled this event.
                    hapticHelper.vibrate();
                    String emoticon = v.getTag(R.string.adapter_emoticon).toString();
                    EventBus.getDefault().post(new EmoticonLongPressEvent(emoticon));
                } else {
                    // The toast is shown with the view's context, while both message halves come
                    // from the application context and are joined around the literal "15".
                    Context context = v.getContext();
                    ViewUtils.showLongToast(
                            context,
                            LeFacesApplication.Companion.getAppContext().getString(R.string.free_version_limited_to_favs)
                                    + "15" + LeFacesApplication.Companion.getAppContext().getString(R.string.go_pro_fav)
                    );
                }
            }

            // Logged for every long press while the switch is on, whether the event was posted or
            // the cap showed the toast.
            AnalyticsTracker.trackEventWithParams("keyboard_key_long_press", null, null, null);
        }

        return true;
    }

    /**
     * View holder for key board emoticon views.
     */
    public static final class EmoticonViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Emoticon view.
         */
        private final MaterialTextView emoticonView;

        /**
         * Instantiates a new Emoticon view holder.
         *
         * @param itemView the item view
         */
        public EmoticonViewHolder(View itemView) {
            // The row view is kept by the base class; this holder only caches the inner key view
            // found below.
            super(itemView);
            // The row layout must contain a MaterialTextView with id keys. Any other type fails
            // this assignment when the holder is created.
            this.emoticonView = itemView.findViewById(R.id.keys);
        }

        /**
         * Set emoticon tag.
         *
         * @param tag the tag
         */
        public final void setEmoticonTag(String tag) {
            // The tag is stored under the resource key adapter_emoticon, so it does not disturb
            // the view's plain tag, and onClick and onLongClick read it back under the same key.
            this.emoticonView.setTag(R.string.adapter_emoticon, tag);
        }

        /**
         * Get emoticon view.
         *
         * @return the material text view
         */
        public final MaterialTextView getEmoticonView() {
            // onBindViewHolder uses this view to attach the listeners and to apply the marquee
            // settings after the text is set.
            return this.emoticonView;
        }

        /**
         * Set emoticon text.
         *
         * @param text the text
         */
        public final void setEmoticonText(String text) {
            // The text set here is what the length check in onBindViewHolder measures to choose
            // between marquee and static display.
            this.emoticonView.setText(text);
        }
    }
}
