/*
 * Shows one chosen picture at a time, starting at the ID extra, and deletes the shown one on
 * request. show redraws after each change and closes the screen once the list is empty. OK, Back
 * and the last delete all end through finish.
 */
package com.cynevex.choosepic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cynevex.R;
import com.cynevex.Util.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 查看已选图片，可删除当前这张；完成或返回都带回剩下的图片
 */
public class GalleryActivity extends Activity {
	private ArrayList<String> list;
	private int index;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		list = new ArrayList<String>(getIntent().getStringArrayListExtra("pic_string"));
		index = getIntent().getIntExtra("ID", 0);
		// 删除直接改动这个列表，所以完成和返回都带回剩下的图片
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("pic_string", list));
		image = findViewById(R.id.gallery_image);
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				list.remove(index);
				// After a delete the index stays put and now points at the next picture, unless
				// the deleted one was last. For example, with 3 pictures at index 2, the list
				// drops to 2 and the index becomes 1. An empty list gives -1, which show never
				// uses because it finishes first.
				index = Math.min(index, list.size() - 1);
				show();
			}
		});
		findViewById(R.id.gallery_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		show();
	}

	private void show() {
		// An empty list closes the screen before any index is read.
		if (list.isEmpty()) {
			finish();
			return;
		}
		try {
			// Decoded with its long side at most 1000 pixels, like the grid cells.
			image.setImageBitmap(ImageUtil.revitionImageSize(list.get(index)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
