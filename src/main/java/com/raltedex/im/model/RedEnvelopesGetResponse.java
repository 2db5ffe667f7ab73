/*
 * A BaseResponse subclass whose data payload is a single RedEnvelopesModel.
 */
package com.raltedex.im.model;

public class RedEnvelopesGetResponse extends BaseResponse
{
    private RedEnvelopesModel data;

    public RedEnvelopesModel getData() {
        return data;
    }

    public void setData(RedEnvelopesModel data) {
        this.data = data;
    }
}
