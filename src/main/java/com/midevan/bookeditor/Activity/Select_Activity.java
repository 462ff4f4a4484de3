/*
 * Replaces Enter_Activity's launch step with a photo picker. Only when a photo is picked does it
 * start the activity named by the "class" extra, passing the photo's Uri as the string "imageUri".
 */
package com.midevan.bookeditor.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Enter_Activity's screen, with the same extras, for a target that works on one photo
 * (arts.activities.UploadActivity): enter first lets the user pick a photo, then starts the
 * "class" extra with the picked photo's Uri as the String extra "imageUri".
 */
public class Select_Activity extends Enter_Activity {

    private static final int PICK_PHOTO = 1;

    @Override
    public synchronized void launchTargetActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            // ACTION_PICK is tried first; when no app handles it, the same intent becomes
            // ACTION_GET_CONTENT shown through a chooser.
            startActivityForResult(intent, PICK_PHOTO);
        } catch (ActivityNotFoundException e) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri starts nothing, leaving the user on this
        // screen.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent().setClassName(this, getIntent().getStringExtra("class"))
                    .putExtra("imageUri", data.getData().toString()));
        }
    }
}
