/*
 * Base of the answer models, holding the error code and message that every answer carries.
 */
package com.raltedex.im.model;

/**
 * Envelope of every backend answer: {"errcode":0,"errmsg":"","data":...}; each subclass declares its own data.
 */
public class BaseResponse
{
    private int errcode;
    private String errmsg;

    public int getErrcode()
    {
        return errcode;
    }

    public void setErrcode(int errcode)
    {
        this.errcode = errcode;
    }

    public String getErrmsg()
    {
        return errmsg;
    }

    public void setErrmsg(String errmsg)
    {
        this.errmsg = errmsg;
    }

    /**
     * Any non-zero code, negative ones included, counts as failure, and errmsg is kept alongside
     * for the caller.
     */
    public boolean isOk()
    {
        return errcode == 0;
    }
}
