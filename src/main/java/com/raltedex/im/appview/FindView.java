package com.raltedex.im.appview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.raltedex.im.R;
import com.raltedex.im.activity.AppWebViewActivity;
import com.raltedex.im.adapter.FindViewAdapter;
import com.raltedex.im.common.CommonInterface;
import com.raltedex.im.dao.DAppIndexDao;
import com.raltedex.im.dao.DappUrlAlertDao;
import com.raltedex.im.dialog.common.AppDialogConfirm;
import com.raltedex.im.http.AppRequestCallback;
import com.raltedex.im.model.DAppIndexResponse;
import com.raltedex.im.model.DAppModel;
import com.raltedex.im.model.DappUrlNoAlertModel;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.title.FTitle;
import com.sd.lib.views.FRecyclerView;

/**
 * "Discover" page of the main screen: the web apps of /dapp/index in sections (banners, grid).
 * Shows the cached sections at once and asks the server again on creation and on each pull from
 * the top. A tap opens the app's page; the first time a page is opened a notice asks to confirm,
 * after which that address opens directly.
 */
public class FindView extends BaseAppView
{
    private FRecyclerView rv_content;
    private FindViewAdapter mAdapter;

    public FindView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setContentView(R.layout.view_find);

        final FTitle title = (FTitle) findViewById(R.id.view_title);
        title.getItemMiddle().textTop().setText(getContext().getString(R.string.tab_discover));

        rv_content = (FRecyclerView) findViewById(R.id.rv_content);
        mAdapter = new FindViewAdapter();
        mAdapter.setCallback(new FindViewAdapter.FindItemClickCallback()
        {
            @Override
            public void itemClick(DAppModel model)
            {
                clickDApp(model);
            }
        });
        rv_content.setAdapter(mAdapter);
        getStateLayout().setAdapter(mAdapter);

        getPullToRefreshView().setMode(PullToRefreshView.Mode.PULL_FROM_HEADER);
        getPullToRefreshView().setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback()
        {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView view)
            {
                requestData();
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView view)
            {
            }
        });

        final DAppIndexResponse cache = DAppIndexDao.query();
        if (cache != null && cache.getData() != null)
        {
            mAdapter.getDataHolder().setData(cache.getData());
        }
        requestData();
    }

    private void requestData()
    {
        CommonInterface.requestDappIndex(new AppRequestCallback<DAppIndexResponse>()
        {
            @Override
            public void onSuccess()
            {
                if (getActModel().isOk())
                {
                    DAppIndexDao.insertOrUpdate(getActModel());
                    mAdapter.getDataHolder().setData(getActModel().getData());
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                getPullToRefreshView().stopRefreshing();
            }
        });
    }

    private void clickDApp(final DAppModel model)
    {
        if (model == null || TextUtils.isEmpty(model.getUrl()))
        {
            return;
        }
        final DappUrlNoAlertModel noAlert = DappUrlAlertDao.query();
        if (noAlert != null && noAlert.getList().contains(model.getUrl()))
        {
            openDApp(model);
            return;
        }

        final AppDialogConfirm dialog = new AppDialogConfirm(getActivity());
        dialog.setTextTitle(getContext().getString(R.string.find_dapp_alert_title));
        dialog.setTextContent(getContext().getString(R.string.find_dapp_alert_content,
                TextUtils.isEmpty(model.getName()) ? model.getUrl() : model.getName()));
        dialog.setCallback(new DialogConfirmView.Callback()
        {
            @Override
            public void onClickConfirm(View v, DialogConfirmView view)
            {
                super.onClickConfirm(v, view);
                final DappUrlNoAlertModel save = noAlert != null ? noAlert : new DappUrlNoAlertModel();
                save.getList().add(model.getUrl());
                DappUrlAlertDao.insertOrUpdate(save);
                openDApp(model);
            }
        });
        dialog.getDialoger().show();
    }

    private void openDApp(DAppModel model)
    {
        final Intent intent = new Intent(getActivity(), AppWebViewActivity.class);
        intent.putExtra(AppWebViewActivity.EXTRA_URL, model.getUrl());
        intent.putExtra(AppWebViewActivity.EXTRA_TITLE, model.getName());
        getActivity().startActivity(intent);
    }
}
