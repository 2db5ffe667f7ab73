/*
 * A BaseResponse whose nested Data carries only the token String. Read it as
 * getData().getIm_token() after checking that data is not null, since data stays null unless set.
 */
package com.raltedex.im.model;

/**
 * Answer carrying a new IM token.
 */
public class RefreshIMTokenResponse extends BaseResponse
{
    private Data data;

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * The new IM token.
     */
    public static class Data
    {
        private String im_token;

        public String getIm_token()
        {
            return im_token;
        }

        public void setIm_token(String im_token)
        {
            this.im_token = im_token;
        }
    }
}
