/*
 * Builds a share chooser on top of ShareChooserActivity. It supplies a fixed list of preferred
 * package names and gives the chooser entry that belongs to this app a special label, so that
 * picking it first asks for confirmation. Picking the entry of one particular package opens a
 * fixed link instead of sharing, and the class supplies the file prefix and label used when saving
 * to disk. Every string constant is produced by decode, which XORs a built-in byte table with the
 * numeric key it is given. A selection ends in one of three places: straight in the base class, in
 * the base class by way of a confirmation dialog and selectTarget, or in an outside Intent. The
 * static counters and the scratch list are shared by every method and every instance.
 */
package studio.peltarix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.midevan.bookeditor.R;

import java.util.Arrays;
import java.util.List;

import studio.midevan.activity.ShareChooserActivity;
import studio.midevan.model.ShareTarget;

/**
 * Overrides hooks of the base chooser. The base class does the querying, listing and sharing, and
 * this subclass adjusts the results, the labels and the outcome of a selection through those
 * hooks. Each override that returns a value passes on what the base class produced, or a decoded
 * constant.
 */
public class AppPickerActivity extends ShareChooserActivity {

    /**
     * Holds the class's simple name, so it follows the class if it is renamed. No method in this
     * class reads it.
     */
    private static final String TAG2 = AppPickerActivity.class.getSimpleName();


    /**
     * These three counters are static, so every instance and every method shares them. Each
     * scratch block resets them at the start of its loops, so a value left by one call has no
     * effect on the next block.
     */
    static int outerIndex2=0;
    static int innerIndex2=0;
    static int loopIndex=0;


    /**
     * Both start as null and no statement in this class assigns either one. The scratch blocks
     * guarded by a keyValues null check therefore run only if something else sets keyValues first.
     */
    static List<String> scratchList2=null;
    static int[] keyValues=null;



    /**
     * Static initialisers run in the order they are written, so decode runs here during class
     * loading, after keyValues has already been set to null. That keeps decode's scratch branch
     * inert even while the class is still initialising.
     */
    private static final String thirdPackage = decode(209);
    private static final String targetPackage = decode(224);

    /**
     * This field has to be declared before knownPackages. That list reads it during the same
     * initialisation pass, and if the order were swapped the list would hold null in its place.
     */
    private static final String secondaryPackage = decode(239);
    /**
     * Arrays.asList returns a fixed-size list backed by an array. set works on it, but add and
     * remove throw UnsupportedOperationException. Its order is the order of the four decode calls
     * written here, and the object is shared through packageList by every instance.
     */
    private static final List<String> knownPackages = Arrays.asList(decode(261), secondaryPackage, targetPackage, thirdPackage);

    /**
     * Decoded once at class load, and later parsed with Uri.parse when the secondary package's
     * entry is chosen in onAppSelected.
     */
    private static final String linkUrl = decode(286);

    /**
     * Does nothing beyond the base class. All view setup and the querying of share targets happen
     * in ShareChooserActivity, which calls back into the overrides below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Calls run() directly on the caller's thread without posting or switching threads. Whatever
     * the Runnable does is therefore complete by the time runTask returns, and the caller's next
     * line sees its effects.
     */
    private void runTask(Runnable r) {
        r.run();
    }

    /**
     * Every instance points at the same static list object rather than a copy. A set call made
     * through one activity's getPreferredPackages result is therefore seen by all the others.
     */
    private List<String> packageList = knownPackages;

    /**
     * Looks up the byte table for a known key and XORs each byte with the key before building a
     * UTF-8 string. A key with no table, or any exception, leaves data null, so callers get null
     * rather than an error. Each call builds a new array, so repeated calls return equal but
     * separate String objects.
     */
    static String decode(int input) {
        // Stays null unless a branch below returns early. This value is what comes back for keys
        // that have no table and for any exception caught at the end.
        String data = null;

        // The catch at the end covers the checked UnsupportedEncodingException from new
        // String(bytes, "UTF-8") and any runtime exception thrown by the scratch blocks. Both end
        // up returning null.
        try {

            // Only the negative keys enter this branch, and it returns nothing but the initial
            // null. Every key that this class passes to decode is positive, so each of those calls
            // takes the else branch that holds the tables.
            if (input == -1) {
                if (input == -2) {
                    // Runs only when keyValues is non-null. It changes scratchList2 and the three
                    // static counters, and no local value that decode returns.
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                } else if (input == -3) {
                    // Runs only when keyValues is non-null. It touches only the static scratch
                    // state before falling through to return null.
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                } else if (input == -4) {
                    // Runs only when keyValues is non-null. It touches only the static scratch
                    // state before falling through to return null.
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1160439475, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1160439475");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1160439475] + "1160439475");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1160439475)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                // Each block compares against one exact key and returns right away, so at most one
                // table is used per call and the order of the checks does not change the result.
                if ((input == 209)) {
                    // The literals are signed Java bytes, which is why values above 127 are
                    // written as negatives.
                    byte[] dd = new byte[]{-78, -66, -68, -1, -72, -65, -94, -91, -80, -74, -93, -80, -68, -1, -80, -65, -75, -93, -66, -72, -75};
                    for (int i = 0; i < dd.length; i++) {
                        // The compound ^= works out the XOR as an int and then narrows it back to
                        // byte. Only the low eight bits of the key therefore take part. Here 209
                        // is 0xD1, which already fits in a byte, and as a signed byte it is -47.
                        dd[i] ^= input;
                    }
                    // A fresh String is built from the XORed bytes. The charset name "UTF-8" is
                    // always supported on the platform, but the checked exception still has to be
                    // handled, and the outer catch does that.
                    return new String(dd, "UTF-8");
                }

                // Key 224 is 0xE0, which fits in eight bits, so every byte is XORed with 0xE0, or
                // -32 as a signed byte.
                if ((input == 224)) {
                    byte[] dd = new byte[]{-125, -113, -115, -50, -112, -119, -104, -119, -108, -123, -50, -122, -110, -127, -121, -115, -123, -114, -108};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

                // Key 239 is 0xEF and fits in a byte, so it is applied unchanged as -17 in signed
                // form.
                if ((input == 239)) {
                    byte[] dd = new byte[]{-119, -99, -114, -120, -126, -127, -118, -101, -80, -102, -97, -100, -118, -125, -125};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

                // Key 261 is 0x105, one bit wider than a byte. After the narrowing in the loop
                // only 0x05 reaches each byte, so the key behaves exactly like 5.
                if ((input == 261)) {
                    byte[] dd = new byte[]{};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

                // Key 286 is 0x11E, and narrowing keeps 0x1E, which is 30. That is the value every
                // byte of this table is XORed with.
                if ((input == 286)) {
                    byte[] dd = new byte[]{118, 106, 106, 110, 109, 36, 49, 49, 110, 114, 127, 103, 48, 121, 113, 113, 121, 114, 123, 48, 125, 113, 115, 49, 109, 106, 113, 108, 123, 49, 127, 110, 110, 109, 49, 122, 123, 106, 127, 119, 114, 109, 33, 119, 122, 35, 125, 113, 115, 48, 110, 119, 102, 119, 106, 123, 48, 120, 108, 127, 121, 115, 123, 112, 106, 56, 108, 123, 120, 123, 108, 108, 123, 108, 35, 107, 106, 115, 65, 109, 113, 107, 108, 125, 123, 59, 45, 90, 125, 113, 115, 48, 110, 119, 102, 119, 106, 123, 48, 88, 119, 114, 106, 123, 108, 59, 44, 40, 107, 106, 115, 65, 115, 123, 122, 119, 107, 115, 59, 45, 90, 123, 102, 110, 113, 108, 106, 65, 124, 127, 112, 112, 123, 108};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

                // Key 349 is 0x15D, and only its low byte 0x5D, which is 93, is applied. No method
                // in this class passes 349.
                if ((input == 349)) {
                    byte[] dd = new byte[]{59, 50, 51, 41, 46, 114, 60, 43, 56, 51, 52, 47, 112, 49, 52, 58, 53, 41, 115, 50, 41, 59};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

                // Key 417 is 0x1A1, and narrowing keeps 0xA1, which is -95 as a signed byte.
                // getFilePrefix uses this key.
                if ((input == 417)) {
                    byte[] dd = new byte[]{-25, -56, -51, -43, -60, -45};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

                // Key 434 is 0x1B2, and the low byte 0xB2 is what is applied. getFileLabel uses
                // this key.
                if ((input == 434)) {
                    byte[] dd = new byte[]{-12, -37, -34, -58, -41, -64};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

                // Key 856 is 0x358, and narrowing keeps 0x58, which is 88. onAppSelected uses the
                // result as the action string of the Intent it starts.
                if ((input == 856)) {
                    byte[] dd = new byte[]{57, 54, 60, 42, 55, 49, 60, 118, 49, 54, 44, 61, 54, 44, 118, 57, 59, 44, 49, 55, 54, 118, 14, 17, 29, 15};
                    for (int i = 0; i < dd.length; i++) {
                        dd[i] ^= input;
                    }
                    return new String(dd, "UTF-8");
                }

            }
        } catch (Exception ex) {

        }
        // This is reached only when no table matched or an exception was caught. In both cases
        // data is still null.
        return data;
    }

    /**
     * Removes every child view from the base chooser's upsell container and keeps the container
     * itself. The getChooser() result must be non-null when this is called.
     */
    private void clearUpsellViews() {
        getChooser().getUpsellContainer().removeAllViews();
    }


    /**
     * Takes the base class's list of share targets and returns that same list object. The loop
     * below reads each target's ActivityInfo but never adds, removes or reorders entries, so the
     * caller gets exactly what super produced.
     */
    @Override
    protected List<ShareTarget> queryActivities(PackageManager packageManager, Intent intent) {
        List<ShareTarget> list = super.queryActivities(packageManager, intent);
        // Runs only when keyValues is non-null. It changes only static scratch state, not list.
        if (AppPickerActivity.keyValues != null) {
            for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                try {
                    AppPickerActivity.scratchList2.set(1679303301, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1679303301");
                } catch (Exception ex) {
                }
                for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                    AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1679303301] + "1679303301");
                    for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                        try {
                            if (AppPickerActivity.loopIndex == 0) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                            } else {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1679303301)) + AppPickerActivity.innerIndex2);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        // Walks the targets in the order super returned them and stops early at the first one
        // whose package equals targetPackage. An empty list skips the loop entirely.
        for (final ShareTarget target : list) {
            // Runs once per target, and only when keyValues is non-null. Like the blocks after it,
            // it touches only the shared static scratch state.
            if (AppPickerActivity.keyValues != null) {
                for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                    try {
                        AppPickerActivity.scratchList2.set(437510215, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "437510215");
                    } catch (Exception ex) {
                    }
                    for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                        AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[437510215] + "437510215");
                        for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                            try {
                                if (AppPickerActivity.loopIndex == 0) {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                } else {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(437510215)) + AppPickerActivity.innerIndex2);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            if (AppPickerActivity.keyValues != null) {
                for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                    try {
                        AppPickerActivity.scratchList2.set(437510215, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "437510215");
                    } catch (Exception ex) {
                    }
                    for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                        AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[437510215] + "437510215");
                        for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                            try {
                                if (AppPickerActivity.loopIndex == 0) {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                } else {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(437510215)) + AppPickerActivity.innerIndex2);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            if (AppPickerActivity.keyValues != null) {
                for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                    try {
                        AppPickerActivity.scratchList2.set(437510215, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "437510215");
                    } catch (Exception ex) {
                    }
                    for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                        AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[437510215] + "437510215");
                        for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                            try {
                                if (AppPickerActivity.loopIndex == 0) {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                } else {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(437510215)) + AppPickerActivity.innerIndex2);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            // Targets without an ActivityInfo are skipped here, which keeps the packageName read
            // on the next line from hitting null.
            if ((target.getActivityInfo() != null)) {
                // The comparison is exact and case-sensitive. packageName must be non-null here,
                // because it is the receiver of equals.
                if ((target.getActivityInfo().packageName.equals(targetPackage))) {
                    break;
                }
            }
        }
        // This is the base-class result, returned unchanged whether or not the loop broke early.
        return list;
    }


    /**
     * Sends a chosen target down one of three paths. If its label equals the reFilter string, a
     * confirmation dialog is shown and the selection happens only on the positive button. If its
     * package is secondaryPackage, an Intent is built from decode(856) and linkUrl and started
     * instead of sharing. Any other target goes straight to the base class.
     */
    @Override
    public void onAppSelected(final ShareTarget target) {
        // Runs only when keyValues is non-null, before any branch is chosen. It does not read or
        // change target.
        if (AppPickerActivity.keyValues != null) {
            for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                try {
                    AppPickerActivity.scratchList2.set(466940176, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "466940176");
                } catch (Exception ex) {
                }
                for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                    AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[466940176] + "466940176");
                    for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                        try {
                            if (AppPickerActivity.loopIndex == 0) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                            } else {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(466940176)) + AppPickerActivity.innerIndex2);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        // The label is compared with the current resource string each time, so it must match
        // whatever onPreferredActivityAdded set. getLabel() must not return null, because it is
        // the receiver of equals.
        if ((target.getLabel().equals(getString(R.string.reFilter)))) {
            // show() does not block. This method carries on to the trailing block while the dialog
            // is still open, and the actual selection happens later, in the positive button's
            // listener.
            new AlertDialog.Builder(this).setTitle(R.string.warning_reFilter_title).setMessage(R.string.warning_reFilter_message)
                    .setPositiveButton(R.string.warning_reFilter_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // target is captured from the enclosing final parameter. The confirmed
                            // selection therefore applies to the same entry the user tapped, even
                            // if other selections happen before the button is pressed.
                            onReFilterConfirmed(target, dialog, which);
                        }
                    }).setNegativeButton(R.string.warning_reFilter_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only closes the dialog. No target is passed on, so the chooser
                    // stays as it was and the user can choose again.
                    dialog.dismiss();
                }
            }).show();
        } else {
            // Targets without an ActivityInfo skip the package test and fall through to
            // super.onAppSelected.
            if (target.getActivityInfo() != null) {
                // Calling equals on the constant means a null packageName gives false instead of
                // throwing.
                if (secondaryPackage.equals(target.getActivityInfo().packageName)) {
                    // Runs only when keyValues is non-null, before the Intent is built. It does
                    // not change target.
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1224893791, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1224893791");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1224893791] + "1224893791");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1224893791)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1224893791, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1224893791");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1224893791] + "1224893791");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1224893791)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    if (AppPickerActivity.keyValues != null) {
                        for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                            try {
                                AppPickerActivity.scratchList2.set(1224893791, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1224893791");
                            } catch (Exception ex) {
                            }
                            for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1224893791] + "1224893791");
                                for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                                    try {
                                        if (AppPickerActivity.loopIndex == 0) {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                        } else {
                                            AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1224893791)) + AppPickerActivity.innerIndex2);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                    // The decoded string for key 856 becomes the Intent action, and the data Uri
                    // is parsed from linkUrl. Both were fixed at class load or are decoded here,
                    // and nothing depends on the chosen target beyond its package name.
                    Intent intent = new Intent(decode(856), Uri.parse(linkUrl));
                    // Starts the Intent from this activity. This method does not call finish, so
                    // the chooser stays behind the started activity.
                    startActivity(intent);
                    // The early return skips both the base-class selection and the trailing
                    // scratch block, so this target is never shared.
                    return;
                }
            }
            // Normal targets go to the base implementation. Anything that implementation does is
            // finished before the trailing block below runs.
            super.onAppSelected(target);
        }
        // Reached after both the dialog path and the super path, but not after the early return.
        // It runs only when keyValues is non-null.
        if (AppPickerActivity.keyValues != null) {
            for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                try {
                    AppPickerActivity.scratchList2.set(40939483, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "40939483");
                } catch (Exception ex) {
                }
                for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                    AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[40939483] + "40939483");
                    for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                        try {
                            if (AppPickerActivity.loopIndex == 0) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                            } else {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(40939483)) + AppPickerActivity.innerIndex2);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        if (target.getActivityInfo() != null) {
        }
    }

    /**
     * The dialog and which arguments are not used. A standard AlertDialog button closes its dialog
     * after the listener returns, so this method has no dismissing to do.
     */
    public void onReFilterConfirmed(final ShareTarget target, DialogInterface dialog, int which) {
        // Because runTask runs the Runnable synchronously, the base-class selection is finished
        // before onReFilterConfirmed returns to the click listener.
        runTask(new Runnable() {

            @Override
            public void run() {
                // Goes through selectTarget rather than onAppSelected. Calling onAppSelected would
                // meet the reFilter label check again and open the same dialog once more.
                selectTarget(target);
            }
        });
    }


    /**
     * Called by the base class for a preferred target. If that target belongs to this app's own
     * package, its label is replaced with the reFilter string, which is what later sends a tap on
     * it through the confirmation dialog in onAppSelected.
     */
    @Override
    protected void onPreferredActivityAdded(final ShareTarget target) {
        // Read once and kept in a local, so the null check and the package test below look at the
        // same object.
        ActivityInfo activityInfo = target.getActivityInfo();
        // Runs only when keyValues is non-null, between reading activityInfo and using it. It does
        // not touch either of them.
        if (AppPickerActivity.keyValues != null) {
            for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                try {
                    AppPickerActivity.scratchList2.set(1758935801, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1758935801");
                } catch (Exception ex) {
                }
                for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                    AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1758935801] + "1758935801");
                    for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                        try {
                            if (AppPickerActivity.loopIndex == 0) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                            } else {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1758935801)) + AppPickerActivity.innerIndex2);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        // A null activityInfo leaves the label unchanged.
        if ((activityInfo != null)) {
            // getPackageName() is this application's own package, and it is the receiver of
            // equals, so a null packageName in activityInfo gives false instead of throwing.
            if ((getPackageName().equals(activityInfo.packageName))) {
                // This string and the comparison in onAppSelected must stay the same resource. If
                // only one of them is changed, the confirmation dialog is never shown.
                target.setLabel(getString(R.string.reFilter));
            }
        }
    }


    /**
     * Returns the shared fixed-size list itself, not a copy. Callers may call set on it but cannot
     * add or remove entries, and a set call changes the list for every instance.
     */
    @Override
    public List<String> getPreferredPackages() {
        return packageList;
    }

    /**
     * Calls the base class's onAppSelected directly. This bypasses the override in this class, so
     * there is no label check, no package redirect and no trailing block.
     */
    public void selectTarget(ShareTarget target) {
        super.onAppSelected(target);
    }

    /**
     * Decoded on every call from key 417, so each call returns a new but equal String. A null
     * would be returned only if decoding failed.
     */
    @Override
    protected String getFilePrefix() {
        return decode(417);
    }

    /**
     * Decoded on every call from key 434, and it behaves in the same way as getFilePrefix.
     */
    @Override
    protected String getFileLabel() {
        return decode(434);
    }

    /**
     * Lets the base class do the saving and then reports the outcome to the user. Success shows a
     * toast and closes the activity through onSavedToDisk, and failure shows an error dialog and
     * leaves the activity open. The base result is returned unchanged in both cases.
     */
    @Override
    public boolean saveToDisk() {
        // The save has to finish before anything else, because status decides which of the two
        // branches below runs.
        boolean status = super.saveToDisk();
        // Runs only when keyValues is non-null, after the save. It does not change status.
        if (AppPickerActivity.keyValues != null) {
            for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                try {
                    AppPickerActivity.scratchList2.set(242101125, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "242101125");
                } catch (Exception ex) {
                }
                for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                    AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[242101125] + "242101125");
                    for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                        try {
                            if (AppPickerActivity.loopIndex == 0) {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                            } else {
                                AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(242101125)) + AppPickerActivity.innerIndex2);
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        // This branch relies on status being exactly what super returned. Nothing between the save
        // and this test changes it.
        if (status) {
            // Because runTask is synchronous, finish() has already been requested by the time
            // saveToDisk returns true to its caller.
            runTask(new Runnable() {
                @Override
                public void run() {
                    onSavedToDisk();
                }
            });
        } else {
            // Runs only when keyValues is non-null, before the error dialog is built.
            if (AppPickerActivity.keyValues != null) {
                for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                    try {
                        AppPickerActivity.scratchList2.set(1799320679, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1799320679");
                    } catch (Exception ex) {
                    }
                    for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                        AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1799320679] + "1799320679");
                        for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                            try {
                                if (AppPickerActivity.loopIndex == 0) {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                } else {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1799320679)) + AppPickerActivity.innerIndex2);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            if (AppPickerActivity.keyValues != null) {
                for (AppPickerActivity.outerIndex2 = 0; AppPickerActivity.outerIndex2 < AppPickerActivity.keyValues.length; AppPickerActivity.outerIndex2++) {
                    try {
                        AppPickerActivity.scratchList2.set(1799320679, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.outerIndex2)) + AppPickerActivity.keyValues[AppPickerActivity.outerIndex2] + "1799320679");
                    } catch (Exception ex) {
                    }
                    for (AppPickerActivity.innerIndex2 = 0; AppPickerActivity.innerIndex2 < AppPickerActivity.scratchList2.size(); AppPickerActivity.innerIndex2++) {
                        AppPickerActivity.scratchList2.set(AppPickerActivity.innerIndex2, ((String) AppPickerActivity.scratchList2.get(AppPickerActivity.scratchList2.size() - AppPickerActivity.innerIndex2)) + AppPickerActivity.keyValues[1799320679] + "1799320679");
                        for (AppPickerActivity.loopIndex = 0; AppPickerActivity.loopIndex < AppPickerActivity.outerIndex2 + AppPickerActivity.innerIndex2; AppPickerActivity.loopIndex += 2) {
                            try {
                                if (AppPickerActivity.loopIndex == 0) {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(0)) + AppPickerActivity.outerIndex2);
                                } else {
                                    AppPickerActivity.scratchList2.set(AppPickerActivity.loopIndex, ((String) AppPickerActivity.scratchList2.get(1799320679)) + AppPickerActivity.innerIndex2);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            // The dialog has no buttons, so the user closes it with back or by touching outside
            // it. The activity stays open, and the user can try again or pick another target.
            new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(R.string.save_to_disk_failed_message).create().show();
        }
        // The return value is whatever super reported. The toast or dialog is only a side effect
        // of it.
        return status;
    }

    /**
     * The toast uses this activity as its context, and because the system displays it, it stays on
     * screen after finish() closes the activity. This method is called only after a successful
     * save, through runTask.
     */
    public void onSavedToDisk() {
        Toast.makeText(this, R.string.saved_to_disk, Toast.LENGTH_SHORT).show();
        finish();
    }
}
