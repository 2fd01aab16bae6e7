/*
 * Builds the title drop-down for the two picture publish screens. The title shows the current
 * screen's name from R.array.dzb_screens followed by an arrow. Tapping the title opens a
 * PopupWindow under the anchor, with a ListView of every name, and picking another row starts that
 * screen with the same launch values. The constructor wires everything at once and keeps no
 * fields; the popup, the list and the extras live on only inside the listeners. Positions in the
 * string array must line up with SCREENS, because the title lookup and the click handler both
 * index them by the same number.
 */
package com.cynevex.MyView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevex.R;
import com.cynevex.act_Pics_Dzb;
import com.cynevex.act_Pictures_Dzb;

/**
 * 发布页的标题：点击后在标题栏下弹出两个发布页面（type 2，图片发布）的列表，选中另一个就带着原来的启动参数打开它
 */
public class DzbPop {
	/**
	 * Order matters: index i here is also row i of R.array.dzb_screens and of the popup list.
	 */
	private static final Class<?>[] SCREENS = { act_Pictures_Dzb.class, act_Pics_Dzb.class };

	public DzbPop(final Activity activity, TextView title, final LinearLayout anchor, int type,
			final boolean finish, final String tagid, final String name, final String bgpath,
			final String bgid, final String color_r, final String color_g, final String color_b,
			final String choujiangid) {
		final String[] names = activity.getResources().getStringArray(R.array.dzb_screens);
		for (int i = 0; i < SCREENS.length; i++) {
			// Compares exact classes, so a subclass of either screen gets no title text here.
			if (SCREENS[i] == activity.getClass()) {
				title.setText(names[i] + " ▼");
			}
		}
		final ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		list.setBackgroundColor(0xFFFFFFFF);
		final PopupWindow pop = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older platform versions a popup without a background ignores outside touches and
		// Back. A transparent ColorDrawable gives it a background without changing how it looks.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pop.dismiss();
				// Choosing the screen already shown only closes the popup; no activity starts and
				// finish is not applied.
				if (SCREENS[position] == activity.getClass()) {
					return;
				}
				// Example: from act_Pictures_Dzb, tapping row 1 starts act_Pics_Dzb with tag_id,
				// bg_id, bg_path and the other values exactly as this screen received them.
				Intent intent = new Intent(activity, SCREENS[position]);
				intent.putExtra("tag_id", tagid);
				intent.putExtra("tag_name", name);
				intent.putExtra("bg_id", bgid);
				intent.putExtra("bg_path", bgpath);
				intent.putExtra("color_r", color_r);
				intent.putExtra("color_g", color_g);
				intent.putExtra("color_b", color_b);
				intent.putExtra("choujiang_id", choujiangid);
				activity.startActivity(intent);
				// finish decides whether the old screen stays on the back stack under the new one.
				if (finish) {
					activity.finish();
				}
			}
		});
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.showAsDropDown(anchor);
			}
		});
	}
}
