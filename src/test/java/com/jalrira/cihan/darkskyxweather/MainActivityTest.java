/*
 * Tests the main screen's start chain and its controls against the server. Each test resets the
 * process and the current icon, and may store places in the WeatherDatabase before building
 * MainActivity with start. start runs the full Robolectric setup and then settles. The static
 * helpers read screen text, find a shown dialog by title, click and settle, and take the next
 * started intent, so each assertion sees the state the previous step left. Several tests then load
 * other places with loadWeather and follow the saved list, the recent list and the back key
 * through the database and the activity's preferences.
 */
package com.jalrira.cihan.darkskyxweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.weather.AlertData;
import app.weather.AppConfig;
import app.weather.PlaceResult;
import app.weather.SavedLocation;
import app.weather.WeatherDatabase;
import standin.StandInServer;

/**
 * The main screen's jobs as MainActivity joins them, against the stand-in server. This host has
 * no Google Play services (the real location library fails here); MainLocationTest gives it a
 * phone's.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        TestSupport.freshProcess();
        // Cleared before each test so that no icon set by an earlier test is seen.
        AppConfig.setCurrentIcon(null);
    }

    static WeatherDatabase db() {
        return WeatherDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    static void save(String name, double lat, double lon) {
        // Written straight into the database, so places saved before start are what the activity
        // finds at launch.
        SavedLocation place = new SavedLocation();
        place.setName(name);
        place.setLatitude(lat);
        place.setLongitude(lon);
        db().insertSavedLocation(place);
    }

    static ActivityController<MainActivity> start() throws Exception {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the settle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        return controller;
    }

    static String screen(Activity activity) {
        return TestSupport.screenText(activity.getWindow().getDecorView());
    }

    /** The shown dialog with this title, or null. */
    static AlertDialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a missing title into the text null, so equals never meets a
            // null; only dialogs still showing are matched, and the first match wins.
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    static void click(View view) throws Exception {
        view.performClick();
        TestSupport.settle();
    }

    static Intent nextStarted(Activity activity) {
        // The shadow hands out each started intent once, so consecutive calls walk through the
        // intents in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startLoadsSavedPlaceSyncsBackendDataAndLogsTheFetch() throws Exception {
        // Emptied first so that only the requests made by this start are searched.
        StandInServer.clearLoggedRequests();
        // The saved place is what start loads, and its name and latitude appear in the logged
        // request.
        save("Ankara", 39.93, 32.85);
        MainActivity a = start().get();

        String text = screen(a);
        assertTrue(text, text.contains("Ankara") && text.contains("°"));
        WeatherDatabase db = db();
        // The settings and key tables are filled during start, so each is expected to hold rows.
        assertFalse(db.searchAppSettings("here_v2_key").isEmpty());
        assertFalse(db.getHereKeys().isEmpty());
        assertFalse(db.getArcGisKeys().isEmpty());
        assertFalse(db.getWunKeys().isEmpty());
        // The banner ad unit from the backend lands in MainActivity's own preferences.
        assertEquals("sample-ad-unit/banner", a.getPreferences(0).getString(a.getString(R.string.reklam_banner), null));
        assertTrue(StandInServer.getLoggedRequests().toString(), StandInServer.getLoggedRequests().stream().anyMatch(r -> r.get("deviceInfo").endsWith("|Ankara")
                && r.get("query").startsWith("39.93")));
    }

    @Test
    public void messageDialogLinkOpensItsScreenAndCloseCountsTheShowing() throws Exception {
        MainActivity a = start().get();
        AlertDialog message = dialog("Welcome");
        assertNotNull(message);
        TextView text = message.findViewById(R.id.acilis_mesaj_text);
        assertTrue(text.getText().toString().contains("notification settings.\nHave a nice day!"));
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The first clickable span in the message, clicked above, opens NotificationsActivity.
        assertEquals(NotificationsActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Closing with the positive button records the showing, so a second start shows no
        // welcome.
        click(message.getButton(AlertDialog.BUTTON_POSITIVE));
        // The first start's dialogs are forgotten, so dialog() can only find one from the second
        // start.
        ShadowDialog.reset();
        start();
        assertNull("shown once only", dialog("Welcome"));
    }

    @Test
    public void updateCheckShowsReleaseNotesAndNotNowGoesOnWithTheStartChain() throws Exception {
        // A copy of the data folder with version.json replaced by version 88; the standin.data
        // property points to it until the finally block clears it.
        Path data = Files.createTempDirectory("standin-data");
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), data.resolve(file.getName()));
        }
        Files.write(data.resolve("version.json"), "{\"version_code\": 88, \"release_notes\": \"Radar layers||Wind chart\"}".getBytes("UTF-8"));
        System.setProperty("standin.data", data.toString());
        try {
            MainActivity a = start().get();
            AlertDialog update = dialog(a.getString(R.string.mtn_actvty_main_guncelleme_var));
            // The release notes are split on || into lines after a colon.
            assertTrue(String.valueOf(shadowOf(update).getMessage()).endsWith(":\nRadar layers\nWind chart"));
            // The welcome dialog waits while the update dialog is open, and appears only after the
            // negative button, with the activity still running.
            assertNull(dialog("Welcome"));
            click(update.getButton(AlertDialog.BUTTON_NEGATIVE));
            assertNotNull(dialog("Welcome"));
            assertFalse(a.isFinishing());
        } finally {
            System.clearProperty("standin.data");
        }
    }

    @Test
    public void whatNewNextShowsTheLatestReleaseNotes() throws Exception {
        WhatNewNext w = Robolectric.buildActivity(WhatNewNext.class).setup().get();
        TestSupport.settle();
        assertTrue(screen(w).contains("Next-hour rain chart on the widget\nFaster place search"));
    }

    @Test
    public void pagerAndBottomNavigationStayInStep() throws Exception {
        MainActivity a = start().get();
        BottomNavigationView nav = a.findViewById(R.id.bottom_navigation);
        ViewPager pager = a.findViewById(R.id.viewpager1);
        // The index in this array is the pager page: the first item is page 0 and the last is page
        // 3.
        int[] items = {R.id.nav_anlik, R.id.nav_gunluk, R.id.nav_saatlik, R.id.nav_radar};
        // Selecting in the bottom bar moves the pager, and moving the pager checks the matching
        // bar item, each in a mixed order.
        for (int page : new int[] {3, 1, 2, 0}) {
            nav.setSelectedItemId(items[page]);
            assertEquals(page, pager.getCurrentItem());
        }
        for (int page : new int[] {2, 3, 1}) {
            pager.setCurrentItem(page);
            assertTrue(nav.getMenu().findItem(items[page]).isChecked());
        }
    }

    @Test
    public void drawerItemsReachTheirScreensAndResults() throws Exception {
        MainActivity a = start().get();
        NavigationView drawer = a.findViewById(R.id.shitstuff);
        Object[][] items = {{R.id.nav_item_hakkinda, Hakkinda.class}, {R.id.nav_item_ayarlar, Ayarlar.class},
                {R.id.nav_item_reklamlari_kaldir, Odemeler.class}, {R.id.nav_item_whatsnext, WhatNewNext.class},
                {R.id.nav_item_notifications, NotificationsActivity.class}};
        for (Object[] item : items) {
            // Flag 0 runs the item's action as a tap would.
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), nextStarted(a).getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_item_paylas, 0);
        Intent share = nextStarted(a);
        // Sharing goes through a chooser that wraps the real intent, whose text ends with this
        // app's id.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + a.getPackageName()));
    }

    @Test
    public void searchSuggestsAndPickLoadsThePlaceAndClearEmptiesTheBox() throws Exception {
        MainActivity a = start().get();
        AutoCompleteTextView box = a.findViewById(R.id.oto_tamamla_text);
        box.setText("Ank");
        TestSupport.settle();
        ListAdapter suggestions = box.getAdapter();
        // Three letters bring one suggestion.
        assertEquals(1, suggestions.getCount());
        // Two letters are too few to search: the list is emptied and nothing is asked.
        box.setText("An");
        TestSupport.settle();
        // The same adapter object is reused, so its count can drop to 0.
        assertEquals(0, suggestions.getCount());

        box.setText("izmi");
        TestSupport.settle();
        box.showDropDown();
        // The drop-down is private in AutoCompleteTextView and is read by reflection; its rows
        // must be laid out for getChildAt(0) to return a view.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView rows = ((ListPopupWindow) popup.get(box)).getListView();
        TestSupport.layOut(rows, 2000);
        // The suggestion keeps the address parts HERE gives: İzmir is a state with no county.
        PlaceResult izmir = (PlaceResult) rows.getItemAtPosition(0);
        assertEquals("İzmir", izmir.getState());
        assertNull(izmir.getCounty());
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        TestSupport.settle();
        // The place HERE looks up is loaded and recorded with its coordinates.
        AlertData loaded = db().getLatestLocation();
        // Coordinates are compared to within 1e-6 degrees.
        assertEquals(38.4237, loaded.getLatitude(), 1e-6);
        assertEquals(27.1428, loaded.getLongitude(), 1e-6);

        click(a.findViewById(R.id.oto_tamamla_sil_image));
        assertEquals("", box.getText().toString());
        // Clearing the box also turns off the static suggestion switch.
        assertFalse(MainActivity.suggestEnabled);
    }

    @Test
    public void saveCurrentPlaceChecksLimitDistanceAndName() throws Exception {
        // Saved under the name Ankara at 41.0, 29.0, away from the 39.93, 32.85 used for Ankara
        // further down.
        save("Ankara", 41.0, 29.0);
        MainActivity a = start().get();
        View saveButton = a.findViewById(R.id.right_draw_saved_locas_button);
        ListView savedList = a.findViewById(R.id.right_draw_saved_list);

        // The current place is the saved Ankara, which is the same point.
        click(saveButton);
        assertEquals(a.getString(R.string.mtn_saved_locas_zaten_var), ShadowToast.getTextOfLatestToast());

        // Same name at a different point, so the save is refused as a name clash.
        a.loadWeather("Ankara", "39.93,32.85", false, null);
        TestSupport.settle();
        click(saveButton);
        assertEquals(a.getString(R.string.mtn_saved_locas_ayni_isim_yer), ShadowToast.getTextOfLatestToast());

        // Home is 0.0001 degrees of latitude from the current point, about 11 metres, so the save
        // is refused as too close and the toast names Home.
        save("Home", 39.9301, 32.85);
        click(saveButton);
        assertEquals("Home " + a.getString(R.string.mtn_saved_locas_cok_yakin), ShadowToast.getTextOfLatestToast());

        // With the table empty, the current place is saved and appears as the only row.
        db().clearSavedLocations();
        click(saveButton);
        assertEquals(1, savedList.getAdapter().getCount());
        assertEquals("Ankara", db().getSavedLocations().get(0).getName());

        save("A", 1, 1);
        save("B", 2, 2);
        a.loadWeather("Berlin", "52.52,13.405", false, null);
        TestSupport.settle();
        click(saveButton);
        // Berlin is refused with a toast ending in 10, and the count stays at 3.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 10"));
        assertEquals(3, db().getSavedLocationCount());
    }

    @Test
    public void savedListPicksRenamesAndDeletes() throws Exception {
        save("Ankara", 39.93, 32.85);
        save("London", 51.5, -0.12);
        save("Berlin", 52.52, 13.405);
        MainActivity a = start().get();
        ListView list = a.findViewById(R.id.right_draw_saved_list);
        assertEquals(3, list.getAdapter().getCount());

        // Places are listed in the order saved, so row 1 is London and picking it loads drizzle.
        click(row(list, 1).findViewById(R.id.saved_locas_row_name_text));
        assertEquals("Drizzle", condition(a));

        click(row(list, 1).findViewById(R.id.saved_locas_row_rename_button));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.saved_rename_layout_edittext);
        // Renaming to a name already saved is refused with a toast; the dialog stays open, and
        // Home then goes through.
        name.setText("Berlin");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(a.getString(R.string.mtn_locas_ayni_yer_ismi), ShadowToast.getTextOfLatestToast());
        name.setText("Home");
        click(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Home", db().getSavedLocations().get(1).getName());

        // Deleting row 0, Ankara, after the confirm dialog leaves Home first.
        click(row(list, 0).findViewById(R.id.saved_locas_row_delete_button));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Home", db().getSavedLocations().get(0).getName());

        // A long click on a name asks to delete every saved place, and afterwards the list has no
        // adapter.
        row(list, 0).findViewById(R.id.saved_locas_row_name_text).performLongClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, db().getSavedLocationCount());
        assertNull(list.getAdapter());
    }

    /** The current condition the loaded weather gives (London's is drizzle, Ankara's clear). */
    static String condition(MainActivity activity) {
        return activity.currentFragment.statusText.getText().toString();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void recentPlacesPickAndSave() throws Exception {
        save("Ankara", 39.93, 32.85);
        MainActivity a = start().get();
        a.loadWeather("Berlin", "52.52,13.405", false, null);
        TestSupport.settle();
        ListView recent = a.findViewById(R.id.right_draw_lasest_list);
        // The recent list holds both loaded places, newest first, so row 1 is Ankara.
        assertEquals(2, recent.getAdapter().getCount());

        click(row(recent, 1).findViewById(R.id.lastest_locas_row_name_text));
        // Picking a recent place moves it to the top, which leaves Berlin as row 1.
        assertEquals("Clear", condition(a));

        View berlin = row(recent, 1);
        assertEquals("Berlin", ((TextView) berlin.findViewById(R.id.lastest_locas_row_name_text)).getText().toString());
        click(berlin.findViewById(R.id.lastest_locas_row_save_button));
        // Saving a recent place adds it after Ankara in the saved list and removes it from the
        // recent list.
        assertEquals("Berlin", db().getSavedLocations().get(1).getName());
        assertEquals(1, recent.getAdapter().getCount());
    }

    @Test
    public void backClosesDrawersThenReturnsToNowThenPromptsBeforeLeaving() throws Exception {
        String exits = RuntimeEnvironment.getApplication().getString(R.string.cikis_oy_ver_cikis_sayi);
        // Writes the file MainActivity's getPreferences(0) reads, since that file is named after
        // the activity's class.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit().putInt(exits, 10).commit();
        MainActivity a = start().get();
        DrawerLayout left = a.findViewById(R.id.drawerLayout);
        DrawerLayout right = a.findViewById(R.id.drawer_layout_right);
        left.openDrawer(Gravity.START);
        // This button opens the right drawer while the left one is open.
        a.findViewById(R.id.getir_btn).performClick();
        PhoneHost.drawFrames(a);
        assertTrue(left.isDrawerOpen(Gravity.START) && right.isDrawerOpen(Gravity.END));
        // Back closes the right drawer first, then the left, then moves the pager back to page 0
        // without finishing.
        back(a);
        assertTrue(left.isDrawerOpen(Gravity.START) && !right.isDrawerOpen(Gravity.END));
        back(a);
        assertFalse(left.isDrawerOpen(Gravity.START));
        ViewPager pager = a.findViewById(R.id.viewpager1);
        pager.setCurrentItem(3);
        back(a);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(a.isFinishing());

        // On the current tab back leaves, after the rating prompt at the tenth exit.
        back(a);
        // Neutral keeps the app open; the next back asks again, and negative lets the activity
        // finish.
        click(dialog(a.getString(R.string.cikis_oy_sor_baslik)).getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(a.isFinishing());
        back(a);
        click(dialog(a.getString(R.string.cikis_oy_sor_baslik)).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(a.isFinishing());

        // At the eighth exit the payment prompt comes instead; Yes opens the payments screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit().putInt(exits, 8).commit();
        // A new activity is started with the count now at 8.
        MainActivity b = start().get();
        back(b);
        click(dialog(b.getString(R.string.mtn_odeme_mesaj_baslik)).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Odemeler.class.getName(), nextStarted(b).getComponent().getClassName());
    }

    /** The back key, pressed and let go. */
    static void back(Activity activity) throws Exception {
        // Both down and up are sent, because the back key acts on the release of a tracked press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.settle();
        PhoneHost.drawFrames(activity);
    }

    @Test
    public void leavingTheForegroundCountsTheExitAndEnqueuesNotificationWork() throws Exception {
        // Notifications are permitted and both alert switches are turned on, so leaving the
        // foreground can schedule both works.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RuntimeEnvironment.getApplication().getSharedPreferences(NotificationsActivity.alertPrefsName(), 0).edit()
                .putBoolean(NotificationsActivity.severeAlertKey(), true).putBoolean(NotificationsActivity.nhrNotifyKey(), true).commit();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The observer count before start, used to check that destroy removes what start added.
        int observers = process.getObserverCount();
        ActivityController<MainActivity> controller = start();
        controller.pause().stop();
        // The process lifecycle reports stop only after a short delay, so the looper is run a
        // second ahead.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity a = controller.get();
        // One exit is counted, starting from zero.
        assertEquals(1, a.getPreferences(0).getInt(a.getString(R.string.cikis_oy_ver_cikis_sayi), 0));
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"uyari_notify", "next_hour_notify"}) {
            List<WorkInfo> infos = work.getWorkInfosForUniqueWork(name).get();
            // Each unique work name holds an enqueued entry.
            assertEquals(name, WorkInfo.State.ENQUEUED, infos.get(0).getState());
        }
        // A screen that is gone no longer follows the app's process.
        controller.destroy();
        assertEquals(observers, process.getObserverCount());
    }

}
