/*
 * Finds the first .json file in a folder, reads it as UTF-8, and sends the text with a status code
 * through LocalBroadcastManager. Every path through load ends in exactly one broadcast, whether
 * the read worked or not, so receivers always get an answer.
 */
package com.midevan.bookeditor.Utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Reads the collage pack unpacked in a folder and hands it on as a local broadcast
 * "REMOTE_DATA_INTENT": extra "response" is the pack's JSON (an SdcardJson) and extra "status" is
 * 1; when there is none or it can't be read, "status" is 0 and "response" says so.
 * The pack's JSON is the .json file in the folder; the image names it holds are files of the same
 * folder.
 */
public class GetRemoteData {

    private static final String ACTION = "REMOTE_DATA_INTENT";
    private static final int STATUS_OK = 1;
    private static final int STATUS_FAILED = 0;

    private static final String TAG = "GetRemoteData";

    private final Context context;
    private final String folder;

    public GetRemoteData(Context context, String folder) {
        this.context = context;
        this.folder = folder;
    }

    /**
     * Reads the pack and sends the broadcast. Receivers registered with LocalBroadcastManager
     * before this call get it.
     */
    public void load() {
        // The defaults mean failure, so a missing folder, no .json file or a read error all send
        // status 0 with this message.
        String response = "No collage data found. Please try again..";
        int status = STATUS_FAILED;
        // listFiles returns null when the folder does not exist or cannot be listed, and the check
        // below treats that like finding no file.
        File[] files = new File(folder).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                // Lower-casing lets "pack.JSON" match as well as "pack.json".
                return name.toLowerCase().endsWith(".json");
            }
        });
        try {
            if (files != null && files.length > 0) {
                // Only the first match is read; listFiles gives no order, so when several .json
                // files exist, which one is read is not fixed.
                response = Files.asCharSource(files[0], Charsets.UTF_8).read();
                status = STATUS_OK;
            }
        } catch (IOException e) {
            // The error is only logged: response keeps the failure message and status stays 0,
            // because the OK status is set after the read.
            Log.e(TAG, "Can not read the collage pack in " + folder, e);
        }

        Intent intent = new Intent(ACTION);
        intent.putExtra("response", response);
        intent.putExtra("status", status);
        // Receivers listen for the REMOTE_DATA_INTENT action and read both extras; status 1 means
        // response holds the pack's JSON.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
