/*
 * Exercises TextDialog against a freshly started phone canvas. wrapText and wrapTextCompact split
 * text on newlines or width overflow and set static line and page counts, while advance steps
 * through the dialog until the canvas phase returns to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class TextDialogTest {
	TextDialog dialog;

	@Before
	public void setUp() {
		Phone.start();
		dialog = new TextDialog(Phone.canvas);
	}

	/** The shortest run of x that is wider than w - 10. */
	static String overflowing(int w) {
		String s = "x";
		// Grows one x at a time, so the result is just one character past the limit.
		while (GameCanvas.font.stringWidth(s) <= w - 10)
			s += "x";
		return s;
	}

	@Test
	public void newlinesEndLinesAndPagesRoundUp() {
		// Three lines make two pages and two lines make one, so wrapText pages hold two lines;
		// compact pages hold three.
		dialog.wrapText("ab\ncd\nef\n", 160);
		assertEquals(3, TextDialog.lineCount);
		assertEquals("cd", dialog.wrappedLines[1]);
		assertEquals(2, TextDialog.pageCount);
		dialog.wrapText("ab\ncd\n", 160);
		assertEquals(1, TextDialog.pageCount);
		dialog.wrapTextCompact("a\nb\nc\nd\n", 124);
		assertEquals(2, TextDialog.pageCount);
		dialog.wrapTextCompact("a\nb\nc\n", 124);
		assertEquals(1, TextDialog.pageCount);
		dialog.wrapTextCompact("a\nb\nc\nd", 124);
		assertEquals("a last line with no newline is counted", 2, TextDialog.pageCount);
	}

	@Test
	public void wideTextBreaksAfterTheOverflowingCharacter() {
		String line = overflowing(160);
		// Two overflowing runs plus y wrap to three lines, hence two pages.
		dialog.wrapText(line + line + "y", 160);
		assertEquals(line, dialog.wrappedLines[0]);
		assertEquals(line, dialog.wrappedLines[1]);
		assertEquals("y", dialog.wrappedLines[2]);
		assertEquals(2, TextDialog.pageCount);
		// The width break already ended the line, so the following newline adds no empty entry.
		dialog.wrapText(line + "\ny", 160);
		assertEquals("a newline right after a break adds no empty line", 1, TextDialog.lineCount);
		assertEquals("y", dialog.wrappedLines[1]);
	}

	@Test
	public void advanceTurnsPagesThenLinesThenEndsTheDialog() {
		Phone.canvas.actionId = 60;
		TextDialog.speakerNames = null;
		dialog.initSpeakerNames();
		dialog.start(null);
		// Stepping back before the first line keeps lineIndex at 0.
		dialog.previousLine();
		assertEquals(0, dialog.lineIndex);
		GameCanvas.dirty = false;
		int pages = 0;
		GameCanvas.phase = 1;
		// The cap of 100 makes the test fail rather than hang if advance never resets phase.
		while (GameCanvas.phase == 1 && pages < 100) {
			dialog.advance();
			pages++;
		}
		assertTrue(pages >= 8);
		assertEquals(0, GameCanvas.phase);
		assertNull(dialog.script);
		dialog.previousLine();
		assertEquals(6, dialog.lineIndex);
	}
}
