/*
 * Builds each screen's configuration entity from resource ids and feature flags, hands it over
 * through that screen's static init call, and readies Robolectric's media player, the media
 * content provider and the service binding so the screens run off a device. setUpEntities is the
 * entry point. It first resets the player and list state the screens share through statics, then
 * installs the entities, then registers songs, the provider and the bound service. run shows the
 * order a host needs: setUpEntities before building any screen, then an intent carrying the songs,
 * then a tap and a looper advance past the player's preparation.
 */
package com.brabelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreStandIn;
import com.brabelor.entity.AboutUsEntity;
import com.brabelor.entity.AlbumProfileEntity;
import com.brabelor.entity.BaseEntity;
import com.brabelor.entity.PhotoViewerEntity;
import com.brabelor.entity.PlaylistEntity;
import com.brabelor.entity.SearchEntity;
import com.brabelor.entity.SongExpListEntity;
import com.brabelor.entity.SongListEntity;
import com.brabelor.entity.SongListPagerEntity;
import com.brabelor.entity.VideoListEntity;
import com.brabelor.entity.VideoViewEntity;
import com.brabelor.entity.WallpaperEntity;
import com.brabelor.helper.NotificationService;
import com.brabelor.musiclib.AboutUsAct;
import com.brabelor.musiclib.AlbumProfileActivity;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.PhotoViewerAct;
import com.brabelor.musiclib.PlaylistAct;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.RingtoneAct;
import com.brabelor.musiclib.SearchAct;
import com.brabelor.musiclib.SongExpListAct;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.musiclib.SongListPagerAct;
import com.brabelor.musiclib.VideoListAct;
import com.brabelor.musiclib.VideoViewAct;
import com.brabelor.template.AudioCls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The host app's part: fills every entity from R, hands each to its screen, registers the songs'
 * media with the player, then opens the song list with three songs and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MusiclibExample {

	/** Length of every example song, and the time the player takes to prepare one */
	public static final int SONG_DURATION_MS = 185000, PREPARATION_DELAY_MS = 500;

	/** Filled by setUpEntities: the host app hands it to WallpaperGridAdapter's constructor */
	public static WallpaperEntity wallpaperEntity;

	/**
	 * Three songs of the example; the links are only known to the player set up by registerSongs.
	 */
	public static ArrayList<AudioCls> exampleSongs() {
		// A new list on each call, so callers may change it freely.
		ArrayList<AudioCls> alAudio = new ArrayList<AudioCls>();
		// Songs 1 and 2 share an album; songs 1 and 3 share an artist.
		alAudio.add(song(1, "Morning Tide", "Ana Reyes", "Harbour Lights"));
		alAudio.add(song(2, "Paper Lanterns", "The Quiet Hours", "Harbour Lights"));
		alAudio.add(song(3, "Northbound", "Ana Reyes", "Open Roads"));
		return alAudio;
	}

	static AudioCls song(int iId, String strTitle, String strArtist, String strAlbum) {
		AudioCls audio = new AudioCls();
		audio.setiId(iId);
		audio.setStrTitle(strTitle);
		audio.setStrArtist(strArtist);
		audio.setStrAlbum(strAlbum);
		// The link only has to match what registerSongs registers, and registerSongs reads it back
		// through getStrSLink, so the two stay in step.
		audio.setStrSLink("http://127.0.0.1/musiclib/song" + iId + ".mp3");
		return audio;
	}

	/**
	 * Resets the screens' shared state, fills every entity, hands each to its screen and makes the
	 * player, the media store and the notification service work under Robolectric.
	 */
	public static void setUpEntities() {
		Application app = RuntimeEnvironment.getApplication();
		// Reset comes first so statics left by an earlier test cannot reach the screens set up
		// below.
		resetPlayerState();

		// These static init calls hand every screen its entity before any screen is built, as run
		// relies on.
		BaseActivity.initBaseAct(baseEntity(app));
		// FavouriteListActivity lists the favourites on the song list's entity.
		SongListAct.initSongListAct(songListEntity(app, R.string.header_songs));
		// Same builder as the song list but a separate entity, differing only in the ringtones
		// header.
		RingtoneAct.initSongListAct(songListEntity(app, R.string.header_ringtones));
		SongExpListAct.initActivity(songExpListEntity(app));
		SongListPagerAct.initSongListPagerAct(songListPagerEntity(app));
		VideoListAct.initVideoListAct(videoListEntity(app));
		VideoViewAct.initvideoView(videoViewEntity());
		PlaylistAct.initPlaylistAct(playlistEntity(app));
		SearchAct.initActivity(searchEntity());
		AboutUsAct.initContent(aboutUsEntity(app));
		AlbumProfileActivity.initContent(albumProfileEntity(app));
		PhotoViewerAct.initvideoView(photoViewerEntity());
		// Kept in a public static because WallpaperGridAdapter takes it at construction; it stays
		// null until this method runs.
		wallpaperEntity = wallpaperEntity();

		// Registered before any screen makes a player, because the create listener set there acts
		// on every new player.
		registerSongs(exampleSongs());
		// PlaylistAct reads the device's media store: here its stand-in.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		// Robolectric hands bindService a null binder unless it is given the service's own.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, NotificationService.class),
				Robolectric.setupService(NotificationService.class).onBind(null));
	}

	/** The player and list state the screens keep in statics, as on a fresh start */
	static void resetPlayerState() {
		// Values of a fresh start: no player, nothing playing and paused set, no repeat, first
		// position, no song chosen.
		BaseActivity.mediaPlayer = null;
		BaseActivity.bSongPlaying = false;
		BaseActivity.bSongPaused = true;
		BaseActivity.bRepeatOne = false;
		BaseActivity.bRepeatAll = false;
		BaseActivity.iPosition = 0;
		BaseActivity.strTitle = "";
		BaseActivity.strSongURL = null;
		BaseActivity.LIST_ARTIST_ID = 0;
		BaseActivity.BASE_ARTIST_ID = 0;
		BaseActivity.NUM_OF_ARTIST = 1;
		BaseActivity.PLAY_SONG_NUMBER = 0;
		// A fresh start plays from the song list.
		BaseActivity.strPlayFrom = "SongListAct";
		BaseActivity.alBaseAudio = null;
		BaseActivity.alHomeItems = null;
		BaseActivity.alVideo = null;
		BaseActivity.alWallpaper = null;
		// These collections are emptied rather than replaced, so they must already exist, unlike
		// the lists nulled above.
		BaseActivity.alMoreApps.clear();
		BaseActivity.progressMapBase.clear();
		BaseActivity.errorCount.clear();
		// Listeners, popup and child screen left by an earlier test are dropped.
		BaseActivity.highlightListener = null;
		BaseActivity.FavHighlightListener = null;
		BaseActivity.popupWindow = null;
		BaseActivity.childActivity = null;
		FavouriteListActivity.FAVOURITE_LIST_ID = 0;
	}

	/**
	 * Gives the player a length and a preparation time for each song's link. A fresh player is
	 * given the first song too, so that it answers getDuration before any song is set, as a
	 * device's does.
	 */
	public static void registerSongs(ArrayList<AudioCls> alAudio) {
		for (AudioCls audio : alAudio) {
			// Each link gets a length of 185000 ms and a 500 ms preparation time.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getStrSLink()),
					new ShadowMediaPlayer.MediaInfo(SONG_DURATION_MS, PREPARATION_DELAY_MS));
		}
		// The list must hold at least one song; get(0) throws on an empty list.
		final DataSource firstSong = DataSource.toDataSource(alAudio.get(0).getStrSLink());
		// Replaces any earlier create listener, so the last list registered decides the song every
		// new player starts with.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(firstSong));
	}

	public static BaseEntity baseEntity(Context context) {
		BaseEntity entity = new BaseEntity();
		// Ids of the base layout's views: top bar, bottom player controls, visualizer, ad and
		// more-apps strip.
		entity.baseLayoutid = R.layout.base_layout;
		entity.linlayMainid = R.id.linlayMain;
		entity.res_id_rellay_top_bar = R.id.rellay_top_bar;
		entity.txtvwHeaderTitleid = R.id.txtvwHeaderTitle;
		entity.imgvwShareid = R.id.imgvwShare;
		entity.res_id_imgvwRegister = R.id.imgvwRegister;
		entity.res_id_rellay_bottom_bar = R.id.rellay_bottom_bar;
		entity.res_id_rellayBottomPlayer = R.id.rellayBottomPlayer;
		entity.txtvwtitleid = R.id.txtvwTitle;
		entity.skBarId = R.id.skBar;
		entity.txtvwCurrTimeID = R.id.txtvwCurrTime;
		entity.txtvwTotalTimeID = R.id.txtvwTotalTime;
		entity.imgvwprevid = R.id.imgvwPrev;
		entity.imgvwplaypauseid = R.id.imgvwPlayPause;
		entity.imgvwnextid = R.id.imgvwNext;
		entity.imgvwDownloadID = R.id.imgvwDownload;
		entity.imgvwRepeatID = R.id.imgvwRepeat;
		entity.visualizerViewID = R.id.visualizerView;
		entity.adviewId = R.id.adview;
		entity.moreAppsParentid = R.id.moreAppsParent;
		entity.res_id_more_apps_text_view = R.id.more_apps_text_view;
		entity.res_id_more_apps_hor_scroll = R.id.more_apps_hor_scroll;
		entity.res_id_linlay_moreapps_layout_id = R.id.linlay_moreapps_layout;
		// Bar heights become pixel sizes here, under the screen qualifiers set on the class.
		entity.top_bar_height = context.getResources().getDimensionPixelSize(R.dimen.top_bar_height);
		entity.bottom_bar_height = context.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);

		// Icons stay drawable resource ids, while colours below are resolved to ARGB ints.
		entity.imgPlayResID = R.drawable.play;
		entity.imgPauseResID = R.drawable.pause;
		entity.imgRepeatOffResID = R.drawable.repeat_off;
		entity.imgRepeatOneResID = R.drawable.repeat_one;
		entity.imgRepeatAllResID = R.drawable.repeat_all;
		entity.appiconid = R.drawable.app_icon;

		// Every optional feature of the base screen is switched on.
		entity.Share_Required = true;
		entity.Song_Repeat_Required = true;
		entity.Song_Notification_Required = true;
		entity.moreAppsAtBaseBottom = true;
		entity.showVisualizer = true;
		// numOfColors matches the two entries of alColors.
		entity.numOfColors = 2;
		entity.alColors = new int[] { ContextCompat.getColor(context, R.color.visualizer_bar_1),
				ContextCompat.getColor(context, R.color.visualizer_bar_2) };

		entity.app_name = context.getString(R.string.app_name);
		// Share subject and title both reuse the app name.
		entity.EXTRA_SUBJECT = entity.app_name;
		entity.EXTRA_TITLE = entity.app_name;
		entity.EXTRA_TEXT = "Songs, videos and wallpapers in one app.";
		entity.BITLY_LINK = "http://www.example.com/musiclib";
		entity.CHOOSER_TITLE = "Share with";

		// The example's start screen is the song list.
		entity.HomeActClass = SongListAct.class;
		// ComponentName flattens package and class into one string naming the song list; the
		// notification entity below reuses that string.
		entity.SplashActClass = new ComponentName(context, SongListAct.class).flattenToString();
		entity.notificationEntity = new BaseEntity.NotificationEntity();
		entity.notificationEntity.HomeActClass = entity.SplashActClass;
		entity.notificationEntity.Content_Title = entity.app_name;
		entity.notificationEntity.Small_Icon_Res_ID = R.drawable.app_icon;
		return entity;
	}

	/** SongListAct and RingtoneAct share the screen and row, each with its own header */
	public static SongListEntity songListEntity(Context context, int iHeaderTextId) {
		// Each call builds a fresh entity, so the two screens never share one.
		SongListEntity entity = new SongListEntity();
		entity.res_layout_song_screen = R.layout.song_screen;
		entity.res_id_lstvwSongs = R.id.lstvwSongs;
		entity.res_id_admob_banner = R.id.admob_banner;
		entity.res_layout_song_list_item = R.layout.song_list_item;
		entity.res_id_frmlaySongListItem = R.id.frmlaySongListItem;
		entity.res_id_progBarDownload = R.id.progBarDownload;
		entity.res_id_imgvwListPlayPauseID = R.id.imgvwListPlayPause;
		entity.res_id_txtvwSongTitle = R.id.txtvwSongTitle;
		entity.res_id_txtvwSongArtist = R.id.txtvwSongArtist;
		entity.res_id_favourite_icon = R.id.favourite_icon;
		entity.res_id_imgvwSongShare = R.id.imgvwSongShare;
		entity.res_id_imgvwRingtone = R.id.imgvwRingtone;
		entity.res_id_imgvwItemDownloadID = R.id.imgvwItemDownload;
		entity.res_id_imgvwDownloadCancel = R.id.imgvwDownloadCancel;
		// Colours are resolved from the context's resources when the entity is built.
		entity.res_color_item_normal = ContextCompat.getColor(context, R.color.item_normal);
		entity.res_color_item_highlight = ContextCompat.getColor(context, R.color.item_highlight);
		entity.res_drawable_favourite_normal = R.drawable.favourite_normal;
		entity.res_drawable_favourite_selected = R.drawable.favourite_selected;
		entity.res_drawable_list_play = R.drawable.list_play;
		entity.res_drawable_list_pause = R.drawable.list_pause;
		// Every per-row action is on: play and pause, ringtone, favourite, share and download,
		// plus the banner ad.
		entity.Item_Play_Pause_Required = true;
		entity.Item_Ringtone_Required = true;
		entity.Favourite_Required = true;
		entity.Song_Share_Required = true;
		entity.Item_Download_Required = true;
		entity.adMobAdRequired = true;
		// The only field that differs between the song list and ringtone screens.
		entity.headerText = context.getString(iHeaderTextId);
		return entity;
	}

	public static SongExpListEntity songExpListEntity(Context context) {
		SongExpListEntity entity = new SongExpListEntity();
		// Group rows carry a title; child rows carry play, download, cancel, progress, ringtone
		// and callertune.
		entity.res_layout_exp_song_screen = R.layout.exp_song_screen;
		entity.res_id_explstvwSongs = R.id.explstvwSongs;
		entity.res_layout_exp_song_group_item = R.layout.exp_song_group_item;
		// The group row reuses the flat list's song title id.
		entity.res_id_txtvwSongTitle = R.id.txtvwSongTitle;
		entity.res_layout_exp_song_child_item = R.layout.exp_song_child_item;
		entity.res_id_imgvwListPlayPause = R.id.imgvwListPlayPause;
		entity.res_id_imgvwItemDownload = R.id.imgvwItemDownload;
		entity.res_id_imgvwDownloadCancel = R.id.imgvwDownloadCancel;
		entity.res_id_progBarDownload = R.id.progBarDownload;
		entity.res_id_imgvwRingtone = R.id.imgvwRingtone;
		entity.res_id_imgvwCallertune = R.id.imgvwCallertune;
		entity.res_drawable_list_play = R.drawable.list_play;
		entity.res_drawable_list_pause = R.drawable.list_pause;
		entity.res_color_item_normal = ContextCompat.getColor(context, R.color.item_normal);
		entity.res_color_item_highlight = ContextCompat.getColor(context, R.color.item_highlight);
		entity.headerText = context.getString(R.string.header_exp_songs);
		return entity;
	}

	public static SongListPagerEntity songListPagerEntity(Context context) {
		SongListPagerEntity entity = new SongListPagerEntity();
		// A view pager whose pages each hold a list of songs.
		entity.res_layout_song_pager_screen = R.layout.song_pager_screen;
		entity.res_id_viewPager = R.id.viewPager;
		entity.res_layout_songs_pager_item = R.layout.songs_pager_item;
		entity.res_id_lstvwSongs = R.id.lstvwSongs;
		entity.res_layout_songs_pager_list_item = R.layout.songs_pager_list_item;
		entity.res_id_txtvwSongTitle = R.id.txtvwSongTitle;
		entity.res_id_txtvwSongArtist = R.id.txtvwSongArtist;
		entity.res_id_progBarDownload = R.id.progBarDownload;
		entity.res_id_imgvwSongPlay = R.id.imgvwSongPlay;
		entity.res_id_imgvwSongDownload = R.id.imgvwSongDownload;
		entity.res_id_imgvwSongCancel = R.id.imgvwSongCancel;
		entity.res_id_imgvwSongFavourite = R.id.imgvwSongFavourite;
		entity.res_id_imgvwSongRingtone = R.id.imgvwSongRingtone;
		entity.res_color_item_normal = ContextCompat.getColor(context, R.color.item_normal);
		entity.res_color_item_highlight = ContextCompat.getColor(context, R.color.item_highlight);
		entity.res_drawable_favourite_normal = R.drawable.favourite_normal;
		entity.res_drawable_favourite_selected = R.drawable.favourite_selected;
		entity.res_drawable_list_play = R.drawable.list_play;
		entity.Item_Play_Pause_Required = true;
		entity.Item_Ringtone_Required = true;
		entity.Favourite_Required = true;
		entity.single_list_size = 10;
		entity.headerText = context.getString(R.string.header_pager_songs);
		return entity;
	}

	public static VideoListEntity videoListEntity(Context context) {
		VideoListEntity entity = new VideoListEntity();
		// Video rows add a thumbnail and a download percentage text beside the progress bar.
		entity.videolistLayoutid = R.layout.videolist_layout;
		entity.lstvwVideoid = R.id.lstvwVideo;
		entity.videoItemLayoutid = R.layout.video_item_layout;
		entity.framelayParentid = R.id.framelayParent;
		entity.progBarVideoDownloadID = R.id.progBarVideoDownload;
		entity.imgvwThumbid = R.id.imgvwThumb;
		entity.txtvwTitleid = R.id.txtvwVideoTitle;
		entity.txtvwArtistid = R.id.txtvwVideoArtist;
		entity.txtvwDownloadPercentID = R.id.txtvwDownloadPercent;
		entity.res_id_list_play = R.id.list_play;
		entity.res_id_imgvwVideoShare = R.id.imgvwVideoShare;
		entity.res_id_imgvwItemDownload = R.id.imgvwItemDownload;
		entity.res_id_imgvwDownloadCancel = R.id.imgvwDownloadCancel;
		entity.res_drawable_appicon = R.drawable.app_icon;
		entity.Video_Share_Required = true;
		entity.headerText = context.getString(R.string.header_videos);
		return entity;
	}

	public static VideoViewEntity videoViewEntity() {
		VideoViewEntity entity = new VideoViewEntity();
		// The video screen needs only its layout and video view, so no context is taken.
		entity.videoviewLayoutid = R.layout.videoview_layout;
		entity.videovwID = R.id.videovw;
		return entity;
	}

	public static PlaylistEntity playlistEntity(Context context) {
		PlaylistEntity entity = new PlaylistEntity();
		// Playlist rows show only a name.
		entity.res_layout_playlist_screen = R.layout.playlist_screen;
		entity.res_id_lstvwPlaylist = R.id.lstvwPlaylist;
		entity.res_layout_playlist_item = R.layout.playlist_item;
		entity.res_id_txtvwPlaylistName = R.id.txtvwPlaylistName;
		entity.headerText = context.getString(R.string.header_playlists);
		return entity;
	}

	public static SearchEntity searchEntity() {
		SearchEntity entity = new SearchEntity();
		// Only layout and view ids, so no context and no header text are set.
		entity.res_layout_search_screen = R.layout.search_screen;
		entity.res_id_edtxtvwSearchText = R.id.edtxtvwSearchText;
		entity.res_id_imgvwSearch = R.id.imgvwSearch;
		entity.res_id_lstvwSongs = R.id.lstvwSongs;
		entity.res_id_adViewBanner = R.id.adViewBanner;
		return entity;
	}

	public static AboutUsEntity aboutUsEntity(Context context) {
		AboutUsEntity entity = new AboutUsEntity();
		entity.aboutuslayoutid = R.layout.aboutus_layout;
		entity.txtvwAboutTextID = R.id.txtvwAboutText;
		entity.imgvwBrandLogoID = R.id.imgvwBrandLogo;
		entity.imgvwClientLogoID = R.id.imgvwClientLogo;
		// The register button sits in the base screen's top bar.
		entity.imgvwRegisterID = R.id.imgvwRegister;
		// A resolved colour int, like the list colours.
		entity.aboutContentTextColor = ContextCompat.getColor(context, R.color.content_text);
		// The text carries HTML bold tags.
		entity.aboutusText = "<b>musiclib</b> example: songs, videos, playlists and wallpapers.";
		// Both logos and user registration are switched on below.
		entity.brandLogoLink = "http://www.example.com/brand";
		entity.clientLogoLink = "http://www.example.com/client";
		entity.Brand_Logo_Required = true;
		entity.Client_Logo_Required = true;
		entity.User_Registration_Required = true;
		entity.headerText = context.getString(R.string.header_about);
		return entity;
	}

	public static AlbumProfileEntity albumProfileEntity(Context context) {
		AlbumProfileEntity entity = new AlbumProfileEntity();
		entity.res_layout_albumprofile_screen = R.layout.albumprofile_screen;
		entity.res_id_txtvwAlbumProfileText = R.id.txtvwAlbumProfileText;
		// Same content-text colour resource as the about screen.
		entity.albumProfileContentTextColor = ContextCompat.getColor(context, R.color.content_text);
		entity.albumProfileContentText = "<b>Harbour Lights</b>: ten songs recorded by the sea.";
		entity.headerText = context.getString(R.string.header_album_profile);
		return entity;
	}

	public static PhotoViewerEntity photoViewerEntity() {
		PhotoViewerEntity entity = new PhotoViewerEntity();
		entity.res_layout_photoviewer_screen = R.layout.photoviewer_screen;
		entity.res_id_viewPager = R.id.viewPager;
		entity.res_layout_photoviewer_item = R.layout.photoviewer_item;
		entity.res_id_touchimgvwphoto = R.id.touchimgvwphoto;
		// WallpapersTest expects a page whose file cannot be decoded to show a bitmap described as
		// app_icon, the drawable set here.
		entity.res_drawable_appicon = R.drawable.app_icon;
		return entity;
	}

	public static WallpaperEntity wallpaperEntity() {
		WallpaperEntity entity = new WallpaperEntity();
		// WallpapersTest taps imgvwDwnlditem and reads the arcs drawn by progBarWallpaperDownload,
		// so these ids must match its lookups.
		entity.wallpaperItemLayoutID = R.layout.wallpaper_item_layout;
		entity.imgvwitemID = R.id.imgvwitem;
		entity.imgvwDwnlditemId = R.id.imgvwDwnlditem;
		entity.progBarWallpaperDownloadID = R.id.progBarWallpaperDownload;
		entity.res_drawable_appicon = R.drawable.app_icon;
		return entity;
	}

	/** Opens the song list with the example's songs, taps the first row's play and prints */
	@Test
	public void run() {
		// Runs before the screen is built, so its entity and the player's media are in place.
		setUpEntities();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListAct.class);
		// The screen receives its songs under this key as parcelable AudioCls objects.
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, exampleSongs());
		// setup runs create, start and resume and shows the window, so rows are laid out and
		// countable.
		ActivityController<SongListAct> controller = Robolectric.buildActivity(SongListAct.class, intent)
				.setup();
		SongListAct activity = controller.get();

		ListView lstvwSongs = activity.findViewById(R.id.lstvwSongs);
		System.out.println("Song list:");
		// Only rows laid out as children are printed.
		for (int i = 0; i < lstvwSongs.getChildCount(); i++) {
			System.out.println("  " + text(lstvwSongs.getChildAt(i), R.id.txtvwSongTitle));
		}
		// Looked up from the window's decor view, which holds the base layout's top bar.
		System.out.println("Header: " + text(activity.getWindow().getDecorView(), R.id.txtvwHeaderTitle));

		// Taps play on the first row, Morning Tide.
		lstvwSongs.getChildAt(0).findViewById(R.id.imgvwListPlayPause).performClick();
		// Advances the main looper 500 + 2000 = 2500 ms: the player's preparation, then about two
		// seconds of play. The total time then reflects the 185000 ms length, three minutes five
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PREPARATION_DELAY_MS + 2000));
		View player = activity.findViewById(R.id.rellayBottomPlayer);
		System.out.println("Player: " + text(player, R.id.txtvwTitle) + "  "
				+ text(player, R.id.txtvwCurrTime) + " / " + text(player, R.id.txtvwTotalTime));
		// Takes the activity through the rest of its lifecycle in device order before the test
		// ends.
		controller.pause().stop().destroy();
	}

	static String text(View parent, int id) {
		// The id must name a TextView under parent; otherwise the lookup or the cast throws.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
