/*
 * Bridges Google Play in-app billing (API version 3 of the bound service) to Unity, reporting
 * outcomes as JSON strings, or an empty string on failure, through sendResult. The constructor
 * binds the Play billing service, and mIABService stays null until onServiceConnected runs and
 * again after a disconnect. pay starts the Play buy screen, whose answer comes back through
 * onActivityResult into handlePurchaseResult. consume, getSkuDetails and getPurchases each run on
 * a new thread, build a JSON object tagged with an "op" name and post its text to mHandler under
 * their own request code, and handleMessage then forwards that text to Unity on the handler's
 * thread.
 */
package com.pelvovex.darkblaze.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.AndroidException;

import com.android.vending.billing.IInAppBillingService;
import com.pelvovex.darkblaze.util.Module;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google billing helper
 */
public class BillingModule extends Module implements ServiceConnection {

    private static final String TAG = "DarkBlazeBilling";

    /**
     * RC_PURCHASE is used as an activity request code, while the other three are Message.what
     * values. All of them differ from 2001 in GoogleSigninModule and 9100 in the push service, so
     * no two modules claim the same code.
     */
    private static final int RC_PURCHASE = 1001;
    private static final int RC_CONSUME = 1002;
    private static final int RC_SKUDETAILS = 1003;
    private static final int RC_GETPURCHASES = 1004;

    /**
     * Written by the service connection callbacks and read from the worker threads, so it can
     * change between two reads; connectedService reads it once for that reason.
     */
    private IInAppBillingService mIABService;

    public BillingModule(Activity context, Handler handler) {
        super(context, handler);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Binding is asynchronous, so any call made before onServiceConnected runs finds
        // mIABService still null.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mIABService = IInAppBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mIABService = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the three worker-thread result codes are claimed here, because the purchase result
        // comes back through onActivityResult instead. Returning false tells the caller that the
        // message was not meant for this module.
        boolean retval = true;
        switch (msg.what) {
            case RC_CONSUME:
                handleGoogleIABResult(msg);
                break;
            case RC_SKUDETAILS:
                handleGoogleIABResult(msg);
                break;
            case RC_GETPURCHASES:
                handleGoogleIABResult(msg);
                break;
            default:
                retval = false;
        }
        return retval;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean retval = true;
        switch (requestCode) {
            case RC_PURCHASE:
                // resultCode is not examined here; the outcome is read from the RESPONSE_CODE
                // extra inside data.
                handlePurchaseResult(data);
                break;
            default:
                retval = false;
        }
        return retval;
    }

    public void pay(String productID, String payload) {
        try {
            // connectedService throws a RemoteException when the service is not bound. Because
            // that is a subclass of AndroidException, the catch below handles it and sends an
            // empty result.
            Bundle buyIntentBundle = connectedService().getBuyIntent(3, mContext.getPackageName(), productID, "inapp", payload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent != null) {
                // Request code RC_PURCHASE is what routes the buy screen's result to
                // onActivityResult; the empty Intent adds no fill-in values and all flags are
                // zero.
                mContext.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_PURCHASE, new Intent(), 0, 0, 0);
            } else {
                showAlert("Can't purchase product: " + productID);
                sendResult("");
            }
        } catch (AndroidException e) {
            e.printStackTrace();
            sendResult("");
        }
    }

    public void consume(final String purchaseToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultString = "";
                try {
                    // This call uses the field directly. Any exception, including one raised while
                    // the service is not connected, is caught below and leaves resultString empty.
                    int response = mIABService.consumePurchase(3, mContext.getPackageName(), purchaseToken);
                    JSONObject result = new JSONObject();
                    result.put("op", "Google_Consume");
                    result.put("RESPONSE_CODE", response);
                    resultString = result.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result string travels as msg.obj, and handleGoogleIABResult casts it back to
                // a String.
                Message msg = mHandler.obtainMessage(RC_CONSUME, resultString);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    public void getSkuDetails(final String productIdArrayInJSON) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultString = "";
                try {
                    // The input is a JSON array of product IDs, for example
                    // ["gem_small","gem_big"], which becomes a two-element list. A parse error
                    // skips the query and leaves the result empty.
                    JSONArray jsonIdList = new JSONArray(productIdArrayInJSON);
                    ArrayList<String> productIds = new ArrayList<>();
                    for (int i = 0; i < jsonIdList.length(); i++) {
                        productIds.add(jsonIdList.getString(i));
                    }

                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", productIds);
                    Bundle skuDetails = connectedService().getSkuDetails(3, mContext.getPackageName(), "inapp", querySkus);

                    JSONObject result = new JSONObject();
                    result.put("op", "Google_GetSkuDetails");
                    // Bundle.getInt returns 0 when the key is absent.
                    result.put("RESPONSE_CODE", skuDetails.getInt("RESPONSE_CODE"));
                    ArrayList<String> jsonDetailList = skuDetails.getStringArrayList("DETAILS_LIST");
                    // When the response carries no DETAILS_LIST, the key is left out of the result
                    // entirely instead of being sent as an empty array.
                    if (jsonDetailList != null) {
                        JSONArray jsonDetailArray = new JSONArray();
                        for (String jsonDetailString : jsonDetailList) {
                            jsonDetailArray.put(new JSONObject(jsonDetailString));
                        }
                        result.put("DETAILS_LIST", jsonDetailArray);
                    }
                    resultString = result.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Message msg = mHandler.obtainMessage(RC_SKUDETAILS, resultString);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    public void getPurchases(final String continuationToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultString = "";
                try {
                    // Passing null asks for the first page of owned items. The
                    // INAPP_CONTINUATION_TOKEN from this reply is passed back in to fetch the next
                    // page.
                    Bundle ownedItems = connectedService().getPurchases(3, mContext.getPackageName(), "inapp", continuationToken);
                    JSONObject result = new JSONObject();
                    result.put("op", "Google_GetPurchases");
                    result.put("RESPONSE_CODE", ownedItems.getInt("RESPONSE_CODE"));
                    // toJSONStringArray turns a missing list into [], so these keys are always
                    // present in the result.
                    result.put("INAPP_PURCHASE_ITEM_LIST", toJSONStringArray(ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")));
                    result.put("INAPP_PURCHASE_DATA_LIST", toJSONStringArray(ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST")));
                    result.put("INAPP_DATA_SIGNATURE_LIST", toJSONStringArray(ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")));
                    result.put("INAPP_PURCHASE_ITEM_LIST", toJSONStringArray(ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")));
                    // org.json removes a key that is put with a null value, so on the last page
                    // this key is absent from the result rather than set to null.
                    result.put("INAPP_CONTINUATION_TOKEN", ownedItems.getString("INAPP_CONTINUATION_TOKEN"));

                    resultString = result.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Message msg = mHandler.obtainMessage(RC_GETPURCHASES, resultString);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /** The bound service, read once so a disconnect can't null it between check and call. */
    private IInAppBillingService connectedService() throws RemoteException {
        IInAppBillingService service = mIABService;
        if (service == null) {
            // Throwing RemoteException lets every caller's existing RemoteException or
            // AndroidException handler also cover the not-connected case.
            throw new RemoteException("Billing service not connected");
        }
        return service;
    }

    private void sendResult(String strResult) {
        // Every billing result, whether success or failure, goes to the same Unity receiver
        // method. An empty string there means the request failed.
        UnityPlayer.UnitySendMessage("SnailSDKPlugin", "OnGoogleIAB", strResult);
    }

    /**
     * A null list becomes an empty JSON array, and each string element is added as-is, in its
     * original order.
     */
    private JSONArray toJSONStringArray(ArrayList<String> list) {
        JSONArray result = new JSONArray();
        if (list != null) {
            for (String string: list) {
                result.put(string);
            }
        }
        return result;
    }

    private void handleGoogleIABResult(Message msg) {
        sendResult((String) msg.obj);
    }

    // 구매버튼 눌렀을때 동작 요기서 처리
    private void handlePurchaseResult(Intent data) {
        // The buy screen may close with no result intent, e.g. when it is backed out of.
        if (data == null) {
            sendResult("");
            return;
        }
        JSONObject result = new JSONObject();

        String resultString = "";
        try {
            result.put("op", "Google_Pay");
            // A missing RESPONSE_CODE extra is reported as 0.
            result.put("RESPONSE_CODE", data.getIntExtra("RESPONSE_CODE", 0));
            // If an extra is missing, getStringExtra returns null, and org.json then leaves that
            // key out of the result.
            result.put("INAPP_PURCHASE_DATA", data.getStringExtra("INAPP_PURCHASE_DATA"));
            result.put("INAPP_DATA_SIGNATURE", data.getStringExtra("INAPP_DATA_SIGNATURE"));

            resultString = result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON fails, resultString is still empty and Unity receives "".
        sendResult(resultString);
    }
}
