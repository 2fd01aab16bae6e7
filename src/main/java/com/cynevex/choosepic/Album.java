/*
 * Picks up to nine images from the device's media store. given keeps the paths passed in as
 * pic_string, checked starts as a copy of them and changes with each tap, and images holds every
 * image path, newest first. finish is overridden, so every exit returns RESULT_OK with pic_string
 * and the isCheck state of the original checkbox. Back first restores the passed-in selection,
 * then finishes the same way.
 */
package com.cynevex.choosepic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.cynevex.R;
import com.cynevex.Util.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 相册选图：最多 9 张，可选“原图”；完成返回所选的图片，返回键返回进来时的图片
 */
public class Album extends Activity {
	/**
	 * The selection as it came in, returned unchanged when the user leaves with Back.
	 */
	private ArrayList<String> given;
	/**
	 * The current selection in tap order. Passed-in paths that the media query does not list stay
	 * in it.
	 */
	private ArrayList<String> checked;
	private ArrayList<String> images = new ArrayList<String>();
	private CheckBox original;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		// Copied so that taps change checked without touching given.
		given = new ArrayList<String>(getIntent().getStringArrayListExtra("pic_string"));
		checked = new ArrayList<String>(given);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		original = findViewById(R.id.album_original);
		GridView grid = findViewById(R.id.album_grid);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(Album.this) : (ImageView) convertView;
				image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setPadding(8, 8, 8, 8);
				// A selected cell gets a blue background, which shows around the 8-pixel padding.
				image.setBackgroundColor(checked.contains(images.get(position)) ? 0xFF1E88E5 : 0);
				try {
					image.setImageBitmap(ImageUtil.revitionImageSize(images.get(position)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// A tap removes a selected path, or adds an unselected one while fewer than nine
				// are chosen. With nine chosen, tapping a new image changes nothing.
				if (!checked.remove(path) && checked.size() < 9) {
					checked.add(path);
				}
				// Redraws every cell so the highlight follows the selection.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.album_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Drops the taps made here, so finish returns the selection as it came in.
		checked = given;
		finish();
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putStringArrayListExtra("pic_string", checked);
		// Read at exit, so only the checkbox's final state is returned.
		data.putExtra("isCheck", original.isChecked());
		setResult(RESULT_OK, data);
		super.finish();
	}
}
