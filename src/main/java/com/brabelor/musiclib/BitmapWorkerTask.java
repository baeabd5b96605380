/*
 * Loads an image file into a TouchImageView on a worker thread while the activity's progress
 * dialog is shown. The constructor fixes the view and path; onPreExecute, doInBackground and
 * onPostExecute then run in that order, and the decoded image passes between them through the
 * bitmap field. If nothing decodes, the view gets the app icon instead.
 */
package com.brabelor.musiclib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.brabelor.helper.TouchImageView;
import com.brabelor.utilities.MyLog;

public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
    final PhotoViewerAct activity;

    private String path;

    private TouchImageView imv;
    Bitmap bitmap = null;

    public BitmapWorkerTask(PhotoViewerAct activity, TouchImageView imv,
                            String path) {
        super();
        this.activity = activity;
        this.path = path;
        this.imv = imv;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.mUtilities.showProgressDialog(activity);
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // Decodes at full resolution; the execute arguments are ignored, so the path always comes
        // from the constructor.
        bitmap = BitmapFactory.decodeFile(path);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Reads the field set in doInBackground, where null means the file was missing or could
        // not be decoded.
        if (imv != null && this.bitmap != null) {
            imv.setVisibility(View.VISIBLE);
            imv.setImageBitmap(this.bitmap);

        } else if (imv != null) {
            // Fallback shows the app icon with zoom capped at 1, overriding the 4x cap the adapter
            // set right after starting the task.
            imv.setImageResource(activity.mPhotoViewerEntity.res_drawable_appicon);
            imv.setMaxZoom(1f);
        }
        activity.mUtilities.hideProgressDialog();
    }

    public Bitmap decodeFile(String filePath) {
        Bitmap bitmap = null;
        try {
            MyLog.d("111111111111", "1111111111111111111");
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, without allocating pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bmOptions);
            int targetW = 70;
            int targetH = 70;
            int scaleFactor = 1;
            // Largest power-of-two sample size that keeps both sides at least 70 px
            while (((bmOptions.outWidth / scaleFactor / 2) >= targetW)
                    && ((bmOptions.outHeight / scaleFactor / 2) >= targetH)) {
                // For a 400x300 image: 200/150 pass, giving 2; 100/75 pass, giving 4; 50/37 fail,
                // so the second pass decodes at about 100x75.
                scaleFactor *= 2;
            }
            bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = scaleFactor;
            bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

}
