/*
 * Shows a single web page in a WebView and closes by popping the back stack. The caller creates it
 * with newInstance and passes the address through setUrl; the page is loaded once the view has
 * been created and bound.
 */
package cylerel.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cylerel.MyFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midevan.bookeditor.R;

/*
** Interface that shows a web page
 */
public class WebFragment extends MyFragment {

    @BindView(R.id.webView)
    WebView mWebView;
    private String url;

    public static WebFragment newInstance() {
        return new WebFragment();
    }

    /**
     * Must be called before the view is created, because onViewCreated loads whatever url holds at
     * that moment.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(com.midevan.bookeditor.R.id.close)
    void onClickClose() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.midevan.bookeditor.R.layout.fragment_web, container, false);
    }

    private void setupViews(View fragmentView) {


    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        // Binding must come first, since it is what assigns the mWebView used by loadUrl below.
        ButterKnife.bind(this, fragmentView);
        setupViews(fragmentView);
        mWebView.loadUrl(url);
    }
}
