/* Replacement of the PictureSelector library (com.luck.picture.lib; served only for androidx, which clashes with the
   support library here), written from the app's calls. */
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * A picked or previewed media item: its path (a file path or a URL) and, when the picker
 * compressed it, the path of the compressed copy.
 */
public class LocalMedia implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Only these two fields; the library's item also holds MIME type and duration.
     */
    private String path;
    private String compressPath;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getCompressPath()
    {
        return compressPath;
    }

    public void setCompressPath(String compressPath)
    {
        this.compressPath = compressPath;
    }
}
