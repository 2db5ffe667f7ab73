/*
 * Supplies keyboard cells for Unicode emoji. Each cell shows either the emoji as text or, for the
 * entry whose code is "delete_flag", a delete icon. Cells come from KeyboardItemViews, whose tag
 * first holds a name-to-id map; getView swaps that map for a holder so recycled cells skip the
 * lookups. Emoji text is placed in a SpannableStringBuilder and passed through AndroidEmoji.ensure
 * before it is displayed.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.KeyboardItemViews;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.WidgetResources;

import io.rong.imkit.emoticon.AndroidEmoji;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class UnicodeEmojiAdapter extends BaseAdapter {
	private Context context;
	private List<Emoji> emojis;
	public UnicodeEmojiAdapter(Context context, Collection<Emoji> emotions) {
		this.context = context;
		// The collection is cast, not copied, so the caller must pass a List, or the cast throws
		// ClassCastException. Later changes to that list show up here.
		this.emojis = (List<Emoji>) emotions;
	}
	@Override
	public int getCount() {
		return emojis.size();
	}
	
	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder;
		if (convertView == null) {
			convertView = KeyboardItemViews.createKeyboardUnicodeItem(context);
			Map<String, Integer> tagMap = (Map<String, Integer>) convertView.getTag();
			holder = new EmojiViewHolder();
			holder.textView = (TextView) convertView
			.findViewById(tagMap.get("keyboardUnicodeEmojiItemview"));
			holder.imageView = (ImageView) convertView
				.findViewById(tagMap.get("keyboardUnicodeImageview"));
			convertView.setTag(holder);
		} else {
			holder = (EmojiViewHolder) convertView.getTag();
		}
		
		if(emojis.get(position).getEmoCode().equals("delete_flag")){
			// Both branches set the visibility of both views, because a recycled cell may have
			// shown the other kind of entry before.
			holder.imageView.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.GONE);
			holder.imageView.setImageDrawable(WidgetResources.getDrawable("bqmm_emoji_delete_img", (Drawable) null));
		}else{
			holder.imageView.setVisibility(View.GONE);
			holder.textView.setVisibility(View.VISIBLE);
			String emoj = emojis.get(position).getEmoCode();
			// The builder is handed to AndroidEmoji.ensure and then shown, so whatever ensure does
			// to it is what the text view displays.
			SpannableStringBuilder builder = new SpannableStringBuilder(emoj);
			AndroidEmoji.ensure(builder);
			holder.textView.setText(builder);
		}
		return convertView;
	}
	
	private static class EmojiViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
