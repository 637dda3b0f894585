/*
 * An Android photo-frame editor that shows a chosen photo under a frame image and lets the user
 * replace the photo (pick, then square crop), change the frame, add stickers and text, run edit
 * tools and save the result as a PNG. It shares state with the other screens through static fields
 * on BitmapHolder: the selected image Uri, currentBitmap, editMode, selectedFrame and
 * frameChanged. The edit dialog records the chosen tool in editMode and starts that tool's
 * activity, and onResume reopens the dialog with currentBitmap when editMode is set. Stickers and
 * text images go into one layer with a double-tap, confirm-to-delete handler. Saving writes the
 * whole composed layout, then shows a rewarded ad when one is loaded before opening the creations
 * screen.
 */
package garneria.rakshabandhanphotoframe;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.RewardItem;
import unnamed.RewardedVideoAd;
import unnamed.RewardedVideoAdListener;
import unnamed.ImageCropper;
import unnamed.BitmapHolder;
import unnamed.StickerAdapter;
import unnamed.PhotoTouchListener;
import unnamed.ItemTouchListener;
import unnamed.IdGenerator;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.MobileAds;

/**
 * Serves as the click handler for the toolbar icons, the rewarded-video listener and a
 * TextActivity text listener.
 */
public class MainActivity extends Activity implements RewardedVideoAdListener,
		OnClickListener, TextActivity.OnTextCreatedListener {

	/**
	 * Static and shared, so onDestroy releases whatever instance it holds at that time.
	 */
	public static InterstitialAd interstitialAd;
	private RelativeLayout saveLayout,editMainLayout;
	private ImageView mainPhoto, frameView;
	/**
	 * originalBitmap first holds the photo as decoded in onCreate; the edit icon replaces it with
	 * a resized snapshot of mainPhoto, and back in the dialog or onResume falls back to it when
	 * currentBitmap is null.
	 */
	private Bitmap originalBitmap, processedBitmap;
	private ImageView galleryIcon, frameIcon, editIcon, stickerIcon, textIcon,
			backIcon, saveIcon, stickerView;
	private RelativeLayout textLayer;
	private Gallery stickerGallery, editGallery;
	private ViewGroup stickerParent;
	private SeekBar seekBar;

	/**
	 * Built anew on every edit-icon click and kept here so onResume can show it again after a tool
	 * screen returns.
	 */
	private Dialog editDialog;
	private ImageView editMainImage, blurIcon, squareIcon, filterIcon,
			overlayIcon, adjustIcon, closeIcon, saveEditIcon, flipIcon;
	/**
	 * These bars exist only once the edit dialog has been built; applyColorFilter reads all three,
	 * so it needs the dialog first.
	 */
	private SeekBar redBar, greenBar, blueBar;
	private RewardedVideoAd rewardedAd;

	/**
	 * The view must already be laid out, since Bitmap.createBitmap rejects a width or height of
	 * zero. The result is an ARGB_8888 bitmap of the view's current size with the background drawn
	 * first and the view drawn over it.
	 */
	public static Bitmap captureView(View view) {
		Bitmap image = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bgCanvas = new Canvas(image);

		Drawable bgDrawable = view.getBackground();

		if (bgDrawable != null)
			bgDrawable.draw(bgCanvas);
		else
			bgCanvas.drawColor(Color.TRANSPARENT);

		view.draw(bgCanvas);

		return image;
	}

	/**
	 * Reads the crop output Uri, makes it the new selected image and shows it decoded at full
	 * size; unlike onCreate, it does not pass through resizeBitmap.
	 */
	private void loadCroppedImage(Intent result) {
		Uri resultUri = ImageCropper.getOutput(result);
		if (resultUri != null) {
			BitmapHolder.selectedImageUri = resultUri;
			processedBitmap = BitmapFactory.decodeFile(BitmapHolder.getPath(
					MainActivity.this, BitmapHolder.selectedImageUri));
			BitmapHolder.currentBitmap = processedBitmap;
			mainPhoto.setImageBitmap(processedBitmap);
		} else {
			Toast.makeText(this, " ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every crop writes to the same file in the cache directory, so each crop replaces the last
	 * one. The 1:1 ratio forces a square, and the result comes back to onActivityResult under
	 * ImageCropper.REQUEST_CROP.
	 */
	private void startCrop(Uri image) {
		ImageCropper cropper = ImageCropper.of(image,
				Uri.fromFile(new File(getCacheDir(), "SplashActivity")));
		cropper.withAspectRatio(1f, 1f);
		cropper.start(MainActivity.this);
	}

	private void showCropError(Intent result) {
		final Throwable cropError = ImageCropper.getError(result);
		if (cropError != null) {
			Toast.makeText(MainActivity.this, cropError.getMessage(),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, " ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each bar's progress divided by 255 is the scale for its channel: a progress of 128 gives
	 * about 0.502 and halves that channel, and 255 gives 1.0 and leaves it unchanged. The filter
	 * changes only how the ImageView draws; the bitmap itself changes only when Save in the dialog
	 * captures the layout.
	 */
	private void applyColorFilter(ImageView img) {
		float red = redBar.getProgress() / 255.0f;
		float green = greenBar.getProgress() / 255.0f;
		float blue = blueBar.getProgress() / 255.0f;

		// scales each colour channel by its bar, alpha unchanged
		float[] matrix = { red, 0, 0, 0, 0,
							0, green, 0, 0, 0,
							0, 0, blue, 0, 0,
							0, 0, 0, 1, 0 };

		img.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/**
	 * One listener serves all three bars and rebuilds the filter from all three values, whichever
	 * bar moved.
	 */
	OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			applyColorFilter(editMainImage);
		}
	};


	/**
	 * Routes results by request code: 1001 from pickImage leads to cropping, the crop result loads
	 * the photo, and 505 from the frame screen shows the frame at BitmapHolder.selectedFrame.
	 * setResult(125) runs first on every result, whatever its code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(125);
		if (resultCode == Activity.RESULT_OK) {
			// A picked image is not shown straight away; it goes through the square crop first.
			if (requestCode == 1001) {
				if (data.getData() != null) {
					startCrop(data.getData());
				} else {
					Toast.makeText(MainActivity.this,
							"Can\\'t Retrive Selected Image", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (requestCode == ImageCropper.REQUEST_CROP) {
				loadCroppedImage(data);
			} else if (requestCode == 505) {
				frameView.setImageResource(BitmapHolder.frames[BitmapHolder.selectedFrame]);
			}
		}
		// the crop screen reports a failure with this result code
		if (resultCode == ImageCropper.RESULT_ERROR) {
			showCropError(data);
		}
	}

	@Override
	public void onBackPressed() {
		// Both bitmaps are cleared, so if this activity resumes later, onResume takes its else
		// branch. FirstActivity is started without calling super, so this activity is not finished
		// here.
		originalBitmap = null;
		BitmapHolder.currentBitmap = null;
		Intent intent = new Intent(this, FirstActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// The edit icon does not come through here; it has its own listener set in onCreate.
		switch (view.getId()) {
		case R.id.icongallery: {
			pickImage();
			stickerGallery.setVisibility(View.GONE);
		}
			break;
		case R.id.iconsave: {
			saveImage();
		}
			break;
		case R.id.iconframe: {
			stickerGallery.setVisibility(View.GONE);
			// Setting frameChanged to 1 makes later runs of onCreate show frames[selectedFrame]
			// rather than the default frame_1.
			BitmapHolder.frameChanged = 1;
			Intent fIntent = new Intent(MainActivity.this, FrameActivity.class);
			fIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code 505 must match the frame branch in onActivityResult.
			startActivityForResult(fIntent, 505);
		}
			break;
		case R.id.iconback: {
			Intent intent = new Intent(this, FirstActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case R.id.iconsticker: {
			Toast.makeText(this, "Double Tap To Delete", Toast.LENGTH_SHORT)
					.show();
			stickerGallery.setVisibility(View.VISIBLE);
		}
			break;
		case R.id.icontext: {
			stickerGallery.setVisibility(View.GONE);
			// The new text comes back through the static listener set on TextActivity in onCreate.
			Intent intent = new Intent(this, TextActivity.class);
			Toast.makeText(this, "Double Tap To Delete", Toast.LENGTH_SHORT)
					.show();
			startActivity(intent);
		}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Loads the interstitial that the edit icon shows each time it is clicked.
		BitmapHolder.loadEditInterstitial(MainActivity.this, BitmapHolder.editInterstitialId);

		rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedAd.setRewardedVideoAdListener(this);
		loadRewardedAd();

		// The banner is built and loaded only when BitmapHolder.canShowAds allows it; otherwise
		// the container stays empty.
		if (BitmapHolder.canShowAds(MainActivity.this)) {
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(BitmapHolder.bannerAdUnitId);
			((RelativeLayout) findViewById(R.id.adView)).addView(mAdView);
			mAdView.loadAd(new AdRequest.Builder().build());
		}

		saveLayout =  findViewById(R.id.savelayout);
		mainPhoto = findViewById(R.id.imgmainphoto);
		seekBar = findViewById(R.id.seek);
		frameView =  findViewById(R.id.imgframe);
		textLayer = findViewById(R.id.txt);
		stickerGallery = findViewById(R.id.gview);

		// decodeFile gives null if the file cannot be decoded. resizeBitmap then also returns
		// null, which is the only way currentBitmap is null here.
		originalBitmap = BitmapFactory.decodeFile(BitmapHolder.getPath(MainActivity.this,BitmapHolder.selectedImageUri));
		BitmapHolder.currentBitmap = resizeBitmap(originalBitmap);
		if (BitmapHolder.currentBitmap == null) {
			mainPhoto.setImageBitmap(originalBitmap);
		} else {
			mainPhoto.setImageBitmap(BitmapHolder.currentBitmap);
		}

		mainPhoto.setOnTouchListener(new PhotoTouchListener());

		// frameChanged is 0 until the frame icon has been used, so the first visit shows frame_1.
		if (BitmapHolder.frameChanged == 0) {
			frameView.setImageResource(R.drawable.frame_1);
		} else {
			frameView.setImageResource(BitmapHolder.frames[BitmapHolder.selectedFrame]);
		}

		galleryIcon = findViewById(R.id.icongallery);
		frameIcon =  findViewById(R.id.iconframe);
		stickerIcon = findViewById(R.id.iconsticker);
		textIcon =  findViewById(R.id.icontext);
		editIcon =  findViewById(R.id.iconedit);
		backIcon =  findViewById(R.id.iconback);
		saveIcon =  findViewById(R.id.iconsave);

		galleryIcon.setOnClickListener(this);
		frameIcon.setOnClickListener(this);
		stickerIcon.setOnClickListener(this);
		textIcon.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		saveIcon.setOnClickListener(this);

		stickerGallery.setAdapter(new StickerAdapter(this, BitmapHolder.stickers));
		stickerGallery.setOnItemClickListener(new StickerItemClickListener());

		// This listener, not the activity's own onTextCreated, is the one that gives text images
		// the double-tap delete behaviour.
		TextActivity.setOnTextCreatedListener(new TextActivity.OnTextCreatedListener() {

			@Override
			public void onTextCreated(ImageView imageView) {
				textLayer.addView(imageView);
				Toast.makeText(MainActivity.this, "Double Tap to Delete Text....", Toast.LENGTH_SHORT).show();
				ItemTouchListener itemTouchListener = new ItemTouchListener();
				imageView.setOnTouchListener(itemTouchListener);
				itemTouchListener.setOnDoubleTapListener(new ItemTouchListener.OnDoubleTapListener() {
					public void onDoubleTap(int id) {
						// The tapped view is found by matching its id among the ImageView
						// children. Removal waits for YES in the confirmation dialog, so the loop
						// never removes children while it is still scanning them.
						for (int i = 0; i < textLayer.getChildCount(); i++) {
							if (textLayer.getChildAt(i) instanceof ImageView) {
								View child = textLayer.getChildAt(i);
								if (child.getId() == id) {
									System.out.println("OK");
									deleteitemFromview(child);
								}
							}
						}

					}
				});

			}
		});

		// The edit flow takes a snapshot of the photo as currently drawn, resized to the screen,
		// and it becomes both originalBitmap and currentBitmap so each tool starts from it.
		editIcon.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						BitmapHolder.editInterstitial.show();
						mainPhoto.invalidate();
						// The drawing cache holds the ImageView as it is drawn, so the snapshot
						// has the view's size rather than the source bitmap's.
						mainPhoto.setDrawingCacheEnabled(true);
						originalBitmap = resizeBitmap(mainPhoto.getDrawingCache());
						editDialog = new Dialog(MainActivity.this,
								android.R.style.Theme_Translucent_NoTitleBar);
						editDialog.getWindow().setLayout(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						editDialog.setCancelable(true);
						editDialog.setContentView(R.layout.activity_edit);

						saveEditIcon = editDialog.findViewById(R.id.ivsave);
						editMainImage = editDialog.findViewById(R.id.imgmain);
						blurIcon =  editDialog.findViewById(R.id.imgblur);
						squareIcon = editDialog.findViewById(R.id.imgsquare);
						filterIcon = editDialog.findViewById(R.id.imgfilter);
						overlayIcon = editDialog.findViewById(R.id.imgoverlay);
						adjustIcon =  editDialog.findViewById(R.id.imgadj);
						closeIcon = editDialog.findViewById(R.id.imgclose);
						flipIcon = editDialog.findViewById(R.id.imgflip);

						redBar = editDialog.findViewById(R.id.redbar);
						greenBar = editDialog.findViewById(R.id.greenbar);
						blueBar = editDialog.findViewById(R.id.bluebar);

						redBar.setOnSeekBarChangeListener(seekListener);
						greenBar.setOnSeekBarChangeListener(seekListener);
						blueBar.setOnSeekBarChangeListener(seekListener);
											
						// This runs before any bar is moved, so the filter starts from the bars'
						// initial values.
						applyColorFilter(editMainImage);

						editGallery =  editDialog.findViewById(R.id.gview);
						editMainLayout =  editDialog.findViewById(R.id.relMain);

						editMainImage.setImageBitmap(originalBitmap);
						BitmapHolder.currentBitmap = originalBitmap;

						closeIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Resetting editMode to 0 stops onResume from reopening the
								// dialog.
								BitmapHolder.editMode = 0;
								editDialog.dismiss();
							}
						});

						blurIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Tool buttons follow one pattern: record the mode, hide the
								// colour bars, start the tool's activity and dismiss the dialog.
								// onResume later brings the dialog back with the tool's
								// currentBitmap.
								BitmapHolder.editMode = 1;
								stickerGallery.setVisibility(View.GONE);
								redBar.setVisibility(View.GONE);
								greenBar.setVisibility(View.GONE);
								blueBar.setVisibility(View.GONE);
								Intent intent = new Intent(MainActivity.this,
										BlurActivity.class);
								startActivity(intent);
								editDialog.dismiss();
							}
						});

						squareIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BitmapHolder.editMode = 2;
								stickerGallery.setVisibility(View.GONE);
								redBar.setVisibility(View.GONE);
								greenBar.setVisibility(View.GONE);
								blueBar.setVisibility(View.GONE);
								Intent intent = new Intent(MainActivity.this,
										SquareActivity.class);
								startActivity(intent);
								editDialog.dismiss();
							}
						});

						filterIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BitmapHolder.editMode = 3;
								stickerGallery.setVisibility(View.GONE);
								redBar.setVisibility(View.GONE);
								greenBar.setVisibility(View.GONE);
								blueBar.setVisibility(View.GONE);

								Intent intent = new Intent(MainActivity.this,
										FilterActivity.class);
								startActivity(intent);
								editDialog.dismiss();
							}
						});

						overlayIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BitmapHolder.editMode = 4;
								stickerGallery.setVisibility(View.GONE);
								redBar.setVisibility(View.GONE);
								greenBar.setVisibility(View.GONE);
								blueBar.setVisibility(View.GONE);
								Intent intent = new Intent(MainActivity.this,
										OverlayActivity.class);
								startActivity(intent);
								editDialog.dismiss();
							}
						});

						adjustIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Adjust stays inside the dialog and only shows the colour bars;
								// mode 6 still makes onResume reshow the dialog if the activity is
								// paused and resumed.
								BitmapHolder.editMode = 6;
								stickerGallery.setVisibility(View.GONE);
								redBar.setVisibility(View.VISIBLE);
								greenBar.setVisibility(View.VISIBLE);
								blueBar.setVisibility(View.VISIBLE);
							}
						});

						flipIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BitmapHolder.editMode = 5;
								stickerGallery.setVisibility(View.GONE);
								redBar.setVisibility(View.GONE);
								greenBar.setVisibility(View.GONE);
								blueBar.setVisibility(View.GONE);

								// Flip is the only tool that resizes currentBitmap before it
								// starts, so FliipActivity gets a screen-fitted bitmap.
								BitmapHolder.currentBitmap = resizeBitmap(BitmapHolder.currentBitmap);
								Intent intent = new Intent(MainActivity.this,
										FliipActivity.class);
								startActivity(intent);
								editDialog.dismiss();
							}
						});

						saveEditIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Drawing the layout bakes in the colour filter on editMainImage,
								// so the adjust result is kept in the saved bitmap, which the
								// editor's photo shows at once.
								BitmapHolder.currentBitmap = captureView(editMainLayout);
								mainPhoto.setImageBitmap(BitmapHolder.currentBitmap);
								BitmapHolder.editMode = 0;
								editDialog.dismiss();
							}
						});

						editDialog.setOnKeyListener(new Dialog.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface arg0,
									int keyCode, KeyEvent arg2) {
								// Back throws away the edit: currentBitmap becomes null and
								// mainPhoto goes back to the snapshot taken when the dialog
								// opened.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									editDialog.dismiss();
									BitmapHolder.editMode = 0;
									BitmapHolder.currentBitmap = null;
									mainPhoto.setImageBitmap(originalBitmap);
								}
								// Returning true for every key means the dialog consumes all key
								// events, not just back.
								return true;
							}
						});
						editDialog.show();
					}
				});

	}

	/**
	 * Each tap on a gallery item adds a new sticker view, so the same sticker can be placed more
	 * than once.
	 */
	class StickerItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

			Drawable dr = getResources().getDrawable(
					BitmapHolder.stickers[pos]);

			stickerView = new ImageView(MainActivity.this);
			stickerView.setImageDrawable(dr);
			stickerParent = (ViewGroup) stickerView.getParent();

			// The id is how the double-tap handler finds this sticker among textLayer's children
			// again.
			stickerView.setId(IdGenerator.nextId(100, 500000));

			ItemTouchListener itemTouchListener = new ItemTouchListener();
			itemTouchListener.setOnDoubleTapListener(new ItemTouchListener.OnDoubleTapListener() {
				public void onDoubleTap(int id) {
					for (int i = 0; i < textLayer.getChildCount(); i++) {
						if (textLayer.getChildAt(i) instanceof ImageView) {
							View child = textLayer.getChildAt(i);
							if (child.getId() == id) {
								System.out.println("OK");
								deleteitemFromview(child);
							}
						}
					}

				}
			});

			stickerView.setOnTouchListener(itemTouchListener);
			// Stickers and text share textLayer, so saving the layout includes both and one lookup
			// by id deletes either kind.
			textLayer.addView(stickerView);
		
			Toast.makeText(MainActivity.this, "Double Tap to Delete Sticker....", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * When rewardedAd.isLoaded() is true, MyCreationActivity is opened later from
	 * onRewardedVideoAdClosed(), which also loads again. Otherwise it opens at once.
	 */
	private void openCreations() {
		if (rewardedAd.isLoaded()) {
			rewardedAd.show();
		} else {
			Intent in = new Intent(MainActivity.this, MyCreationActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}

	private void loadRewardedAd() {
		// A new load starts only when isLoaded() reports false.
		if (!rewardedAd.isLoaded()) {
			rewardedAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
					new AdRequest.Builder().build());
		}
	}

	/**
	 * Releases the shared static interstitial, if any, before the base teardown.
	 */
	protected void onDestroy() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onRewarded(RewardItem reward) {
		Toast.makeText(
				this,
				String.format(
						" onRewarded! currency: %s amount: %d",
						reward.getType(), reward.getAmount()),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the creations screen once the ad closes, whether or not onRewarded fired, then starts
	 * loading the next ad.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		loadRewardedAd();
	}

	/**
	 * Saves saveLayout as a whole, including photo, frame, stickers and text. The millisecond
	 * timestamp keeps file names distinct, so the delete branch runs only on a repeat within the
	 * same millisecond. The data is PNG, so the file is named .png. A failed write says so and
	 * stays in the editor.
	 */
	private void saveImage() {
		saveLayout.setDrawingCacheEnabled(true);
		BitmapHolder.savedBitmap = saveLayout.getDrawingCache();
		// The folder sits under the external storage root and is created if missing.
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + BitmapHolder.folderName);
		myDir.mkdirs();
		String fname = "Christmas_Photo_" + System.currentTimeMillis() + ".png";
		File file = new File(myDir, fname);
		BitmapHolder.savedImagePath = file.getPath();
		if (file.exists()) {
			file.delete();
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			BitmapHolder.savedBitmap
					.compress(Bitmap.CompressFormat.PNG, 10, out);
			saveLayout.setDrawingCacheEnabled(false);
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MainActivity.this, "Can't Save Image",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The media scan broadcast lets gallery apps list the new file.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		BitmapHolder.savedImageUri = Uri.fromFile(new File(
				BitmapHolder.savedImagePath));
		mediaScanIntent.setData(BitmapHolder.savedImageUri);
		sendBroadcast(mediaScanIntent);
		Toast.makeText(MainActivity.this, "Saved SuccessFull..",
				Toast.LENGTH_SHORT).show();
		openCreations();
	}

	/**
	 * Asks for confirmation first; only YES removes the view from textLayer, and No just closes
	 * the dialog.
	 */
	public void deleteitemFromview(final View viewToDelet) {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
				MainActivity.this);
		mAlertDialog.setMessage("Are you sure to Delete ?");
		mAlertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		mAlertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				textLayer.removeView(viewToDelet);
			}
		});
		mAlertDialog.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the rewarded ad along with the activity.
		rewardedAd.resume(MainActivity.this);

		if (BitmapHolder.currentBitmap != null) {
			// Modes 1 to 6 are the values set by the edit dialog's buttons, so a new mode must be
			// added here to reopen the dialog. The dialog's Save, Close and back reset editMode to
			// 0, so only the resume that follows a tool screen reopens the dialog.
			if (BitmapHolder.editMode == 1 || BitmapHolder.editMode == 2
					|| BitmapHolder.editMode == 3 || BitmapHolder.editMode == 4
					|| BitmapHolder.editMode == 5 || BitmapHolder.editMode == 6) {
				// If the edit dialog was never built, editMainImage is null, and the empty catch
				// swallows the resulting exception so the resume carries on.
				try {
					editMainImage.setImageBitmap(BitmapHolder.currentBitmap);
					mainPhoto.setImageBitmap(BitmapHolder.currentBitmap);
					editDialog.show();
				} catch (Exception e) {
				}
			}
		} else {
			// Reached after back in the dialog or onBackPressed cleared currentBitmap; it shows
			// the last snapshot or decoded photo.
			try {
				mainPhoto.setImageBitmap(originalBitmap);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * ACTION_PICK for any image type, wrapped in a chooser; the result returns under request code
	 * 1001.
	 */
	private void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(
				Intent.createChooser(intent,
						getString(R.string.label_select_picture)), 1001);
	}

	/**
	 * The remaining rewarded-ad callbacks need no handling here.
	 */
	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	/**
	 * Fits the bitmap to the screen, keeping its aspect ratio and truncating to whole pixels. On a
	 * 1080x1920 screen, 2160x1440 becomes 1080x720 and 800x2400 becomes 640x1920. A smaller
	 * 540x960 is scaled up to 1080x1920. Width is checked first, so 1200x4000 becomes 1080x3600,
	 * still taller than the screen. Passing false means no filtering while scaling. A null bitmap,
	 * from a file that cannot be decoded, gives null.
	 */
	public Bitmap resizeBitmap(Bitmap bit) {
		if (bit == null) {
			return null;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float screenWidth = metrics.widthPixels;
		float screenHeight = metrics.heightPixels;

		float bitmapWidth = bit.getWidth();
		float bitmapHeight = bit.getHeight();

		float bitmapRatio = (bitmapWidth / bitmapHeight);
		float bitmapHeightRatio = bitmapHeight / bitmapWidth;

		float newWidth, newHeight;

		if (bitmapWidth > screenWidth) {
			newWidth = screenWidth;
			newHeight = newWidth * bitmapHeightRatio;
		} else if (bitmapHeight > screenHeight) {
			newHeight = screenHeight;
			newWidth = newHeight * bitmapRatio;
		} else {
			newWidth = screenWidth;
			newHeight = newWidth * bitmapHeightRatio;
		}

		return Bitmap.createScaledBitmap(bit, (int) newWidth,
				(int) newHeight, false);
	}

	/**
	 * A failed load leaves isLoaded false, so openCreations then opens the creations screen
	 * directly.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {

	}

	/**
	 * The activity's own implementation only adds the view and gives it no touch listener; the
	 * listener set in onCreate is the one with delete support.
	 */
	@Override
	public void onTextCreated(ImageView v) {
		textLayer.addView(v);
	}

}
