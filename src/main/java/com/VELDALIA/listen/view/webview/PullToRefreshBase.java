/*
 * Wraps a view made by the subclass in a vertical layout, with a RefreshHeaderView above it, below
 * it, or both, as mode picks. The layout scrolls itself to reveal these views, so every pull
 * distance is a scroll offset: negative for the header, positive for the footer.
 * onInterceptTouchEvent decides whether a vertical drag at a ready edge starts a pull.
 * onTouchEvent then feeds the moves to pullEvent. On release it either calls the
 * WebViewRefreshListener or scrolls back.
 */
package com.VELDALIA.listen.view.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.VELDALIA.listen.R;

/**
 * Pull-to-refresh container: a header (and/or footer) RefreshHeaderView around the view that the
 * subclass makes. Negative padding hides the header; a drag past its height and release starts a
 * refresh and calls the listener. onRefreshComplete() hides the header again.
 */
public abstract class PullToRefreshBase extends LinearLayout {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	public static final int MODE_BOTH = 3;

	/**
	 * Finger distance is divided by this, so 160 px of drag scrolls the layout 80 px.
	 */
	private static final float FRICTION = 2.0f;

	/**
	 * State goes from pull to release when the drag passes headerHeight, and back if the drag
	 * shrinks. It becomes refreshing on release or through setRefreshing, and returns to pull only
	 * through onRefreshComplete.
	 */
	private static final int STATE_PULL_TO_REFRESH = 0;
	private static final int STATE_RELEASE_TO_REFRESH = 1;
	private static final int STATE_REFRESHING = 2;

	protected View refreshableView;

	private int mode = MODE_PULL_DOWN_TO_REFRESH;

	/**
	 * The direction of the drag in progress (MODE_PULL_DOWN_TO_REFRESH or MODE_PULL_UP_TO_REFRESH).
	 */
	private int currentMode;

	private int state = STATE_PULL_TO_REFRESH;

	private RefreshHeaderView headerView;

	private RefreshHeaderView footerView;

	/**
	 * One height serves both ends. In MODE_BOTH it is the footer's measured height, which is then
	 * used for both paddings and for the release threshold.
	 */
	private int headerHeight;

	private WebViewRefreshListener refreshListener;

	private int touchSlop;

	private float initialY;

	private float lastX;

	private float lastY;

	private boolean dragging;

	public PullToRefreshBase(Context context) {
		super(context);
		initView(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		this.mode = mode;
		initView(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Only the XML constructor passes attributes; there a mode attribute, when present,
		// replaces the default.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_mode)) {
				mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
			}
			a.recycle();
		}

		// createRefreshableView runs inside the base constructor, before any field initializers of
		// the subclass have run.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			headerView = new RefreshHeaderView(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel,
					pullLabel, refreshingLabel);
			// Inserted at index 0, so the header sits above the content added just before it; the
			// footer is appended below.
			addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			measureView(headerView);
			headerHeight = headerView.getMeasuredHeight();
		}
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			footerView = new RefreshHeaderView(context, MODE_PULL_UP_TO_REFRESH, releaseLabel,
					pullLabel, refreshingLabel);
			addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			measureView(footerView);
			headerHeight = footerView.getMeasuredHeight();
		}

		// Negative padding equal to headerHeight pushes the label views just past the visible
		// edges; scrolling by −headerHeight or +headerHeight brings them in.
		switch (mode) {
		case MODE_BOTH:
			setPadding(0, -headerHeight, 0, -headerHeight);
			break;
		case MODE_PULL_UP_TO_REFRESH:
			setPadding(0, 0, 0, -headerHeight);
			break;
		default:
			setPadding(0, -headerHeight, 0, 0);
			break;
		}
		currentMode = mode != MODE_BOTH ? mode : MODE_PULL_DOWN_TO_REFRESH;
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// WRAP_CONTENT and MATCH_PARENT are negative constants, so they get an unbounded height
		// and the view reports its natural height before any layout pass.
		int heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Makes the view that is pulled; it is added below the header.
	 */
	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view is scrolled to its top.
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * True when the refreshable view is scrolled to its bottom.
	 */
	protected abstract boolean isReadyForPullUp();

	@SuppressWarnings("unchecked")
	public <T extends View> T getRefreshableView() {
		return (T) refreshableView;
	}

	public final void setOnRefreshListener(WebViewRefreshListener listener) {
		refreshListener = listener;
	}

	public final boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * Shows the refreshing header without calling the listener; the caller loads the data itself.
	 */
	public final void setRefreshing() {
		if (!isRefreshing()) {
			setRefreshingInternal();
		}
	}

	// The screens call these three names right after finding the view, before they load their
	// data: each shows the refreshing header like setRefreshing().
	public final void init() {
		setRefreshing();
	}

	public final void setup() {
		setRefreshing();
	}

	public final void c() {
		setRefreshing();
	}

	/**
	 * Ends a refresh: the header labels are reset and hidden again.
	 */
	public final void onRefreshComplete() {
		if (state != STATE_PULL_TO_REFRESH) {
			state = STATE_PULL_TO_REFRESH;
			dragging = false;
			if (headerView != null) {
				headerView.resetLabel();
			}
			if (footerView != null) {
				footerView.resetLabel();
			}
			scrollTo(0, 0);
		}
	}

	private void setRefreshingInternal() {
		state = STATE_REFRESHING;
		if (headerView != null) {
			headerView.showRefreshing();
		}
		if (footerView != null) {
			footerView.showRefreshing();
		}
		// Scrolls by a full header height: negative shows the header above the content, positive
		// shows the footer below it.
		scrollTo(0, currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
	}

	private boolean isReadyForPull() {
		switch (mode) {
		case MODE_PULL_UP_TO_REFRESH:
			return isReadyForPullUp();
		case MODE_BOTH:
			return isReadyForPullDown() || isReadyForPullUp();
		default:
			return isReadyForPullDown();
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// while refreshing the content keeps its touches; no new pull starts
		if (isRefreshing()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			dragging = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && dragging) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				lastY = initialY = event.getY();
				lastX = event.getX();
				dragging = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isReadyForPull()) {
				float dy = event.getY() - lastY;
				float absDy = Math.abs(dy);
				float absDx = Math.abs(event.getX() - lastX);
				// A pull starts only when vertical movement exceeds the touch slop and outweighs
				// horizontal movement, so sideways swipes stay with the child. For example, slop
				// 16, dy 20 and dx 5 start a pull.
				if (absDy > touchSlop && absDy > absDx) {
					// The sign of dy picks the direction, and the matching end must still report
					// that it is ready.
					if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f
							&& isReadyForPullDown()) {
						// lastY moves here while initialY stays at the down point, so the pulled
						// distance is still counted from where the finger went down.
						lastY = event.getY();
						dragging = true;
						currentMode = MODE_PULL_DOWN_TO_REFRESH;
					} else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)
							&& dy <= -0.0001f && isReadyForPullUp()) {
						lastY = event.getY();
						dragging = true;
						currentMode = MODE_PULL_UP_TO_REFRESH;
					}
				}
			}
			break;
		}
		return dragging;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				lastY = initialY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				lastY = event.getY();
				pullEvent();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// Without a listener, a release past the threshold just scrolls back, like a short
				// pull.
				if (state == STATE_RELEASE_TO_REFRESH && refreshListener != null) {
					setRefreshingInternal();
					refreshListener.onRefresh();
				} else {
					scrollTo(0, 0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Moves the header with the finger (at half speed) and swaps its label at the threshold.
	 */
	private void pullEvent() {
		int newHeight;
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
			// Pull-up keeps only positive distances and pull-down only negative ones, so dragging
			// back past the start leaves the offset at 0. Example: down at y 100 and finger at 260
			// give min(−160, 0) / 2 = −80.
			newHeight = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
		} else {
			newHeight = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
		}
		scrollTo(0, newHeight);
		RefreshHeaderView label = currentMode == MODE_PULL_UP_TO_REFRESH ? footerView : headerView;
		if (newHeight != 0 && label != null) {
			// With headerHeight 60, the −80 above passes it and shows the release label; shrinking
			// back to 60 or less shows the pull label again.
			if (state == STATE_PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
				state = STATE_RELEASE_TO_REFRESH;
				label.showReleaseLabel();
			} else if (state == STATE_RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
				state = STATE_PULL_TO_REFRESH;
				label.showPullLabel();
			}
		}
	}
}
