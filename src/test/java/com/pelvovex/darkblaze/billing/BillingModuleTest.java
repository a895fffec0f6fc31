/*
 * Drives BillingModule against the InAppBillingStore that Start.launch binds, which lists gem_10
 * and gem_50 and answers each purchase unpaid. Each reply is read as the next OnGoogleIAB message
 * to Unity. A reply is either a JSON object tagged with op and the store's RESPONSE_CODE, or an
 * empty message when the call fails.
 */
package com.pelvovex.darkblaze.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelvovex.darkblaze.Start;
import com.pelvovex.darkblaze.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingModuleTest {

    private UnityPlayerActivity activity;
    private BillingModule billing;

    @Before
    public void launch() throws Exception {
        // Each test relaunches, so the store is new and owns nothing, and the queue of Unity
        // messages starts empty.
        activity = Start.launch().get();
        billing = activity.mBillingModule;
    }

    @Test
    public void payOpensTheBuyScreenAndSendsItsUnpaidAnswer() throws Exception {
        billing.pay("gem_10", "payload");
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        // 1001 is the request code the buy screen's result must come back with, as the
        // callOnActivityResult calls below do.
        assertEquals(1001, buy.requestCode);
        // The store's answer holds RESPONSE_CODE 1, which the module passes on under op
        // Google_Pay.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, Start.store.buyScreenAnswer());
        assertEquals("OnGoogleIAB {\"op\":\"Google_Pay\",\"RESPONSE_CODE\":1}", Start.nextToUnity());
        billing.pay("gem_10", "payload");
        // A result with no Intent gives an empty message instead of JSON.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals("OnGoogleIAB ", Start.nextToUnity());

        // For a product outside the catalogue the store answers RESPONSE_CODE 4 without
        // BUY_INTENT. The module then shows an alert naming the product and sends an empty
        // message.
        billing.pay("gem_unknown", "payload");
        assertEquals("Can't purchase product: gem_unknown", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("OnGoogleIAB ", Start.nextToUnity());
    }

    @Test
    public void callsWithoutTheServiceSendEmpty() throws Exception {
        // Losing the service connection makes each of the three calls below send an empty message.
        billing.onServiceDisconnected(null);
        billing.pay("gem_10", "payload");
        assertEquals("OnGoogleIAB ", Start.nextToUnity());
        billing.getSkuDetails("[\"gem_10\"]");
        assertEquals("OnGoogleIAB ", Start.nextToUnity());
        billing.getPurchases(null);
        assertEquals("OnGoogleIAB ", Start.nextToUnity());
    }

    @Test
    public void consumeUsesUpOnlyOwnedPurchases() throws Exception {
        billing.consume("token1");
        assertEquals("OnGoogleIAB {\"op\":\"Google_Consume\",\"RESPONSE_CODE\":8}", Start.nextToUnity());
        Start.store.addOwnedPurchase("gem_10", "token1");
        // Owned token1 consumes with 0. The store removes it then, so the next consume of token1
        // gives 8 again.
        billing.consume("token1");
        assertEquals("OnGoogleIAB {\"op\":\"Google_Consume\",\"RESPONSE_CODE\":0}", Start.nextToUnity());
        billing.consume("token1");
        assertEquals("OnGoogleIAB {\"op\":\"Google_Consume\",\"RESPONSE_CODE\":8}", Start.nextToUnity());
    }

    @Test
    public void skuDetailsListCatalogueProductsAsObjects() throws Exception {
        // The store drops gem_unknown, and its JSON strings for the rest arrive in DETAILS_LIST as
        // objects, not strings.
        billing.getSkuDetails("[\"gem_50\",\"gem_unknown\"]");
        assertEquals("OnGoogleIAB {\"op\":\"Google_GetSkuDetails\",\"RESPONSE_CODE\":0,\"DETAILS_LIST\":"
                + "[{\"productId\":\"gem_50\",\"type\":\"inapp\",\"title\":\"50 gems\",\"price\":\"$3.99\"}]}", Start.nextToUnity());
        // An argument that is not a JSON array gives an empty message.
        billing.getSkuDetails("gem_50");
        assertEquals("OnGoogleIAB ", Start.nextToUnity());
    }

    @Test
    public void purchasesAreEmptyUnpaidAndParallelWhenOwned() throws Exception {
        billing.getPurchases(null);
        assertEquals("OnGoogleIAB {\"op\":\"Google_GetPurchases\",\"RESPONSE_CODE\":0,\"INAPP_PURCHASE_ITEM_LIST\":[],"
                + "\"INAPP_PURCHASE_DATA_LIST\":[],\"INAPP_DATA_SIGNATURE_LIST\":[]}", Start.nextToUnity());
        Start.store.addOwnedPurchase("gem_10", "token1");
        Start.store.addOwnedPurchase("gem_50", "token2");
        billing.getPurchases(null);
        JSONObject owned = new JSONObject(Start.nextToUnity().substring("OnGoogleIAB ".length()));
        assertEquals("[\"gem_10\",\"gem_50\"]", owned.getJSONArray("INAPP_PURCHASE_ITEM_LIST").toString());
        // The three lists are parallel: data entry i is a JSON string naming the product at item
        // entry i. Every purchase also has a signature entry, which is empty from this store.
        for (int i = 0; i < 2; i++) {
            JSONObject data = new JSONObject(owned.getJSONArray("INAPP_PURCHASE_DATA_LIST").getString(i));
            assertEquals(owned.getJSONArray("INAPP_PURCHASE_ITEM_LIST").getString(i), data.getString("productId"));
        }
        assertEquals(2, owned.getJSONArray("INAPP_DATA_SIGNATURE_LIST").length());
    }
}
