/*
 * A ListView with a pull-down header and a load-more footer, both hidden by a negative top padding
 * equal to their own height. Touch handling pulls the header out while the list is at its top.
 * Releasing it past zero padding enters the refreshing state and calls onRefresh. The scroll
 * listener shows the footer and calls onLoadMoring when scrolling stops on the last row. The owner
 * calls onRefreshFinish to clear both flags and hide both views again.
 */
package com.obrazo.station.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrazo.station.R;

/** 下拉刷新、滑到底部加载更多的ListView */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMoring();
	}

	private View header, footer, arrow;
	private TextView state;
	private int headerHeight, footerHeight;
	/**
	 * -1 means no ACTION_DOWN has been seen for the current gesture, so moves are ignored until
	 * one arrives.
	 */
	private int downY = -1;
	private boolean isRefreshing = false, isLoading = false;
	private OnRefreshListener listener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 头尾先用负的上边距藏起来
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header, null);
		arrow = header.findViewById(R.id.iv_listview_header_down_arrow);
		state = (TextView) header.findViewById(R.id.tv_listview_header_state);
		// measure(0, 0) is UNSPECIFIED in both directions, which gives the header's natural height
		// to hide it by.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header);

		footer = LayoutInflater.from(context).inflate(R.layout.refresh_footer, null);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 刷新或加载结束，收起头尾 */
	public void onRefreshFinish() {
		isRefreshing = false;
		isLoading = false;
		header.setPadding(0, -headerHeight, 0, 0);
		footer.setPadding(0, -footerHeight, 0, 0);
		arrow.setRotation(0);
		arrow.setVisibility(View.VISIBLE);
		state.setText("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshing || downY == -1 || getFirstVisiblePosition() != 0) {
				break;
			}
			// 下拉距离的一半作为头部露出高度
			int top = ((int) ev.getY() - downY) / 2 - headerHeight;
			// Example: with headerHeight 100, a 300 px pull gives top 300/2-100 = 50, so release
			// will refresh; a 100 px pull gives -50, which leaves the header half hidden and
			// springs back on release.
			if (top > -headerHeight) {
				header.setPadding(0, top, 0, 0);
				arrow.setRotation(top > 0 ? 180 : 0);
				state.setText(top > 0 ? "松开刷新" : "下拉刷新");
				// Returning true consumes the move, so the list does not scroll while the header
				// is being pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			downY = -1;
			if (!isRefreshing) {
				// Only a header pulled beyond its full height, meaning padding above zero, starts
				// a refresh; a shorter pull snaps back to hidden.
				if (header.getPaddingTop() > 0) {
					isRefreshing = true;
					header.setPadding(0, 0, 0, 0);
					arrow.setVisibility(View.GONE);
					state.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					header.setPadding(0, -headerHeight, 0, 0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且最后一项可见时加载更多
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isRefreshing
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			footer.setPadding(0, 0, 0, 0);
			// getCount includes the header and footer rows, so the last position is the footer
			// itself; selecting it scrolls the footer, now shown, into view.
			setSelection(getCount() - 1);
			if (listener != null) {
				listener.onLoadMoring();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
