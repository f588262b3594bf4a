/*
 * Compares two rectangles, as Rect or as RectF, edge by edge, and reports them equal only when
 * left, top, right and bottom all match.
 */
package com.cynovia.vast_android_table;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {

	public static boolean rectEqual(RectF rectA,RectF rectB)
	{
		// Float == means a NaN edge never matches while 0.0 and -0.0 do; a null rectangle throws
		// NullPointerException.
		if(rectA.left == rectB.left && rectA.right == rectB.right && rectA.bottom == rectB.bottom && rectA.top == rectB.top)
			return true;
		else
			return false;
	}
	
	public static boolean rectEqual(Rect rectA,Rect rectB)
	{
		if(rectA.left == rectB.left && rectA.right == rectB.right && rectA.bottom == rectB.bottom && rectA.top == rectB.top)
			return true;
		else
			return false;
	}
}
