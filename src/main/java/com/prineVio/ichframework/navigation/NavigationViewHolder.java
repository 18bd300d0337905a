package com.prineVio.ichframework.navigation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;

/**
 * One drawer row (navigation_left_drawer_layout): the module's icon, name and badge count; the
 * adapters colour and tag {@link #container} and hide {@link #parent} for rows left out.
 */
public class NavigationViewHolder extends RecyclerView.ViewHolder {

    /**
     * parent is the whole row, which is hidden for rows left out. container is the part that gets
     * coloured and tagged.
     */
    public View parent;
    public View container;
    public ImageView imgLeft;
    public TextView text;
    public TextView badgeCount;

    public NavigationViewHolder(View itemView) {
        super(itemView);
        // The ids come from navigation_left_drawer_layout. A layout lacking one leaves that field
        // null.
        parent = itemView.findViewById(R.id.parent);
        container = itemView.findViewById(R.id.container);
        imgLeft = itemView.findViewById(R.id.imgLeft);
        text = itemView.findViewById(R.id.text);
        badgeCount = itemView.findViewById(R.id.badgeCount);
    }
}
