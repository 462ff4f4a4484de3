/*
 * Collects a name and an optional sound for a new photo book, then saves it. The selected images
 * and the page order are read from the static Data holder. The sound choice travels through the
 * static fields Constant.selectedMusicName and selectedMusicPath, which are cleared in onCreate
 * and read in onResume and saveBook. Pressing Next with a name runs checkNameAndSave, which
 * rejects a name already stored through SharedPreference_Book and otherwise calls saveBook.
 * saveBook copies the chosen images into a folder named after the book, records the book in
 * preferences and moves on to Books_ShowActivity, while leaving by back brings up an interstitial
 * ad.
 */
package com.midevan.bookeditor.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.Data.Book_Selected_Data;
import com.midevan.bookeditor.Data.create_book;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Activity_BookTitle extends AppCompatActivity {
    EditText titleEditText;
    Button musicButton,nextButton;
    TextView musicTextView;
    /**
     * Loads and stores the saved book list; both checkNameAndSave and saveBook go through it.
     */
    SharedPreference_Book preferences=new SharedPreference_Book();
    /**
     * Replaced in onCreate by the list held in Data. Each entry's icon name picks the file that
     * saveBook copies.
     */
    ArrayList<Book_Selected_Data> selectedbookdata =new ArrayList<>();
    /**
     * One book object filled in steps: checkNameAndSave sets the name and selected data, saveBook
     * sets the paths and sound, and then it is stored.
     */
    create_book build_book=new create_book();
    /**
     * Loaded in onCreate so it may be ready by the time onBackPressed checks isLoaded.
     */
    private InterstitialAd interstitialAd;

    /**
     * Copies in 1 KB chunks until read returns -1, writing only the bytes read on each pass so the
     * last partial chunk isn't padded. The caller closes both streams.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * Builds <external storage>/<app name>/Book/<bookname> and fills it from <app name>/images.
     * The name is expected to have passed checkNameAndSave.
     */
    private void saveBook(String bookname){

        String rootpath = Environment.getExternalStorageDirectory() + File.separator+getResources().getString(R.string.app_name);

        File bookpath=new File(rootpath + "/Book");
        File folderpath = new File(bookpath + "/" + bookname);
        File allimgs_path=new File(rootpath+"/images");

        if (!bookpath.exists()) {
            bookpath.mkdirs();
        }

        // An existing folder of that name is emptied first, so it ends up holding only this save's
        // images.
        if (!folderpath.exists()) {
            folderpath.mkdirs();
        } else {
            String[] oldFiles = folderpath.list();
            for(int i=0; i<oldFiles.length; i++){
                File file=new File(folderpath, oldFiles[i]);
                file.delete();
            }

        }
        String[] picpath = allimgs_path.list();

        // copy each selected image into the book's folder
        for(Book_Selected_Data selected:selectedbookdata){
            for(int i = 0; i < picpath.length; i++) {
                File file = new File(allimgs_path, picpath[i]);
                String name = file.getName();

                if(name.equals(selected.getIcon_name())){
                    try {
                        InputStream fileInputStream = new FileInputStream(file);
                        // The target keeps the source file name, so images/p1.jpg becomes
                        // Book/<bookname>/p1.jpg.
                        OutputStream fileOutputStream = new FileOutputStream(folderpath+"/"+name);
                        copyStream(fileInputStream,fileOutputStream);
                        fileOutputStream.flush();
                        fileInputStream.close();
                        fileOutputStream.close();
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }

                }
            }
        }

        // The page order comes from the create_book stored by the preview screen, not from the
        // copied files.
        build_book.setAll_path(com.midevan.bookeditor.Data.Data.getmCreateBook().getAll_path());
        // The path of the picked sound; empty when none was picked on this screen.
        build_book.setOutpath_ringtone_book(Constant.selectedMusicPath);

        // The book is stored only after copying ends. This screen then finishes, so back from the
        // book list doesn't return here.
        preferences.addBook(this,build_book);

        startActivity(new Intent(getApplicationContext(),Books_ShowActivity.class));
        finish();
        Toast.makeText(this,"Book Created",Toast.LENGTH_LONG).show();

    }

    /**
     * Looks for a stored book whose name equals name, and a null list counts as no books. A match
     * shows a toast and saves nothing; otherwise the book is saved. A NullPointerException
     * anywhere in the check, such as from a stored book with a null name, skips the check and
     * saves under name. Any other exception is swallowed, and nothing is saved.
     */
    public void checkNameAndSave(final Context context, String name) {

        try {
            List<create_book> books;
            books = preferences.getBooks(context);

            if (books == null) {
                books = new ArrayList<>();
            }
            boolean exists = false;
            for (int i=0 ; i<books.size(); i++){
                if(books.get(i).getName().equals(name)) {
                    exists=true;
                    break;
                }
            }
            if(exists){
                Toast.makeText(getApplicationContext(),name+" is already there. Please set other name",Toast.LENGTH_LONG).show();
            }else {
                // Uses the field's current text, which equals name when the call comes from the
                // Next button.
                build_book.setName(titleEditText.getText().toString());
                build_book.setSelected_book_data(selectedbookdata);
                saveBook(titleEditText.getText().toString());
            }
        }catch (NullPointerException e){
            build_book.setName(name);
            build_book.setSelected_book_data(selectedbookdata);
            saveBook(name);
        }catch (Exception e){

        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the ad is then shown over whatever screen follows.
        super.onBackPressed();
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            //Show ad
            interstitialAd.show();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        } else {
            //No ad yet - load one and show it when ready
            final InterstitialAd ad = new InterstitialAd(this);
            // A fresh ad is requested, and its listener shows it only once loaded. A failed load
            // shows nothing.
            ad.setAdUnitId(getString(R.string.Admob_Intrestial));
            ad.loadAd(new AdRequest.Builder().build());

            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
            });
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_title_music);


        // Requested at start so it has time to load before back is pressed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);

        LinearLayout ll=(LinearLayout)findViewById(R.id.ll);
        int[] colors = { com.midevan.bookeditor.Utils.Constant.themeColor, Color.parseColor("#00000000")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ll.setBackground(gd);
        } else {
            ll.setBackgroundDrawable(gd);
        }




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



        nextButton=(Button)findViewById(R.id.btn_next_page2);
        musicButton=(Button)findViewById(R.id.btn_Music);
        titleEditText=(EditText)findViewById(R.id.editText_Book_Title);
        musicTextView=(TextView)findViewById(R.id.txt_Book_Music);
        selectedbookdata= com.midevan.bookeditor.Data.Data.getSelected_Book_Data();

        // Clears any sound left from an earlier book, so saveBook stores an empty path unless a
        // new one is picked.
        Constant.selectedMusicName ="";
        Constant.selectedMusicPath ="";
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),MusicSelectActivity.class));
            }
        });



        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title only shows a toast; a title of spaces alone passes this check.
                if(titleEditText.getText().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please Set Book Name",Toast.LENGTH_LONG).show();
                }
                else {
                    checkNameAndSave(getApplicationContext(),titleEditText.getText().toString());
                }
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) { return false; }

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


    /**
     * Runs on return from MusicSelectActivity as well as on first start. A non-empty name shows
     * the sound and relabels the button. The name is then cleared so later resumes don't repeat
     * this, while selectedMusicPath stays for saveBook.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!Constant.selectedMusicName.equals("")){
            musicTextView.setVisibility(View.VISIBLE);
            musicButton.setText("Change Music");
            musicTextView.setText(Constant.selectedMusicName);
            Constant.selectedMusicName ="";
        }
    }

}
