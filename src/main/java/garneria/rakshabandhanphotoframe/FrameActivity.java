/*
 * Shows the frame picker and reports the chosen frame back to the caller through static
 * BitmapHolder state plus RESULT_OK.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.BitmapHolder;
import unnamed.FrameAdapter;

/**
 * A grid of frames from BitmapHolder.frames. A tap stores the choice in static BitmapHolder
 * fields and returns RESULT_OK. The banner is added only when online.
 */
public class FrameActivity extends Activity {

    private GridView frameGrid;
    private FrameAdapter frameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        // When offline, no ad request is made and the ad container stays empty.
        if (BitmapHolder.checkInternet(this)) {

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(BitmapHolder.bannerAdUnitId);
            RelativeLayout layout = findViewById(R.id.adView);
            layout.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        frameAdapter = new FrameAdapter(this, BitmapHolder.frames);

        frameGrid = findViewById(R.id.gridframe);

        frameGrid.setAdapter(frameAdapter);
        frameGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BitmapHolder.selectedType = 7;
                // The position indexes BitmapHolder.frames, the same array the adapter shows, so
                // position 0 decodes frames[0] from its resource id.
                BitmapHolder.selectedFrame = position;
                BitmapHolder.selectedBitmap = BitmapFactory.decodeResource(getResources(),BitmapHolder.frames[BitmapHolder.selectedFrame]);
                // The bitmap is already set before setResult and finish, so it is ready when the
                // caller gets the result.
                FrameActivity.this.setResult(RESULT_OK);
                FrameActivity.this.finish();
            }
        });
    }
}
