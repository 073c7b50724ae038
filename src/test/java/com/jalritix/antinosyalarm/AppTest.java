/*
 * Drives the app through Robolectric on a simulated phone and checks what a user would see and
 * hear: the menu, its dialogs, the alarm countdown, motion-triggered alarms, the banner and the
 * sound players. Each test starts from phone(), which adds one magnetic-field sensor and registers
 * an hour-long media entry for each raw sound, then builds activities through launch() or
 * startAlarm(). reading() pushes sensor values to whatever listeners the app has registered, and
 * idle() advances the main looper's clock. Private SoundManager state is read by reflection, so
 * renaming those fields breaks these tests rather than the app.
 */
package com.jalritix.antinosyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The app's jobs, launched as Android launches it: MyApplication, then MainMenu, then taps. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The application Robolectric created from the manifest; shared preferences read through it
	 * see what the activities saved.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The same sensor object is registered in phone() and named in every event reading() sends, so
	 * listeners registered for it receive those events.
	 */
	private final Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	private ShadowSensorManager sensors;

	@Before
	public void phone() {
		// Reset before each test; listeners the app registers show up here, which the pause and
		// resume checks count.
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(magnetic);
		for (int id : new int[] {R.raw.sound_01, R.raw.sound_02, R.raw.sound_03, R.raw.sound_04,
				R.raw.sound_05, R.raw.sound_06}) {
			// A shadowed MediaPlayer cannot be prepared without an entry for its exact URI;
			// MediaInfo(3600000, 0) gives a one-hour duration and no preparation delay, so no
			// alarm finishes on its own during a test.
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
	}

	private MainMenu launch() {
		// setup() runs create, start, post-create, resume and visible, so any dialog the menu
		// opens at launch is already showing on return.
		return Robolectric.buildActivity(MainMenu.class).setup().get();
	}

	private ActivityController<MainActivity> startAlarm(MainMenu menu) {
		// The "Start Alarm" button only records an intent on the menu; Robolectric does not launch
		// it, so the alarm screen is built here from that recorded intent.
		menu.findViewById(R.id.sound01).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, started).setup();
	}

	private static void idle(long millis) {
		// Moves only the main looper's simulated clock, running posted and delayed tasks that fall
		// due; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** One magnetic-field reading, a real 120 ms after the last so that the app counts it. */
	private void reading(float sum) throws InterruptedException {
		Thread.sleep(120);
		// The whole reading goes into the first value with the other two at zero, so the numbers
		// the tests pass in are the sums they reason about.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
				.setValues(new float[] {sum, 0, 0}).build());
	}

	/** SoundManager keeps its players private; the test reads them to hear what plays. */
	private static Object soundManager(String name) throws Exception {
		// getDeclaredField finds private fields and get(null) reads a static one; a renamed or
		// non-static field throws here.
		Field field = SoundManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@SuppressWarnings("unchecked")
	private static List<MediaPlayer> alarmPlayers() throws Exception {
		// A copy of the map's values, so the list keeps every player even if the map changes
		// afterwards.
		return new ArrayList<>(((HashMap<Integer, MediaPlayer>) soundManager("mAlarmPool")).values());
	}

	/** How many alarm players are in one of the states: STARTED is playing, PAUSED played and stopped. */
	private static int alarmsIn(ShadowMediaPlayer.State... states) throws Exception {
		int found = 0;
		for (MediaPlayer player : alarmPlayers()) {
			// A player counts once, whichever of the given states it is in.
			if (Arrays.asList(states).contains(shadowOf(player).getState())) {
				found++;
			}
		}
		return found;
	}

	private static int alarmsPlaying() throws Exception {
		return alarmsIn(ShadowMediaPlayer.State.STARTED);
	}

	private static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog stays recorded after dismissal, so a dismissed one reads as null; that
		// is how the second launch shows that no new dialog opened.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static List<RateDialog> rateDialogs() {
		List<RateDialog> found = new ArrayList<>();
		// Shown dialogs accumulate over the whole test and across activities, so this count is
		// cumulative.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof RateDialog) {
				found.add((RateDialog) dialog);
			}
		}
		return found;
	}

	private static void pressBack(Activity activity) {
		// Back is handled on the key-up that follows a tracked key-down, so both events are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launchShowsMenuWithBannerAndInstructionsOnFirstLaunchOnly() {
		assertTrue(app instanceof MyApplication);
		MainMenu menu = launch();
		assertEquals("Start Alarm", ((TextView) menu.findViewById(R.id.sound01)).getText().toString());
		assertSame(AdIDManager.adviewLayout, ((LinearLayout) menu.findViewById(R.id.ad)).getChildAt(0));
		// Masking with FLAG_FULLSCREEN checks that bit alone, whatever other window flags are set.
		assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// On first launch the instructions dialog opens by itself.
		assertTrue(latestDialog() instanceof instructionsDialog);

		latestDialog().dismiss();
		// Same application and preferences, so this counts as a second start of the app.
		launch();
		assertNull(latestDialog());
	}

	@Test
	public void instructionsMenuItemOpensDialogAndOkClosesIt() {
		MainMenu menu = launch();
		// Closes the first-launch instructions so the dialog checked next is the one the menu item
		// opened.
		latestDialog().dismiss();
		shadowOf(menu).clickMenuItem(menu.MENU_ABOUT);
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof instructionsDialog);
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sensitivityDialogStartsAtStoredValueAndSaveStoresIt() {
		MainMenu menu = launch();
		// Each pair is {value the bar should show, value to save}; each row's first number is the
		// previous row's second, so every pass checks what the last one stored, starting from 5 on
		// a fresh install, and 0 covers the bottom of the range.
		int[][] moves = {{5, 8}, {8, 0}, {0, 0}};
		for (int[] move : moves) {
			shadowOf(menu).clickMenuItem(menu.MENU_OPTIONS);
			Dialog dialog = latestDialog();
			SeekBar bar = dialog.findViewById(R.id.seekbar);
			assertEquals(move[0], bar.getProgress());
			bar.setProgress(move[1]);
			dialog.findViewById(R.id.optionsave).performClick();
			assertFalse(dialog.isShowing());
			// The default of -1 makes a missing key fail instead of matching.
			assertEquals(move[1], app.getSharedPreferences("saveoptions", 0).getInt("Svalue", -1));
		}
	}

	@Test
	public void countdownRunsTenToZeroThenShowsAlarmActivated() {
		ActivityController<MainActivity> alarm = startAlarm(launch());
		MainActivity screen = alarm.get();
		TextView number = screen.findViewById(R.id.numbertext);
		// The wake lock is held while the alarm screen is up and released on destroy below.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals("10", number.getText().toString());
		// One simulated second per step: 10 becomes 9, eight more seconds reach 1, and the tenth
		// second replaces the number with the activation text.
		idle(1000);
		assertEquals("9", number.getText().toString());
		idle(8000);
		assertEquals("1", number.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.uppertext).getVisibility());
		idle(1000);
		assertEquals("Alarm Activated", number.getText().toString());
		assertFalse(shadowOf(number).getAnimations().isEmpty());
		for (int id : new int[] {R.id.uppertext, R.id.uppertext2, R.id.uppertext3, R.id.sectext}) {
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		}
		// Two seconds after activation the number text is hidden as well.
		idle(2000);
		assertEquals(View.GONE, number.getVisibility());

		alarm.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void movingThePhoneAfterTheCountdownSoundsTheAlarmsInTurn() throws Exception {
		ActivityController<MainActivity> alarm = startAlarm(launch());
		// Before the countdown ends even a jump of 100 sounds nothing.
		reading(0);
		reading(100);
		assertEquals(0, alarmsPlaying());

		// Ten seconds run the countdown out, so from here readings are watched.
		idle(10000);
		reading(0);
		// A step of 1 stays under the threshold; the step from 1 to 100 then sounds the first
		// alarm.
		reading(1);
		assertEquals("a slow change never sounds", 0, alarmsPlaying());
		reading(100);
		assertEquals(1, alarmsPlaying());
		// Ten more readings each move by 100 yet bring no second alarm; the eleventh, from 100
		// back to 0, does.
		for (int i = 0; i < 10; i++) {
			reading(i % 2 == 0 ? 0 : 100);
		}
		// An alarm that has sounded is either still playing or paused after the next one replaced
		// it.
		ShadowMediaPlayer.State[] sounded = {ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PAUSED};
		assertEquals("SoundDelay readings pass before the next alarm", 1, alarmsIn(sounded));
		reading(0);
		assertEquals(2, alarmsIn(sounded));
		assertEquals("the earlier alarm stops", 1, alarmsPlaying());

		// Pausing unregisters the sensor listener and resuming registers exactly one again, so
		// listeners do not pile up.
		alarm.pause();
		assertTrue(sensors.getListeners().isEmpty());
		alarm.resume();
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void savingSensitivityOnTheAlarmScreenChangesTheThreshold() throws Exception {
		MainActivity screen = startAlarm(launch()).get();
		// Stored sensitivity is 5 on a fresh install, as the options test shows.
		idle(10000);
		reading(0);
		// Under sensitivity 5 a change from 0 to 5 sounds nothing; after saving 10 the change from
		// 5 back to 0 sounds an alarm, so the saved value takes effect on the running screen.
		reading(5);
		assertEquals("sensitivity 5: threshold 575", 0, alarmsPlaying());

		shadowOf(screen).clickMenuItem(screen.MENU_OPTIONS);
		Dialog dialog = latestDialog();
		((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(10);
		dialog.findViewById(R.id.optionsave).performClick();
		reading(0);
		assertEquals("sensitivity 10: threshold 75", 1, alarmsPlaying());
	}

	@Test
	public void alarmScreenWithoutMotionSensorSaysSoAndCloses() {
		// Makes every listener registration fail, as on a phone without the sensor.
		sensors.setForceListenersToFail(true);
		MainActivity screen = startAlarm(launch()).get();
		assertEquals("This device does not have a Motion sensor", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backOnTheAlarmScreenLeavesItAndTheCountdownStops() {
		ActivityController<MainActivity> alarm = startAlarm(launch());
		// Back on this screen finishes it without any dialog.
		pressBack(alarm.get());
		assertTrue(alarm.get().isFinishing());
		alarm.pause().stop().destroy();
		// Idling past the ten-second countdown after destroy checks that no listener gets
		// registered for a screen that is gone.
		idle(10000);
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void backOnTheMenuOpensQuitDialogWithRatePrivacyAndQuit() {
		MainMenu menu = launch();
		// Neutral opens the first page and negative the second; the loop reopens the dialog each
		// time because a button click closes it.
		String[] pages = {"market://details?id=com.jalritix.antinosyalarm",
				"http://privacy.example/p/privacy-policy.html"};
		int[] buttons = {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
		for (int i = 0; i < 2; i++) {
			pressBack(menu);
			AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Quit", shadowOf(quit).getTitle().toString());
			quit.getButton(buttons[i]).performClick();
			// Runs work the click posted to the main looper before the started intent is read.
			idle(0);
			assertEquals(pages[i], shadowOf(menu).getNextStartedActivity().getDataString());
		}
		// Rate and privacy leave the menu open; only the positive Quit button finishes it.
		assertFalse(menu.isFinishing());
		pressBack(menu);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void rateDialogOpensOnFourthAndSeventhStartAndRateOpensMarket() {
		for (int start = 1; start <= 7; start++) {
			ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
			// Starts 1 to 3 show none, the fourth adds one and the seventh a second; since
			// rateDialogs() counts cumulatively this reads 0, 0, 0, 1, 1, 1, 2.
			int expected = start < 4 ? 0 : start < 7 ? 1 : 2;
			assertEquals("start " + start, expected, rateDialogs().size());
			if (start == 4) {
				RateDialog rate = rateDialogs().get(0);
				// Rate fires the market intent through the dialog's context, the menu, and then
				// dismisses itself.
				rate.findViewById(R.id.rate).performClick();
				assertEquals("market://details?id=com.jalritix.antinosyalarm",
						shadowOf(controller.get()).getNextStartedActivity().getDataString());
				assertFalse(rate.isShowing());
			}
			// Each start is torn down fully so the next one counts as a new launch.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void bannerMovesBackIntoTheMenuOnResume() {
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
		LinearLayout menuAd = controller.get().findViewById(R.id.ad);
		LinearLayout other = new LinearLayout(app);
		// The banner view is shared; adding it to another layout takes it out of the menu's.
		AdIDManager.addtoParent(other);
		assertSame(other, AdIDManager.adviewLayout.getParent());
		assertEquals(0, menuAd.getChildCount());
		// A null parent leaves the banner where it is.
		AdIDManager.addtoParent(null);
		assertSame(other, AdIDManager.adviewLayout.getParent());

		// Resume alone moves the banner back into the menu's layout.
		controller.pause().resume();
		assertSame(menuAd, AdIDManager.adviewLayout.getParent());
		assertEquals(0, other.getChildCount());
	}

	@Test
	public void adListenerLogsEventsAndNamesFailureReasons() {
		AdIDListener listener = new AdIDListener(app);
		// Drops earlier log entries so only the calls below are counted.
		ShadowLog.clear();
		listener.onAdLoaded();
		// Codes 0 to 3 each have a name; 4 has none and logs empty parentheses.
		for (int code = 0; code <= 4; code++) {
			listener.onAdFailedToLoad(code);
		}
		listener.onAdOpened();
		listener.onAdClosed();
		listener.onAdLeftApplication();
		String[] expected = {"onAdLoaded()", "onAdFailedToLoad(Internal error)",
				"onAdFailedToLoad(Invalid request)", "onAdFailedToLoad(Network Error)",
				"onAdFailedToLoad(No fill)", "onAdFailedToLoad()", "onAdOpened", "onAdClosed",
				"onAdLeftApplication"};
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Find it");
		assertEquals(expected.length, logs.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], logs.get(i).msg);
		}
	}

	@Test
	public void advertisingIdLookupEndsQuietlyWithoutPlayServices() throws Exception {
		// Play services' lookup fails on this machine with
		// GooglePlayServicesNotAvailableException; the test passes only if getIdThread returns
		// without an exception.
		launch().getIdThread();
	}

	@Test
	public void soundsPlayInTurnAndAreReleasedWhenTheMenuCloses() throws Exception {
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
		SoundPool pool = (SoundPool) soundManager("mSoundPool");
		// The first call plays sound_02 rather than sound_01 and the second sound_03, so each call
		// advances one sound.
		SoundManager.playNextSound();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_02));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_03));
		SoundManager.playNextSound();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_03));
		SoundManager.stopSound();

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Half the music stream's maximum, rounded down; with a maximum of 15 this sets 7 and the
		// expected volume is 7/15, about 0.467.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		float volume = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SoundManager.playNextAlarm();
		// Two calls in a row leave only the second alarm playing, at the music stream's relative
		// volume.
		SoundManager.playNextAlarm();
		assertEquals(1, alarmsPlaying());
		for (MediaPlayer player : alarmPlayers()) {
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				assertEquals(volume, shadowOf(player).getLeftVolume(), 0.001f);
			}
		}

		// Taken before destroy, because the players are checked after SoundManager has let go of
		// them.
		List<MediaPlayer> players = alarmPlayers();
		controller.pause().stop().destroy();
		// Closing the menu releases the sound pool and all seven alarm players, each ending in
		// END.
		assertNull(soundManager("mSoundPool"));
		assertEquals(7, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}
}
