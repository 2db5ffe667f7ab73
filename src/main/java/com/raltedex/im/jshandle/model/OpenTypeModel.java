/*
 * Holds a url and two int switches. An unset int is 0, so open_url_type 0 opens the app's web
 * view, and hide_navigationbar 0 keeps its title bar shown.
 */
package com.raltedex.im.jshandle.model;

/**
 * Argument of the page bridge's open_type: open_url_type 1 opens the system browser, else the app's web view;
 * hide_navigationbar != 0 hides its title bar.
 */
public class OpenTypeModel
{
    /**
     * Nothing here checks the url, so it is null when never set.
     */
    private String url;
    private int open_url_type;
    private int hide_navigationbar;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getOpen_url_type()
    {
        return open_url_type;
    }

    public void setOpen_url_type(int open_url_type)
    {
        this.open_url_type = open_url_type;
    }

    public int getHide_navigationbar()
    {
        return hide_navigationbar;
    }

    public void setHide_navigationbar(int hide_navigationbar)
    {
        this.hide_navigationbar = hide_navigationbar;
    }
}
