/*
 * Keeps the marks over a picture in step with that picture. Every matrix change of its attacher,
 * from a zoom step or a drag, makes the activity lay out all marks again with alignMarks.
 */
package app.game.engine;

import android.graphics.RectF;

import com.zendanor.ftdiva3.FTDActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Matrix listener of a picture's zoom attacher: realigns the marks whenever the zoom or pan changes.
 */
public class MarksMatrixListener implements PhotoViewAttacher.OnMatrixChangedListener {
	private final FTDActivity activity;
	public final PhotoViewAttacher attacher;

	public MarksMatrixListener(FTDActivity activity, PhotoViewAttacher attacher) {
		this.activity = activity;
		this.attacher = attacher;
	}

	@Override
	public void onMatrixChanged(RectF displayRect) {
		activity.alignMarks();
	}
}
