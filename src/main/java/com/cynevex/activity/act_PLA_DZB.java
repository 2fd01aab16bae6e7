/*
 * Start screen of the publish flow: a single wrap-content button that opens act_Pictures_Dzb. The
 * launcher opens this screen, and a finished picture post without a prize draw comes back to it.
 */
package com.cynevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cynevex.R;
import com.cynevex.act_Pictures_Dzb;

/**
 * 大字报广场：启动页，发布成功后也回到这里
 */
public class act_PLA_DZB extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button publish = new Button(this);
		publish.setText(R.string.go_publish);
		publish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(act_PLA_DZB.this, act_Pictures_Dzb.class));
			}
		});
		setContentView(publish, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
