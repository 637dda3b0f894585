/*
 * Maps each FilterType to a new GPUImage filter and maps a slider percentage onto one parameter of
 * that filter. createFilter builds the filter, either with the library's defaults or with fixed
 * starting values for the tone curve, lookup and levels filters. A FilterAdjuster wraps that
 * filter, and each adjust(percent) call rewrites one setter on the same object. The adjuster never
 * copies the filter, so changes show up wherever that filter instance is in use.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import garneria.rakshabandhanphotoframe.R;

/**
 * The GPUImage filters FilterActivity offers, and a slider adjuster for each filter's main
 * parameter.
 */
public class FilterTools {

    /**
     * The constants are listed in the order shown here, and callers may rely on values() or
     * ordinal for that order.
     */
    public enum FilterType {
        SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA, POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB,
        MONOCHROME, WHITE_BALANCE, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION,
        KUWAHARA, RGB_DILATION, TOON, BULGE_DISTORTION, EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE,
        LEVELS_FILTER_MIN
    }

    /**
     * Returns a new filter on each call, so two calls never share state. The context is used only
     * for the lookup case, to decode its table image from resources.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case HUE:
                return new GPUImageHueFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case GAMMA:
                return new GPUImageGammaFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter();
            case RGB:
                return new GPUImageRGBFilter();
            case MONOCHROME:
                return new GPUImageMonochromeFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // The five control points form an S-curve. The ends stay fixed and the midpoint is
                // unchanged, while 0.25 drops to 0.18 and 0.75 rises to 0.82, which deepens
                // shadows, brightens highlights and raises contrast.
                toneCurve.setRgbCompositeControlPoints(new PointF[]{
                        new PointF(0.0f, 0.0f), new PointF(0.25f, 0.18f), new PointF(0.5f, 0.5f),
                        new PointF(0.75f, 0.82f), new PointF(1.0f, 1.0f)});
                return toneCurve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup table is a drawable decoded here, so this case needs a valid context.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case DILATION:
                return new GPUImageDilationFilter();
            case KUWAHARA:
                return new GPUImageKuwaharaFilter();
            case RGB_DILATION:
                return new GPUImageRGBDilationFilter();
            case TOON:
                return new GPUImageToonFilter();
            case BULGE_DISTORTION:
                return new GPUImageBulgeDistortionFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case SWIRL:
                return new GPUImageSwirlFilter();
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case COLOR_BALANCE:
                return new GPUImageColorBalanceFilter();
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
                // The black point starts at 0. The levels adjuster later moves only this first
                // value and passes the same other two.
                levels.setMin(0.0f, 3.0f, 1.0f);
                return levels;
            default:
                // Reached only when a constant has no case above, such as one added to the enum
                // without a matching branch.
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    /**
     * Moves a filter's main parameter by a slider percentage (0..100). Grayscale, tone curve,
     * dilation, RGB dilation, toon and false colour have none, so canAdjust() is false for them.
     */
    public static class FilterAdjuster {

        /**
         * Assigned exactly once, by whichever constructor branch matches, and null for filters
         * without an adjustable parameter.
         */
        private final Adjuster<? extends GPUImageFilter> adjuster;

        /**
         * Picks the adjuster by the filter's runtime class, and the first matching instanceof
         * branch wins. The constructor does not call adjust, so the filter keeps its created
         * values until the first adjust call.
         */
        public FilterAdjuster(GPUImageFilter filter) {
            if (filter instanceof GPUImageSepiaToneFilter) {
                adjuster = new Adjuster<GPUImageSepiaToneFilter>((GPUImageSepiaToneFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to an intensity from 0 to 2, so 50 gives 1.0.
                        filter.setIntensity(range(percent, 0.0f, 2.0f));
                    }
                };
            } else if (filter instanceof GPUImageHueFilter) {
                adjuster = new Adjuster<GPUImageHueFilter>((GPUImageHueFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to a hue angle from 0 to 360, so 25 gives 90.
                        filter.setHue(range(percent, 0.0f, 360.0f));
                    }
                };
            } else if (filter instanceof GPUImagePixelationFilter) {
                adjuster = new Adjuster<GPUImagePixelationFilter>((GPUImagePixelationFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to a pixel size from 1 to 100, so 0 gives 1 and 50 gives
                        // 50.5.
                        filter.setPixel(range(percent, 1.0f, 100.0f));
                    }
                };
            } else if (filter instanceof GPUImageGammaFilter) {
                adjuster = new Adjuster<GPUImageGammaFilter>((GPUImageGammaFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to a gamma from 0 to 3, so 0 passes 0 and 50 gives 1.5.
                        filter.setGamma(range(percent, 0.0f, 3.0f));
                    }
                };
            } else if (filter instanceof GPUImagePosterizeFilter) {
                adjuster = new Adjuster<GPUImagePosterizeFilter>((GPUImagePosterizeFilter) filter) {
                    void adjust(int percent) {
                        // Rounds because the level count is an int. For example, 50 gives 25.5,
                        // which rounds to 26, and the result always stays between 1 and 50.
                        filter.setColorLevels(Math.round(range(percent, 1.0f, 50.0f)));
                    }
                };
            } else if (filter instanceof GPUImageEmbossFilter) {
                adjuster = new Adjuster<GPUImageEmbossFilter>((GPUImageEmbossFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to an emboss intensity from 0 to 4, so 25 gives 1.0.
                        filter.setIntensity(range(percent, 0.0f, 4.0f));
                    }
                };
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                adjuster = new Adjuster<GPUImageHighlightShadowFilter>((GPUImageHighlightShadowFilter) filter) {
                    void adjust(int percent) {
                        // Moves only the shadows value, from 0 to 1. The highlights keep the value
                        // the filter was created with.
                        filter.setShadows(range(percent, 0.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageRGBFilter) {
                adjuster = new Adjuster<GPUImageRGBFilter>((GPUImageRGBFilter) filter) {
                    void adjust(int percent) {
                        // Moves only the red channel, from 0 to 1. Green and blue keep their
                        // created values.
                        filter.setRed(range(percent, 0.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageMonochromeFilter) {
                adjuster = new Adjuster<GPUImageMonochromeFilter>((GPUImageMonochromeFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent straight to an intensity from 0 to 1, so 40 gives 0.4.
                        filter.setIntensity(range(percent, 0.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                adjuster = new Adjuster<GPUImageWhiteBalanceFilter>((GPUImageWhiteBalanceFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to a temperature from 2000 to 8000, so 50 gives 5000.
                        filter.setTemperature(range(percent, 2000.0f, 8000.0f));
                    }
                };
            } else if (filter instanceof GPUImageVignetteFilter) {
                adjuster = new Adjuster<GPUImageVignetteFilter>((GPUImageVignetteFilter) filter) {
                    void adjust(int percent) {
                        // Moves only the point where the darkening begins. The end of the vignette
                        // is left as created.
                        filter.setVignetteStart(range(percent, 0.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageLookupFilter) {
                adjuster = new Adjuster<GPUImageLookupFilter>((GPUImageLookupFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to a lookup intensity from 0 to 1, so 50 gives 0.5.
                        filter.setIntensity(range(percent, 0.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                adjuster = new Adjuster<GPUImageGaussianBlurFilter>((GPUImageGaussianBlurFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to a blur size from 0 to 1, so 0 passes 0.
                        filter.setBlurSize(range(percent, 0.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageKuwaharaFilter) {
                adjuster = new Adjuster<GPUImageKuwaharaFilter>((GPUImageKuwaharaFilter) filter) {
                    void adjust(int percent) {
                        // Rounds the radius to an int from 1 to 10. For example, 50 gives 5.5,
                        // which rounds to 6.
                        filter.setRadius(Math.round(range(percent, 1.0f, 10.0f)));
                    }
                };
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                adjuster = new Adjuster<GPUImageBulgeDistortionFilter>((GPUImageBulgeDistortionFilter) filter) {
                    void adjust(int percent) {
                        // The range is symmetric from -1 to 1, so 50 gives 0, 0 gives -1 and 100
                        // gives 1.
                        filter.setScale(range(percent, -1.0f, 1.0f));
                    }
                };
            } else if (filter instanceof GPUImageExposureFilter) {
                adjuster = new Adjuster<GPUImageExposureFilter>((GPUImageExposureFilter) filter) {
                    void adjust(int percent) {
                        // The range is symmetric from -10 to 10, so 50 gives 0, and each percent
                        // step moves the exposure by 0.2.
                        filter.setExposure(range(percent, -10.0f, 10.0f));
                    }
                };
            } else if (filter instanceof GPUImageSwirlFilter) {
                adjuster = new Adjuster<GPUImageSwirlFilter>((GPUImageSwirlFilter) filter) {
                    void adjust(int percent) {
                        // Maps percent to a swirl angle from 0 to 2, so 50 gives 1.0.
                        filter.setAngle(range(percent, 0.0f, 2.0f));
                    }
                };
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                adjuster = new Adjuster<GPUImageColorBalanceFilter>((GPUImageColorBalanceFilter) filter) {
                    void adjust(int percent) {
                        // Shifts the midtones from cool (blue) to warm (red).
                        float shift = range(percent, -0.5f, 0.5f);
                        // Red and blue move in opposite directions. At 0 the array is {-0.5, 0,
                        // 0.5}, at 100 it is {0.5, 0, -0.5}, and 50 gives all zeros.
                        filter.setMidtones(new float[]{shift, 0.0f, -shift});
                    }
                };
            } else if (filter instanceof GPUImageLevelsFilter) {
                // Maps percent to a black point from 0 to 0.5, so 50 gives 0.25.
                adjuster = new Adjuster<GPUImageLevelsFilter>((GPUImageLevelsFilter) filter) {
                    void adjust(int percent) {
                        // Raises the black point; the mid (3.0) and white point stay as created.
                        filter.setMin(range(percent, 0.0f, 0.5f), 3.0f, 1.0f);
                    }
                };
            } else {
                // No branch matched, which leaves the filter without an adjustable parameter.
                adjuster = null;
            }
        }

        /**
         * Lets callers learn whether moving a slider would change anything for this filter.
         */
        public boolean canAdjust() {
            return adjuster != null;
        }

        public void adjust(int percent) {
            if (adjuster != null) {
                // When there is no adjuster the call does nothing, so it is harmless to make for
                // every filter.
                adjuster.adjust(percent);
            }
        }

        /**
         * Keeps the filter typed, so each subclass calls its setter without a cast.
         */
        private abstract static class Adjuster<T extends GPUImageFilter> {
            protected final T filter;

            Adjuster(T filter) {
                this.filter = filter;
            }

            abstract void adjust(int percent);

            protected float range(int percent, float start, float end) {
                // A linear map in which percent 0 gives start and 100 gives end. The value is not
                // clamped, so 150 on the range 0 to 2 gives 3.0. The float product keeps
                // fractions, so for hue 25 gives 360 × 25 / 100 = 90.
                return (end - start) * percent / 100.0f + start;
            }
        }
    }
}
