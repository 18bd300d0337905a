/*
 * Supplies the rows of a list of graph titles, one row per GraphCollections entry, each showing
 * that entry's title. Rows are inflated once and then reused through a tag-held holder. In table
 * mode the row at the selected position gets a gray background and every other row a white one.
 * Only the last row shows its divider.
 */
package com.prineVio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;

import java.util.ArrayList;

public class GraphItemAdapter extends BaseAdapter
{

	/**
	 * Holds the three child views found in a row so a reused row skips the findViewById lookups;
	 * it is stored on the row with setTag.
	 */
	class ViewHolder
	{

		TextView textView;
		LinearLayout mainlayout;
		View divider;
	}

	private LayoutInflater inflater;
	private ArrayList<GraphCollections> listItems = null;
	private ViewHolder viewHolder = null;
	private int mSelectedItem;
	private Context context;
	private boolean isTable;

	public GraphItemAdapter(Context context, ArrayList<GraphCollections> listItems, int selectedPosition, boolean istable)
	{
		this.context = context;
		this.isTable = istable;
		this.listItems = listItems;
		this.inflater = LayoutInflater.from(context);
		this.mSelectedItem = selectedPosition;
	}

	/**
	 * Only records the new selected position; rows already on screen keep their old colours until
	 * the list redraws them, for example after notifyDataSetChanged.
	 */
	public void setGraphList(int selectedPosition)
	{
		this.mSelectedItem = selectedPosition;
	}

	@Override public int getCount()
	{
		return listItems.size();
	}

	@Override public Object getItem(int paramInt)
	{
		return null;
	}

	@Override public long getItemId(int paramInt)
	{
		return 0;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.health_tracker_graph_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.mainlayout = (LinearLayout) convertView.findViewById(R.id.mainlayout);
			viewHolder.divider = convertView.findViewById(R.id.divider_view);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText(listItems.get(position).getTitle());

		// Outside table mode no background is set here, so a row keeps the colour from its layout.
		if (isTable)
		{
			if (position == mSelectedItem)
			{
				viewHolder.mainlayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			}
			else
			{
				viewHolder.mainlayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}

		// The position is compared with getCount() - 1, so with five titles only position 4 shows
		// its divider; every other row hides it with GONE, which also frees its space.
		if (position == this.getCount() - 1)
		{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.divider.setVisibility(View.GONE);
		}

		return convertView;
	}
}
