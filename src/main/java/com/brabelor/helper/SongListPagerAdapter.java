/*
 * Splits one song list into pages of single_list_size songs for a ViewPager, each page an inflated
 * layout holding a ListView backed by a SongPagerListItemsAdapter over that page's slice.
 * instantiateItem builds a page, hands its adapter the current control listener and the page
 * index, and records the ListView under that index so getListView can reach it. destroyItem drops
 * both the view and that record. The listener is passed only at creation, so pages built before
 * setPagerItemControlListener keep the listener they were given.
 */
package com.brabelor.helper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brabelor.entity.SongListPagerEntity;
import com.brabelor.musiclib.SongListPagerAct;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.MyLog;

import java.util.ArrayList;

public class SongListPagerAdapter extends PagerAdapter {

	final String 							TAG		 	= "SongListPagerAdapter" ;
	ArrayList<AudioCls>				alAudioCls;
	SongListPagerAct							activity;
	SongListPagerEntity						songListPagerEntity;
	private PagerItemControlListener		controlListener;

	SparseArray<ListView>					listViews 	= new SparseArray<ListView>();

	public SongListPagerAdapter(SongListPagerAct activity, ArrayList<AudioCls> alAudioCls, SongListPagerEntity songListPagerEntity) {
		
		this.alAudioCls 		= alAudioCls;
		this.activity 			= activity;
		// Has to be set before the capacity below calls getCount, which divides by its
		// single_list_size.
		this.songListPagerEntity 	= songListPagerEntity;
		// The argument is only a capacity; the map starts empty.
		this.listViews 			= new SparseArray<ListView>(getCount());
	}

	@Override
	public int getCount() {
		
		// Ceiling division: 23 songs with a size of 10 give 23 % 10 = 3, so 2 + 1 = 3 pages, while
		// 20 songs give exactly 2; single_list_size must be above zero.
		return alAudioCls.size()
				% songListPagerEntity.single_list_size == 0 ? (alAudioCls.size() / songListPagerEntity.single_list_size)
				: (alAudioCls.size() / songListPagerEntity.single_list_size) + 1;
	}
	
	public void setPagerItemControlListener(PagerItemControlListener controlListener) {
		
		this.controlListener = controlListener;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		
		MyLog.e(TAG, "pager instantiateItem position = " + position);
		View convertView = null;
		
		try {
			
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the ViewPager becomes its parent through addView below.
			convertView = inflater.inflate(songListPagerEntity.res_layout_songs_pager_item, null);
			
			// The page index is kept as the page view's tag.
			convertView.setTag(position);
			ListView listView = (ListView) convertView.findViewById(songListPagerEntity.res_id_lstvwSongs);
			
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Row clicks on a page are only logged here.
					MyLog.e(TAG, "setOnItemClickListener position = " + position);
				}
			});

			SongPagerListItemsAdapter adapter = new SongPagerListItemsAdapter(activity, getItemAudioList(position), songListPagerEntity);
			adapter.setPagerItemControlListener(controlListener);
			adapter.setPagerPosition(position);
			listView.setAdapter(adapter);

			// Pages are made in any order (a jump or a restore makes a later page first), so each
			// list is kept under its own page index.
			listViews.put(position, listView);

			((ViewPager) collection).addView(convertView, 0);
			
		} catch (Exception e) {
			// On failure the exception is printed and the view built so far, or null, is returned
			// as the page key.
			e.printStackTrace();
		}

		return convertView;
	}

	public ArrayList<AudioCls> getItemAudioList(int index) {

		// Page 2 with a size of 10 over 23 songs starts at 20 and stops at the list end, giving
		// songs 20 to 22; an index past the last page gives an empty list.
		int start = index * songListPagerEntity.single_list_size;
		ArrayList<AudioCls> alAudioTemp = new ArrayList<AudioCls>();

		for (int i = start; i < start + songListPagerEntity.single_list_size && i < alAudioCls.size(); i++) {
			
				alAudioTemp.add(alAudioCls.get(i));
				MyLog.e(TAG, "getItemAudioList added item = " + i);	
		}
		
		return alAudioTemp;
	}

	public ListView getListView(int position) {
		// Null for a page the pager does not hold now.
		return listViews.get(position);
	}

	/**
	 * The view is removed from the pager and its list from listViews.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
		listViews.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check pairs
		// them.
		return view == object;
	}
}
