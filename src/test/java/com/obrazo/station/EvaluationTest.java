/*
 * Exercises the evaluation screens reached from Main's User tab, against the backend's comments,
 * waybills and tags tables. The static helpers turn a ListView into the text a user would read
 * (rows), drive RefreshListView's paging and pull-to-refresh with real scroll and touch calls
 * (more, pull), and wait until tag FlowLayouts take the height stored in
 * BaseApplication.flowHeight. Between steps, tests change backend.store rows or swap a handler in
 * backend.routes, then check how the screens react on refresh, paging or resume. pause() separates
 * taps that would otherwise fall inside the screens' repeat-tap guard.
 */
package com.obrazo.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.obrazo.station.activity.Evaluation;
import com.obrazo.station.activity.EvaluationInfo;
import com.obrazo.station.activity.Main;
import com.obrazo.station.activity.MyEvaLable;
import com.obrazo.station.activity.MyEvaluation;
import com.obrazo.station.view.RefreshListView;

import backend.Api;
import backend.Fail;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My evaluations, evaluating a driver, an evaluation's detail and my tags, from the User tab. */
public class EvaluationTest extends AppTest {

	/** Logs in, opens the User tab and taps an item: the screen it starts. */
	static Intent fromUserTab(int item, Class<?> screen) throws Exception {
		login();
		// Main is opened separately after login, because started() only records its intent.
		Main main = open(Main.class, null);
		click(main, R.id.main_my);
		// The chosen item may not exist until the tab switch has run, hence the wait.
		waitFor("User tab", () -> main.findViewById(item) != null);
		click(main, item);
		return started(screen);
	}

	/** The texts of every row of the list, as the user would see them scrolling through it. */
	static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		// Each row is built fresh from the adapter, so rows scrolled off screen count too, unlike
		// the ListView's attached children.
		for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list)));
		return b.toString();
	}

	/** Scrolls to the end of the list, which loads the next page. */
	static void more(ListView list) throws Exception {
		// Robolectric lays out the list on the looper, so the wait confirms the last row is
		// visible before the idle scroll state, which no real fling would send here, is delivered
		// by hand.
		list.setSelection(list.getCount() - 1);
		waitFor("list end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls the list down and lets go. */
	static void pull(ListView list) throws Exception {
		list.setSelection(0);
		waitFor("list top", () -> list.getFirstVisiblePosition() == 0);
		// A down at y=10, a move to y=900 and an up there: an 890 px drag from the top row, ending
		// in a release.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** Waits until the tag area has taken the height its FlowLayout reported. */
	static void waitLaidOut(ViewGroup tags) throws Exception {
		// The emptiness check comes first, or get(0) would throw inside the wait.
		waitFor("tags laid out", () -> !BaseApplication.flowHeight.isEmpty() && tags.getLayoutParams().height == BaseApplication.flowHeight.get(0));
	}

	private void waitRows(ListView list, String what) throws Exception {
		// Substring match over all rows, so a fragment such as a waybill number is enough.
		waitFor(what, () -> rows(list).contains(what));
	}

	/** Three more pending evaluations (2310..2312), so the pending list has a second page. */
	private void addPendingComments() throws Exception {
		// Copies comment 2301 three times with Ids 2310-2312 and ShippingOrderIds "2310"-"2312";
		// serializing and reparsing gives each copy its own JSONObject.
		for (int i = 0; i < 3; i++)
			backend.store.table("comments").add(new JSONObject(backend.store.find("comments", "Id", 2301).toString())
					.put("Id", 2310 + i).put("ShippingOrderId", "231" + i));
	}

	@Test
	public void myEvaluationsPageRefreshAndOpenEvaluations() throws Exception {
		addPendingComments();
		MyEvaluation a = open(MyEvaluation.class, fromUserTab(R.id.user_wait, MyEvaluation.class));
		ListView list = a.findViewById(R.id.aMyEva_listview);
		// Seeing 2312 means the first page has arrived.
		waitRows(list, "运单编号：2312");
		String page1 = rows(list);
		// Page one reaches 2206 but not 2201, so 2201 can only come with the second page.
		assertTrue(page1, page1.contains("[李强] [4.7分] [订单编号：2009] [运单编号：2209] [评价]") && page1.contains("2206"));
		assertFalse(page1, page1.contains("2201"));
		more(list);
		waitRows(list, "运单编号：2201");
		more(list);
		// A third page finds nothing and is reported by a toast.
		assertEquals("没有更多数据了", toast());

		backend.store.find("comments", "Id", 2312).put("IsCommented", true); // evaluated meanwhile
		// A pull reloads the list, and 2312 drops out now that it is marked commented.
		pull(list);
		waitFor("refreshed", () -> !rows(list).contains("2312"));
		assertTrue(rows(list).contains("2311"));
		// Child 1 is the first data row, as 2311 appearing here once 2312 is gone shows.
		list.getChildAt(1).findViewById(R.id.iMyEva_evaluation).performClick();
		assertEquals("2311", started(Evaluation.class).getStringExtra("CommentId"));

		pause();
		click(a, R.id.aMyEva_tab2);
		waitRows(list, "运单编号：2208");
		assertFalse(rows(list).contains("[评价]"));
		// Position 1 is likewise the first data row; this tab sends type "1" with the comment Id.
		list.performItemClick(null, 1, 0);
		Intent info = started(EvaluationInfo.class);
		assertEquals("1 2312", info.getStringExtra("type") + " " + info.getStringExtra("CommentId"));
		pause();
		click(a, R.id.aMyEva_tab3);
		waitRows(list, "[订单编号：2008] [评分：] [评价内容：] [装料快，结算及时]");
		// Position 2 is the second data row, and this tab sends type "2".
		list.performItemClick(null, 2, 0);
		info = started(EvaluationInfo.class);
		assertEquals("2 2307", info.getStringExtra("type") + " " + info.getStringExtra("CommentId"));
	}

	@Test
	public void failedPageIsAskedAgain() throws Exception {
		addPendingComments();
		MyEvaluation a = open(MyEvaluation.class, fromUserTab(R.id.user_wait, MyEvaluation.class));
		ListView list = a.findViewById(R.id.aMyEva_listview);
		waitRows(list, "运单编号：2312");
		String path = "/API/Comment/GetWaitCommentListForMixStation";
		Api pages = backend.routes.get(path);
		int[] failed = { 0 };
		// Wraps the original handler: the counter only advances for PageIndex 2 (short-circuit),
		// so the first page-2 request throws Fail and every other request, including the retried
		// page 2, goes through.
		backend.routes.put(path, req -> {
			if (req.body.optInt("PageIndex") == 2 && failed[0]++ == 0) throw new Fail("服务器繁忙");
			return pages.call(req);
		});
		more(list);
		// The last adapter item is the footer; the wait uses its negative top padding to see it
		// folded away after the failure.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitFor("page 2 failed", () -> failed[0] == 1 && footer.getPaddingTop() < 0);
		// A second scroll to the end asks for page 2 again, which now succeeds.
		more(list);
		waitRows(list, "运单编号：2201");
	}

	@Test
	public void starAnimationEndsWithTheScreen() throws Exception {
		login();
		ActivityController<Evaluation> c = Robolectric.buildActivity(Evaluation.class, new Intent().putExtra("CommentId", "2304")).setup();
		// Waits until the load view is hidden and the driver name is filled, so the screen's
		// scheduled work has started before it is destroyed.
		waitFor("loaded", () -> c.get().findViewById(R.id.aEva_load).getVisibility() == View.GONE && !text(c.get(), R.id.aEva_name).isEmpty());
		c.pause().stop().destroy();
		// After destroying, a second is run off; Robolectric reports Duration.ZERO when no task is
		// left, so any repeating callbacks must have been removed on close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("nothing left to run after the screen closed", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void evaluateDriverWithStarsAndTags() throws Exception {
		// MyEvaluation keeps its own controller so it can be resumed after Evaluation finishes.
		ActivityController<MyEvaluation> c = Robolectric.buildActivity(MyEvaluation.class, fromUserTab(R.id.user_wait, MyEvaluation.class)).setup();
		ListView list = c.get().findViewById(R.id.aMyEva_listview);
		waitRows(list, "运单编号：2209");
		list.getChildAt(1).findViewById(R.id.iMyEva_evaluation).performClick();
		Intent intent = started(Evaluation.class);
		Evaluation e = open(Evaluation.class, intent);
		ViewGroup tags = e.findViewById(R.id.aEva_flowLayout);
		// texts() would miss tags that are not yet sized, so layout comes first.
		waitLaidOut(tags);
		String shown = texts(e.getWindow().getDecorView());
		assertTrue(shown, shown.contains("[李强] [4.7分] [京A23456] [订单编号：2009] [运单编号：2209] [执行时间：")
				&& shown.contains(" 09:10 —— ") && shown.contains(" 10:40] [北京市东城区东直门桥梁加固工程]"));
		assertEquals("[准时到场] [操作规范] [服务热情] [迟到] [态度差] ", texts(tags));
		assertEquals(View.GONE, e.findViewById(R.id.aEva_load).getVisibility());

		// Validation order: a missing star rating is reported before missing tags.
		click(e, R.id.aEva_submit);
		assertEquals("请选择评价星级", toast());
		pause();
		click(e, R.id.aEva_start4);
		// Tapping the fourth star sets the score and its label together.
		assertEquals("4 满意", text(e, R.id.aEva_score) + " " + text(e, R.id.aEva_scoreText));
		click(e, R.id.aEva_submit);
		assertEquals("请选择评价标签", toast());
		pause();
		// Each tag child carries several layouts; tapping layout2 on child 0 and layout4 on child
		// 3 selects the first and fourth tags.
		tags.getChildAt(0).findViewById(R.id.lableEvaluation_layout2).performClick(); // 准时到场
		tags.getChildAt(3).findViewById(R.id.lableEvaluation_layout4).performClick(); // 迟到
		type(e, R.id.aEva_content, "卸料及时");
		click(e, R.id.aEva_submit);
		assertEquals("评价成功", toast());
		JSONObject comment = backend.store.find("comments", "Id", 2304);
		// Saved as the score, the content and the chosen tag Ids joined by commas.
		assertEquals("4 卸料及时 2401,2404", comment.optInt("Score") + " " + comment.optString("Content") + " " + comment.optString("TagIds"));
		// Evaluating also clears the waybill's ShowComment flag.
		assertFalse(backend.store.find("waybills", "Id", 2209).optBoolean("ShowComment"));
		assertTrue(e.isFinishing());

		c.pause().resume(); // back on the list
		// Resuming reloads the pending list, which no longer holds the evaluated waybill.
		waitFor("evaluated left the list", () -> !rows(list).contains("2209"));
		click(c.get(), R.id.aMyEva_tab2);
		// On the second tab the driver's score now reads 4.4 rather than the 4.7 shown before this
		// evaluation.
		waitRows(list, "[李强] [4.4分] [订单编号：2009] [运单编号：2209] [评分：]");

		// the list was stale: the server refuses a second evaluation
		Evaluation again = open(Evaluation.class, intent);
		// Waits only for the load view to hide; both tags and stars must be ready before
		// submitting.
		waitFor("tags laid out", () -> again.findViewById(R.id.aEva_load).getVisibility() == View.GONE);
		click(again, R.id.aEva_start5);
		((ViewGroup) again.findViewById(R.id.aEva_flowLayout)).getChildAt(1).findViewById(R.id.lableEvaluation_layout2).performClick();
		click(again, R.id.aEva_submit);
		// The form is valid, so the toast is the server's refusal of a second evaluation.
		assertEquals("该运单已评价", toast());
		// Built directly, so closed here and not by AppTest's teardown.
		c.pause().stop().destroy();
	}

	@Test
	public void evaluationDetailsMineAndOthers() throws Exception {
		MyEvaluation a = open(MyEvaluation.class, fromUserTab(R.id.user_already, MyEvaluation.class));
		ListView list = a.findViewById(R.id.aMyEva_listview);
		waitRows(list, "运单编号：2208");
		// Position 1 is the first data row, waybill 2208.
		list.performItemClick(null, 1, 0);
		EvaluationInfo info = open(EvaluationInfo.class, started(EvaluationInfo.class));
		ViewGroup tags = info.findViewById(R.id.aEvaInfo_flowLayout);
		waitLaidOut(tags);
		String shown = texts(info.getWindow().getDecorView());
		// The expected tail takes CommentTime from the stored comment, so the check does not
		// depend on when the data was seeded.
		assertTrue(shown, shown.endsWith("[订单编号：2008] [运单编号：] [2208] [司机：] [李强] [评分：] ["
				+ backend.store.find("comments", "Id", 2306).optString("CommentTime") + "] [评价内容：] [到场晚了半小时] [迟到] "));
		// The rating bar shows 3 for this comment.
		assertEquals(3, ((RatingBar) info.findViewById(R.id.aEvaInfo_score)).getRating(), 0);
		assertEquals(View.VISIBLE, tags.getChildAt(0).findViewById(R.id.lableEvaluation_layout3).getVisibility()); // bad tag style

		pause();
		click(a, R.id.aMyEva_tab3);
		waitRows(list, "装料快，结算及时");
		list.performItemClick(null, 1, 0);
		EvaluationInfo other = open(EvaluationInfo.class, started(EvaluationInfo.class));
		ViewGroup otherTags = other.findViewById(R.id.aEvaInfo_flowLayout);
		waitLaidOut(otherTags);
		shown = texts(other.getWindow().getDecorView());
		assertTrue(shown, shown.endsWith("[订单编号：2008] [评分：] [" + backend.store.find("comments", "Id", 2308).optString("CommentTime")
				+ "] [装料快] [排队时间长] ")); // no waybill and driver row, no content
		// Another station's comment shows 4 on the same rating bar.
		assertEquals(4, ((RatingBar) other.findViewById(R.id.aEvaInfo_score)).getRating(), 0);
	}

	@Test
	public void myTagsAllGoodBadAndNoData() throws Exception {
		MyEvaLable a = open(MyEvaLable.class, fromUserTab(R.id.user_lable, MyEvaLable.class));
		ViewGroup tags = a.findViewById(R.id.aEvaLable_flowLayout);
		// Each tag is followed by its count.
		waitFor("all tags", () -> texts(tags).equals("[装料快] [2] [结算及时] [1] [排队时间长] [1] "));
		pause();
		click(a, R.id.aEvaLable_tab2);
		waitFor("good tags", () -> texts(tags).equals("[装料快] [2] [结算及时] [1] "));
		pause();
		click(a, R.id.aEvaLable_tab3);
		waitFor("bad tags", () -> texts(tags).equals("[排队时间长] [1] "));

		// Removes every comment of CommentType 3, after which the tag summary is empty.
		backend.store.table("comments").removeAll(backend.store.findAll("comments", "CommentType", 3));
		pause();
		click(a, R.id.aEvaLable_tab1);
		// The no-data view replaces the tags, and the load view must be hidden as well.
		waitFor("no-data view", () -> a.findViewById(R.id.aEvaLable_notData).getVisibility() == View.VISIBLE);
		assertEquals("", texts(tags));
		assertEquals(View.GONE, a.findViewById(R.id.aEvaLable_load).getVisibility());
	}
}
