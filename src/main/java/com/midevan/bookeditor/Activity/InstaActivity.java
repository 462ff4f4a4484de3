/*
 * Builds a themed screen of swipeable tabs, with one Mag_Fragment page per magazine followed by
 * one per manga from DataHolder's library data. Each page gets a running index: magazines take 0
 * to n-1 and mangas continue after them. All pages go into NavigationAdapter before it is attached
 * to the ViewPager, then the TabLayout builds its tabs from the adapter titles and applyTabFont
 * restyles them. Any exception during this setup is caught and shown as a short toast instead of
 * the tabs.
 */
package com.midevan.bookeditor.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.bookeditor.Data.magazineData;
import com.midevan.bookeditor.Data.mangaData;
import com.midevan.bookeditor.Fragment.Mag_Fragment;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;

import java.util.ArrayList;
import java.util.List;

public class InstaActivity extends AppCompatActivity {


	private NavigationAdapter pagerAdapter;

	/**
	 * Public and static, so other classes can reach the pager of the most recently created
	 * instance without holding the activity.
	 */
	public static ViewPager viewPager;
	public TabLayout tabLayout;

	private LinearLayout containerLayout;

	private List<magazineData> magazines;
	private List<mangaData> mangas;


	/**
	 * Walks the TabLayout's first child and each tab's children, setting the asset font on every
	 * TextView; the tabs must already exist, so it runs after setupWithViewPager.
	 */
	private void applyTabFont() {
		ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++) {
			ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
			int tabChildsCount = vgTab.getChildCount();
			for (int i = 0; i < tabChildsCount; i++) {
				View tabViewChild = vgTab.getChildAt(i);
				if (tabViewChild instanceof TextView) {
					Typeface tf = Typeface.createFromAsset(getAssets(), "black1.otf");
					((TextView) tabViewChild).setTypeface(tf);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instamags);

		// Status and navigation bar colors can be set only on API 21 and up; the translucent flag
		// is cleared and bar-background drawing enabled so the color shows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Constant.themeColorDark);
			getWindow().setNavigationBarColor(Constant.themeColorDark);
		}

		// init top toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
		setSupportActionBar(toolbar);
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbarTitle.setText("Create Collage");
		toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
		Typeface tff = Typeface.createFromAsset(getAssets(), "black1.otf");
		toolbarTitle.setTypeface(tff);

		try {

			// If the library data is missing, the exception jumps to the outer catch and the
			// screen shows only the toast.
			magazines = DataHolder.getInstaMagLibrary().getData().getMagazineData();
			mangas = DataHolder.getInstaMagLibrary().getData().getMangaData();

			pagerAdapter = new NavigationAdapter(getSupportFragmentManager());

			try {
				// A failure partway through keeps the tabs already added and moves on to the
				// mangas.
				for (int i = 0; i < magazines.size(); i++) {
					pagerAdapter.addFragment(new Mag_Fragment().newInstance(i), magazines.get(i).getListNameEN());
				}
			} catch (Exception e) {
			}
			try {
				for (int i = 0; i < mangas.size(); i++) {
					// Manga indices follow the magazines, e.g. 3 magazines and 2 mangas give
					// indices 3 and 4; a null magazine list counts as 0.
					pagerAdapter.addFragment(new Mag_Fragment().newInstance((magazines == null ? 0 : magazines.size()) + i), mangas.get(i).getListNameEN());
				}
			} catch (Exception e) {
			}

			containerLayout = (LinearLayout) findViewById(R.id.ll);

			viewPager = (ViewPager) findViewById(R.id.pager);

			tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

			tabLayout.setBackgroundColor(Constant.themeColor);

			viewPager.setAdapter(pagerAdapter);

			// Creates one tab per adapter page, titled by getPageTitle.
			tabLayout.setupWithViewPager(viewPager);

			applyTabFont();
			// The gradient fades from the theme color at the bottom right to fully transparent at
			// the top left.
			int[] colors = {Constant.themeColor, Color.parseColor("#00000000")};
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				containerLayout.setBackground(gd);
			} else {
				containerLayout.setBackgroundDrawable(gd);
			}
		} catch (Exception e) {

			Toast.makeText(InstaActivity.this, "Something Went Wrong. Please try again..", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Keeps fragments and titles as parallel lists filled together by addFragment, so index i in
	 * one list always matches index i in the other.
	 */
	private static class NavigationAdapter extends FragmentStatePagerAdapter {

		ArrayList<Fragment> fragments;
		ArrayList<String> titles;

		public NavigationAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<>();
			titles = new ArrayList<>();
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
