/*
 * Shows emoji packages in a list view, one row per package with its cover image and name. The
 * adapter keeps the caller's list rather than a copy, so removePackage and insertPackage change
 * that list in place and then refresh the view, while setPackages swaps in a different list. Rows
 * come from EmojiPackageItemInflater, whose tag first holds a map from child names to view ids.
 * getView looks those ids up once and then replaces the tag with a holder, so a recycled row needs
 * no further lookups.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiviews.EmojiPackageItemInflater;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class EmojiPackageAdapter2 extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row bound
	 * last.
	 */
	private PackageViewHolder holder;
	private List<EmojiPackage> packages;
	private Context context;
	
	public List<EmojiPackage> getPackages() {
		return this.packages;
	}
	
	public EmojiPackageAdapter2(List<EmojiPackage> packages, Context context) {
		this.context = context;
		this.packages = packages;
	}
	
	@Override
	public int getCount() {
		return packages.size();
	}
	
	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when a package is inserted or removed
		// before it.
		return position;
	}
	
	public void removePackage(int position) {
		packages.remove(position);
		notifyDataSetChanged();
	}
	
	public void insertPackage(EmojiPackage pack, int pos) {
		packages.add(pos, pack);
		notifyDataSetChanged();
	}
	
	public void setPackages(List<EmojiPackage> packages) {
		this.packages = packages;
		notifyDataSetChanged();	
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new PackageViewHolder();
		EmojiPackage pack = (EmojiPackage) getItem(position);
		if (convertView == null) {
			convertView = EmojiPackageItemInflater.createSortItem(context);
			// At this point the tag is the inflater's name-to-id map; once the holder is set two
			// steps below, the map is no longer reachable from the row.
			Map<String, Integer> tagMap = (Map<String, Integer>) convertView.getTag();
			holder.coverView = (ImageView) convertView.findViewById(tagMap.get("sortItemImageView"));
			holder.nameView = (TextView) convertView.findViewById(tagMap.get("sortItemTextViewName"));
			holder.sortView = (ImageView) convertView.findViewById(tagMap.get("sortItemImagesort"));
			holder.splitLineView = (TextView) convertView.findViewById(tagMap.get("sortItemSpliteline"));
			convertView.setTag(holder);
		} else {
			holder = (PackageViewHolder)convertView.getTag();
		}
		ImageLoader.load(holder.coverView).loadEmoji("bqmm_ui_image_bg", 0xffcfcfcf).load((Object) pack.getCover());
		// A null name leaves the text view untouched, so a recycled row keeps whatever name it
		// showed before.
		if (pack.getName() != null) {
			holder.nameView.setText(pack.getName());
		}
		return convertView;
	}
	
	class PackageViewHolder {
		ImageView coverView;
		TextView nameView;
		ImageView sortView;
		TextView splitLineView;
	}
}
