/*
 * Loads the saved favourites once in the constructor and rewrites the whole file after every push.
 * The file holds a Base64 text of a Parcel written with writeTypedList, so read and write must
 * agree on that format and on EditState's parcel layout.
 */
package studio.peltarix.util;

import android.content.Context;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import studio.peltarix.model.EditState;

/**
 * The favourite looks, newest first, kept in a file of the app so that they outlive the editor.
 */
public class HistoryManager {

    private static final String TAG = HistoryManager.class.getSimpleName();
    private static final String FILE_NAME = "favorite_looks";

    private final File file;
    private final List<EditState> items = new ArrayList<>();

    public HistoryManager(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        read();
    }

    /**
     * Returns the live list, not a copy, so changes made through it stay unsaved until the next
     * push.
     */
    public List getItems() {
        return items;
    }

    /** Adds the look at the top of the list and stores the list. */
    public void push(EditState state) {
        items.add(0, state);
        write();
    }

    private void read() {
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(Files.toByteArray(file), Base64.DEFAULT);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data; rewinding to 0 is needed
            // before reading.
            parcel.setDataPosition(0);
            parcel.readTypedList(items, EditState.CREATOR);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Favourites unreadable, starting empty", e);
            // Drops any looks read before the failure so the list is never half-loaded.
            items.clear();
        } finally {
            parcel.recycle();
        }
    }

    private void write() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedList(items);
            Files.write(Base64.encode(parcel.marshall(), Base64.DEFAULT), file);
        } catch (IOException e) {
            Log.w(TAG, "Favourites not stored", e);
        } finally {
            parcel.recycle();
        }
    }
}
