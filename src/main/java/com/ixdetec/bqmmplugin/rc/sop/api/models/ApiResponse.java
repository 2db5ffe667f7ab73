/*
 * Holds the parts of one reply; plain getters and setters, with no parsing here.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models;

/**
 * One reply of the sticker service: the envelope's code and message, the raw body (a JSON object
 * text) and, once a request class has parsed it, the data.
 */
public class ApiResponse<T>
{
    /**
     * Null when the envelope had neither code key.
     */
    private Integer mCode;
    private String mMessage;
    /**
     * Set by ResponseParser; the request adapters leave it null in the responses they build.
     */
    private String mBody;
    private T mData;

    public Integer getCode()
    {
        return mCode;
    }

    public void setCode(Integer code)
    {
        mCode = code;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public String getBody()
    {
        return mBody;
    }

    public void setBody(String body)
    {
        mBody = body;
    }

    public T getData()
    {
        return mData;
    }

    public void setData(T data)
    {
        mData = data;
    }
}
