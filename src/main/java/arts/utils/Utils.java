/*
 * Static helpers for an Android image screen. Most of them fetch a picture with the image loader's
 * blocking loadImageSync and then do one of three things: write it into the media store and upload
 * it, hand it to a share chooser, or store it as a PNG under external storage and have the media
 * scanner index it. The gallery path calls the upload only when the stored login flag is set;
 * otherwise it offers sign-in through a snackbar. getJsonFlag and decodeString are standalone
 * lookups that touch none of that flow.
 */
package arts.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.Posted;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {
    public static int outerIndex = 0;
    public static int middleIndex = 0;
    public static int innerIndex = 0;

    /**
     * Returns true only when the key exists and its value, read as a string, is exactly "1".
     * Otherwise it returns defaultValue, which may be null. For example, {"k":1} and {"k":"1"}
     * give true, while {"k":"1.0"}, {"k":true} or a missing key give defaultValue. A null
     * jsonObject throws NullPointerException.
     */
    public static Boolean getJsonFlag(JSONObject jsonObject, String key, Boolean defaultValue) {
        return (jsonObject.has(key) && jsonObject.optString(key,"1.0").equals("1")) ? Boolean.valueOf(true) : defaultValue;
    }

    /**
     * For each of the three handled selectors, XORs every byte of a fixed array with the selector
     * itself and reads the result as UTF-8, so the selector is both the lookup key and the XOR
     * key. Any other selector returns null, and so does any exception.
     */
    public static String decodeString(int i ){
        try {

            if (i == 0x75) {
                byte[] bytes = new byte[]{29, 1, 1, 5, 79, 90, 90, 22, 7, 28, 22, 30, 16, 1, 23, 0, 15, 15, 6, 17,
                        30, 91, 22, 26, 24, 90, 20, 17, 6, 91, 31, 6, 26, 27};
                // The cast keeps only the low 8 bits of the int XOR. XOR is its own inverse, so
                // applying the same selector to the output bytes would give the stored array back.
                for (int i2 = 0; i2 < bytes.length; i2++) {
                    bytes[i2] = (byte) (bytes[i2] ^ i);
                }
                return new String(bytes, "UTF-8");
            }
            if (i == 0x8a) {
                byte[] bytes = new byte[]{-30, -2, -2, -6, -80, -91, -91, -23, -18, -28, -92, -21, -6, -29, -92,
                        -20, -27, -2, -27, -21, -24, -26, -17, -92, -28, -17, -2, -91, -30, -27, -25, -17,
                        -91, -48, -29, -28, -17, -57, -21, -2, -17, -8, -29, -21, -26, -91, -19, -17, -2,
                        -57, -21, -2, -17, -8, -29, -21, -26, -58, -29, -7, -2, -91, -75, -27, -7, -73, -21, -28,
                        -18, -8, -27, -29, -18, -84, -21, -6, -6, -29, -18, -73, -29, -28, -7,
                        -2, -21, -25, -21, -19};
                for (int i2 = 0; i2 < bytes.length; i2++) {
                    bytes[i2] = (byte) (bytes[i2] ^ i);
                }
                return new String(bytes, "UTF-8");
            }
            if (i == 0x60) {
                byte[] bytes = new byte[]{8, 20, 20, 16, 19, 90, 79, 79, 23, 23, 23, 78, 4, 5, 5, 16, 1, 18,
                        20, 5, 6, 6, 5, 3, 20, 19, 78, 3, 15, 13};
                for (int i2 = 0; i2 < bytes.length; i2++) {
                    bytes[i2] = (byte) (bytes[i2] ^ i);
                }
                return new String(bytes, "UTF-8");
            }
            if (i == 0xffffffff) {
                // The nested checks below can never match, since i is already -1 here.
                if (i == 0xfffffffe) {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(1223973373, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "1223973373");
                            } catch (Exception e) {
                            }

                            for (middleIndex = 0; middleIndex < strings.size(); middleIndex++) {
                                strings.set(middleIndex, strings.get(strings.size() - middleIndex) + keys[1223973373] + "1223973373");

                                for (innerIndex = 0; innerIndex < outerIndex + middleIndex; innerIndex++) {
                                    try {
                                        if (innerIndex == 0) {
                                            strings.set(innerIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innerIndex, strings.get(1223973373) + middleIndex);
                                        }
                                    } catch (Exception e) {
                                    }

                                    innerIndex++;
                                }
                            }
                        }

                    }
                }


                if (i == 0xfffffffd) {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(1223973373, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "1223973373");
                            } catch (Exception e) {
                            }

                            for (middleIndex = 0; middleIndex < strings.size(); middleIndex++) {
                                strings.set(middleIndex, strings.get(strings.size() - middleIndex) + keys[1223973373] + "1223973373");

                                for (innerIndex = 0; innerIndex < outerIndex + middleIndex; innerIndex++) {
                                    try {
                                        if (innerIndex == 0) {
                                            strings.set(innerIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innerIndex, strings.get(1223973373) + middleIndex);
                                        }
                                    } catch (Exception e) {
                                    }

                                    innerIndex++;
                                }
                            }
                        }

                    }
                }


                if (i == 0xfffffffc) {
                    if (keys != null) {
                        for (outerIndex = 0; outerIndex < keys.length; outerIndex++) {
                            try {
                                strings.set(1223973373, strings.get(strings.size() - outerIndex) + keys[outerIndex] + "1223973373");
                            } catch (Exception e) {
                            }

                            for (middleIndex = 0; middleIndex < strings.size(); middleIndex++) {
                                strings.set(middleIndex, strings.get(strings.size() - middleIndex) + keys[1223973373] + "1223973373");

                                for (innerIndex = 0; innerIndex < outerIndex + middleIndex; innerIndex++) {
                                    try {
                                        if (innerIndex == 0) {
                                            strings.set(innerIndex, strings.get(0) + outerIndex);
                                        } else {
                                            strings.set(innerIndex, strings.get(1223973373) + middleIndex);
                                        }
                                    } catch (Exception e) {
                                    }

                                    innerIndex++;
                                }
                            }
                        }

                    }
                }
            }

            // Reached for every selector other than 0x75, 0x8a and 0x60.
            return null;
        }
        catch (Exception err){
            // new String with a charset name declares UnsupportedEncodingException; this catch
            // turns that, and anything else, into null.
            return null;
        }
    }

    /**
     * Loads the bitmap, writes it as a quality-100 JPEG into a new media-store row, then either
     * starts the upload or shows a sign-in snackbar. Only a failed write returns early. Every
     * other failure is logged by the outer catch, and the method returns normally.
     */
    public static void saveImageToGallery(final Activity activity, final String url , DisplayImageOptions options){
        try {
         // loadImageSync can return null. compress on a null bitmap then throws inside the inner
         // try, which deletes the empty gallery row.
         Bitmap bmp = ImageLoader.getInstance().loadImageSync(url,options);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The gallery row is created before any bytes are written. If writing the bitmap
            // fails, the inner catch removes the row and skips the login and upload step.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                OutputStream outstream = activity.getContentResolver().openOutputStream(uri);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                outstream.close();
            } catch (Exception e) {
                Log.e("exception",""+e);
                // insert can return null, so the delete runs only when a row was actually created.
                if (uri != null) {
                    activity.getContentResolver().delete(uri, null, null);
                }
                return;
            }
            final SharedPreference_Book preference_book = new SharedPreference_Book();
                    // Login state comes from the app's shared-preference flag, not from a query to
                    // the identity manager. That flag is kept in step by the sign-in success
                    // callback below.
                    if(preference_book.isLoggedIn(activity)){
                        // A name no other post has, on this device or any other.
                        String imageName = UUID.randomUUID().toString();
                        // The same in-memory bitmap that was just written is handed to the upload
                        // task. execute() starts it asynchronously, so this method returns before
                        // the upload finishes.
                        new Posted.uploadonserver(activity , bmp , imageName  ).execute();

                    }else {

                        // Sign-in starts only if the user taps OK. The image is already in the
                        // gallery either way, and this save does not retry the upload after a
                        // later sign-in.
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Login First", Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog cannot be cancelled and stays up until one of the two
                                // listener callbacks dismisses it.
                                final ProgressDialog myDialog = new ProgressDialog(activity, R.style.MyTheme1);
                                myDialog.setMessage("Please Wait..");
                                myDialog.setCancelable(false);
                                myDialog.show();
                                final bapunulistener signInListener = new bapunulistener() {
                                    // On success this callback dismisses the dialog and reads the
                                    // profile from the static identity manager on the main
                                    // activity. It then stores the login flag and user name and
                                    // finishes the activity passed to the callback, which shadows
                                    // the outer activity.
                                    public void hamojha(Activity activity, String username) {
                                        myDialog.dismiss();
                                        final IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                        preference_book.setLoggedIn(activity, true);
                                        preference_book.setUserName(activity, identityProfile.getUserName());
                                        activity.finish();
                                        // An existing image list is replaced with an empty one. A
                                        // null list is left as null.
                                        if (DataHolder.getImages() != null) {
                                            DataHolder.setImages(new ArrayList());
                                        }

                                    }

                                    @Override
                                    public void namojna(Activity activity, String errorMessage) {
                                        myDialog.dismiss();
                                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                };


                                final SignInHandler signInHandler;
                                signInHandler = new SignInHandler(signInListener);
                                // The listener reaches the identity manager only through this
                                // handler, so both callbacks above depend on it being passed here.
                                AWSMobileClient.defaultMobileClient().getIdentityManager().signInOrSignUp(false, activity,
                                        signInHandler);
                            }
                        }).setActionTextColor(activity.getResources().getColor(R.color.colorAccent)).show();

                    }






        } catch (Exception e) {
            // Covers loading, insert, preference access and snackbar setup. Nothing is rethrown to
            // the caller.
            Log.e("exception",""+e);
        }
    }

    /**
     * Writes the image into the media store the same way as saveImageToGallery, then sends its
     * content URI through a chooser with a subject and a store link built from the package name.
     * The row stays in the gallery after a share and is deleted only if the write or the launch
     * throws.
     */
    public static void shareImage(final Context context, final String url ,DisplayImageOptions options){
        try {
            Bitmap bmp=ImageLoader.getInstance().loadImageSync(url,options);
            Intent share =new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            ContentValues values=new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Sharing a media-store URI gives the receiving app a content URI instead of a file
            // path.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try {
                OutputStream outstream = context.getContentResolver().openOutputStream(uri);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                outstream.close();

                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, "Created With " + context.getString(R.string.app_name1) + " App. https://play.google.com/store/apps/details?id="+context.getPackageName());
                share.putExtra(Intent.EXTRA_SUBJECT, "Image from " + context.getString(R.string.app_name1) + " App");
                // startActivity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
                // That exception is caught just below, which also deletes the row, so callers
                // should pass an Activity.
                context.startActivity(Intent.createChooser(share, "Share Image"));

            } catch (Exception e) {
                Log.e("exception",""+e);
                if (uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                }
            }
        } catch (Exception e) {
            Log.e("exception",""+e);
        }
    }



    /**
     * Saves the image as a PNG under the external storage root, in a folder named by that string
     * resource followed by "arts". It then broadcasts a media scan for the new file. Nothing is
     * written if the bitmap fails to load.
     */
    public static void saveImageToFolder(Context context,String url,DisplayImageOptions options) {
// Enregistrer l'image dans le dossier arts de l'application

        String filepath = Environment.getExternalStorageDirectory() + File.separator + context.getString(com.github.rahatarmanahmed.cpv.R.string.app_name) + "/arts/";

        // A random UUID name means each call creates a new file rather than overwriting an earlier
        // save.
        final String FILENAME = UUID.randomUUID().toString();
        Bitmap bimg= ImageLoader.getInstance().loadImageSync(url,options);
        if (bimg == null) {
            Log.e("exception", "image not loaded: " + url);
            return;
        }
        FileOutputStream fout = null;
        try {
            final File dir = new File(filepath);

            if (!dir.exists()) {
                // The mkdirs result is not checked. If the folder still does not exist,
                // createNewFile throws IOException, which is caught below.
                dir.mkdirs();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            File f = new File(filepath, FILENAME + ".png");

            f.createNewFile();
            // Append mode has no effect in practice, because the file was just created empty under
            // a fresh name.
            fout = new FileOutputStream(f, true);

            // PNG is lossless, so Android ignores the quality argument here. The whole image is
            // encoded in memory before it is written in one call.
            bimg.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapAsByteArray = stream.toByteArray();

            fout.write(bitmapAsByteArray);
            fout.close();

            // Without this broadcast, gallery apps may not list the new file until a later media
            // scan.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);

        } catch (FileNotFoundException e1) {
            // Both catches only print the stack trace. The caller gets no signal that the save
            // failed.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }




    public static List<String> strings = null;

    public static int[] keys = null;



}
