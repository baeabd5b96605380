/*
 * Drives the wallpaper grid and the photo viewer through real HTTP transfers from the base class's
 * server, then checks what the screens show and what lands on disk. setUp gives five wallpapers
 * distinct PNGs, each 200 plus its index pixels wide, and holds every path so a transfer stops
 * halfway. The grid test uses that pause to see half progress and to cancel. download releases
 * every hold first, so its files arrive whole. The viewer tests open PhotoViewerAct on a parcelled
 * copy of the list, tell pages apart by decoded width and pinch to check zoom.
 */
package com.brabelor.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.brabelor.example.MusiclibExample;
import com.brabelor.helper.TouchImageView;
import com.brabelor.helper.WallpaperGridAdapter;
import com.brabelor.musiclib.PhotoViewerAct;
import com.brabelor.musiclib.R;
import com.brabelor.template.WallpapersCls;
import com.brabelor.utilities.AppController;
import com.brabelor.utilities.TableSMSMessages;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The wallpaper grid's downloads and the viewer of downloaded wallpapers. */
public class WallpapersTest extends DownloadsBase {

	/** The host app's wallpaper screen: a grid of the library's cells; it hears the results. */
	public static class WallpaperHost extends DownloadActivity {
		/**
		 * One entry per DownloadManager status change, written as status, space, URL, in arrival
		 * order; tests wait on its size to know a callback came.
		 */
		final ArrayList<String> alHeard = new ArrayList<String>();
		GridView grid;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Each cell must be laid out as a child before tests can reach it through getChildAt.
			grid = new GridView(this);
			grid.setNumColumns(2);
			setContentView(grid);
		}

		/**
		 * Only this overload records, so alHeard holds exactly the manager's results and ignores
		 * the Downloader and percent callbacks.
		 */
		@Override
		public void onDownloadStatusChanged(DownloadManager.Status status, String url, String path) {
			alHeard.add(status + " " + url);
		}

		@Override
		public void onDownloadStatusChanged(Downloader.DownloadStatus status, String url, String path) {}

		@Override
		public void onItemDownloadProgressChanged(String url, int percent) {}
	}

	/**
	 * JUnit makes a fresh test instance per test, so each test starts from exactly the five
	 * wallpapers setUp adds.
	 */
	private final ArrayList<WallpapersCls> alWallpaper = new ArrayList<WallpapersCls>();

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < 5; i++) {
			WallpapersCls wallpaper = new WallpapersCls();
			wallpaper.setiId(i);
			// Held before put, so even the first request of the path stops halfway.
			server.hold("/w" + i + ".png");
			// Width 200 + i, height 100: wallpaper 3 decodes 203 pixels wide, which is how decoded
			// identifies pages.
			wallpaper.setStrWLink(server.put("/w" + i + ".png", png(200 + i, 100)));
			// The thumbnail link is the same held path as the download.
			wallpaper.setStrTLink(wallpaper.getStrWLink());
			alWallpaper.add(wallpaper);
		}
	}

	private static byte[] png(int iWidth, int iHeight) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An all-black image encoded the same way on each call, so png(200, 100) can be compared
		// byte for byte with a downloaded file.
		ImageIO.write(new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Degrees of the arc the cell's wheel draws. */
	private static float wheel(GridView grid, int i) {
		// Only the arcs recorded by the Robolectric canvas shadow are read, never pixels, so any
		// canvas size works.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		grid.getChildAt(i).findViewById(R.id.progBarWallpaperDownload).draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		// The last arc is the current sweep; a cell that drew no arc reads 0 degrees.
		int n = shadow.getArcPaintHistoryCount();
		return n == 0 ? 0 : shadow.getDrawnArc(n - 1).sweepAngle;
	}

	@Test
	public void gridDownloadsOverWifiShowsProgressCancelsAndHidesButton() throws Exception {
		WallpaperHost host = Robolectric.buildActivity(WallpaperHost.class).setup().get();
		DownloadManager manager = host.getDownloadManager();
		GridView grid = host.grid;
		grid.setAdapter(new WallpaperGridAdapter(host, alWallpaper, MusiclibExample.wallpaperEntity, manager));
		// Cells appear only after layout, and the taps below need all five.
		waitFor("cells", () -> grid.getChildCount() == 5);
		String url0 = alWallpaper.get(0).getStrWLink(), url1 = alWallpaper.get(1).getStrWLink();
		// The saved file is expected in the wallpapers folder, named after the link's last path
		// segment.
		File file0 = new File(AppController.getInstance().getWallpapersPath(), "w0.png");

		// On mobile data a tap only raises the no-Wi-Fi toast and leaves the status INCOMPLETE.
		network(ConnectivityManager.TYPE_MOBILE);
		grid.getChildAt(0).findViewById(R.id.imgvwDwnlditem).performClick();
		assertEquals(TableSMSMessages.WifiConnectionNotFound, ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadManager.Status.INCOMPLETE, manager.getStatus(url0));

		// A tap while it runs cancels it.
		network(ConnectivityManager.TYPE_WIFI);
		grid.getChildAt(0).findViewById(R.id.imgvwDwnlditem).performClick();
		// The held server sends half the bytes, so the wheel settles near 0.5 × 360 = 180 degrees,
		// within 10.
		waitFor("progress", () -> wheel(grid, 0) > 0);
		assertEquals(180f, wheel(grid, 0), 10f);
		assertEquals(DownloadManager.Status.PROGRESSING, manager.getStatus(url0));
		grid.getChildAt(0).findViewById(R.id.imgvwDwnlditem).performClick();
		// A hold's latch opens once and stays open, so this lets the cancelled transfer's server
		// thread end and makes the retry below arrive whole.
		server.release("/w0.png");
		waitFor("cancelled", () -> host.alHeard.size() == 1);
		assertEquals("INCOMPLETE " + url0, host.alHeard.get(0));
		assertFalse(file0.exists());
		assertEquals(0f, wheel(grid, 0), 0f);
		// After a cancel the cell is idle again: no arc drawn and the download button visible.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgvwDwnlditem).getVisibility());

		grid.getChildAt(0).findViewById(R.id.imgvwDwnlditem).performClick();
		waitFor("complete", () -> host.alHeard.size() == 2);
		assertEquals("COMPLETE " + url0, host.alHeard.get(1));
		// The saved bytes match a fresh encoding of wallpaper 0's 200 × 100 image.
		assertArrayEquals(png(200, 100), Files.readAllBytes(file0.toPath()));
		assertEquals(file0.getPath(), manager.getFilePath(url0));
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.imgvwDwnlditem).getVisibility());

		// The refreshed grid's cell shows the next download's progress.
		grid.getChildAt(1).findViewById(R.id.imgvwDwnlditem).performClick();
		// w1 is still held, so its progress shows before it is released.
		waitFor("progress of cell 1", () -> wheel(grid, 1) > 0);
		server.release("/w1.png");
		waitFor("complete 1", () -> host.alHeard.size() == 3);
		assertEquals("COMPLETE " + url1, host.alHeard.get(2));
	}

	/** Downloads the given wallpapers into the wallpapers folder. */
	private void download(int... which) {
		DownloadManager manager = DownloadManager.getInstance(app);
		String dir = AppController.getInstance().getWallpapersPath().getPath();
		// With every hold released, each transfer is sent whole, so the wait below ends once the
		// list drains.
		server.release();
		for (int i : which) {
			manager.addToDownloadList(alWallpaper.get(i).getStrWLink(), dir, "w" + i + ".png");
		}
		// The last test needs this wait to end even when one link answers 404.
		waitFor("downloads", () -> manager.getDownloadList().isEmpty());
	}

	private ViewPager viewer(int position) {
		// position indexes the full wallpaper list; the viewer pages only wallpapers already
		// downloaded.
		Intent intent = new Intent(app, PhotoViewerAct.class).putExtra("position", position)
				.putParcelableArrayListExtra("com.brabelor.musiclib.WALLPAPER_LIST", alWallpaper);
		// As on a device, the screen gets its own copy of the list.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		intent = Intent.CREATOR.createFromParcel(parcel);
		return Robolectric.buildActivity(PhotoViewerAct.class, intent).setup().get().findViewById(R.id.viewPager);
	}

	/** Waits for the page's picture to be decoded; gives its width. */
	private static int decoded(ViewPager pager, int iPage) {
		// Pages are tagged with their index in the pager, not in the wallpaper list.
		TouchImageView photo = pager.findViewWithTag(iPage);
		// The drawable is set some time after the page exists, hence the wait.
		waitFor("page " + iPage, () -> photo.getDrawable() != null);
		return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
	}

	private static float scale(TouchImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Horizontal scale of the image matrix, read before and after the gesture.
		return values[Matrix.MSCALE_X];
	}

	/** Spreads two fingers on the view from 100 to 1000 pixels apart; gives the zoom reached. */
	private static float pinch(TouchImageView view) {
		float before = scale(view);
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Pointer 0 keeps id 0 and sits at (0, 0); only pointer 1 moves.
		pointers[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// The first finger goes down alone before the second joins, as on a device.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int step = 0; step <= 10; step++) {
			// x is 100 at step 0 and grows 90 per step to 1000 at step 10: a tenfold spread.
			coords[1].x = 100 + 90 * step;
			// The index shift marks pointer index 1 as the finger going down.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			// Events are 10 ms apart and carry both pointers with unit precision.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// A ratio: 4 means the picture grew fourfold, 1 means it did not zoom.
		return scale(view) / before;
	}

	@Test
	public void viewerPagesDownloadedWallpapersOnlyAndZooms() throws Exception {
		// As on a device, bytes that are no image decode to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Same path as wallpaper 4's link, so that link now serves bytes that are no image.
		server.put("/w4.png", "not an image".getBytes());
		download(1, 3, 4);
		ViewPager pager = viewer(3);
		// Only wallpapers 1, 3 and 4 are downloaded; in that list wallpaper 3 sits at index 1.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(203, decoded(pager, 1));
		// The fingers spread tenfold, yet the expected zoom is 4.
		assertEquals(4f, pinch((TouchImageView) pager.findViewWithTag(1)), 0.01f);

		decoded(pager, 2);
		TouchImageView broken = pager.findViewWithTag(2);
		// An undecodable file shows a bitmap described as app_icon, and that page does not zoom.
		assertTrue(shadowOf(((BitmapDrawable) broken.getDrawable()).getBitmap()).getDescription().contains("app_icon"));
		assertEquals(1f, pinch(broken), 0.01f);
	}

	@Test
	public void viewerOpensOnTheChosenOrNextDownloadedWallpaperFromItsFile() throws Exception {
		// link only builds an address; nothing is put at this path, so wallpaper 1's download
		// fails and only 0 and 3 arrive.
		alWallpaper.get(1).setStrWLink(server.link("/gone.png"));
		download(0, 1, 3);
		// With the server closed, pages can only come from the saved files.
		server.close();
		// Downloaded list [0, 3]: position 0 opens index 0; positions 1 and 2 are not downloaded,
		// so the next one, wallpaper 3, opens at index 1; position 3 opens index 1.
		int[] expected = { 0, 1, 1, 1 };
		for (int position = 0; position < expected.length; position++) {
			ViewPager pager = viewer(position);
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals(expected[position], pager.getCurrentItem());
		}
		ViewPager pager = viewer(2);
		// Widths 200 and 203 show the pages hold wallpapers 0 and 3, read from disk.
		assertEquals(200, decoded(pager, 0));
		assertEquals(203, decoded(pager, 1));
	}
}
