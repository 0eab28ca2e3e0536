/*
 * Lets a Realm model be deleted through a static helper that rejects null and delegates to
 * RealmObject.
 */
package app.realm;

import kotlin.jvm.internal.Intrinsics;

import io.realm.RealmModel;
import io.realm.RealmObject;

public final class RealmExtensionsKt {

  public static final void deleteFromRealm(RealmModel model) {
    Intrinsics.checkParameterIsNotNull(model, "$this$deleteFromRealm");
    RealmObject.deleteFromRealm(model);
  }

}
