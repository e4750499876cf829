/*
 * Fetches the latest version's release notes and shows them. onCreate binds the text and progress
 * views, then starts a background task that fetches the version off the main thread. onPostExecute
 * hides the spinner and shows the notes, or a fallback string when there is no version or the
 * notes are empty.
 */
package com.jalrira.cihan.darkskyxweather;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.weather.AppVersion;
import app.weather.VersionFetcher;

/**
 * What is new: the release notes of the latest version, as the backend gives them ("||" starts a
 * new line). Without an answer it says that no notes are available.
 */
public class WhatNewNext extends AppCompatActivity {

    TextView notesText;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_new_next);
        notesText = findViewById(R.id.whatnewnext_notes_text);
        progressBar = findViewById(R.id.whatnewnext_progress);
        // Both views must be found before the task starts, because onPostExecute reads both
        // fields.
        new ReleaseNotesTask().execute();
    }

    private class ReleaseNotesTask extends AsyncTask<Void, Void, AppVersion> {
        @Override
        protected AppVersion doInBackground(Void... voids) {
            return VersionFetcher.fetchLatestVersion();
        }

        @Override
        protected void onPostExecute(AppVersion version) {
            // The fetch can end after the user has left; returning here leaves the views of a
            // finishing activity untouched.
            if (isFinishing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // A null version and null notes both reach the fallback branch. For example,
            // "Fixes||New widget" is shown as two lines.
            String notes = version != null ? version.getReleaseNotes() : null;
            if (notes != null && !notes.isEmpty()) {
                notesText.setText(notes.replace("||", "\n"));
            } else {
                notesText.setText(R.string.mtn_whatnewnext_not_yok);
            }
        }
    }
}
