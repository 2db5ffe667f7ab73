/*
 * Loads images in three stages: a synchronous lookup in the shared drawable cache, a download to a
 * local file through ImageDownloader2, then decoding on a fixed pool of eight threads. Requests
 * that resolve to the same file path share one decode task through pendingCallbacks. That map is
 * locked on itself because download callbacks and the main thread both change it. Decode results
 * are posted to the single instance, whose handler runs on the main looper, so every callback
 * except an immediate cache hit runs on the main thread.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.download.ImageDownloader2;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * the util that is for loading image，only support load BQMM emoji images for now
 */
public class ImageLoader extends Handler {

  /**
   * The only handler that results are posted to; the constructor binds it to the main looper.
   */
  private final static ImageLoader instance = new ImageLoader();
  private final static ExecutorService executor = Executors.newFixedThreadPool(8);
  /**
   * Maps a downloaded file path to every callback waiting on its decode. A key exists only while a
   * LoadTask for that path is in flight.
   */
  private final static Map<String, List<LoadCallback>> pendingCallbacks = new HashMap<>();

  /**
   * load image
   *
   * @param imageView the ImageView that need to show the image
   * @return the instance of ImageRequest
   */
  public static ImageRequest load(ImageView imageView) {
    return new ImageRequest(imageView);
  }

  /**
   * get the image from cache
   *
   * @param key the cached key
   * @return the image's drawable
   */
  public static Drawable getCachedDrawable(String key) {
    return BQMMBitmapCache.getInstance().getDrawable(key);
  }

  /**
   * loadImage
   *
   * @param url the image url
   * @param directory the directory that the image will save to
   * @param retryCount fail tries
   * @param loadCallback the callback
   */
  public static void loadImage(final String url, final String directory, final int retryCount,
      final LoadCallback loadCallback) {

    // A cache hit answers at once on the caller's thread and skips the download entirely.
    Drawable drawable = getCachedDrawable(url);
    if (drawable != null) {
      loadCallback.onSuccess(drawable);
      return;
    }

    ImageDownloader2.download(url, directory, retryCount, new ImageDownloader2.DownloadCallback() {
      @Override
      public void onDownloaded(String filePath) {
        synchronized (pendingCallbacks) {
          // If a decode for this file is already running, the callback just joins its list. Only
          // the first caller starts a LoadTask, so duplicate requests decode the file once.
          if (pendingCallbacks.containsKey(filePath)) {
            pendingCallbacks.get(filePath).add(loadCallback);
          } else {
            List<LoadCallback> callbacks = new ArrayList<>();
            callbacks.add(loadCallback);
            pendingCallbacks.put(filePath, callbacks);
            executor.execute(new LoadTask(filePath, url));
          }
        }
      }

      @Override
      public void onDownloadFailed() {
        // A download failure skips pendingCallbacks and reports only to this caller. It is posted
        // as code 202 so that it still lands on the main thread.
        Message msg = new Message();
        msg.what = 202;
        msg.obj = loadCallback;
        instance.sendMessage(msg);
      }
    });
  }

  public ImageLoader() {
    super(Looper.getMainLooper());
  }

  /**
   * the task that load the local file
   */
  public static class LoadTask implements Runnable {

    private String path;
    private String alias;
    private BitmapDrawable drawable;
    /**
     * Starts at -1 because run increments it first, so the first pass sees 0.
     */
    private int attempts = -1;

    public LoadTask(@NonNull String path, @Nullable String alias) {
      this.path = path;
      this.alias = alias;
    }

    @Override
    public void run() {
      attempts++;
      Message message = new Message();
      message.obj = this;
      Bitmap bmp = BitmapFactory.decodeFile(path);
      if (bmp != null) {
        drawable = new BitmapDrawable(BQMM.getInstance().getApplicationContext().getResources(), bmp);
        // The drawable is cached under both the file path and the url alias. A later loadImage for
        // the same url then hits the cache check at the top.
        BQMMBitmapCache.getInstance().putDrawable(path, drawable);
        if (alias != null) {
          BQMMBitmapCache.getInstance().putDrawable(alias, drawable);
        }
        message.what = 200;
        instance.sendMessage(message);
      } else {
        message.what = 201;
        // A failed decode is posted back after a random delay of 50 to 149 ms, and handleMessage
        // decides whether to run it again.
        instance.sendMessageDelayed(message, new Random().nextInt(100) + 50);
      }
    }
  }

  public interface LoadCallback {
    void onSuccess(Drawable drawable);
    void onFailure();
  }

  @Override public void handleMessage(Message msg) {
    switch (msg.what) {
      case 201:
        // decoding failed: retry up to three times, then report failure
        LoadTask task = (LoadTask) msg.obj;
        // Attempts go 0, 1, 2, 3 across passes. A file is therefore decoded at most four times
        // before every waiting callback gets onFailure.
        if (task.attempts < 3) {
          executor.execute(task);
        } else {
          synchronized (pendingCallbacks) {
            for (LoadCallback callback : pendingCallbacks.get(task.path)) {
              callback.onFailure();
            }
            // The key is removed after notifying, so the next request for the same path starts a
            // fresh task.
            pendingCallbacks.remove(task.path);
          }
        }
        break;
      case 200:
        LoadTask task1 = (LoadTask) msg.obj;
        synchronized (pendingCallbacks) {
          for (LoadCallback callback : pendingCallbacks.get(task1.path)) {
            callback.onSuccess(task1.drawable);
          }
          pendingCallbacks.remove(task1.path);
        }
        break;
      case 202:
        LoadCallback loadCallback = (LoadCallback) msg.obj;
        loadCallback.onFailure();
        break;
      default:
        break;
    }
  }
}
