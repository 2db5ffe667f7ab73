/*
 * A BaseResponse subclass whose data payload is a list of PlatFormGetDataModel entries.
 */
package com.raltedex.im.model;

import java.util.List;

public class PlatFormGetResponse extends BaseResponse
{
    private List<PlatFormGetDataModel> data;

    public List<PlatFormGetDataModel> getData() {
        return data;
    }

    public void setData(List<PlatFormGetDataModel> data) {
        this.data = data;
    }
}
