/*
 * Pans and pinch-zooms the image inside an ImageView by editing a Matrix and writing it back with
 * setImageMatrix after every event. Each gesture starts from savedMatrix, a snapshot taken on
 * ACTION_DOWN or ACTION_POINTER_DOWN. Each move then applies the whole offset or scale since that
 * snapshot to a fresh copy, so small steps do not pile up. spacing is also used by
 * ItemTouchListener.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the photo with one finger and pinch-zooms it with two, through the ImageView's image
 * matrix (the view must use scaleType="matrix").
 */
public class PhotoTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDistance = 1f;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from the matrix the view already has, so a matrix set elsewhere is kept.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // If the two fingers start 10 px apart or less, mode stays DRAG, and moves keep
                // panning by the first pointer.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    // The midpoint, in view coordinates, stays fixed on screen while the image
                    // scales.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        matrix.set(savedMatrix);
                        // For example, fingers 100 px apart at the start and 200 px now give a
                        // scale of 2 about mid, relative to the snapshot.
                        float scale = newDistance / oldDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // Written back on every event, including down and up, where the matrix is unchanged.
        view.setImageMatrix(matrix);
        return true;
    }

    static float spacing(MotionEvent event) {
        // With one pointer it returns 0, so the callers' 10 px checks treat it as no pinch.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
