// Stand-in for the Google Play billing service: answers unpaid. Billing is supported and items have details,
// but nothing is owned, the purchase flow is refused (BILLING_UNAVAILABLE) and consuming fails (ITEM_NOT_OWNED).
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

public class BillingServiceStandIn implements IInAppBillingService {
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	private static final long[] PRICE_MICROS = {990000L, 1990000L, 2990000L, 4990000L, 9990000L};

	private static IInAppBillingService sInstance;

	private BillingServiceStandIn() {
	}

	public static synchronized IInAppBillingService get(Context context) {
		if (sInstance == null) {
			sInstance = new BillingServiceStandIn();
		}
		return sInstance;
	}

	/**
	 * All arguments are ignored and OK is returned, while the real service returns an error code
	 * for an unsupported API version or item type.
	 */
	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle result = new Bundle();
		ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		ArrayList<String> details = new ArrayList<String>();
		try {
			if (skus != null) {
				for (String sku : skus) {
					details.add(skuDetails(sku, type));
				}
			}
		} catch (JSONException e) {
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
			return result;
		}
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	private static String skuDetails(String sku, String type) throws JSONException {
		// Prices are made up: the SKU's hash picks one of five fixed USD tiers. The real Play
		// service returns the prices configured for the app and leaves out SKUs it does not know.
		long micros = PRICE_MICROS[(sku.hashCode() & 0x7fffffff) % PRICE_MICROS.length];
		String title = sku.replace('_', ' ').replace('.', ' ').trim();
		JSONObject json = new JSONObject();
		json.put("productId", sku);
		json.put("type", type);
		json.put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0));
		json.put("price_amount_micros", micros);
		json.put("price_currency_code", "USD");
		json.put("title", title);
		json.put("description", "In-app item " + title);
		return json.toString();
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		return result;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
