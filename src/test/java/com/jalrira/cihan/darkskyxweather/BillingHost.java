/*
 * Replaces the billing client's calls to the store inside Robolectric tests. Each @Implementation
 * method stands in for the same-named method of the instrumented client class and answers its
 * listener with response code 0, posted to the main looper. Purchases are JSON strings in two
 * static lists that every client in a test shares: history holds everything bought, and owned
 * holds what is not yet consumed. buy appends to both lists, while consumeAsync removes from owned
 * only. The lists belong to one Robolectric application, so buy or startConnection must run in a
 * test before the queries show that test's state.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The Play Store's billing service as the real Play Billing client (5.1.0) reaches it on a phone:
 * a shadow of the client that BillingClient.newBuilder(..).build() gives. The connection is set
 * up, and the purchase queries answer with what the account owns: each test starts with an
 * account that owns nothing (unpaid), and only the test's own call to buy adds a purchase. The
 * product query answers with the store's list of the app's two products, as Play lists them.
 * Purchases and products are built by the library's own constructors from the JSON Play hands over. A
 * consumed purchase is no longer owned but stays in the history. Every other call runs the real
 * client, which answers that it is not connected. Used through
 * {@code @Config(shadows = BillingHost.class, instrumentedPackages = BillingHost.PLAY_BILLING)}.
 */
@Implements(className = BillingHost.PLAY_BILLING, isInAndroidSdk = false)
public class BillingHost {
    public static final String PLAY_BILLING = "com.android.billingclient.api.BillingClientImpl";

    /**
     * Static, so every client instance built during one test reads and changes the same purchases;
     * account() empties both lists when the application changes.
     */
    private static final List<String> history = new ArrayList<>(), owned = new ArrayList<>();
    /**
     * The product query answers with these two entries in this order; priceAmountMicros is the
     * price times one million, so 3990000 is the listed $3.99.
     */
    private static final String[] STORE = {
            "{\"productId\":\"reklam_kaldir_1yil\",\"type\":\"inapp\",\"name\":\"Remove ads for a year\","
                    + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$3.99\",\"priceAmountMicros\":3990000,\"priceCurrencyCode\":\"USD\"}}",
            "{\"productId\":\"reklamlari_kaldir\",\"type\":\"inapp\",\"name\":\"Remove ads\","
                    + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$9.99\",\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\"}}"};
    /** The test the purchases were made in: Robolectric gives each test a new application. */
    private static Application account;

    /** The account buys the in-app product at that time, as Play records it. */
    public static void buy(String productId, long purchaseTimeMillis) throws Exception {
        // Called first so that a purchase made before any connection still lands in lists that
        // were emptied for this test.
        account();
        // history.size() numbers the order id and the token, and consuming never shrinks history,
        // so each buy in a test gets a new number: the first is token-0, the next token-1.
        String json = new JSONObject().put("orderId", "GPA.0000-" + history.size()).put("productId", productId)
                .put("purchaseTime", purchaseTimeMillis).put("purchaseState", 0)
                .put("purchaseToken", "token-" + history.size()).put("acknowledged", true).toString();
        history.add(json);
        owned.add(json);
    }

    /** The purchases of this test's account: none until the test buys. */
    private static void account() {
        // Compared by identity: a different application object means a new test, so the previous
        // test's purchases are dropped.
        if (account != RuntimeEnvironment.getApplication()) {
            account = RuntimeEnvironment.getApplication();
            history.clear();
            owned.clear();
        }
    }

    private static BillingResult ok() {
        // Code 0 is the library's OK response, so every answer here reports success.
        return BillingResult.newBuilder().setResponseCode(0).build();
    }

    /** The service answers on the main thread, later, as the client's handler does. */
    private static void answer(Runnable call) {
        // Posting means the listener never runs inside the call that asked; it runs once the main
        // looper processes its queue.
        new Handler(Looper.getMainLooper()).post(call);
    }

    @Implementation
    protected void startConnection(BillingClientStateListener listener) {
        account();
        answer(() -> listener.onBillingSetupFinished(ok()));
    }

    @Implementation
    protected void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) throws Exception {
        // The records are built now, so a buy made after this call but before the answer runs is
        // not included.
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String json : history) {
            records.add(new PurchaseHistoryRecord(json, "signature"));
        }
        answer(() -> listener.onPurchaseHistoryResponse(ok(), records));
    }

    @Implementation
    protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) throws Exception {
        List<Purchase> purchases = new ArrayList<>();
        for (String json : owned) {
            purchases.add(new Purchase(json, "signature"));
        }
        answer(() -> listener.onQueryPurchasesResponse(ok(), purchases));
    }

    @Implementation
    protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) throws Exception {
        // setAccessible lets the test reach this String constructor whatever its access, so the
        // library parses each JSON entry itself.
        Constructor<ProductDetails> parse = ProductDetails.class.getDeclaredConstructor(String.class);
        parse.setAccessible(true);
        List<ProductDetails> products = new ArrayList<>();
        for (String json : STORE) {
            products.add(parse.newInstance(json));
        }
        answer(() -> listener.onProductDetailsResponse(ok(), products));
    }

    @Implementation
    protected void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Matches the whole quoted token, so consuming token-1 leaves token-10 owned; a token that
        // matches nothing removes nothing but is still answered as consumed.
        owned.removeIf(json -> json.contains("\"purchaseToken\":\"" + params.getPurchaseToken() + "\""));
        answer(() -> listener.onConsumeResponse(ok(), params.getPurchaseToken()));
    }
}
