/*
 * Draws every frame off screen into ay with J, and paint only copies that buffer to the display,
 * so the constructor must run before J, aR or the two-argument a are called. Static fields hold
 * the screen number, open message, picture count, marked row and flags. Game and ImageLoader set
 * them through the small static methods, and keyPressed reads them to route each key. While a
 * message is open, any key goes to Game.resetScreen. On the picture screen, any key cancels
 * loading and returns to ImageLoader.savedState. On the menu, keys 1 to 9 request a picture.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The game's one canvas: its screens (0 loading, 1 picture, 2 menu), the message box and the keys.
public class b extends Canvas {
	/**
	 * Set by the constructor so static code and tests can reach the live canvas.
	 */
	static b instance;
	/**
	 * ay is the back buffer sized to the canvas; picture is the loaded image, cleared by t.
	 */
	static Image ay, picture;
	static boolean paused = false, loading = false;
	static int screen = 0, mode = 0;

	/**
	 * message -1 means no box is drawn; chosen -1 means no menu row is marked.
	 */
	static int message = -1, pictures = 0, chosen = -1;
	static boolean moreGames = false, keysOn = false;
	static Font menuFont;

	public b () {
		instance = this;
		ay = Image.createImage(getWidth(), getHeight());
	}

	/**
	 * Sets message and screen together, so v, which passes -1, also closes any open message.
	 */
	static void A (final int id, final int next) {
		message = id;
		screen = next;
	}

	static void v (final int next) {
		A(-1, next);
	}

	static void showMessage (final int id) {
		message = id;
	}

	static void J (final Image buffer) {
		final Graphics g = buffer.getGraphics();
		final int w = buffer.getWidth(), h = buffer.getHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);
		g.setColor(0);
		if (screen == 2) {
			g.setFont(menuFont);
			final int row = menuFont.getHeight();
			g.drawString(new StringBuffer().append("Version").append(Game.versionInfo).toString(), 2, 2, Graphics.TOP | Graphics.LEFT);
			for (int n = 0; n < pictures; n++) {
				// Row n sits one row below the version line, labelled n+1; with a 12-pixel font,
				// n=0 is drawn at y 14 as "1", prefixed "> " when chosen is 0.
				g.drawString(new StringBuffer().append(n == chosen ? "> " : "  ").append(n + 1).toString(), 2, 2 + (n + 1) * row, Graphics.TOP | Graphics.LEFT);
			}
			if (moreGames) {
				// Takes the row after the last picture, so with 3 pictures it is drawn at y 2 +
				// 4*row.
				g.drawString("* More games", 2, 2 + (pictures + 1) * row, Graphics.TOP | Graphics.LEFT);
			}
		} else if (screen == 1 && !loading && picture != null) {
			g.drawImage(picture, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawString("Loading", w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
		}
		if (message >= 0) {
			// The game's message texts are not in these sources, so the box shows the message's number.
			g.setColor(0xFFFFFF);
			// The box spans the middle half of the width and third of the height; on 240x320 it
			// covers x 60 to 180 and y 106 to 212.
			g.fillRect(w / 4, h / 3, w / 2, h / 3);
			g.setColor(0);
			g.drawRect(w / 4, h / 3, w / 2, h / 3);
			g.drawString(String.valueOf(message), w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	protected void paint (final Graphics g) {
		g.drawImage(ay, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	static void a (final long wait, final boolean draw) {
		if (draw) {
			J(ay);
		}
		// Start state 1 moves on to initApp only once the loading screen has been up for wait ms.
		if (Game.startState == 1 && System.currentTimeMillis() - Game.timeMark >= wait) {
			Game.startState = 2;
		}
	}

	/**
	 * Marks the start of the wait that a measures against.
	 */
	static void f_5 () {
		Game.timeMark = System.currentTimeMillis();
	}

	static void bR () {
		ImageLoader.start();
	}

	static void bK () {
		Game.lastFrameTime = System.currentTimeMillis();
	}

	static void i_4 () {
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	static void i (final boolean on) {
		keysOn = on;
	}

	/**
	 * count becomes the number of menu rows and first the marked row; mode is 2 only when
	 * placeholder is true.
	 */
	static void a (final boolean placeholder, final int count, final int first) {
		mode = placeholder ? 2 : 0;
		pictures = count;
		chosen = first;
	}

	static void ae () {
		v(2);
	}

	static void bA () {
		Game.refresh();
	}

	static void d_2 () {
		// loading drops only once ImageLoader reports finished, which is what lets J draw the
		// picture.
		if (loading && ImageLoader.loadFinished) {
			loading = false;
		}
	}

	static void aR () {
		J(ay);
	}

	static void bs () {
		moreGames = true;
	}

	static int a_3 (final int image, final boolean unused1, final boolean unused2) {
		// A picture past the game's own loads the placeholder, index 0.
		return image < pictures ? image + 1 : 0;
	}

	static void a (final int index, final boolean unused1, final boolean unused2, final boolean unused3) {
		// Undoes the +1 of a_3, so index 0, the placeholder, leaves no row marked.
		chosen = index - 1;
	}

	static void pause () {
		paused = true;
	}

	static void resume () {
		paused = false;
	}

	static void aG () {
		Game.refresh();
	}

	static void bV () {
		ImageLoader.cancel();
	}

	static void t () {
		picture = null;
	}

	protected void hideNotify () {
		pause();
	}

	protected void showNotify () {
		Game.instance.resumeApp();
	}

	protected void keyPressed (final int key) {
		// Keys do nothing until i(true) turns them on.
		if (!keysOn) {
			return;
		}
		if (message >= 0) {
			Game.resetScreen();
		} else if (screen == 1) {
			ImageLoader.cancel();
			v(ImageLoader.savedState);
		} else if (screen == 2) {
			if (key >= KEY_NUM1 && key <= KEY_NUM9) {
				// KEY_NUM1 to KEY_NUM9 are consecutive codes, so KEY_NUM2 requests picture 1.
				ImageLoader.request(key - KEY_NUM1);
				v(1);
			} else if (key == KEY_POUND) {
				Game.showMessage35();
			} else if (key == KEY_STAR && moreGames) {
				Game.openMoreGames();
			}
		}
	}
}
