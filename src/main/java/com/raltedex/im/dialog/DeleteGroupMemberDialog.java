/*
 * Confirm dialog for removing group members that adds a custom view with a tappable row toggling a
 * checkbox. The constructor clears the default title and content, sets the confirm and cancel
 * labels and makes the dialog non-cancelable. It then adds the custom view and wires the row.
 * Callers can replace the two header texts through setTitle and read the checkbox through
 * isForbidEnterGroup.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;
import com.sd.lib.dialogview.impl.FDialogConfirmView;

public class DeleteGroupMemberDialog extends FDialogConfirmView implements View.OnClickListener
{
    TextView tv_title_def;
    TextView tv_title_def2;
    LinearLayout ll_select;
    CheckBox cb_select;

    public DeleteGroupMemberDialog(Activity activity)
    {
        super(activity);
        setTextTitle(null);
        setTextContent(null);
        setTextConfirm(getContext().getString(R.string.lib_dialogview_view_confirm_text_confirm));
        setTextCancel(getContext().getString(R.string.lib_dialogview_view_confirm_text_cancel));
        getDialoger().setCancelable(false);
        init();
    }

    private void init()
    {
        setCustomView(R.layout.dialog_delete_group_member);
        initView();
        initListener();
    }

    private void initView()
    {
        tv_title_def = findViewById(R.id.tv_title_def);
        tv_title_def2 = findViewById(R.id.tv_title_def2);
        ll_select = findViewById(R.id.ll_select);
        cb_select = findViewById(R.id.cb_select);
    }

    private void initListener()
    {
        ll_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Every click goes to the base class first. Only the row then flips the checkbox, so
        // tapping anywhere on the row acts like tapping the box.
        super.onClick(v);
        if (v.getId() == R.id.ll_select)
        {
            if (cb_select.isChecked())
            {
                cb_select.setChecked(false);
            } else
            {
                cb_select.setChecked(true);
            }
        }
    }

    public void setTitle(boolean isEnterGroup)
    {
        // Only true changes the texts; false leaves whatever the layout defines.
        if (isEnterGroup)
        {
            tv_title_def.setText(getContext().getResources().getString(R.string.delete_group_members_tips));
            tv_title_def2.setText(getContext().getResources().getString(R.string.forbid_users_enter_group_tips));
        }
    }

    public boolean isForbidEnterGroup()
    {
        return cb_select.isChecked();
    }
}
