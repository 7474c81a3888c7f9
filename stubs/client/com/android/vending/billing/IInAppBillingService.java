// Stand-in for Google Play's In-app Billing v3 service interface (IInAppBillingService.aidl) as a plain Java interface.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * This is a plain interface, unlike the AIDL-generated one, which extends IInterface and has a
 * nested Stub class.
 */
public interface IInAppBillingService {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
