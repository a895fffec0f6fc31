package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's side of in-app billing, bound for the action
 * com.android.vending.billing.InAppBillingService.BIND. It answers unpaid: a purchase comes back
 * with RESPONSE_CODE 1 and no purchase data, and nothing is owned until a test's own call to
 * addOwnedPurchase. It describes only the products of the catalogue its user fills.
 */
public class InAppBillingStore extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context mContext;
    /** productId to its details, as JSON */
    private final Map<String, String> mCatalogue = new LinkedHashMap<>();
    /** purchase token to {productId, purchase data, signature} */
    private final Map<String, String[]> mOwned = new LinkedHashMap<>();

    public InAppBillingStore(Context context) {
        mContext = context;
    }

    public synchronized void addProduct(String productId, String title, String price) throws JSONException {
        mCatalogue.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
                .put("title", title).put("price", price).toString());
    }

    /** For a test's own call only: the store then holds the product as bought. */
    public synchronized void addOwnedPurchase(String productId, String purchaseToken) throws JSONException {
        String data = new JSONObject().put("packageName", mContext.getPackageName()).put("productId", productId)
                .put("purchaseState", 0).put("purchaseToken", purchaseToken).toString();
        // Play returns a signature for each purchase's data; here it is empty.
        mOwned.put(purchaseToken, new String[]{productId, data, ""});
    }

    /** What the buy screen that BUY_INTENT opens gives back: the purchase is not paid. */
    public Intent buyScreenAnswer() {
        return new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (!mCatalogue.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return result;
        }
        Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload);
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buyScreen, 0));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mCatalogue.containsKey(productId)) {
                details.add(mCatalogue.get(productId));
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The continuation token is ignored; Play may page results and return a token for the next
        // page.
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] purchase : mOwned.values()) {
            items.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }
}
