/*
 * Starts the app from the launcher intent twice: first with no guide flag saved, which should lead
 * to GuiDe, then with "isGuiDe" set to "true", which should lead to Login. Each reached screen is
 * built and its texts printed.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.obrazo.station.activity.GuiDe;
import com.obrazo.station.activity.Login;
import com.obrazo.station.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher, as the device would, and prints the screen it reaches. */
public class StartTest extends AppTest {

	private void launch() {
		// Asks the package manager for the launcher intent so the test follows the manifest rather
		// than naming the first activity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> welcome = screen(launcher);
		Robolectric.buildActivity(welcome, launcher).setup();
		System.out.println("started " + welcome.getSimpleName());
	}

	private void show(Intent next) {
		// setup() runs the screen through create, start and resume so its views are filled before
		// their texts are read.
		Activity a = Robolectric.buildActivity(screen(next), next).setup().get();
		System.out.println("reached " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screen(Intent i) {
		try {
			// An unknown class turns into an AssertionError, so the test fails instead of
			// erroring.
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void firstRunShowsGuideThenLogin() throws Exception {
		launch();
		Intent guide = started(GuiDe.class);
		show(guide);

		// Saving this flag is what should make the second launch skip the guide.
		Utils.setData("isGuiDe", "true");
		launch();
		Intent login = started(Login.class);
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		show(login);
	}
}
