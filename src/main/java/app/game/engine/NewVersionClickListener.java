/*
 * Starts a VIEW intent for a market: details URI. The package id given at construction is appended
 * as it is, with no encoding, and the intent is started from the held activity.
 */
package app.game.engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the follow-up app.
 */
public class NewVersionClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String appId;

	public NewVersionClickListener(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
	}
}
