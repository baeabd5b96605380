/*
 * Configuration bundle for the shared base screen. It holds the resource ids of the layout, bars
 * and bottom player, the player icons, app-wide switches, sharing texts, in-app purchase values
 * and the classes to open. It has no behaviour: BaseActivity reads whatever the app has set, and
 * unset fields keep the defaults 0, false or null.
 */
package com.brabelor.entity;

import android.graphics.Typeface;

import com.brabelor.musiclib.Application_Model;
import com.brabelor.template.HomeActivity;

/**
 * Filled by the app and handed to BaseActivity.initBaseAct: the shared base layout, the bottom
 * player's views and icons, sharing texts and the app-wide switches.
 */
public class BaseEntity {
	/** Layout and view ids of the base screen */
	public int baseLayoutid, linlayMainid, txtvwtitleid, skBarId, imgvwplaypauseid, imgvwprevid,
			imgvwnextid, imgvwDownloadID, imgvwRepeatID, imgvwShareid, txtvwHeaderTitleid,
			txtvwCurrTimeID, txtvwTotalTimeID, adviewId, visualizerViewID, moreAppsParentid,
			res_id_rellayBottomPlayer, res_id_linlay_moreapps_layout_id, res_id_more_apps_hor_scroll,
			res_id_more_apps_text_view, res_id_imgvwRegister, res_id_rellay_bottom_bar,
			res_id_rellay_top_bar;
	/** Minimum heights of the top and bottom bars */
	public int top_bar_height, bottom_bar_height;
	/** Drawables of the player buttons and the app icon */
	public int imgPlayResID, imgPauseResID, imgRepeatOffResID, imgRepeatOneResID, imgRepeatAllResID,
			appiconid;

	/**
	 * Feature and ad switches. Each defaults to false, so a feature stays off unless the app sets
	 * it.
	 */
	public boolean Typeface_Required, Share_Required, Song_Repeat_Required,
			Song_Notification_Required, Popup_Window_Required, Play_First_Song, Play_Other_Song,
			moreAppsAtBaseBottom, showVisualizer, IN_APP_REQUIRED, showAdOnNextBtnClicked,
			showAdOnPrevBtnClicked, showAdOnPopupOpened;
	public Typeface typeface;

	/** Visualizer bar colours: numOfColors (1 to 5) of alColors are drawn */
	public int numOfColors;
	public int[] alColors;

	/**
	 * The app name and the in-app purchase key and product id.
	 */
	public String app_name, IN_APP_BASE_64_KEY, IN_APP_PRODUCT_ID;
	/** Sharing texts */
	public String EXTRA_SUBJECT, EXTRA_TEXT, EXTRA_TITLE, BITLY_LINK, CHOOSER_TITLE;

	/** "limit.any" makes the header title open mHomeActToCheckForStartAct, else HomeActClass */
	public String StartAct = "";
	public Class<?> HomeActClass, mHomeActToCheckForStartAct;
	public HomeActivity HomeAct;
	/** Flattened component name of the splash activity */
	public String SplashActClass;
	public Application_Model APPLICATION_TYPE;
	/**
	 * Settings of the playback notification; null unless the app creates one.
	 */
	public NotificationEntity notificationEntity;

	/**
	 * What the "Now Playing" notification shows and opens.
	 */
	public static class NotificationEntity {
		/** Flattened component name of the activity the notification opens */
		public String HomeActClass;
		/**
		 * Title text shown in the notification.
		 */
		public String Content_Title;
		/**
		 * Drawable resource id of the notification's small icon.
		 */
		public int Small_Icon_Res_ID;
	}
}
