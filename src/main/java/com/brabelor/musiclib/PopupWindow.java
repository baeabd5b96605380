/*
 * Shows the titles of a list of home items in a ListView inside an android.widget.PopupWindow,
 * optionally in a given typeface. A tap dismisses the popup first. It then either passes the tap
 * to the set item click listener or starts the item's activity from the set activity, falling back
 * to the constructor's context. The popup is focusable and closes on an outside touch, and show
 * sizes it to the anchor's width.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.template.HomeItemCls;

import java.util.ArrayList;

/**
 * A drop-down of the home items under the header title. A tapped item opens its activity, unless an
 * item click listener is set, which then gets the tap instead.
 */
public class PopupWindow {

	final Context context;
	final ArrayList<HomeItemCls> alHomeItems;
	final Typeface typeface;
	Activity activity;
	AdapterView.OnItemClickListener onItemClickListener;
	final android.widget.PopupWindow popupWindow;

	/**
	 * The anchor is the view the list will drop under; show takes it again. The typeface may be
	 * null, which keeps the list's own.
	 */
	public PopupWindow(Context context, View anchor, ArrayList<HomeItemCls> alHomeItems, Typeface typeface) {
		this.context = context;
		this.alHomeItems = alHomeItems;
		this.typeface = typeface;

		// The titles are copied once, so later changes to alHomeItems do not change the rows,
		// while openItem still reads alHomeItems by position.
		ArrayList<String> alTitles = new ArrayList<String>();
		for (HomeItemCls mHomeItemCls : alHomeItems) {
			alTitles.add(mHomeItemCls.getStrTitleText());
		}
		ListView lstvwItems = new ListView(context);
		lstvwItems.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, alTitles) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base adapter inflates simple_list_item_1, whose root is a TextView, so the
				// cast holds and recycled rows are reused.
				TextView txtvwTitle = (TextView) super.getView(position, convertView, parent);
				if (PopupWindow.this.typeface != null) {
					txtvwTitle.setTypeface(PopupWindow.this.typeface);
				}
				return txtvwTitle;
			}
		});
		lstvwItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the tap is handled, so a listener or a newly started
				// activity never finds it still showing.
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, position, id);
				} else {
					openItem(position);
				}
			}
		});

		popupWindow = new android.widget.PopupWindow(context);
		popupWindow.setContentView(lstvwItems);
		// WRAP_CONTENT holds until show replaces the width with the anchor's.
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * The activity that opens the items; without one the context given to the constructor does.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void openItem(int position) {
		// The row position matches the alHomeItems index as long as the list has not changed since
		// construction.
		Class<?> itemActivity = alHomeItems.get(position).getItemActivity();
		// An item without an activity opens nothing.
		if (itemActivity != null) {
			Context starter = activity != null ? activity : context;
			starter.startActivity(new Intent(starter, itemActivity));
		}
	}

	/**
	 * Drops the list down under the anchor, as wide as the anchor once it has been laid out.
	 */
	public void show(View anchor) {
		// An anchor that has not been laid out has width 0, and then the wrap-content width stays.
		if (anchor.getWidth() > 0) {
			popupWindow.setWidth(anchor.getWidth());
		}
		popupWindow.showAsDropDown(anchor);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
