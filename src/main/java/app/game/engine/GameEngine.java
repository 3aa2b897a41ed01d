/*
 * Holds the screen's game loop and starts and stops its thread. attach must come first, because it
 * makes the loop that setRunning and resume use. resume sets running and posts a task that makes a
 * new thread only when none is alive.
 */
package app.game.engine;

import com.zendanor.ftdiva3.FTDActivity;

/**
 * Runs the game loop of the screen on its own thread.
 */
public class GameEngine {
	public GameLoop gameLoop;
	public FTDActivity activity;

	public void attach(FTDActivity activity) {
		this.activity = activity;
		gameLoop = new GameLoop(activity);
	}

	public void setRunning(boolean running) {
		gameLoop.running = running;
	}

	/**
	 * Starts the loop thread unless it still runs. The start is posted to the game view, so the first one
	 * waits for the screen's first layout and the round is restored on laid out pictures.
	 */
	public void resume() {
		gameLoop.running = true;
		activity.gameView.post(() -> {
			// The flag is checked again inside the posted task, because setRunning(false) may run
			// between posting and running. A live thread from an earlier resume is kept, so there
			// is never a second loop.
			if (gameLoop.running && (gameLoop.thread == null || !gameLoop.thread.isAlive())) {
				gameLoop.thread = new Thread(gameLoop);
				gameLoop.thread.start();
			}
		});
	}
}
