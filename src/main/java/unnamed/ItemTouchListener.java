/*
 * Moves a view with one finger by changing its translation, scales it evenly with a two-finger
 * pinch, and passes double taps to an OnDoubleTapListener with the touched view's id. Each touch
 * event first goes, as a copy in screen coordinates, to a GestureDetector that is built on the
 * first touch. The switch then tracks the gesture. The fields hold the values a gesture started
 * from and are overwritten on each ACTION_DOWN or ACTION_POINTER_DOWN, so the fields hold one
 * gesture at a time. touchedView is the view of the latest event, and the double-tap callback
 * reads it.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a sticker or text view with one finger, scales it with two, and reports a double tap
 * with the view's id.
 */
public class ItemTouchListener implements View.OnTouchListener {

    public interface OnDoubleTapListener {
        void onDoubleTap(int id);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * While this is null, double taps are detected but ignored.
     */
    private OnDoubleTapListener listener;
    private GestureDetector gestureDetector;
    private View touchedView;
    private int mode = NONE;
    private float startRawX, startRawY, startTranslationX, startTranslationY;
    private float startDistance, startScale;

    public void setOnDoubleTapListener(OnDoubleTapListener l) {
        listener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Set before the detector sees the event, so a double tap reports the id of the view being
        // touched.
        touchedView = v;
        // Built lazily because the detector needs a Context, and the only Context here comes from
        // the touched view.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        listener.onDoubleTap(touchedView.getId());
                    }
                    return true;
                }
            });
        }
        // The detector gets screen coordinates, so a drag does not look like a tap.
        MotionEvent screenEvent = MotionEvent.obtain(event);
        screenEvent.setLocation(event.getRawX(), event.getRawY());
        gestureDetector.onTouchEvent(screenEvent);
        // The copy came from the MotionEvent pool and belongs to this method; the original event
        // still belongs to the caller.
        screenEvent.recycle();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because moving the view also moves its local
                // coordinate space, which would skew a delta taken from getX().
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startTranslationX = v.getTranslationX();
                startTranslationY = v.getTranslationY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Event coordinates are in the view's own (scaled) space; times the scale gives
                // the distance on screen.
                startScale = v.getScaleX();
                // For example, fingers 50 px apart in the view's space at scale 2 are 100 px apart
                // on screen.
                startDistance = PhotoTouchListener.spacing(event) * startScale;
                // A span of 10 px or less is ignored, which keeps the later division away from
                // tiny distances; mode NONE then ignores moves until a new ACTION_DOWN.
                mode = startDistance > 10f ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    v.setTranslationX(startTranslationX + event.getRawX() - startRawX);
                    v.setTranslationY(startTranslationY + event.getRawY() - startRawY);
                } else if (mode == ZOOM) {
                    float distance = PhotoTouchListener.spacing(event) * v.getScaleX();
                    if (distance > 10f) {
                        // The scale is relative to the start of the pinch: startScale 1,
                        // startDistance 100 and distance 150 give 1.5. It never goes below 0.2.
                        float scale = Math.max(0.2f, startScale * distance / startDistance);
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // When the second finger lifts, the finger that remains does not resume dragging
                // until the next ACTION_DOWN.
                mode = NONE;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
