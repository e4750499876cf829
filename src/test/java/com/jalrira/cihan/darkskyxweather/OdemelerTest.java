package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

import app.weather.PurchaseListAdapter;

/**
 * The payments screen, opened from MainActivity's drawer. Play Billing (the real client) finds no
 * store app here and reports billing unavailable; the redeem code goes to the stand-in, which
 * refuses every code. Nothing here may unlock the ad-free state.
 */
@RunWith(RobolectricTestRunner.class)
public class OdemelerTest {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
    }

    private final ScreenTestSupport screens = new ScreenTestSupport();

    private Odemeler openFromDrawer() throws Exception {
        screens.startMain();
        Odemeler payments = screens.open(R.id.nav_item_reklamlari_kaldir, Odemeler.class);
        TestSupport.settle();
        return payments;
    }

    private static void assertNotAdFree(MainActivity main) {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, WeatherApp.getPurchaseStatus(context, "reklamlari_kaldir"));
        assertEquals(-1, WeatherApp.getPurchaseStatus(context, "reklam_kaldir_1yil"));
        assertFalse(main.hasRemovedAds());
    }

    @Test
    public void withBillingUnavailableThereIsNothingToBuy() throws Exception {
        Odemeler payments = openFromDrawer();
        // The app coming to the foreground builds AdPurchaseManager, which asks Play Billing too
        // and gets no answer to act on.
        screens.main.lifecycleObserver.onStart(screens.main);
        TestSupport.settle();
        assertTrue(screens.main.weatherFetcher != null);
        assertEquals(0, AdPurchaseManager.adFreeState);
        assertEquals(0, AdPurchaseManager.yearlyAdFreeState);
        assertTrue(payments.getSharedPreferences(WeatherApp.GetPaymentsPrefsName(), 0).getAll().isEmpty());
        ListView list = payments.findViewById(R.id.odemeler_listview);
        assertEquals(null, list.getAdapter());
        assertEquals(View.GONE, payments.findViewById(R.id.odemeler_odeme_gecerli_gun).getVisibility());
        payments.findViewById(R.id.reklam_kaldir_btn).performClick();
        assertEquals(payments.getString(R.string.mtn_listeden_oge_sec), ShadowToast.getTextOfLatestToast());
        payments.findViewById(R.id.reklam_kaldir_iptal_btn).performClick();
        assertTrue(payments.isFinishing());
        screens.returnToMain(payments);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payments).getResultCode());
        assertNotAdFree(screens.main);
    }

    @Test
    public void redeemCodeIsRefusedByTheBackend() throws Exception {
        Odemeler payments = openFromDrawer();
        Button send = payments.findViewById(R.id.kod_gonder_button);
        EditText code = payments.findViewById(R.id.odeme_kod_text);
        // An empty code is not sent.
        send.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(send.isEnabled());
        // Without a network the code is not sent either.
        ConnectivityManager connectivity = (ConnectivityManager) payments.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        code.setText(" ABC-123 ");
        send.performClick();
        assertEquals(payments.getString(R.string.mtn_actvty_hakkinda_internet_yok), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        send.performClick();
        assertFalse(send.isEnabled());
        assertEquals(payments.getString(R.string.mtn_actvty_hakkinda_kontrol_ediliyor), send.getText().toString());
        TestSupport.settle();
        assertEquals(payments.getString(R.string.mtn_code_onaylanmadi_mesaj), ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertFalse(payments.isFinishing());
        assertFalse(payments.getSharedPreferences(WeatherApp.GetPaymentCodeKey(), 0).contains("code"));
        assertNotAdFree(screens.main);
    }

    @Test
    public void productRowsAndExpiryAsTheScreenShowsThem() throws Exception {
        // What Play would hand over for the two products, read by the billing client's own parser.
        Constructor<ProductDetails> parse = ProductDetails.class.getDeclaredConstructor(String.class);
        parse.setAccessible(true);
        ProductDetails forever = parse.newInstance("{\"productId\":\"reklamlari_kaldir\",\"type\":\"inapp\",\"name\":\"Remove ads\","
                + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$9.99\",\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\"}}");
        ProductDetails yearly = parse.newInstance("{\"productId\":\"reklam_kaldir_1yil\",\"type\":\"inapp\",\"name\":\"Remove ads for a year\","
                + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$3.99\",\"priceAmountMicros\":3990000,\"priceCurrencyCode\":\"USD\"}}");
        Odemeler payments = openFromDrawer();
        payments.runOnUiThread(new AdapterUpdateRunnable(payments, new PurchaseListAdapter(payments, Arrays.asList(forever, yearly))));
        ShadowLooper.idleMainLooper();
        ListView list = payments.findViewById(R.id.odemeler_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 2000);
        assertEquals("Remove ads | $9.99", TestSupport.screenText(list.getChildAt(0)));
        assertEquals("Remove ads for a year | $3.99", TestSupport.screenText(list.getChildAt(1)));
        // A tapped row is the checked one, so Buy goes on to Play Billing (unavailable: no answer).
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, list.getCheckedItemPosition());
        payments.findViewById(R.id.reklam_kaldir_btn).performClick();
        TestSupport.settle();
        assertEquals(0, ShadowToast.shownToastCount());

        // A purchase of the one-year product made on 15 March 2024 at 10:30 is valid a year on.
        Calendar bought = Calendar.getInstance();
        bought.set(2024, Calendar.MARCH, 15, 10, 30, 0);
        Calendar until = (Calendar) bought.clone();
        until.add(Calendar.YEAR, 1);
        DateFormat date = android.text.format.DateFormat.getDateFormat(payments);
        DateFormat time = android.text.format.DateFormat.getTimeFormat(payments);
        payments.runOnUiThread(new ExpiryDateRunnable(payments, "reklam_kaldir_1yil", bought.getTimeInMillis(), date, time));
        TextView expiry = payments.findViewById(R.id.odemeler_odeme_gecerli_gun);
        assertEquals(payments.getString(R.string.odemeler_odeme_gecerlilik) + ": " + date.format(until.getTime()) + " " + time.format(until.getTime()),
                expiry.getText().toString());
        assertEquals(payments.getColor(R.color.pastelYesil6), expiry.getCurrentTextColor());
        payments.runOnUiThread(new PaymentExpiredRunnable(payments));
        assertEquals(payments.getString(R.string.mtn_odeme_suresi_doldu_mesaj), expiry.getText().toString());
        assertEquals(Color.RED, expiry.getCurrentTextColor());
        assertNotAdFree(screens.main);
    }
}
