/*
 * Robolectric tests that drive the publish flow through the real screens. They cover the start
 * screen, the two picture publish screens with their title popup, the topic picker, album, camera
 * and gallery, and the posting itself. signIn stores a fresh token for each test and registers
 * Media under the MediaStore authority, so the album lists only the paths placed in Media.images.
 * Replies arrive off the main thread, so tests poll with await, which runs queued main-thread work
 * between checks. Each stored post is found afterwards by this test's token and text.
 */
package com.cynevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevex.activity.act_PLA_DZB;
import com.cynevex.choosepic.Album;
import com.cynevex.choosepic.GalleryActivity;
import com.cynevex.domain.Topic;
import com.cynevex.http.MyHttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the two publish screens, through the real activities, the xUtils replacement and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Unique to each run, so post can tell this test's uploads from others in the same folder.
	 */
	private final String token = "t" + System.nanoTime();

	/** The device's media provider, as the album and the camera intent use it. */
	public static class Media extends ContentProvider {
		/**
		 * Static and shared across tests; a test that lists album images sets it before opening
		 * Album.
		 */
		static String[] images = {};

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row has one column, named by whatever projection the caller asked for; Album
			// asks only for DATA.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String image : images) {
				cursor.addRow(new Object[] { image });
			}
			return cursor;
		}

		/**
		 * Answers any call with a file Uri for the path given as arg, under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void signIn() {
		// commit writes synchronously, so the token is stored before any screen reads it.
		app.getSharedPreferences("myinfo", 0).edit().putString("user_token", token).commit();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * extras alternate name and value: open(X, "tag_id", "2") puts tag_id=2. setup takes the
	 * activity through create, start and resume.
	 */
	private static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Checks, then sleeps 50 ms and idles the main looper so posted callbacks run, up to 200
	 * times, about ten seconds. It fails if done is still false.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String picture() throws Exception {
		File file = File.createTempFile("pic", ".jpg");
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(file));
		return file.getPath();
	}

	/** Taps the add tile and one of the dialog's two rows; returns the request that was started. */
	private static Intent addTile(Activity a, int row) {
		GridView grid = a.findViewById(R.id.noScrollgridview);
		// The add tile is the last cell, present only while fewer than nine pictures are held.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void album(Activity a, List<String> paths) {
		// Delivers paths as if the album had returned them, with no isCheck extra.
		shadowOf(a).receiveResult(addTile(a, R.id.R_pic), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("pic_string", new ArrayList<String>(paths)));
	}

	private static int cells(Activity a) {
		return ((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().getCount();
	}

	/** The one view that a screen built in code shows. */
	private static View content(Activity a) {
		// The first child of android.R.id.content is the view passed to setContentView.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void wifi() {
		// Makes the active network a connected Wi-Fi link, which MyTool.isWifiConnected reads
		// before an upload.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
	}

	private static void send(Activity a, String content) {
		((EditText) a.findViewById(R.id.ptv_dzb)).setText(content);
		a.findViewById(R.id.i_send).performClick();
	}

	private static String fields(File post) throws Exception {
		return new String(Files.readAllBytes(new File(post, "post.txt").toPath()), "UTF-8");
	}

	/** The folder in which the backend replacement stored this test's post. */
	private File post(String text) throws Exception {
		// Scans every stored post folder. Both fields must match up to their trailing newline, so
		// a post whose text only begins the same is not picked.
		for (File dir : new File("stubs/server/posts").listFiles()) {
			String post = fields(dir);
			if (post.contains("user_token=" + token + "\n") && post.contains("description=" + text + "\n")) {
				return dir;
			}
		}
		return null;
	}

	/**
	 * The launcher entry must be act_PLA_DZB, and its only view, the button, must open
	 * act_Pictures_Dzb.
	 */
	@Test
	public void launcherOpensPublishScreen() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.cynevex");
		assertEquals(act_PLA_DZB.class.getName(), launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(act_PLA_DZB.class, launch).setup().get();
		content(home).performClick();
		assertEquals(act_Pictures_Dzb.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchExtrasGiveTitleAndTag() {
		// tag_name is shown after "# " and tag_id becomes the screen's topic. The title is row 0
		// of dzb_screens plus the arrow set by DzbPop. Without extras, the tag label keeps its
		// default text.
		act_Pictures_Dzb tagged = open(act_Pictures_Dzb.class, "tag_id", "2", "tag_name", "周末去哪儿");
		assertEquals("# 周末去哪儿", text(tagged, R.id.tag_name));
		assertEquals("发多张图片 ▼", text(tagged, R.id.Tv_title));
		assertEquals(2, tagged.topic.tag_id);
		assertEquals("添加话题", text(open(act_Pics_Dzb.class), R.id.tag_name));
	}

	@Test
	public void titleSwitchesScreenWithLaunchExtras() {
		// Popup row 1 is act_Pics_Dzb, following the order of SCREENS. The launch extras are
		// passed on, and this screen finishes.
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class, "tag_id", "1", "bg_id", "7", "bg_path", "/bg.png", "choujiang_id", "11");
		a.findViewById(R.id.Tv_title).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(act_Pics_Dzb.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("bg_id"));
		assertEquals("/bg.png", next.getStringExtra("bg_path"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void topicScreenListsServerTopicsAndHandsOneBack() throws Exception {
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		a.findViewById(R.id.pdzb_tag).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		// act_Pictures_Dzb asks the topic picker for type 3.
		assertEquals("3", request.getStringExtra("type"));
		final act_DZB_topic topics = Robolectric.buildActivity(act_DZB_topic.class, request).setup().get();
		final ListView list = (ListView) content(topics);
		// The reply lists three topics, and the list fills only after that reply reaches the main
		// thread.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
		assertEquals("#晒晒我的午餐", text(a, R.id.tag_name));
		assertEquals("晒晒我的午餐", ((EditText) a.findViewById(R.id.ptv_dzb)).getHint().toString());
		assertTrue(a.ischoujiang);

		act_DZB_topic none = Robolectric.buildActivity(act_DZB_topic.class, request).setup().get();
		// Back still produces the preset null-topic result. The screen is then handed
		// RESULT_CANCELED and must go back to its default label with no topic.
		none.onBackPressed();
		await(() -> none.isFinishing());
		shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(none).getResultIntent());
		assertEquals("选择话题", text(a, R.id.tag_name));
		assertNull(a.topic);
	}

	@Test
	public void albumAddsCheckedPictures() throws Exception {
		// kept comes from an earlier album result and goes back to Album as pic_string. Tapping
		// chosen appends it, giving [kept, chosen], and two pictures plus the add tile make 3
		// cells.
		final String kept = picture(), chosen = picture();
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		album(a, Arrays.asList(kept));
		Intent request = addTile(a, R.id.R_pic);
		assertEquals(Arrays.asList(kept), request.getStringArrayListExtra("pic_string"));
		Media.images = new String[] { chosen };
		Album picker = Robolectric.buildActivity(Album.class, request).setup().get();
		((GridView) picker.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
		picker.findViewById(R.id.album_original).performClick();
		picker.findViewById(R.id.album_ok).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Arrays.asList(kept, chosen), result.getStringArrayListExtra("pic_string"));
		assertTrue(result.getBooleanExtra("isCheck", false));
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals(3, cells(a));
	}

	@Test
	public void cameraPhotoJoinsGridUpToNine() throws Exception {
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		List<String> eight = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			eight.add(picture());
		}
		album(a, eight);
		// Counts adapter refreshes, to show that the second camera shot changes nothing.
		final int[] refreshed = {0};
		((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				refreshed[0]++;
			}
		});
		Intent camera = addTile(a, R.id.R_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Eight pictures plus one shot make 9 cells and no add tile. The second shot leaves 9
		// cells and no further refresh, so the count stays at 1.
		for (int shot = 0; shot < 2; shot++) {
			shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
			assertEquals(9, cells(a));
			assertEquals(1, refreshed[0]);
		}

		act_Pics_Dzb b = open(act_Pics_Dzb.class);
		// act_Pics_Dzb instead passes an EXTRA_OUTPUT Uri and reads the picture from that file.
		// One picture plus the tile gives 2 cells.
		camera = addTile(b, R.id.R_photo);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(new File(picture()).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(b).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(2, cells(b));
	}

	@Test
	public void galleryRemovesPicture() throws Exception {
		String first = picture(), second = picture();
		act_Pics_Dzb b = open(act_Pics_Dzb.class);
		album(b, Arrays.asList(first, second));
		((GridView) b.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		Intent request = shadowOf(b).getNextStartedActivity();
		assertEquals(0, request.getIntExtra("ID", -1));
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup().get();
		// Deleting the first of two leaves [second]. The grid then shows it plus the tile, 2
		// cells.
		gallery.findViewById(R.id.gallery_del).performClick();
		gallery.onBackPressed();
		await(() -> gallery.isFinishing());
		shadowOf(b).receiveResult(request, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
		assertEquals(2, cells(b));
		assertEquals(Arrays.asList(second), shadowOf(gallery).getResultIntent().getStringArrayListExtra("pic_string"));
	}

	@Test
	public void anonymousSwitchFlips() {
		// Each tap toggles the label, so two taps bring it back to public.
		act_Pics_Dzb b = open(act_Pics_Dzb.class);
		b.findViewById(R.id.i_secret).performClick();
		assertEquals("匿名", text(b, R.id.i_secret));
		b.findViewById(R.id.i_secret).performClick();
		assertEquals("公开", text(b, R.id.i_secret));
	}

	@Test
	public void picturesPostReachesServerAndOpensHome() throws Exception {
		wifi();
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		album(a, Arrays.asList(picture(), picture()));
		// One tap makes the post anonymous, sent as anony=1. Without a topic, tag_id is sent as
		// -1.
		a.findViewById(R.id.i_secret).performClick();
		send(a, "多图 post");
		await(() -> a.isFinishing());
		assertEquals(act_PLA_DZB.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		File post = post("多图 post");
		String fields = fields(post);
		assertTrue(fields, fields.contains("anony=1\n") && fields.contains("tag_id=-1\n"));
		assertTrue(new File(post, "1_1.JPG").exists() && new File(post, "2_2.JPG").exists());
	}

	@Test
	public void picsPostWithLaunchTagUploadsWithProgressAndCloses() throws Exception {
		wifi();
		act_Pics_Dzb b = open(act_Pics_Dzb.class, "tag_id", "2");
		Intent request = addTile(b, R.id.R_pic);
		// isCheck true comes with one picture, and the launch tag_id 2 is sent. The screen closes
		// without opening the start screen, and the progress dialog ends at 100.
		shadowOf(b).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("pic_string", new ArrayList<String>(Arrays.asList(picture())))
				.putExtra("isCheck", true));
		send(b, "晒图 post");
		await(() -> b.isFinishing());
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals(100, b.pbarDialog.getProgress());
		String fields = fields(post("晒图 post"));
		assertTrue(fields, fields.contains("tag_id=2\n") && fields.contains("anony=0\n"));
	}

	@Test
	public void topicPostDrawsPrize() throws Exception {
		wifi();
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		// A topic with a choujiang_id makes a successful post open act_Chjiang, passing that id as
		// activity_id. The prize name is one of three possible names.
		Topic lunch = new Topic();
		lunch.tag_id = 1;
		lunch.name = "晒晒我的午餐";
		lunch.choujiang_id = "11";
		a.findViewById(R.id.pdzb_tag).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("topic", lunch));
		album(a, Arrays.asList(picture()));
		send(a, "抽奖 post");
		await(() -> a.isFinishing());
		Intent prize = shadowOf(a).getNextStartedActivity();
		assertEquals(act_Chjiang.class.getName(), prize.getComponent().getClassName());
		assertEquals("11", prize.getStringExtra("activity_id"));
		String name = prize.getStringExtra("prizename");
		assertTrue(name, Arrays.asList("电影票", "咖啡券", "定制水杯").contains(name));
		Activity shown = Robolectric.buildActivity(act_Chjiang.class, prize).setup().get();
		assertTrue(((TextView) content(shown)).getText().toString().contains(name));
	}

	@Test
	public void picsTopicPostDrawsPrize() throws Exception {
		wifi();
		act_Pics_Dzb b = open(act_Pics_Dzb.class);
		// A topic with no name still carries its draw id 12 through act_Pics_Dzb.
		Topic weekend = new Topic();
		weekend.tag_id = 2;
		weekend.choujiang_id = "12";
		b.findViewById(R.id.pdzb_tag).performClick();
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("topic", weekend));
		album(b, Arrays.asList(picture()));
		send(b, "晒图抽奖 post");
		await(() -> b.isFinishing());
		assertEquals("12", shadowOf(b).getNextStartedActivity().getStringExtra("activity_id"));
	}

	@Test
	public void leavingAsksFirst() throws Exception {
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		// Back asks for confirmation, and the negative button keeps the screen open. R_left
		// followed by the positive button closes it.
		a.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定放弃本次发布？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing() || dialog.isShowing());
		a.findViewById(R.id.R_left).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> a.isFinishing());
	}

	@Test
	public void keyboardStateAndDoneKey() {
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		View root = a.findViewById(R.id.addpiclayout);
		// A height drop from 800 to 400 must set keyboardShown, and going back to 800 must clear
		// it.
		root.layout(0, 0, 480, 800);
		root.layout(0, 0, 480, 400);
		assertTrue((Boolean) ReflectionHelpers.getField(a, "keyboardShown"));
		root.layout(0, 0, 480, 800);
		assertFalse((Boolean) ReflectionHelpers.getField(a, "keyboardShown"));
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean before = shadowOf(imm).isSoftInputVisible();
		((EditText) a.findViewById(R.id.ptv_dzb)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(!before, shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void pageStatisticsPairUp() {
		// Resume then pause must log exactly one begin and one end under the StatService tag.
		Robolectric.buildActivity(act_Pictures_Dzb.class).setup().pause();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
			logged.add(item.msg);
		}
		assertEquals(Arrays.asList("begin act_Pictures_Dzb", "end act_Pictures_Dzb"), logged);
	}

	@Test
	public void sendChecksTextPictureAndWifi() throws Exception {
		act_Pictures_Dzb a = open(act_Pictures_Dzb.class);
		// Checks run in order: blank text, then no picture, then no Wi-Fi. Each gives its own
		// toast and sends nothing.
		send(a, "   ");
		assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());
		send(a, "text");
		assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());
		album(a, Arrays.asList(picture()));
		send(a, "text");
		assertEquals("请在WiFi网络下上传图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyBranchesOfPicturesScreen() throws Exception {
		wifi();
		// With tag_id 1, one post per user is accepted and a second one with the same token is
		// refused. Tag_id 3 is a topic that has ended. Neither refusal closes the screen.
		act_Pictures_Dzb first = open(act_Pictures_Dzb.class, "tag_id", "1");
		album(first, Arrays.asList(picture()));
		send(first, "once");
		await(() -> first.isFinishing());
		act_Pictures_Dzb again = open(act_Pictures_Dzb.class, "tag_id", "1");
		album(again, Arrays.asList(picture()));
		send(again, "twice");
		await(() -> "你已在这个话题下发布过了".equals(ShadowToast.getTextOfLatestToast()));
		act_Pictures_Dzb ended = open(act_Pictures_Dzb.class, "tag_id", "3");
		album(ended, Arrays.asList(picture()));
		send(ended, "late");
		await(() -> "该话题已于2025-01-31 23:59:59结束".equals(ShadowToast.getTextOfLatestToast()));
		// A reply with an errcode and no errmsg gives the failure toast with nothing after the
		// colon.
		ReflectionHelpers.callInstanceMethod(ended, "getDataFromJSON",
				ReflectionHelpers.ClassParameter.from(String.class, "{\"errcode\":700299}"));
		assertEquals("发布失败:", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing() || ended.isFinishing());
	}

	@Test
	public void picsScreenSendsNothingWhenAPictureCannotBeRead() throws Exception {
		wifi();
		act_Pics_Dzb b = open(act_Pics_Dzb.class);
		// An unreadable path stops the send before the progress dialog shows, and the toast names
		// the path.
		album(b, Arrays.asList("/no/such/picture.jpg"));
		send(b, "nothing to upload");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布失败:/no/such/picture.jpg"));
		assertFalse(b.isFinishing() || b.pbarDialog.isShowing());
	}

	@Test
	public void signatureIsMd5OfSortedFields() throws Exception {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_token", "u"));
		values.add(new BasicNameValuePair("anony", "1"));
		// The signed text sorts as anony, timestamp, user_token. The timestamp is the third list
		// entry and the signature the fourth; the timestamp may differ from the test's clock by up
		// to 2 seconds.
		MyHttpTask.AddTimestampAndSignature(values);
		String timestamp = values.get(2).getValue();
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(timestamp), 2);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("anony=1&timestamp=" + timestamp + "&user_token=u").getBytes("UTF-8"));
		assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), values.get(3).getValue());
	}
}
