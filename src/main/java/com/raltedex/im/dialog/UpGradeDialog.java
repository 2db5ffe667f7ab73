/*
 * Upgrade prompt filled from a VersionModel. initData shows the version name, file size and
 * description, and hides the close button for forced upgrades. Tapping upgrade opens the model's
 * file name as a URI with ACTION_VIEW through the owner activity. A non-forced dialog closes
 * first, while a forced one stays on screen.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.model.VersionModel;
import com.sd.lib.dialoger.impl.FDialoger;

/**
 * 升级dialog
 * @ClassName: UpGradeDialog
 * @Title: UpGradeDialog.java
 */
public class UpGradeDialog extends FDialoger implements View.OnClickListener {
    private TextView tv_version;
    private TextView tv_content;
    private TextView tv_upgrade;
    private ImageView iv_close;

    private VersionModel mVersionModel;

    public UpGradeDialog(Activity activity) {
        super(activity);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_upgrade);
        setGravity(Gravity.CENTER);

        initView();
        initListener();
    }

    private void initView() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    private void initListener() {
        tv_upgrade.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * A null model leaves the views and mVersionModel untouched, and clickUpgrade then does
     * nothing.
     */
    public void initData(VersionModel model) {
        if (model == null) {
            return;
        }
        mVersionModel = model;
        // 1 = forced upgrade, the dialog cannot be closed
        if (mVersionModel.getForced_upgrade() == 1) {
            iv_close.setVisibility(View.GONE);
        }
        String image =  getContext().getString(R.string.upgrade_text_2);
        String sizeText =  getContext().getString(R.string.upgrade_text_3);
        // Joins the parts with single and double spaces: label A, name N, label B and size S give
        // "A N  B S".
        String version = image + " " + model.getSdk_version_name() + "  " + sizeText + " " + model.getFilename_size();
        tv_version.setText(version);
        tv_content.setText(model.getForced_upgrade_dec());
    }

    private void clickUpgrade() {
        if (mVersionModel == null)
            return;
        // Only a non-forced dialog closes here; a forced one stays up after the view intent is
        // sent.
        if (mVersionModel.getForced_upgrade() != 1) {
            dismiss();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The file name is used as the URI unchanged, so it must be an address the system can
        // open; if no activity handles the intent, startActivity throws.
        Uri uri = Uri.parse(mVersionModel.getFilename());
        intent.setData(uri);
        getOwnerActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_upgrade) {
            clickUpgrade();
        } else if (v == iv_close) {
            dismiss();
        }
    }
}
