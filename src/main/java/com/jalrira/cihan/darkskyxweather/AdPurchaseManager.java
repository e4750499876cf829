/*
 * Connects to Google Play Billing as soon as it is built and, once setup succeeds, queries
 * one-time in-app purchase history and current purchases. Each history record whose purchase time
 * passes WeatherApp.isAdFreeActive is counted per SKU, and the counts are stored in the payments
 * SharedPreferences. Current purchases set the static adFreeState and yearlyAdFreeState. A
 * purchase that fails the check is consumed. purchaseInProgress lets only one consume run at a
 * time, and consumeListener clears it and logs the outcome through WeatherRequest.LogSendTask.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public class AdPurchaseManager implements com.android.billingclient.api.PurchasesUpdatedListener {
    private com.android.billingclient.api.BillingClient billingClient;
    // 1 when the purchase is owned and verified, -1 otherwise
    public static byte adFreeState;
    /**
     * Same encoding as adFreeState, but for "reklam_kaldir_1yil". Like adFreeState, it stays at
     * the default 0 until processPurchases meets a current purchase with its SKU.
     */
    public static byte yearlyAdFreeState;
    /**
     * Payments preferences shared by both listeners. The constructor assigns them before
     * startConnection, so they are set by the time any billing callback can run.
     */
    SharedPreferences prefs;
    /**
     * Receives the purchase history. A null list returns without writing, so previously stored
     * counts are kept.
     */
    com.android.billingclient.api.PurchaseHistoryResponseListener historyListener= new com.android.billingclient.api.PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(com.android.billingclient.api.BillingResult billingResult, List<PurchaseHistoryRecord> list) {
            if (list!=null) {
                // Counts history records that pass isAdFreeActive for each SKU. A record that
                // lists a SKU twice is counted twice.
                int aOdUrunSayisi=0;
                int aylikurunSayisi=0;
                for (PurchaseHistoryRecord purchaseHistoryRecords : list) {
                    if (purchaseHistoryRecords!=null) {
                        List<String> dizi = purchaseHistoryRecords.getProducts();
                        if (dizi!=null&&dizi.size()>0) {
                            for (int i = 0; i < dizi.size(); i++) {
                                String sku = dizi.get(i);
                                if (sku != null && !sku.isEmpty()) {
                                    if (sku.equals("reklamlari_kaldir")) {
                                        if (WeatherApp.isAdFreeActive(purchaseHistoryRecords.getPurchaseTime(), "reklamlari_kaldir"))
                                            aOdUrunSayisi++;
                                    } else if (sku.equals("reklam_kaldir_1yil")) {
                                        if (WeatherApp.isAdFreeActive(purchaseHistoryRecords.getPurchaseTime(), "reklam_kaldir_1yil"))
                                            aylikurunSayisi++;
                                    }
                                }
                            }
                        }
                    }
                }
                // Both counts are written even when zero, so a key that held 2 becomes 0 once no
                // record passes isAdFreeActive. apply() commits in the background.
                SharedPreferences.Editor editor=prefs.edit();
                if (editor!=null) {
                    editor.putInt("reklamlari_kaldir", aOdUrunSayisi);
                    editor.putInt("reklam_kaldir_1yil", aylikurunSayisi);
                    editor.apply();
                }
            }
        }
    };



    /**
     * Set true just before consumeAsync and cleared only in consumeListener. While one consume is
     * pending, other tokens are skipped rather than queued. For example, if two purchases fail
     * verification in one query, only the first is consumed.
     */
    public static boolean purchaseInProgress=false;

    /**
     * A response code of 0 is the billing library's OK result. Only then is the "odeme_tuketildi"
     * flag stored. Both branches send a log and release purchaseInProgress.
     */
    com.android.billingclient.api.ConsumeResponseListener consumeListener=new com.android.billingclient.api.ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode()==0) {
                SharedPreferences prefs2=prefs;
                if (prefs2!=null) {
                    SharedPreferences.Editor editor = prefs2.edit();
                    if (editor!=null) {
                        editor.putBoolean("odeme_tuketildi", true);
                        editor.apply();
                    }
                }
                // The purchase token goes in as the last argument. The success and failure logs
                // differ only in their first string.
                WeatherRequest wRequest = new WeatherRequest("odeme_consume_kayit_a", "1", "1", "100", "1", purchaseToken);
                new WeatherRequest.LogSendTask().execute(wRequest);
            } else {
                WeatherRequest wRequest = new WeatherRequest("odeme_consume_kayit_a olmadi", "1", "1", "100", "1", purchaseToken);
                new WeatherRequest.LogSendTask().execute(wRequest);
            }

            purchaseInProgress=false;
        }
    };


    /**
     * Takes an Activity because both the private preferences and the BillingClient builder are
     * created from it. The setup callback runs later and asynchronously, so the static states are
     * not yet updated when the constructor returns.
     */
    public AdPurchaseManager(Activity activity) {
        prefs=activity.getSharedPreferences(WeatherApp.GetPaymentsPrefsName(),Activity.MODE_PRIVATE);
        this.billingClient=com.android.billingclient.api.BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        this.billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                // The queries run only when getResponseCode() returns 0; otherwise the static
                // states keep their previous values.
                if (billingResult.getResponseCode()==0) {
                    // Product type "inapp" limits both this history query and queryPurchases to
                    // one-time products.
                    com.android.billingclient.api.QueryPurchaseHistoryParams aSorgu = com.android.billingclient.api.QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build();
                    billingClient.queryPurchaseHistoryAsync(aSorgu, historyListener);
                    queryPurchases();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> list) {
    }

    /**
     * Visits every product ID of every purchase. For a matching SKU, a purchase in state 1 that
     * passes isAdFreeActive leaves the state at 1 and is not consumed. One in state 1 that fails
     * gets -1 and its token consumed. Any other state gives -1 with no consume.
     */
    private void processPurchases(com.android.billingclient.api.BillingResult billingResult, List<Purchase> aPurchases) {
        for (Purchase aPurchase : aPurchases) {
            if (aPurchase!=null) {
                List<String> dizi = aPurchase.getProducts();
                if (dizi!=null&&dizi.size()>0) {
                    for (int i = 0; i < dizi.size(); i++) {
                        String sku = dizi.get(i);
                        if(sku!=null&&!sku.isEmpty()) {
                            // The state is set from getPurchaseState() first, then lowered to -1 if
                            // verification fails.
                            int ifade = aPurchase.getPurchaseState() == 1 ? 1 : -1;
                            if (sku.equals("reklamlari_kaldir")) {
                                adFreeState=(byte)ifade;
                                // Only a purchase in state 1 that fails verification
                                // reaches consumePurchase. Verified purchases and those in any
                                // other state hit continue.
                                if (ifade==1&&!WeatherApp.isAdFreeActive(aPurchase.getPurchaseTime(), "reklamlari_kaldir")) {
                                        adFreeState = -1;
                                }else continue;
                            } else if (sku.equals("reklam_kaldir_1yil")) {
                                yearlyAdFreeState=(byte)ifade;
                                if (ifade==1&&!WeatherApp.isAdFreeActive(aPurchase.getPurchaseTime(), "reklam_kaldir_1yil")) {
                                    yearlyAdFreeState = -1;
                                }else continue;
                            }else continue;
                            consumePurchase(aPurchase.getPurchaseToken());
                        }
                    }
                }
            }
        }
    }

    private void queryPurchases() {
        if (billingClient!=null) {
            com.android.billingclient.api.QueryPurchasesParams aSorgu = com.android.billingclient.api.QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            // The callback receives the current purchase list and passes it straight to
            // processPurchases.
            billingClient.queryPurchasesAsync(aSorgu, (billingResult, list) -> processPurchases(billingResult, list));
        }
    }
    private void consumePurchase(String pToken) {
        // A token that arrives while a consume is pending is dropped here. It is only reached
        // again when purchases are next queried, which in this class happens once, at billing
        // setup.
        if (!purchaseInProgress&&billingClient!=null) {
            purchaseInProgress=true;
            com.android.billingclient.api.ConsumeParams consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder().setPurchaseToken(pToken).build();
            billingClient.consumeAsync(consumeParams, consumeListener);
        }
    }
}
