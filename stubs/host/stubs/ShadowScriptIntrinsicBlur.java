// Stand-in for the host's missing RenderScript blur: under Robolectric ScriptIntrinsicBlur does nothing,
// so this shadow blurs for real, a separable Gaussian of the set radius from the input allocation's
// bitmap into the output allocation's bitmap.
package stubs;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs these methods in place of the script's own, and forEach reads the input that
 * setInput stored.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void setRadius(float radius) {
        // Android throws RSIllegalArgumentException for a radius out of range; this shadow throws
        // a plain IllegalArgumentException, so callers that catch only the RenderScript type see a
        // different exception here.
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap src = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap dst = ReflectionHelpers.getField(output, "mBitmap");
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = (int) Math.ceil(radius);
        float sigma = Math.max(radius / 2f, 0.1f);
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] pass = convolve(pixels, w, h, kernel, 1, w);
        dst.setPixels(convolve(pass, w, h, kernel, w, h), 0, w, 0, 0, w, h);
    }

    /** One 1-D pass along rows (step 1) or columns (step w); edges are clamped. */
    private static int[] convolve(int[] in, int w, int h, float[] kernel, int step, int length) {
        int[] out = new int[in.length];
        int r = kernel.length / 2;
        for (int p = 0; p < in.length; p++) {
            int pos = step == 1 ? p % w : p / w;
            float a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int q = p + (Math.min(Math.max(pos + k, 0), length - 1) - pos) * step;
                int c = in[q];
                float f = kernel[k + r];
                a += (c >>> 24) * f;
                red += ((c >> 16) & 0xFF) * f;
                green += ((c >> 8) & 0xFF) * f;
                blue += (c & 0xFF) * f;
            }
            out[p] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue);
        }
        return out;
    }
}
