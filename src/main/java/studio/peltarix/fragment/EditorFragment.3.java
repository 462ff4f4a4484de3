package studio.peltarix.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.midevan.bookeditor.R;
import java.util.List;
import studio.midevan.imagechooser.ImageChooserActivity;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.util.BitmapWriter;
import studio.midevan.util.ImageSize;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.bitmap.renderer.ShaderRenderer;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.view.DraggableImageButton;

public class EditorFragment extends Fragment implements ImageRenderer.Listener,
		ScrollingIntensityView.OnIntensityChangeListener, FavoriteAdapter.OnItemSelectedListener,
		ShaderRenderer.Listener, DraggableImageButton.OnDragListener {
	// Model
	protected MultiShaderRenderer renderer;
	protected HistoryManager settings;

	// View
	GLSurfaceView glView;
	private ProgressDialog progressDialog;

	RecyclerView toolList;

	RecyclerView filterList;

	RelativeLayout overlayLayout;

	ImageButton saveButton;

	static int outerIndex = 0, innerIndex = 0, innermostIndex = 0;

	static List<String> tokens = null;

	static int[] keyBytes = null;

	/**
	 * Export size comes from the source image's bounds, not the GL view, so a 4000x3000 image is
	 * exported at 4000x3000. The progress dialog is shown before the asynchronous export starts.
	 */
	public void exportImage() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.exporting));
		progressDialog.show();
		Rect rect = BitmapWriter.getImageBounds(getActivity(),
				renderer.getImageUri());

		renderer.exportBitmap(glView, new ImageSize(
				rect.width(), rect.height()), new ImageRenderer.BitmapCallback() {
			@Override
			public void onBitmapReady(Bitmap bitmap) {
				// The bitmap exists only inside this callback, so saving has to start here rather
				// than after exportBitmap returns.
				saveBitmap(bitmap);
			}
		});
	}

	public void confirmNewImage() {
		// Rewrites the token list with the key values
		if (keyBytes != null)
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {

				try {
					tokens.set(1664515175, tokens.get(tokens
							.size() - outerIndex)
							+ keyBytes[outerIndex] + "1664515175");
				} catch (Exception e) {

				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size()
							- innerIndex)
							+ keyBytes[1664515175]
							+ "1664515175");

					for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex++) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0)
										+ outerIndex);
							} else {
								tokens.set(innermostIndex, tokens
										.get(1664515175)
										+ innerIndex);
							}
						} catch (Exception e) {

						}
						innermostIndex++;
					}
				}
			}

		// A placeholder image has no edits to lose, so the chooser opens at once without asking.
		// getPlaceholderUri() must not return null, since equals is called on it.
		if (getPlaceholderUri().equals(renderer.getImageUri())) {
			openImageChooser();
		} else {
			if (keyBytes != null) {
				for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {

					try {
						tokens.set(1606033057, tokens.get(tokens
								.size()
								- outerIndex)
								+ keyBytes[outerIndex]
								+ "1606033057");
					} catch (Exception e) {

					}
					for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
						tokens.set(innerIndex, tokens.get(tokens.size()
								- innerIndex)
								+ keyBytes[1606033057]
								+ "1606033057");

						for (innermostIndex = 0; innermostIndex < (outerIndex + innerIndex); innermostIndex++) {
							try {
								if (innermostIndex == 0) {
									tokens.set(innermostIndex, tokens.get(0)
											+ outerIndex);
								} else {
									tokens.set(innermostIndex, tokens
											.get(1606033057)
											+ innerIndex);
								}
							} catch (Exception e) {

							}
							innermostIndex++;
						}
					}
				}
			}

			// Starting over discards the current image, so the user must confirm first. Cancel
			// only closes the dialog; the positive button hands off to onDialogPositive.
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.start_over)
					.setMessage(R.string.new_photo_confirmation)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i) {
									di.dismiss();
								}
							})
					.setPositiveButton(R.string.new_image,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface di, int i) {
									onDialogPositive(di, i);
								}
							}).show();
		}
	}

	public void openImageChooser() {
		// The result comes back to this fragment's onActivityResult with request code 10001, so
		// any check there has to use the same number.
		startActivityForResult(new Intent(ImageChooserActivity.ACTION_CHOOSE_IMAGE),
				10001);
	}
}
