/*
 * Binds each SubMenuItems of the given list into a row inflated from the layout id the caller
 * passes, choosing its divider, open icon and image from the item's flags and type. Each row's
 * click sends that item to the manager, which opens its content or its next level.
 */
package com.prineVio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;

import java.util.List;

/**
 * Rows of one education sub-menu level; a tap hands the row's SubMenuItems to the manager.
 */
public class DynEducationSubMenuAdapter extends RecyclerView.Adapter<DynEducationSubMenuAdapter.ViewHolder> {

    private final Context mContext;
    private final int layoutId;
    /**
     * Kept as passed, not copied; rows read it on each bind.
     */
    private final List<SubMenuItems> items;
    private final IDynEducationNotification notifManager;

    public DynEducationSubMenuAdapter(Context context, int layoutId, List<SubMenuItems> items,
                                      IDynEducationNotification manager) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.items = items;
        this.notifManager = manager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SubMenuItems item = items.get(position);
        holder.caption.setText(item.getCaption());
        holder.divider.setVisibility(item.isFirst() ? View.GONE : View.VISIBLE);
        holder.openIcon.setVisibility(item.isShowOpenIcon() ? View.VISIBLE : View.GONE);
        // The image follows a fixed order: a remote image URL wins; otherwise a non-leaf gets the
        // folder icon, and a leaf gets an icon by its type, compared without case, so "PDF" and
        // "pdf" match. A null type matches none of them and gets the other icon without failing,
        // since the constant is the receiver.
        if (!TextUtils.isEmpty(item.getImageURL())) {
            Utils.urlLoadImage(mContext, holder.image, item.getImageURL());
        } else if (!item.isLeaf()) {
            holder.image.setImageResource(R.drawable.ic_folder_edu);
        } else if ("pdf".equalsIgnoreCase(item.getType())) {
            holder.image.setImageResource(R.drawable.pdf_icon);
        } else if ("video".equalsIgnoreCase(item.getType())) {
            holder.image.setImageResource(R.drawable.ic_yt_edu);
        } else if ("html".equalsIgnoreCase(item.getType())) {
            holder.image.setImageResource(R.drawable.ic_link_edu);
        } else {
            holder.image.setImageResource(R.drawable.ic_other_edu);
        }
        // The listener captures this position's item, so a recycled holder gets a new listener
        // with its new item on each bind.
        holder.itemView.setOnClickListener(v -> {
            // A null manager leaves rows inert instead of failing.
            if (notifManager != null) {
                notifManager.notifySubMenuSelection(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four views once per inflated row so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final View divider;
        final ImageView image;
        final TextView caption;
        final ImageView openIcon;

        ViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.sub_menu_divider);
            image = itemView.findViewById(R.id.sub_menu_image);
            caption = itemView.findViewById(R.id.sub_menu_caption);
            openIcon = itemView.findViewById(R.id.sub_menu_open_icon);
        }
    }
}
