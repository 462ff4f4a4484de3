/*
 * Has the same shape as magazineData: an English list name, an icon string, a count and a list of
 * magsArray items. Because both classes use the same item type, code can handle entries of either
 * list the same way. The count is not tied to the size of the list.
 */
package com.midevan.bookeditor.Data;

import java.util.List;

public class mangaData {
    private String listNameEN;

    public String getListNameEN() {
        return listNameEN;
    }

    public String getListIcon() {
        return listIcon;
    }

    private String listIcon;

    public List<magsArray> getMagsArray() {
        return magsArray;
    }

    /**
     * Null until setMagsArray runs.
     */
    private List<com.midevan.bookeditor.Data.magsArray> magsArray;

    public int getMagsCount() {
        return magsCount;
    }

    private int magsCount;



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
