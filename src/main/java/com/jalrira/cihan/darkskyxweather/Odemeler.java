/*
 * Runs the ad-removal payment screen: it connects a Play Billing client, lists the two ad-removal
 * products sorted by price, launches purchases, and lets the user redeem a code against a web
 * service. Once the billing connection is ready, queryPurchases refreshes AdPurchaseManager's
 * state flags and consumes expired purchases, while queryProductDetails feeds showProductList,
 * which fills the list and calls queryRemovedAdPurchases to show the validity or expiry line. A
 * finished purchase or an accepted code ends the screen with RESULT_OK and a "sonuc" extra naming
 * the product. The "odeme_tuketildi" preference links visits: a successful consume sets it true
 * and a returning acknowledgement sets it false.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import app.weather.AdKeys;
import app.weather.AppConfig;
import app.weather.PurchaseListAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class Odemeler extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Shared with AdapterUpdateRunnable, which swaps its adapter on the UI thread; the purchase
     * button reads the selected row through the list's checked position.
     */
    ListView listView;
    private BillingClient billingClient;
    Activity activity;
    /**
     * Header above the list; AdapterUpdateRunnable resets it, and ShowSelectPromptRunnable
     * overwrites it when no product qualifies for the list.
     */
    TextView baslikTextView;
    Button reklamKaldirButton;
    Button reklamKaldirIptalButton;
    /**
     * Payments preferences holding the "odeme_tuketildi" flag; queryRemovedAdPurchases reads it to
     * decide whether to show the expired message.
     */
    SharedPreferences prefs;
    EditText odemeKodText;
    /**
     * Shows either the validity end of an owned ad-removal purchase (ExpiryDateRunnable) or the
     * expired message (PaymentExpiredRunnable); both write it from the UI thread.
     */
    TextView odemeGecerliGunTextView;

    Button kodGonderButton;

    /**
     * Set when the billing service reports a disconnection; the callback only ever flips it from
     * false to true.
     */
    boolean billingDisconnected = false;
    /**
     * Assigned in onCreate, before any purchase can arrive; its callback resets the consumed flag.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Receives the result of consumeAsync issued by acknowledgePurchase. Code 0 is
     * BillingResponseCode.OK: the flag "odeme_tuketildi" is then stored as true, so a later visit
     * can show the expired message. Either outcome is logged through WeatherRequest.LogSendTask
     * with the purchase token, and the two labels differ only by the "olmadi" suffix.
     */
    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken) {
            if (result.getResponseCode() == 0) {
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putBoolean("odeme_tuketildi", true);
                        editor.apply();
                    }
                }
                WeatherRequest islem = new WeatherRequest("odeme_consume_kayit_b", "1","1","100","1",purchaseToken);
                new WeatherRequest.LogSendTask().execute(islem);
            } else {
                WeatherRequest islem = new WeatherRequest("odeme_consume_kayit_b olmadi", "1","1","100","1",purchaseToken);
                new WeatherRequest.LogSendTask().execute(islem);
            }
        }
    };


    /**
     * Wires views and listeners, starts the billing connection and prefills the last accepted
     * code. Billing queries run only from onBillingSetupFinished, so no product or purchase data
     * exists until the connection succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odemeler);

        Toolbar toolbar = findViewById(R.id.odemetoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        activity = this;

        listView = findViewById(R.id.odemeler_listview);

        reklamKaldirButton = (Button) findViewById(R.id.reklam_kaldir_btn);
        reklamKaldirIptalButton = (Button) findViewById(R.id.reklam_kaldir_iptal_btn);
        kodGonderButton = (Button) findViewById(R.id.kod_gonder_button);
        odemeKodText = (EditText) findViewById(R.id.odeme_kod_text);
        odemeGecerliGunTextView = (TextView) findViewById(R.id.odemeler_odeme_gecerli_gun);

        baslikTextView = (TextView) findViewById(R.id.odemeler_listview_baslik_text);
        baslikTextView.setText(R.string.mtn_odeme_secin);

        // The consume and acknowledge callbacks write this same preference file, so it must be
        // assigned before either can fire.
        prefs = activity.getSharedPreferences(WeatherApp.GetPaymentsPrefsName(), MODE_PRIVATE);

        // This activity is registered as the PurchasesUpdatedListener, so the results of
        // launchBillingFlow arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(Odemeler.this)
                .enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if(!billingDisconnected){
                billingDisconnected=true;
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingInicResult) {
                // Code 0 is BillingResponseCode.OK. On any other result neither query runs, so the
                // list stays empty and the header keeps its default text.
                if (billingInicResult.getResponseCode() == 0) {
                    //bağlantı başarılı
                    queryPurchases();
                    queryProductDetails();
                }
            }
        });

        // The result is ignored. Acknowledgements are only requested for purchased items in
        // handlePurchase, so after one returns the flag no longer marks an earlier consumed
        // purchase.
        acknowledgeListener = (billingResult) -> clearConsumedFlag(billingResult);

        // Only tags the tapped row's price view with its position; the purchase button reads the
        // checked position from the list instead.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            TextView fiyatTextView = view.findViewById(R.id.odeme_row_fiyat_textview);
            fiyatTextView.setTag(position);
        });

        reklamKaldirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedItemPosition returns -1 when no row is checked, which leads to the
                // select-an-item toast.
                int int_position = listView.getCheckedItemPosition();
                if (int_position > -1) {
                    Adapter adapter = listView.getAdapter();
                    if (adapter != null) {
                        // Rows are ProductDetails because showProductList builds the adapter from
                        // the sorted product list.
                        ProductDetails urunBilgisi = (ProductDetails) adapter.getItem(int_position);
                        if (urunBilgisi != null) {
                            //Ürün /abonelik var mı kontrol
                            boolean havePurchases = false;
                            if (urunBilgisi.getProductId().equalsIgnoreCase("reklamlari_kaldir") || urunBilgisi.getProductId().equalsIgnoreCase("reklam_kaldir_1yil")) {
                                // Owning either product blocks buying both. For example, with
                                // yearlyAdFreeState 1 and adFreeState -1, choosing
                                // reklamlari_kaldir still shows the already-removed toast.
                                havePurchases = AdPurchaseManager.yearlyAdFreeState == 1 || AdPurchaseManager.adFreeState == 1;
                            }

                            if (havePurchases) {
                                Toast.makeText(getApplicationContext(), getString(R.string.odemeler_reklamlar_zaten_kaldirilmis), Toast.LENGTH_LONG).show();
                            } else {
                                launchPurchase(urunBilgisi.getProductId());
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.mtn_listeden_oge_sec), Toast.LENGTH_LONG).show();
                }
            }
        });

        reklamKaldirIptalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        kodGonderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is trimmed before use. A code equal to the stored accepted code,
                // compared ignoring case, is rejected without a request, and no request starts
                // while offline.
                if (!TextUtils.isEmpty(odemeKodText.getText())) {

                    String kod = odemeKodText.getText().toString().trim();

                    if (kod != null && !kod.isEmpty()) {
                        SharedPreferences prefs_code = getSharedPreferences(WeatherApp.GetPaymentCodeKey(), MODE_PRIVATE);
                        String code_prefs = prefs_code.getString("code", null);

                        if(code_prefs != null && !code_prefs.isEmpty()  && code_prefs.equalsIgnoreCase(kod)){
                            Toast.makeText(getApplicationContext(), getString(R.string.mtn_code_zaten_var), Toast.LENGTH_SHORT).show();
                         return;
                        }
                        if(!isNetworkAvailable()) {
                            Toast.makeText(getApplicationContext(), getString(R.string.mtn_actvty_hakkinda_internet_yok), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Runs checkCode off the main thread; the button stays disabled from
                        // onPreExecute until onPostExecute restores it.
                        CodeCheckTask codeCheckTask = new CodeCheckTask();
                        codeCheckTask.execute(kod);
                    }
                }
            }
        });

        // Prefills the last code the service accepted, which CodeCheckTask stored under "code".
        SharedPreferences prefs_code = getSharedPreferences(WeatherApp.GetPaymentCodeKey(), MODE_PRIVATE);
        String code_prefs = prefs_code.getString("code", null);
        if(code_prefs != null && !code_prefs.isEmpty()  && code_prefs.length()>0){
            odemeKodText.setText(code_prefs);
        }
    }

    /**
     * Returns true only when an active network is connected or connecting. A null activity, a
     * missing ConnectivityManager or any exception yields false.
     */
    public boolean isNetworkAvailable() {
        try {
            if (activity != null) {
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks a redeemed code as used on the service in the background; the string returned by
     * setCodeUsed is dropped.
     */
    public class CodeUseTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            if(params!=null && params.length>0){
                String kod = params[0];
                setCodeUsed(kod);
            }
            return null;
        }
    }

    /**
     * Checks a code with the service off the main thread. On a positive answer it marks the code
     * used, stores it and closes the screen as if reklamlari_kaldir had been bought. son_kod
     * carries the trimmed code from doInBackground to onPostExecute.
     */
    public class CodeCheckTask extends AsyncTask<String, Void, String> {

        private String son_kod;

        @Override
        protected String doInBackground(String... params) {
            if(params!=null && params.length>0){
                String kod = params[0];
                if(kod!=null){
                    son_kod=kod.trim();
                    return checkCode(son_kod);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aSync_result) {

            // The button is restored first, so it comes back on every outcome, including a null
            // result.
            kodGonderButton.setEnabled(true);
            kodGonderButton.setText(R.string.mtn_odeme_kod_buton_text);
            if(aSync_result!=null && !aSync_result.isEmpty()){
                try{
                    // The answer is a number string, and a value above zero accepts the code: "1"
                    // accepts, while "0" rejects ("0" is also checkCode's default on any failure).
                    // A non-numeric answer throws here, is caught, and shows no message.
                    int result_int = Integer.parseInt(aSync_result);
                    if(result_int>0){

                        CodeUseTask c = new CodeUseTask();
                        c.execute(son_kod);
                        Toast.makeText(getApplicationContext(), getString(R.string.mtn_code_onay_mesaj), Toast.LENGTH_SHORT).show();
                        SharedPreferences prefs_code = getSharedPreferences(WeatherApp.GetPaymentCodeKey(), MODE_PRIVATE);
                        SharedPreferences.Editor prefs_code_editor = prefs_code.edit();
                        prefs_code_editor.putString("code", son_kod);
                        prefs_code_editor.apply();

                        // Reports the code as the reklamlari_kaldir product, so the caller can
                        // treat it like that purchase.
                        Intent intent = new Intent();
                        intent.putExtra("sonuc", "reklamlari_kaldir");
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.mtn_code_onaylanmadi_mesaj), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            kodGonderButton.setEnabled(false);
            kodGonderButton.setText(R.string.mtn_actvty_hakkinda_kontrol_ediliyor);
            super.onPreExecute();
        }
    }

    /**
     * Receives the results of launchBillingFlow. Only code 0 with a non-null list is handled, so
     * cancellations and errors end here silently.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        if (result.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Purchase state 1 is PurchaseState.PURCHASED, so pending purchases pass through untouched. A
     * purchased item is acknowledged if it is not yet acknowledged. The screen then finishes with
     * the first product id as "sonuc", without waiting for the acknowledgement result.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase != null) {
            if (purchase.getPurchaseState() == 1) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
                Intent intent = new Intent();
                List<String> skuList = purchase.getProducts();
                if(skuList!=null && skuList.size()>0){
                    intent.putExtra("sonuc", skuList.get(0));
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Callback for the acknowledgement requested in handlePurchase; the billing result is not
     * inspected.
     */
    private void clearConsumedFlag(BillingResult result) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putBoolean("odeme_tuketildi", false);
                editor.apply();
            }
        }
    }

    /**
     * Queries the details of one in-app product again and launches the billing flow for the
     * returned entry whose id matches, ignoring case; the outcome arrives later in
     * onPurchasesUpdated. If the query fails or no entry matches, nothing is shown.
     */
    public void launchPurchase(String productId) {
        QueryProductDetailsParams.Product sorgu = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build();
        List<QueryProductDetailsParams.Product> queries = new ArrayList<>();
        queries.add(sorgu);
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(queries).build();
        billingClient.queryProductDetailsAsync(params, (result, productDetailsList) -> {
            if (result.getResponseCode() == 0) {
                // productdetails nesnelerini kontrolden geçir ve istediğini ayıkla

                if (productDetailsList != null) {
                    for (ProductDetails productDetails : productDetailsList) {
                        String nesneSKU = productDetails.getProductId();

                        // The holder list is built for every entry but is only used when the id
                        // matches.
                        List<BillingFlowParams.ProductDetailsParams> holderList = new ArrayList<>();
                        holderList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build());

                        if (nesneSKU.equalsIgnoreCase(productId)) {

                            BillingFlowParams flowParams =
                                    BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(holderList)
                                            .build();

                            // Launch the billing flow
                            BillingResult launch_result = billingClient.launchBillingFlow(activity, flowParams);

                            // Code 7 is ITEM_ALREADY_OWNED and gets the repeat-purchase message.
                            // Any other non-zero code shows the error text followed by the
                            // library's debug message.
                            if (launch_result.getResponseCode() == 7) {
                                Toast.makeText(getApplicationContext(), getString(R.string.mtn_tekrar_satin_alma_msj), Toast.LENGTH_LONG).show();
                            } else if (launch_result.getResponseCode() != 0) {
                                Toast.makeText(getApplicationContext(), getString(R.string.mtn_hata_msj) + " " + launch_result.getDebugMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Stops after the first matching entry, so one tap opens at most one
                            // flow.
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads owned in-app purchases and sets AdPurchaseManager.adFreeState or yearlyAdFreeState to
     * 1 or -1 by product id. A purchased item whose period WeatherApp.isAdFreeActive reports as
     * over is set back to -1 and consumed through acknowledgePurchase, which lets it be bought
     * again. Items in any other state stay at -1 and are not consumed, and unrelated ids are
     * skipped.
     */
    public void queryPurchases() {
        if (billingClient != null) {
            QueryPurchasesParams queryPurchaseParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build();
            billingClient.queryPurchasesAsync(queryPurchaseParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchasesList) {
                    for (Purchase purchase : purchasesList) {
                        if (purchase != null) {
                            List<String> skuList = purchase.getProducts();
                            if (skuList != null && skuList.size() > 0) {
                                for (int i = 0; i < skuList.size(); i++) {
                                    String sku = skuList.get(i);
                                    if (sku != null && !sku.isEmpty()) {
                                        boolean isPurchaseLive = false;
                                        // State 1 is PurchaseState.PURCHASED; pending or
                                        // unspecified states count as not live.
                                        if (purchase.getPurchaseState() == 1) {
                                            isPurchaseLive = true;
                                        }
                                        if (sku.equals("reklamlari_kaldir")) {
                                            AdPurchaseManager.adFreeState = isPurchaseLive ? (byte) 1 : (byte) -1;
                                            // Worked case: a purchased reklamlari_kaldir whose
                                            // period is still active keeps state 1 and continues.
                                            // If its period is over, the state drops to -1 and
                                            // control falls through to the consume call.
                                            if (!isPurchaseLive || WeatherApp.isAdFreeActive(purchase.getPurchaseTime(), sku)) {
                                                continue;
                                            }
                                            AdPurchaseManager.adFreeState = (byte) -1;
                                        } else if (sku.equals("reklam_kaldir_1yil")) {
                                            AdPurchaseManager.yearlyAdFreeState = isPurchaseLive ? (byte) 1 : (byte) -1;
                                            if (!isPurchaseLive || WeatherApp.isAdFreeActive(purchase.getPurchaseTime(), sku)) {
                                                continue;
                                            }
                                            AdPurchaseManager.yearlyAdFreeState = -1;
                                        } else {
                                            continue;
                                        }
                                        // expired ad-removal purchase is consumed
                                        acknowledgePurchase(purchase.getPurchaseToken());
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests details of both ad-removal products in one query; the answer goes to
     * showProductList.
     */
    private void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> queries = new ArrayList<>();
        queries.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("reklam_kaldir_1yil")
                .setProductType("inapp")
                .build());

        queries.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("reklamlari_kaldir")
                .setProductType("inapp")
                .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(queries)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (result, productDetailsList1) -> showProductList(result, productDetailsList1));
    }

    /**
     * Sorts the returned products by one-time price, highest first, and installs the list adapter
     * on the UI thread. It also calls queryRemovedAdPurchases for each ad-removal product so the
     * validity line can be filled. If no product qualifies for the list, ShowSelectPromptRunnable
     * replaces the header.
     */
    private void showProductList(BillingResult result, List<ProductDetails> productDetailsList) {
        if (result.getResponseCode() == 0) {
            // productdetails nesnelerini kontrolden geçir ve kullanıcı görecek

            if (productDetailsList != null) {

                List<ProductDetails> yenidenList = new ArrayList<>();

                // sorts the products by price, highest first
                for (int i = 0; i < productDetailsList.size(); i++) {
                    // Selection sort: each pass finds the highest price from index i onward,
                    // appends it to yenidenList and swaps it into position i. For example, micros
                    // [2000000, 5000000] pick index 1 in the first pass, giving [5000000,
                    // 2000000]; the second pass then picks index 1 again for 2000000.
                    ProductDetails ilk_deger = productDetailsList.get(i);
                    long enyuksek = 0;
                    int sec_index = -1;

                    for (int j = i; j < productDetailsList.size(); j++) {
                        ProductDetails gelen = productDetailsList.get(j);
                        long priceMicrosakla = Objects.requireNonNull(gelen.getOneTimePurchaseOfferDetails()).getPriceAmountMicros();
                        if (priceMicrosakla > enyuksek) {
                            enyuksek = priceMicrosakla;
                            sec_index = j;
                        }
                    }
                    // Prices are compared against a start of 0, so sec_index stays -1 when every
                    // remaining price is zero. Such a product is never added to yenidenList, and
                    // the order is left as it is.
                    if (sec_index > -1) {
                        yenidenList.add(productDetailsList.get(sec_index));

                        productDetailsList.set(i, productDetailsList.get(sec_index));
                        productDetailsList.set(sec_index, ilk_deger);
                    }
                    // After the swap, position i holds the chosen product, so each product id is
                    // checked exactly once.
                    ProductDetails urunbilgisi = productDetailsList.get(i);
                    if (urunbilgisi.getProductId().equalsIgnoreCase("reklamlari_kaldir") || urunbilgisi.getProductId().equalsIgnoreCase("reklam_kaldir_1yil")) {
                        queryRemovedAdPurchases(urunbilgisi.getProductId());
                    }
                }

                if (yenidenList.size() > 0) {
                    // The adapter swap is posted with runOnUiThread because views may only be
                    // changed on the UI thread.
                    PurchaseListAdapter purchaseListAdapter = new PurchaseListAdapter(getApplicationContext(), yenidenList);

                    try {
                        runOnUiThread(new AdapterUpdateRunnable(this,purchaseListAdapter));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    runOnUiThread(new ShowSelectPromptRunnable(this));
                }
            }
        }
    }

    /**
     * Looks up owned in-app purchases of one product id. For each purchased match, it posts
     * ExpiryDateRunnable with the purchase time and the device's date and time formats. If none of
     * them is still active according to WeatherApp.isAdFreeActive, and an earlier consume left
     * "odeme_tuketildi" true, PaymentExpiredRunnable shows the expired message. showProductList
     * calls this once per ad-removal product, so each call decides on its own.
     */
    public void queryRemovedAdPurchases(String reklamurunsku) {
        if (billingClient != null) {
            QueryPurchasesParams queryPurchaseParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build();
            billingClient.queryPurchasesAsync(queryPurchaseParams, (billingResult2, list2) -> {
                int gonderilecekdeger = 0;
                for (Purchase purchase : list2) {
                    if (purchase != null) {
                        List<String> skuList = purchase.getProducts();
                        if (skuList != null && skuList.size() > 0) {
                            for (int i = 0; i < skuList.size(); i++) {
                                String sku = skuList.get(i);
                                // Matching ignores case and requires state 1 (PURCHASED).
                                if (sku != null && !sku.isEmpty() && sku.equalsIgnoreCase(reklamurunsku) && purchase.getPurchaseState() == 1) {
                                    long purchaseTime = purchase.getPurchaseTime();
                                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                                    // Any active match sets the value to 1, which suppresses the
                                    // expired message below. The validity line is posted in either
                                    // case.
                                    if (WeatherApp.isAdFreeActive(purchaseTime, sku)) {
                                        gonderilecekdeger = 1;
                                    }

                                    try {
                                        // Here this is the Odemeler instance, since a lambda does
                                        // not rebind this.
                                        runOnUiThread(new ExpiryDateRunnable(this,
                                                sku,
                                                purchaseTime,
                                                dateFormat,
                                                timeFormat));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // no active purchase, but an earlier one was consumed: show the expiry message
                if (gonderilecekdeger == 0 && activity != null) {
                    if (prefs != null && prefs.getBoolean("odeme_tuketildi", false)) {
                        runOnUiThread(new PaymentExpiredRunnable(this));
                    }
                }
            });
        }
    }

    /**
     * Asks the service whether a code is valid and returns its "check_codeResult" string. It
     * returns "0" when the request, the read or the parsing fails, or when the field is missing or
     * null. The code passes through AdKeys.encodeKey and URL encoding and is sent as a query
     * parameter of a blocking GET request, so it runs only from CodeCheckTask.doInBackground.
     */
    private String checkCode(String code) {

        String result = "0";
        code = AdKeys.encodeKey(code);

        try {
            code = java.net.URLEncoder.encode(code, "UTF8");
            // URLEncoder produces form encoding, where a space becomes "+". Replacing it sends
            // "%20" instead, so "a b" becomes "a+b" and then "a%20b".
            code = code.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String stringURL = AppConfig.getServiceBaseUrl() + "check_code/?code=" + code;

        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(stringURL);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Connect timeout is 7 seconds and read timeout 4 seconds. A timeout throws, is caught
            // below, and leaves the result at "0".
            int MAX_CONNECTION_TIMEOUT = 7000;
            urlConnection.setConnectTimeout(MAX_CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(4000);

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            StringBuilder ret = new StringBuilder();

            // Lines are joined without separators, which is enough for a single JSON object.
            while ((line = reader.readLine()) != null) {
                ret.append(line);
            }

            in.close();
            reader.close();
            urlConnection.disconnect();

            String response = null;
            if (ret.capacity() > 0) {
                response = ret.toString();
            }

            // An empty body skips parsing and falls through to the final return of "0".
            if (response != null && !response.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("check_codeResult") && !jsonObject.isNull("check_codeResult")) {
                        result = jsonObject.getString("check_codeResult");
                    }
                } catch (Exception ignored) {

                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting again here releases the connection even when an exception skips the
            // explicit call above.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Same request pattern as checkCode, sent to set_code_used, and returns "set_code_usedResult"
     * or "0".
     */
    private String setCodeUsed(String code) {

        String result = "0";
        code = AdKeys.encodeKey(code);

        try {
            code = java.net.URLEncoder.encode(code, "UTF8");
            code = code.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String stringURL = AppConfig.getServiceBaseUrl() + "set_code_used/?code=" + code;

        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(stringURL);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            int MAX_CONNECTION_TIMEOUT = 7000;
            urlConnection.setConnectTimeout(MAX_CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(4000);

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            StringBuilder ret = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                ret.append(line);
            }

            in.close();
            reader.close();
            urlConnection.disconnect();

            String response = null;
            if (ret.capacity() > 0) {
                response = ret.toString();
            }

            if (response != null && !response.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("set_code_usedResult") && !jsonObject.isNull("set_code_usedResult")) {
                        result = jsonObject.getString("set_code_usedResult");
                    }
                } catch (Exception ignored) {

                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Consumes the purchase with consumeAsync, which removes ownership so the product can be
     * bought again; the answer goes to consumeListener. Nothing happens while
     * AdPurchaseManager.purchaseInProgress is true or while billingClient is null.
     */
    private void acknowledgePurchase(String purchaseToken) {
        if(billingClient!=null && !AdPurchaseManager.purchaseInProgress) {
            ConsumeParams acknowledgePurchaseParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            billingClient.consumeAsync(acknowledgePurchaseParams, consumeListener);
        }
        }

}
