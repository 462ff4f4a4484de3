/*
 * Describes one text decoration: a font family, bold, italic and shadow flags, a font size, a line
 * count, a maximum font count, an image URL, text, a textColor and a frame. The flags pair
 * isBold-style getters with setBold-style setters, so bean-style tools see properties named bold,
 * italic and shadow. Strings and nested objects are null and numbers are 0 until set.
 */
package com.midevan.bookeditor.Data.sdcardjson;

public class decorates {
    private String fontFamily;
    private boolean isBold;
    private boolean isItalic;
    private boolean isShadow;
    private int fontSize;
    private int lines;

    public textColor getTextColor() {
        return textColor;
    }

    public void setTextColor(textColor textColor) {
        this.textColor = textColor;
    }

    public int getFontMaxCount() {
        return fontMaxCount;
    }

    public void setFontMaxCount(int fontMaxCount) {
        this.fontMaxCount = fontMaxCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Null until setFrame runs, as is textColor until setTextColor runs.
     */
    private frame frame;
    private textColor textColor;
    /**
     * Nothing here links fontMaxCount, fontSize and lines, so each value is set on its own.
     */
    private int fontMaxCount;
    private String imageUrl;
    private String text;

    public com.midevan.bookeditor.Data.sdcardjson.frame getFrame() {
        return frame;
    }

    public void setFrame(com.midevan.bookeditor.Data.sdcardjson.frame frame) {
        this.frame = frame;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setShadow(boolean shadow) {
        isShadow = shadow;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }
}
