/*
 * Extends BaseResponse with one UserVCoinDataItemModel, whereas UserVCoinsModel holds a list of
 * the same type.
 */
package com.raltedex.im.model;

public class UserVCoinRespone extends BaseResponse {
    private UserVCoinDataItemModel data;

    public UserVCoinDataItemModel getData() {
        return data;
    }

    public void setData(UserVCoinDataItemModel data) {
        this.data = data;
    }
}
