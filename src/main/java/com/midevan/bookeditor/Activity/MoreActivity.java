/*
 * Shows the cached house ads in a list, sends a tapped row to that app's store page, and offers
 * two buttons: one only closes this screen, the other reopens MainMideVanActivity and then closes.
 * The ads are read from GlobalVars once, when the screen is created, and the adapter keeps that
 * same list. An empty list gives an empty screen with the two buttons still working.
 */
package com.midevan.bookeditor.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.Data.Ads;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.GlobalVars;

/**
 * The exit screen that Back on MainMideVanActivity opens: the house ads (GlobalVars), each row
 * opening its store page, and Exit (closes the app) or Stay (back to MainMideVanActivity).
 */
public class MoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // Status and navigation bar colours can only be set from API 21 on, so older devices keep
        // their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Constant.themeColorDark);
            getWindow().setNavigationBarColor(Constant.themeColorDark);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because the custom title TextView inside it shows the
        // text in the asset font.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundDrawable(new ColorDrawable(Constant.themeColor));
        TextView titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "black1.otf"));
        titleText.setText(R.string.more_title);

        ListView list = (ListView) findViewById(R.id.more_list);
        // Resource id 0 is passed because getView is overridden and inflates its own row layout,
        // so the base ArrayAdapter never uses that id.
        list.setAdapter(new ArrayAdapter<Ads>(this, 0, GlobalVars.getAdsList()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is, and every field is set again below, so
                // nothing from the previous item stays on screen.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.more_ad_item_new, parent, false);
                Ads ad = getItem(position);
                // Glide shows the loading drawable until the picture at the ad's f_image address
                // arrives.
                Glide.with(MoreActivity.this).load(ad.getF_image()).placeholder(R.drawable.home_loading).into((ImageView) convertView.findViewById(R.id.more_ad_image));
                ((TextView) convertView.findViewById(R.id.more_ad_name)).setText(ad.getName());
                ((TextView) convertView.findViewById(R.id.more_ad_desc)).setText(ad.getDesc());
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ad's link holds only a store package id, so it is appended to both store
                // addresses below.
                String link = ((Ads) parent.getItemAtPosition(position)).getLink();
                try {
                    // The market: scheme opens the store app; if no activity handles it, the same
                    // page is opened as a web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + link)));
                }
            }
        });

        findViewById(R.id.more_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without starting anything leaves this screen; the Stay button differs
                // only in starting MainMideVanActivity first.
                finish();
            }
        });
        findViewById(R.id.more_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainMideVanActivity is started before finish, so the user lands back on the home
                // screen rather than leaving.
                startActivity(new Intent(MoreActivity.this, MainMideVanActivity.class));
                finish();
            }
        });
    }
}
