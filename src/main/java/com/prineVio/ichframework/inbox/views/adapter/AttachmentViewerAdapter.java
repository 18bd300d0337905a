/*
 * Fills one row per attachment URL: the file's name, and either the picture itself loaded by
 * Utils.loadAttachment with the row's progress bar, or, for other types, Utility's icon for the
 * mime type with the bar hidden. A tap hands the URL and that row's bar to a new ChatUtils, which
 * opens the local copy or downloads it first; either outcome hides the bar again.
 */
package com.prineVio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.FileUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.helper.Downloader;
import com.prineVio.ichframework.inbox.views.ChatUtils;

import java.util.ArrayList;

/**
 * Rows of the attachment viewer, one per file of a message: a picture shows itself, any other
 * file its type's icon; a tap downloads the file and opens it.
 */
public class AttachmentViewerAdapter extends RecyclerView.Adapter<AttachmentViewerAdapter.ViewHolder> {

    private final Context ctx;
    /**
     * May be null, which gives no rows; each entry is turned into a string when bound.
     */
    private final ArrayList<CharSequence> urls;

    public AttachmentViewerAdapter(Context ctx, ArrayList<CharSequence> urls) {
        this.ctx = ctx;
        this.urls = urls;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final ProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView1);
            name = view.findViewById(R.id.name);
            progressBar = view.findViewById(R.id.progressbar_image1);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.attachment_viewer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = urls.get(position).toString();
        String mimeType = Utility.getMimeType(url);
        holder.name.setText(FileUtils.getName(url));
        // Any mime type with "image" anywhere in it counts as a picture.
        if (mimeType.contains("image")) {
            Utils.loadAttachment(ctx, holder.image, url, holder.progressBar);
        } else {
            // No picture loads in this row, so its bar is hidden until a tap starts a download.
            holder.progressBar.setVisibility(View.GONE);
            Utility.setImageType(holder.image, mimeType);
        }
        // Each tap makes its own ChatUtils; the callback hides the row's bar whether the file
        // opened or the download failed.
        holder.itemView.setOnClickListener(v -> new ChatUtils(ctx).displayAttachment(url, holder.progressBar,
                new Downloader.DownloadCompleteCallback() {
                    @Override
                    public void onDownloadComplete() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onDownloadFail() {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return urls == null ? 0 : urls.size();
    }
}
