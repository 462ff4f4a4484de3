/*
 * Drives the album screen: a thumbnail view, buttons for edit, add, delete, flag and share, and
 * three buttons that hand off to MainActivity. The thumbnail view's selection count decides which
 * buttons are enabled or shown. Adding goes through ImagePickerActivity and returns in
 * onActivityResult. Deleting asks first through a QuestionFragment. Sharing adds a ShareFragment
 * over the container. The fragment also asks for permission to read storage, and if it is refused
 * it shows a dialog that closes the activity.
 */
package cylerel.album;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cylerel.MyFragment;
import cylerel.QuestionFragment;
import cylerel.imagepicker.ImagePickerActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.midevan.bookeditor.R;
import com.pellevan.hypocam.MainActivity;

import java.util.ArrayList;

public class AlbumFragment extends MyFragment {
	private static final String TAG_DIALOG = "dialog";

	private static final int REQUEST_STORAGE_PERMISSION = 1;
	private static final int REQUEST_IMAGE_PICK = 2;

	/**
	 * A message dialog whose OK button finishes the hosting activity, not just the dialog.
	 */
	public static class ErrorDialog extends DialogFragment {
		private static final String MESSAGE_KEY = "message";

		public static ErrorDialog newInstance(String message) {
			ErrorDialog dialog = new ErrorDialog();
			Bundle args = new Bundle();
			args.putString(MESSAGE_KEY, message);
			dialog.setArguments(args);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String message = getArguments().getString(MESSAGE_KEY);
			return new AlertDialog.Builder(getActivity())
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dia, int i) {
									getActivity().finish();
								}
							})
					.create();
		}
	}

	@BindView(R.id.listView)
	AlbumView mThumbView;

	@BindView(R.id.album_edit)
	ImageButton mEditButton;
	@BindView(R.id.album_add)
	ImageButton mAddButton;
	@BindView(R.id.album_delete)
	ImageButton mDeleteButton;
	@BindView(R.id.album_flag)
	ImageButton mFlagButton;
	@BindView(R.id.album_share)
	ImageButton mShareButton;

	public static AlbumFragment newInstance() {
		return new AlbumFragment();
	}

	private void requestStoragePermission() {
		requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
	}

	@Override
	public boolean onBackPressed() { return super.onBackPressed(); }

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick is handled. A cancelled picker, another request code, or a result
		// with no URI array is ignored.
		if (requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK) {
			Parcelable[] parcelableUris = data.getParcelableArrayExtra(ImagePickerActivity.EXTRA_SELECTED_IMAGE_URIS);

			if (parcelableUris == null) {
				return;
			}

			Uri[] uris = new Uri[parcelableUris.length];
			// The picker returns a Parcelable array, which cannot be cast to Uri[].
			// System.arraycopy copies it element by element and checks that each is a Uri,
			// throwing ArrayStoreException otherwise.
			System.arraycopy(parcelableUris, 0, uris, 0, parcelableUris.length);

			mThumbView.addImages(uris);
		}
	}

	@OnClick(R.id.album_add)
	void onClickAdd() {
		Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
		startActivityForResult(intent, REQUEST_IMAGE_PICK);
	}

	@OnClick(R.id.shoot)
	void onClickCamera() {
		((MainActivity)getActivity()).showCamera();
	}

	@OnClick(R.id.album_delete)
	void onClickDelete() {
		// Deletion runs only from onOk; cancel does nothing. The dialog is shown through the child
		// fragment manager.
		QuestionFragment dialog = QuestionFragment.newInstance("ARE YOU SURE TO DELETE?");
		dialog.setOnResultListener(new QuestionFragment.OnResultListener() {
			@Override
			public void onOk() {
				mThumbView.deleteSelected();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show(getChildFragmentManager(), TAG_DIALOG);
	}

	@OnClick(R.id.album_edit)
	void onClickEdit() {
		// The edit button is enabled only when exactly one item is selected. The thumbnail path is
		// mapped to its file path before it is handed to the activity.
		String thumbPath = mThumbView.getSelectedItem();
		String path = AlbumHelper.getFilePath(thumbPath);

		final MainActivity activity = (MainActivity) getActivity();
		activity.showEditFragment(path);
	}

	@OnClick(R.id.album_flag)
	void onClickFlag() {
		mThumbView.toggleSelectedFlags();
	}

	@OnClick(R.id.menu)
	void onClickMenu() {
		((MainActivity)getActivity()).showSettingsPanel();
	}

	@OnClick(R.id.news)
	void onClickNews() {
		((MainActivity)getActivity()).showSettings();
	}

	@OnClick(R.id.album_share)
	void onClickShare() {
		ArrayList<String> photos = mThumbView.getSelectedFiles();
		// Nothing happens with an empty selection; the share button is hidden then anyway.
		if (photos.isEmpty()) {
			return;
		}

		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction()
				.setCustomAnimations(R.anim.share_slide_in, 0, 0, R.anim.share_slide_out);

		ShareFragment fragment = ShareFragment.newInstance();
		// commit only schedules the transaction, so setImagePaths reaches the new fragment before
		// it is attached.
		transaction.add(R.id.container, fragment).addToBackStack("share").commit();
		fragment.setImagePaths(photos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_album, container, false);
	}

	@Override
	public void onPause() {
		// The album view is paused before the fragment pauses, and in onResume it is resumed after
		// the fragment resumes.
		mThumbView.pause();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			// An empty result array, which is returned when the request is interrupted, also
			// counts as a refusal. Any exception while showing the dialog is swallowed, and the
			// screen then stays open without it.
			if	(grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				try {
					ErrorDialog.newInstance("Authorization to access album is needed!").show(getChildFragmentManager(), TAG_DIALOG);
				} catch (Exception e) {
					// ignore
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mThumbView.resume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Binding must come first, because the button fields below are null until ButterKnife.bind
		// fills them.
		ButterKnife.bind(this, view);

		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission();
		}

		// These starting states match a selection of zero: only add is visible and enabled, and
		// share is hidden.
		mEditButton.setEnabled(false);
		mAddButton.setVisibility(View.VISIBLE);
		mAddButton.setEnabled(true);
		mDeleteButton.setEnabled(false);
		mFlagButton.setEnabled(false);
		mShareButton.setEnabled(false);
		mShareButton.setVisibility(View.GONE);

		mThumbView.setOnValueChangeListener(new AlbumView.OnSelectionChangeListener() {
			@Override
			public void onSelectionChanged(int size) {
				// Example: with one item selected, edit, delete, flag and share are enabled and
				// add is hidden. With two, edit turns off again. At zero the buttons return to the
				// starting states.
				mEditButton.setEnabled(size == 1);
				mAddButton.setEnabled(size == 0);
				mAddButton.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
				mDeleteButton.setEnabled(size > 0);
				mFlagButton.setEnabled(size > 0);
				mShareButton.setEnabled(size > 0);
				mShareButton.setVisibility(size != 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onAddingStarted(int length) {
				// The progress bar is looked up from the root view on each callback. The count
				// passed to onAddingStarted is not used.
				getView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			}
			@Override
			public void onAddingProgress(int percent) {
				CircleProgressBar progressBar = (CircleProgressBar) getView().findViewById(R.id.progressBar);
				// The percentage reported by the album view is used directly as the progress value.
				progressBar.setProgress(percent);
			}
			@Override
			public void onAddingFinished() {
				getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
			}
		});

	}
}
