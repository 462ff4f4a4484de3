/*
 * Fills a list view with comments, each row showing the commenter's username and the comment text.
 * Items are read straight from the list passed to the constructor.
 */
package com.midevan.bookeditor.Adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midevan.bookeditor.Data.AllImages;
import com.midevan.bookeditor.R;

import java.util.List;

class CommentAdapter extends ArrayAdapter {
    private List<AllImages.Comments> comments;
    private Activity activity;

    public CommentAdapter(@NonNull Activity context, @LayoutRes int resource, @NonNull List<AllImages.Comments> objects) {
        super(context, resource, objects);

        // Count and item lookups read the same list the base adapter holds. Rows therefore reflect
        // later edits to the caller's list once the adapter is notified.
        this.comments = objects;
        this.activity = context;

    }

    /**
     * Typed lookup shared by getItem and getView; throws for positions outside the list.
     */
    public AllImages.Comments getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled one. Otherwise the old row's
        // text views are rewritten in place.
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(getContext());
            view = li.inflate(R.layout.comment_list_row, null);
        }

        AllImages.Comments comment = getComment(position);

        // For a null comment the row is returned without being touched, so a recycled row keeps
        // whatever text it last showed.
        if (comment != null) {
            TextView textView_username = (TextView) view.findViewById(R.id.txt_username);
            TextView textView_comment = (TextView) view.findViewById(R.id.txt_comment);

            // Views missing from the layout are skipped rather than causing a failure.
            if (textView_username != null) {
                textView_username.setText(comment.getusername());
            }
            if (textView_comment != null) {
                textView_comment.setText(comment.getComment_text());
            }
        }
        return view;
    }
}
