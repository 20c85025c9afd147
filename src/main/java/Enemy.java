/*
 * Abstract base for enemies that keeps position, target, health, state code and hit box offsets,
 * and supplies a default box hit test and an aimed fire helper; subclasses provide update and
 * render.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Enemy {

	public Enemy(GameObject gameobject, int i, int j) {
		animFrame = 0;
		// State 100 is the live state; subclasses set 101 on death and 108 when the explosion
		// ends.
		state = 100;
		maxHitPoints = 0;
		target = gameobject;
		posX = i;
		posY = j;
	}

	/**
	 * Box-versus-box overlap test as in the subclasses. ai must be non-null with at least four
	 * entries.
	 */
	public boolean checkHit(int i, int j, int k, int ai[]) {
		if (k + ai[2] < posY + boxTop && k + ai[3] < posY + boxTop)
			return false;
		if (k + ai[2] > posY + boxBottom && k + ai[3] > posY + boxBottom)
			return false;
		if (j + ai[0] < posX + boxLeft && j + ai[1] < posX + boxLeft)
			return false;
		if (j + ai[0] > posX + boxRight && j + ai[1] > posX + boxRight) {
			return false;
		} else {
			hitPoints -= i;
			if (hitPoints <= 0)
				state = 101;
			return true;
		}
	}

	public abstract void render(Graphics g, int i, int j);

	public abstract void update(int i, int j);

	/**
	 * Aims one bullet at the target's current offsetX, offsetY, but only while alive and while the
	 * target is at least half a view width or height away.
	 */
	protected void fire(int i) {
		if (state != 100)
			return;
		if (target.state == 101)
			return;
		if (!(target.offsetY > posY - sizeY / 2
				&& target.offsetY < posY + sizeY / 2
				&& target.offsetX > posX - sizeX / 2 && target.offsetX < posX
				+ sizeX / 2))
			Game.spawnBullet(posX, posY, target.offsetX, target.offsetY, bulletType,
					bulletSpeed, i);
	}

	protected static final int sizeX = Game.viewWidth;

	protected static final int sizeY = Game.viewHeight;

	public int posX;

	public int posY;

	protected GameObject target;

	protected int bulletType;

	protected int animFrame;

	public int state;

	public int hitPoints;

	public int maxHitPoints;
	public int objectType;

	protected int bulletSpeed;

	public int hitBox[];

	/**
	 * Box edges are offsets from posX, posY, which checkHit adds to the position.
	 */
	protected int boxLeft;

	protected int boxRight;

	protected int boxTop;

	protected int boxBottom;

	public static int sharedCount;
}
