/*
 * Connects to NotificationService. Once it is bound, the connection takes the service from the
 * NoteBinder and starts that same service with startService. As a started service, it keeps
 * running after the activity unbinds, until it is stopped. A lost connection is only logged.
 */
package com.brabelor.musiclib;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brabelor.helper.NotificationService;
import com.brabelor.utilities.MyLog;

class NotificationServiceConnection implements ServiceConnection
{
    final BaseActivity activity;

    NotificationServiceConnection(BaseActivity baseActivity)
    {
        activity = baseActivity;
    }

    /**
     * Casts the binder to NotificationService.NoteBinder; a binder of another type throws
     * ClassCastException, which is caught and logged.
     */
    public void onServiceConnected(ComponentName componentName, IBinder binder)
    {
        try
        {
          ((NotificationService.NoteBinder)binder).service.startService(new Intent(activity, NotificationService.class));
          MyLog.d("BaseActivity", "onServiceConnected is called; " + componentName.getClassName());
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Android calls this only when the service connection is lost unexpectedly, not on a normal
     * unbind.
     */
    public void onServiceDisconnected(ComponentName componentName)
    {
        MyLog.d("BaseActivity", "onServiceDisconnected is called; " + componentName.getClassName());
    }
}
