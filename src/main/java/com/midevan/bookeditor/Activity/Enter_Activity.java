/*
 * Runs a start screen that reads its setup from the launching intent's extras, then shows a
 * horizontal image slider with dot indicators and buttons that open other activities. onCreate
 * builds five image paths from the "img" extra, and both the slider adapter and the indicator dots
 * index into that shared imagePaths list modulo its size. Between onResume and onPause,
 * autoSlideRunnable advances currentPage every 3500 ms and calls showPage, which highlights the
 * matching dot and scrolls the slider to that position. The target and photo activities are
 * resolved by class name with Class.forName, and the back image finishes the screen.
 */
package com.midevan.bookeditor.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class Enter_Activity extends AppCompatActivity {

	/**
	 * any and out are static loop counters written only by decodeString, so every instance of this
	 * activity shares them.
	 */
	static int any = 0;
	static int out = 0;

	/**
	 * Starts at -1 so the first auto-slide tick increments it to 0 and shows the first item.
	 */
	int currentPage = -1;

	/**
	 * Filled once in onCreate, so the adapter and indicators assume exactly five entries from then
	 * on.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Running total of horizontal scroll in pixels, built from onScrolled deltas and read when
	 * scrolling goes idle.
	 */
	int scrollOffset;

	/**
	 * Created while the activity is being constructed, so it posts autoSlideRunnable back onto
	 * that same thread.
	 */
	private Handler handler = new Handler();

	RecyclerView sliderView;
	private LinearLayout indicatorContainer;
	private AppCompatTextView titleView;
	/**
	 * targetClass and photoClass stay null when Class.forName in onCreate fails for their name.
	 */
	private Class<?> targetClass;
	private Class<?> photoClass;

	/**
	 * Converts with the system display density, e.g. 6 dp at density 2.0 gives 12.0 px.
	 */
	public static float dpToPx(int dp) {
		return (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Reschedules itself after each step, so sliding continues until onPause removes it; with 20
	 * adapter items currentPage runs 0 to 19 and then back to 0.
	 */
	private Runnable autoSlideRunnable = new Runnable() {
		public void run() {

			currentPage++;
			// Wraps the counter to 0 at the adapter's item count, so the slider keeps moving.
			if (currentPage >= sliderView.getAdapter().getItemCount()) {
				currentPage = 0;
			}
			showPage(currentPage);

			handler.postDelayed(autoSlideRunnable, 3500);
		}
	};

	// Code 71 XOR-decodes the byte table; the negative codes only run scrambling loops
	static String decodeString(int integer) {

		String decodedString = null;
		try {
			if (integer == -1) {
				if (integer == -2) {
					if (pqrs != null) {
						for (any = 0; any < pqrs.length; any++) {
							try {
								ssrc.set(1189244351, ssrc.get(ssrc.size() - any) + pqrs[any] + "1189244351");
							} catch (Exception e) {

							}
							for (out = 0; out < ssrc.size(); out++) {
								ssrc.set(out, ssrc.get(ssrc.size() - out) + pqrs[1189244351] + "1189244351");
								for (sar = 0; sar < any + out; sar++) {
									try {
										if (sar == 0) ssrc.set(sar, ssrc.get(0) + any);
										else ssrc.set(sar, ssrc.get(1189244351) + out);
									} catch (Exception e) {

									}
									sar++;
								}
							}
						}
					}
					if (pqrs != null) {
						for (any = 0; any < pqrs.length; any++) {
							try {
								ssrc.set(1189244351, ssrc.get(ssrc.size() - any) + pqrs[any] + "1189244351");
							} catch (Exception e) {

							}
							for (out = 0; out < ssrc.size(); out++) {
								ssrc.set(out, ssrc.get(ssrc.size() - out) + pqrs[1189244351] + "1189244351");
								for (sar = 0; sar < any + out; sar++) {
									try {
										if (sar == 0) ssrc.set(sar, ssrc.get(0) + any);
										else ssrc.set(sar, ssrc.get(1189244351) + out);
									} catch (Exception e) {

									}
									sar++;
								}
							}
						}
					}
				} else if (integer == -3) {
					if (pqrs != null) {
						for (any = 0; any < pqrs.length; any++) {
							try {
								ssrc.set(1189244351, ssrc.get(ssrc.size() - any) + pqrs[any] + "1189244351");
							} catch (Exception e) {

							}
							for (out = 0; out < ssrc.size(); out++) {
								ssrc.set(out, ssrc.get(ssrc.size() - out) + pqrs[1189244351] + "1189244351");
								for (sar = 0; sar < any + out; sar++) {
									try {
										if (sar == 0) ssrc.set(sar, ssrc.get(0) + any);
										else ssrc.set(sar, ssrc.get(1189244351) + out);
									} catch (Exception e) {

									}
									sar++;
								}
							}
						}
					}
					if (pqrs != null) {
						for (any = 0; any < pqrs.length; any++) {
							try {
								ssrc.set(1189244351, ssrc.get(ssrc.size() - any) + pqrs[any] + "1189244351");
							} catch (Exception e) {

							}
							for (out = 0; out < ssrc.size(); out++) {
								ssrc.set(out, ssrc.get(ssrc.size() - out) + pqrs[1189244351] + "1189244351");
								for (sar = 0; sar < any + out; sar++) {
									try {
										if (sar == 0) ssrc.set(sar, ssrc.get(0) + any);
										else ssrc.set(sar, ssrc.get(1189244351) + out);
									} catch (Exception e) {

									}
									sar++;
								}
							}
						}
					}
				} else if (integer == -4) {
					if (pqrs != null) {
						for (any = 0; any < pqrs.length; any++) {
							try {
								ssrc.set(1189244351, ssrc.get(ssrc.size() - any) + pqrs[any] + "1189244351");
							} catch (Exception e) {

							}
							for (out = 0; out < ssrc.size(); out++) {
								ssrc.set(out, ssrc.get(ssrc.size() - out) + pqrs[1189244351] + "1189244351");
								for (sar = 0; sar < any + out; sar++) {
									try {
										if (sar == 0) ssrc.set(sar, ssrc.get(0) + any);
										else ssrc.set(sar, ssrc.get(1189244351) + out);
									} catch (Exception e) {

									}
									sar++;
								}
							}
						}
					}
					if (pqrs != null) {
						for (any = 0; any < pqrs.length; any++) {
							try {
								ssrc.set(1189244351, ssrc.get(ssrc.size() - any) + pqrs[any] + "1189244351");
							} catch (Exception e) {

							}
							for (out = 0; out < ssrc.size(); out++) {
								ssrc.set(out, ssrc.get(ssrc.size() - out) + pqrs[1189244351] + "1189244351");
								for (sar = 0; sar < any + out; sar++) {
									try {
										if (sar == 0) ssrc.set(sar, ssrc.get(0) + any);
										else ssrc.set(sar, ssrc.get(1189244351) + out);
									} catch (Exception e) {

									}
									sar++;
								}
							}
						}
					}
				}
			} else if (integer == 71) {
				byte[] decode = {47, 51, 51, 55, 125, 104, 104, 36, 53, 46, 36, 44, 34, 51, 37, 50, 61, 61, 52, 35, 44, 105, 36, 40, 42, 104, 46, 42, 38, 32, 34, 52, 104, 34, 35, 46, 51, 40, 53, 104};

				// Uses the argument, which is 71 on this branch, as a single-byte XOR key for each
				// entry; the result is then read as UTF-8.
				for (int i = 0; i < decode.length; i++) {
					decode[i] ^= integer;
				}
				decodedString = new String(decode, "UTF-8");
			}
		} catch (Exception e) {

		}
		// Returns null for every code other than 71, and also when decoding throws, since the
		// catch is empty.
		return decodedString;
	}

	/**
	 * sar, ssrc and pqrs are static state touched only by the negative-code branches; a null pqrs
	 * skips those loops.
	 */
	static int sar;
	static List<String> ssrc = null;
	static int[] pqrs = null;


	/**
	 * Detaches scrollListener while it updates the dots and scrolls, then attaches it again; the
	 * dot index is pos modulo the path count, so pos 7 with 5 paths lights dot 2.
	 */
	private void showPage(int pos) {

		sliderView.removeOnScrollListener(scrollListener);

		System.out.println("pos:" + pos);
		for (int i = 0; i < indicatorContainer.getChildCount(); i++)
			indicatorContainer.getChildAt(i).setBackgroundResource((pos % imagePaths.size()) == i ? R.drawable.slider_circle_active :
					R.drawable.slider_circle_no_active);

		// Scrolls only when the adapter exists and pos is within its item count.
		if (sliderView.getAdapter() != null && sliderView.getAdapter().getItemCount() > pos)
			sliderView.smoothScrollToPosition(pos);
		sliderView.addOnScrollListener(scrollListener);
	}

	/**
	 * Synchronized on the activity and starts whichever class onCreate resolved from the "class"
	 * extra.
	 */
	public synchronized void launchTargetActivity() {
		startActivity(new Intent(this, targetClass));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_screen_activity);


		// The launching intent must supply extras holding the keys class, picclass, title, pic and
		// img.
		final Bundle objectBundle = getIntent().getExtras();
		final String targetFullClassName = objectBundle.getString("class");
		final String picFullClassName = objectBundle.getString("picclass");
		final String title = objectBundle.getString("title");
		final String pic = objectBundle.getString("pic");
		final String imageSetName = objectBundle.getString("img");

		// If a lookup fails the stack trace is printed and that field keeps its previous value;
		// targetClass can be set even when photoClass is not.
		try {
			targetClass = Class.forName(targetFullClassName);
			photoClass = Class.forName(picFullClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// An img value of "cars" gives the paths "cars/cars_0" to "cars/cars_4"; loadImage later
		// adds the base URL and a file extension.
		for (int i = 0; i < 5; i++) {
			this.imagePaths.add(imageSetName + "/" + imageSetName + "_" + i);
		}

		titleView = (AppCompatTextView) findViewById(R.id.shop_text_view);
		titleView.setText(title);

		ImageView imageView = (ImageView) findViewById(R.id.img_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		AppCompatTextView savedPicturesButton = (AppCompatTextView) findViewById(R.id.start_screen_take_a_photo_text_view);
		savedPicturesButton.setText(pic);
		savedPicturesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Enter_Activity.this, photoClass);
				startActivity(intent);
			}
		});

		AppCompatTextView enter = (AppCompatTextView) findViewById(R.id.enter);
	   enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					launchTargetActivity();
			}
		});


		sliderView = (RecyclerView) findViewById(R.id.start_screen_slider_view_pager);

		indicatorContainer = (LinearLayout) findViewById(R.id.circle_state);

		// Each item is sized to the screen width in SliderHolder, so this horizontal list shows
		// one image per page.
		sliderView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		sliderView.setAdapter(new SliderRecyclerAdapter());

		// Adds one 6 dp square dot per image path, all inactive until showPage marks one.
		indicatorContainer.removeAllViews();
		int dotSize = (int) dpToPx(6);
		for (int i = 0; i < imagePaths.size(); i++) {
			View con = new View(getApplicationContext());
			con.setBackgroundResource(R.drawable.slider_circle_no_active);
			indicatorContainer.addView(con, dotSize, dotSize);
		}

		// Registered here for the first time; showPage removes it and adds it back on each step.
		sliderView.addOnScrollListener(scrollListener);

	}

	@Override
	public void onPause() {
		// Stops auto-sliding while the screen is paused; onResume posts it again after 3500 ms,
		// and the slider continues from the current currentPage.
		handler.removeCallbacks(autoSlideRunnable);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.postDelayed(autoSlideRunnable, 3500);
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// Rounds the offset to the nearest page: width 1080 and offset 1700 give 1 with a
			// remainder of 620, which exceeds 540, so the index becomes 2.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				int width = recyclerView.getWidth();
				int currentIndex = scrollOffset / width;
				if (scrollOffset - (currentIndex * width) > width / 2)
					currentIndex++;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Both branches add dx, so scrollOffset grows when scrolling right and shrinks when
			// scrolling left, whatever currentPage is.
			if (currentPage > -1)
				scrollOffset += dx;
			else scrollOffset += dx;
		}
	};

	/**
	 * Reports four times as many items as there are paths, so the slider cycles through the five
	 * images four times in order.
	 */
	public class SliderRecyclerAdapter extends RecyclerView.Adapter<SliderRecyclerAdapter.SliderHolder> {

		/**
		 * Captured from the parent when a holder is created and used later by loadImage, so
		 * binding relies on a holder having been created first.
		 */
		Context context;

		@Override
		public SliderHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return createSliderHolder(parent, viewType);
		}

		public SliderHolder createSliderHolder(ViewGroup parent, int viewType) {
			context = parent.getContext();
			return new SliderHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.image_view_slider, parent,
					false));
		}

		@Override
		public void onBindViewHolder(SliderHolder holder, int position) {
			loadImage(holder, position);
		}

		/**
		 * Maps the position back onto a path with modulo, e.g. position 12 with 5 paths loads path
		 * 2 as base URL plus path plus ".jpg", bypassing the memory cache and showing a
		 * placeholder while it loads.
		 */
		public void loadImage(final SliderHolder holder, final int position) {
			Glide.with(context).load((Constant.imageBaseUrl) + imagePaths.get(position % imagePaths.size()) + ".jpg").centerCrop().skipMemoryCache(true).placeholder(R.drawable.loadingg).into(new GlideDrawableImageViewTarget(holder.imageView) {
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					// Fall back to the .png variant when the .jpg cannot be loaded
					Glide.with(context).load((Constant.imageBaseUrl) + imagePaths.get(position % imagePaths.size()) + ".png").centerCrop().skipMemoryCache(true).placeholder(R.drawable.loadingg).into(holder.imageView);
				}
			});
		}

		@Override
		public int getItemCount() {
			// With five paths this reports 20 items.
			return imagePaths.size() * 4;
		}

		public class SliderHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			/**
			 * Sets the item width to the display width in pixels; this depends on the inflated
			 * view already having layout params, which inflating with the parent supplies.
			 */
			public SliderHolder(ImageView itemView) {
				super(itemView);
				this.imageView = itemView;
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;
				itemView.getLayoutParams().width = width;
			}
		}
	}
}
