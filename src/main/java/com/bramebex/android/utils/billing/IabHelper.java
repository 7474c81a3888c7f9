/*
 * Wraps the in-app billing service. Setup, inventory queries and consumption are queued on one
 * single-thread executor, so they run one after another in call order, and their results are
 * posted to the main looper. The other calls report ERROR_NOT_READY unless startSetup has
 * succeeded. A purchase runs in two steps: launchPurchaseFlow starts the service's buy intent from
 * an Activity and records the request code, item type and listener. The Activity then passes its
 * onActivityResult arguments to handleActivityResult, which checks, verifies and parses the
 * result. After dispose no new work is queued and pending results are dropped.
 */
package com.bramebex.android.utils.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the in-app billing service (API 3). Setup, inventory queries and consumption run one at a
 * time on a background thread; every listener is called on the main thread. Purchases whose
 * signature does not verify against the public key are rejected.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    /**
     * Codes from the service; any other service code is passed through in the IabResult unchanged.
     */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;

    // errors of this helper (the service's own codes are positive)
    public static final int ERROR_NOT_READY = -1;
    public static final int ERROR_REMOTE = -2;
    public static final int ERROR_BAD_RESPONSE = -3;
    public static final int ERROR_VERIFICATION_FAILED = -4;
    public static final int ERROR_SEND_INTENT_FAILED = -5;
    public static final int ERROR_SUBSCRIPTIONS_NOT_AVAILABLE = -6;
    public static final int ERROR_NOT_CONSUMABLE = -7;

    /**
     * Item type strings sent to the service and stored in each Purchase.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Version passed in every service call.
     */
    private static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mPublicKey;
    /**
     * Bound to the main looper, so callbacks land on the main thread whatever thread created the
     * helper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so queued tasks never overlap and service calls made from them are serialized.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Volatile because these are written on the executor thread and read on the main thread.
     */
    private volatile IInAppBillingService mService;
    private volatile boolean mSetupDone;
    private volatile boolean mSubscriptionsSupported;
    private volatile boolean mDisposed;

    /**
     * State of the single purchase in flight, used only by launchPurchaseFlow and
     * handleActivityResult, which are expected on the same thread. A second launch before the
     * result overwrites it, so only the latest listener is answered.
     */
    private int mRequestCode;
    private String mPurchaseItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context keeps the helper from holding on to an Activity.
        mContext = context.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    /**
     * Checks in-app support first; only if that is OK does it check subscriptions and mark setup
     * done. Otherwise mSetupDone stays false and the service's code is passed through.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    mService = BillingServiceStandIn.get(mContext);
                    String packageName = mContext.getPackageName();
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response == RESPONSE_OK) {
                        mSubscriptionsSupported =
                                mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == RESPONSE_OK;
                        mSetupDone = true;
                        result = new IabResult(RESPONSE_OK, "Setup successful");
                    } else {
                        result = new IabResult(response, "Billing is not supported");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(ERROR_REMOTE, "Remote exception during setup");
                }
                final IabResult finalResult = result;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onIabSetupFinished(finalResult);
                    }
                });
            }
        });
    }

    /**
     * With querySkuDetails false only owned purchases are fetched; with true, details for every
     * owned sku and for moreSkus are fetched too. On any failure the listener gets null instead of
     * the partly filled inventory.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result = null;
                if (!mSetupDone) {
                    result = new IabResult(ERROR_NOT_READY, "Billing is not set up");
                } else {
                    try {
                        // Purchases come first because querySkuDetails collects its skus from the
                        // purchases already in the inventory.
                        queryPurchases(inventory, ITEM_TYPE_INAPP);
                        if (mSubscriptionsSupported) queryPurchases(inventory, ITEM_TYPE_SUBS);
                        if (querySkuDetails) {
                            querySkuDetails(inventory, ITEM_TYPE_INAPP, moreSkus);
                            if (mSubscriptionsSupported) querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSkus);
                        }
                        result = new IabResult(RESPONSE_OK, "Inventory refreshed");
                    } catch (RemoteException e) {
                        result = new IabResult(ERROR_REMOTE, "Remote exception while refreshing inventory");
                    } catch (IabException e) {
                        result = e.result;
                    } catch (JSONException e) {
                        result = new IabResult(ERROR_BAD_RESPONSE, "Unreadable inventory data");
                    }
                }
                final IabResult finalResult = result;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
                        }
                    }
                });
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener);
    }

    /**
     * Early failures call the listener directly on the caller's thread, not through deliver. On
     * success nothing is reported here; the answer comes through handleActivityResult.
     */
    private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener) {
        if (!mSetupDone || mDisposed) {
            purchaseFinished(listener, new IabResult(ERROR_NOT_READY, "Billing is not set up"), null);
            return;
        }
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            purchaseFinished(listener, new IabResult(ERROR_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available"), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != RESPONSE_OK) {
                purchaseFinished(listener, new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent == null) {
                purchaseFinished(listener, new IabResult(ERROR_BAD_RESPONSE, "No buy intent for " + sku), null);
                return;
            }
            // Recorded only after a buy intent is obtained, so earlier failures leave any pending
            // purchase untouched.
            mRequestCode = requestCode;
            mPurchaseItemType = itemType;
            mPurchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so a later result with the same request code is not taken for this launch.
            mPurchaseListener = null;
            purchaseFinished(listener, new IabResult(ERROR_SEND_INTENT_FAILED, "Could not start the purchase"), null);
        } catch (RemoteException e) {
            purchaseFinished(listener, new IabResult(ERROR_REMOTE, "Remote exception while buying " + sku), null);
        } catch (IabException e) {
            purchaseFinished(listener, e.result, null);
        }
    }

    /**
     * Handles the result of the purchase started by launchPurchaseFlow. Returns false if the
     * result is not for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false without side effects when no purchase is pending or the code differs, so
        // the Activity can handle its other results.
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        // Cleared before any outcome is reported, so each launch is answered at most once.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        // A cancel is reported as RESPONSE_USER_CANCELED even when data is null, because it is
        // checked first.
        if (resultCode == Activity.RESULT_CANCELED) {
            purchaseFinished(listener, new IabResult(RESPONSE_USER_CANCELED, "Purchase canceled"), null);
            return true;
        }
        if (data == null || resultCode != Activity.RESULT_OK) {
            purchaseFinished(listener, new IabResult(ERROR_BAD_RESPONSE, "Unknown purchase result"), null);
            return true;
        }
        int response;
        try {
            // A result without RESPONSE_CODE counts as RESPONSE_OK; see getResponseCode.
            response = getResponseCode(data.getExtras());
        } catch (IabException e) {
            purchaseFinished(listener, e.result, null);
            return true;
        }
        if (response != RESPONSE_OK) {
            purchaseFinished(listener, new IabResult(response, "Purchase failed"), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (purchaseData == null || signature == null) {
            purchaseFinished(listener, new IabResult(ERROR_BAD_RESPONSE, "Purchase data missing"), null);
            return true;
        }
        // Verified before parsing; verify also rejects empty data, signature or key.
        if (!verify(purchaseData, signature)) {
            purchaseFinished(listener, new IabResult(ERROR_VERIFICATION_FAILED, "Purchase signature does not verify"), null);
            return true;
        }
        Purchase purchase;
        try {
            // The type recorded at launch labels the purchase; consumeAsync later uses it to
            // refuse subscriptions.
            purchase = new Purchase(mPurchaseItemType, purchaseData, signature);
        } catch (JSONException e) {
            purchaseFinished(listener, new IabResult(ERROR_BAD_RESPONSE, "Unreadable purchase data"), null);
            return true;
        }
        purchaseFinished(listener, new IabResult(RESPONSE_OK, "Purchase successful"), purchase);
        return true;
    }

    /**
     * Checks run in order and only an in-app purchase with a token reaches the service, whose code
     * is passed through. The listener gets the purchase back with the result.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                if (!mSetupDone) {
                    result = new IabResult(ERROR_NOT_READY, "Billing is not set up");
                } else if (purchase == null) {
                    result = new IabResult(ERROR_BAD_RESPONSE, "No purchase to consume");
                } else if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(ERROR_NOT_CONSUMABLE, "Only in-app items can be consumed");
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(ERROR_BAD_RESPONSE, "Purchase has no token");
                } else {
                    try {
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == RESPONSE_OK
                                ? "Consumed " + purchase.getSku() : "Could not consume " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(ERROR_REMOTE, "Remote exception while consuming");
                    }
                }
                final IabResult finalResult = result;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        });
    }

    /**
     * Marks disposed first so deliver drops pending callbacks and runAsync refuses new tasks.
     * shutdownNow interrupts a running task and discards queued ones, whose listeners are then
     * never called. The helper cannot be set up again afterwards.
     */
    public void dispose() {
        mDisposed = true;
        mSetupDone = false;
        mPurchaseListener = null;
        mService = null;
        mExecutor.shutdownNow();
    }

    /**
     * Pages through owned items: each call returns one page and a continuation token, and the loop
     * ends when the token is null or empty. A purchase that fails verification is skipped and
     * logged rather than failing the whole query.
     */
    private void queryPurchases(Inventory inventory, String itemType) throws RemoteException, IabException, JSONException {
        String continuationToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continuationToken);
            int response = getResponseCode(owned);
            if (response != RESPONSE_OK) {
                throw new IabException(new IabResult(response, "Could not list purchases"));
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists must pair index by index, so any missing list or size mismatch fails
            // the query.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                throw new IabException(new IabResult(ERROR_BAD_RESPONSE, "Purchase list incomplete"));
            }
            for (int i = 0; i < dataList.size(); i++) {
                if (verify(dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(itemType, dataList.get(i), signatureList.get(i)));
                } else {
                    Log.w(TAG, "Skipping a purchase whose signature does not verify");
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
    }

    private void querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus)
            throws RemoteException, IabException, JSONException {
        // Collects the distinct owned skus of this type, then adds the moreSkus not yet known; no
        // request is sent when the list ends up empty. Example: owned in-app a and moreSkus a and
        // b give an in-app request for a and b; if details for b come back, the subscription pass
        // adds neither.
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase purchase : inventory.getAllPurchases()) {
            if (itemType.equals(purchase.getItemType()) && !skus.contains(purchase.getSku())) {
                skus.add(purchase.getSku());
            }
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                // an item found as in-app is not asked again as a subscription
                if (!skus.contains(sku) && inventory.getSkuDetails(sku) == null) skus.add(sku);
            }
        }
        if (skus.isEmpty()) return;

        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        int response = getResponseCode(details);
        if (response != RESPONSE_OK) {
            throw new IabException(new IabResult(response, "Could not get item details"));
        }
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) {
            throw new IabException(new IabResult(ERROR_BAD_RESPONSE, "Item details missing"));
        }
        for (String json : detailsList) {
            inventory.addSkuDetails(new SkuDetails(json));
        }
    }

    /**
     * Decodes the Base64 X.509 public key and checks the Base64 signature over the UTF-8 bytes of
     * the data with SHA1withRSA. Any empty input or any exception returns false, so a key that
     * cannot be read rejects every purchase. The key is parsed again on each call.
     */
    private boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(mPublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Reads RESPONSE_CODE as an Integer or a Long. An absent code is treated as RESPONSE_OK, while
     * a null bundle or any other type raises ERROR_BAD_RESPONSE.
     */
    private static int getResponseCode(Bundle bundle) throws IabException {
        if (bundle == null) {
            throw new IabException(new IabResult(ERROR_BAD_RESPONSE, "No answer from the billing service"));
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return RESPONSE_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return ((Long) code).intValue();
        }
        throw new IabException(new IabResult(ERROR_BAD_RESPONSE, "Unexpected response code type"));
    }

    /**
     * Runs on the caller's thread; a null listener is ignored.
     */
    private void purchaseFinished(OnIabPurchaseFinishedListener listener, IabResult result, Purchase purchase) {
        if (listener != null) listener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * After dispose the task is dropped silently and its listener is never called.
     */
    private void runAsync(Runnable task) {
        if (mDisposed) return;
        mExecutor.execute(task);
    }

    /**
     * mDisposed is checked when the post runs, so a dispose between queueing and delivery
     * suppresses the callback.
     */
    private void deliver(final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) callback.run();
            }
        });
    }

    /**
     * Carries an IabResult out of the helper methods so the catch blocks can report it unchanged.
     */
    private static class IabException extends Exception {
        final IabResult result;

        IabException(IabResult result) {
            super(result.getMessage());
            this.result = result;
        }
    }
}
