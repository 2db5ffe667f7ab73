/*
 * A single-field bean: url is stored and returned unchanged, null included.
 */
package com.raltedex.im.moments.model;

/**
 * One image of a post being published, sent as JSON.
 */
public class PublishImageData
{
    private String url;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
