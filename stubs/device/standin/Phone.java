/*
 * Stand-in for the Android device (there is none here: the app runs under Robolectric). It keeps
 * the app's activities as a task stack (starting what the app starts, delivering results, back),
 * creates the surfaces of views that play video, fires alarms when time passes, serves contacts,
 * and prints what is on screen: texts of the top screen and its dialogs, toasts, notifications and
 * anything started outside the app (a chooser, a browser).
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
	/** Where a short class name in a call is looked for. */
	private static final String[] PACKAGES = { "com.alvora.SanguoGo.", "com.alvora.SanguoGo.wxapi.",
			"com.alvora.weixin.", "com.torberio.game.proxy.", "" };

	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Set<Activity> resumed = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
	private final Map<Activity, Activity> callers = new IdentityHashMap<>();
	private final Map<View, Activity> owners = new IdentityHashMap<>();
	private final Set<SurfaceHolder> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());
	private final List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
	/** What happened to screens: "opened X", "closed X", "started: ...". */
	public final List<String> events = new ArrayList<>();
	private int toastsSeen;
	private String notifications = "";

	public Phone() {
		ShadowAlarmManager.setAutoSchedule(true);
		// A task's background work runs at once, its result on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each video plays for one second.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	public <T extends Activity> T launch(Class<T> activity) {
		ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
		stack.add(controller);
		resumed.add(controller.get());
		settle();
		return controller.get();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public boolean ended() {
		return stack.isEmpty();
	}

	/** Runs the main looper, starts and closes screens until nothing is left to do. */
	public void settle() {
		// Gives up after 100 rounds even if screens are still changing; a device has no such
		// limit.
		for (int round = 0; round < 100; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = createSurfaces();
			ShadowActivity.IntentForResult started;
			while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
				forResult.add(started);
			}
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				open(intent);
				changed = true;
			}
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				if (controller.get().isFinishing()) {
					close(controller);
					changed = true;
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	private boolean createSurfaces() {
		boolean created = false;
		for (View root : roots()) {
			for (View view : views(root)) {
				// Each shown SurfaceView other than a GLSurfaceView gets surfaceCreated once per
				// holder; surfaceChanged and surfaceDestroyed are never called here, while Android
				// follows surfaceCreated with surfaceChanged.
				if (view instanceof SurfaceView && !(view instanceof GLSurfaceView) && view.isShown()) {
					ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view))
							.getFakeSurfaceHolder();
					if (surfaces.add(holder)) {
						for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
							callback.surfaceCreated(holder);
						}
						created = true;
					}
				}
			}
		}
		return created;
	}

	private void open(Intent intent) {
		ComponentName component = intent.getComponent();
		// Intents without a component are only recorded, even when a screen of the app would match
		// them, unlike Android, which resolves implicit intents by intent filters; screens of
		// other packages never open either.
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			say("started: " + describe(intent));
			return;
		}
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
			String name = info.targetActivity != null ? info.targetActivity : component.getClassName();
			Activity caller = top();
			if (caller != null && resumed.remove(caller)) {
				// The covered screen is only paused, never stopped, while Android stops an
				// activity once another covers it fully.
				controllerOf(caller).pause();
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			stack.add(controller);
			Activity activity = controller.get();
			for (ShadowActivity.IntentForResult request : forResult) {
				if (request.intent.filterEquals(intent) && request.requestCode >= 0) {
					requestCodes.put(activity, request.requestCode);
					callers.put(activity, caller);
					forResult.remove(request);
					break;
				}
			}
			controller.setup();
			resumed.add(activity);
			say("opened " + cls.getSimpleName());
		} catch (Exception e) {
			throw new IllegalStateException("cannot open " + intent, e);
		}
	}

	private void close(ActivityController<? extends Activity> controller) {
		Activity activity = controller.get();
		boolean wasTop = activity == top();
		if (resumed.remove(activity)) {
			controller.pause();
		}
		stack.remove(controller);
		say("closed " + activity.getClass().getSimpleName());
		Activity caller = callers.remove(activity);
		Integer requestCode = requestCodes.remove(activity);
		if (requestCode != null && caller != null && !caller.isFinishing()) {
			ShadowActivity shadow = shadowOf(activity);
			shadowOf(caller).callOnActivityResult(requestCode, shadow.getResultCode(),
					shadow.getResultIntent());
		}
		Activity next = top();
		if (wasTop && next != null && !next.isFinishing() && resumed.add(next)) {
			controllerOf(next).resume();
		}
		controller.stop().destroy();
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> controller : stack) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new IllegalStateException("not open: " + activity);
	}

	/** Lets time pass: delays, alarms and videos run on. */
	public void waitSeconds(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
		settle();
	}

	public void back() {
		Activity top = top();
		Dialog dialog = topDialog();
		if (dialog != null) {
			// The dialog's onBackPressed is called directly, so its OnKeyListener never sees the
			// back key, unlike Android, which dispatches the key to the dialog first.
			dialog.onBackPressed();
		} else {
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	private Dialog topDialog() {
		// Only the latest dialog counts: once it is closed, back goes to the screen even while an
		// older dialog still shows, where Android would give the key to that dialog.
		Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The windows on screen, topmost first: dialogs and popups, then the top screen. */
	public List<View> roots() {
		List<View> roots = new ArrayList<>();
		List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		Activity top = top();
		for (View root : all) {
			boolean screen = false;
			for (ActivityController<? extends Activity> controller : stack) {
				Activity activity = controller.get();
				if (activity.getWindow() != null && activity.getWindow().peekDecorView() == root) {
					screen = true;
				}
			}
			// a dialog or popup shows over the screen that was on top when it came; a system alert over any
			Activity owner = screen ? null : owners.computeIfAbsent(root, window -> top);
			boolean systemAlert = ((WindowManager.LayoutParams) root.getLayoutParams()).type
					== WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			if (root.isShown() && (screen ? top.getWindow().peekDecorView() == root : owner == top || systemAlert)) {
				roots.add(0, root);
			}
		}
		return roots;
	}

	private static List<View> views(View root) {
		List<View> views = new ArrayList<>();
		views.add(root);
		if (root instanceof ViewGroup && !(root instanceof WebView)) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				views.addAll(views(group.getChildAt(i)));
			}
		}
		return views;
	}

	private String idName(View view) {
		if (view.getId() <= 0) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The nth shown view whose id name, or else whose text, is name. */
	public View find(String name, int nth) {
		List<View> byText = new ArrayList<>();
		for (View root : roots()) {
			for (View view : views(root)) {
				if (!view.isShown()) {
					continue;
				}
				if (name.equals(idName(view)) && --nth == 0) {
					return view;
				}
				if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
					byText.add(view);
				}
			}
		}
		if (byText.size() >= nth && nth > 0) {
			return byText.get(nth - 1);
		}
		throw new IllegalArgumentException("nothing on screen is called " + name);
	}

	public void type(String name, String text) {
		((EditText) find(name, 1)).setText(text);
		settle();
	}

	public void tap(String name, int nth) {
		View view = find(name, nth);
		// A view with no click listener makes performClick return false and the tap throws, where
		// a real tap would just do nothing.
		if (!view.performClick()) {
			throw new IllegalArgumentException(name + " does nothing when tapped");
		}
		settle();
	}

	/** Taps row n (from 1) of a list. */
	public void item(String list, int row) {
		ListView view = (ListView) find(list, 1);
		int position = row - 1;
		view.performItemClick(view.getChildAt(position), position, view.getItemIdAtPosition(position));
		settle();
	}

	/** Starts a screen of the app with text extras "key=value key=value", as am start does. */
	public void open(String activity, String extras) {
		Intent intent = new Intent().setClassName(app, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (String extra : extras.split(" ")) {
			if (extra.contains("=")) {
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
			}
		}
		app.startActivity(intent);
		settle();
	}

	/** Sends a broadcast as the system does, e.g. android.intent.action.BOOT_COMPLETED. */
	public void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		settle();
	}

	/**
	 * Calls a public method of the app as the game's script does: "SanguoGo.command {json}"; several arguments
	 * are split at " | ". A Context argument is the top screen, a Bitmap one a small picture; a method that is not static
	 * is called on the class's getInstance(), or on its open screen.
	 */
	public Object call(String line) throws Exception {
		int space = line.indexOf(' ');
		String target = space < 0 ? line : line.substring(0, space);
		String rest = space < 0 ? "" : line.substring(space + 1);
		int dot = target.lastIndexOf('.');
		Class<?> cls = null;
		for (String pkg : PACKAGES) {
			try {
				cls = Class.forName(pkg + target.substring(0, dot));
				break;
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		if (cls == null || !cls.getName().matches("com\\.(alvora|torberio|vellalin)\\..*")) {
			throw new IllegalArgumentException("no class of the app called " + target.substring(0, dot));
		}
		String name = target.substring(dot + 1);
		for (Method method : cls.getMethods()) {
			if (!method.getName().equals(name)) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			List<String> words = new ArrayList<>();
			int texts = 0;
			for (Class<?> type : types) {
				texts += Context.class.isAssignableFrom(type) || type == Bitmap.class ? 0 : 1;
			}
			if (texts == 1) {
				words.add(rest);
			} else if (texts > 1) {
				Collections.addAll(words, rest.split(" \\| ", -1));
			}
			if (words.size() != texts) {
				continue;
			}
			Object[] args = new Object[types.length];
			for (int i = 0, w = 0; i < types.length; i++) {
				args[i] = Context.class.isAssignableFrom(types[i]) ? top()
						: types[i] == Bitmap.class ? picture() : convert(words.get(w++), types[i]);
			}
			Object receiver = null;
			if (!Modifier.isStatic(method.getModifiers())) {
				try {
					receiver = cls.getMethod("getInstance").invoke(null);
				} catch (NoSuchMethodException e) {
					// not a singleton: an open screen of that class
				}
				for (ActivityController<? extends Activity> controller : stack) {
					if (cls.isInstance(controller.get())) {
						receiver = controller.get();
					}
				}
			}
			Object result = method.invoke(receiver, args);
			settle();
			return method.getReturnType() == void.class ? Void.TYPE : result;
		}
		throw new IllegalArgumentException("no method " + name + " taking those arguments");
	}

	private static Object convert(String word, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(word.trim());
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(word.trim());
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(word.trim());
		}
		return word;
	}

	private static Bitmap picture() {
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x27, 0x64, 0xaf));
		return bitmap;
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (inner != null) {
			text.append(" \"").append(intent.getStringExtra(Intent.EXTRA_TITLE)).append("\" ")
					.append(inner.getAction()).append(" type=").append(inner.getType());
			intent = inner;
		}
		if (intent.getData() != null) {
			text.append(" ").append(intent.getData());
		}
		for (String extra : new String[] { Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT, Intent.EXTRA_STREAM }) {
			if (intent.hasExtra(extra)) {
				text.append(" ").append(extra.substring(extra.lastIndexOf('.') + 1)).append('=')
						.append(intent.getExtras().get(extra));
			}
		}
		return text.toString();
	}

	private void say(String line) {
		events.add(line);
		System.out.println("  " + line);
	}

	/** What the screen shows now, and the toasts and notifications since the last look. */
	public String screen() {
		StringBuilder text = new StringBuilder();
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			text.append("  toast: ").append((String) ReflectionHelpers.getField(
					Shadow.extract(toasts.get(toastsSeen)), "text")).append('\n');
		}
		StringBuilder posted = new StringBuilder();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			posted.append("  notification: ")
					.append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
					.append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append(" icon=")
					.append(notification.icon == 0 ? "none" : app.getResources().getResourceEntryName(notification.icon))
					.append('\n');
		}
		if (!posted.toString().equals(notifications)) {
			notifications = posted.toString();
			text.append(notifications.isEmpty() ? "  notifications: none\n" : notifications);
		}
		Activity top = top();
		if (top == null) {
			return text.append("  (the app has ended)\n").toString();
		}
		for (View root : roots()) {
			boolean screen = root == top.getWindow().peekDecorView();
			text.append(screen ? "  screen " + top.getClass().getSimpleName() : "  window").append(":\n");
			for (View view : views(root)) {
				String line = describe(view);
				if (line != null && view.isShown()) {
					text.append("    ").append(line).append('\n');
				}
			}
		}
		return text.toString();
	}

	private String describe(View view) {
		String id = idName(view);
		String name = id == null ? "" : id + " ";
		if (view instanceof EditText) {
			return name + "[" + ((EditText) view).getText() + "]";
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() == 0 && id == null ? null
					: name + (view.isClickable() ? "(" + text + ")" : "\"" + text + "\"");
		} else if (view instanceof WebView) {
			return name + "WebView " + ((WebView) view).getUrl()
					+ (((WebView) view).getSettings().getJavaScriptEnabled() ? " (JavaScript on)" : "");
		} else if (view instanceof SurfaceView || view instanceof ImageView) {
			return name + view.getClass().getSimpleName();
		}
		return null;
	}
}
