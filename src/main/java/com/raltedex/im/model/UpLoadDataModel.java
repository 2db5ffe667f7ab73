/*
 * Holds one file_url string from an upload answer, stored and returned unchanged.
 */
package com.raltedex.im.model;

/**
 * The public URL of an uploaded file.
 */
public class UpLoadDataModel
{
    private String file_url;

    public String getFile_url()
    {
        return file_url;
    }

    public void setFile_url(String file_url)
    {
        this.file_url = file_url;
    }
}
