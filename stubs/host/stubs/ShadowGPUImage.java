// Stand-in for the host's missing OpenGL renderer: under Robolectric GPUImage draws nothing and
// getBitmapWithFilterApplied() waits forever for a GL thread, so this shadow returns the picture as set.
// The filters themselves are GPU shaders and are not rebuilt.
package stubs;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    @RealObject
    private GPUImage realGpuImage;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return ReflectionHelpers.getField(realGpuImage, "currentBitmap");
    }
}
