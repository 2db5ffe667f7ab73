/*
 * Wraps the list of uploaded file URLs in the nested Data class, so callers read
 * getData().getFile_url().
 */
package com.raltedex.im.model;

import java.util.List;

/**
 * The public URLs of uploaded files, in the order sent.
 */
public class UpLoadsModel extends BaseResponse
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
     * The URLs.
     */
    public static class Data
    {
        private List<String> file_url;

        /**
         * Returns the stored list itself, not a copy; it is null when the answer had no file_url.
         */
        public List<String> getFile_url()
        {
            return file_url;
        }

        public void setFile_url(List<String> file_url)
        {
            this.file_url = file_url;
        }
    }
}
