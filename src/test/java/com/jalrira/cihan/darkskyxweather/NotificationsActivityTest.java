package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }
    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        ScreenTestSupport.startWorkManager();
    }

    private final ScreenTestSupport screens = new ScreenTestSupport();

    private static String work(String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get();
        return infos.toString();
    }

    @Test
    public void explore() throws Exception {
        screens.startMain();
        System.out.println("W0 " + work("uyari_notify") + work("next_hour_notify"));
        NotificationsActivity n = screens.open(R.id.nav_item_notifications, NotificationsActivity.class);
        TestSupport.settle();
        System.out.println("TEXT " + TestSupport.screenText(n.getWindow().getDecorView()));
        CompoundButton sev = n.findViewById(R.id.uyari_notification_switch);
        System.out.println("SEV " + sev.isEnabled() + sev.isChecked());
        sev.performClick();
        System.out.println("SEV2 " + sev.isChecked() + work("uyari_notify"));
        sev.setChecked(true);
        TestSupport.settle();
        System.out.println("SEV3 " + sev.isChecked() + work("uyari_notify"));
        CompoundButton nhr = n.findViewById(R.id.actvty_notify_nhr_switch);
        nhr.setChecked(true);
        TestSupport.settle();
        System.out.println("NHR " + work("next_hour_notify"));
        nhr.setChecked(false);
        sev.setChecked(false);
        TestSupport.settle();
        System.out.println("OFF " + work("uyari_notify") + work("next_hour_notify"));
        ListView random = n.findViewById(R.id.actvty_notify_random_listview);
        System.out.println("RANDOM " + random.getAdapter());
    }
}
