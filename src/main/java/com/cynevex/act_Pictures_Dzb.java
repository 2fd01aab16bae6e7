/*
 * Builds a screen for writing a post, attaching up to nine pictures from the camera or an album,
 * and optionally choosing a topic and posting anonymously. It then uploads text and pictures in
 * one multipart POST. The list strings holds the picture paths: GridAdapter draws it,
 * uploadPictures sends it, and onActivityResult adds to it or replaces it. onCreate runs findView
 * before init because init wires listeners onto the views findView looks up. A good upload goes to
 * getDataFromJSON, which then draws a lottery prize, finishes, or opens act_PLA_DZB before
 * finishing.
 */
package com.cynevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cynevex.MyView.DzbPop;
import com.cynevex.MyView.KeyboardLayout;
import com.cynevex.MyView.KeyboardLayout.onKybdsChangeListener;
import com.cynevex.MyView.NoScrollGridView;
import com.cynevex.Util.ImageUtil;
import com.cynevex.Util.MyInfo;
import com.cynevex.Util.MyTool;
import com.cynevex.activity.act_PLA_DZB;
import com.cynevex.choosepic.Album;
import com.cynevex.choosepic.GalleryActivity;
import com.cynevex.domain.JsonResult;
import com.cynevex.domain.Topic;
import com.cynevex.http.JsonUtils;
import com.cynevex.http.MyHttpTask;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发多张图片
 */
public class act_Pictures_Dzb extends Activity {
	private NoScrollGridView noScrollgridview;
	private GridAdapter adapter;
	private Dialog takePhotoDialog;
	/**
	 * V_dialog is the dialog_me layout, inflated once in findView. V_photo and V_pic are its two
	 * rows, and their click listeners are set in init.
	 */
	private View V_photo, V_pic, V_dialog;
	private EditText ptv_dzb;
	private MyInfo info;
	/**
	 * onActivityResult switches on these request codes, so each must stay distinct.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int CHOOSE_PICTURE = 2;
	private static final int VIEW_PICTURE = 3;
	private static final int CHOOSE_TOPIC = 5;
	private Button i_secret;
	private RelativeLayout left_layout;
	/**
	 * Holds picture file paths in grid order. CHOOSE_PICTURE and VIEW_PICTURE results swap in a
	 * new list object, so code must read this field each time and not keep an old reference.
	 */
	private List<String> strings;
	private Button bt_send;
	private KeyboardLayout keyboardLayout;
	LinearLayout R_all_dzb;
	public static Bitmap bimap;
	TextView Tv_title, tag_name;
	/**
	 * Stays null until a tag_id extra or a CHOOSE_TOPIC result sets it. The send button uses its
	 * tag_id, or -1 when it is null.
	 */
	Topic topic = null;
	LinearLayout pdzb_tag;
	/**
	 * These are filled from launch extras in init and passed to DzbPop. Any of them is null when
	 * its extra is absent.
	 */
	String tagid = "";
	String name = "";
	String bgid = "";
	String bgpath = "";
	String color_r = "";
	String color_g = "";
	String color_b = "";
	String choujiangid = "";
	/**
	 * Set only when the screen was launched with a usable tag_id. After a post without a lottery,
	 * true just finishes and false opens act_PLA_DZB first.
	 */
	boolean comeban = false;
	/**
	 * 发布成功后是否去抽奖
	 */
	boolean ischoujiang = false;
	ProgressDialog sendDialog;
	/**
	 * Holds 0 or 1; i_secret flips it and uploadPictures sends it as the anony field.
	 */
	int anony = 0;// 是否匿名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs requestWindowFeature before setContentView, and findView needs the layout
		// set, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_pictures_dzb);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);// 加号
		info = new MyInfo(act_Pictures_Dzb.this);
		findView();
		init();

	}

	private void findView() {
		keyboardLayout = findViewById(R.id.addpiclayout);
		Tv_title = findViewById(R.id.Tv_title);
		tag_name = findViewById(R.id.tag_name);
		R_all_dzb = findViewById(R.id.R_all_dzb);
		pdzb_tag = findViewById(R.id.pdzb_tag);
		left_layout = findViewById(R.id.R_left);
		// Inflated with a null parent because the photo dialog takes this view later through
		// setView.
		V_dialog = act_Pictures_Dzb.this.getLayoutInflater().inflate(
				R.layout.dialog_me, null);

		V_pic = V_dialog.findViewById(R.id.R_pic);
		V_photo = V_dialog.findViewById(R.id.R_photo);

		i_secret = findViewById(R.id.i_secret);
		ptv_dzb = findViewById(R.id.ptv_dzb);

		noScrollgridview = findViewById(R.id.noScrollgridview);
		bt_send = findViewById(R.id.i_send);
	}

	/**
	 * Reads the launch extras, sets up topic state and the label, then wires every listener. It
	 * needs findView to have run, since it dereferences the looked-up views.
	 */
	private void init() {
		strings = new ArrayList<String>();
		Intent intent = getIntent();
		tagid = intent.getStringExtra("tag_id");
		name = intent.getStringExtra("tag_name");
		bgid = intent.getStringExtra("bg_id");
		bgpath = intent.getStringExtra("bg_path");
		color_r = intent.getStringExtra("color_r");
		color_g = intent.getStringExtra("color_g");
		color_b = intent.getStringExtra("color_b");

		choujiangid = intent.getStringExtra("choujiang_id");

		// A missing or empty tag_id, or the text "null", leaves topic null. Otherwise the text
		// must parse as an int: "12" gives tag_id 12, while non-numeric text throws
		// NumberFormatException.
		if (tagid != null && !"".equals(tagid) && !"null".equals(tagid)) {

			ischoujiang = false;
			topic = new Topic();
			comeban = true;
			topic.tag_id = Integer.parseInt(tagid);

		}
		// With a tag name such as "Food" the label reads "# Food"; without one it shows the
		// generic topic string.
		if (name != null && name.length() > 0) {
			tag_name.setText("# " + name);
		} else {
			tag_name.setText(getText(R.string.topic) + "");
		}

		keyboardLayout.setOnkbdStateListener(new onKybdsChangeListener() {

			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// keyboardShown mirrors the keyboard state so a grid tap can hide the keyboard first.
				case KeyboardLayout.KEYBOARD_STATE_SHOW:// 打开
					keyboardShown = true;
					break;
				case KeyboardLayout.KEYBOARD_STATE_HIDE:// 隐藏
					keyboardShown = false;
					break;
				}
			}
		});

		// Opens the topic picker with type "3". The picked Topic returns through the CHOOSE_TOPIC
		// branch of onActivityResult.
		pdzb_tag.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent tagi = new Intent(act_Pictures_Dzb.this,
						act_DZB_topic.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("type", "3");
				tagi.putExtras(bundle);
				startActivityForResult(tagi, CHOOSE_TOPIC);
			}
		});
		new DzbPop(this, Tv_title, R_all_dzb, 2, true, tagid, name, bgpath,
				bgid, color_r, color_g, color_b, choujiangid);

		// A transparent selector removes the highlight a GridView draws on the tapped cell.
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new GridAdapter(act_Pictures_Dzb.this);

		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// closeBoard toggles the keyboard, so it is called only while keyboardShown says the
				// keyboard is shown.
				if (keyboardShown) {
					closeBoard(act_Pictures_Dzb.this);
				}
				// This test must match getCount: the cell at strings.size() is the add tile. Any
				// other cell opens the gallery at that index with the whole list, and the VIEW_PICTURE
				// result replaces the list.
				if (arg2 == strings.size()) {// 添加新照片
					takePhotosDialog();
				} else {
					Intent intent = new Intent(act_Pictures_Dzb.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", arg2);
					intent.putStringArrayListExtra("pic_string",
							(ArrayList<String>) strings);
					startActivityForResult(intent, VIEW_PICTURE);
				}
			}
		});
		ptv_dzb.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Both the Done action and a hardware Enter key hide the keyboard. Returning true
				// consumes the event, so Enter adds no line to the text.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					return true;
				}
				return false;
			}
		});
		bt_send.setOnClickListener(new OnClickListener() {
			private String content;
			private int tag_id;

			public void onClick(View arg0) {
				// Checks run in order: first non-blank text, then at least one picture. Text of
				// only spaces gives the no_send_content toast, and the untrimmed text is what gets
				// sent.
				if (ptv_dzb.getText().toString().trim().length() > 0) {
					content = ptv_dzb.getText().toString();
					System.err.println(content);
					if (strings.size() == 0) {
						Toast.makeText(
								act_Pictures_Dzb.this,
								getResources().getString(R.string.input_pic),
								Toast.LENGTH_LONG).show();
					} else {
						if (topic == null) {// 没有选择话题
							tag_id = -1;
						} else {// 如果点了话题图标就肯定有话题了
							tag_id = topic.tag_id;
						}
						uploadPictures(content, tag_id);// 上传多张图片
					}

				} else {
					Toast.makeText(
							act_Pictures_Dzb.this,
							getResources().getString(R.string.no_send_content),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		i_secret.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (anony == 0) {
					i_secret.setBackgroundResource(R.drawable.i_secret_2);
					i_secret.setText(getText(R.string.dzb8).toString());
					anony = 1;
				} else {
					i_secret.setBackgroundResource(R.drawable.i_secret);
					i_secret.setText(getText(R.string.open).toString());
					anony = 0;
				}
			}
		});

		// Each row closes the shared dialog before starting its own activity, so the dialog is not
		// left open underneath.
		V_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				takePhotoDialog.dismiss();
				photo();
			}
		});
		V_pic.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				takePhotoDialog.dismiss();
				choosePhoto();
			}
		});
		left_layout.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				back();
			}
		});
	}

	/**
	 * Sends only when MyTool.isWifiConnected returns true. The progress dialog is dismissed on
	 * every exit after it opens: an IOException while preparing files, onFailure, or onSuccess.
	 */
	protected void uploadPictures(String content, int tag_id) {
		if (MyTool.isWifiConnected(act_Pictures_Dzb.this)) {

			sendDialog = ProgressDialog.show(act_Pictures_Dzb.this,
					getString(R.string.txt6), getString(R.string.dzb23), true);

			RequestParams params = new RequestParams();
			String Url = "https://api.backend.example/v2/dzb_draw/multi_uploads";
			List<NameValuePair> Nvalues = new ArrayList<NameValuePair>();
			Nvalues.add(new BasicNameValuePair("user_token", info
					.Get_user_token()));
			Nvalues.add(new BasicNameValuePair("description", content));
			Nvalues.add(new BasicNameValuePair("anony", anony + ""));
			Nvalues.add(new BasicNameValuePair("tag_id", tag_id + ""));
			// This runs once the four text fields are in the list, before they are copied into
			// params.
			MyHttpTask.AddTimestampAndSignature(Nvalues);
			params.addBodyParameter(Nvalues);

			// Pictures go into parts named "1".."n", written as 1.JPG..n.JPG. For 3 pictures that
			// is parts "1", "2", "3". Each upload overwrites the files from the last one. On an
			// IOException nothing is sent and a toast tells why.
			for (int i = 1; i <= strings.size(); i++) {
				try {
					String StrPath = "/mnt/sdcard/commander/Image/" + i
							+ ".JPG";
					ImageUtil.savePicToSdcard(ImageUtil
							.revitionImageSize(strings.get(i - 1)), StrPath);

					params.addBodyParameter(i + "", new File(StrPath));
					System.out.println("第" + i + "张图片————>" + StrPath);
				} catch (IOException e) {
					e.printStackTrace();
					sendDialog.dismiss();
					Toast.makeText(act_Pictures_Dzb.this,
							getString(R.string.dzb18) + ":" + e.getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// Only errcode 0 is acted on. Any other code just closes the progress dialog and
			// leaves the screen open with its content.
			new HttpUtils().send(HttpRequest.HttpMethod.POST, Url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							sendDialog.dismiss();
							System.out.println("失败————>" + arg1);
							Toast.makeText(
									act_Pictures_Dzb.this,
									getString(R.string.dzb18) + ":" + arg1, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							sendDialog.dismiss();
							JsonResult jsonResult = JsonUtils.jsonToBean(
									arg0.result, JsonResult.class);
							switch (jsonResult.getErrcode()) {
							case 0:
								// The data object is serialized back to JSON here. getDataFromJSON
								// then reads an errcode field from inside that data, not from the
								// outer reply.
								getDataFromJSON(JsonUtils.objectToJson(jsonResult
										.getData()));
								break;
							}

						}
					});

		} else {
			Toast.makeText(act_Pictures_Dzb.this,
					getResources().getString(R.string.home13),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Branches on the errcode string inside the upload reply's data. A missing field throws
	 * JSONException, which is only printed, so the screen stays open with no toast.
	 */
	private void getDataFromJSON(String result) {
		String error = "";
		try {
			JSONObject object = new JSONObject(result);
			String state = object.getString("errcode");
			if ("0".equals(state)) {
				// The lottery runs only after a topic was picked on the topic screen, because
				// CHOOSE_TOPIC sets ischoujiang. A topic built from the launching tag_id keeps it false.
				// choujiang_id must be numeric text here.
				if (topic != null && ischoujiang) {
					doChoujiang(Integer.parseInt(topic.choujiang_id));
				} else {
					if (comeban) {
						finish();
					} else {
						Intent i = new Intent(act_Pictures_Dzb.this,
								act_PLA_DZB.class);
						startActivity(i);
						finish();
					}

				}

			} else {
				if ("700201".equals(state)) {
					error = object.getString("errmsg");
					Toast.makeText(act_Pictures_Dzb.this,
							getString(R.string.dzb28), Toast.LENGTH_SHORT).show();
				} else if ("700204".equals(state)) {
					// For 700204 the toast puts the server's end_time between the dzb29 and dzb30
					// strings.
					error = object.getString("end_time");
					Toast.makeText(
							act_Pictures_Dzb.this,
							getString(R.string.dzb29) + error
									+ getString(R.string.dzb30), Toast.LENGTH_SHORT).show();
				} else {
					Log.e("error", error);
					Toast.makeText(act_Pictures_Dzb.this,
							getString(R.string.dzb18) + ":" + error, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The positive button finishes the activity. The negative button has no listener, so it only
	 * closes the dialog and the draft stays.
	 */
	private void back() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				act_Pictures_Dzb.this);
		builder.setMessage(getText(R.string.quit_publish) + "？");
		builder.setTitle("" + getText(R.string.txt1));
		builder.setPositiveButton(getText(R.string.sure_back) + "",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(getText(R.string.state_here) + "", null);
		builder.create().show();

	}

	/** 调用拍照和选图的dialog **/
	private void takePhotosDialog() {
		// The dialog is built once around the single inflated V_dialog, then shown again on later
		// taps.
		if (takePhotoDialog == null) {
			takePhotoDialog = new AlertDialog.Builder(act_Pictures_Dzb.this)
					.setIcon(android.R.drawable.ic_dialog_info).setView(V_dialog)
					.create();
			takePhotoDialog.show();
		} else {
			takePhotoDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onRestart() {
		// Re-querying the adapter on return redraws the grid from the current strings.
		adapter.update();
		super.onRestart();
	}

	/**
	 * 拍照
	 */
	public void photo() {

		// No output file is passed, so the camera hands back only the Bitmap in the data extra
		// that TAKE_PICTURE reads.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);

	}

	/**
	 * Sends the current paths so the album can show them as chosen. Its result replaces strings as
	 * a whole.
	 */
	private void choosePhoto() {
		Intent intent = new Intent(this, Album.class);
		intent.putStringArrayListExtra("pic_string",
				(ArrayList<String>) strings);
		startActivityForResult(intent, CHOOSE_PICTURE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Shots past 9 pictures are dropped. The name has one-second resolution, so two shots in
			// the same second share a file. Only the small Bitmap from the "data" extra is saved.
			if (strings.size() < 9 && resultCode == RESULT_OK) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				String fileName = "/mnt/sdcard/commander/Photo/" + formatter.format(curDate) + ".jpg";
				Bitmap bm = (Bitmap) data.getExtras().get("data");

				ImageUtil.savePicToSdcard(bm, fileName);
				strings.add(fileName);
				adapter.update();
			}
			break;
		case CHOOSE_PICTURE:
			strings.clear();
			strings = data.getStringArrayListExtra("pic_string");
			adapter.update();
			break;
		case VIEW_PICTURE:
			strings.clear();
			strings = data.getStringArrayListExtra("pic_string");
			adapter.update();
			break;
		// If the extras hold no topic, topic becomes null and the label asks for a topic. If
		// extraction throws first, the earlier topic is kept.
		case CHOOSE_TOPIC:
			try {

				topic = (Topic) data.getExtras().getSerializable("topic");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (topic != null) {

				// Marks the post for a lottery draw once the upload succeeds; getDataFromJSON
				// reads this flag.
				ischoujiang = true;
				ptv_dzb.setHint(new StringBuilder().append(topic.name)
						.toString());
				tag_name.setText("#" + topic.name);
			} else {
				tag_name.setText(getText(R.string.sel_tag) + "");

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws a prize for the given lottery activity. On errcode 0 it opens the prize screen and
	 * closes this one. A failed request or a reply without the prize fields is told in a toast and
	 * closes this screen, as the post is out; any other code leaves it open.
	 */
	private void doChoujiang(int choujiang_id) {

		// The request carries the user token and activity id, signed by the same helper as the
		// upload.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_token", info.Get_user_token()));
		values.add(new BasicNameValuePair("choujiang_activity_id", choujiang_id
				+ ""));
		MyHttpTask.AddTimestampAndSignature(values);

		RequestParams params = new RequestParams();
		params.addBodyParameter(values);
		String url = "https://api.backend.example/v2/choujiang/do_choujiang";
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,

		new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(act_Pictures_Dzb.this,
						getString(R.string.choujiang_fail) + ":" + arg1, Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JsonResult jsonResult = JsonUtils.jsonToBean(arg0.result,
						JsonResult.class);
				switch (jsonResult.getErrcode()) {
				case 0:
					try {
						JSONObject obj = new JSONObject(JsonUtils
								.objectToJson(jsonResult.getData()));

						String prizename = obj.getString("prize_name");
						String zjid = obj.getString("zhongjiang_id");
						Intent intent = new Intent(act_Pictures_Dzb.this,
								act_Chjiang.class);
						Bundle bundle = new Bundle();
						// All extras go as strings; code is always "0" on this branch.
						bundle.putSerializable("code",
								jsonResult.getErrcode() + "");
						bundle.putSerializable("chouid", zjid);
						bundle.putSerializable("prizename", prizename);
						bundle.putSerializable("activity_id", choujiang_id + "");
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(act_Pictures_Dzb.this,
								getString(R.string.choujiang_fail), Toast.LENGTH_SHORT).show();
						finish();
					}
					break;
				}

			}
		});
	}

	/**
	 * Static and given a Context, so it needs no instance. It does nothing when the input method
	 * manager reports no active input.
	 */
	public static void closeBoard(Context mcontext) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Written by the keyboard state listener and read by the grid click handler.
	 */
	private boolean keyboardShown = false;

	/**
	 * Reads the outer strings field directly, so any change to the list must be followed by update
	 * to redraw the grid.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		/**
		 * Adds one cell for the add tile until the limit is reached. For example, 3 pictures give
		 * 4 cells, and 9 pictures give 9 cells with no add tile.
		 */
		public int getCount() {
			return (strings.size() == 9) ? strings.size() : strings.size() + 1;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Reuses recycled cells through a ViewHolder in the tag. The cell at index strings.size()
		 * is the add tile, and every other cell decodes its picture path again on each bind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == strings.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// If decoding throws, a recycled cell keeps whatever bitmap it showed before.
				try {
					holder.image.setImageBitmap(ImageUtil
							.revitionImageSize(strings.get(position)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		public void loading() {
			// Makes the grid call getCount and getView again, picking up the current contents of
			// strings.
			this.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page-tracking span that onResume begins; both calls must use the same page
		// name.
		StatService.trackEndPage(this, "act_Pictures_Dzb");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "act_Pictures_Dzb");
	}

	@Override
	protected void onDestroy() {
		System.out.println("退出当前界面——————！！！！！！1");
		// Empties the path list as the screen is destroyed.
		strings.clear();
		System.out.println("退出当前界面——————！！！！！！1");
		super.onDestroy();
	}

}
