/*
 * Shows a list of books, each row with the book's name and a thumbnail of the first entry in its
 * path list, and reports row clicks with the book and its current position. That first entry is
 * either the name of a drawable bundled with the app or a file path. The holder chooses the
 * loading route by checking whether the entry contains "/" separators.
 */
package com.midevan.bookeditor.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevan.bookeditor.Data.create_book;
import com.midevan.bookeditor.R;

import java.io.File;
import java.util.ArrayList;

public class Adapter_Instabook extends RecyclerView.Adapter {

    private ArrayList<create_book> books;
    private String title;
    private Context context;
    /**
     * Receives every row click; fixed at construction.
     */
    private final OnItemClickListener itemClickListener;

    public Adapter_Instabook(String title, Context context, ArrayList<create_book> books, OnItemClickListener listener) {
        this.title = title;
        this.itemClickListener = listener;
        this.books = books;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }


    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_places_book, parent, false);
        // Replaces the constructor's context with the inflated view's context. The inner holders
        // use this field for resource lookups and image loads.
        context = v.getContext();
        return new ViewHolder(v);
    }

    public void bindItem(ViewHolder holder, int pos) {
        // Binding re-attaches the click listener each time, so a recycled row reports the book it
        // now shows.
        holder.bind(books.get(pos), itemClickListener);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView thumbnail;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.placeName_book);
            thumbnail = (ImageView) itemView.findViewById(R.id.placeImage_book);
        }

        public void bind(final create_book book, final OnItemClickListener listener) {
            // Binding needs a non-empty path list; only entry 0 is shown.
            nameText.setText(book.getName());
            int drawableId;
            File file;
            // A path without separators is the name of a bundled drawable
            if (book.getAll_path().get(0).split("/").length == 1) {
                // A single-part name such as "cover" is looked up among this package's drawables.
                // A path like "/sdcard/a.jpg" splits into several parts, so it takes the file
                // branch instead.
                drawableId = context.getResources().getIdentifier(book.getAll_path().get(0), "drawable", context.getPackageName());
                Glide.with(context).load(drawableId).into(thumbnail);
            } else {
                file = new File(book.getAll_path().get(0));
                Glide.with(context).load(file).into(thumbnail);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it reflects moves made after
                    // the row was bound.
                    listener.onItemClick(book, getAdapterPosition());
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public interface OnItemClickListener {
        void onItemClick(create_book book, int position);
    }
}
