/*
 * Runs a find-the-difference round on two copies of the same background picture. initGameView
 * builds the screen, sounds and GameEngine. loadRound clears old marks and loads the background
 * and difference images, and onLoadingComplete attaches zoom handlers once both loads have
 * reported back. A tap on either picture goes to onPhotoTap, which picks the nearest unfound item
 * whose zone covers the tap and saves it as found. Each found item gets one mark view per picture,
 * kept in leftMarks and rightMarks, and alignMarks re-places those views whenever the zoom
 * changes. UIHandler message 1 restores the saved marks, and the lifecycle callbacks stop and
 * restart the game loop.
 */
package com.zendanor.ftdiva3;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.engine.GameEngine;
import app.game.engine.GameLoop;
import app.game.engine.MarksMatrixListener;
import app.game.engine.MissDialogListener;
import app.game.engine.NewVersionClickListener;
import app.game.engine.Scene;
import app.game.engine.ShowAreaListener;
import app.game.engine.SkipLevelListener;
import app.game.engine.SoundLoadListener;
import ads.AdBanner;
import ads.Overlay;

import com.zendanor.ftdiva3.levelpack.storage.GameData;
import com.zendanor.ftdiva3.levelpack.storage.Level;
import com.zendanor.ftdiva3.levelpack.storage.LevelItem;
import com.zendanor.ftdiva3.levelpack.storage.LevelItemZone;
import com.zendanor.ftdiva3.levelpack.storage.LevelSD;
import com.varravgames.common.locale.LocaleUtils;
import com.varravgames.template.ftclike.FTCGameLikeActivity;
import com.varravgames.template.ftclike.ftdsmi2like.FTDSmi2LikeActivity;
import com.varravgames.template.ftclike.ftdsmi2like.FTDSmi2LikeApplication;
import com.varravgames.template.levelpack.storage.Round;

import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Find-the-difference game screen: loads the level pictures, handles taps on both pictures and keeps the
 * marks of found differences aligned with the zoomed images.
 */
public class FTDActivity extends FTDSmi2LikeActivity<Level, LevelSD> implements PhotoViewAttacher.OnPhotoTapListener,
		 PhotoViewAttacher.IZoomSemaphore {
	/**
	 * Created in initGameView; its gameLoop supplies the scene state read in onPhotoTap and is
	 * stopped and restarted by the lifecycle methods below.
	 */
	public GameEngine engine;
	/**
	 * Built in initGameView with the default constructor, so it is bound to the Looper of the
	 * thread that ran that method; sendUiMessage posts through it.
	 */
	public UIHandler uiHandler = null;
	/**
	 * Counts misses that each came less than 3000 ms after the previous one; it is set back to 0
	 * when the miss dialog is shown.
	 */
	public int missCount = 0;
	/**
	 * Time of the last miss in milliseconds; it starts at 0, so the gap to the first miss is far
	 * over 3000 ms and the streak starts at 1.
	 */
	public long lastMissTime = 0;
	/**
	 * Lazy cache of mark bitmaps indexed by mark type; its length of 4 sets the valid range 0 to 3
	 * that addMark enforces.
	 */
	public Bitmap[] markBitmaps = new Bitmap[4];

	/**
	 * Marks drawn over the first and the second picture. Each pair links a found item to its mark view;
	 * a view can have only one parent, so every picture gets its own mark view.
	 */
	public List<Pair<LevelItem, View>> leftMarks = new ArrayList<Pair<LevelItem, View>>();
	public List<Pair<LevelItem, View>> rightMarks = new ArrayList<Pair<LevelItem, View>>();
	public ImageButton showAreaButton;
	public ImageButton zoomButton;
	/**
	 * Set only in onLoadingComplete, so this is null until both images have loaded; alignMarks
	 * checks for that.
	 */
	public PhotoViewAttacher bgAttacher;
	public PhotoViewAttacher secondBgAttacher;
	public PhotoViewAttacher itemsAttacher;
	public ImageView bgImage;
	public ImageView bgImage2;
	public ImageView itemsImage;
	/**
	 * Hint image placed over the first picture to point the user at a difference.
	 */
	public ImageView hintView;

	public TextView counterText;
	public Button skipButton;
	/**
	 * Pixel size of the scaled hint bitmap, set when createHint builds the hint.
	 */
	public int hintWidth;
	public int hintHeight;

	@Override
	public void initGameView(ViewGroup rootView) {
		// Inflated without a parent; the view is attached to rootView with match-parent size at
		// the end of this method.
		gameView = getLayoutInflater().inflate(R.layout.ftdlike_main_layout, null);
		uiHandler = new UIHandler();
		skipButton = gameView.findViewById(R.id.skip_button);
		showAreaButton = gameView.findViewById(R.id.show_area_button);
		zoomButton = gameView.findViewById(R.id.zoom_button);
		skipButton.setOnClickListener(this);
		showAreaButton.setOnClickListener(this);
		zoomButton.setOnClickListener(this);
		// All three buttons stay disabled until onLoadingComplete has created the attachers; the
		// zoom branch of onClick depends on bgAttacher already existing.
		showAreaButton.setEnabled(false);
		skipButton.setEnabled(false);
		zoomButton.setEnabled(false);
		counterText = gameView.findViewById(R.id.counter_text_view);
		// Loading sound effects
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to 10 sounds can play at once on the music stream; the ids returned by load below are
		// later passed to playSound.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		missSoundId = soundPool.load(this, R.raw.ftc1, 1);
		foundSoundId = soundPool.load(this, R.raw.ftc2, 1);

		// Loading images
		bgImage = gameView.findViewById(R.id.bg_image);
		bgImage2 = gameView.findViewById(R.id.bg_image2);
		itemsImage = gameView.findViewById(R.id.items_image);
		// Creating engine for FTC game
		engine = new GameEngine();
		engine.attach(this);
		rootView.addView(gameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Called when the user tapped one of the pictures. Finds the nearest not yet found item whose zone
	 * contains the tap.
	 *
	 * @param view View which was tapped, either the first or the second picture
	 * @param xPercent Horizontal tap position as a fraction of the picture width
	 * @param yPercent Vertical tap position as a fraction of the picture height
	 */
	@Override
	public void onPhotoTap(View view, float xPercent, float yPercent) {
		// Only the two background pictures react to taps; the items image gets no tap listener in
		// attachZoom in any case.
		if (!(view == bgImage || view == bgImage2)){
			return;
		}
		// Taps are handled only while the level is being played
		if (getRound().isFinishedOrSkipped() || engine.gameLoop.sceneState == Scene.SceneState.SCENE_STATE_RESTARTING) {
			return;
		}
		// Converts the tap fractions into pixels of the fixed 720x480 image. For example, 0.5 and
		// 0.25 give the pixel (360, 120).
		FTCGameLikeActivity.ClickInfo ci = new FTCGameLikeActivity.ClickInfo((int) (xPercent * getImageWidth()),
				(int) (yPercent * getImageHeight()), scaleX, scaleY);
		Level l = getRound().getLevel();
		LevelItem foundItem = null;
		try {
			Log.d("ftd3 log:", "checkClick clickInfo:" + ci.toString());
			LevelItem nearestItem = null;
			// Keeps the closest zone center among the zones that contain the tap. For example, if
			// the tap lies 10 px inside a zone of radius 15 and 4 px inside a zone of radius 5,
			// the second zone's item wins. On a tie the first item found stays, because the test
			// is a strict less-than.
			float nearestZoneDistance = Float.MAX_VALUE;
			// Items that are already found are skipped, so a second tap on the same spot counts as
			// a miss. An item with several zones is hit if any of its zones contains the tap.
			for (LevelItem mi : l.getItems()) {
				if (mi.isFound()) {
					continue;
				}
				for (LevelItemZone zone : mi.getZones()) {
					boolean isClicked = distanceToZone(ci, zone) <= zone.getR();
					if (isClicked && distanceToZone(ci, zone) < nearestZoneDistance) {
						nearestZoneDistance = distanceToZone(ci, zone);
						nearestItem = mi;
					}
				}
			}
			foundItem = nearestItem;
		} catch (Exception e) {
			Log.e("ftc", "pixel is out of image clickInfo:" + ci + " e: " + e);
		}

		if (foundItem != null) {
			// The item is marked found before the counter text is built from the level's found
			// count and its total number of items.
			foundItem.setFound(true);
			counterText.setText(String.format(getString(R.string.differences_found_with_total),
					getRound().getLevel().getFoundCount(), getRound().getLevel().getItems().size()
			));
			playSound(foundSoundId);
			engine.gameLoop.idleTicks = 0;
			hideHint();
			// The new mark views start at the default position, so alignMarks must run after
			// addMark to place them over the item.
			addMark((ViewGroup) bgImage.getParent(), (ViewGroup) bgImage2.getParent(), foundItem);
			// The item's index is written to the saved level state; UIHandler reads the same index
			// back to restore this mark.
			getRound().getLevelSD().setDifferenceFound(foundItem.getIdx());
			alignMarks();
			// Once the round is flagged finished, later taps return early at the check at the top
			// of this method.
			if (getRound().getLevel().isAllItemsFound()) {
				getRound().setFinishedOrSkipped(true);
			}
		} else {
			playSound(missSoundId);
			// Example: misses at 0, 1000 and 2500 ms give counts of 1, 2 and 3, which shows the
			// dialog and resets the count to 0. A miss at 6000 ms comes 3500 ms after the previous
			// one, so the count starts again at 1.
			if (System.currentTimeMillis() - lastMissTime < 3000) {
				missCount++;
				if (missCount >= 3) {
					missCount = 0;
					new AlertDialog.Builder(getDialogContext())
							.setTitle(getString(R.string.miss_dialog_header))
							.setMessage(getString(R.string.miss_dialog_content))
							.setPositiveButton(getString(R.string.miss_dialog_button_text),
									new MissDialogListener(this)).show();
				}
			} else {
				missCount = 1;
			}
			// Updated on every miss, so each gap is measured from the previous miss and not from
			// the start of the streak.
			lastMissTime = System.currentTimeMillis();
		}
		updateGameState();
	}

	/**
	 * Moves and scales the marks so that they follow the current zoom of both pictures
	 */
	public void alignMarks() {
		// Null until both images have loaded and onLoadingComplete has run.
		if (bgAttacher == null) {
			Log.e("ftd3 log:", "!!!alignMarks mAttacher == null");
			return;
		}
		RectF displayRect = bgAttacher.getDisplayRect();
		float scale = bgAttacher.getScale();
		if (displayRect == null) {
			return;
		}
		// addMark and loadRound change these lists while holding the same monitors.
		synchronized (leftMarks) {
			for (Pair<LevelItem, View> kv : leftMarks) {
				if (kv == null) {
					continue;
				}
				LevelItem item = kv.first;
				ImageView image = (ImageView) kv.second;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();

				int imageBitmapWidth = image.getDrawable().getIntrinsicWidth();
				int imageBitmapHeight = image.getDrawable().getIntrinsicHeight();
				// The mark grows with the zoom: a bitmap 40 px wide at scale 1.8 becomes 72 px
				// wide.
				float newImageWidth = scale * imageBitmapWidth;
				layoutParams.width = (int) newImageWidth;
				float newImageHeight = scale * imageBitmapHeight;
				layoutParams.height = (int) newImageHeight;
				// Centers the mark on the item's scaled position, then maps that point into
				// display coordinates. Example: item x 100, scaleX 1.5, bitmap width 40, scale 2,
				// display left -50 gives -50 + (150 - 20) * 2 = 210. The half width uses integer
				// division, so a width of 41 subtracts 20.
				float newLeftMargin = displayRect.left + (item.getX() * scaleX - imageBitmapWidth / 2) * scale;
				layoutParams.leftMargin = (int) newLeftMargin;
				float newTopMargin = displayRect.top + (item.getY() * scaleY - imageBitmapHeight / 2) * scale;
				layoutParams.topMargin = (int) newTopMargin;

				Matrix m = image.getImageMatrix();
				RectF imageRectF = new RectF(0, 0, newImageWidth, newImageHeight);
				// Maps the whole bitmap onto the new size; the mark views use the MATRIX scale
				// type, so this matrix controls how they are drawn.
				m.setRectToRect(new RectF(0, 0, imageBitmapWidth, imageBitmapHeight), imageRectF,
						Matrix.ScaleToFit.CENTER
				);
				image.setImageMatrix(m);
			}
		}

		// The second picture uses its own display rectangle and scale, because the two pictures
		// can be zoomed separately.
		displayRect = secondBgAttacher.getDisplayRect();
		scale = secondBgAttacher.getScale();
		if (displayRect == null) {
			return;
		}
		synchronized (rightMarks) {
			for (Pair<LevelItem, View> kv : rightMarks) {
				if (kv == null) {
					continue;
				}
				LevelItem item = kv.first;
				ImageView image = (ImageView) kv.second;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();

				int imageBitmapWidth = image.getDrawable().getIntrinsicWidth();
				int imageBitmapHeight = image.getDrawable().getIntrinsicHeight();
				float newImageWidth = scale * imageBitmapWidth;
				layoutParams.width = (int) newImageWidth;
				float newImageHeight = scale * imageBitmapHeight;
				layoutParams.height = (int) newImageHeight;
				float newLeftMargin = displayRect.left + (item.getX() * scaleX - imageBitmapWidth / 2) * scale;
				layoutParams.leftMargin = (int) newLeftMargin;
				float newTopMargin = displayRect.top + (item.getY() * scaleY - imageBitmapHeight / 2) * scale;
				layoutParams.topMargin = (int) newTopMargin;

				Matrix m = image.getImageMatrix();
				RectF imageRectF = new RectF(0, 0, newImageWidth, newImageHeight);
				m.setRectToRect(new RectF(0, 0, imageBitmapWidth, imageBitmapHeight), imageRectF,
						Matrix.ScaleToFit.CENTER
				);
				image.setImageMatrix(m);
			}
		}

		ViewGroup parent = (ViewGroup) bgImage.getParent();
		// The layout parameters were changed in place, so a layout pass is requested to apply the
		// new sizes and margins.
		parent.requestLayout();
		parent.invalidate();
		ViewGroup parent2 = (ViewGroup) bgImage2.getParent();
		parent2.requestLayout();
		parent2.invalidate();
	}

	public ImageView getHintImage() {
		return hintView;
	}

	public PhotoViewAttacher getBgAttacher() {
		return bgAttacher;
	}

	@Override
	public void onLoadingComplete(String uri, View v, final Bitmap bitmap) {
		// Counts the background and difference loads; loadRound resets the count to 0 before it
		// starts them.
		imagesLoadedCount++;
		if (v == bgImage) {
			// The second picture shows the same background bitmap as the first.
			bgImage2.setImageBitmap(bitmap);
		}
		Log.d("ftd3 log:", "onLoadingComplete s: " + uri + " imagesLoadedCount:" + imagesLoadedCount);
		// A count of 2 means both loads have finished, so the attachers are created and the images
		// are shown.
		if (imagesLoadedCount >= 2) {
			Log.e("ftd3 log:", "imageBg: " + bgImage + " imageBg2:" + bgImage2 + " imageItems:" + itemsImage);
			bgAttacher = attachZoom(bgImage, true, true);
			secondBgAttacher = attachZoom(bgImage2, true, true);
			// The items image gets neither a tap listener nor a mark-alignment listener.
			itemsAttacher = attachZoom(itemsImage, false, false);
			Log.e("ftd3 log:", "mAttacher: " + bgAttacher + " mAttacher2:" + secondBgAttacher + " mAttacherItems:" + itemsAttacher);
			bgImage.setVisibility(View.VISIBLE);
			bgImage2.setVisibility(View.VISIBLE);
			itemsImage.setVisibility(View.VISIBLE);
			showAreaButton.setEnabled(true);
			skipButton.setEnabled(true);
			zoomButton.setEnabled(true);
		}
	}

	public final PhotoViewAttacher attachZoom(ImageView image, boolean needAttachPhotoTap, boolean needAlignMarks) {
		PhotoViewAttacher attacher = new PhotoViewAttacher(image);
		Log.e("ftd3 log:", "image: " + image + " get attacher:" + attacher);
		attacher.zoomSemaphore = this;
		attacher.setScaleType(ImageView.ScaleType.FIT_XY);
		// Zoom levels 1.0 / 1.8 / 2.6, each one checked against the others before it is stored
		PhotoViewAttacher.checkZoomLevels(1.0f, attacher.midScale, attacher.maxScale);
		attacher.minScale = 1.0f;
		PhotoViewAttacher.checkZoomLevels(attacher.minScale, 1.8f, attacher.maxScale);
		attacher.midScale = 1.8f;
		PhotoViewAttacher.checkZoomLevels(attacher.minScale, attacher.midScale, 2.6f);
		attacher.maxScale = 2.6f;
		if (needAttachPhotoTap) {
			attacher.photoTapListener = this;
		} else {
			// Without needAttachPhotoTap, the image's touch listener is removed, so the image
			// handles no gestures of its own.
			image.setOnTouchListener(null);
		}
		if (needAlignMarks) {
			// Only the two background pictures get a MarksMatrixListener, which is given both this
			// activity and the attacher.
			attacher.matrixChangeListener = new MarksMatrixListener(this, attacher);
		}
		return attacher;
	}

	@Override
	public void exitGame() {
		if (engine != null && engine.gameLoop != null) {
			// The loop flag is cleared before finish so that the game loop can end.
			engine.gameLoop.running = false;
		}
		finish();
	}

	public final class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only message id 1 is handled; any other id is ignored.
			switch (msg.what) {
				case 1:
					LevelSD levelSD = getRound().getLevelSD();
					// Loading state of items in current session and displaying marks on screen if necessary
					int i = 0;
					for (LevelItem item : getRound().getLevel().getItems()) {
						boolean isDifferenceFound = levelSD.isDifferenceFound(i);
						item.init(i, isDifferenceFound);
						if (isDifferenceFound) {
							addMark((ViewGroup) bgImage.getParent(), (ViewGroup) bgImage2.getParent(), item);
						}
						i++;
					}
					// Runs once, after all the restored marks have been added.
					alignMarks();
					counterText.setText(String.format(getString(R.string.differences_found_with_total),
							getRound().getLevel().getFoundCount(), getRound().getLevel().getItems().size()
							));
					break;
			}
		}
	}

	/**
	 * Calculates the distance between the click point and the center of a level item zone
	 *
	 * @param ci   Click info
	 * @param zone Zone of a level item
	 * @return distance from the click point to the zone center
	 */
	public static float distanceToZone(FTCGameLikeActivity.ClickInfo ci, LevelItemZone zone) {
		float zx = zone.getX();
		float zy = zone.getY();
		int cix = ci.pixelX;
		int ciy = ci.pixelY;
		// Straight-line distance in image pixels; a click at (360, 120) and a zone center at (363,
		// 124) are 5 apart.
		return (float) Math.sqrt((cix - zx) * (cix - zx) + (ciy - zy) * (ciy - zy));
	}

	public final void addMark(ViewGroup parent, ViewGroup parent2, LevelItem item) {
		int markType = item.getMarkType();
		Bitmap markIcon;
		// A mark type outside 0 to 3 is logged and replaced by 0; for example, 7 becomes 0.
		if (markType < 0 || markType > markBitmaps.length - 1) {
			Log.e("ftd3 log:", "bad markType in getMarkBitmap markType: " + markType);
			markType = 0;
		}
		if (markBitmaps[markType] != null) {
			markIcon = markBitmaps[markType];
		} else {
			int markIconId = R.drawable.ftc_mark1;
			switch (markType) {
				case 0:
					markIconId = R.drawable.ftc_mark1;
					break;
				case 1:
					markIconId = R.drawable.ftc_mark2;
					break;
				case 2:
					markIconId = R.drawable.ftc_mark3;
					break;
				case 3:
					markIconId = R.drawable.ftc_mark4;
					break;
				default:
					Log.e("ftd3 log:", "unknown markType in getMarkBitmap markType: " + markType);
					break;
			}
			// The loaded bitmap is cached, so later marks of the same type reuse it.
			markBitmaps[markType] = loadScaledBitmap(markIconId, scaleX, scaleY);
			markIcon = markBitmaps[markType];
		}

		if (markIcon != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
					);
			// Two views are needed because a view can have only one parent; both views share the
			// same bitmap.
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setImageBitmap(markIcon);
			parent.addView(imageView, layoutParams);

			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
					);
			ImageView imageView2 = new ImageView(this);
			imageView2.setScaleType(ImageView.ScaleType.MATRIX);
			imageView2.setImageBitmap(markIcon);
			parent2.addView(imageView2, layoutParams2);

			// Both lists are appended in the same order, so matching positions in them refer to
			// the same item.
			synchronized (leftMarks) {
				leftMarks.add(new Pair<LevelItem, View>(item, imageView));
			}
			synchronized (rightMarks) {
				rightMarks.add(new Pair<LevelItem, View>(item, imageView2));
			}
		} else {
			Log.e("ftd3 log:", "while addMark markIcon== null  " + item);
		}
	}

	@Override
	public void loadRound(int index, Round<Level, LevelSD> round, boolean resumed) {
		// Reset before new loads start, so onLoadingComplete counts only the loads for this round.
		imagesLoadedCount = 0;
		// Removing the marks of the previous level
		ViewGroup parent = (ViewGroup) bgImage.getParent();
		synchronized (leftMarks) {
			for (Pair<LevelItem, View> kv : leftMarks) {
				if (kv != null) {
					parent.removeView(kv.second);
				}
			}
			leftMarks.clear();
		}
		ViewGroup parent2 = (ViewGroup) bgImage2.getParent();
		synchronized (rightMarks) {
			for (Pair<LevelItem, View> kv : rightMarks) {
				if (kv != null) {
					parent2.removeView(kv.second);
				}
			}
			rightMarks.clear();
		}
		// The images stay hidden until onLoadingComplete makes them visible again.
		bgImage.setVisibility(View.INVISIBLE);
		bgImage2.setVisibility(View.INVISIBLE);
		itemsImage.setVisibility(View.INVISIBLE);
		String assetsFolder = getApp().getAssetsFolder();
		String bgUri;
		String diffUri;
		if (!round.isExternal()) {
			bgUri = "assets://" + (assetsFolder == null ? "" : assetsFolder + "/") + round.getLevel().getBg();
			diffUri = "assets://" + (assetsFolder == null ? "" : assetsFolder + "/") + round.getLevel().getDiff();
		} else {
			bgUri = "file://" + round.getLevelPackDir().getPath() + File.separator + round.getLevel().getBg();
			diffUri = "file://" + round.getLevelPackDir().getPath() + File.separator + round.getLevel().getDiff();
		}
		// Both loads report back to onLoadingComplete on this activity.
		imageLoader.displayImage(bgUri, bgImage, displayOptions, this);
		imageLoader.displayImage(diffUri, itemsImage, displayOptions, this);
		// A resumed round keeps the game loop state; a new round resets it.
		if (!resumed) {
			engine.gameLoop.reset();
		}
		showAuthor(round.getLevel().getAuthor(), round.getLevel().getAuthorLink(), false);
	}

	public void hideHint() {
		setHintVisibility(View.INVISIBLE);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.ftdlike_photo_tap_activity);
	}

	@Override
	public int getLevelPackId() {
		return getApp().getLevelPackId();
	}

	@Override
	public void initLayout() {
		super.initLayout();
		TextView timerMinutesTextView = findViewById(R.id.minutesText);
		TextView timerSecondsTextView = findViewById(R.id.secondsText);
		TextView gameDescriptionTextView = findViewById(R.id.gameDescriptionTextView);
		View installButton = findViewById(R.id.levelPackGameInstallButton);
		View playButton = findViewById(R.id.LevelpackGamePlayButton);

		GameData gameData = getApp().getDataManager().getGameData();
		// With no game data, or initial data without an expected update date, the description and
		// both buttons are hidden.
		if (gameData == null || (gameData.isInitial() && gameData.getExpectedUpdateDate() == null)) {
			findViewById(R.id.levelDescription).setVisibility(View.INVISIBLE);
			if (installButton != null) {
				installButton.setVisibility(View.INVISIBLE);
			}
			if (playButton != null) {
				playButton.setVisibility(View.INVISIBLE);
			}
		} else {
			timerMinutesTextView.setText(String.valueOf(getApp().getTimerMinutes()));
			timerSecondsTextView.setText(String.valueOf(getApp().getTimerSeconds()));
			gameDescriptionTextView.setText(LocaleUtils.localize(LocaleUtils.getLocale(getApp()), gameData.getExpectedUpdateDate(),
					getString(R.string.coming_soon)));
			String followUpAppName = gameData.getNewVerId();
			// The buttons are hidden when there is no follow-up app id or that app is already
			// installed. Otherwise only the play button gets a click listener.
			boolean hideButtons = followUpAppName == null || getApp().isAppInstalled(followUpAppName);
			if (hideButtons) {
				if (installButton != null) {
					installButton.setVisibility(View.INVISIBLE);
				}
				if (playButton != null) {
					playButton.setVisibility(View.INVISIBLE);
				}
			} else {
				if (playButton != null) {
					playButton.setOnClickListener(new NewVersionClickListener(this, followUpAppName));
				}
			}
		}
		View banner = findViewById(R.id.advertisement);
		AdBanner.show(banner, getApp().getAdConfig(getApp().getAssetsFolder()));
	}

	@Override
	public float getScaleFactor() {
		return 3.0f;
	}

	@Override
	public int getImageHeight() {
		// Together with getImageWidth, this sets the 720x480 pixel space that onPhotoTap converts
		// taps into.
		return 480;
	}

	@Override
	public int getImageWidth() {
		return 720;
	}

	@Override
	public Overlay getOverlay() {
		return null;
	}

	@Override
	public boolean isZoomEnabled() {
		return true;
	}

	@Override
	public FTDSmi2LikeApplication<Level, LevelSD, GameData> getApp() {
		// An unchecked cast of the application object to the generic app type.
		return (FTDSmi2LikeApplication) getApplication();
	}

	@Override
	public void onStart() {
		Log.d("ftd3 log:", "FTDActivity onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (engine != null && engine.gameLoop != null) {
			engine.gameLoop.running = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (engine != null) {
			// onPause goes through engine.setRunning, while onStop and exitGame clear the loop
			// flag directly.
			engine.setRunning(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (engine != null) {
			engine.resume();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (engine != null && engine.gameLoop != null) {
			GameLoop loop = engine.gameLoop;
			if (loop != null) {
				// onStop has cleared the running flag, so a new Thread is started over the same
				// loop object.
				loop.running = true;
				loop.thread = new Thread(loop);
				loop.thread.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("ftd3 log:", "Game onClick view:" + v);
		int id = v.getId();
		if (id == R.id.skip_button) {
			// Asks for confirmation with the skip price; SkipLevelListener handles the answer.
			showConfirmDialog(getApp().getSkipLevelPrice(), getString(R.string.skip_level_dialog_message), "Skip Level",
					new SkipLevelListener(this)
					);
		} else if (id == R.id.show_area_button) {
			if (hintView == null) {
				// The hint is created on first use, in the parent of the first picture.
				createHint(bgImage);
			}
			// Collecting the items which are not found yet
			List<LevelItem> notDisplayedItems = new ArrayList<LevelItem>();
			for (LevelItem item : getRound().getLevel().getItems()) {
				if (!item.isFound()) {
					notDisplayedItems.add(item);
				}
			}
			if (!notDisplayedItems.isEmpty()) {
				if (hintView != null) {
					// Shuffling and then taking the first element picks a random unfound item. The
					// dialog appears only if such an item exists and the hint view is present.
					Collections.shuffle(notDisplayedItems);
					final LevelItem someRandomItem = notDisplayedItems.get(0);
					showPaidDialog(getApp().getShowAreaPrice(), getString(R.string.show_area_dialog_content), "Show Area",
							new ShowAreaListener(this, someRandomItem)
							);
				}
			}

		} else if (id == R.id.zoom_button) {
			// Steps the zoom of the first picture: 1.0 goes to 1.8, 1.8 goes to 2.6, 2.6 goes back
			// to 1.0, and 2.0 goes to 2.6.
			if (bgAttacher.getScale() < 1.8f) {
				bgAttacher.setScale(1.8f, true);
			} else if (bgAttacher.getScale() < 2.6f) {
				bgAttacher.setScale(2.6f, true);
			} else {
				bgAttacher.setScale(1.0f, true);
			}
		}
	}

	public void createHint(ImageView image) {
		hintView = new ImageView(this);
		// One average factor keeps the hint's proportions; scaleX 1.2 and scaleY 1.0 give 1.1 on
		// both axes.
		float avgScale = (scaleY + scaleX) / 2.0f;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		hintView.setScaleType(ImageView.ScaleType.MATRIX);
		Bitmap bitmap = loadScaledBitmap(R.drawable.ftc_flash, avgScale, avgScale);
		hintWidth = bitmap.getWidth();
		hintHeight = bitmap.getHeight();
		hintView.setImageBitmap(bitmap);
		ViewGroup parent = (ViewGroup) image.getParent();
		parent.addView(hintView, lp);
	}

	/**
	 * Changes the visibility of the hint image if it exists
	 */
	public void setHintVisibility(final int visibility) {
		if (hintView != null) {
			// Returns early when nothing changes, so no redraw is requested.
			if (hintView.getVisibility() == visibility) {
				return;
			}
			hintView.setVisibility(visibility);
			hintView.invalidate();
		}
	}

	public void sendUiMessage(int msgId) {
		// The message's what field carries msgId, and UIHandler.handleMessage acts only on id 1.
		Message msg = uiHandler.obtainMessage(msgId);
		uiHandler.sendMessage(msg);
	}
}
