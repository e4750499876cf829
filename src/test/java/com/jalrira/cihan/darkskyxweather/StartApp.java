/*
 * Drives MainActivity end to end under Robolectric, the way a first launch on a phone goes, and
 * records what it shows. The class-wide setup starts the local server once. The single test first
 * resets process statics through TestSupport.freshProcess, grants location and feeds a fixed GPS
 * fix. It then repeats TestSupport.settle, answerDialogs and a one-second main-looper advance
 * until a degree sign appears. The seen set lasts across those rounds, so a dialog that stays open
 * is printed and clicked only once. The texts and pixels of the decor view are captured only after
 * frames are drawn.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): runs the app as its host, a phone, does for a new user. It starts
 * the stand-in server, starts the app's process (TestSupport: the startup provider; PhoneHost:
 * Google Play services), grants the location permission, lets the phone know where it is (Istanbul, the
 * first place of the stand-in's data), launches MainActivity with a clean app, answers its
 * questions as a user would (Yes to loading the weather of the current location, Close on a
 * message), lets the start-up tasks finish, prints the texts the screen shows and writes a
 * picture of it to target/screen.png (another file through -Dscreen.png=...).
 *
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Its name does not end in Test, so the ordinary test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneHost.class, instrumentedPackages = PhoneHost.PLAY_SERVICES, qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Holds the dialogs already handled: HashSet.add returns false for one met in an earlier
     * round, and that is how answerDialogs skips it. JUnit builds a new instance for each test, so
     * the set starts empty for each test.
     */
    private final Set<Dialog> seen = new HashSet<>();

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void start() throws Exception {
        TestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Both fine and coarse are granted, so whichever one the app checks is already held.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.0082);
        here.setLongitude(28.9784);
        here.setAccuracy(15f);
        // The fix is stamped with the current wall clock, so its age is near zero when the app
        // reads it.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Runs at most 60 rounds, each ending with a one-second advance of the main looper, so
        // about a minute of looper time. The loop stops early once any shown TextView contains a
        // degree sign, which is taken as the weather being drawn. Dialogs are answered every
        // round, so a question shown in the middle of the load is answered in the same round.
        for (int second = 0; second < 60 && !TestSupport.screenText(screen).contains("°"); second++) {
            TestSupport.settle();
            answerDialogs(activity);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // One more settle and dialog pass catches anything the last round started, such as a
        // message that appeared together with the weather.
        TestSupport.settle();
        answerDialogs(activity);
        PhoneHost.drawFrames(activity);

        String text = TestSupport.screenText(screen);
        // screenText joins the texts with " | "; here each text goes on its own line instead.
        System.out.println("\n=== The screen shows ===\n" + text.replace(" | ", "\n") + "\n");
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        // getAbsoluteFile comes first, so a bare name such as -Dscreen.png=screen.png still has a
        // parent directory for mkdirs, where getParentFile alone would be null.
        png.getAbsoluteFile().getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size, which the qualifiers on the class set:
        // w360dp-h760dp at xhdpi's factor of two, roughly 720 by 1520 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Picture of the screen: " + png.getAbsolutePath() + " ===\n");
        // The first shown TextView in layout order has to be the place heading with the dotted
        // capital İ. The whole screen text is the failure message.
        assertTrue(text, text.startsWith("İstanbul | "));
    }

    /** Prints each dialog once and answers it: Yes to the location question, Close on a message. */
    private void answerDialogs(MainActivity activity) throws Exception {
        // Iterates over a copy, because a click can show or dismiss dialogs and so change the
        // shadow's list during the walk.
        for (Dialog dialog : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            // Skips non-alert dialogs, dialogs already dismissed and dialogs met earlier. The add
            // also records each new dialog, so a dialog that is not answered is still printed only
            // once.
            if (!(dialog instanceof AlertDialog) || !dialog.isShowing() || !seen.add(dialog)) {
                continue;
            }
            AlertDialog alert = (AlertDialog) dialog;
            String words = TestSupport.screenText(alert.getWindow().getDecorView());
            System.out.println("\n=== Dialog: " + words.replace(" | ", " / ") + " ===");
            // String.valueOf turns a missing title into "null", which matches no resource string,
            // so the equals check below needs no null test.
            String title = String.valueOf(shadowOf(alert).getTitle());
            // Only two kinds of dialog get the positive button: the one titled with the start-up
            // location question, and any dialog whose positive button reads as the close string.
            // Every other alert is printed and left open.
            if (title.equals(activity.getString(R.string.mtn_main_acilis_konum_yukle_sor_mesaj_baslik))
                    || alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().equals(activity.getString(R.string.mtn_kapat))) {
                System.out.println("=== The user taps " + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " ===\n");
                alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // Settling right after the tap lets the work the answer started run before the
                // next dialog in this pass is looked at.
                TestSupport.settle();
            }
        }
    }
}
