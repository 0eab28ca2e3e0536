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
 * Adapter for the keyboard's emoticon keys. It shows one tab at a time, chosen by currentTab, and
 * fills every key from that tab's store. The adapter is also the click and long-click listener of
 * every key view, so one instance serves all rows.
 */
public final class EmoticonKeyAdapter extends RecyclerView.Adapter<EmoticonKeyAdapter.EmoticonViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    // Provided at construction
    /**
     * The Context.
     */
    private final RalroVexKeyboard context;
    private final HapticHelper hapticHelper;

    // Emoticon stores of the keyboard tabs, taken from the keyboard
    private List<? extends Heading> headings = new ArrayList<>();
    /**
     * Tab index to store: 0 joy, 1 flip off, 2 shrug, 3 lenny, 4 glasses, 5 dongers, 6 sad, 7
     * raise arms, 8 anger, 9 peace, 10 thumbs up, 11 respect, 12 smug, 13 love, 14 sleep, 15 what,
     * 16 to 25 extra 1 to extra 10. The switches in itemCountForTab, onBindViewHolder and
     * getItemId rely on this same numbering.
     */
    private JoyStore emoticonsTab0;
    private FlipoffStore emoticonsTab1;
    private ShrugStore emoticonsTab2;
    private LennyStore emoticonsTab3;
    private GlassesStore emoticonsTab4;
    private DongersStore emoticonsTab5;
    private SadStore emoticonsTab6;
    private RaiseArmsStore emoticonsTab7;
    private AngerStore emoticonsTab8;
    private PeaceStore emoticonsTab9;
    private ThumbsUpStore emoticonsTab10;
    private RespectStore emoticonsTab11;
    private SmugStore emoticonsTab12;
    private LoveStore emoticonsTab13;
    private SleepStore emoticonsTab14;
    private WhatStore emoticonsTab15;
    private Extra1Store emoticonsTab16;
    private Extra2Store emoticonsTab17;
    private Extra3Store emoticonsTab18;
    private Extra4Store emoticonsTab19;
    private Extra5Store emoticonsTab20;
    private Extra6Store emoticonsTab21;
    private Extra7Store emoticonsTab22;
    private Extra8Store emoticonsTab23;
    private Extra9Store emoticonsTab24;
    private Extra10Store emoticonsTab25;
    /**
     * Only its count is read here, to enforce the favorites limit for users without pro status.
     */
    private FavoritesStore favoritesStore;

    /**
     * Read on every long press, so preference changes take effect without rebuilding the adapter.
     */
    private final AppPreferences favoriteGate;
    private final LayoutInflater mInflater;

    /**
     * Every store is fetched once here. If the keyboard later swaps a store object, this adapter
     * keeps reading the old one.
     */
    public EmoticonKeyAdapter(RalroVexKeyboard context, HapticHelper hapticHelper) {
        this.context = context;
        this.hapticHelper = hapticHelper;

        emoticonsTab0 = context.getJoyRepo();
        emoticonsTab1 = context.getFlipOffRepo();
        emoticonsTab2 = context.getShrugRepo();
        emoticonsTab3 = context.getLennyRepo();
        emoticonsTab4 = context.getGlassesRepo();
        emoticonsTab5 = context.getDongersRepo();
        emoticonsTab6 = context.getSadRepo();
        emoticonsTab7 = context.getRaiseArmsRepo();
        emoticonsTab8 = context.getAngerRepo();
        emoticonsTab9 = context.getPeaceRepo();
        emoticonsTab10 = context.getThumbsUpRepo();
        emoticonsTab11 = context.getRespectRepo();
        emoticonsTab12 = context.getSmugRepo();
        emoticonsTab13 = context.getLoveRepo();
        emoticonsTab14 = context.getSleepRepo();
        emoticonsTab15 = context.getWhatRepo();
        emoticonsTab16 = context.getExtra1Repo();
        emoticonsTab17 = context.getExtra2Repo();
        emoticonsTab18 = context.getExtra3Repo();
        emoticonsTab19 = context.getExtra4Repo();
        emoticonsTab20 = context.getExtra5Repo();
        emoticonsTab21 = context.getExtra6Repo();
        emoticonsTab22 = context.getExtra7Repo();
        emoticonsTab23 = context.getExtra8Repo();
        emoticonsTab24 = context.getExtra9Repo();
        emoticonsTab25 = context.getExtra10Repo();
        favoritesStore = context.getFavoritesRepo();
        favoriteGate = new AppPreferences();

        // Inflating through the keyboard context gives the key rows that context's theme.
        LayoutInflater from = LayoutInflater.from(context);
        this.mInflater = from;
    }

    /**
     * Starts on tab 0, the joy store.
     */
    private int currentTab = 0;
    /**
     * Only the index changes. The RecyclerView is not told, so the caller has to report a data set
     * change before the new tab shows. Tabs outside 0 to 25 give an empty list.
     */
    public final void setCurrentTab(int tab) {
        currentTab = tab;
    }

    public final void setHeadings(List<? extends Heading> headingsList) {
        this.headings = headingsList;
    }

    @Override
    public int getItemCount() {
        // For an unknown tab this is 0, so onBindViewHolder and getItemId are never asked for a
        // position in it.
        return itemCountForTab(currentTab);
    }

    /**
     * Number of entries in the store of the given tab; 0 for an unknown tab.
     */
    private int itemCountForTab(int tab) {
        // Each case must use the same store as the matching case in onBindViewHolder. Binding
        // indexes the queried list by position, so count() must equal that list's size.
        switch (tab) {
            case 0: return emoticonsTab0.count();
            case 1: return emoticonsTab1.count();
            case 2: return emoticonsTab2.count();
            case 3: return emoticonsTab3.count();
            case 4: return emoticonsTab4.count();
            case 5: return emoticonsTab5.count();
            case 6: return emoticonsTab6.count();
            case 7: return emoticonsTab7.count();
            case 8: return emoticonsTab8.count();
            case 9: return emoticonsTab9.count();
            case 10: return emoticonsTab10.count();
            case 11: return emoticonsTab11.count();
            case 12: return emoticonsTab12.count();
            case 13: return emoticonsTab13.count();
            case 14: return emoticonsTab14.count();
            case 15: return emoticonsTab15.count();
            case 16: return emoticonsTab16.count();
            case 17: return emoticonsTab17.count();
            case 18: return emoticonsTab18.count();
            case 19: return emoticonsTab19.count();
            case 20: return emoticonsTab20.count();
            case 21: return emoticonsTab21.count();
            case 22: return emoticonsTab22.count();
            case 23: return emoticonsTab23.count();
            case 24: return emoticonsTab24.count();
            case 25: return emoticonsTab25.count();
            default: return 0;
        }
    }

    @Override
    public void onBindViewHolder(final EmoticonViewHolder viewHolder, int position) {
        // Listeners are set again on every bind because the holder may be reused across tabs and
        // positions.
        MaterialTextView emoticonView = viewHolder.getEmoticonView();
        emoticonView.setOnClickListener(this);
        emoticonView.setOnLongClickListener(this);

        emoticonView.setMaxLines(1);
        // No default case. An unknown tab cannot reach here because its item count is 0.
        switch (currentTab) {
            case 0: {
                // The whole list is queried on each bind and indexed by position. Its order must
                // match the order getItemId uses for this tab.
                JoyEmote entity = emoticonsTab0.queryByTimestamp(true).get(position);
                // A null entry still yields a key, showing a placeholder text.
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredEmoticon());
                    // The click handlers read the tag, not the text, so the tag is what gets sent.
                    viewHolder.setEmoticonTag(entity.getStoredEmoticon());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    // For a placeholder key the tag is the position as digits, for example "3".
                    // That string is what a tap or long press on this key would post.
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 1: {
                FlipOffEmote entity = emoticonsTab1.findAllSorted(true).get(position);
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
                ShrugEmote entity = emoticonsTab2.findAllSorted(true).get(position);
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
                LennyEmote entity = emoticonsTab3.findAllSorted(true).get(position);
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
                GlassesEmote entity = emoticonsTab4.findAllSorted(true).get(position);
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
                DongersEmote entity = emoticonsTab5.findAllSorted(true).get(position);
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
                SadEmote entity = emoticonsTab6.queryByTimestamp(true).get(position);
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
                RaiseArmsEmote entity = emoticonsTab7.queryByTimestamp(true).get(position);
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
                AngerEmote entity = emoticonsTab8.queryByTime(true).get(position);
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
                PeaceEmote entity = emoticonsTab9.queryByTime(true).get(position);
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
                ThumbsUpEmote entity = emoticonsTab10.queryByTime(true).get(position);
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
                RespectEmote entity = emoticonsTab11.queryByTimestamp(true).get(position);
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
                SmugEmote entity = emoticonsTab12.queryByTime(true).get(position);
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
                LoveEmote entity = emoticonsTab13.queryByTime(true).get(position);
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
                SleepEmote entity = emoticonsTab14.queryByTime(true).get(position);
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
                WhatEmote entity = emoticonsTab15.queryByTimestamp(true).get(position);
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
                Extra1Emote entity = emoticonsTab16.queryByTime(true).get(position);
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
                Extra2Emote entity = emoticonsTab17.queryByTimestamp(true).get(position);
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
                Extra3Emote entity = emoticonsTab18.queryByTimestamp(true).get(position);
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
                Extra4Emote entity = emoticonsTab19.queryByTimestamp(true).get(position);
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
                Extra5Emote entity = emoticonsTab20.findAllSorted(true).get(position);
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
                Extra6Emote entity = emoticonsTab21.queryByTime(true).get(position);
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
                Extra7Emote entity = emoticonsTab22.queryByTime(true).get(position);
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
                Extra8Emote entity = emoticonsTab23.queryByTimestamp(true).get(position);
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
                Extra9Emote entity = emoticonsTab24.queryByTimestamp(true).get(position);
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
                Extra10Emote entity = emoticonsTab25.queryByTime(true).get(position);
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

        // Keys longer than 31 characters scroll in one line instead of wrapping.
        if(emoticonView.length() > 31) {
            emoticonView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // -1 repeats the marquee without end.
            emoticonView.setMarqueeRepeatLimit(-1);
            emoticonView.setSingleLine();
            // A TextView marquee only runs while the view is selected or focused, and a keyboard
            // key never takes focus.
            emoticonView.setSelected(true);
        } else {
            // A recycled holder may still carry a long key's settings.
            emoticonView.setSingleLine(false);
            emoticonView.setMaxLines(1);
            emoticonView.setEllipsize(null);
            emoticonView.setSelected(false);
        }
    }

    @Override
    public EmoticonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.row_key_keyboard, viewGroup, false);
        return new EmoticonViewHolder(view);
    }

    /**
     * The id is a value taken from the entry at this position, using the same store and ordering
     * as onBindViewHolder. Two entries with equal values get equal ids.
     */
    @Override
    public long getItemId(int position) {
        // Stays 0 for a null entry or an unknown tab.
        long amount = 0;

        switch (currentTab) {
            case 0: {
                JoyEmote e =  emoticonsTab0.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 1: {
                FlipOffEmote e =  emoticonsTab1.findAllSorted(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 2: {
                ShrugEmote e =  emoticonsTab2.findAllSorted(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 3: {
                LennyEmote e =  emoticonsTab3.findAllSorted(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 4: {
                GlassesEmote e =  emoticonsTab4.findAllSorted(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 5: {
                DongersEmote e =  emoticonsTab5.findAllSorted(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 6: {
                SadEmote e =  emoticonsTab6.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 7: {
                RaiseArmsEmote e =  emoticonsTab7.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 8: {
                AngerEmote e =  emoticonsTab8.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 9: {
                PeaceEmote e =  emoticonsTab9.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 10: {
                ThumbsUpEmote e =  emoticonsTab10.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 11: {
                RespectEmote e =  emoticonsTab11.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 12: {
                SmugEmote e =  emoticonsTab12.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 13: {
                LoveEmote e =  emoticonsTab13.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 14: {
                SleepEmote e =  emoticonsTab14.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 15: {
                WhatEmote e =  emoticonsTab15.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 16: {
                Extra1Emote e =  emoticonsTab16.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 17: {
                Extra2Emote e =  emoticonsTab17.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 18: {
                Extra3Emote e =  emoticonsTab18.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 19: {
                Extra4Emote e =  emoticonsTab19.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 20: {
                Extra5Emote e =  emoticonsTab20.findAllSorted(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 21: {
                Extra6Emote e =  emoticonsTab21.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 22: {
                Extra7Emote e =  emoticonsTab22.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 23: {
                Extra8Emote e =  emoticonsTab23.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 24: {
                Extra9Emote e =  emoticonsTab24.queryByTimestamp(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
            case 25: {
                Extra10Emote e =  emoticonsTab25.queryByTime(true).get(position);
                amount = e != null ? e.getStoredTimestamp() : amount;
                break;
            }
        }

        return amount;
    }

    @Override
    public void onClick(View v) {
        // Only the key view of a row acts. Other views that reach this listener are ignored.
        if (v.getId() == R.id.keys) {
            hapticHelper.vibrate();
            AnalyticsTracker.trackEventWithParams("keyboard_key", null, null, null);
            // The tag must have been set by a bind before the key can be tapped. toString() on a
            // missing tag would throw.
            String emoticon = v.getTag(R.string.adapter_emoticon).toString();
            // The posted text is the tag, so a placeholder key posts its position digits.
            EventBus.getDefault().post(new EmoticonSelectedEvent(emoticon));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Turns off the view's own long-press haptic so that only the hapticHelper vibration is
        // felt.
        v.setHapticFeedbackEnabled(false);
        // With the preference off, a long press does nothing but is still consumed, as the return
        // below shows.
        if (favoriteGate.getLongPressToFavorite()) {
            // Pro status skips the favorites limit entirely.
            if(favoriteGate.getProStatus()) {
                hapticHelper.vibrate();
                String emoticon = v.getTag(R.string.adapter_emoticon).toString();
                EventBus.getDefault().post(new EmoticonLongPressEvent(emoticon));
            } else {
                // Without pro status only 15 favorites are allowed
                if(favoritesStore.count() < 15) {
                    // The count is read before the event is posted. With 14 favorites saved the
                    // press is allowed; with 15 or more only the toast shows.
                    hapticHelper.vibrate();
                    String emoticon = v.getTag(R.string.adapter_emoticon).toString();
                    EventBus.getDefault().post(new EmoticonLongPressEvent(emoticon));
                } else {
                    // The toast uses the key's context, while its text is read from the
                    // application context.
                    Context context = v.getContext();
                    // The literal "15" must match the limit in the comparison above, or the
                    // message and the rule will disagree.
                    ViewUtils.showLongToast(
                            context,
                            LeFacesApplication.Companion.getAppContext().getString(R.string.free_version_limited_to_favs)
                                    + "15" + LeFacesApplication.Companion.getAppContext().getString(R.string.go_pro_fav)
                    );
                }
            }

            // Tracked whenever the preference is on, whether the favorite went through or the
            // limit toast was shown.
            AnalyticsTracker.trackEventWithParams("keyboard_key_long_press", null, null, null);
        }

        // Always true, so a long press is reported as handled and never also types the emoticon as
        // a click.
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
            super(itemView);
            View findViewById = itemView.findViewById(R.id.keys);
            // The row layout must contain a MaterialTextView with id keys. Any other type fails
            // this cast when the holder is created.
            this.emoticonView = (MaterialTextView) findViewById;
        }

        /**
         * Set emoticon tag.
         *
         * @param tag the tag
         */
        public final void setEmoticonTag(String tag) {
            // Uses a keyed tag, so the view's plain tag stays free. The key must be a resource id,
            // which is why a string id is used.
            this.emoticonView.setTag(R.string.adapter_emoticon, tag);
        }

        /**
         * Get emoticon view.
         *
         * @return the material text view
         */
        public final MaterialTextView getEmoticonView() {
            return this.emoticonView;
        }

        /**
         * Set emoticon text.
         *
         * @param text the text
         */
        public final void setEmoticonText(String text) {
            this.emoticonView.setText(text);
        }
    }
}
