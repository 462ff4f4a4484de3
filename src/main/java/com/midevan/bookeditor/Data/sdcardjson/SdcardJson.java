/*
 * Describes one template: lists of decorates and masks, a backgroundColor, foreground and
 * background image URLs, an image count, an icon URL, and a height and width. Each field has a
 * plain getter and setter and no checks. decorates carries text styling with a frame, masks
 * carries frames, mask images and blur settings, and backgroundColor carries an alpha value and
 * RGB channels. The lists, strings and nested objects are null, and the numbers are 0, until their
 * setters run.
 */
package com.midevan.bookeditor.Data.sdcardjson;

import java.util.List;

public class SdcardJson {
    private List<decorates> decorates;

    public List<com.midevan.bookeditor.Data.sdcardjson.decorates> getDecorates() {
        return decorates;
    }

    public void setDecorates(List<com.midevan.bookeditor.Data.sdcardjson.decorates> decorates) {
        this.decorates = decorates;
    }

    private List<masks> masks;

    public List<com.midevan.bookeditor.Data.sdcardjson.masks> getMasks() {
        return masks;
    }

    public void setMasks(List<com.midevan.bookeditor.Data.sdcardjson.masks> masks) {
        this.masks = masks;
    }

    public com.midevan.bookeditor.Data.sdcardjson.backgroundColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(com.midevan.bookeditor.Data.sdcardjson.backgroundColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getForegroundImageUrl() {
        return foregroundImageUrl;
    }

    public void setForegroundImageUrl(String foregroundImageUrl) {
        this.foregroundImageUrl = foregroundImageUrl;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * This field shares its name with its type, so the accessors spell the type out with its full
     * package.
     */
    private backgroundColor backgroundColor;
    private String foregroundImageUrl;
    private String backgroundImageUrl;
    private int imageCount;
    private String iconurl;
    /**
     * Plain ints with no unit or range kept here, and both are 0 until their setters run.
     */
    private int height;
    private int width;

}
