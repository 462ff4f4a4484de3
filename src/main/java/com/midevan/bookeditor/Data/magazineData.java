/*
 * Describes one list of items: an English name, an icon string, a count and a list of magsArray
 * entries. magsCount is stored apart from the list, so nothing here keeps it equal to the list's
 * size.
 */
package com.midevan.bookeditor.Data;

import java.util.List;

public class magazineData {

    private String listNameEN;
    private String listIcon;
    private int magsCount;

    public String getListNameEN() {
        return listNameEN;
    }

    public String getListIcon() {
        return listIcon;
    }


    public int getMagsCount() {
        return magsCount;
    }

    public List<magsArray> getMagsArray() {
        return magsArray;
    }
    /**
     * Null until setMagsArray runs.
     */
    private List<magsArray> magsArray;

    public void setListNameEN(String listNameEN) {
        this.listNameEN = listNameEN;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public void setMagsCount(int magsCount) {
        this.magsCount = magsCount;
    }

    public void setMagsArray(List<com.midevan.bookeditor.Data.magsArray> magsArray) {
        this.magsArray = magsArray;
    }
}
