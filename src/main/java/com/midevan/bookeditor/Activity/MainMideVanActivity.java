/*
 * Hosts the main navigation screen: a toolbar title, a content area showing one fragment at a
 * time, and a bottom bar whose items swap in the home, discover and settings fragments and update
 * the title. onCreate also initialises the AWS mobile client and publishes its IdentityManager
 * statically, ignoring any failure. Each onResume loads a fresh interstitial. onBackPressed shows
 * it if ready before going to MoreActivity and finishing; otherwise it goes there at once.
 */
package com.midevan.bookeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.midevan.bookeditor.Fragment.DiscoverFragment;
import com.midevan.bookeditor.Fragment.MideVanFragment;
import com.midevan.bookeditor.Fragment.SettingsFragment;
import com.midevan.bookeditor.R;

public class MainMideVanActivity extends AppCompatActivity {

    private TextView titleView;
    /**
     * Public and static, so readable without an instance; stays null if AWS initialisation threw
     * in onCreate.
     */
    public static IdentityManager identityManager;
    InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Whether the ad fails or is closed, the user ends up in MoreActivity via
                        // FLAG_ACTIVITY_CLEAR_TOP and this activity finishes, so back never simply
                        // pops this screen.
                        startActivity(new Intent(MainMideVanActivity.this, MoreActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        MainMideVanActivity.this.finish();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        startActivity(new Intent(MainMideVanActivity.this, MoreActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        MainMideVanActivity.this.finish();
                    }
                });
            } else {
                startActivity(new Intent(MainMideVanActivity.this, MoreActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                MainMideVanActivity.this.finish();
            }

    }

    /**
     * Returning true marks the tapped item as selected; ids other than the three handled leave
     * used false, so the bar keeps its previous selection. Each tap replaces the content with a
     * new fragment instance, even when the same tab is chosen again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean used = false;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    used = true;
                    titleView.setText("Photo Editor");

                    FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                    transaction1.replace(R.id.content, new MideVanFragment());
                    transaction1.commit();

                    break;
                case R.id.navigation_discover:
                    used = true;
                    titleView.setText("Discover");

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content, new DiscoverFragment());
                    transaction.commit();

                    break;
                case R.id.navigation_dashboard:
                    used = true;
                    titleView.setText("Settings");

                    FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                    transaction2.replace(R.id.content, new SettingsFragment());
                    transaction2.commit();

                    break;
            }
            return used;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_midevan);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Photo Editor");

        try {
            AWSMobileClient.initializeMobileClientIfNecessary(this);
            identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();
        } catch (Exception ex) {
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Puts the home fragment in place at start so the content matches the initial title before
        // any tab is tapped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, new MideVanFragment());
        transaction.commit();

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new ad on every resume, replacing the previous object, so onBackPressed
        // checks the most recently requested one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }
}
