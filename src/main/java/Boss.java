/*
 * Drives a boss enemy drawn as a center body flanked by two side sprites. It moves through
 * entering (111), fighting (100), breaking apart (112) and a final explosion (101), then sets
 * state 108 and Game.nextState. Each update call runs the current attack step code from patterns,
 * using tick and a wall-clock start time to pace fireVolley and to decide when advanceState moves
 * to the next step. advanceState also raises groupIndex to a harsher phase once hit points fall
 * below thresholds, and update separately launches timed bursts of HomingMissiles. Cannon steps
 * push the side sprites vertically through swayX and swayY, which update eases back to zero.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class Boss extends Enemy {

    /**
     * Starting hit points, also handed to Game.explode at the end; the phase thresholds in
     * advanceState (110000 down to 15000) are read against this value.
     */
    private static final int MAX_HP = 120000;
    /**
     * Row count of segments; update ends the break-apart when wave reaches 2 * 20 + 8 = 48, which
     * is after the last row has had its ten drawn frames.
     */
    private static final int EXPLOSION_WAVES = 20;

    private Game game;
    private UwanFighter owner;
    /**
     * Level at construction, or 3 when game is null or Game.skipFlag is set; advanceState changes
     * phase at higher hit points while game.level still matches it.
     */
    private int startLevel;
    /**
     * game.level recorded when phase 1 begins; while it still matches, phase 2 starts below 35000
     * hit points instead of 15000.
     */
    private int lockedLevel;

    /**
     * Counter inside the current step; -1 means the step has not started yet, and advanceState
     * restores that value on every step change. Steps advance it by 1, 2 or 4 per frame.
     */
    private int tick;
    private int frameCount;
    /**
     * frameCount value after which update launches the next missile burst.
     */
    private int nextBurstFrame;
    /**
     * Row of patterns[groupIndex] currently being played; advanceState picks it at random.
     */
    private int patternIndex;
    /**
     * Position within that row; patterns[groupIndex][patternIndex][stepIndex] is the step code
     * that update and fireVolley switch on.
     */
    private int stepIndex;
    /**
     * Length in milliseconds of a code 8 pause, drawn anew each time one starts.
     */
    private int stepDelay;
    /**
     * Vertical pixel offset of the left side sprite in render; code 5 steps push it and
     * settleSwayX pulls it back.
     */
    private int swayX;
    /**
     * Vertical pixel offset of the right side sprite, pushed by code 4 steps and pulled back by
     * settleSwayY.
     */
    private int swayY;
    /**
     * Phase index 0 to 2 into patterns; advanceState only ever raises it.
     */
    private int groupIndex;
    /**
     * Frame count of the break-apart, -1 until state 112 is reached; render derives from it which
     * segment rows to draw and how far they have drifted.
     */
    private int wave;

    /**
     * System.currentTimeMillis() when the current step started; step lengths are measured in
     * milliseconds, not frames.
     */
    private long stateStartMillis;

    /**
     * One entry is added per frame during the first seven ticks of a code 4 or 5 step. They total
     * -10, so the cannon sprite jerks up ten pixels and then settles back.
     */
    private final int[] swayTable = {-7, -2, -1, 0, 0, 0, 0};

    // Each segment: {relX, relY, velocityX, velocityY}
    private int[][][] segments;

    // Attack step codes for each phase
    private int[][][] patterns = {
        {{2, 8}, {6, 8}},
        {{4, 5, 8}, {5, 4, 8}, {2, 6, 8}},
        {{3}, {3}, {4}, {4}, {5}, {5}, {8}}
    };

    /**
     * Starts before any step has begun (tick -1, wave -1), with bullet speed 6, MAX_HP hit points
     * and a collision box from 18 left to 18 right and from 28 above to 2 below the position.
     */
    public Boss(Game game, GameObject target, int x, int y, UwanFighter owner) {
        super(target, x, y);
        this.tick = -1;
        this.stateStartMillis = System.currentTimeMillis();
        this.frameCount = 0;
        this.nextBurstFrame = 0;
        this.patternIndex = 0;
        this.stepIndex = 0;
        this.swayX = 0;
        this.swayY = 0;
        this.groupIndex = 0;
        this.wave = -1;
        this.game = game;
        this.owner = owner;
        this.bulletType = 0;
        if (game != null) {
            this.startLevel = game.level;
            if (Game.skipFlag) {
                this.startLevel = 3;
            }
        } else {
            this.startLevel = 3;
        }
        this.bulletSpeed = 6;
        this.hitPoints = MAX_HP;
        this.boxLeft = -18;
        this.boxRight = 18;
        this.boxTop = -28;
        this.boxBottom = 2;
        // Pre-rolls the break-apart debris: each of the 20 rows gets Math.abs(r) % 7 + 3 segments
        // (r = 12 gives 8). Each segment gets offsets and per-frame velocities from signed
        // remainders, so x offsets lie within ±39, y offsets within ±33 and velocities within ±7.
        this.segments = new int[EXPLOSION_WAVES][][];
        int wave = 0;
        while (wave < this.segments.length) {
            this.segments[wave] = new int[Math.abs(UwanFighter.random.nextInt()) % 7 + 3][4];
            int seg = 0;
            while (seg < this.segments[wave].length) {
                this.segments[wave][seg][0] = UwanFighter.random.nextInt() % 40;
                this.segments[wave][seg][1] = UwanFighter.random.nextInt() % 34;
                this.segments[wave][seg][2] = UwanFighter.random.nextInt() % 8;
                this.segments[wave][seg][3] = UwanFighter.random.nextInt() % 8;
                seg++;
                if (Game.skipFlag) {
                    break;
                }
            }
            if (Game.skipFlag) {
                break;
            }
            wave++;
        }
        // Flips the shared Game.skipFlag whenever Enemy.sharedCount is nonzero; many branches in
        // both classes test that flag.
        if (Enemy.sharedCount != 0) {
            Game.skipFlag = !Game.skipFlag;
        }
    }

    /**
     * hitArea holds left, right, top and bottom offsets from (x, y). The shot misses only when
     * both of its vertical edges, or both of its horizontal edges, lie outside the box on the same
     * side. Otherwise damage is subtracted, possibly taking hit points below zero, and true is
     * returned.
     */
    public boolean checkHit(int damage, int x, int y, int[] hitArea) {
        if (hitArea == null) {
            return false;
        }
        // Example: posY 100 gives box rows 72 to 102; a shot at y 110 with edges -5 and 5 spans
        // 105 to 115, both below 102, so it misses.
        if ((hitArea[2] + y < this.posY + this.boxTop && hitArea[3] + y < this.posY + this.boxTop)
                || (hitArea[2] + y > this.posY + this.boxBottom && hitArea[3] + y > this.posY + this.boxBottom)) {
            return false;
        }
        if (hitArea[0] + x < this.posX + this.boxLeft && hitArea[1] + x < this.posX + this.boxLeft) {
            return false;
        }
        if (hitArea[0] + x > this.posX + this.boxRight && hitArea[1] + x > this.posX + this.boxRight) {
            return false;
        }

        hitPoints -= damage;
        return true;
    }

    /**
     * Draws the three-part body while entering, fighting or breaking apart, and the staggered
     * explosion in state 101; other states draw nothing. Every path ends by restoring the clip to
     * the play area.
     */
    public void render(Graphics g, int cameraX, int cameraY) {
        if (g == null) {
            return;
        }
        switch (state) {
            case 100: // active
            case 111: // entering
            case 112: // breaking apart
                try {
                    // Anchor 3 is HCENTER | VCENTER, so posX/posY is the body center. The side
                    // sprites sit 47 pixels either side, shifted down by swayX and swayY, and
                    // drawing failures are swallowed.
                    g.drawImage(UwanFighter.centerImage, Game.sideInset + posX - cameraX, posY - cameraY, 3);
                    g.drawImage(UwanFighter.leftImage, Game.sideInset + posX - cameraX - 47, posY + swayX - cameraY, 3);
                    g.drawImage(UwanFighter.rightImage, Game.sideInset + posX - cameraX + 47, posY + swayY - cameraY, 3);
                } catch (Exception e) {
                }

                if (state == 112) {
                    // Each debris row r begins when wave reaches 2r and is drawn for the next ten
                    // frames. It appears at its base offset plus age times its velocity, with age
                    // = wave - 2r running from 0 to 9. Example: wave 10 gives top 5, so rows 5
                    // down to 1 are drawn at ages 0, 2, 4, 6 and 8; rows outside 0..19 are
                    // skipped.
                    int top = wave / 2;
                    for (int row = top; row > top - 5; row--) {
                        if (Game.skipFlag) {
                            return;
                        }
                        if (row >= 0 && row < segments.length) {
                            for (int seg = 0; seg < segments[row].length; seg++) {
                                UwanFighter.drawHitEffect(g,
                                        posX + segments[row][seg][0] + (wave - row * 2) * segments[row][seg][2],
                                        posY + segments[row][seg][1] + (wave - row * 2) * segments[row][seg][3],
                                        cameraX,
                                        cameraY,
                                        wave - row * 2);
                            }
                        }
                    }
                }
                g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
                return;
            case 101:
                break;
            default:
                g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
                return;
        }
        // Five bursts start two frames apart and each spans twelve frames, drifting diagonally
        // with animFrame. The last one runs from frame 8 to 19, and at frame 20 update switches to
        // state 108.
        if (animFrame < 12 && animFrame >= 0) {
            UwanFighter.drawExplosion(g, posX + animFrame, posY + 7 + animFrame, cameraX, cameraY, animFrame);
        }
        if (animFrame < 14 && animFrame >= 2) {
            UwanFighter.drawExplosion(g, posX + 13 + animFrame, posY - animFrame, cameraX, cameraY, animFrame - 2);
        }
        if (animFrame < 16 && animFrame >= 4) {
            UwanFighter.drawExplosion(g, posX - animFrame, posY - 10 - animFrame, cameraX, cameraY, animFrame - 4);
        }
        if (animFrame < 18 && animFrame >= 6) {
            UwanFighter.drawExplosion(g, posX - 5 - animFrame, posY + 20 + animFrame, cameraX, cameraY, animFrame - 6);
        }
        if (animFrame < 20 && animFrame >= 8) {
            UwanFighter.drawExplosion(g, posX, posY, cameraX, cameraY, animFrame - 8);
        }

        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
    }

    /**
     * Moves swayX one pixel toward zero per call; settleSwayY does the same for swayY.
     */
    private void settleSwayX() {
        if (swayX > 0) {
            swayX--;
            if (!Game.skipFlag) {
                return;
            }
        }
        if (swayX < 0) {
            swayX++;
        }
    }

    private void settleSwayY() {
        if (swayY > 0) {
            swayY--;
            if (!Game.skipFlag) {
                return;
            }
        }
        if (swayY < 0) {
            swayY++;
        }
    }

    /**
     * Runs once per frame: first the missile burst timer and sway easing, then the state machine.
     * scrollStart is the vertical reference for the entry depth and for the missile spawn height.
     */
    public void update(int scrollX, int scrollStart) {
        frameCount++;

        sway:
        {
            swayXOnly:
            {
                // Bursts run only while fighting and need a nonzero Game.viewWidth, which the
                // spawn spread divides by. Each burst schedules the next one 60 + Math.abs(r) % 80
                // frames later. For phase 0, 1 or 2 it adds 2, 3 or 4 HomingMissiles plus
                // Math.abs(r) % 3 more.
                if (frameCount > nextBurstFrame && Game.viewWidth != 0 && state == 100) {
                    nextBurstFrame = frameCount + 60 + Math.abs(UwanFighter.random.nextInt()) % 80;
                    switch (groupIndex) {
                        case 0:
                            for (int i = 0, count = 2 + Math.abs(UwanFighter.random.nextInt()) % 3; i < count; i++) {
                                // Missiles appear 30 pixels above scrollStart, spread horizontally
                                // around posX by a signed remainder of half the view width, and go
                                // into entityLists[2].
                                HomingMissile missile = new HomingMissile(target, posX + UwanFighter.random.nextInt() % (Game.viewWidth / 2), scrollStart - 30, 0);
                                UwanFighter.entityLists[2].addElement(missile);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 1:
                            for (int i = 0, count = 3 + Math.abs(UwanFighter.random.nextInt()) % 3; i < count; i++) {
                                HomingMissile missile = new HomingMissile(target, posX + UwanFighter.random.nextInt() % (Game.viewWidth / 2), scrollStart - 30, 0);
                                UwanFighter.entityLists[2].addElement(missile);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 2:
                            for (int i = 0, count = 4 + Math.abs(UwanFighter.random.nextInt()) % 3; i < count; i++) {
                                HomingMissile missile = new HomingMissile(target, posX + UwanFighter.random.nextInt() % (Game.viewWidth / 2), scrollStart - 30, 0);
                                UwanFighter.entityLists[2].addElement(missile);
                                if (Game.skipFlag) {
                                    break swayXOnly;
                                }
                            }
                            break;
                    }
                }

                // During the first ten ticks of a cannon step, the axis that step is pushing is
                // left alone. Code 4 eases only swayX and skips the swayY block, code 5 eases only
                // swayY, and any other step eases both by one pixel.
                if (patterns[groupIndex][patternIndex][stepIndex] == 4 && tick < 10) {
                    settleSwayX();
                    if (!Game.skipFlag) {
                        break sway;
                    }
                }
            }
            if (patterns[groupIndex][patternIndex][stepIndex] == 5 && tick < 10) {
                settleSwayY();
                if (Game.skipFlag) {
                    settleSwayX();
                    settleSwayY();
                }
            } else {
                settleSwayX();
                settleSwayY();
            }
        }

        // 111: entering, 100: fighting, 112: breaking apart, 101: final explosion
        switch (state) {
            // Descends 2 pixels per frame until past scrollStart + entryDepth, then starts
            // fighting.
            case 111:
                posY += 2;
                if (posY <= scrollStart + Game.entryDepth) {
                    return;
                }
                state = 100;
                if (!Game.skipFlag) {
                    return;
                }
            case 100:
                // Reaching zero hit points switches to 112, yet the current step still runs this
                // frame; the break-apart starts on the next call.
                if (hitPoints <= 0) {
                    state = 112;
                }
                switch (patterns[groupIndex][patternIndex][stepIndex]) {
                    case 2:
                        // Every step code follows the same shape. The call with tick -1 only
                        // starts the clock (code 3 also fires). Later calls advance once the
                        // step's time is up, and otherwise count ticks and fire. Code 2 lasts 7 s
                        // and fires when frameCount is a multiple of 10.
                        if (tick == -1) {
                            tick++;
                            stateStartMillis = System.currentTimeMillis();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - stateStartMillis > 7000L) {
                            advanceState();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (frameCount % 10 != 0) {
                            break;
                        }
                        tick++;
                        fireVolley();
                        if (!Game.skipFlag) {
                            break;
                        }
                    // Code 3 lasts 3.5 s. tick steps by 4, so tick % 3 is zero every third call
                    // (0, 12, 24...), and each volley turns the spiral by 12.
                    case 3:
                        if (tick == -1) {
                            tick++;
                            fireVolley();
                            stateStartMillis = System.currentTimeMillis();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - stateStartMillis > 3500L) {
                            advanceState();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        tick += 4;
                        if (tick % 3 != 0) {
                            break;
                        }
                        fireVolley();
                        if (!Game.skipFlag) {
                            break;
                        }
                    // Code 4 lasts 2.5 s and calls fireVolley every frame, but fireVolley fires
                    // only on ticks 1, 3, 5, 7 and 9. Ticks 0 to 6 feed swayTable into swayY, and
                    // code 5 below does the same with swayX.
                    case 4:
                        if (tick == -1) {
                            tick++;
                            stateStartMillis = System.currentTimeMillis();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - stateStartMillis > 2500L) {
                            advanceState();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (tick < swayTable.length) {
                            swayY += swayTable[tick];
                        }
                        tick++;
                        fireVolley();
                        if (!Game.skipFlag) {
                            break;
                        }
                    case 5:
                        if (tick == -1) {
                            tick++;
                            stateStartMillis = System.currentTimeMillis();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - stateStartMillis > 2500L) {
                            advanceState();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (tick < swayTable.length) {
                            swayX += swayTable[tick];
                        }
                        tick++;
                        fireVolley();
                        if (!Game.skipFlag) {
                            break;
                        }
                    // Code 6 lasts 8 s; tick steps by 2, so tick % 9 is zero every ninth call
                    // (tick 18, 36...).
                    case 6:
                        if (tick == -1) {
                            tick++;
                            stateStartMillis = System.currentTimeMillis();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - stateStartMillis > 8000L) {
                            advanceState();
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        tick += 2;
                        if (tick % 9 != 0) {
                            break;
                        }
                        fireVolley();
                        if (!Game.skipFlag) {
                            break;
                        }
                    // Code 8 is a pause without firing that lasts stepDelay = 1500 + Math.abs(r) %
                    // 2000 ms.
                    case 8:
                        if (tick == -1) {
                            tick++;
                            stateStartMillis = System.currentTimeMillis();
                            stepDelay = 1500 + Math.abs(UwanFighter.random.nextInt()) % 2000;
                            if (!Game.skipFlag) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - stateStartMillis > stepDelay) {
                            advanceState();
                            if (Game.skipFlag) {
                                tick++;
                            }
                        } else {
                            tick++;
                        }
                        break;
                    default:
                        break;
                }
                if (!Game.skipFlag) {
                    return;
                }
            // Break-apart: wave counts frames from 0, and at 48 the boss moves on to state 101.
            case 112:
                wave++;
                if (wave != segments.length * 2 + 8) {
                    return;
                }
                state = 101;
                if (!Game.skipFlag) {
                    return;
                }
            case 101:
                animFrame++;

                // The second explosion frame triggers the optional 1666 ms vibration and
                // Game.explode with MAX_HP. At frame 20 the boss ends in state 108 and
                // Game.nextState is set to 101.
                if (animFrame == 2) {
                    if (Game.vibrateEnabled == 1) {
                        Display.getDisplay(owner).vibrate(1666);
                    }
                    Game.explode(posX, posY, MAX_HP);
                }
                if (animFrame >= 20) {
                    state = 108;
                    Game.nextState = 101;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Spawns the bullets of the current step code while fighting and a target exists; update
     * decides on which ticks it is called. Positions are muzzle points relative to the body
     * center.
     */
    private void fireVolley() {
        int beamCount;
        if (target == null) {
            return;
        }

        if (state == 100) {
            switch (patterns[groupIndex][patternIndex][stepIndex]) {
                case 2:
                    // Code 2: four shots from two muzzle pairs, all aimed at the target's
                    // offsetX/offsetY.
                    Game.spawnBullet(posX - 4, posY + 31, target.offsetX, target.offsetY, 0, 6, 0);
                    Game.spawnBullet(posX + 4, posY + 31, target.offsetX, target.offsetY, 0, 6, 0);
                    Game.spawnBullet(posX - 17, posY + 21, target.offsetX, target.offsetY, 0, 6, 0);
                    Game.spawnBullet(posX + 17, posY + 21, target.offsetX, target.offsetY, 0, 6, 0);
                    if (!Game.skipFlag) {
                        return;
                    }
                case 3:
                    for (beamCount = 0; beamCount < 4; beamCount++) {
                        // Codes 3 and 6 fire mirrored spirals from muzzles 16 pixels either side,
                        // at angles spaced 30 apart (20 for code 6). The left side is offset by
                        // tick % 120 and the right by -tick % 120, which is zero or negative in
                        // Java, so the two sides turn in opposite directions.
                        Game.spawnBullet(posX - 16, posY + 21, posX - 16 + Trig.ringX(30 * beamCount + tick % 120), posY + 21 + Trig.ringY(30 * beamCount + tick % 120), 0, 5, 0);
                        Game.spawnBullet(posX + 16, posY + 21, posX + 16 + Trig.ringX(30 * beamCount + -tick % 120), posY + 21 + Trig.ringY(30 * beamCount + -tick % 120), 0, 5, 0);
                        if (Game.skipFlag) {
                            return;
                        }
                    }
                    return;
                case 4:
                    // Right-hand cannon
                    switch (tick) {
                        // Codes 4 and 5 fire rings from a cannon 44 pixels right or left of
                        // center, with size and angle offset set by the tick: 12 shots at ticks 1
                        // and 3 (the second shifted by 5), 8 shots at ticks 5 and 9, and 6 shots
                        // at tick 7.
                        case 1:
                            for (beamCount = 0; beamCount < 12; beamCount++) {
                                Game.spawnBullet(posX + 44, posY + 39, posX + 44 + Trig.ringX(beamCount * 10), posY + 39 + Trig.ringY(beamCount * 10), 0, 4, 0);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 3:
                            for (beamCount = 0; beamCount < 12; beamCount++) {
                                Game.spawnBullet(posX + 44, posY + 39, posX + 44 + Trig.ringX(beamCount * 10 + 5), posY + 39 + Trig.ringY(beamCount * 10 + 5), 0, 5, 0);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 5:
                        case 9:
                            for (beamCount = 0; beamCount < 8; beamCount++) {
                                Game.spawnBullet(posX + 44, posY + 39, posX + 44 + Trig.ringX(beamCount * 15 + 7), posY + 39 + Trig.ringY(beamCount * 15 + 7), 0, 7, 0);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 7:
                            for (beamCount = 0; beamCount < 6; beamCount++) {
                                Game.spawnBullet(posX + 44, posY + 39, posX + 44 + Trig.ringX(beamCount * 20), posY + 39 + Trig.ringY(beamCount * 20), 0, 4, 0);
                                if (Game.skipFlag) {
                                    return;
                                }
                            }
                            break;
                    }
                    if (!Game.skipFlag) {
                        return;
                    }
                case 5:
                    // Left-hand cannon
                    switch (tick) {
                        case 1:
                            for (beamCount = 0; beamCount < 12; beamCount++) {
                                Game.spawnBullet(posX - 44, posY + 39, posX - 44 + Trig.ringX(beamCount * 10), posY + 39 + Trig.ringY(beamCount * 10), 0, 4, 0);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 3:
                            for (beamCount = 0; beamCount < 12; beamCount++) {
                                Game.spawnBullet(posX - 44, posY + 39, posX - 44 + Trig.ringX(beamCount * 10 + 5), posY + 39 + Trig.ringY(beamCount * 10 + 5), 0, 5, 0);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 5:
                        case 9:
                            for (beamCount = 0; beamCount < 8; beamCount++) {
                                Game.spawnBullet(posX - 44, posY + 39, posX - 44 + Trig.ringX(beamCount * 15 + 7), posY + 39 + Trig.ringY(beamCount * 15 + 7), 0, 7, 0);
                                if (Game.skipFlag) {
                                    break;
                                }
                            }
                            break;
                        case 7:
                            for (beamCount = 0; beamCount < 6; beamCount++) {
                                Game.spawnBullet(posX - 44, posY + 39, posX - 44 + Trig.ringX(beamCount * 20), posY + 39 + Trig.ringY(beamCount * 20), 0, 4, 0);
                                if (Game.skipFlag) {
                                    return;
                                }
                            }
                            break;
                    }
                    if (!Game.skipFlag) {
                        return;
                    }
                case 6:
                    for (beamCount = 0; beamCount < 6; beamCount++) {
                        Game.spawnBullet(posX - 16, posY + 21, posX - 16 + Trig.ringX(20 * beamCount + tick % 120), posY + 21 + Trig.ringY(20 * beamCount + tick % 120), 0, 5, 0);
                        Game.spawnBullet(posX + 16, posY + 21, posX + 16 + Trig.ringX(20 * beamCount + -tick % 120), posY + 21 + Trig.ringY(20 * beamCount + -tick % 120), 0, 5, 0);
                        if (Game.skipFlag) {
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Checks the phase thresholds, then moves to the next step code, resetting tick to -1 so the
     * new step starts its own clock. When game is null it returns at once and the current step
     * keeps running.
     */
    private void advanceState() {
        int nextPattern;
        if (game == null) {
            return;
        }

        // Move to a later phase once enough damage has been taken
        switch (groupIndex) {
            case 0:
                // Phase 1 comes below 110000 HP while still on the start level, below 80000 in any
                // case. stepIndex 100 makes the increment below run past the row and forces a new
                // pattern pick.
                if (hitPoints < 110000 && game.level == startLevel) {
                    groupIndex = 1;
                    lockedLevel = game.level;
                    stepIndex = 100;
                    if (!Game.skipFlag) {
                        break;
                    }
                }
                if (hitPoints >= 80000) {
                    break;
                }
                groupIndex = 1;
                lockedLevel = game.level;
                stepIndex = 100;
                if (!Game.skipFlag) {
                    break;
                }
            // Phase 2 starts below 60000 hit points while still on startLevel, below 35000 while
            // still on lockedLevel, and below 15000 in any case.
            case 1:
                if (hitPoints < 60000 && game.level == startLevel) {
                    groupIndex = 2;
                    stepIndex = 100;
                    if (!Game.skipFlag) {
                        break;
                    }
                }
                if (hitPoints < 35000 && game.level == lockedLevel) {
                    groupIndex = 2;
                    stepIndex = 100;
                    if (!Game.skipFlag) {
                        break;
                    }
                }
                if (hitPoints < 15000) {
                    groupIndex = 2;
                    stepIndex = 100;
                }
                break;
        }

        tick = -1;
        stepIndex++;
        // Passing the row end, including the forced stepIndex 101, restarts at step 0 of a
        // different row chosen at random. Rows are compared by index, so in phase 2, whose
        // one-step rows repeat codes ({3}, {3}, ...), the same code can still play twice in a row.
        if (stepIndex >= patterns[groupIndex][patternIndex].length) {
            stepIndex = 0;
            if (patterns[groupIndex].length > 1) {
                nextPattern = patternIndex;
                while (nextPattern == patternIndex) {
                    nextPattern = Math.abs(UwanFighter.random.nextInt()) % patterns[groupIndex].length;
                    if (Game.skipFlag) {
                        return;
                    }
                }
                patternIndex = nextPattern;
            }
        }
    }
}
