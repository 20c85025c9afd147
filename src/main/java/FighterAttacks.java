/*
 * Runs a four-part boss enemy: a body plus two lower parts (0 and 1) that fire rotating four-shot
 * volleys and two upper parts (2 and 3) that turn toward the target and fire aimed shots, each
 * part with its own hit points. update drives a state machine: state 111 descends into view, 100
 * fights, 112 plays a debris effect, and 101 plays explosions before switching to state 108 and
 * setting Game.nextState. In state 100, actionFlags selects which parts attack; each attack
 * advances its own step counter once per frame, and when an attack ends beginNextAction picks the
 * next flags after a random pause. A separate charge bit, set by updateFacing once the face lines
 * up with the target, fires fanned pairs from the face alongside the other attacks. render reads
 * the same step counters and direction indices to pick sprite frames, and checkHit spends damage
 * on parts before the body.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class FighterAttacks extends Enemy {
	/**
	 * While true, update in state 100 does nothing past the charge logic until delayMillis have
	 * passed since delayStart; beginNextAction sets all three fields together.
	 */
	private boolean delayActive;
	/**
	 * True from the moment updateFacing starts a charge until that charge finishes; while it is
	 * set, updateFacing is not called, so the face and the charge origin stay fixed.
	 */
	private boolean specialPending;
	private long delayStart;
	/**
	 * Minimum milliseconds between charge starts, counted from lastSpecialTime, and re-rolled
	 * after each charge start.
	 */
	private int specialInterval;
	private int delayMillis;
	private int frameCount;
	private long lastSpecialTime;
	/**
	 * Index of the next actionSequence entry. pickRandomAction also writes it with the entry it
	 * drew, so the following beginNextAction call repeats that entry and then continues down the
	 * list.
	 */
	private int sequenceIndex;
	/**
	 * Phase counter of part 1's volley: -1 is idle, 0..12 covers opening and firing, and -10..-2
	 * is cooldown. render reads it to pick a frame, and checkHit lets part 1 be hit only while it
	 * is -1.
	 */
	private int rightAttackStep;
	/**
	 * Same phase counter for part 0, used in the same three places.
	 */
	private int leftAttackStep;
	/**
	 * -1 when no charge runs; otherwise it counts 0..13, and fireCharge sees the values 1..13.
	 */
	private int chargeStep;
	/**
	 * Frame counter of the flag-8 attack by parts 2 and 3; -1 when idle. spawnProjectiles fires on
	 * its multiples of 10.
	 */
	private int topAttackStep;
	/**
	 * Face direction 0..4, where 2 is straight down. It indexes faceImages and the five rows of
	 * chargeOffsets.
	 */
	private int facingIndex;
	/**
	 * Direction 0..15 of part 2. aimLeftHand turns it one step per frame, and render uses it as
	 * part 2's cell in chargeImage.
	 */
	private int spriteIndex;
	/**
	 * Direction 0..15 of part 3, turned by aimRightHand and drawn the same way as spriteIndex.
	 */
	private int aimAngle;
	/**
	 * Start times of the timed phases: entry 0 for part 0's volley, 1 for part 1's volley, 2 for
	 * the charge, and 3 for the flag-8 attack.
	 */
	private long[] stateTimestamps;
	/**
	 * Bit set of running actions: 1 is part 1's volleys, 2 is part 0's volleys, 4 is the charge,
	 * and 8 is aimed shots from parts 2 and 3. The methods test these literal values rather than
	 * the FLAG_ constants.
	 */
	private int actionFlags;
	/**
	 * Starting ring index, 0..119, of the current volley; parts 0 and 1 share it.
	 */
	private int randomOffset;
	/**
	 * Ring index the current charge fans around, set to 20 + 5·facingIndex (20 to 40) when the
	 * charge starts.
	 */
	private int angleIndex;
	private UwanFighter owner;
	/**
	 * Hit points of parts 0..3. A part at 0 or less is no longer drawn, can no longer be hit, and
	 * no longer attacks.
	 */
	private int[] hitPoints2;
	/**
	 * Per-part {left, right, top, bottom} offsets from posX/posY, in the same order as hitPoints2.
	 */
	private int[][] hitBoxes;
	/**
	 * 20 debris groups, each holding 3..9 entries of {x offset, y offset, x velocity, y velocity};
	 * drawn in state 112.
	 */
	private int[][][] particles;
	/**
	 * Frame counter of state 112; it starts at -1.
	 */
	private int effectTick;
	/**
	 * Starting hit points per part. The same value is passed to Game.explode when that part is
	 * destroyed.
	 */
	private static final int[] partStartHitPoints;
	private static final int bodyHitPoints = 45000;
	/**
	 * Opening order of actions (flag 8, then 1, then 2); pickRandomAction later draws from the
	 * same list.
	 */
	private static final int[] actionSequence;
	/**
	 * Charge origin offsets from posX/posY, one {x, y} row per facingIndex 0..4.
	 */
	private static final int[][] chargeOffsets;
	private static final int FLAG_NONE = 0;
	private static final int FLAG_RIGHT_ATTACK = 1;
	private static final int FLAG_LEFT_ATTACK = 2;
	private static final int FLAG_CHARGE = 4;
	private static final int FLAG_BOTTOM_ATTACK = 8;

	static {
		chargeOffsets = new int[][] { { -6, 8 }, { -3, 10 }, { 1, 11 }, { 5, 10 }, { 8, 8 } };
		actionSequence = new int[] { 8, 1, 2 };
		partStartHitPoints = new int[] { 8000, 8000, 6000, 6000 };
	}

	/**
	 * Starts with the first actionSequence entry already taken (flag 8, sequenceIndex 1) and no
	 * pause, so that attack begins on the first state-100 frame. Every step counter starts at -1,
	 * which means idle.
	 */
	public FighterAttacks(final GameObject parent, final int x, final int y, final UwanFighter owner) {
		super(parent, x, y);
		this.delayActive = false;
		this.specialPending = false;
		this.specialInterval = 5000;
		this.frameCount = 0;
		this.lastSpecialTime = System.currentTimeMillis();
		this.sequenceIndex = 0;
		this.rightAttackStep = -1;
		this.leftAttackStep = -1;
		this.chargeStep = -1;
		this.topAttackStep = -1;
		this.facingIndex = 2;
		// All four phase timers start at construction time; each phase overwrites its own entry
		// before it waits on it.
		this.stateTimestamps = new long[] { System.currentTimeMillis(), System.currentTimeMillis(),
				System.currentTimeMillis(), System.currentTimeMillis() };
		this.hitPoints2 = new int[] { partStartHitPoints[0], partStartHitPoints[1], partStartHitPoints[2], partStartHitPoints[3] };
		this.hitBoxes = new int[][] { { -41, -27, 13, 27 }, { 27, 41, 13, 27 }, { -40, -10, -30, 0 }, { 10, 40, -30, 0 } };
		this.effectTick = -1;
		this.owner = owner;
		this.actionFlags = actionSequence[this.sequenceIndex];
		++this.sequenceIndex;
		this.bulletSpeed = 6;
		this.hitPoints = bodyHitPoints;
		// one of the two hands gets extra hit points
		final int[] hitPoints2 = this.hitPoints2;
		// Picks part 2 or part 3; the boosted part starts at 13000 hit points instead of 6000.
		final int boostedPart = 2 + Math.abs(UwanFighter.random.nextInt()) % 2;
		hitPoints2[boostedPart] += 7000;
		this.boxLeft = -16;
		this.boxRight = 16;
		this.boxTop = -34;
		this.boxBottom = 2;
		// Each group gets 3..9 particles. The values come from nextInt() % n, which can be
		// negative, so they span -(n-1)..n-1: x offsets run -39..39 and velocities -7..7.
		this.particles = new int[20][][];
		for (int i = 0; i < this.particles.length; ++i) {
			this.particles[i] = new int[Math.abs(UwanFighter.random.nextInt()) % 7 + 3][4];
			for (int j = 0; j < this.particles[i].length; ++j) {
				this.particles[i][j][0] = UwanFighter.random.nextInt() % 40;
				this.particles[i][j][1] = UwanFighter.random.nextInt() % 34;
				this.particles[i][j][2] = UwanFighter.random.nextInt() % 8;
				this.particles[i][j][3] = UwanFighter.random.nextInt() % 8;
			}
		}
	}

	/**
	 * Applies damage from a shot whose box is bounds {left, right, top, bottom}, relative to
	 * hitX/hitY, and returns whether it landed. Returns false when bounds is null or the body is
	 * already at 0 or less.
	 */
	public boolean checkHit(final int damage, final int hitX, final int hitY, final int[] bounds) {
		if (bounds != null&& this.hitPoints > 0) {
			// a damage of 101 hits every remaining part regardless of position
			if (damage == 101) {
				// Damage 101 ignores position: each living part and the body lose 101, any part
				// dropping to 0 explodes, and the call returns true.
				for (int part = 0; part < 4; ++part) {
					if (this.hitPoints2[part] > 0) {
						this.hitPoints2[part] -= damage;
						if (this.hitPoints2[part] <= 0) {
							switch (part) {
							case 0: {
								// Each part explodes at the midpoint of its hit box; for part 0
								// that is (-34, +20) from the body centre.
								Game.explode(this.posX - 34, this.posY + 20, FighterAttacks.partStartHitPoints[0]);
								break;
							}
							case 1: {
								Game.explode(this.posX + 34, this.posY + 20, FighterAttacks.partStartHitPoints[1]);
								break;
							}
							case 2: {
								Game.explode(this.posX - 25, this.posY - 15, FighterAttacks.partStartHitPoints[2]);
								break;
							}
							case 3: {
								Game.explode(this.posX + 25, this.posY - 15, FighterAttacks.partStartHitPoints[3]);
								break;
							}
							}
						}
					}
				}
				this.hitPoints -= damage;
				return false | true;
			}
			// Parts are tried in order 0..3, and the first living part that overlaps the shot
			// takes all the damage. The body is only tested when no part overlaps.
			for (int part = 0; part < 4; ++part) {
				if (this.hitPoints2[part] > 0) {
					// Parts 1 and 0 can only be hit while their volley step is -1; during an
					// attack, shots fall through to later parts or to the body.
					if (part != 1 || this.rightAttackStep == -1) {
						if (part != 0 || this.leftAttackStep == -1) {
							// When bounds[2] <= bounds[3], each OR pair reduces to a single edge
							// test, so the four checks form an ordinary box overlap: the shot's
							// bottom is not above the part's top, its top is not below the part's
							// bottom, and likewise for left and right.
							if (hitY + bounds[2] >= this.posY + this.hitBoxes[part][2]
									|| hitY + bounds[3] >= this.posY + this.hitBoxes[part][2]) {
								if (hitY + bounds[2] <= this.posY + this.hitBoxes[part][3]
										|| hitY + bounds[3] <= this.posY + this.hitBoxes[part][3]) {
									if (hitX + bounds[0] >= this.posX + this.hitBoxes[part][0]
											|| hitX + bounds[1] >= this.posX + this.hitBoxes[part][0]) {
										if (hitX + bounds[0] <= this.posX + this.hitBoxes[part][1]
												|| hitX + bounds[1] <= this.posX + this.hitBoxes[part][1]) {
											this.hitPoints2[part] -= damage;
											if (this.hitPoints2[part] <= 0) {
												switch (part) {
												case 0: {
													Game.explode(this.posX - 34, this.posY + 20,
															FighterAttacks.partStartHitPoints[0]);
													break;
												}
												case 1: {
													Game.explode(this.posX + 34, this.posY + 20,
															FighterAttacks.partStartHitPoints[1]);
													break;
												}
												case 2: {
													Game.explode(this.posX - 25, this.posY - 15,
															FighterAttacks.partStartHitPoints[2]);
													break;
												}
												case 3: {
													Game.explode(this.posX + 25, this.posY - 15,
															FighterAttacks.partStartHitPoints[3]);
													break;
												}
												}
											}
											// Returns after the first part hit, whether or not
											// that part was destroyed.
											return true;
										}
									}
								}
							}
						}
					}
				}
			}
			// no part was hit, test the body box
			if (hitY + bounds[2] >= this.posY + this.boxTop || hitY + bounds[3] >= this.posY + this.boxTop) {
				if (hitY + bounds[2] <= this.posY + this.boxBottom || hitY + bounds[3] <= this.posY + this.boxBottom) {
					if (hitX + bounds[0] >= this.posX + this.boxLeft || hitX + bounds[1] >= this.posX + this.boxLeft) {
						if (hitX + bounds[0] <= this.posX + this.boxRight || hitX + bounds[1] <= this.posX + this.boxRight) {
							// Body hits lower only hitPoints; the next state-100 update then moves
							// to state 112 once it is 0 or less.
							this.hitPoints -= damage;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Draws by state: the assembled boss in states 100, 111 and 112 (plus debris in 112),
	 * staggered explosions in 101, and nothing in any other state. Anchor 3 is HCENTER|VCENTER and
	 * anchor 20 is TOP|LEFT.
	 */
	public void render(final Graphics g, final int cameraX, final int cameraY) {
		if (g == null) {
			return;
		}
		switch (this.state) {
		case 112:
		case 100:
		case 111: {
			// Any exception from these image draws is caught, so the parts and effects below are
			// still drawn.
			try {
				// The two shoulder images sit 34 pixels either side of the centre, over parts 0
				// and 1.
				g.drawImage(UwanFighter.shoulderImage, Game.sideInset + this.posX - 50 + 16 - cameraX, this.posY - cameraY, 3);
				g.drawImage(UwanFighter.shoulderImage, Game.sideInset + this.posX + 50 - 16 - cameraX, this.posY - cameraY, 3);
				g.drawImage(UwanFighter.chestImage, Game.sideInset + this.posX - cameraX, this.posY - cameraY - 4, 3);
				g.drawImage(UwanFighter.faceImages[this.facingIndex], Game.sideInset + this.posX - cameraX + 1,
						this.posY - cameraY, 3);
			}catch (Exception ex) {}
			if (this.hitPoints2[2] > 0) {
				// Part 2's frame is spriteIndex in a four-column sheet of 30x30 cells. The clip
				// shows one cell and the image is shifted by column·30 and row·30; for example,
				// index 6 shows column 2, row 1.
				g.setClip(Game.sideInset + this.posX - cameraX - 25 - 15, this.posY - cameraY - 15 - 15, 30, 30);
				g.drawImage(UwanFighter.chargeImage,
						Game.sideInset + this.posX - cameraX - 25 - 15 - this.spriteIndex % 4 * 30,
						this.posY - cameraY - 15 - 15 - this.spriteIndex / 4 * 30, 20);
			}
			if (this.hitPoints2[3] > 0) {
				g.setClip(Game.sideInset + this.posX - cameraX + 25 - 15, this.posY - cameraY - 15 - 15, 30, 30);
				g.drawImage(UwanFighter.chargeImage,
						Game.sideInset + this.posX - cameraX + 25 - 15 - this.aimAngle % 4 * 30,
						this.posY - cameraY - 15 - 15 - this.aimAngle / 4 * 30, 20);
			}
			// Resets the clip to the full view before the lower parts set their own.
			g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
			if (this.hitPoints2[0] > 0) {
				// Part 0's cell in a strip of 15-pixel frames follows leftAttackStep. Steps 0..3
				// show frames 0..3, firing steps above 3 hold frame 3, and cooldown steps -10..-2
				// map to ((-step-2)/3)+1, so -10 gives 3 and -2 gives 1. Step -1, or flag 2 being
				// off, shows frame 0.
				if ((this.actionFlags & 0x2) != 0x0) {
					if (this.leftAttackStep >= -10 && this.leftAttackStep <= -2) {
						g.setClip(Game.sideInset + this.posX - cameraX - 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage,
								Game.sideInset + this.posX - cameraX - 34 - 7 - (-this.leftAttackStep - 2) / 3 * 15 - 15,
								this.posY - cameraY + 20 - 7, 20);
					}else if (this.leftAttackStep == -1) {
						g.setClip(Game.sideInset + this.posX - cameraX - 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage, Game.sideInset + this.posX - cameraX - 34 - 7 - 0,
								this.posY - cameraY + 20 - 7, 20);
					}else if (this.leftAttackStep >= 0 && this.leftAttackStep <= 3) {
						g.setClip(Game.sideInset + this.posX - cameraX - 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage,
								Game.sideInset + this.posX - cameraX - 34 - 7 - this.leftAttackStep * 15,
								this.posY - cameraY + 20 - 7, 20);
					}else {
						g.setClip(Game.sideInset + this.posX - cameraX - 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage, Game.sideInset + this.posX - cameraX - 34 - 7 - 45,
								this.posY - cameraY + 20 - 7, 20);
					}
				}else {
					g.setClip(Game.sideInset + this.posX - cameraX - 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
					g.drawImage(UwanFighter.attackImage, Game.sideInset + this.posX - cameraX - 34 - 7 - 0,
							this.posY - cameraY + 20 - 7, 20);
				}
			}
			if (this.hitPoints2[1] > 0) {
				// Part 1 picks its frame the same way, from rightAttackStep and flag 1.
				if ((this.actionFlags & 0x1) != 0x0) {
					if (this.rightAttackStep >= -10 && this.rightAttackStep <= -2) {
						g.setClip(Game.sideInset + this.posX - cameraX + 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage,
								Game.sideInset + this.posX - cameraX + 34 - 7 - (-this.rightAttackStep - 2) / 3 * 15 - 15,
								this.posY - cameraY + 20 - 7, 20);
					}else if (this.rightAttackStep == -1) {
						g.setClip(Game.sideInset + this.posX - cameraX + 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage, Game.sideInset + this.posX - cameraX + 34 - 7 - 0,
								this.posY - cameraY + 20 - 7, 20);
					}else if (this.rightAttackStep >= 0 && this.rightAttackStep <= 3) {
						g.setClip(Game.sideInset + this.posX - cameraX + 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage,
								Game.sideInset + this.posX - cameraX + 34 - 7 - this.rightAttackStep * 15,
								this.posY - cameraY + 20 - 7, 20);
					}else {
						g.setClip(Game.sideInset + this.posX - cameraX + 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
						g.drawImage(UwanFighter.attackImage, Game.sideInset + this.posX - cameraX + 34 - 7 - 45,
								this.posY - cameraY + 20 - 7, 20);
					}
				}else {
					g.setClip(Game.sideInset + this.posX - cameraX + 34 - 7, this.posY - cameraY + 20 - 7, 15, 15);
					g.drawImage(UwanFighter.attackImage, Game.sideInset + this.posX - cameraX + 34 - 7 - 0,
							this.posY - cameraY + 20 - 7, 20);
				}
			}
			if (this.state == 112) {
				// debris trails spreading out while the boss breaks apart
				for (int i = this.effectTick / 2; i > this.effectTick / 2 - 5; --i) {
					if (i >= 0 && i < this.particles.length) {
						for (int j = 0; j < this.particles[i].length; ++j) {
							UwanFighter.drawHitEffect(g,
									this.posX + this.particles[i][j][0]
											+ (this.effectTick - i * 2) * this.particles[i][j][2],
									this.posY + this.particles[i][j][1]
											+ (this.effectTick - i * 2) * this.particles[i][j][3],
									cameraX, cameraY, this.effectTick - i * 2);
						}
					}
				}
			}
			break;
		}
		case 101: {
			// Five explosions start 2 frames apart at different offsets, and each runs 12 frames
			// of its own animation. The last one ends at animFrame 20, the frame on which update
			// leaves this state.
			if (this.animFrame < 12 && this.animFrame >= 0) {
				UwanFighter.drawExplosion(g, this.posX + this.animFrame, this.posY + 7 + this.animFrame, cameraX, cameraY,
						this.animFrame);
			}
			if (this.animFrame < 14 && this.animFrame >= 2) {
				UwanFighter.drawExplosion(g, this.posX + 13 + this.animFrame, this.posY - this.animFrame, cameraX, cameraY,
						this.animFrame - 2);
			}
			if (this.animFrame < 16 && this.animFrame >= 4) {
				UwanFighter.drawExplosion(g, this.posX - this.animFrame, this.posY - 10 - this.animFrame, cameraX, cameraY,
						this.animFrame - 4);
			}
			if (this.animFrame < 18 && this.animFrame >= 6) {
				UwanFighter.drawExplosion(g, this.posX - 5 - this.animFrame, this.posY + 20 + this.animFrame, cameraX,
						cameraY, this.animFrame - 6);
			}
			if (this.animFrame < 20 && this.animFrame >= 8) {
				UwanFighter.drawExplosion(g, this.posX, this.posY, cameraX, cameraY, this.animFrame - 8);
			}
			break;
		}
		}
		// Restores the full-view clip so later drawing is not confined to a part's cell.
		g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
	}

	/**
	 * Sets the next actionFlags and starts a random pause before it runs. While sequenceIndex is
	 * inside actionSequence, the next entry is used with a 2001..4999 ms pause (3500 plus
	 * nextInt() % 1500, which can be negative). Otherwise pickRandomAction chooses, with a
	 * 501..3499 ms pause.
	 */
	private void beginNextAction() {
		// a pending charge survives the switch to the next action
		final int chargeFlag = this.actionFlags & 0x4;
		if (this.sequenceIndex < FighterAttacks.actionSequence.length) {
			this.actionFlags = FighterAttacks.actionSequence[this.sequenceIndex];
			++this.sequenceIndex;
			this.delayActive = true;
			this.delayStart = System.currentTimeMillis();
			this.delayMillis = UwanFighter.random.nextInt() % 1500 + 3500;
		}else {
			this.actionFlags = this.pickRandomAction();
			this.delayActive = true;
			this.delayStart = System.currentTimeMillis();
			this.delayMillis = UwanFighter.random.nextInt() % 1500 + 2000;
		}
		// Puts back the charge bit saved above, so a running charge is not cut off.
		this.actionFlags |= chargeFlag;
	}

	/**
	 * Returns the flag of an action that a living part can perform: 2 needs part 0, 1 needs part
	 * 1, and 8 needs part 2 or 3. Because every living part maps to some entry, the loop ends once
	 * a usable entry is drawn. It returns 0 when all four parts are gone; no volley or aimed
	 * attack then runs, so only charges continue.
	 */
	private int pickRandomAction() {
		if (this.hitPoints2[0] <= 0 && this.hitPoints2[1] <= 0 && this.hitPoints2[2] <= 0 && this.hitPoints2[3] <= 0) {
			return 0;
		}
		// draw until the chosen action still has a living part to perform it
		while (true) {
			this.sequenceIndex = Math.abs(UwanFighter.random.nextInt()) % FighterAttacks.actionSequence.length;
			this.actionFlags = FighterAttacks.actionSequence[this.sequenceIndex];
			if ((this.actionFlags & 0x2) != 0x0 && this.hitPoints2[0] > 0) {
				return 2;
			}
			if ((this.actionFlags & 0x1) != 0x0 && this.hitPoints2[1] > 0) {
				return 1;
			}
			if ((this.actionFlags & 0x8) != 0x0) {
				if (this.hitPoints2[2] > 0 || this.hitPoints2[3] > 0) {
					break;
				}
			}
		}
		return 8;
	}

	/**
	 * Advances one frame. Before the state switch, facing is updated on every 15th frame unless a
	 * charge is pending, and each living upper part turns one direction step. Both therefore
	 * happen in every state.
	 */
	public void update(final int cameraX, final int cameraY) {
		++this.frameCount;
		if (this.frameCount % 15 == 0 && !this.specialPending) {
			this.updateFacing();
		}
		if (this.hitPoints2[2] > 0) {
			this.aimLeftHand();
		}
		if (this.hitPoints2[3] > 0) {
			this.aimRightHand();
		}
		switch (this.state) {
		case 100: {
			// Reaching 0 switches to the debris state, but the rest of this frame still runs the
			// attack logic.
			if (this.hitPoints <= 0) {
				this.state = 112;
			}
			if ((this.actionFlags & 0x4) != 0x0) {
				// The first charge frame fixes the fan direction from the current facing and only
				// records the start time; the next 13 frames each call fireCharge.
				if (this.chargeStep == -1) {
					this.angleIndex = 20 + this.facingIndex * 5;
					++this.chargeStep;
					this.stateTimestamps[2] = System.currentTimeMillis();
				}else if (this.chargeStep < 13) {
					++this.chargeStep;
					this.fireCharge();
				}else if (System.currentTimeMillis() - this.stateTimestamps[2] > 3500L) {
					this.chargeStep = -1;
					this.actionFlags &= 0xB;
					this.specialPending = false;
					return;
				}
			}
			// The charge logic runs above this check, so a charge keeps going during the pause
			// between actions.
			if (this.delayActive) {
				if (System.currentTimeMillis() - this.delayStart <= this.delayMillis) {
					return;
				}
				this.delayActive = false;
			}
			// steps -10..-2 are a cooldown, -1 starts a volley, 4..11 fire
			if ((this.actionFlags & 0x2) != 0x0) {
				// Part 0's volley frame by frame: at -1 it picks a ring offset and records the
				// start; at 0..3 it steps through the opening; at 4..11 each frame fires a volley,
				// eight in all, with steps 5..12. At 12 it waits until 3500 ms after the start,
				// then counts -10..-3 up, and at -2 it resets to -1 and picks the next action.
				if (this.hitPoints2[0] > 0) {
					if (this.leftAttackStep >= -10 && this.leftAttackStep <= -3) {
						++this.leftAttackStep;
					}else if (this.leftAttackStep == -2) {
						this.leftAttackStep = -1;
						this.beginNextAction();
					}else if (this.leftAttackStep == -1) {
						this.randomOffset = Math.abs(UwanFighter.random.nextInt()) % 120;
						++this.leftAttackStep;
						this.stateTimestamps[0] = System.currentTimeMillis();
					}else if (this.leftAttackStep <= 3) {
						++this.leftAttackStep;
					}else if (this.leftAttackStep < 12) {
						++this.leftAttackStep;
						this.spawnProjectiles();
					}else if (System.currentTimeMillis() - this.stateTimestamps[0] > 3500L) {
						this.leftAttackStep = -10;
					}
				}else {
					// A destroyed part 0 ends this action immediately.
					this.leftAttackStep = -1;
					this.beginNextAction();
				}
			}
			// Part 1 follows the same timeline with its own step counter and timestamp; both parts
			// share randomOffset.
			if ((this.actionFlags & 0x1) != 0x0) {
				if (this.hitPoints2[1] > 0) {
					if (this.rightAttackStep >= -10 && this.rightAttackStep <= -3) {
						++this.rightAttackStep;
					}else if (this.rightAttackStep == -2) {
						this.rightAttackStep = -1;
						this.beginNextAction();
					}else if (this.rightAttackStep == -1) {
						this.randomOffset = Math.abs(UwanFighter.random.nextInt()) % 120;
						++this.rightAttackStep;
						this.stateTimestamps[1] = System.currentTimeMillis();
					}else if (this.rightAttackStep <= 3) {
						++this.rightAttackStep;
					}else if (this.rightAttackStep < 12) {
						++this.rightAttackStep;
						this.spawnProjectiles();
					}else if (System.currentTimeMillis() - this.stateTimestamps[1] > 3500L) {
						this.rightAttackStep = -10;
					}
				}else {
					this.rightAttackStep = -1;
					this.beginNextAction();
				}
			}
			// Only flag 8 is left to handle; without it the frame ends here.
			if ((this.actionFlags & 0x8) == 0x0) {
				return;
			}
			if (this.hitPoints2[2] > 0 || this.hitPoints2[3] > 0) {
				// The first frame only records the start. Later frames count up and call
				// spawnProjectiles, which fires on every tenth step, until 7000 ms have passed.
				if (this.topAttackStep == -1) {
					++this.topAttackStep;
					this.stateTimestamps[3] = System.currentTimeMillis();
					return;
				}
				if (System.currentTimeMillis() - this.stateTimestamps[3] > 7000L) {
					this.topAttackStep = -1;
					this.beginNextAction();
					return;
				}
				++this.topAttackStep;
				this.spawnProjectiles();
				return;
			}else {
				this.topAttackStep = -1;
				this.beginNextAction();
				return;
			}
		}
		case 111: {
			// Moves down 2 per frame until posY passes cameraY + Game.entryDepth, then starts
			// fighting.
			this.posY += 2;
			if (this.posY > cameraY + Game.entryDepth) {
				this.state = 100;
				return;
			}
			return;
		}
		default: {
			return;
		}
		case 112: {
			// Debris ends at tick particles.length * 2 + 8, which is 48 with 20 groups. Group 19,
			// first shown at tick 38, is drawn through tick 47.
			++this.effectTick;
			if (this.effectTick == this.particles.length * 2 + 8) {
				this.state = 101;
			}
			return;
		}
		case 101: {
			++this.animFrame;
			// On the second explosion frame, the device vibrates for 1666 ms if vibration is
			// enabled, and the body explosion is triggered once.
			if (this.animFrame == 2) {
				if (Game.vibrateEnabled == 1) {
					Display.getDisplay(this.owner).vibrate(1666);
				}
				Game.explode(this.posX, this.posY, bodyHitPoints);
			}
			// Hands over after 20 frames, matching the end of the explosion animation in render.
			if (this.animFrame >= 20) {
				this.state = 108;
				Game.nextState = 101;
			}
		}
		}
	}

	/**
	 * Turns part 3, centred at (+25, -15), one step toward the target. Nothing happens with no
	 * target, or when the target is exactly at the part's centre, since no quadrant branch
	 * matches.
	 */
	private void aimRightHand() {
		if (this.target == null) {
			return;
		}
		final int offsetX = this.target.offsetX - (this.posX + 25);
		final int offsetY = this.target.offsetY - (this.posY - 15);
		int desired = this.aimAngle;
		// one of 16 directions, from the quadrant and the slope scaled by 128
		if (offsetX <= 0 && offsetY > 0) {
			final int absX = Math.abs(offsetX);
			final int absY = Math.abs(offsetY);
			final int ratio = absX * 128 / absY;
			if (ratio < 26) {
				desired = 0;
			}else if (ratio < 86) {
				desired = 1;
			}else if (ratio < 192) {
				desired = 2;
			}else if (ratio < 644) {
				desired = 3;
			}else {
				desired = 4;
			}
		}else if (offsetX < 0 && offsetY <= 0) {
			final int absX = Math.abs(offsetX);
			final int ratio = Math.abs(offsetY) * 128 / absX;
			if (ratio < 26) {
				desired = 4;
			}else if (ratio < 86) {
				desired = 5;
			}else if (ratio < 192) {
				desired = 6;
			}else if (ratio < 644) {
				desired = 7;
			}else {
				desired = 8;
			}
		}else if (offsetX >= 0 && offsetY < 0) {
			final int absX = Math.abs(offsetX);
			final int absY = Math.abs(offsetY);
			final int ratio = absX * 128 / absY;
			if (ratio < 26) {
				desired = 8;
			}else if (ratio < 86) {
				desired = 9;
			}else if (ratio < 192) {
				desired = 10;
			}else if (ratio < 644) {
				desired = 11;
			}else {
				desired = 12;
			}
		}else if (offsetX > 0 && offsetY >= 0) {
			final int absX = Math.abs(offsetX);
			final int absY = Math.abs(offsetY);
			final int ratio = absY * 128 / absX;
			if (ratio < 26) {
				desired = 12;
			}else if (ratio < 86) {
				desired = 13;
			}else if (ratio < 192) {
				desired = 14;
			}else if (ratio < 644) {
				desired = 15;
			}else {
				desired = 0;
			}
		}
		// turn one step toward the wanted direction, the short way round
		if (desired - this.aimAngle > 0) {
			if (desired - this.aimAngle > 8) {
				this.aimAngle = (--this.aimAngle + 16) % 16;
				return;
			}
			this.aimAngle = ++this.aimAngle % 16;
			return;
		}else if (desired - this.aimAngle < 0) {
			if (desired - this.aimAngle < -8) {
				this.aimAngle = ++this.aimAngle % 16;
				return;
			}
			this.aimAngle = (--this.aimAngle + 16) % 16;
			return;
		}
	}

	/**
	 * Does the same as aimRightHand for part 2, centred at (-25, -15), turning spriteIndex.
	 */
	private void aimLeftHand() {
		if (this.target == null) {
			return;
		}
		final int offsetX = this.target.offsetX - (this.posX - 25);
		final int offsetY = this.target.offsetY - (this.posY - 15);
		int desired = this.spriteIndex;
		// one of 16 directions, from the quadrant and the slope scaled by 128
		if (offsetX <= 0 && offsetY > 0) {
			final int absX = Math.abs(offsetX);
			final int absY = Math.abs(offsetY);
			final int ratio = absX * 128 / absY;
			if (ratio < 26) {
				desired = 0;
			}else if (ratio < 86) {
				desired = 1;
			}else if (ratio < 192) {
				desired = 2;
			}else if (ratio < 644) {
				desired = 3;
			}else {
				desired = 4;
			}
		}else if (offsetX < 0 && offsetY <= 0) {
			final int absX = Math.abs(offsetX);
			final int ratio = Math.abs(offsetY) * 128 / absX;
			if (ratio < 26) {
				desired = 4;
			}else if (ratio < 86) {
				desired = 5;
			}else if (ratio < 192) {
				desired = 6;
			}else if (ratio < 644) {
				desired = 7;
			}else {
				desired = 8;
			}
		}else if (offsetX >= 0 && offsetY < 0) {
			final int absX = Math.abs(offsetX);
			final int absY = Math.abs(offsetY);
			final int ratio = absX * 128 / absY;
			if (ratio < 26) {
				desired = 8;
			}else if (ratio < 86) {
				desired = 9;
			}else if (ratio < 192) {
				desired = 10;
			}else if (ratio < 644) {
				desired = 11;
			}else {
				desired = 12;
			}
		}else if (offsetX > 0 && offsetY >= 0) {
			final int absX = Math.abs(offsetX);
			final int absY = Math.abs(offsetY);
			final int ratio = absY * 128 / absX;
			if (ratio < 26) {
				desired = 12;
			}else if (ratio < 86) {
				desired = 13;
			}else if (ratio < 192) {
				desired = 14;
			}else if (ratio < 644) {
				desired = 15;
			}else {
				desired = 0;
			}
		}
		// turn one step toward the wanted direction, the short way round
		if (desired - this.spriteIndex > 0) {
			if (desired - this.spriteIndex > 8) {
				this.spriteIndex = (--this.spriteIndex + 16) % 16;
				return;
			}
			this.spriteIndex = ++this.spriteIndex % 16;
			return;
		}else if (desired - this.spriteIndex < 0) {
			if (desired - this.spriteIndex < -8) {
				this.spriteIndex = ++this.spriteIndex % 16;
				return;
			}
			this.spriteIndex = (--this.spriteIndex + 16) % 16;
			return;
		}
	}

	/**
	 * Moves facingIndex one step toward the target, clamped to 0..4. Only a target below the boss
	 * gives a new direction, using the thresholds 17 and 53 (128·tan 7.5° and 22.5°); for example,
	 * offsetX 30 and offsetY 100 give a ratio of 38, so desired is 3.
	 */
	private void updateFacing() {
		if (this.target == null) {
			return;
		}
		final int offsetX = this.target.offsetX - this.posX;
		final int offsetY = this.target.offsetY - this.posY;
		int desired = this.facingIndex;
		// A target that is not below the boss, or that is directly below it, leaves desired equal
		// to the current facing, which the code treats as lined up.
		if (offsetX < 0 && offsetY > 0) {
			final int absX = Math.abs(offsetX);
			final int absY = Math.abs(offsetY);
			final int ratio = absX * 128 / absY;
			if (ratio < 17) {
				desired = 2;
			}else if (ratio < 53) {
				desired = 1;
			}else {
				desired = 0;
			}
		}else if (offsetX > 0 && offsetY > 0) {
			final int ratio = Math.abs(offsetX) * 128 / Math.abs(offsetY);
			if (ratio < 17) {
				desired = 2;
			}else if (ratio < 53) {
				desired = 3;
			}else {
				desired = 4;
			}
		}
		if (desired - this.facingIndex > 0) {
			// These clamps keep facingIndex a valid row of chargeOffsets.
			if (this.facingIndex + 1 > 4) {
				return;
			}
			++this.facingIndex;
			return;
		}else if (desired - this.facingIndex < 0) {
			if (this.facingIndex - 1 < 0) {
				return;
			}
			--this.facingIndex;
			return;
		}else {
			// facing the target: start a charge once the interval has passed
			if (System.currentTimeMillis() - this.lastSpecialTime > this.specialInterval) {
				this.actionFlags |= 0x4;
				this.lastSpecialTime = System.currentTimeMillis();
				this.specialPending = true;
				// nextInt() % 1500 can be negative, so the next interval falls in 3501..6499 ms.
				this.specialInterval = 5000 + UwanFighter.random.nextInt() % 1500;
			}
			return;
		}
	}

	/**
	 * On some charge steps, fires a symmetric pair of shots around angleIndex from the face's
	 * offset point. Step 5 fires at ±1, steps 8 and 12 at ±2, and steps 3 and 10 at ±1 with 8
	 * instead of 7 as the sixth spawnBullet argument; the other steps it sees fire nothing.
	 */
	private void fireCharge() {
		// The origin follows the face through chargeOffsets, and facingIndex cannot change during
		// a charge because updateFacing is skipped while specialPending is set.
		final int originX = this.posX + FighterAttacks.chargeOffsets[this.facingIndex][0];
		final int originY = this.posY + FighterAttacks.chargeOffsets[this.facingIndex][1];
		if ((this.actionFlags & 0x4) != 0x0) {
			switch (this.chargeStep) {
			case 0:
			case 5: {
				Game.spawnBullet(originX, originY, originX + Trig.ringX(this.angleIndex + 1),
						originY + Trig.ringY(this.angleIndex + 1), 0, 7, 4);
				Game.spawnBullet(originX, originY, originX + Trig.ringX(this.angleIndex - 1),
						originY + Trig.ringY(this.angleIndex - 1), 0, 7, 4);
				break;
			}
			case 8:
			case 12: {
				Game.spawnBullet(originX, originY, originX + Trig.ringX(this.angleIndex + 2),
						originY + Trig.ringY(this.angleIndex + 2), 0, 7, 4);
				Game.spawnBullet(originX, originY, originX + Trig.ringX(this.angleIndex - 2),
						originY + Trig.ringY(this.angleIndex - 2), 0, 7, 4);
				break;
			}
			case 3:
			case 10: {
				Game.spawnBullet(originX, originY, originX + Trig.ringX(this.angleIndex + 1),
						originY + Trig.ringY(this.angleIndex + 1), 0, 8, 4);
				Game.spawnBullet(originX, originY, originX + Trig.ringX(this.angleIndex - 1),
						originY + Trig.ringY(this.angleIndex - 1), 0, 8, 4);
				break;
			}
			}
		}
	}

	/**
	 * Fires for whichever attack flags are set, and only in state 100. Each volley is four shots
	 * toward ring indices 30 apart, starting at randomOffset plus 5 per step; part 0 negates its
	 * step, so its pattern rotates the opposite way to part 1's. Example: randomOffset 40 and
	 * rightAttackStep 5 give 65, 95, 125 and 155.
	 */
	private void spawnProjectiles() {
		if (this.state != 100) {
			return;
		}
		if ((this.actionFlags & 0x2) != 0x0 && this.hitPoints2[0] > 0) {
			Game.spawnBullet(this.posX - 34, this.posY + 20,
					this.posX - 34 + Trig.ringX(this.randomOffset + 5 * -this.leftAttackStep),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * -this.leftAttackStep), 0, this.bulletSpeed, 0);
			Game.spawnBullet(this.posX - 34, this.posY + 20,
					this.posX - 34 + Trig.ringX(this.randomOffset + 5 * -this.leftAttackStep + 30),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * -this.leftAttackStep + 30), 0, this.bulletSpeed,
					0);
			Game.spawnBullet(this.posX - 34, this.posY + 20,
					this.posX - 34 + Trig.ringX(this.randomOffset + 5 * -this.leftAttackStep + 60),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * -this.leftAttackStep + 60), 0, this.bulletSpeed,
					0);
			Game.spawnBullet(this.posX - 34, this.posY + 20,
					this.posX - 34 + Trig.ringX(this.randomOffset + 5 * -this.leftAttackStep + 90),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * -this.leftAttackStep + 90), 0, this.bulletSpeed,
					0);
		}
		if ((this.actionFlags & 0x1) != 0x0 && this.hitPoints2[1] > 0) {
			Game.spawnBullet(this.posX + 34, this.posY + 20,
					this.posX + 34 + Trig.ringX(this.randomOffset + 5 * this.rightAttackStep),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * this.rightAttackStep), 0, this.bulletSpeed, 0);
			Game.spawnBullet(this.posX + 34, this.posY + 20,
					this.posX + 34 + Trig.ringX(this.randomOffset + 5 * this.rightAttackStep + 30),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * this.rightAttackStep + 30), 0, this.bulletSpeed,
					0);
			Game.spawnBullet(this.posX + 34, this.posY + 20,
					this.posX + 34 + Trig.ringX(this.randomOffset + 5 * this.rightAttackStep + 60),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * this.rightAttackStep + 60), 0, this.bulletSpeed,
					0);
			Game.spawnBullet(this.posX + 34, this.posY + 20,
					this.posX + 34 + Trig.ringX(this.randomOffset + 5 * this.rightAttackStep + 90),
					this.posY + 20 + Trig.ringY(this.randomOffset + 5 * this.rightAttackStep + 90), 0, this.bulletSpeed,
					0);
		}
		// Aimed shots at the target's position, on every tenth flag-8 step; each living upper part
		// fires one.
		if ((this.actionFlags & 0x8) != 0x0 && this.topAttackStep % 10 == 0) {
			if (this.hitPoints2[2] > 0) {
				Game.spawnBullet(this.posX - 24, this.posY - 12, this.target.offsetX, this.target.offsetY, 1, 8, 4);
			}
			if (this.hitPoints2[3] > 0) {
				Game.spawnBullet(this.posX + 24, this.posY - 12, this.target.offsetX, this.target.offsetY, 1, 8, 4);
			}
		}
	}
}
