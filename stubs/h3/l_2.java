// Stand-in for the Play Billing Library: the billing service interface of the Play Store (the calls that the client makes).
package h3;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * This stub declares only some of the Play Store billing service's calls; it has none that list
 * owned purchases or purchase history.
 */
public interface l_2 extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** 0 when the store serves this API version and product type. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload, Bundle extraParams) throws RemoteException;

    /** Consumes a purchase; returns the response code. */
    int t(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** Consumes a purchase; returns RESPONSE_CODE and DEBUG_MESSAGE. */
    Bundle y(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) throws RemoteException;

    /** The details (DETAILS_LIST) of the products in ITEM_ID_LIST. */
    Bundle F(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    /** As F, with extra parameters. */
    Bundle q(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams)
            throws RemoteException;
}
