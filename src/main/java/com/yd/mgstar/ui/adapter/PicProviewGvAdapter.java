/*
 * Shows a grid of picture addresses as read-only thumbnails: each cell, inflated or reused, has
 * its add and delete controls hidden and loads the string at its position through the xUtils image
 * loader.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.util.AppUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

@ResId(R.layout.listview_cost_voucher_pic)
public class PicProviewGvAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so a caller that changes the list must call notifyDataSetChanged.
	 */
	private List<String> pics;
	private Context context;
	private ImageOptions options;

	public PicProviewGvAdapter(Context context, List<String> pics) {
		this.context = context;
		this.pics = pics;
		inflater = LayoutInflater.from(context);
		options = AppUtil.getImageOptions();
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
			holder = new ViewHolder();
			holder.picIv = convertView.findViewById(R.id.picIv);
			holder.delIv = convertView.findViewById(R.id.delIv);
			holder.addPicIv = convertView.findViewById(R.id.addPicIv);
			holder.addPicTv = convertView.findViewById(R.id.addPicTv);
			convertView.setTag(holder);
		} else {
			// On the reuse path the views found earlier come back from the tag holder, so
			// findViewById is not repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind, so a reused cell never shows them.
		holder.addPicIv.setVisibility(View.INVISIBLE);
		holder.addPicTv.setVisibility(View.INVISIBLE);
		holder.delIv.setVisibility(View.INVISIBLE);
		// Clears a reused cell's old picture while the new one loads.
		holder.picIv.setImageResource(0);
		x.image().bind(holder.picIv, pics.get(position), options);
		return convertView;
	}

	private class ViewHolder {
		ImageView picIv;
		ImageView delIv;
		ImageView addPicIv;
		TextView addPicTv;
	}
}
