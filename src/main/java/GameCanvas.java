/*
 * Runs the game's screen, keys and play data on a 240×320 canvas. Key events are stored as they
 * arrive and latched once per frame at the end of render, so the next round of update methods sees
 * each press for exactly one frame. Those methods change the static state and phase, the hero's
 * fields and the sprite arrays of SpriteManager. render then draws everything into an off-screen
 * buffer that paint copies to the screen. The map is read from a text resource into a wall grid,
 * which collision, bolts and drawing share, and one record store per slot holds the saved name,
 * position, life, mana, bag and equipment.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** 游戏主界面: 画面, 按键和游戏数据; AutoFresh 按状态调用这里的方法 */
public class GameCanvas extends Canvas {
	// 状态机: state 当前状态, nextState 下一个状态, switchCountdown 切换的倒数
	static int state, nextState = -1, switchCountdown, changeStep, stateTimer, frameTime;
	/**
	 * menuSlide is the main menu's downward offset in pixels, set to 320 when the intro starts and
	 * cut by 40 on each render until 0. A moveDirection of 1 draws an arrow above the selected
	 * entry, and any other positive value draws one below it.
	 */
	static int menuIndex, moveDirection, menuSlide, selectedSlot, phase, mapId, chapter;
	/**
	 * playerState is 0 standing, 1 walking, 2 striking and 7 dead. walkFrame alternates 0 and 1
	 * and lifts the hero's image by that many pixels.
	 */
	static int playerState, walkFrame, frameCounter;
	static byte soundChoice, saveSlot;
	/**
	 * paused is set only by hideNotify, and inGameMenu switches which menu entries are shown and
	 * how entry 0 is labelled.
	 */
	static boolean flagB, flagC, nameFormOpen, running, paused, inGameMenu, debug, loadPending, dirty, showMessage;
	// 一帧有效的按键
	static int pressUp, pressDown, pressLeft, pressRight, pressFire, pressLeftSoft, pressBack;
	static Font font;
	/**
	 * screenHeight places the dialog box 74 pixels above the bottom of the screen.
	 */
	static int fontHeight, screenHeight;
	static Image faceImage, arrowImage, menuImage;

	/**
	 * Positions are kept in pixels, and a pixel coordinate divided by TILE gives the grid cell.
	 */
	static final int TILE = 24;
	static final int MAX_MANA = 100;
	/**
	 * The indexes match the values direction() returns. drawOutlinedText reuses the same pairs as
	 * the four one-pixel offsets of a text outline.
	 */
	static final int[] DX = {0, 0, -1, 1}, DY = {1, -1, 0, 0};//下 上 左 右
	/**
	 * Indexed by menuIndex. Entry 5 is never drawn in the menu, entries 4 and 7 only in the
	 * in-game menu, and entries 3 and 5 also title the text-page screens.
	 */
	static final String[] MENU_NAMES = {"开始游戏", "音乐设置", "读取进度", "游戏帮助", "保存进度", "更多游戏", "退出游戏", "重新开始"};
	static final String[] EQUIP_NAMES = {"武器", "头盔", "护甲", "鞋子"};

	Game game;
	Display display;
	TextDialog dialog;
	SpriteManager spriteManager;
	SoundPlayer sound;
	AutoFresh loop;
	boolean started;
	/**
	 * buffer is the only image render draws into; paint just copies it to the screen.
	 */
	Image buffer, logoImage, inforImage, heroImage, peopleImage, enemyImage;
	/**
	 * tiles is indexed by the grid value, so 0 draws floor and 1 draws wall.
	 */
	Image[] tiles;

	String playerName = "";//主人公的名字
	/**
	 * playerX and playerY are the hero's top-left pixel, facing holds a direction index, and
	 * actionId selects the dialog that dialog.start plays.
	 */
	int actionId, playerX, playerY, difficultyLevel, facing;
	byte byteA;
	int life, maxLife, mana, attack, defence;
	byte[] bag = new byte[28];//每种物品的数量
	byte[] equip = new byte[4];//武器, 头盔, 护甲, 鞋子
	int bagIndex;
	String message = "";
	int messageTime;
	/**
	 * grid is indexed [row][column], and a value of 1 marks a wall.
	 */
	byte[][] grid;
	/**
	 * camX and camY are the map pixel drawn at the screen's top-left corner.
	 */
	int mapW, mapH, camX, camY;
	Vector strokes = new Vector();//剑招 {x, y, 帧数}
	Vector bolts = new Vector();//魔法 {x, y, dx, dy}
	/**
	 * heldKey is the direction key still held down. pendingKey is the last key pressed since the
	 * last latch, and frameKey is the key latched for the current frame.
	 */
	int heldKey, pendingKey, frameKey;

	public GameCanvas(Game game, Display display) {
		this.game = game;
		this.display = display;
		setFullScreenMode(true);
		running = true;
		// State -3 makes render draw the logo on a white background.
		state = -3;
		frameTime = 80;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fontHeight = font.getHeight();
		screenHeight = 320;
		buffer = Image.createImage(240, 320);
		dialog = new TextDialog(this);
		spriteManager = new SpriteManager(this);
		sound = new SoundPlayer();
		sound.control(0);
		sound.control(1);
		faceImage = load("/face.png");
		arrowImage = load("/arrow.png");
		menuImage = load("/menu.png");
		logoImage = load("/logo.png");
		// The loop is only created here; show starts it.
		loop = new AutoFresh(this, game);
		loop.sound = sound;
	}

	/** 缺少的图片用空白图代替 */
	static Image load(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			System.out.println(name + " " + e.toString());
			// On failure the error is printed and a blank 24×24 image is returned, so later
			// drawing calls get an image instead of an exception.
			return Image.createImage(TILE, TILE);
		}
	}

	public void show() {
		display.setCurrent(this);
		// started keeps loop.start from being called a second time when show runs again, for
		// example after the name form.
		if (!started) {
			started = true;
			loop.start();
		}
	}

	protected void hideNotify() {
		// Only play state 1 pauses, so leaving the app from a menu does not set paused.
		if (state == 1)
			paused = true;
	}

	protected void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	// ---------------- 按键 ----------------

	protected void keyPressed(int keyCode) {
		// Each press overwrites pendingKey, so of several presses within one frame only the last
		// counts. Direction keys also become heldKey so that walking continues while they stay
		// down.
		pendingKey = keyCode;
		if (direction(keyCode) >= 0)
			heldKey = keyCode;
	}

	protected void keyReleased(int keyCode) {
		// Releasing some other key while a direction is held leaves the walk going.
		if (keyCode == heldKey)
			heldKey = 0;
	}

	int action(int keyCode) {
		// The number keys map directly, so 2, 8, 4, 6 and 5 work whatever getGameAction would
		// return for them.
		switch (keyCode) {
			case KEY_NUM2: return UP;
			case KEY_NUM8: return DOWN;
			case KEY_NUM4: return LEFT;
			case KEY_NUM6: return RIGHT;
			case KEY_NUM5: return FIRE;
		}
		// Non-negative codes such as 1, 7, * and #, and the soft keys -6 and -7, give 0, so they
		// never count as a direction or as fire. The update code checks those keys by their raw
		// code instead.
		if (keyCode >= 0 || keyCode == -6 || keyCode == -7)
			return 0;
		try {
			return getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/** 0 下, 1 上, 2 左, 3 右, -1 不是方向键 */
	int direction(int keyCode) {
		// For example, KEY_NUM6 maps to RIGHT and returns 3.
		int a = action(keyCode);
		return a == DOWN ? 0 : a == UP ? 1 : a == LEFT ? 2 : a == RIGHT ? 3 : -1;
	}

	/** 画完一帧后清除这帧的按键, 再换上这帧里按下的键 */
	void latchKeys() {
		// Runs at the end of render, so the update code of the following frame sees each press
		// once. Code that consumes pressFire or pressBack also clears it at once, so the same
		// press cannot trigger two actions.
		frameKey = pendingKey;
		pendingKey = 0;
		int a = action(frameKey);
		pressUp = a == UP ? 1 : 0;
		pressDown = a == DOWN ? 1 : 0;
		pressLeft = a == LEFT ? 1 : 0;
		pressRight = a == RIGHT ? 1 : 0;
		pressFire = a == FIRE ? 1 : 0;
		// The soft keys are told apart only by raw code: -6 is left and -7 is right.
		pressLeftSoft = frameKey == -6 ? 1 : 0;
		pressBack = frameKey == -7 ? 1 : 0;
	}

	// ---------------- 菜单和载入 ----------------

	public void fadeOut(int step) {
		// Step 1 resets the shake before the first update.
		if (step == 1)
			dialog.resetShake();
		dialog.updateShake();
	}

	public void updateIntro() {
		// This runs only on the first tick of the state. It reloads the menu image if play cleared
		// it, and sets menuSlide so that the menu rises from below the screen over eight renders
		// (320 / 40).
		if (stateTimer == 1) {
			if (menuImage == null)
				menuImage = load("/menu.png");
			sound.control(1);
			menuSlide = 320;
		}
	}

	public void paginateText(String text, int w) {
		dialog.wrapTextCompact(text, w);
	}

	/** 帮助: 上一页 */
	public void previousPage() {
		if (TextDialog.page > 0)
			TextDialog.page--;
	}

	/** 帮助: 下一页 */
	public void nextPage() {
		// With a pageCount of 3, the page stays within 0..2.
		if (TextDialog.page < TextDialog.pageCount - 1)
			TextDialog.page++;
	}

	public void clearMenuImages() {
		menuImage = null;
	}

	public void loadStageImages(int id) {
		// The images load only once; the id is not used, and later calls reuse the same images.
		if (tiles == null) {
			tiles = new Image[] {load("/tile0.png"), load("/tile1.png")};
			heroImage = load("/hero.png");
			peopleImage = load("/people.png");
			enemyImage = load("/enemy.png");
		}
	}

	public void readInforImage() {
		inforImage = load("/infor.png");
	}

	public void clearInforImage() {
		inforImage = null;
	}

	/** 读入地图: 宽 高, 每行一串 '.' 空地 '#' 墙, 然后 "p x y 对话号" 人物和 "e x y" 敌人 */
	public void readMap(int id) {
		// Splits the resource into tokens at any character up to and including space, so line
		// breaks and runs of spaces both separate tokens.
		Vector words = new Vector();
		try {
			InputStream in = getClass().getResourceAsStream("/map" + id);
			StringBuffer word = new StringBuffer();
			for (int c = in.read(); c != -1; c = in.read()) {
				if (c > ' ')
					word.append((char) c);
				else if (word.length() > 0) {
					words.addElement(word.toString());
					word.setLength(0);
				}
			}
			in.close();
		} catch (IOException e) {
			// On a read failure, grid and the sprites keep the previous map.
			System.out.println(e.toString());
			return;
		}
		mapW = number(words, 0);
		mapH = number(words, 1);
		grid = new byte[mapH][mapW];
		for (int y = 0; y < mapH; y++)
			for (int x = 0; x < mapW; x++)
				grid[y][x] = (byte) (((String) words.elementAt(2 + y)).charAt(x) == '#' ? 1 : 0);
		SpriteManager s = spriteManager;
		// count is reset before the new list is filled.
		s.count = 0;
		// Each group starts with a tag: "e x y" uses three tokens, and any other tag reads "tag x
		// y id" with four. Tile coordinates become pixels, so "e 12 30" places an enemy at (288,
		// 720). People get life 1, so they are drawn and block the hero.
		for (int i = 2 + mapH; i < words.size(); s.count++) {
			boolean enemy = words.elementAt(i).equals("e");
			s.enemy[s.count] = enemy;
			s.x[s.count] = number(words, i + 1) * TILE;
			s.y[s.count] = number(words, i + 2) * TILE;
			s.life[s.count] = enemy ? SpriteManager.ENEMY_LIFE : 1;
			s.actionId[s.count] = enemy ? 0 : number(words, i + 3);
			i += enemy ? 3 : 4;
		}
		// Strokes and bolts from the previous map are dropped, and the camera is recentred on the
		// hero.
		strokes.removeAllElements();
		bolts.removeAllElements();
		updateCamera();
	}

	static int number(Vector words, int i) {
		return Integer.parseInt((String) words.elementAt(i));
	}

	/** 镜头对准主人公, 不超出地图 */
	public void updateCamera() {
		// Puts the hero's centre at the screen centre (120, 160), clamped to between 0 and the map
		// size minus the screen. For example, with playerX 648 on a 40-tile map, 648 + 12 - 120 =
		// 540, which is below 960 - 240 = 720, so camX is 540. A map narrower than the screen
		// gives 0.
		camX = Math.max(0, Math.min(playerX + TILE / 2 - 120, mapW * TILE - 240));
		camY = Math.max(0, Math.min(playerY + TILE / 2 - 160, mapH * TILE - 320));
	}

	public void alignToPlayer() {
		updateCamera();
	}

	// ---------------- 新游戏, 存档 ----------------

	public void initGameData() {
		mapId = 0;
		facing = 0;
		playerState = 0;
		phase = 0;
		dirty = false;
		showMessage = false;
		bag = new byte[28];
		// The new game starts with 2 of item 12, 2 of item 13 and 1 of item 14.
		bag[12] = 2;
		bag[13] = 2;
		bag[14] = 1;
		// By the id ranges in useItem, this is weapon 1, no helmet, armour 18 and shoes 23.
		equip = new byte[] {1, 0, 18, 23};
		// Stats must be computed before life is set, because maxLife depends on the equipment.
		computeStats();
		life = maxLife;
		mana = MAX_MANA;
		strokes.removeAllElements();
		bolts.removeAllElements();
	}

	public void startGame() {
		actionId = 0;
		// actionId 0 is the opening dialog, and phase 1 is the dialog phase.
		phase = 1;
		dialog.start(null);
	}

	/** 攻击, 防御和生命上限由装备加成 */
	void computeStats() {
		attack = 10;
		defence = 2;
		maxLife = 200;
		for (int i = 0; i < equip.length; i++) {
			// An empty slot still adds the bonuses stored at index 0 of each table.
			attack += Item.attackBonuses[equip[i]];
			defence += Item.defenseBonuses[equip[i]];
			maxLife += Item.maxLifeBonuses[equip[i]];
		}
		// Removing or changing equipment can lower maxLife, so life is capped to match.
		life = Math.min(life, maxLife);
	}

	public void saveData() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The record is the UTF name, five ints, then the 28 bag bytes and 4 equipment bytes;
			// loadGame reads them in this same order.
			out.writeUTF(playerName);
			out.writeInt(mapId);
			out.writeInt(playerX);
			out.writeInt(playerY);
			out.writeInt(life);
			out.writeInt(mana);
			out.write(bag);
			out.write(equip);
			byte[] data = bytes.toByteArray();
			// There is one store per slot, created if it does not exist. The first save adds the
			// record, and later saves overwrite record 1.
			RecordStore store = RecordStore.openRecordStore("save" + saveSlot, true);
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
			showMessage("进度已保存");
		} catch (Exception e) {
			// A failure is only printed, and no "saved" message is shown.
			System.out.println(e.toString());
		}
	}

	/** 读取 saveSlot 号进度, 空的进度返回 false */
	public boolean loadGame() {
		try {
			// Opening with create set to true means an unused slot makes an empty store, and the
			// method returns false.
			RecordStore store = RecordStore.openRecordStore("save" + saveSlot, true);
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			if (data == null)
				return false;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			playerName = in.readUTF();
			mapId = in.readInt();
			playerX = in.readInt();
			playerY = in.readInt();
			life = in.readInt();
			mana = in.readInt();
			// readFully fills the existing 28- and 4-byte arrays, so the saved lengths must match.
			in.readFully(bag);
			in.readFully(equip);
			// Attack, defence and maxLife are not saved, so they are rebuilt from the loaded
			// equipment.
			computeStats();
			dialog.initSpeakerNames();
			phase = 0;
			// Resetting playerState brings a dead hero (state 7) back into play.
			playerState = 0;
			return true;
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
	}

	// ---------------- 游戏中 ----------------

	void showMessage(String text) {
		message = text;
		// messageTime is counted down by updateMessage, once per call.
		messageTime = 15;
		showMessage = true;
	}

	boolean wall(int x, int y) {
		// Any point outside the map counts as wall, and the bounds checks run first so grid is
		// never indexed out of range.
		return x < 0 || y < 0 || x >= mapW * TILE || y >= mapH * TILE || grid[y / TILE][x / TILE] == 1;
	}

	/** 一个格子大小的身体放在 (x, y) 是否碰墙 */
	boolean blocked(int x, int y) {
		// Tests the four corners of the body, each inset 2 pixels, so the body can sit flush
		// against a wall. For example, a wall in column 31 starts at x 744. At x 720 the
		// right-hand test points are at 741, which is free; at 728 they are at 749, which is
		// blocked.
		return wall(x + 2, y + 2) || wall(x + TILE - 3, y + 2) || wall(x + 2, y + TILE - 3) || wall(x + TILE - 3, y + TILE - 3);
	}

	/** 与 (x, y) 处的格子重叠的人物 (enemy 为 false) 或敌人, 没有则 -1 */
	int spriteAt(int x, int y, boolean enemy) {
		SpriteManager s = spriteManager;
		for (int i = 0; i < s.count; i++)
			if (s.life[i] > 0 && s.enemy[i] == enemy && Math.abs(s.x[i] - x) < TILE && Math.abs(s.y[i] - y) < TILE)
				return i;
		return -1;
	}

	void hurt(int i, int damage) {
		// life is not clamped, so it can go below 0, and every check treats 0 or less as dead.
		spriteManager.life[i] -= damage;
		showMessage(spriteManager.life[i] > 0 ? "敌人 -" + damage : "打败了敌人");
	}

	/** 喝药: 先用小瓶 */
	void drink(int small, int big) {
		// updatePlayer calls this with (12, 10) for life and (13, 11) for mana.
		if (bag[small] > 0)
			useItem(small);
		else if (bag[big] > 0)
			useItem(big);
		else
			showMessage("没有药品");
	}

	/** 喝药或换上装备, 换下的装备放回背包 */
	void useItem(int id) {
		Item item = new Item((byte) id);
		// Items 10 and 12 raise life by the item's attackBonus, and items 11 and 13 raise mana by
		// its defenseBonus, each capped at the maximum.
		if (id == 10 || id == 12) {
			life = Math.min(maxLife, life + item.attackBonus);
		} else if (id == 11 || id == 13) {
			mana = Math.min(MAX_MANA, mana + item.defenseBonus);
		} else {
			// Any other id is equipment: ids below 10 go to the weapon slot, 10–17 to helmet,
			// 18–22 to armour and 23 or more to shoes.
			int slot = id < 10 ? 0 : id < 18 ? 1 : id < 23 ? 2 : 3;
			// The displaced item goes back to the bag unless the slot held 0. For example,
			// equipping weapon 8 over weapon 1 leaves bag[1] at 1 and bag[8] at 0.
			if (equip[slot] != 0)
				bag[equip[slot]]++;
			equip[slot] = (byte) id;
			computeStats();
		}
		// Callers use only items the bag holds, so the count does not go below 0.
		bag[id]--;
		showMessage(item.name);
	}

	int[] heldItems() {
		// The first pass counts the array size and the second fills it. Index 0 is skipped, and
		// ids come out in ascending order; bagIndex indexes this order.
		int n = 0;
		for (int i = 1; i < bag.length; i++)
			if (bag[i] > 0)
				n++;
		int[] items = new int[n];
		for (int i = 1, k = 0; i < bag.length; i++)
			if (bag[i] > 0)
				items[k++] = i;
		return items;
	}

	/** 第 0 段: 行走, 攻击或对话, 魔法, 背包, 药品, 属性 */
	public void updatePlayer() {
		// Nothing runs outside phase 0 or while the hero is dead.
		if (phase != 0 || playerState == 7)
			return;
		playerState = 0;
		// A press in this frame wins over the held key, so a tap moves one step and a held key
		// moves every frame.
		int dir = direction(frameKey);
		if (dir < 0)
			dir = direction(heldKey);
		if (dir >= 0) {
			facing = dir;
			int x = playerX + DX[dir] * 8, y = playerY + DY[dir] * 8;
			// Each step is 8 pixels, a third of a tile. Walls and living people block it, but
			// enemies do not. facing changes even when the step is blocked.
			if (!blocked(x, y) && spriteAt(x, y, false) < 0) {
				playerX = x;
				playerY = y;
			}
			playerState = 1;
			walkFrame = (walkFrame + 1) % 2;
		}
		// (fx, fy) is the tile-sized box one tile ahead of the hero, and both talking and striking
		// use it.
		int fx = playerX + DX[facing] * TILE, fy = playerY + DY[facing] * TILE;
		if (pressFire == 1) {
			pressFire = 0;
			int who = spriteAt(fx, fy, false);
			if (who >= 0) {
				actionId = spriteManager.actionId[who];
				phase = 1;
				// Fire with a person ahead starts that person's dialog; otherwise it leaves a
				// stroke of age 0 on that tile.
				dialog.start(null);
			} else {
				strokes.addElement(new int[] {fx, fy, 0});
				playerState = 2;
			}
		} else if (frameKey == KEY_NUM7) {
			if (mana >= 10) {
				mana -= 10;
				// A bolt costs 10 mana and flies 12 pixels per frame in the facing direction.
				bolts.addElement(new int[] {playerX, playerY, DX[facing] * 12, DY[facing] * 12});
			} else
				showMessage("内力不足");
		} else if (frameKey == KEY_NUM1) {
			phase = 4;
			bagIndex = 0;
		} else if (frameKey == KEY_STAR) {
			drink(12, 10);
		} else if (frameKey == KEY_POUND) {
			drink(13, 11);
		} else if (pressBack == 1) {
			// The right soft key opens the attribute screen in phase 2 through a switch to state
			// 12 three counts later.
			pressBack = 0;
			phase = 2;
			nextState = 12;
			switchCountdown = 3;
		}
	}

	/** 剑招存在 3 帧 */
	public void updateStrokes() {
		// The loop runs backwards so that removing a stroke does not skip the next one. A stroke
		// that hit was set to age 99, so it goes on its next update.
		for (int i = strokes.size() - 1; i >= 0; i--)
			if (++((int[]) strokes.elementAt(i))[2] > 2)
				strokes.removeElementAt(i);
	}

	public void updateMessage() {
		if (--messageTime <= 0)
			showMessage = false;
	}

	/** 魔法飞到墙或地图边为止 */
	public void moveBolts() {
		for (int i = bolts.size() - 1; i >= 0; i--) {
			int[] b = (int[]) bolts.elementAt(i);
			b[0] += b[2];
			b[1] += b[3];
			// The wall test uses the bolt's centre, 12 pixels into its box.
			if (wall(b[0] + TILE / 2, b[1] + TILE / 2))
				bolts.removeElementAt(i);
		}
	}

	/** 剑招伤敌, 每一招只伤一次 */
	public void checkStrokeHits() {
		for (int i = 0; i < strokes.size(); i++) {
			int[] s = (int[]) strokes.elementAt(i);
			int e = spriteAt(s[0], s[1], true);
			// Setting the age to 99 marks the stroke as used, so it cannot hit again before
			// updateStrokes drops it.
			if (e >= 0 && s[2] < 99) {
				hurt(e, attack);
				s[2] = 99;
			}
		}
	}

	/** 魔法伤敌, 内力慢慢恢复 */
	public void updateMagic() {
		for (int i = bolts.size() - 1; i >= 0; i--) {
			int[] b = (int[]) bolts.elementAt(i);
			int e = spriteAt(b[0], b[1], true);
			if (e >= 0) {
				// A bolt hits for twice the attack and is spent on its first enemy.
				hurt(e, attack * 2);
				bolts.removeElementAt(i);
			}
		}
		// Mana regains one point when frameCounter is a multiple of 10, so going from 0 to 100
		// takes 1000 counted frames.
		if (frameCounter % 10 == 0 && mana < MAX_MANA)
			mana++;
	}

	/** 镜头跟随; 生命为 0 时死亡对话 */
	public void update() {
		updateCamera();
		// The playerState 7 guard starts the death dialog (58) only once; state 7 also hides the
		// hero and stops updatePlayer.
		if (life <= 0 && playerState != 7) {
			life = 0;
			playerState = 7;
			actionId = 58;
			dirty = true;
			phase = 1;
			dialog.start(null);
		}
	}

	/** 对话时箭头上下跳动 */
	public void bobArrow() {
		// stateTimer cycles through 0 to 3.
		stateTimer = (stateTimer + 1) % 4;
	}

	public void updateDialog() {
		// Fire or the left soft key advances the dialog, and up steps back one line.
		if (pressFire == 1 || pressLeftSoft == 1)
			dialog.advance();
		else if (pressUp == 1)
			dialog.previousLine();
	}

	/** 属性界面 */
	public void updateAttributes() {
		if (pressBack == 1 || pressLeftSoft == 1 || pressFire == 1) {
			phase = 0;
			nextState = 12;
			switchCountdown = 3;
		}
	}

	/** 死亡对话之后: 读取进度 */
	public void openLoadScreen() {
		// Clearing inGameMenu sends the switch to state 7 with the title menu's entries.
		inGameMenu = false;
		nextState = 7;
		switchCountdown = 3;
	}

	/** 背包 (第 4 段) 和物品 (第 5 段) */
	public void updateBag() {
		int[] items = heldItems();
		boolean fire = pressFire == 1 || pressLeftSoft == 1;
		if (phase == 4) {
			// In the list, up and down stay within the held items, and selecting an item opens its
			// description wrapped to 220 pixels.
			if (pressUp == 1 && bagIndex > 0)
				bagIndex--;
			else if (pressDown == 1 && bagIndex < items.length - 1)
				bagIndex++;
			else if (fire && items.length > 0) {
				phase = 5;
				dialog.wrapTextCompact(Item.descriptions[items[bagIndex]], 220);
			} else if (pressBack == 1)
				phase = 0;
		} else if (fire) {
			// Phase 5 is entered only with a non-empty list, so items[bagIndex] exists here.
			useItem(items[bagIndex]);
			// Using the last unit can remove the entry, so the index is clamped to the new list.
			// For example, with three entries and the third used up, the index moves from 2 to 1;
			// an empty bag gives 0.
			bagIndex = Math.max(0, Math.min(bagIndex, heldItems().length - 1));
			phase = 4;
		} else if (pressBack == 1)
			phase = 4;
	}

	// ---------------- 画面 ----------------

	public static void drawOutlinedText(Graphics g, String text, int x, int y, int outline, int colour) {
		// The text is drawn four times, shifted one pixel each way in the outline colour, and then
		// once on top.
		for (int i = 0; i < 4; i++)
			TextDialog.drawText(g, text, x + DX[i], y + DY[i], outline);
		TextDialog.drawText(g, text, x, y, colour);
	}

	void drawTitle(Graphics g, String title) {
		drawOutlinedText(g, title, 120 - font.stringWidth(title) / 2, 40, 0x472F01, 0xffffff);
	}

	/** 居中的选项, 选中的一项用黄色 */
	void drawChoice(Graphics g, String text, int y, boolean selected) {
		int x = 120 - font.stringWidth(text) / 2;
		if (selected) {
			g.setColor(0x472F01);
			// The highlight box extends 8 pixels on each side and 2 pixels above and below the
			// text.
			g.fillRect(x - 8, y - 2, font.stringWidth(text) + 16, fontHeight + 4);
		}
		TextDialog.drawText(g, text, x, y, selected ? 0xffff00 : 0xffffff);
	}

	public void render() {
		Graphics g = buffer.getGraphics();
		// The clip is reset because the same Graphics draws every state.
		g.setClip(0, 0, 240, 320);
		g.setFont(font);
		// Only state -3 clears to white; every other state clears to black.
		g.setColor(state == -3 ? 0xffffff : 0);
		g.fillRect(0, 0, 240, 320);
		if (state < 0) {
			g.drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		} else if (state == 0) {
			dialog.drawShaken(g, logoImage, 120 - logoImage.getWidth() / 2, 160 - logoImage.getHeight() / 2);
		} else if (state == 3 || state == 13) {
			if (menuImage != null)
				g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			if (menuSlide > 0)
				menuSlide = Math.max(0, menuSlide - 40);
			int y = 90 + menuSlide;
			for (int i = 0; i < 8; i++) {
				// Skipped entries do not advance y, so the visible entries stay evenly spaced.
				if (i == 5 || (!inGameMenu && (i == 4 || i == 7)))
					continue;
				drawChoice(g, i == 0 && inGameMenu ? "返回游戏" : MENU_NAMES[i], y, i == menuIndex);
				if (i == menuIndex && moveDirection > 0) {
					g.setColor(0xffff00);
					// The arrow points up above the entry when moveDirection is 1, and down below
					// it otherwise.
					int ay = moveDirection == 1 ? y - 4 : y + fontHeight + 4;
					g.fillTriangle(112, ay, 128, ay, 120, moveDirection == 1 ? ay - 6 : ay + 6);
				}
				y += fontHeight + 10;
			}
		} else if (state == 8 || state == 9) {
			drawTitle(g, MENU_NAMES[state == 8 ? 3 : 5]);
			g.setColor(0x472F01);
			// The box is tall enough for three lines of text plus padding.
			g.fillRect(50, 120, 140, 3 * (fontHeight + 1) + 16);
			g.setColor(0xffffff);
			dialog.drawCompactPage(g, 58, 128);
			// Pages are shown counting from 1, for example "1/3".
			TextDialog.drawText(g, (TextDialog.page + 1) + "/" + TextDialog.pageCount, 100, 200, 0xffffff);
		} else if (state == 10) {
			drawTitle(g, MENU_NAMES[1]);
			drawChoice(g, "开", 120, soundChoice == 0);
			drawChoice(g, "关", 150, soundChoice == 1);
		} else if (state == 7 || state == 11) {
			drawTitle(g, MENU_NAMES[state == 7 ? 2 : 4]);
			for (int i = 0; i < 3; i++)
				drawChoice(g, "进度" + (i + 1), 110 + i * 30, i == selectedSlot);
		} else if (state == 14) {
			TextDialog.drawText(g, "载入中", 96, 140, 0xffffff);
			g.setColor(0xffffff);
			// The loading bar is stateTimer × 2 pixels wide.
			g.fillRect(70, 170, stateTimer * 2, 6);
		} else if (state == 1 || state == 12) {
			drawPlay(g);
		}
		// The pause text is drawn over any state.
		if (paused)
			drawOutlinedText(g, "游戏暂停  右软键继续", 50, 150, 0, 0xffffff);
		latchKeys();
	}

	void drawPlay(Graphics g) {
		// Nothing is drawn until a map and its tiles have been loaded.
		if (grid == null || tiles == null)
			return;
		// Only cells overlapping the view are drawn, from camY / 24 through (camY + 319) / 24,
		// bounded by the map. With camX 540, that is columns 22 to 32.
		for (int ty = camY / TILE; ty <= (camY + 319) / TILE && ty < mapH; ty++)
			for (int tx = camX / TILE; tx <= (camX + 239) / TILE && tx < mapW; tx++)
				g.drawImage(tiles[grid[ty][tx]], tx * TILE - camX, ty * TILE - camY, Graphics.TOP | Graphics.LEFT);
		SpriteManager s = spriteManager;
		for (int i = 0; i < s.count; i++)
			if (s.life[i] > 0)
				g.drawImage(s.enemy[i] ? enemyImage : peopleImage, s.x[i] - camX, s.y[i] - camY - s.frame[i], Graphics.TOP | Graphics.LEFT);
		if (playerState != 7)
			g.drawImage(heroImage, playerX - camX, playerY - camY - walkFrame, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		for (int i = 0; i < strokes.size(); i++) {
			int[] st = (int[]) strokes.elementAt(i);
			// A stroke is drawn as a square inset 4 pixels inside its tile.
			g.drawRect(st[0] - camX + 4, st[1] - camY + 4, TILE - 8, TILE - 8);
		}
		g.setColor(0x00ffff);
		for (int i = 0; i < bolts.size(); i++) {
			int[] b = (int[]) bolts.elementAt(i);
			// A bolt is drawn as a 12-pixel circle centred in its tile box.
			g.fillArc(b[0] - camX + 6, b[1] - camY + 6, 12, 12, 0, 360);
		}
		g.setColor(0x400000);
		g.fillRect(4, 4, 62, 14);
		g.setColor(0xff0000);
		// Full bars are 60 pixels wide, so life 150 of 300 draws 30 pixels.
		g.fillRect(5, 5, life * 60 / maxLife, 5);
		g.setColor(0x0000ff);
		g.fillRect(5, 12, mana * 60 / MAX_MANA, 5);
		if (showMessage)
			drawOutlinedText(g, message, 120 - font.stringWidth(message) / 2, 30, 0, 0xffff00);
		// The dialog box appears only once the dialog has lines.
		if (phase == 1 && dialog.lines != null) {
			g.setColor(0x472F01);
			g.fillRect(0, screenHeight - 74, 240, 74);
			g.setColor(0xffffff);
			g.drawRect(12, screenHeight - 74 + 9, 28, 28);
			dialog.draw(g);
		} else if (phase == 2) {
			if (inforImage != null)
				g.drawImage(inforImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			String[] rows = {playerName, "生命 " + life + "/" + maxLife, "内力 " + mana + "/" + MAX_MANA,
					"攻击 " + attack, "防御 " + defence};
			for (int i = 0; i < rows.length; i++)
				TextDialog.drawText(g, rows[i], 30, 40 + i * (fontHeight + 6), 0xffffff);
			for (int i = 0; i < equip.length; i++)
				TextDialog.drawText(g, EQUIP_NAMES[i] + " " + (equip[i] == 0 ? "无" : Item.names[equip[i]]),
						30, 40 + (rows.length + i) * (fontHeight + 6), 0xffffff);
		} else if (phase == 4 || phase == 5) {
			g.setColor(0x472F01);
			g.fillRect(10, 40, 220, 240);
			int[] items = heldItems();
			drawTitle(g, "背包");
			if (phase == 4) {
				for (int i = 0; i < items.length; i++)
					TextDialog.drawText(g, Item.names[items[i]] + " x" + bag[items[i]], 30, 70 + i * (fontHeight + 4), i == bagIndex ? 0xffff00 : 0xffffff);
			} else {
				TextDialog.drawText(g, Item.names[items[bagIndex]], 20, 70, 0xffff00);
				g.setColor(0xffffff);
				dialog.drawCompactPage(g, 15, 100);
			}
		}
	}
}
