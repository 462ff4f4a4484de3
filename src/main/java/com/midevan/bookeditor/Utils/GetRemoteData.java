package com.midevan.bookeditor.Utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Reads the collage pack unpacked in a folder and hands it on as a local broadcast
 * "REMOTE_DATA_INTENT": extra "response" is the pack's JSON (an SdcardJson) and extra "status" is
 * 1; on a failure "status" is 0 and "response" says what went wrong.
 * The pack's JSON is the .json file in the folder (the first by name if there are several); the
 * image names it holds are files of the same folder.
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
        String response;
        int status;
        try {
            File jsonFile = findPackJson(new File(folder));
            if (jsonFile == null) {
                response = "No collage data found. Please try again..";
                status = STATUS_FAILED;
            } else {
                response = Files.asCharSource(jsonFile, Charsets.UTF_8).read();
                if (new JsonParser().parse(response).isJsonObject()) {
                    status = STATUS_OK;
                } else {
                    response = "Collage data is not valid. Please try again..";
                    status = STATUS_FAILED;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Can not read the collage pack in " + folder, e);
            response = "Collage data is not valid. Please try again..";
            status = STATUS_FAILED;
        }

        Intent intent = new Intent(ACTION);
        intent.putExtra("response", response);
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static File findPackJson(File dir) {
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.toLowerCase().endsWith(".json");
            }
        });
        if (files == null || files.length == 0)
            return null;
        Arrays.sort(files);
        return files[0];
    }
}
