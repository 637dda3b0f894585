/*
 * Lays a chosen overlay drawable over the shared picture. onCreate keeps
 * BitmapHolder.currentBitmap as sourceBitmap and adds one thumbnail per entry in
 * BitmapHolder.overlays. Tapping a thumbnail decodes that drawable into overlay and calls blend,
 * and every seek-bar change calls blend again. blend always starts from sourceBitmap, so a new
 * overlay or a new opacity replaces the earlier blend rather than stacking on it. Until an overlay
 * is tapped, resultBitmap stays the unchanged source, and that is what save writes back.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import unnamed.BitmapHolder;

/**
 * Lays one of BitmapHolder.overlays over BitmapHolder.currentBitmap at the seek bar's opacity.
 * Save writes the blend (or the unchanged picture) back and finishes; back finishes without
 * writing.
 */
public class OverlayActivity extends Activity {

    ImageView imgResult;
    ImageView btnSave;
    LinearLayout overlayRow;
    SeekBar seekOpacity;
    Bitmap sourceBitmap;
    Bitmap resultBitmap;
    Bitmap overlay;

    /**
     * Copies the source and draws the chosen overlay over it, stretched to the full picture, with
     * the seek bar's value as alpha. The overlay is decoded once, when it is tapped, not on each
     * seek-bar change.
     */
    private void blend() {
        // Seek-bar moves made before any overlay is tapped end here and change nothing.
        if (overlay == null) {
            return;
        }
        // The blend works on a mutable ARGB copy, so drawing never touches sourceBitmap, which
        // every later blend starts from again.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The progress is used directly as paint alpha, where 0 is transparent and 255 is opaque.
        // For example, 128 draws the overlay at about half strength.
        paint.setAlpha(seekOpacity.getProgress());
        // A null source rectangle takes the whole overlay. The destination rectangle then
        // stretches it to the picture's exact size, whatever the aspect ratios of the two images.
        canvas.drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        resultBitmap = result;
        imgResult.setImageBitmap(resultBitmap);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);

        imgResult = findViewById(R.id.img_result);
        btnSave = findViewById(R.id.btn_save);
        overlayRow = findViewById(R.id.overlay_row);
        seekOpacity = findViewById(R.id.seek_opacity);

        sourceBitmap = BitmapHolder.currentBitmap;
        resultBitmap = sourceBitmap;
        imgResult.setImageBitmap(resultBitmap);

        // Converts 80 dp to pixels for the thumbnail side. For example, density 2.5 gives 200 px.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BitmapHolder.overlays.length; i++) {
            // This final copy lets each click listener capture the resource id from its own loop
            // pass.
            final int drawableId = BitmapHolder.overlays[i];
            ImageView item = new ImageView(this);
            item.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The padding is in raw pixels, not dp.
            item.setPadding(4, 4, 4, 4);
            item.setImageResource(drawableId);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The overlay is decoded at its full resource size on each tap, and blend
                    // scales it afterwards.
                    overlay = BitmapFactory.decodeResource(getResources(), drawableId);
                    blend();
                }
            });
            overlayRow.addView(item);
        }

        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This listener ignores fromUser, so a change made in code also triggers a new
                // blend.
                blend();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapHolder.currentBitmap = resultBitmap;
                finish();
            }
        });
    }
}
