package com.midevan.bookeditor.Utils;

import com.google.common.io.ByteStreams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file over HTTP(S) onto the device. Call it off the main thread.
 */
public class DownloadFile {

    /**
     * Saves what url holds as dest, making the folder dir first. The bytes go to dest.part and
     * only a whole file (as long as the server said) is renamed to dest, so a file at dest is
     * always whole. On any failure nothing is left at dest and a RuntimeException carries the
     * cause.
     */
    public static void download(String url, File dest, File dir) {
        if (!dir.exists())
            dir.mkdirs();
        File part = new File(dest.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.connect();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code + " for " + url);

            int length = connection.getContentLength();
            long written;
            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new FileOutputStream(part);
            try {
                written = ByteStreams.copy(input, output);
            } finally {
                output.close();
                input.close();
            }
            if (length >= 0 && written != length)
                throw new IOException("Got " + written + " of " + length + " bytes of " + url);
            dest.delete();
            if (!part.renameTo(dest))
                throw new IOException("Can not rename " + part + " to " + dest);
        } catch (IOException e) {
            part.delete();
            dest.delete();
            throw new RuntimeException("Download of " + url + " failed", e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
