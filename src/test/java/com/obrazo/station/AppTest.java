package com.obrazo.station;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the backend replacement on this machine for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static int port, gpsPort;
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(port, gpsPort);
		if (port == 0) {
			// Outside hosts the app names (the home carousel's pictures) are never reached: HTTP goes to a
			// local proxy port where nothing listens; this machine's addresses bypass proxies.
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			port = backend.port();
			gpsPort = backend.gpsPort();
			System.setProperty("station.server", "http://127.0.0.1:" + port);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).edit()
				.putString("ipstr", "127.0.0.1").putString("port", String.valueOf(gpsPort)).commit();
	}

	@After
	public void stopBackend() {
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already closed by the test
			}
		}
		opened.clear();
		backend.stop();
	}

	/** Runs the main looper (and its clock) until the condition holds, as the screen would over time. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The region wheels (province, city, district) that are showing, waiting for them past any loading dialog. */
	protected static Dialog regionWheels() throws Exception {
		Dialog[] wheels = new Dialog[1];
		waitFor("region wheels", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && d.findViewById(R.id.province) != null) wheels[0] = d;
			return wheels[0] != null;
		});
		return wheels[0];
	}

	/** Lets the screens' 600 ms guard against repeated taps pass. */
	protected static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
	}

	/** The next started activity of the given class, waiting for it; others started before it are passed over. */
	protected static Intent started(final Class<?> screen) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(screen.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent i;
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The text of the next toast (MyToast screen) the app shows. */
	protected static String toast() throws Exception {
		return started(com.obrazo.station.view.MyToast.class).getStringExtra("content");
	}

	/** Logs the seeded mixing station in through the Login screen, as a user would. */
	protected static void login() throws Exception {
		Activity login = open(com.obrazo.station.activity.Login.class, null);
		type(login, R.id.aLogin_name, "13800000001");
		type(login, R.id.aLogin_password, "abc123");
		click(login, R.id.aLogin_login);
		started(com.obrazo.station.activity.Main.class);
	}

	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Opens a screen; it is closed after the test, as app statics (e.g. Main's tab) outlive it. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		opened.add(c);
		return c.get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts a user sees on a screen, in order. */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() > 0 ? "[" + t + "] " : "";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("not clickable: " + a.getResources().getResourceEntryName(id), v.performClick());
	}
}
