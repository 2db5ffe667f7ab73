/*
 * Bottom-anchored confirmation dialog with confirm and cancel text buttons. The constructor
 * inflates the layout and wires both buttons to this class's click handler. Confirm reports to the
 * registered callback, while cancel only closes the dialog.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.sd.lib.dialoger.impl.FDialoger;

public class ClearGroupNotifyDialog extends FDialoger implements View.OnClickListener
{
	public interface OnClickCallBack
	{
		void onConfirmClick();
	}

	/**
	 * Must be set before the confirm button can be tapped, because the confirm branch calls it
	 * directly.
	 */
	private OnClickCallBack mOnClickCallBack;

	public OnClickCallBack getOnClickCallBack()
	{
		return mOnClickCallBack;
	}

	public void setOnClickCallBack(OnClickCallBack onClickCallBack)
	{
		this.mOnClickCallBack = onClickCallBack;
	}

	private TextView tv_confirm;
	private TextView tv_cancel;

	public ClearGroupNotifyDialog(Activity activity)
	{
		super(activity);
		init();
	}

	private void init()
	{
		setContentView(R.layout.dialog_clear_group_notify);

		initView();
		initListener();

		setGravity(Gravity.BOTTOM);
		setPadding(0, 0, 0, 0);
	}

	private void initView()
	{
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
	}

	private void initListener()
	{
		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Buttons are told apart by reference. The callback runs before dismiss, so it still sees
		// the dialog open.
		if (v == tv_confirm)
		{
			mOnClickCallBack.onConfirmClick();
			dismiss();
		} else if (v == tv_cancel)
		{
			clickCancel();
		}
	}

	private void clickCancel()
	{
		dismiss();
	}
}
