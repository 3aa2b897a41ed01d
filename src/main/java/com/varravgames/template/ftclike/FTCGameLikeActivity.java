/*
 * Shared base of the game screen. onCreate sets up the image loader once per process, with display
 * options that keep pictures at their own pixel size. Subclasses supply the layout, the game view,
 * the reference picture size, the ads and the exit. Sounds play through a SoundPool, and only
 * samples recorded in loadedSoundIds are played. scaleX and scaleY map reference pixels to the
 * shown picture. Confirm dialogs add a price line to the message and run the given listener on
 * yes.
 */
package com.varravgames.template.ftclike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.Overlay;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zendanor.ftdiva3.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Base screen of a find-the-difference game: pictures, sounds, dialogs and the author line.
 */
public abstract class FTCGameLikeActivity extends Activity implements View.OnClickListener, ImageLoadingListener {

	/**
	 * A tap in pixels of the reference picture, with the scales from those pixels to the shown picture
	 */
	public static class ClickInfo {
		public int pixelX;
		public int pixelY;
		public float scaleX;
		public float scaleY;

		public ClickInfo(int pixelX, int pixelY, float scaleX, float scaleY) {
			this.pixelX = pixelX;
			this.pixelY = pixelY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}

		@Override
		public String toString() {
			return "(" + pixelX + ", " + pixelY + ") at scale " + scaleX + ", " + scaleY;
		}
	}

	/**
	 * Set by the subclass in initGameView; GameEngine.resume posts the loop start to this view.
	 */
	public View gameView;
	public SoundPool soundPool;
	/**
	 * Pool sample ids; playSound ignores them until SoundLoadListener has added them to
	 * loadedSoundIds.
	 */
	public int missSoundId;
	public int foundSoundId;
	/**
	 * Sounds that have finished loading; only those are played
	 */
	public Set<Integer> loadedSoundIds = new HashSet<Integer>();
	/**
	 * Picture view size divided by the reference picture size, set when the first picture is laid out
	 */
	public float scaleX;
	/**
	 * Height counterpart of scaleX: the view height divided by getImageHeight. A 1440-pixel-high
	 * view over 480 reference pixels gives 3.
	 */
	public float scaleY;
	/**
	 * Counter of finished picture loads; this class never changes it.
	 */
	public int imagesLoadedCount;
	public ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	public TextView authorText;

	public abstract void initGameView(ViewGroup rootView);

	public abstract void setContentLayout();

	public abstract float getScaleFactor();

	/**
	 * Reference picture size in pixels; the view size is divided by these to get scaleX and
	 * scaleY.
	 */
	public abstract int getImageWidth();

	public abstract int getImageHeight();

	public abstract Overlay getOverlay();

	public abstract void exitGame();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so only the first screen sets it up and screens
		// opened later reuse it.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// ImageScaleType.NONE keeps loaded pictures at their own size, so a 720x480 picture keeps
		// all its pixels for zooming.
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build();
	}

	/**
	 * Load start, failure and cancellation are ignored in this class.
	 */
	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view, FailReason reason) {
	}

	@Override
	public void onLoadingCancelled(String uri, View view) {
	}

	/**
	 * Plays at full volume on both channels with priority 1, no loop and normal rate. A sample
	 * that hasn't loaded, or failed to load, is skipped silently and not queued.
	 */
	public void playSound(int soundId) {
		if (loadedSoundIds.contains(soundId)) {
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	/**
	 * Context that showConfirmDialog builds its dialogs on; by default this screen.
	 */
	public Context getDialogContext() {
		return this;
	}

	/**
	 * Decodes a drawable at its own pixel size and scales it by sx and sy
	 */
	public Bitmap loadScaledBitmap(int resId, float sx, float sy) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false turns off density scaling, so sx and sy act on the drawable's own pixels.
		// For example, 100x50 with sx 1.5 and sy 2 becomes 150x100.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * sx), Math.round(bitmap.getHeight() * sy), true);
	}

	/**
	 * Shows who made the level's pictures, with the link when withLink is set
	 */
	public void showAuthor(String author, String link, boolean withLink) {
		// The link is added after a space only when withLink is set and the link is not null;
		// otherwise only the author shows.
		authorText.setText(withLink && link != null ? author + " " + link : author);
	}

	/**
	 * Asks the user to confirm an action at its price; yes runs the listener, no closes the dialog
	 */
	public void showConfirmDialog(int price, String message, String title, DialogInterface.OnClickListener listener) {
		// The price goes on its own line through the dialog_price string, so for price 5 the
		// message ends in that string's form of 5. The no button has no listener.
		new AlertDialog.Builder(getDialogContext()).setTitle(title)
				.setMessage(message + "\n" + getString(R.string.dialog_price, price))
				.setPositiveButton(android.R.string.yes, listener)
				.setNegativeButton(android.R.string.no, null).show();
	}

	/**
	 * Shows exactly the dialog of showConfirmDialog, with the same arguments.
	 */
	public void showPaidDialog(int price, String message, String title, DialogInterface.OnClickListener listener) {
		showConfirmDialog(price, message, title, listener);
	}
}
