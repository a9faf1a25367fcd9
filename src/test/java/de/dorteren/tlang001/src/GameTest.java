/*
 * Drives the game end to end from JUnit. It starts it once through Main.main, then finds the main
 * frame (the one with a menu bar) and the helper frame among the open frames, and exercises menu
 * items, key handling and board ticks against them. Tests share state through static fields here
 * and in Main, so each test opens a fresh round with newRound. The title-screen test is ordered
 * first because it times from startup. Changes to Swing state run on the event dispatch thread
 * through onEdt, while waitUntil polls from the test thread for what the game's timers change.
 */
package de.dorteren.tlang001.src;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Runs the game as Main.main joins it, under Xvfb. Keys go to the KeyListeners that Main copies
 * onto the frame, and rounds are moved on through Main.timecontrol.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest {

	/**
	 * Taken just before Main.main, so the first test can measure how long the title screen stays
	 * up.
	 */
	static long started;
	static JFrame game, hilfsframe;
	static Board b, bhilf;
	static JLabel stand, zeit;

	@BeforeAll
	static void startGame() throws Exception {
		started = System.currentTimeMillis();
		Main.main(new String[0]);
		// The frames are told apart only by the menu bar: a JFrame with one is the game, and any
		// other JFrame is the helper frame.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof JFrame && ((JFrame) frame).getJMenuBar() != null)
				game = (JFrame) frame;
			else if (frame instanceof JFrame)
				hilfsframe = (JFrame) frame;
		// Assumes the Board is the first child of each content pane, and that the score and time
		// labels are the board's first two children.
		b = (Board) game.getContentPane().getComponent(0);
		bhilf = (Board) hilfsframe.getContentPane().getComponent(0);
		stand = (JLabel) b.getComponent(0);
		zeit = (JLabel) b.getComponent(1);
	}

	@Test
	@Order(1)
	void startShowsGameAndTitleScreen() throws Exception {
		assertTrue(game.isVisible());
		assertEquals(800, b.getWidth());
		assertEquals(600, b.getHeight());
		assertEquals("Datei", game.getJMenuBar().getMenu(0).getText());
		assertEquals("Hilfe", game.getJMenuBar().getMenu(1).getText());
		assertEquals("0", stand.getText());
		assertEquals("30", zeit.getText());
		// Index 2 of imgs is Dagobert throughout these tests.
		assertEquals(10, b.imgs.get(2).x);
		assertEquals(360, b.imgs.get(2).y);
		assertTrue(hilfsframe.isVisible());
		assertEquals(1, bhilf.imgs.size());
		// The elapsed time counts from before Main.main, so the 1500..4500 ms window also covers
		// startup.
		waitUntil(() -> !hilfsframe.isVisible(), 5000);
		long shown = System.currentTimeMillis() - started;
		assertTrue(shown > 1500 && shown < 4500, "title shown for " + shown + " ms");
	}

	@Test
	void neuesSpielRunsAndRestartsTheRound() throws Exception {
		Main.randomValue = 5;
		newRound();
		MoveableImage dago = b.imgs.get(2);
		// The image is captured so the wait can see the animation switch frames, which shows the
		// round is ticking.
		Image frame = dago.img;
		waitUntil(() -> dago.img != frame, 1000);
		// The next image to appear lands at this index, after the ones already present.
		int coins = b.imgs.size();
		Main.timecontrol = 8; // a coin every 10 ticks of 200 ms
		waitUntil(() -> b.imgs.size() > coins, 1000);
		MoveableImage coin = b.imgs.get(coins);
		assertEquals(394, coin.y);
		assertTrue(coin.x > 700 && coin.x <= 800, "coin at x " + coin.x);
		assertEquals("28", zeit.getText());
		// a seed that gives 41: the coin is raised to 141, into the range 100..449
		Main.randomValue = 4;
		Main.timecontrol = 18;
		waitUntil(() -> b.imgs.size() > coins + 1, 1000);
		assertEquals(141, b.imgs.get(coins + 1).y);
		Main.timecontrol = 28; // a Panzerknacker every 30 ticks
		waitUntil(() -> !b.imgs_boese.isEmpty(), 1000);
		assertEquals(350, b.imgs_boese.get(0).y);

		// Set on the event thread so the board's timer never sees a half-changed state; dX 0 keeps
		// Dagobert at 300 until the restart moves him.
		onEdt(() -> {
			b.punkte = 17;
			dago.x = 300;
			dago.dX = 0;
		});
		newRound();
		assertEquals(0, b.getPoints());
		assertEquals(10, dago.x);
		assertTrue(b.imgs_boese.isEmpty());
		assertEquals("30", zeit.getText());
	}

	@Test
	void pauseStopsTheRoundAndWeiterspielenGoesOn() throws Exception {
		newRound();
		click("Pause");
		// The menu action takes effect asynchronously, so the flag is polled rather than read
		// once.
		waitUntil(() -> !b.running, 1000);
		int time = Main.timecontrol;
		double landscape = b.imgs.get(0).x;
		// 600 ms spans three 200 ms ticks, in which a running round would have moved both the
		// counter and the landscape.
		Thread.sleep(600);
		assertEquals(time, Main.timecontrol);
		assertEquals(landscape, b.imgs.get(0).x);

		click("Weiterspielen");
		waitUntil(() -> b.running, 1000);
		Thread.sleep(600);
		assertTrue(Main.timecontrol > time);
		assertTrue(b.imgs.get(0).x < landscape);
	}

	@Test
	void beendenExitsTheProgram() throws Exception {
		// Every permission is granted except exit, which throws instead, so Beenden can be tested
		// without ending the JVM; the message carries the exit status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			SecurityException exit = assertThrows(SecurityException.class, () -> click("Beenden"));
			assertEquals("exit -1", exit.getMessage());
		} finally {
			// Cleared in finally so the tests that follow run without it, whether or not the
			// assertion held.
			System.setSecurityManager(null);
		}
	}

	@Test
	void hilfeDialogsPauseTheRound() throws Exception {
		for (String[] item : new String[][] { { "Anleitung", "Spielanleitung" },
				{ "Info", "Informationen zum Spiel" } }) {
			newRound();
			// invokeLater rather than onEdt, so the test thread is not held while the click opens
			// the dialog.
			SwingUtilities.invokeLater(() -> menuItem(item[0]).doClick());
			waitUntil(() -> dialog(item[1]) != null, 3000);
			assertFalse(Main.running);
			onEdt(() -> dialog(item[1]).dispose());
		}
	}

	@Test
	void arrowKeysChangeTheSpeedWithinBounds() throws Exception {
		newRound();
		onEdt(() -> {
			MoveableImage dago = b.imgs.get(2);
			dago.x = 300;
			dago.dX = -5;
			// Each right press adds 20, up to 35: -5 becomes 15, then 35, then stays 35; releasing
			// returns to -5, and left presses go down by 20 to a floor of -45.
			for (double dX : new double[] { 15, 35, 35 }) {
				key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
				assertEquals(dX, dago.dX);
			}
			key(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT);
			assertEquals(-5, dago.dX);
			for (double dX : new double[] { -25, -45, -45 }) {
				key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
				assertEquals(dX, dago.dX);
			}
			// At the edges a press pushes Dagobert back instead: at x 700 a right press sets x to
			// 650, and at x 15 a left press sets x to 10, each with dX reset to -5.
			dago.x = 700;
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
			assertEquals(650, dago.x);
			assertEquals(-5, dago.dX);
			dago.x = 15;
			dago.dX = -45;
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
			assertEquals(10, dago.x);
			assertEquals(-5, dago.dX);
		});
	}

	@Test
	void upArrowJumpsFromTheGroundOnly() throws Exception {
		newRound();
		onEdt(() -> {
			MoveableImage dago = b.imgs.get(2);
			// 360 is the ground height from which a jump is allowed.
			dago.y = 360;
			dago.dY = 0;
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
			// After 10 ticks Dagobert is 275 above the ground. The second press changes nothing,
			// so 20 ticks put him at 310, and the next tick lands him at 360 with dY 0.
			ticks(10);
			assertEquals(85, dago.y);
			key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP); // in mid-air: no new jump
			ticks(10);
			assertEquals(310, dago.y);
			ticks(1);
			assertEquals(360, dago.y);
			assertEquals(0, dago.dY);
		});
	}

	@Test
	void caughtCoinGivesFivePointsAndPlaysTheSound() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// A coin moving at dX -10 adds 5 points and prints nothing to standard output while its
		// sound plays.
		touchDagobert(b.imgs, "taler1.png", -10, +5, printed);
		assertEquals("", printed.toString());
	}

	@Test
	void panzerknackerTakesTwelvePoints() throws Exception {
		touchDagobert(b.imgs_boese, "panzerknacker1.png", -20, -12, new ByteArrayOutputStream());
	}

	@Test
	void roundEndsOnAnEndScreenWithItsOwnPoints() throws Exception {
		// Two rounds with different points show that the end screen reports the current round, not
		// the previous one.
		for (int round = 1; round <= 2; round++) {
			newRound();
			int points = round * 7;
			onEdt(() -> {
				b.punkte = points;
				b.imgs.get(2).x = 5000; // out of reach of coins and Panzerknacker
				b.imgs.get(2).dX = 0;
			});
			// Sets the counter just short of the round's end, so the end screen appears within the
			// wait.
			Main.timecontrol = 148;
			waitUntil(() -> hilfsframe.isVisible(), 3000);
			long shown = System.currentTimeMillis();
			assertFalse(Main.running);
			Component[] lines = bhilf.getComponents();
			assertEquals(1, lines.length);
			assertEquals("Du hast " + points + " Punkte erreicht!", ((JLabel) lines[0]).getText());
			waitUntil(() -> !hilfsframe.isVisible(), 6000);
			long hidden = System.currentTimeMillis() - shown;
			// The end screen must stay up for more than 3 s before it hides again.
			assertTrue(hidden > 3000, "end screen shown for " + hidden + " ms");
		}
	}

	/**
	 * Puts a new image onto Dagobert and runs one board tick, as the board's timer does. The
	 * images are loaded first, as an unloaded image has no size to touch with.
	 */
	private static void touchDagobert(List<MoveableImage> list, String image, double dX,
			int pointsAdded, ByteArrayOutputStream printed) throws Exception {
		// The new image starts at 320,380, overlapping Dagobert at 300,360 once both are loaded.
		newRound();
		MoveableImage img = new MoveableImage("/de/dorteren/tlang001/images/" + image, 320, 380, dX,
				0, b);
		MoveableImage dago = b.imgs.get(2);
		MediaTracker tracker = new MediaTracker(b);
		for (Image loaded : new Image[] { img.img, dago.img, dago.dago1, dago.dago2, dago.dago3 })
			tracker.addImage(loaded, 0);
		tracker.waitForAll();
		PrintStream out = System.out;
		onEdt(() -> {
			// Keeps only the first five images and empties imgs_boese, so the only thing Dagobert
			// can touch is the image added below.
			b.imgs.subList(5, b.imgs.size()).clear();
			b.imgs_boese.clear();
			b.imgs.get(2).x = 300;
			b.imgs.get(2).y = 360;
			b.imgs.get(2).dX = 0;
			list.add(img);
			int points = b.punkte;
			// Standard output is redirected for the tick to catch anything the hit prints, and
			// restored in finally even if the tick throws.
			System.setOut(new PrintStream(printed));
			try {
				ticks(1);
			} finally {
				System.setOut(out);
			}
			assertEquals(points + pointsAdded, b.punkte);
			// parked at -800, then moved on by its own dX in the same tick
			assertEquals(-800 + dX, img.x);
		});
	}

	private static void newRound() throws Exception {
		click("Neues Spiel");
		// Waits until the restart flag is cleared and the board runs again, so the round is fully
		// reset.
		waitUntil(() -> !Main.restart && b.running, 2000);
	}

	private static void ticks(int n) {
		// Calls the handler directly with a null event, as the board's timer would, giving exact
		// tick counts without waiting.
		for (int i = 0; i < n; i++)
			b.actionPerformed(null);
	}

	private static void key(int id, int code) {
		// The game frame is the source, and the event goes straight to its listeners, so keyboard
		// focus plays no part.
		KeyEvent e = new KeyEvent(game, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener kl : game.getKeyListeners())
			if (id == KeyEvent.KEY_PRESSED)
				kl.keyPressed(e);
			else
				kl.keyReleased(e);
	}

	private static JMenuItem menuItem(String text) {
		for (int m = 0; m < game.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = game.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getText().equals(text))
					return menu.getItem(i);
		}
		// An unknown item text fails fast instead of returning null.
		throw new IllegalArgumentException(text);
	}

	private static void click(String text) throws Exception {
		onEdt(() -> menuItem(text).doClick());
	}

	private static JDialog dialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	private static void onEdt(Runnable r) throws Exception {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			// Unwraps the cause so assertion errors thrown on the event thread fail the test as
			// they are; a Runnable can only throw unchecked exceptions, so any other cause is a
			// RuntimeException.
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (RuntimeException) e.getCause();
		}
	}

	private static void waitUntil(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// Fails with "timed out" once the deadline passes, checking again every 20 ms until
			// then.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}
}
