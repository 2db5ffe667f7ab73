/*
 * Confirm dialog whose confirm label, drawn in the main color, comes from the forgot-password
 * string and whose cancel label comes from a pay-password-error string.
 */
package com.raltedex.im.dialog;

import android.app.Activity;

import com.raltedex.im.R;
import com.sd.lib.dialogview.impl.FDialogConfirmView;

public class PayPasswordErrorDialog extends FDialogConfirmView
{
	public PayPasswordErrorDialog(Activity activity)
	{
		super(activity);
		setTextColorConfirm(getContext().getResources().getColor(R.color.res_main_color));
		setTextConfirm(getContext().getString(R.string.text_forget_psd));
		setTextCancel(getContext().getString(R.string.pay_password_error_text_1));
	}
}
