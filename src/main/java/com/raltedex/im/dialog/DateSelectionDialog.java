/*
 * Bottom sheet that lets the user pick one date and returns it as a zero-padded year-month-day
 * string. Construction inflates the layout, recolors the picker's selection dividers and seeds the
 * picker with today's date. From then on, the picker's change listener keeps three fields in step
 * with the current choice, using a one-based month. Confirm formats those fields and hands the
 * string to the optional listener before closing; cancel just closes.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.raltedex.im.R;
import com.sd.lib.dialoger.impl.FDialoger;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateSelectionDialog extends FDialoger implements View.OnClickListener
{

	private TextView tv_confirm;
	private TextView tv_cancel;
	private DatePicker datePicker_end;
	private DateSelectionListener mDateSelectionListener;

	/**
	 * Holds the date the picker currently shows. mEndMonth is one-based (1 to 12), unlike the
	 * picker and Calendar.
	 */
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;

	public DateSelectionDialog(Activity activity)
	{
		super(activity);
		init();
	}

	private void init()
	{
		setContentView(R.layout.dialog_time_selection);

		initView();
		initListener();
		bindDataPicker();

		setPadding(0, 0, 0, 0);
		setGravity(Gravity.BOTTOM);
	}

	private void initView()
	{
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		datePicker_end = (DatePicker) findViewById(R.id.datePicker_end);

		setDatePickerDividerColor(datePicker_end);
	}

	private void initListener()
	{
		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	private void bindDataPicker()
	{
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int monthOfYear = calendar.get(Calendar.MONTH);
		final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		mEndYear = year;
		// Calendar.MONTH counts from 0, so January arrives as 0 and is stored as 1. The listener
		// below applies the same shift.
		mEndMonth = monthOfYear + 1;
		mEndDay = dayOfMonth;

		datePicker_end.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				mEndYear = year;
				mEndMonth = monthOfYear + 1;
				mEndDay = dayOfMonth;
			}
		});
	}

	/**
	 * Reaches into DatePicker's view tree. The casts require its first child to be a LinearLayout
	 * whose first child holds one NumberPicker per column. For each picker it finds the private
	 * mSelectionDivider field by name and replaces it with a drawable in the main color. Failures
	 * are printed and the loop moves on.
	 */
	private void setDatePickerDividerColor(DatePicker datePicker)
	{
		// Divider changing:
		LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
		// 获取 mSpinners
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++)
		{
			NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields)
			{
				if (pf.getName().equals("mSelectionDivider"))
				{
					pf.setAccessible(true);
					try
					{
						pf.set(picker,
								new ColorDrawable(
										getContext().getResources().getColor(R.color.res_main_color)));
					} catch (IllegalArgumentException e)
					{
						e.printStackTrace();
					} catch (Resources.NotFoundException e)
					{
						e.printStackTrace();
					} catch (IllegalAccessException e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == tv_confirm)
		{
			clickConfirm();
		} else if (v == tv_cancel)
		{
			clickCancel();
		}
	}

	private void clickConfirm()
	{
		String month = null;
		String day = null;

		// Pads single digits so each part has a fixed width: month 3 and day 15 become "03" and
		// "15".
		if (mEndMonth < 10)
		{
			month = "0" + mEndMonth;
		} else
		{
			month = String.valueOf(mEndMonth);
		}

		if (mEndDay < 10)
		{
			day = "0" + mEndDay;
		} else
		{
			day = String.valueOf(mEndDay);
		}

		String str = mEndYear + "-" + month + "-" + day;

		// The listener is optional; with none set, confirm still closes the dialog.
		if (mDateSelectionListener != null)
		{
			mDateSelectionListener.selectionDate(str);
		}
		dismiss();
	}

	private void clickCancel()
	{
		dismiss();
	}

	public void setDateSelectionListener(DateSelectionListener listener)
	{
		mDateSelectionListener = listener;
	}

	public interface DateSelectionListener
	{
		void selectionDate(String date);
	}
}
