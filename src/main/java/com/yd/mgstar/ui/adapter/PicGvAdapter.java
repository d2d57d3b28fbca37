/*
 * Backs a grid of picked image paths, plus one trailing add cell shown while fewer than 15 images
 * are held. Images are loaded with the xUtils image loader using shared options. Each image cell
 * has a delete button that asks for confirmation in a dialog. On confirmation it removes the path
 * from the list given to the constructor, which the caller shares, and then refreshes the grid.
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
public class PicGvAdapter extends BaseAdapter {

    private Context context;
    private List<String> pics;
    /**
     * Cap on images; once reached, the add cell disappears.
     */
    private final int MAX_IMGS = 15;
    private LayoutInflater inflater;
    private ImageOptions options;

    public PicGvAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;

        inflater = LayoutInflater.from(context);
        options = AppUtil.getImageOptions();
    }

    @Override
    public int getCount() {
        // With 3 pics the count is 4 (three images plus the add cell); with 15 it is 15 and no add
        // cell appears.
        if (pics.size() < MAX_IMGS) {
            return pics.size() + 1;
        } else {
            return pics.size();
        }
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
        final ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
            vh = new ViewHolder();
            vh.picIv = convertView.findViewById(R.id.picIv);
            vh.delIv = convertView.findViewById(R.id.delIv);
            vh.addPicIv = convertView.findViewById(R.id.addPicIv);
            vh.addPicTv = convertView.findViewById(R.id.addPicTv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The position equal to pics.size() is the add cell, which exists only while below the
        // cap.
        if (position == pics.size()) {
            vh.addPicIv.setVisibility(View.VISIBLE);
            vh.addPicTv.setVisibility(View.VISIBLE);
            vh.delIv.setVisibility(View.INVISIBLE);
            // Clears any image left over from a recycled cell.
            vh.picIv.setImageResource(0);
        } else {
            vh.addPicIv.setVisibility(View.INVISIBLE);
            vh.addPicTv.setVisibility(View.INVISIBLE);
            vh.delIv.setVisibility(View.VISIBLE);

            x.image().bind(vh.picIv, pics.get(position), options);

            // A fresh listener is set on each bind, so a recycled cell deletes the position it now
            // shows.
            vh.delIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.showUserDialog(context, "提示", "确认删除这张照片吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by the position captured at bind time; notifyDataSetChanged
                            // rebinds every cell, so later cells pick up their shifted positions.
                            pics.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView picIv, delIv, addPicIv;
        TextView addPicTv;
    }
}
