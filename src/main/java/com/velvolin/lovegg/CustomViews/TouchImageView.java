package com.velvolin.lovegg.CustomViews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its image fitted to the view, zooms it with a pinch (up to 4 times) and
 * pans the zoomed image with a drag, never past its edges.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The total zoom is clamped to 1..4 and turned back into a step. At zoom 3, a
                // gesture factor of 2 asks for 6, which is clamped to 4, so the step is 4/3.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling about the fingers' focus keeps that point in place.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Whether the zoomed image can still move: direction < 0 shows more of its left side,
     * direction > 0 more of its right side.
     */
    public boolean canPanHorizontally(int direction) {
        RectF bounds = imageBounds();
        if (bounds == null) return false;
        // Half a pixel of slack keeps rounding from reporting room to pan when the image edge sits
        // on the view edge.
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A drag pans only when zoomed in and not during a pinch.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            applyMatrix();
        }
        // The position is taken on every event, including the first touch, so a drag's first move
        // is measured from where the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom = 1f;
        // This can be called while the ImageView constructor is still running, before zoomMatrix
        // exists.
        if (zoomMatrix != null) zoomMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view size, so the matrix is rebuilt.
        applyMatrix();
    }

    /**
     * The fitted image, then the zoom, then a shift that keeps the image over the whole view on
     * each side where it is larger than the view, and centred where it is smaller.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // getWidth is 0 before layout; onSizeChanged applies the matrix once the size is known.
        if (drawable == null || zoomMatrix == null || getWidth() == 0) return;
        // The bounds are measured from the matrix just set, so it is set before measuring and
        // again with the correction.
        setImageMatrix(fullMatrix());
        RectF bounds = imageBounds();
        // With a view 1000 wide, an image 800 wide at left 50 gets dx 50, which centres it. An
        // image 1500 wide at left 100 gets dx -100, so its left edge lands on 0.
        float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2 - bounds.left
                : Math.min(0, -bounds.left) + Math.max(0, getWidth() - bounds.right);
        float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2 - bounds.top
                : Math.min(0, -bounds.top) + Math.max(0, getHeight() - bounds.bottom);
        // The correction goes into zoomMatrix, so the next gesture starts from the corrected
        // place.
        zoomMatrix.postTranslate(dx, dy);
        setImageMatrix(fullMatrix());
    }

    private Matrix fullMatrix() {
        Drawable drawable = getDrawable();
        Matrix matrix = new Matrix();
        // CENTER fits the whole image in the view and keeps its aspect ratio; zoom 1 is this fit.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoomMatrix);
        return matrix;
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's own rectangle through the matrix now set into view coordinates.
        getImageMatrix().mapRect(bounds);
        return bounds;
    }
}
