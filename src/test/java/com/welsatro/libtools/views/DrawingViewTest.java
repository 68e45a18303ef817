/*
 * Draws touch strokes on a DrawingView under Robolectric's native graphics, so getImage returns
 * real pixels that are read back. Each stroke keeps the colour and width set when it was drawn, a
 * cancelled gesture leaves no joining line, and orientationChanged turns existing strokes to match
 * the display's rotation.
 */
package com.welsatro.libtools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingViewTest {

	private final Display display = ((WindowManager) RuntimeEnvironment.getApplication()
			.getSystemService(WindowManager.class)).getDefaultDisplay();

	private DrawingView newView() {
		DrawingView view = new DrawingView(RuntimeEnvironment.getApplication());
		// Laid out by hand at 120x80 without a window, which sets the size the pixel reads below
		// rely on.
		view.layout(0, 0, 120, 80);
		return view;
	}

	/**
	 * Dark means red and green both under 128, which white and pure red both fail.
	 */
	private static boolean dark(int pixel) {
		return Color.red(pixel) < 128 && Color.green(pixel) < 128;
	}

	private static boolean red(int pixel) {
		return Color.red(pixel) > 192 && Color.green(pixel) < 64;
	}

	private static void stroke(DrawingView view, float x0, float y0, float x1, float y1) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void drawsStrokesWithThePaintOfTheirTime() {
		DrawingView view = newView();
		assertFalse(view.hasPicture());
		stroke(view, 10, 20, 110, 20);
		assertTrue(view.hasPicture());
		view.setPaintColor(Color.RED);
		view.setStrokeWidth(12);
		stroke(view, 10, 60, 110, 60);

		Bitmap image = view.getImage();
		assertTrue(dark(image.getPixel(60, 20)));
		// Three pixels below the first line is background, so that line is narrower than 6; the
		// red line at width 12 still covers y = 64, 4 below its centre.
		assertEquals(Color.WHITE, image.getPixel(60, 23));
		assertTrue(red(image.getPixel(60, 60)));
		assertTrue(red(image.getPixel(60, 64)));
		assertEquals(Color.WHITE, image.getPixel(60, 40));

		view.clear();
		assertFalse(view.hasPicture());
		assertEquals(Color.WHITE, view.getImage().getPixel(60, 20));
	}

	@Test
	public void aCancelledGestureJoinsNoLineToTheNextTouch() {
		DrawingView view = newView();
		view.setStrokeWidth(4);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 20, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 30, 20, 0));
		stroke(view, 90, 60, 110, 60);

		Bitmap image = view.getImage();
		assertTrue(dark(image.getPixel(100, 60)));
		// (70,40) lies between where the cancelled segment ended and the next stroke began, and
		// stays undrawn.
		assertFalse(dark(image.getPixel(70, 40)));
	}

	@Test
	public void strokesStayOnTheGlassWhenTheDisplayTurns() {
		shadowOf(display).setRotation(Surface.ROTATION_90);
		DrawingView view = newView();
		view.setStrokeWidth(4);
		stroke(view, 10, 20, 110, 20);
		// The rotation has not changed since the view was made, so the stroke stays where it was
		// drawn.
		view.orientationChanged();
		assertTrue(dark(view.getImage().getPixel(60, 20)));

		// turned back, the 120x80 view is 80x120 and the stroke runs down at x = 80 - 20
		shadowOf(display).setRotation(Surface.ROTATION_0);
		view.layout(0, 0, 80, 120);
		view.orientationChanged();
		Bitmap turned = view.getImage();
		assertTrue(dark(turned.getPixel(60, 100)));
		// (30,20) lies on the old stroke's row, so it would be dark had the picture kept its
		// unturned layout.
		assertFalse(dark(turned.getPixel(30, 20)));

		// Strokes made after turning draw in the new layout as usual.
		stroke(view, 20, 10, 20, 110);
		assertTrue(dark(view.getImage().getPixel(20, 60)));
	}
}
