/*
 * Binds each favourite emote to a row_key_keyboard key and sends taps out as events instead of
 * committing text. The emoticon goes on the key both as its text and as a view tag. onClick reads
 * the tag back, so a tap posts the text the key was last bound with. Row ids come from each
 * emote's stored timestamp.
 */
package app.copypasta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.uberfables.ralrovex.keyboard.R;

import org.greenrobot.eventbus.EventBus;

import app.emoticon.FavoritesStore;
import app.emotes.realm.BaseListAdapter;
import app.model.FavoriteEmote;
import app.prefs.HapticHelper;

import events.EmoticonSelectedEvent;

import io.realm.RealmResults;

/**
 * The keyboard's favourites grid: one key per favourite, in the order of the results it is given.
 * Tapping a key vibrates and posts its emoticon on the EventBus, which the keyboard commits, as
 * CopypastaAdapter does for the copypasta list.
 */
public final class FavoritesAdapter extends BaseListAdapter<FavoriteEmote, FavoritesAdapter.FavoriteViewHolder> implements View.OnClickListener {

    public static final class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public FavoriteViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.keys);
        }
    }

    private final RealmResults<FavoriteEmote> items;
    private final HapticHelper vibrator;
    /**
     * Built once from the constructor's context and reused for every new holder.
     */
    private final LayoutInflater inflater;

    /**
     * The store is not read here: the grid shows the results it is given, which follow the store.
     */
    public FavoritesAdapter(RealmResults<FavoriteEmote> realmResults, Context context, FavoritesStore favoritesRepo,
                            HapticHelper vibrator) {
        // The third argument is its default value, true.
        super(realmResults, true, true);
        this.items = realmResults;
        this.vibrator = vibrator;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteViewHolder(inflater.inflate(R.layout.row_key_keyboard, parent, false));
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        // items.get expects a position within the results; the emoticon read here is what a later
        // tap posts.
        String emoticon = items.get(position).getEmoticon();
        holder.textView.setText(emoticon);
        holder.textView.setTag(R.string.adapter_emoticon, emoticon);
        // One listener, this adapter, serves every key.
        holder.textView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Vibrates before posting, so the feedback comes before whatever the event's subscriber
        // does.
        vibrator.vibrate();
        EventBus.getDefault().post(new EmoticonSelectedEvent(view.getTag(R.string.adapter_emoticon).toString()));
    }

    @Override
    public long getItemId(int position) {
        // Read fresh from the results on each call, so the id follows the row that is at that
        // position now.
        return items.get(position).getStoredTimestamp();
    }
}
