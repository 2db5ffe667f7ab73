/*
 * Shows a block of text in a popup with a scale animation and no padding. setTextContent fills it,
 * and a tap on the text or anywhere on the content view dismisses it.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.sd.lib.dialoger.animator.ScaleXYCreater;
import com.sd.lib.dialoger.impl.FDialoger;

public class TopInfoDetailsDialog extends FDialoger implements View.OnClickListener {
    private TextView tv_content;

    public TopInfoDetailsDialog(Activity activity) {
        super(activity);

        setContentView(R.layout.dialog_top_info_details);
        setPadding(0, 0, 0, 0);

        setAnimatorCreater(new ScaleXYCreater());

        tv_content = (TextView) findViewById(R.id.tv_content);
        // Both listeners lead to onClick, which does not check which view was tapped and always
        // dismisses.
        getContentView().setOnClickListener(this);
        tv_content.setOnClickListener(this);
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setTextContent(String content) {
        tv_content.setText(content);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
