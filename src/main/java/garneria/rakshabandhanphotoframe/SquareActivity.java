/*
 * Pads the shared picture out to a square. onCreate builds the square once from
 * BitmapHolder.currentBitmap and shows it, and save stores that square back as the shared picture.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import unnamed.BitmapHolder;

/**
 * Fits BitmapHolder.currentBitmap into a white square of its longer side, centred. Save writes the
 * square back and finishes; back finishes without writing.
 */
public class SquareActivity extends Activity {

    ImageView imgResult;
    ImageView btnSave;
    Bitmap squareBitmap;

    private Bitmap square(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The side is the longer edge, so the picture is never cropped or scaled. For example, an
        // 800×600 picture gives an 800×800 square.
        int side = Math.max(w, h);
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        // The offsets centre the picture. For 800×600 it is drawn at (0, 100), leaving 100 white
        // rows above and below it. Integer division puts any odd leftover pixel on the bottom or
        // right edge.
        canvas.drawBitmap(source, (side - w) / 2, (side - h) / 2, null);
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square);

        imgResult = findViewById(R.id.img_result);
        btnSave = findViewById(R.id.btn_save);

        squareBitmap = square(BitmapHolder.currentBitmap);
        imgResult.setImageBitmap(squareBitmap);

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapHolder.currentBitmap = squareBitmap;
                finish();
            }
        });
    }
}
