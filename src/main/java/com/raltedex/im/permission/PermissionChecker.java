/*
 * check() collects the distinct permissions, calls onGranted at once when all are held, and
 * otherwise adds a RequestFragment to the hosting Activity. The fragment asks the system, clears
 * its link to the checker, removes itself and hands the answer to dispatchResult, which picks
 * onGranted or onDenied. The checker must be built with an Activity, or a wrapper around one, for
 * the user to be asked at all.
 */
package com.raltedex.im.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a set of runtime permissions: when all are granted onGranted is called at once, otherwise
 * they are requested from the user (through a headless fragment of the hosting Activity) and the
 * answer goes to onGranted or onDenied.
 */
public abstract class PermissionChecker
{
    /**
     * Joined with the checker's identity hash when the fragment is added, so two checkers in one
     * Activity add fragments with different tags.
     */
    private static final String FRAGMENT_TAG = "com.raltedex.im.permission.PermissionChecker";
    /**
     * Only results carrying this code are taken by the fragment; other results are ignored.
     */
    private static final int REQUEST_CODE = 0x5e;

    private final Context mContext;

    public PermissionChecker(Context context)
    {
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * The permissions this checker needs.
     */
    protected abstract String[] getPermissions();

    /**
     * Called when every permission is granted, with the list of them.
     */
    protected abstract void onGranted(List<String> permissions);

    /**
     * Called with the permissions the user refused; never is true when at least one of them may
     * not be asked for again ("don't ask again").
     */
    protected void onDenied(List<String> permissions, boolean never)
    {
    }

    /**
     * Every outcome goes to exactly one callback: onGranted with all permissions, or onDenied with
     * the missing ones. A null or empty getPermissions() leaves nothing to ask for, so onGranted
     * gets an empty list.
     */
    public void check()
    {
        final String[] permissions = getPermissions();
        final List<String> all = new ArrayList<>();
        final List<String> notGranted = new ArrayList<>();
        if (permissions != null)
        {
            for (String item : permissions)
            {
                // Skips nulls and repeats: for [A, null, A, B], all becomes [A, B].
                if (item == null || all.contains(item))
                {
                    continue;
                }
                all.add(item);
                if (!isGranted(mContext, item))
                {
                    notGranted.add(item);
                }
            }
        }

        if (notGranted.isEmpty())
        {
            onGranted(all);
            return;
        }

        final Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            // Without an Activity (or before runtime permissions) nobody can be asked.
            onDenied(notGranted, false);
            return;
        }

        // The fields are set directly and are not kept in the fragment's arguments, so a fragment
        // the system recreates has mChecker null and removes itself.
        final RequestFragment fragment = new RequestFragment();
        fragment.mChecker = this;
        fragment.mAll = all;
        fragment.mRequest = notGranted.toArray(new String[0]);

        final FragmentManager manager = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request be added even after the Activity saved its
        // state, which commit() refuses.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG + "#" + System.identityHashCode(this)).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up; the application context, or any
     * context that is not a wrapper, gives null.
     */
    private static Activity findActivity(Context context)
    {
        while (context != null)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            if (context instanceof ContextWrapper)
            {
                context = ((ContextWrapper) context).getBaseContext();
            } else
            {
                return null;
            }
        }
        return null;
    }

    /**
     * A permission counts as granted only when a result exists at its index and equals
     * PERMISSION_GRANTED. For permissions [A, B] with results [GRANTED], B has no entry and is
     * reported denied.
     */
    private void dispatchResult(Activity activity, List<String> all, String[] permissions, int[] grantResults)
    {
        final List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++)
        {
            final boolean granted = grantResults != null && i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted)
            {
                denied.add(permissions[i]);
                // After a refusal, a false rationale flag means the system will not show the
                // dialog again, so one such permission makes never true for the whole call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.shouldShowRequestPermissionRationale(permissions[i]))
                {
                    never = true;
                }
            }
        }

        if (denied.isEmpty())
        {
            onGranted(all);
        } else
        {
            onDenied(denied, never);
        }
    }

    /**
     * Headless fragment that asks for the permissions once and removes itself after the answer.
     */
    public static class RequestFragment extends Fragment
    {
        private PermissionChecker mChecker;
        private List<String> mAll;
        private String[] mRequest;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            if (mChecker == null)
            {
                // Recreated by the system without its checker: nothing to report to.
                removeSelf();
                return;
            }
            requestPermissions(mRequest, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            if (requestCode != REQUEST_CODE || mChecker == null)
            {
                return;
            }
            // Cleared before dispatching, so a second delivery of the result finds mChecker null
            // and cannot report twice.
            final PermissionChecker checker = mChecker;
            mChecker = null;
            // Taken before removeSelf, because dispatchResult needs the Activity for the rationale
            // check.
            final Activity activity = getActivity();
            removeSelf();
            if (activity != null)
            {
                // An empty permissions array, as in an interrupted request, falls back to
                // mRequest. With no results, every requested permission is then reported denied.
                checker.dispatchResult(activity, mAll, permissions.length > 0 ? permissions : mRequest, grantResults);
            }
        }

        private void removeSelf()
        {
            final FragmentManager manager = getFragmentManager();
            if (manager != null)
            {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
