/*
 * Builds a shape picker: a horizontal row of category buttons above a vertically scrolling grid of
 * shape buttons for the chosen category. init loads the shape lists from a serialized raw resource
 * and builds one three-column table per category into mSets. It then builds the category row,
 * whose fragment selects category 0 and puts that table into the shared ScrollView. Tapping a
 * category swaps the ScrollView content through setScrollViewSet, and tapping a shape hands it to
 * the renderer and notifies the OnShapeSelectListener. Every button draws its own preview: a
 * Shape0 when APP_NAME is OVERLAY, a Crystal otherwise.
 */
package com.norvero.shapical;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midevan.bookeditor.Activity.MainActivity0;
import com.midevan.bookeditor.R;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShapeSelectionFragment0
extends CustomFragment0
implements View.OnClickListener {
	
	/**
	 * Fragment for the category row; it keeps exactly one ShapeButton marked selected and keeps
	 * the outer fragment's ScrollView showing that button's set. setCategoryView must be called
	 * before the fragment's view is created, because onCreateView returns setView as given.
	 */
	public static class ShapeCategoryFragment extends Fragment implements View.OnClickListener {
		/**
		 * Currently selected category button; its set field is used as the key into the name maps
		 * and into mSets.
		 */
		private ShapeButton curSet;
		private TextView setName;
		private LinearLayout setView;
		private ShapeSelectionFragment0 shapesFragment;
		
		private HashMap<Integer, String> crystalsNames = new HashMap<Integer, String>();
		private HashMap<Integer, String> shapesNames = new HashMap<Integer, String>();
		private HashMap<Integer, String> purNames;
		
		/**
		 * Only one map is filled, chosen by APP_NAME, so lookups in the other map return null.
		 */
		private void fillNames() {
			if (Utils0.APP_NAME == AppName.OVERLAY) {
				shapesNames.put(0, "Flat");
				shapesNames.put(1, "Curved");
				shapesNames.put(2, "Stars");
				shapesNames.put(3, "Complex");
				shapesNames.put(4, "Shattered");
				shapesNames.put(5, "Polyhendrons");
				shapesNames.put(6, "Gems");
				shapesNames.put(7, "Crystals");
				shapesNames.put(8, "Four-Dimencials");
				shapesNames.put(9, "Impossibles");
			} else {
				crystalsNames.put(0, "Dipyramids");
				crystalsNames.put(1, "Monoclinic");
				crystalsNames.put(2, "Uniform");
				crystalsNames.put(3, "Stellations");
			}
		}
		
		public String curSetName() {
			String res = "";
			if (Utils0.APP_NAME == AppName.OVERLAY) {
				// HashMap.get returns null for a set with no entry, so callers can receive null
				// here.
				res = shapesNames.get(curSet.set);
			} else {
				res = crystalsNames.get(curSet.set);
			}
			return res;
		}
		
		@Override
		public void onClick(View v) {
			ShapeButton newSelButton = (ShapeButton)v;
			
			if (newSelButton.set == 3) {
				if (!shapesFragment.mComplexUnlock) {
				}
			}
			// Clicking the already selected button does nothing; otherwise the old button is
			// unmarked and redrawn before the new one takes over.
			if (newSelButton != curSet) {
				curSet.setSelected(false);
				// invalidate is needed because setSelected only stores the flag, and the underline
				// is drawn in onDraw.
				curSet.invalidate();
				curSet = newSelButton;		
				setSetName(curSet.set);
				// Replaces the grid shown below with the table built for this set.
				shapesFragment.setScrollViewSet(curSet.set);
				
				curSet.setSelected(true);
				curSet.invalidate();
			}
		}
        
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final HorizontalScrollView scrollView = (HorizontalScrollView) setView.findViewById(R.id.category);
			
			// Posted so it runs after layout, when getWidth is known. The row jumps to its right
			// end and then animates scrollX back to 0 over 400 ms, which slides the buttons into
			// view.
			scrollView.post(new Runnable() {

			     public void run() {

			    	 scrollView.scrollTo(scrollView.getWidth(), 0);
			    	 
				         ObjectAnimator anim = ObjectAnimator.ofInt(scrollView,"scrollX", 0);
				         anim.setDuration(400);
				         anim.start();

				     }
				});
			
			return setView;
		}
		
		/**
		 * Depends on createShapeCategory having already added the button row to the
		 * HorizontalScrollView, since the first child of that row becomes the initial selection.
		 */
		public void setCategoryView(LinearLayout setsView, ShapeSelectionFragment0 shapesFragment) {
			fillNames();
			
			this.shapesFragment = shapesFragment;				
			this.setView = setsView;
            
			curSet = (ShapeButton) ((LinearLayout)
            		(((HorizontalScrollView) setView.findViewById(R.id.category)).
            				getChildAt(0))).getChildAt(0);
            curSet.setSelected(true);
            
            setName = (TextView) setView.findViewById(R.id.categoryName);
            // Starts on set 0 for both the title and the grid, matching the first button chosen
            // above.
            setSetName(0);
            
            // The outer fragment's mScrollView must already exist, which init ensures by creating
            // it before createShapeCategory.
            this.shapesFragment.setScrollViewSet(0);
		}
		
		private void setSetName(int set) {
			// Only the OVERLAY app shows a category title; the other app always gets an empty
			// string.
			setName.setText(Utils0.APP_NAME == AppName.OVERLAY? (CharSequence) shapesNames.get(set) : "");
		}
	}
	
	/**
	 * Square button that paints a preview of one shape or crystal. It is non-static, so it reads
	 * main and mComplexUnlock from the enclosing fragment.
	 */
	private class ShapeButton extends AppCompatButton {
		/**
		 * Holds a Shape0 or a Crystal depending on APP_NAME; onDraw casts it accordingly.
		 */
		public Object object = null;
		private boolean selected = false;
		/**
		 * Side length in pixels, used both for sizing the preview and for the y position of the
		 * selection underline.
		 */
		private int width;
		public int set;
		private int backgroundColor;
		
		public ShapeButton(Context context, Object shape, int set, int width, int backgroundColor) {
			super(context);
			object = shape;	
			this.width = width;
			this.set = set;
			this.backgroundColor = backgroundColor;
			
			// Removes the default button background; setBackground needs API 16, so older devices
			// use the deprecated setter.
			if (Build.VERSION.SDK_INT >= 16) {
				setBackground(null);
			} else {
				setBackgroundDrawable(null);
			}
			if (Build.VERSION.SDK_INT >= 21) {
				// Removes the platform press/elevation animation on API 21 and above.
				setStateListAnimator(null);
			}
		}
		
		@Override
		protected void onDraw(Canvas canvas) {			
			if (object != null) {
				if (Utils0.APP_NAME == AppName.OVERLAY) {
					Shape0 shape = (Shape0) object;

					if (set >= 3 && !mComplexUnlock) {

					} else {
						if (set == 3) {
							
						} else {
						
						}
					}
					
					int activeColor = selected? 
							ContextCompat.getColor(main, R.color.activeColor) : Color.WHITE;

					// Drawn before any translation, so the fill and the underline use plain button
					// coordinates.
					canvas.drawColor(backgroundColor);			
					// Paint comes from the shape for this size; only its colour and stroke width
					// are overridden here.
					Paint paint = shape.shapePaint(width);
					paint.setColor(activeColor);

					// Called before the translate below, which reads mXave and mYave.
					shape.findMinMaxCoords(width);
					
					if (selected) {
						paint.setStrokeWidth(main.dpToPx(2.4f));
						// Underline along y = width, the bottom edge of the square button.
						canvas.drawLine(0, width, width, width, paint);
					}
					
					paint.setStrokeWidth(main.dpToPx(1.2f));
					
					// Shifts the canvas so that the point (mXave, mYave) lands at the button
					// centre; for example, width 300 with mXave 120 translates x by 30.
					canvas.translate(width / 2 - shape.mXave, width / 2 - shape.mYave);
					
					// Midpoint of the allowed scale range; for example, min 2 and max 6 give (6 -
					// 2) / 2 + 2 = 4.
					Float mean = (shape.maxScaleFactor - shape.minScaleFactor) / 2 + shape.minScaleFactor;
					
					canvas.drawPath(shape.getPath(mean), paint);
				} else {
					canvas.drawColor(backgroundColor);
					Crystal crystal = (Crystal) object;
					
					crystal.computeMinMaxScale(width);
					
					float mean = ((crystal.maxScaleFactor - crystal.minScaleFactor) / 2 + 
							crystal.minScaleFactor);
					
					// Builds crystal.paths for this scale; the loop below draws them.
					crystal.createPath(mean);
					
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setDither(true);
					
					if (selected) {
						paint.setStrokeWidth(main.dpToPx(2.4f));
						paint.setColor(ContextCompat.getColor(main, R.color.activeColor));
						canvas.drawLine(0, width, width, width, paint);
					}
					
					// The averages are multiplied by mean here, unlike the Shape0 branch, so that
					// the scaled centre lands mid-button.
					canvas.translate(width / 2 - crystal.xAve * mean, width / 2 - crystal.yAve * mean);
		        	paint.setStyle(Paint.Style.FILL);
		        	
		            for (int i = 0; i < crystal.paths.size(); i++) {
		                Path path = crystal.paths.get(i);
		                // Opacity 0..1 is mapped to 0..255 alpha with truncation; for example, 0.5
		                // gives 127.
		                int alpha = (int) (crystal.opacityList.get(i) * 255);
		                // Each face is filled white or black with its own alpha, depending on
		                // isFstColorList.
		                paint.setColor(crystal.isFstColorList.get(i)? Color.argb(alpha, 255, 255, 255) : Color.argb(alpha, 0, 0, 0));
		                canvas.drawPath(path, paint);
		            }
				}
			}
		}
		
		@Override
		public void setSelected(boolean arg) {
			selected = arg;
		}
	}
	
	/**
	 * Crystal lists per set, loaded in loadShapes when APP_NAME is CRYSTAL.
	 */
	public List<List<Crystal>> crystals;
	/**
	 * Shape0 lists per set, loaded in loadShapes when APP_NAME is not CRYSTAL; the outer list
	 * index is the set number.
	 */
	private List<List<Shape0>> mShapes;
	private ShapeCategoryFragment mCategoryFragment;
	private ScrollView mScrollView;
	private LinearLayout mShapeCategory;
	/**
	 * Set number to its prebuilt grid of shape buttons; setScrollViewSet swaps these in and out of
	 * mScrollView.
	 */
	private HashMap<Integer, LinearLayout> mSets = new HashMap<Integer, LinearLayout>();
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;
	private HashMap<Integer, String> purNames;
	private HashMap<Integer, Integer> mSetPreview;
	
	private View mShadow;
	public static final int[] OVERLAY_SETS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
	private long SLIDE_DURATION;
	
	private static final int MONOCLINIC = 1;
	private static final int UNIFORM = 2;
	private static final int SHATTERED = 4;
	private static final int INACTIVE_COLOR = 0;
	private static final int GEM = 6;
	private static final int CRYSTAL = 7;
	private static final int STAR = 2;
	private static final int POLYHENDRON = 5;
	private static final int FOURD = 8;
	private static final int STELLATIONS = 3;
	private static final int IMPOSIBLE = 9;
	
	// Index of the shape shown as the preview icon of each set
	private final int[] SET_SHAPE = {0, 0, 4, GEM, 0, 0, 0, POLYHENDRON, FOURD, 0};
	
	private boolean mComplexUnlock = true;
	private boolean mFirstUnlockShow = true;
	
	private int mDisplayHeight;
	
	private OnShapeSelectListener mListener;
	
	/**
	 * shapeIndex must lie within the chosen set's list, or List.get throws
	 * IndexOutOfBoundsException. Passing this fragment as the listener makes a grid button, and
	 * any other listener makes a category button.
	 */
	private void createShapeButton(int set, int shapeIndex, int width, LinearLayout table, View.OnClickListener listener) {		
		int color = listener == this? ContextCompat.getColor(main, R.color.workspaceColor1) : 
			ContextCompat.getColor(main, R.color.workspaceColor1);
		ShapeButton base = new ShapeButton(main, 
				Utils0.APP_NAME == AppName.OVERLAY? mShapes.get(set).get(shapeIndex) : 
					crystals.get(set).get(shapeIndex), set, width, color);
        base.setBackgroundResource(R.drawable.shape_selector);
        base.setOnClickListener(listener);
        base.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        // Only category-row buttons get horizontal margins, spacing them apart in the row.
        if (listener != this) {
        	int margin = (int) main.getResources().getDimension(R.dimen.setIconsMargin);
        	((LinearLayout.LayoutParams)base.getLayoutParams()).setMargins(margin, 0, margin, 0);
        }
        base.setMaxHeight(width);
        base.setMaxWidth(width);
        
        table.addView(base);
	}
	
	/**
	 * Creates one icon button per set (10 for OVERLAY, 4 otherwise) using SET_SHAPE to pick each
	 * icon, then wires the row into the category fragment. Clicks on these buttons go to
	 * mCategoryFragment, not to this fragment.
	 */
	private void createShapeCategory() {
		mCategoryFragment = new ShapeCategoryFragment();
		mShapeCategory = (LinearLayout) main.getLayoutInflater().inflate(R.layout.shape_category0, null);
		
		LinearLayout sets = new LinearLayout(main);
        sets.setOrientation(LinearLayout.HORIZONTAL);
        int width = (int) main.getResources().getDimension(R.dimen.topPanelHeight);
        int setCount = Utils0.APP_NAME == AppName.OVERLAY? 10 : 4;
        
		for (int i = 0; i < setCount; i++) {
			// Crystal sets always use their first crystal as the icon.
			createShapeButton(i, Utils0.APP_NAME == AppName.OVERLAY ? SET_SHAPE[i] : 0, width, sets, mCategoryFragment);
		}
		
		HorizontalScrollView setScroll = (HorizontalScrollView) mShapeCategory.findViewById(R.id.category);
		setScroll.addView(sets);
        
		// Must come after setScroll.addView(sets), because setCategoryView reads the first button
		// from that row.
		mCategoryFragment.setCategoryView(mShapeCategory, this);
	}
	
	private void fillCrystallicShapes() {
		Point size = new Point();
		main.getWindowManager().getDefaultDisplay().getSize(size);
		
		// One third of the screen width, so three buttons fill a row; for example, 1080 px gives
		// 360 px squares.
		final int buttonSize = size.x / 3;
		final ShapeSelectionFragment0 listener = this;
		
		mSets.put(0, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				// Cell (row, col) maps to shape row * 3 + col; for example, row 2, col 1 gives
				// shape 7.
				createShapeButton(0, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 12)));

		mSets.put(1, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(1, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 4)));
		
		mSets.put(2, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(2, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 2)));
		
		mSets.put(3, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(3, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 2)));
	}
	
	/**
	 * Requires loadShapes to have filled the matching list first, since every cell reads its shape
	 * from it.
	 */
	private void fillShapes() {
		if (Utils0.APP_NAME == AppName.OVERLAY) {
			fillShapicalShapes();
		} else {
			fillCrystallicShapes();
		}
	}
	
	/**
	 * Builds a grid for each of sets 0 to 9, with the same three-per-row index mapping as the
	 * crystal tables.
	 */
	private void fillShapicalShapes() {
		Point size = new Point();
		main.getWindowManager().getDefaultDisplay().getSize(size);
		
		final int buttonSize = size.x / 3;
		final ShapeSelectionFragment0 listener = this;
		
		mSets.put(0, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(0, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 28)));

		mSets.put(1, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(1, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 20)));
		
		mSets.put(2, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(2, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 8)));
		
		mSets.put(3, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(3, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 24)));
		
		mSets.put(4, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(4, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 4)));
		
		mSets.put(5, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(5, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 10)));
		
		mSets.put(6, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(6, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 8)));
		
		mSets.put(7, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(7, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 5)));
		
		mSets.put(8, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(8, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 4)));
		
		mSets.put(9, Utils0.createTable(main, new Utils0.InitTableInterface() {
			public void initTable(LinearLayout table) {
				
			}
		}, new Utils0.CreateItemInterface() {
			public void createItem(int row, int col, LinearLayout table) {
				createShapeButton(9, row * 3 + col, buttonSize, table, listener);	
			}
		}, new Point(3, 4)));
	}
	
	private List<List<Crystal>> groupCrystals(List<List<Crystal>> cs) {
		List<List<Crystal>> res = new ArrayList<List<Crystal>>();
		
		final int bipyramidEnd = 11;
		final int monoclinicEnd = 17;
		final int uniformEnd = 23;
		
		for (int i = 0; i < 4; i++) {
			res.add(new ArrayList<Crystal>());
		}
		
		for (int i = 0; i < cs.get(0).size(); i++) {
			Crystal crystal = cs.get(0).get(i);
			
			if (i >= 0 && i <= bipyramidEnd) {
				res.get(1).add(crystal);
			} else {
				if (i >= bipyramidEnd + 1 && i <= monoclinicEnd) {
					res.get(2).add(crystal);
				} else {
					if (i >= monoclinicEnd + 1 && i <= uniformEnd) {
						res.get(3).add(crystal);
					} else {
						res.get(0).add(crystal);
					}
				}
			}
		}
		
		return res;
	}
	
	@SuppressWarnings("unchecked")
	private void loadShapes() {				
		if (Utils0.APP_NAME == AppName.CRYSTAL) {	
			ObjectInputStream crystalsStream = null;
			
			try {
				crystalsStream = new ObjectInputStream(
								main.getResources().openRawResource(
										main.getResources().getIdentifier(
												"shapes1", "raw", main.getPackageName())));
	    		
	    		crystals = (List<List<Crystal>>) crystalsStream.readObject();
	    		crystalsStream.close();
			}  catch (EOFException e) {
	            
	        }
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
	    		e.printStackTrace();
	    	}
			finally {
	    			// Closes the stream on every path; it may already be closed after a successful
	    			// read.
	    			try {
	    				if (crystalsStream != null) {
	    					crystalsStream.close();
	    				}
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    		}
			
		} else {	
			ObjectInputStream shapesStream = null;	    		
	    	
	    	try {
	    		shapesStream = new ObjectInputStream(
	    						main.getResources().openRawResource(
	    								main.getResources().getIdentifier(
	    										"shapes1", "raw", main.getPackageName())));
	    		mShapes = (List<List<Shape0>>) shapesStream.readObject();
	    		shapesStream.close();
	    	}  catch (EOFException e) {
	            
	        }
	    	catch (FileNotFoundException e) {
	    		e.printStackTrace();
	    	}
	    	catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	catch (ClassNotFoundException e) {
	    		e.printStackTrace();
	    	}
	    	finally {
	    			try {
	    				if (shapesStream != null) {
	    					shapesStream.close();
	    				}
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    		}
		}
	}
	
	/**
	 * A ScrollView holds one child, so the current table is removed before the new one is added;
	 * scrolling to 0, 0 starts each set at the top.
	 */
	private void setScrollViewSet(int set) {
		if (mScrollView.getChildCount() != 0) {
			mScrollView.removeViewAt(0);
		}
		mScrollView.addView(mSets.get(set));
		mScrollView.scrollTo(0, 0);
	}
	
	@Override
	public void init(MainActivity0 activity, ControlPanel0 panel0) {
		super.init(activity, panel0);
		
		activity.getPackageName();
		
		mScrollView = new ScrollView(main);
		mScrollView.setScrollbarFadingEnabled(false);
		mScrollView.setLayoutParams(new ViewGroup.LayoutParams ( 
        		ViewGroup.LayoutParams.MATCH_PARENT, 
        		ViewGroup.LayoutParams.MATCH_PARENT) );
		mScrollView.setBackgroundColor(ContextCompat.getColor(main, R.color.workspaceColor1));
		mScrollView.setVerticalScrollBarEnabled(false);
		
		mShadow = main.findViewById(R.id.shadow);
		
		loadShapes();
		fillShapes();
		createShapeCategory();
		
		Point size = new Point();
		main.getWindowManager().getDefaultDisplay().getSize(size);
		// Screen height in pixels, kept alongside SLIDE_DURATION, which is read from resources
		// below.
		mDisplayHeight = size.y;
		
		SLIDE_DURATION = main.getResources().getInteger(R.integer.slidePanelDuration);
	}
	
	@Override
	public void onClick(View v) {	
		try {
			ShapeButton shapeButton = (ShapeButton) v;
			Object object = shapeButton.object;
			
			if (shapeButton.set >= 3) {
				if (mComplexUnlock) {
					if (shapeButton.set == 3) {
						
					}
				} else {
					
				}
			}
			
			GLSurfaceViewRenderer0.instance.shapeEffect.addNewShape(object);
			mListener.shapeSelected();
			
		} catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view built in init, so init must run before the fragment is shown.
		return mScrollView;
	}
	
	public HashMap<Integer, String> purchaseNames() {
		return purNames;
	}
	
	public void setOnShapeSelectListener(OnShapeSelectListener listener) {
		mListener = listener;
	}
	
	/**
	 * Reads mShapes, which is loaded only when APP_NAME is not CRYSTAL.
	 */
	public Shape0 shape(int set, int child) {
		return mShapes.get(set).get(child);
	}
	
	public Fragment shapeCategory() { return mCategoryFragment; }
	
	public List<List<Shape0>> shapes() { return mShapes; }
	
	/**
	 * Called after a tapped shape has been handed to the renderer.
	 */
	public interface OnShapeSelectListener {
		public abstract void shapeSelected();
	}
}
