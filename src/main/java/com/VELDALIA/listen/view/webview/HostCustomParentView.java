/*
 * Wraps a WebScrollView holding a banner and a WebView in a vertical layout, with an optional
 * refresh header above and footer below that negative padding hides. onInterceptTouchEvent decides
 * when a vertical drag at the scroll view's top or the web content's bottom becomes a pull.
 * onTouchEvent then calls moveHeader, which scrolls this whole layout and switches labels once the
 * pull passes headerHeight. Releasing past that point enters the refreshing state and calls the
 * RefreshListener; otherwise the header animates back. ProgressChromeClient returns the layout to
 * idle when the page reaches full progress.
 */
package com.VELDALIA.listen.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.VELDALIA.listen.R;

public class HostCustomParentView extends LinearLayout {
	/**
	 * Finger distance is halved before scrolling, so a 120 px downward drag scrolls the layout to
	 * -60.
	 */
	private static final float HEADER_SCROLL_FACTOR = 0.5f;
	/**
	 * Idle and release track whether a drag has passed headerHeight; both refreshing states count
	 * in isRefreshing and differ only in how they were entered.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_MANUAL_REFRESH = 3;
	private static final int MODE_PULL_FROM_START = 1;
	private static final int MODE_PULL_FROM_END = 2;
	private static final int MODE_BOTH = 3;
	/**
	 * Measured height of the header, or of the footer when both exist, since the footer is
	 * measured last. It serves as the hiding padding, the release threshold and the refreshing
	 * scroll target.
	 */
	private int headerHeight;
	private final Handler handler = new Handler();
	private HeaderScrollAnimator scrollAnimator;
	private WebView parent;
	private WebScrollView scrollView;
	private int state = STATE_IDLE;
	private RefreshListener refreshListener;
	private RefreshHeaderView headerView;
	private RefreshHeaderView footerView;
	private boolean dragging;
	private float lastY;
	private float downX;

	private float downY;
	/**
	 * Not assigned in this class, so it stays 0, and any vertical move larger than the horizontal
	 * one passes the slop check.
	 */
	private int touchSlop;

	/**
	 * Equals mode when mode is a single direction. In MODE_BOTH each drag sets it; before the
	 * first drag it is 0, which moveHeader treats as a pull from the start.
	 */
	private int pullDirection;

	public HostCustomParentView(Context context) {
		super(context);
		initView(context, null);
	}

	public HostCustomParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	@SuppressLint("NewApi")
	public HostCustomParentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	/**
	 * Field initializers run after super() and before the constructor body, so chromeClient
	 * already exists when initView installs it.
	 */
	private final ScrollHost scrollHost = new ParentViewRef(this);
	private final WebChromeClient chromeClient = new ProgressChromeClient(this);
	private void initView(Context context, AttributeSet attrs) {
		// 建立RootView
		setOrientation(LinearLayout.VERTICAL);
		scrollView = new WebScrollView(context);
		addView(scrollView);
		readAttributes(context, attrs);
		// 取得Webview
		parent = scrollView.getWebview();

		parent.setWebChromeClient(chromeClient);
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Measures a header before layout, with no size from a parent, so its natural height is known
	 * for the padding. A positive layout height is used exactly; anything else leaves the height
	 * unspecified.
	 */
	private void measureChild(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private int mode = MODE_PULL_FROM_START;
	private boolean touchEnabled = true;
	private boolean blockWhileRefreshing = true;

	private void readAttributes(Context ctx, AttributeSet attrs) {
		TypedArray arr = ctx.obtainStyledAttributes(attrs,
				R.styleable.PullToRefresh);

		if (arr.hasValue(3)) {
			mode = arr.getInteger(3,
					MODE_PULL_FROM_START);
		}

		String strPull = ctx.getString(R.string.pull_to_refresh_pull_label);
		String strRefresh = ctx.getString(R.string.pull_to_refresh_refreshing_label);
		String strRelease = ctx.getString(R.string.pull_to_refresh_release_label);

		if (mode == MODE_PULL_FROM_START
				|| mode == MODE_BOTH) {
			headerView = new RefreshHeaderView(ctx,1, strRelease, strPull,
					strRefresh);
			addView(headerView, 0, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			measureChild(headerView);
			headerHeight = headerView.getMeasuredHeight();
		}
		if (mode == MODE_PULL_FROM_END
				|| mode == MODE_BOTH) {
			footerView = new RefreshHeaderView(ctx,2, strRelease, strPull,
					strRefresh);
			addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			measureChild(footerView);
			headerHeight = footerView.getMeasuredHeight();
		}
		if (arr.hasValue(2)) {
			int textColor = arr.getColor(2, Color.BLACK);
			if (headerView != null) {
				headerView.setTextColor(textColor);
			}
			if (footerView != null) {
				footerView.setTextColor(textColor);
			}
		}
		if (arr.hasValue(1)) {
			int bg = arr.getResourceId(1, -1);
			setBackgroundResource(bg);
		}

		arr.recycle();

		// Negative padding pushes the header above and the footer below the visible area by
		// headerHeight. Example: an 80 px header gets top padding -80, and scrolling the layout to
		// -80 shows it fully.
		switch (mode) {
		case MODE_PULL_FROM_END:
			setPadding(0, 0, 0, -headerHeight);
			break;
		case MODE_BOTH:
			setPadding(0, -headerHeight, 0, -headerHeight);
			break;
		default:
			setPadding(0, -headerHeight, 0, 0);
			break;
		}

		if (mode != MODE_BOTH) {
			pullDirection = mode;
		}
	}

	private boolean canPull() {
		boolean ret = false;

		switch (mode) {
		case MODE_PULL_FROM_END:
			ret = isContentAtBottom();
			break;
		case MODE_PULL_FROM_START:
			ret = isScrollViewAtTop();
			break;
		case MODE_BOTH:
			ret = isContentAtBottom() || isScrollViewAtTop();
			break;
		}

		return ret;
	}

	/**
	 * Pull-down example: downY 100 and lastY 300 give min(-200, 0) * 0.5 = -100. With headerHeight
	 * 80, an idle state becomes release and the release label shows. Coming back to a scroll of
	 * size 80 or less returns to idle with the pull label. The result is true when the state
	 * changed or the offset differs from the one read before scrolling.
	 */
	private boolean moveHeader() {
		boolean ret = false;

		int curScroll = getScrollY();
		int scrollAmount;

		switch (pullDirection) {
		case MODE_PULL_FROM_END:
			scrollAmount = Math.round(Math.max(downY - lastY, 0)
					* HEADER_SCROLL_FACTOR);
			break;
		default:
			scrollAmount = Math.round(Math.min(downY - lastY, 0)
					* HEADER_SCROLL_FACTOR);
			break;
		}

		setHeaderScroll(scrollAmount);

		if (scrollAmount != 0
				&& state == STATE_IDLE
				&& headerHeight < Math.abs(scrollAmount)) {
			state = STATE_RELEASE;

			switch (pullDirection) {
			case MODE_PULL_FROM_START:
				headerView.showReleaseLabel();
				break;
			case MODE_PULL_FROM_END:
				footerView.showReleaseLabel();
				break;
			}
			ret = true;
		} else if (scrollAmount != 0 && state == STATE_RELEASE
				&& headerHeight >= Math.abs(scrollAmount)) {
			state = STATE_IDLE;

			switch (pullDirection) {
			case MODE_PULL_FROM_START:
				headerView.showPullLabel();
				break;
			case MODE_PULL_FROM_END:
				footerView.showPullLabel();
				break;
			}
			ret = true;
		} else if (curScroll != scrollAmount) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Only one animation runs at a time; asking for the current offset stops the old one and
	 * starts nothing.
	 */
	protected final void animateHeaderTo(int y) {
		if (scrollAnimator != null) {
			scrollAnimator.stop();
		}

		if (getScrollY() != y) {
			scrollAnimator = new HeaderScrollAnimator(this,handler, getScrollY(),
					y);
			handler.post(scrollAnimator);
		}

	}

	protected boolean isScrollViewAtTop() {
		return scrollView.getScrollY() == 0;
	}

	/**
	 * Example: content height 1000 at scale 1.5 is 1500 px; with a 600 px view, the bottom is
	 * reached at scrollY 900.
	 */
	protected boolean isContentAtBottom() {
		return parent.getScrollY() >= ((int) (parent.getContentHeight() * parent.getScale()) - parent
				.getHeight());
	}

	public final boolean isRefreshing() {
		return state == STATE_REFRESHING || state == STATE_MANUAL_REFRESH;
	}

	/**
	 * ProgressChromeClient calls this when a page finishes; while idle, labels and any running
	 * animation are left alone.
	 */
	public final void resetIfNeeded() {
		if (state != STATE_IDLE) {
			reset();
		}
	}

	protected void reset() {
		state = STATE_IDLE;
		dragging = false;

		if (headerView != null) {
			headerView.resetLabel();
		}
		if (footerView != null) {
			footerView.resetLabel();
		}

		animateHeaderTo(0);
	}

 

	public BannerSlideView getBannerSlideView() {
		return scrollView.getBannerSlideView();
	}
	
	/**
	 * 取得內部的webview
	 */
	public WebView getWebView() {
		return parent;
	}

	private int touchStartX;
	private int touchStartY;

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent e) {
		boolean ret = false;
		if (touchEnabled) {
			if (isRefreshing() && blockWhileRefreshing) {
				ret = true;
			} else {
				final int action = e.getAction();

				if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					dragging = false;
				} else if (action != MotionEvent.ACTION_DOWN && dragging) {
					ret = true;
				} else {
					switch (action) {
					case MotionEvent.ACTION_MOVE:
						int deltaX;
						int deltaY;
						int scrollY = (int) e.getY();
						int scrollX = (int) e.getX();
						deltaX = scrollX - touchStartX;
						deltaY = scrollY - touchStartY;

						// A downward, mostly vertical move with the scroll view at its top, or an upward
						// one at the content bottom when a footer exists, is intercepted. That move
						// returns true even when no drag started.
						if (deltaY > 0 || (deltaY < 0 && (mode == MODE_PULL_FROM_END || mode == MODE_BOTH))) {
							if ((Math.abs(deltaY) > Math.abs(deltaX))
									&& (deltaY < 0 ? isContentAtBottom() : scrollView.getScrollY()<=0)) {

								if (canPull()) {
									final float yDiff = e.getY() - lastY;
									float xDiff = Math.abs(e.getX() - downX);

									float absYDiff = Math.abs(yDiff);
									// A drag starts only when travel since lastY beats both the
									// slop and the sideways travel. Downward travel picks the
									// start direction and upward travel the end, each only if the
									// mode allows it.
									if (absYDiff > touchSlop && absYDiff > xDiff) {
										if ((mode == MODE_PULL_FROM_START || mode == MODE_BOTH)
												&& yDiff >= 0.0001f) {
											lastY = e.getY();
											dragging = true;
											if (mode == MODE_BOTH) {
												pullDirection = MODE_PULL_FROM_START;
											}
										} else if ((mode == MODE_PULL_FROM_END || mode == MODE_BOTH)
												&& yDiff <= 0.0001f) {
											lastY = e.getY();
											dragging = true;
											if (mode == MODE_BOTH) {
												pullDirection = MODE_PULL_FROM_END;
											}
										}
									}
								}
								ret = true;
							}
						}
						break;
					// Returns false so the children still receive the down event; the positions
					// recorded here seed the later move checks.
					case MotionEvent.ACTION_DOWN:
						if (canPull()) {
							lastY = downY = e.getY();
							downX = e.getX(); // For use in ACTION_MOVE

							touchStartX = (int) e.getX();
							touchStartY = (int) e.getY();

							dragging = false;
						}

						dragging = false;
						break;

					default:
						ret = super.onInterceptTouchEvent(e);
						break;
					}
				}
			}
		}

		return ret;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		boolean ret = false;

		if (touchEnabled) {
			if (isRefreshing() && blockWhileRefreshing) {
				ret = true;
			} else {
				if (e.getAction() == MotionEvent.ACTION_DOWN
						&& e.getEdgeFlags() != 0) {
					ret = false;
				} else {
					switch (e.getAction()) {
					case MotionEvent.ACTION_MOVE:
						if (dragging) {
							lastY = e.getY();
							moveHeader();

							ret = true;
						}
						break;

					case MotionEvent.ACTION_DOWN:
						if (canPull()) {
							lastY = downY = e.getY();
							ret = true;
						}
						break;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (dragging) {
							dragging = false;

							// A release past the threshold with a listener shows the refreshing
							// label, animates to the full header height and then calls onRefresh.
							// The state stays refreshing until a reset.
							if (state == STATE_RELEASE && refreshListener != null) {
								setRefreshingInternal(true);
								refreshListener.onRefresh();
							} else {
								// Scroll back to the top
								animateHeaderTo(0);
							}

							ret = true;
						}

						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Scrolls the whole layout, so header, content and footer move together; negative values
	 * reveal the header and positive ones the footer.
	 */
	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	public final void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Does nothing while already refreshing. It sets the manual state after the internal call and
	 * does not call the listener.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			setRefreshingInternal(doScroll);
			state = STATE_MANUAL_REFRESH;
		}
	}

	protected void setRefreshingInternal(boolean doScroll) {
		state = STATE_REFRESHING;

		if (headerView != null) {
			headerView.showRefreshing();
		}
		if (footerView != null) {
			footerView.showRefreshing();
		}

		if (doScroll) {
			animateHeaderTo(pullDirection != MODE_PULL_FROM_END ? -headerHeight
					: headerHeight);
		}
	}
}
