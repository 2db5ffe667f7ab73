/*
 * show_type defaults to 0 when missing, which selects the banner pager. dapp stays null until it
 * is set.
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * A section of the DApp page: show_type 0 banner pager, 1 grid.
 */
public class DAppIndexDataModel
{
    private int show_type;
    private List<DAppModel> dapp;

    public int getShow_type()
    {
        return show_type;
    }

    public void setShow_type(int show_type)
    {
        this.show_type = show_type;
    }

    public List<DAppModel> getDapp()
    {
        return dapp;
    }

    public void setDapp(List<DAppModel> dapp)
    {
        this.dapp = dapp;
    }
}
