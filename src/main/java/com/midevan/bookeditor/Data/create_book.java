/*
 * Collects what describes a book being created: a name, a path, a list of all paths, an output
 * path string and a list of Book_Selected_Data entries. Every field is null until its setter runs.
 * The setters store the list reference they are given, so later changes by the caller show through
 * the getters.
 */
package com.midevan.bookeditor.Data;

import java.util.ArrayList;

public class create_book {
    String Name;
    String Path;

    ArrayList<Book_Selected_Data> selected_book_data;

    public ArrayList<String> getAll_path() {
        return all_path;
    }
    /**
     * This field is declared between methods and is package-private like the others, so code in
     * this package can read it directly.
     */
    ArrayList<String> all_path;
    String outpath_ringtone_book;

    public String getName() {
        return Name;
    }
    public String getOutpath_ringtone_book() { return outpath_ringtone_book; }
    public ArrayList<Book_Selected_Data> getSelected_book_data() { return selected_book_data;   }
    public String getPath() {
        return Path;
    }

    public void setAll_path(ArrayList<String> all_path) {
        this.all_path = all_path;
    }
    public void setOutpath_ringtone_book(String outpath_ringtone_book) {
        this.outpath_ringtone_book = outpath_ringtone_book;
    }

    public void setName(String name) { Name = name;}
    public void setPath(String path) {
        Path = path;
    }
    public void setSelected_book_data(ArrayList<Book_Selected_Data> selected_book_data) {
        this.selected_book_data = selected_book_data;
    }

}
