/*
 * Runs a large boss enemy through descent, combat, break-up and explosion, keyed on the inherited
 * state value: 111 descends, 100 fights, 112 scatters particle waves, 101 plays the explosion and
 * 108 follows it. Each update call advances the current state. While fighting, it drops homing
 * missiles at intervals and walks a behaviour table whose entries are single bit flags, each
 * choosing one of four bullet patterns. fireVolleys emits the bullets for the current flag, and
 * nextSegment moves on when a step's time runs out. render reads the same state, offsets and
 * waveStep counter to draw the matching frame, and checkHit lowers hitPoints, which update turns
 * into the scatter state.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class FormationSprite extends Enemy {
    private Game gameView;
    private UwanFighter midlet;
    /**
     * Counts update calls since creation; the missile timer, the side-volley duty cycle and the
     * wing firing rate all compare against it.
     */
    private int frameCount;
    /**
     * -1 means the current step has not started. The first update under a flag sets it to 0 and
     * stamps phaseStartTime; after that, wing and centre steps raise it each update and the burst
     * step raises it once after firing.
     */
    private int phase;
    /**
     * Wall-clock start of the current step; each flag ends its step once the elapsed time passes
     * its own limit: 20 s side, 10 s burst, 20 s wing, 2 s centre.
     */
    private long phaseStartTime;
    /**
     * Also passed to Game.explode when the death animation reaches its second frame.
     */
    private final int startHitPoints = 120000;
    /**
     * segment indexes a row of behaviorTable[patternSet] and step the position within that row.
     */
    private int segment;
    private int step;
    /**
     * Vertical shift applied only to the two ring images in render; it climbs by one per update up
     * to 8 during wing steps and falls back by one per update otherwise.
     */
    private int liftOffset;
    private int bounceOffset;
    /**
     * Selects the outer group of behaviorTable and the missile count range in update; it is 0 from
     * construction.
     */
    private int patternSet;
    /**
     * Frame number after which the next missile drop may happen.
     */
    private int nextSpawnFrame;
    /**
     * Seven emitter offsets in a shallow arc below the body for the burst volley; each bullet's
     * second point lies at twice its offset from posX + 1.
     */
    private static final int[][] burstOffsets = {{-30, 10}, {-22, 15}, {-12, 18}, {0, 20}, {12, 18}, {22, 15}, {30, 10}};
    private static final int FLAG_BIT1 = 1;
    private static final int FLAG_BIT2 = 2;
    private static final int FLAG_BIT4 = 4;
    private static final int FLAG_BIT8 = 8;
    /**
     * Counts updates in the scatter state, starting from -1; wave group i appears when it reaches
     * 2 * i.
     */
    private int waveStep;
    /**
     * Particle groups filled in the constructor; each entry holds an x offset, a y offset, an x
     * step and a y step.
     */
    private int[][][] formations;
    /**
     * Pattern sets of segments of steps; every step value is one of the bits 1, 2, 4 or 8, so each
     * step runs exactly one volley type.
     */
    private int[][][] behaviorTable;

    public FormationSprite(Game game, GameObject go, int x, int y, UwanFighter midlet) {
        super(go, x, y);
        boolean stopFlag = Game.stopFlag;
        this.phase = -1;
        this.phaseStartTime = System.currentTimeMillis();
        this.frameCount = 0;
        this.segment = 0;
        this.step = 0;
        this.liftOffset = 0;
        this.bounceOffset = 0;
        this.patternSet = 0;
        this.nextSpawnFrame = 0;
        this.waveStep = -1;
        // For example, set 0, segment 1 is {4, 8, 2}: a 20 s wing step, then a 2 s centre step,
        // then a 10 s burst step.
        this.behaviorTable = new int[][][] {{{8, 2}, {4, 8, 2}, {1, 8, 2}}, {{8, 8, 2}, {4, 2}, {1, 2}}, {{8}, {8}, {4}, {1}, {2}}};
        this.gameView = game;
        this.midlet = midlet;
        this.bulletType = 0;
        this.bulletSpeed = 6;
        this.hitPoints = this.startHitPoints;
        // The hit box is 76 units wide and spans from 4 above to 18 below posY.
        this.boxLeft = -38;
        this.boxRight = 38;
        this.boxTop = -4;
        this.boxBottom = 18;
        this.formations = new int[20][][];
        for (int i = 0; i < this.formations.length; i++) {
            // Each group gets 3 to 9 particles. Java's remainder keeps the sign of nextInt, so
            // offsets fall in -39..39 and -33..33 and steps in -7..7.
            this.formations[i] = new int[Math.abs(UwanFighter.random.nextInt()) % 7 + 3][4];
            for (int j = 0; j < this.formations[i].length; j++) {
                this.formations[i][j][0] = UwanFighter.random.nextInt() % 40;
                this.formations[i][j][1] = UwanFighter.random.nextInt() % 34;
                this.formations[i][j][2] = UwanFighter.random.nextInt() % 8;
                this.formations[i][j][3] = UwanFighter.random.nextInt() % 8;
                // The stop flag is read once on entry, so construction ends early only if it was
                // already set.
                if (stopFlag) {
                    return;
                }
            }
            if (stopFlag) {
                return;
            }
        }
    }

    /**
     * Treats hitboxRelative as left, right, top and bottom offsets from (x, y). It rejects only
     * when both edges of one axis lie beyond the same side of this sprite's box; anything else
     * counts as overlap, subtracts damage and returns true. Example: with posY 100 the box top is
     * 96, so a shot whose edges land at 90 and 95 misses.
     */
    public boolean checkHit(int damage, int x, int y, int[] hitboxRelative) {
        if (hitboxRelative == null) {
            return false;
        }
        if (y + hitboxRelative[2] < this.posY + this.boxTop && y + hitboxRelative[3] < this.posY + this.boxTop) {
            return false;
        }
        if (y + hitboxRelative[2] > this.posY + this.boxBottom && y + hitboxRelative[3] > this.posY + this.boxBottom) {
            return false;
        }
        if (x + hitboxRelative[0] < this.posX + this.boxLeft && x + hitboxRelative[1] < this.posX + this.boxLeft) {
            return false;
        }
        if (x + hitboxRelative[0] > this.posX + this.boxRight && x + hitboxRelative[1] > this.posX + this.boxRight) {
            return false;
        }
        this.hitPoints -= damage;
        return true;
    }

    /**
     * vx and vy turn world positions into screen positions, and Game.sideInset shifts everything
     * right.
     */
    public void render(Graphics g, int vx, int vy) {
        boolean stopFlag = Game.stopFlag;
        if (g == null) {
            return;
        }
        switch (this.state) {
            case 100:
            case 111:
            case 112:
                try {
                    // Each ring is drawn through a 49 by 49 clip centred 54 units beside the body.
                    // The left one shows the image's first 49 columns; the right one is drawn 49
                    // pixels further left, so its clip shows the next 49. Anchor 20 is TOP | LEFT.
                    g.setClip(Game.sideInset + this.posX - vx - 54 - 24, this.posY + this.liftOffset - vy - 24, 49, 49);
                    g.drawImage(UwanFighter.ringImage, Game.sideInset + this.posX - vx - 54 - 24, this.posY + this.liftOffset - vy - 24, 20);
                    g.setClip(Game.sideInset + this.posX - vx + 54 - 24, this.posY + this.liftOffset - vy - 24, 49, 49);
                    g.drawImage(UwanFighter.ringImage, Game.sideInset + this.posX - vx + 54 - 24 - 49, this.posY + this.liftOffset - vy - 24, 20);
                    // The view clip is restored before the body so it is not cut to the right
                    // ring's window.
                    g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
                    // Anchor 3 is HCENTER | VCENTER, so the body is centred on its position and
                    // ignores liftOffset.
                    g.drawImage(UwanFighter.bodyImage, Game.sideInset + this.posX - vx, this.posY - vy, 3);
                } catch (Exception e) {
                    
                }
                if (this.state == 112) {
                    // Five wave groups are drawn at a time, from group waveStep / 2 back four.
                    // Each particle moves by its step once per unit of the group's age, waveStep -
                    // 2 * i, which is also the effect frame. Example: waveStep 7 draws groups 3,
                    // 2, 1 and 0 at ages 1, 3, 5 and 7. A group stops being drawn once its age
                    // reaches 10.
                    int firstWave = this.waveStep / 2;
                    for (int i = firstWave; i > firstWave - 5; i--) {
                        if (stopFlag) {
                            return;
                        }
                        if (i >= 0 && i < this.formations.length) {
                            for (int idx = 0; idx < this.formations[i].length; idx++) {
                                UwanFighter.drawHitEffect(g, this.posX + this.formations[i][idx][0] + (this.waveStep - i * 2) * this.formations[i][idx][2], this.posY + this.formations[i][idx][1] + (this.waveStep - i * 2) * this.formations[i][idx][3], vx, vy, this.waveStep - i * 2);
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
        // Five explosions start two frames apart, at animFrame 0, 2, 4, 6 and 8. Each runs twelve
        // frames and drifts from its own start point as animFrame grows; the last sits on the
        // body's centre.
        if (this.animFrame < 12 && this.animFrame >= 0) {
            UwanFighter.drawExplosion(g, this.posX + this.animFrame, this.posY + 7 + this.animFrame, vx, vy, this.animFrame);
        }
        if (this.animFrame < 14 && this.animFrame >= 2) {
            UwanFighter.drawExplosion(g, this.posX + 13 + this.animFrame, this.posY - this.animFrame, vx, vy, this.animFrame - 2);
        }
        if (this.animFrame < 16 && this.animFrame >= 4) {
            UwanFighter.drawExplosion(g, this.posX - this.animFrame, this.posY - 10 - this.animFrame, vx, vy, this.animFrame - 4);
        }
        if (this.animFrame < 18 && this.animFrame >= 6) {
            UwanFighter.drawExplosion(g, this.posX - 5 - this.animFrame, this.posY + 20 + this.animFrame, vx, vy, this.animFrame - 6);
        }
        if (this.animFrame < 20 && this.animFrame >= 8) {
            UwanFighter.drawExplosion(g, this.posX, this.posY, vx, vy, this.animFrame - 8);
        }
        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
    }

    /**
     * Runs once per frame. It first decays the wing offsets, then checks the missile timer, then
     * dispatches on the state to descent, fighting, scatter or explosion.
     */
    public void update(int n, int n2) {
        boolean stopFlag = Game.stopFlag;
        this.frameCount += 1;
        // Offsets decay by one per update whenever the current step is not a wing step, so they
        // are back to 0 eight updates after one ends.
        if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x4) == 0) {
            if (this.liftOffset > 0) {
                this.liftOffset -= 1;
            }
            if (this.bounceOffset > 0) {
                this.bounceOffset -= 1;
            }
        }
        int mode;
        // The missile drop runs only while fighting; mode then carries the state into the dispatch
        // below.
        spawn: {
            if (this.frameCount > this.nextSpawnFrame && this.state == 100) {
                // The next drop comes 60 to 139 frames later.
                this.nextSpawnFrame = this.frameCount + 60 + Math.abs(UwanFighter.random.nextInt()) % 80;
                switch (this.patternSet) {
                    case 0:
                        // Pattern sets 0, 1 and 2 drop 2 to 4, 4 to 7 and 6 to 10 missiles. Each
                        // starts 30 above n2, at posX plus a signed random spread smaller than
                        // viewWidth / 2. The zero-width check in this case avoids a remainder by
                        // zero.
                        for (int i = 0, count = 2 + Math.abs(UwanFighter.random.nextInt()) % 3; i < count; i++) {
                            if (stopFlag) {
                                mode = Game.viewWidth;
                                break spawn;
                            }
                            HomingMissile hm = Game.viewWidth == 0 ? new HomingMissile(this.target, this.posX, n2 - 30, 0) : new HomingMissile(this.target, this.posX + UwanFighter.random.nextInt() % (Game.viewWidth / 2), n2 - 30, 0);
                            if (UwanFighter.entityLists[2] != null) {
                                UwanFighter.entityLists[2].addElement(hm);
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0, count = 4 + Math.abs(UwanFighter.random.nextInt()) % 4; i < count; i++) {
                            HomingMissile hm = new HomingMissile(this.target, this.posX + UwanFighter.random.nextInt() % (Game.viewWidth / 2), n2 - 30, 0);
                            UwanFighter.entityLists[2].addElement(hm);
                            if (stopFlag) {
                                break;
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0, count = 6 + Math.abs(UwanFighter.random.nextInt()) % 5; i < count; i++) {
                            HomingMissile hm = new HomingMissile(this.target, this.posX + UwanFighter.random.nextInt() % (Game.viewWidth / 2), n2 - 30, 0);
                            UwanFighter.entityLists[2].addElement(hm);
                            if (stopFlag) {
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            mode = this.state;
        }
        explode: {
            scatter: {
                // 111 descends 2 per update until posY passes n2 + Game.entryDepth, then starts
                // fighting. 112 jumps to the wave counter, 101 jumps to the explosion counter, and
                // other states do nothing.
                switch (mode) {
                    case 100:
                        break;
                    case 101:
                        break explode;
                    case 111:
                        this.posY += 2;
                        if (this.posY > n2 + Game.entryDepth) {
                            this.state = 100;
                            if (stopFlag) {
                                break;
                            }
                        }
                        return;
                    case 112:
                        break scatter;
                    default:
                        return;
                }
                // The flag checks below still run on this update, but fireVolleys will not shoot
                // once the state has left 100.
                if (this.hitPoints <= 0) {
                    this.state = 112;
                }
                sideVolleys: {
                    // Side step: the first update only starts the clock. Afterwards it fires on 5
                    // of every 15 frames until 20 seconds pass.
                    if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x1) != 0) {
                        if (this.phase == -1) {
                            this.phase += 1;
                            this.phaseStartTime = System.currentTimeMillis();
                            if (!stopFlag) {
                                break sideVolleys;
                            }
                        }
                        if (System.currentTimeMillis() - this.phaseStartTime > 20000L) {
                            nextSegment();
                            if (!stopFlag) {
                                break sideVolleys;
                            }
                        }
                        if (this.frameCount % 15 < 5) {
                            fireVolleys();
                        }
                    }
                }
                burstVolley: {
                    // Burst step: fires once, on the first update after the clock starts (phase 0
                    // becomes 1), then waits out its 10 seconds.
                    if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x2) != 0) {
                        if (this.phase == -1) {
                            this.phase += 1;
                            this.phaseStartTime = System.currentTimeMillis();
                            if (!stopFlag) {
                                break burstVolley;
                            }
                        }
                        if (System.currentTimeMillis() - this.phaseStartTime > 10000L) {
                            nextSegment();
                            if (!stopFlag) {
                                break burstVolley;
                            }
                        }
                        if (this.phase == 0) {
                            fireVolleys();
                            this.phase += 1;
                        }
                    }
                }
                wingVolleys: {
                    // Wing step: phase grows every update to turn the wing fans, the ring offsets
                    // rise toward 8, and a volley leaves every 7th frame for 20 seconds.
                    if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x4) != 0) {
                        if (this.phase == -1) {
                            this.phase += 1;
                            this.phaseStartTime = System.currentTimeMillis();
                            if (!stopFlag) {
                                break wingVolleys;
                            }
                        }
                        if (System.currentTimeMillis() - this.phaseStartTime > 20000L) {
                            nextSegment();
                            if (!stopFlag) {
                                break wingVolleys;
                            }
                        }
                        this.phase += 1;
                        if (this.liftOffset < 8) {
                            this.liftOffset += 1;
                        }
                        if (this.bounceOffset < 8) {
                            this.bounceOffset += 1;
                        }
                        if (this.frameCount % 7 == 0) {
                            fireVolleys();
                        }
                    }
                }
                // Centre step: phase is raised before fireVolleys, so the calls see phases 1, 2, 3
                // and so on. Only odd phases 1 to 9 shoot, giving five rings over updates 2 to 10
                // of a 2 second step.
                if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x8) == 0) {
                    return;
                }
                if (this.phase == -1) {
                    this.phase += 1;
                    this.phaseStartTime = System.currentTimeMillis();
                    if (!stopFlag) {
                        return;
                    }
                }
                if (System.currentTimeMillis() - this.phaseStartTime > 2000L) {
                    nextSegment();
                    if (!stopFlag) {
                        return;
                    }
                }
                this.phase += 1;
                fireVolleys();
                if (!stopFlag) {
                    return;
                }
            }
            // Scatter lasts until the last group, 19, started at 38, has aged 10; with 20 groups
            // that is a count of 48, after which the explosion starts.
            this.waveStep += 1;
            if (this.waveStep != this.formations.length * 2 + 8) {
                return;
            }
            this.state = 101;
            if (!stopFlag) {
                return;
            }
        }
        // On the explosion's second frame the device vibrates for 1666 ms if enabled, and
        // Game.explode gets the starting hit points. At frame 20 the sprite moves to state 108 and
        // sets Game.nextState to 101.
        this.animFrame += 1;
        if (this.animFrame == 2) {
            if (Game.vibrateEnabled == 1) {
                Display.getDisplay(this.midlet).vibrate(1666);
            }
            Game.explode(this.posX, this.posY, this.startHitPoints);
        }
        if (this.animFrame >= 20) {
            this.state = 108;
            Game.nextState = 101;
        }
    }

    /**
     * Emits the bullets for the current step's flag, only in the fighting state. Each
     * Game.spawnBullet call passes a start point, then a second point offset from it by Trig.ringX
     * and Trig.ringY or by a burst offset.
     */
    private void fireVolleys() {
        boolean stopFlag = Game.stopFlag;
        if (this.state != 100) {
            return;
        }
        skipWings: {
            skipBurst: {
                if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x1) != 0) {
                    // the counter is shared between loops and reset only when a loop runs to its end
                    int i = 0;
                    while (true) {
                        if (i >= 12) {
                            i = 0;
                            break;
                        }
                        // Twelve bullets leave the right emitter, 65 right and 12 up, with the
                        // ring angle stepping by 10; the next loop repeats them at the left
                        // emitter.
                        Game.spawnBullet(this.posX + 65, this.posY - 12, this.posX + 65 + Trig.ringX(10 * i), this.posY - 12 + Trig.ringY(10 * i), 0, 5, 0);
                        i++;
                        if (stopFlag) {
                            break;
                        }
                    }
                    while (i < 12) {
                        Game.spawnBullet(this.posX - 65, this.posY - 12, this.posX - 65 + Trig.ringX(10 * i), this.posY - 12 + Trig.ringY(10 * i), 0, 5, 0);
                        i++;
                        if (stopFlag) {
                            break skipBurst;
                        }
                    }
                }
                if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x2) != 0) {
                    for (int i = 0; i < burstOffsets.length; i++) {
                        // The fifth argument comes from the y offset: (10 - 15) * 3 - 10 = -25 for
                        // the outer pair and (20 - 15) * 3 - 10 = 5 for the centre bullet.
                        Game.spawnBullet(this.posX + 1 + burstOffsets[i][0], this.posY + burstOffsets[i][1], this.posX + 1 + 2 * burstOffsets[i][0], this.posY + 2 * burstOffsets[i][1], (burstOffsets[i][1] - 15) * 3 - 10, 8, 0);
                        if (stopFlag) {
                            break skipWings;
                        }
                    }
                }
            }
            // Six emitters, three on each side at 43, 51 and 58 across and 18, 14 and 9 down, each
            // fire three bullets 40 apart in angle. The right side subtracts phase % 120 and the
            // left side adds it, so the fans turn in opposite directions as phase grows.
            if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x4) != 0) {
                int i = 0;
                while (true) {
                    if (i >= 3) {
                        i = 0;
                        break;
                    }
                    Game.spawnBullet(this.posX + 43, this.posY + 18, this.posX + 43 + Trig.ringX(40 * i - this.phase % 120), this.posY + 18 + Trig.ringY(40 * i - this.phase % 120), 0, 6, 0);
                    i++;
                    if (stopFlag) {
                        break;
                    }
                }
                while (true) {
                    if (i >= 3) {
                        i = 0;
                        break;
                    }
                    Game.spawnBullet(this.posX + 51, this.posY + 14, this.posX + 51 + Trig.ringX(40 * i - this.phase % 120), this.posY + 14 + Trig.ringY(40 * i - this.phase % 120), 0, 6, 0);
                    i++;
                    if (stopFlag) {
                        break;
                    }
                }
                while (true) {
                    if (i >= 3) {
                        i = 0;
                        break;
                    }
                    Game.spawnBullet(this.posX + 58, this.posY + 9, this.posX + 58 + Trig.ringX(40 * i - this.phase % 120), this.posY + 9 + Trig.ringY(40 * i - this.phase % 120), 0, 6, 0);
                    i++;
                    if (stopFlag) {
                        break;
                    }
                }
                while (true) {
                    if (i >= 3) {
                        i = 0;
                        break;
                    }
                    Game.spawnBullet(this.posX - 43, this.posY + 18, this.posX - 43 + Trig.ringX(40 * i + this.phase % 120), this.posY + 18 + Trig.ringY(40 * i + this.phase % 120), 0, 6, 0);
                    i++;
                    if (stopFlag) {
                        break;
                    }
                }
                while (true) {
                    if (i >= 3) {
                        i = 0;
                        break;
                    }
                    Game.spawnBullet(this.posX - 51, this.posY + 14, this.posX - 51 + Trig.ringX(40 * i + this.phase % 120), this.posY + 14 + Trig.ringY(40 * i + this.phase % 120), 0, 6, 0);
                    i++;
                    if (stopFlag) {
                        break;
                    }
                }
                while (i < 3) {
                    Game.spawnBullet(this.posX - 58, this.posY + 9, this.posX - 58 + Trig.ringX(40 * i + this.phase % 120), this.posY + 9 + Trig.ringY(40 * i + this.phase % 120), 0, 6, 0);
                    i++;
                    if (stopFlag) {
                        return;
                    }
                }
            }
        }
        if ((this.behaviorTable[this.patternSet][this.segment][this.step] & 0x8) == 0) {
            return;
        }
        // Phase 1 fires 12 bullets stepping 10, and phase 3 fires the same ring shifted by 5.
        // Phases 5 and 9 fire eight stepping 15 from 7, and phase 7 fires six stepping 20. All
        // start 39 below posY.
        switch (this.phase) {
            case 1:
                for (int idx = 0; idx < 12; idx++) {
                    Game.spawnBullet(this.posX, this.posY + 39, this.posX + Trig.ringX(10 * idx), this.posY + 39 + Trig.ringY(10 * idx), 0, 4, 0);
                    if (stopFlag) {
                        return;
                    }
                }
                return;
            case 3:
                for (int idx = 0; idx < 12; idx++) {
                    Game.spawnBullet(this.posX, this.posY + 39, this.posX + Trig.ringX(10 * idx + 5), this.posY + 39 + Trig.ringY(10 * idx + 5), 0, 5, 0);
                    if (stopFlag) {
                        return;
                    }
                }
                return;
            case 5:
            case 9:
                for (int idx = 0; idx < 8; idx++) {
                    Game.spawnBullet(this.posX, this.posY + 39, this.posX + Trig.ringX(15 * idx + 7), this.posY + 39 + Trig.ringY(15 * idx + 7), 0, 7, 0);
                    if (stopFlag) {
                        return;
                    }
                }
                return;
            case 7:
                for (int idx = 0; idx < 6; idx++) {
                    Game.spawnBullet(this.posX, this.posY + 39, this.posX + Trig.ringX(20 * idx), this.posY + 39 + Trig.ringY(20 * idx), 0, 4, 0);
                    if (stopFlag) {
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Ends the current step by returning phase to -1, so the next flag block restarts its clock.
     * Past a row's last step it wraps to step 0 and draws random segments until one differs from
     * the current one, so a row never repeats back to back when its set has more than one row.
     * Every set here has three or five rows.
     */
    private void nextSegment() {
        boolean stopFlag = Game.stopFlag;
        this.phase = -1;
        this.step += 1;
        if (this.step >= this.behaviorTable[this.patternSet][this.segment].length) {
            this.step = 0;
            if (this.behaviorTable[this.patternSet].length > 1) {
                int newSegment = this.segment;
                while (newSegment == this.segment) {
                    newSegment = Math.abs(UwanFighter.random.nextInt()) % this.behaviorTable[this.patternSet].length;
                    if (stopFlag) {
                        return;
                    }
                }
                this.segment = newSegment;
            }
        }
    }
}
