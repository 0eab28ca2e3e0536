/*
 * Defines the fixed set of home-screen menu entries as a closed family of singletons, each of
 * whose toString looks up a localized label from the application context. Registry hands them out
 * as one list in a set order. HomeAdapter shows each entry's toString as row text and passes the
 * entry back to its listener when the row is clicked. It also tests ReorderCategoriesItem and
 * BackupRestoreItem with instanceof, so the subtype itself marks the entry.
 */
package app.home;

import com.ralrovex.core.LeFacesApplication;
import com.uberfables.ralrovex.keyboard.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class HomeMenuItem {

  /**
   * Being private, this constructor can only be reached from nested classes, which keeps the set
   * of entries closed to this file.
   */
  private HomeMenuItem() {}

  /**
   * The marker argument is ignored; each entry passes null here to reach the private constructor.
   */
  public HomeMenuItem(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Shared entry point for the ordered entry list; its constructor also takes an ignored marker.
   */
  public static final Registry registry = new Registry(null);

  public static final class SetupWizardItem extends HomeMenuItem {
    /**
     * The constructor is private, so this field holds the only instance of the subtype, and
     * identity or instanceof checks on an item are enough to tell entries apart.
     */
    public static final SetupWizardItem instance = new SetupWizardItem();

    private SetupWizardItem() {
      super(null);
    }

    @Override
    public String toString() {
      // The label is looked up on every call rather than cached, so it follows the context's
      // current resources, and it needs the application context to be available at call time.
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_setup_wizard);
      // Throws if getString returned null; the message text is used only in that error.
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getStrin\u2026string.home_setup_wizard)");
      return string;
    }
  }

  public static final class ReorderCategoriesItem extends HomeMenuItem {
    public static final ReorderCategoriesItem instance = new ReorderCategoriesItem();

    private ReorderCategoriesItem() {
      super(null);
    }

    @Override
    public String toString() {
      // HomeAdapter checks this subtype with instanceof together with BackupRestoreItem, so it is
      // one of two entries handled apart from the rest.
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_reorder_categories);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getStrin\u2026.home_reorder_categories)");
      return string;
    }
  }

  public static final class AddKeysItem extends HomeMenuItem {
    public static final AddKeysItem instance = new AddKeysItem();

    private AddKeysItem() {
      super(null);
    }

    @Override
    public String toString() {
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_add_keys);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getString(R.string.home_add_keys)");
      return string;
    }
  }

  public static final class FavoritesItem extends HomeMenuItem {
    public static final FavoritesItem instance = new FavoritesItem();

    private FavoritesItem() {
      super(null);
    }

    @Override
    public String toString() {
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_favorites);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getString(R.string.home_favorites)");
      return string;
    }
  }

  /**
   * Paired with ReorderCategoriesItem in HomeAdapter's instanceof check before its label is set.
   */
  public static final class BackupRestoreItem extends HomeMenuItem {
    public static final BackupRestoreItem instance = new BackupRestoreItem();

    private BackupRestoreItem() {
      super(null);
    }

    @Override
    public String toString() {
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_backup_restore);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getStrin\u2026ring.home_backup_restore)");
      return string;
    }
  }

  public static final class SettingsItem extends HomeMenuItem {
    public static final SettingsItem instance = new SettingsItem();

    private SettingsItem() {
      super(null);
    }

    @Override
    public String toString() {
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_settings);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getString(R.string.home_settings)");
      return string;
    }
  }

  public static final class AppFeaturesItem extends HomeMenuItem {
    public static final AppFeaturesItem instance = new AppFeaturesItem();

    private AppFeaturesItem() {
      super(null);
    }

    @Override
    public String toString() {
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_app_features);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getStrin\u2026string.home_app_features)");
      return string;
    }
  }

  public static final class FaqItem extends HomeMenuItem {
    public static final FaqItem instance = new FaqItem();

    private FaqItem() {
      super(null);
    }

    @Override
    public String toString() {
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_faq);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getString(R.string.home_faq)");
      return string;
    }
  }

  public static final class ChangelogItem extends HomeMenuItem {
    public static final ChangelogItem instance = new ChangelogItem();

    private ChangelogItem() {
      super(null);
    }

    @Override
    public String toString() {
      String string = LeFacesApplication.Companion.getAppContext().getString(R.string.home_changelog);
      Intrinsics.checkNotNullExpressionValue(string, "getAppContext().getString(R.string.home_changelog)");
      return string;
    }
  }

  /**
   * Builds no state of its own; every entry it lists is one of the static singleton instances
   * above.
   */
  public static final class Registry {
    private Registry() {}

    public Registry(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Builds a new read-only list on each call from the same singletons, so callers get these nine
     * entries in exactly this order; for example, AddKeysItem is second and ChangelogItem is last.
     */
    public final List<HomeMenuItem> getItems() {
      return CollectionsKt.listOf(
          SetupWizardItem.instance,
          AddKeysItem.instance,
          ReorderCategoriesItem.instance,
          FavoritesItem.instance,
          BackupRestoreItem.instance,
          SettingsItem.instance,
          AppFeaturesItem.instance,
          FaqItem.instance,
          ChangelogItem.instance);
    }
  }
}
