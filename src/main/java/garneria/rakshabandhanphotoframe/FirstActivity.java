/*
 * Home screen that lets the user pick a gallery image, crops it to a square and hands the result
 * to MainActivity, and that lists promoted apps fetched as JSON or, when offline, read back from
 * shared preferences. onCreate starts the ads, asks for storage permission, then calls initialize,
 * which binds the list and registers a receiver; each connectivity change schedules a delayed
 * retry of the fetch. AppListLoader fills the static topApps and moreApps lists and saves each one
 * to preferences as it goes. The loader, the retry and the receiver share the flags dataLoaded and
 * wasOffline. The back key opens an exit dialog whose grid shows moreApps, or their saved copy.
 */
package garneria.rakshabandhanphotoframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.AppListAdapter;
import unnamed.BitmapHolder;
import unnamed.ImageCropper;
import com.google.gson.Gson;
import unnamed.JsonFetcher;
import com.google.gson.reflect.TypeToken;

public class FirstActivity extends Activity {

    private NativeAd nativeAd;
    public static InterstitialAd interstitialAd;

    private LinearLayout pickImageLayout, myCreationLayout, rateLayout;

    /**
     * Filled by AppListLoader with fetched entries 0 to 5 and shown in the main list; because it
     * is static, a recreated activity finds it filled, and initialize rebinds it without fetching.
     */
    public static ArrayList<AppItem> topApps = new ArrayList<>();
    /**
     * Fetched entries from index 6 on, shown in the exit dialog's grid.
     */
    public static ArrayList<AppItem> moreApps = new ArrayList<>();
    /**
     * Keys read from the fetched JSON: dataKey names the array, and the other keys name fields of
     * each entry in it.
     */
    static String dataKey = "data";
    static String nameKey = "name";
    static String appLinkKey = "app_link";
    static String iconKey = "icon";
    static String bannerKey = "bannerimg";
    static String accountLinkKey = "account_link";
    /**
     * Preference keys under which saveApps stores the two lists as JSON and loadSavedApps reads
     * them back.
     */
    public static String appListKey = "applistmain";
    public static String appGridKey = "appgridback";
    ListView appListView;
    private AppListAdapter appListAdapter;
    /**
     * dataLoaded becomes true when parseApps gets non-null JSON, and the network receiver sets it
     * back to false; the delayed retry acts only while it is false.
     */
    boolean wasOffline = false, dataLoaded = false;
    BroadcastReceiver networkReceiver;
    int retryCount = 0;


    /**
     * Reads the JSON that saveApps stored under key and rebuilds the AppItem list with Gson; the
     * TypeToken keeps the generic element type that a plain class literal would lose. Gson returns
     * null for a null string, so with nothing stored this returns null, which is why callers check
     * for it.
     */
    static public  ArrayList<AppItem> loadSavedApps(Context context, String key) {
        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = mPrefs.getString(key, null);
        Type listType = new TypeToken<ArrayList<AppItem>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * The cropped URI reaches MainActivity through the static BitmapHolder.selectedImageUri, so it must
     * be set before startActivity.
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = ImageCropper.getOutput(result);
        if (resultUri != null) {
            Intent i = new Intent(this, MainActivity.class);
            BitmapHolder.selectedImageUri = resultUri;
            startActivity(i);
        } else {


            // With no output URI, the user gets only a short blank toast and stays on this screen.
            Toast.makeText(FirstActivity.this,  " ", Toast.LENGTH_SHORT).show();
        }
    }

    private void cropImage(Uri sourceUri) {
        // Every crop targets the same file path in the cache directory.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "FirstActivity"));

        // The 1:1 ratio makes the crop square; the cropper's result comes back to onActivityResult
        // under ImageCropper.REQUEST_CROP.
        ImageCropper.of(sourceUri, destinationUri)
                .withAspectRatio(1, 1)
                .start(FirstActivity.this);
    }

    /**
     * Gives the list an explicit height, computed from the first row only, as if every row has
     * that height. itemsPerRow is the number of items per row and must be above zero. Row 0 is
     * inflated, so an empty adapter leaves the height as it is.
     */
    public static void setListHeight(ListView listView, int itemsPerRow) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            // pre-condition
            return;
        }

        int totalHeight = 0, n = listAdapter.getCount(), rows = 0;
        View listItem = listAdapter.getView(0, null, listView);

        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height whatever
        // the list's width.
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        // When n is at most itemsPerRow, the height stays at a single row.
        if (n > itemsPerRow) {
            float numberoflines;
            // This is integer division, so numberoflines is whole; the remainder below adds a
            // partial row. Example: n=7, itemsPerRow=3 gives 2 rows plus 1 for the remainder, so
            // height = 3 × row height.
            numberoflines = n / itemsPerRow;
            int i = n % itemsPerRow;
            if (i == 0) {
                rows = (int) numberoflines;
            } else {
                rows = (int) (numberoflines + 1);
            }
            totalHeight = totalHeight * rows;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 80 pixels are added to the rows; for example, a 100px row with 6 items at one per row
        // gives 600 + 80 = 680.
        params.height = totalHeight + 80;
        listView.setLayoutParams(params);
        System.out.println("DD Height-" + totalHeight);
    }

    /**
     * Requests a native ad for BitmapHolder.nativePlacementId. Only a successful load renders it,
     * with the fixed 300-height template, and appends it to native_ad_container; an error leaves
     * the container untouched.
     */
    private void loadNativeAd() {

        // Instantiate a NativeAd object.
        nativeAd = new NativeAd(this, BitmapHolder.nativePlacementId);

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Add the Ad view into the ad container.
                View nativeAdView = NativeAdView.render(FirstActivity.this,
                        nativeAd,
                        NativeAdView.Type.HEIGHT_300);

                // Each successful load appends one more view, and the container is not cleared
                // first.
                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);

                // Add the ad view to your activity layout
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }


    /**
     * If the cropper reported an error, logs it with its stack trace and shows its message;
     * otherwise shows a short blank toast.
     */
    private void handleCropError(Intent result) {
        final Throwable cropError = ImageCropper.getError(result);
        if (cropError != null) {
            Log.e("FirstActivity", "handleCropError: ", cropError);
            Toast.makeText(FirstActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(FirstActivity.this, " ", Toast.LENGTH_SHORT).show();
        }
    }

    private void pickImage() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        // onActivityResult treats request code 1 as a picked image and passes it to cropImage.
        // Permission results also use code 1, but they arrive through onRequestPermissionsResult
        // instead.
        startActivityForResult(Intent.createChooser(i, getString(R.string.label_select_picture)), 1);
    }

    private void openStoreLink(){

        Uri uri = Uri.parse(BitmapHolder.storeUrl);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the store URL as a separate document task that leaves no history entry.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            // If no activity accepts the flagged intent, the same URI is tried again as a plain
            // ACTION_VIEW without flags; an exception from this second start is not caught.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BitmapHolder.storeUrl));
            startActivity(intent);
        }
    }

    /**
     * A tapped position opens the app the list shows there, fetched or saved. Any failure to open
     * the link is swallowed silently.
     */
    private void setupListClick(){

        // This lookup must run before showTopApps or showSavedApps, since both set the adapter on
        // this field; initialize calls it first for that reason.
        appListView = findViewById(R.id.listView);// List defined in XML

        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Connectivity is checked on each tap, here with BitmapHolder.checkInternet,
                    // while the exit dialog's grid uses isOnline.
                    if (BitmapHolder.checkInternet(FirstActivity.this)) {
                        try {
                            Uri uri = Uri.parse(((AppItem) parent.getItemAtPosition(position)).getAppLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    } else {
                        Toast.makeText(FirstActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                    }
            }
        });
    }

    /**
     * Builds the exit dialog: a transparent window, a grid of other apps and two buttons. btn_no
     * closes the dialog and then the activity; btn_yes closes only the dialog, so the user stays.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(FirstActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.setContentView(R.layout.exit_dialoge);

        ImageView yesButton = dialog.findViewById(R.id.btn_yes);
        ImageView noButton = dialog.findViewById(R.id.btn_no);

        GridView grid = dialog.findViewById(R.id.grid);
        try {

            // The live list comes first. moreApps is shuffled in place after it is handed to the
            // adapter, so each later opening of the dialog starts from a new order.
            if (moreApps.size() >= 1) {
                grid.setAdapter(new AppGridAdapter(FirstActivity.this, moreApps));
                Collections.shuffle(moreApps);
            } else {

                // Falls back to the copy that parseApps saved under appGridKey; loadSavedApps runs
                // up to three times here, and each run reads and parses the preferences again.
                if (loadSavedApps(getApplicationContext(), appGridKey) != null)
                    if (loadSavedApps(getApplicationContext(), appGridKey).size() > 0) {
                        grid.setAdapter(new AppGridAdapter(FirstActivity.this, loadSavedApps(getApplicationContext(), appGridKey)));
                    }
            }
        } catch (Exception ignored) {
        }

        dialog.show();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                if (isOnline(FirstActivity.this)) {
                    try {
                        Uri uri = Uri.parse(((AppItem) parent.getItemAtPosition(position)).getAppLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    } catch (Exception ignored) {
                    }
                } else {
                    Toast.makeText(FirstActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();

                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                try {
                    dialog.dismiss();
                    // finish runs 450 ms after the dismiss rather than at once.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 450);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Both branches return true, so every key, back included, is consumed and no key
                // can close the dialog; only the two buttons do.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return true; // pretend we consumed it
                }
            }
        });
    }

    private void requestStoragePermission() {
        // Asks for read and write storage under request code 1; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }
    /**
     * Binds the promoted list. It reuses topApps if they are already filled, fetches them when
     * online, or shows the saved copy when offline, and then registers NetworkChangeReceiver for
     * wifi and connectivity changes. Call it once per activity, because each call registers a new
     * receiver and only the one in networkReceiver is unregistered in onDestroy.
     */
    public void initialize() {

        wasOffline = true;

        setupListClick();

        if (topApps.size() == 0) {
            if (isOnline(this)) {
                new AppListLoader(BitmapHolder.jsonUrl, this).execute(new String[0]);
            } else {
                dataLoaded = false;

                // With nothing saved and no network, the list stays empty until the receiver
                // triggers a retry.
                if (loadSavedApps(this, appListKey) != null) {

                    System.out.println("DD-" + loadSavedApps(this, appListKey));
                    showSavedApps(this);
                }
            }
        } else {
            showTopApps(this);
        }


        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

    }

    void showTopApps(Context context){
        appListAdapter = new AppListAdapter(context, topApps);
        appListView.setAdapter(appListAdapter);
        // An itemsPerRow of 1 makes the list as tall as all its rows, so it does not scroll inside
        // the NestedScrollView.
        setListHeight(appListView, 1);
    }

    /**
     * Turns the whole list into JSON with Gson and writes it with commit, which is synchronous,
     * under appKey.
     */
    void saveApps(Context context, ArrayList<AppItem> app_list, String appKey) {
        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(app_list);
        prefsEditor.putString(appKey, json);
        prefsEditor.commit();
    }

    /**
     * Returns true only when both read and write storage are granted.
     */
    public boolean hasStoragePermission() {

        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is none.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Uses a local adapter, so the appListAdapter field keeps whatever it held before.
     */
    void showSavedApps(Context context){

        AppListAdapter appListAdapter = new AppListAdapter(context, loadSavedApps(this, appListKey));
        appListView.setAdapter(appListAdapter);
        setListHeight(appListView, 1);
    }

    /**
     * After 4000 ms on a handler, this fetches again only if no load has succeeded yet and the
     * device is online. If topApps is already filled, it just rebinds them.
     */
    public void retryLoadAfterDelay(final Context context) {
        System.out.println("SA-okok");
        // delayed action after 4 seconds
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {

                if (!dataLoaded) {
                    if (isOnline(context)) {
                        try {

                            if (topApps.size() == 0) {
                                new AppListLoader(BitmapHolder.jsonUrl, context).execute(new String[0]);
                            } else {
                                showTopApps(context);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }, 4000);
    }

    /**
     * Two steps chain here: a picked image (code 1) starts the cropper, and the crop result
     * (REQUEST_CROP) goes to handleCropResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (result.getData() != null) {

                    cropImage(result.getData());
                    // The interstitial appears only if it has already loaded, over the cropper
                    // that was just started.
                    if(BitmapHolder.appInterstitial.isLoaded()){
                        BitmapHolder.appInterstitial.show();
                    }

                } else {
                    Toast.makeText(this, "Can\\'t Retrive Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == ImageCropper.REQUEST_CROP) {
                handleCropResult(result);
            }
        }
        // This check sits outside the RESULT_OK branch because an error comes back with its own
        // result code, and it applies whatever the request code.
        if (resultCode == ImageCropper.RESULT_ERROR) {
            handleCropError(result);

        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the activity at once; it always opens the exit dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadNativeAd();
        BitmapHolder.loadAppInterstitial(this, BitmapHolder.appInterstitialId);
        BitmapHolder.loadCreationInterstitial(this, BitmapHolder.creationInterstitialId);

        FacebookSdk.sdkInitialize(getApplicationContext());
        // Note that the code snippet below is used for Facebook analytics.

        AppEventsLogger.activateApp(this);

        // The permission request does not block, so initialize and the rest of the setup run
        // without waiting for the answer.
        if (!hasStoragePermission()) {
            requestStoragePermission();
        }

        // Runs after setContentView, because setupListClick looks up listView in the inflated
        // layout.
        initialize();

        pickImageLayout = findViewById(R.id.llc);
        myCreationLayout = findViewById(R.id.mycreation);
        rateLayout = findViewById(R.id.btnrate1);

        pickImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickImage();


            }
        });

        myCreationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));
                BitmapHolder.creationInterstitial.show();
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BitmapHolder.checkInternet(FirstActivity.this)) {
                    Toast.makeText(FirstActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    openStoreLink();
                }
            }
        });

        // Make nestedScrollView scroll Top
        NestedScrollView scroll = findViewById(R.id.Scroll);
        scroll.smoothScrollTo(0,0);
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (readPermission && writePermission) {
                        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }



    /**
     * Runs on every wifi state or connectivity broadcast, and registering the receiver delivers
     * the current sticky connectivity broadcast at once. When wifi or mobile is available and
     * isOnline agrees, it schedules a delayed retry.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Marks the first broadcast this receiver gets; only that one goes through the branch
         * below.
         */
        boolean firstCall = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.d("Network Available ", "Flag No 11");

            if(firstCall){
                firstCall = false;
                wasOffline = true;
                Log.d("Network Available ", "Flag No 22");
            }

            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = conn
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conn
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
                Log.d("Network Available ", "Flag No 1");

                if(isOnline(context)) {
                    Log.d("Network Available ", "Flag No 2");

                    // dataLoaded is reset right after the retry is scheduled and before its 4 s
                    // delay ends. The retry therefore sees false unless a load finishes in
                    // between, and with topApps filled it only rebinds them.
                    retryLoadAfterDelay(context);
                    wasOffline = false;
                    dataLoaded = false;
                }
            }
        }

    }

    /**
     * Fetches on a background thread, then parses and binds on the main thread. onPreExecute
     * clears both static lists on the main thread first, and parseApps clears them again before
     * adding, so a reload, or one that overlaps another, does not append duplicates.
     */
    class AppListLoader extends AsyncTask {

        /**
         * Holds the data array from the most recent parse.
         */
        JSONArray apps = new JSONArray();
        String url;
        Context context;

        AppListLoader(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        /**
         * Ignores its arguments and fetches this loader's url; doInBackground calls it on the
         * worker thread.
         */
        protected JSONObject fetchJson(String... s) {
            JsonFetcher fetcher = new JsonFetcher();

            return fetcher.fetch(url);
        }

        /**
         * Runs on the main thread from onPostExecute. Null JSON skips parsing and leaves
         * dataLoaded false, but the list is still rebound below.
         */
        protected void parseApps(JSONObject json) {

            if (json != null) {

                dataLoaded = true;
                // A load that overlaps this one cleared the lists before this one added its
                // apps, so they are cleared again here.
                topApps.clear();
                moreApps.clear();
                try {

                    // A missing data array, or a missing field in any entry, throws JSONException
                    // and ends the loop; entries added before that stay in the lists.
                    apps = json.getJSONArray(dataKey);

                    for (int i = 0; i < apps.length(); i++) {

                        AppItem app = new AppItem();

                        JSONObject application = apps.getJSONObject(i);
                        String nameStr = application.getString(nameKey);
                        String appLinkStr = application.getString(appLinkKey);
                        String accountLinkStr = application.getString(accountLinkKey);
                        String iconStr = application.getString(iconKey);
                        String bannerStr = application.getString(bannerKey);
                        app.setName(nameStr);
                        app.setAppLink(appLinkStr);
                        app.setAccountLink(accountLinkStr);
                        app.setIcon(iconStr);
                        app.setBanner(bannerStr);

                        // Example: with 10 entries, indices 0 to 5 go to topApps and 6 to 9 to
                        // moreApps. The list is saved again after each add, so once the loop
                        // finishes the saved copy holds every entry.
                        if (i < 6) {
                            topApps.add(app);
                            saveApps(context, topApps, appListKey);
                        } else if (i > 5) {
                            moreApps.add(app);
                            saveApps(context, moreApps, appGridKey);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs even when json is null or parsing failed, and binds whatever topApps holds at
            // that point.
            showTopApps(context);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because execute is always given a String array; fetchJson never reads
            // that array.
            return fetchJson((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object json) {
            parseApps((JSONObject) json);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            topApps.clear();
            moreApps.clear();
        }
    }
}
