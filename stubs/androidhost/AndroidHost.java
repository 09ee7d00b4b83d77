package androidhost;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.PushRelationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host (Robolectric runs the app in its place): a device with mounted
 * external storage and a connected Wi-Fi network, and the push relation server on 127.0.0.1. It
 * launches the manifest's launcher activity, lets its timers and looper run, follows each activity
 * and service the app starts and prints each screen it reaches with its visible texts, and each toast.
 * -Drxcam.ui=tablet starts it on a large screen; -Drxcam.click="Text1,Text2" taps the visible views
 * with those texts ("#id" for an icon), one per screen reached ("Text1+Text2": both, on the same
 * screen; "Hint=text" types into the field with that hint).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AndroidHost.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** What a phone or tablet on the recorder's network has: mounted external storage, connected Wi-Fi. */
	public static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		network.setActiveNetworkInfo(wifi);
		WifiInfo named = ShadowWifiInfo.newInstance();
		shadowOf(named).setSSID("\"LAN\"");
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(named);
	}

	/** The push relation server the app's alarm push binds at, with vv.push.* pointing at it. */
	public static PushRelationServer pushServer() throws Exception {
		PushRelationServer server = new PushRelationServer();
		server.point();
		return server;
	}

	@Test
	public void start() throws Exception {
		device();
		pushServer();
		if ("tablet".equals(System.getProperty("rxcam.ui"))) {
			RuntimeEnvironment.setQualifiers("xlarge-land");
		}
		LinkedList<String> clicks = new LinkedList<>();
		String given = System.getProperty("rxcam.click", "");
		if (!given.isEmpty()) {
			clicks.addAll(Arrays.asList(given.split(",")));
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		Activity activity = launch(stack, intent);
		String shown = null;
		int steps = Integer.getInteger("rxcam.seconds", 20);
		ShadowActivity.PermissionsRequest answered = null;
		Map<String, ServiceController<?>> services = new HashMap<>();
		Map<Activity, ShadowActivity.IntentForResult> asked = new HashMap<>();
		Toast toast = null;
		for (int i = 0; i < steps * 2; i++) {
			// the app's timers run on threads of their own, in real time
			sleep(500);
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null && request != answered) {
				answered = request;
				grant(activity, request);
			}
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
				if (service.getComponent() != null) {
					startService(services, service);
				}
			}
			ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				activity = launch(stack, next.intent);
				asked.put(activity, next);
			}
			if (activity.isFinishing() && stack.size() > 1) {
				// the activity under a finished one comes back, with the result it asked for
				Activity done = stack.pop().pause().stop().destroy().get();
				while (stack.size() > 1 && stack.peek().get().isFinishing()) {
					stack.pop().destroy();
				}
				activity = stack.peek().restart().get();
				ShadowActivity.IntentForResult started = asked.remove(done);
				if (started != null && started.requestCode >= 0) {
					shadowOf(activity).receiveResult(started.intent, shadowOf(done).getResultCode(),
							shadowOf(done).getResultIntent());
				}
				stack.peek().resume();
			}
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("-- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
			}
			String screen = screen(activity);
			if (!screen.equals(shown)) {
				System.out.println("== " + activity.getClass().getName() + "\n" + screen);
				shown = screen;
				// what comes first in an entry may show a moment after its screen (a search's
				// answer): the entry waits for it
				String first = clicks.isEmpty() ? "" : clicks.getFirst().split("\\+")[0].split("=", 2)[0];
				View firstView = null;
				for (View window : windows(activity)) {
					firstView = firstView != null || first.isEmpty() ? firstView : find(window, first);
				}
				if (!clicks.isEmpty() && (first.isEmpty() || firstView != null)) {
					// "A+B" taps A, then B, on the same screen (a check box, then its button)
					for (String text : clicks.removeFirst().split("\\+")) {
						if (text.isEmpty()) {
							continue; // ",," waits for the next screen
						}
						// "Hint=text" types the text into the field that shows that hint
						String[] typed = text.split("=", 2);
						View view = null;
						for (View window : windows(activity)) {
							view = view != null ? view : find(window, typed[0]);
						}
						System.out.println("-- " + (typed.length > 1 ? "type" : "tap") + " \"" + text + "\""
								+ (view == null ? ": not shown" : ""));
						if (view instanceof TextView && typed.length > 1) {
							((TextView) view).setText(typed[1]);
						} else if (view != null) {
							tap(view);
						}
						ShadowLooper.idleMainLooper();
					}
				}
			}
		}
	}

	/** The person at the screen allows what the app asks for. */
	private static void grant(Activity activity, ShadowActivity.PermissionsRequest request) {
		System.out.println("-- allow " + String.join(", ", request.requestedPermissions));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A started activity covers the one that started it. */
	private static Activity launch(Deque<ActivityController<? extends Activity>> stack, Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty()) {
				stack.peek().pause().stop();
			}
			stack.push(Robolectric.buildActivity(cls, intent).setup());
			return stack.peek().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the screen shows: a popup and a dialog over the activity, then the activity. */
	private static List<View> windows(Activity activity) {
		List<View> windows = new ArrayList<>();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			windows.add(popup.getContentView());
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			windows.add(dialog.getWindow().getDecorView());
		}
		windows.add(activity.getWindow().getDecorView());
		return windows;
	}

	/** Android creates a service once and hands it each intent that starts it. */
	private static void startService(Map<String, ServiceController<?>> services, Intent intent) throws Exception {
		ServiceController<?> service = services.get(intent.getComponent().getClassName());
		if (service == null) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			service = Robolectric.buildService(cls, intent).create();
			services.put(intent.getComponent().getClassName(), service);
		}
		service.withIntent(intent).startCommand(0, services.size());
	}

	private static String screen(Activity activity) {
		List<String> texts = new ArrayList<>();
		for (View window : windows(activity)) {
			collect(window, texts);
		}
		List<String> lines = new ArrayList<>();
		for (int i = 0, same; i < texts.size(); i += same) {
			same = 1;
			while (i + same < texts.size() && texts.get(i + same).equals(texts.get(i))) {
				same++;
			}
			lines.add(texts.get(i) + (same > 1 ? " (x" + same + ")" : ""));
		}
		return String.join("\n", lines);
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add("  " + text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** A tap reaches the view, or the first clickable view or list item holding it. */
	private static void tap(View view) {
		View child = view;
		while (!child.isClickable() && child.getParent() instanceof View) {
			View parent = (View) child.getParent();
			if (parent instanceof TabHost) {
				// Robolectric's TabHost keeps each tab's indicator as its own child after its layout,
				// with no click listener: a tap selects that tab, as TabWidget does on a device
				TabHost tabs = (TabHost) parent;
				tabs.setCurrentTab(tabs.indexOfChild(child) - 1);
				return;
			}
			if (parent instanceof AdapterView && !(parent instanceof Spinner)) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
			child = parent;
		}
		child.performClick();
	}

	/** "#id" names a view that shows no text, such as an icon. */
	private static String idName(View view) {
		try {
			return view.getId() == View.NO_ID ? null : "#" + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()).trim())
				|| text.equals(String.valueOf(((TextView) view).getHint()))) || text.startsWith("#") && text.equals(idName(view))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
