package app.game.engine;

import android.graphics.RectF;

import com.zendanor.ftdiva3.FTDActivity;

import g.a.a.a.d_2;

/**
 * Matrix listener of a picture's zoom attacher: realigns the marks whenever the zoom or pan changes.
 */
public class MarksMatrixListener implements d_2.OnMatrixChangedListener {
	private final FTDActivity activity;
	public final d_2 attacher;

	public MarksMatrixListener(FTDActivity activity, d_2 attacher) {
		this.activity = activity;
		this.attacher = attacher;
	}

	@Override
	public void a(RectF displayRect) {
		activity.alignMarks();
	}
}
