/*
 * One blocking call that copies the bytes at a URL into a file through Guava's ByteStreams.
 */
package com.midevan.bookeditor.Utils;

import com.google.common.io.ByteStreams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a file over HTTP(S) onto the device. Call it off the main thread.
 */
public class DownloadFile {

    /**
     * Saves what url holds as dest, making the folder dir first. A failure is thrown as a
     * RuntimeException.
     */
    public static void download(String url, File dest, File dir) {
        // The folder is made first because FileOutputStream cannot create missing parent folders,
        // so dest is expected to lie inside dir.
        if (!dir.exists())
            dir.mkdirs();
        try {
            InputStream input = new BufferedInputStream(new URL(url).openConnection().getInputStream());
            OutputStream output = new FileOutputStream(dest);
            ByteStreams.copy(input, output);
            output.close();
            input.close();
        } catch (IOException e) {
            // The IOException is wrapped so callers need no checked catch, and the cause keeps the
            // original error.
            throw new RuntimeException("Download of " + url + " failed", e);
        }
    }
}
