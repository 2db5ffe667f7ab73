/*
 * Lists GIF results as cells in a RecyclerView and reports a tapped GIF through a listener. The
 * adapter owns its list: setGifs clears it, addGifs appends only BQMMGif elements, and both
 * refresh the whole data set. Each cell is a white LinearLayout with padding, wrapping one
 * EmojiTextView. bindHolder decides which image URL that view loads and attaches a click handler
 * for the GIF at that position.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.gif;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.EmojiTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GifListAdapter extends RecyclerView.Adapter {
    /**
     * Final and private, so outside code can change the contents only through setGifs and addGifs.
     */
    private final List<BQMMGif> gifs = new ArrayList<>();
    private OnGifClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns a GifViewHolder.
        bindHolder((GifViewHolder) viewHolder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public GifViewHolder createHolder(@NonNull ViewGroup parent, int i) {
        //the wrapping layout's padding spaces the items apart
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);
        // 5dp on the left and right and 7.5dp at top and bottom, converted to pixels for the
        // current density.
        layout.setPadding(DensityUtils.dip2px(5), DensityUtils.dip2px(7.5f),
                DensityUtils.dip2px(5), DensityUtils.dip2px(7.5f));
        EmojiTextView gifView = new EmojiTextView(parent.getContext());
        layout.addView(gifView);
        GifViewHolder holder = new GifViewHolder(layout, gifView);
        return holder;
    }

    public void bindHolder(@NonNull GifViewHolder holder, int i) {
        final BQMMGif gif = gifs.get(i);
        // Every cell loads its image at 80dp square, whichever source is chosen.
        int gifSize = DensityUtils.dip2px(80);
        /*优先展示gif图片，其次缩略图，再次展示大图*/
        if (!TextUtils.isEmpty(gif.getGif_thumb())) {
            // The gif thumb animates only when is_gif equals 1. The plain thumb branch always
            // passes false. The main sticker URL is used only when both thumb fields are null or
            // empty.
            holder.gifView.setThumbEmoji(gif.getSticker_id(), gif.getGif_thumb(), gifSize, gifSize,
                    gif.getIs_gif() == 1);
        } else if (!TextUtils.isEmpty(gif.getThumb())) {
            holder.gifView.setThumbEmoji(gif.getSticker_id(), gif.getThumb(), gifSize, gifSize,
                    false);
        } else {
            holder.gifView.setMainEmoji(gif.getSticker_id(), gif.getSticker_url(), gifSize, gifSize,
                    gif.getIs_gif() == 1);
        }
        // A new handler replaces the old one on each bind, so a recycled view reports the GIF now
        // at its position. The listener field is read at click time, so a listener set after
        // binding still takes effect.
        holder.gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGifClick(gif);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    public void setOnGifClickListener(OnGifClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Takes a raw Collection; non-BQMMGif entries are skipped, and null just leaves the list
     * empty.
     */
    public void setGifs(@Nullable Collection gifs) {
        this.gifs.clear();
        addGifs(gifs);
    }

    public void addGifs(@Nullable Collection gifs) {
        if (gifs != null) {
            for (Object object : gifs) {
                if (object instanceof BQMMGif) {
                    this.gifs.add((BQMMGif) object);
                }
            }
        }
        // Runs even for null or empty input, so after setGifs the cleared list is redrawn as
        // empty.
        notifyDataSetChanged();
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnGifClickListener {
        void onGifClick(BQMMGif gif);
    }

    class GifViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        EmojiTextView gifView;

        GifViewHolder(LinearLayout itemView, EmojiTextView emojiTextView) {
            super(itemView);
            this.container = itemView;
            this.gifView = emojiTextView;
        }
    }

}
