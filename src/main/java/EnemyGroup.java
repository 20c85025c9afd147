/*
 * Runs an input-driven group that fires shots from a pool of numbered slots and owns ten Trig
 * units in two mirrored rows. Each frame, handleInput advances counters and moves shots, update
 * claims free slots and launches or aims units, and paint or paintFlagged draws everything
 * relative to the scroll origin (x, y). Slots 0–9 hold unit burst effects, 10–15 center shots, and
 * 16–21 and 22–27 left and right side shots that only run from stage 4. reset raises stage from 0
 * to 4, and stage gates which streams and units work. Once state is 101, update does nothing
 * and handleInput runs a short end sequence counted by deathTicks.
 */
import javax.microedition.lcdui.Graphics;

public class EnemyGroup extends GameObject {
    /**
     * Per-stage frame times for slots 10–15, and at stage 4 also for 16–27; reset copies the entry
     * whose index equals the current stage.
     */
    private static final int[] stepDelays = {150, 150, 150, 200, 83};
    /**
     * Per-stage frame times for the unit slots 0–9; reset copies the entry at the current stage,
     * so stage 0 gives 0.
     */
    private static final int[] stepTimes = {0, 300, 300, 600, 800};
    /**
     * Even indices are built with flag false and odd ones with flag true, so update can treat them
     * as two separate rows.
     */
    public Trig[] units;
    /**
     * Counts aiming waves in update; its parity picks whether an even-row or an odd-row unit is
     * aimed.
     */
    private int waveCount = 0;
    // Beam heads of units 0–9, written by Trig; 101 in beamStates makes a beam shrink
    public int[] targetXs = new int[10];
    public int[] targetYs = new int[10];
    public int[] beamStates = new int[10];
    public boolean finished;

    public EnemyGroup(int x, int y) {
        super(7);
        // 28 slots: ten unit burst slots plus three shot streams of six.
        slotCount = 28;
        slotStates = new int[slotCount];
        for (int i = 0; i < slotStates.length; i++) {
            // Every slot starts in state 101, which update treats as free to claim.
            slotStates[i] = 101;
        }
        slotX = new int[slotCount];
        slotY = new int[slotCount];
        effectX = new int[slotCount];
        effectY = new int[slotCount];
        slotHitBox = new int[slotCount];
        slotDamage = new int[slotCount];
        slotFrame = new int[slotCount];
        for (int i = 0; i < slotFrame.length; i++) {
            // -1 marks a slot with no running effect; handleInput and paint only touch entries
            // above -1.
            slotFrame[i] = -1;
        }
        // Five entries, the same count as the slotHitBox values 0–4 that reset writes.
        hitBoxes = new int[][]{{-4, 4, -4, 4}, {-5, 7, -5, 5}, {-4, 4, -6, 6}, {-4, 4, -6, 6}, {-8, 8, -5, 5}};
        units = new Trig[10];
        // Each even unit is paired with the next odd one with its two offsets swapped, e.g.
        // units[0] gets (-5, -20) and units[1] gets (-20, -5).
        units[0] = new Trig(this, false, -5, -20, 0);
        units[2] = new Trig(this, false, 35, -60, 2);
        units[4] = new Trig(this, false, 60, -90, 4);
        units[6] = new Trig(this, false, 90, -120, 6);
        units[8] = new Trig(this, false, 120, -150, 8);
        units[1] = new Trig(this, true, -20, -5, 1);
        units[3] = new Trig(this, true, -60, 35, 3);
        units[5] = new Trig(this, true, -90, 60, 5);
        units[7] = new Trig(this, true, -120, 90, 7);
        units[9] = new Trig(this, true, -150, 120, 9);
        lastStage = -2;
        spawnLimit = 10;
        // Passing true makes onLayout call reset, which loads the stage 0 tables.
        onLayout(x, y, true);
    }

    /**
     * Places the group at (x, y), clears the frame, hold and end counters, and sets state to
     * 102. With start true, stage is set to -1 and reset() then raises it to 0, so a restart
     * always loads the stage 0 tables and 3 lives. With start false, stage and the tables
     * are kept.
     */
    public void onLayout(int x, int y, boolean start) {
        frameTick = 0;
        deathTicks = 0;
        leftHoldTicks = 0;
        rightHoldTicks = 0;
        active = false;
        shieldCharge = 0;
        state = 102;
        offsetX = x;
        offsetY = y;
        if (start) {
            lives = 3;
            stage = 0;
            stage--;
            reset();
        }
    }

    /**
     * Draws shots and units through paint, then the ship through drawStatus unless state is
     * 101. At state 102 the ship blinks two frames on and two off: frameTick 6 gives 6 % 4 /
     * 2 = 1 and returns, while frameTick 4 gives 0 and draws.
     */
    public void paintFlagged(Graphics g, int x, int y, boolean flash) {
        paint(g, x, y);
        if (state != 101) {
            if (state == 102) {
                if ((frameTick % 4 / 2) != 0) {
                    return;
                }
                drawStatus(g, x, y);
                if (!Game.flushPending) {
                    return;
                }
            }
            drawStatus(g, x, y);
        }
    }

    /**
     * Draws in fixed order: center shots, side shots at stage 4, sparks, units 0–3, units 4–9 from
     * stage 2, unit bursts, then the end effect. Screen positions are world positions minus (x, y)
     * plus Game.sideInset. Each sprite is clipped to one frame of a strip image.
     */
    public void paint(Graphics g, int x, int y) {
        for (int row = 10; row <= 15; row++) {
            if (slotStates[row] == 100) {
                // The 15×10 window is offset (-7, -5), so the shot centers horizontally on slotX.
                g.setClip(Game.sideInset + slotX[row] - x - 7, slotY[row] - y - 5, 15, 10);
                g.drawImage(UwanFighter.mainShotImage, Game.sideInset + slotX[row] - x - 7, slotY[row] - y - 5, 20);
            }
        }
        if (stage == 4) {
            for (int row = 16; row <= 21; row++) {
                if (slotStates[row] == 100) {
                    g.setClip(Game.sideInset + slotX[row] - x - 2, slotY[row] - y - 6, 5, 12);
                    g.drawImage(UwanFighter.sideShotImage, Game.sideInset + slotX[row] - x - 2, slotY[row] - y - 6, 20);
                }
            }
            for (int row = 22; row <= 27; row++) {
                if (slotStates[row] == 100) {
                    g.setClip(Game.sideInset + slotX[row] - x - 2, slotY[row] - y - 6, 5, 12);
                    // The image is drawn 5 px left of its clip, so right-side shots show the
                    // second 5-px frame of sideShotImage while left-side shots show the first.
                    g.drawImage(UwanFighter.sideShotImage, Game.sideInset + slotX[row] - x - 2 - 5, slotY[row] - y - 6, 20);
                }
            }
        }
        // The full view clip must be restored before the anchor-3 draws below, which center the
        // image on the point.
        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        if (stage > 0) {
            for (int n2 = 10; n2 <= 27; n2++) {
                if (slotFrame[n2] > -1) {
                    g.drawImage(UwanFighter.shotSparkImage, (Game.sideInset + effectX[n2]) - x, effectY[n2] - y, 3);
                }
            }
        }
        // Units 0–3 are drawn whenever their phase is 100, at every stage.
        for (int n = 0; n < 4; n++) {
            if (units[n].phase == 100) {
                units[n].paint(g, x, y);
            }
        }
        // Units 4–9 are never drawn before stage 2, then only while active and for 1500 ms after.
        if (stage >= 2 && (active || System.currentTimeMillis() - startTime < 1500L)) {
            for (int idx = 4; idx < 10; idx++) {
                if (units[idx].phase == 100) {
                    units[idx].paint(g, x, y);
                }
            }
        }
        for (int idx2 = 0; idx2 < 10; idx2++) {
            if (slotFrame[idx2] > -1) {
                // A 12×12 window picks one frame. slotFrame runs 0–8, so /3 selects frames 0–2,
                // shifted to frames 3–5 from stage 3; e.g. slotFrame 7 at stage 3 gives 7 / 3 + 3
                // = 5, a 60-px shift.
                g.setClip((Game.sideInset + effectX[idx2]) - x, effectY[idx2] - y, 12, 12);
                if (stage >= 3) {
                    g.drawImage(UwanFighter.unitBurstImage, (Game.sideInset + effectX[idx2]) - x - (((slotFrame[idx2] / 3) + 3) * 12), effectY[idx2] - y, 20);
                } else {
                    g.drawImage(UwanFighter.unitBurstImage, (Game.sideInset + effectX[idx2]) - x - ((slotFrame[idx2] / 3) * 12), effectY[idx2] - y, 20);
                }
            }
        }
        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        // The end effect is drawn for deathTicks 0–9, with deathTicks passed in as its frame.
        if (state == 101 && deathTicks < 10) {
            UwanFighter.drawHitEffect(g, offsetX, offsetY, x, y, deathTicks);
        }
    }

    /**
     * Chooses one of five ship frames from the hold counters: leftHoldTicks above 7 uses frame 1 (23 px),
     * above 4 frame 2 (46), rightHoldTicks above 7 frame 4 (92), above 4 frame 3 (69), and otherwise
     * frame 0. Each branch returns unless Game.flushPending is set. The thruster row is frameTick
     * % 2 plus 0, 2, 8, 6 or 4, in rows of 5 px. boxLeft and boxRight become ±4 for the strong
     * tilts and ±6 for neutral; the mild tilts leave them unchanged.
     */
    private void drawStatus(Graphics g, int x, int y) {
        if (g == null) {
            return;
        }
        // The aura is drawn only while shieldCharge is exactly 420, alternating two 36-px frames on
        // each tick.
        if (shieldCharge == 420) {
            g.setClip((Game.sideInset + offsetX) - 18 - x, ((offsetY - 16) + 2) - y, 36, 33);
            g.drawImage(UwanFighter.auraImage, ((Game.sideInset + offsetX) - 18 - x) - (36 * (frameTick % 2)), ((offsetY - 16) + 2) - y, 20);
        }
        // Example: left held for 8 frames gives leftHoldTicks 8, so the ship strip shifts 23 px and the
        // thruster uses rows 0–1.
        if (leftHoldTicks > 7) {
            boxLeft = -4;
            boxRight = 4;
            g.setClip((Game.sideInset + offsetX) - 3 - x - 8, (offsetY + 11) - y - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, ((Game.sideInset + offsetX) - 3 - 8) - x, ((offsetY + 11) - 2 - y) - (frameTick % 2) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            g.setClip((Game.sideInset + offsetX) - x - 11, (offsetY - y) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, ((Game.sideInset + offsetX) - x) - 11 - 23, (offsetY - y) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.flushPending) {
                return;
            }
        }
        if (leftHoldTicks > 4) {
            g.setClip((Game.sideInset + offsetX) - x - 8, (offsetY + 11) - y - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, ((Game.sideInset + offsetX) - x) - 8, ((offsetY - y) + 11 - 2) - (frameTick % 2 + 2) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            g.setClip((Game.sideInset + offsetX) - x - 11, (offsetY - y) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, (((Game.sideInset + offsetX) - x) - 11) - 46, (offsetY - y) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.flushPending) {
                return;
            }
        }
        if (rightHoldTicks > 7) {
            boxLeft = -4;
            boxRight = 4;
            g.setClip((Game.sideInset + offsetX) - x - 8, (offsetY + 11) - y - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, ((Game.sideInset + offsetX) - x) - 8, ((offsetY - y) + 11 - 2) - (frameTick % 2 + 8) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            g.setClip((Game.sideInset + offsetX) - x - 11, (offsetY - y) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, (((Game.sideInset + offsetX) - x) - 11) - 92, (offsetY - y) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.flushPending) {
                return;
            }
        }
        if (rightHoldTicks > 4) {
            g.setClip((Game.sideInset + offsetX) - x - 8, (offsetY + 11) - y - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, ((Game.sideInset + offsetX) - x) - 8, ((offsetY - y) - 2 + 11) - (frameTick % 2 + 6) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            g.setClip((Game.sideInset + offsetX) - x - 11, (offsetY - y) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, (((Game.sideInset + offsetX) - x) - 11) - 69, (offsetY - y) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.flushPending) {
                return;
            }
        }
        boxLeft = -6;
        boxRight = 6;
        g.setClip((Game.sideInset + offsetX) - x - 8, (offsetY + 11) - y - 2, 17, 5);
        g.drawImage(UwanFighter.thrusterImage, ((Game.sideInset + offsetX) - x) - 8, ((offsetY - y) - 2 + 11) - (frameTick % 2 + 4) * 5, 20);
        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        g.setClip((Game.sideInset + offsetX) - x - 11, (offsetY - y) - 11, 23, 22);
        g.drawImage(UwanFighter.shipImage, (((Game.sideInset + offsetX) - x) - 11) - 0, (offsetY - y) - 11, 20);
        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
    }

    /**
     * Per-frame step. It advances frameTick, scrolls the group up 1 px when Game.autoScrollUp is
     * set, and runs either the end sequence or the hold counters. It then moves live shots, blinks
     * units, frees finished units while inactive, applies the shake and ages effects. Shots that
     * rise more than 10 px above clipY are freed.
     */
    public void handleInput(boolean leftDown, boolean rightDown, int clipY) {
        frameTick++;
        if (Game.autoScrollUp) {
            offsetY--;
        }
        if (state == 101) {
            deathTicks++;
            if (deathTicks > 9) {
                state = 108;
            }
            if (deathTicks == 4) {
                // Math.abs(Integer.MIN_VALUE) stays negative, but that value % 4 is 0, so num is
                // always 0–3 and 2–5 bombs spawn at tick 4.
                int num = Math.abs(UwanFighter.random.nextInt()) % 4;
                for (int i = 0; i < num + 2; i++) {
                    Game.spawnBomb(offsetX, offsetY);
                }
            }
        } else {
            // leftHoldTicks counts consecutive frames with leftDown held and drops to 0 on release or when
            // Game.flushPending is set; drawStatus reads it. rightHoldTicks works the same way for
            // rightDown.
            if (leftDown) {
                leftHoldTicks++;
                if (Game.flushPending) {
                    leftHoldTicks = 0;
                }
            } else {
                leftHoldTicks = 0;
            }
            if (rightDown) {
                rightHoldTicks++;
                if (Game.flushPending) {
                    rightHoldTicks = 0;
                }
            } else {
                rightHoldTicks = 0;
            }
        }
        for (int i2 = 10; i2 <= 15; i2++) {
            if (slotStates[i2] == 100) {
                // Center shots rise 14 px per frame.
                slotY[i2] = slotY[i2] - 14;
            }
            // The test also runs on free slots, which just stay 101.
            if (slotY[i2] < clipY - 10) {
                slotStates[i2] = 101;
            }
        }
        if (stage >= 4) {
            for (int i3 = 16; i3 <= 21; i3++) {
                if (slotStates[i3] == 100) {
                    // Left shots drift 1 px outward and rise 17 px per frame; the right stream
                    // below mirrors this.
                    slotX[i3] = slotX[i3] - 1;
                    slotY[i3] = slotY[i3] - 17;
                }
                if (slotY[i3] < clipY - 10) {
                    slotStates[i3] = 101;
                }
            }
            for (int i4 = 22; i4 <= 27; i4++) {
                if (slotStates[i4] == 100) {
                    slotX[i4] = slotX[i4] + 1;
                    slotY[i4] = slotY[i4] - 17;
                }
                if (slotY[i4] < clipY - 10) {
                    slotStates[i4] = 101;
                }
            }
        }
        for (int i5 = 0; i5 < units.length; i5++) {
            if (units[i5].phase == 100) {
                units[i5].blink();
            }
        }
        // Units are freed only while inactive, so update's launch branch can restart them.
        if (!active) {
            if (stage >= 2) {
                deactivateRow4();
            } else if (stage == 1) {
                deactivateRow2();
            }
        }
        if (rising) {
            riseTicks++;
            // Moves the group up 2 px per tick until riseTicks reaches 20.
            offsetY -= 2;
            if (riseTicks == 20) {
                rising = false;
            }
        }
        if (stage > 0) {
            for (int i6 = 10; i6 <= 27; i6++) {
                if (slotFrame[i6] > -1) {
                    slotFrame[i6] = slotFrame[i6] + 1;
                    // Sparks last three ticks (0, 1, 2) before being cleared.
                    if (slotFrame[i6] == 3) {
                        slotFrame[i6] = -1;
                    }
                }
            }
        }
        for (int i7 = 0; i7 < 10; i7++) {
            if (slotFrame[i7] > -1) {
                slotFrame[i7] = slotFrame[i7] + 1;
                // Unit bursts last nine ticks, three for each of the three frames that paint picks
                // with slotFrame / 3.
                if (slotFrame[i7] == 9) {
                    slotFrame[i7] = -1;
                }
            }
        }
    }

    // Frees the first two units once both have finished their path.
    private void deactivateRow2() {
        for (int j = 0; j < 2; j++) {
            if (units[j].step < 27) {
                return;
            }
        }
        for (int i = 0; i < 2; i++) {
            // update relaunches only units in phase 101, so this frees the pair for the next
            // launch.
            units[i].phase = 101;
        }
    }

    // Frees the first four units once all of them have finished their path.
    private void deactivateRow4() {
        for (int i = 0; i < 4; i++) {
            if (units[i].step < 27) {
                return;
            }
        }
        for (int i2 = 0; i2 < 4; i2++) {
            // Phase 101 makes update relaunch these units on a later call.
            units[i2].phase = 101;
        }
    }

    /**
     * Claims slots and launches units; it does nothing once state is 101. From stage 0, every
     * third frame claims a center slot 8 px above the group. From stage 4, every fourth frame also
     * claims a slot 7 px left and one 7 px right. While active from stage 2, it frees units past
     * step 23 and aims one per even frame, then returns. Otherwise it relaunches free units.
     */
    public void update() {
        if (state == 101) {
            return;
        }
        if (frameTick % 3 == 0 && stage >= 0) {
            for (int i = 10; i <= 15; i++) {
                if (slotStates[i] == 101) {
                    slotX[i] = offsetX;
                    slotY[i] = offsetY - 8;
                    slotStates[i] = 100;
                    // break claims at most one slot per stream per frame; if all six are in
                    // flight, that stream skips the frame.
                    break;
                }
            }
        }
        if (frameTick % 4 == 0 && stage >= 4) {
            for (int i2 = 16; i2 <= 21; i2++) {
                if (slotStates[i2] == 101) {
                    slotX[i2] = offsetX - 7;
                    slotY[i2] = offsetY - 8;
                    slotStates[i2] = 100;
                    break;
                }
            }
            for (int i3 = 22; i3 <= 27; i3++) {
                if (slotStates[i3] == 101) {
                    slotX[i3] = offsetX + 7;
                    slotY[i3] = offsetY - 8;
                    slotStates[i3] = 100;
                    break;
                }
            }
        }
        if (stage >= 2 && active) {
            for (int i4 = 0; i4 < 10; i4++) {
                if (units[i4].step > 23) {
                    units[i4].phase = 101;
                }
            }
            if (frameTick % 2 == 0) {
                // Both index lists get 17 random swaps, so the first free unit found differs from
                // wave to wave.
                int[] arr = {1, 3, 5, 7, 9};
                int[] arr2 = {0, 2, 4, 6, 8};
                for (int i5 = 0; i5 < 17; i5++) {
                    int rand1 = Math.abs(UwanFighter.random.nextInt()) % arr.length;
                    int rand2 = Math.abs(UwanFighter.random.nextInt()) % arr.length;
                    int temp = arr[rand1];
                    arr[rand1] = arr[rand2];
                    arr[rand2] = temp;
                }
                for (int i6 = 0; i6 < 17; i6++) {
                    int rand1 = Math.abs(UwanFighter.random.nextInt()) % arr2.length;
                    int rand2 = Math.abs(UwanFighter.random.nextInt()) % arr2.length;
                    int temp2 = arr2[rand1];
                    arr2[rand1] = arr2[rand2];
                    arr2[rand2] = temp2;
                }
                waveCount++;
                // Alternate waves: one free unit of the even row, then one of the odd row.
                if (waveCount % 2 == 0) {
                    for (int i7 = 0; i7 < arr2.length; i7++) {
                        if (units[arr2[i7]].phase == 101) {
                            units[arr2[i7]].aimAt(offsetX, offsetY, true);
                            break;
                        }
                    }
                }
                if (waveCount % 2 == 1) {
                    for (int i8 = 0; i8 < arr.length; i8++) {
                        if (Game.flushPending) {
                            return;
                        }
                        if (units[arr[i8]].phase == 101) {
                            units[arr[i8]].aimAt(offsetX, offsetY, true);
                            break;
                        }
                    }
                }
            }
            // Returning here keeps the launch branch below from running while active.
            return;
        }
        // Units 0–1 relaunch from stage 1 and units 2–3 from stage 2, only when their phase is
        // 101.
        if (stage >= 1) {
            for (int i10 = 0; i10 < 2; i10++) {
                if (units[i10].phase == 101) {
                    units[i10].launch(offsetX, offsetY);
                }
            }
        }
        if (stage >= 2) {
            for (int i11 = 2; i11 < 4; i11++) {
                if (units[i11].phase == 101) {
                    units[i11].launch(offsetX, offsetY);
                }
            }
        }
    }

    /**
     * Raises stage by one until it reaches 4, where it stays, and reloads slotHitBox and
     * slotDamage for that stage. Slots 0–9 take stepTimes[stage] and 10–15 take stepDelays[stage].
     * Slots 16–27 get 0, except at stage 4, where they also take stepDelays[4]; e.g. stage 2 gives
     * 300 for units and 150 for center shots. Center shots use image 1 at stage 0 and image 4
     * after that. A stage below 0 falls to default and changes nothing.
     */
    public void reset() {
        if (stage < 4) {
            stage++;
        }
        switch (stage) {
            case 0: {
                int[] imgs = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3};
                for (int i2 = 0; i2 < imgs.length; i2++) {
                    slotHitBox[i2] = imgs[i2];
                }
                int[] ts = {stepTimes[0], stepTimes[0], stepTimes[0], stepTimes[0], stepTimes[0], stepTimes[0], stepTimes[0], stepTimes[0], stepTimes[0], stepTimes[0], stepDelays[0], stepDelays[0], stepDelays[0], stepDelays[0], stepDelays[0], stepDelays[0], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i3 = 0; i3 < slotDamage.length; i3++) {
                    slotDamage[i3] = ts[i3];
                }
                return;
            }
            case 1: {
                int[] imgs2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3};
                for (int i4 = 0; i4 < imgs2.length; i4++) {
                    slotHitBox[i4] = imgs2[i4];
                }
                int[] ts2 = {stepTimes[1], stepTimes[1], stepTimes[1], stepTimes[1], stepTimes[1], stepTimes[1], stepTimes[1], stepTimes[1], stepTimes[1], stepTimes[1], stepDelays[1], stepDelays[1], stepDelays[1], stepDelays[1], stepDelays[1], stepDelays[1], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < slotDamage.length; i++) {
                    slotDamage[i] = ts2[i];
                }
                return;
            }
            case 2: {
                int[] imgs3 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3};
                for (int i5 = 0; i5 < imgs3.length; i5++) {
                    slotHitBox[i5] = imgs3[i5];
                }
                int[] ts3 = {stepTimes[2], stepTimes[2], stepTimes[2], stepTimes[2], stepTimes[2], stepTimes[2], stepTimes[2], stepTimes[2], stepTimes[2], stepTimes[2], stepDelays[2], stepDelays[2], stepDelays[2], stepDelays[2], stepDelays[2], stepDelays[2], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < slotDamage.length; i++) {
                    slotDamage[i] = ts3[i];
                }
                return;
            }
            case 3: {
                int[] imgs4 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3};
                for (int i6 = 0; i6 < imgs4.length; i6++) {
                    slotHitBox[i6] = imgs4[i6];
                }
                int[] ts4 = {stepTimes[3], stepTimes[3], stepTimes[3], stepTimes[3], stepTimes[3], stepTimes[3], stepTimes[3], stepTimes[3], stepTimes[3], stepTimes[3], stepDelays[3], stepDelays[3], stepDelays[3], stepDelays[3], stepDelays[3], stepDelays[3], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                for (int i = 0; i < slotDamage.length; i++) {
                    slotDamage[i] = ts4[i];
                }
                return;
            }
            case 4: {
                int[] imgs5 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3};
                for (int i = 0; i < imgs5.length; i++) {
                    slotHitBox[i] = imgs5[i];
                }
                int[] ts5 = {stepTimes[4], stepTimes[4], stepTimes[4], stepTimes[4], stepTimes[4], stepTimes[4], stepTimes[4], stepTimes[4], stepTimes[4], stepTimes[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4], stepDelays[4]};
                for (int i7 = 0; i7 < slotDamage.length; i7++) {
                    slotDamage[i7] = ts5[i7];
                }
                return;
            }
            default:
                return;
        }
    }
}
