package com.prineVio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of the pictures chosen to send with a reply, each with a delete mark. Pictures
 * from the gallery are shown from their URI, camera pictures from their bitmap.
 */
public class ChatThumbnailAdapter extends RecyclerView.Adapter<ChatThumbnailAdapter.ViewHolder> {

    private final Context ctx;
    /**
     * Parallel to bitmaps: index i in both lists is one thumbnail, so every add and remove must
     * touch both.
     */
    private final ArrayList<Uri> uris = new ArrayList<>();
    /** The camera picture of each URI, or null for one from the gallery. */
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private IThumbnailInterface deleteListener;

    /**
     * Told when a thumbnail is deleted, with its URI.
     */
    public interface IThumbnailInterface {
        void onDelete(Object uri);
    }

    public ChatThumbnailAdapter(Context ctx, ArrayList<Uri> uris) {
        this.ctx = ctx;
        addUri(uris);
    }

    /** Starts with a camera picture saved at the path. */
    public ChatThumbnailAdapter(Context ctx, Bitmap bitmap, String path) {
        this.ctx = ctx;
        addBitmap(path, bitmap);
    }

    public void addUri(ArrayList<Uri> newUris) {
        for (Uri uri : newUris) {
            uris.add(uri);
            bitmaps.add(null);
        }
        notifyDataSetChanged();
    }

    public void addBitmap(String path, Bitmap bitmap) {
        // A camera picture gets the file URI of its path, so getSelectedUri returns it like the
        // gallery ones.
        uris.add(Uri.fromFile(new File(path)));
        bitmaps.add(bitmap);
        notifyDataSetChanged();
    }

    /** The pictures to send. */
    public ArrayList<Uri> getSelectedUri() {
        // A copy, so a caller changing the list does not change the rows.
        return new ArrayList<>(uris);
    }

    public void setDeleteListener(IThumbnailInterface listener) {
        this.deleteListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView1);
            delete = view.findViewById(R.id.ivCancel);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.chat_thumbnail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (bitmaps.get(position) != null) {
            holder.image.setImageBitmap(bitmaps.get(position));
        } else {
            holder.image.setImageURI(uris.get(position));
        }
        holder.delete.setOnClickListener(v -> {
            // The position is read at tap time, not at bind, because earlier deletes shift the
            // rows. It is NO_POSITION while the row is being removed.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            // Removed by index from both lists at the same place to keep them aligned.
            // notifyItemRemoved lets the following rows move up.
            Uri removed = uris.remove(at);
            bitmaps.remove(at);
            notifyItemRemoved(at);
            if (deleteListener != null) {
                deleteListener.onDelete(removed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }
}
