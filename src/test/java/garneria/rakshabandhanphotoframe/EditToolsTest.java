/*
 * Robolectric tests that open MainActivity's edit dialog on a 320x320 picture of four coloured
 * quadrants. They drive EditActivity and each tool screen (blur, filters, square, overlay, flip)
 * with clicks, back keys and synthetic touch gestures. They then check the bitmap left in
 * BitmapHolder.currentBitmap and what the dialog and MainActivity show afterwards. Tool screens
 * are built from the Intent the dialog started, and resumeMain replays MainActivity coming back
 * from them. The main looper is idled after each click so posted work finishes before the asserts.
 * Colours are compared with a tolerance of 12 per channel.
 */
package garneria.rakshabandhanphotoframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppStart;
import unnamed.BitmapHolder;

/** The edit dialog of MainActivity, its tool screens and EditActivity, each followed through to the returned picture. */
@RunWith(RobolectricTestRunner.class)
public class EditToolsTest {
    /**
     * Kept so tests can pause and resume MainActivity as if the user came back from another
     * screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Dialog dialog;
    /** What the dialog hands to the tools: the 320x320 snapshot of the photo, red/green boundary between x 170 and 171. */
    private Bitmap snapshot;

    @Before
    public void openEditDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // BitmapHolder's fields are static, so each test clears them before MainActivity reads
        // them.
        BitmapHolder.currentBitmap = null;
        BitmapHolder.editMode = 0;
        BitmapHolder.frameChanged = 0;
        BitmapHolder.selectedFrame = 0;
        // The photo MainActivity loads is 320x320. The asserts below show red top left, green top
        // right, blue bottom left and yellow bottom right.
        BitmapHolder.selectedImageUri = Pictures.quadrantsFile(context, "tools", 320, 320);
        AppStart.reportOpenGlEs2(context);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Opening the dialog stores the snapshot in BitmapHolder.currentBitmap, which is read once
        // the looper has idled.
        main.findViewById(R.id.iconedit).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        snapshot = BitmapHolder.currentBitmap;
    }

    @Test
    public void editDialogShowsThePictureAndAdjustTintsWhatSaveKeeps() {
        ImageView image = dialog.findViewById(R.id.imgmain);
        assertTrue(dialog.isShowing());
        assertSame(snapshot, shown(image));
        assertColor(Color.RED, snapshot.getPixel(10, 10));
        dialog.findViewById(R.id.imgadj).performClick();
        for (int bar : new int[]{R.id.redbar, R.id.greenbar, R.id.bluebar}) {
            assertEquals(View.VISIBLE, dialog.findViewById(bar).getVisibility());
        }
        ((SeekBar) dialog.findViewById(R.id.redbar)).setProgress(0);
        // Saving closes the dialog and puts the tinted copy into BitmapHolder.currentBitmap.
        click(dialog.findViewById(R.id.ivsave));

        assertFalse(dialog.isShowing());
        Bitmap saved = BitmapHolder.currentBitmap;
        assertColor(Color.BLACK, saved.getPixel(10, 10));
        assertColor(Color.GREEN, saved.getPixel(300, 10));
        assertColor(Color.BLUE, saved.getPixel(10, 300));
        assertColor(Color.GREEN, saved.getPixel(300, 300));
        // The editor shows the tinted picture at once, and its Save writes it.
        assertSame(saved, shown(main.findViewById(R.id.imgmainphoto)));
        click(main.findViewById(R.id.iconsave));
        // The file at savedImagePath is decoded back; (110, 110) lies in the formerly red area, so
        // it must now be black.
        assertColor(Color.BLACK, BitmapFactory.decodeFile(BitmapHolder.savedImagePath).getPixel(110, 110));
        // Back from My creation, the saved dialog stays closed.
        controller.pause().resume();
        idle();
        assertFalse(dialog.isShowing());
        assertSame(saved, shown(main.findViewById(R.id.imgmainphoto)));
    }

    @Test
    public void blurOutsideTheCircleThatFollowsTheFingerAndPinch() {
        BlurActivity blur = tool(R.id.imgblur, BlurActivity.class);
        // Touches go to the drawing view, the first child of mainContainer.
        View draw = ((ViewGroup) blur.findViewById(R.id.mainContainer)).getChildAt(0);
        pinch(draw, 1000, 300); // zoom 3 -> 1: the circle's radius 360 -> 120
        // A drag from (160, 160) to (171, 171) moves the circle by 11 px each way, over the corner
        // where the quadrants meet.
        drag(draw, 171, 171);
        click(blur.findViewById(R.id.btn_save));

        assertTrue(blur.isFinishing());
        Bitmap out = BitmapHolder.currentBitmap;
        // Inside the circle the red/green edge stays sharp: x 165 is pure red and x 177 is pure
        // green.
        assertColor(Color.RED, out.getPixel(165, 165)); // inside: the quadrant edge stays sharp
        assertColor(Color.GREEN, out.getPixel(177, 165));
        int edge = out.getPixel(170, 3); // outside: the same edge is softened
        // Outside the circle a pixel on the edge mixes both colours. A sharp edge would leave one
        // of the two channels near 0.
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 60 && Color.green(edge) > 60);
        resumeMain();
    }

    @Test
    public void grayOutsideEachShape() {
        Bitmap source = BitmapHolder.currentBitmap;
        int[] shapes = {R.id.imgcircle, R.id.imgoval, R.id.imgrect, R.id.imgtryangle, R.id.imgpolygon};
        for (int shape : shapes) {
            // Each save replaces currentBitmap, so every shape starts again from the same source.
            BitmapHolder.currentBitmap = source;
            BlurActivity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
            click(blur.findViewById(R.id.btn_gray));
            click(blur.findViewById(R.id.btn_shape));
            assertEquals(View.VISIBLE, blur.findViewById(R.id.shapeRel).getVisibility());
            click(blur.findViewById(shape));
            View draw = ((ViewGroup) blur.findViewById(R.id.mainContainer)).getChildAt(0);
            pinch(draw, 1000, 300);
            // The drag puts the shape over (85, 40), inside the red quadrant.
            drag(draw, 85, 40);
            click(blur.findViewById(R.id.btn_save));

            Bitmap out = BitmapHolder.currentBitmap;
            String name = blur.getResources().getResourceEntryName(shape);
            // the oval is drawn around (x, (y + 250) / 2)
            assertColor(name, Color.RED, out.getPixel(85, shape == R.id.imgoval ? 145 : 40));
            // The far corner is yellow in the source. After graying it must have equal channels
            // and be brighter than 100, so black does not count as gray.
            int far = out.getPixel(315, 315);
            assertTrue(name + " " + Integer.toHexString(far), Color.red(far) == Color.green(far)
                    && Color.green(far) == Color.blue(far) && Color.red(far) > 100);
        }
    }

    @Test
    public void blurRadiusFromTheSeekBarIsClamped() {
        Bitmap source = BitmapHolder.currentBitmap;
        for (int progress : new int[]{0, 40}) {
            // Each pass starts from the original picture, because saving replaced it.
            BitmapHolder.currentBitmap = source;
            BlurActivity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
            View draw = ((ViewGroup) blur.findViewById(R.id.mainContainer)).getChildAt(0);
            drag(draw, -500, -500); // the circle leaves the picture: all of it is overlay
            SeekBar seek = blur.findViewById(R.id.seekbar);
            seek.setProgress(progress); // 0 blurs at 0.1, 40 stops at the bar's 25
            click(blur.findViewById(R.id.btn_save));

            // (168, 80) is red just left of the red/green edge. At the smallest radius it stays
            // red and (173, 80) stays green. At the clamped 25, green bleeds into it.
            int red = BitmapHolder.currentBitmap.getPixel(168, 80);
            if (progress == 0) {
                assertColor(Color.RED, red);
                assertColor(Color.GREEN, BitmapHolder.currentBitmap.getPixel(173, 80));
            } else {
                assertEquals(25, seek.getProgress());
                assertTrue(Integer.toHexString(red), Color.green(red) > 60);
            }
        }
    }

    @Test
    public void filtersEachTypeItsOwnFilterAndTheSliderMovesIt() {
        FilterActivity filters = tool(R.id.imgfilter, FilterActivity.class);
        GPUImageView view = filters.findViewById(R.id.gpuimageView);
        SeekBar seek = filters.findViewById(R.id.seek);
        // grayscale, tone curve, dilation, RGB dilation, toon and false colour have no parameter
        List<Integer> noSlider = Arrays.asList(4, 13, 16, 18, 19, 23);
        Set<Class<?>> kinds = new HashSet<>();
        // Buttons e1 to e25 are looked up by name. Every click must set a filter of a different
        // class, so 25 distinct classes are collected.
        for (int i = 1; i <= 25; i++) {
            click(filters.findViewById(filters.getResources().getIdentifier("e" + i, "id", filters.getPackageName())));
            kinds.add(view.getFilter().getClass());
            assertEquals("e" + i, noSlider.contains(i) ? View.GONE : View.VISIBLE, seek.getVisibility());
        }
        assertEquals(25, kinds.size());

        click(filters.findViewById(R.id.e1));
        GPUImageFilter sepia = view.getFilter();
        assertTrue(sepia instanceof GPUImageSepiaToneFilter);
        // Reads the filter's private intensity field by reflection. The first sepia starts at 1,
        // and progress 100 must give 2.
        assertEquals(1f, (float) ReflectionHelpers.getField(sepia, "intensity"), 1e-4);
        seek.setProgress(100);
        assertEquals(2f, (float) ReflectionHelpers.getField(sepia, "intensity"), 1e-4);
        click(filters.findViewById(R.id.btn_save));

        assertTrue(filters.isFinishing());
        // sameAs compares pixels, so the saved bitmap must match the snapshot's contents even if
        // it is another object.
        assertTrue(snapshot.sameAs(BitmapHolder.currentBitmap));
        resumeMain();
    }

    @Test
    public void switchingFiltersReplacesOnlyForAnotherKind() {
        FilterActivity filters = tool(R.id.imgfilter, FilterActivity.class);
        GPUImageView view = filters.findViewById(R.id.gpuimageView);
        click(filters.findViewById(R.id.e1));
        GPUImageFilter sepia = view.getFilter();
        click(filters.findViewById(R.id.e4));
        GPUImageFilter gray = view.getFilter();
        assertTrue(gray instanceof GPUImageGrayscaleFilter);
        assertEquals(View.GONE, filters.findViewById(R.id.seek).getVisibility());
        click(filters.findViewById(R.id.e4));
        // Choosing the same kind again keeps the same filter instance.
        assertSame(gray, view.getFilter());
        click(filters.findViewById(R.id.e1));
        // Going back to sepia from gray builds a new sepia filter instead of reusing the first
        // one.
        assertNotSame(sepia, view.getFilter());
        assertTrue(view.getFilter() instanceof GPUImageSepiaToneFilter);
    }

    @Test
    public void squareCentresAWidePictureInASquareOfItsWidth() {
        // Each quadrant of the 200x100 picture is 100x50. Centred in a 200x200 square, the picture
        // spans rows 50 to 149, leaving white bands in rows 0 to 49 and 150 to 199.
        BitmapHolder.currentBitmap = Pictures.quadrants(200, 100);
        SquareActivity square = tool(R.id.imgsquare, SquareActivity.class);
        click(square.findViewById(R.id.btn_save));

        Bitmap out = BitmapHolder.currentBitmap;
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        assertColor(Color.WHITE, out.getPixel(100, 20));
        assertColor(Color.RED, out.getPixel(10, 60));
        assertColor(Color.GREEN, out.getPixel(190, 60));
        assertColor(Color.BLUE, out.getPixel(10, 140));
        assertColor(Color.YELLOW, out.getPixel(190, 140));
        assertColor(Color.WHITE, out.getPixel(100, 180));
        resumeMain();
    }

    @Test
    public void overlayTappedIsLaidOverAtTheSeekBarsOpacity() {
        OverlayActivity overlay = tool(R.id.imgoverlay, OverlayActivity.class);
        LinearLayout row = overlay.findViewById(R.id.overlay_row);
        // The row has one thumbnail per entry of BitmapHolder.overlays.
        assertEquals(BitmapHolder.overlays.length, row.getChildCount());
        ((SeekBar) overlay.findViewById(R.id.seek_opacity)).setProgress(64);
        click(row.getChildAt(1));
        click(overlay.findViewById(R.id.btn_save));

        // The art is the bitmap shown in the second thumbnail, the one clicked.
        Bitmap art = shown((ImageView) row.getChildAt(1));
        Bitmap out = BitmapHolder.currentBitmap;
        boolean changed = false;
        for (int[] p : new int[][]{{20, 20}, {300, 20}, {20, 300}, {300, 300}, {160, 160}}) {
            int s = snapshot.getPixel(p[0], p[1]);
            // Maps the output pixel to the art by proportion. For example, if the art were twice
            // the output's width, x 20 would read art x 40.
            int o = art.getPixel(p[0] * art.getWidth() / out.getWidth(), p[1] * art.getHeight() / out.getHeight());
            // The blend factor is the bar's opacity times the art pixel's own alpha, so a fully
            // opaque art pixel gives about 0.25.
            float a = 64f / 255 * Color.alpha(o) / 255;
            // Linear blend per channel, s + (o - s) * a. For example, s red 255, o red 0 and a
            // 0.25 give 191.
            int expected = Color.rgb(Math.round(Color.red(s) + (Color.red(o) - Color.red(s)) * a),
                    Math.round(Color.green(s) + (Color.green(o) - Color.green(s)) * a),
                    Math.round(Color.blue(s) + (Color.blue(o) - Color.blue(s)) * a));
            assertColor(Arrays.toString(p), expected, out.getPixel(p[0], p[1]));
            changed |= out.getPixel(p[0], p[1]) != s;
        }
        // At least one of the five points must differ from the snapshot, so an overlay that
        // changes nothing fails.
        assertTrue(changed);
        resumeMain();
    }

    @Test
    public void flipMirrorsBothWays() {
        FliipActivity flip = tool(R.id.imgflip, FliipActivity.class);
        click(flip.findViewById(R.id.btn_horizontal));
        // A horizontal flip followed by a vertical one sends each quadrant to the opposite corner:
        // red goes to the bottom right and yellow to the top left.
        click(flip.findViewById(R.id.btn_vertical));
        click(flip.findViewById(R.id.btn_save));

        Bitmap out = BitmapHolder.currentBitmap;
        assertColor(Color.YELLOW, out.getPixel(10, 10));
        assertColor(Color.BLUE, out.getPixel(310, 10));
        assertColor(Color.GREEN, out.getPixel(10, 310));
        assertColor(Color.RED, out.getPixel(310, 310));
        resumeMain();
        // After resumeMain the dialog is showing again, so it can be closed here.
        click(dialog.findViewById(R.id.imgclose));
        assertFalse(dialog.isShowing());
        // Back later from another screen, the closed dialog stays closed.
        controller.pause().resume();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editActivityStartsTheToolsShowsTheBannerAndSavesToMain() {
        Bitmap picture = Pictures.quadrants(200, 200);
        int[] buttons = {R.id.imgblur, R.id.imgsquare, R.id.imgfilter, R.id.imgoverlay, R.id.imgflip};
        Class<?>[] screens = {BlurActivity.class, SquareActivity.class, FilterActivity.class,
                OverlayActivity.class, FliipActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            BitmapHolder.currentBitmap = picture;
            // A fresh EditActivity is needed each time, because clicking a tool finishes it.
            EditActivity edit = editActivity();
            click(edit.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
            assertTrue(edit.isFinishing());
        }

        BitmapHolder.currentBitmap = picture;
        EditActivity edit = editActivity();
        TextView banner = (TextView) ((ViewGroup) edit.findViewById(R.id.banner_container)).getChildAt(0);
        // The banner container's first child must be a TextView reading "Ad".
        assertEquals("Ad", banner.getText().toString());
        assertSame(picture, shown((ImageView) edit.findViewById(R.id.imgmain)));
        click(edit.findViewById(R.id.imgadj));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.redbar).getVisibility());
        ((SeekBar) edit.findViewById(R.id.redbar)).setProgress(0);
        click(edit.findViewById(R.id.ivsave));

        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapHolder.currentBitmap;
        // Saving produces a new bitmap rather than changing the one passed in.
        assertNotSame(picture, saved);
        // With red at 0 on the 200x200 quadrants, red becomes black, green stays green, and yellow
        // becomes green.
        assertColor(Color.BLACK, saved.getPixel(10, 10));
        assertColor(Color.GREEN, saved.getPixel(190, 10));
        assertColor(Color.GREEN, saved.getPixel(190, 190));
    }

    @Test
    public void backDiscardsInTheDialogAndOnEveryTool() {
        ((SeekBar) dialog.findViewById(R.id.redbar)).setProgress(0);
        ImageView photo = main.findViewById(R.id.imgmainphoto);
        assertNotSame(snapshot, shown(photo));
        // Back in the dialog discards the change: the dialog closes, currentBitmap becomes null
        // and the photo shows the snapshot again.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertNull(BitmapHolder.currentBitmap);
        assertSame(snapshot, shown(photo));
        controller.pause().resume();
        idle();
        assertFalse(dialog.isShowing());

        Bitmap picture = Pictures.quadrants(200, 100);
        // Each tool gets back down and back up, and must finish while leaving the very same bitmap
        // object in currentBitmap.
        for (Class<? extends Activity> screen : Arrays.asList(BlurActivity.class, FilterActivity.class,
                SquareActivity.class, OverlayActivity.class, FliipActivity.class)) {
            BitmapHolder.currentBitmap = picture;
            Activity tool = Robolectric.buildActivity(screen).setup().get();
            tool.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            tool.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
            assertTrue(screen.getSimpleName(), tool.isFinishing());
            assertSame(screen.getSimpleName(), picture, BitmapHolder.currentBitmap);
        }
    }

    /**
     * Clicks a tool button, checks that the dialog closed and that the started Intent names the
     * expected screen, then builds that screen from the same Intent.
     */
    private <T extends Activity> T tool(int button, Class<T> screen) {
        click(dialog.findViewById(button));
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** MainActivity comes back from a tool: the dialog shows again with the tool's result, and so does the photo. */
    private void resumeMain() {
        controller.pause().resume();
        idle();
        assertTrue(dialog.isShowing());
        assertSame(BitmapHolder.currentBitmap, shown((ImageView) dialog.findViewById(R.id.imgmain)));
        assertSame(BitmapHolder.currentBitmap, shown((ImageView) main.findViewById(R.id.imgmainphoto)));
    }

    private static EditActivity editActivity() {
        // An explicit Intent for EditActivity, created from the application context.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /**
     * Pointers sit on the line y = 160, symmetric about x 160. For pinch(1000, 300) they start at
     * x -340 and 660, move to 900 apart, then to 300 apart. The second finger lifts before the
     * first.
     */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160 - fromSpan / 2, 160, 0));
        // The pointer index 1 is shifted into the action bits, so this is the second finger going
        // down.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, fromSpan));
        view.dispatchTouchEvent(twoFingers(t + 10, MotionEvent.ACTION_MOVE, fromSpan - 100));
        view.dispatchTouchEvent(twoFingers(t + 20, MotionEvent.ACTION_MOVE, toSpan));
        view.dispatchTouchEvent(twoFingers(t + 30, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, toSpan));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160 - toSpan / 2, 160, 0));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 at x 160 minus and plus span / 2.
     */
    private static MotionEvent twoFingers(long time, int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160 + (i == 0 ? -span : span) / 2;
            coords[i].y = 160;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time - 10, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Down at (160, 160), one move to (x, y), then up there; the view sees a delta of (x - 160, y
     * - 160).
     */
    private static void drag(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 160, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the view as a user would: it must show whole on the screen, after scrolling it into view where it can scroll. */
    private static void click(View view) {
        // Scrolls any scrolling ancestor so the view is shown. The visible rectangle must then be
        // the view's full size, so a clipped or off-screen control fails.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight());
        // performClick returns true only if a click listener handled the tap.
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        // Runs every message posted to the main looper, so work started by a click completes
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(ImageView view) {
        // Expects a BitmapDrawable; any other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, int actual) {
        assertColor("", expected, actual);
    }

    private static void assertColor(String where, int expected, int actual) {
        String message = where + " expected " + Integer.toHexString(expected) + " got " + Integer.toHexString(actual);
        // Alpha is ignored and each channel may be off by 12. For example, expected ff0000 accepts
        // f30c00.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 12
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12);
    }
}
