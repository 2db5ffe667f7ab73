/*
 * Holds a share request's title, text, image address and link as four strings with getters and
 * setters. Nothing sets defaults, so a field left unset stays null.
 */
package com.raltedex.im.jshandle.model;

/**
 * Argument of the page bridge's sdk_share.
 */
public class SdkShareModel
{
    private String share_title;
    private String share_content;
    /**
     * share_imageUrl is the image shown with the share, and share_url is the address the share
     * points to.
     */
    private String share_imageUrl;
    private String share_url;

    public String getShare_title()
    {
        return share_title;
    }

    public void setShare_title(String share_title)
    {
        this.share_title = share_title;
    }

    public String getShare_content()
    {
        return share_content;
    }

    public void setShare_content(String share_content)
    {
        this.share_content = share_content;
    }

    public String getShare_imageUrl()
    {
        return share_imageUrl;
    }

    public void setShare_imageUrl(String share_imageUrl)
    {
        this.share_imageUrl = share_imageUrl;
    }

    public String getShare_url()
    {
        return share_url;
    }

    public void setShare_url(String share_url)
    {
        this.share_url = share_url;
    }
}
