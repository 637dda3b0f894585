/*
 * Robolectric tests for the editor, MainActivity: the fitted photo under the frame, dragging and
 * pinching it, stickers and text added to a layer and deleted by double tap, picture and frame
 * changes through CropActivity and FrameActivity, and saving. setUp resets the static BitmapHolder
 * fields and the TextActivity listener, and writes a 400x400 quadrants picture into
 * selectedImageUri as the start screen would. It then builds the editor. Gestures are synthetic
 * MotionEvents whose times advance 50 ms per event from the clock read at the end of setUp. The
 * pick and crop helpers go through request codes 1001 and 69, and the frame grid is requested with
 * 505.
 */
package garneria.rakshabandhanphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BitmapHolder;
import unnamed.CropActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity main;
    /**
     * Event clock for touch: each event adds 50 ms, so the events of a gesture come in order and
     * close together.
     */
    private long time;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BitmapHolder.currentBitmap = null;
        BitmapHolder.editMode = 0;
        BitmapHolder.frameChanged = 0;
        BitmapHolder.selectedFrame = 0;
        // The listener is set through a static method, so it is cleared before each editor is
        // built.
        TextActivity.setOnTextCreatedListener(null);
        // As FirstActivity starts the editor: the cropped square picture in selectedImageUri.
        BitmapHolder.selectedImageUri = Pictures.quadrantsFile(app, "photo", 400, 400);
        // Built only after selectedImageUri is set: pictureThatCannotBeReadOpensAnEmptyEditor
        // shows that the editor takes its photo from that URI when created.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        time = SystemClock.uptimeMillis();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private ImageView photo() {
        return main.findViewById(R.id.imgmainphoto);
    }

    private RelativeLayout layer() {
        return main.findViewById(R.id.txt);
    }

    private static int resId(ImageView view) {
        // The resource id Robolectric records for the drawable, so frames and stickers are
        // compared by id, not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** One event of a gesture; two (x, y) pairs make a two-finger event. */
    private void touch(View view, int action, float... xy) {
        // Values are read in pairs as pointers: (20, 20, 70, 20) is two fingers, at x 20 and x 70,
        // both on y 20; each pointer's id equals its index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Two taps therefore come down at +50 and +150 ms and lift at +100 and +200, well within
        // the platform's double-tap timeout.
        time += 50;
        // downTime is passed as this event's own time; meta state, buttons, device, edge flags,
        // source and flags are 0, and precision is 1.
        MotionEvent event = MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool only after dispatch has finished with it.
        event.recycle();
    }

    /**
     * Pointer index 1 is shifted into the action's index bits, so these two actions mark the
     * second finger going down and up.
     */
    private static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_1_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Drags one finger by (30, 20), then pinches two fingers from 50 px apart to 100 px apart. */
    private void dragThenPinch(View view) {
        // The single-finger drag from (10, 10) to (40, 30) is a move of (30, 20).
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 40, 30);
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        // The second finger lands 50 px from the first; the move takes it to 100 px, a ratio of 2.
        touch(view, POINTER_1_DOWN, 20, 20, 70, 20);
        touch(view, MotionEvent.ACTION_MOVE, 20, 20, 120, 20);
        touch(view, POINTER_1_UP, 20, 20, 120, 20);
        touch(view, MotionEvent.ACTION_UP, 20, 20);
    }

    /** Two quick taps on the view; returns the delete question it raises. */
    private AlertDialog doubleTap(View view) {
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, 30, 30);
            touch(view, MotionEvent.ACTION_UP, 30, 30);
        }
        idle();
        // The latest dialog is the delete question raised by the double tap.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure to Delete ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private ImageView addSticker(int position) {
        AdapterView<?> gallery = main.findViewById(R.id.gview);
        // The view argument is always the first child; only the position chooses the sticker,
        // which is then read as the layer's last child.
        gallery.performItemClick(gallery.getChildAt(0), position, position);
        idle();
        return (ImageView) layer().getChildAt(layer().getChildCount() - 1);
    }

    /** Picks the picture through the gallery icon and delivers the pick; returns the crop request if one follows. */
    private Intent pick(Intent data) {
        click(R.id.icongallery);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, chooser.requestCode);
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, data);
        idle();
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // Null when the editor asked for no crop, as happens for a pick with no data.
        if (crop == null) {
            return null;
        }
        assertEquals(69, crop.requestCode);
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop.intent;
    }

    /** Runs the crop screen on the request and hands its result back to the editor. */
    private void crop(Intent request) {
        Activity cropper = Robolectric.buildActivity(CropActivity.class, request).setup().get();
        // The crop ends during setup, so its result can be read right away.
        assertTrue(cropper.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    @Test
    public void photoShowsUnderFrameFittedAndDragAndPinchMoveIt() {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bitmap shown = bitmap(photo());
        // resizeBitmap: a square picture narrower than the screen is scaled to the screen's width.
        assertEquals(metrics.widthPixels, shown.getWidth());
        assertEquals(metrics.widthPixels, shown.getHeight());
        // Points 10 px in from opposite corners land in the first and last quadrant after scaling.
        assertEquals(Pictures.TOP_LEFT, shown.getPixel(10, 10));
        assertEquals(Pictures.BOTTOM_RIGHT, shown.getPixel(shown.getWidth() - 10, shown.getHeight() - 10));
        ImageView frame = main.findViewById(R.id.imgframe);
        // With selectedFrame at 0, the first frame is shown.
        assertEquals(R.drawable.frame_1, resId(frame));
        RelativeLayout save = main.findViewById(R.id.savelayout);
        // A higher child index is drawn later, so the frame covers the photo.
        assertTrue(save.indexOfChild(frame) > save.indexOfChild(photo()));

        touch(photo(), MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo(), MotionEvent.ACTION_MOVE, 40, 30);
        touch(photo(), MotionEvent.ACTION_UP, 40, 30);
        float[] v = new float[9];
        photo().getImageMatrix().getValues(v);
        // The drag lands in the image matrix's translation; the scale stays 1.
        assertEquals(30f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, v[Matrix.MTRANS_Y], 0.01f);
        assertEquals(1f, v[Matrix.MSCALE_X], 0.001f);

        // Pinch from 50 to 100 px apart around the middle (45, 20): translate, then scale by 2.
        touch(photo(), MotionEvent.ACTION_DOWN, 20, 20);
        touch(photo(), POINTER_1_DOWN, 20, 20, 70, 20);
        touch(photo(), MotionEvent.ACTION_MOVE, 20, 20, 120, 20);
        photo().getImageMatrix().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(2f, v[Matrix.MSCALE_Y], 0.001f);
        // The midpoint is (20 + 70) / 2 = 45. Scaling by 2 about it takes x 30 to (30 - 45) * 2 +
        // 45 = 15, and keeps y 20 at 20.
        assertEquals((30 - 45) * 2 + 45, v[Matrix.MTRANS_X], 0.01f);
        assertEquals((20 - 20) * 2 + 20, v[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void galleryPicksAnotherPictureCropsItSquareAndShowsIt() throws Exception {
        Uri wide = Pictures.quadrantsFile(app, "wide", 200, 100);
        crop(pick(new Intent().setData(wide)));

        // The centre 100x100 of the 200x100 picture: its four quadrants, 50 px each.
        Bitmap shown = bitmap(photo());
        assertEquals(100, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertEquals(Pictures.TOP_LEFT, shown.getPixel(10, 10));
        assertEquals(Pictures.TOP_RIGHT, shown.getPixel(90, 10));
        assertEquals(Pictures.BOTTOM_LEFT, shown.getPixel(10, 90));
        assertEquals(Pictures.BOTTOM_RIGHT, shown.getPixel(90, 90));
        // The shown bitmap is the very object stored in currentBitmap.
        assertSame(shown, BitmapHolder.currentBitmap);
    }

    @Test
    public void frameIconOpensFrameGridAndTheTappedFrameIsShown() {
        click(R.id.iconframe);
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The frame grid is started for result with code 505.
        assertEquals(505, request.requestCode);
        assertEquals(FrameActivity.class.getName(), request.intent.getComponent().getClassName());

        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, request.intent).setup().get();
        idle();
        AdapterView<?> grid = frames.findViewById(R.id.gridframe);
        // One cell for each entry in BitmapHolder.frames.
        assertEquals(BitmapHolder.frames.length, grid.getAdapter().getCount());
        // Position 2 selects frame index 2, the frame_3 drawable, and the grid then finishes with
        // RESULT_OK.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, BitmapHolder.selectedFrame);
        assertTrue(BitmapHolder.selectedBitmap.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.frame_3)));
        assertTrue(frames.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());

        // Handing that result back makes the editor show the chosen frame.
        shadowOf(main).receiveResult(request.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
        idle();
        assertEquals(R.drawable.frame_3, resId((ImageView) main.findViewById(R.id.imgframe)));
    }

    @Test
    public void stickerIsAddedMovedPinchedAndDeletedByDoubleTap() {
        click(R.id.iconsticker);
        // The sticker icon makes the sticker gallery visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.gview).getVisibility());
        ImageView first = addSticker(0);
        ImageView second = addSticker(1);
        assertEquals("Double Tap to Delete Sticker....", ShadowToast.getTextOfLatestToast());
        assertEquals(2, layer().getChildCount());
        assertEquals(R.drawable.sticker_1, resId(first));
        assertEquals(R.drawable.sticker_2, resId(second));
        // Sticker ids fall within 100 to 500000 and differ between stickers.
        assertTrue(second.getId() >= 100 && second.getId() <= 500000);
        assertNotEquals(first.getId(), second.getId());

        dragThenPinch(second);
        // Stickers move and scale through the view's own translation and scale, not an image
        // matrix as the photo does.
        assertEquals(30f, second.getTranslationX(), 0.01f);
        assertEquals(20f, second.getTranslationY(), 0.01f);
        assertEquals(2f, second.getScaleX(), 0.001f);
        assertEquals(2f, second.getScaleY(), 0.001f);

        // Yes removes only the sticker that was double-tapped.
        answer(doubleTap(second), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, layer().getChildCount());
        assertSame(first, layer().getChildAt(0));
    }

    @Test
    public void typedTextComesBackIntoTheLayerMovesAndIsDeletedByDoubleTap() {
        click(R.id.icontext);
        // The text screen is opened with a plain start, not for a result.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), intent.getComponent().getClassName());
        TextActivity text = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("Rakhi");
        text.findViewById(R.id.btn_done).performClick();
        idle();
        assertTrue(text.isFinishing());

        // After Done, the text appears in the layer as one ImageView.
        assertEquals(1, layer().getChildCount());
        ImageView view = (ImageView) layer().getChildAt(0);
        assertTrue(view.getId() >= 100 && view.getId() <= 500000);
        Bitmap drawn = bitmap(view);
        // Looks for any strongly red, nearly opaque pixel and stops at the first one found.
        boolean red = false;
        for (int x = 0; x < drawn.getWidth() && !red; x++) {
            for (int y = 0; y < drawn.getHeight() && !red; y++) {
                red = Color.red(drawn.getPixel(x, y)) > 150 && Color.alpha(drawn.getPixel(x, y)) > 200;
            }
        }
        assertTrue("the text is drawn", red);

        // The same (30, 20) drag moves the text view.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30f, view.getTranslationX(), 0.01f);
        assertEquals(20f, view.getTranslationY(), 0.01f);

        answer(doubleTap(view), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, layer().getChildCount());
    }

    @Test
    public void emptyTextIsRefused() {
        // Built on its own: whitespace-only text is refused, the screen stays open and the
        // editor's layer is untouched.
        TextActivity text = Robolectric.buildActivity(TextActivity.class).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("   ");
        text.findViewById(R.id.btn_done).performClick();
        idle();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, layer().getChildCount());
        assertFalse(text.isFinishing());
    }

    @Test
    public void saveWritesTheWholePictureTellsTheScannerAndOpensMyCreation() {
        File folder = new File(Environment.getExternalStorageDirectory(), BitmapHolder.folderName);
        // One sticker is added so the saved picture must contain it.
        addSticker(0);
        click(R.id.iconsave);

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast asks the media scanner to scan the saved file's URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("Saved SuccessFull..", ShadowToast.getTextOfLatestToast());
        assertEquals(MyCreationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(picture);
        View save = main.findViewById(R.id.savelayout);
        // The saved picture has the size of savelayout, the view that holds photo, frame and
        // layer.
        assertEquals(save.getWidth(), picture.getWidth());
        assertEquals(save.getHeight(), picture.getHeight());
        // frame_1 is drawn fitXY over the whole 300 px square: its border pixels are the saved border.
        Bitmap frame = BitmapFactory.decodeResource(app.getResources(), R.drawable.frame_1);
        int w = picture.getWidth(), fw = frame.getWidth();
        assertEquals(frame.getPixel(fw - 4, fw / 2), picture.getPixel(w - 2, w / 2));
        assertEquals(frame.getPixel(fw / 2, fw - 4), picture.getPixel(w / 2, w - 2));
        // Inside the frame's clear middle, the photo (fitted to 320 px, drawn from the top left).
        assertEquals(Pictures.TOP_LEFT, picture.getPixel(110, 110));
        assertEquals(Pictures.BOTTOM_RIGHT, picture.getPixel(w - 60, w - 60));
        // The sticker sits at the top left, drawn over the frame.
        Bitmap sticker = BitmapFactory.decodeResource(app.getResources(), R.drawable.sticker_1);
        // The centre of the sticker drawable matches the saved pixel at the same point, so the
        // sticker was drawn at the origin at its own size.
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2),
                picture.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStaysInTheEditor() throws Exception {
        // The pictures' folder cannot be made: a file stands in its place.
        File folder = new File(Environment.getExternalStorageDirectory(), BitmapHolder.folderName);
        // Parent folders are made so that a plain file can be created under the folder's name.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        // The broadcast count is taken before the save, so a scan request after a failed save
        // would show up as a change.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        click(R.id.iconsave);

        assertEquals("Can't Save Image", ShadowToast.getTextOfLatestToast());
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        // The failed save opens no other screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void pictureThatCannotBeReadOpensAnEmptyEditor() throws Exception {
        BitmapHolder.selectedImageUri = Pictures.notAPictureFile(app);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        // The image view holds no bitmap, and currentBitmap stays null.
        assertNull(bitmap((ImageView) editor.findViewById(R.id.imgmainphoto)));
        assertNull(BitmapHolder.currentBitmap);
    }

    @Test
    public void backIconAndBackKeyReturnToTheStartScreen() {
        click(R.id.iconback);
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), back.getComponent().getClassName());
        // The back icon returns to the start screen with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        main.onBackPressed();
        // The back key goes there too, and it also drops the current bitmap.
        assertEquals(FirstActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(BitmapHolder.currentBitmap);
    }

    @Test
    public void bannerPlaceShowsTheAdPlaceholder() {
        RelativeLayout place = main.findViewById(R.id.adView);
        // The banner place holds exactly one visible TextView reading "Ad".
        assertEquals(1, place.getChildCount());
        assertEquals("Ad", ((TextView) place.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, place.getChildAt(0).getVisibility());
    }

    @Test
    public void pickWithoutDataIsRefused() {
        Bitmap before = bitmap(photo());
        // A pick with no data asks for no crop and leaves the same bitmap instance shown.
        assertNull(pick(new Intent()));
        assertEquals("Can\\'t Retrive Selected Image", ShadowToast.getTextOfLatestToast());
        assertSame(before, bitmap(photo()));
    }

    @Test
    public void cropErrorShowsItsMessage() throws Exception {
        Uri notAPicture = Pictures.notAPictureFile(app);
        Bitmap before = bitmap(photo());
        // A failed crop shows its message naming the URI and keeps the old photo.
        crop(pick(new Intent().setData(notAPicture)));
        assertEquals("The picture could not be read: " + notAPicture, ShadowToast.getTextOfLatestToast());
        assertSame(before, bitmap(photo()));
    }

    @Test
    public void noOnTheDeleteQuestionKeepsTheSticker() {
        click(R.id.iconsticker);
        ImageView sticker = addSticker(3);
        AlertDialog dialog = doubleTap(sticker);
        // No closes the question and keeps the same sticker as the layer's only child.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(1, layer().getChildCount());
        assertSame(sticker, layer().getChildAt(0));
    }
}
