/*
 * Runs a background tick every TICK_MILLIS. A tick either finishes a pending restart or counts one
 * idle tick. The UI thread writes running, sceneState and idleTicks while this thread reads them,
 * which is why they are volatile.
 */
package app.game.engine;

import com.zendanor.ftdiva3.FTDActivity;

/**
 * Ticks while it runs. The first tick after it is made or reset has the UI restore the round (message 1)
 * and ends the restart, during which taps are ignored.
 */
public class GameLoop implements Runnable {
	public static final long TICK_MILLIS = 100;
	public volatile boolean running;
	public Thread thread;
	public volatile Scene.SceneState sceneState = Scene.SceneState.SCENE_STATE_RESTARTING;
	/**
	 * Ticks since the last difference was found
	 */
	public volatile int idleTicks;
	private final FTDActivity activity;

	public GameLoop(FTDActivity activity) {
		this.activity = activity;
	}

	public void reset() {
		idleTicks = 0;
		sceneState = Scene.SceneState.SCENE_STATE_RESTARTING;
	}

	@Override
	public void run() {
		// running is read once per tick, so clearing it ends the thread within about one
		// TICK_MILLIS.
		while (running) {
			if (sceneState == Scene.SceneState.SCENE_STATE_RESTARTING) {
				activity.sendUiMessage(1);
				sceneState = Scene.SceneState.SCENE_STATE_RUNNING;
			} else {
				idleTicks++;
			}
			try {
				Thread.sleep(TICK_MILLIS);
			} catch (InterruptedException e) {
				// An interrupt ends the thread at once and leaves running as it was.
				return;
			}
		}
	}
}
