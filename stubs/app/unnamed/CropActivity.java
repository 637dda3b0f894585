// Replacement for uCrop's crop screen (not served): crops the largest centred rectangle of the requested
// aspect ratio out of the source picture, writes it as PNG to the destination and returns it.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No crop screen appears, unlike uCrop's, where the user moves and scales the frame: onCreate does
 * the whole job before it finishes. With no aspect ratio given, the ratio is 0 / 1 = 0, so the
 * whole picture is kept.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri destination = request.getParcelableExtra(ImageCropper.EXTRA_OUTPUT_URI);
        try {
            Bitmap source = decode((Uri) request.getParcelableExtra(ImageCropper.EXTRA_INPUT_URI));
            float ratio = request.getFloatExtra(ImageCropper.EXTRA_ASPECT_X, 0)
                    / request.getFloatExtra(ImageCropper.EXTRA_ASPECT_Y, 1);
            int width = source.getWidth(), height = source.getHeight();
            if (ratio > 0) {
                if (width > height * ratio) {
                    width = Math.round(height * ratio);
                } else {
                    height = Math.round(width / ratio);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            try (OutputStream out = getContentResolver().openOutputStream(destination)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(ImageCropper.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap decode(Uri source) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("The picture could not be read: " + source);
            }
            return bitmap;
        }
    }
}
