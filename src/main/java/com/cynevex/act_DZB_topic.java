/*
 * Lets the user pick a topic for a post. On create it posts the user token and the launch "type"
 * extra, signed by MyHttpTask, to the topic list service. It then fills a ListView with each
 * topic's name prefixed by #. Tapping a row returns that Topic under "topic" and closes the
 * screen. Because a null-topic result is set before the request, leaving with Back still returns
 * RESULT_OK with no topic.
 */
package com.cynevex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cynevex.Util.MyInfo;
import com.cynevex.domain.JsonResult;
import com.cynevex.domain.Topic;
import com.cynevex.http.JsonUtils;
import com.cynevex.http.MyHttpTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择话题：列出服务器的话题，选中的 Topic 以 "topic" 带回；没选就带回空
 */
public class act_DZB_topic extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView listView = new ListView(this);
		setContentView(listView);
		// Set first, so Back before or after loading reports RESULT_OK with a null topic rather
		// than RESULT_CANCELED.
		setResult(RESULT_OK, new Intent().putExtra("topic", (Topic) null));
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_token", new MyInfo(this).Get_user_token()));
		values.add(new BasicNameValuePair("type", getIntent().getStringExtra("type")));
		// Must run after every other field is added, because the signature covers only the fields
		// present at that moment.
		MyHttpTask.AddTimestampAndSignature(values);
		RequestParams params = new RequestParams();
		params.addBodyParameter(values);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.backend.example/v2/tag/lists", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// arg1 is the library's failure message; the list stays empty.
						Toast.makeText(act_DZB_topic.this, arg1, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JsonResult jsonResult = JsonUtils.jsonToBean(arg0.result, JsonResult.class);
						// Any nonzero errcode shows errmsg and leaves the list empty.
						if (jsonResult.getErrcode() != 0) {
							Toast.makeText(act_DZB_topic.this, jsonResult.getErrmsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						// data arrives as a generic parsed value, so it is written back to JSON
						// and parsed again as a Topic array.
						final Topic[] topics = JsonUtils.jsonToBean(JsonUtils.objectToJson(jsonResult.getData()), Topic[].class);
						List<String> names = new ArrayList<String>();
						for (Topic topic : topics) {
							// Rows keep server order, so a row position is also the index into
							// topics.
							names.add("#" + topic.name);
						}
						listView.setAdapter(new ArrayAdapter<String>(act_DZB_topic.this,
								android.R.layout.simple_list_item_1, names));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								setResult(RESULT_OK, new Intent().putExtra("topic", topics[position]));
								finish();
							}
						});
					}
				});
	}
}
