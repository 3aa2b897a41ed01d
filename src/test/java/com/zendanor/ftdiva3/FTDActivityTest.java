/*
 * Robolectric tests that drive the whole game screen through its launcher intent. Each test starts
 * the activity and polls until both pictures are loaded and the loop has finished its restart. It
 * then taps points given in 720x480 picture pixels and checks the counter, marks, sounds, dialogs,
 * saved progress and the loop thread. The After method stops the loop and destroys the shared
 * image loader, so no state passes from one test to the next.
 */
package com.zendanor.ftdiva3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.engine.GameLoop;
import app.game.engine.Scene;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.varravgames.common.locale.LocaleUtils;
import com.zendanor.ftdiva3.levelpack.storage.GameData;
import com.zendanor.ftdiva3.levelpack.storage.LevelItem;
import uk.co.senab.photoview.PhotoViewAttacher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FTDActivityTest {
	/**
	 * The same application object serves the whole test, so its DataManager and cached game data
	 * are the ones the activity uses.
	 */
	private final FTDApplication app = (FTDApplication) RuntimeEnvironment.getApplication();
	private ActivityController<? extends Activity> controller;
	private FTDActivity activity;

	@After
	public void stop() {
		if (activity != null) {
			// Destroying the loader singleton makes the next onCreate find it uninitialised and
			// set it up again.
			activity.engine.setRunning(false);
			ImageLoader.getInstance().destroy();
		}
	}

	/** Starts the manifest's launcher activity and waits until its round is shown */
	private void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name from the manifest's launcher entry; setup runs create,
		// start, resume and visible.
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		activity = (FTDActivity) controller.get();
		waitForRound();
	}

	private void waitForRound() throws Exception {
		// Taps count only after both pictures are in and the restart is over, because taps during
		// a restart are ignored.
		waitFor(() -> activity.imagesLoadedCount >= 2 && activity.engine.gameLoop.sceneState == Scene.SceneState.SCENE_STATE_RUNNING);
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 250 times at 20 ms, about 5 s, idling the main looper each time so posted
		// work such as the loop start and UI message 1 gets to run.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		// One last idle before the final check, which fails the test if the condition never held.
		idle();
		assertTrue(condition.call());
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String counter() {
		return activity.counterText.getText().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String size(ImageView image) {
		// The trailing space is part of the expected screen string.
		return image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + " ";
	}

	private void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Taps a point of the 720x480 picture */
	private void tap(View view, float x, float y) {
		RectF rect = activity.bgAttacher.getDisplayRect();
		// Maps picture pixels to view coordinates through the displayed rect. With left 0 and
		// width 1440, x 150 becomes 300.
		x = rect.left + x * rect.width() / 720;
		y = rect.top + y * rect.height() / 480;
		// Down and up at the same point make a tap, not a drag.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private AlertDialog click(View view) {
		view.performClick();
		idle();
		// Returns the most recent dialog, which is an older one when the click opened none.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private void assertCentredOn(View mark, PhotoViewAttacher attacher, float x, float y) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mark.getLayoutParams();
		RectF rect = attacher.getDisplayRect();
		float scale = attacher.getScale();
		// A tolerance of 2 pixels absorbs the int truncation of margins and sizes. The mark's
		// centre must equal the display origin plus the point times the view scale times the zoom.
		assertEquals(rect.left + x * activity.scaleX * scale, lp.leftMargin + lp.width / 2f, 2);
		assertEquals(rect.top + y * activity.scaleY * scale, lp.topMargin + lp.height / 2f, 2);
	}

	@Test
	public void startShowsFirstLevel() throws Exception {
		start();
		String screen = "Level " + (activity.roundIndex + 1) + ", " + counter() + "; skip, show area, zoom enabled: "
				+ activity.skipButton.isEnabled() + activity.showAreaButton.isEnabled() + activity.zoomButton.isEnabled() + "; pictures "
				+ size(activity.bgImage) + size(activity.bgImage2) + size(activity.itemsImage) + "; author: " + text(R.id.author_text);
		System.out.println(screen);
		assertEquals("Level 1, 0 of 2; skip, show area, zoom enabled: truetruetrue; pictures 720x480 720x480 720x480 ;"
				+ " author: Placeholder art", screen);
		// Initial game data without a date: no level description; the banner goes to the ad stand-in
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.levelDescription).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.LevelpackGamePlayButton).getVisibility());
		View banner = activity.findViewById(R.id.advertisement);
		assertEquals("ftd-level-pack", ((Properties) banner.getTag()).getProperty("banner_unit"));
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void tapOnDifferenceMarksItOnBothPictures() throws Exception {
		start();
		// Reports the found sound as loaded so that playSound doesn't skip it.
		shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.ftc2, true);
		// A tap at 160,110 on the second picture finds the item at 150,120, so taps on either
		// picture count and a tap near the point, inside its zone, is enough.
		tap(activity.bgImage2, 160, 110);
		assertEquals("1 of 2", counter());
		assertCentredOn(activity.leftMarks.get(0).second, activity.bgAttacher, 150, 120);
		assertCentredOn(activity.rightMarks.get(0).second, activity.secondBgAttacher, 150, 120);
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.ftc2));
		// Reading the round back with saved true shows that the find was stored.
		assertTrue(app.getDataManager().getRound(1, 0, true).getLevelSD().isDifferenceFound(0));
	}

	@Test
	public void nearestZoneWins() throws Exception {
		start();
		List<LevelItem> items = activity.getRound().getLevel().getItems();
		// Item 0's first zone is moved 25 pixels from the tap, so item 1 can win only because its
		// own zone is nearer.
		items.get(0).getZones().get(0).x = 500;
		items.get(0).getZones().get(0).y = 330;
		tap(activity.bgImage, 525, 330);
		assertFalse(items.get(0).isFound());
		assertTrue(items.get(1).isFound());
	}

	@Test
	public void thirdQuickMissOpensDialog() throws Exception {
		start();
		tap(activity.bgImage, 10, 10);
		// The first miss plays nothing, because the miss sound hasn't loaded yet.
		assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.ftc1));
		shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.ftc1, true);
		tap(activity.bgImage, 10, 10);
		assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.ftc1));
		// Moving the last miss 3 s into the past makes the next miss not quick. The three misses
		// that follow start a new run, and the third of them opens the dialog.
		activity.lastMissTime -= 3000;
		tap(activity.bgImage, 10, 10);
		tap(activity.bgImage, 10, 10);
		assertNull(ShadowAlertDialog.getLatestDialog());
		tap(activity.bgImage, 10, 10);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.miss_dialog_header), shadowOf(dialog).getTitle().toString());
		answer(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void lastDifferenceLoadsNextLevel() throws Exception {
		start();
		// Finding both items of level 1 ends the round. Level 2 then loads with three items and no
		// marks.
		tap(activity.bgImage, 150, 120);
		tap(activity.bgImage, 600, 390);
		waitForRound();
		assertEquals("0 of 3", counter());
		assertEquals("level2_bg.png", activity.getRound().getLevel().getBg());
		assertTrue(activity.leftMarks.isEmpty() && activity.rightMarks.isEmpty());
		// Only the picture is left in its container: the mark views were removed, not just hidden.
		assertEquals(1, ((RelativeLayout) activity.bgImage.getParent()).getChildCount());
	}

	@Test
	public void reopenedAppResumesLevel() throws Exception {
		start();
		tap(activity.bgImage, 150, 120);
		// Full teardown before a new activity, so the progress can come only from the saved
		// preferences.
		controller.pause().stop().destroy();
		start();
		assertEquals("1 of 2", counter());
		assertCentredOn(activity.leftMarks.get(0).second, activity.bgAttacher, 150, 120);
		// Tapping an item that is already found doesn't raise the count.
		tap(activity.bgImage, 150, 120);
		assertEquals("1 of 2", counter());
	}

	@Test
	public void tapsIgnoredWhileRestartingOrFinished() throws Exception {
		start();
		// The loop is stopped first, so it can't finish the restart that reset begins, and the tap
		// lands on a restarting scene.
		activity.engine.setRunning(false);
		activity.engine.gameLoop.reset();
		tap(activity.bgImage, 150, 120);
		// Next, a running scene with a finished round: taps are ignored there too.
		activity.engine.gameLoop.sceneState = Scene.SceneState.SCENE_STATE_RUNNING;
		activity.getRound().setFinishedOrSkipped(true);
		tap(activity.bgImage, 150, 120);
		assertEquals("0 of 2", counter());
	}

	@Test
	public void zoomStepsAllPicturesAndMarksFollow() throws Exception {
		start();
		tap(activity.bgImage, 150, 120);
		// The zoom button cycles 1.8, 2.6, 1.0. Each step must reach both attachers, keep the
		// items overlay on the second picture's rect and keep the marks centred.
		for (float step : new float[] {1.8f, 2.6f, 1.0f, 1.8f}) {
			click(activity.zoomButton);
			assertEquals(step, activity.bgAttacher.getScale(), 0);
			assertEquals(step, activity.secondBgAttacher.getScale(), 0);
			assertEquals(activity.secondBgAttacher.getDisplayRect(), activity.itemsAttacher.getDisplayRect());
			assertCentredOn(activity.rightMarks.get(0).second, activity.secondBgAttacher, 150, 120);
		}
		float left = activity.bgAttacher.getDisplayRect().left;
		// A 50-pixel drag on the second picture must pan the first picture and the items overlay
		// by the same 50 and must not count as a tap.
		touch(activity.bgImage2, MotionEvent.ACTION_DOWN, 100, 100);
		touch(activity.bgImage2, MotionEvent.ACTION_MOVE, 150, 100);
		touch(activity.bgImage2, MotionEvent.ACTION_UP, 150, 100);
		assertEquals(left + 50, activity.bgAttacher.getDisplayRect().left, 0.01);
		assertEquals(left + 50, activity.itemsAttacher.getDisplayRect().left, 0.01);
		assertCentredOn(activity.leftMarks.get(0).second, activity.bgAttacher, 150, 120);
		assertEquals("1 of 2", counter());
	}

	@Test
	public void showAreaPointsAtUnfoundItem() throws Exception {
		start();
		AlertDialog dialog = click(activity.showAreaButton);
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Price: 5"));
		answer(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, activity.hintView.getVisibility());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.hintView.getLayoutParams();
		// The hint centre is divided by scaleX without the display offset, so this relies on the
		// unzoomed picture starting at 0. The result must fall on one of the two item points.
		float x = (lp.leftMargin + lp.width / 2f) / activity.scaleX;
		assertTrue(Math.abs(x - 150) < 2 || Math.abs(x - 540) < 2);
		// Finding an item hides the hint.
		tap(activity.bgImage, 150, 120);
		assertEquals(View.INVISIBLE, activity.hintView.getVisibility());
		for (LevelItem item : activity.getRound().getLevel().getItems()) {
			item.setFound(true);
		}
		// With every item found, the button opens no new dialog, so the latest dialog is still the
		// old one.
		assertEquals(dialog, click(activity.showAreaButton));
	}

	@Test
	public void skipAsksThenLoadsNextLevel() throws Exception {
		start();
		AlertDialog dialog = click(activity.skipButton);
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Price: 10"));
		// Answering no leaves the round as it was.
		answer(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("0 of 2", counter());
		answer(click(activity.skipButton), AlertDialog.BUTTON_POSITIVE);
		waitForRound();
		assertEquals("0 of 3", counter());
	}

	@Test
	public void levelDescriptionShowsUpdateAndFollowUpApp() throws Exception {
		// The cached game data is changed before start, so the screen reads a non-initial pack
		// with a follow-up package.
		GameData gameData = app.getDataManager().getGameData();
		gameData.initial = false;
		gameData.newVerId = "com.example.next";
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.levelDescription).getVisibility());
		// The timer digits are FTDApplication's 2 and 30. With no update date, the description
		// shows the fallback text.
		assertEquals("2 30 coming soon", text(R.id.minutesText) + " " + text(R.id.secondsText) + " " + text(R.id.gameDescriptionTextView));
		activity.findViewById(R.id.LevelpackGamePlayButton).performClick();
		assertEquals("market://details?id=com.example.next", shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo next = new PackageInfo();
		next.packageName = gameData.newVerId;
		// Once the follow-up package is installed, neither the play button nor the install button
		// shows.
		shadowOf(app.getPackageManager()).installPackage(next);
		start();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.LevelpackGamePlayButton).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.levelPackGameInstallButton).getVisibility());
	}

	@Test
	public void updateDateInUsersLocale() {
		assertEquals("March 1, 2027", LocaleUtils.localize(Locale.US, "2027-03-01", "coming soon"));
		assertEquals("1. März 2027", LocaleUtils.localize(Locale.GERMANY, "2027-03-01", "coming soon"));
		assertEquals("coming soon", LocaleUtils.localize(Locale.US, null, "coming soon"));
	}

	@Test
	public void levelPackOnDeviceIsReadFromItsFolder() throws Exception {
		// Copies the whole assets pack into files/ftd, so DataManager finds gamedata.json there
		// and the round reports isExternal.
		File dir = new File(app.getFilesDir(), "ftd");
		dir.mkdirs();
		for (String name : app.getAssets().list("ftd")) {
			Files.copy(app.getAssets().open("ftd/" + name), new File(dir, name).toPath());
		}
		start();
		assertTrue(activity.getRound().isExternal());
		String loaded = "onLoadingComplete s: file://" + dir.getPath() + "/level1_";
		// Both level 1 pictures must have loaded from file URIs under that folder, as the screen's
		// load log shows.
		assertEquals(2, ShadowLog.getLogsForTag("ftd3 log:").stream().filter(log -> log.msg.startsWith(loaded)).count());
	}

	@Test
	public void loopStopsAndRestartsWithScreen() throws Exception {
		start();
		GameLoop loop = activity.engine.gameLoop;
		Thread first = loop.thread;
		controller.pause();
		// Pausing must clear running, and the thread must end within a second.
		first.join(1000);
		assertFalse(loop.running || first.isAlive());
		controller.resume();
		waitFor(() -> loop.thread.isAlive());
		controller.pause().stop();
		Thread second = loop.thread;
		second.join(1000);
		// restart runs restart, start and resume; the loop must run again on a new thread, not the
		// stopped one.
		controller.restart();
		assertTrue(loop.running && loop.thread.isAlive() && loop.thread != second);
		// Back exits the game: the loop stops and the activity finishes.
		activity.onBackPressed();
		assertFalse(loop.running);
		assertTrue(activity.isFinishing());
	}
}
