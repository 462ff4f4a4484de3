/*
 * Shows a two-column staggered grid of images scanned from a DynamoDB table in pages of up to six
 * items. Each scanned item is copied into an ImageData, with a like flag for the current user. The
 * first load reuses images cached in DataHolder when there are any, and otherwise runs
 * loadDiscovers; a swipe runs refreshDiscovers, and the adapter's load-more callback runs
 * loadDiscoverssecondpage from the key kept in Constant.lastEvaluatedKey. All three tasks change
 * the one items list the adapter shows, and they keep DataHolder and the saved key in step so the
 * next page carries on from where the last one stopped.
 */
package com.midevan.bookeditor.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.ScanResultPage;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.midevan.bookeditor.Adapter.DiscoverAdapter;
import com.midevan.bookeditor.Adapter.OnLoginListener;
import com.midevan.bookeditor.Data.AllImages;
import com.midevan.bookeditor.Data.ImageData;
import com.midevan.bookeditor.Listener.OnLoadMoreListener;
import com.midevan.bookeditor.MyApp;
import com.midevan.bookeditor.R;
import com.midevan.bookeditor.Utils.Constant;
import com.midevan.bookeditor.Utils.DataHolder;
import com.midevan.bookeditor.Utils.SharedPreference_Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnLoginListener, OnLoadMoreListener {
    SwipeRefreshLayout refreshLayout;
    StaggeredGridLayoutManager layoutManager;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    DiscoverAdapter adapter;
    TextView noDataView;
    /**
     * Shared by loadDiscovers and refreshDiscovers. When a page comes back empty but has a next
     * key, they set that key as the start on this same expression and scan again.
     */
    private DynamoDBScanExpression scanExpression;
    private Map<String, AttributeValue> filterValues;
    SharedPreference_Book prefs = new SharedPreference_Book();

    /**
     * The list the adapter shows, changed in place and then notified. While a next page is being
     * fetched, a null entry at the end stands in for it.
     */
    private List<ImageData> items = new ArrayList<>();

    private void loadDiscoverList() {
        // Cached images are shown without a scan. Constant.lastEvaluatedKey keeps whatever the
        // earlier load saved, so load-more carries on from that page.
        if (DataHolder.getImages().size() > 0) {
            items.clear();
            items.addAll(DataHolder.getImages());
            adapter = new DiscoverAdapter(getActivity(), items, recyclerView);
            adapter.setLoginListener(this);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            // In a DynamoDB scan the limit caps the items read per call before the filter runs. A
            // page can therefore hold fewer than six items, or none while a next key still exists.
            scanExpression = new DynamoDBScanExpression().withLimit(6);
            if (prefs.isLoggedIn(getActivity())) {
                // This filter is added only for a logged-in user. It drops items whose blockers
                // attribute contains that user's name, so logged-out users see every item.
                scanExpression.setFilterExpression("NOT contains(blockers,:id)");
                Map<String, AttributeValue> eav = new HashMap<>();
                // Binds :id to the stored user name as a string value for the contains test on
                // blockers.
                eav.put(":id", new AttributeValue().withS(prefs.getUserName(getActivity())));
                scanExpression.setExpressionAttributeValues(eav);
            }
            new loadDiscovers().execute(scanExpression);
        }
    }


    @Override
    public void onRefresh() {
        // A new expression with no start key, so a refresh always scans from the start of the
        // table. The field is replaced so that refreshDiscovers follows empty pages from this
        // scan.
        scanExpression = new DynamoDBScanExpression().withLimit(6);
        if (prefs.isLoggedIn(getActivity())) {
            scanExpression.setFilterExpression("NOT contains(blockers,:id)");
            Map<String, AttributeValue> eav = new HashMap<>();
            eav.put(":id", new AttributeValue().withS(prefs.getUserName(getActivity())));
            scanExpression.setExpressionAttributeValues(eav);
        }
        new refreshDiscovers().execute(scanExpression);
    }

    @Override
    public void onLogin() {
        // Reruns the first load. When DataHolder already holds images, the list is rebuilt from
        // that cache and no new filtered scan runs.
        loadDiscoverList();
    }

    @Override
    public void onLoadMore() {
        try {
            // A null key means the last scan reached the end of the table, so no request is made
            // and no placeholder is added.
            if (Constant.lastEvaluatedKey != null) {
                DynamoDBScanExpression expression = new DynamoDBScanExpression().withLimit(6);
                if (prefs.isLoggedIn(getActivity())) {
                    expression.setFilterExpression("NOT contains(blockers,:id)");
                    Map<String, AttributeValue> eav = new HashMap<>();
                    eav.put(":id", new AttributeValue().withS(prefs.getUserName(getActivity())));
                    expression.setExpressionAttributeValues(eav);
                }
                // Continues the scan right after the last item of the page shown before.
                expression.setExclusiveStartKey(Constant.lastEvaluatedKey);
                // The null placeholder is added before the task starts. loadDiscoverssecondpage
                // removes the last entry in every outcome, even when it fails.
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);
                new loadDiscoverssecondpage().execute(expression);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.card_recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Two columns, filled vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        noDataView = (TextView) view.findViewById(R.id.nodata);
        // Runs only after the views are found, because the load tasks set the adapter on
        // recyclerView and change noDataView.
        loadDiscoverList();
        return view;
    }

    /**
     * First-page load that shows a progress dialog. It replaces the list and the cache and follows
     * empty pages until it finds items or reaches the end.
     */
    private class loadDiscovers extends AsyncTask<DynamoDBScanExpression, Void, ScanResultPage<AllImages>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the fragment's field. Each chained loadDiscovers makes a new dialog after
            // the one before it has been dismissed.
            progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme1);
            progressDialog.setMessage("Please Wait..");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        protected ScanResultPage<AllImages> doInBackground(DynamoDBScanExpression... params) {
            ScanResultPage<AllImages> imagePage = null;
            try {
                // Instantiate a Mapper instance
                AmazonDynamoDBClient ddb = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddb);
                // Fetches one page and its last evaluated key. Any exception is printed and null
                // is returned, and onPostExecute's try turns that into the no-data view.
                imagePage = mapper.scanPage(AllImages.class, params[0]);
                return imagePage;
            } catch (Exception e) {
                e.printStackTrace();
                return imagePage;
            }

        }

        protected void onPostExecute(ScanResultPage<AllImages> result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // An empty page that still has a next key scans on from that key. A final empty
                // page, a null result or any failure all show noDataView. In each of these
                // cases Constant.lastEvaluatedKey is left as it was.
                if (result.getResults().size() > 0) {
                    List<ImageData> list = new ArrayList<>();
                    for (int i = 0; i < result.getResults().size(); i++) {
                        ImageData data = new ImageData();
                        data.setUser_name(result.getResults().get(i).getUser_name());
                        data.setLikes(result.getResults().get(i).getLikes());
                        data.setComments(result.getResults().get(i).getComments());
                        data.setImage_name(result.getResults().get(i).getImage_name());
                        // Marked as liked only when the likes list exists and contains the current
                        // user's name.
                        data.setIslike(data.getLikes() != null && data.getLikes().contains(prefs.getUserName(getActivity())));
                        list.add(data);
                    }
                    if (list.size() > 0) {
                        DataHolder.setImages(list);
                        items.clear();
                        items.addAll(list);
                        noDataView.setVisibility(View.GONE);
                        // Null when the scan reached the end, so onLoadMore will then do nothing.
                        Constant.lastEvaluatedKey = result.getLastEvaluatedKey();
                        // A new adapter for each first load, with both listeners attached again.
                        adapter = new DiscoverAdapter(getActivity(), items, recyclerView);
                        recyclerView.setAdapter(adapter);
                        adapter.setLoadMoreListener(DiscoverFragment.this);
                        adapter.setLoginListener(DiscoverFragment.this);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else if (result.getLastEvaluatedKey() != null) {
                    // Example: six items read and all filtered out, but a key comes back. The
                    // expression gets that key as its start and a new loadDiscovers runs, which
                    // shows a fresh dialog.
                    scanExpression.setExclusiveStartKey(result.getLastEvaluatedKey());
                    new loadDiscovers().execute(scanExpression);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends the next page beneath the current items without a dialog. It swaps out the null
     * placeholder that onLoadMore added.
     */
    private class loadDiscoverssecondpage extends AsyncTask<DynamoDBScanExpression, Void, ScanResultPage<AllImages>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected ScanResultPage<AllImages> doInBackground(DynamoDBScanExpression... params) {
            ScanResultPage<AllImages> imagePage = null;
            try {
                // Instantiate a Mapper instance
                AmazonDynamoDBClient ddb = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddb);
                imagePage = mapper.scanPage(AllImages.class, params[0]);
                return imagePage;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imagePage;
        }

        protected void onPostExecute(ScanResultPage<AllImages> result) {
            super.onPostExecute(result);
            try {
                if (result.getResults().size() > 0) {
                    // Removes the placeholder first. Example: six items plus the placeholder make
                    // seven; removing index 6 leaves a size of 6, and notifyItemRemoved(6) reports
                    // the old index of the placeholder.
                    items.remove(items.size() - 1);
                    adapter.notifyItemRemoved(items.size());
                    List<ImageData> list = new ArrayList<>();
                    for (int i = 0; i < result.getResults().size(); i++) {
                        ImageData data = new ImageData();
                        data.setUser_name(result.getResults().get(i).getUser_name());
                        data.setLikes(result.getResults().get(i).getLikes());
                        data.setComments(result.getResults().get(i).getComments());
                        data.setImage_name(result.getResults().get(i).getImage_name());
                        data.setIslike(data.getLikes() != null && data.getLikes().contains(prefs.getUserName(getActivity())));
                        list.add(data);
                    }
                    // Keeps the cache in step, so a later load from DataHolder shows every page
                    // fetched so far.
                    DataHolder.appendImages(list);
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    Constant.lastEvaluatedKey = result.getLastEvaluatedKey();
                    // The argument is true only when no key remains, meaning the scan has ended.
                    adapter.setLoading(Constant.lastEvaluatedKey == null);
                } else {
                    // An empty page still removes the placeholder and moves
                    // Constant.lastEvaluatedKey on to the next page.
                    items.remove(items.size() - 1);
                    adapter.notifyItemRemoved(items.size());
                    Constant.lastEvaluatedKey = result.getLastEvaluatedKey();
                    adapter.setLoading(result.getLastEvaluatedKey() == null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null result throws on getResults and lands here. The placeholder is removed,
                // setLoading(true) is passed, and Constant.lastEvaluatedKey is left as it was.
                items.remove(items.size() - 1);
                adapter.notifyItemRemoved(items.size());
                adapter.setLoading(true);
            }
        }
    }

    /**
     * Swipe-refresh scan with no dialog, only the swipe spinner. Exceptions are swallowed and null
     * is returned, which onPostExecute's catch turns into a toast.
     */
    private class refreshDiscovers extends AsyncTask<DynamoDBScanExpression, Void, ScanResultPage<AllImages>> {

        protected ScanResultPage<AllImages> doInBackground(DynamoDBScanExpression... params) {
            ScanResultPage<AllImages> imagePage = null;
            try {
                // Instantiate a Mapper instance
                AmazonDynamoDBClient ddb = MyApp.clientManager.ddb();
                DynamoDBMapper mapper = new DynamoDBMapper(ddb);
                imagePage = mapper.scanPage(AllImages.class, params[0]);
                return imagePage;
            } catch (Exception e) {
            }
            return imagePage;
        }

        protected void onPostExecute(ScanResultPage<AllImages> result) {
            super.onPostExecute(result);
            try {
                if (result.getResults().size() > 0) {
                    // Saves the key first, so load-more after a refresh continues from this new
                    // first page.
                    Constant.lastEvaluatedKey = result.getLastEvaluatedKey();
                    List<ImageData> list = new ArrayList<>();
                    for (int i = 0; i < result.getResults().size(); i++) {
                        ImageData data = new ImageData();
                        data.setUser_name(result.getResults().get(i).getUser_name());
                        data.setLikes(result.getResults().get(i).getLikes());
                        data.setComments(result.getResults().get(i).getComments());
                        data.setImage_name(result.getResults().get(i).getImage_name());
                        data.setIslike(data.getLikes() != null && data.getLikes().contains(prefs.getUserName(getActivity())));
                        list.add(data);
                    }
                    // The same items list is refilled so that the adapter sees the new content;
                    // after an empty first load there is no adapter yet, and one is made here.
                    DataHolder.setImages(list);
                    items.clear();
                    items.addAll(list);
                    noDataView.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new DiscoverAdapter(getActivity(), items, recyclerView);
                        recyclerView.setAdapter(adapter);
                        adapter.setLoadMoreListener(DiscoverFragment.this);
                        adapter.setLoginListener(DiscoverFragment.this);
                    }
                    adapter.notifyDataSetChanged();
                    // Stops the swipe spinner only once the list and adapter are updated.
                    refreshLayout.setRefreshing(false);
                    adapter.setLoading(result.getLastEvaluatedKey() == null);
                } else if (result.getLastEvaluatedKey() != null) {
                    // Follows an empty page just as loadDiscovers does, keeping the spinner on
                    // until a page with items or the end is reached.
                    scanExpression.setExclusiveStartKey(result.getLastEvaluatedKey());
                    new refreshDiscovers().execute(scanExpression);
                } else {
                    // Reached the end with no items, so the list already on screen stays and only
                    // the spinner stops.
                    refreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Something Went Wrong. Please try again..", Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
