package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.uberfables.ralrovex.keyboard.R;

import app.binding.OptionItemBinding;
import app.prefs.AppPreferences;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Adapter positions index directly into dataSet. The list is kept by reference, so any change to
 * it must be followed by the matching notify call.
 */
public final class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.RowViewHolder> {

  private final List<HomeMenuItem> dataSet;
  private final HomeItemListener listener;
  private final AppPreferences prefHelper;

  public HomeAdapter(
      List<? extends HomeMenuItem> dataSet, HomeItemListener listener, AppPreferences prefHelper) {
    super();
    Intrinsics.checkNotNullParameter(dataSet, "dataSet");
    Intrinsics.checkNotNullParameter(listener, "listener");
    Intrinsics.checkNotNullParameter(prefHelper, "prefHelper");
    // The cast only widens how the list is viewed. The adapter never adds to it, so no item of
    // another type can get in.
    this.dataSet = (List<HomeMenuItem>) dataSet;
    this.listener = listener;
    this.prefHelper = prefHelper;
  }

  // Provide a reference to the views for each data item
  // Complex data items may need more than one view per item, and you provide access to all the
  // views for a data item in a view holder
  public static final class RowViewHolder extends RecyclerView.ViewHolder {
    private final OptionItemBinding binding;
    private final MaterialTextView nameText;
    private final MaterialCardView card;

    public RowViewHolder(View rootView) {
      super(rootView);
      Intrinsics.checkNotNullParameter(rootView, "rootView");

      // The binding is kept with the holder. The card, not the whole row, receives clicks.
      OptionItemBinding bind = OptionItemBinding.bind(rootView);
      Intrinsics.checkNotNullExpressionValue(bind, "bind(rootView)");
      this.binding = bind;

      MaterialTextView materialTextView = bind.optionName;
      Intrinsics.checkNotNullExpressionValue(materialTextView, "binding.optionName");
      this.nameText = materialTextView;

      MaterialCardView materialCardView = bind.optionCard;
      Intrinsics.checkNotNullExpressionValue(materialCardView, "binding.optionCard");
      this.card = materialCardView;
    }

    public final MaterialCardView getCard() {
      return this.card;
    }

    public final MaterialTextView getNameText() {
      return this.nameText;
    }
  }

  // Create new views (invoked by the layout manager)
  @Override
  public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // Create a new view, which defines the UI of the list item
    View rootView =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_row_home_page, parent, false);

    Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
    return new RowViewHolder(rootView);
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(RowViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // Get element from your dataset at this position and replace the contents of the view with that
    // element
    if (this.dataSet.get(position) instanceof HomeMenuItem.ReorderCategoriesItem
        || this.dataSet.get(position) instanceof HomeMenuItem.BackupRestoreItem) {
      if (this.prefHelper.getProStatus()) {
        holder.getNameText().setText(this.dataSet.get(position).toString());
      } else {
        holder.getNameText().setText(this.dataSet.get(position).toString());
      }
    } else {
      holder.getNameText().setText(this.dataSet.get(position).toString());
    }

    // Called after the label is set, so the listener can restyle or replace the text for specific
    // items.
    this.listener.onItemBound(this.dataSet.get(position), holder.getNameText());

    // Holders are recycled, so each bind replaces the card's previous click listener. The position
    // is captured at bind time.
    holder.getCard().setOnClickListener(view -> onRowClicked(this, position, view));
  }

  private static final void onRowClicked(HomeAdapter adapter, int position, View it) {
    Intrinsics.checkNotNullParameter(adapter, "adapter");

    adapter.listener.onItemSelected(adapter.dataSet.get(position));
  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return this.dataSet.size();
  }

  /**
   * Implemented by the host screen. onItemBound runs on every bind, and onItemSelected runs on a
   * card tap.
   */
  public interface HomeItemListener {

    public void onItemBound(HomeMenuItem item, MaterialTextView textView);

    public void onItemSelected(HomeMenuItem item);
  }
}
