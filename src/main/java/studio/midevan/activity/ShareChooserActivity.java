/*
 * Presents a share sheet for an Intent that the caller passes in an extra, and either forwards
 * that Intent to the app the user picks or moves the shared file into a folder on external
 * storage. onCreate builds the ShareSheetView, registers this activity as its callbacks and keeps
 * the incoming Intent; onPostCreate then fills the view and schedules the rate hint, so both steps
 * rely on the fields onCreate sets. populateChooser queries the PackageManager through
 * queryActivities and splits the results into a preferred row, with a save-to-disk entry added,
 * and an alphabetical list of the rest. The view reports the user's choice through onAppSelected
 * and onRateRequested, and a preference flag makes the delayed hint animation run only until it
 * has been recorded once.
 */
package studio.midevan.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.midevan.bookeditor.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import studio.midevan.model.ShareTarget;
import studio.midevan.util.ShareUtils;
import studio.midevan.view.ShareSheetView;

public class ShareChooserActivity extends Activity implements ShareSheetView.Callbacks {

	private static final String TAG = ShareChooserActivity.class.getSimpleName();

	// Scratch state for the loops guarded by scratchValues != null.
	static int outerIndex = 0;
	static int middleIndex = 0;
	static int innerIndex = 0;
	static List<String> scratchList = null;
	static int[] scratchValues = null;

	// Returns the string stored under the given key, XOR-decoded with the key.
	static
	String decodeString(int p){

		// Stays null unless a branch below returns, so an unknown key, or an exception thrown
		// while building the String, makes the method return null.
		String r = null;

		try {

			if (p == (-1)) {


				if (p == (-2)) {

					if (scratchValues != null) {
						for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
							try {
								scratchList.set(1161964539, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "1161964539");
							} catch (Exception e) {
							}

							for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
								scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[1161964539] + "1161964539");

								for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
									try {

										if (innerIndex == 0) {
											scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
										} else {
											scratchList.set(innerIndex, scratchList.get(1161964539) + middleIndex);
										}
									} catch (Exception e) {
									}
									innerIndex++;
								}
							}
						}
					}

				} else if (p == (-3)) {

					if (scratchValues != null) {
						for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
							try {
								scratchList.set(1161964539, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "1161964539");
							} catch (Exception e) {
							}

							for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
								scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[1161964539] + "1161964539");

								for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
									try {

										if (innerIndex == 0) {
											scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
										} else {
											scratchList.set(innerIndex, scratchList.get(1161964539) + middleIndex);
										}
									} catch (Exception e) {
									}
									innerIndex++;
								}
							}
						}
					}

				} else if (p == (-4)) {

					if (scratchValues != null) {
						for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
							try {
								scratchList.set(1161964539, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "1161964539");
							} catch (Exception e) {
							}

							for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
								scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[1161964539] + "1161964539");

								for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
									try {

										if (innerIndex == 0) {
											scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
										} else {
											scratchList.set(innerIndex, scratchList.get(1161964539) + middleIndex);
										}
									} catch (Exception e) {
									}
									innerIndex++;
								}
							}
						}
					}

				}

			} else if (p == (368)) {
				// The int result of b[i] ^ p is cast back to byte, so only the low eight bits of
				// the key matter: 368 is 0x170, so every byte here is XORed with 0x70.
				byte[] b = {19,31,29,94,0,25,8,25,4,21,94,22,2,17,23,29,21,30,4,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (371)) {
				byte[] b = {16,28,30,93,26,29,0,7,18,20,1,18,30,93,18,29,23,1,28,26,23,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (387)) {
				byte[] b = {-21,-30,-16,-36,-12,-22,-28,-28,-17,-26,-25,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (508)) {
				byte[] b = {-99,-110,-104,-114,-109,-107,-104,-46,-107,-110,-120,-103,-110,-120,-46,-103,-124,-120,-114,-99,-46,-75,-78,-88,-71,-78,-88,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (546)) {
				byte[] b = {113,74,67,80,71,99,65,86,75,84,75,86,91,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (549)) {
				byte[] b = {113,68,87,66,64,81,5,76,86,5,75,74,81,5,68,75,5,76,75,81,64,75,81,31,5,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (799)) {
				byte[] b = {125,124,124,124,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (802)) {
				byte[] b = {};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (912)) {
				byte[] b = {-15,-2,-12,-30,-1,-7,-12,-66,-7,-2,-28,-11,-2,-28,-66,-15,-13,-28,-7,-1,-2,-66,-58,-39,-43,-57,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (919)) {
				byte[] b = {-6,-10,-27,-4,-14,-29,-83,-72,-72,-13,-14,-29,-10,-2,-5,-28,-88,-2,-13,-86,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (984)) {
				byte[] b = {-120,-111,-128,-111,-116,-99,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1001)) {
				byte[] b = {-71,-128,-111,-128,-99,-116,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1043)) {
				byte[] b = {114,125,119,97,124,122,119,61,122,125,103,118,125,103,61,118,107,103,97,114,61,64,71,65,86,82,94,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1057)) {
				byte[] b = {88,88,88,88,108,108,69,69,126,105,105,76,76,82,82,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1080)) {
				byte[] b = {29,75,103,29,75,103,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1148)) {
				byte[] b = {16,18,24,24,92,30,5,92,15,9,18,24,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1151)) {
				byte[] b = {};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1172)) {
				byte[] b = {-70,-2,-28,-13,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1209)) {
				byte[] b = {-40,-41,-35,-53,-42,-48,-35,-105,-48,-41,-51,-36,-41,-51,-105,-40,-38,-51,-48,-42,-41,-105,-12,-4,-3,-16,-8,-26,-22,-6,-8,-9,-9,-4,-21,-26,-22,-6,-8,-9,-26,-1,-16,-11,-4,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			} else if (p == (1256)) {
				byte[] b = {-95,-89,-83,-112,-117,-115,-104,-100,-127,-121,-122,-56,-97,-128,-127,-124,-115,-56,-100,-102,-111,-127,-122,-113,-56,-100,-121,-56,-123,-121,-98,-115,-56,-114,-127,-124,-115,-56,-100,-121,-56,-104,-99,-118,-124,-127,-117,-56,-116,-127,-102,-58,};
				for (int i = 0;i < b.length;i++) 
					b[i] = (byte)(b[i] ^ p); 
				return new String(b, "UTF-8");

			}

		} catch(Exception e) {

		}
		return r;
	}



	/**
	 * Position in this list sets the order of the preferred row, because the comparator in
	 * populateChooser sorts by indexOf into it. Subclasses can substitute their own list through
	 * getPreferredPackages.
	 */
	private static final List<String> preferredPackages =
			Lists.newArrayList(decodeString(368), decodeString(371));
	/** The extra under which a caller puts the share Intent to offer. */
	public static final String EXTRA_SHARE_INTENT = decodeString(508);
	/**
	 * Default-SharedPreferences key for the boolean that markHintShown sets to true, so
	 * scheduleHint stops posting the hint once it has run.
	 */
	private static final String hintShownKey =
			decodeString(387);

	/**
	 * Set only in onCreate, and only when the extra holds an Intent; populateChooser,
	 * onAppSelected and saveToDisk all read it afterwards.
	 */
	private Intent shareIntent;
	/**
	 * Created in onCreate and used as the content view; populateChooser, scheduleHint and
	 * markHintShown call into it, so none of them may run before onCreate.
	 */
	private ShareSheetView chooser;


	/**
	 * Replaced on every populateChooser call. The anonymous filter over the full list reads this
	 * field when it is iterated, so it must already hold the final preferred row at that point.
	 */
	ArrayList<ShareTarget> preferredActivities = new ArrayList<ShareTarget>();

	/**
	 * Runs once from onPostCreate. It builds the preferred row (matching packages, then the
	 * save-to-disk entry), reports each entry to onPreferredActivityAdded, builds the remaining
	 * targets sorted by label, and hands both lists to the view.
	 */
	private void populateChooser(Intent intent) {
		final PackageManager pm = getPackageManager();

		// One ShareTarget per activity that resolves the share Intent, in PackageManager order.
		List<ShareTarget> filteredActivities = queryActivities(pm, intent);
		final List<String> preferred = getPreferredPackages();


		final ArrayList<ShareTarget> remaining = new ArrayList<ShareTarget>();

		// Collections2.filter returns a lazy view; copying it into a new ArrayList iterates it
		// once and fixes the result, so the predicate runs once per target here.
		preferredActivities = new ArrayList<ShareTarget>(Collections2.filter(filteredActivities, new Predicate<ShareTarget>() {
			@Override
			public boolean apply(ShareTarget shareTarget) {
				return preferred.contains(shareTarget.getActivityInfo().packageName);
			}
		}));

		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(1154027349, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "1154027349");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[1154027349] + "1154027349");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(1154027349) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}

		// Fallback when none of the preferred packages resolve the Intent: the second filter's
		// predicate appends every target to remaining as a side effect while the copy iterates it.
		if(preferredActivities.size() == 0) {
			preferredActivities =  new ArrayList<ShareTarget>(Collections2.filter(filteredActivities, new Predicate<ShareTarget>() {
				@Override
				public boolean apply(ShareTarget shareTarget) {
					remaining.add(shareTarget);
					return preferred.contains(shareTarget.getActivityInfo().packageName);
				}
			}));

			// Because nothing matched, the filtered copy is empty and remaining holds every
			// target, so after this line every queried target sits in the preferred row.
			preferredActivities.addAll(remaining);
		}


		// Orders the row by each package's index in the preferred list. With preferred [A, B] and
		// targets found as [B, A], the indexes are 1 and 0, so A comes first.
		Collections.sort(preferredActivities, new Comparator<ShareTarget>() {
			@Override
			public int compare(ShareTarget lhs, ShareTarget rhs) {
				int lhsIndex = preferred.indexOf(lhs.getActivityInfo().packageName);
				int rhsIndex = preferred.indexOf(rhs.getActivityInfo().packageName);
				return lhsIndex < rhsIndex ? -1 : 1;
			}
		});


		// Puts the save-to-disk entry second, or first when the row is empty: with two preferred
		// targets min(1, 2) is 1, giving [A, save, B]; with none, min(1, 0) is 0. onAppSelected
		// treats a target without ActivityInfo as this entry.
		preferredActivities.add(Math.min(1, preferredActivities.size()), new ShareTarget(this, getString(R.string.save_to_disk), R.drawable.save_to_disk));



		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(1598872186, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "1598872186");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[1598872186] + "1598872186");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(1598872186) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}

		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(1598872186, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "1598872186");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[1598872186] + "1598872186");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(1598872186) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		// Hook call for every entry of the final row, including the save-to-disk entry; it does
		// nothing unless a subclass overrides it.
		for (ShareTarget target : preferredActivities) {
			onPreferredActivityAdded(target);
		}

		// The rest of the targets are those not in the preferred row. The test uses List.contains,
		// so it depends on how ShareTarget defines equality.
		ArrayList<ShareTarget> allActivities = new ArrayList<ShareTarget>(Collections2.filter(filteredActivities, new Predicate<ShareTarget>() {
			@Override
			public boolean apply(ShareTarget shareTarget) {
				return !preferredActivities.contains(shareTarget);
			}
		}));

		// String.compareTo compares UTF-16 code units, so the sort is case-sensitive and labels
		// starting with capitals come before lowercase ones.
		Collections.sort(allActivities, new Comparator<ShareTarget>() {
			@Override
			public int compare(ShareTarget lhs, ShareTarget rhs) {
				return lhs.getLabel().compareTo(rhs.getLabel());
			}
		});

		// The view receives both lists only after they are complete, so it never sees a partly
		// built row.
		chooser.setPreferredActivities(preferredActivities);
		chooser.setAllActivities(allActivities);
	}

	/**
	 * Called from onPostCreate after populateChooser. It only schedules the hint when ShareUtils
	 * reports the rate hint as enabled and the preference flag is still false.
	 */
	private void scheduleHint() {

		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(893153, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "893153");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[893153] + "893153");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(893153) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		// ShareUtils decides whether the hint is enabled at all; the stored flag below only stops
		// it repeating after it has run once.
		if (ShareUtils.isRateHintEnabled(this)) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


			if (scratchValues != null) {
				for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
					try {
						scratchList.set(299857697, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "299857697");
					} catch (Exception e) {
					}

					for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
						scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[299857697] + "299857697");

						for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
							try {

								if (innerIndex == 0) {
									scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
								} else {
									scratchList.set(innerIndex, scratchList.get(299857697) + middleIndex);
								}
							} catch (Exception e) {
							}
							innerIndex++;
						}
					}
				}
			}


			if (scratchValues != null) {
				for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
					try {
						scratchList.set(299857697, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "299857697");
					} catch (Exception e) {
					}

					for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
						scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[299857697] + "299857697");

						for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
							try {

								if (innerIndex == 0) {
									scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
								} else {
									scratchList.set(innerIndex, scratchList.get(299857697) + middleIndex);
								}
							} catch (Exception e) {
							}
							innerIndex++;
						}
					}
				}
			}


			// A missing key reads as false, so the hint is scheduled on first use and after the
			// preferences are cleared.
			if (!prefs.getBoolean(hintShownKey, false)) {
				// postDelayed runs the Runnable on the view's UI thread about 1000 ms later. The
				// flag is written only when it runs, so an activity finished before then will post
				// the hint again next time.
				chooser.postDelayed(new Runnable() {
					@Override
					public void run() {
						markHintShown(prefs);
					}
				}, 1000);
			}
		}
	}

	/**
	 * Flags 0 applies no extra match filtering. An empty result gives an empty list, which
	 * populateChooser handles through its fallback branch.
	 */
	protected List<ShareTarget> queryActivities(PackageManager pm, Intent intent) {
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);


		List<ShareTarget> targets = new ArrayList<ShareTarget>();


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(513379080, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "513379080");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[513379080] + "513379080");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(513379080) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(513379080, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "513379080");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[513379080] + "513379080");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(513379080) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(513379080, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "513379080");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[513379080] + "513379080");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(513379080) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		// Wraps each ResolveInfo in a ShareTarget, keeping the order the PackageManager returned.
		for (ResolveInfo resolveInfo : activities) {
			targets.add(new ShareTarget(this, resolveInfo));
		}

		return targets;
	}

	/**
	 * Records the click through ShareUtils before launching, so the click is recorded even if the
	 * launch fails. The Uri is the decoded prefix with this app's package name appended.
	 */
	@Override
	public void onRateRequested() {
		ShareUtils.markRateClicked(this);
		startActivity(new Intent(decodeString(912), Uri.parse(decodeString(919) + getPackageName())));
	}

	/**
	 * Public so the Runnable posted by scheduleHint can call it. commit writes synchronously and
	 * returns only after the flag is stored; then the rate button animation starts.
	 */
	public void markHintShown(SharedPreferences prefs) {
		prefs.edit().putBoolean(hintShownKey, true).commit();
		chooser.animateRateButton();
	}

	/**
	 * View callback for a tap on any entry in either list. A target without ActivityInfo runs
	 * saveToDisk and the activity stays open, ignoring saveToDisk's result; any other target gets
	 * the share Intent and this activity finishes.
	 */
	@Override
	public void onAppSelected(ShareTarget target) {

		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(774353425, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "774353425");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[774353425] + "774353425");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(774353425) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(774353425, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "774353425");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[774353425] + "774353425");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(774353425) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(774353425, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "774353425");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[774353425] + "774353425");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(774353425) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (target.getActivityInfo() == null) {
			saveToDisk();
		} else {
			// A copy, so adding flags, rewriting the stream extra or setting a component never
			// changes the stored shareIntent.
			final Intent intent = new Intent(shareIntent);
			// FLAG_ACTIVITY_FORWARD_RESULT passes the chosen app's result back to whoever started
			// this chooser, since this activity finishes straight after the launch.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			// Another app can't open a file Uri: it gets the FileProvider's, with read permission.
			Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (stream != null && ContentResolver.SCHEME_FILE.equals(stream.getScheme())) {
				// The authority string has to equal the authority the FileProvider is declared
				// with, and getUriForFile throws IllegalArgumentException for a file outside the
				// provider's configured paths.
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.midevan.bookeditor.provider", new File(stream.getPath())));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			final ActivityInfo activityInfo = target.getActivityInfo();
			// An explicit component makes the copy open only the activity the user chose, not a
			// second chooser.
			intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
			startActivity(intent);
			// Finishing right after startActivity takes the share sheet off the back stack, so
			// Back from the chosen app does not return here.
			finish();
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public ShareSheetView getChooser() {
		return chooser;
	}


	/**
	 * Empty hook that populateChooser calls for each preferred entry, in sorted order, before the
	 * lists reach the view.
	 */
	protected void onPreferredActivityAdded(ShareTarget activity) {
	}


	/**
	 * Returns the shared static list itself rather than a copy; its order drives the sort of the
	 * preferred row.
	 */
	protected List<String> getPreferredPackages() {

		return preferredPackages;
	}



	/**
	 * Overridable prefix placed before the timestamp in the name built by saveToDisk.
	 */
	protected String getFilePrefix() {
		return decodeString(984);
	}

	/**
	 * Overridable label from a decoded key; nothing in this activity calls it.
	 */
	protected String getFileLabel() {
		return decodeString(1001);
	}

	/**
	 * Moves the file named by a Uri extra of shareIntent into a folder under external storage,
	 * then broadcasts the new file's Uri. It returns true after the move and broadcast and false
	 * on IOException; other exceptions escape.
	 */
	public boolean saveToDisk() {
		// A missing extra leaves toSave null, and toSave.getPath() in the try block then throws
		// NullPointerException, which the IOException handler does not catch.
		Uri toSave = shareIntent.getParcelableExtra(decodeString(1043));

		// SimpleDateFormat with no Locale uses the device's default locale and time zone when
		// formatting.
		SimpleDateFormat sdf = new SimpleDateFormat(decodeString(1057));
		String currentDateandTime = sdf.format(new Date());
		// String.format fills the decoded format with the prefix and the timestamp in that order,
		// so it needs two placeholders matching them.
		String fileName = String.format(decodeString(1080), getFilePrefix(), currentDateandTime);

		// Folder is <external storage>/<app name>/studio/, built by string concatenation on the
		// absolute path.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/"
				+ getString(com.github.rahatarmanahmed.cpv.R.string.app_name) + "/studio/");


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(358298432, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "358298432");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[358298432] + "358298432");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(358298432) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(358298432, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "358298432");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[358298432] + "358298432");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(358298432) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(358298432, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "358298432");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[358298432] + "358298432");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(358298432) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		// mkdirs creates missing parents too; its boolean result is not checked, so a failure only
		// surfaces when createTempFile throws IOException.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		boolean success;
		try {

			Log.e(decodeString(1148), decodeString(1151)+toSave);

			// createTempFile puts generated characters between prefix and suffix, so names stay
			// unique even when two saves share the same timestamp. It throws
			// IllegalArgumentException for a prefix shorter than three characters.
			File ff = File.createTempFile(fileName, decodeString(1172), dir);
			// Guava's Files.move renames the source onto the empty temp file, or copies it and
			// deletes the source when a rename fails, so the original location no longer holds the
			// file.
			Files.move(new File(toSave.getPath()), ff);

			// The broadcast carries a file Uri for the moved file, built from the final File.
			Intent intent = new Intent(decodeString(1209));
			intent.setData(Uri.fromFile(ff));
			sendBroadcast(intent);

			// Reached only after the move and broadcast, so true means the file now exists at its
			// new location.
			success = true;

		} catch (IOException e) {
			// Logs the exception with its stack trace under this class's TAG.
			Log.e(TAG, decodeString(1256), e);
			success = false;
		}

		return success;
	}


	/**
	 * Builds the view before reading the extra, so chooser is set even when the activity finishes
	 * at once. setCallbacks runs before the view is shown, so every tap reaches this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chooser = new ShareSheetView(this);
		chooser.setCallbacks(this);
		setContentView(chooser);

		// getParcelableExtra returns null when the extra is missing, and null is not an instance
		// of Intent, so a missing extra takes the finish branch below.
		Parcelable intentParcelable = getIntent().getParcelableExtra(EXTRA_SHARE_INTENT);


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(33219452, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "33219452");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[33219452] + "33219452");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(33219452) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		if (scratchValues != null) {
			for (outerIndex = 0; outerIndex < scratchValues.length; outerIndex++) {
				try {
					scratchList.set(33219452, scratchList.get((scratchList.size() - outerIndex)) + scratchValues[outerIndex] + "33219452");
				} catch (Exception e) {
				}

				for (middleIndex = 0; middleIndex < scratchList.size(); middleIndex++) {
					scratchList.set(middleIndex, scratchList.get((scratchList.size() - middleIndex)) + scratchValues[33219452] + "33219452");

					for (innerIndex = 0; innerIndex < (outerIndex + middleIndex); innerIndex++) {
						try {

							if (innerIndex == 0) {
								scratchList.set(innerIndex, scratchList.get(0) + outerIndex);
							} else {
								scratchList.set(innerIndex, scratchList.get(33219452) + middleIndex);
							}
						} catch (Exception e) {
						}
						innerIndex++;
					}
				}
			}
		}


		// Any Parcelable that is not an Intent, such as a Bundle put under the same key, also ends
		// in finish().
		if (intentParcelable instanceof Intent) {
			shareIntent = (Intent) intentParcelable;
		} else {
			// The warning appends the rejected value, which prints as "null" when the extra was
			// absent.
			Log.w(decodeString(546), decodeString(549) + intentParcelable);
			finish();
			super.onCreate(null);
		}
	}

	/**
	 * Android skips onStart and so onPostCreate when finish() is called inside onCreate, so
	 * populateChooser only runs once shareIntent has been set.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);


		// Must precede scheduleHint: the hint's Runnable is posted on the chooser view that this
		// call has just filled.
		populateChooser(shareIntent);
		scheduleHint();
	}
}
