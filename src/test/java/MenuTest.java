/*
 * Drives the title menu through key presses: stepping through its entries, switching music off and
 * on, turning help pages, and choosing an empty load slot. Each test first switches back to the
 * main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	@Before
	public void toMenu() {
		Phone.start();
		Phone.toMenu();
	}

	@Test
	public void menuWalksItsEntriesAndSkipsTheHiddenOnes() {
		// The title menu hides entries 4, 5 and 7, so stepping down from 0 visits 1, 2, 3 and 6,
		// then wraps to 0; stepping up from 0 wraps to 6.
		int[] down = {1, 2, 3, 6, 0};
		for (int entry : down) {
			Phone.press(GameCanvas.KEY_NUM8);
			assertEquals(entry, GameCanvas.menuIndex);
		}
		Phone.press(GameCanvas.KEY_NUM2);
		assertEquals(6, GameCanvas.menuIndex);
		Phone.press(GameCanvas.KEY_NUM2);
		assertEquals(3, GameCanvas.menuIndex);
	}

	/** Opens the music screen from its menu entry, moves once and leaves with the given key. */
	static void music(int move, int leave) {
		GameCanvas.menuIndex = 1;
		Phone.press(GameCanvas.KEY_NUM5);
		Phone.waitState(10);
		Phone.press(move);
		Phone.press(leave);
		Phone.waitState(3);
	}

	@Test
	public void musicCanBeSwitchedOffAndOn() {
		// Down selects "off" and fire keeps it. The back key then discards a change, and reopening
		// shows the current setting, so a single up selects "on".
		music(GameCanvas.KEY_NUM8, GameCanvas.KEY_NUM5);
		assertFalse(SoundPlayer.soundOn);
		music(GameCanvas.KEY_NUM2, Phone.SOFT_RIGHT);
		assertFalse("back leaves the setting", SoundPlayer.soundOn);
		music(GameCanvas.KEY_NUM2, GameCanvas.KEY_NUM5);
		assertTrue("the screen opens on the current setting", SoundPlayer.soundOn);
	}

	@Test
	public void helpPagesTurnWithinTheText() {
		GameCanvas.menuIndex = 3;
		Phone.press(GameCanvas.KEY_NUM5);
		Phone.waitState(8);
		assertEquals(0, TextDialog.page);
		assertTrue(TextDialog.pageCount > 2);
		Phone.press(GameCanvas.KEY_NUM2);
		assertEquals("no page before the first", 0, TextDialog.page);
		// One press more than the page count is enough to reach the end.
		Phone.press(GameCanvas.KEY_NUM8, TextDialog.pageCount + 1);
		assertEquals("no page after the last", TextDialog.pageCount - 1, TextDialog.page);
		Phone.press(GameCanvas.KEY_NUM2);
		assertEquals(TextDialog.pageCount - 2, TextDialog.page);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitState(3);
	}

	@Test
	public void anEmptySlotLoadsNothing() {
		GameCanvas.menuIndex = 2;
		Phone.press(GameCanvas.KEY_NUM5);
		Phone.waitState(7);
		// This relies on the second slot being empty. Fire then stays in state 7 with no switch
		// pending.
		Phone.press(GameCanvas.KEY_NUM8);
		Phone.press(GameCanvas.KEY_NUM5);
		assertEquals(7, GameCanvas.state);
		assertEquals(0, GameCanvas.switchCountdown);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitState(3);
	}
}
