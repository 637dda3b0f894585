/*
 * Loads BitmapHolder.currentBitmap into a GPUImageView and lets the user pick one GPU filter,
 * built by FilterTools.createFilter, and tune it with one seek bar. Every filter button calls
 * applyFilter. That installs the filter, wraps it in a FilterTools.FilterAdjuster, shows or hides
 * the bar, and resets the bar to 50. After that, the bar's listener passes each progress value to
 * the adjuster. Only the save button writes back: it renders the image through the current filter
 * into a new bitmap, stores it in BitmapHolder.currentBitmap and finishes.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.BitmapHolder;
import unnamed.FilterTools;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterActivity extends Activity {
    private ImageView saveButton;
    ImageView sepiaButton;
    ImageView grayscaleButton;
    ImageView hueButton;
    ImageView pixelationButton;
    ImageView gammaButton;
    ImageView embossButton;
    ImageView posterizeButton;
    ImageView highlightShadowButton;
    ImageView rgbButton;
    ImageView monochromeButton;
    ImageView whiteBalanceButton;
    ImageView vignetteButton;
    ImageView toneCurveButton;
    ImageView lookupAmatorkaButton;
    ImageView gaussianBlurButton;
    ImageView dilationButton;
    ImageView kuwaharaButton;
    ImageView rgbDilationButton;
    ImageView toonButton;
    ImageView bulgeDistortionButton;
    ImageView exposureButton;
    ImageView swirlButton;
    ImageView falseColorButton;
    ImageView colorBalanceButton;
    ImageView levelsFilterMinButton;

    private GPUImageView gpuImageView;
    private SeekBar seekBar;
    /**
     * Null until the first filter button is pressed. applyFilter compares its class with the
     * incoming filter's class to decide whether to switch.
     */
    private GPUImageFilter filter;
    /**
     * Wraps the filter currently on screen and is replaced on every switch. It stays null until
     * the first switch, which is why the seek bar listener checks it.
     */
    private FilterTools.FilterAdjuster filterAdjuster;

    /**
     * Leaving without saving leaves BitmapHolder.currentBitmap as it was when this screen opened.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        gpuImageView = findViewById(R.id.gpuimageView);
        saveButton = findViewById(R.id.btn_save);
        // Until a filter button is pressed, the view shows the image through GPUImage's default
        // pass-through filter.
        gpuImageView.setImage(BitmapHolder.currentBitmap);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });
        seekBar = findViewById(R.id.seek);

        // The id-to-button mapping follows the layout, not the field order. For example, e3 is
        // pixelation and e4 is grayscale.
        sepiaButton = findViewById(R.id.e1);
        hueButton = findViewById(R.id.e2);
        grayscaleButton = findViewById(R.id.e4);
        pixelationButton = findViewById(R.id.e3);
        gammaButton = findViewById(R.id.e5);
        posterizeButton = findViewById(R.id.e6);
        embossButton = findViewById(R.id.e7);
        highlightShadowButton = findViewById(R.id.e8);
        rgbButton = findViewById(R.id.e9);
        monochromeButton = findViewById(R.id.e10);
        whiteBalanceButton = findViewById(R.id.e11);
        vignetteButton = findViewById(R.id.e12);
        toneCurveButton = findViewById(R.id.e13);
        lookupAmatorkaButton = findViewById(R.id.e14);
        gaussianBlurButton = findViewById(R.id.e15);
        dilationButton = findViewById(R.id.e16);
        kuwaharaButton = findViewById(R.id.e17);
        rgbDilationButton = findViewById(R.id.e18);
        toonButton = findViewById(R.id.e19);
        bulgeDistortionButton = findViewById(R.id.e20);
        exposureButton = findViewById(R.id.e21);
        swirlButton = findViewById(R.id.e22);
        falseColorButton = findViewById(R.id.e23);
        colorBalanceButton = findViewById(R.id.e24);
        levelsFilterMinButton = findViewById(R.id.e25);


        // The first eight buttons use the named inner listener classes below, and the rest use
        // anonymous listeners. Both do the same two steps, applyFilter and then requestRender, so
        // either style works for a new button.
        sepiaButton.setOnClickListener(new SepiaClickListener());

        hueButton.setOnClickListener(new HueClickListener());

        grayscaleButton.setOnClickListener(new GrayscaleClickListener());

        pixelationButton.setOnClickListener(new PixelationClickListener());

        gammaButton.setOnClickListener(new GammaClickListener());

        posterizeButton.setOnClickListener(new PosterizeClickListener());

        embossButton.setOnClickListener(new EmbossClickListener());

        highlightShadowButton.setOnClickListener(new HighlightShadowClickListener());

        rgbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the pressed type matches the current filter, applyFilter keeps the existing
                // instance and its tuned value, and this call simply redraws it.
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.RGB));
                gpuImageView.requestRender();
            }
        });

        monochromeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.MONOCHROME));
                gpuImageView.requestRender();
            }
        });

        whiteBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.WHITE_BALANCE));
                gpuImageView.requestRender();
            }
        });

        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.VIGNETTE));
                gpuImageView.requestRender();
            }
        });

        toneCurveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.TONE_CURVE));
                gpuImageView.requestRender();
            }
        });

        lookupAmatorkaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.LOOKUP_AMATORKA));
                gpuImageView.requestRender();
            }
        });

        gaussianBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.GAUSSIAN_BLUR));
                gpuImageView.requestRender();
            }
        });

        dilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.DILATION));
                gpuImageView.requestRender();
            }
        });

        kuwaharaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.KUWAHARA));
                gpuImageView.requestRender();
            }
        });

        rgbDilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.RGB_DILATION));
                gpuImageView.requestRender();
            }
        });

        toonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.TOON));
                gpuImageView.requestRender();
            }
        });

        bulgeDistortionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.BULGE_DISTORTION));
                gpuImageView.requestRender();
            }
        });

        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.EXPOSURE));
                gpuImageView.requestRender();
            }
        });

        swirlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.SWIRL));
                gpuImageView.requestRender();
            }
        });

        falseColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.FALSE_COLOR));
                gpuImageView.requestRender();
            }
        });

        colorBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.COLOR_BALANCE));
                gpuImageView.requestRender();
            }
        });

        levelsFilterMinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.LEVELS_FILTER_MIN));
                gpuImageView.requestRender();
            }
        });

        // Also fires when applyFilter calls setProgress(50) and the bar was elsewhere. By then
        // filterAdjuster already wraps the new filter, so the value goes to the right filter.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress can change before any filter is chosen. Adjusting is skipped then, but
                // a render is still requested.
                if (filterAdjuster != null) {
                    filterAdjuster.adjust(progress);
                }
                gpuImageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void saveImage() {
        // Renders the shared bitmap through the current filter into a new bitmap on the GPU. If no
        // filter was picked, the result is the image through the default pass-through filter.
        // finish closes this screen right after, so the new value is what later screens read.
        BitmapHolder.currentBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        finish();
    }

    // Switches filters only when the first one is set or the filter type changes
    private void applyFilter(GPUImageFilter filter) {
        // When no filter is set yet, any argument is taken, even null. After that, a null argument
        // is ignored, and a switch happens only for a different class. Example: sepia then hue
        // switches to hue, but sepia then sepia keeps the first sepia instance and its slider
        // value.
        if (this.filter == null
                || (filter != null && !this.filter.getClass().equals(filter.getClass()))) {
            this.filter = filter;
            gpuImageView.setFilter(this.filter);
            // A fresh adjuster for each new filter keeps the bar bound to the filter on screen.
            // canAdjust decides whether the bar is shown or hidden for this filter type.
            filterAdjuster = new FilterTools.FilterAdjuster(this.filter);
            seekBar.setVisibility(filterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
            // Resetting to 50 gives every new filter the same midpoint start. setProgress triggers
            // the listener only when the value actually changes. The explicit adjust call below
            // therefore makes sure the filter gets the value even when the bar already sat at 50.
            seekBar.setProgress(50);
            filterAdjuster.adjust(seekBar.getProgress());
            gpuImageView.requestRender();
        }
    }

    /**
     * The click listeners are non-static inner classes, so they can reach the enclosing activity's
     * applyFilter and gpuImageView. Each one passes its own FilterTools.FilterType to
     * createFilter, with the activity as context.
     */
    class SepiaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.SEPIA));
            gpuImageView.requestRender();
        }
    }

    class HueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.HUE));
            gpuImageView.requestRender();
        }
    }

    class PixelationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.PIXELATION));
            gpuImageView.requestRender();
        }
    }

    class GrayscaleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.GRAYSCALE));
            gpuImageView.requestRender();
        }
    }

    class GammaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.GAMMA));
            gpuImageView.requestRender();
        }
    }

    class EmbossClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.EMBOSS));
            gpuImageView.requestRender();
        }
    }

    class PosterizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.POSTERIZE));
            gpuImageView.requestRender();
        }
    }

    class HighlightShadowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            applyFilter(FilterTools.createFilter(FilterActivity.this, FilterTools.FilterType.HIGHLIGHT_SHADOW));
            gpuImageView.requestRender();
        }
    }
}
