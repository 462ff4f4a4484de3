/*
 * Uploads an image and records it in DynamoDB in two background steps. uploadonserver shows a
 * progress dialog, can shrink the bitmap, compresses it and puts it into the S3 bucket
 * Constant.bucketName under imageName through MyApp.clientManager. On success it builds an
 * AllImages record naming that image and the stored user name, then runs AddHome. AddHome saves
 * the record with DynamoDBMapper, dismisses the same dialog and shows an interstitial ad. A
 * failure in either step shows a "Something Went Wrong" toast instead.
 */
package com.midevan.bookeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.Data.AllImages;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Posted {

    /**
     * Uploads the bitmap to the S3 bucket under imageName, then saves an AllImages record for it
     * through AddHome. The progress dialog shown here is passed on for AddHome to dismiss, or is
     * dismissed here if the upload fails.
     */
    public static class uploadonserver extends AsyncTask {

        Activity activity;
        String imageName;
        Bitmap bitmap;
        /**
         * Both constructors overwrite this default. The three-argument one sets false, so a resize
         * happens only when the four-argument one is given true.
         */
        boolean shouldResize = true;
        /**
         * Created in the constructor and shown in onPreExecute; on success it is passed to
         * AddHome, which closes it.
         */
        ProgressDialog progressDialog;

        public uploadonserver(Activity activity, Bitmap bitmap, String imageName) {


            progressDialog = new ProgressDialog(activity,R.style.MyTheme1);
            progressDialog.setMessage("Please Wait..");
            this.activity = activity;
            this.bitmap = bitmap;
            this.imageName = imageName;
            shouldResize = false;

        }
        public uploadonserver(Activity activity, Bitmap bitmap, String imageName,boolean shouldResize) {


            progressDialog = new ProgressDialog(activity,R.style.MyTheme1);
            progressDialog.setMessage("Please Wait..");
            this.activity = activity;
            this.bitmap = bitmap;
            this.imageName = imageName;
            this.shouldResize = shouldResize;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // The resize runs on the UI thread before doInBackground, so the upload uses the
            // shrunk bitmap.
            if (shouldResize) {
                bitmap = resizeBitmap(bitmap);
            }
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

                // The format and the key come from the name: "a.jpg" or "a.jpeg" stays JPEG, "a"
                // becomes "a.png" and "a.png" stays PNG. The test is case-sensitive, so "a.JPG"
                // becomes "a.JPG.png". The changed name is kept in the field for the record built
                // in onPostExecute.
                if (imageName.contains(".jpg") || imageName.contains(".jpeg"))
                {
                    format = Bitmap.CompressFormat.JPEG;
                }
                else {
                    if(!imageName.contains(".png"))
                        imageName=imageName + ".png";
                    format = Bitmap.CompressFormat.PNG;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(format, 100, bos);
                byte[] data = bos.toByteArray();


                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                ObjectMetadata metadata = new ObjectMetadata();
                // The content length is taken from the byte array, so the client knows the
                // object's size without reading the stream first.
                metadata.setContentLength(data.length);


                PutObjectRequest por = new PutObjectRequest(Constant.bucketName, imageName, bis, metadata);
                MyApp.clientManager.s3Client().putObject(por);
            }
            catch (Exception e)
            {
                // Failures are logged and returned, so onPostExecute skips saving the record.
                e.printStackTrace();
                return e;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);


            try {
                // On failure the dialog is closed here, because AddHome never runs to close it.
                if (o instanceof Exception) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Toast.makeText(activity,"Something Went Wrong. Please try again..",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new record starts with an empty comment list and no likes or blockers, and
                // it is tied to the user name stored in preferences.
                AllImages record
                        = new AllImages();
                record.setComments(new ArrayList<AllImages.Comments>());

                record.setLikes(null);
                record.setBlockers(null);
                record.setUser_name(new SharedPreference_Book().getUserName(activity));
                record.setImage_name(imageName);

                // The dialog stays open and is passed on, so it closes only after the database
                // save.
                new AddHome(activity, progressDialog, record).execute();
            }
            catch (Exception e)
            {
                Toast.makeText(activity,"Something Went Wrong. Please try again..",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Fits the bitmap inside 612 by 816 pixels and keeps its aspect ratio; images within the
         * box keep their size. For example, 1224 by 1224 has ratio 1.0, above 612/816 = 0.75, so
         * the width caps at 612 and the height becomes 1224 × 0.5 = 612. A 1000 by 2000 image has
         * ratio 0.5, so the height caps at 816 and the width becomes 1000 × 0.408 = 408.
         */
        private Bitmap resizeBitmap(Bitmap bitmap) {
            Bitmap background = null;
            BitmapFactory.Options options = new  BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.outHeight = this.bitmap.getHeight();
            options.outWidth = this.bitmap.getWidth();
            float maxHeight = 816.0f; float maxWidth = 612.0f;
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16*1024];
            try{
                background = Bitmap.createBitmap(actualWidth,actualHeight,Bitmap.Config.ARGB_8888);
            } catch(OutOfMemoryError exception){
                exception.printStackTrace();

            }
            // The scale factors map the source size to the target size about the target's centre.
            // The source is drawn centred on that point, so scaling lands it exactly on the
            // target. For 1224 to 612, the left edge at -306 maps to 306 + 0.5 × (-306 - 306) = 0.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float)options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(background);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth()/2, middleY - bitmap.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
            background.compress(Bitmap.CompressFormat.JPEG,80, System.out);
            return background;
        }
        /**
         * Picks an integer sample factor, not limited to powers of two. It starts from the smaller
         * of the rounded height and width ratios and rises until the sampled pixel count is at
         * most twice the requested area. For example, 1224×1224 to 612×612 gives ratios 2 and 2,
         * and 1,498,176 / 4 = 374,544 is under 749,088, so it returns 2.
         */
        public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
            final int pictureHeight = options.outHeight;
            final int pictureWidth = options.outWidth;
            int inSampleSize =  1;
            if (pictureHeight > reqHeight || pictureWidth > reqWidth) {
                final int heightRatio =  Math.round((float)pictureHeight / reqHeight);
                final int widthRatio = Math.round(( float) pictureWidth/ reqWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }
            final float totalPixels = pictureWidth*pictureHeight;
            final float totalReqPixelsCap =(reqWidth * reqHeight *2);
            while(totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap){
                inSampleSize++;
            }
            return inSampleSize;
        }
    }

    /**
     * Saves the record to DynamoDB in the background and closes the dialog handed over by
     * uploadonserver.
     */
    private static class AddHome extends AsyncTask {
        Activity activity;
        ProgressDialog progressDialog;
        AllImages record;
        private com.google.android.gms.ads.InterstitialAd interstitialAd;

        public AddHome(Activity a, ProgressDialog progress, AllImages record) {
            this.record = record;
            this.activity = a;
            this.progressDialog = progress;

            // The ad is requested at construction so it may be loaded by the time the save
            // finishes.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getString(R.string.Admob_Intrestial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }



        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                AmazonDynamoDBClient client = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(client);
                // Exceptions end the save and are returned, so onPostExecute reports the failure.
                mapper.save(record);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Errors while dismissing are ignored so that the result is still reported.
            try {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            catch (Exception e)
            {

            }
            if (o instanceof Exception) {
                Toast.makeText(activity, "Something Went Wrong. Please try again..", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success, the preloaded ad is shown if it is ready; otherwise a new one is loaded
            // and shown when it arrives. The success toast appears either way.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                //Show ad
                interstitialAd.show();

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                });
            } else {
                //No ad yet - load one and show it when ready
                final InterstitialAd ad = new InterstitialAd(activity);
                ad.setAdUnitId(activity.getString(R.string.Admob_Intrestial));
                ad.loadAd(new AdRequest.Builder().build());

                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                        if (ad.isLoaded()) {
                            ad.show();
                        }
                    }
                });
            }
            Toast.makeText(activity, "Posted Successfully", Toast.LENGTH_SHORT).show();
        }
    }
}
