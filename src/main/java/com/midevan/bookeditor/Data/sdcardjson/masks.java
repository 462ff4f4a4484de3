/*
 * Describes one mask slot: a backgroundColor, an innerFrame, a backgroundFrame, a foreground
 * frame, a PIP flag, mask and foreground image URLs, a Gaussian filter name and a blur amount.
 * Each field has a plain getter and setter and is set on its own, so nothing ties the blur amount
 * to the filter name or the flag to the frames. Objects and strings are null, the flag is false
 * and the blur is 0 until set.
 */
package com.midevan.bookeditor.Data.sdcardjson;

public class masks {

    public com.midevan.bookeditor.Data.sdcardjson.backgroundColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(com.midevan.bookeditor.Data.sdcardjson.backgroundColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private backgroundColor backgroundColor;

    public com.midevan.bookeditor.Data.sdcardjson.innerFrame getInnerFrame() {
        return innerFrame;
    }

    public void setInnerFrame(com.midevan.bookeditor.Data.sdcardjson.innerFrame innerFrame) {
        this.innerFrame = innerFrame;
    }

    private innerFrame innerFrame;
    private backgroundFrame backgroundFrame;

    public com.midevan.bookeditor.Data.sdcardjson.backgroundFrame getBackgroundFrame() {
        return backgroundFrame;
    }

    public void setBackgroundFrame(com.midevan.bookeditor.Data.sdcardjson.backgroundFrame backgroundFrame) {
        this.backgroundFrame = backgroundFrame;
    }

    /**
     * isPIP and setPIP share the name PIP, so bean-style tools treat them as one boolean property.
     */
    public boolean isPIP() {
        return isPIP;
    }

    public void setPIP(boolean PIP) {
        isPIP = PIP;
    }

    private boolean isPIP;

    /**
     * Unlike the inner and background frames, the foreground frame uses the same frame type that
     * decorates uses.
     */
    public com.midevan.bookeditor.Data.sdcardjson.frame getForegroundFrame() {
        return foregroundFrame;
    }

    public void setForegroundFrame(com.midevan.bookeditor.Data.sdcardjson.frame foregroundFrame) {
        this.foregroundFrame = foregroundFrame;
    }

    private frame foregroundFrame;

    public String getMaskImageUrl() {
        return maskImageUrl;
    }

    public void setMaskImageUrl(String maskImageUrl) {
        this.maskImageUrl = maskImageUrl;
    }

    public String getGaussianFilterName() {
        return gaussianFilterName;
    }

    public void setGaussianFilterName(String gaussianFilterName) {
        this.gaussianFilterName = gaussianFilterName;
    }

    public String getForegroundImageUrl() {
        return foregroundImageUrl;
    }

    public void setForegroundImageUrl(String foregroundImageUrl) {
        this.foregroundImageUrl = foregroundImageUrl;
    }

    public int getGaussianBlur() {
        return gaussianBlur;
    }

    public void setGaussianBlur(int gaussianBlur) {
        this.gaussianBlur = gaussianBlur;
    }

    private String maskImageUrl;
    private String gaussianFilterName;
    private String foregroundImageUrl;
    /**
     * An int, so the blur amount is always a whole number, and it is 0 until setGaussianBlur runs.
     */
    private int gaussianBlur;
}
