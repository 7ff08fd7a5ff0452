package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.obrazo.station.activity.Help;
import com.obrazo.station.utils.ShowImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The base classes and utilities every screen uses. */
public class BaseTest extends AppTest {

	// BaseActivity / BaseApplication: the activity stack

	@Test
	public void screenClosedByBackLeavesTheActivityStack() {
		ActivityController<Help> c = Robolectric.buildActivity(Help.class).setup();
		Help help = c.get();
		assertTrue(BaseApplication.mActivitiesStack.contains(help));
		help.onBack(null);
		c.pause().stop().destroy();
		assertFalse(BaseApplication.mActivitiesStack.contains(help));
	}

	// utils/ShowImage

	@Test
	public void headWithNoUrlShowsThePlaceholder() {
		ImageView head = new ImageView(RuntimeEnvironment.getApplication());
		new ShowImage(head, null, true);
		assertEquals(RuntimeEnvironment.getApplication().getDrawable(R.drawable.img_user).getConstantState(),
				head.getDrawable().getConstantState());
	}
}
