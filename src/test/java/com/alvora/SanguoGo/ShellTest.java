/*
 * Checks the game shell's features apart from sign-in and payment: what start shows and registers,
 * local and boot-time notifications, sharing to the chat app and the system chooser, web view,
 * video, contacts, device values, back handling, the options menu and analytics. Tests send JSON
 * commands or call SanguoGo's static methods, then let the phone settle or pass time. They read
 * the outcome from Robolectric shadows, the phone's screen events and the messages logged under
 * each tag.
 */
package com.alvora.SanguoGo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvora.SanguoGo.wxapi.WeixinShareUtil;
import com.alvora.weixin.AppShareUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import standin.ContactsProvider;

/** The game shell's own jobs, each as the game's script or the system starts it. */
public class ShellTest extends AppTest {

	/**
	 * All notifications posted through the NotificationManager so far, read from its shadow.
	 */
	private List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/**
	 * The newest entry in the phone's record of opened, closed and started screens.
	 */
	private String lastEvent() {
		return phone.events.get(phone.events.size() - 1);
	}

	@Test
	public void startShowsTheEngineAndRegistersServices() {
		// The engine's GL view is the first child of the content view, and start registers the
		// push, chat and analytics services, as the log shows.
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(logged("XGPushManager", "registerPush com.alvora.SanguoGo.lj"));
		assertTrue(logged("WXAPI", "registerApp YOUR_WX_APP_ID"));
		assertTrue(logged("FlurryAgent", "onStartSession YOUR_FLURRY_API_KEY"));
	}

	@Test
	public void notificationFiresAfterItsDelayAndClearCancelsPendingOnes() throws Exception {
		// A notification due in 60 s is cleared before it fires, so none shows at 61 s.
		command("{\"func\":\"addNotification\",\"delay\":60,\"title\":\"a\",\"msg\":\"b\"}");
		command("{\"func\":\"clearNotification\"}");
		phone.waitSeconds(61);
		assertTrue(notifications().isEmpty());

		// The delay is counted in seconds: nothing at 4 s, then at 6 s the notification with the
		// given title, text and the app's icon.
		command("{\"func\":\"addNotification\",\"delay\":5,\"title\":\"体力已满\",\"msg\":\"快回来战斗\"}");
		phone.waitSeconds(4);
		assertTrue(notifications().isEmpty());
		phone.waitSeconds(2);
		Notification notification = notifications().get(0);
		assertEquals("体力已满", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("快回来战斗", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(com.alvora.SanguoGo.lj.R.drawable.icon, notification.icon);
	}

	@Test
	public void bootSchedulesTheFixedNotificationOneMinuteLater() {
		// ACTION_BOOT_COMPLETED schedules a notification with a fixed title and text; there is
		// none at 59 s and one at 61 s, so it is due one minute after boot.
		phone.broadcast(Intent.ACTION_BOOT_COMPLETED);
		phone.waitSeconds(59);
		assertTrue(notifications().isEmpty());
		phone.waitSeconds(2);
		assertEquals("快来吃鸡腿吧！", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("更多惊喜等着您~", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void wxSendLinkOpensTheShareChooserWithTheUrl() throws Exception {
		command("{\"func\":\"wxSendLink\",\"title\":\"t\",\"description\":\"d\",\"thumbImage\":\"i\","
				+ "\"url\":\"http://example.com/x\",\"scene\":0}");
		// The chooser is outside the app, so the phone only records it as started, with the shared
		// url in its TEXT extra.
		assertTrue(lastEvent(), lastEvent().matches("started: android.intent.action.CHOOSER .*TEXT=http://example.com/x"));
	}

	@Test
	public void otherCommandsGoBackToTheGameAndTheRestAnswerNothing() throws Exception {
		// getGift is echoed to the script exactly as sent; reportData and exitSDK send nothing
		// back, and neither does the cut-off JSON.
		command("{\"func\":\"getGift\",\"id\":3}");
		command("{\"func\":\"reportData\",\"roleId\":\"1\",\"roleName\":\"a\",\"roleLevel\":\"2\","
				+ "\"zoneId\":\"3\",\"zoneName\":\"z\"}");
		command("{\"func\":\"exitSDK\"}");
		command("{\"func\":");
		assertEquals(List.of("nativeResponse {\"func\":\"getGift\",\"id\":3}"), toGame());
	}

	@Test
	public void theScriptReadsDeviceValues() {
		assertTrue(SanguoGo.getMac().endsWith(" "));
		assertEquals(game.getFilesDir().getPath(), SanguoGo.getDocumentDirectory());
		assertEquals("1.0", SanguoGo.getPackageVersion());
	}

	@Test
	public void showWebViewShowsTheUrlWithJavaScriptOverTheGame() {
		// showWebView adds its WebView as the last child of the content view, over the game, once
		// the main looper runs.
		SanguoGo.showWebView("http://example.com/notice");
		phone.settle();
		ViewGroup content = game.findViewById(android.R.id.content);
		WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("http://example.com/notice", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void readAllContactsLogsNamesPhonesAndEmails() {
		// The two contacts go into ContactsProvider through the content resolver.
		ContactsProvider.add(game.getContentResolver(), "张三", "13800000000", "zs@example.com");
		ContactsProvider.add(game.getContentResolver(), "李四", "13900000000", "ls@example.com");
		SanguoGo.readAllContacts();
		// Messages 1 to 8 under the tag hold id, name, phone and e-mail for each contact in order;
		// the first message is left out.
		assertEquals(List.of("1", "张三", "13800000000", "zs@example.com", "2", "李四", "13900000000",
				"ls@example.com"), messages(SanguoGo.TAG).subList(1, 9));
		// Five cursors: one over all contacts, then one phone and one e-mail query per contact, 1
		// + 2 × 2, and every one must be closed.
		assertEquals(5, ContactsProvider.cursors.size());
		assertTrue(ContactsProvider.cursors.stream().allMatch(Cursor::isClosed));
	}

	@Test
	public void playVideoPlaysOverTheGameUntilItEnds() {
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		int views = decor.getChildCount();
		// The VideoView is added to the decor view after its existing children; each video lasts
		// one second under the phone's media info, so after 1.5 s the decor is back to its earlier
		// child count.
		SanguoGo.playVideo("start.mp4");
		phone.settle();
		assertTrue(decor.getChildAt(views) instanceof VideoView);
		phone.waitSeconds(1.5);
		assertEquals(views, decor.getChildCount());
	}

	@Test
	public void sharesReachTheChatAppAndItsAnswerReachesTheGame() throws Exception {
		// cmdObj marks which script command the share answers; it is cleared once the answer is
		// sent.
		game.cmdObj = new JSONObject("{\"func\":\"shareWx\"}");
		SanguoGo.sendToWeixin("hi", "/sdcard/shot.png", 1);
		phone.settle();
		List<String> sent = messages("WXAPI");
		sent.removeIf(message -> !message.startsWith("sendReq"));
		// Only sendReq lines are kept; the image request carries an id, a scene and the image size
		// in bytes.
		assertTrue(sent.get(0).matches("sendReq img\\d+ scene=0 .* image: \\d+ bytes"));
		// WXEntryActivity opens to receive the chat app's answer and closes itself, leaving the
		// game on top with the shareWx reply, data 1 and code 0.
		assertEquals("closed WXEntryActivity", lastEvent());
		assertEquals(game, phone.top());
		assertTrue(logged(SanguoGo.TAG, "onResp Finish:0"));
		assertEquals(List.of("nativeResponse {\"func\":\"shareWx\",\"data\":\"1\",\"code\":0}"), toGame());
		assertNull(game.cmdObj);

		// A text share with true is logged with scene=1 and the link share with scene 0; they are
		// the second and third sendReq lines, after the image.
		WeixinShareUtil.sendToWxTxt("hello", true);
		new WeixinShareUtil(game).doWxSendLink("img", "http://example.com/l", "T", "D", 0);
		phone.settle();
		sent = messages("WXAPI");
		sent.removeIf(message -> !message.startsWith("sendReq"));
		assertTrue(sent.get(1).matches("sendReq text\\d+ scene=1 .*text: hello"));
		assertTrue(sent.get(2).matches("sendReq url\\d+ scene=0 title=T description=D webpage: http://example.com/l"));
	}

	@Test
	public void backTwiceEndsTheAppAndTheMenuInflates() {
		// The first back only shows the press-again toast, and the activity stays.
		phone.back();
		assertEquals("再次点击返回", toast());
		assertFalse(game.isFinishing());
		SecurityManager none = System.getSecurityManager();
		int[] status = { -1 };
		// This SecurityManager records the exit code and turns System.exit into a
		// SecurityException; it allows every permission, so it can be installed and removed, and
		// the old manager is put back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			phone.back();
		} catch (SecurityException expected) {
			// System.exit(0)
		} finally {
			System.setSecurityManager(none);
		}
		assertEquals(0, status[0]);
		// The second back exits with status 0 and finishes the activity.
		assertTrue(game.isFinishing());

		// onCreateOptionsMenu inflates into a RoboMenu, and the title of its first item is
		// checked.
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		assertEquals("设置", menu.getItem(0).getTitle());
	}

	@Test
	public void flurryCallsReachTheAnalytics() {
		// A timed begin is logged as a logEvent with timed=true; the sublist skips the first two
		// FlurryAgent messages, which were logged before these calls.
		FlurryAndroid.logEvent("lvl");
		FlurryAndroid.logTimedEventBegin("battle");
		FlurryAndroid.logTimedEventEnd("battle");
		FlurryAndroid.logError("E1", "boom");
		assertEquals(List.of("logEvent lvl", "logEvent battle timed=true", "endTimedEvent battle",
				"onError E1: boom ()"), messages("FlurryAgent").subList(2, 6));
	}

	@Test
	public void sysShareImageOpensTheChooserWithTheSavedJpeg() throws Exception {
		// An 8 × 8 bitmap is saved as Img1.jpg in the files directory and shared through the app's
		// FileProvider with read permission granted.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		AppShareUtil.sysShareImage(game, bitmap);
		Intent chooser = shadowOf(game.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.alvora.SanguoGo.lj.fileprovider/files/Img1.jpg", image.toString());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		File file = game.getFileStreamPath("Img1.jpg");
		// Querying the shared URI reports the saved file's size.
		try (Cursor found = game.getContentResolver().query(image, null, null, null, null)) {
			assertTrue(found.moveToFirst());
			assertEquals(file.length(), found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// The file begins with 0xFF 0xD8, the JPEG start-of-image marker, so the bitmap was
			// written as JPEG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		assertNotNull(chooser);
	}
}
