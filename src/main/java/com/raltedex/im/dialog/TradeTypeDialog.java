/*
 * Bottom sheet that lists transaction types in a recycler grid and lets the user pick one. The
 * constructor builds the views, listener and adapter, so the adapter exists before setData can be
 * called. setData loads the list and selects its first item. Tapping an item passes it to the
 * registered callback, marks it selected and dismisses; the cancel text only dismisses.
 */
package com.raltedex.im.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raltedex.im.R;
import com.raltedex.im.adapter.DialogRankingRecordAdaper;
import com.raltedex.im.model.UserVCoinLogsTypesItemModel;
import com.sd.lib.adapter.callback.ItemClickCallback;
import com.sd.lib.dialoger.impl.FDialoger;
import com.sd.lib.views.FRecyclerView;

import java.util.List;

/**
 * 交易类型排行
 */
public class TradeTypeDialog extends FDialoger implements View.OnClickListener {
    private FRecyclerView view_recycler;
    private TextView tv_cancel;
    private DialogRankingRecordAdaper mAdpater;
    private TradeTypeDialog.ItemClickCallBack mItemClickCallBack;

    public TradeTypeDialog(Activity activity) {
        super(activity);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_ranking_record);
        initView();
        initListener();
        // initAdapter attaches to view_recycler found in initView, so this order must be kept.
        initAdapter();
        setGravity(Gravity.BOTTOM);
        setPadding(0, 0, 0, 0);
    }

    private void initView() {
        view_recycler = (FRecyclerView) findViewById(R.id.view_recycler);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        view_recycler.setGridLayoutManager(1,3);
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
    }
    /**
     * A null or empty list returns early and keeps whatever the adapter held before; otherwise the
     * list replaces the data and position 0 is selected, so with three types the first is
     * highlighted.
     */
    public void setData (List<UserVCoinLogsTypesItemModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mAdpater.getDataHolder().setData(list);
        mAdpater.getSelectManager().performClick(0);

    }

    private void initAdapter() {
        mAdpater = new DialogRankingRecordAdaper();
        view_recycler.setAdapter(mAdpater);

        mAdpater.setItemClickCallback(new ItemClickCallback<UserVCoinLogsTypesItemModel>() {
            @Override
            public void onItemClick(int position, UserVCoinLogsTypesItemModel item, View v) {
                // The callback is optional; without one the item is still selected and the dialog
                // still closes.
                if (mItemClickCallBack != null) {
                    mItemClickCallBack.onItemClick(item);
                }
                // Here selection is made by item, whereas setData selects by position.
                mAdpater.getSelectManager().performClick(item);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tv_cancel) {
            clickCancel();
        }
    }

    private void clickCancel() {
        dismiss();
    }


    public void setItemClickCallBack(ItemClickCallBack mItemClickCallBack) {
        this.mItemClickCallBack = mItemClickCallBack;
    }

    public interface ItemClickCallBack {
        void onItemClick(UserVCoinLogsTypesItemModel model);
    }
}
