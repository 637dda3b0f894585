/*
 * Robolectric tests for the start screen, FirstActivity, and for the screens it hands work to.
 * Each test starts from reset, which clears the static app lists, the default preferences and the
 * BitmapHolder fields. reset also starts a PromotedAppsServer and points BitmapHolder.jsonUrl at
 * its JSON URL; stop shuts that server down after the test. The helpers follow control as it
 * leaves the screen: pick answers the chooser with a file URI and returns the crop request, crop
 * runs CropActivity on that request and feeds its result back, and click returns whatever activity
 * a button started. Tests read fetched lists only after AppStart.letWorkFinish, and read posted UI
 * work only after idle.
 */
package garneria.rakshabandhanphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.AppStart;
import stubs.PromotedAppsServer;
import unnamed.AppItem;
import unnamed.BitmapHolder;
import unnamed.CropActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * The six names the list view must show, in this order, after a fetch from the server started
     * in reset.
     */
    private static final String[] NAMES = {"Rakhi Greeting Cards", "Festival Photo Collage", "Sister Name Art",
            "Brother Quotes", "Rangoli Designs", "Mehndi Patterns"};
    private final Context context = RuntimeEnvironment.getApplication();
    private PromotedAppsServer server;

    @Before
    public void reset() throws Exception {
        // topApps and moreApps are static, so they outlive every activity and every test; without
        // clearing, a test would also see the apps a previous test added.
        FirstActivity.topApps.clear();
        FirstActivity.moreApps.clear();
        // Saved lists live in the default preferences. Clearing them keeps loadSavedApps returning
        // null until a fetch writes the lists, which serverDownOrBrokenJsonLeavesAnEmptyList
        // checks.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        // The BitmapHolder fields are static too; they are set back to a fresh launch: no picture,
        // no bitmap, frame 0, edit mode 0.
        BitmapHolder.selectedImageUri = null;
        BitmapHolder.currentBitmap = null;
        BitmapHolder.frameChanged = 0;
        BitmapHolder.selectedFrame = 0;
        BitmapHolder.editMode = 0;
        // A new server for each test, so the offline test can stop its server without affecting
        // the next test.
        server = new PromotedAppsServer(0);
        // The activity fetches from jsonUrl, so it is set before any activity is built.
        BitmapHolder.jsonUrl = server.jsonUrl();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FirstActivity start() {
        // setup drives the activity through create, start and resume.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle();
        // The storage permission request is started as an activity too; it has its own test.
        shadowOf(activity).getNextStartedActivity();
        // The for-result queue is drained as well, so a test's first
        // getNextStartedActivityForResult call sees only the requests that test caused, such as
        // the chooser in pick.
        shadowOf(activity).getNextStartedActivityForResult();
        return activity;
    }

    private FirstActivity startAndFetch() throws InterruptedException {
        FirstActivity activity = start();
        // After this call, the tests expect the fetched apps to be in the list, in the static
        // lists and in the preferences.
        AppStart.letWorkFinish();
        return activity;
    }

    private void goOffline() {
        // A null active network makes the activity see no connection: the rate button and list
        // taps then show a toast instead of opening a link.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns null when the click started no activity; the offline checks rely on this.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertView(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Store links are checked as ACTION_VIEW intents whose data equals the parsed link string.
        assertEquals(Uri.parse(link), intent.getData());
    }

    private static ArrayList<String> names(AdapterView<?> view) {
        ArrayList<String> names = new ArrayList<>();
        // Names are read through the adapter, not from child views, so rows that are not laid out
        // still count.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((AppItem) view.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Picks a file through the chooser and returns the crop request the app makes. */
    private static ShadowActivity.IntentForResult pick(FirstActivity activity, Uri picked) {
        // llc is the view that opens the chooser.
        activity.findViewById(R.id.llc).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        // The chooser (request code 1) carries the real ACTION_PICK intent for images in
        // EXTRA_INTENT.
        Intent inner = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, inner.getAction());
        assertEquals("image/*", inner.getType());
        // The chooser's own intent is answered with the picked URI as data; the activity is
        // expected to react by asking for a crop, which is read next.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Runs the crop screen on the request and hands its result back to the start screen. */
    private static Intent crop(FirstActivity activity, ShadowActivity.IntentForResult request) {
        // 69 is the request code the crop must use, and the request must name CropActivity
        // explicitly so it can be built here.
        assertEquals(69, request.requestCode);
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
        // setup runs the crop to its end, so the result code and intent are ready at once; they
        // are delivered back against the original request.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).setup().get();
        Intent result = shadowOf(crop).getResultIntent();
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(), result);
        idle();
        return result;
    }

    /**
     * Samples the middle of each quadrant and two points one pixel from opposite corners. For a
     * 100x100 bitmap these are (25,25), (75,25), (25,75), (75,75), (1,1) and (98,98). The corner
     * points fail if any black border or offset was left.
     */
    private static void assertQuadrants(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        assertEquals(Pictures.TOP_LEFT, bitmap.getPixel(w / 4, h / 4));
        assertEquals(Pictures.TOP_RIGHT, bitmap.getPixel(w * 3 / 4, h / 4));
        assertEquals(Pictures.BOTTOM_LEFT, bitmap.getPixel(w / 4, h * 3 / 4));
        assertEquals(Pictures.BOTTOM_RIGHT, bitmap.getPixel(w * 3 / 4, h * 3 / 4));
        assertEquals(Pictures.TOP_LEFT, bitmap.getPixel(1, 1));
        assertEquals(Pictures.BOTTOM_RIGHT, bitmap.getPixel(w - 2, h - 2));
    }

    @Test
    public void pickedPhotoIsCroppedSquareAndOpensTheEditor() throws Exception {
        // A 300x100 picture: black sides, the quadrants in the middle square; only a centre crop keeps no black.
        Bitmap wide = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        // The quadrants fill x from 100 to 199; everything else stays black.
        new Canvas(wide).drawBitmap(Pictures.quadrants(100, 100), 100, 0, null);
        File source = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirstActivity activity = start();

        // A centre crop of 300x100 takes the 100x100 square starting at x = (300 - 100) / 2 = 100,
        // which is exactly the quadrants picture.
        crop(activity, pick(activity, Uri.fromFile(source)));

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // The crop's output file is reached through selectedImageUri.
        Bitmap cropped = BitmapFactory.decodeFile(BitmapHolder.selectedImageUri.getPath());
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertQuadrants(cropped);
        // The editor, opened with the same intent, must show that cropped picture.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        ImageView photo = main.findViewById(R.id.imgmainphoto);
        assertQuadrants(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void promotedAppsAreFetchedListedSavedAndOpened() throws Exception {
        FirstActivity activity = startAndFetch();

        ListView list = activity.findViewById(R.id.listView);
        assertEquals(Arrays.asList(NAMES), names(list));
        // The three "more apps" are kept apart from the six listed ones.
        assertEquals(3, FirstActivity.moreApps.size());
        // Both lists are also saved, under appGridKey (3 items, "Diwali Photo Frames" first) and
        // under appListKey (6 items, in list order).
        assertEquals("Diwali Photo Frames", FirstActivity.loadSavedApps(context, FirstActivity.appGridKey).get(0).getName());
        assertEquals(3, FirstActivity.loadSavedApps(context, FirstActivity.appGridKey).size());
        assertEquals(NAMES[5], FirstActivity.loadSavedApps(context, FirstActivity.appListKey).get(5).getName());
        assertEquals(6, FirstActivity.loadSavedApps(context, FirstActivity.appListKey).size());

        // The first row shows the app's name and its icon as served.
        View row = list.getChildAt(0);
        assertEquals(NAMES[0], ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // The path is relative to the test's working directory. Comparing the centre pixel of each
        // bitmap lets the shown icon differ in size from the served one.
        Bitmap served = BitmapFactory.decodeFile("stubs/server/icons/1.png");
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.app_icon)).getDrawable()).getBitmap();
        assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // A tap on the second row opens that app's market link.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertView("market://details?id=example.festival.collage", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void titleShowsItsLettersSpacedOnce() {
        FirstActivity activity = start();
        // The title is taken as the first child of the chooser view's parent.
        LetterSpacingTextView title = (LetterSpacingTextView) ((ViewGroup) activity.findViewById(R.id.llc).getParent()).getChildAt(0);
        String name = activity.getString(R.string.app_name);
        assertEquals(name, title.getText().toString());
        // On screen: one narrowed no-break space between each pair of letters.
        assertEquals(2 * name.length() - 1, title.length());
    }

    @Test
    public void overlappingLoadsListEachAppOnce() throws Exception {
        FirstActivity activity = startAndFetch();
        // A retry's load starts while another still fetches: both have begun before either adds its apps.
        activity.new AppListLoader(BitmapHolder.jsonUrl, activity).execute(new String[0]);
        activity.new AppListLoader(BitmapHolder.jsonUrl, activity).execute(new String[0]);
        AppStart.letWorkFinish();

        assertEquals(Arrays.asList(NAMES), names((ListView) activity.findViewById(R.id.listView)));
        assertEquals(3, FirstActivity.moreApps.size());
        assertEquals(3, FirstActivity.loadSavedApps(context, FirstActivity.appGridKey).size());
    }

    @Test
    public void wifiOffWithoutMobileRadioIsIgnoredAndDestroyUnregisters() throws Exception {
        // Built without start(), so the storage-permission requests are not drained; this test
        // does not read them.
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        AppStart.letWorkFinish();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

        // Wifi is disconnected and there is no mobile network info; the broadcast must leave the
        // fetched list as it is.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Arrays.asList(NAMES), names((ListView) controller.get().findViewById(R.id.listView)));

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Exactly one receiver listens for connectivity changes while the activity lives, and
        // destroy removes it.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
    }

    @Test
    public void rateOpensTheStorePageOrAsksForInternet() {
        FirstActivity activity = start();
        // Online, rate opens the store page.
        assertView(BitmapHolder.storeUrl, click(activity, R.id.btnrate1));

        goOffline();
        // Offline, nothing is started and a toast asks for a connection.
        assertNull(click(activity, R.id.btnrate1));
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCreationShowsTheSavedPictures() throws Exception {
        // The folder is emptied so the grid holds exactly the one picture written below.
        File folder = new File(Environment.getExternalStorageDirectory(), BitmapHolder.folderName);
        folder.mkdirs();
        for (File old : folder.listFiles()) {
            old.delete();
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, "saved.png"))) {
            Pictures.quadrants(400, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FirstActivity activity = start();

        Intent opened = click(activity, R.id.mycreation);
        assertEquals(MyCreationActivity.class.getName(), opened.getComponent().getClassName());
        // Only MyCreationActivity is started, and no dialog appears on the way.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        MyCreationActivity creation = Robolectric.buildActivity(MyCreationActivity.class, opened).setup().get();
        // idle lets the grid fill before it is counted.
        idle();
        GridView grid = creation.findViewById(R.id.grid_creation);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, creation.findViewById(R.id.txt_empty).getVisibility());
        assertQuadrants(((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap());
    }

    @Test
    public void backShowsMoreAppsAndNoClosesTheApp() throws Exception {
        FirstActivity activity = startAndFetch();

        // Back does not leave at once: it shows a dialog whose grid holds the three more apps.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        AppItem first = (AppItem) grid.getAdapter().getItem(0);
        // Tapping the first cell opens that item's own link.
        grid.performItemClick(null, 0, 0);
        assertView(first.getAppLink(), shadowOf(activity).getNextStartedActivity());

        // Yes only closes the dialog and keeps the activity open.
        dialog.findViewById(R.id.btn_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // No closes the dialog at once, but the activity finishes only after a delay.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        // Not finishing after 400 ms of looper time, finishing after 460 ms: the delay lies in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storagePermissionsAreAskedAndGrantingIsConfirmed() {
        FirstActivity activity = start();

        // Start asks for read and write storage, in that order, with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // Granting both answers with a confirming toast.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAdContainerShowsTheAdPlaceholder() {
        FirstActivity activity = start();

        LinearLayout container = activity.findViewById(R.id.native_ad_container);
        // The container holds exactly one child, a TextView saying "Ad" that is shown and has been
        // laid out with a height.
        assertEquals(1, container.getChildCount());
        TextView ad = (TextView) container.getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
        assertTrue(ad.isShown());
        assertTrue(ad.getHeight() > 0);
    }

    @Test
    public void failedPickAndFailedCropShowTheirToasts() throws Exception {
        FirstActivity activity = start();

        activity.findViewById(R.id.llc).performClick();
        // A result with no data refuses the pick with a toast and requests no crop.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        assertEquals("Can\\'t Retrive Selected Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Uri notPicture = Pictures.notAPictureFile(context);
        // A file that is not a picture passes the pick and fails in the crop; the toast names its
        // URI.
        crop(activity, pick(activity, notPicture));
        assertEquals("The picture could not be read: " + notPicture, ShadowToast.getTextOfLatestToast());
        // The crop screen stays the last one started: the editor does not open.
        assertEquals(CropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Because the crop failed, no picture is recorded.
        assertNull(BitmapHolder.selectedImageUri);
    }

    @Test
    public void serverDownOrBrokenJsonLeavesAnEmptyList() throws Exception {
        int closedPort;
        // Opening and closing a socket on port 0 yields a port the system had free, with nothing
        // listening on it once closed.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Two failing sources: an address that answers with a PNG instead of JSON, and the closed
        // port.
        for (String url : new String[]{server.base() + "icons/1.png", "http://localhost:" + closedPort + "/apps.json"}) {
            // topApps is static, so it is cleared between the two rounds.
            FirstActivity.topApps.clear();
            BitmapHolder.jsonUrl = url;
            FirstActivity activity = startAndFetch();

            assertEquals(url, 0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
            assertEquals(0, FirstActivity.moreApps.size());
            // A failed fetch saves nothing, while the rate button still works.
            assertNull(FirstActivity.loadSavedApps(context, FirstActivity.appListKey));
            assertView(BitmapHolder.storeUrl, click(activity, R.id.btnrate1));
        }
    }

    @Test
    public void offlineShowsTheSavedListsAndAsksForInternet() throws Exception {
        // The first run fetches and saves both lists. With the statics cleared, the server stopped
        // and no network, the second start can only show the saved copies.
        startAndFetch();
        FirstActivity.topApps.clear();
        FirstActivity.moreApps.clear();
        server.stop();
        goOffline();

        FirstActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(Arrays.asList(NAMES), names(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Offline, a tap on a saved row opens nothing and asks for a connection.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        // The saved grid keeps its served order.
        assertEquals(Arrays.asList("Diwali Photo Frames", "Holi Color Editor", "Family Album Maker"), names(grid));

        // Back online, a tapped saved row or cell opens its own app.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        grid.performItemClick(null, 1, 1);
        assertView(((AppItem) grid.getAdapter().getItem(1)).getAppLink(), shadowOf(activity).getNextStartedActivity());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertView("market://details?id=example.festival.collage", shadowOf(activity).getNextStartedActivity());
    }
}
