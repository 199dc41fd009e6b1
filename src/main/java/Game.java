/*
 * Drives the MIDlet lifecycle and a frame loop that queues itself again with Display.callSerially,
 * so each tick runs on the display thread. startApp creates the canvas once and sets startState to
 * 0. While initPending holds, run calls startGame, which sets state 1, and returns early on each
 * tick until state 2 runs initApp and clears initPending. After that, each tick calls into b, pads
 * the frame to 41 ms and repaints. Clearing running stops this loop and the ImageLoader worker.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet implements Runnable {
	static Game instance;
	static Display display;
	static long lastFrameTime = 0, frameDelta = 0, timeMark = 0;
	static String moreGamesUrl = null, versionInfo = null;
	static int valueA = 0, valueB = 0;

	static boolean stateFlag = false, running = false;
	private static boolean hiddenFlag = false;

	public static int startState = -1;

	static boolean initPending = true;

	public Game () {
		instance = this;
	}

	public static void resetScreen () {
		b.A(-1, 2);
	}

	protected void pauseApp () {
		b.pause();
		b.instance.hideNotify();
	}

	protected void resumeApp () {
		b.resume();
		b.aG();
	}

	static void showMessage35 () {
		b.showMessage(35);
	}

	private void startGame () {
		b.v(0);

		refresh();
		refresh();

		b.f_5();
		b.bR();
		// Later ticks take case 1 of run and skip startGame.
		startState = 1;
	}

	private void initApp () {
		b.bK();
		b.i_4();
		b.i(true);
		b.a(true, 3, -1);
		b.ae();
		b.bA();
		running = true;
		versionInfo = new StringBuffer().append(" ").append(super.getAppProperty("MIDlet-Version")).toString();
		loadMoreGamesUrl();
		initPending = false;
	}

	protected void startApp () {
		if (b.instance == null) {
			display = Display.getDisplay(this);
			display.setCurrent(new b());
			startState = 0;
		}

		// Keeps startApp, when it is called again after a pause, from queuing a second loop.
		if (!running) {
			running = true;
			display.callSerially(this);
		}

		b.instance.showNotify();
	}

	protected void destroyApp (boolean unconditional) {
		b.bV();
		b.t();
		running = false;
		super.notifyDestroyed();
	}

	public final void run () {
		if (Game.initPending) {
			switch (startState) {
			case 0 :
				startGame();
				b.a(0L, true);
				b.instance.repaint();
				display.callSerially(this);
				return;
			case 1 :
				b.a(0L, true);
				b.instance.repaint();
				display.callSerially(this);
				return;
			case 2 :
				initApp();
				break;
			default :
				break;
			}
		}

		if (running) {
			if (!b.paused) {
				try {
					b.d_2();
					b.aR();
					// frameDelta keeps the time measured before the padding sleep: with 25 ms
					// elapsed it records 25 and sleeps 16.
					final long time = System.currentTimeMillis() - lastFrameTime;
					if (time != 0) {
						frameDelta = time;
						// cap the frame rate at roughly 41 ms per frame
						if (time < 41L) {
							Thread.sleep(41L - time);
						}
					}
					lastFrameTime = System.currentTimeMillis();
					b.instance.repaint();
				} catch (final Exception e) {
				}
			} else {
				try {
					// While b.paused is set the loop polls every 500 ms instead of drawing.
					Thread.sleep(500);
				} catch (final Exception e) {
				}
			}

			// Each tick queues one successor; once running is false, no further tick is queued.
			display.callSerially(this);
		}
	}

	static void loadMoreGamesUrl () {
		moreGamesUrl = Game.instance.getAppProperty("More-Games-Url");
		if (null != moreGamesUrl) {
			String urlParams = Game.instance.getAppProperty("More-Games-Url-Params");
			if (null != urlParams) {
				// With both properties set, base U, params p and operator o give U?p&o; with only
				// the operator set, the result is U?o.
				moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("?").append(urlParams).toString();
			}
			String urlOperator = Game.instance.getAppProperty("More-Games-Url-Operator");
			if (null != urlOperator) {
				if (null == urlParams) {
					moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("?").toString();
				} else {
					moreGamesUrl = new StringBuffer().append(moreGamesUrl).append("&").toString();
				}
				moreGamesUrl = new StringBuffer().append(moreGamesUrl).append(urlOperator).toString();
			}
			b.bs();
		}
	}

	static void openMoreGames () {
		try {
			Game.instance.platformRequest(moreGamesUrl);
			Game.instance.notifyDestroyed();
		} catch (final Exception e) {
			// If the platform request throws, the app is not closed and message 34 is shown
			// instead.
			b.showMessage(34);
		}
	}

	static void refresh () {
		b.J(b.ay);
	}

}
