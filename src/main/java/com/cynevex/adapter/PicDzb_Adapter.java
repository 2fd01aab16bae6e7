/*
 * Feeds a publish screen's picture grid from a list of file paths. add appends to that list and
 * update replaces it; both refresh the grid. After the pictures comes one add tile, shown only
 * while fewer than nine paths are held.
 */
package com.cynevex.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynevex.R;
import com.cynevex.Util.ImageUtil;

import java.io.IOException;
import java.util.List;

/**
 * 晒图页的图片格子：最多 9 张，不满 9 张时最后一格是加号
 */
public class PicDzb_Adapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public PicDzb_Adapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void add(String path) {
		list.add(path);
		notifyDataSetChanged();
	}

	public void update(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// With 3 paths there are 4 cells, the last being the add tile. With 9 paths there are 9
		// cells and no tile.
		return (list.size() == 9) ? list.size() : list.size() + 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, parent, false);
		}
		ImageView image = convertView.findViewById(R.id.item_grida_image);
		// A position equal to the list size can only be the add tile, which exists only below nine
		// paths.
		if (position == list.size()) {
			image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_addpic_unfocused));
		} else {
			try {
				// Each bind decodes the file again with its long side at most 1000 pixels. An
				// IOException is printed and no new bitmap is set.
				image.setImageBitmap(ImageUtil.revitionImageSize(list.get(position)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
