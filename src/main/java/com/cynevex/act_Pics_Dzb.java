/*
 * Activity for composing a post from text and pictures, with an optional topic, and uploading it.
 * Picture paths live in the shared strings list: the grid adapter shows it, and camera, album and
 * gallery results extend or replace it through onActivityResult. Sending checks for text and at
 * least one picture, then uploadPictures re-encodes each picture to a numbered file and posts them
 * with signed form fields. On success it either runs doChoujiang, finishes, or opens act_PLA_DZB.
 * Which of these happens depends on whether the topic came from the launching intent (comeban) or
 * from act_DZB_topic (ischoujiang).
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
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cynevex.MyView.DzbPop;
import com.cynevex.MyView.NoScrollGridView;
import com.cynevex.Util.ImageUtil;
import com.cynevex.Util.MyInfo;
import com.cynevex.Util.MyTool;
import com.cynevex.activity.act_PLA_DZB;
import com.cynevex.adapter.PicDzb_Adapter;
import com.cynevex.choosepic.Album;
import com.cynevex.choosepic.GalleryActivity;
import com.cynevex.domain.JsonResult;
import com.cynevex.domain.Topic;
import com.cynevex.http.JsonUtils;
import com.cynevex.http.MyHttpTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *晒图发布页面
 */
public class act_Pics_Dzb extends Activity{
	LinearLayout R_all_dzb;
	private EditText ptv_dzb;
	TextView tag_name;
	private NoScrollGridView noScrollgridview;
	private PicDzb_Adapter adapter;
	TextView Tv_title;
	private Button bt_send;
	private RelativeLayout left_layout;
	/**
	 * Paths of the chosen pictures, in display and upload order; the list index matches the grid
	 * position.
	 */
	private List<String>strings;
	
	private View V_dialog;
	private View V_photo;
	private View V_pic;
	private Button i_secret;
	
	public static Bitmap bimap ;
	private Dialog takePhotoDialog;
	/**
	 * Request codes that onActivityResult switches on to tell each child activity's result apart.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int CHOOSE_PICTURE = 2;
	private static final int VIEW_PICTURE= 3; 
	private static final int CHOOSE_TOPIC= 5; 
	private MyInfo info;
	
	//tag_id和获取到的tag_name
	String tagid ="",name="",bgid="",bgpath="",color_r="",color_g="",color_b="",choujiangid="";
	/**
	 * Built from the launching intent's tag_id, or replaced by the topic chooser result; its
	 * tag_id is sent with the upload.
	 */
	Topic topic = null;
	/**
	 * comeban is set only when a valid tag_id came in the intent, so success just finishes;
	 * ischoujiang is set only when the chooser returns a topic, so success runs doChoujiang.
	 */
	boolean comeban = false,ischoujiang = false;
	/**
	 * Toggled between 0 and 1 by i_secret and sent as the anony field.
	 */
	int anony = 0;
	/**
	 * Name of the pending camera file, such as "/20240101120000.jpg"; photo() sets it and
	 * onActivityResult rebuilds the same path from it.
	 */
	String photoName = "";
	ProgressDialog pbarDialog;
	LinearLayout pdzb_tag;
	/**
	 * Set from the album result; when true, uploads decode each file as is instead of passing it
	 * through revitionImageSize.
	 */
	private boolean isCheck = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_pictures_dzb);
		findView();
		init();
		
	}

	private void findView() {
		Tv_title = findViewById(R.id.Tv_title);
		tag_name = findViewById(R.id.tag_name);
		R_all_dzb = findViewById(R.id.R_all_dzb);
		pdzb_tag = findViewById(R.id.pdzb_tag);
		left_layout = findViewById(R.id.R_left);
		// The dialog layout is inflated on its own, so R_pic and R_photo are looked up inside it;
		// takePhotosDialog later uses it as the dialog content.
		V_dialog = this.getLayoutInflater().inflate(R.layout.dialog_me, null);
		V_pic = V_dialog.findViewById(R.id.R_pic);
		V_photo = V_dialog.findViewById(R.id.R_photo);
		i_secret = findViewById(R.id.i_secret);
		ptv_dzb = findViewById(R.id.ptv_dzb);
		noScrollgridview = findViewById(R.id.noScrollgridview);
		bt_send = findViewById(R.id.i_send);
	}

	/**
	 * Must run after findView, because every listener here is attached to views found there.
	 */
	private void init() {
		
		pbarDialog = new ProgressDialog(this);
		pbarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pbarDialog.setMessage("正在上传，请耐心等待");
		pbarDialog.setCancelable(false);
		info = new MyInfo(this);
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
	    // The extra is accepted only if non-null, non-empty and not the literal text "null";
	    // Integer.parseInt then requires it to be numeric.
	    if(tagid!=null&&!"".equals(tagid)&&!"null".equals(tagid)){
	    	   ischoujiang = false;
	    	   topic = new Topic();
	    	   comeban = true;
			   topic.tag_id=Integer.parseInt(tagid);
		}
	    // Shows "# name" when a name came in, otherwise the generic topic label.
	    if(name != null&&name.length()>0){
	    	tag_name.setText("# "+name);
	    }else{
	    	tag_name.setText(""+getText(R.string.topic));
	    }
	    pdzb_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			       Intent tagi = new Intent(act_Pics_Dzb.this,act_DZB_topic.class);
				   Bundle bundle_dzb = new Bundle();
				   // Type "3" is passed to the topic chooser; its result comes back under
				   // CHOOSE_TOPIC.
				   bundle_dzb.putSerializable("type","3");
				   tagi.putExtras(bundle_dzb);
				   startActivityForResult(tagi, CHOOSE_TOPIC);
			}
		});
	    // Built only for its effect on the title and root views; the instance is not kept.
	    new DzbPop(act_Pics_Dzb.this,Tv_title,R_all_dzb,2,true,tagid,name,bgpath,bgid,
				color_r,color_g,color_b,choujiangid);
		adapter = new PicDzb_Adapter(this, strings);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell one past the last picture opens the source dialog; e.g. with 3
				// pictures, position 3 asks for a new one and positions 0-2 open GalleryActivity
				// at that index.
				if(position==strings.size()){
					takePhotosDialog();
				}else{
					Intent intent = new Intent(act_Pics_Dzb.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					// The cast holds because strings is only ever an ArrayList created here or
					// returned by getStringArrayListExtra.
					intent.putStringArrayListExtra("pic_string", (ArrayList<String>) strings);
					startActivityForResult(intent, VIEW_PICTURE);
				}
			}
		});
		ptv_dzb.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 boolean result = false;
			        // Done or Enter hides the keyboard and consumes the event; other actions
			        // return false so default handling goes on.
			        if(actionId == EditorInfo.IME_ACTION_DONE ||
			                ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			            ){
			            InputMethodManager inputManager = 
			                    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			            result = true;
			        }
			        return result;
			}
		});
		bt_send.setOnClickListener(new View.OnClickListener() {
			private String content;
			private int tag_id;
			@Override
			public void onClick(View arg0) {
				// The check uses the trimmed text, but the untrimmed text is what gets sent.
				if(ptv_dzb.getText().toString().trim().length()>0){  
		              //返回文本编辑框内容
		             content = ptv_dzb.getText().toString();  
		             if(strings.size()==0){
		            	 Toast.makeText(act_Pics_Dzb.this, getResources().getString(R.string.input_pic), Toast.LENGTH_LONG).show();
		             }else{
		              // Without a topic, or with a tag_id of 0 or less, -1 is sent; e.g. tag_id 0
		              // becomes -1.
		              if(topic==null){
		            	  tag_id = -1;
		              }else{
		                  tag_id = topic.tag_id;
		                  if(tag_id<=0){
		                	  tag_id = -1;
		                  }
		             }
					  uploadPictures(content,tag_id);
		           }
		        }else{
		        	Toast.makeText(act_Pics_Dzb.this, getResources().getString(R.string.no_send_content), Toast.LENGTH_LONG).show();
		        }
			}
		});
	    //隐私
		i_secret.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(anony==0){
					i_secret.setBackgroundResource(R.drawable.i_secret_2);
					i_secret.setText(getText(R.string.dzb8).toString());
					anony = 1;
				}else{
					i_secret.setBackgroundResource(R.drawable.i_secret);
					i_secret.setText(getText(R.string.open).toString());
					anony = 0;
				}
			}
		});
		V_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is closed first so it is not left showing behind the camera or album.
				takePhotoDialog.dismiss();
				photo();
			}
		});
		V_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takePhotoDialog.dismiss();
				choosePhoto();
			}
		});
		left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});
	}
	//上传晒图
	protected void uploadPictures(String content, int tag_id) {
		// Uploads only on Wi-Fi; otherwise a toast is shown and nothing is sent.
		if(MyTool.isWifiConnected(this)){
		pbarDialog.show();
		RequestParams params = new RequestParams();
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_token",info.Get_user_token()));
		values.add(new BasicNameValuePair("description",content));
		values.add(new BasicNameValuePair("anony",anony+""));
		values.add(new BasicNameValuePair("tag_id",tag_id+""));
		// Called once all four text fields are in the list and before the list is attached to
		// params.
		MyHttpTask.AddTimestampAndSignature(values);
		params.addBodyParameter(values);
		// Numbering starts at 1: the picture at index i-1 is written to i.JPG and attached as part
		// "i", so the second picture becomes 2.JPG under part "2". Files from earlier uploads with
		// the same numbers are overwritten.
		for (int i = 1; i <= strings.size(); i++) {
			try {
				String StrPath = "/mnt/sdcard/commander/Image/"+i+".JPG";
				if(isCheck){
					ImageUtil.savePicToSdcard(BitmapFactory.decodeFile(strings.get(i-1)), StrPath);
				}else{
					ImageUtil.savePicToSdcard(ImageUtil.revitionImageSize(strings.get(i-1)), StrPath);
				}
				params.addBodyParameter(i+"",new File(StrPath));
			} catch (IOException e) {
				e.printStackTrace();
				pbarDialog.dismiss();
				Toast.makeText(act_Pics_Dzb.this, getString(R.string.dzb18)+":"+e.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}  
		}
	    new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.app-server.example/v2/dzb_draw/multi_uploads",params
	    		, new RequestCallBack<String>() {

	    		@Override
	    		public void onFailure(HttpException arg0, String arg1) {
	    		    pbarDialog.dismiss();
	    		    Toast.makeText(act_Pics_Dzb.this, getString(R.string.dzb18)+":"+arg1, Toast.LENGTH_SHORT).show();
	    		}

	    		@Override
	    		public void onSuccess(ResponseInfo<String> arg0) {
	    		    pbarDialog.dismiss();
	    			JsonResult jsonResult=JsonUtils.jsonToBean(arg0.result, JsonResult.class);
	    			// Errcode 0 means success; any other code only shows the server message and
	    			// keeps the screen open.
	    			if(jsonResult.getErrcode() == 0){
	    				// Three outcomes: a chosen topic starts the draw, an intent-given topic
	    				// just closes, and otherwise the act_PLA_DZB list is opened.
	    				if(topic != null&&ischoujiang){
		    				doChoujiang(Integer.parseInt(topic.choujiang_id));
		    			}else{
		    				if(comeban){
			    				finish();
			    			}else{
			    				Intent i = new Intent(act_Pics_Dzb.this,act_PLA_DZB.class);
			    				startActivity(i);
			    				finish();
			    			}
		    			}
	    			}else{
	    			    Toast.makeText(act_Pics_Dzb.this, jsonResult.getErrmsg(), Toast.LENGTH_SHORT).show();
	    			}
	    			
	    		}
	    		@Override
	    		public void onLoading(long total, long current,boolean isUploading){
	    			super.onLoading(total, current, isUploading);
	    			if(isUploading){
	    				// Percentage of bytes sent; e.g. 512 of 2048 gives 25. The multiply is
	    				// done in long before the division, so large sizes do not overflow int.
	    				int i = (int) (current*100/total);
	    				pbarDialog.setProgress(i);
	    			}
	    		}
	    	});
		}else{
			Toast.makeText(this, getResources().getString(R.string.home13), Toast.LENGTH_LONG).show();
		}
	}
    /**
     * Hides the keyboard, then asks for confirmation; only the positive button finishes, and the
     * negative button just closes the dialog.
     */
    private void back(){
    	InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		AlertDialog.Builder builder=new AlertDialog.Builder(act_Pics_Dzb.this);
	     builder.setMessage(this.getText(R.string.quit_publish)+"？");
	     builder.setTitle(""+this.getText(R.string.txt1));
	     builder.setPositiveButton(""+this.getText(R.string.sure_back),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			   finish();
			}
	     });
	     builder.setNegativeButton(""+this.getText(R.string.state_here),null);
	     builder.create().show();
    }
    //请求抽奖，成功后跳转领奖页面
    private void doChoujiang(final int choujiang_id) {
		    	    // Signed the same way as the upload. A network failure or an unreadable reply
		    	    // shows a toast and finishes; a non-zero errcode does nothing.
		    	    List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("user_token", info.Get_user_token()));
					values.add(new BasicNameValuePair("choujiang_activity_id",choujiang_id+""));
					MyHttpTask.AddTimestampAndSignature(values);
					RequestParams params = new RequestParams();
					params.addBodyParameter(values);
					new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.app-server.example/v2/choujiang/do_choujiang", params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(act_Pics_Dzb.this, getString(R.string.choujiang_fail)+":"+arg1, Toast.LENGTH_SHORT).show();
							finish();
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							JsonResult jsonResult = JsonUtils.jsonToBean(arg0.result, JsonResult.class);
							if(jsonResult.getErrcode()==0){
								try {
									// The data object is turned back into JSON so its fields can
									// be read; a missing prize_name or zhongjiang_id throws and is
									// caught below.
									JSONObject obj = new JSONObject(JsonUtils.objectToJson(jsonResult.getData()));
									 String prizename = obj.getString("prize_name");
									 String zjid = obj.getString("zhongjiang_id");
									 //跳转领奖页面
									    Intent intent = new Intent(act_Pics_Dzb.this, act_Chjiang.class);
									    Bundle bundle = new Bundle();
									    bundle.putSerializable("code", jsonResult.getErrcode()+"");
									    bundle.putSerializable("chouid", zjid);
									    bundle.putSerializable("prizename", prizename);
									    bundle.putSerializable("activity_id", choujiang_id+"");
									    intent.putExtras(bundle);
									    startActivity(intent);
									    finish();
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(act_Pics_Dzb.this, getString(R.string.choujiang_fail), Toast.LENGTH_SHORT).show();
									finish();
								}
							}
						}
					});
	}
	private void takePhotosDialog() {
		// The dialog is built once around V_dialog, and later taps reuse the same instance.
		if(takePhotoDialog == null){
			takePhotoDialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(V_dialog).create();
			takePhotoDialog.show();
		}else{
			takePhotoDialog.show();
		}
	}
	 @Override
	  public void onBackPressed() {
		// Back goes through the same confirmation as the title-bar back button instead of closing
		// at once.
		back();
	 }
	public void photo(){
		// Names have one-second precision, so two captures within the same second share one file.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");     
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间        
        String str = formatter.format(curDate);  
        photoName = "/"+str+".jpg";
		Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
		//确保照片目录存在
		File files = new File("/mnt/sdcard/commander/Photo"); 
		if (!files.exists()) {
			files.mkdirs();
		}
		File out = new File("/mnt/sdcard/commander/Photo"+photoName);
		// The file Uri is passed as EXTRA_OUTPUT so the camera writes the full image to the path
		// that onActivityResult adds.
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, TAKE_PICTURE);
	
	}
	//选取本地图片
	private void choosePhoto() {
		Intent intent = new Intent(act_Pics_Dzb.this, Album.class);
		// The current list is passed so the album starts from the existing selection; its result
		// replaces the list.
		intent.putStringArrayListExtra("pic_string", (ArrayList<String>)strings);
		startActivityForResult(intent, CHOOSE_PICTURE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
	       // A capture is added only when RESULT_OK and fewer than nine pictures are held; at
	       // nine, the new photo is not added to the list.
	       if(strings.size()<9){   
	    	   if (resultCode == RESULT_OK) {
		     		String urlname = "/mnt/sdcard/commander/Photo"+photoName;
		         	adapter.add(urlname);
	    	   }
	          }           				
	       break; 
		case CHOOSE_PICTURE:
			strings.clear();

			// The album result replaces the list and the isCheck flag together; adapter.update is
			// called because strings now points to a new list.
			isCheck = data.getBooleanExtra("isCheck", false);
			strings = data.getStringArrayListExtra("pic_string");
			adapter.update(strings);
			break;
		case VIEW_PICTURE:		
			strings.clear();
			// The gallery returns the list as it stands after viewing, which then replaces the
			// current one.
			strings = data.getStringArrayListExtra("pic_string");
			adapter.update(strings);
			break;
		case CHOOSE_TOPIC:		
			try {
				// If reading the extra throws, the case ends and the previous topic stays.
				topic = (Topic) data.getExtras().getSerializable("topic");
			} catch (Exception e) {
				break;
			}
			if(topic!=null){
				// Only a chosen topic sets ischoujiang, so the next successful upload calls
				// doChoujiang with this topic's choujiang_id.
				ischoujiang = true;
			    ptv_dzb.setHint(new StringBuilder().append(topic.name).toString());
			    tag_name.setText("#"+topic.name);
			}
			break;
		default:
			break;
		}
		
	}
}
