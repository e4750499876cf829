/*
 * Runs an about screen with a toolbar up button, a privacy button and a version label that each
 * open a browser, and a button that checks for updates. Tapping the update button disables it and
 * starts UpdateCheckTask. The task first checks the network, then fetches the latest version away
 * from the UI thread and reduces the outcome to one UpdateResult value. onPostExecute turns that
 * value into a toast or an update dialog, then restores and re-enables the button. If the user
 * accepts the update, the store is opened and the screen finishes with a result.
 */
package com.jalrira.cihan.darkskyxweather;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.weather.AppVersion;
import app.weather.VersionFetcher;

public class Hakkinda extends AppCompatActivity {

    TextView versionText;
    Button privacyButton;
    Button checkUpdateButton;
    /**
     * Kept so onPostExecute can put the original label back after it was swapped for the
     * "checking" text.
     */
    private String checkUpdateLabel;





    /**
     * Each value is produced by exactly one return in doInBackground and matched by exactly one
     * branch in onPostExecute.
     */
    private enum UpdateResult {
        baglanti_yok,
        hata,
        guncel,
        degil
    }
    /**
     * Returns true only when there is an active network that is connected or connecting. A null
     * network info gives false, and any exception is shown as a long toast, also giving false.
     */
    public boolean isNetworkAvailable() {

        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // finish() without setResult, so the caller gets RESULT_CANCELED and no data.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hakkinda);

        Toolbar toolbar = findViewById(R.id.hakkindatoolbar);
        setSupportActionBar(toolbar);

        // The support action bar may be null, so the up arrow is only enabled when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        this.checkUpdateLabel = getString(R.string.mtn_actvty_hakkinda_guncelleme_kontrol_et);
        String privacyLabel = getString(R.string.mtn_privacypolicy);
        versionText = findViewById(R.id.hakkinda_versiyon_text);
        checkUpdateButton = findViewById(R.id.hakkinda_guncel_kontrol_et_btn);
        privacyButton = findViewById(R.id.privacy_btn);
        privacyButton.setText(privacyLabel);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(("https://weatherapp.example/app_privacy/"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        privacyButton = findViewById(R.id.privacy_btn);
        checkUpdateButton.setText(this.checkUpdateLabel);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before execute() keeps a second task from starting while
                // one is still running.
                checkUpdateButton.setText(getString(R.string.mtn_actvty_hakkinda_kontrol_ediliyor));
                checkUpdateButton.setEnabled(false);
                new UpdateCheckTask().execute();
            }
        });

        // A fixed text that does not depend on the version the task fetches.
        versionText.setText("V 87 Altostratus ?");
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=Altostratus"));
                startActivity(browserIntent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home/up item is handled here; it behaves like the back button. Any
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so it can call the activity's methods and views directly.
     */
    private class UpdateCheckTask extends AsyncTask<String, Boolean, Hakkinda.UpdateResult> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the UI thread. It is filled even when the app is up to date, but only
         * shown for degil.
         */
        String releaseNotes = null;

        @Override
        protected Hakkinda.UpdateResult doInBackground(String... strings) {
            // The order of checks decides the result: no network gives baglanti_yok, a null fetch
            // gives hata, and only a fetched version is compared.
            if (isNetworkAvailable()) {
                AppVersion appLastVersion = VersionFetcher.fetchLatestVersion();
                if (appLastVersion != null) {
                    // A version code of 87 or lower counts as up to date. Anything higher means an
                    // update exists, whose release notes the dialog shows.
                    releaseNotes = appLastVersion.getReleaseNotes();
                    if (appLastVersion.getVersionCode() <= 87) {
                        return Hakkinda.UpdateResult.guncel;
                    }
                    return Hakkinda.UpdateResult.degil;
                }
                return Hakkinda.UpdateResult.hata;
            }
            return Hakkinda.UpdateResult.baglanti_yok;
        }

        @Override
        protected void onPostExecute(final Hakkinda.UpdateResult result) {
            if (result == Hakkinda.UpdateResult.degil) {
                String question = getString(R.string.mtn_actvty_hakkinda_guncel_soru);
                String notes = "";
                // Null or empty notes show only the question. For example, "Fix A||Fix B" becomes
                // two lines, "Fix A" and "Fix B", under the new-version heading.
                if (releaseNotes != null && !releaseNotes.isEmpty()) {
                    notes = "\n\n" + getString(R.string.mtn_actvty_hakkinda_yeni_versiyonda) + "\n"
                            + releaseNotes.replace("||", "\n");
                }
                // The dialog is cancelable and its negative button has no listener, so both simply
                // dismiss it and leave this screen open.
                new AlertDialog.Builder(Hakkinda.this)
                        .setMessage(question + notes)
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.mtn_actvty_hakkinda_guncelle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dlg, int arg) {
                                final String appName = getPackageName();//your application package name
                                try {
                                    // Tries the store app's market: scheme first. If no app
                                    // handles it, ActivityNotFoundException sends control to the
                                    // web store page. CLEAR_TASK with NEW_TASK opens the store in
                                    // a fresh task of its own.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                            + appName));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                                // Runs whether or not a store page opened. It returns the outcome
                                // to the caller under "sonuc" with RESULT_OK and closes this
                                // screen. The caller reads it as a boolean: true closes the app.
                                try {
                                    Intent data = new Intent();
                                    // This listener exists only on the degil branch, so the stored
                                    // value is always true.
                                    data.putExtra("sonuc", result == Hakkinda.UpdateResult.degil);
                                    setResult(RESULT_OK, data);
                                    finish();

                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setTitle(getString(R.string.mtn_actvty_hakkinda_guncelleme_var))
                        .setNegativeButton(getString(R.string.mtn_simdi_degil), null)
                        .show();
            } else if (result == Hakkinda.UpdateResult.guncel) {
                // The up-to-date, no-connection and error outcomes each show only a short toast
                // and leave the screen open.
                Toast.makeText(getApplicationContext(),getString(R.string.mtn_actvty_hakkinda_uygulama_guncel), Toast.LENGTH_SHORT).show();
            } else if (result == Hakkinda.UpdateResult.baglanti_yok) {
                Toast.makeText(getApplicationContext(),            getString(R.string.mtn_actvty_hakkinda_internet_yok), Toast.LENGTH_SHORT).show();
            } else if (result == Hakkinda.UpdateResult.hata) {
                Toast.makeText(getApplicationContext(), getString(R.string.mtn_sctvty_hakkinda_guncelleme_kontrol_hata), Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome, including degil, where the dialog may still be showing, so
            // the button is usable again afterwards.
            checkUpdateButton.setText(checkUpdateLabel);
            checkUpdateButton.setEnabled(true);
        }
    }

}
