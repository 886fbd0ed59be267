/*
 * Draws a shape in two passes: first filled with the fill color, then outlined with a stroke of
 * the given width and border color. The constructor copies the ShapeDrawable's own paint for the
 * fill, then copies the fill paint for the stroke. In onDraw the shape is sized to the clip
 * bounds, and the outline is inset by half the stroke width, so the border stays inside those
 * bounds.
 */
package com.ralsavia.reader.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class BorderedShapeDrawable extends ShapeDrawable {

	private final Paint fillPaint;
	private final Paint strokePaint;
	private final int strokeWidth;

	public BorderedShapeDrawable(Shape s, int fillColor, int borderColor, int strokeWidth) {

		super(s);

		fillPaint = new Paint(getPaint());
		fillPaint.setColor(fillColor);

		strokePaint = new Paint(fillPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(borderColor);

		this.strokeWidth = strokeWidth;
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {

		// The shape is sized from the clip's right and bottom edges, so the clip is expected to
		// start at 0,0.
		shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
		shape.draw(canvas, fillPaint);

		Matrix borderAdjustmentMatrix = new Matrix();
		// Example: with a 100 by 60 clip and strokeWidth 4, the target rectangle is 2,2 to 98,58,
		// so half of the stroke on each side of the outline still falls inside the clip.
		// strokeWidth/2 is integer division, so a width of 5 insets by only 2.
		borderAdjustmentMatrix.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), 
											new RectF(strokeWidth/2, strokeWidth/2, 
												canvas.getClipBounds().right - strokeWidth/2, 
												canvas.getClipBounds().bottom - strokeWidth/2), 
											Matrix.ScaleToFit.FILL);
		// The fill is drawn before this matrix is applied, so only the border is scaled inward.
		canvas.concat(borderAdjustmentMatrix);
		shape.draw(canvas, strokePaint);
	}

}
