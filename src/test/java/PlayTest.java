/*
 * Plays a fresh game per test after the opening dialog: walls, sword, magic, talking, death, the
 * attribute screen, the bag, the in-game menu, saving and loading, and pausing. Tests place the
 * hero or set his fields directly, then act through key presses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
	static final int FIRST_ENEMY = 3; // map0 lists three people first; this enemy stands at tile (12, 30)
	GameCanvas canvas;
	SpriteManager sprites;

	@Before
	public void newGame() throws Exception {
		canvas = Phone.start();
		Phone.newGame("Bob");
		Phone.endDialog();
		sprites = canvas.spriteManager;
	}

	/** Puts the hero on floor near the first enemy, facing it from the right. */
	void nearFirstEnemy(int tiles) {
		canvas.playerX = sprites.x[FIRST_ENEMY] + tiles * GameCanvas.TILE;
		canvas.playerY = sprites.y[FIRST_ENEMY];
		// One press of 4 turns the hero left toward the enemy and steps him 8 pixels closer, since
		// enemies do not block his walk.
		Phone.press(GameCanvas.KEY_NUM4);
	}

	@Test
	public void wallsStopTheHero() {
		// Walking right at 8 pixels a frame stops at 720, because the next step, to 728, would put
		// the right-hand test points at 749, inside column 31.
		Phone.hold(GameCanvas.KEY_NUM6, 20);
		assertEquals("stops before the wall in column 31", 720, canvas.playerX);
		assertEquals(702, canvas.playerY);
		assertEquals(3, canvas.facing);
	}

	@Test
	public void theSwordKillsAnEnemyInThreeStrokes() {
		nearFirstEnemy(2);
		int strokes = 0;
		// The bound of 5 ends the loop if the strokes stop hitting.
		while (sprites.life[FIRST_ENEMY] > 0 && strokes < 5) {
			Phone.press(GameCanvas.KEY_NUM5);
			strokes++;
		}
		assertEquals(3, strokes);
		Phone.frames(1);
		assertEquals("the dead enemy is gone", -1, canvas.spriteAt(sprites.x[FIRST_ENEMY], sprites.y[FIRST_ENEMY], true));
	}

	@Test
	public void magicCostsManaAndHurtsFromAfar() {
		nearFirstEnemy(4);
		// Exactly 10 mana pays for one bolt, leaving 0, or 1 if a regeneration tick falls in the
		// press.
		canvas.mana = 10;
		Phone.press(GameCanvas.KEY_NUM7);
		assertTrue(canvas.mana <= 1);
		// The bolt is removed when it hits the enemy, so afterwards the enemy has lost twice the
		// attack.
		Phone.waitFor(() -> canvas.bolts.isEmpty());
		assertEquals(SpriteManager.ENEMY_LIFE - 2 * canvas.attack, sprites.life[FIRST_ENEMY]);
		Phone.press(GameCanvas.KEY_NUM7);
		assertTrue("no bolt without mana", canvas.bolts.isEmpty());
		assertEquals("内力不足", canvas.message);
	}

	@Test
	public void fiveInFrontOfAPersonStartsItsDialog() {
		// Holding up stops the hero where his next step would overlap the person ahead, and fire
		// then starts that person's dialog, 88.
		Phone.hold(GameCanvas.KEY_NUM2, 10);
		assertEquals("the signpost stops him", 678, canvas.playerY);
		Phone.press(GameCanvas.KEY_NUM5);
		assertEquals(1, GameCanvas.phase);
		assertEquals(88, canvas.actionId);
		Phone.endDialog();
		assertEquals(0, GameCanvas.phase);
	}

	@Test
	public void deathEndsInTheLoadScreen() {
		// With life 1, the enemy's first touch kills him, which starts dialog 58 and sets
		// playerState 7. The dialog then ends on the load screen.
		canvas.life = 1;
		canvas.playerX = sprites.x[FIRST_ENEMY];
		canvas.playerY = sprites.y[FIRST_ENEMY];
		Phone.waitFor(() -> GameCanvas.phase == 1);
		assertEquals(58, canvas.actionId);
		assertEquals(7, GameCanvas.playerState);
		Phone.endDialog();
		Phone.waitState(7);
	}

	@Test
	public void theAttributeScreenOpensAndCloses() {
		// The right soft key passes through state 12 and back to play in phase 2, with the info
		// image loaded; pressing it again clears that image.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitState(1);
		assertEquals(2, GameCanvas.phase);
		assertNotNull(canvas.inforImage);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitState(1);
		assertEquals(0, GameCanvas.phase);
		assertNull(canvas.inforImage);
	}

	@Test
	public void theBagEquipsAndThePotionsHeal() {
		// The bag lists ids in ascending order, so weapon 8 comes before the starter items 12, 13
		// and 14 and is selected at index 0.
		canvas.bag[8] = 1;
		Phone.press(GameCanvas.KEY_NUM1);
		assertEquals(4, GameCanvas.phase);
		Phone.press(GameCanvas.KEY_NUM5);
		assertEquals(5, GameCanvas.phase);
		Phone.press(GameCanvas.KEY_NUM5);
		assertEquals(4, GameCanvas.phase);
		assertEquals(8, canvas.equip[0]);
		assertEquals("the old sword goes back", 1, canvas.bag[1]);
		assertEquals(0, canvas.bag[8]);
		assertEquals(30, canvas.attack);
		assertEquals(300, canvas.maxLife);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(0, GameCanvas.phase);

		canvas.life = 50;
		// Star drinks item 12 first because the bag holds it, leaving one.
		Phone.press(GameCanvas.KEY_STAR);
		assertEquals(50 + Item.attackBonuses[12], canvas.life);
		assertEquals(1, canvas.bag[12]);
		canvas.mana = 20;
		Phone.press(GameCanvas.KEY_POUND);
		// A tolerance of 1 allows for a mana tick during the press.
		assertEquals(20 + Item.defenseBonuses[13], canvas.mana, 1);
		// With no 12 and no 10 left, star finds no potion.
		canvas.bag[12] = 0;
		Phone.press(GameCanvas.KEY_STAR);
		assertEquals("没有药品", canvas.message);
	}

	@Test
	public void theInGameMenuReturnsToTheSameGame() {
		// The left soft key opens the in-game menu on entry 4, and the right soft key returns to
		// the same position in play.
		Phone.hold(GameCanvas.KEY_NUM4, 3);
		int x = canvas.playerX;
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitState(3);
		assertTrue(GameCanvas.inGameMenu);
		assertEquals(4, GameCanvas.menuIndex);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitState(1);
		assertEquals(x, canvas.playerX);
		assertEquals(0, GameCanvas.phase);
	}

	@Test
	public void aSavedGameComesBackFromItsSlot() throws Exception {
		Phone.hold(GameCanvas.KEY_NUM4, 4);
		canvas.bag[20] = 1;
		int x = canvas.playerX;
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitState(3);
		Phone.press(GameCanvas.KEY_NUM5);
		Phone.waitState(11);
		// Entry 4 saves; two downs pick the third slot.
		Phone.press(GameCanvas.KEY_NUM8, 2);
		Phone.press(GameCanvas.KEY_NUM5);
		Phone.waitState(1);

		Phone.newGame("Zed");
		Phone.endDialog();
		assertEquals(0, canvas.bag[20]);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitState(3);
		// Two ups move from entry 4 through 3 to 2, the load entry, and the load screen keeps slot
		// 2 selected.
		Phone.press(GameCanvas.KEY_NUM2, 2);
		Phone.press(GameCanvas.KEY_NUM5);
		Phone.waitState(7);
		assertEquals(2, GameCanvas.selectedSlot);
		Phone.press(GameCanvas.KEY_NUM5);
		Phone.waitState(1);
		assertEquals("Bob", canvas.playerName);
		assertEquals("Bob", TextDialog.speakerNames[0]);
		assertEquals(x, canvas.playerX);
		assertEquals(702, canvas.playerY);
		assertEquals(1, canvas.bag[20]);
		assertEquals(0, GameCanvas.phase);
		assertFalse(GameCanvas.inGameMenu);
	}

	@Test
	public void hidingTheCanvasPausesTheGame() {
		// While paused, key presses do not advance frameCounter, and the right soft key resumes.
		canvas.hideNotify();
		assertTrue(GameCanvas.paused);
		int frame = GameCanvas.frameCounter;
		Phone.press(GameCanvas.KEY_NUM4);
		assertEquals(frame, GameCanvas.frameCounter);
		Phone.press(Phone.SOFT_RIGHT);
		assertFalse(GameCanvas.paused);
	}
}
