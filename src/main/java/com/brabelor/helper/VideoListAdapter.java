/*
 * Binds a list of videos to rows whose layout, view ids, drawables and feature flags come from a
 * VideoListEntity. getView inflates or reuses a row with its ViewHolder and hands it to
 * SetControlsAsPerSongStatus. That method sets the title and subtitle and loads the thumbnail
 * through PicassoHelper. It then picks the download, cancel, play and percent controls from the
 * given DownloadManager's status and the static VideoListAct.progressMapBase. Download and cancel
 * taps go to the ItemControlListener with the position and link; share taps go through
 * VideoShareClickListener, which reads this adapter's list and listener.
 */
package com.brabelor.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.entity.VideoListEntity;
import com.brabelor.musiclib.VideoListAct;
import com.brabelor.template.VideoCls;
import com.brabelor.utilities.Utilities;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

	Activity activity;
	private String[] data;
	ArrayList<VideoCls> cVideoDatas;
	private LayoutInflater inflater=null;
	Utilities mUtilities;
	AlertDialog alertDialog;
	DownloadManager downloadManager;
	public ArrayList<ImageView> alDownloadButtons;
	/**
	 * Holder of the row being bound; getView overwrites it on every call before passing it down.
	 */
	ViewHolder  viewHolder;
	VideoListEntity videoListEntity;
	/**
	 * Receives download and cancel taps from rows, and share taps through VideoShareClickListener;
	 * it must be set before those buttons are tapped.
	 */
	ItemControlListener controlListener;

	public ArrayList<ImageView> getAlDownloadButtons() {
		return alDownloadButtons;
	}

	public void setAlDownloadButtons(ArrayList<ImageView> alDownloadButtons) {
		this.alDownloadButtons = alDownloadButtons;
	}

	public ArrayList<TextView> getAlDownloadPercents() {
		return alDownloadPercents;
	}

	public void setAlDownloadPercents(ArrayList<TextView> alDownloadPercents) {
		this.alDownloadPercents = alDownloadPercents;
	}

	public ArrayList<ProgressBar> getAlProgressBars() {
		return alProgressBars;
	}

	public void setAlProgressBars(ArrayList<ProgressBar> alProgressBars) {
		this.alProgressBars = alProgressBars;
	}

	public ArrayList<ProgressBar> alProgressBars;
	public ArrayList<TextView> alDownloadPercents;

	public void setItemControlListener(ItemControlListener controlListener){
		this.controlListener = controlListener;
	}

	/**
	 * Status lookups use the download manager passed in here.
	 */
	public VideoListAdapter(Activity activity, ArrayList<VideoCls> cVideoDatas, VideoListEntity  videoListEntity, DownloadManager _downloadManager){
		this.activity = activity;
		this.cVideoDatas = cVideoDatas;
		this.videoListEntity = videoListEntity;
		mUtilities = new Utilities(this.activity);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downloadManager = _downloadManager;

		// The three lists start empty; callers can read or replace them through the accessors
		// above.
		alProgressBars = new ArrayList<ProgressBar>();
		alDownloadPercents = new ArrayList<TextView>();
		alDownloadButtons = new ArrayList<ImageView>();

		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null video list counts as zero rows.
		return  (cVideoDatas != null ? cVideoDatas.size() :0);
	}

	@Override
	public VideoCls getItem(int position) {
		return cVideoDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the video's own id.
		return cVideoDatas.get(position).getiId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its views are looked up once; the holder is stored as the
		// row's tag so reused rows skip the lookups.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(videoListEntity.videoItemLayoutid, parent, false);
			viewHolder.txtvwTitle = (TextView) convertView.findViewById(videoListEntity.txtvwTitleid);
			viewHolder.txtvwArtist = (TextView) convertView.findViewById(videoListEntity.txtvwArtistid);
			viewHolder.txtvwDownloadPercent = (TextView) convertView.findViewById(videoListEntity.txtvwDownloadPercentID);			
			viewHolder.imgvwItemDownload = (ImageView) convertView.findViewById(videoListEntity.res_id_imgvwItemDownload);
			viewHolder.imgvwDownloadCancel = (ImageView) convertView.findViewById(videoListEntity.res_id_imgvwDownloadCancel);
			viewHolder.imgvwThumb = (ImageView) convertView.findViewById(videoListEntity.imgvwThumbid);
			viewHolder.frmlayParent = (FrameLayout) convertView.findViewById(videoListEntity.framelayParentid);
			viewHolder.progBarVideoDownload = (ProgressBar) convertView.findViewById(videoListEntity.progBarVideoDownloadID);
			viewHolder.listPlayImageView = (ImageView) convertView.findViewById(videoListEntity.res_id_list_play);
			
			// The share view is looked up only when Video_Share_Required is set; it stays null
			// otherwise, and the binding code checks the same flag before using it.
			if(videoListEntity.Video_Share_Required){
				viewHolder.imgvwVideoShare = (ImageView) convertView.findViewById(videoListEntity.res_id_imgvwVideoShare);
			}
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Any exception while binding is printed and the row is returned as far as it was bound,
		// so one bad item does not stop the list from drawing.
		try {
			SetControlsAsPerSongStatus(viewHolder, position, convertView);			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private void SetControlsAsPerSongStatus(ViewHolder viewHolder, final int position, View convertView){

		// Download status is keyed by the video's link.
		final String strVLink = cVideoDatas.get(position).getStrVLink();
		Status mStatus = downloadManager.getStatus(strVLink);
		viewHolder.txtvwTitle.setText(cVideoDatas.get(position).getStrTitle());
				
		if(videoListEntity.bShowAlbumName){
			viewHolder.txtvwArtist.setText(cVideoDatas.get(position).getStrAlbum());
		}else{
			viewHolder.txtvwArtist.setText(cVideoDatas.get(position).getStrArtist());	
		}
		
		// Cleared before binding so a recycled row never shows an old percentage; the progress map
		// block sets it again for a running download.
		viewHolder.txtvwDownloadPercent.setText("");
		
		try {
			// The thumbnail is loaded from the item's thumbnail link, with the app icon as the
			// default drawable; any failure is printed and the rest of the row still binds.
			PicassoHelper thumbHelper = new PicassoHelper(activity, viewHolder.imgvwThumb, cVideoDatas.get(position).getStrTlink());			
			thumbHelper.setDefaultDrawable(activity.getResources().getDrawable(videoListEntity.res_drawable_appicon));
			thumbHelper.apply(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses the parent frame's height, which is 0 until that frame has been laid out.
		viewHolder.progBarVideoDownload.setMinimumHeight(viewHolder.frmlayParent.getHeight());

		// COMPLETE shows only the play icon among the status controls. IN_PROGRESS shows bar,
		// percent and cancel, INCOMPLETE shows only download, and a null status shows download and
		// cancel. In every case except COMPLETE, the progress block below can still change bar,
		// percent and cancel.
		boolean isComplete = (mStatus == Status.COMPLETE);
		
		if(mStatus == Status.COMPLETE){  
			// already downloaded
			viewHolder.listPlayImageView.setVisibility(View.VISIBLE);
			viewHolder.imgvwItemDownload.setVisibility(View.INVISIBLE);
			viewHolder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
			viewHolder.progBarVideoDownload.setVisibility(View.INVISIBLE);
			viewHolder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
		}
		if(mStatus == Status.IN_PROGRESS){
			viewHolder.progBarVideoDownload.setVisibility(View.VISIBLE);
			viewHolder.txtvwDownloadPercent.setVisibility(View.VISIBLE);
			viewHolder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
			viewHolder.imgvwItemDownload.setVisibility(View.INVISIBLE);
			viewHolder.listPlayImageView.setVisibility(View.INVISIBLE);
		}
		if(mStatus == Status.INCOMPLETE){
			viewHolder.progBarVideoDownload.setVisibility(View.INVISIBLE);
			viewHolder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
			viewHolder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			viewHolder.imgvwItemDownload.setVisibility(View.VISIBLE);
			viewHolder.listPlayImageView.setVisibility(View.INVISIBLE);
		}
		// With a null status and no progress map entry, the block below hides cancel again,
		// leaving only the download button shown.
		if(mStatus == null){
			viewHolder.progBarVideoDownload.setVisibility(View.INVISIBLE);
			viewHolder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
			viewHolder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
			viewHolder.imgvwItemDownload.setVisibility(View.VISIBLE);
			viewHolder.listPlayImageView.setVisibility(View.INVISIBLE);
		}

		// Rebound on every bind so a recycled row reports its current position and link.
		viewHolder.imgvwItemDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controlListener.onItemDownloadClicked(position, strVLink);
			}
		});

		viewHolder.imgvwDownloadCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controlListener.onItemCancelClicked(position, strVLink);
			}
		});

		// For unfinished videos a progress value from 0 to 99 shows the bar, the percent text and
		// cancel. For example, 45 sets the bar to 45 and the text to "45%". Any other value or a
		// missing entry hides them. Completed videos hide all three.
		if(!isComplete){
			if(VideoListAct.progressMapBase.containsKey(strVLink)){
				int progress = VideoListAct.progressMapBase.get(strVLink);
				if(progress >= 0 && progress < 100){
					viewHolder.progBarVideoDownload.setVisibility(View.VISIBLE);
					viewHolder.progBarVideoDownload.setProgress(progress);
					viewHolder.txtvwDownloadPercent.setVisibility(View.VISIBLE);
					viewHolder.txtvwDownloadPercent.setText(progress+"%");
					viewHolder.imgvwDownloadCancel.setVisibility(View.VISIBLE);
				}
				else{
					viewHolder.progBarVideoDownload.setVisibility(View.INVISIBLE);
					viewHolder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
					viewHolder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
				}
			}
			else{
				viewHolder.progBarVideoDownload.setVisibility(View.INVISIBLE);
				viewHolder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
				viewHolder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);
			}  	    
		}
		else{
			viewHolder.progBarVideoDownload.setVisibility(View.INVISIBLE);
			viewHolder.txtvwDownloadPercent.setVisibility(View.INVISIBLE);
			viewHolder.imgvwDownloadCancel.setVisibility(View.INVISIBLE);		
		}

		// A new share listener is made on each bind to capture this row's position; when the flag
		// is off the share view is never touched.
		if(videoListEntity.Video_Share_Required){

			viewHolder.imgvwVideoShare.setOnClickListener(new VideoShareClickListener(this,position));
			viewHolder.imgvwVideoShare.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Asks MediaStore for the micro thumbnail of the given video row id; an inSampleSize of 1
	 * decodes it unscaled. Returns null when the lookup throws.
	 */
	private Bitmap getVideoBitmap(int videoId) {
		Bitmap bitmap = null;
		try {
			ContentResolver crThumb = activity.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Finds the MediaStore id of the external-storage video whose file path equals filePath.
	 * Returns 0 when the query gives no cursor, no row matches or an exception is caught; the
	 * finally block closes the cursor whenever one was returned.
	 */
	private int getVideoID(String filePath) {
		Cursor cursor = null;
		int videoId=0;
		try {
			String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
			cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.VideoColumns.DATA + " = ?", new String[] { filePath }, null);

			if (cursor == null) {
				return 0;
			}
			if (cursor.moveToFirst()) {
				String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
				videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return videoId;
	}

	/**
	 * Cached row views; imgvwVideoShare stays null unless Video_Share_Required is set.
	 */
	public class ViewHolder
	{
		TextView txtvwTitle;
		TextView txtvwArtist;
		TextView txtvwDownloadPercent;		
		FrameLayout frmlayParent;
		ImageView imgvwThumb;
		ImageView listPlayImageView ;
		ImageView imgvwItemDownload ;
		ImageView imgvwDownloadCancel ;
		ImageView imgvwVideoShare;
		ProgressBar progBarVideoDownload;
	}

}
