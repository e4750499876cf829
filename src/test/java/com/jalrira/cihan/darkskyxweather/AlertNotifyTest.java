package com.jalrira.cihan.darkskyxweather;

import static com.jalrira.cihan.darkskyxweather.WorkSupport.context;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.queued;
import static com.jalrira.cihan.darkskyxweather.WorkSupport.savePlace;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Severe-weather alerts and next-hour rain are premium: without a purchase nothing starts their work. */
@RunWith(RobolectricTestRunner.class)
public class AlertNotifyTest {
    private static final double IZMIR_LAT = 38.4237, IZMIR_LON = 27.1428;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        shadowOf(context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @Test
    public void alertAndRainNotificationsStayForPremiumUsers() throws Exception {
        // Without a purchase the notifications screen offers neither switch, and neither the
        // app's exit nor a reboot starts their work.
        savePlace("Izmir", IZMIR_LAT, IZMIR_LON);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_notifications, 0);
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(screen.findViewById(R.id.uyari_notification_switch).isEnabled());
        assertFalse(screen.findViewById(R.id.actvty_notify_nhr_switch).isEnabled());
        main.onBackPressed();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.settle();
        assertNull(queued("uyari_notify"));
        assertNull(queued("next_hour_notify"));
    }
}
