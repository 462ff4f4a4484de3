package com.norvero.shapical;

/**
 * Names of the analytics events of the crystal editor's start screen.
 */
public class DataSender0 {
    public static final String CAMERA_CLICK = "camera_click";
    public static final String OPEN_CLICK = "open_click";
    public static final String SETTINGS_CLICK = "settings_click";
    public static final String OPEN_AREA_CLICK = "open_area_click";
    public static final String RATE_APP_CLICK = "rate_app_click";
    public static final String SHADOW_CLICK = "shadow_click";
}
