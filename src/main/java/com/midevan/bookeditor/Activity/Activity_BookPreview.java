/*
 * Shows a book's chosen photos as one vertical list that the user can reorder by dragging, then
 * hands the final page order on to the title screen. The page paths come from the intent extra
 * all_path and are rewritten to the same file names inside the app's images folder on external
 * storage. Two optional cover paths come from edgesImgPath. The adapter receives this activity,
 * which implements both listener interfaces, so drags start through the shared ItemTouchHelper and
 * a changed list replaces imgs. The Next button reads imgs, adds the covers, stores the result as
 * a create_book in Data and opens Activity_BookTitle.
 */
package com.midevan.bookeditor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.midevan.bookeditor.Adapter.Adapter_InstaBooks;
import com.midevan.bookeditor.Data.Data;
import com.midevan.bookeditor.Data.create_book;
import com.midevan.bookeditor.Listener.OnCustomerListChangedListener;
import com.midevan.bookeditor.Listener.OnStartDragListener;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.SimpleItemTouchHelperCallback;

import java.io.File;
import java.util.ArrayList;

public class Activity_BookPreview extends AppCompatActivity implements OnCustomerListChangedListener, OnStartDragListener {

    private Adapter_InstaBooks adapter;
    private RecyclerView recyclerView;
    /**
     * Page paths in display order: filled by loadImages, replaced on each list change and read
     * when Next is pressed.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private String[] imgpaths;
    private Button nextButton;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Front cover at index 0 and back cover at index 1. This two-slot array is replaced by the
     * intent extra, which may be absent.
     */
    private String[] edgesImgPath=new String[2];

    /**
     * The extras must be read before loadImages walks imgpaths, and imgs must be filled before the
     * adapter is built on it, so loadImages needs all_path to be present.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.list_book);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        imgpaths=getIntent().getStringArrayExtra("all_path");
        edgesImgPath=getIntent().getStringArrayExtra("edgesImgPath");
        loadImages();
        adapter = new Adapter_InstaBooks(imgs, this, this, this);

        // The touch callback works on the adapter. The helper is kept in a field so that
        // onStartDrag can begin drags on it.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);

    }

    private void loadImages() {
        String path = Environment.getExternalStorageDirectory()+ File.separator+getResources().getString(R.string.app_name);
        File directory = new File(path+"/images");

        // map each passed path to the same file name inside the app's images folder
        for(int i=0; i<imgpaths.length; i++){
            // Only the last path segment is kept. For example, /storage/x/DCIM/p1.jpg becomes
            // <external storage>/<app name>/images/p1.jpg, and two sources with the same file name
            // map to the same image.
            String []s=imgpaths[i].split("/");
            imgs.add(directory+"/"+s[s.length-1]);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onCustomerListChanged(ArrayList<String> pages) {
        // Copies the pages into a new list so that later changes to the caller's list don't alter
        // imgs. The Next button then uses this order.
        ArrayList<String> temp = new ArrayList<>();
        for (String page : pages) {
            temp.add(page);

        }
        imgs = temp;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__book__preview);




        LinearLayout ll=(LinearLayout)findViewById(R.id.ll);
        // The gradient runs from the theme color at the bottom-right to fully transparent at the
        // top-left.
        int[] colors = { com.midevan.bookeditor.Utils.Constant.themeColor, Color.parseColor("#00000000")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackground(gd);
        } else {
            ll.setBackgroundDrawable(gd);
        }
        // Bar colors can only be set from API 21. The window must clear translucent status and
        // draw the system bar backgrounds for the colors to show.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(com.midevan.bookeditor.Utils.Constant.themeColorDark);
            getWindow().setNavigationBarColor(com.midevan.bookeditor.Utils.Constant.themeColorDark);

        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView txt = ((TextView) toolbar.findViewById(R.id.toolbar_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        txt.setText("Create Photo Book");

        toolbar.setBackgroundDrawable(new ColorDrawable(com.midevan.bookeditor.Utils.Constant.themeColor));
        Typeface font2 = Typeface.createFromAsset(getAssets(),"black1.otf");
        txt.setTypeface(font2);



        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



        nextButton=(Button)findViewById(R.id.btn_next_page);

        setupRecyclerView();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The covers go on a new list each press, so coming back and pressing Next again
                // doesn't add them twice.
                ArrayList<String> pages = new ArrayList<>(imgs);
                try {
                    // A null edgesImgPath or a null entry throws NullPointerException from the
                    // equals call, which is caught so that cover is left out; an empty string is
                    // skipped too. For example, covers {"f.jpg", "b.jpg"} with pages [p1, p2] give
                    // [f.jpg, p1, p2, b.jpg].
                    if(!edgesImgPath[0].equals(null) && !edgesImgPath[0].equals("")){
                        pages.add(0,edgesImgPath[0]);
                    }
                }catch (NullPointerException e){

                }

                try {
                    if(!edgesImgPath[1].equals(null) && !edgesImgPath[1].equals("")){
                        pages.add(edgesImgPath[1]);
                    }
                }catch (NullPointerException e){}

                // The book is handed over through the static Data holder, not the intent, and
                // Activity_BookTitle reads its paths back from there in saveBook.
                create_book book=new create_book();
                book.setAll_path(pages);
                Data.setmCreateBook(book);
                startActivity(new Intent(getApplicationContext(),Activity_BookTitle.class));
            }
        });

    }




    @Override public boolean onCreateOptionsMenu(Menu menu) { return false; }

    /**
     * The toolbar's up arrow acts like the back key, and the method returns true as handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
