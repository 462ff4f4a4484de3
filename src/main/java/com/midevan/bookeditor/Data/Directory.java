package com.midevan.bookeditor.Data;

/**
 * One folder of pictures on the device: its name, its path, how many pictures it holds and the
 * path of the picture shown for it.
 */
public class Directory {
    private String name;
    private String path;
    private int mediaCnt;
    private String thumbnail;

    public Directory() {
    }

    public Directory(String name, String path, int mediaCnt, String thumbnail) {
        this.name = name;
        this.path = path;
        this.mediaCnt = mediaCnt;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
