/*
 * Supplies grid cells for a list of wallpapers, each showing a thumbnail loaded through
 * PicassoHelper and a download button tied to a DownloadManager. The layout and view IDs all come
 * from the WallpaperEntity passed in, so the adapter holds no resource IDs of its own. Each
 * getView call appends the new cell's progress wheel and button to the public lists, which other
 * code reads through the getters. A tap starts a download into the app's wallpaper folder, or
 * removes one already in progress. The button is hidden once the manager reports that link as
 * complete.
 */
package com.brabelor.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.entity.WallpaperEntity;
import com.brabelor.progressbar.ProgressWheel;
import com.brabelor.template.WallpapersCls;
import com.brabelor.utilities.AppController;
import com.brabelor.utilities.TableSMSMessages;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class WallpaperGridAdapter extends BaseAdapter {
	Activity actWallpaper;
	ArrayList<WallpapersCls> alWallpaper;
	WallpaperEntity wallpaperEntity;
	private LayoutInflater inflater = null;
	/**
	 * Overwritten by every getView call, so it points at the wheel of the most recently built
	 * cell, not at any particular position.
	 */
	public ProgressWheel progBarWallpaperDownload;
	ItemControlListener controlListener;
	/**
	 * These two lists are only appended to in this class, one entry per getView call, so they can
	 * hold more entries than getCount and repeat positions.
	 */
	public ArrayList<ProgressWheel> alProgressWheels;
	public ArrayList<ImageView> alDownloadButtons;
	DownloadManager downloadManager;	
	Utilities mUtilities;

	public ArrayList<ImageView> getAlDownloadButtons() {
		return alDownloadButtons;
	}

	public void setAlDownloadButtons(ArrayList<ImageView> alDownloadButtons) {
		this.alDownloadButtons = alDownloadButtons;
	}

	public ArrayList<ProgressWheel> getAlProgressWheels() {
		return alProgressWheels;
	}

	public void setAlProgressWheels(ArrayList<ProgressWheel> alProgressWheels) {
		this.alProgressWheels = alProgressWheels;
	}

	public void setItemControlListener(ItemControlListener controlListener) {
		this.controlListener = controlListener;
	}

	/**
	 * The wallpaper list is kept by reference, so changes made to it elsewhere show up at the next
	 * getCount or getView.
	 */
	public WallpaperGridAdapter(Activity activity, ArrayList<WallpapersCls> alWallpaper, WallpaperEntity wallpaperEntity,
			DownloadManager downloadManager) {
		actWallpaper = activity;
		this.alWallpaper = alWallpaper;
		this.wallpaperEntity = wallpaperEntity;
		mUtilities = new Utilities(actWallpaper);

		inflater = (LayoutInflater) actWallpaper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		alProgressWheels = new ArrayList<ProgressWheel>();
		alDownloadButtons = new ArrayList<ImageView>();
		this.downloadManager = downloadManager;
	}

	@Override
	public int getCount() {
		return alWallpaper != null ? alWallpaper.size() : 0;
	}

	@Override
	public WallpapersCls getItem(int position) {

		return alWallpaper.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Uses the wallpaper's own id rather than the position, so an item keeps its id if the
		// list order changes.
		return alWallpaper.get(position).getiId();
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) actWallpaper
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh cell is inflated on every call and convertView is not reused, so each cell gets
		// its own views and a listener bound to this position.
		final View gridView = LayoutInflater.from(actWallpaper).inflate(
				wallpaperEntity.wallpaperItemLayoutID, null);
		final ImageView btnDownload = (ImageView) gridView
				.findViewById(wallpaperEntity.imgvwDwnlditemId);
		final ImageView imgvwWallpaper = (ImageView) gridView
				.findViewById(wallpaperEntity.imgvwitemID);
		progBarWallpaperDownload = (ProgressWheel) gridView
				.findViewById(wallpaperEntity.progBarWallpaperDownloadID);
		
		PicassoHelper helper = new PicassoHelper(actWallpaper, imgvwWallpaper, alWallpaper
				.get(position).getStrWLink());
		helper.setDefaultDrawable(actWallpaper.getResources().getDrawable(wallpaperEntity.res_drawable_appicon));
		helper.apply(false);
		// The click handler takes this cell's own wheel: alProgressWheels also holds wheels of
		// cells the grid only measured or has since replaced.
		alProgressWheels.add(progBarWallpaperDownload);
		alDownloadButtons.add(btnDownload);
		btnDownload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without Wi-Fi a tap neither starts nor removes a download; the user only sees
				// the toast.
				if (mUtilities.isWifiConnected()) {
					
					// Any status other than PROGRESSING, COMPLETE included, starts a new download;
					// a tap while progressing removes the link from the manager instead, so the
					// button toggles between start and remove.
					if (!(downloadManager.getStatus(alWallpaper.get(position)
							.getStrWLink()) == Status.PROGRESSING)) {

						if (AppController.getInstance().getWallpapersPath().exists()) {

							// The file name is the link's tail from its last '/', slash included:
							// for ".../walls/a.jpg" it is "/a.jpg". The adapter itself is passed
							// along as an argument.
							downloadManager.postDownload(alWallpaper.get(position)
									.getStrWLink(), alWallpaper.get(position)
									.getStrWLink().substring(
											alWallpaper.get(position).getStrWLink().lastIndexOf("/")),
									((ProgressWheel) gridView.findViewById(wallpaperEntity.progBarWallpaperDownloadID)),
									WallpaperGridAdapter.this,
									AppController.getInstance()
									.getWallpapersPath());

						} else {
							try{
								// If mkdirs returns false the folder was not created and the tap
								// does nothing; exceptions are only printed.
								if(AppController.getInstance().getWallpapersPath().mkdirs()){
									downloadManager.postDownload(alWallpaper.get(position)
											.getStrWLink(), alWallpaper.get(position)
											.getStrWLink().substring(
													alWallpaper.get(position).getStrWLink().lastIndexOf("/")),
													((ProgressWheel) gridView.findViewById(wallpaperEntity.progBarWallpaperDownloadID)),
													WallpaperGridAdapter.this,
													AppController.getInstance()
													.getWallpapersPath());

								}
							}catch (Exception e) {
								e.printStackTrace();
							}								


						}

					} else {
						downloadManager.remove(alWallpaper.get(position)
								.getStrWLink());
					}
				}
				else{

					Toast.makeText(actWallpaper, TableSMSMessages.WifiConnectionNotFound, Toast.LENGTH_LONG).show();
				}
			}
		});
		// Visibility is set on every bind because it depends on the manager's current status for
		// this link.
		if(downloadManager.getStatus(alWallpaper.get(position)
				.getStrWLink())==Status.COMPLETE){
			btnDownload.setVisibility(View.INVISIBLE);

		}else{
			btnDownload.setVisibility(View.VISIBLE);
		}

		return gridView;
	}

	private int getCircleProgress(int progBarProgress) {
		return progBarProgress * 36 / 10;
	}
}
