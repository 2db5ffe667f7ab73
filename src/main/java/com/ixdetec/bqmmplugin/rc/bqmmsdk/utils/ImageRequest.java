/*
 * Binds one image load to one ImageView and applies the result on the main thread. Callers get a
 * request from ImageLoader.load, set the placeholder and actions through chained setters, and
 * finish with load, which runs startLoad on the main looper. A static map keyed by the view's hash
 * code tracks the latest request for each view. A repeated identical request is dropped; a
 * different one marks the earlier request inactive so its late callbacks no longer touch the view.
 * Url sources go through ImageLoader, while resource ids are applied directly.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;

import java.lang.ref.WeakReference;

/**
 * Acts as its own load callback, so ImageLoader reports results straight back to this object.
 */
public class ImageRequest implements ImageLoader.LoadCallback {

  private enum SourceType {
    UrlString,//loading url
    ResourceId, //loading resource
  }

  /**
   * Cleared when a newer request for the same view takes over. onSuccess and onFailure return
   * early once it is false.
   */
  private boolean active = true;

  /**
   * check whether the ImageRquest is the same
   *
   * @return equal or not
   */
  public boolean isSameRequest(Object object) {
    // Two requests match when they have the same source type, the same source reference and the
    // same view hash. startLoad uses this to decide whether a new request duplicates the pending
    // one.
    if (object != null &&
        object instanceof ImageRequest &&
        ((ImageRequest) object).sourceType == this.sourceType &&
        ((ImageRequest) object).source == this.source &&
        ((ImageRequest) object).viewId == this.viewId) {
      return true;
    }
    return false;
  }

  /**
   * Holds the latest pending request for each view, keyed by view hash code. Only startLoad and
   * the callbacks change it, and they run on the main thread.
   */
  private static final SparseArray<ImageRequest> pendingRequests = new SparseArray<>();

  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      if (msg.what == 100) {
        startLoad();
      }
    }
  };
  private int viewId;
  /**
   * The view is held weakly, so a view that is gone before the result arrives is simply skipped.
   */
  private WeakReference<ImageView> viewRef;
  private boolean clearBeforeLoad = false;
  private Object source;
  private SourceType sourceType;
  private Object placeholder;
  private Runnable successAction;
  private Runnable errorAction;

  public ImageRequest(ImageView imageView) {
    viewRef = new WeakReference<>(imageView);
    viewId = imageView.hashCode();
  }

  // set placeholder color
  public ImageRequest setPlaceholderColor(int color) {
    placeholder = new ColorDrawable(color);
    return this;
  }

  // set defaultColor for emoji
  public ImageRequest loadEmoji(String colorName) {
    return setPlaceholderColor(WidgetResources.getDefaultColor(colorName));
  }

  // set defaultColor for emoji
  public ImageRequest loadEmoji(String colorName, int defaultColor) {
    return setPlaceholderColor(WidgetResources.getColor2(colorName, defaultColor));
  }

  // set available placeholder drawable
  public ImageRequest setPlaceholder(Drawable drawable) {
    placeholder = drawable;
    return this;
  }

  // set available placeholder view
  public ImageRequest setPlaceholder(View view) {
    placeholder = view;
    return this;
  }

  //called when the image loaded
  public ImageRequest setSuccessAction(Runnable successAction) {
    this.successAction = successAction;
    return this;
  }

  // called when the loading failed
  public ImageRequest setErrorAction(Runnable errorAction) {
    this.errorAction = errorAction;
    return this;
  }

  //loading start
  public void load(@Nullable Object source) {
    // A null source starts nothing. A source that is neither a String nor an Integer leaves
    // sourceType as it was.
    if (source != null) {
      if (source instanceof String) {
        this.sourceType = SourceType.UrlString;
      } else if (source instanceof Integer) {
        this.sourceType = SourceType.ResourceId;
      }
      this.source = source;
      dispatch();
    }
  }

  //dispatch the loading task in UI thread
  private void dispatch() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      startLoad();
    } else {
      // Off the main thread, message 100 makes the main-looper handler run startLoad, since the
      // view must only be changed there.
      handler.sendEmptyMessage(100);
    }
  }

  @Override public void onSuccess(Drawable drawable) {
    if (!active) {
      return;
    }
    pendingRequests.remove(viewId);
    ImageView imageView = viewRef.get();
    if (imageView != null) {
      // A View placeholder was shown in place of the image view, so it is hidden again and the
      // image view is restored.
      if (placeholder instanceof View) {
        ((View) placeholder).setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
      }
      imageView.setImageDrawable(drawable);
      if (successAction != null) {
        successAction.run();
      }
    }
  }

  @Override public void onFailure() {
    if (!active) {
      return;
    }
    pendingRequests.remove(viewId);
    ImageView imageView = viewRef.get();
    if (imageView != null) {
      if (placeholder instanceof View) {
        ((View) placeholder).setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
      }
      // On failure the view shows the SDK's load-fail drawable, looked up by name with null as the
      // fallback.
      imageView.setImageDrawable(WidgetResources.getDrawable("bqmm_emoji_loadfail", (Drawable) null));
      if (errorAction != null) {
        errorAction.run();
      }
    }
  }

  private void startLoad() {
    ImageView imageView = viewRef.get();
    if (imageView == null) {
      return;
    }
    if (clearBeforeLoad) {
      imageView.setImageDrawable(null);
    }
    // A Drawable placeholder is shown inside the view itself. A View placeholder instead swaps
    // visibility with the view until the load ends.
    if (placeholder != null) {
      if (placeholder instanceof Drawable) {
        imageView.setImageDrawable((Drawable) placeholder);
      } else if (placeholder instanceof View) {
        ((View) placeholder).setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
      }
    }

    ImageRequest preRequest = pendingRequests.get(viewId);

    // If the same image is already pending for this view, that earlier request will deliver it, so
    // nothing new is started.
    if (isSameRequest(preRequest)) {
      return;
    } else if (preRequest != null) {
      preRequest.active = false;
    }

    pendingRequests.put(viewId, this);
    switch (sourceType) {
      case UrlString:
        // Url images are saved in the "CACHE" directory, with 10 download retries.
        ImageLoader.loadImage((String) source,"CACHE", 10, this);
        break;
      case ResourceId:
        // Resource ids load synchronously, so the request leaves the pending map right away and
        // the success action runs at once.
        imageView.setImageResource((Integer) source);
        pendingRequests.remove(viewId);
        if (placeholder instanceof View) {
          ((View) placeholder).setVisibility(View.GONE);
          imageView.setVisibility(View.VISIBLE);
        }
        if (successAction != null) {
          successAction.run();
        }
        break;
      default:
        break;
    }
  }
}
