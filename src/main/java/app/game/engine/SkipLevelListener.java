/*
 * Skip confirmation. The round is flagged first and updateGameState runs second, because
 * updateGameState reads that flag to move to the next level and save. In the reverse order it
 * would only save the old round again.
 */
package app.game.engine;

import android.content.DialogInterface;

import com.zendanor.ftdiva3.FTDActivity;

/**
 * Yes of the skip dialog: the round counts as skipped and the next level loads.
 */
public class SkipLevelListener implements DialogInterface.OnClickListener {
	private final FTDActivity activity;

	public SkipLevelListener(FTDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.getRound().setFinishedOrSkipped(true);
		activity.updateGameState();
	}
}
