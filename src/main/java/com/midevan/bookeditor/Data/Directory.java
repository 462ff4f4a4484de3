/*
 * A plain holder for one picture folder's name, picture count and thumbnail path, set and read
 * with no checks. mediaCnt starts at 0 and the strings at null until they are set.
 */
package com.midevan.bookeditor.Data;

/**
 * One folder of pictures on the device: its name, how many pictures it holds and the path of the
 * picture shown for it.
 */
public class Directory {
    private String name;
    private int mediaCnt;
    private String thumbnail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMediaCnt() {
        return mediaCnt;
    }

    public void setMediaCnt(int mediaCnt) {
        this.mediaCnt = mediaCnt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
