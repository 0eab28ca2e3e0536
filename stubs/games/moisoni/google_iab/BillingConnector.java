// Stand-in for games.moisoni.google_iab.BillingConnector of the google-inapp-billing library (a connector over
// Google Play Billing), which is not served here and has no Play Store to talk to. Only the members the app calls.
//
// It answers unpaid, as the library does for a user who owns nothing and cancels the purchase dialog:
// - connect() reports the product ids it was given (onProductsFetched) and then the owned in-app purchases
//   (onPurchasedProductsFetched(INAPP, ...)), an empty list;
// - purchase(activity, id) shows nothing and ends with onBillingError(USER_CANCELED): no purchase is made.
// Callbacks arrive on the main looper, after the call that caused them, as the library posts them.
//
// FOR TESTS ONLY: setOwnedProductForTests(id) makes the next connect() report one owned, acknowledged purchase
// of that product id, and a purchase(activity, id) of it on that connector then ends with ITEM_ALREADY_OWNED
// (Play's answer for an owned product). Nothing in src/main may call it; only a test's own call gives a purchase.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

public class BillingConnector {

    private static final String TAG = "BillingConnector";

    /** Play Billing's response codes for the two answers given here. */
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;

    private static String ownedProductForTests;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<PurchaseInfo> ownedPurchases = new ArrayList<>();
    private List<String> nonConsumableIds = Collections.emptyList();
    private BillingEventListener billingEventListener;
    private boolean shouldEnableLogging;

    /**
     * For tests only: the next connect() (of any connector) reports an owned purchase of {@code productId};
     * null clears a pending one.
     */
    public static void setOwnedProductForTests(String productId) {
        ownedProductForTests = productId;
    }

    /**
     * The context and key are ignored; the library keeps the key to verify purchase signatures and
     * uses the context to start a Play BillingClient.
     */
    public BillingConnector(Context context, String base64Key) {
    }

    public final BillingConnector setNonConsumableIds(List<String> nonConsumableIds) {
        this.nonConsumableIds = new ArrayList<>(nonConsumableIds);
        return this;
    }

    /** Nothing to acknowledge here: no purchase is made. */
    public final BillingConnector autoAcknowledge() {
        return this;
    }

    public final BillingConnector enableLogging() {
        shouldEnableLogging = true;
        return this;
    }

    public final void setBillingEventListener(BillingEventListener billingEventListener) {
        this.billingEventListener = billingEventListener;
    }

    public final BillingConnector connect() {
        String owned = ownedProductForTests;
        ownedProductForTests = null;
        if (owned != null) {
            ownedPurchases.add(new PurchaseInfo(new ProductInfo(owned), true, true));
        }
        List<ProductInfo> products = new ArrayList<>();
        for (String id : nonConsumableIds) {
            products.add(new ProductInfo(id));
        }
        List<PurchaseInfo> purchases = new ArrayList<>(ownedPurchases);
        log("connected: " + purchases.size() + " owned purchase(s)");
        uiHandler.post(() -> {
            if (billingEventListener != null) {
                billingEventListener.onProductsFetched(products);
                billingEventListener.onPurchasedProductsFetched(ProductType.INAPP, purchases);
            }
        });
        return this;
    }

    public final void purchase(Activity activity, String productId) {
        boolean owned = false;
        for (PurchaseInfo purchase : ownedPurchases) {
            owned |= purchase.getProductInfo().getProduct().equals(productId);
        }
        BillingResponse response = owned
                ? new BillingResponse(ErrorType.ITEM_ALREADY_OWNED, "Item already owned", ITEM_ALREADY_OWNED)
                : new BillingResponse(ErrorType.USER_CANCELED, "No Play Store here: the purchase was cancelled", USER_CANCELED);
        log("purchase " + productId + ": " + response);
        uiHandler.post(() -> {
            if (billingEventListener != null) {
                billingEventListener.onBillingError(this, response);
            }
        });
    }

    public void release() {
        billingEventListener = null;
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void log(String message) {
        if (shouldEnableLogging) {
            Log.d(TAG, message);
        }
    }
}
