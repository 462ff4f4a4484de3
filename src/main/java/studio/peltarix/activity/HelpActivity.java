/*
 * Shows a dialog-sized help screen where the user swipes through tutorial pages, with a line
 * indicator tracking the current page. onCreate sizes the window, reads a boolean intent extra and
 * hands it to TutorialPagerAdapter, which creates each page when the ViewPager asks for it. The
 * flag picks four pages (an intro layout plus three videos) or only the three video pages. Both
 * the extra's key and the pieces of each video URL come from decodeString, which XORs stored byte
 * arrays with a key and reads the result as UTF-8.
 */
package studio.peltarix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midevan.bookeditor.R;
import com.viewpagerindicator.LinePageIndicator;

import java.util.List;

import studio.peltarix.view.TutorialVideoView;

/**
 * Activity hosting the pager. Its views and adapter are created in onCreate and live for the
 * lifetime of the activity.
 */
public class HelpActivity extends FragmentActivity {

	/**
	 * Public name of the boolean intent extra that onCreate reads, so callers can choose the short
	 * or full tutorial. It is computed once, when the class is initialised.
	 */
	public static final String extraFlagKey = decodeString(211);

	/**
	 * Pager, indicator and adapter are assigned only in onCreate and are not rebuilt afterwards.
	 */
	ViewPager pager;
	LinePageIndicator indicator;
	TutorialPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		// Height is read with getDimensionPixelSize, which rounds, and width with
		// getDimensionPixelOffset, which truncates, so the two sides can differ by a pixel in how
		// they are rounded.
		int height = getResources().getDimensionPixelSize(R.dimen.help_dialog_height);
		int width = getResources().getDimensionPixelOffset(R.dimen.help_dialog_width);
		getWindow().getAttributes().height = height;
		getWindow().getAttributes().width= width;
		
		// Defaults to true, so an intent that lacks the extra shows all four pages, including the
		// intro.
		boolean extended = getIntent().getBooleanExtra(extraFlagKey, true);
		adapter = new TutorialPagerAdapter(extended);
		// The adapter must be set before indicator.setViewPager, because the ViewPagerIndicator
		// library throws when it is given a pager that has no adapter.
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}
	
	/**
	 * Builds pages lazily. Each page object is the View itself, which is why isViewFromObject
	 * compares the view with the object and destroyItem removes the object directly.
	 */
	class TutorialPagerAdapter extends PagerAdapter {
		/**
		 * Fixed at construction. It decides both the page count and the offset from position to
		 * page.
		 */
		private boolean extendedTutorial;
		
		TutorialPagerAdapter (boolean extended) {
			this.extendedTutorial = extended;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// The intro page exists only in the extended tutorial, so the short version has one
			// page fewer.
			return extendedTutorial ? 4 : 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		
		@Override	
		public Object instantiateItem(ViewGroup container, int position) {
			// Without the extended tutorial the intro page is skipped
			int page = position;
			// Maps adapter position to a logical page (0 = intro, 1 to 3 = videos). Without the
			// extended tutorial, position 0 becomes page 1 and position 2 becomes page 3.
			if(!extendedTutorial)
				page++;
			View view;
			if(page == 0) {
				// Inflated with attachToRoot false. The view is attached by the addView call
				// below, so it is never added twice.
				view = LayoutInflater.from(HelpActivity.this).inflate(R.layout.view_tutorial, container, false);
			} else {
				String videoUrl;
				String title;
				switch(page) {
					// default falls through to case 3, so any page outside 1 to 3 shows the third
					// video. This also guarantees that videoUrl and title are assigned on every
					// path.
					default:
					case 3:
						// Each URL is a decoded prefix, then the app's package name, then a
						// decoded suffix, so it follows the installed package name.
						videoUrl = decodeString(769) + getPackageName() + decodeString(783);
						title = getString(R.string.tutorial_video_3);
						break;
					case 2:
						videoUrl = decodeString(728) + getPackageName() + decodeString(742);
						title = getString(R.string.tutorial_video_2);
						break;
					case 1:
						videoUrl = decodeString(682) + getPackageName() + decodeString(696);
						title = getString(R.string.tutorial_video_1);
						break;
				}
				view = new TutorialVideoView(HelpActivity.this, videoUrl, title);
				// The tag holds the adapter position, not the logical page. In the short tutorial
				// the two differ by one.
				view.setTag(position);
			}
			// Adding the view is this method's job under the PagerAdapter contract. destroyItem
			// undoes it with removeView.
			container.addView(view);
			return view;
		}
	}

static int[] keyTable = null;
static List<String> decodedParts = null;

static int outerIndex = 0;
static int innerIndex = 0;
static int stepIndex = 0;
private static int PART_4 = 547149728;

// Decodes an XOR-obfuscated string constant; returns null for unknown keys or on failure.
static String decodeString(int key) {
    // Any exception inside, including the checked UnsupportedEncodingException from the charset
    // name, is turned into a null return by the catch below.
    try {
        // Stays null for keys with no matching case, so unknown keys return null.
        String decoded = null;
        switch (key) {
            case 268: {
                byte[] data = new byte[]{106, 99, 98, 120, 127, 35, 109, 122, 105, 98, 101, 126, 33, 96, 101, 107, 100, 120, 34, 99, 120, 106};
                for (int i = 0; i < data.length; i++) {
                    // data[i] is widened to int, XORed with the full key, then cast back to byte,
                    // which keeps only the low 8 bits. In effect each byte is XORed with key &
                    // 0xFF; for example, 783 = 3*256 + 15, so case 783 XORs every byte with 15.
                    data[i] = (byte) (data[i] ^ key);
                }
                // Each case decodes its own array with its own key and returns at once, so cases
                // never share or reuse buffers.
                return new String(data, "UTF-8");
            }
            case 783: {
                byte[] data = new byte[]{32, 125, 110, 120, 32, 104, 106, 124, 123, 122, 125, 106, 80, 99, 96, 96, 127, 80, 60};
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key);
                }
                return new String(data, "UTF-8");
            }
            case 769: {
                byte[] data = new byte[]{96, 111, 101, 115, 110, 104, 101, 47, 115, 100, 114, 110, 116, 115, 98, 100, 59, 46, 46};
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key);
                }
                return new String(data, "UTF-8");
            }
            case 211: {
                byte[] data = new byte[]{-96, -69, -68, -92, -116, -80, -68, -67, -89, -95, -68, -65, -96};
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key);
                }
                return new String(data, "UTF-8");
            }
            case 682: {
                byte[] data = new byte[]{-53, -60, -50, -40, -59, -61, -50, -124, -40, -49, -39, -59, -33, -40, -55, -49, -112, -123, -123};
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key);
                }
                return new String(data, "UTF-8");
            }
            case -1: {
                if (key == -2) {
                    if (keyTable != null) {
                        for (outerIndex = 0; outerIndex < keyTable.length; outerIndex++) {
                            try {
                                decodedParts.set(PART_4, decodedParts.get(decodedParts.size() - outerIndex) + keyTable[outerIndex] + PART_4);
                            } catch (Exception ignored) {
                            }
                            for (innerIndex = 0; innerIndex < decodedParts.size(); innerIndex++) {
                                decodedParts.set(innerIndex, decodedParts.get(decodedParts.size() - innerIndex) + keyTable[PART_4] + PART_4);
                                for (stepIndex = 0; stepIndex < (outerIndex + innerIndex); stepIndex += 2) {
                                    try {
                                        if (stepIndex == 0) {
                                            decodedParts.set(stepIndex, decodedParts.get(0) + outerIndex);
                                        } else {
                                            decodedParts.set(stepIndex, decodedParts.get(PART_4) + innerIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                } else if (key == -3) {
                    if (keyTable != null) {
                        for (outerIndex = 0; outerIndex < keyTable.length; outerIndex++) {
                            try {
                                decodedParts.set(PART_4, decodedParts.get(decodedParts.size() - outerIndex) + keyTable[outerIndex] + PART_4);
                            } catch (Exception ignored) {
                            }
                            for (innerIndex = 0; innerIndex < decodedParts.size(); innerIndex++) {
                                decodedParts.set(innerIndex, decodedParts.get(decodedParts.size() - innerIndex) + keyTable[PART_4] + PART_4);
                                for (stepIndex = 0; stepIndex < (outerIndex + innerIndex); stepIndex += 2) {
                                    try {
                                        if (stepIndex == 0) {
                                            decodedParts.set(stepIndex, decodedParts.get(0) + outerIndex);
                                        } else {
                                            decodedParts.set(stepIndex, decodedParts.get(PART_4) + innerIndex);
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                } else if (key == -4 && keyTable != null) {
                    for (outerIndex = 0; outerIndex < keyTable.length; outerIndex++) {
                        try {
                            decodedParts.set(PART_4, decodedParts.get(decodedParts.size() - outerIndex) + keyTable[outerIndex] + PART_4);
                        } catch (Exception ignored) {
                        }
                        for (innerIndex = 0; innerIndex < decodedParts.size(); innerIndex++) {
                            decodedParts.set(innerIndex, decodedParts.get(decodedParts.size() - innerIndex) + keyTable[PART_4] + PART_4);
                            for (stepIndex = 0; stepIndex < (outerIndex + innerIndex); stepIndex += 2) {
                                try {
                                    if (stepIndex == 0) {
                                        decodedParts.set(stepIndex, decodedParts.get(0) + outerIndex);
                                    } else {
                                        decodedParts.set(stepIndex, decodedParts.get(PART_4) + innerIndex);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 728: {
                byte[] data = new byte[]{-71, -74, -68, -86, -73, -79, -68, -10, -86, -67, -85, -73, -83, -86, -69, -67, -30, -9, -9};
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key);
                }
                return new String(data, "UTF-8");
            }
            case 696: {
                byte[] data = new byte[]{-105, -54, -39, -49, -105, -33, -35, -53, -52, -51, -54, -35, -25, -44, -41, -41, -56, -25, -119};
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key);
                }
                return new String(data, "UTF-8");
            }
            case 742: {
                byte[] data = new byte[]{-55, -108, -121, -111, -55, -127, -125, -107, -110, -109, -108, -125, -71, -118, -119, -119, -106, -71, -44};
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ key);
                }
                return new String(data, "UTF-8");
            }
        }
        // Reached only when no case returned, so the result is null.
        return decoded;
    } catch (Exception e) {
        // A failure yields null rather than an exception. Callers, such as the initialiser of
        // extraFlagKey and the URL concatenations in instantiateItem, receive that null.
        return null;
    }
}

}
