/*
 * Shows BitmapHolder.currentBitmap in an image view, lets the user tint it with red, green and
 * blue seek bars, and opens separate tool screens. The tint is a color filter on the view and does
 * not change the bitmap. The save button bakes the tint in: it draws the whole main layout into a
 * new bitmap, stores that in BitmapHolder.currentBitmap and opens MainActivity. A banner ad is
 * created in onCreate and destroyed in onDestroy.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import unnamed.BitmapHolder;

/**
 * Editing hub for the shared BitmapHolder.currentBitmap. Every tool button except adjust and save opens
 * another activity and finishes this one, so only one editor screen is kept at a time.
 */
public class EditActivity extends Activity {
    ImageView filterButton;
    ImageView blurButton;
    ImageView squareButton;
    ImageView overlayButton;
    ImageView adjustButton;
    ImageView flipButton;
    ImageView saveButton;
    ImageView mainImage;
    RelativeLayout mainLayout;
    SeekBar redBar;
    SeekBar greenBar;
    SeekBar blueBar;
    Gallery gallery;
    private AdView adView;
    private int alphaValue = 100;
    private int fillColor = 0xFF0000FF;

    String[] fontFiles = new String[]{"f.ttf", "d.TTF", "i.TTF", "a.ttf", "b.ttf", "e.TTF", "g.TTF", "h.TTF", "c.ttf", "j.TTF", "k.TTF", "n.OTF", "o.TTF", "l.TTF", "m.TTF"};

    /**
     * One listener is shared by all three bars. Any progress change, from the user or from code,
     * rebuilds the whole matrix from all three current values, so the order in which the bars move
     * does not matter.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyColorFilter(mainImage);
        }
    };

    /**
     * Draws the view's background and then the view with its children into a new ARGB_8888 bitmap
     * the size of the view. The view must already be laid out, because a zero width or height
     * makes Bitmap.createBitmap throw IllegalArgumentException. Color filters set on child views
     * are drawn too, so the seek bar tint reaches the pixels.
     */
    public static Bitmap captureView(View v) {
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        Drawable background = v.getBackground();
        if (background != null) {
            background.draw(c);
        } else {
            // Without a background, pixels the view does not paint keep alpha zero in the result.
            c.drawColor(Color.TRANSPARENT);
        }
        v.draw(c);
        return screenshot;
    }

    // Scales the red, green and blue channels by their seek bar values
    private void applyColorFilter(ImageView view) {
        // Each color channel is multiplied by its bar's progress divided by 255, and alpha is kept
        // with no offsets. For example, red 255, green 128 and blue 0 give factors 1.0, about 0.5
        // and 0, so a pixel (200, 200, 200) becomes (200, 100, 0). A channel is unchanged only at
        // progress 255. Each bar's maximum comes from the layout.
        float[] mat = new float[]{
                redBar.getProgress() / 255f, 0, 0, 0, 0,
                0, greenBar.getProgress() / 255f, 0, 0, 0,
                0, 0, blueBar.getProgress() / 255f, 0, 0,
                0, 0, 0, 1, 0};
        view.setColorFilter(new ColorMatrixColorFilter(mat));
    }

    /**
     * Only closes this screen. The tint is dropped, and BitmapHolder.currentBitmap keeps whatever
     * it held before.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // The placement id is read from the shared BitmapHolder. Every AdListener callback is
        // empty, so a failed load or a click has no effect on this screen.
        adView = new AdView(this, BitmapHolder.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        mainImage = findViewById(R.id.imgmain);
        blurButton = findViewById(R.id.imgblur);
        squareButton = findViewById(R.id.imgsquare);
        filterButton = findViewById(R.id.imgfilter);
        overlayButton = findViewById(R.id.imgoverlay);
        adjustButton = findViewById(R.id.imgadj);
        saveButton = findViewById(R.id.ivsave);
        flipButton = findViewById(R.id.imgflip);
        redBar = findViewById(R.id.redbar);
        greenBar = findViewById(R.id.greenbar);
        blueBar = findViewById(R.id.bluebar);
        redBar.setOnSeekBarChangeListener(seekBarListener);
        greenBar.setOnSeekBarChangeListener(seekBarListener);
        blueBar.setOnSeekBarChangeListener(seekBarListener);
        // Runs once before any bar is touched, so the bars' starting positions from the layout
        // tint the image right away.
        applyColorFilter(mainImage);
        gallery = findViewById(R.id.gview);
        mainLayout = findViewById(R.id.relMain);

        mainImage.setImageBitmap(BitmapHolder.currentBitmap);

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setVisibility(View.GONE);
                redBar.setVisibility(View.GONE);
                greenBar.setVisibility(View.GONE);
                blueBar.setVisibility(View.GONE);
                Intent intent = new Intent(EditActivity.this, BlurActivity.class);
                startActivity(intent);
                finish();
            }
        });

        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setVisibility(View.GONE);
                redBar.setVisibility(View.GONE);
                greenBar.setVisibility(View.GONE);
                blueBar.setVisibility(View.GONE);
                Intent intent = new Intent(EditActivity.this, SquareActivity.class);
                startActivity(intent);
                finish();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setVisibility(View.GONE);
                redBar.setVisibility(View.GONE);
                greenBar.setVisibility(View.GONE);
                blueBar.setVisibility(View.GONE);
                Intent intent = new Intent(EditActivity.this, FilterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setVisibility(View.GONE);
                redBar.setVisibility(View.GONE);
                greenBar.setVisibility(View.GONE);
                blueBar.setVisibility(View.GONE);
                Intent intent = new Intent(EditActivity.this, OverlayActivity.class);
                startActivity(intent);
                finish();
            }
        });

        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setVisibility(View.GONE);
                // This is the only tool that stays on this screen. It hides the gallery and shows
                // the three color bars.
                redBar.setVisibility(View.VISIBLE);
                greenBar.setVisibility(View.VISIBLE);
                blueBar.setVisibility(View.VISIBLE);
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setVisibility(View.GONE);
                redBar.setVisibility(View.GONE);
                greenBar.setVisibility(View.GONE);
                blueBar.setVisibility(View.GONE);
                Intent intent = new Intent(EditActivity.this, FliipActivity.class);
                startActivity(intent);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures everything drawn inside mainLayout with its current tint, and replaces
                // the shared bitmap with the result. This activity is not finished, so going back
                // from MainActivity returns here.
                BitmapHolder.currentBitmap = captureView(mainLayout);
                Intent intent = new Intent(EditActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // adView is null only if onCreate stopped before creating it. destroy releases the
        // banner's resources before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
