import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet Game in MicroEmulator's headless mode and plays it through GameCanvas's keys. */
class Phone {
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static Game game;
	static GameCanvas canvas;

	/** Starts the game once per test JVM and waits for the main menu. */
	static GameCanvas start() {
		if (canvas == null) {
			Headless.main(new String[] {"--appclassloader", "system", "Game"});
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Game);
			game = (Game) MIDletBridge.getCurrentMIDlet();
			canvas = game.engine;
			GameCanvas.frameTime = 5;
			waitState(3);
		}
		return canvas;
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out in state " + GameCanvas.state + " phase " + GameCanvas.phase);
			Thread.yield();
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until state is current and no switch is pending. */
	static void waitState(int state) {
		waitFor(() -> GameCanvas.switchCountdown == 0 && GameCanvas.state == state);
	}

	/** Presses and releases a key, returning once the frame that used it has been drawn. */
	static void press(int key) {
		waitFor(() -> canvas.pendingKey == 0 && GameCanvas.switchCountdown == 0);
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		waitFor(() -> canvas.pendingKey == 0 && canvas.frameKey == 0);
	}

	static void press(int key, int times) {
		for (int i = 0; i < times; i++)
			press(key);
	}

	/** Waits for the given number of play frames. */
	static void frames(int n) {
		int first = GameCanvas.frameCounter;
		waitFor(() -> (GameCanvas.frameCounter - first + 10000) % 10000 >= n);
	}

	/** Holds a direction key for the given number of play frames. */
	static void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
	}

	/** Switches to the title's main menu, as the game's own switch does. */
	static void toMenu() {
		GameCanvas.inGameMenu = false;
		GameCanvas.nextState = 3;
		GameCanvas.switchCountdown = 3;
		waitState(3);
		GameCanvas.menuIndex = 0;
	}

	/** Main menu entry 0, then the name form's OK with this name; returns in play. */
	static void newGame(String name) throws Exception {
		toMenu();
		press(GameCanvas.KEY_NUM5);
		waitFor(() -> canvas.display.getCurrent() instanceof Menu);
		Menu menu = (Menu) canvas.display.getCurrent();
		((TextField) menu.get(0)).setString(name);
		Field ok = Menu.class.getDeclaredField("okCommand");
		ok.setAccessible(true);
		menu.commandAction((Command) ok.get(menu), menu);
		waitState(1);
	}

	/** Advances the dialog until play (phase 0) resumes. */
	static void endDialog() {
		while (GameCanvas.phase == 1)
			press(GameCanvas.KEY_NUM5);
	}
}
