/*
 * A four-sided margin converted between JSON, CMargin and four ints. create applies the keys in
 * layers: "all" sets every side, "topBottom" and "leftRight" override pairs of sides, and the
 * single-side keys override individual sides. Sides that no key sets stay 0. toJson always writes
 * the four single sides.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.util.swing.margin.CMargin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventMargin implements IRemoteSkinEvent {
	
	/**
	 * Marks a missing shorthand key, so a shorthand given exactly this number is treated as
	 * absent.
	 */
	private static final int INVALID = -4758437;

	private static final String TOP = "top";

	private static final String LEFT = "left";

	private static final String RIGHT = "right";

	private static final String BOTTOM = "bottom";

	private static final String LEFT_RIGHT = "leftRight";

	private static final String TOP_BOTTOM = "topBottom";

	private static final String ALL = "all";

	private final int mTop;
	
	private final int mLeft;
	
	private final int mRight;
	
	private final int mBottom;
	
	public CEventMargin(@NotNull CMargin aMargin) {
		mTop = aMargin.getTop();
		mLeft = aMargin.getLeft();
		mRight = aMargin.getRight();
		mBottom = aMargin.getBottom();
	}
	
	/**
	 * Parameters come in the order top, left, bottom, right, not clockwise, and getMargin passes
	 * them to CMargin in the same order.
	 */
	public CEventMargin(int aTop, int aLeft, int aBottom, int aRight) {
		mTop = aTop;
		mLeft = aLeft;
		mBottom = aBottom;
		mRight = aRight;
	}
	
	
	@Nullable
	public static CEventMargin create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			int top = 0;
			int left = 0;
			int right = 0;
			int bottom = 0;
			
			CJsonObject jo = (CJsonObject)aValue;
			
			// Broader keys are applied first so narrower ones win, so
			// {"all":5,"leftRight":2,"top":9} gives top 9, left 2, bottom 5 and right 2.
			int all = CUtilJsonInteger.fromJson(jo, ALL, INVALID);
			if (all != INVALID) {
				top = all;
				left = all;
				bottom = all;
				right = all;
			}
			
			int tb = CUtilJsonInteger.fromJson(jo, TOP_BOTTOM, INVALID);
			if (tb != INVALID) {
				top = tb;
				bottom = tb;
			}
			
			int lr = CUtilJsonInteger.fromJson(jo, LEFT_RIGHT, INVALID);
			if (lr != INVALID) {
				left = lr;
				right = lr;
			}
			
			// Each single side defaults to the value built so far, so it changes that side only
			// when its key is present.
			top = CUtilJsonInteger.fromJson(jo, TOP, top);
			left = CUtilJsonInteger.fromJson(jo, LEFT, left);
			bottom = CUtilJsonInteger.fromJson(jo, BOTTOM, bottom);
			right = CUtilJsonInteger.fromJson(jo, RIGHT, right);
			
			return new CEventMargin(top, left, bottom, right);
		} else if (aValue instanceof CMargin) {
			// A CMargin is copied side by side.
			return new CEventMargin((CMargin)aValue);
		}
		return null;
	}

	public CMargin getMargin() {
		return new CMargin(mTop, mLeft, mBottom, mRight);
	}

	public int getTop() {
		return mTop;
	}

	public int getBottom() {
		return mBottom;
	}

	public int getLeft() {
		return mLeft;
	}

	public int getRight() {
		return mRight;
	}

	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		jo.put(TOP, mTop);
		jo.put(LEFT, mLeft);
		jo.put(BOTTOM, mBottom);
		jo.put(RIGHT, mRight);
		return jo;
	}
	
	
	
}
