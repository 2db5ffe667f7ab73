/*
 * Extends BaseResponse with a UserRankDataModel payload, which is null until setData stores one.
 */
package com.raltedex.im.model;

public class UserRankModel extends BaseResponse {
    private UserRankDataModel data;

    public UserRankDataModel getData() {
        return data;
    }

    public void setData(UserRankDataModel data) {
        this.data = data;
    }
}
