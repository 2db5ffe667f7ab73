/*
 * A BaseResponse subclass whose data payload is a single RedEnvelopesSendModel.
 */
package com.raltedex.im.model;

public class RedEnvelopesSendResponse extends BaseResponse
{
    private RedEnvelopesSendModel data;

    public RedEnvelopesSendModel getData() {
        return data;
    }

    public void setData(RedEnvelopesSendModel data) {
        this.data = data;
    }
}
