/*
 * Runs a turret that turns through 16 facing slots toward the target and then fires a three-bullet
 * spread, at most five volleys in its life. update cycles phase 106 (aiming on every fourth call),
 * 107 (firing after 500 ms) and 110 (cooldown until 4200 ms after lock-on) back to 106. aimTurret
 * steps aimSlot, and render uses it to pick the sprite frame.
 */
import javax.microedition.lcdui.Graphics;

public class TurretEnemy extends Enemy {

	private long phaseStartTime;

	/**
	 * Current facing slot, kept in 0 to 15 by the wrap in aimTurret.
	 */
	private int aimSlot;

	private int gunTicker;

	/**
	 * Volleys fired so far; at 5 the fire call is skipped, but the phase cycle continues.
	 */
	private int shotCount;

	private int phase;

	/**
	 * Milliseconds after phaseStartTime before a lock-on may begin firing.
	 */
	private int aimDelay;

	private int stateTimer;

	public TurretEnemy(GameObject gameobject, int i, int j) {
		super(gameobject, i, j);
		aimSlot = 0;
		gunTicker = 0;
		shotCount = 0;
		// Phase codes: 106 aiming, 107 about to fire, 110 cooldown.
		phase = 106;
		phaseStartTime = System.currentTimeMillis();
		bulletType = 4;
		bulletSpeed = 5;
		hitPoints = 800;
		maxHitPoints = 800;
		aimDelay = 3500;
		boxLeft = -8;
		boxRight = 8;
		boxTop = -8;
		boxBottom = 8;
	}

	/**
	 * Same box test as Enemy.checkHit, except that a null span array is a miss; damage applies in
	 * every phase.
	 */
	public boolean checkHit(int i, int j, int k, int ai[]) {
		if (ai == null)
			return false;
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

	public void render(Graphics g, int i, int j) {
		if (g == null)
			return;
		if (Game.isOffscreen(posX, posY, 40, 40))
			return;
		if (state == 100) {
			// For example, slot 6 shifts the sheet 60 left and 30 up, showing column 2 of row 1 in
			// the 30 by 30 clip.
			g.setClip((Game.sideInset + posX) - i - 15, (posY - j) - 15,
					30, 30);
			// the sprite sheet holds the 16 facing slots in rows of 4 frames
			g.drawImage(UwanFighter.turretImage, (Game.sideInset + posX - i - 15)
					- (aimSlot % 4) * 30, (posY - j - 15)
					- (aimSlot / 4) * 30, 20);
			if (!Game.flowFlag) {
				g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
				return;
			}
		}
		// Ten explosion frames, matching update, which sets 108 once animFrame passes 9.
		if (state == 101 && animFrame < 10)
			UwanFighter.drawExplosion(g, posX, posY, i, j, animFrame);
		g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
	}

	public void update(int i, int j) {
		boolean flag = Game.flowFlag;
		// With Game.flowFlag false, a break ends the phase step; when true, later phase tests also
		// run in the same call.
		phaseStep: {
			if (phase == 106) {
				gunTicker++;
				if (gunTicker % 4 != 0)
					break phaseStep;
				aimTurret();
				if (!flag)
					break phaseStep;
			}
			if (phase == 107) {
				if (System.currentTimeMillis() - phaseStartTime > 500L
						&& state == 100 && posY - j < (Game.viewHeight * 3) / 4) {
					if (shotCount < 5)
						fire(j);
					// Cooldown begins even when the shot limit skipped the fire call.
					phase = 110;
					shotCount++;
				}
				stateTimer++;
				if (!flag)
					break phaseStep;
			}
			// Cooldown ends 4200 ms after lock-on, which is past aimDelay, so the next aim pass
			// can lock again as soon as the slot lines up.
			if (phase == 110
					&& System.currentTimeMillis() - phaseStartTime > 4200L)
				phase = 106;
		}
		if (state == 101) {
			animFrame++;
			if (animFrame > 9)
				state = 108;
		}
	}

	// Picks one of 16 facing slots for the direction to the target and
	// turns the turret one slot toward it.
	private void aimTurret() {
		boolean flag = Game.flowFlag;
		if (target == null)
			return;
		// i, j are the offset from turret to target; each quadrant's sign test keeps its divisor
		// nonzero, and a target exactly on the turret matches no branch, leaving k equal to
		// aimSlot.
		int i = target.offsetX - posX;
		int j = target.offsetY - posY;
		int k = aimSlot;
		slotSearch: {
			// With Game.flowFlag false and an offset of -10, 20: 128*10/20 = 64, which is under
			// 86, so slot 1.
			if (i <= 0 && j > 0) {
				int l = Math.abs(i);
				j = Math.abs(j);
				i = 128 * l / j;
				if (i < 26) {
					k = 0;
					if (!flag)
						break slotSearch;
				}
				if (i < 86) {
					k = 1;
					if (!flag)
						break slotSearch;
				}
				if (i < 192) {
					k = 2;
					if (!flag)
						break slotSearch;
				}
				if (i < 644) {
					k = 3;
					if (!flag)
						break slotSearch;
				}
				k = 4;
				if (!flag)
					break slotSearch;
			}
			if (i < 0 && j <= 0) {
				i = Math.abs(i);
				j = 128 * Math.abs(j) / i;
				if (j < 26) {
					k = 4;
					if (!flag)
						break slotSearch;
				}
				if (j < 86) {
					k = 5;
					if (!flag)
						break slotSearch;
				}
				if (j < 192) {
					k = 6;
					if (!flag)
						break slotSearch;
				}
				if (j < 644) {
					k = 7;
					if (!flag)
						break slotSearch;
				}
				k = 8;
				if (!flag)
					break slotSearch;
			}
			if (i >= 0 && j < 0) {
				int l = Math.abs(i);
				j = Math.abs(j);
				i = 128 * l / j;
				if (i < 26) {
					k = 8;
					if (!flag)
						break slotSearch;
				}
				if (i < 86) {
					k = 9;
					if (!flag)
						break slotSearch;
				}
				if (i < 192) {
					k = 10;
					if (!flag)
						break slotSearch;
				}
				if (i < 644) {
					k = 11;
					if (!flag)
						break slotSearch;
				}
				k = 12;
				if (!flag)
					break slotSearch;
			}
			if (i > 0 && j >= 0) {
				int l = Math.abs(i);
				int k1 = 128 * Math.abs(j) / l;
				if (k1 < 26) {
					k = 12;
					if (!flag)
						break slotSearch;
				}
				if (k1 < 86) {
					k = 13;
					if (!flag)
						break slotSearch;
				}
				if (k1 < 192) {
					k = 14;
					if (!flag)
						break slotSearch;
				}
				if (k1 < 644) {
					k = 15;
					if (flag)
						k = 0;
				} else {
					k = 0;
				}
			}
		}
		turn: {
			// Steps one slot toward k the short way round; a gap over 8 turns backwards, so from
			// slot 1 to k 15 the gap is 14 and the slot drops to 0, then to -1.
			if (k - aimSlot > 0) {
				if (k - aimSlot > 8) {
					aimSlot = --aimSlot % 16;
					if (!flag)
						break turn;
				}
				aimSlot = ++aimSlot % 16;
				if (!flag)
					break turn;
			}
			if (k - aimSlot < 0) {
				if (k - aimSlot < -8) {
					aimSlot = ++aimSlot % 16;
					if (flag)
						aimSlot = --aimSlot % 16;
				} else {
					aimSlot = --aimSlot % 16;
				}
			}
		}
		// Java's % keeps the sign, so -1 % 16 stays -1; adding 16 wraps it to 15.
		if (aimSlot < 0)
			aimSlot += 16;
		// Lock-on needs the aim delay to have passed and the slot to already match k; otherwise
		// aiming continues.
		if (System.currentTimeMillis() - phaseStartTime > aimDelay) {
			if (k == aimSlot) {
				phase = 107;
				stateTimer = 0;
				phaseStartTime = System.currentTimeMillis();
				if (!flag)
					return;
			}
			phase = 106;
		}
	}

	/**
	 * Besides Enemy.fire's checks, also needs posY within three quarters of the view below scroll
	 * i, and fires three bullets at ring indices j-5, j and j+5 around the one nearest the target
	 * direction.
	 */
	protected void fire(int i) {
		if (target == null)
			return;
		if (state == 100 && target.state != 101)
			if (!(target.offsetY > posY - sizeY / 2
					&& target.offsetY < posY + sizeY / 2
					&& target.offsetX > posX - sizeX / 2 && target.offsetX < posX
					+ sizeX / 2) && posY < i + Game.viewHeight * 3 / 4) {
				int j = Trig.nearestRingIndex(target.offsetX - posX, target.offsetY
						- posY);
				Game.spawnBullet(posX, posY, posX + Trig.ringX(j), posY
						+ Trig.ringY(j), bulletType, bulletSpeed, 3);
				Game.spawnBullet(posX, posY, posX + Trig.ringX(j + 5), posY
						+ Trig.ringY(j + 5), bulletType, bulletSpeed, 3);
				Game.spawnBullet(posX, posY, posX + Trig.ringX(j - 5), posY
						+ Trig.ringY(j - 5), bulletType, bulletSpeed, 3);
			}
	}
}
