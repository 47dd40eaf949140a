/*
 * Checks that pressing key 5 with menu index 6 selected stops the canvas loop thread, clears
 * running and drops the engine.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QuitTest {
	@Test
	public void exitEntryEndsTheMidlet() {
		GameCanvas canvas = Phone.start();
		GameCanvas.menuIndex = 6;
		canvas.keyPressed(GameCanvas.KEY_NUM5);
		Phone.waitFor(() -> !canvas.loop.isAlive());
		assertFalse(GameCanvas.running);
		assertNull(Phone.game.engine);
	}
}
