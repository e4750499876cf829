/*
 * Holds what the drawer-screen tests share: start MainActivity with a saved place, open a screen
 * from its drawer, and pass the screen's result back to the launcher that started it. The instance
 * fields tie these steps together, so startMain must run before open, and open before
 * returnToMain. The static pair standInDataWith and restoreStandInData redirects the server's data
 * through a system property and puts it back afterwards.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * What the tests of the drawer's screens (settings, about, payments, notifications) share beside
 * TestSupport: MainActivity showing a saved place, a drawer item opening its screen through
 * MainActivity's own launcher, the screen's result going back to that launcher, and a copy of the
 * stand-in's data with some files replaced or removed.
 */
final class ScreenTestSupport {
    /**
     * Set by startMain; open, returnToMain and mainText all read it, so startMain must come first.
     */
    MainActivity main;
    /**
     * Set by open so that returnToMain delivers the result against the same launch intent.
     */
    ShadowActivity.IntentForResult started;

    /** MainActivity started with Ankara saved, as a user who added that place sees it. */
    ScreenTestSupport startMain() throws Exception {
        main = WeatherPages.start("Ankara", new double[] {39.93, 32.85});
        return this;
    }

    /** Taps the drawer item and starts the screen MainActivity launched for it. */
    <T extends Activity> T open(int drawerItem, Class<T> screen) throws Exception {
        ((NavigationView) main.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(drawerItem, 0);
        started = shadowOf(main).getNextStartedActivityForResult();
        // Fails at once if the drawer item launched a different screen than the test asked for.
        if (!started.intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("the drawer started " + started.intent);
        }
        // setup runs the screen up to resumed before it is returned.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished screen's result to MainActivity's launcher and settles what it starts. */
    void returnToMain(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(main).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        TestSupport.settle();
    }

    String mainText() {
        return TestSupport.screenText(main.getWindow().getDecorView());
    }

    /**
     * Points the stand-in (standin.data) at a copy of its data in which each name/content pair
     * replaces that file, or removes it when the content is null. Returns the old setting for
     * restoreStandInData.
     */
    static String standInDataWith(String... nameAndContent) throws IOException {
        String old = System.getProperty("standin.data");
        // Without a property set, the copy is taken from the relative path stubs/server/data.
        Path source = Paths.get(old != null ? old : "stubs/server/data");
        Path copy = Files.createTempDirectory("standin-data");
        // Only top-level entries are copied; Files.copy turns a directory into an empty directory,
        // without its contents.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(source)) {
            for (Path file : files) {
                Files.copy(file, copy.resolve(file.getFileName()));
            }
        }
        // Arguments come in name/content pairs, so an odd count runs past the end of the array and
        // throws.
        for (int i = 0; i < nameAndContent.length; i += 2) {
            Path file = copy.resolve(nameAndContent[i]);
            // Deleting first means a null content leaves the file removed, and any other content
            // is written to a new file.
            Files.deleteIfExists(file);
            if (nameAndContent[i + 1] != null) {
                Files.write(file, nameAndContent[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        System.setProperty("standin.data", copy.toString());
        return old;
    }

    static void restoreStandInData(String old) {
        // A null old value means there was no setting before, so the property is cleared instead
        // of set.
        if (old == null) {
            System.clearProperty("standin.data");
        } else {
            System.setProperty("standin.data", old);
        }
    }
}
