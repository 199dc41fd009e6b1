/*
 * Checks the static state of b and Game after direct key presses and lifecycle calls. Platform
 * messages are collected in one buffer so the more-games job can find the URL passed to the
 * platform.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Starts the MIDlet once in MicroEmulator's Headless host, then drives it as a user and the phone
// would; the jobs run in name order, as the last two end the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Appended by the Message listener, and read by job5 while it polls.
	 */
	static final StringBuffer messages = new StringBuffer();

	@BeforeClass
	public static void startMidlet () throws Exception {
		Message.addListener((level, title, text, error) -> messages.append(text));
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "game.jad", "Game"});
		// Waits at most 100 × 100 ms for init; the assert fails if it is still pending.
		for (int n = 0; n < 100 && Game.initPending; n++) {
			Thread.sleep(100);
		}
		assertFalse(Game.initPending);
	}

	static void press (final int key) {
		// Calls keyPressed directly, so b's state changes before press returns.
		b.instance.keyPressed(key);
	}

	@Test
	public void job1StartShowsMenu () {
		assertEquals(2, b.screen);
		assertEquals(" 1.0.0", Game.versionInfo);
		assertEquals(3, b.pictures);
		assertTrue(b.moreGames);
	}

	@Test
	public void job2PoundShowsMessageUntilAnyKey () {
		press(Canvas.KEY_POUND);
		assertEquals(35, b.message);
		// Any key closes the message; 5 also shows that it requests no picture while a message is
		// open.
		press(Canvas.KEY_NUM5);
		assertEquals(-1, b.message);
		assertEquals(2, b.screen);
	}

	static void showPicture (final int key, final int width, final int height, final int chosen) throws Exception {
		press(key);
		assertEquals(1, b.screen);
		// Polls up to 50 × 100 ms for the loader to finish.
		for (int n = 0; n < 50 && b.loading; n++) {
			Thread.sleep(100);
		}
		assertEquals(width, b.picture.getWidth());
		assertEquals(height, b.picture.getHeight());
		assertEquals(chosen, b.chosen);
		// Any key on the picture screen leaves it; the menu is expected as the saved screen.
		press(Canvas.KEY_NUM0);
		assertEquals(2, b.screen);
	}

	@Test
	public void job3PictureKeysLoadPictures () throws Exception {
		// Key 2 asks for picture 1, which a_3 maps to index 2 and a maps back to chosen 1.
		showPicture(Canvas.KEY_NUM2, 30, 20, 1);
		// Past the three pictures, mode 2 loads the placeholder.
		showPicture(Canvas.KEY_NUM9, 50, 40, -1);
	}

	@Test
	public void job4PauseIdlesAndStartResumes () throws Exception {
		final Canvas canvas = b.instance;
		Game.instance.pauseApp();
		// The first sleep lets any last frame finish; lastFrameTime must then stay fixed across
		// the second.
		Thread.sleep(700);
		final long paused = Game.lastFrameTime;
		Thread.sleep(700);
		assertEquals(paused, Game.lastFrameTime);
		Game.instance.startApp();
		Thread.sleep(300);
		assertTrue(Game.lastFrameTime > paused);
		assertSame(canvas, b.instance);
	}

	@Test
	public void job5StarHandsMoreGamesUrlToPlatform () throws Exception {
		final String url = "http://localhost:8080/games?lang=en&operator=test";
		assertEquals(url, Game.moreGamesUrl);
		assertSame(Game.instance, MIDletBridge.getCurrentMIDlet());
		press(Canvas.KEY_STAR);
		for (int n = 0; n < 50 && messages.toString().indexOf(url) < 0; n++) {
			Thread.sleep(100);
		}
		assertTrue(messages.toString().indexOf(url) >= 0);
		assertNotSame(Game.instance, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void job6ExitStopsLoopAndWorker () throws Exception {
		Game.instance.destroyApp(true);
		assertFalse(Game.running);
		// The 2 s bound makes a stuck worker fail the assert instead of hanging the run.
		ImageLoader.worker.join(2000);
		assertFalse(ImageLoader.worker.isAlive());
		assertNull(b.picture);
	}
}
