/*
 * Public static fields that screens read and write directly, with no locking and no change notice.
 * The server addresses are joined from host when the class loads, so changing host later does not
 * change them.
 */
package com.midevan.bookeditor.Utils;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.util.Map;

/**
 * Shared values of the app, and the one settings place for the addresses of its servers.
 * Every address points at this machine, where the stand-in servers run (see README).
 */
public class Constant {

    /** The host of every server the app talks to. */
    public static String host = "http://127.0.0.1";

    /** Static content: house ads, slider images, collage packs and icons. */
    public static String serverUrl = host + ":8700/";
    /**
     * Same value as serverUrl, fixed when the class loads.
     */
    public static String imageBaseUrl = serverUrl;

    /** DynamoDB and S3 of the Discover feed. */
    public static String dynamoDbEndpoint = host + ":8701";
    public static String s3Endpoint = host + ":8702";
    public static String bucketName = "totalphotoeditors-userfiles-mobilehub-1921090109";
    /**
     * An object's address is this prefix plus its key, i.e. s3Endpoint, then "/", then bucketName,
     * then "/", then the key.
     */
    public static String IMAGE_BASE_URL = s3Endpoint + "/" + bucketName + "/";
    public static String TABLE_NAME = "totalphotoeditors-mobilehub-1921090109-all-images";

    /** The art-style service. */
    public static String artServiceUrl = host + ":8703/";

    /** Paging key of the Discover feed: where the next page starts, null after the last one. */
    public static Map<String, AttributeValue> lastEvaluatedKey;

    /** Colours chosen on the home screen, read by the screens it opens. */
    public static int themeColor = 0xFF3F51B5;
    /**
     * Both colours are ARGB ints with full alpha, the form that setStatusBarColor and
     * ColorDrawable take.
     */
    public static int themeColorDark = 0xFF303F9F;

    /** Name of the sound picked in MusicSelectActivity, shown on the book title screen. */
    public static String selectedMusicName = "";
    /** Path of that sound, saved with the book for Books_ShowActivity to play. */
    public static String selectedMusicPath = "";
}
