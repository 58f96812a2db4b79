/*
 * Queues one-off messages read from asset text files through PendingAction. showReleaseNotes
 * queues the "<versionCode>.txt" notes once per newer version code and records that code in the
 * ReleaseNotes setting. Otherwise it falls back to showStats, which queues the POR file picked by
 * the StatsRC counter.
 */
package com.jalmelia.achievements;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ReleaseNotes {
    public static String getNotes(int versionCode) {
        String fileName = "" + versionCode + ".txt";
        return AppUtils.readAssetText(fileName);
    }

    public static void showStats() {
        // The stored run count picks which asset "POR<n>.txt" is shown.
        long runCount = EngineSettings.getLong("StatsRC");
        String fileName = "POR" + runCount + ".txt";
        String header = "";
        String message = "";
        String action = "";
        BufferedReader reader = null;
        try {
            AssetManager assets = iXActivity.m_Activity.getAssets();
            reader = new BufferedReader(new InputStreamReader(assets.open(fileName)));
            // In the file, the first line is the header and the second is the action, and every
            // remaining line joins the message, each ending in a newline.
            header = reader.readLine();
            action = reader.readLine();
            message = "";
            String line = "";
            while ((line = reader.readLine()) != null) {
                message = message + line + "\n";
            }
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                // reader is null when the asset could not be opened, and the resulting exception
                // is swallowed here.
                reader.close();
            } catch (Exception e) {
            }
        }
        // A missing or blank asset leaves the header or message empty, so nothing is queued.
        if (header != null && !header.trim().equals("")
                && message != null && !message.trim().equals("")) {
            PendingAction.queueActionWithExtra(header, message, action);
        }
    }

    public static void showReleaseNotes(String version, int versionCode) {
        int notesVersion = EngineSettings.getInt("ReleaseNotes");
        // For example, a stored 41 with versionCode 42 reads "42.txt", and once 42 is stored,
        // later calls go to showStats.
        if (notesVersion < versionCode) {
            String assetName = "" + versionCode + ".txt";
            String notes = AppUtils.readAssetText(assetName);
            if (notes != null && !notes.trim().equals("")) // empty file shows no message
            {
                // Store the shown version so the notes appear only once
                EngineSettings.setInt("ReleaseNotes", versionCode);
                PendingAction.queueAction("What's New in Version " + version, notes);
            }
        } else {
            showStats();
        }
    }

    public static boolean hasNotes(int versionCode) {
        String notes = AppUtils.readAssetText("" + versionCode + ".txt");
        return !(notes == null || notes.trim().equals(""));
    }
}
