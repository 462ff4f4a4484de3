package com.midevan.bookeditor.Utils;

import android.util.Log;

import com.google.common.io.ByteStreams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, keeping the folders inside the zip.
 */
public class DecompressZip {

    private static final String TAG = "DecompressZip";

    private final String zipFile;
    private final String location;

    /**
     * @param zipFile  path of the zip file
     * @param location the folder to unpack into
     */
    public DecompressZip(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;
    }

    /**
     * Unpacks every entry. A missing or broken zip is logged, and the entries read before the
     * fault stay unpacked.
     */
    public void unzip() {
        File outDir = new File(location);
        if (!outDir.exists())
            outDir.mkdirs();
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists())
                    parent.mkdirs();
                OutputStream fout = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    ByteStreams.copy(zin, fout);
                } finally {
                    fout.close();
                }
                zin.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "Unzip of " + zipFile + " failed", e);
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
