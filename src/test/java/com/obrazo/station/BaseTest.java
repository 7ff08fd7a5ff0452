/*
 * Checks that BaseApplication's static activity stack follows a screen's life: Help is on it once
 * set up and off it after onBack and its controller's destroy.
 */
package com.obrazo.station;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrazo.station.activity.Help;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The base classes and utilities every screen uses. */
public class BaseTest extends AppTest {

	// BaseActivity / BaseApplication: the activity stack

	@Test
	public void screenClosedByBackLeavesTheActivityStack() {
		// Built directly rather than with open(), so AppTest's teardown never destroys it again.
		ActivityController<Help> c = Robolectric.buildActivity(Help.class).setup();
		Help help = c.get();
		assertTrue(BaseApplication.mActivitiesStack.contains(help));
		help.onBack(null);
		c.pause().stop().destroy();
		assertFalse(BaseApplication.mActivitiesStack.contains(help));
	}
}
