/*
 * Plays the levels of one pack in order. onCreate builds the layout and the game view, keeps
 * scaleX and scaleY in step with the first picture's size, then loads the saved level with its
 * saved data. updateGameState moves to the next level once the round is done and always saves
 * index and data, so it has to run after any change to the round that should be kept.
 */
package com.varravgames.template.ftclike.ftdsmi2like;

import android.os.Bundle;
import android.widget.TextView;

import com.varravgames.template.ftclike.FTCGameLikeActivity;
import com.varravgames.template.levelpack.storage.DataManager;
import com.varravgames.template.levelpack.storage.Round;
import com.zendanor.ftdiva3.R;

/**
 * Find-the-difference screen that plays the levels of a pack one after the other and keeps the progress.
 */
public abstract class FTDSmi2LikeActivity<L, LSD> extends FTCGameLikeActivity {
	public int roundIndex;
	private Round<L, LSD> round;

	public abstract FTDSmi2LikeApplication<L, LSD, ?> getApp();

	public abstract int getLevelPackId();

	/**
	 * Shows a round; resumed is set for the round that was being played when the screen was opened
	 */
	public abstract void loadRound(int index, Round<L, LSD> round, boolean resumed);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order is required: the content layout must exist before initLayout and initGameView
		// look up views, and the game view must exist before the bg_image listener is added.
		setContentLayout();
		initLayout();
		initGameView(findViewById(R.id.game_container));
		gameView.findViewById(R.id.bg_image).addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
			// Runs on every layout of the first picture. A 1440-wide view over a 720-wide picture
			// gives scaleX 2.
			scaleX = v.getWidth() / (float) getImageWidth();
			scaleY = v.getHeight() / (float) getImageHeight();
		});
		DataManager<L, LSD, ?> dataManager = getApp().getDataManager();
		roundIndex = dataManager.getSavedIndex(getLevelPackId());
		round = dataManager.getRound(getLevelPackId(), roundIndex, true);
		loadRound(roundIndex, round, true);
	}

	public void initLayout() {
		authorText = findViewById(R.id.author_text);
	}

	public Round<L, LSD> getRound() {
		return round;
	}

	/**
	 * Saves the progress; a finished or skipped round moves on to the next level, after the last to the first
	 */
	public void updateGameState() {
		DataManager<L, LSD, ?> dataManager = getApp().getDataManager();
		if (round.isFinishedOrSkipped()) {
			// Wraps round: in a pack of 3 levels, index 2 goes to 0.
			roundIndex = (roundIndex + 1) % dataManager.getLevels().size();
			// false: the next level starts with empty data instead of the stored data of the level
			// just left.
			round = dataManager.getRound(getLevelPackId(), roundIndex, false);
			loadRound(roundIndex, round, false);
		}
		dataManager.save(getLevelPackId(), roundIndex, round);
	}

	@Override
	public void onBackPressed() {
		exitGame();
	}
}
