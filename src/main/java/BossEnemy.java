/*
 * Drives a boss enemy through repeated idle, spread and attack phases, firing bursts of aimed
 * shots or rotating four-bullet rings, and draws it with a gun overlay. Each update call steps the
 * phase machine once. Phase 0 waits a random number of milliseconds, and phase 1 lasts four calls
 * and copies the target position. Phase 2 runs one of three attacks chosen by aimMode, and each
 * attack helper moves to the next phaseSequence entry when its tick count runs out. checkHit and
 * render read the same phase and aimMode fields, so damage and the gun frame follow the attack
 * cycle.
 */
import javax.microedition.lcdui.Graphics;

public class BossEnemy extends Enemy {

	private long ringStartTime;

	/**
	 * Attack choice 0, 1 or 2 for the next phase 2 (burst, wait or ring); render also uses it to
	 * pick the gun overlay column.
	 */
	private int aimMode;

	/**
	 * Target position copied when phase 1 ends; burst shots aim here, not at the live target.
	 */
	private int targetX;

	private int targetY;

	/**
	 * Counts update calls within the current phase; each handler resets it to 0 when it advances.
	 */
	private int phaseTimer;

	/**
	 * Milliseconds phase 0 waits after phaseStartTime before advancing.
	 */
	private int phaseDelay;

	private int bulletTicker;

	/**
	 * Index into phaseSequence, advanced modulo its length so it cycles 0 to 3.
	 */
	private int phaseIndex;

	private long phaseStartTime;

	private int phase;

	/**
	 * Base ring index for fireRing, kept in 0..119.
	 */
	private int ringAngle;

	private int phaseBaseDelay;

	public BossEnemy(GameObject gameobject, int i, int j) {
		super(gameobject, i, j);
		phaseIndex = 0;
		bulletTicker = 0;
		phase = 0;
		phaseStartTime = System.currentTimeMillis();
		bulletType = 0;
		aimMode = Math.abs(UwanFighter.random.nextInt()) % 3;
		hitPoints = 2000;
		maxHitPoints = 2000;
		phaseBaseDelay = 3500;
		// nextInt() % 2000 ranges from -1999 to 1999, so the first idle lasts 1501 to 5499 ms.
		phaseDelay = phaseBaseDelay + UwanFighter.random.nextInt() % 2000;
		// A 16 by 16 hit box centred on posX, posY.
		boxLeft = -8;
		boxRight = 8;
		boxTop = -8;
		boxBottom = 8;
	}

	/**
	 * During phase 0 only hits of amount 101 register; otherwise the box test is the same as
	 * Enemy.checkHit.
	 */
	public boolean checkHit(int i, int j, int k, int ai[]) {
		if (phase == 0 && i != 101)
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
			// At zero the explosion starts; update then counts animFrame to 12 and sets state 108.
			if (hitPoints <= 0)
					state = 101;
			return true;
		}
	}

	public void render(Graphics g, int i, int j) {
		boolean flag = Game.flowFlag;
		if (g == null)
			return;
		if (Game.isOffscreen(posX, posY, 50, 51))
			return;
		if (state == 100) {
			// Anchor 3 centres the image on the point; the gun overlay uses anchor 20, top-left.
			g.drawImage(UwanFighter.bossImage, (Game.sideInset + posX) - i,
					posY - j, 3);
			switch (phase) {
			default:
				break;
			case 0:
				if (!flag)
					break;
			case 1:
				// A 10 by 10 clip at the boss centre shows one gun frame, and shifting the sheet
				// left by column*10 selects it: phase 1 uses column aimMode*2, so aimMode 2 gives
				// column 4 at offset 40.
				g.setClip((Game.sideInset - 5 + posX) - i, (posY - 5) - j,
						10, 10);
				g.drawImage(UwanFighter.bossGunImage, (Game.sideInset - 5 + posX)
						- i - aimMode * 2 * 10, (posY - 5) - j, 20);
				if (!flag)
					break;
			// Phase 2 shows the next column, aimMode*2+1; with Game.flowFlag true, phases 0 and 1
			// fall through and draw these frames too.
			case 2:
				g.setClip((Game.sideInset - 5 + posX) - i, (posY - 5) - j,
						10, 10);
				g.drawImage(UwanFighter.bossGunImage, (Game.sideInset - 5 + posX)
						- i - (1 + aimMode * 2) * 10, (posY - 5) - j, 20);
				break;
			}
			if (!flag) {
				// The clip has to go back to the play area, or later drawing would stay inside the
				// 10 by 10 gun window.
				g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
				return;
			}
		}
		if (state == 101 && animFrame < 12)
			UwanFighter.drawExplosion(g, posX, posY, i, j, animFrame);
		g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
	}

	public void update(int i, int j) {
		boolean flag = Game.flowFlag;
		// With Game.flowFlag false each case stops at its break; when true, control falls through
		// into the later cases in the same call.
		switch (phase) {
		default:
			break;
		case 0:
			if (System.currentTimeMillis() - phaseStartTime <= phaseDelay)
				break;
			phaseIndex = ++phaseIndex % phaseSequence.length;
			phase = phaseSequence[phaseIndex];
			phaseTimer = 0;
			// With Game.flowFlag false, a boss above two thirds of the view height below scroll j
			// gets a random attack; lower down, aimMode is forced to 1, the wait attack, which
			// fires nothing.
			if (posY < j + (Game.viewHeight * 2) / 3) {
				aimMode = Math.abs(UwanFighter.random.nextInt()) % 3;
				if (!flag)
					break;
			}
			aimMode = 1;
			if (!flag)
				break;
		case 1:
			// Phase 1 advances on its fourth call.
			phaseTimer++;
			if (phaseTimer <= 3)
				break;
			phaseIndex = ++phaseIndex % phaseSequence.length;
			phase = phaseSequence[phaseIndex];
			phaseTimer = 0;
			targetX = target.offsetX;
			targetY = target.offsetY;
			ringAngle = Math.abs(UwanFighter.random.nextInt()) % 120;
			// Only the step into index 2, the ring entry, starts the 700 ms wind-up; leaving index
			// 3 returns to idle, timed from the end of the last attack.
			if (phaseIndex != 2)
				break;
			ringStartTime = System.currentTimeMillis();
			if (!flag)
				break;
		case 2:
			if (System.currentTimeMillis() - ringStartTime > 700L)
				switch (aimMode) {
				default:
					break;
				case 0:
					fireBurst(j);
					if (!flag)
						break;
				case 1:
					waitPhase();
					if (!flag)
						break;
				case 2:
					fireRing();
					break;
				}
			break;
		}
		// Runs in every phase, so the explosion takes 12 calls to go from 101 to 108.
		if (state == 101) {
			animFrame++;
			if (animFrame >= 12)
				state = 108;
		}
	}

	/**
	 * Burst attack that advances on its 15th call, rearming phaseDelay and phaseStartTime for the
	 * next idle. On even ticks with Game.flowFlag false, a roll of zero fires one shot and
	 * returns, and any other roll fires two; when the flag is true, three shots fire.
	 */
	private void fireBurst(int i) {
		boolean flag = Game.flowFlag;
		phaseTimer++;
		if (phaseTimer > 14) {
			phaseIndex = ++phaseIndex % phaseSequence.length;
			phase = phaseSequence[phaseIndex];
			phaseTimer = 0;
			phaseDelay = UwanFighter.random.nextInt() % 2000 + phaseBaseDelay;
			phaseStartTime = System.currentTimeMillis();
			if (!flag)
				return;
		}
		if (phaseTimer % 2 == 0) {
			if (Math.abs(UwanFighter.random.nextInt()) % 3 == 0) {
				fireAimed();
				if (!flag)
					return;
			}
			fireAimed();
			fireAimed();
		}
	}

	/**
	 * Wait attack: fires nothing and advances after 11 calls, rearming the idle delay as fireBurst
	 * does.
	 */
	private void waitPhase() {
		phaseTimer++;
		if (phaseTimer > 10) {
			phaseIndex = ++phaseIndex % phaseSequence.length;
			phase = phaseSequence[phaseIndex];
			phaseTimer = 0;
			phaseDelay = UwanFighter.random.nextInt() % 2000 + phaseBaseDelay;
			phaseStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Ring attack: on calls 8, 16 and so on up to 48 it turns ringAngle by 2 and fires four
	 * bullets at ring indices 30 apart, making six volleys that turn 12 steps in all; call 49
	 * advances.
	 */
	private void fireRing() {
		phaseTimer++;
		if (phaseTimer > 48) {
			phaseIndex = ++phaseIndex % phaseSequence.length;
			phase = phaseSequence[phaseIndex];
			phaseTimer = 0;
			phaseDelay = UwanFighter.random.nextInt() % 2000 + phaseBaseDelay;
			phaseStartTime = System.currentTimeMillis();
			if (!Game.flowFlag)
				return;
		}
		if (phaseTimer % 8 == 0) {
			ringAngle += 2;
			ringAngle %= 120;
			fireBullet(Trig.ringX(ringAngle), Trig.ringY(ringAngle));
			fireBullet(Trig.ringX(ringAngle + 30), Trig
					.ringY(ringAngle + 30));
			fireBullet(Trig.ringX(ringAngle + 60), Trig
					.ringY(ringAngle + 60));
			fireBullet(Trig.ringX(ringAngle + 90), Trig
					.ringY(ringAngle + 90));
		}
	}

	/**
	 * Speed 6 shot at targetX, targetY plus -11 to 11 jitter on each axis, since nextInt() % 12
	 * keeps its sign; it fires only while the boss is in state 100 and the target is not in state
	 * 101.
	 */
	private void fireAimed() {
		if (target == null)
			return;
		bulletSpeed = 6;
		if (state == 100 && target.state != 101) {
			int i = UwanFighter.random.nextInt() % 12;
			int j = UwanFighter.random.nextInt() % 12;
			Game.spawnBullet(posX, posY, targetX + i, targetY + j,
					bulletType, bulletSpeed, 0);
		}
	}

	/**
	 * Speed 4 shot from the boss centre along the offset i, j, so its direction ignores the
	 * target.
	 */
	private void fireBullet(int i, int j) {
		if (target == null)
			return;
		bulletSpeed = 4;
		if (state == 100 && target.state != 101)
			Game.spawnBullet(posX, posY, posX + i, posY + j, bulletType,
					bulletSpeed, 0);
	}

	private static final int PHASE_IDLE = 0;

	private static final int PHASE_SPREAD = 1;

	private static final int PHASE_RING = 2;

	/**
	 * Phase order cycled by phaseIndex; phase 1 comes both before and after the ring phase.
	 */
	private static final int phaseSequence[] = { PHASE_IDLE, PHASE_SPREAD,
			PHASE_RING, PHASE_SPREAD };

	private static final int PHASE_AIM = 3;
}
