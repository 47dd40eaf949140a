/** 地图上的人物和敌人, 由 GameCanvas.readMap 填入; 生命为 0 的已不在地图上 */
class SpriteManager {
	static final int MAX = 32;
	static final int ENEMY_LIFE = 40;
	static final int ENEMY_ATTACK = 12;
	GameCanvas game;
	int count;
	boolean[] enemy = new boolean[MAX];
	/**
	 * These parallel arrays are indexed by sprite and valid below count. People have life 1, and a
	 * life of 0 or less means the sprite is gone.
	 */
	int[] x = new int[MAX], y = new int[MAX], life = new int[MAX], actionId = new int[MAX];
	int[] frame = new int[MAX], hitDelay = new int[MAX];

	SpriteManager(GameCanvas game) {
		this.game = game;
	}

	/** 主人公附近的敌人走向他, 墙挡住它们 */
	public void moveSprites() {
		for (int i = 0; i < count; i++) {
			if (!enemy[i] || life[i] <= 0)
				continue;
			int dx = game.playerX - x[i], dy = game.playerY - y[i];
			// Enemies more than 150 pixels away by x plus y distance stay still.
			if (Math.abs(dx) + Math.abs(dy) > 150)
				continue;
			// Each axis moves 3 pixels toward the hero, x before y, unless already within 16
			// pixels or a wall blocks that step.
			if (Math.abs(dx) > 16 && !game.blocked(x[i] + (dx > 0 ? 3 : -3), y[i]))
				x[i] += dx > 0 ? 3 : -3;
			if (Math.abs(dy) > 16 && !game.blocked(x[i], y[i] + (dy > 0 ? 3 : -3)))
				y[i] += dy > 0 ? 3 : -3;
		}
	}

	public void animateSprites() {
		for (int i = 0; i < count; i++)
			if (enemy[i])
				frame[i] = (frame[i] + 1) % 2;
	}

	/** 碰到主人公的敌人每 8 帧伤他一次, 伤害减去防御, 至少 1 */
	public void hurtPlayer() {
		for (int i = 0; i < count; i++) {
			if (!enemy[i] || life[i] <= 0)
				continue;
			if (hitDelay[i] > 0)
				hitDelay[i]--;
			if (hitDelay[i] == 0 && Math.abs(game.playerX - x[i]) < GameCanvas.TILE && Math.abs(game.playerY - y[i]) < GameCanvas.TILE) {
				// With defence 5, each hit takes 7; any defence of 11 or more still takes 1.
				int damage = Math.max(1, ENEMY_ATTACK - game.defence);
				game.life -= damage;
				game.showMessage("生命 -" + damage);
				// Each enemy waits 8 calls after a hit before it can hit again.
				hitDelay[i] = 8;
			}
		}
	}
}
