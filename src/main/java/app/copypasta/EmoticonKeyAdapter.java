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

import app.emoticon.EmoticonLogRepository;
import app.emoticon.EmoticonRecordRepository;
import app.emoticon.EmoticonUsageRepository;
import app.emoticon.EmojiStore;
import app.emoticon.FavoriteEmoticonRepository2;
import app.emoticon.FavoriteStore;
import app.emoticon.GifStore;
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

import app.model.EntityAlpha;
import app.model.EntityBravo;
import app.model.EntityCharlie;
import app.model.EntityEcho;
import app.model.EntityFoxtrot;
import app.model.EntityGolf;
import app.model.EntityHotel;
import app.model.EntityIndia;
import app.model.EntityKilo;
import app.model.EntityLima;
import app.model.EntityMike;
import app.model.EntityOscar;
import app.model.EntitySierra;
import app.model.EntityUniform;
import app.model.NamedIdItemAlpha;
import app.model.NamedIdItemCharlie;
import app.model.NamedIdItemEcho;
import app.model.NamedIdItemHotel;
import app.model.NamedIdItemJuliet;
import app.model.NamedIdItemKilo;
import app.model.NamedIdItemLima;
import app.model.NamedIdItemMike;
import app.model.NamedIdItemNovember;
import app.model.NamedIdItemOscar;
import app.model.NamedIdItemPapa;
import app.model.NamedIdItemQuebec;
import app.model.ScoredEntity;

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
    private List<? extends ScoredEntity> headings = new ArrayList<>();
    /**
     * Tab index to store: 0 joy, 1 flip off, 2 shrug, 3 lenny, 4 glasses, 5 dongers, 6 sad, 7
     * raise arms, 8 anger, 9 peace, 10 thumbs up, 11 respect, 12 smug, 13 love, 14 sleep, 15 what,
     * 16 to 25 extra 1 to extra 10. The switches in itemCountForTab, onBindViewHolder and
     * getItemId rely on this same numbering.
     */
    private EmoticonLogRepository joyRepo;
    private GifStore flipOffRepo;
    private StickerStore2 shrugRepo;
    private EmojiStore lennyRepo;
    private TextStore glassesRepo;
    private SymbolStore dongersRepo;
    private EmoticonUsageRepository sadRepo;
    private ItemOrderRepository raiseArmsRepo;
    private UsageStore angerRepo;
    private StickerStore peaceRepo;
    private TagStore thumbsUpRepo;
    private ThreadRecordRepository respectRepo;
    private SearchStore smugRepo;
    private FavoriteStore loveRepo;
    private SleepEmoteStore sleepRepo;
    private TimedRecordRepository whatRepo;
    private PackStore extra1Repo;
    private SortableRepository extra2Repo;
    private SimpleRecordRepository extra3Repo;
    private EmoticonRecordRepository extra4Repo;
    private KaomojiStore extra5Repo;
    private HistoryStore extra6Repo;
    private SuggestionStore extra7Repo;
    private ItemTimestampRepository extra8Repo;
    private RecordStoreRepository extra9Repo;
    private ReactionStore extra10Repo;
    /**
     * Only its count is read here, to enforce the favorites limit for users without pro status.
     */
    private FavoriteEmoticonRepository2 favoritesStore;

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
        favoriteGate = new AppPreferences();

        // Inflating through the keyboard context gives the key rows that context's theme.
        this.mInflater = LayoutInflater.from(context);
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

    public final void setHeadings(List<? extends ScoredEntity> headingsList) {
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
                EntityGolf entity = joyRepo.getLogs(true).get(position);
                // A null entry still yields a key, showing a placeholder text.
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    // The click handlers read the tag, not the text, so the tag is what gets sent.
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    // For a placeholder key the tag is the position as digits, for example "3".
                    // That string is what a tap or long press on this key would post.
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 1: {
                EntityAlpha entity = flipOffRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 2: {
                EntityEcho entity = shrugRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 3: {
                EntityIndia entity = lennyRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 4: {
                EntityCharlie entity = glassesRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 5: {
                EntityHotel entity = dongersRepo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 6: {
                EntityFoxtrot entity = sadRepo.getUsages(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 7: {
                // Every tab reads its store's own list, oldest first. getItemId uses the same
                // method for each tab.
                EntityOscar entity = raiseArmsRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 8: {
                EntityBravo entity = angerRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 9: {
                EntityMike entity = peaceRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 10: {
                NamedIdItemCharlie entity = thumbsUpRepo.queryByTime(true).get(position);
                if (entity != null) {
                    // Tabs 10, 12 and 15 to 24 show getName and take their ids from
                    // getId. All other tabs pair getStoredLabel with getStoredAmount.
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 11: {
                EntitySierra entity = respectRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 12: {
                NamedIdItemAlpha entity = smugRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 13: {
                EntityKilo entity = loveRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }

            case 14: {
                EntityUniform entity = sleepRepo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 15: {
                NamedIdItemEcho entity = whatRepo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 16: {
                NamedIdItemHotel entity = extra1Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 17: {
                NamedIdItemJuliet entity = extra2Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 18: {
                NamedIdItemKilo entity = extra3Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 19: {
                NamedIdItemLima entity = extra4Repo.getRecords(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 20: {
                NamedIdItemMike entity = extra5Repo.findAllSorted(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 21: {
                NamedIdItemNovember entity = extra6Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 22: {
                NamedIdItemOscar entity = extra7Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 23: {
                NamedIdItemPapa entity = extra8Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }
            case 24: {
                NamedIdItemQuebec entity = extra9Repo.queryByTimestamp(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getName());
                    viewHolder.setEmoticonTag(entity.getName());
                } else {
                    viewHolder.setEmoticonText(viewHolder.getEmoticonView().getContext().getString(R.string.onNoEmoteFound));
                    viewHolder.setEmoticonTag(String.valueOf(position));
                }

                break;
            }

            case 25: {
                EntityLima entity = extra10Repo.queryByTime(true).get(position);
                if (entity != null) {
                    viewHolder.setEmoticonText(entity.getStoredLabel());
                    viewHolder.setEmoticonTag(entity.getStoredLabel());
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
        long itemId = 0;

        switch (currentTab) {
            case 0: {
                EntityGolf e =  joyRepo.getLogs(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 1: {
                EntityAlpha e =  flipOffRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 2: {
                EntityEcho e =  shrugRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 3: {
                EntityIndia e =  lennyRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 4: {
                EntityCharlie e =  glassesRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 5: {
                EntityHotel e =  dongersRepo.findAllSorted(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 6: {
                EntityFoxtrot e =  sadRepo.getUsages(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 7: {
                EntityOscar e =  raiseArmsRepo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 8: {
                EntityBravo e =  angerRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 9: {
                EntityMike e =  peaceRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 10: {
                NamedIdItemCharlie e =  thumbsUpRepo.queryByTime(true).get(position);
                // On this tab and tabs 12 and 15 to 24 the id comes from getId. Elsewhere it
                // comes from getStoredAmount.
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 11: {
                EntitySierra e =  respectRepo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 12: {
                NamedIdItemAlpha e =  smugRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 13: {
                EntityKilo e =  loveRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 14: {
                EntityUniform e =  sleepRepo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
            case 15: {
                NamedIdItemEcho e =  whatRepo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 16: {
                NamedIdItemHotel e =  extra1Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 17: {
                NamedIdItemJuliet e =  extra2Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 18: {
                NamedIdItemKilo e =  extra3Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 19: {
                NamedIdItemLima e =  extra4Repo.getRecords(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 20: {
                NamedIdItemMike e =  extra5Repo.findAllSorted(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 21: {
                NamedIdItemNovember e =  extra6Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 22: {
                NamedIdItemOscar e =  extra7Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 23: {
                NamedIdItemPapa e =  extra8Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 24: {
                NamedIdItemQuebec e =  extra9Repo.queryByTimestamp(true).get(position);
                itemId = e != null ? e.getId() : itemId;
                break;
            }
            case 25: {
                EntityLima e =  extra10Repo.queryByTime(true).get(position);
                itemId = e != null ? e.getStoredAmount() : itemId;
                break;
            }
        }

        return itemId;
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
