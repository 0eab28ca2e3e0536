/*
 * Binds copypasta entries from Realm results to keyboard key views in a RecyclerView. Each bound
 * key's TextView gets the entry's label as both its text and a tag under
 * R.string.adapter_emoticon. The adapter itself is set as that view's click listener, so onClick
 * reads the tag back instead of looking up a position. onClick dispatches by view id: the key id
 * publishes an EmoticonSelectedEvent, while the delete id removes an entry through CopypastaStore
 * and logs an analytics event. Item ids come from each entry's stored timestamp.
 */
package app.copypasta;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.uberfables.ralrovex.keyboard.R;

import app.emotes.realm.BaseListAdapter;

import app.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import events.EmoticonSelectedEvent;

import app.prefs.HapticHelper;

import io.realm.RealmResults;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.model.CopyPasta;

import app.emoticon.CopypastaStore;

/**
 * Shows one key per entry, labelled with its raw label. Tapping a key vibrates and publishes that
 * label on the EventBus.
 */
public final class CopypastaAdapter extends BaseListAdapter<CopyPasta, CopypastaAdapter.CopypastaViewHolder> implements View.OnClickListener {

    /**
     * Finds the key's TextView by R.id.keys once at creation, so binding does not search the
     * layout again.
     */
    public static final class CopypastaViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public CopypastaViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.keys);
        }

        /**
         * Stores the label as a view tag, separate from the shown text; onClick publishes this
         * tag, not the text.
         */
        public final void setEmoticon(String emoticon) {
            this.textView.setTag(R.string.adapter_emoticon, emoticon);
        }

        public final TextView getTextView() {
            return this.textView;
        }

        public final void setDisplayText(String displayText) {
            this.textView.setText(displayText);
        }
    }

    private final LayoutInflater inflater;
    private final HapticHelper vibrator;
    private final CopypastaStore repo;
    /**
     * Position lookups, the item count and item ids all read these results directly.
     */
    private final RealmResults<CopyPasta> items;

    public CopypastaAdapter(RealmResults<CopyPasta> realmResults, Context context, CopypastaStore copypastaRepo,
                            HapticHelper vibrator) {
        // The third argument is its default value, true.
        super(realmResults, true, true);

        items = realmResults;
        repo = copypastaRepo;
        this.vibrator = vibrator;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CopypastaViewHolder holder, int position) {
        // A null entry falls to the else branch, which shows the onNoEmoteFound string instead of
        // a label.
        CopyPasta entry = items.get(position);
        if (entry != null) {
            holder.setDisplayText(entry.getStoredEmoticon());
            holder.setEmoticon(entry.getStoredEmoticon());
        } else {
            holder.setDisplayText(holder.getTextView().getContext().getString(R.string.onNoEmoteFound));
            // A missing entry has no tag, so tapping it publishes nothing.
            holder.setEmoticon(null);
        }

        // One listener serves every key, telling views apart by id and reading data from tags, so
        // the tag must be set here before any tap.
        holder.getTextView().setOnClickListener(this);
    }

    @Override
    public CopypastaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CopypastaViewHolder(inflater.inflate(R.layout.layout_keyboard_copypasta_key, parent, false));
    }

    @Override
    public void onClick(View view) {
        // Views with any other id are ignored.
        switch (view.getId()) {
            case R.id.iv_delete:
                vibrator.vibrate();
                // The removal result is ignored.
                repo.removeAt(Integer.parseInt(view.getTag(R.string.adapter_position).toString()), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean removed) {
                        return Unit.INSTANCE;
                    }
                });
                // Logged right after the removal is requested, with every parameter null.
                AnalyticsTracker.trackEventWithParams("keyboard_copypasta_key", null, null, null);
                break;
            case R.id.keys:
                // Vibrates before the null check, so tapping a missing entry still gives feedback.
                vibrator.vibrate();
                // The tag is set in onBindViewHolder to the label, or to null for a missing entry.
                if (view.getTag(R.string.adapter_emoticon) == null) break;
                EventBus.getDefault().post(new EmoticonSelectedEvent(view.getTag(R.string.adapter_emoticon).toString()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the stored timestamp as the row's id; a null entry gets 0.
        CopyPasta entry = this.items.get(position);
        return entry != null ? entry.getStoredTimestamp() : 0;
    }
}
