/*
 * Lists every language from LanguageManager in a single-selection list with the current one
 * preselected. Tapping a row stores that language, requests init data again, applies the language
 * to the app configuration and posts ELanguageSwitch before closing, and MainActivity recreates
 * itself on that event. These last steps run in onFinish, so they happen whether the request
 * succeeded or failed, and a failure also starts the background init retry.
 */
package com.raltedex.im.activity;

import android.os.Bundle;
import android.view.View;

import com.raltedex.im.App;
import com.raltedex.im.R;
import com.raltedex.im.adapter.LanguageSwitchAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.event.ELanguageSwitch;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.InitModel;
import com.raltedex.im.utils.InitRetryWorker;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.langmgr.LanguageManager;
import com.sd.lib.langmgr.LanguageModel;
import com.sd.lib.selectmanager.SelectManager;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

/**
 * 选择语言
 */
public class LanguageSwitchActivity extends BaseActivity
{
    private LanguageSwitchAdapter mAdapter;

    private FRecyclerView view_recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_language_switch);

        getTitleView().getItemMiddle().textTop().setText(getResources().getString(R.string.view_my_text_13));
        initView();
        initAdapter();
        initData();
    }

    private void initView()
    {
        view_recycler = findViewById(R.id.view_recycler);
    }

    private void initAdapter()
    {
        mAdapter = new LanguageSwitchAdapter();
        // Single-select mode that requires one selected row.
        mAdapter.getSelectManager().setMode(SelectManager.Mode.SINGLE_MUST_ONE_SELECTED);
        mAdapter.setItemClickCallback(new ItemClickCallback<LanguageModel>()
        {
            @Override
            public void onItemClick(int position, LanguageModel item, View view)
            {
                changeLanguage(item);
            }
        });

        view_recycler.setAdapter(mAdapter);
    }

    private void initData()
    {
        List<LanguageModel> list = LanguageManager.getInstance().getAllLanguageModel();
        mAdapter.getDataHolder().setData(list);

        // indexOf relies on LanguageModel equality. A result of -1 means the saved language is not
        // in the list, so row 0 is selected instead.
        int current = list.indexOf(LanguageModel.getCurrent(this));
        if (current == -1)
        {
            current = 0;//没有对应记录，默认选择第一个
        }
        mAdapter.getSelectManager().setSelected(current, true);
    }

    private void changeLanguage(LanguageModel model)
    {
        // If saving the language fails, a toast is shown and the list selection is left unchanged.
        if (!LanguageModel.setCurrent(this, model))
        {
            FToast.show(getResources().getString(R.string.lib_language_switching_language_failure));
            return;
        }

        // The highlighted row moves only after the new language has been saved.
        mAdapter.getSelectManager().performClick(model);

        CommonInterface.requestInit(new AppRequestCallback<InitModel>()
        {
            @Override
            public void onError(Exception e)
            {
                super.onError(e);
                InitRetryWorker.getInstance().start();
            }

            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onStart()
            {
                super.onStart();
                // The dialog is shown from onStart, so it appears only once the request actually
                // begins.
                showProgressDialog("");
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                dismissProgressDialog();

                // Applied after the request finishes, whatever its outcome, and just before the
                // event is posted and the screen closes.
                App.getInstance().updateLangConfiguration();

                ELanguageSwitch event = new ELanguageSwitch();
                FEventBus.getDefault().post(event);
                finish();
            }
        });
    }
}
