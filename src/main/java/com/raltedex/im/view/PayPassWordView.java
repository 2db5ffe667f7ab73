/*
 * Builds its children in code: a LinearLayout of mLength TextView boxes under a full-size
 * transparent EditText. Every text change of the EditText goes through onContentChanged, which
 * redraws all boxes and then tells the listener, so the EditText is the only holder of the
 * content. setContent, clearContent and typing all take that same path.
 */
package com.raltedex.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltedex.im.R;

/**
 * Digit-box password entry: a row of boxes, one per digit, over an invisible input field. From a
 * layout it takes the six digits of the payment password and shows them as dots; the listener
 * hears inputComplete when the last box is filled and invalidContent when the content is shorter
 * again.
 */
public class PayPassWordView extends FrameLayout
{
    private static final int DEFAULT_LENGTH = 6;
    /**
     * One mask character is shown in each filled box when masked is true.
     */
    private static final String MASK = "\u25CF";

    /**
     * Fixed when the view is built; init creates exactly this many boxes, and updateBoxes indexes
     * them on that basis.
     */
    private final int mLength;
    private final boolean mMasked;

    private LinearLayout mBoxLayout;
    private EditText mEditText;
    private InputCompleteListener mInputCompleteListener;

    public PayPassWordView(Context context, AttributeSet attrs)
    {
        // The layout constructor reads no custom attributes: the length is always DEFAULT_LENGTH
        // and the digits are always masked.
        this(context, attrs, DEFAULT_LENGTH, true);
    }

    /**
     * A view built in code with its own number of digits; masked shows dots instead of the digits.
     */
    public PayPassWordView(Context context, int length, boolean masked)
    {
        this(context, null, length, masked);
    }

    private PayPassWordView(Context context, AttributeSet attrs, int length, boolean masked)
    {
        super(context, attrs);
        mLength = length;
        mMasked = masked;
        init();
    }

    private void init()
    {
        mBoxLayout = new LinearLayout(getContext());
        mBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
        mBoxLayout.setGravity(Gravity.CENTER);
        // Six boxes of 44dp with 4dp on each side need 6 × (44 + 8) = 312dp of width.
        final int size = dp(44);
        final int margin = dp(4);
        for (int i = 0; i < mLength; i++)
        {
            final TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(getResources().getColor(R.color.res_text_gray_l));
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mBoxLayout.addView(box, params);
        }
        // Added before the EditText, so the EditText is drawn on top and receives every touch.
        addView(mBoxLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEditText = new EditText(getContext());
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text hides the real digits; the boxes show them instead.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        // Without long click no selection or paste menu opens, so content only arrives by typing
        // or setContent.
        mEditText.setLongClickable(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter also applies to setText, which is how setContent cuts longer input down to
        // mLength.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLength)});
        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Fires for programmatic changes as well as typing, so the listener also hears
                // setContent and clearContent.
                onContentChanged(s.toString());
            }
        });
        // The input field lies over the boxes, so a tap on them focuses it.
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEditText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showKeyboard();
            }
        });

        // The first draw shows empty boxes with the first one highlighted as the place for the
        // next digit.
        updateBoxes("");
    }

    public void setInputCompleteListener(InputCompleteListener listener)
    {
        mInputCompleteListener = listener;
    }

    /**
     * Empties every box.
     */
    public void clearContent()
    {
        // With a listener set, this also triggers invalidContent, because an empty content is not
        // complete.
        mEditText.setText("");
    }

    /**
     * The digits entered so far.
     */
    public String getContent()
    {
        return mEditText.getText().toString();
    }

    /**
     * Fills the boxes with the digits (cut to the number of boxes).
     */
    public void setContent(String content)
    {
        mEditText.setText(content == null ? "" : content);
        // The length is read after the filter has cut the text, so the cursor sits at the end and
        // typing appends.
        mEditText.setSelection(mEditText.getText().length());
    }

    private void onContentChanged(String content)
    {
        updateBoxes(content);
        if (mInputCompleteListener == null)
        {
            return;
        }
        // With mLength 6, typing "12345" gives invalidContent after each digit, the sixth digit
        // gives inputComplete("123456"), and deleting one gives invalidContent again.
        if (content.length() == mLength)
        {
            mInputCompleteListener.inputComplete(content);
        } else
        {
            mInputCompleteListener.invalidContent();
        }
    }

    private void updateBoxes(String content)
    {
        final int stroke = getResources().getColor(R.color.res_stroke);
        final int active = getResources().getColor(R.color.res_main_color);
        for (int i = 0; i < mLength; i++)
        {
            final TextView box = (TextView) mBoxLayout.getChildAt(i);
            if (i < content.length())
            {
                box.setText(mMasked ? MASK : String.valueOf(content.charAt(i)));
            } else
            {
                box.setText("");
            }
            // Each box gets a new drawable on every change. The highlight goes to the box at index
            // content length, the next one to fill, so a full entry highlights none.
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            drawable.setCornerRadius(dp(4));
            drawable.setStroke(dp(1), i == content.length() ? active : stroke);
            box.setBackgroundDrawable(drawable);
        }
    }

    private void showKeyboard()
    {
        mEditText.requestFocus();
        final InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
        {
            // SHOW_IMPLICIT is only a request: the input method may decline to show the keyboard.
            manager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private int dp(float value)
    {
        // The cast truncates: 44dp at density 2.75 gives 121, and 1dp at density 0.75 gives 0,
        // which leaves the box stroke invisible.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface InputCompleteListener
    {
        /**
         * Every box is filled.
         */
        void inputComplete(String password);

        /**
         * The content changed and is not complete.
         */
        void invalidContent();
    }
}
