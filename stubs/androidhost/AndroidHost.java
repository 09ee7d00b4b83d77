package androidhost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host (Robolectric runs the app in its place): launches the manifest's
 * launcher activity, lets its timers and looper run, follows each activity it starts and prints
 * each screen it reaches with its visible texts. -Drxcam.ui=tablet starts it on a large screen;
 * -Drxcam.click="Text1,Text2" taps the visible views with those texts, one per screen reached
 * ("Text1+Text2": both, on the same screen).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHost {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AndroidHost.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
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
		Activity activity = launch(intent);
		String shown = null;
		int steps = Integer.getInteger("rxcam.seconds", 20);
		ShadowActivity.PermissionsRequest answered = null;
		for (int i = 0; i < steps * 2; i++) {
			// the app's timers run on threads of their own, in real time
			sleep(500);
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null && request != answered) {
				answered = request;
				grant(activity, request);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = launch(next);
			}
			String screen = screen(activity);
			if (!screen.equals(shown)) {
				System.out.println("== " + activity.getClass().getName() + "\n" + screen);
				shown = screen;
				if (!clicks.isEmpty()) {
					// "A+B" taps A, then B, on the same screen (a check box, then its button)
					for (String text : clicks.removeFirst().split("\\+")) {
						if (text.isEmpty()) {
							continue; // ",," waits for the next screen
						}
						View view = find(activity.getWindow().getDecorView(), text);
						System.out.println("-- tap \"" + text + "\"" + (view == null ? ": not shown" : ""));
						if (view != null) {
							tap(view);
							ShadowLooper.idleMainLooper();
						}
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

	private static Activity launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String screen(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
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
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
			child = parent;
		}
		child.performClick();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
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
