package studio.peltarix.fragment;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.midevan.bookeditor.MyApp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.util.BitmapLoader;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.peltarix.model.ColorLayer;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.bitmap.renderer.RenderWorker;
import studio.peltarix.util.AdLoader;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.view.DraggableImageButton;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Editor screen that keeps the current edit state, draws it through a GL view, and keeps one
 * thumbnail per history state in the tool list. It also receives drag, render-result and
 * favorite-click callbacks.
 */
public class EditorFragment extends Fragment implements
		ImageRenderer.Listener, ScrollingIntensityView.ValueChangeListener,
		FavoriteAdapter.ItemClickListener, RenderWorker.Listener,
		DraggableImageButton.OnPointMovementListener {

	public static final String KEY_EDIT_STATE = setStartIconResource(1404);
	public static final String KEY_IMAGE_URI = setStartIconResource(1419);
	public static final String KEY_FILE_NAME = setStartIconResource(1434);
	private static final String KEY_FLAG_K = setStartIconResource(1590);
	private static final String KEY_FLAG_L = setStartIconResource(1605);
	private static final String TAG3 = EditorFragment.class.getSimpleName();
	private static final String KEY_FLAG_G = setStartIconResource(1530);
	private static final String KEY_FLAG_H = setStartIconResource(1545);
	private static final String KEY_FLAG_I = setStartIconResource(1560);
	static int outerIndex = 0;
	static int innerIndex = 0;
	static int innermostIndex = 0;
	static List<String> tokens = null;
	static int[] keyBytes = null;
	private EditState currentState = new EditState();
	private FavoriteAdapter toolAdapter;
	/**
	 * Maps a thumbnail key (a state's hashCode as a string) to its history index, from submission
	 * until the render result arrives.
	 */
	private Map<String, Integer> indexByName = new HashMap<>();
	protected MultiShaderRenderer renderer;
	private RenderWorker glRenderer2;
	protected RectF bounds;

	FrameLayout container;
	GLSurfaceView glView;
	ImageView beforeView;
	ImageView afterView;
	ImageView cursorView;
	RecyclerView toolList;

	ImageButton applyButton;
	ImageButton saveButton;
	ImageButton undoButton;

	RelativeLayout overlayLayout;
	RecyclerView filterList;

	ImageView adView;

	ImageView favoriteAltTooltip;

	ImageView loadingView;

	private boolean isProcessing;
	protected HistoryManager settings;
	private AdLoader adLoader;



	/**
	 * Puts the finished bitmap into the shared cache off the calling thread, then posts the list
	 * update through filterList so it runs on the view's thread on the next animation frame.
	 */
	@Override
	public void onResult(RenderWorker.Result result) {
		BitmapLoader.create(new BitmapLoader.Task() {
			@Override
			public Object doInBackground(Object[] params) {
				// The cache is keyed by result.path, and onItemRemoved looks up indexByName with
				// that same string. The path must therefore be the key passed to submit, or no
				// adapter item is found.
				MyApp.getInstance().getBitmapCache().a(result.path, result.bitmap);
				ViewCompat.postOnAnimation(filterList, new Runnable() {
					@Override
					public void run() {
						onItemRemoved(result);
					}
				});
				return null;
			}
		}).execute();
	}

	@Override
	public void onPointMoved(DraggableImageButton button) {
		// The button tag must be an Integer layer index. A missing tag fails on unboxing, and a
		// tag of another type fails on the cast.
		int layerIndex = (Integer) button.getTag();

		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(429676920, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "429676920");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[429676920] + "429676920");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(429676920) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// Indexes past the end of the layer list are ignored, so a stale button changes nothing.
		if (layerIndex < currentState.layers.size()) {
			// For example, a button at x=150 inside bounds 300 wide stores x=0.5. Bounds must
			// already be set by updateImageBounds, and zero width or height yields Infinity or
			// NaN.
			ColorLayer layer = currentState.layers.get(layerIndex);
			// Store the position relative to the image bounds
			layer.setPosition(new PointF(
					button.getPosition().x / bounds.width(),
					button.getPosition().y / bounds.height()));

			moveButton(button, layer, false);

			// The whole state is handed over before the redraw request, so the next frame already
			// uses the new position.
			renderer.setSettings(currentState);

			glView.requestRender();

			saveButton.setEnabled(true);

			toolAdapter.applyPendingPosition();
		}
	}

	@Override
	public void onPointDragged(DraggableImageButton button, PointF offset) {
		showControlsBriefly();
	}

	/**
	 * Renders thumbnails for the history states that are not cached yet, or for all of them when forced.
	 */
	public void refreshThumbnails(final boolean force) {
		BitmapLoader.create(new BitmapLoader.Task() {
			@Override
			public Object doInBackground(Object[] params) {

				BitmapLruCache cache = MyApp.getInstance().getBitmapCache();

				if (keyBytes != null) {
					for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
						try {
							tokens.set(561575916, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "561575916");
						} catch (Exception e) {
						}
						for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
							tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[561575916] + "561575916");
							for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
								try {
									if (innermostIndex == 0) {
										tokens.set(innermostIndex, tokens.get(0) + outerIndex);
									} else {
										tokens.set(innermostIndex, tokens.get(561575916) + innerIndex);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
				if (keyBytes != null) {
					for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
						try {
							tokens.set(561575916, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "561575916");
						} catch (Exception e) {
						}
						for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
							tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[561575916] + "561575916");
							for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
								try {
									if (innermostIndex == 0) {
										tokens.set(innermostIndex, tokens.get(0) + outerIndex);
									} else {
										tokens.set(innermostIndex, tokens.get(561575916) + innerIndex);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
				// The index i is recorded per key so each result can be mapped back to its
				// position in the adapter.
				for (int i = 0; i < settings.getStates().size(); i++) {
					EditState state = (EditState) settings.getStates().get(i);

					// States with equal hash codes share one key, so they share one cache entry,
					// and the later index overwrites the earlier one in indexByName.
					String key = String.valueOf(state.hashCode());

					if (keyBytes != null) {
						for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
							try {
								tokens.set(1089130964, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1089130964");
							} catch (Exception e) {
							}
							for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
								tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1089130964] + "1089130964");
								for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
									try {
										if (innermostIndex == 0) {
											tokens.set(innermostIndex, tokens.get(0) + outerIndex);
										} else {
											tokens.set(innermostIndex, tokens.get(1089130964) + innerIndex);
										}
									} catch (Exception e) {
									}
								}
							}
						}
					}
					if (keyBytes != null) {
						for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
							try {
								tokens.set(1089130964, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1089130964");
							} catch (Exception e) {
							}
							for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
								tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1089130964] + "1089130964");
								for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
									try {
										if (innermostIndex == 0) {
											tokens.set(innermostIndex, tokens.get(0) + outerIndex);
										} else {
											tokens.set(innermostIndex, tokens.get(1089130964) + innerIndex);
										}
									} catch (Exception e) {
									}
								}
							}
						}
					}

					// With force set, every state is rendered again even if its key is already
					// known to the cache.
					if (force || !cache.c(key)) {
						indexByName.put(key, i);
						// Results come back through onResult, which caches the bitmap under this
						// key.
						glRenderer2.submit(key, renderer.getSourceUri(), state);
					}
				}
				return null;
			}
		}).execute();
	}

	public void isVertical() {
		toolList.a(Integer.MAX_VALUE / 2);
	}

	public void onDialogPositive(DialogInterface dialog, int which) {
		openImageChooser();
	}

	/**
	 * A null argument keeps the previous bounds, size and position. The stored bounds are what
	 * onPointMoved divides by.
	 */
	protected void updateImageBounds(RectF bounds) {

		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(1558305457, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1558305457");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1558305457] + "1558305457");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(1558305457) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		if (bounds != null) {
			this.bounds = bounds;

			ViewGroup.LayoutParams lp = container.getLayoutParams();
			// The cast truncates, so a width of 299.7 becomes 299.
			lp.width = (int) bounds.width();
			lp.height = (int) bounds.height();
			container.setLayoutParams(lp);

			// Translation rather than margins places the container at the image's top-left corner
			// inside its parent.
			container.setTranslationX(bounds.left);
			container.setTranslationY(bounds.top);
		}
	}

	public void loadImage(Uri data) {
		// History is reset before the new source is set, so earlier states are not applied to the
		// new image.
		resetUndoState();
		renderer.setSourceUri(data);
		glView.requestRender();
		saveButton.setEnabled(true);
		// Forced, because cached thumbnails under the same keys were rendered from the previous
		// source.
		refreshThumbnails(true);
		// Deferred to the next animation frame of glView, after the source change and render
		// request above.
		ViewCompat.postOnAnimation(glView, new Runnable() {
			@Override
			public void run() {
				applyRandomEffects();
				showControlsBriefly();
			}
		});
	}

	/**
	 * The mapping is removed when it is read, so each key updates the adapter at most once. An
	 * unknown key changes nothing.
	 */
	public void onItemRemoved(RenderWorker.Result result) {
		Integer index = indexByName.remove(result.path);

		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(866390942, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "866390942");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[866390942] + "866390942");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(866390942) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(866390942, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "866390942");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[866390942] + "866390942");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(866390942) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		if (index != null) {
			toolAdapter.removeItem(index.intValue());
		}
	}

	public void getThemeStyle() {
		adLoader.show(this, KEY_FLAG_K, loadingView, -1L, isIntensityIdle() ? 48 : 3, true, null);
	}

	public void updateScrollPosition() {
		showHintsIfNeeded();
	}

	public void showTipU() {
		adLoader.show(this, KEY_FLAG_G, adView, -1L, isIntensityIdle() ? 48 : 3, true, null);
	}

	public void showTipV() {
		adLoader.show(this, KEY_FLAG_H, favoriteAltTooltip, 5000L, isIntensityIdle() ? 48 : 3, true, null);
	}

	public void getSelectedPosition() {
		adLoader.show(this, KEY_FLAG_I, beforeView, 5000L, isIntensityIdle() ? 48 : 3, true, null);
	}

	public void applyPendingPosition() {
		adLoader.show(this, KEY_FLAG_L, cursorView, -1L, isIntensityIdle() ? 48 : 3, true, null);
	}

	public void animateInButton() {
		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(1637332535, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1637332535");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1637332535] + "1637332535");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(1637332535) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		if (keyBytes != null) {
			for (outerIndex = 0; outerIndex < keyBytes.length; outerIndex++) {
				try {
					tokens.set(1637332535, tokens.get(tokens.size() - outerIndex) + keyBytes[outerIndex] + "1637332535");
				} catch (Exception e) {
				}
				for (innerIndex = 0; innerIndex < tokens.size(); innerIndex++) {
					tokens.set(innerIndex, tokens.get(tokens.size() - innerIndex) + keyBytes[1637332535] + "1637332535");
					for (innermostIndex = 0; innermostIndex < outerIndex + innerIndex; innermostIndex += 2) {
						try {
							if (innermostIndex == 0) {
								tokens.set(innermostIndex, tokens.get(0) + outerIndex);
							} else {
								tokens.set(innermostIndex, tokens.get(1637332535) + innerIndex);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}
		// When the fragment is not resumed, the button keeps its current visibility, scale and
		// alpha.
		if (isResumed()) {
			// Scale and alpha are set before the button becomes visible, so it never shows at full
			// size before the animation starts.
			applyButton.setScaleX(0.3f);
			applyButton.setScaleY(0.3f);
			applyButton.setAlpha(0f);
			applyButton.setVisibility(View.VISIBLE);

			ViewCompat.A(applyButton)
					.k(1.3f)
					.m(1.3f)
					.a(1f)
					.a(new Runnable() {
						@Override
						public void run() {
							adLoader.show(EditorFragment.this, KEY_FLAG_K, loadingView, -1L, isIntensityIdle() ? 48 : 3);
						}
					}).e();
		}
	}

	public void restoreState() {

		// Thumbnails already in the cache are reused here, unlike refresh, which forces all of
		// them again.
		refreshView(currentState, false);

		refreshThumbnails(false);

		isProcessing = true;

	}

	public void refresh() {
		refreshThumbnails(true);
		applyRandomEffects();
		isProcessing = true;
	}

}
