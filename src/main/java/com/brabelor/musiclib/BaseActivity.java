/*
 * Hosts a music player bar shared by every screen that extends it, and wraps each subclass layout
 * inside a base layout whose view ids come from a BaseEntity. initBaseAct must store that entity
 * before a subclass calls setContentView; without it the activity finishes. Playback state lives
 * in static fields (the player, the song list, the current index, the URL and the playing and
 * paused flags), so a song keeps its state when the user moves between screens. Starting a song
 * goes through play_pause, which picks a finished download through checkLocalFile or else streams
 * the URL and prepares the player asynchronously. A countdown on the shared handler runs
 * meanwhile, and either the prepared callback or the countdown reaching zero calls
 * startOnPrepared. That method starts playback, posts the notification and begins the one-second
 * seek bar loop, while a call-state listener pauses playback during phone calls.
 */
package com.brabelor.musiclib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.Downloader;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.entity.BaseEntity;
import com.brabelor.helper.DatabaseHelper_Favourites;
import com.brabelor.helper.FavHighlightListener;
import com.brabelor.helper.HighlightListener;
import com.brabelor.helper.NotificationService;
import com.brabelor.helper.PicassoHelper;
import com.brabelor.musiclib.media.BrabelorMediaPlayer;
import com.brabelor.simpleinappbillingv3.ui.base.InApp_Main;
import com.brabelor.template.AudioCls;
import com.brabelor.template.HomeItemCls;
import com.brabelor.template.MoreAppsCls;
import com.brabelor.template.VideoCls;
import com.brabelor.template.WallpapersCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;
import com.brabelor.visualizer.VisualizerView;
import com.brabelor.visualizer.renderer.BarGraphRenderer;
import com.brabelor.visualizer.renderer.CircleBarRenderer;
import com.brabelor.visualizer.renderer.CircleRenderer;
import com.brabelor.visualizer.renderer.LineRenderer;
import com.brabelor.visualizer.utils.TunnelPlayerWorkaround;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses get a ready player bar, ads and more-apps footer by calling setContentView with their
 * own layout, which is placed inside the entity's base layout.
 */
@SuppressWarnings("unused")
public abstract class BaseActivity extends DownloadActivity {

	
	
	private final String TAG = "BaseActivity";

	/**
	 * Counts progress callbacks per download URL; onItemDownloadProgressChanged only uses the
	 * count for logging.
	 */
	private HashMap<String, Integer> uiProgCount = new HashMap<String, Integer>();


	Context context;

	public Handler timerHandler = new Handler();
	/**
	 * Length of the preparation countdown in seconds; startDownTimer counts from this value down
	 * to zero in steps posted 1000 ms apart.
	 */
	public final int DOWN_TIME = 15;

	LayoutInflater inflater;
	public DatabaseHelper_Favourites databaseHelper_Favourites;
	/**
	 * Replaced in every onCreate, so it holds a Utilities built on the most recently created
	 * screen.
	 */
	public static Utilities mUtilities;

	InApp_Main inapp;

	

	/**
	 * Set in setContentView from the inherited getDownloadManager; checkLocalFile and
	 * pauseAllDownloads dereference it without a null check.
	 */
	public static DownloadManager downloadManager;
	public static HashMap<String, Integer> progressMapBase = new HashMap<String, Integer>();
	public static HashMap<String,Integer> errorCount=new HashMap<String,Integer>();
	/**
	 * Filled nowhere in this class; getDownloadingList only walks it to log entries that differ
	 * from each downloader's URL.
	 */
	public ArrayList<String> alCancelledDownloads;
	ArrayList<Downloader> alDownloadList;

	/**
	 * Written by initBaseAct and copied into mBaseEntity by setContentView; onResume reads this
	 * static copy rather than mBaseEntity.
	 */
	public static BaseEntity baseEntity;
	/**
	 * The setters below ignore null, so once set these listeners can be replaced but never cleared
	 * through them.
	 */
	public static HighlightListener highlightListener;
	public static FavHighlightListener FavHighlightListener;
	public static AdapterView.OnItemClickListener mItemClickListener;
	public static Runnable notification3;

	BaseEntity mBaseEntity;
	ArrayList<HomeItemCls> alHomeItemsData;

	
	
	

	/**
	 * The current play list; iPosition indexes it, and startOnPrepared reads the title at
	 * iPosition, so the index must stay within its size.
	 */
	public static ArrayList<AudioCls> alBaseAudio;
	public static ArrayList<HomeItemCls> alHomeItems;
	public static ArrayList<VideoCls> alVideo;
	public static ArrayList<WallpapersCls> alWallpaper;

	Utilities utility;

	InterstitialAd interstitial;
	AdView mAdView;
	boolean isPrepared;
	LinearLayout linlayMain;
	public RelativeLayout rellayBottomPlayer;
	TextView txtvwHeaderTitle;
	ImageView imgvwRegister;
	protected static AlertDialog alertDialog;
	protected static ProgressDialog progressDialog;
	/**
	 * Static, so a popup opened by one screen is closed by another screen's onPause or
	 * showPercentDialog.
	 */
	public static PopupWindow popupWindow;
	TextView txtvwTitle;
	SeekBar skBar;
	public static boolean bShowAdsAfterTimeLimit = false;

	/**
	 * checkLocalFile shows the download icon only when this equals one of four song list screens.
	 */
	public static Class<?> childActivity;

	/**
	 * Passed to the download manager as its limit on downloads running at once.
	 */
	public static int MAX_DOWNLOADS = 5;

	/** Music player control button */
	ImageView imgvwPlayPause, imgvwPrev, imgvwNext, imgvwDownload,
			imgvwRepeat, imgvwShare;
	/** Show the current position and the duration of the playing song */
	TextView txtvwCurrTime, txtvwTotalTime;

	public LinearLayout linlayMoreApps,linlayMoreAppsPrentId;

	/** holds song URL currently playing/to be played */
	public static String strSongURL = null;
	/**
	 * Shared by all screens; setContentView creates it only when null, and the exit dialog sets it
	 * to null so the next screen builds a new one.
	 */
	public static BrabelorMediaPlayer mediaPlayer = null;
	/**
	 * Stopped means playing false and paused true (getTime then shows 00:00); paused by the user
	 * means both true; playing means true and false.
	 */
	public static boolean bSongPlaying = false;

	public static boolean bSongPaused = true;

	/**
	 * resumeRepeatButton maps the three combinations with at most one flag set to an icon; with
	 * both set the icon is left as it is.
	 */
	public static boolean bRepeatOne = false, bRepeatAll = false;
	public static int iPosition = 0;
	public static String strTitle = "";
	public static int LIST_ARTIST_ID = 0;
	public static int BASE_ARTIST_ID = 0;
	public static int NUM_OF_ARTIST = 1;

	public static int PLAY_SONG_NUMBER = 0;

	/**
	 * Used as the extra key, with value true, in the notification's content intent.
	 */
	public static String strPlayFrom = "SongListAct";

	

	/**
	 * Each field keeps only the runnable made by the latest call of its loop method, and handler
	 * removals act on that one instance.
	 */
	Runnable seekbarUpdater, downloadingListChecker;

	AlertDialog.Builder ExitConfirmationDialog;

	public static final String MORE_APPS_LIST = "com.brabelor.musiclib.MORE_APPS_LIST";
	/**
	 * Preference key under which the chosen streaming quality name is stored.
	 */
	public static final String STREAMING_QUALITY = "com.brabelor.musiclib.STREAMING_QUALITY";

	public static final String STREAMING_LOW = "Normal Quality";
	public static final String STREAMING_MEDIUM = "High Quality";
	public static final String STREAMING_HIGH = "HIGH";
	
	
	/**
	 * Holds only the low and medium names, so a saved STREAMING_HIGH has no index here although
	 * getQualityFolder still maps it.
	 */
	public static final String[] StreamingQualityOptionsItems={STREAMING_LOW,STREAMING_MEDIUM};
	
	/**This holds the full list of more apps to display and is initialized
	 *  in Base Activity.This list is then only used to display images in more apps bar */
	public static ArrayList<MoreAppsCls> alMoreApps = new ArrayList<MoreAppsCls>();
	TextView txtvwMoreApps;
	CallStateListner mCallStateListner;
	ServiceConnection serviceConnection;
	public HorizontalScrollView scrollviewMoerApps;

	public ImageView imgvwMoreApps;
	/**Timer counter (in Seconds) for showing ads */
	public static int adsTimer = 0;
	/**
	 * Used as the notification id for notify and cancel and as the PendingIntent request code.
	 */
	public static int iNotificationID=NotificationService.NOTIFICATION_ID;


	/**
	 * Set only when the call listener itself paused playback, so the idle state resumes music
	 * paused by a call and leaves music paused by the user.
	 */
	static boolean isPhoneRinging = false;

	long clicktime = -1;

	/**
	 * -1 means no countdown is running; otherwise it holds the seconds left, from DOWN_TIME down
	 * to 0.
	 */
	protected int timer = -1;

	public static int iAdsCounter = 0;

	public static boolean bAdShowingTimer = false;

	private boolean bAdShowing = false;

	/**
	 * Runs before setContentView, so the Utilities, inflater and favourites helper it creates are
	 * ready when setupViews binds views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
		mUtilities = new Utilities(BaseActivity.this);
		inflater = LayoutInflater.from(BaseActivity.this);
		// Clears the static dialog reference left by a previous screen, so startDownTimer's null
		// check builds a dialog on this screen.
		progressDialog = null;
		databaseHelper_Favourites=new DatabaseHelper_Favourites(BaseActivity.this);
		// Locks the screen to portrait for every subclass.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Call only after initBaseAct; the base layout is set first so findViewById finds the player
	 * views, and the subclass layout is then added into linlayMain.
	 */
	@Override
	public void setContentView(int layoutResID) {
		utility = new Utilities(BaseActivity.this);

		/***
		 * Take the data from the static alHomeItems and baseEntity
		 */
		if (alHomeItems != null) {
			// Kept for the header click, which reads the first home item's activity class when
			// HomeAct is not yet set.
			alHomeItemsData = alHomeItems;
		} else {
			MyLog.d(TAG, "static alHomeItems is null");
		}
		if (baseEntity != null) {
			mBaseEntity = baseEntity;
		}

		// Setting up Base Activity Layout
		if (mBaseEntity == null)
			mBaseEntity = baseEntity;

		/** The layout is only set up when a BaseEntity is available */
		if (mBaseEntity != null) {

			// Replaces the whole window content with the base layout; layoutResID is not set
			// directly but inflated into linlayMain below.
			super.setContentView(mBaseEntity.baseLayoutid);
			if(mBaseEntity.IN_APP_REQUIRED){
				inapp = new InApp_Main(BaseActivity.this);
				// The in-app billing helper is created only for entities that ask for it and gets
				// the entity's key.
				inapp.setBASE_64_KEY(mBaseEntity.IN_APP_BASE_64_KEY);
			}

			// downloadManager init.
			downloadManager = getDownloadManager();

			if (downloadManager != null) {
				downloadManager.setDownloadBackgroud(true);
				downloadManager.setDownloadCellular(true);
				downloadManager.setDownloadAutoStart(true);
				downloadManager.setMaxNumDownload(MAX_DOWNLOADS);
			}

			linlayMain = (LinearLayout) findViewById(mBaseEntity.linlayMainid);
			// Inflated with no parent, so the layout attributes on the subclass root are dropped
			// and LinearLayout gives it default parameters when added.
			linlayMain.addView(inflater.inflate(layoutResID, null));
			// The hardware volume keys adjust the music stream on these screens.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// volume is fixed to music volume
			if (mediaPlayer == null)
				mediaPlayer = new BrabelorMediaPlayer();

			// Must come after the player exists, because setupViews attaches the error, buffering,
			// completion and prepared listeners to it.
			setupViews();

			/** list of downloads that were cancelled **/
			alCancelledDownloads = new ArrayList<String>();

			// Registered for call state changes here and unregistered in onDestroy; a missing
			// telephony service is only logged.
			mCallStateListner = new CallStateListner();

			try {
				TelephonyManager mTManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (mTManager != null)
					mTManager.listen(mCallStateListner,
							PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} else {
			// Without a BaseEntity there are no view ids to bind, so the screen closes instead.
			finish();
		}

	}

	/**
	 * Binds the player views and sets up their listeners
	 */
	private void setupViews() {

		// Every id comes from mBaseEntity; a view that is missing from the base layout comes back
		// null and fails at its first use below.
		txtvwTitle = (TextView) findViewById(mBaseEntity.txtvwtitleid);
		skBar = (SeekBar) findViewById(mBaseEntity.skBarId);
		imgvwPlayPause = (ImageView) findViewById(mBaseEntity.imgvwplaypauseid);
		imgvwPrev = (ImageView) findViewById(mBaseEntity.imgvwprevid);
		imgvwNext = (ImageView) findViewById(mBaseEntity.imgvwnextid);
		imgvwDownload = (ImageView) findViewById(mBaseEntity.imgvwDownloadID);
		rellayBottomPlayer = (RelativeLayout) findViewById(mBaseEntity.res_id_rellayBottomPlayer);
		txtvwHeaderTitle = (TextView) findViewById(mBaseEntity.txtvwHeaderTitleid);
		txtvwCurrTime = (TextView) findViewById(mBaseEntity.txtvwCurrTimeID);
		txtvwTotalTime = (TextView) findViewById(mBaseEntity.txtvwTotalTimeID);
		imgvwRepeat = (ImageView) findViewById(mBaseEntity.imgvwRepeatID);
		mAdView = (AdView) findViewById(mBaseEntity.adviewId);
		linlayMoreApps = (LinearLayout) findViewById(mBaseEntity.res_id_linlay_moreapps_layout_id);
		linlayMoreAppsPrentId = (LinearLayout) findViewById(mBaseEntity.moreAppsParentid);
		scrollviewMoerApps = (HorizontalScrollView) findViewById(mBaseEntity.res_id_more_apps_hor_scroll);
		// The register icon and bar heights are optional: a missing view throws, is ignored, and
		// the remaining heights in this block stay unset.
		try {
			imgvwRegister = (ImageView) findViewById(mBaseEntity.res_id_imgvwRegister);
			RelativeLayout rellayBottomBar = (RelativeLayout) findViewById(mBaseEntity.res_id_rellay_bottom_bar);
			RelativeLayout rellayTopBar = (RelativeLayout) findViewById(mBaseEntity.res_id_rellay_top_bar);
			rellayBottomBar
					.setMinimumHeight(mBaseEntity.bottom_bar_height);
			rellayTopBar
					.setMinimumHeight(mBaseEntity.top_bar_height);
		} catch (Exception e) {
		}

		if (mBaseEntity.Typeface_Required) {

			if (mBaseEntity.typeface != null) {
				txtvwTitle.setTypeface(mBaseEntity.typeface);
				txtvwHeaderTitle.setTypeface(mBaseEntity.typeface);
				txtvwCurrTime.setTypeface(mBaseEntity.typeface);
				txtvwTotalTime.setTypeface(mBaseEntity.typeface);
			}
		}

		setupAdMob();
		// mVisualizerView is bound only here, so onResume's visualizer step depends on the same
		// showVisualizer flag.
		if (mBaseEntity.showVisualizer) {
			mVisualizerView = (VisualizerView) findViewById(mBaseEntity.visualizerViewID);
			addBarGraphRenderers();
		}

		txtvwHeaderTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/***
				 * if class name equals "limit.any" then it call StartAct. or
				 * else it call Home activity
				 */
				if (mBaseEntity.StartAct.equals("limit.any")) {
					if (mUtilities.isOnline(BaseActivity.this)) {
						if (mBaseEntity.mHomeActToCheckForStartAct != null) {
							startActivity(new Intent(BaseActivity.this, mBaseEntity.mHomeActToCheckForStartAct));
						} else {
							Toast.makeText(getApplicationContext(), "Need to set Home Activity",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "No Internet",
								Toast.LENGTH_LONG).show();
					}
				} else {

					if (mBaseEntity.HomeAct == null) {

						try {
							// Reads the static field mContext of the first home item's activity
							// class by reflection; an empty list or a missing field is only
							// logged.
							mBaseEntity.HomeAct = (com.brabelor.template.HomeActivity) alHomeItemsData
									.get(0).getItemActivity().getField("mContext")
									.get(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Intent intent = new Intent(BaseActivity.this,
							mBaseEntity.HomeActClass);
					// Reorder-to-front brings an existing instance of the home screen forward
					// instead of stacking a new one.
					intent.addFlags(
							Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);


				}
			}
		});

		// With the popup, the header title drops the home items under it instead.
		if (mBaseEntity.Popup_Window_Required) {
			// A view holds one click listener, so this replaces the home navigation set above.
			txtvwHeaderTitle.setOnClickListener(new HomeItemsPopupClickListener(this));
		}

		if (mBaseEntity.Share_Required) {
			imgvwShare = (ImageView) findViewById(mBaseEntity.imgvwShareid);
			imgvwShare.setOnClickListener(new ShareClickListener(this));
		}

		// Seek Bar change listener.
		skBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				MyLog.d(TAG, "onStartTrackingTouch");

			}
			// Toggled on each user progress event, so only every second one seeks: a drag giving
			// 30000 then 31000 ms seeks once, to 31000.
			private boolean isDragTouch = false;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				try{
					if (fromUser) {
						if(mediaPlayer != null){
							if (!isDragTouch) {
								isDragTouch = true;
							} else {
								isDragTouch = false;
								// Progress is in milliseconds, since startOnPrepared sets the seek
								// bar maximum to the song duration.
								mediaPlayer.seekTo(progress);

								skBar.setProgress(progress);
								// Refreshes the time labels at once; this also posts another
								// one-second update chain.
								seekbarPlayingTimeUpdater();
								MyLog.d(TAG, "onProgressChanged : progress "+progress);
								MyLog.d(TAG, "onProgressChanged");
							}
						}
						else{
							isDragTouch=false;
						}
					}

				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});

		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				MyLog.e(TAG, "mediaPlayer onError is called =");
				// Only errors with a positive extra reset the player and alert the user; others
				// are just logged.
				if (extra > 0) {
					MyLog.d(TAG, "mediaPlayer onError extra = "+extra);
					managePlayerOnError(what, extra);
				}
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// The buffered percentage, 0 to 100, becomes the secondary progress.
				skBar.setSecondaryProgress(percent);
			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				try {
					pauseCurrentAudio();
					// Refreshes the downloads and starts another watchdog loop after each finished
					// song.
					getDownloadingList();
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
					// Reads the class of the top activity in the running task: the next song
					// starts unless the home screen is in front; any exception here still
					// advances.
					if (!mBaseEntity.mHomeActToCheckForStartAct.getName().equalsIgnoreCase(taskInfo.get(0).topActivity.getClassName())) {
						setPlayNextTrack();
					}

					showPlayIcon();
				} catch (Exception e) {
					setPlayNextTrack();
					e.printStackTrace();
				}
			}
		});
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				if (BaseActivity.this != null) {

					MyLog.i(TAG, "mediaplayer set OnPreparedListener is called");
					startOnPrepared();
				}

			}
		});

		// Decides by state: no list plays the first song, playing pauses, and a stopped player
		// resumes only when the seek bar sits strictly between 0 and the duration, otherwise the
		// song is prepared afresh.
		imgvwPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {

					if (mediaPlayer == null) {
						MyLog.d(TAG, "play_pause: mediaplayer = "+mediaPlayer);
						mediaPlayer = new BrabelorMediaPlayer();
					}
					if (alBaseAudio!=null) {

						if (mediaPlayer.isPlaying()) {

							pauseCurrentAudio();

							MyLog.d(TAG, "play_pause: mediaPlayer.isPlaying() = "+mediaPlayer.isPlaying());
						} else {

							MyLog.d(TAG, "skBar.getProgress()/mediaPlayer.getDuration()"+"="+skBar.getProgress()+"/"+mediaPlayer.getDuration());
							// A progress of 0 means the song never started, and progress equal to
							// the duration means it ended, so both need a new prepare.
							if (skBar.getProgress() != 0
									&& skBar.getProgress() != mediaPlayer.getDuration()) {
								resumeCurrentAudio();

							} else {

								play_pause();
							}
							MyLog.d(TAG, "play_pause: resume;  mediaPlayer.isPlaying() = "+mediaPlayer.isPlaying());
						}
					} else {
						playFirstSong();
						
						MyLog.d(TAG, "play_pause: playFirstSong ;  mediaPlayer.isPlaying() = "+mediaPlayer.isPlaying());
					}

					seekbarPlayingTimeUpdater();

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure above, such as a bad index, falls back to the first song of the
					// list.
					playFirstSong();
					
					MyLog.d(TAG, "play_pause: catch(Exception) ;  playFirstSong ;  mediaPlayer.isPlaying() = "+mediaPlayer.isPlaying());
				}
			}
		});

		imgvwNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (mediaPlayer != null) {
						// Stops the current song first so it is silent while the next one
						// prepares; a failure still moves on in the catch.
						stopSong();
					}
					setPlayNextTrack();
				} catch (Exception e) {
					setPlayNextTrack();
					e.printStackTrace();
				}
			}
		});

		imgvwPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (mediaPlayer != null) {
						stopSong();
					}
					// A failure in stopSong still moves back once in the catch.
					setPlayPrevTrack();
				} catch (Exception e) {
					setPlayPrevTrack();
					e.printStackTrace();
				}
			}
		});

		// Hidden until checkLocalFile decides whether the current song can be downloaded.
		imgvwDownload.setVisibility(View.INVISIBLE);

		if (mBaseEntity.Song_Repeat_Required) {
			imgvwRepeat.setOnClickListener(new RepeatClickListener(this));
		}

		// Both labels start at 00:00, since getTime(0) returns that in every state.
		txtvwCurrTime.setText(getTime(0));
		txtvwTotalTime.setText(getTime(0));

		if(mBaseEntity.moreAppsAtBaseBottom){

			try{
				txtvwMoreApps = (TextView) findViewById(mBaseEntity.res_id_more_apps_text_view);
				// A missing text view throws here and is logged, and the footer is then not built.
				addMoreAppsFooterToBaseAct();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

			
	}
	
	
	
	/**
	 * Creates Footer Menu Horizontal ScrollView for Base act
	 * */
	private void addMoreAppsFooterToBaseAct() {
		// Reads the more-apps list from the launching intent; when the extra is absent or empty
		// the footer views are hidden instead.
		Intent intent = getIntent();
		int size = 0;
		if (intent.hasExtra(MORE_APPS_LIST))
			size = intent.getParcelableArrayListExtra(MORE_APPS_LIST).size();

		if (size > 0) {

			// Replaces the static list, so every later click listener indexes into this screen's
			// list.
			alMoreApps = intent.getParcelableArrayListExtra(MORE_APPS_LIST);

			for (int i = 0; i < alMoreApps.size(); i++) {

				final ImageView imgvw = new ImageView(BaseActivity.this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imgvw.setLayoutParams(layoutParams);

				// Online, the thumbnail is loaded from its link and falls back to the app icon
				// when the loader reports its default icon; offline, the icon is shown at once.
				if(utility.isOnline(BaseActivity.this)){

					PicassoHelper picassoHelper = new PicassoHelper(context, imgvw,alMoreApps.get(i).getStrThumbLink());
					picassoHelper.apply(25.0f);
					picassoHelper.setStatusListener( new PicassoHelper.StatusListener() {
						@Override
						public void onReceiveStatus(PicassoHelper.Status status) {
							if (status == PicassoHelper.Status.default_icon) {
								
								imgvw.setImageResource(mBaseEntity.appiconid);
							}
						}
					});

				} else {
					imgvw.setImageResource(mBaseEntity.appiconid);
				}
				// Each image keeps its index; the listener checks it against the list size at
				// click time, since another screen may have replaced the list.
				imgvw.setOnClickListener(new OnItemClickListener(i));
				linlayMoreApps.addView(imgvw);
			}			
		}
		else{
			try{
				linlayMoreAppsPrentId.setVisibility(View.GONE);
				linlayMoreApps.setVisibility(View.GONE);
				txtvwMoreApps.setVisibility(View.GONE);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the menu bar position of the selected  streaming quality
	 * */
	public int getStreamingQualitySavedIndex(){
		
		int iReturn = 0;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// An empty default means no quality has been chosen yet.
		String strPref = prefs.getString(STREAMING_QUALITY, "");
		
		 for(String str : StreamingQualityOptionsItems){
			 if(str.equalsIgnoreCase(strPref)){
				 return iReturn;
			 }
			 else{
				 iReturn++;
			 }			 			 
		 }	
		 
		 iReturn = -1;
		return iReturn;
	}
	
	/**
	 * returns the saved streaming quality.
	 * */
	public String getStreamingQualitySavedName(){
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 String strReturn = prefs.getString(STREAMING_QUALITY, "");
		 return strReturn;
	}
	
	/**
	 * Maps the saved quality to a folder name: "Normal Quality" gives "2G", "High Quality" gives
	 * "3G", "HIGH" gives "HIGH", and anything else, including nothing saved, gives "".
	 */
	public String getQualityFolder(){
		String strReturn = "";
		String strPref = getStreamingQualitySavedName();
		if(strPref.equalsIgnoreCase(STREAMING_LOW))
			strReturn = "2G";
		else if(strPref.equalsIgnoreCase(STREAMING_MEDIUM))
			strReturn = "3G";
		else if(strPref.equalsIgnoreCase(STREAMING_HIGH))
			strReturn = STREAMING_HIGH;
		
		return strReturn;
	}
	
		/**
		 * This is OnClick Listener for ImageView More Apps*/
		private class OnItemClickListener implements OnClickListener{
			int position;
			OnItemClickListener(int pos){
				position = pos;
			}
			@Override
			public void onClick(View v) {				try{
					if(position < alMoreApps.size()){
						MoreApps.callMorePartnerApps(alMoreApps.get(position), BaseActivity.this);
					}
				}catch(Exception nex){
					nex.printStackTrace();
				}
			}
		}	

	/**
	 * Drops the pending countdown tick and marks the countdown idle; handler message 9 from
	 * checkLocalFile, a tick that finds the song playing, and the error path all come here.
	 */
	public void resetDownTimer(){
		// notification3 is replaced on every startDownTimer call, so only the latest tick is
		// removed.
		handler.removeCallbacks(notification3);
		timer = -1;
		if(progressDialog != null){
			progressDialog.setMessage("Please wait...");
		}
	}
	/**
	 * Counts down before starting the player and shows the remaining seconds*/
	public void startDownTimer() {
		
		notification3 = new Runnable(){
			@Override
			public void run() {
				try{
					// Each tick ends the countdown once the song is playing and otherwise hands on
					// to stopUpDownTimer.
					if(bSongPlaying){
						resetDownTimer();
					}else{
						stopUpDownTimer();
					}
				
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		};
		
		if(timer == -1){
			timer =DOWN_TIME;
		}
		if(timer > 0 && timer <= DOWN_TIME){
			timer = timer - 1;
			handler.postDelayed(notification3, 1000);
		}
		// When a call lowers timer from 1 to 0, playback is started without waiting further and
		// the tick just posted is removed, so the countdown ends roughly DOWN_TIME seconds after
		// it began.
		if(timer == 0){
			timer = -1;
			startOnPrepared();
			handler.removeCallbacks(notification3);
		}
		// A dialog is built only when none exists; hideProgressDialog keeps the reference, so a
		// hidden dialog is reused and only gets the new message.
		if(progressDialog == null){
			showPercentDialog();
		}
		if(progressDialog != null){
			progressDialog.setMessage("Almost there...\n"+timer+" seconds");
		}
		
		MyLog.d(TAG, "startDownTimer = "+ timer);
	}
	
	/**
	 * The full-screen ad runnable is posted to the UI thread, so this may be called from any
	 * thread.
	 */
	public void showFullScreenAd(){
		runOnUiThread(new FullScreenAdRunnable(this));
	}

	/** Keeps the countdown going while the song is still preparing */
	void stopUpDownTimer() {
		new DownTimerRunnable(this).run();
	}

	/** Moves to the next song, or replays the current one with repeat-one */
	void setPlayNextTrack() {
		new NextClickListener(this).onClick(imgvwNext);
	}

	/** Moves to the previous song, or replays the current one with repeat-one */
	void setPlayPrevTrack() {
		new PreviousClickListener(this).onClick(imgvwPrev);
	}

	/**
	 * Prepares strSongURL, from its local file once downloaded, else as a stream, and starts the
	 * countdown that starts it when preparing takes too long. A failure is passed on to the
	 * caller, whose fallback plays the first song.
	 */
	void play_pause() throws java.io.IOException {
		try {
			showPercentDialog();
			// Cleared before preparing, so countdown ticks keep running until startOnPrepared sets
			// it again.
			bSongPlaying = false;
			// MediaPlayer accepts a new data source only after reset returns it to the idle state.
			mediaPlayer.reset();
			if (checkLocalFile()) {
				mediaPlayer.setDataSource(strLocalSongURL);
			} else {
				mediaPlayer.setDataSource(strSongURL);
			}
			// Returns at once; the prepared listener or the countdown then starts playback.
			mediaPlayer.prepareAsync();
			// Posted behind checkLocalFile's reset message, so the countdown starts afresh.
			handler.post(new Runnable() {
				@Override
				public void run() {
					startDownTimer();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog();
			throw e;
		}
	}

	/** Plays the first song of the player's list */
	void playFirstSong() {
		try {
			iPosition = 0;
			strSongURL = alBaseAudio.get(0).getStrSLink();
			strTitle = alBaseAudio.get(0).getStrTitle();
			txtvwTitle.setText(strTitle);
			play_pause();
		} catch (Exception e) {
			e.printStackTrace();
			Toast toast = Toast.makeText(this, AppConstants.SongsNotAvailable, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Leaves bSongPlaying true, giving the paused-by-user state that resumeMediaPlayer uses to
	 * restore the seek bar position.
	 */
	void pauseCurrentAudio() {
		mediaPlayer.pause();
		bSongPaused = true;
		showPlayIcon();
	}

	/**
	 * Continues the prepared player from where it paused, with no new prepare.
	 */
	void resumeCurrentAudio() {
		mediaPlayer.start();
		bSongPlaying = true;
		bSongPaused = false;
		showPauseIcon();
	}

	/**
	 * Only a playing player is stopped; a stopped player must be reset and prepared again, which
	 * play_pause does.
	 */
	void stopSong() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		bSongPlaying = false;
		bSongPaused = true;
		showPlayIcon();
	}

	/**
	 * The player failed: it is reset, the countdown and dialog are dropped and the user is told.
	 */
	void managePlayerOnError(int what, int extra) {
		MyLog.e(TAG, "managePlayerOnError what=" + what + "; extra=" + extra);
		resetDownTimer();
		hideProgressDialog();
		mediaPlayer.reset();
		bSongPlaying = false;
		bSongPaused = true;
		showPlayIcon();
		showAlertDialog(mUtilities.isOnline(this) ? AppConstants.SongsNotAvailable
				: AppConstants.NetworkErrorMessage);
	}
	
	private void startAdsTimer( final int limit){
		new Thread( new Runnable() {
			@Override
			public void run() {
				bAdShowingTimer = true;
				MyLog.d(TAG, "AdsTimer : Start, limit = " + limit);
				bAdShowingTimer = false;
				MyLog.d(TAG, "AdsTimer : End");
			}
    		
    	}).start();
    }
	
	/**
	 * Requests an ad with the emulator registered as a test device; a missing ad view throws and
	 * is logged.
	 */
	private void	setupAdMob(){
		try{
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
			mAdView.loadAd(adRequest);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Resumes paused downloads, closes the progress dialog once music plays, and then starts a
	 * watchdog loop that checks playback every second.
	 */
	final void getDownloadingList(){
		try{
			// A null download manager throws here, and the catch below then skips the whole
			// refresh, watchdog included.
			alDownloadList = downloadManager.getDownloadList();
			MyLog.d(TAG,"getDownloadingList size="+alDownloadList.size());
			for(int i=0; i<alDownloadList.size() ; i++ ){
				
				if(alDownloadList.size() > 0){
					
					Downloader downloader = alDownloadList.get(i);
					int progress = (int) downloader.getProgress();
					String url = downloader.getUrl();
					MyLog.d(TAG, "getDownloadingList filepath="+downloader.getdownlodFilepath()+"; url="+url+"; progress="+  progress +"%; status="+downloader.getStatus()+ "" +
							"downloadstatus="+downloadManager.getStatus(url));
					
					if(downloader.getStatus() == DownloadStatus.PAUSED){
						// Paused downloads are resumed on every refresh, so pauseAllDownloads only
						// holds until the next onResume or finished song.
						downloader.resume("resume");
					}
					
					if(downloader.getStatus() == DownloadStatus.CANCELLED){
					}
					if(downloader.getStatus()== DownloadStatus.ERROR ){
					}
					
					if(mUtilities.isOnline(BaseActivity.this)){
						try{
							for(String cURL : alCancelledDownloads){
								if(!cURL.equalsIgnoreCase(url)){
									MyLog.d(TAG, "this is cancelled url = "+ cURL);
									if(downloadManager.getStatus(cURL)== DownloadManager.Status.INCOMPLETE){
										MyLog.d(TAG, "Adding to download cURL = " + cURL);
									}
								}
								else{
									MyLog.d(TAG, "this is Available url = "+ cURL);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					if(mediaPlayer != null && mediaPlayer.isPlaying()){
						if(progressDialog != null){
							
							progressDialog.dismiss();
							progressDialog.cancel();
						}
					}
				
					downloader = null;
				}
			}
			
				// With alBaseAudio null this log line throws, and the catch below skips starting
				// the watchdog.
				MyLog.e(TAG, "getDownloadingList i'm still running #####"+iPosition+"/"+alBaseAudio.size()+" strTitle="+ strTitle);
				downloadingListChecker = new Runnable(){
					@Override
					public void run() {
						try{
							if(mediaPlayer != null && alBaseAudio != null && alBaseAudio.size() > 0){
								
								if(mediaPlayer.isPlaying() || (alBaseAudio.get(iPosition).getAudioPlayingStatus()==1 && mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()))
								{
									if ((mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration()) && !mediaPlayer.isPlaying())
									{
										setPlayNextTrack();
									}
								}
							}
							// The re-post sits after the checks inside the try, so an exception in
							// a check ends this loop.
							handler.postDelayed(this, 1*1000);

						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				};
				// Each call starts another loop after 2 s, and only the one held in
				// downloadingListChecker is removed in onPause.
				handler.postDelayed(downloadingListChecker, 2 * 1000);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Adds one bar graph renderer per configured colour; a count outside 1 to 5 adds none, and
	 * alColors must hold at least that many entries.
	 */
	private void addBarGraphRenderers(){ 
		    int numOfColors;
		    if (mBaseEntity.numOfColors <=0 || mBaseEntity.numOfColors>5){
		    	return;
		    }
		    else{
		    	numOfColors= mBaseEntity.numOfColors;
		    }
			
		    for(int i=0;i<numOfColors;i++){
		    	Paint paint1 = new Paint();
		    	// Stroke widths grow with the index: 2, 4, 6 and so on pixels.
		    	paint1.setStrokeWidth((i+1)*2f);
		    	paint1.setAntiAlias(true);
		    	// setting color of bars 
		    	paint1.setColor(mBaseEntity.alColors[i]);
		    	// this renderer draws the visualizer data as bar graphs
		        BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(4, paint1, false);
		        mVisualizerView.addRenderer(barGraphRendererBottom);
		    }
		}


	private void addCircleBarRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(8f);
		paint.setAntiAlias(true);
		// LIGHTEN keeps the lighter of the drawn and existing pixels, so the bars brighten what
		// lies beneath.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setColor(Color.argb(255, 222, 92, 143));

		// this draws a circle with equalizer lines on the screen
		CircleBarRenderer barRenderer = new CircleBarRenderer(paint, 32, true);
		mVisualizerView.addRenderer(barRenderer);
		}

	private void addCircleRenderer() {
		Paint paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);
		
		paint.setColor(Color.argb(255, 222, 92, 143));

		// this draws a circle on the screen
		CircleRenderer circleRenderer = new CircleRenderer(paint, true);
		mVisualizerView.addRenderer(circleRenderer);
	}

	private void addLineRenderer() {
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(1f);
		linePaint.setAntiAlias(true);
		// The line paint is partly transparent, while the flash paint is mostly opaque white and
		// thicker.
		linePaint.setColor(Color.argb(88, 0, 128, 255));

		Paint lineFlashPaint = new Paint();
		lineFlashPaint.setStrokeWidth(5f);
		lineFlashPaint.setAntiAlias(true);
		lineFlashPaint.setColor(Color.argb(188, 255, 255, 255));
		
		// this draws lines on screen whose endpoints goes with music
		LineRenderer lineRenderer = new LineRenderer(linePaint, lineFlashPaint, true);
		mVisualizerView.addRenderer(lineRenderer);
	}
	
	/**
	 * Bound only when the entity enables the visualizer; otherwise it stays null.
	 */
	private VisualizerView mVisualizerView;
	
	/** Plays beside the shared player while tunnel decode is on; onPause releases it. */
	private BrabelorMediaPlayer mSilentPlayer;

	private void initTunnelPlayerWorkaround() {
		// With tunnel decode enabled, a silent player built from the local file if one exists,
		// otherwise from the stream URL, plays beside the shared player, which stays in use.
		if(TunnelPlayerWorkaround.isTunnelDecodeEnabled(this)){
			// checkLocalFile also updates the download icon and, when the song is not local, sends
			// message 9, which resets any running countdown.
			if(checkLocalFile()) {
				mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(this, strLocalSongURL);
			} else {
				mSilentPlayer = TunnelPlayerWorkaround.createSilentMediaPlayer(this, strSongURL);
			}
		}
	}

	/*
	 * Handler Code for Buffering Audio Streming
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DownloadManager.MSG_ARG1_DOWNLOAD_COMPLETED:

				MyLog.d(TAG, "handleMessage");


				break;

			// Sent by checkLocalFile whenever a song has no local file, so each new prepare starts
			// with an idle countdown.
			case 9:
				resetDownTimer();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Path of the downloaded copy of strSongURL, or null; checkLocalFile sets it before each use.
	 */
	String strLocalSongURL = null;

	@Override
	protected void onPause() {
		super.onPause();
		// Stops only the loop currently held in downloadingListChecker, and closes the shared
		// popup while this activity is not in front.
		handler.removeCallbacks(downloadingListChecker);
		
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		
		if (mAdView != null) {
			mAdView.pause();
		}

		// resumeVisualizer builds it again.
		if (mSilentPlayer != null) {
			mSilentPlayer.release();
			mSilentPlayer = null;
		}
	}

	/**
	 * Set by checkLocalFile: true only when the finished download's file exists on disk.
	 */
	public boolean isLocalFile = false;

	/**
	 * Runs the steps in order inside one try, so an exception in one, such as a null baseEntity,
	 * skips all later steps.
	 */
	@Override
	protected void onResume() {
		
		try {
			super.onResume();

			resumeMediaPlayer();

			if (baseEntity.showVisualizer) {
				resumeVisualizer();
			}

			getDownloadingList();

			if (baseEntity.Song_Repeat_Required) {
				resumeRepeatButton();
			}

			// Update Ads
			if (mAdView != null) {
				mAdView.resume();	
			}

			if (downloadManager != null) {
				// Resumes every download through the static manager method once a manager exists.
				DownloadManager.resumeAllDownload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void resumeRepeatButton() {
		
		if (!bRepeatOne && bRepeatAll) {
			imgvwRepeat.setImageResource(mBaseEntity.imgRepeatAllResID);
			
		} else if (!bRepeatOne && !bRepeatAll) {
			imgvwRepeat.setImageResource(mBaseEntity.imgRepeatOffResID);

		} else if (bRepeatOne && !bRepeatAll) {
			imgvwRepeat.setImageResource(mBaseEntity.imgRepeatOneResID);
		}
	}
	
	
	/**
	 * With FLAG_NO_CREATE, PendingIntent.getActivity returns null unless a matching intent with
	 * this request code is already registered.
	 */
	public boolean isNotificationVisible()
	{
	    Intent intent = new Intent();
	    intent.setComponent(ComponentName.unflattenFromString(mBaseEntity.notificationEntity.HomeActClass));
	    return (PendingIntent.getActivity(this,iNotificationID, intent, PendingIntent.FLAG_NO_CREATE) != null);
	}
	
	/**
	 * Shows a "Now Playing" notification that the user cannot clear, built with the old API below
	 * Honeycomb and with NotificationCompat and a back stack otherwise.
	 */
	final void sendNotification(){
		try{
			
			if(mBaseEntity.Song_Notification_Required){

				Intent intent = new Intent();
				// The entity stores the home activity as a flattened component string, which
				// unflattenFromString turns back into a component.
				intent.setComponent(ComponentName.unflattenFromString(mBaseEntity.notificationEntity.HomeActClass));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra(strPlayFrom, true);
				NotificationManager mNManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

					PendingIntent contentIntent = PendingIntent.getActivity(
							BaseActivity.this, iNotificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					Notification mNotification = new Notification(mBaseEntity.notificationEntity.Small_Icon_Res_ID,
							"Now Playing - " + strTitle , System.currentTimeMillis());

					mNotification.defaults = Notification.DEFAULT_LIGHTS;
			        mNotification.flags |= Notification.FLAG_NO_CLEAR;
			        mNotification.setLatestEventInfo(BaseActivity.this,mBaseEntity.notificationEntity.Content_Title,
							"Now Playing - " + strTitle , contentIntent);

					mNManager.notify(iNotificationID, mNotification);
					
				}
				else{
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
				    stackBuilder.addNextIntent(intent);
				    // Adds the parent screens of the home activity, so back from the notification
				    // goes through them.
				    stackBuilder.addParentStack(ComponentName.unflattenFromString(mBaseEntity.notificationEntity.HomeActClass));

				    PendingIntent contentIntent =
				            stackBuilder.getPendingIntent(
				                iNotificationID,
				                PendingIntent.FLAG_UPDATE_CURRENT);
				    
				    NotificationCompat.Builder notification;

					notification = new NotificationCompat.Builder(
							BaseActivity.this);

					notification.setContentIntent(contentIntent).setSmallIcon(mBaseEntity.notificationEntity.Small_Icon_Res_ID)
							.setTicker("Now Playing - " + strTitle)
							.setWhen(System.currentTimeMillis())
							.setContentTitle(mBaseEntity.notificationEntity.Content_Title)
							.setContentText("Now Playing - " + strTitle);

					Notification mNotification = notification.build();
					
					mNotification.defaults = Notification.DEFAULT_LIGHTS;
					mNotification.flags |= Notification.FLAG_NO_CLEAR;
					mNManager.notify(iNotificationID, mNotification);
				}
					MyLog.d(TAG, "sendNotification "+iNotificationID);
			}
			
			// Any earlier binding is released first, so at most one binding from this activity is
			// held.
			if (serviceConnection != null)
				unbindService(serviceConnection);
			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					((NotificationService.NoteBinder) service).getService().setUICallbacks(null);
				}
				@Override
				public void onServiceDisconnected(ComponentName name) {}
			};
			
			// Binds NotificationService on every call, in place of the binding made before, and
			// clears its UI callbacks once connected. onDestroy lets the last binding go.
			bindService(new Intent(BaseActivity.this,NotificationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void removeNotification(){
		try{
			NotificationManager mNManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNManager.cancel(iNotificationID);
			MyLog.d(TAG, "removeNotification "+iNotificationID);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Links the visualizer to the shared player and, if that fails, links it again with the
	 * visualizer disabled; a second failure is only logged.
	 */
	private void resumeVisualizer() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.isPlaying();
				mVisualizerView.link(mediaPlayer);
				initTunnelPlayerWorkaround();
				MyLog.d(TAG, "Visualizer linking SUCCESS");
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.d(TAG, "Visualizer linking FAILURE");
			try {
				// still not working then disabled it
				mVisualizerView.setVisualizerEnabled(false);
				mVisualizerView.link(mediaPlayer);

			} catch (Exception ex) {
				ex.printStackTrace();
				MyLog.d(TAG, "Visualizer linking FAILURE AGAIN ");
			}
		}
	}

	/**
	 * Brings the player bar in line with the shared player after another screen has changed it.
	 */
	private void resumeMediaPlayer() {
		
		int size = 0;
		if (alBaseAudio != null)
			size = alBaseAudio.size();
		
		if (mediaPlayer != null) {
			
			MyLog.d(TAG, "onResume: mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
			MyLog.d(TAG, " onResume: bSongPlaying = " + bSongPlaying);
			MyLog.d(TAG, " onResume: bSongPaused = " + bSongPaused);
			
			if (mediaPlayer.isPlaying()) {
				
				if (imgvwPlayPause != null) {
					imgvwPlayPause.setImageResource(mBaseEntity.imgPauseResID);
				}
				
				if (skBar != null) {
					skBar.setVisibility(View.VISIBLE);
				}
				MyLog.d(TAG, "SONG DURATION in seconds = "
						+ mediaPlayer.getDuration() / 1000);
				MyLog.d(TAG, "===== song is paused by user");
				bSongPaused = false;
				bSongPlaying = true;
			}

			else {
				if (imgvwPlayPause != null) {
					imgvwPlayPause.setImageResource(mBaseEntity.imgPlayResID);
				}

				// Not playing: the seek bar goes back to a 0 of 1000 scale and the paused flag is
				// set.
				skBar.setMax(1000);
				skBar.setProgress(0);
				bSongPaused = true;
			}

			seekbarPlayingTimeUpdater();

			// Both flags set means a song was paused but not stopped: paused at 42000 of 180000 ms
			// the bar returns to that position and the labels read 00:42 and 03:00.
			if (bSongPlaying && bSongPaused) {
				if (skBar != null) {
					skBar.setMax(mediaPlayer.getDuration());
					skBar.setProgress(mediaPlayer.getCurrentPosition());
				}

				if (txtvwTotalTime != null)
					txtvwTotalTime.setText(getTime(mediaPlayer.getDuration()));
				if (txtvwCurrTime != null)
					txtvwCurrTime.setText(getTime(mediaPlayer.getCurrentPosition()));

			}

			if (bSongPaused) {
				MyLog.d(TAG, "Song is paused " + bSongPaused);
			} else {
				MyLog.d(TAG, "Song is not paused " + bSongPaused);
			}
		}

		if (txtvwTitle != null)
			txtvwTitle.setText(strTitle);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**Removing ads**/
		if (mAdView != null) {
			mAdView.destroy();
		}
		// The call state listener registered in setContentView goes with this activity.
		TelephonyManager mTManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The call listener is removed, so a destroyed screen no longer pauses or resumes music.
		if (mTManager != null && mCallStateListner != null)
			mTManager.listen(mCallStateListner, PhoneStateListener.LISTEN_NONE);
		if (serviceConnection != null)
			unbindService(serviceConnection);
		// Every destroyed screen writes BASE_OPENED false, even while other screens remain open.
		removePreferences();
		
	}

	/**
	 * Marks the base activity as no longer opened
	 */
	protected void removePreferences() {
		try{
			SharedPreferences pref;
			Editor edit;
			pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			edit = pref.edit();
			edit.putBoolean("BASE_OPENED", false);
			edit.commit();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Formats a time in milliseconds as mm:ss
	 * 
	 * @param iTimeInMilli
	 * @return String
	 */
	protected String getTime(int iTimeInMilli) {
		String strTime = "00:00";
		// Convert total duration into time
		int minutes = (iTimeInMilli / 1000) / 60;
		int seconds = (iTimeInMilli / 1000) % 60;
		String strMin = Integer.toString(minutes);
		String strSec = Integer.toString(seconds);
		if (minutes < 10) {
			strMin = "0" + Integer.toString(minutes);
		}
		if (minutes > 60) {
			strMin = "00";
		}
		if (seconds < 10) {
			strSec = "0" + Integer.toString(seconds);
		}
		if (seconds > 60) {
			strSec = "00";
		}
		strTime = strMin + ":" + strSec;
		// Catches results longer than five characters, such as minutes from 100 to 999, or a
		// negative time, where -5000 ms gives "00:0-5".
		if (strTime.length() > 5) {
			strTime = "00:00";
		}
		// In the stopped state every time reads 00:00, whatever value was passed.
		if (!bSongPlaying && bSongPaused) {
			strTime = "00:00";
		}
		return strTime;
	}

	/**
	 * Shares the app
	 */
	public void createShareIntent() {

		// Besides the standard extras it adds "name", "description", "caption" and "link" keys,
		// and shows a chooser titled from the entity.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mBaseEntity.EXTRA_SUBJECT);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mBaseEntity.EXTRA_TEXT);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, mBaseEntity.EXTRA_TITLE);
		sharingIntent.putExtra("name", mBaseEntity.EXTRA_SUBJECT);
		sharingIntent.putExtra("description", mBaseEntity.EXTRA_TEXT);
		sharingIntent.putExtra("caption", mBaseEntity.EXTRA_TITLE);
		sharingIntent.putExtra("link", mBaseEntity.BITLY_LINK);
		
		sharingIntent.setType("text/plain");

		startActivity(Intent.createChooser(sharingIntent, mBaseEntity.CHOOSER_TITLE));

	}
	
	
	/**
	 * Shares the given song title together with the app link*/
	public void createShareIntent(String strTitle)
	{
		
		Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
		
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 	mBaseEntity.EXTRA_SUBJECT);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
				"I am listening to '"+strTitle + "' song from "+mBaseEntity.EXTRA_SUBJECT+". Now you can also listen, download the app at "+ mBaseEntity.BITLY_LINK);
		
		
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, mBaseEntity.EXTRA_TITLE);
		shareIntent.putExtra("name", mBaseEntity.EXTRA_SUBJECT);
		shareIntent.putExtra("description", mBaseEntity.EXTRA_TEXT);
		
		shareIntent.putExtra("caption", mBaseEntity.EXTRA_TITLE);
		shareIntent.putExtra("link", mBaseEntity.BITLY_LINK);		
		shareIntent.setType("text/plain");
		
		startActivity(Intent.createChooser(shareIntent, mBaseEntity.CHOOSER_TITLE));
		
	}
	

	/**
	 * Refreshes the seek bar, time labels, title and play icon, and posts itself again after one
	 * second, so the refresh runs for as long as the screen lives.
	 */
	public void seekbarPlayingTimeUpdater() {

		MyLog.e(TAG, "seekbarPlayingTimeUpdater is called; fav_id="+ (FavouriteListActivity.FAVOURITE_LIST_ID ) + "; strTitle="+strTitle);
		try {
			// re-run this update every second
			seekbarUpdater = new Runnable() {
				@Override
				public void run() {
					try{
						seekbarPlayingTimeUpdater();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			};

			// The re-post comes before anything that can throw, so a failure later in this pass
			// does not end the chain.
			handler.postDelayed(seekbarUpdater, 1 * 1000);
			if (skBar.getProgress() <= skBar.getMax()) {
				
				// Position and maximum are taken from the player only while a song is marked
				// playing, so a paused song keeps its bar.
				if (bSongPlaying) {
					skBar.setProgress(mediaPlayer.getCurrentPosition());
					skBar.setMax(mediaPlayer.getDuration());
				}
				if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
					txtvwCurrTime.setText(getTime(mediaPlayer.getCurrentPosition()));
					txtvwTotalTime.setText(getTime(mediaPlayer.getDuration()));
					txtvwTitle.setText(strTitle);
				} else {
					txtvwCurrTime.setText(getTime(0));
					txtvwTotalTime.setText(getTime(0));
				}
			} else {
				skBar.setMax(1000);
				skBar.setProgress(0);
			}

			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {

					// A playing song means preparation is over, so any countdown dialog still
					// shown is closed.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog.cancel();
					}

					imgvwPlayPause.setImageResource(mBaseEntity.imgPauseResID);
				} else {
					// reset the seek bar if the song is neither playing nor paused
					if (!bSongPaused) {
						skBar.setMax(1000);
						skBar.setProgress(0);
					}

				}
			} else {
				if (!bSongPaused) {
					skBar.setMax(1000);
					skBar.setProgress(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// reset the seek bar if the song is neither playing nor paused
			if (!bSongPaused) {
				skBar.setMax(1000);
				skBar.setProgress(0);
			}
		}
	}

	/**
	 * Returns true only when the download of strSongURL is complete and its file exists; otherwise
	 * it shows the download icon on song list screens unless a download is running, and resets the
	 * countdown through message 9.
	 */
	protected boolean checkLocalFile() {
		
		if(downloadManager.getStatus(strSongURL)== DownloadManager.Status.COMPLETE){
			strLocalSongURL = downloadManager.getFilePath(strSongURL);
		}else{
			strLocalSongURL = null;
		}

		if (strLocalSongURL != null) {
			if (new File(strLocalSongURL).exists()) {
				imgvwDownload.setVisibility(View.INVISIBLE);
				MyLog.d(TAG, "playing local file = " + strLocalSongURL);
				isLocalFile = true;
				return true;
			}
			// The file is recorded as complete but missing from disk, so it may be downloaded
			// again.
			if (childActivity == SongListAct.class || childActivity == FavouriteListActivity.class
					|| childActivity == SongExpListAct.class || childActivity == SongListPagerAct.class) {
				imgvwDownload.setVisibility(View.VISIBLE);
			}
			MyLog.d(TAG, "no local file = " + strLocalSongURL);

		} else {
			
				if (downloadManager.getStatus(strSongURL) == DownloadManager.Status.IN_PROGRESS) {

					imgvwDownload.setVisibility(View.INVISIBLE);
				} else {
					if (childActivity == SongListAct.class || childActivity == FavouriteListActivity.class
							|| childActivity == SongExpListAct.class || childActivity == SongListPagerAct.class) {
						imgvwDownload.setVisibility(View.VISIBLE);
					}

				}
				MyLog.d(TAG, "no download file = " + strSongURL);
			
		}
		handler.sendEmptyMessage(9);
		isLocalFile = false;
		return false;
	}

	/**
	 * Must run before the first setContentView of any subclass; it only stores the entity.
	 */
	public static void initBaseAct(BaseEntity baseEntity) {
		BaseActivity.baseEntity = baseEntity;
	}

	/**
	 * medaiplayer is started after preparation.
	 */
	protected void startOnPrepared() {
		try {
			mediaPlayer.start();
			hideProgressDialog();
			sendNotification();
			bSongPlaying = true;
			bSongPaused = false;
			imgvwPlayPause.setImageResource(mBaseEntity.imgPauseResID);
			skBar.setVisibility(View.VISIBLE);
			skBar.setMax(mediaPlayer.getDuration());
			skBar.setProgress(0);
			txtvwTotalTime.setText(getTime(mediaPlayer.getDuration()));
			txtvwCurrTime.setText(getTime(0));
			seekbarPlayingTimeUpdater();

			MyLog.d(TAG, "SONG DURATION in seconds = " + mediaPlayer.getDuration() / 1000);

			strTitle = alBaseAudio.get(iPosition).getStrTitle();
			txtvwTitle.setText(strTitle);

			// A FAVOURITE_LIST_ID of 1 routes the highlight to the favourites list, and any other
			// value to the regular song list.
			if (FavouriteListActivity.FAVOURITE_LIST_ID != 1) {
				if (highlightListener != null) {
					highlightListener.highlightOnListItemClicked(iPosition);
				} else {
					Log.d("Base Activity", "highlightListener is null");
				}
			} else {

				if (FavHighlightListener != null) {
					FavHighlightListener.highlightFavOnListItemClicked(iPosition);
				} else {
					Log.d("Base Activity", "FavHighlightListener is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hook for subclasses to refresh their adapters.
	 */
	public void refreshAdapter(){
	}
	
	@Override
	public void onItemDownloadProgressChanged(String url, int progress) {

		// Counts progress callbacks per URL: the first report for a URL stores 1 and the third
		// stores 3.
		Integer count = uiProgCount.get(url);
		count = count == null ? 1 : (count + 1);
		uiProgCount.put(url, count);

		MyLog.d(TAG, "onItemDownloadProgressChanged ui count="
				+ uiProgCount.get(url));
		MyLog.d(TAG, "onItemDownloadProgressChanged url = " + url + "; progress=" + progress +"%");
	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus status, String url,
			String filepath) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Confirms exit; yes pauses downloads, resets and drops the shared player, removes the
	 * notification, clears BASE_OPENED, finishes and opens the home screen.
	 */
	@SuppressLint("InlinedApi")
	void showExitDialog() {

		ContextThemeWrapper ctw = new ContextThemeWrapper(
				BaseActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		ExitConfirmationDialog = new AlertDialog.Builder(ctw);
		ExitConfirmationDialog.setTitle("" + mBaseEntity.app_name);
		ExitConfirmationDialog.setMessage("Are you sure you want to exit?");

		ExitConfirmationDialog.setPositiveButton("Yes. Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try {
							pauseAllDownloads();
							if(mediaPlayer != null)
							{
								mediaPlayer.reset();
								showPlayIcon();
							}
							// Nothing plays after exit, so the "Now Playing" notification goes too.
							removeNotification();

							if (mediaPlayer != null) {
								// Nulling the shared player makes the next setContentView create a
								// fresh one.
								mediaPlayer = null;
							}
					
							removePreferences();
							BaseActivity.this.finish();
							// Opens the device home screen, so the user leaves the app instead of
							// landing on an earlier screen.
							startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				});

		ExitConfirmationDialog.setNegativeButton("No. Continue",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		ExitConfirmationDialog.show();
	}

	/**
	 * A null download manager throws here, and the exit dialog's catch then skips its remaining
	 * steps.
	 */
	protected void pauseAllDownloads() {
		 List<Downloader> mList= downloadManager.getDownloadList();

		for(Downloader downloader:mList){
			downloader.pause();
		}
	}

	/*
	 * Display Percent Progress dialog during Song preparation for player.
	 */	
	void showPercentDialog() {

		try {
			MyLog.d(TAG, "showPercentDialog from base activity");
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			progressDialog = new ProgressDialog(BaseActivity.this);
			progressDialog.setIcon(android.R.drawable.ic_dialog_info);
			progressDialog.setMessage("Please wait...");
			// Back cancels only the dialog; preparation and the countdown go on.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});
			progressDialog.setCanceledOnTouchOutside(false);

			if (alertDialog != null)
				alertDialog.dismiss();

			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Display Alert Dialog.
	 */
	protected Dialog showAlertDialog(String message) {

		try {

			hideProgressDialog();
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog.cancel();
			}
			// A dialog from the Builder names no owner activity, so each alert is built anew on
			// this activity's window; the static one may belong to a screen that is gone.
			if (alertDialog == null || alertDialog.getOwnerActivity() != this)
				alertDialog = new AlertDialog.Builder(BaseActivity.this)
						.create();

			alertDialog.setMessage(message);
			alertDialog.setTitle(AppConstants.DialogTitle);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(true);
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface mInterface, int id) {
							mInterface.dismiss();

						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return alertDialog;
	}

	/*
	 * Call to save first song preference.
	 */
	public void saveFirstSongPref() {
		// Stores the flag that getFirstSongPref reads; it defaults to false until saved.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = pref.edit();
		editor.putBoolean("Play_First_Song", true);
		editor.commit();
	}

	/*
	 * Call to get first song preference.
	 */
	public boolean getFirstSongPref() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		return pref.getBoolean("Play_First_Song", false);
	}

	/*
	 * Hide Progress Dialog
	 */
	void hideProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showPlayIcon() {
		imgvwPlayPause.setImageResource(mBaseEntity.imgPlayResID);

	}

	protected void showPauseIcon() {
		imgvwPlayPause.setImageResource(mBaseEntity.imgPauseResID);

	}
	
	/**
	 * A null listener is ignored, keeping the one set before.
	 */
	public void setHighlightListener(HighlightListener listener)
	{
		if (listener != null)
			highlightListener = listener;
	}
	
	public void setFavHighlightListener(FavHighlightListener listener)
	{
		if (listener != null)
			FavHighlightListener = listener;
	}
	
	/**
	 * Registers the file in MediaStore as a ringtone and makes it the default; any failure, such
	 * as a missing settings permission, ends in the failure toast.
	 */
	public void setAsRingTone(String filePath,String title,String artist) {
		
		try{
			File k = new File(filePath);
	
		ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, title);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.MediaColumns.SIZE, k.length());
			values.put(MediaStore.Audio.Media.ARTIST,artist);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);
	
			//Insert it into the database		    
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());			    
			// The first insert is followed by a delete of every row with this title under the same
			// content URI, and then a second insert, so one matching row remains and its URI
			// becomes the default ringtone.
			this.getContentResolver().insert(uri, values);
			this.getContentResolver().delete(uri, MediaStore.MediaColumns.TITLE+"=?", new String[]{String.valueOf(title)});		    
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, this.getContentResolver().insert(uri, values));
			Toast toast = Toast.makeText(this,
					"'" + title + "' Ringtone set successfully", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}catch(Exception ex)
		{
			ex.printStackTrace();
			Toast toast = Toast.makeText(this,
					"'" + title + "' Ringtone was not set successfully", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void showFullScreenAdTimer () {
		try {
			if (!bAdShowingTimer) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bAdShowingTimer = false;
						MyLog.d(TAG, "showFullScreenAdTimer : timer reset");
					}
				});
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses playback while a call is active and resumes it afterwards.
	 */
	class CallStateListner extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			try
			{
				switch (state)
				{
				// Ringing and off-hook share one branch, so a call answered after ringing does not
				// pause again once the song is already paused.
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (mediaPlayer != null && mediaPlayer.isPlaying())
					{
						mediaPlayer.pause();
						isPhoneRinging = true;
						bSongPaused = true;
						showPlayIcon();
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if (isPhoneRinging)
					{
						isPhoneRinging = false;
						if (mediaPlayer != null)
						{
							// The player is still prepared after pause, so start continues from
							// the same position.
							mediaPlayer.start();
							bSongPaused = false;
							showPauseIcon();
						}
					}
					break;
				default:
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

}
