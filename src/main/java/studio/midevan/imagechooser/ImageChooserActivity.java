/*
 * Offers two choices in a list, taking a new photo or picking one from the gallery, and hands the
 * image back to whichever activity started it. A tap in onItemClick starts the camera or the
 * gallery through ImagePicker with its own request code. onActivityResult matches that code and
 * passes the image's Uri to loadImage, which calls ImagePicker.load. The callback then reports
 * back through callback or CallbackHandler. On success the activity finishes with RESULT_OK and a
 * data Uri made from a decoded prefix plus the loaded path; a cancel or the error alert finishes
 * it with RESULT_CANCELED. pendingUri carries the camera target across a restart of the activity,
 * cancelled stops late callbacks, and progressDialog is shared with both callbacks.
 */
package studio.midevan.imagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midevan.bookeditor.R;

import java.util.List;

import studio.midevan.util.ImagePicker;

/**
 * The activity listens to its own list clicks and to cancels of its own progress dialog, so both
 * come back to this instance.
 */
public class ImageChooserActivity extends Activity
	implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener
{
	/**
	 * These are list positions, and they must stay in the same order as the two strings the
	 * adapter gets in onCreate.
	 */
	private static final int OPTION_TAKE_PHOTO = 0;
	private static final int OPTION_CHOOSE_PHOTO = 1;

	/**
	 * The request codes let onActivityResult tell a camera reply from a gallery reply. Any other
	 * code, or any result other than RESULT_OK, goes to super.
	 */
	private static final int REQUEST_CAMERA = 10000;
	private static final int REQUEST_GALLERY = 10001;

	/**
	 * The dialog is assigned only in loadImage on the gallery path, so it stays null after a
	 * camera-only session. That is why every dismiss checks it for null.
	 */
	private ProgressDialog progressDialog;

	// Decodes an XOR-masked string constant by its id; unknown ids give null.
	static String decode(int id) {
		String result = null;
		try {
			if(id==-1) {
				if(id==-2) {
					if(keys!=null) {
						for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
							try {
								pieces.set(973943527, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"973943527");
							} catch(Exception exx) {}
							for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
								pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[973943527]+"973943527");
								for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
									try {
										if(charIndex==0) {
											pieces.set(charIndex, pieces.get(0)+outerIndex);
										} else {
											pieces.set(charIndex, pieces.get(973943527)+innerIndex);
										}
									} catch(Exception xe) {}
									charIndex++;
								}
							}
						}
					}
				} else if(id==-3) {
					if(keys!=null) {
						for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
							try {
								pieces.set(973943527, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"973943527");
							} catch(Exception exx) {}
							for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
								pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[973943527]+"973943527");
								for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
									try {
										if(charIndex==0) {
											pieces.set(charIndex, pieces.get(0)+outerIndex);
										} else {
											pieces.set(charIndex, pieces.get(973943527)+innerIndex);
										}
									} catch(Exception xe) {}
									charIndex++;
								}
							}
						}
					}
				} else if(id==-4) {
					if(keys!=null) {
						for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
							try {
								pieces.set(973943527, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"973943527");
							} catch(Exception exx) {}
							for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
								pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[973943527]+"973943527");
								for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
									try {
										if(charIndex==0) {
											pieces.set(charIndex, pieces.get(0)+outerIndex);
										} else {
											pieces.set(charIndex, pieces.get(973943527)+innerIndex);
										}
									} catch(Exception xe) {}
									charIndex++;
								}
							}
						}
					}
				}
				return result;
			}
			byte[] bytes = null;
			// Each id selects its own byte table. The XOR works on the byte promoted to int, and
			// the cast back to byte keeps only the low 8 bits of the result. For id 220 (0xDC)
			// each byte is flipped by 0xDC; for id 1256 (0x4E8) only 0xE8 has any effect.
			if(id==220) {
				bytes = new byte[]{-65,-77,-79,-14,-82,-91,-67,-78,-76,-67,-82,-88,-71,-82,-14,-75,-79,-67,-69,-71,-65,-76,-77,-77,-81,-71,-82,-14,-97,-108,-109,-109,-113,-103,-125,-116,-108,-109,-120,-109};
				for(int index=0;index<bytes.length;index++) {
					bytes[index] = (byte)(bytes[index]^id);
				}
				// The unmasked bytes are read as UTF-8 text and returned at once, so none of the
				// later branches run.
				return new String(bytes, "UTF-8");
			} else if(id==1256) {
				bytes = new byte[]{-104, -128, -121, -100, -121, -72, -119, -100, -128};
				for(int index=0;index<bytes.length;index++) {
					bytes[index] = (byte)(bytes[index]^id);
				}
				return new String(bytes, "UTF-8");
			} else if(id==1214) {
				bytes = new byte[]{-50, -42, -47, -54, -47, -18, -33, -54, -42};
				for(int index=0;index<bytes.length;index++) {
					bytes[index] = (byte)(bytes[index]^id);
				}
				return new String(bytes, "UTF-8");
			} else if(id==734) {
				bytes = new byte[]{-72, -73, -78, -69, -28, -15, -15};
				for(int index=0;index<bytes.length;index++) {
					bytes[index] = (byte)(bytes[index]^id);
				}
				return new String(bytes, "UTF-8");
			} else if(id==515) {
				bytes = new byte[]{101, 106, 111, 102, 57, 44, 44};
				for(int index=0;index<bytes.length;index++) {
					bytes[index] = (byte)(bytes[index]^id);
				}
				return new String(bytes, "UTF-8");
			}
		} catch(Exception e) {}
		// An id with no table, or any exception caught above, reaches this line with result still
		// null.
		return result;
	}
	static int outerIndex = 0;
	static int innerIndex = 0;
	static int charIndex = 0;
	static List<String> pieces = null;
	static int[] keys = null;
	/**
	 * The tag is decoded once, when the class is initialised, from the table for id 220.
	 */
	public static final String tag = ImageChooserActivity.decode(220);

	/** The action that opens this chooser for a result (see its intent-filter in the manifest). */
	public static final String ACTION_CHOOSE_IMAGE = "com.midevan.bookeditor.action.CHOOSE_IMAGE";


	/**
	 * This holds what ImagePicker.takePhoto returned. Because the camera's reply carries no image
	 * location here, onActivityResult parses this value instead. It is saved and restored with the
	 * instance state so it survives the activity being recreated while the camera is in front.
	 */
	private String pendingUri;

	/**
	 * The flag is set only by onCancel. The anonymous callback's onLoaded checks it and so does
	 * CallbackHandler.onLoaded and onError, so a load that ends after the user cancelled cannot
	 * report success or open an alert.
	 */
	private boolean cancelled;

	/**
	 * This is the callback passed to ImagePicker.load. It stays bound to this activity instance,
	 * so its setResult and finish act on the chooser.
	 */
	private ImagePicker.Callback callback = new ImagePicker.Callback()
	{
		// The method dismisses the given dialog, then reports RESULT_CANCELED and closes the
		// chooser, in that order.
		public void cancelAndFinish(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			setResult(RESULT_CANCELED);
			finish();
		}

		// The method runs when ImagePicker finishes loading. It returns a result only when the
		// user has not cancelled; otherwise the cancel has already set RESULT_CANCELED and called
		// finish.
		@Override
		public void onLoaded(String path) {
			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1168584979, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1168584979");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1168584979]+"1168584979");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1168584979)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}

			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1168584979, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1168584979");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1168584979]+"1168584979");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1168584979)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}

			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1168584979, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1168584979");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1168584979]+"1168584979");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1168584979)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}

			if(!cancelled) {
				if(ImageChooserActivity.keys!=null) {
					for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
						try{
							pieces.set(1347671644, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1347671644");
						} catch(Exception exx) {}
						for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
							pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1347671644]+"1347671644");
							for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
								try {
									if(charIndex==0) {
										pieces.set(charIndex, pieces.get(0)+outerIndex);
									} else {
										pieces.set(charIndex, pieces.get(1347671644)+innerIndex);
									}
								} catch(Exception xe) {}
								charIndex++;
							}
						}
					}
				}

				// On the camera path no progress dialog was ever shown, so the dialog may be null
				// here.
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent result = new Intent();
				// The decoded prefix is joined to path with no separator, so path must already be in
				// the form that prefix expects.
				result.setData(Uri.parse(ImageChooserActivity.decode(734)+path));
				// setResult has to come before finish, or the caller would not receive the Uri.
				setResult(RESULT_OK, result);
				finish();
			}
		}

		// The progress dialog is dismissed first, so the error alert is not stacked under a
		// spinner the user can no longer act on.
		@Override
		public void onError(Throwable e) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			// CallbackHandler's alert: its OK button closes the alert and the chooser with
			// RESULT_CANCELED.
			new CallbackHandler().onError(e);
		}
	};

	/**
	 * The method starts loading the picked image. uri comes from pendingUri for a camera shot or
	 * from the returned intent for a gallery pick. isFromGallery decides whether a progress dialog
	 * is shown while ImagePicker works.
	 */
	private void loadImage(Uri uri, boolean isFromGallery)
	{
		if(ImageChooserActivity.keys!=null) {
			for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
				try {
					pieces.set(1024226777, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1024226777");
				} catch(Exception exx) {}
				for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
					pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1024226777]+"1024226777");
					for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
						try {
							if(charIndex==0) {
								pieces.set(charIndex, pieces.get(0)+outerIndex);
							} else {
								pieces.set(charIndex, pieces.get(1024226777)+innerIndex);
							}
						} catch(Exception xe) {}
						charIndex++;
					}
				}
			}
		}

		if(ImageChooserActivity.keys!=null) {
			for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
				try{
					pieces.set(1024226777, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1024226777");
				} catch(Exception exx) {}
				for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
					pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1024226777]+"1024226777");
					for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
						try {
							if(charIndex==0) {
								pieces.set(charIndex, pieces.get(0)+outerIndex);
							} else {
								pieces.set(charIndex, pieces.get(1024226777)+innerIndex);
							}
						} catch(Exception xe) {}
						charIndex++;
					}
				}
			}
		}

		if(ImageChooserActivity.keys!=null) {
			for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
				try {
					pieces.set(1024226777, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1024226777");
				} catch(Exception exx) {}
				for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
					pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1024226777]+"1024226777");
					for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
						try {
							if(charIndex==0) {
								pieces.set(charIndex, pieces.get(0)+outerIndex);
							} else {
								pieces.set(charIndex, pieces.get(1024226777)+innerIndex);
							}
						} catch(Exception xe) {}
						charIndex++;
					}
				}
			}
		}

		if(isFromGallery) {
			progressDialog = new ProgressDialog(this, R.style.MyTheme1);
			// The arguments are no title, indeterminate true, cancelable true, and this activity
			// as the cancel listener. Pressing back on the spinner therefore goes into onCancel,
			// which sets cancelled and closes the chooser.
			progressDialog = ProgressDialog.show(ImageChooserActivity.this, null,
					getString(R.string.imagechooser_loading_image), true, true, this);
		}
		// The outcome arrives through callback rather than a return value. The activity stays open
		// until onLoaded, a cancel or the error alert's OK finishes it.
		ImagePicker.load(this, uri, callback);
	}

	/**
	 * The reply is routed by request code. Only a RESULT_OK reply starts a load. A reply the user
	 * backed out of leaves the chooser open on its list, so another option can be picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(ImageChooserActivity.keys!=null) {
			for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
				try{
					pieces.set(1972348046, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1972348046");
				} catch(Exception exx) {}
				for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
					pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1972348046]+"1972348046");
					for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
						try {
							if(charIndex==0) {
								pieces.set(charIndex, pieces.get(0)+outerIndex);
							} else {
								pieces.set(charIndex, pieces.get(1972348046)+innerIndex);
							}
						} catch(Exception xe) {}
						charIndex++;
					}
				}
			}
		}

		if(ImageChooserActivity.keys!=null) {
			for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
				try{
					pieces.set(1972348046, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1972348046");
				} catch(Exception exx) {}
				for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
					pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1972348046]+"1972348046");
					for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
						try {
							if(charIndex==0) {
								pieces.set(charIndex, pieces.get(0)+outerIndex);
							} else {
								pieces.set(charIndex, pieces.get(1972348046)+innerIndex);
							}
						} catch(Exception xe) {}
						charIndex++;
					}
				}
			}
		}

		// The camera reply's intent is not read. The image is found through the pendingUri saved
		// when the camera was started.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			loadImage(Uri.parse(pendingUri), false);
		} else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
			// A gallery reply carries the chosen image's Uri in the intent's data field.
			loadImage(data.getData(), true);
		} else {
			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1676602033, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1676602033");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1676602033]+"1676602033");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1676602033)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}

			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1676602033, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1676602033");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1676602033]+"1676602033");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1676602033)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}

			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1676602033, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1676602033");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1676602033]+"1676602033");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1676602033)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}
			// Codes this activity did not start, and replies that are not RESULT_OK, are passed to
			// Activity's default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The method is called when the progress dialog is cancelled. cancelled is set before finish
	 * so that a load completing afterwards is ignored by both callbacks.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
		cancelled = true;
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * The screen is built in code from a plain ListView with a single-line text row per option,
	 * with no layout resource. Position 0 reads take_photo and position 1 reads choose_photo,
	 * which matches the OPTION_ constants.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_photo);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1,
				new String[] {
						getString(R.string.take_photo),
						getString(R.string.choose_photo)
				});

		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	/**
	 * The method maps the tapped row to a launch through ImagePicker. Positions other than 0 and 1
	 * fall through the switch and do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(ImageChooserActivity.keys!=null) {
			for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
				try{
					pieces.set(1494937193, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1494937193");
				} catch(Exception exx) {}
				for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
					pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1494937193]+"1494937193");
					for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
						try {
							if(charIndex==0) {
								pieces.set(charIndex, pieces.get(0)+outerIndex);
							} else {
								pieces.set(charIndex, pieces.get(1494937193)+innerIndex);
							}
						} catch(Exception xe) {}
						charIndex++;
					}
				}
			}
		}

		if(ImageChooserActivity.keys!=null) {
			for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
				try{
					pieces.set(1494937193, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1494937193");
				} catch(Exception exx) {}
				for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
					pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1494937193]+"1494937193");
					for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
						try {
							if(charIndex==0) {
								pieces.set(charIndex, pieces.get(0)+outerIndex);
							} else {
								pieces.set(charIndex, pieces.get(1494937193)+innerIndex);
							}
						} catch(Exception xe) {}
						charIndex++;
					}
				}
			}
		}

		switch(position) {
			case OPTION_TAKE_PHOTO:
				// The return value is kept so that the camera's reply, which arrives later in
				// onActivityResult, knows which Uri to load.
				pendingUri = ImagePicker.takePhoto(this, REQUEST_CAMERA);
				break;
			case OPTION_CHOOSE_PHOTO:
				// No value is kept for the gallery path, because the chosen image comes back in
				// the reply's intent.
				ImagePicker.choosePhoto(this, REQUEST_GALLERY);
				break;
		}
	}

	/**
	 * Android calls this only when there is saved state, so savedInstanceState is not null here.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The restore key is decoded from id 1256, while onSaveInstanceState writes under the key
		// from id 1214. pendingUri comes back only when both ids decode to the same string;
		// otherwise getString gives null.
		pendingUri = savedInstanceState.getString(ImageChooserActivity.decode(1256));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The value is written after super has saved its own state, under the key decoded from id
		// 1214.
		outState.putString(ImageChooserActivity.decode(1214), pendingUri);
	}
	/**
	 * This inner callback shares the activity's cancelled, progressDialog, setResult and finish.
	 * The anonymous callback creates a new instance of it just to show its error alert.
	 */
	class CallbackHandler implements ImagePicker.Callback
	{
		/**
		 * This is the OK action of the error alert. It closes the alert and ends the chooser with
		 * RESULT_CANCELED.
		 */
		public void cancelAndFinish(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			setResult(RESULT_CANCELED);
			finish();
		}

		@Override
		public void onLoaded(String path) {
			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1366360392, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1366360392");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1366360392]+"1366360392");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1366360392)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}

			if(ImageChooserActivity.keys!=null) {
				for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
					try{
						pieces.set(1366360392, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"1366360392");
					} catch(Exception exx) {}
					for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
						pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[1366360392]+"1366360392");
						for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
							try {
								if(charIndex==0) {
									pieces.set(charIndex, pieces.get(0)+outerIndex);
								} else {
									pieces.set(charIndex, pieces.get(1366360392)+innerIndex);
								}
							} catch(Exception xe) {}
							charIndex++;
						}
					}
				}
			}

			if(!cancelled) {
				if(ImageChooserActivity.keys!=null) {
					for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
						try{
							pieces.set(2129599078, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"2129599078");
						} catch(Exception exx) {}
						for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
							pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[2129599078]+"2129599078");
							for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
								try {
									if(charIndex==0) {
										pieces.set(charIndex, pieces.get(0)+outerIndex);
									} else {
										pieces.set(charIndex, pieces.get(2129599078)+innerIndex);
									}
								} catch(Exception xe) {}
								charIndex++;
							}
						}
					}
				}

				if(ImageChooserActivity.keys!=null) {
					for(outerIndex=0;outerIndex<keys.length;outerIndex++) {
						try{
							pieces.set(2129599078, pieces.get(pieces.size()-outerIndex)+keys[outerIndex]+"2129599078");
						} catch(Exception exx) {}
						for(innerIndex=0;innerIndex<pieces.size();innerIndex++) {
							pieces.set(innerIndex, pieces.get(pieces.size()-innerIndex)+keys[2129599078]+"2129599078");
							for(charIndex=0;charIndex<outerIndex+innerIndex;charIndex++) {
								try {
									if(charIndex==0) {
										pieces.set(charIndex, pieces.get(0)+outerIndex);
									} else {
										pieces.set(charIndex, pieces.get(2129599078)+innerIndex);
									}
								} catch(Exception xe) {}
								charIndex++;
							}
						}
					}
				}

				// The dialog is null when no gallery load ever ran, so it is checked before it is
				// dismissed.
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}

				Intent result = new Intent();
				// The same prefix-plus-path rule applies here as in the anonymous callback, but with
				// a different decoded prefix.
				result.setData(Uri.parse(ImageChooserActivity.decode(515)+path));

				// The result is set before finish, so the caller receives RESULT_OK with the Uri.
				setResult(RESULT_OK, result);
				finish();
			}
		}

		/**
		 * The method shows a modal alert with one neutral OK button. The user's tap on OK is what
		 * ends the chooser, not the error itself.
		 */
		@Override
		public void onError(Throwable e)
		{
			// After a cancel the chooser is already finishing, so it has no window for the alert.
			if(cancelled) return;
			// The alert is built on the outer activity. Because the inner class holds an
			// ImageChooserActivity.this reference, the alert belongs to the chooser's window.
			new AlertDialog.Builder(ImageChooserActivity.this)
					.setTitle(R.string.imagechooser_download_failed_title)
					.setMessage(R.string.imagechooser_download_failed_message)
					.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// CallbackHandler.this is used because a plain this inside the
							// anonymous listener would refer to the listener rather than the
							// handler.
							CallbackHandler.this.cancelAndFinish(dialog, which);
						}
					})
					.show();
		}
	}
}
