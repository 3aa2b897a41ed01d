/*
 * Stand-in for the photo view library's zoom attacher, written from the calls the game makes. It becomes
 * the touch listener of its ImageView and shows the picture through the view's image matrix: a tap is
 * reported as fractions of the shown picture, a drag pans a zoomed picture, and a zoom is set at once,
 * without animation. Attachers that share one zoom semaphore share zoom and pan.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewAttacher implements View.OnTouchListener {
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public interface IZoomSemaphore {
		boolean isZoomEnabled();
	}

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF displayRect);
	}

	private static final List<PhotoViewAttacher> ATTACHED = new ArrayList<PhotoViewAttacher>();
	/**
	 * Minimum, medium and maximum zoom
	 */
	public float minScale = 1.0f;
	public float midScale = 1.75f;
	public float maxScale = 3.0f;
	public IZoomSemaphore zoomSemaphore;
	public OnPhotoTapListener photoTapListener;
	public OnMatrixChangedListener matrixChangeListener;
	private final ImageView view;
	private Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
	private float scale = 1f;
	/**
	 * Shift of the zoomed picture in view pixels
	 */
	private float panX;
	private float panY;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragged;

	public PhotoViewAttacher(ImageView view) {
		this.view = view;
		ATTACHED.removeIf(old -> old.view == view);
		ATTACHED.add(this);
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		// Applied once the caller has set its listeners
		view.post(this::update);
	}

	/**
	 * Throws unless the zoom levels grow
	 */
	public static void checkZoomLevels(float min, float mid, float max) {
		if (!(min < mid && mid < max)) {
			throw new IllegalArgumentException("Zoom levels must grow: " + min + ", " + mid + ", " + max);
		}
	}

	/**
	 * How the picture fits the view at zoom 1: FIT_XY fills it, any other type centres it at its aspect
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		// Unlike the library, which also supports the FIT_START, FIT_END and CENTER_CROP types and
		// rejects MATRIX, this stub centres the picture for every type but FIT_XY.
		fit = scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
		update();
	}

	public float getScale() {
		return scale;
	}

	/**
	 * The shown picture's rect in view pixels, or null without a picture
	 */
	public RectF getDisplayRect() {
		Drawable drawable = view.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(rect), new RectF(0, 0, view.getWidth(), view.getHeight()), fit);
		matrix.postScale(scale, scale);
		matrix.postTranslate(panX, panY);
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * Zooms about the centre of the view
	 */
	public void setScale(float zoom, boolean animate) {
		// The animate flag is ignored in this stub, unlike the library, which animates the zoom
		// when the flag is true.
		if (zoomSemaphore != null && !zoomSemaphore.isZoomEnabled()) {
			return;
		}
		float centreX = view.getWidth() / 2f;
		float centreY = view.getHeight() / 2f;
		set(zoom, centreX - (centreX - panX) * zoom / scale, centreY - (centreY - panY) * zoom / scale);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only taps and one-finger drags are handled here; the library also zooms by pinch and by
		// double tap, which this stub never does.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				dragged |= Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
				if (dragged && scale > 1f && (zoomSemaphore == null || zoomSemaphore.isZoomEnabled())) {
					set(scale, panX + event.getX() - lastX, panY + event.getY() - lastY);
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				RectF rect = getDisplayRect();
				if (!dragged && photoTapListener != null && rect != null && rect.contains(event.getX(), event.getY())) {
					photoTapListener.onPhotoTap(view, (event.getX() - rect.left) / rect.width(), (event.getY() - rect.top) / rect.height());
				}
				break;
		}
		return true;
	}

	/**
	 * Sets zoom and pan, keeping the picture over the view, on this attacher and those of its semaphore
	 */
	private void set(float zoom, float x, float y) {
		scale = zoom;
		panX = 0;
		panY = 0;
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		x = clamp(x, rect.left, rect.right, view.getWidth());
		y = clamp(y, rect.top, rect.bottom, view.getHeight());
		for (PhotoViewAttacher attacher : ATTACHED) {
			if (attacher == this || (zoomSemaphore != null && attacher.zoomSemaphore == zoomSemaphore)) {
				attacher.scale = zoom;
				attacher.panX = x;
				attacher.panY = y;
				attacher.update();
			}
		}
	}

	/**
	 * A shift that centres a picture narrower than the view and keeps a wider one over all of it
	 */
	private static float clamp(float shift, float start, float end, float size) {
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		return Math.max(size - end, Math.min(-start, shift));
	}

	private void update() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		Matrix matrix = new Matrix();
		Drawable drawable = view.getDrawable();
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()), rect,
				Matrix.ScaleToFit.FILL);
		view.setImageMatrix(matrix);
		if (matrixChangeListener != null) {
			matrixChangeListener.onMatrixChanged(rect);
		}
	}
}
