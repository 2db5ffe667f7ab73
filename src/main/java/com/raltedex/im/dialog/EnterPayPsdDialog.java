/*
 * Payment-password dialog that shows an amount, a currency icon and a code above a password entry
 * view. The title is built once from a string resource that includes the app name. setData fills
 * the labels and loads the icon through GlideUtil, and the input listener is passed straight to
 * the password view.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.utils.GlideUtil;
import com.raltedex.im.view.PayPassWordView;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.utils.context.FResUtil;

public class EnterPayPsdDialog extends FDialoger
{
	private TextView tv_enter_pay_title;
	private PayPassWordView view_pay;
	private ImageView iv_vcoin_icon;
	private TextView tv_code;
	private TextView tv_amount;

	public EnterPayPsdDialog(Activity activity)
	{
		super(activity);
		init();
	}

	private void init()
	{
		setContentView(R.layout.dialog_enter_pay_psd);
		// Leaves 20 dp on the left and right so the dialog does not touch the screen edges.
		setPadding(FResUtil.dp2px(20), 0, FResUtil.dp2px(20), 0);
		initView();
	}

	private void initView()
	{
		tv_enter_pay_title = (TextView) findViewById(R.id.tv_enter_pay_title);
		view_pay = (PayPassWordView) findViewById(R.id.view_pay);
		iv_vcoin_icon = (ImageView) findViewById(R.id.iv_vcoin_icon);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_amount = (TextView) findViewById(R.id.tv_amount);

		tv_enter_pay_title.setText(getContext().getString(R.string.enter_pay_psd_text_1,
				getContext().getString(R.string.app_name)));
	}

	public void setInputCompleteListener(PayPassWordView.InputCompleteListener listener)
	{
		view_pay.setInputCompleteListener(listener);
	}

	public void setData(String balance, Object vcoinIcon, String code)
	{
		tv_amount.setText(balance);
		GlideUtil.load(vcoinIcon).into(iv_vcoin_icon);
		tv_code.setText(code);
	}

	@Override
	public void show()
	{
		// Clears earlier input before showing, so reopening the same instance starts with an empty
		// password.
		view_pay.clearContent();
		super.show();
	}

}
