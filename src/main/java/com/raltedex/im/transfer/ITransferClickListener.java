/*
 * Host hooks for a tapped transfer bubble and for the app name on its tag.
 */
package com.raltedex.im.transfer;

import android.view.View;

/**
 * 转账点击查看监听
 */
public interface ITransferClickListener {
    void onClickTransferMsg(View v, TransferMessage message);

    /**
     * 返回转账标签上显示的应用名称
     */
    String getAppName();
}
