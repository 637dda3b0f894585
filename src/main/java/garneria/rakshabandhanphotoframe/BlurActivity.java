/*
 * Lets the user keep one region of a bitmap sharp while the rest is covered by a blurred or
 * grayscale copy. onCreate takes the source from BitmapHolder, builds both filtered copies, and
 * adds a DrawView sized to the bitmap. DrawView.onDraw paints the source, then an overlay bitmap
 * holding the filtered copy with a soft-edged shape cleared out at the last touch point. Buttons
 * and shape icons only set shared fields, while touch, pinch and the seek bar change the position,
 * zoomScale and blurred copy that the next draw reads. Save captures the container into
 * BitmapHolder and finishes.
 */
package garneria.rakshabandhanphotoframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.File;

import unnamed.BitmapHolder;

@SuppressLint("DrawAllocation")
public class BlurActivity extends Activity {

	FrameLayout container;
	DrawView drawView;
	ImageView imgOval, imgCircle, imgRect, imgTriangle, imgPolygon;
	boolean blurEnabled = false;
	Paint borderPaint;
	/**
	 * A color resource id, not a color value; it is resolved through getResources().getColor each
	 * time the border paint is set.
	 */
	int borderColor = R.color.blurBorder;
	private float offsetX;
	private float offsetY;
	/**
	 * Multiplies every shape size in onDraw, and pinch gestures keep it within 0.1 to 5. At the
	 * default 3 the circle radius is 360 px.
	 */
	private float zoomScale = 3f;
	SeekBar seekBar;
	ImageView btnBlur, btnGray, iconBlur, btnShape, btnSave;
	int width;

	int height;
	String shape = "circle";
	File outputFile = null;
	RelativeLayout relSave;

	private int bitmapWidth;
	private int bitmapHeight;
	private int screenWidth;
	private int screenHeight;
	Bitmap sourceBitmap;
	Bitmap blurredBitmap;
	Bitmap grayBitmap;
	RelativeLayout shapeLayout;
	DashPathEffect dashEffect;
	boolean grayEnabled = false;
	boolean saveRequested = false;
	/**
	 * Added to the touch Y before the oval's bounds are computed, so the oval is not centred on
	 * the finger.
	 */
	int ovalYOffset = 250;
	boolean ready;
	/**
	 * Only value 1 lets onDraw fill the shape with borderPaint before cutting it out; no other
	 * value is assigned here.
	 */
	int shapeMode = 1;
	boolean enabled = false;
	/**
	 * Canvas rotation in degrees for the triangle. Since the first vertex starts at (radius, 0)
	 * and screen rotation is clockwise, 270 moves that vertex straight up.
	 */
	private float triangleRotation = 270f;
	private Bitmap blur(Bitmap source, float scale) {
		float radius = scale;

		// ScriptIntrinsicBlur accepts only radii above 0 and up to 25, so a seek bar value of 0
		// becomes 0.1 and anything over 25 becomes 25.
		if (radius <= 0f) {
			radius = 0.1f;
		} else if (radius > 25) {
			radius = 25f;

		}

		// The output has the source's size, so every pixel the script writes has a place in the
		// copy below.
		Bitmap output = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);

		RenderScript rs = RenderScript.create(this);
		Allocation input = Allocation.createFromBitmap(rs, source);
		Allocation outputAllocation = Allocation.createFromBitmap(rs, output);

		ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

		script.setInput(input);
		script.setRadius(radius);
		script.forEach(outputAllocation);

		outputAllocation.copyTo(output);

		// Each call creates and destroys its own RenderScript context, so no context is kept
		// between seek bar changes.
		rs.destroy();

		return output;
	}

	public static Bitmap captureView(View v) {
		// createBitmap throws for a zero width or height, so the view must already be laid out
		// when this is called.
		Bitmap image = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(image);
		// The background is drawn first so the view's own content lands on top of it; with no
		// background the bitmap stays transparent there.
		Drawable bgDrawable = v.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(c);
		else
			c.drawColor(Color.TRANSPARENT);
		v.draw(c);
		return image;
	}

	private void drawPolygon(Canvas canvas, float centreX, float centreY, float radius, float noOfSides,
							 float rotation, boolean anticlockwise, Paint shapePaint) {
		if (noOfSides < 3) return; // Invalid argument

		// For a hexagon, angle is 2π/6, about 1.047 rad. Negating it walks the vertices the other
		// way around the circle.
		float angle = (2 * (float) Math.PI) / noOfSides; // The computed angle between 2 consecutive vertices of the
		// polygon
		if (anticlockwise) {
			angle = -angle;
		}

		// save and restore bracket the translate and rotate so later draws on the same canvas use
		// the original coordinates.
		canvas.save();
		canvas.translate(centreX, centreY);
		canvas.rotate(rotation);

		Path path = new Path(); // Store all vertices of the polygon
		path.moveTo(radius, 0); // The first vertex from where the rotation will take place along the circumference of
		// the circumscribed circle
		for (int i = 1; i < noOfSides; i++) {
			// Vertex i lies on the circumscribed circle at angle i times the step; the loop stops
			// before i reaches the side count because close() joins the last vertex back to the
			// first.
			path.lineTo(radius * (float) Math.cos(angle * i), radius * (float) Math.sin(angle * i));
		}
		path.close();

		// Draw path or polygon on canvas
		canvas.drawPath(path, shapePaint);

		canvas.restore();
	}

	private void captureAndFinish() {

		// The capture holds everything the container draws, DrawView included, and is handed on
		// through the shared holder before the activity ends.
		BitmapHolder.currentBitmap = captureView(container);

		finish();
	}




	public class DrawView extends View {

		/**
		 * CLEAR erases pixels instead of painting them, and the blur mask feathers the edge, so
		 * the shape it draws becomes a soft-edged transparent hole.
		 */
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();

		int lastX = getWidth();

		int lastY = getHeight();
		public int pointerId;

		ScaleGestureDetector scaleDetector;
		/**
		 * Same size as grayBitmap. Each frame redraws the filtered copy into it and then clears
		 * the shape, so it is the layer laid over the source.
		 */
		Bitmap overlayBitmap;

		public DrawView(Context context) {
			super(context);

			scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

			paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
			// Reads grayBitmap, so the activity must build the gray copy before it creates this
			// view.
			overlayBitmap = Bitmap.createBitmap(grayBitmap.getWidth(),
					grayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			borderPaint = new Paint();
			borderPaint.setColor(getResources().getColor(borderColor));

			dashEffect = new DashPathEffect(new float[]{10, 10}, 1);
			borderPaint.setStyle(Paint.Style.FILL);
			borderPaint.setStrokeWidth(4);
		}

		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Wraps overlayBitmap, so every draw below edits that persistent bitmap rather than
			// the screen.
			Canvas coverCanvas = new Canvas(overlayBitmap);
			// Display the source image
			canvas.drawBitmap(sourceBitmap, 0, 0, null);

			// Gray overlay
			if (grayEnabled) {

				coverCanvas.drawBitmap(grayBitmap, 0, 0, null);

				if (shapeMode == 1) {
					if (shape.equals("circle")) {
						coverCanvas.drawCircle(lastX, lastY, 120 * zoomScale, borderPaint);
					}
					if (shape.equals("oval")) {

						Point center = new Point(lastX, lastY + ovalYOffset);
						int radiusX = (int) (200 * zoomScale);
						int radiusY = (int) (200 * zoomScale);

						int left = center.x - radiusX;
						int top = center.y - radiusY;
						int right = center.x + radiusX;
						int bottom = center.y + radiusY;

						// Both vertical bounds are halved after the offset is added. With lastY
						// 400 and zoomScale 3, center.y is 650, top 50 and bottom 1250, giving an
						// oval from y 25 to 625.
						coverCanvas.drawOval(new RectF(left, top / 2,
								right, bottom / 2), borderPaint);
					}
					if (shape.equals("rect")) {
						Point center = new Point(lastX, lastY);
						int width = (int) (200 * zoomScale);
						int height = (int) (200 * zoomScale);

						// The rectangle is a square centred on the touch point. With zoomScale 3
						// the side is 600, so lastX 500 gives left 200 and right 800.
						int left = center.x - width / 2;
						int top = center.y - height / 2;
						int right = center.x + width / 2;
						int bottom = center.y + height / 2;

						coverCanvas.drawRect(new Rect(left, top, right, bottom), borderPaint);
					}

					if (shape.equals("triangle")) {
						drawPolygon(coverCanvas, lastX, lastY, 200 * zoomScale, 3,
								 triangleRotation, true, borderPaint);

					}

					if (shape.equals("polygon")) {
						drawPolygon(coverCanvas, lastX, lastY, 200 * zoomScale, 6,
								 0f, true, borderPaint);

					}

				}

				// Asks for another draw pass, so later changes to the fields this method reads
				// show up on the next frame.
				invalidate();
			}

			// Blurred overlay
			if (blurEnabled) {
				// The blurred copy is fetched from the field each frame, so a new bitmap from the
				// seek bar appears without any extra step.
				coverCanvas.drawBitmap(blurredBitmap, 0, 0, null);

				if (shapeMode == 1) {
					if (shape.equals("circle")) {

						coverCanvas.drawCircle(lastX, lastY, 120 * zoomScale, borderPaint);

					}
					if (shape.equals("oval")) {

						Point center = new Point(lastX, lastY + ovalYOffset);
						int radiusX = (int) (200 * zoomScale);
						int radiusY = (int) (200 * zoomScale);

						int left = center.x - radiusX;
						int top = center.y - radiusY;
						int right = center.x + radiusX;
						int bottom = center.y + radiusY;

						coverCanvas.drawOval(new RectF(left, top / 2,
								right, bottom / 2), borderPaint);
					}
					if (shape.equals("rect")) {
						Point center = new Point(lastX, lastY);
						int width = (int) (200 * zoomScale);
						int height = (int) (200 * zoomScale);

						int left = center.x - width / 2;
						int top = center.y - height / 2;
						int right = center.x + width / 2;
						int bottom = center.y + height / 2;

						coverCanvas.drawRect(new Rect(left, top, right, bottom), borderPaint);
					}

					if (shape.equals("triangle")) {
					drawPolygon(coverCanvas, lastX, lastY, 200 * zoomScale, 3,
							triangleRotation, true, borderPaint);

					}

					if (shape.equals("polygon")) {
						drawPolygon(coverCanvas, lastX, lastY, 200 * zoomScale, 6,
								0f, true, borderPaint);

					}

				}

				invalidate();
			}

			// Cut the selected shape out of the overlay
			if (shape.equals("circle")) {
				// Uses the same geometry as the filled shape above, so the feathered hole lines up
				// with the area just filled with the border color.
				coverCanvas.drawCircle(lastX, lastY, 120 * zoomScale, paint);
			}
			if (shape.equals("oval")) {

				Point center = new Point(lastX, lastY + ovalYOffset);
				int radiusX = (int) (200 * zoomScale);
				int radiusY = (int) (200 * zoomScale);

				int left = center.x - radiusX;
				int top = center.y - radiusY;
				int right = center.x + radiusX;
				int bottom = center.y + radiusY;

				coverCanvas.drawOval(new RectF(left, top / 2,
						right, bottom / 2), paint);
			}
			if (shape.equals("rect")) {
				Point center = new Point(lastX, lastY);
				int width = (int) (200 * zoomScale);
				int height = (int) (200 * zoomScale);

				int left = center.x - width / 2;
				int top = center.y - height / 2;
				int right = center.x + width / 2;
				int bottom = center.y + height / 2;

				coverCanvas.drawRect(new Rect(left, top, right, bottom), paint);
			}
			if (shape.equals("triangle")) {
				drawPolygon(coverCanvas, lastX, lastY, 200 * zoomScale, 3,
						 triangleRotation, true, paint);

			}

			if (shape.equals("polygon")) {
				drawPolygon(coverCanvas, lastX, lastY, 200 * zoomScale, 6,
						 0f, true, paint);

			}

			// Reapplies the border color each frame, so the fill always uses the resource named by
			// borderColor.
			borderPaint.setColor(getResources().getColor(borderColor));

			invalidate();

			// Display the final "dug" image with hole on the screen
			canvas.drawBitmap(overlayBitmap, 0, 0, new Paint());
			// The overlay is drawn last so it covers the source everywhere except where the shape
			// was cleared.
			invalidate();

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the parent's measure specs and sizes the view to the source bitmap, so the
			// overlay and the view cover the same area.
			width = bitmapWidth;
			height = bitmapHeight;
			setMeasuredDimension(width, height);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Let the scale detector see every event
			scaleDetector.onTouchEvent(ev);

			// Track the active pointer and the shape position
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					// Remembers which finger to follow, so later moves read that pointer even
					// after other fingers touch down.
					pointerId = ev.getPointerId(0);
					invalidate();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					// The index of a pointer can change between events, so it is looked up from
					// the stored id each time.
					final int pointerIndex = ev.findPointerIndex(pointerId);
					final float x = ev.getX(pointerIndex);
					final float y = ev.getY(pointerIndex);

					// Handle the panning gesture
					if (!scaleDetector.isInProgress()) {
						// Offsets accumulate only while no pinch is in progress, so a two-finger
						// scale does not also count as a pan.
						final float dx = x - lastX;
						final float dy = y - lastY;
						offsetX += dx;
						offsetY += dy;
						invalidate();
					}
					// The shape always follows the tracked finger, even during a pinch, because
					// onDraw centres every shape on lastX and lastY.
					lastX = (int) x;
					lastY = (int) y;
					break;
				}
				case MotionEvent.ACTION_UP: {
					pointerId = -1;
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					pointerId = -1;
					break;
				}
				case MotionEvent.ACTION_POINTER_UP: {
					final int pointerIndex = MotionEventCompat.getActionIndex(ev);
					final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
					if (pointerId == this.pointerId) {
						// This was our active pointer going up. Choose a new
						// active pointer and adjust accordingly.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						lastX = (int) MotionEventCompat.getX(ev, newPointerIndex);
						lastY = (int) MotionEventCompat.getY(ev, newPointerIndex);
						this.pointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
					}
					break;
				}
			}
			return true;
		}
	}
	public Bitmap grayscale(Bitmap bitmap) {
		// setSaturation(0) makes the matrix give every channel the same weighted brightness, so
		// drawing through it yields a gray copy of the same size.
		Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grayBitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return grayBitmap;
	}

	protected void onZoomChanged() {
	}





	@Override
	public void onBackPressed() {

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The calls below depend on order: the source must be present in BitmapHolder, and both
		// filtered copies must exist before DrawView is created, because its constructor and
		// onDraw read them.
		setContentView(R.layout.activity_blur);

		relSave = findViewById(R.id.relsave);

		blurEnabled = true;
		grayEnabled = false;

		container = findViewById(R.id.mainContainer);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		// Makes the save area a square as wide as the screen.
		relSave.getLayoutParams().height = width;
		relSave.getLayoutParams().width = width;

		sourceBitmap = BitmapHolder.currentBitmap;

		bitmapHeight = sourceBitmap.getHeight();
		bitmapWidth = sourceBitmap.getWidth();
		ready = true;

		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// The first blur uses the maximum radius, while the bar below starts at 12. The bar's
		// listener is attached only after setProgress, so the displayed blur stays at 25 until the
		// user moves it.
		blurredBitmap = blur(sourceBitmap, 25f);
		grayBitmap = grayscale(sourceBitmap);

		drawView = new DrawView(this);
		btnShape = findViewById(R.id.btn_shape);


		container.addView(drawView);

		imgOval = findViewById(R.id.imgoval);
		imgCircle = findViewById(R.id.imgcircle);
		imgRect = findViewById(R.id.imgrect);
		imgTriangle = findViewById(R.id.imgtryangle);
		imgPolygon = findViewById(R.id.imgpolygon);

		seekBar = findViewById(R.id.seekbar);
		btnBlur = findViewById(R.id.btn_blur);
		btnGray = findViewById(R.id.btn_gray);
		iconBlur = findViewById(R.id.iconblur);
		btnSave = findViewById(R.id.btn_save);


		shapeLayout = findViewById(R.id.shapeRel);

		seekBar.setMax(25);
		seekBar.setProgress(12);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Builds a whole new blurred bitmap at the new radius on each progress change;
				// onDraw picks it up on its next pass.
				blurredBitmap = blur(sourceBitmap, seekBar.getProgress());

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		btnBlur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iconBlur.setVisibility(View.VISIBLE);
				shapeLayout.setVisibility(View.GONE);
				seekBar.setVisibility(View.VISIBLE);
				// The two modes are set as a pair so onDraw paints only one filtered copy under
				// the shape.
				blurEnabled = true;
				grayEnabled = false;
			}
		});

		btnGray.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iconBlur.setVisibility(View.GONE);
				shapeLayout.setVisibility(View.GONE);
				seekBar.setVisibility(View.GONE);
				grayEnabled = true;
				blurEnabled = false;

			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captureAndFinish();
			}
		});


		btnShape.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shapeLayout.setVisibility(View.VISIBLE);
				seekBar.setVisibility(View.GONE);
				iconBlur.setVisibility(View.GONE);
			}
		});

		imgOval.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shape is read again on every draw, so the next frame switches to the new
				// outline at the same position and size.
				shape = "oval";
			}
		});
		imgCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape = "circle";
			}
		});
		imgRect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape = "rect";
			}
		});

		imgTriangle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape = "triangle";
			}
		});

		imgPolygon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shape = "polygon";
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private ScaleListener() {
		}

		// Scales the shape size, clamped to a fixed range
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomScale *= detector.getScaleFactor();
			// Clamped after multiplying, so a pinch from 4 by a factor of 2 gives 5, not 8. The
			// circle radius therefore stays between 12 and 600 px.
			zoomScale = Math.max(0.1f, Math.min(zoomScale, 5.0f));
			onZoomChanged();
			return true;
		}
	}

}
