/*
 * Loads pictures on a background thread. request records a target and raises imageRequested. The
 * worker polls every 500 ms while Game.running, calls b.a, loads the image into b.picture and sets
 * loadFinished.
 */
import javax.microedition.lcdui.Image;

public class ImageLoader implements Runnable {
	static Thread worker;
	public static int currentImage = -1;
	static boolean imageRequested = false;
	static int lastIndex = -1, targetIndex = -1;
	static boolean loadFinished;
	static int savedState;

	public static void start () {
		// Reuses a live worker, so repeated calls never run two loaders.
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(new ImageLoader());
			worker.start();
		}
	}

	public static void request (final int image) {
		b.loading = true;
		savedState = b.screen;
		if (b.mode == 2) {
			targetIndex = b.a_3(image, false, true);
		} else {
			targetIndex = image;
		}
		b.picture = null;
		imageRequested = true;
		loadFinished = false;
	}

	public static void cancel () {
		imageRequested = false;
	}

	/**
	 * Negative indexes load /l9.png; in mode 2 a target of 0 arrives here as -1. Load errors are
	 * swallowed, leaving b.picture as request cleared it.
	 */
	public void loadImage (final int image) {
		try {
			if (image < 0) {
				b.picture = Image.createImage("/l9.png");
			} else {
				b.picture = Image.createImage(new StringBuffer().append("/p").append(image).toString());
			}
		} catch (final Exception e) {
		}
	}

	public void run () {
		while (Game.running) {
			if (imageRequested) {
				final int prev = targetIndex;
				if (b.mode == 2) {
					if (targetIndex >= 0) {
						b.a(targetIndex, false, true, false);
					}
				} else {
					// Outside mode 2, b.a gets the index plus one while the picture keeps the
					// index itself: request(4) passes 5 here, then loads /p4.
					b.a(targetIndex + 1, false, true, false);
				}
				// only finish if no new request replaced the target meanwhile
				if (prev == targetIndex && imageRequested) {
					System.gc();
					if (b.mode == 2) {
						loadImage(targetIndex - 1);
					} else {
						loadImage(targetIndex);
					}
					// If a newer request changed the target during loading, the flag stays set and
					// the next pass serves that request.
					if (prev == targetIndex) {
						finish();
					}
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (final Exception e) {
				}
			}
		}
	}

	static void finish () {
		loadFinished = true;
		imageRequested = false;
		Thread.yield();
	}

}
