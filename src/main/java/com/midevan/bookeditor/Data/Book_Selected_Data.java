/*
 * Holds the details of one selected entry: a display name, an icon path and icon name, an image
 * count, a list position and an rid string, each behind a plain getter and setter. The fields are
 * package-private, so classes in this package can also read them directly. Until the setters run,
 * the string fields are null and the int fields are 0.
 */
package com.midevan.bookeditor.Data;

public class Book_Selected_Data {

    String dataName;
    String icon_path;

    public String getDataName() {
        return dataName;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public int getImgcount() {
        return imgcount;
    }
    public int getPosition() {
        return position;
    }
    public String getRid() { return rid; }

    String icon_name;
    int imgcount;
    int position;
    String rid;

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }

    public void setImgcount(int imgcount) {
        this.imgcount = imgcount;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setRid(String rid) { this.rid = rid; }
}
