/*
 * Lets the user pick a currency code from a list loaded from the server. Typing filters the list
 * by a case-sensitive substring of each model's vcoin_code. The full list is kept as a snapshot
 * while a filter is active and restored once the box is cleared. Tapping a row posts an
 * ESelectCode event carrying that model and closes the screen.
 */
package com.raltedex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.raltedex.im.R;
import com.raltedex.im.adapter.SelectCurrencyAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.ESelectCode;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.VCoinsIndexDataModel;
import com.raltedex.im.model.VCoinsIndexResponse;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.views.FRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectCodeActivity extends BaseActivity
{
    private EditText et_content;
    private FRecyclerView view_recycler;

    private SelectCurrencyAdapter mSelectCurrencyAdapter;
    /**
     * Sent as the type argument of the index request; nothing in this class assigns it.
     */
    protected String mType;

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, SelectCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_currency);
        initTitle();
        // The views must exist before the listener and the adapter use them. The adapter must
        // exist before the request callback fills it.
        initView();
        initListener();
        initAdapter();
        requestVCoinsIndex();
    }

    protected void initTitle()
    {
        getTitleView().getItemMiddle().textTop().setText(getString(R.string.select_currency_title));
    }

    private void initView()
    {
        et_content = (EditText) findViewById(R.id.et_content);
        view_recycler = (FRecyclerView) findViewById(R.id.view_recycler);
    }

    private void initListener()
    {
        et_content.addTextChangedListener(new TextWatcher()
        {
            // Holds the full list while a filter is active and is null when no filter is applied.
            // It belongs to this one watcher instance.
            List<VCoinsIndexDataModel> listSearch;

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
                // Clearing the box puts the snapshot back into the adapter. It then drops the
                // snapshot, so the next search takes a new copy of whatever the adapter holds by
                // then.
                if (TextUtils.isEmpty(s.toString()))
                {
                    if (listSearch != null)
                    {
                        mSelectCurrencyAdapter.getDataHolder().setData(listSearch);
                        listSearch = null;
                    }
                } else
                {
                    if (listSearch == null)
                    {
                        // The snapshot is taken only on the first non-empty text. With codes ABC
                        // and XYZ, typing "A" shows ABC, and "AB" still filters from both.
                        listSearch = mSelectCurrencyAdapter.getDataHolder().getData();
                    }
                    List<VCoinsIndexDataModel> listA = new ArrayList<>();
                    for (VCoinsIndexDataModel model : listSearch)
                    {
                        // Case-sensitive: "ab" does not match code "ABC". The filter runs in
                        // afterTextChanged, so it sees the final text of each edit.
                        if (model.getVcoin_code().contains(s.toString()))
                        {
                            listA.add(model);
                        }
                    }
                    mSelectCurrencyAdapter.getDataHolder().setData(listA);
                }
            }
        });
    }

    private void initAdapter()
    {

        mSelectCurrencyAdapter = new SelectCurrencyAdapter();
        mSelectCurrencyAdapter.setItemClickCallback(new ItemClickCallback<VCoinsIndexDataModel>()
        {
            @Override
            public void onItemClick(int position, VCoinsIndexDataModel item, View v)
            {
                // The chosen model travels in the event, which is posted before the screen
                // finishes.
                ESelectCode event = new ESelectCode();
                event.model = item;
                FEventBus.getDefault().post(event);
                finish();
            }
        });
        view_recycler.setAdapter(mSelectCurrencyAdapter);
    }


    private void requestVCoinsIndex()
    {
        CommonInterface.requestVCoinsIndex(mType, new AppRequestCallback<VCoinsIndexResponse>()
        {
            @Override
            public void onSuccess()
            {
                VCoinsIndexResponse actModel = getActModel();
                // A response that is not ok leaves the adapter empty and the search text
                // untouched.
                if (actModel.isOk())
                {
                    // Clearing the text first drops any list snapshot taken before the data
                    // arrived, then the current text is applied again to the loaded list.
                    String text = et_content.getText().toString();
                    et_content.setText("");
                    mSelectCurrencyAdapter.getDataHolder().setData(actModel.getData());
                    et_content.setText(text);
                    // Moves the cursor to the end of the restored text, so the user can keep
                    // typing where they left off.
                    et_content.setSelection(text.length());
                }
            }
        });
    }
}
