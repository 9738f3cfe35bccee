/*
 * Stacks an indicator over a refreshable view built by the subclass; a touch that starts with the
 * view at its top and moves more than 60 pixels down is taken over, and releasing it shows the
 * indicator and calls the listener until onRefreshComplete hides it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library: an indicator above a refreshable view. Pulling down
 * while the view is at its top and letting go shows the indicator and calls the listener;
 * onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float PULL_DISTANCE = 60;

	protected final T mRefreshableView;
	private final TextView indicator;
	private OnRefreshListener<T> listener;
	private float startY = Float.NaN;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		indicator = new TextView(context);
		indicator.setText("Chargement…");
		indicator.setGravity(Gravity.CENTER);
		indicator.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		addIndicator(indicator);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected void addIndicator(View view) {
		super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Children declared in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return indicator.getVisibility() == VISIBLE;
	}

	public void onRefreshComplete() {
		indicator.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			startY = mRefreshableView.canScrollVertically(-1) ? Float.NaN : event.getY();
		return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - startY > PULL_DISTANCE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() - startY > PULL_DISTANCE) {
			startY = Float.NaN;
			indicator.setVisibility(VISIBLE);
			if (listener != null)
				listener.onRefresh(this);
		}
		return true;
	}
}
