/*
 * Records finger strokes as line segments and draws them fixed to the display rotation that was in
 * effect when the view was built. Moves of one tracked pointer are mapped back into that original
 * frame and appended to a list keyed by the current paint. onDraw then rotates the canvas by the
 * rotation difference, so the strokes appear under the finger. The owner must call
 * orientationChanged after a rotation so that difference stays current.
 */
package com.welsatro.libtools.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawingView extends View {

    //line segments per paint
    private HashMap<Paint, ArrayList<Float>> points;
    /**
     * Replaced rather than changed by the setters, so each paint object stays a stable map key for
     * the strokes already drawn with it.
     */
    private Paint currentPaint;

    private Context context;

    /**
     * Both hold display rotation values, and only their difference modulo 4 affects drawing and
     * mapping.
     */
    private int orientation;
    private int originalOrientation;

    /**
     * Last recorded position of the tracked pointer in raw view coordinates, which becomes the
     * start of the next segment.
     */
    private float lastX;
    private float lastY;

    /**
     * Negative means no pointer is traced, so moves are ignored until a down event sets it.
     */
    private int activePointerID = MotionEvent.INVALID_POINTER_ID;


    public DrawingView(Context c) {
        super(c);
        points = new HashMap<Paint, ArrayList<Float>>();
        this.context = c;
        currentPaint = new Paint();
        currentPaint.setColor(Color.BLACK);
        currentPaint.setStrokeWidth(1.5f);

        // Read once, so stored strokes stay in this rotation's frame.
        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        originalOrientation = display.getRotation();
        orientation = originalOrientation;
    }

    public DrawingView(Context c, AttributeSet attrs) {
        super(c, attrs);
        points = new HashMap<Paint, ArrayList<Float>>();
        this.context = c;
        currentPaint = new Paint();
        currentPaint.setColor(Color.BLACK);
        currentPaint.setStrokeWidth(1.5f);

        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        originalOrientation = display.getRotation();
        orientation = originalOrientation;
    }

    public DrawingView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        points = new HashMap<Paint, ArrayList<Float>>();
        this.context = c;
        currentPaint = new Paint();
        currentPaint.setColor(Color.BLACK);
        currentPaint.setStrokeWidth(1.5f);

        Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        originalOrientation = display.getRotation();
        orientation = originalOrientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Adding 4 keeps the difference non-negative, and each translation moves the rotated
        // content back into the visible area.
        if ((orientation - originalOrientation + 4) % 4 == 3) {
            canvas.translate(this.getWidth(), 0);
        } else if ((orientation - originalOrientation + 4) % 4 == 2) {
            canvas.translate(this.getWidth(), this.getHeight());
        } else if ((orientation - originalOrientation + 4) % 4 == 1) {
            canvas.translate(0, this.getHeight());
        }

        // Without the +4 a negative difference gives a negative remainder, but -1 yields +90
        // degrees, the same turn as -270 for the value 3.
        canvas.rotate((orientation - originalOrientation) % 4 * -90, 0, 0);

        for (Paint p : points.keySet()) {

            // Rebuilt on every draw because drawLines takes x0,y0,x1,y1 groups, and onTouchEvent
            // always adds four values at a time.
            float[] linePoints = new float[points.get(p).size()];

            for (int i = 0; i < linePoints.length; i++) {
                linePoints[i] = points.get(p).get(i);
            }

            canvas.drawLines(linePoints, p);
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //detect user touch
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Only the first pointer down is tracked, and further fingers are ignored while it
                // is active.
                if (activePointerID < 0) {
                    activePointerID = event.getPointerId(0);
                    lastX = event.getX();
                    lastY = event.getY();
                }

                break;

            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // Any pointer going up, or a cancelled gesture, is checked against the tracked ID.
                // The tracked pointer is released only when it is still in this event.
                final int pointerIndex = event.findPointerIndex(activePointerID);

                if (pointerIndex >= 0) {
                    activePointerID = MotionEvent.INVALID_POINTER_ID;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // This is -1 when the tracked pointer is not in the event, which also covers the
                // invalid ID.
                final int pointerIndex = event.findPointerIndex(activePointerID);

                if (pointerIndex >= 0) {
                    float currentX = event.getX(pointerIndex);
                    float currentY = event.getY(pointerIndex);

                    // The current paint enters the map only on its first move, so hasPicture stays
                    // false until something is drawn.
                    ArrayList<Float> array = points.get(currentPaint);
                    if (array == null) {
                        array = new ArrayList<Float>();
                        points.put(currentPaint, array);
                    }

                    // Skips zero-length segments, and lastX/lastY stay raw so each segment starts
                    // where the previous one ended.
                    if (currentX != lastX || currentY != lastY) {
                        // Both ends are mapped into the original frame by the inverse of onDraw's
                        // transform.
                        if ((orientation - originalOrientation + 4) % 4 == 3) {
                            array.add(lastY);
                            array.add(this.getWidth() - lastX);
                            array.add(currentY);
                            array.add(this.getWidth() - currentX);
                            lastX = currentX;
                            lastY = currentY;
                        } else if ((orientation - originalOrientation + 4) % 4 == 2) {
                            array.add(this.getWidth() - lastX);
                            array.add(this.getHeight() - lastY);
                            array.add(this.getWidth() - currentX);
                            array.add(this.getHeight() - currentY);
                            lastX = currentX;
                            lastY = currentY;
                        } else if ((orientation - originalOrientation + 4) % 4 == 1) {
                            // With a height of 800, a touch at (100, 200) is stored as (600, 100);
                            // onDraw's -90 rotation gives (100, -600) and translate(0, 800) gives
                            // (100, 200), back under the finger.
                            array.add(this.getHeight() - lastY);
                            array.add(lastX);
                            array.add(this.getHeight() - currentY);
                            array.add(currentX);
                            lastX = currentX;
                            lastY = currentY;
                        } else {
                            array.add(lastX);
                            array.add(lastY);
                            array.add(currentX);
                            array.add(currentY);
                            lastX = currentX;
                            lastY = currentY;
                        }

                        invalidate();
                    }
                }
                break;
            }
        }

        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * The view does not detect rotation itself, and it redraws only when the rotation value really
     * changed.
     */
    public void orientationChanged() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int newOrientation = display.getRotation();

        if (orientation != newOrientation) {
            orientation = newOrientation;
            invalidate();
        }
    }

    public Bitmap getImage() {
        // createBitmap rejects a zero width or height, so the view must be laid out first; the
        // white fill gives an opaque background before draw runs onDraw with the same orientation
        // transform.
        Bitmap bmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                bmp.setPixel(i, j, Color.WHITE);
            }
        }
        Canvas canvas = new Canvas(bmp);
        this.draw(canvas);

        return bmp;
    }

    public void clear() {
        points.clear();
        invalidate();
    }

    public void setPaintColor(int color) {
        // A copy, so earlier strokes keep the old paint; the new one joins the map only after the
        // next move.
        Paint temp = new Paint(currentPaint);
        temp.setColor(color);
        currentPaint = temp;
    }

    public void setStrokeWidth(float size) {
        Paint temp = new Paint(currentPaint);
        temp.setStrokeWidth(size);
        currentPaint = temp;
    }

    public boolean hasPicture() {
        // This is true from the first tracked move, which adds a key, until clear() is called.
        if (points.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
