/*
 * Shows the packs of one magazine or manga entry from DataHolder's library as a grid under a
 * banner ad, and on a tap downloads, extracts and opens the chosen pack. The position argument
 * indexes the magazines first and then the mangas past the end of the magazine list. A tap stores
 * resourceId and dataName and starts DownloadTask, which shows a dialog, downloads and unzips on a
 * background thread, then registers responseReceiver and asks GetRemoteData to load the extracted
 * folder. The receiver unregisters itself, hides the dialog, and on status 1 stores the parsed
 * SdcardJson in DataHolder and starts GalleryActivity.
 */
package com.midevan.bookeditor.Fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.midevan.bookeditor.Activity.GalleryActivity;
import com.midevan.bookeditor.Adapter.PicLibrary_Adapter;
import com.midevan.bookeditor.Data.magazineData;
import com.midevan.bookeditor.Data.magsArray;
import com.midevan.bookeditor.Data.mangaData;
import com.midevan.bookeditor.Data.sdcardjson.SdcardJson;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.DecompressZip;
import com.midevan.bookeditor.Utils.DownloadFile;
import com.midevan.bookeditor.Utils.GetRemoteData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Mag_Fragment extends Fragment {

    private Context context;
    private GridView gridView;
    private List<magsArray> magsArrays;
    private List<magazineData> magazines;
    private List<mangaData> mangas;
    private int position;
    protected ProgressDialog progressDialog;
    private String resourceId;
    private String dataName;


    /**
     * An instance method that returns a new fragment carrying the "pos" argument. A fragment made
     * any other way must also get "pos", because onCreate reads its arguments without checking for
     * null.
     */
    public Mag_Fragment newInstance(int pos) {
        Mag_Fragment fragment = new Mag_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void showProgress() {
        progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme1);
        progressDialog.setMessage("Please Wait..");
        // Cannot be cancelled, so it stays up until hideProgress runs from the receiver or from a
        // detached onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void extractZip(File zip, File destFolder) {
        // The destination is passed with a trailing separator so extracted entries land inside
        // destFolder.
        DecompressZip decompressZip = new DecompressZip(zip.getPath(), destFolder.getPath() + File.separator);
        decompressZip.unzip();
    }

    /**
     * Dismisses only a dialog still on screen with a window, and catches IllegalArgumentException
     * from dismiss. The field is nulled so a second call does nothing.
     */
    protected void hideProgress() {
        // dismissing progress dialog
        if (progressDialog != null && progressDialog.isShowing()
                && progressDialog.getWindow() != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        progressDialog = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        position = bundle.getInt("pos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        try {
            magazines = DataHolder.getInstaMagLibrary().getData().getMagazineData();
            // A null magazine list counts as empty, so every position then indexes into the
            // mangas.
            if (magazines == null) magazines = new ArrayList<>();
            mangas = DataHolder.getInstaMagLibrary().getData().getMangaData();
            context = getActivity().getApplicationContext();
            gridView = (GridView) view.findViewById(R.id.scroll);
            // Example: with three magazines, position 1 picks magazines.get(1) and position 4
            // picks mangas.get(1).
            if (position < magazines.size())
                magsArrays = magazines.get(position).getMagsArray();
            else
                magsArrays = mangas.get(position - magazines.size()).getMagsArray();
            PicLibrary_Adapter adapter = new PicLibrary_Adapter(getActivity(), magsArrays);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position parameter here is the tapped cell and hides the fragment's
                    // field, which is reached as Mag_Fragment.this.position. resourceId is set
                    // before the task starts because downloadAndExtract reads it on the background
                    // thread.
                    resourceId = magsArrays.get(position).getRid();
                    new DownloadTask().execute(magsArrays.get(position).getZipUrl());
                    if (Mag_Fragment.this.position < magazines.size())
                        dataName = "magazineData";
                    else
                        dataName = "mangaData";
                }
            });
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something Went Wrong. Please try again..", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Runs on DownloadTask's background thread. It uses two folders under external storage named
     * after the app: zip keeps downloaded archives and image holds the pack currently extracted.
     */
    private void downloadAndExtract(String zipUrl) {
        String folder = Environment.getExternalStorageDirectory() + File.separator
                + getResources().getString(R.string.app_name);
        File zipFile = new File(folder + "/zip");
        File folderFile = new File(folder + "/image");
        if (!zipFile.exists())
            zipFile.mkdirs();
        if (!folderFile.exists())
            folderFile.mkdirs();
        // Empties the image folder so only the newly extracted pack's files are loaded afterwards.
        String[] myFolderImages = folderFile.list();
        for (int i = 0; i < myFolderImages.length; i++) {
            File myFile = new File(folderFile, myFolderImages[i]);
            myFile.delete();
        }
        File zipDowFile = new File(zipFile, resourceId + ".zip");
        try {
            // Archives are kept by resourceId, so a pack already downloaded is extracted again
            // without a new download.
            if (!zipDowFile.exists()) {
                DownloadFile.download(zipUrl, zipDowFile, zipFile);
            }
        } finally {
            // In finally, so extraction still runs when the download throws. The exception then
            // goes on to DownloadTask, which ignores it.
            extractZip(zipDowFile, folderFile);
        }
    }


    private class DownloadTask extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected Void doInBackground(String... urls) {
            // Any failure in download or extraction is ignored, so onPostExecute goes on to load
            // the folder either way.
            String zipUrl = urls[0];
            try {
                downloadAndExtract(zipUrl);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user may have left while the zip downloaded; a detached fragment has no
            // activity to open the gallery from.
            if (!isAdded()) {
                hideProgress();
                return;
            }
            String folder = Environment.getExternalStorageDirectory() + File.separator
                    + getResources().getString(R.string.app_name) + "/image";
            // Registered before load starts, so a response broadcast under this action can reach
            // the receiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    responseReceiver, new IntentFilter(
                            "REMOTE_DATA_INTENT"));
            GetRemoteData getRemoteData = new GetRemoteData(getActivity(), folder);
            getRemoteData.load();
        }
    }

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters first, so each registration handles exactly one response; the next tap
            // registers again.
            LocalBroadcastManager.getInstance(Mag_Fragment.this.context).unregisterReceiver(responseReceiver);
            String response = intent.getStringExtra("response");
            // A missing status reads as 0, and the response is then shown as a toast message.
            int status = intent.getIntExtra("status", 0);
            Gson gson = new Gson();
            hideProgress();
            try {
                // Only a status 1 response is a pack; any other is a message, which is no JSON.
                if (status == 1) {
                    SdcardJson sdcardJson = gson.fromJson(response, SdcardJson.class);
                    DataHolder.setSdcardJson(sdcardJson);
                    // The "pos" extra is the index within its own list. Example: with three
                    // magazines, position 4 is sent as 1 together with dataName "mangaData".
                    startActivity(new Intent(Mag_Fragment.this.context, GalleryActivity.class)
                            .putExtra("imagecount", sdcardJson.getImageCount())
                            .putExtra("dataName", dataName)
                            .putExtra("title", "Collage")
                            .putExtra("pos", position < magazines.size() ? position : position - magazines.size()));
                } else
                    Toast.makeText(Mag_Fragment.this.context, response, Toast.LENGTH_LONG).show();
            } catch (JsonSyntaxException e) {
                // Malformed JSON is only printed. The dialog was already hidden before the try, so
                // no gallery opens and the user stays on the grid.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
