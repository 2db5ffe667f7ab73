/* Replacement of the com.sd.libcore library (not served by any registry), written from the app's calls. */
package com.sd.libcore.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.sd.libcore.utils.FActivityStack;
import com.sd.libcore.utils.FAppBackgroundListener;

import java.util.List;

/**
 * Application base: follows the activities (FActivityStack, FAppBackgroundListener) and calls
 * onCreateMainProcess() only in the app's main process.
 */
public abstract class FApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        registerActivityLifecycleCallbacks(FActivityStack.getInstance());
        registerActivityLifecycleCallbacks(FAppBackgroundListener.getInstance());
        if (isMainProcess())
        {
            onCreateMainProcess();
        }
    }

    /**
     * The main process has the package's name; when the name can not be found, it counts as main.
     */
    private boolean isMainProcess()
    {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28)
        {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty())
        {
            final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> list = manager == null ? null : manager.getRunningAppProcesses();
            if (list != null)
            {
                final int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo item : list)
                {
                    if (item.pid == pid)
                    {
                        name = item.processName;
                        break;
                    }
                }
            }
        }
        return name == null || name.isEmpty() || name.equals(getPackageName());
    }

    protected abstract void onCreateMainProcess();
}
