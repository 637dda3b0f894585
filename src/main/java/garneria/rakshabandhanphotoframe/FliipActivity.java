/*
 * Lets the user mirror the picture held in BitmapHolder.currentBitmap. onCreate copies that
 * reference into resultBitmap and shows it. Each mirror button then replaces resultBitmap with a
 * mirrored copy of itself, so pressing the same button twice restores the first orientation. The
 * shared bitmap is only overwritten when save is pressed, so leaving by back drops every flip made
 * here.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import unnamed.BitmapHolder;

/**
 * Mirrors BitmapHolder.currentBitmap left-right or top-bottom; each press flips the current result
 * again. Save writes the result back and finishes; back finishes without writing.
 */
public class FliipActivity extends Activity {

    ImageView imgResult;
    ImageView btnHorizontal;
    ImageView btnVertical;
    ImageView btnSave;
    Bitmap resultBitmap;

    /**
     * A scale of -1 on one axis mirrors across that axis, and createBitmap applies the matrix to
     * the whole source to return a new bitmap of the same size, with filtering on. For example, sx
     * = -1 and sy = 1 on a 400×300 picture swaps its left and right columns and still gives
     * 400×300.
     */
    private Bitmap flip(Bitmap source, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.preScale(sx, sy);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flip);

        imgResult = findViewById(R.id.img_result);
        btnHorizontal = findViewById(R.id.btn_horizontal);
        btnVertical = findViewById(R.id.btn_vertical);
        btnSave = findViewById(R.id.btn_save);

        // An earlier screen must have stored a bitmap here, because flip reads its width and
        // height on the first press.
        resultBitmap = BitmapHolder.currentBitmap;
        imgResult.setImageBitmap(resultBitmap);

        btnHorizontal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultBitmap = flip(resultBitmap, -1, 1);
                imgResult.setImageBitmap(resultBitmap);
            }
        });

        btnVertical.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resultBitmap = flip(resultBitmap, 1, -1);
                imgResult.setImageBitmap(resultBitmap);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screens share the edited picture only through this static field, so the edit
                // becomes visible to the next screen only at this point.
                BitmapHolder.currentBitmap = resultBitmap;
                finish();
            }
        });
    }
}
