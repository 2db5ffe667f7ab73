/*
 * Confirm/cancel dialog holding an edit field for a remark. The button labels come from the
 * library's own confirm and cancel strings, and the caller reads the typed text through getRemark.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.raltedex.im.R;
import com.sd.lib.dialogview.impl.FDialogConfirmView;

public class RemarkDialog extends FDialogConfirmView implements View.OnClickListener{

    private EditText  et_remark;
    public RemarkDialog(Activity activity ) {
        super(activity);
        setTextConfirm(getContext().getString(R.string.lib_dialogview_view_confirm_text_confirm));
        setTextCancel(getContext().getString(R.string.lib_dialogview_view_confirm_text_cancel));
        init();
    }

    private void init() {
        // The custom view must be set before initView looks up et_remark, or the lookup has
        // nothing to find.
        setCustomView(R.layout.dialog_remark);
        initView();
        initLisetner();
    }

    private void initView() {
        et_remark = (EditText) findViewById(R.id.et_remark);
    }

    private void initLisetner() {
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Reads the field at call time, so it should be called once the user confirms, not right after
     * construction.
     */
    public String getRemark (){
        return  et_remark.getText().toString();
    }
}
