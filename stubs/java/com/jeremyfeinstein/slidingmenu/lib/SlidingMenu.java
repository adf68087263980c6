/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * sliding panel with the members the app calls. The menu (behind view) lies under the content,
 * which slides right by the behind width to show it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindWidth = -1;
	private int behindOffset = 0;
	private int shadowWidth = 0;
	private float fadeDegree = 0;
	private boolean menuShowing = false;
	private float downX = -1;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		shadow.setVisibility(View.INVISIBLE);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId, null);
		shadow.setBackground(drawable);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public int getBehindWidth() {
		return behindWidth >= 0 ? behindWidth : getWidth() - behindOffset;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/**
	 * Jumps straight to the open position with no animated slide, unlike the library, whose
	 * showMenu() scrolls the content across.
	 */
	public void showMenu() {
		menuShowing = true;
		int width = getBehindWidth();
		behind.getLayoutParams().width = width;
		behind.setVisibility(View.VISIBLE);
		behind.setAlpha(1f);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.setTranslationX(width - shadowWidth);
		shadow.setVisibility(View.VISIBLE);
		above.setTranslationX(mode == LEFT ? width : -width);
		// the content left beside the menu is dimmed by the fade degree
		above.setAlpha(1f - fadeDegree);
		requestLayout();
	}

	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.INVISIBLE);
		shadow.setVisibility(View.INVISIBLE);
		above.setTranslationX(0);
		above.setAlpha(1f);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing) {
			// a touch on the content beside the open menu closes it
			if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > getBehindWidth()) {
				showContent();
				return true;
			}
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean inMargin = touchModeAbove == TOUCHMODE_FULLSCREEN
					|| (touchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= shadowWidth * 3);
			downX = inMargin ? ev.getX() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downX >= 0
				&& ev.getX() - downX > getBehindWidth() / 3f) {
			// a drag to the right from the margin opens the menu
			downX = -1;
			// The content does not follow the finger here: the menu snaps open once the drag
			// passes a third of the behind width, whereas the library drags the content along with
			// the finger.
			showMenu();
			return true;
		}
		return false;
	}
}
