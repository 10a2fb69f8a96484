// Stand-in for the Google Play Store's billing service (a billing service: not rebuilt). The real Play
// Billing library binds the store's "InAppBillingService" and calls it through Binder transactions;
// this Binder answers the calls the app makes: billing is supported (the client connects); product
// details for the product ids asked for, the i-th one priced US$(i+1).99, listed by product id; no
// purchases; acknowledging marks a purchase acknowledged; a purchase flow ends cancelled by the user.
// Only a test's own call to addPurchase sets a purchase.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends Binder {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    // Transactions of the store's interface that the library uses here.
    private static final int IS_BILLING_SUPPORTED = 1;
    private static final int GET_BUY_INTENT_EXTRA_PARAMS = 8;
    private static final int GET_PURCHASES_EXTRA_PARAMS = 11;
    private static final int GET_SKU_DETAILS_EXTRA_PARAMS = 901;
    private static final int ACKNOWLEDGE_PURCHASE = 902;
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    /** Purchases by token, each with its product type under "type". */
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private static final List<String> buyRequests = new ArrayList<>();

    /** Forgets every purchase and purchase flow. */
    public static synchronized void reset() {
        purchases.clear();
        buyRequests.clear();
    }

    /** A test's own call: the account owns productId ("inapp" or "subs"), not yet acknowledged. */
    public static synchronized void addPurchase(String type, String productId) throws JSONException {
        String token = "token-" + productId;
        purchases.put(token, new JSONObject().put("type", type).put("orderId", "GPA." + productId)
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("purchaseToken", token).put("acknowledged", false));
    }

    public static synchronized boolean isAcknowledged(String productId) {
        JSONObject purchase = purchases.get("token-" + productId);
        return purchase != null && purchase.optBoolean("acknowledged");
    }

    /** The product ids of the purchase flows started, in order. */
    public static synchronized List<String> buyRequests() {
        return new ArrayList<>(buyRequests);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt();
        data.readString();
        Bundle answer = new Bundle();
        try {
            synchronized (InAppBillingService.class) {
                switch (code) {
                    case IS_BILLING_SUPPORTED:
                        reply.writeNoException();
                        reply.writeInt(OK);
                        return true;
                    case GET_SKU_DETAILS_EXTRA_PARAMS: {
                        String type = data.readString();
                        productDetails(type, readBundle(data).getStringArrayList("ITEM_ID_LIST"), answer);
                        break;
                    }
                    case GET_PURCHASES_EXTRA_PARAMS:
                        ownedPurchases(data.readString(), answer);
                        break;
                    case ACKNOWLEDGE_PURCHASE: {
                        JSONObject purchase = purchases.get(data.readString());
                        if (purchase != null) purchase.put("acknowledged", true);
                        answer.putInt("RESPONSE_CODE", OK);
                        break;
                    }
                    case GET_BUY_INTENT_EXTRA_PARAMS:
                        buyRequests.add(data.readString());
                        // No BUY_INTENT is put in the answer, so the library never shows a
                        // purchase screen, where the store's answer carries a PendingIntent for
                        // one.
                        answer.putInt("RESPONSE_CODE", USER_CANCELED);
                        break;
                    default:
                        return false;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }

    private static void productDetails(String type, List<String> ids, Bundle answer) throws JSONException {
        TreeMap<String, String> details = new TreeMap<>();
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            JSONObject price = new JSONObject().put("formattedPrice", "US$" + (i + 1) + ".99")
                    .put("priceAmountMicros", (i + 1) * 1_000_000L + 990_000L).put("priceCurrencyCode", "USD");
            // Title and name are the product id and the description is empty, where Play returns
            // those set for the product.
            JSONObject product = new JSONObject().put("productId", id).put("type", type).put("title", id)
                    .put("name", id).put("description", "");
            if ("subs".equals(type)) {
                // Each subscription gets one base plan, "base", billed monthly with recurrenceMode
                // 1 at the same price, where Play returns the base plans and offers configured for
                // the product.
                JSONObject offer = new JSONObject().put("basePlanId", "base").put("offerIdToken", "offer-" + id)
                        .put("pricingPhases", new JSONArray().put(price.put("billingPeriod", "P1M").put("recurrenceMode", 1)))
                        .put("offerTags", new JSONArray());
                product.put("subscriptionOfferDetails", new JSONArray().put(offer));
            } else {
                product.put("oneTimePurchaseOfferDetails", price);
            }
            details.put(id, product.toString());
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<>(details.values()));
    }

    private static void ownedPurchases(String type, Bundle answer) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : purchases.values()) {
            if (type.equals(purchase.optString("type"))) {
                ids.add(purchase.optString("productId"));
                data.add(purchase.toString());
                // Signatures are empty, where the Play Store signs each purchase's data with the
                // app's key; the library passes them on without checking.
                signatures.add("");
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
    }
}
