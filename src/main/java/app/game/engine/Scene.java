/*
 * Two states the loop switches between: restarting while a round is restored, then running.
 */
package app.game.engine;

/**
 * States of the game scene.
 */
public interface Scene {
	enum SceneState {
		SCENE_STATE_RESTARTING,
		SCENE_STATE_RUNNING
	}
}
