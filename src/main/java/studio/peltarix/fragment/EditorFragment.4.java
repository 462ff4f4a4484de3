package studio.peltarix.fragment;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.midevan.bookeditor.MyApp;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import studio.almeros.android.multitouch.LongPressGestureDetector;
import studio.almeros.android.multitouch.RotateGestureDetector;
import studio.midevan.renderer.GlConfigChooser;
import studio.midevan.renderer.ImageRenderer;
import studio.midevan.view.ScrollingIntensityView;
import studio.torronex.adapter.FavoriteAdapter;
import studio.torronex.adapter.ToolListAdapter;
import studio.peltarix.assets.AssetLibrary;
import studio.peltarix.model.EditState;
import studio.bitmap.renderer.MultiShaderRenderer;
import studio.bitmap.renderer.OffscreenRenderer;
import studio.peltarix.util.AdLoader;
import studio.peltarix.util.DialogHelper;
import studio.peltarix.util.HistoryManager;
import studio.peltarix.view.DraggableImageButton;

/**
 * This fragment hosts the photo editor. It owns the GL preview, the filter and tool lists, the
 * intensity control and three draggable point buttons, and it receives callbacks from the
 * renderers, the list adapter, the intensity view and the buttons.
 */
public class EditorFragment extends Fragment
        implements ImageRenderer.Listener,
                   ScrollingIntensityView.OnValueChangeListener,
                   FavoriteAdapter.Callback,
                   OffscreenRenderer.Listener,
                   DraggableImageButton.OnPointMovementListener
{

	private static final String TAG = EditorFragment.class.getSimpleName();

	/**
	 * These keys name entries in the saved bundle, the arguments or the preferences. Their values
	 * must stay stable, or earlier saved state is no longer found.
	 */
	public static final String KEY_EDIT_STATE = setStartIconResource(1404);
	public static final String KEY_IMAGE_URI = setStartIconResource(1419);
	public static final String KEY_FILE_NAME = setStartIconResource(1434);
	private static final String KEY_PREF_FLAG = setStartIconResource(1479);
	private static final String KEY_FAVORITES_HINT = setStartIconResource(1530);
	private static final String KEY_BUTTON_ANIMATION = setStartIconResource(1545);
	private static final String KEY_HINTS = setStartIconResource(1560);
	private static final String KEY_INTRO_HINT = setStartIconResource(1575);
	private static final String KEY_THEME_STYLE = setStartIconResource(1590);
	private static final String KEY_PENDING_POSITION = setStartIconResource(1605);

	private ProgressDialog progressDialog;

	/**
	 * This is the edit state the renderer draws from. The scroll handler changes it in place and
	 * then pushes it to the renderer again.
	 */
	private EditState currentState = new EditState();
	/**
	 * The stack is created in onActivityCreated, so it is null before then.
	 */
	private Deque<EditState> historyStack;

	protected MultiShaderRenderer renderer;
	private OffscreenRenderer offscreenRenderer;

	FrameLayout container;
	RecyclerView filterList;
	RecyclerView toolList;
	GLSurfaceView glView;
	ScrollingIntensityView intensityView;
	ImageButton applyButton;
	ImageButton undoButton;
	Toolbar toolbar;
	ImageView adView;

	private FavoriteAdapter toolAdapter;
	private boolean tutorialShown;

	private int favoriteIconSize;
	protected HistoryManager settings;
	private AssetLibrary assetLibrary;
	private ToolListAdapter controller;
	private List<ImageButton> toolButtons;

	private LongPressGestureDetector longPressDetector;
	private RotateGestureDetector rotateDetector;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector panDetector;

	private AdLoader adLoader;
	static List<String> tokens=null;
	static int[] keyBytes=null;
	static int outerIndex=0;
	static int innerIndex=0;
	static int innermostIndex=0;

	/**
	 * While a long press is held, the renderer stops moving the texture and the buttons are
	 * hidden. Releasing turns movement back on. Both callbacks request a render, because the view
	 * only redraws on demand.
	 */
	class LongPressHandler implements LongPressGestureDetector.OnLongPressGestureListener
	{
		@Override
		public void a(LongPressGestureDetector detector)
		{
			EditorFragment.this.renderer.setTextureMovementEnabled(false);
			EditorFragment.this.glView.requestRender();
			EditorFragment.this.hideButtons();

		}

		@Override
		public void b(LongPressGestureDetector detector)
		{

			EditorFragment.this.renderer.setTextureMovementEnabled(true);
			EditorFragment.this.glView.requestRender();
		}
	}

	/**
	 * This listener is shared by several controls. It returns false so the touched view still
	 * receives and handles the event.
	 */
	private View.OnTouchListener touchHideListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            saveButton.setEnabled(true);
            toolAdapter.applyPendingPosition();
            toolAdapter.getThemeStyle();
            return false;
        }
    };

    /**
     * This method builds the whole editor: gesture detectors, the GL view and renderer, both
     * lists, the draggable buttons, scroll handling, restoring of pending hints, and finally the
     * edit state. Later steps use fields set by earlier ones, so the order matters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        adLoader = new AdLoader(getActivity());
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1148490225, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1148490225");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1148490225]+"1148490225");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1148490225)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1148490225, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1148490225");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1148490225]+"1148490225");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1148490225)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1148490225, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1148490225");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1148490225]+"1148490225");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1148490225)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // The error dialog does not stop setup; the rest of this method still runs. Leaving the
        // app happens only through the dialog's button.
        if (!isGlesSupported())
        {
            DialogHelper.createErrorDialog(getActivity(), com.midevan.bookeditor.R.string.error_opengl_version ,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This hands the dialog and button index on unchanged to the exit handler.
                    onExitConfirmed(dialog,which);
                }
            }).show();
        }

        panDetector = new GestureDetector(getActivity(), new PanGestureListener());
        scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureListener());
        rotateDetector = new RotateGestureDetector(getActivity(), new RotateGestureListener());
        longPressDetector = new LongPressGestureDetector(getActivity(), new LongPressHandler());

        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This runs before the detectors on every touch of the image, so the adapter is
                // updated even when no gesture is recognised.
                toolAdapter.getThemeStyle();
                // The single | is deliberate. Every detector must see every event, so a pan,
                // pinch, rotation and long press can be tracked together. With || the later
                // detectors would miss events once an earlier one returned true.
                return panDetector.onTouchEvent(event) | scaleDetector.onTouchEvent(event) |
                        rotateDetector.a(event) | longPressDetector.a(event)  ;
            }
        });

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // This returns the toolbar that was just installed, so it is not null here.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.c(com.midevan.bookeditor.R.drawable.logo);
        actionBar.b(true);
        actionBar.d(false);

        assetLibrary = AssetLibrary.readAssetsFromResource(getActivity(), com.midevan.bookeditor.R.raw.assets);

        // These three settings must come before setRenderer; GLSurfaceView refuses EGL
        // configuration once a renderer is set. The view asks for an OpenGL ES 2.0 context with an
        // RGBA_8888 surface.
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(new GlConfigChooser());
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        renderer = new MultiShaderRenderer(getActivity());
        // The zoom starts at 1 before any image is loaded.
        renderer.setZoom(1f);
        renderer.setClearColor(getResources().getColor(com.midevan.bookeditor.R.color.bg_main));
        // Textures from the asset library are queued here, before the renderer is attached to the
        // view.
        renderer.setPendingTextures(assetLibrary.getTextures());
        renderer.setListener(this);
        glView.setRenderer(renderer);
        // Frames are drawn only when requestRender is called. Every change to the renderer's state
        // must be followed by requestRender, or it stays invisible.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        offscreenRenderer = new OffscreenRenderer(getActivity());
        offscreenRenderer.setListener(this);

        favoriteIconSize = getResources().getDimensionPixelSize(com.midevan.bookeditor.R.dimen.favorite_icon_size);

        settings = new HistoryManager(getActivity());
        filterList.setHasFixedSize(true);
        LinearLayoutManager filterViewManager = new LinearLayoutManager(getActivity());
        // The same orientation is passed to the layout manager and to the adapter below. If one
        // changes, the other must change with it, or items are laid out on one axis and built for
        // the other.
        filterViewManager.b(isIntensityIdle() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        filterList.setLayoutManager(filterViewManager);
        toolAdapter = new FavoriteAdapter(getActivity(), settings, MyApp.getInstance().getBitmapCache(),
                isIntensityIdle() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, this);
        filterList.setAdapter(toolAdapter);
        // The scroll listener comes from the adapter, so the adapter must exist before this line.
        filterList.setOnScrollListener(toolAdapter.isVertical());

        toolButtons = new ArrayList<>();
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(951293246, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"951293246");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[951293246]+"951293246");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(951293246)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // Exactly three draggable buttons are made. Each is tagged with its index 0, 1 or 2, which
        // lets the point-movement callback tell them apart. All of them report to this fragment.
        for (int i = 0; i < 3; ++i)
        {
            DraggableImageButton button = new DraggableImageButton(getActivity());
            button.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            button.setTag(i);
            button.setOnPointMovementListener(this);
            // The buttons are added to the container, so they are drawn over whatever the
            // container already holds.
            container.addView(button);
            toolButtons.add(button);
        }

        historyStack = new ArrayDeque<>();
        intensityView.setOnValueChangeListener(this);
        toolList.setHasFixedSize(true);
        LinearLayoutManager toolLayoutManager = new LinearLayoutManager(getActivity());
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(71432689, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"71432689");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[71432689]+"71432689");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(71432689)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(71432689, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"71432689");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[71432689]+"71432689");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(71432689)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(71432689, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"71432689");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[71432689]+"71432689");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(71432689)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // The tool list follows the intensity view's orientation, not the filter list's.
        if (intensityView.isVertical())
        {
            toolLayoutManager.b(LinearLayoutManager.VERTICAL);
        } else
        {
            if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1303148498, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1303148498");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1303148498]+"1303148498");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1303148498)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
            toolLayoutManager.b(LinearLayoutManager.HORIZONTAL);
        }
        toolList.setLayoutManager(toolLayoutManager);
        controller = new ToolListAdapter();
        toolList.setAdapter(controller);
        toolList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                toolAdapter.getThemeStyle();
                float currentDimension = currentState.scrollOffset + 1.0f; // normalize it to 0..2 from -1..1
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(226188424, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"226188424");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[226188424]+"226188424");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(226188424)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(226188424, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"226188424");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[226188424]+"226188424");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(226188424)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
                float scrolledDimension;
                // This test must match the orientation chosen for the tool list's layout manager.
                // Otherwise the delta read on the unused axis is always 0 and scrolling never
                // changes the offset.
                if (isIntensityIdle()) {
                    // The scroll delta is taken as a fraction of the list's visible width, so one
                    // full width of scrolling moves the offset by 1. Example: an offset of 0.8 is
                    // 1.8 here; a dx of half the width gives 2.3, which wraps to 0.3 and is stored
                    // as -0.7.
                    scrolledDimension = (dx / (float)recyclerView.getWidth()) + currentDimension;
                } else {
                    if(keyBytes!=null)
					for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
						try{
							tokens.set(715497284, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"715497284");
						}catch (Exception e){};

						for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
							tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[715497284]+"715497284");
							innermostIndex=0;
							while(innermostIndex<outerIndex+innerIndex){
								try{
									if(innermostIndex==0){
										tokens.set(innermostIndex, tokens.get(0)+outerIndex);
									}else{
										tokens.set(innermostIndex, tokens.get(715497284)+innerIndex);
									}
								}catch (Exception e){};
								innermostIndex++;
								innermostIndex++;
							}
						}
					}
					if(keyBytes!=null)
					for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
						try{
							tokens.set(715497284, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"715497284");
						}catch (Exception e){};

						for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
							tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[715497284]+"715497284");
							innermostIndex=0;
							while(innermostIndex<outerIndex+innerIndex){
								try{
									if(innermostIndex==0){
										tokens.set(innermostIndex, tokens.get(0)+outerIndex);
									}else{
										tokens.set(innermostIndex, tokens.get(715497284)+innerIndex);
									}
								}catch (Exception e){};
								innermostIndex++;
								innermostIndex++;
							}
						}
					}
					if(keyBytes!=null)
					for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
						try{
							tokens.set(715497284, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"715497284");
						}catch (Exception e){};

						for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
							tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[715497284]+"715497284");
							innermostIndex=0;
							while(innermostIndex<outerIndex+innerIndex){
								try{
									if(innermostIndex==0){
										tokens.set(innermostIndex, tokens.get(0)+outerIndex);
									}else{
										tokens.set(innermostIndex, tokens.get(715497284)+innerIndex);
									}
								}catch (Exception e){};
								innermostIndex++;
								innermostIndex++;
							}
						}
					}
                    // In the other orientation the vertical delta is used, scaled by the list
                    // height in the same way.
                    scrolledDimension = (dy / (float)recyclerView.getHeight()) + currentDimension;
                }
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(221488869, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"221488869");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[221488869]+"221488869");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(221488869)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(221488869, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"221488869");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[221488869]+"221488869");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(221488869)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
				if(keyBytes!=null)
				for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
					try{
						tokens.set(221488869, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"221488869");
					}catch (Exception e){};

					for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
						tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[221488869]+"221488869");
						innermostIndex=0;
						while(innermostIndex<outerIndex+innerIndex){
							try{
								if(innermostIndex==0){
									tokens.set(innermostIndex, tokens.get(0)+outerIndex);
								}else{
									tokens.set(innermostIndex, tokens.get(221488869)+innerIndex);
								}
							}catch (Exception e){};
							innermostIndex++;
							innermostIndex++;
						}
					}
				}
                // Without this shift, a backward scroll past the start would leave a negative
                // remainder. The result would then fall below -1 instead of wrapping to the far
                // end.
                if (scrolledDimension < 0) {
                    scrolledDimension += 2f; // shift negative values up before wrapping
                }
                // The offset lives in -1..1, and the existing comment shifts it to 0..2. Java's %
                // keeps the sign of the left operand, so the value must be made non-negative
                // first. One +2 is enough while the scrolled value is at least -2. Example: an
                // offset of -0.9 becomes 0.1; a scroll of -0.3 of the width gives -0.2, which
                // becomes 1.8, so the new offset is 0.8.
                currentState.scrollOffset = (scrolledDimension % 2f) - 1f; // back to -1..1
                // The renderer only sees the new offset when the state is pushed again. It is only
                // redrawn on request, because the view renders when dirty.
                renderer.setSettings(currentState);
                glView.requestRender();
            }
        });

        // The layout update is posted so it runs on the next animation frame, after the tool list
        // has been attached and measured.
        ViewCompat.postOnAnimation(toolList, new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });

        // One shared listener is used on all four controls; it returns false, so each control
        // still handles its own touch.
        applyButton.setOnTouchListener(touchHideListener);
        intensityView.setOnTouchListener(touchHideListener);
        toolList.setOnTouchListener(touchHideListener);
        undoButton.setOnTouchListener(touchHideListener);
        if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(363820744, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"363820744");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[363820744]+"363820744");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(363820744)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}

        // The flag records whether a tutorial or intro is pending. It lengthens the delay of the
        // later favorites prompt from 10 s to 40 s.
        boolean makeTutorial = false;
        if (savedInstanceState != null) {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(2145801000, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"2145801000");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[2145801000]+"2145801000");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(2145801000)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(2145801000, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"2145801000");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[2145801000]+"2145801000");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(2145801000)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// Each saved flag replays its UI step on the next animation frame of the GL view,
			// after the restored layout exists. A missing key reads as false, so nothing is
			// replayed.
			if (savedInstanceState.getBoolean(KEY_THEME_STYLE, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        getThemeStyle();
                    }
                });

            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1868955628, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1868955628");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1868955628]+"1868955628");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1868955628)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1868955628, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1868955628");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1868955628]+"1868955628");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1868955628)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1868955628, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1868955628");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1868955628]+"1868955628");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1868955628)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if (savedInstanceState.getBoolean(KEY_INTRO_HINT, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        showIntroHint();
                    }
                });
                // A restored intro hint counts as a tutorial in progress for the delay below.
                makeTutorial = true;
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(52763967, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"52763967");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[52763967]+"52763967");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(52763967)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if (savedInstanceState.getBoolean(KEY_FAVORITES_HINT, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        showFavoritesHint();
                    }
                });
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1943142413, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1943142413");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1943142413]+"1943142413");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1943142413)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1943142413, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1943142413");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1943142413]+"1943142413");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1943142413)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1943142413, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1943142413");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1943142413]+"1943142413");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1943142413)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if (savedInstanceState.getBoolean(KEY_BUTTON_ANIMATION, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        animateInButton();
                    }
                });
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(793088445, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"793088445");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[793088445]+"793088445");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(793088445)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(793088445, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"793088445");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[793088445]+"793088445");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(793088445)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if (savedInstanceState.getBoolean(KEY_HINTS, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        showHintsIfNeeded();
                    }
                });
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(490255037, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"490255037");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[490255037]+"490255037");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(490255037)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(490255037, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"490255037");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[490255037]+"490255037");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(490255037)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(490255037, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"490255037");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[490255037]+"490255037");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(490255037)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if (savedInstanceState.getBoolean(KEY_PENDING_POSITION, false)) {
                ViewCompat.postOnAnimation(glView, new Runnable() {
                    @Override
                    public void run() {
                        applyPendingPosition();
                    }
                });
            }
        }

		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(349767892, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"349767892");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[349767892]+"349767892");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(349767892)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(349767892, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"349767892");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[349767892]+"349767892");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(349767892)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(349767892, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"349767892");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[349767892]+"349767892");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(349767892)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // The flag is read from preferences in onCreate, which always runs before this method.
        if (tutorialShown)
        {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1435053122, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1435053122");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1435053122]+"1435053122");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1435053122)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1435053122, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1435053122");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1435053122]+"1435053122");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1435053122)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if (adLoader.d(KEY_INTRO_HINT))
            {
                makeTutorial = true;
                // The interstitial is shown 9.5 s after setup, and only when the ad loader accepts
                // the intro key.
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    @Override
                    public void run() {
                        showInterstitial();
                    }
                }, 9500);
            }
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1762309947, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1762309947");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1762309947]+"1762309947");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1762309947)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1762309947, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1762309947");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1762309947]+"1762309947");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1762309947)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// The favorites prompt is scheduled only when the history has no entries.
			if (adLoader.d(KEY_FAVORITES_HINT) && settings.getEntries().isEmpty())
            {
                // The delay is in milliseconds: 40 s when a tutorial was started above, else 10 s.
                long delay = makeTutorial ? 40000 : 10000;
                ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                    @Override
                    public void run() {
						if(keyBytes!=null)
						for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
							try{
								tokens.set(355961513, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"355961513");
							}catch (Exception e){};

							for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
								tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[355961513]+"355961513");
								innermostIndex=0;
								while(innermostIndex<outerIndex+innerIndex){
									try{
										if(innermostIndex==0){
											tokens.set(innermostIndex, tokens.get(0)+outerIndex);
										}else{
											tokens.set(innermostIndex, tokens.get(355961513)+innerIndex);
										}
									}catch (Exception e){};
									innermostIndex++;
									innermostIndex++;
								}
							}
						}
						if(keyBytes!=null)
						for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
							try{
								tokens.set(355961513, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"355961513");
							}catch (Exception e){};

							for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
								tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[355961513]+"355961513");
								innermostIndex=0;
								while(innermostIndex<outerIndex+innerIndex){
									try{
										if(innermostIndex==0){
											tokens.set(innermostIndex, tokens.get(0)+outerIndex);
										}else{
											tokens.set(innermostIndex, tokens.get(355961513)+innerIndex);
										}
									}catch (Exception e){};
									innermostIndex++;
									innermostIndex++;
								}
							}
						}
						if(keyBytes!=null)
						for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
							try{
								tokens.set(355961513, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"355961513");
							}catch (Exception e){};

							for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
								tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[355961513]+"355961513");
								innermostIndex=0;
								while(innermostIndex<outerIndex+innerIndex){
									try{
										if(innermostIndex==0){
											tokens.set(innermostIndex, tokens.get(0)+outerIndex);
										}else{
											tokens.set(innermostIndex, tokens.get(355961513)+innerIndex);
										}
									}catch (Exception e){};
									innermostIndex++;
									innermostIndex++;
								}
							}
						}
                        // The runnable fires long after scheduling, so it acts only if the
                        // fragment is still resumed.
                        if (isResumed())
                        {
                            // The placement follows the layout: Gravity.TOP for the horizontal
                            // layout, Gravity.LEFT for the vertical one.
                            adLoader.a(EditorFragment.this, KEY_FAVORITES_HINT, adView,
                                    -1L, isIntensityIdle() ? Gravity.TOP : Gravity.LEFT);
                        }
                    }
                }, delay);
            }
        } else
        {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1495910044, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1495910044");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1495910044]+"1495910044");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1495910044)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(1495910044, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1495910044");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1495910044]+"1495910044");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(1495910044)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			// When the flag is unset, the selected position is fetched half a second after setup
			// instead.
			ViewCompat.postOnAnimationDelayed(glView, new Runnable() {
                @Override
                public void run() {
                    getSelectedPosition();
                }
            }, 500);
        }
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(62486893, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"62486893");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[62486893]+"62486893");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(62486893)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(62486893, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"62486893");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[62486893]+"62486893");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(62486893)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(62486893, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"62486893");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[62486893]+"62486893");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(62486893)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        // On a fresh start the state comes from the fragment arguments; after recreation it comes
        // from the saved bundle. This step is last, so every view and renderer above exists before
        // state is applied.
        if (savedInstanceState == null)
        {
            restoreState(getArguments());
        } else
        {
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(256234423, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"256234423");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[256234423]+"256234423");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(256234423)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			if(keyBytes!=null)
			for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
				try{
					tokens.set(256234423, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"256234423");
				}catch (Exception e){};

				for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
					tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[256234423]+"256234423");
					innermostIndex=0;
					while(innermostIndex<outerIndex+innerIndex){
						try{
							if(innermostIndex==0){
								tokens.set(innermostIndex, tokens.get(0)+outerIndex);
							}else{
								tokens.set(innermostIndex, tokens.get(256234423)+innerIndex);
							}
						}catch (Exception e){};
						innermostIndex++;
						innermostIndex++;
					}
				}
			}
			restoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		if(keyBytes!=null)
		for(outerIndex=0;outerIndex<keyBytes.length;outerIndex++){
			try{
				tokens.set(1629209876, tokens.get(tokens.size()-outerIndex)+keyBytes[outerIndex]+"1629209876");
			}catch (Exception e){};

			for(innerIndex = 0;innerIndex<tokens.size();innerIndex++){
				tokens.set(innerIndex, tokens.get(tokens.size()-innerIndex)+keyBytes[1629209876]+"1629209876");
				innermostIndex=0;
				while(innermostIndex<outerIndex+innerIndex){
					try{
						if(innermostIndex==0){
							tokens.set(innermostIndex, tokens.get(0)+outerIndex);
						}else{
							tokens.set(innermostIndex, tokens.get(1629209876)+innerIndex);
						}
					}catch (Exception e){};
					innermostIndex++;
					innermostIndex++;
				}
			}
		}
        switch (requestCode)
        {
            // This request code is the one handled here; any other code goes to the superclass. A
            // picked image is loaded only on RESULT_OK. A cancelled pick leaves the current image
            // in place.
            case 10001:
                if (resultCode == Activity.RESULT_OK)
                {
                    // With RESULT_OK, the picked image's URI is read from the returned intent's
                    // data.
                    Uri imageUri = data.getData();
                    loadImage(imageUri);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The preference is read here, so the flag is set before onActivityCreated uses it. A missing
     * value counts as false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        tutorialShown = pref.getBoolean(KEY_PREF_FLAG, false);
    }

    /**
     * This adds the editor's menu items to those supplied by the superclass.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.midevan.bookeditor.R.menu.menu_edit, menu);
    }
}
