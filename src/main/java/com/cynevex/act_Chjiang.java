/*
 * Shows the prize as a single padded TextView. The text is R.string.prize filled with the
 * prizename and chouid launch extras, in that order.
 */
package com.cynevex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 领奖页面：显示抽中的奖品和中奖编号
 */
public class act_Chjiang extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setTextSize(20);
		text.setPadding(32, 32, 32, 32);
		text.setText(getString(R.string.prize, getIntent().getStringExtra("prizename"),
				getIntent().getStringExtra("chouid")));
		setContentView(text);
	}
}
