/*
 * Starts new games through the name form, checking that a blank name becomes the default hero name
 * and that a typed name is used in the opening dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void anEmptyNameTakesTheDefaultAndTheOpeningDialogRunsToItsEnd() throws Exception {
		GameCanvas canvas = Phone.start();
		Phone.newGame("  ");
		assertEquals("叶文星", canvas.playerName);
		assertEquals(1, GameCanvas.phase);
		assertEquals(0, canvas.actionId);
		assertEquals("叶文星", canvas.dialog.getSpeaker());
		assertTrue(canvas.display.getCurrent() == canvas);
		int lines = 0;
		// The highest lineIndex plus 1 counts the dialog's lines while fire advances it.
		while (GameCanvas.phase == 1) {
			lines = Math.max(lines, canvas.dialog.lineIndex + 1);
			Phone.press(GameCanvas.KEY_NUM5);
		}
		assertEquals(4, lines);
		assertEquals(0, GameCanvas.phase);
		assertEquals(648, canvas.playerX);
		assertEquals(702, canvas.playerY);
	}

	@Test
	public void aTypedNameIsSpokenInTheDialog() throws Exception {
		GameCanvas canvas = Phone.start();
		Phone.newGame("Bob");
		assertEquals("Bob", canvas.dialog.getSpeaker());
		Phone.press(GameCanvas.KEY_NUM2);
		assertEquals(0, canvas.dialog.lineIndex);
	}
}
