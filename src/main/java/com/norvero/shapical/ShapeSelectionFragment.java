/*
 * Builds a shape picker: `loadShapes` deserializes a list of shape sets from a raw resource,
 * `fillShapes` turns each set into a three-column grid of `ShapeButton`s, and
 * `createShapeCategory` builds a horizontal strip with one icon per set. Tapping a strip icon
 * makes `ShapeCategoryFragment` swap which grid sits in the shared `ScrollView`. Tapping a grid
 * button hands its shape to the shape and stroke effects, then notifies the listener. `init` must
 * run before `onCreateView`, and inside `init` the shapes must be loaded before any button is
 * built, because every button reads `mShapes`.
 */
package com.norvero.shapical;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midevan.bookeditor.Activity.OverlayActivity;
import com.midevan.bookeditor.R;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;

/**
 * `mMain`, which every method here relies on, is only used after `super.init` has run in `init`.
 */
public class ShapeSelectionFragment extends CustomFragment implements View.OnClickListener {

	/**
	 * Read from an integer resource as the last step of `init`.
	 */
	private long SLIDE_DURATION;

	private OnShapeSelectListener mListener;
	
	private LinearLayout mShapeCategory;
	private ShapeCategoryFragment mCategoryFragment;
	
	/**
	 * Set indices; of these only `COMPLEX` is read, in `onClick`, where sets 3 to 9 count as at or
	 * above it.
	 */
	private static final int CURVED = 1,
						     STAR = 2,
							 COMPLEX = 3,
							 SHATTERED = 4,
							 POLYHENDRON = 5,
							 GEM = 6,
							 CRYSTAL = 7,
							 FOURD = 8,
							 IMPOSIBLE = 9;
	/**
	 * Its length, 10, sets how many category icons the strip gets.
	 */
	public static final int[] ALL_SETS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	/**
	 * For each set index, which shape of that set is drawn as its category icon; for example, set
	 * 2 shows shape 4 and set 8 shows shape 8. It is indexed by the same loop as `ALL_SETS`, so
	 * both arrays must keep the same length.
	 */
	private final int[] SET_SHAPE = { 0, 0, 4, 6, 0, 0, 0, 5, 8, 0 };
	
	/**
	 * Outer index is the set, inner index is the shape number within it. It stays null until
	 * `loadShapes` succeeds.
	 */
	private List<List<Shape>> mShapes;

	private int mDisplayHeight;
	/**
	 * Maps set index to its prebuilt grid; filled by `fillShapes` and read by `setScrollViewSet`.
	 */
	private HashMap<Integer, LinearLayout> mSets = new HashMap<Integer, LinearLayout>();
	
	private ScrollView mScrollView;
	
	private View mShadow;
	
	private HashMap<Integer, String> mPurNames;
	private HashMap<Integer, Integer> mSetPreview;
	@SuppressWarnings("unused")
	private boolean mComplexUnlock = true, mFirstUnlockShow = true; 
	
	private SharedPreferences mPreferences;
	@SuppressWarnings("unused")
	private SharedPreferences.Editor mPrefEditor;
	
	/**
	 * A square button that paints its shape preview itself, white normally and in the active color
	 * with an underline when selected.
	 */
	public class ShapeButton extends Button {
		public Shape mShape;
		public int mSet;
		
		private int mWidth;
		private boolean mSelected = false;
		private int mBackgroundColor;
		
		public ShapeButton(Context context, Shape s, int set, int width, int backgroundColor) {
			super(context);
			mShape = s;
			mWidth = width;
			mSet = set;
			mBackgroundColor = backgroundColor;
			// `setBackground` exists from API 16; older versions need the deprecated
			// `setBackgroundDrawable`.
			if (Build.VERSION.SDK_INT >= 16) {
				setBackground(null);
			} else {
				setBackgroundDrawable(null);
			}
			// `setStateListAnimator` exists from API 21; clearing it removes the pressed-state
			// elevation animation.
			if (Build.VERSION.SDK_INT >= 21) {
				this.setStateListAnimator(null);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// `super.onDraw` is not called, so no button text is drawn, and `drawColor` fills the
			// whole canvas over any background drawable.
			if (mShape != null) {
				int color;
				if (mSelected)
					color = ContextCompat.getColor(mMain, R.color.activeColor);
				else
					color = Color.WHITE;
				
				canvas.drawColor(mBackgroundColor);
				Paint p = mShape.shapePaint(mWidth);
				p.setColor(color);

		        // Runs before the translate below, which reads `mXave` and `mYave` at this width.
		        mShape.findMinMaxCoords(mWidth);
				// The underline runs along y = `mWidth`, the bottom edge of the square button.
				if (mSelected) {
					p.setStrokeWidth(mMain.dpToPx(2.4f));
					canvas.drawLine(0, mWidth, mWidth, mWidth, p);
				}
				p.setStrokeWidth(mMain.dpToPx(1.2f));
				
				// Moves the shape's average point to the button centre; with `mWidth` 120 and
				// `mXave` 40, x shifts by 60 - 40 = 20.
				canvas.translate(mWidth / 2 - mShape.mXave, mWidth / 2 - mShape.mYave);
				// draw at the middle of the shape's scale range
				Float averageScale = mShape.minScaleFactor + 
								 (mShape.maxScaleFactor-mShape.minScaleFactor) / 2;
				// With `minScaleFactor` 0.5 and `maxScaleFactor` 1.5, the path is built at 0.5 +
				// 1.0 / 2 = 1.0.
				canvas.drawPath(mShape.getPath(averageScale), p);
			}
		}
		/**
		 * Only the flag changes and `super` is not called, so callers must `invalidate()` to
		 * repaint, as `ShapeCategoryFragment.onClick` does.
		 */
		@Override
		public void setSelected(boolean selected) {
			mSelected = selected;
		}
	}

	/**
	 * Adds one square button of `width` for shape `shape` of set `set` to `parent`. Passing `this`
	 * as the listener marks a grid button; any other listener marks a category icon. `List.get`
	 * throws if `set` or `shape` is beyond the loaded lists.
	 */
	private void createShapeButton(int set, int shape, int width, LinearLayout parent, View.OnClickListener l) {
		int backgroundColor;
		if (l == this)
			backgroundColor = ContextCompat.getColor(mMain, R.color.workspaceColor1);
		else 
			backgroundColor = ContextCompat.getColor(mMain, R.color.workspaceColor1);
		
		ShapeButton b = new ShapeButton(mMain, mShapes.get(set).get(shape), set, width, backgroundColor);
		b.setBackgroundResource(R.drawable.shape_selector);
		b.setOnClickListener(l);
		b.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		// Only category icons get horizontal margins; grid buttons sit edge to edge.
		if (l != this) {
			int shapeIconsMarging = (int)mMain.getResources().getDimension(R.dimen.setIconsMargin);
			((LinearLayout.LayoutParams)b.getLayoutParams()).setMargins(shapeIconsMarging, 0, shapeIconsMarging, 0);
		}
		b.setMaxWidth(width);
		b.setMaxHeight(width);
		parent.addView(b);
	}
	
	/**
	 * Drives the category strip: it tracks the selected icon, shows that set's name, and tells the
	 * owning fragment which grid to display. `setCategoryView` must be called before
	 * `onCreateView`, which only returns the view stored there.
	 */
	public static class ShapeCategoryFragment extends Fragment implements View.OnClickListener {
		private LinearLayout mCategoryView;
		
		private ShapeButton mCurSet;
		
		private ShapeSelectionFragment mShapesFragment;
		
		/**
		 * Keys match the set indices in `ALL_SETS`.
		 */
		private HashMap<Integer, String> mNames = new HashMap<Integer, String>();
		private void fillNames() {
			mNames.put(0, "Flat");
			mNames.put(1, "Curved");
			mNames.put(2, "Stars");
			mNames.put(3, "Complex");
			mNames.put(4, "Shattered");
			mNames.put(5, "Polyhendrons");
			mNames.put(6, "Gems");
			mNames.put(7, "Crystals");
			mNames.put(8, "Four-Dimencials");
			mNames.put(9, "Impossibles");
		}
		
		private TextView mCategoryName;
		
		private void setCategoryName(int categoryId) {
			mCategoryName.setText(mNames.get(categoryId));
		}
		
		/**
		 * Name of the set whose icon is currently selected.
		 */
		public String curSetName() {
			return mNames.get(mCurSet.mSet);
		}
		
		@Override
		public void onClick(View v) {
			ShapeButton b = (ShapeButton)v;
			
			// A tap on the icon that is already selected does nothing. Otherwise the old icon is
			// cleared, the label and grid switch, and the new icon is marked. Each change is
			// followed by `invalidate` because `setSelected` only flips a flag.
			if (b != mCurSet) {
				mCurSet.setSelected(false);
				mCurSet.invalidate();
				mCurSet = b;
				setCategoryName(b.mSet);
				mShapesFragment.setScrollViewSet(b.mSet);
				mCurSet.setSelected(true);
				mCurSet.invalidate();
			}
			
		}
		
		@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final HorizontalScrollView scrollView = (HorizontalScrollView)mCategoryView.findViewById(R.id.category);
			// Posting defers this until after layout, so `getWidth` is measured. The strip jumps
			// to its right end and then slides back to the start.
			scrollView.post(new Runnable() {
				@Override public void run() {
					scrollView.scrollTo(scrollView.getWidth(), 0);
			        int[] position = {0};
					// With a single value, `ObjectAnimator` animates `scrollX` from its current
					// value to 0 over 400 ms.
					ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollX", position);
			        animator.setDuration(400);
			        animator.start();
				}
			});
			return mCategoryView;
		}
		
		/**
		 * Expects the strip's table to be the only child of the `category` scroll view already, so
		 * its first child is the set 0 icon. `createShapeCategory` adds the table before calling
		 * this.
		 */
		public void setCategoryView(LinearLayout mShapeCategory, ShapeSelectionFragment shapesFragment) {
			fillNames();
			mShapesFragment = shapesFragment;
			
			mCategoryView = mShapeCategory;
			
			LinearLayout categoryTable = (LinearLayout)((HorizontalScrollView)mCategoryView.findViewById(R.id.category)).getChildAt(0);			
			mCurSet = (ShapeButton)categoryTable.getChildAt(0);
			mCurSet.setSelected(true);
			mCategoryName = (TextView)mCategoryView.findViewById(R.id.categoryName);
			
			setCategoryName(0);

			// Shows set 0's grid, so `mSets` must already be filled and `mScrollView` created.
			mShapesFragment.setScrollViewSet(0);
			
		}
	}
	
	public interface OnShapeSelectListener {
		public void shapeSelected();
	}
	
	public Fragment shapeCategory() {
		return mCategoryFragment;
	}
	
	/**
	 * One icon per set, sized to the top panel height. Each icon draws shape `SET_SHAPE[i]`, and
	 * its taps go to the category fragment rather than this one.
	 */
	private void createShapeCategory() {
		mCategoryFragment = new ShapeCategoryFragment();
		mShapeCategory = (LinearLayout)mMain.getLayoutInflater().inflate(R.layout.shape_category, null);
		
		LinearLayout shapeCategoryTable = new LinearLayout(mMain);
		shapeCategoryTable.setOrientation(LinearLayout.HORIZONTAL);

		int iconScrollHeight = (int)mMain.getResources().getDimension(R.dimen.topPanelHeight);
		for (int i = 0; i < ALL_SETS.length; i++)
			createShapeButton(i, SET_SHAPE[i], iconScrollHeight, shapeCategoryTable, mCategoryFragment);

		((HorizontalScrollView)mShapeCategory.findViewById(R.id.category)).addView(shapeCategoryTable);
		mShapeCategory.findViewById(R.id.buySetButton).setOnClickListener(this);
		
		// Must follow adding the table above, since `setCategoryView` reads the table's first
		// child.
		mCategoryFragment.setCategoryView(mShapeCategory, this);
	}
	
	/**
	 * Builds one grid per set, ten in all. Icons are a third of the screen width, so a 1080 px
	 * wide display gives 360 px buttons. Cell (i, j) maps to shape i*3+j; for example, (2, 1) is
	 * shape 7.
	 */
	private void fillShapes() {
		Point size = new Point();
		mMain.getWindowManager().getDefaultDisplay().getSize(size);
		final int iconWidth = size.x / 3;

		// Inside the anonymous classes `this` would be the inner instance. Capturing the fragment
		// here makes `createShapeButton` see `l == this` and build margin-free grid buttons.
		final View.OnClickListener listener = this; 
		
	    {
			mSets.put(0, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(0, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 28)));
	    }
	    {
			mSets.put(1, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(1, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 20)));
	    }
	    {
			mSets.put(2, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(2, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 8)));
	    }
	    {
			mSets.put(3, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(3, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 24)));
	    }
	    {
			mSets.put(4, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(4, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 4)));
	    }
	    {
			mSets.put(5, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(5, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 10)));
	    }
	    {
			mSets.put(6, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(6, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 8)));
	    }
	    {
			mSets.put(7, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(7, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 5)));
	    }
	    {
			mSets.put(8, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(8, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 4)));
	    }
	    {
			mSets.put(9, Utils.createTable(mMain, new Utils.InitTableInterface() {
				@Override public void initTable(LinearLayout table) { }
			}, new Utils.CreateItemInterface() { 
				@Override public void createItem(int i, int j, LinearLayout parent) {
					createShapeButton(9, i*3+j, iconWidth, parent, listener);
				}
			}, new Point(3, 4)));
	    }
	}
	
	/**
	 * Reads one serialized object from the raw resource named `shapes` and casts it unchecked to
	 * the set and shape lists. An EOF is ignored silently, and other failures only print a stack
	 * trace. On any failure `mShapes` keeps its earlier value.
	 */
	@SuppressWarnings("unchecked")
	private void loadShapes() {
		ObjectInputStream input = null;
		try {
			input = new ObjectInputStream(mMain.getResources().openRawResource(mMain.getResources().getIdentifier("shapes", "raw", mMain.getPackageName()))); 
			mShapes = (List<List<Shape>>)input.readObject();
			input.close();
		} catch (EOFException e) {
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			if (input != null) {
		        try {
		            input.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}										
	}
	
	/**
	 * A `ScrollView` holds one child, so the current grid is removed first. That removal also
	 * frees the grid's parent, so the same set can be shown again later. The scroll then resets to
	 * the top.
	 */
	private void setScrollViewSet(int setId) {
		if (mScrollView.getChildCount() != 0)
			mScrollView.removeViewAt(0);
		mScrollView.addView(mSets.get(setId));
		mScrollView.scrollTo(0, 0);
	}
	
	
	/**
	 * Order matters here. `mScrollView` must exist before `createShapeCategory`, whose
	 * `setCategoryView` calls `setScrollViewSet`. Shapes must also be loaded before `fillShapes`
	 * and `createShapeCategory`, which build buttons from `mShapes`.
	 */
	@Override public void init(OverlayActivity main, ControlPanel controlPanel) {
		super.init(main, controlPanel);
		
		main.getPackageName();
		
		mScrollView = new ScrollView(mMain);
		mScrollView.setScrollbarFadingEnabled(false);
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mScrollView.setBackgroundColor(ContextCompat.getColor(mMain, R.color.workspaceColor1));
		mScrollView.setVerticalScrollBarEnabled(false);
		
		mShadow = mMain.findViewById(R.id.shadow);
		
		loadShapes();
		fillShapes();
		
		createShapeCategory();
		
		Point size = new Point();
		mMain.getWindowManager().getDefaultDisplay().getSize(size);
		mDisplayHeight = size.y;

		SLIDE_DURATION = mMain.getResources().getInteger(R.integer.slidePanelDuration);
	}

	public void setOnShapeSelectListener(OnShapeSelectListener listener) {
		mListener = listener;
	}
	
	/**
	 * Returns the single `ScrollView` built in `init`, so `init` must come first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mScrollView;
	}

	public List<List<Shape>> shapes() { return mShapes; }
	/**
	 * Throws if either index is outside the loaded lists.
	 */
	public Shape shape(int set, int shapeNumber) { return mShapes.get(set).get(shapeNumber); }
	public HashMap<Integer, String> purchaseNames() { return mPurNames; }
	
	/**
	 * Handles grid taps. It gets the shape and stroke effects from the graphical handler and sets
	 * both to the tapped shape. It then notifies the listener, and centres the shape if none was
	 * set before or otherwise redraws in `SHAPE` mode. Any exception, including a failed cast or a
	 * missing listener, is swallowed and ends the handler early.
	 */
	@Override
	public void onClick(View v) {
		try {
			ShapeButton b = (ShapeButton)v;
			
			ShapeEffect mShapeEffect;
			ShapeStrokeEffect mShapeStrokeEffect;
			
			GraphicalHandler graphicalHandler;
			boolean shapeWasNull;
			if (b.mSet >= COMPLEX) {
				if (mComplexUnlock) {
					graphicalHandler = mMain.getGraphicalHandler();
					mShapeEffect = (ShapeEffect)graphicalHandler.getEffect(Effect.EffectName.SHAPE_EFFECT);
					mShapeStrokeEffect = (ShapeStrokeEffect)graphicalHandler.getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
					
					// Read before `setShape` replaces the shape; it picks centring over redrawing
					// below.
					shapeWasNull = mShapeEffect.shape() == null;
					mShapeEffect.setShape(b.mShape);
					mShapeStrokeEffect.setShape(b.mShape);
					
				} else {
					graphicalHandler = mMain.getGraphicalHandler();
					mShapeEffect = (ShapeEffect)graphicalHandler.getEffect(Effect.EffectName.SHAPE_EFFECT);
					mShapeStrokeEffect = (ShapeStrokeEffect)graphicalHandler.getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
					
					shapeWasNull = mShapeEffect.shape() == null;
					mShapeEffect.setShape(b.mShape);
					mShapeStrokeEffect.setShape(b.mShape);
				}
			} else {
				graphicalHandler = mMain.getGraphicalHandler();
				mShapeEffect = (ShapeEffect)graphicalHandler.getEffect(Effect.EffectName.SHAPE_EFFECT);
				mShapeStrokeEffect = (ShapeStrokeEffect)graphicalHandler.getEffect(Effect.EffectName.SHAPE_STROKE_EFFECT);
				
				shapeWasNull = mShapeEffect.shape() == null;
				mShapeEffect.setShape(b.mShape);
				mShapeStrokeEffect.setShape(b.mShape);
			}

			mListener.shapeSelected();
			
			// A first shape is placed in the centre, while a swap keeps the current placement and
			// only redraws.
			if (shapeWasNull)
				graphicalHandler.centerShape();
			else
				graphicalHandler.redraw(GraphicalHandler.RedrawMode.SHAPE);
			
		} catch (Exception e) {}
	}
}
