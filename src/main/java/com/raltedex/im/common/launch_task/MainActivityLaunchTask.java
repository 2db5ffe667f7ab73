/*
 * Base for tasks aimed at MainActivity; each subclass puts its action in execute and reaches the
 * activity through getActivity.
 */
package com.raltedex.im.common.launch_task;

import android.app.Activity;

import com.raltedex.im.activity.MainActivity;
import com.sd.lib.utils.extend.FActivityLaunchTask;

/**
 * 启动{@link MainActivity}
 */
public abstract class MainActivityLaunchTask extends FActivityLaunchTask
{
    @Override
    protected Class<? extends Activity> getTargetClass()
    {
        return MainActivity.class;
    }
}
