package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.ads.InterstitialAd;

import garneria.rakshabandhanphotoframe.R;

/**
 * The app's shared state: the picked photo, the bitmap being edited, the chosen frame, the art
 * lists, the save folder, links and ad ids, and the interstitials the screens show.
 */
public class BitmapHolder {

    public static Uri selectedImageUri;
    public static Bitmap currentBitmap;
    public static Bitmap savedBitmap;
    public static Bitmap selectedBitmap;
    public static String savedImagePath;
    public static Uri savedImageUri;

    public static int editMode;
    // 0 until a frame has been picked in FrameActivity.
    public static int frameChanged;
    public static int selectedFrame;
    public static int selectedType;

    public static int[] frames = {
            R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6
    };
    public static int[] stickers = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4,
            R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8
    };
    public static int[] overlays = {
            R.drawable.overlay_1, R.drawable.overlay_2, R.drawable.overlay_3, R.drawable.overlay_4
    };

    // Saved pictures go to this folder under external storage.
    public static String folderName = "Raksha Bandhan Photo Frame";
    public static String storeUrl = "market://details?id=garneria.rakshabandhanphotoframe";
    // Promoted-apps JSON; a server on this machine serves it.
    public static String jsonUrl = "http://localhost:8765/apps.json";

    public static String nativePlacementId = "YOUR_NATIVE_PLACEMENT_ID";
    public static String bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String appInterstitialId = "YOUR_APP_INTERSTITIAL_ID";
    public static String creationInterstitialId = "YOUR_CREATION_INTERSTITIAL_ID";
    public static String editInterstitialId = "YOUR_EDIT_INTERSTITIAL_ID";

    public static InterstitialAd appInterstitial;
    public static InterstitialAd creationInterstitial;
    public static InterstitialAd editInterstitial;

    /**
     * The file path behind a file:// or a MediaStore content:// Uri, or null if there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    public static boolean checkInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Banners are only requested while online.
    public static boolean canShowAds(Context context) {
        return checkInternet(context);
    }

    public static void loadAppInterstitial(Activity activity, String key) {
        appInterstitial = new InterstitialAd(activity, key);
        appInterstitial.loadAd();
    }

    public static void loadCreationInterstitial(Activity activity, String key) {
        creationInterstitial = new InterstitialAd(activity, key);
        creationInterstitial.loadAd();
    }

    public static void loadEditInterstitial(Activity activity, String key) {
        editInterstitial = new InterstitialAd(activity, key);
        editInterstitial.loadAd();
    }
}
