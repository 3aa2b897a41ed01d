/*
 * Fills the activity's loadedSoundIds, which playSound checks before playing. Status 0 means the
 * sample loaded; any other status leaves that sample unplayable.
 */
package app.game.engine;

import android.media.SoundPool;

import com.varravgames.template.ftclike.FTCGameLikeActivity;

/**
 * Marks a sound as playable once it has loaded.
 */
public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	private final FTCGameLikeActivity activity;

	public SoundLoadListener(FTCGameLikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		if (status == 0) {
			activity.loadedSoundIds.add(sampleId);
		}
	}
}
