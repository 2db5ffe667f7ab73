/*
 * Extends BaseResponse with one UpLoadDataModel payload; getData returns null until setData has
 * stored one.
 */
package com.raltedex.im.model;

public class UpLoadModel extends BaseResponse {
    private UpLoadDataModel data;

    public UpLoadDataModel getData() {
        return data;
    }

    public void setData(UpLoadDataModel data) {
        this.data = data;
    }
}
