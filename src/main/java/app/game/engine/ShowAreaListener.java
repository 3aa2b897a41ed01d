/*
 * Turns an item's point in reference pixels into layout margins over the first picture. The point
 * is multiplied by the activity's view scale, moved back by half the hint size, multiplied by the
 * current zoom and offset by the displayed rect. The hint image is drawn with a matrix of that
 * same zoom, so its picture and its box grow together.
 */
package app.game.engine;

import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendanor.ftdiva3.FTDActivity;
import com.zendanor.ftdiva3.levelpack.storage.LevelItem;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Yes of the show-area dialog: places the hint centred on the item over the first picture, at the
 * picture's zoom, and shows it.
 */
public class ShowAreaListener implements DialogInterface.OnClickListener {
	private final FTDActivity activity;
	private final LevelItem item;

	public ShowAreaListener(FTDActivity activity, LevelItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ImageView hint = activity.getHintImage();
		PhotoViewAttacher attacher = activity.getBgAttacher();
		RectF displayRect = attacher.getDisplayRect();
		float scale = attacher.getScale();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hint.getLayoutParams();
		// The box grows with the zoom only: hintWidth and hintHeight are not multiplied by scaleX
		// or scaleY.
		layoutParams.width = (int) (activity.hintWidth * scale);
		layoutParams.height = (int) (activity.hintHeight * scale);
		// Worked case: item x 150, scaleX 1, hintWidth 100, zoom 1.8 and display left -20 give a
		// margin of -20 + (150 - 50) * 1.8 = 160. The box is 180 wide, so its centre is at 250,
		// which equals -20 + 150 * 1.8. The same holds for y with topMargin.
		layoutParams.leftMargin = (int) (displayRect.left + (item.getX() * activity.scaleX - activity.hintWidth / 2f) * scale);
		layoutParams.topMargin = (int) (displayRect.top + (item.getY() * activity.scaleY - activity.hintHeight / 2f) * scale);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		hint.setImageMatrix(matrix);
		hint.setLayoutParams(layoutParams);
		activity.setHintVisibility(View.VISIBLE);
	}
}
