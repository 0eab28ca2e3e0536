/*
 * Supplies the editor screen's pager with one page per heading, each holding a RecyclerView that
 * uses the activity's list adapter for that heading's category identifier. setHeadings must be
 * called first, since the heading list starts empty and getCount, instantiateItem and getPageTitle
 * all read it by position. On the first request for a category, instantiateItem inflates its page,
 * wires the empty card to that category's Realm results and the buttons to activity actions, and
 * caches the page by identifier. Later requests and destroyItem only attach and detach that cached
 * view. Page titles add the activity's item count for the category to the heading name.
 */
package adapter;

import static app.analytics.ViewUtils.hide;
import static app.analytics.ViewUtils.show;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.binding.EmotesListBinding;
import app.model.Heading;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralrovex.features.editor.EditorActivity;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter showing one editable emoticon list per heading, with an empty-state card
 * and restore/add buttons.
 */
public final class EditorKeyboardAdapter extends PagerAdapter {
  /**
   * Shared source of every category's list adapter, Realm results and item count, and the receiver
   * of the add and restore button clicks.
   */
  private final EditorActivity activity;
  /**
   * Indexed by pager position. Each heading's identifier serves as the category id for the page
   * cache, the switch in bindEmptyMessage and the title count. setHeadings replaces the whole
   * list.
   */
  private List<? extends Heading> headings;
  /** Each category's page by rank, built once and added again when the pager comes back to it. */
  private final SparseArray<View> pages = new SparseArray<>();

  /**
   * The heading list starts empty, so the pager sees zero pages until setHeadings supplies
   * headings.
   */
  public EditorKeyboardAdapter(final EditorActivity editorActivity) {
    super();
    this.activity = editorActivity;
    this.headings = new ArrayList<>();
  }

  /**
   * Listener body for category 6: a results size of zero shows the empty card and any larger size
   * hides it. Each updateEmptyMessage method applies this same rule to the results it is
   * registered on.
   */
  private static void updateEmptyMessage6(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  /**
   * Same show-when-empty rule, registered only on the category 7 results.
   */
  private static void updateEmptyMessage7(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  /**
   * addButton is null for categories above 15, and then only the restore button gets a listener.
   * The restore button always gets one, even on pages where instantiateItem has hidden it.
   */
  private void bindRestoreButtons(FloatingActionButton restoreButton, FloatingActionButton addButton) {
    if (addButton != null) {
      // The lambda captures this adapter and routes the click through onAddClick to the activity.
      addButton.setOnClickListener(view -> onAddClick(this, view));
    }
    restoreButton.setOnClickListener(view -> onRestoreClick(this, view));
  }

  /**
   * Shows the empty card according to the category's current item count and keeps it
   * in sync with the category's results afterwards.
   */
  private void bindEmptyMessage(MaterialCardView emptyCard, int categoryId) {
    // Only ordinals 0 to 25 have a case. Any other categoryId leaves the card in its inflated state
    // and registers no listener.
    switch (categoryId) {
      // The first state comes from the list adapter's current item count, so the card is right
      // before any change notification arrives on the results.
      case 0:
        if (activity.getJoyEditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        // Every call registers a new listener on the category's results. A page that is
        // instantiated again adds another listener alongside the earlier ones.
        // instantiateItem therefore builds each category's page only once.
        activity.getJoyResults().addChangeListener(emotes -> updateEmptyMessage0(emptyCard, emotes));
        break;
      case 1:
        // This case and every later one repeat case 0's pattern. Each pairs its category's list
        // adapter, for the first state, with that category's results and its own numbered
        // updateEmptyMessage method for later updates.
        if (activity.getFlipOffEditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getFlipOffResults().addChangeListener(emotes -> updateEmptyMessage1(emptyCard, emotes));
        break;
      case 2:
        if (activity.getShrugEditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getShrugResults().addChangeListener(emotes -> updateEmptyMessage2(emptyCard, emotes));
        break;
      case 3:
        if (activity.getLennyEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getLennyResults().addChangeListener(emotes -> updateEmptyMessage3(emptyCard, emotes));
        break;
      case 4:
        if (activity.getGlassesEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getGlassesResults().addChangeListener(emotes -> updateEmptyMessage4(emptyCard, emotes));
        break;
      case 5:
        if (activity.getDongersEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getDongersResults().addChangeListener(emotes -> updateEmptyMessage5(emptyCard, emotes));
        break;
      case 6:
        if (activity.getSadEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getSadResults().addChangeListener(emotes -> updateEmptyMessage6(emptyCard, emotes));
        break;
      case 7:
        if (activity.getRaiseArmsEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getRaiseArmsResults().addChangeListener(emotes -> updateEmptyMessage7(emptyCard, emotes));
        break;
      case 8:
        if (activity.getAngerEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getAngerResults().addChangeListener(emotes -> updateEmptyMessage8(emptyCard, emotes));
        break;
      case 9:
        if (activity.getPeaceEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getPeaceResults().addChangeListener(emotes -> updateEmptyMessage9(emptyCard, emotes));
        break;
      case 10:
        if (activity.getThumbsUpEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getThumbsUpResults().addChangeListener(emotes -> updateEmptyMessage10(emptyCard, emotes));
        break;
      case 11:
        if (activity.getRespectEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getRespectResults().addChangeListener(emotes -> updateEmptyMessage11(emptyCard, emotes));
        break;
      case 12:
        if (activity.getSmugEditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getSmugResults().addChangeListener(emotes -> updateEmptyMessage12(emptyCard, emotes));
        break;
      case 13:
        if (activity.getLoveEditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getLoveResults().addChangeListener(emotes -> updateEmptyMessage13(emptyCard, emotes));
        break;
      case 14:
        if (activity.getSleepEditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getSleepResults().addChangeListener(emotes -> updateEmptyMessage14(emptyCard, emotes));
        break;
      case 15:
        if (activity.getWhatEditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getWhatResults().addChangeListener(emotes -> updateEmptyMessage15(emptyCard, emotes));
        break;
      case 16:
        if (activity.getExtra1EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra1Results().addChangeListener(emotes -> updateEmptyMessage16(emptyCard, emotes));
        break;
      case 17:
        if (activity.getExtra2EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra2Results().addChangeListener(emotes -> updateEmptyMessage17(emptyCard, emotes));
        break;
      case 18:
        if (activity.getExtra3EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra3Results().addChangeListener(emotes -> updateEmptyMessage18(emptyCard, emotes));
        break;
      case 19:
        if (activity.getExtra4EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra4Results().addChangeListener(emotes -> updateEmptyMessage19(emptyCard, emotes));
        break;
      case 20:
        if (activity.getExtra5EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra5Results().addChangeListener(emotes -> updateEmptyMessage20(emptyCard, emotes));
        break;
      case 21:
        if (activity.getExtra6EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra6Results().addChangeListener(emotes -> updateEmptyMessage21(emptyCard, emotes));
        break;
      case 22:
        if (activity.getExtra7EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra7Results().addChangeListener(emotes -> updateEmptyMessage22(emptyCard, emotes));
        break;
      case 23:
        if (activity.getExtra8EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra8Results().addChangeListener(emotes -> updateEmptyMessage23(emptyCard, emotes));
        break;
      case 24:
        if (activity.getExtra9EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra9Results().addChangeListener(emotes -> updateEmptyMessage24(emptyCard, emotes));
        break;
      case 25:
        if (activity.getExtra10EditorEmotesAdapter().getItemCount() < 1) {
          show(emptyCard);
        } else {
          hide(emptyCard);
        }
        activity.getExtra10Results().addChangeListener(emotes -> updateEmptyMessage25(emptyCard, emotes));
        break;
    }
  }

  /**
   * Listener body for category 8. It reads the size of the results passed to the listener, not the
   * adapter count used for the first state.
   */
  private static void updateEmptyMessage8(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage9(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage10(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage11(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage12(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage13(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage14(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage15(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage16(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage17(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  /**
   * Bound in case 0. The lambda keeps a reference to this page's card, so the card keeps being
   * updated for as long as the listener stays registered.
   */
  private static void updateEmptyMessage0(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage18(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage19(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage20(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage21(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage22(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage23(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage24(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  /**
   * Listener body for category 25, the highest identifier that bindEmptyMessage handles.
   */
  private static void updateEmptyMessage25(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage1(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage2(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage3(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage4(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  private static void updateEmptyMessage5(MaterialCardView emptyCard, RealmResults emotes) {
    if (emotes.size() < 1) {
      show(emptyCard);
    } else {
      hide(emptyCard);
    }
  }

  /**
   * Keeps the caller's list object itself, so later changes made to that same list are read on the
   * pager's next query. notifyDataSetChanged makes the pager recount pages and re-read titles.
   * Built pages stay cached by identifier, so a heading that moves to another position keeps its
   * existing page.
   */
  public final void setHeadings(final List<? extends Heading> headings) {
    this.headings = headings;
    notifyDataSetChanged();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // A page built before is shown again as it is, so its list and its results listener are set
    // up once; building it anew would add another listener each time the pager comes back to it.
    View built = pages.get(this.headings.get(position).getIdentifier());
    // The cached view was detached in destroyItem, so it has no parent and can be added to this
    // container again.
    if (built != null) {
      container.addView(built);
      return built;
    }
    // All inflation happens only on this first-build path. A category's page, layout manager and
    // binding are created once.
    LayoutInflater inflater = LayoutInflater.from(activity);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    EmotesListBinding binding = EmotesListBinding.inflate(inflater);
    // The split uses the identifier, not the position. For example, identifier 15 keeps both
    // buttons visible, while identifier 16 hides both.
    int categoryId = this.headings.get(position).getIdentifier();
    // Categories above 15 hide the restore button and get no add button
    if (categoryId > 15) {
      binding.emotesRecycler.setLayoutManager(layoutManager);
      binding.emotesRecycler.setAdapter(this.activity.getAdapterForCategory(categoryId));
      // Hidden here, but bindRestoreButtons below still sets a restore click listener. It passes
      // null for the add button, so that button gets none.
      hide(binding.restoreButton);
      hide(binding.addButton);
      installClickableAnimator(binding.emotesRecycler);
      // Each call registers a new results listener, so this runs only on the first-build path. The
      // cache entry added below keeps it from running again for the same category.
      bindEmptyMessage(binding.emptyCard, categoryId);
      bindRestoreButtons(binding.restoreButton, null);
      container.addView(binding.getRootView());
    } else {
      binding.emotesRecycler.setLayoutManager(layoutManager);
      binding.emotesRecycler.setAdapter(this.activity.getAdapterForCategory(categoryId));
      // Same wiring as the branch above, except both buttons stay visible and both get click
      // listeners.
      installClickableAnimator(binding.emotesRecycler);
      bindEmptyMessage(binding.emptyCard, categoryId);
      bindRestoreButtons(binding.restoreButton, binding.addButton);
      container.addView(binding.getRootView());
    }
    // The binding's root is both the cache entry and the object returned to the pager, which
    // isViewFromObject then compares by identity.
    RelativeLayout root = binding.getRootView();
    // Keyed by category identifier rather than position, so the lookup at the top of this method
    // finds the page even after setHeadings reorders the headings.
    pages.put(categoryId, root);
    return root;
  }

  /**
   * Forwards an add-button click to the activity's add action.
   */
  private static void onAddClick(EditorKeyboardAdapter adapter, View view) {
    adapter.activity.onAddFabClicked();
  }

  /**
   * Forwards a restore-button click to the activity, which shows its reset dialog.
   */
  private static void onRestoreClick(EditorKeyboardAdapter adapter, View view) {
    adapter.activity.showResetKeysDialog();
  }

  /**
   * Sets an item animator that toggles the list's clickable state from its view holder callbacks.
   */
  private void installClickableAnimator(final RecyclerView recyclerView) {
    // Each page's RecyclerView gets its own animator instance, and each instance holds a reference
    // to that list.
    recyclerView.setItemAnimator(new DefaultItemAnimator() {
      @Override
      public void onRemoveFinished(RecyclerView.ViewHolder viewHolder) {
        // The superclass call runs first, so DefaultItemAnimator's own completion handling happens
        // before the list becomes clickable again.
        super.onRemoveFinished(viewHolder);
        recyclerView.setClickable(true);
      }

      @Override
      public void onRemoveStarting(RecyclerView.ViewHolder viewHolder) {
        // The list stops being clickable once a removal animation starts, and stays that way until
        // a removal finish callback sets it back.
        super.onRemoveStarting(viewHolder);
        recyclerView.setClickable(false);
      }
    });
  }

  @Override
  public String getPageTitle(int position) {
    // The count is read from the activity on each call, so a refreshed title shows the current
    // number. For example, a heading named "Happy" whose category holds 4 items gives "Happy (4)".
    return this.headings.get(position).getName()
            + " (" + this.activity.getCategoryItemCount(this.headings.get(position).getIdentifier()) + ")";
  }

  @Override
  public void destroyItem(ViewGroup collection, int position, Object view) {
    // Only detaches the view, which stays in the page cache so instantiateItem can attach it again
    // later. Detaching is required because Android's addView rejects a child that still has a
    // parent.
    collection.removeView((View) view);
  }

  @Override
  public int getCount() {
    // Zero until setHeadings is called. After that, it always matches the current heading list,
    // which is the range of positions the other methods may be asked for.
    return this.headings.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as its key, so an identity check is enough to
    // match a view with its object.
    return view == object;
  }
}
