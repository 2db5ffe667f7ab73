/*
 * PreloadPageFragment fires onPackageAllDownload on a finished download; FacePageFragment's reload
 * button fires onReloadDefaultPackage.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * Told by the keyboard pages about package downloads: a package of a page finished, or the
 * default package is missing and must be downloaded again.
 */
public interface OnPackageDownloadListener
{
    void onPackageAllDownload();

    void onReloadDefaultPackage();
}
