package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in: the indicator is the list's header row, so row positions given to click listeners
 * start at 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected void addIndicator(View view) {
		FrameLayout header = new FrameLayout(getContext());
		header.addView(view);
		mRefreshableView.addHeaderView(header, null, false);
	}
}
