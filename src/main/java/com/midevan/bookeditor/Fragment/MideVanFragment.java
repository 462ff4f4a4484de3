/*
 * Shows a vertical list that starts with seven fixed feature cards, followed by promoted app
 * entries fetched from a server. onCreateView fills the list from the GlobalVars cache and calls
 * loadAds only when that cache is empty. loadAds parses the JSON, drops entries that point at this
 * app, shuffles the rest, stores them in the cache and in the list the adapter uses, then asks the
 * adapter to redraw. The adapter maps rows 0–6 to feature cards and each later row to the ad at
 * that position minus seven. Tapping a feature card sets the Constant theme colors and starts an
 * activity with extras describing the chosen tool.
 */
package com.midevan.bookeditor.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.midevan.bookeditor.Activity.Enter_Activity;
import com.midevan.bookeditor.Activity.GalleryActivity;
import com.midevan.bookeditor.Activity.Select_Activity;
import com.midevan.bookeditor.Data.Ads;
import com.midevan.bookeditor.Data.Data;
import com.midevan.bookeditor.Data.Exit;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.GlobalVars;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MideVanFragment extends Fragment {
    private RecyclerView recyclerView;
    private LabRecyclerAdapter adapter;
    /**
     * Drawable names gathered by the Book card's click handler; both lists are cleared and
     * refilled on each tap.
     */
    private ArrayList<String> frontPageNames = new ArrayList<>();
    private ArrayList<String> lastPageNames = new ArrayList<>();
    /**
     * Seeded with the clock once, when the fragment is constructed, and shared by every
     * randomColor call.
     */
    private Random random=new Random(System.currentTimeMillis());
    /**
     * Resource IDs that line up by index with frontPageNames and lastPageNames; both arrays are
     * rebuilt on each Book tap.
     */
    private Integer[] frontImageIds;
    private Integer[] lastImageIds;
    /**
     * The adapter receives this same list object in onCreateView, so loadAds can change its
     * contents without replacing the adapter.
     */
    private List<Ads> ads = new ArrayList<>();
    private void loadAds(){
        // A new Volley queue is created on each call; the request is sent once it is added at the
        // end of this method.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

        // The URL is the server base from Constant followed by the adsdata string resource, and
        // the response body arrives as a raw string.
        StringRequest stringRequest = new StringRequest(
                Constant.serverUrl+getString(R.string.adsdata),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Gson gson = new Gson();
                            // The body must be JSON that fits Exit. Malformed text, or a null ads
                            // list or link, throws before ads is cleared, so the catch below
                            // leaves the current list as it was.
                            Exit exitObj = gson.fromJson(s,Exit.class);
                            List<Ads> data = new ArrayList<>();
                            for (int i =0;i<exitObj.getAds().size();i++){
                                // Drops any entry whose link equals this app's package name,
                                // ignoring case. For example, three entries with one match leave
                                // two.
                                if(!exitObj.getAds().get(i).getLink().equalsIgnoreCase(getActivity().getPackageName()))
                                    data.add(exitObj.getAds().get(i));
                            }
                            // The order is shuffled once per fetch. Because the shuffled list is
                            // cached, later fragment instances reuse that same order.
                            Collections.shuffle(data);
                            // Storing the result in GlobalVars is what lets onCreateView skip the
                            // network the next time it builds the view.
                            GlobalVars.setAdsList(data);
                            // Clearing and then adding keeps the adapter's list reference intact.
                            // notifyDataSetChanged then rebinds every row, including the seven
                            // fixed cards.
                            ads.clear();
                            ads.addAll(data);
                            adapter.notifyDataSetChanged();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                }
                ,
                new Response.ErrorListener() {
                    // A failed request changes nothing, so the list keeps what it held, which may
                    // be only the seven feature cards.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(stringRequest);
    }
    /**
     * Averages black with a random value in each channel. Black's channels are 0, so each channel
     * ends up between 0 and 127; a random 200, for example, gives 100. The result always falls in
     * the darker half of each channel's range.
     */
    public int randomColor(){
        int col = Color.BLACK;
        int red = Color.red(col);
        int blue = Color.blue(col);
        int green = Color.green(col);
        red = (red + random.nextInt(256)) / 2;
        green = (green + random.nextInt(256)) / 2;
        blue = (blue + random.nextInt(256)) / 2;
        return Color.rgb(red, green, blue);
    }
    /**
     * Resolves a drawable's resource ID from its name at run time, which yields 0 when no drawable
     * has that name.
     */
    public int getDrawableId(String name){
        return getResources().getIdentifier(name,"drawable",getActivity().getPackageName());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView=inflater.inflate(R.layout.fragment_midevan,container,false);
        recyclerView=mView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // The local list is refilled from the cache each time the view is built, so a recreated
        // view shows cached ads at once.
        ads.clear();
        ads.addAll(GlobalVars.getAdsList());
        adapter=new LabRecyclerAdapter(ads);
        recyclerView.setAdapter(adapter);
        // The network is used only when the cache is empty; otherwise the cached list shown above
        // is all the view gets.
        if(GlobalVars.getAdsList().isEmpty())
            loadAds();
        return mView;
    }

    /**
     * Serves two kinds of row from one list: seven fixed feature cards, then one row per ad.
     */
    public class LabRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context context;
        private List<Ads> ads;
        public LabRecyclerAdapter(List<Ads> adsImages){
            this.ads=adsImages;
        }

        /**
         * Rows 0 to 6 get type 1 (feature card) and every later row gets type 0 (ad). This 7 must
         * match the offset used in getItemCount and onBindViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return position<7?1:0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Records the parent's context in the adapter field each time a holder is created.
            context=parent.getContext();
            return viewType==1?new SliderHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lab_view,parent,false)):
                    new AdHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.ad_view,parent,false));
        }
        @Override
        public int getItemCount() {
            // Seven fixed rows plus one row per ad. For example, 3 ads give 10 rows, and with no
            // ads the list still shows the seven cards.
            return ads.size()+7;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This branches on the holder's class, not on the position, so it depends on
            // onCreateViewHolder having made SliderHolders for exactly the positions below 7.
            if(holder instanceof SliderHolder){
                Log.e("Slide: ", position+" ");
                SliderHolder sliderHolder=(SliderHolder) holder;
                // Each position from 0 to 6 binds its own image and click listener. Because
                // holders are recycled, each branch replaces the listener set by an earlier
                // binding. Every test checks one exact position, so the out-of-order branches
                // still match correctly.
                if (position == 0) {
                    Glide.with(getActivity())
                            .load(R.drawable.collage)
                            .placeholder(R.drawable.home_loading)
                            .into(sliderHolder.labImage);
                    sliderHolder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A random theme color and a darker variant are chosen; the variant
                            // scales the HSV value by 0.8, so a value of 0.5 becomes 0.4. Both are
                            // written to static Constant fields before the activity starts.
                            int c1 =randomColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(c1, hsv);
                            hsv[2] *= 0.8f;
                            int c2=Color.HSVToColor(hsv);
                            Constant.themeColor=c1;
                            Constant.themeColorDark=c2;
                            // The target class and the saved-items class are passed as name
                            // strings, not class references, so a mistyped name is not caught at
                            // compile time.
                            Intent ia=new Intent(getActivity(), Enter_Activity.class);
                            ia.putExtra("class","com.midevan.bookeditor.Activity.InstaActivity");
                            ia.putExtra("title","Collage Maker");
                            ia.putExtra("img","collage");
                            ia.putExtra("picclass","com.midevan.bookeditor.Activity.MyInstaCreationsActivity");
                            ia.putExtra("pic","My Collages");
                            startActivity(ia);
                        }
                    });
                } else  if (position == 2) {
                    Glide.with(getActivity())
                            .load(R.drawable.book)
                            .placeholder(R.drawable.home_loading)
                            .into(sliderHolder.labImage);
                    sliderHolder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int c1 =randomColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(c1, hsv);
                            hsv[2] *= 0.8f;
                            int c2=Color.HSVToColor(hsv);
                            Constant.themeColor=c1;
                            Constant.themeColorDark=c2;
                            // Clearing first stops repeated taps from appending the same names
                            // again.
                            frontPageNames.clear();
                            lastPageNames.clear();
                            // Collect drawables named front*/last* as book page images
                            for (Field field: R.drawable.class.getFields()) {
                                // A name is tested for the front prefix first, and a drawable that
                                // starts with neither prefix is ignored. The resulting order
                                // follows Java's reflection order for fields, which is not
                                // specified.
                                if (field.getName().startsWith("front")) {

                                    frontPageNames.add(field.getName());
                                }else if(field.getName().startsWith("last")) {
                                    lastPageNames.add(field.getName());
                                }
                            }

                            // The arrays are sized only after both name lists are complete, so
                            // each ID is stored at the same index as its name.
                            frontImageIds = new Integer[frontPageNames.size()];
                            lastImageIds = new Integer[lastPageNames.size()];

                            for (int i = 0; i < frontPageNames.size(); i++) {
                                frontImageIds[i] = getDrawableId(frontPageNames.get(i));
                            }

                            for (int i = 0; i < lastPageNames.size(); i++) {
                                lastImageIds[i] = getDrawableId(lastPageNames.get(i));
                            }

                            // Names and IDs go to Data as matching pairs of lists, front with
                            // front and last with last, before the gallery opens.
                            Data.setFront_page(frontPageNames);
                            Data.setLast_page(lastPageNames);
                            Data.setImageIDs_prev_page(frontImageIds);
                            Data.setImageIDs_last_page(lastImageIds);

                            // GalleryActivity receives only a title extra; the page names and IDs
                            // reach it through Data.
                            Intent gi=new Intent(getActivity(), GalleryActivity.class);
                            gi.putExtra("title","Book");
                            startActivity(gi);
                        }
                    });
                } else if (position == 1) {
                    Glide.with(getActivity())
                            .load(R.drawable.filters)
                            .placeholder(R.drawable.home_loading)
                            .into(sliderHolder.labImage);
                    sliderHolder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int c1 =randomColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(c1, hsv);
                            hsv[2] *= 0.8f;
                            int c2=Color.HSVToColor(hsv);
                            Constant.themeColor=c1;
                            Constant.themeColorDark=c2;
                            // Same theme setup as the other cards, followed by the same five
                            // extras for Enter_Activity, this time naming the filter screens.
                            Intent fi=new Intent(getActivity(), Enter_Activity.class);
                            fi.putExtra("class","studio.peltarix.activity.Splash");
                            fi.putExtra("title","Multiple Filters");
                            fi.putExtra("img","filters");
                            fi.putExtra("picclass","studio.peltarix.activity.SavedFilters");
                            fi.putExtra("pic","My Filter Pics");
                            startActivity(fi);
                        }
                    });
                } else if (position == 3) {
                    Glide.with(getActivity())
                            .load(R.drawable.art)
                            .placeholder(R.drawable.home_loading)
                            .into(sliderHolder.labImage);
                    sliderHolder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int c1 =randomColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(c1, hsv);
                            hsv[2] *= 0.8f;
                            int c2=Color.HSVToColor(hsv);
                            Constant.themeColor=c1;
                            Constant.themeColorDark=c2;
                            // This card opens Select_Activity rather than Enter_Activity, but
                            // passes the same five extra keys.
                            Intent ai=new Intent(getActivity(), Select_Activity.class);
                            ai.putExtra("class","arts.activities.UploadActivity");
                            ai.putExtra("title","Art Effects");
                            ai.putExtra("img","art");
                            ai.putExtra("picclass","arts.activities.SavedArts");
                            ai.putExtra("pic","My Artworks");
                            startActivity(ai);
                        }
                    });
                } else if (position == 4) {
                    Glide.with(getActivity())
                            .load(R.drawable.black)
                            .placeholder(R.drawable.home_loading)
                            .into(sliderHolder.labImage);
                    sliderHolder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int c1 =randomColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(c1, hsv);
                            hsv[2] *= 0.8f;
                            int c2=Color.HSVToColor(hsv);
                            Constant.themeColor=c1;
                            Constant.themeColorDark=c2;
                            // Same pattern again: theme colors first, then the editor and
                            // saved-pictures class names for the black and white tool.
                            Intent bi=new Intent(getActivity(), Enter_Activity.class);
                            bi.putExtra("class","com.pellevan.hypocam.MainActivity");
                            bi.putExtra("title","Black White Editor");
                            bi.putExtra("img","black");
                            bi.putExtra("picclass","com.midevan.bookeditor.Activity.SavedBlackWhite");
                            bi.putExtra("pic","My Black White Pics");
                            startActivity(bi);
                        }
                    });
                } else if (position == 5) {
                    Glide.with(getActivity())
                            .load(R.drawable.overlay1)
                            .placeholder(R.drawable.home_loading)
                            .into(sliderHolder.labImage);
                    sliderHolder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int c1 =randomColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(c1, hsv);
                            hsv[2] *= 0.8f;
                            int c2=Color.HSVToColor(hsv);
                            Constant.themeColor=c1;
                            Constant.themeColorDark=c2;
                            // The overlay card passes the image name overlay to Enter_Activity,
                            // while it displays the overlay1 drawable itself.
                            Intent ovi=new Intent(getActivity(), Enter_Activity.class);
                            ovi.putExtra("class","com.midevan.bookeditor.Activity.OverlayActivity");
                            ovi.putExtra("title","Overlay Editor");
                            ovi.putExtra("img","overlay");
                            ovi.putExtra("picclass","com.midevan.bookeditor.Activity.SavedOverlay");
                            ovi.putExtra("pic","My Overlay Pics");
                            startActivity(ovi);
                        }
                    });
                } else if (position == 6) {
                    Glide.with(getActivity())
                            .load(R.drawable.crystal)
                            .placeholder(R.drawable.home_loading)
                            .into(sliderHolder.labImage);
                    sliderHolder.card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int c1 =randomColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(c1, hsv);
                            hsv[2] *= 0.8f;
                            int c2=Color.HSVToColor(hsv);
                            Constant.themeColor=c1;
                            Constant.themeColorDark=c2;
                            // The last fixed card; any position of 7 or more is handled by the ad
                            // branch below.
                            Intent cri=new Intent(getActivity(), Enter_Activity.class);
                            cri.putExtra("class","com.midevan.bookeditor.Activity.MainActivity0");
                            cri.putExtra("title","Crystals Editor");
                            cri.putExtra("img","crystal");
                            cri.putExtra("picclass","com.midevan.bookeditor.Activity.SavedCrystal");
                            cri.putExtra("pic","My Crystal Pics");
                            startActivity(cri);
                        }
                    });
                }
            }else{
                AdHolder adHolder=(AdHolder)holder;
                // Rows from 7 onward map to ads by subtracting the seven fixed rows, so row 9
                // shows ads.get(2).
                final Ads ad= ads.get(position - 7);
                // The ad image comes from whatever getF_image returns, and the loading placeholder
                // shows until it arrives.
                Glide.with(getActivity())
                        .load(ad.getF_image())
                        .placeholder(R.drawable.home_loading)
                        .into(adHolder.adImage);
                adHolder.nameText.setText(ad.getName());
                adHolder.descText.setText(ad.getDesc());
                 // ad is final so that the listener captures the entry bound to this row, not one
                 // from a later binding.
                 adHolder.card.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         try {
                             // First tries the store app's market scheme. If no installed activity
                             // can handle it, ActivityNotFoundException is thrown and the same app
                             // ID is opened as a web store page instead.
                             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getLink())));
                         } catch (ActivityNotFoundException anfe) {
                             startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ad.getLink())));
                         }
                     }
                 });
            }
        }

        /**
         * Holds the image and the tappable container for one feature card inflated from lab_view.
         */
        public class SliderHolder extends RecyclerView.ViewHolder{
            ImageView labImage;
            RelativeLayout card;
            public SliderHolder(View itemView) {
                super(itemView);
                labImage=(ImageView)itemView.findViewById(R.id.lab_img);
                card=itemView.findViewById(R.id.card);
            }
        }
        /**
         * Holds the views of one ad row inflated from ad_view; the casts assume these IDs exist in
         * that layout with these view types.
         */
        public class AdHolder extends RecyclerView.ViewHolder{
            ImageView adImage;
            TextView nameText;
            TextView descText;
            TextView text;
            RelativeLayout card;
            public AdHolder(View itemView) {
                super(itemView);
                adImage=(ImageView)itemView.findViewById(R.id.ad_img);
                nameText=(TextView)itemView.findViewById(R.id.name);
                descText=(TextView)itemView.findViewById(R.id.desc);
                text=(TextView)itemView.findViewById(R.id.text);
                card=(RelativeLayout)itemView.findViewById(R.id.card);
            }
        }
    }
}
