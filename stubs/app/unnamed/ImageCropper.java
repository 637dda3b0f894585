// Replacement for uCrop (not served): builds the request for CropActivity, which centre-crops the source
// to the aspect ratio and returns RESULT_OK with the output (request code 69), or result code 96 with the error.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ImageCropper {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT_URI = "unnamed.InputUri";
    static final String EXTRA_OUTPUT_URI = "unnamed.OutputUri";
    static final String EXTRA_ERROR = "unnamed.Error";
    static final String EXTRA_ASPECT_X = "unnamed.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "unnamed.AspectRatioY";

    private final Intent request = new Intent();

    private ImageCropper(Uri source, Uri destination) {
        request.putExtra(EXTRA_INPUT_URI, source);
        request.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    public ImageCropper withAspectRatio(float x, float y) {
        request.putExtra(EXTRA_ASPECT_X, x);
        request.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public void start(Activity activity) {
        request.setClass(activity, CropActivity.class);
        activity.startActivityForResult(request, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
