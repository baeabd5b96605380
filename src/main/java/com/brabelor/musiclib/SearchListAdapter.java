/*
 * Adapts a results list, shared with SearchAct by reference, into rows. Each result's title is
 * drawn in a reused simple_list_item_1 row, and the row position serves as the item id.
 */
package com.brabelor.musiclib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabelor.template.AudioCls;

import java.util.ArrayList;

/**
 * The search results of SearchAct: one row per song, showing its title.
 */
public class SearchListAdapter extends BaseAdapter {

	/**
	 * The ListView reflects changes to this list only after notifyDataSetChanged is called.
	 */
	ArrayList<AudioCls> alResults;
	LayoutInflater inflater;

	/**
	 * The results list is kept by reference.
	 */
	public SearchListAdapter(SearchAct activity, ArrayList<AudioCls> alResults) {
		this.alResults = alResults;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return alResults.size();
	}

	@Override
	public Object getItem(int position) {
		return alResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only its text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(alResults.get(position).getStrTitle());
		return convertView;
	}
}
