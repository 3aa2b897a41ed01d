/*
 * Button handler of the miss dialog. It only dismisses the dialog; the round and its state are not
 * touched, so play goes on exactly where it was.
 */
package app.game.engine;

import android.content.DialogInterface;

import com.zendanor.ftdiva3.FTDActivity;

/**
 * Button of the miss dialog: closes it and lets the player go on.
 */
public class MissDialogListener implements DialogInterface.OnClickListener {
	public final FTDActivity activity;

	public MissDialogListener(FTDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
