/*
 * Builds a fixed twelve-row settings list inside a fragment, covering the account, saved work and
 * outside links. onCreateView attaches LabRecyclerAdapter to a vertical RecyclerView, and
 * bindSliderHolder chooses each row's title, letter badge color and click action by its position.
 * Rows 0 to 7 pick a random theme color, derive a darker shade and store both in static fields on
 * Constant before they act. Rows 1 to 7 then open an activity, while rows 8 to 11 open outside
 * pages or a share intent. Row 0 chooses between a sign-in flow and showAccountDialog from the
 * login flag kept by SharedPreference_Book, and both paths call notifyDataSetChanged so that row's
 * title is recomputed.
 */
package com.midevan.bookeditor.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import arts.activities.SavedArts;

import com.amazonaws.mobilehelper.auth.IdentityManager;
import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInHandler;
import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;
import com.amazonaws.mobilehelper.util.bapunulistener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.midevan.bookeditor.Activity.Books_ShowActivity;
import com.midevan.bookeditor.Activity.MainMideVanActivity;
import com.midevan.bookeditor.Activity.MyInstaCreationsActivity;
import com.midevan.bookeditor.Activity.SavedBlackWhite;
import com.midevan.bookeditor.Activity.SavedCrystal;
import com.midevan.bookeditor.Activity.SavedOverlay;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.util.ArrayList;
import java.util.Random;

import studio.peltarix.activity.SavedFilters;

public class SettingsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Seeded with the current time, so badge and theme colors differ between launches; every
     * randomColor call in this fragment draws from this one generator.
     */
    private Random random = new Random(System.currentTimeMillis());

    /**
     * Shows the account dialog with no title bar and a transparent window background, so the
     * window adds nothing around the dialog_account layout. Views are looked up only after
     * setContentView, because the dialog's content does not exist before then.
     */
    private void showAccountDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_account);
        dialog.show();

        TextView textView = (TextView) dialog.findViewById(R.id.tv_name);
        Button button = (Button) dialog.findViewById(R.id.btn_logout);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img_user);

        // The outer catch swallows any failure while wiring the dialog, which leaves it on screen
        // with whatever had been set before the failure.
        try {
            final IdentityManager identityManager = MainMideVanActivity.identityManager;
            // Image load errors are caught on their own, so a failed Glide call still lets the
            // name and the logout button be set up. The user placeholder drawable is shown until
            // the image arrives.
            try {
                Glide.with(getActivity()).load(identityManager.getIdentityProfile().getUserImageUrl()).placeholder(R.drawable.user).into(new GlideDrawableImageViewTarget(imageView) {
                    // Only forwards to the default target behaviour, which puts the loaded
                    // drawable into imageView.
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(glideDrawable, glideAnimation);
                    }
                });
            } catch (Exception e) {
            }
            // The name comes from SharedPreference_Book, where hamojha stores it at sign-in,
            // rather than from the identity profile.
            textView.setText(new SharedPreference_Book().getUserName(getActivity()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Signs out first and then clears the stored login state, so the refresh below
                    // rebinds row 0 with isLoggedIn false and the row reads Login again.
                    identityManager.signOut();
                    new SharedPreference_Book().logout(SettingsFragment.this.getActivity());
                    // Any exception from the refresh is ignored so that dialog.dismiss still runs.
                    try {
                        SettingsFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e2) {
        }
    }

    // Averages a random color with black, giving a darker random shade.
    public int randomColor() {
        // Color.BLACK has every channel at 0, so each channel ends up as nextInt(256) / 2, in the
        // range 0 to 127. For example, a draw of 201 gives 100 by integer division. Color.rgb
        // makes the result fully opaque.
        int red = Color.red(Color.BLACK);
        int green = Color.green(Color.BLACK);
        int blue = Color.blue(Color.BLACK);
        return Color.rgb((red + this.random.nextInt(256)) / 2, (green + this.random.nextInt(256)) / 2, (blue + this.random.nextInt(256)) / 2);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_midevan, viewGroup, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A new adapter is made each time the view is created. Its rows are hard-coded, so there
        // is no data to carry over.
        this.recyclerView.setAdapter(new LabRecyclerAdapter());
        return view;
    }

    /**
     * Serves twelve rows of a single view type. No data list backs the adapter, and each row's
     * content is fixed by its position in bindSliderHolder.
     */
    public class LabRecyclerAdapter extends RecyclerView.Adapter {
        /**
         * Set from the parent's context each time a holder is created.
         */
        Context context;

        /**
         * Keeps the four views of a setting_items row so that binding does not repeat findViewById
         * lookups.
         */
        public class SliderHolder extends RecyclerView.ViewHolder {
            View badgeView;
            LinearLayout cardLayout;
            TextView letterText;
            TextView titleText;

            public SliderHolder(View view) {
                super(view);
                this.titleText = (TextView) view.findViewById(R.id.name_person);
                this.letterText = (TextView) view.findViewById(R.id.tv_l);
                this.badgeView = view.findViewById(R.id.lito);
                this.cardLayout = (LinearLayout) view.findViewById(R.id.card);
            }
        }

        @Override
        public int getItemCount() {
            // Must match the positions handled in bindSliderHolder, which covers 0 to 11. Adding a
            // row means raising this count and adding a branch.
            return 12;
        }

        public SliderHolder createSliderHolder(ViewGroup viewGroup, int viewType) {
            this.context = viewGroup.getContext();
            // The parent is passed only for layout params; attachToRoot is false because
            // RecyclerView attaches holders itself.
            return new SliderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.setting_items, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever creates SliderHolder.
            bindSliderHolder((SliderHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is passed on but never selects a layout, since every row uses
            // setting_items.
            return createSliderHolder(viewGroup, viewType);
        }

        /**
         * Each branch resets badge visibility, title, letter, badge color and click listener, so a
         * recycled holder keeps nothing from its earlier position. The letter background is cast
         * to GradientDrawable, so tv_l in setting_items must carry a shape drawable. Every bind
         * draws a fresh random color, so the badges change color whenever the rows are rebound.
         */
        public void bindSliderHolder(SliderHolder sliderHolder, int position) {
            if (position == 0) {
                // Captured by the click listener below, which reads the login flag again at click
                // time instead of trusting the value seen at bind time.
                final SharedPreference_Book sharedPreference_Book = new SharedPreference_Book();
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                // The title depends on the login flag at bind time, which is why logout and
                // sign-in both refresh the adapter.
                if (sharedPreference_Book.isLoggedIn(SettingsFragment.this.getActivity())) {
                    sliderHolder.titleText.setText("My Account");
                    ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(randomColor());
                    sliderHolder.letterText.setText("A");
                } else {
                    sliderHolder.titleText.setText("Login");
                    ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                    sliderHolder.letterText.setText("L");
                }
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The theme colors are written before the login check, so the account
                        // dialog and the sign-in flow both run with the new values already in
                        // Constant.
                        float[] hsv = new float[3];
                        int randomColor = randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        // The darker variant scales the HSV value by 0.8 and keeps hue and
                        // saturation. For example, a value of 0.5 becomes 0.4. It is stored as
                        // themeColorDark next to themeColor.
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        if (sharedPreference_Book.isLoggedIn(SettingsFragment.this.getActivity())) {
                            SettingsFragment.this.showAccountDialog();
                        } else {
                            // Not cancelable, so it stays up until hamojha or namojna below
                            // dismisses it.
                            final ProgressDialog progressDialog = new ProgressDialog(SettingsFragment.this.getActivity(), R.style.MyTheme1);
                            progressDialog.setMessage("Please Wait..");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // Sign-in goes through the identity manager of the default
                            // AWSMobileClient. The listener wrapped in SignInHandler is the only
                            // place where the progress dialog is dismissed.
                            AWSMobileClient.defaultMobileClient()
                                    .getIdentityManager()
                                    .signInOrSignUp(false, SettingsFragment.this.getActivity(), new SignInHandler(new bapunulistener() {
                                        @Override
                                        public void hamojha(Activity activity, String provider) {
                                            // hamojha finishes the activity it receives, then
                                            // dismisses the progress dialog and refreshes the
                                            // list, and only after that stores the login flag and
                                            // the user name.
                                            activity.finish();
                                            progressDialog.dismiss();
                                            try {
                                                // Exceptions from the refresh are ignored so that
                                                // the login state below is still saved.
                                                SettingsFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
                                            } catch (Exception e) {
                                            }
                                            IdentityProfile identityProfile = MainMideVanActivity.identityManager.getIdentityProfile();
                                            SharedPreference_Book sharedPreference_Book = new SharedPreference_Book();
                                            // The login flag and user name come from the profile
                                            // on MainMideVanActivity.identityManager. The
                                            // sign-in itself ran through the identity manager of
                                            // AWSMobileClient.defaultMobileClient().
                                            sharedPreference_Book.setLoggedIn(SettingsFragment.this.getActivity(), true);
                                            sharedPreference_Book.setUserName(SettingsFragment.this.getActivity(), identityProfile.getUserName());
                                            // An existing image list is replaced by an empty one,
                                            // while a null list stays null.
                                            if (DataHolder.getImages() != null) {
                                                DataHolder.setImages(new ArrayList());
                                            }
                                        }

                                        @Override
                                        public void namojna(Activity activity, String message) {
                                            // namojna only dismisses the progress dialog and shows
                                            // the given message as a short toast. It stores no
                                            // login state.
                                            progressDialog.dismiss();
                                            Toast.makeText(SettingsFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                                        }
                                    }));
                        }
                    }
                });
            } else if (position == 1) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                // Rows 1 to 7 share one pattern: set the theme colors, then start a single
                // activity with no extras.
                sliderHolder.titleText.setText("My Collages");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("C");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float[] hsv = new float[3];
                        // Same derivation as row 0. For rgb(100, 50, 20) the value 100/255 drops
                        // to 80/255, giving about rgb(80, 40, 16) as themeColorDark.
                        int randomColor = SettingsFragment.this.randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        // Constant is written before startActivity, so the launched activity is
                        // created with the new colors already in place.
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), MyInstaCreationsActivity.class));
                    }
                });
            } else if (position == 2) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("My Filter Pics");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("F");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float[] hsv = new float[3];
                        int randomColor = SettingsFragment.this.randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        // SavedFilters comes from a different package than the other activities,
                        // but it is launched the same way.
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), SavedFilters.class));
                    }
                });
            } else if (position == 3) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                // Its letter B is the same as the My Black White Pics row at position 5.
                sliderHolder.titleText.setText("My Books");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("B");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float[] hsv = new float[3];
                        int randomColor = SettingsFragment.this.randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), Books_ShowActivity.class));
                    }
                });
            } else if (position == 4) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("My Artworks");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                // Its letter A is the same one that row 0 shows when logged in.
                sliderHolder.letterText.setText("A");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float[] hsv = new float[3];
                        int randomColor = SettingsFragment.this.randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), SavedArts.class));
                    }
                });
            } else if (position == 5) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("My Black White Pics");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("B");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float[] hsv = new float[3];
                        int randomColor = SettingsFragment.this.randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), SavedBlackWhite.class));
                    }
                });
            } else if (position == 6) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("My Overlay Pics");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("O");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float[] hsv = new float[3];
                        int randomColor = SettingsFragment.this.randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), SavedOverlay.class));
                    }
                });
            } else if (position == 7) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("My Crystal Pics");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                // Its letter C is the same as the My Collages row at position 1.
                sliderHolder.letterText.setText("C");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        float[] hsv = new float[3];
                        int randomColor = SettingsFragment.this.randomColor();
                        Color.colorToHSV(randomColor, hsv);
                        hsv[2] = hsv[2] * 0.8f;
                        int darkColor = Color.HSVToColor(hsv);
                        Constant.themeColor = randomColor;
                        Constant.themeColorDark = darkColor;
                        SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getActivity(), SavedCrystal.class));
                    }
                });
            } else if (position == 8) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("Rate Us");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("R");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the store details page for this app's own package name through
                        // ACTION_VIEW. Rows 8 to 11 leave the theme colors in Constant unchanged.
                        SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http" + "://play.google.com/store/apps/details?id=" + SettingsFragment.this.getActivity().getPackageName())));
                    }
                });
            } else if (position == 9) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("Share App");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("S");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sends plain text through ACTION_SEND with no chooser wrapped around it,
                        // so the system's normal intent resolution picks the receiving app.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The message joins the app_name1 string with a store link built from this
                        // app's package name.
                        intent.putExtra(Intent.EXTRA_TEXT, "Get Amazing  " + SettingsFragment.this.getString(R.string.app_name1) + "App at here : " + "\nhttps://play.google.com/store/apps/details?id=" + SettingsFragment.this.getActivity().getPackageName());
                        SettingsFragment.this.startActivity(intent);
                    }
                });
            } else if (position == 10) {
                sliderHolder.badgeView.setVisibility(View.VISIBLE);
                sliderHolder.titleText.setText("More Apps");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("M");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The developer page id is read from the more_apps string resource, not
                        // from the package name.
                        SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http" + "s://play.google.com/store/apps/developer?id=" + SettingsFragment.this.getString(R.string.more_apps))));
                    }
                });
            } else if (position == 11) {
                // The badge on the last row still takes its space, so the row's layout matches
                // the others.
                sliderHolder.badgeView.setVisibility(View.INVISIBLE);
                sliderHolder.titleText.setText("Privacy Policy");
                ((GradientDrawable) sliderHolder.letterText.getBackground()).setColor(SettingsFragment.this.randomColor());
                sliderHolder.letterText.setText("P");
                sliderHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The privacy policy address comes entirely from the privacy string
                        // resource and is opened with ACTION_VIEW.
                        SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SettingsFragment.this.getString(R.string.privacy))));
                    }
                });
            }
        }
    }
}
