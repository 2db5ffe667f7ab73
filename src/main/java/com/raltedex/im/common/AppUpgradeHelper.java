/*
 * Turns a version-check result into UI: an upgrade dialog when has_upgrade is 1, or a "no update"
 * toast only when checkType is 1. A null model shows nothing.
 */
package com.raltedex.im.common;

import android.app.Activity;

import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.dialog.UpGradeDialog;
import com.raltedex.im.model.VersionModel;
import com.sd.lib.utils.context.FToast;

public class AppUpgradeHelper
{
    private int checkType;
    private Activity mActivity;

    public AppUpgradeHelper(Activity context)
    {
        this.mActivity = context;
    }

    /**
     * 检测
     *
     * @param checkType 检测类型，为1时无更新也会提示
     */
    public void check(int checkType, VersionModel model)
    {
        this.checkType = checkType;
        if (model != null)
        {
            if (model.getHas_upgrade() == 1)
            {
                showUpgradeDialog(model);
            } else
            {
                if (checkType == 1)
                {
                    FToast.show(App.getInstance().getResources().getString(R.string.upgrade_text_6));
                }
            }
        }

    }

    private void showUpgradeDialog(VersionModel model)
    {
        UpGradeDialog dialog = new UpGradeDialog(mActivity);
        dialog.initData(model);
        // For a forced upgrade neither the back key nor a touch outside dismisses the dialog;
        // otherwise the dialog's default cancel behavior applies.
        if (model.getForced_upgrade() == 1)
        {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }
}
