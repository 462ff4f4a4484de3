/*
 * Launches the app from its launcher intent with camera and storage permissions already granted.
 * It follows started screens for up to 30 s until the main screen appears, keeps following
 * whatever that starts for 3 s more, then saves the last screen as a PNG and prints its class.
 */
package com.midevan.bookeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.midevan.bookeditor.Activity.MainMideVanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (the README's start command runs this alone):
 * the user grants the permissions asked for, the screens follow each other, and the screen
 * reached is printed and pictured in target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = AppFlow.follow(AppFlow.start(launch), 30000, MainMideVanActivity.class);
        // Void matches no screen, so this always runs the full 3 s.
        screen = AppFlow.follow(screen, 3000, Void.class);
        // The path is relative to the working directory the tests run in.
        File picture = new File("target/app-start.png");
        AppFlow.savePicture(screen, picture);
        System.out.println("Reached: " + screen.getClass().getName() + " (picture: " + picture + ")");
    }
}
