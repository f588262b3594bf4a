/*
 * Holds the state of one drawing tool and renders one figure from touch input. setDrawingType
 * picks the tool, then setInitialPoint, moveFromPoint and endPoint take the touch-down, move and
 * touch-up points, and draw renders by type. Pen and eraser build a smoothed Path. The shape and
 * text tools keep first and end points, plus a drag centre set by dragPoint. canMove and doneMove
 * choose between a preview with a white dashed overlay and the plain final figure. isInRectF
 * hit-tests the figure's box so a caller can decide whether a touch should drag it.
 */
package com.cynovia.vast_android_table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Each instance has one stroke paint, one path and one set of points, so it renders a single
 * figure. The type must be set before the first touch, because setInitialPoint branches on it.
 */
public class ADDrawingTools
{
	//Drawing Type  --------------------------------------------------------------
	public final static int LMTDrawingPenTool = 0; //Pen Tool
	public final static int LMTDrawingLineTool = 1; // Line Tool
	public final static int LMTDrawingRectangleTool = 2;//rectangle tool
	public final static int LMTDrawingEllipseTool = 3; //ellipse tool
	public final static int LMTDrawingArrowTool = 4; //arrow tool
	public final static int LMTDrawingTextTool = 5; //text tool

	public final static int LMTDrawingEraserTool = 6; //eraser tool
	
	//Private Parameters ---------------------------------------------------------
	private int mDrawingType = -1;//drawing type of this tool
	
	private static final int PIXEL_SIZE = 8;		// 8px
	/**
	 * In moveFromPoint, a pen or eraser move is dropped unless it reaches this distance in x or in
	 * y.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	private Path childPath = new Path();			// drawing Path 
	
	private MotionEvent mFirstPoint = null;			// The first touch point
	private MotionEvent mEndPoint = null;			// The end touch point
	private MotionEvent mMovePoint = null;			// The move touch point
	
	// Draw Rect, Line, Ellipse, Arrow............use this position (x, y)
	private float mFirstPointX = 0;
	private float mFirstPointY = 0;
	private float mEndPointX = 0;
	private float mEndPointY = 0;
	private float mMovePointX = 0;
	private float mMovePointY = 0;

	/**
	 * Together these flags pick one of four states in drawRect, drawText, drawArrow and
	 * drawEllipse. Neither set is the live preview, canMove alone is the drag preview, doneMove
	 * alone is the final figure in place, and both set is the final figure at its drag position.
	 */
	private boolean canMove = false;				// Whether the figure can move
	private boolean doneMove = false;				// Whether move is finished
	
	private String mStringText = "";				// The string of text

	private Path mPath = new Path();				// The path itself
	private Paint paint = new Paint(); 				// Paint
	/**
	 * Filled, so glyphs are solid. Only setTextColor, setTextAlpha and setTextSize change it after
	 * construction.
	 */
	private Paint mPaintText; 						// The paint of text
	
	/**
	 * Last accepted pen or eraser point. It becomes the control point of the next curve segment.
	 */
	private float mX, mY;							// X, Y coordinates of the current point
	
	/**
	 * The stroke defaults to opaque blue, 20 px wide, outline only. The text paint copies its
	 * color, width and alpha once here, so later setColor, setAlpha and setWidth calls reach only
	 * the stroke paint.
	 */
	public ADDrawingTools(Context context) {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF0000FF);
		paint.setStrokeWidth(20);
		
		mPaintText = new Paint();
		mPaintText.setAntiAlias(true);
		mPaintText.setDither(true);
		mPaintText.setStyle(Paint.Style.FILL);
		mPaintText.setColor(paint.getColor());
		mPaintText.setStrokeWidth(paint.getStrokeWidth());
		mPaintText.setAlpha(paint.getAlpha());
	}

	/**
	 * Pen and eraser restart their path at the touch-down point. The other tools record it as the
	 * anchor and clear both flags, so the new figure shows as a live preview.
	 */
	public void setInitialPoint(float _x, float _y) 
	{
		if (mDrawingType == LMTDrawingPenTool) 
		{
            paint.setStrokeCap(Paint.Cap.ROUND);
            mPath.reset();
            mPath.moveTo(_x, _y);
            mX = _x;
            mY = _y;
        } 
		else if (mDrawingType == LMTDrawingEraserTool) 
		{
		    paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.TRANSPARENT);
		    // With CLEAR, the stroke removes destination pixels instead of painting. These
		    // settings stay on this object's paint for every later draw.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//CLEAR

            mPath.reset();
            mPath.moveTo(_x, _y);
            mX = _x;
            mY = _y;
        }
		else if (mDrawingType == LMTDrawingArrowTool) 
		{
		    // Fill style makes the closed outline from drawAL render as a solid arrow.
		    paint.setStyle(Paint.Style.FILL);
			mFirstPointX = _x;
			mFirstPointY = _y;
			
	    	canMove = false;
	    	doneMove = false;
		}
		else if (mDrawingType == LMTDrawingTextTool) 
		{
			paint.setColor(paint.getColor());
			// The stroke width of the box around the text is forced to 2. The text keeps the size
			// setTextSize gave it.
			paint.setStrokeWidth(2);
			
			mFirstPointX = _x;
			mFirstPointY = _y;
			
	    	canMove = false;
	    	doneMove = false;
		}
		else
		{
			mFirstPointX = _x;
			mFirstPointY = _y;
			
	    	canMove = false;
	    	doneMove = false;
		}
	}

	/**
	 * Pen and eraser grow their path here. The other tools only keep the latest point as the end
	 * corner of the figure.
	 */
	public void moveFromPoint(float _x, float _y)
	{
		if (mDrawingType == LMTDrawingPenTool 
				|| mDrawingType == LMTDrawingEraserTool) 
        {
            float dx = Math.abs(_x - mX);
            float dy = Math.abs(_y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
            {
            	// The previous point is the control point and the midpoint is the end of the
            	// curve. Moving from (10,10) to (20,10) ends the curve at (15,10), which keeps
            	// joins smooth.
            	mPath.quadTo(mX, mY, (_x + mX) / 2, (_y + mY) / 2);
                mX = _x;
                mY = _y;
            }
        }
        else
        {
    		mEndPointX = _x;
    		mEndPointY = _y;
        }			
	}
	
	/**
	 * The drag point becomes the new centre of the figure's box. Clearing doneMove reopens the
	 * dashed preview, so setMoveDone must be called again to commit.
	 */
	public void dragPoint(float _x, float _y)
	{
		mMovePointX = _x;
		mMovePointY = _y;
		
		canMove = true;
    	doneMove = false;
	}

	/**
	 * The smoothed curve stops at a midpoint, so a straight segment to the last accepted point
	 * completes the stroke.
	 */
	public void endPoint(float _x, float _y) 
	{
		if (mDrawingType == LMTDrawingPenTool 
				|| mDrawingType == LMTDrawingEraserTool) 
		{
            mPath.lineTo(mX, mY);
        }
	}
	
	/**
	 * Hit-tests against the box the figure occupies, at the drag position when canMove is set. For
	 * text the box spans the measured string width. It runs from a third of the font height above
	 * the anchor down to offY below it, the same rectangle drawText outlines.
	 */
	public boolean isInRectF(float _x, float _y)
	{
		boolean isInside = false;
		
    	if (mDrawingType == LMTDrawingTextTool) 
        {
        	Paint.FontMetrics fm = mPaintText.getFontMetrics();  
        	float fontTotalHeight = fm.bottom - fm.top;
        	// offY moves the anchor from the line's vertical centre to the baseline. With top -30
        	// and bottom 8, the height is 38 and offY is 19 - 8 = 11.
        	float  offY = fontTotalHeight / 2- fm.bottom;
        	
        	if (canMove) 
        	{ 
        		float y = mMovePointY + offY; 
        		
        		isInside = isInRect(_x, _y, mMovePointX, mMovePointY - 1f*fontTotalHeight/3, mMovePointX+mPaintText.measureText(mStringText), y);
        	}
        	else 
        	{
        		float y = mFirstPointY + offY; 
        		
        		isInside = isInRect(_x, _y, mFirstPointX, mFirstPointY - 1f*fontTotalHeight/3, mFirstPointX+mPaintText.measureText(mStringText), y);
        	}
        }
    	else
    	{
    		// The box is normalised, so a figure drawn up or to the left tests the same as one
    		// drawn down and right.
    		float startx = 0, starty = 0, endx = 0, endy = 0;
    		
        	if (mFirstPointX > mEndPointX) 
        	{ 
        		startx=mEndPointX; 
        		endx = mFirstPointX; 
        	} 
        	else 
        	{ 
        		endx=mEndPointX;
        		startx = mFirstPointX; 
        	}
        	
        	if (mFirstPointY > mEndPointY) 
        	{ 
        		starty=mEndPointY; 
        		endy = mFirstPointY; 
        	} 
        	else 
        	{ 
        		endy=mEndPointY;
        		starty = mFirstPointY; 
        	}

        	RectF rect = new RectF(startx, starty, endx, endy);
        	
        	if (canMove) 
        	{ 
        		// offsetTo keeps the size and centres the box on the drag point. A 100x40 box
        		// dragged to (300,200) spans (250,180) to (350,220).
        		rect.offsetTo(mMovePointX-rect.width()/2, mMovePointY-rect.height()/2); 

        		isInside = isInRect(_x, _y, rect.left, rect.top, rect.right, rect.bottom);
        	}
        	else 
        	{
        		isInside = isInRect(_x, _y, startx, starty, endx, endy);
        	} 
        }
    	
		return isInside;
	}
	
	public void draw(Canvas canvas)
	{
		if(canvas != null)
		{
	        if (mDrawingType == LMTDrawingRectangleTool) 
	        {
				drawRect(canvas);
			}
	        else if (mDrawingType == LMTDrawingPenTool) 
	        {
	        	drawPen(canvas);
	        }
	        else if (mDrawingType == LMTDrawingEraserTool) 
	        {
	        	drawEraser(canvas);
	        }
	        else if (mDrawingType == LMTDrawingLineTool) 
	        {
				drawLine(canvas);
			}
	        else if (mDrawingType == LMTDrawingEllipseTool) 
	        {
				drawEllipse(canvas);
			}
	        else if (mDrawingType == LMTDrawingArrowTool) 
	        {
				drawArrow(canvas);
			}
	        else if (mDrawingType == LMTDrawingTextTool) 
	        {
				drawText(canvas);
			}
		}
	}
	
	// Quick Eraser *************************************************************
	private void drawEraser(Canvas canvas) {
        canvas.drawPath(mPath, paint);
	}
	
	// Pen Tool *************************************************************
	private void drawPen(Canvas canvas) 
	{
        canvas.drawPath(mPath, paint);
	}

	/**
	 * The preview states stack the dashed white overlay from getEffectsPaint on the stroke. The
	 * final states draw the stroke alone.
	 */
	private void drawRect(Canvas canvas) 
	{
        
		float startx = 0, starty = 0, endx = 0, endy = 0;
    	if (mFirstPointX > mEndPointX) 
    	{ 
    		startx=mEndPointX; 
    		endx = mFirstPointX; 
    	} 
    	else 
    	{ 
    		endx=mEndPointX;
    		startx = mFirstPointX; 
    	}
    	
    	if (mFirstPointY > mEndPointY) 
    	{ 
    		starty=mEndPointY; 
    		endy = mFirstPointY; 
    	} 
    	else 
    	{ 
    		endy=mEndPointY;
    		starty = mFirstPointY; 
    	}
        
        
    	if (canMove && !doneMove) 
    	{ 
    		RectF rect = new RectF(startx, starty, endx, endy);
			rect.offsetTo(mMovePointX-rect.width()/2, mMovePointY-rect.height()/2);
			
    		canvas.drawRect(rect, paint); 
    		canvas.drawRect(rect, getEffectsPaint());
    	}
    	else if (!canMove && !doneMove) 
    	{// Never the first canvas before drawing here 
			// A startx of 0 is taken as no end point yet, so nothing is drawn in that case.
			if(startx != 0)
			{
				canvas.drawRect(startx, starty, endx, endy, paint); 
				canvas.drawRect(startx, starty, endx, endy, getEffectsPaint());
			}
    	}
    	else if (!canMove && doneMove) 
    	{// Plot mode after drawing already down
    		canvas.drawRect(startx, starty, endx, endy, paint);
    	}
    	else if (canMove && doneMove) 
    	{ // Rely on the already done on the drawing of the second canvas drawn
    		RectF rect = new RectF(startx, starty, endx, endy);
			rect.offsetTo(mMovePointX-rect.width()/2, mMovePointY-rect.height()/2);
			
			canvas.drawRect(rect, paint); 
    	}
	}

    /**
     * Text sits on its baseline at the anchor's y plus offY. The preview states also outline the
     * hit box with the stroke paint and trace the glyphs with the dashed paint. The final states
     * draw only the text.
     */
    private void drawText(Canvas canvas) 
    {
    	Paint.FontMetrics fm = mPaintText.getFontMetrics();  
    	float fontTotalHeight = fm.bottom - fm.top;
    	float  offY = fontTotalHeight / 2- fm.bottom; 
    	
    	if (canMove && !doneMove) 
    	{ 
    		float y = mMovePointY + offY; 
    		
    		canvas.drawRect(mMovePointX, mMovePointY - 1f*fontTotalHeight/3, mMovePointX+mPaintText.measureText(mStringText), y, paint); 
    		canvas.drawText(mStringText, mMovePointX, y, mPaintText); 
    		canvas.drawText(mStringText, mMovePointX, y, getEffectsPaint()); 
    	}
    	else if (!canMove && !doneMove) 
    	{// Never the first canvas before drawing here 
    		float y = mFirstPointY + offY; 
    		
    		canvas.drawRect(mFirstPointX, mFirstPointY - 1f*fontTotalHeight/3, mFirstPointX+mPaintText.measureText(mStringText), y, paint); 
    		canvas.drawText(mStringText, mFirstPointX, y, mPaintText); 
    		canvas.drawText(mStringText, mFirstPointX, y, getEffectsPaint()); 
    	}
    	else if (!canMove && doneMove) 
    	{// Plot mode after drawing already down
    		float y = mFirstPointY + offY; 
    		
    		canvas.drawText(mStringText, mFirstPointX, y, mPaintText); 
		}
    	else if (canMove && doneMove) 
    	{ // Rely on the already done on the drawing of the second canvas drawn
    		float y = mMovePointY + offY; 
    		
    		canvas.drawText(mStringText, mMovePointX, y, mPaintText); 
    	} 
	}

    private void drawLine(Canvas canvas) 
    {
		// The line is skipped while the end X is 0, as it is before any move. A drag moves the
		// centre of its box to the drag point, as for the other shapes.
		float dx = canMove ? mMovePointX - (mFirstPointX + mEndPointX) / 2 : 0;
		float dy = canMove ? mMovePointY - (mFirstPointY + mEndPointY) / 2 : 0;
		if(mEndPointX != 0)
			canvas.drawLine(mFirstPointX + dx, mFirstPointY + dy, mEndPointX + dx, mEndPointY + dy, paint);
	}

	/**
	 * The arrow's rect keeps the raw first and end points without normalising, because drawAL
	 * reads left/top as the tail and right/bottom as the tip. offsetTo keeps a negative width or
	 * height, so a dragged arrow still points the same way and is centred on the drag point.
	 */
	private void drawArrow(Canvas canvas) 
	{
    	if (canMove && !doneMove) 
    	{ 
    		RectF rect = new RectF(mFirstPointX, mFirstPointY, mEndPointX, mEndPointY);
			rect.offsetTo(mMovePointX-rect.width()/2, mMovePointY-rect.height()/2);
			
			canvas.drawPath(drawAL(rect), paint); 
			canvas.drawPath(drawAL(rect), getEffectsPaint());
    	}  
    	else if (!canMove && !doneMove) 
    	{// Never the first canvas before drawing here
    		// An end x of 0 is taken as no end point yet, as in drawLine.
    		if(mEndPointX != 0)
    		{
    			canvas.drawPath(drawAL(new RectF(mFirstPointX, mFirstPointY, mEndPointX, mEndPointY)), paint);
    			
    			canvas.drawPath(drawAL(new RectF(mFirstPointX, mFirstPointY, mEndPointX, mEndPointY)), getEffectsPaint());
    		}
    	}
    	else if (!canMove && doneMove) 
    	{// Plot mode after drawing already down
    		canvas.drawPath(drawAL(new RectF(mFirstPointX, mFirstPointY, mEndPointX, mEndPointY)), paint);
    	}
    	else if (canMove && doneMove) 
    	{ // Rely on the already done on the drawing of the second canvas drawn
    		RectF rect = new RectF(mFirstPointX, mFirstPointY, mEndPointX, mEndPointY);
			rect.offsetTo(mMovePointX-rect.width()/2, mMovePointY-rect.height()/2);
			
			canvas.drawPath(drawAL(rect), paint); 
    	}  
		
	}

	private void drawEllipse(Canvas canvas) 
	{
		float startx = 0, starty = 0, endx = 0, endy = 0;
		
    	if (mFirstPointX > mEndPointX) 
    	{ 
    		startx=mEndPointX; 
    		endx = mFirstPointX; 
    	} 
    	else 
    	{ 
    		endx=mEndPointX;
    		startx = mFirstPointX; 
    	}
    	
    	if (mFirstPointY > mEndPointY) 
    	{ 
    		starty=mEndPointY; 
    		endy = mFirstPointY; 
    	} 
    	else 
    	{ 
    		endy=mEndPointY;
    		starty = mFirstPointY; 
    	}
        
    	if (canMove && !doneMove) 
    	{ 
    		RectF rect = new RectF(startx, starty, endx, endy);
			rect.offsetTo(mMovePointX-rect.width()/2, mMovePointY-rect.height()/2);
			
    		canvas.drawOval(rect, paint); 
    		canvas.drawOval(rect, getEffectsPaint());
    	}
    	else if (!canMove && !doneMove) 
    	{// Never the first canvas before drawing here 
			if(startx != 0)
			{
				canvas.drawOval(new RectF(startx, starty, endx, endy), paint); 
				canvas.drawOval(new RectF(startx, starty, endx, endy), getEffectsPaint());
			}
    	}
    	else if (!canMove && doneMove) 
    	{// Plot mode after drawing already down
    		canvas.drawOval(new RectF(startx, starty, endx, endy), paint); 
		}
    	else if (canMove && doneMove) 
    	{ // Rely on the already done on the drawing of the second canvas drawn
    		RectF rect = new RectF(startx, starty, endx, endy);
			rect.offsetTo(mMovePointX-rect.width()/2, mMovePointY-rect.height()/2);
			
			canvas.drawOval(rect, paint); 
    	} 
	}

	/**
	 * Builds a closed outline from tail to tip and back. Each side of the tip has two points set
	 * back along the shaft by sl: a shaft edge offset sideways by sw/3.5 and a barb offset by
	 * sw/2. Both lengths are capped at half the arrow length, so a short arrow's head fits inside
	 * it. With stroke 20 the caps are 80, so a 100 px arrow gets sl = sw = 50.
	 */
	public Path drawAL(RectF _rectF) {
    	float sx = _rectF.left;
    	float sy = _rectF.top;
    	float ex = _rectF.right;
    	float ey = _rectF.bottom;
		
		float point_to_point_swing_width = paint.getStrokeWidth() * 4; // adjustable
																	// angle -
																	// larger
																	// value
																	// means
																	// larger
																	// angle
		float swing_length = paint.getStrokeWidth() * 4; // adjustable
																	// angle -
																	// larger
																	// value
																	// means
																	// smaller
																	// angle
		float sl = Math.min(swing_length, this.getDistence(sx, sy, ex, ey) / 2);
		float sw = Math.min(point_to_point_swing_width, this.getDistence(sx, sy,
				ex, ey) / 2);
		// This is the angle from the tip back toward the tail, so adding sl times cos and sin to
		// the tip steps back along the shaft.
		float slopy = (float) Math.atan2(sy - ey, sx - ex);
		float cosy = (float) Math.cos(slopy);
		float siny = (float) Math.sin(slopy);

		Path path = new Path();
		path.moveTo(sx, sy);
		path.lineTo((float) (ex + (sl * cosy - (sw / 3.5) * siny)),
				(float) (ey + (sl * siny + (sw / 3.5) * cosy)));
		path.lineTo((float) (ex + (sl * cosy - (sw / 2) * siny)), (float) (ey + (sl
				* siny + (sw / 2) * cosy)));
		path.lineTo(ex, ey);
		path.lineTo((float) (ex + (sl * cosy + (sw / 2) * siny)),
				(float) (ey - ((sw / 2) * cosy - sl * siny)));
		path.lineTo((float) (ex + (sl * cosy + (sw / 3.5) * siny)),
				(float) (ey - ((sw / 3.5) * cosy - sl * siny)));
		path.lineTo(sx, sy);
		
		return path;
	}

	/**
	 * Plain Euclidean distance: (0,0) to (3,4) gives 5.
	 */
	private float getDistence(float _sx, float _sy, float _ex, float _ey) {

		float x = _ex - _sx;
		float y = _ey - _sy;

		return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}
	
	/**
	 * Commits the figure. The next draw drops the dashed overlay and shows only the final stroke.
	 */
	public void setMoveDone() 
	{
		doneMove = true;
	}

	public void cleanup() 
	{
		
	}

	public void setColor(int _color) 
	{
		paint.setColor(_color);
	}

	public void setAlpha(int _alpha) 
	{
		paint.setAlpha(_alpha);
	}

	/**
	 * The arrow head size and the dashed overlay width both scale from this width.
	 */
	public void setWidth(int _width) 
	{
		paint.setStrokeWidth(_width);
	}

	public void setDrawingType(int _type)
    {
    	mDrawingType = _type;
    }
	
	public int getDrawingType()
    {
    	return mDrawingType;
    }
	
	//Judge Whether In Rectf
	private boolean isInRect(float _x, float _y, float _fromX, float _fromY, float _toX, float _toY)
	{
		float startx = 0, starty = 0, endx = 0, endy = 0;
    	if (_fromX > _toX) 
    	{ 
    		startx=_toX; 
    		endx = _fromX; 
    	} 
    	else 
    	{ 
    		endx=_toX;
    		startx = _fromX; 
    	}
    	
    	if (_fromY > _toY) 
    	{ 
    		starty=_toY; 
    		endy = _fromY; 
    	} 
    	else 
    	{ 
    		endy=_toY;
    		starty = _fromY; 
    	}
    	
    	RectF rect = new RectF(startx, starty, endx, endy);
    	
		// contains includes the left and top edges but not the right and bottom. It is false for a
		// box of zero width or height.
		return rect.contains(_x, _y);
	}

	public void setTextColor(int _color) 
	{
		mPaintText.setColor(_color);
	}

	public void setTextAlpha(int _alpha) 
	{
		mPaintText.setAlpha(_alpha);
	}
	
	/**
	 * The size is tripled with a floor of 12. An input of 3 gives 9, raised to 12, and 10 gives
	 * 30.
	 */
	public void setTextSize(int _size) 
	{
		int size = _size*3;
		if (size<12) 
		{ 
			size = 12; 
		}
		
		mPaintText.setTextSize(size);
	}

	public void setText(String s) 
	{
		mStringText = s;
	}

	/**
	 * Builds a new paint on each call. It is a white dashed stroke a third of the main width, with
	 * dashes of 10 on and 10 off, shifted by a phase of 2.
	 */
	private Paint getEffectsPaint() 
	{
		Paint mPaint= new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(paint.getStrokeWidth()/3);
		mPaint.setStyle(Paint.Style.STROKE); 
		
		//set dash -道虚线 
		PathEffect effects = new DashPathEffect(new float[]{10,10}, 2); 
		mPaint.setPathEffect(effects); 
		
		return mPaint;
	}
}
