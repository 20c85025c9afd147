/*
 * Runs a pool of 40 slots plus a player ship whose weapons change with stage 0–4. update launches
 * objects into free slots for the current stage, handleInput advances the ship, every moving slot
 * and every effect counter once per tick, and paintFlagged draws beams, then slot objects, then
 * the ship. Slot indices are grouped by role: 0–5 are straight shots used only in stage 0, 6–9 are
 * pairs that follow PATH_STEPS rows 0 and 1, 10–19 are beam segments that track the ship's x, and
 * 20–39 form a ring filled in turn while active. All three methods share slotStates, where update
 * launches only into 101 and handleInput moves only 100, and slotFrame, which holds a running
 * effect frame or -1. reset advances stage and reloads slotHitBox and slotDamage from the per-stage
 * tables.
 */
import javax.microedition.lcdui.Graphics;

/*
 * 管理 40 个槽位对象的生成、移动与绘制，行为随 stage（0–4）变化。
 */
public class SpriteScene
        extends GameObject {

    // 各关卡写入 slotDamage 10–19 号槽位的值
    private static final int[] STAGE_SPEEDS = new int[]{150, 150, 180, 200, 370};
    // 各关卡写入 slotDamage 6–9 与 20–39 号槽位的值
    private static final int[] STAGE_DELAYS = new int[]{0, 300, 300, 600, 800};

    /**
     * Path choices for slots 20–39, read in order by update through zigzagCursor. The absolute
     * value selects a PATH_STEPS row and the sign picks the horizontal direction, positive to the
     * right. The values here span 2–7, so rows 0 and 1 are never chosen for these slots. With 22
     * entries the cursor wraps by modulo, so index 21 (value 3) is followed by index 0 (value 2).
     */
    private static final int[] ZIGZAG_OFFSETS = {
            2, 3, 4, 5, 6, 7,
            -7, -6, -5, -4, -3, -2,
            -3, -4, -5, -6, -7,
            7, 6, 5, 4, 3
    };

    /**
     * Eight scripted paths, each a list of per-tick {dx, dy} steps. dx is added to or subtracted
     * from slotX by direction, and dy is added to slotY, the vertical position. The early positive
     * dy carries an object downward while it spreads sideways, then dy turns negative and grows to
     * -15. Once a row is used up, handleInput keeps moving the object 15 up per tick, the same as
     * the last step. For example, row 0 starts with {5, 3}, so slot 6 moves 5 right and 3 down on
     * its first tick.
     */
    private static final int[][][] PATH_STEPS =
            {
                    {{5, 3}, {5, 3}, {4, 2}, {4, 2}, {3, 1},
                            {3, 1}, {1, 0}, {1, -1}, {1, -2},
                            {0, -3}, {0, -4}, {0, -5}, {0, -6},
                            {0, -7}, {0, -8}, {0, -9}, {0, -10},
                            {0, -11}, {0, -12}, {0, -13}, {0, -14},
                            {0, -15}},
                    {{7, 5}, {7, 5}, {6, 4}, {6, 4}, {5, 3},
                            {5, 3}, {4, 2}, {3, 2}, {3, 2},
                            {2, 1}, {2, 1}, {1, 0}, {1, -1},
                            {1, -2}, {0, -3}, {0, -4},
                            {0, -5}, {0, -6}, {0, -7},
                            {0, -8}, {0, -9}, {0, -10},
                            {0, -11}, {0, -12}, {0, -13},
                            {0, -14}, {0, -15}},
                    {{8, 5}, {7, 4}, {7, 4}, {6, 3}, {6, 3},
                            {5, 2}, {5, 2}, {4, 2}, {4, 1},
                            {3, 0}, {2, -1}, {1, -2}, {0, -3},
                            {0, -4}, {0, -5}, {0, -6}, {0, -7},
                            {0, -8}, {0, -9}, {0, -10},
                            {0, -11}, {0, -12}, {0, -13},
                            {0, -14}, {0, -15}},
                    {{8, 4}, {7, 4}, {7, 3}, {6, 3},
                            {5, 2}, {5, 2}, {4, 2}, {3, 0},
                            {2, -1}, {1, -2}, {0, -3}, {0, -4},
                            {0, -5}, {0, -6}, {0, -7}, {0, -8},
                            {0, -9}, {0, -10}, {0, -11},
                            {0, -12}, {0, -13}, {0, -14},
                            {0, -15}},
                    {{8, 4}, {7, 4}, {6, 3}, {5, 2},
                            {4, 2}, {3, 0}, {2, -1}, {1, -2},
                            {1, -3}, {1, -4}, {0, -5}, {0, -6},
                            {0, -7}, {0, -8}, {0, -9}, {0, -10},
                            {0, -11}, {0, -12}, {0, -13},
                            {0, -14}, {0, -15}
                    },
                    {{7, 3}, {6, 3}, {5, 2}, {4, 2},
                            {3, 2}, {2, 0}, {1, -1}, {0, -2},
                            {0, -3}, {0, -4}, {0, -5}, {0, -6},
                            {0, -7}, {0, -8}, {0, -9}, {0, -10},
                            {0, -11}, {0, -12}, {0, -13},
                            {0, -14}, {0, -15}},
                    {{6, 3}, {5, 2}, {4, 1}, {2, 0},
                            {1, -1}, {0, -2}, {0, -3}, {0, -4},
                            {0, -5}, {0, -6}, {0, -7}, {0, -8},
                            {0, -9}, {0, -10}, {0, -11},
                            {0, -12}, {0, -13}, {0, -14},
                            {0, -15}},
                    {{4, 1}, {3, 0}, {1, -1}, {0, -2},
                            {0, -3}, {0, -4}, {0, -5},
                            {0, -6}, {0, -7}, {0, -8},
                            {0, -9}, {0, -10}, {0, -11},
                            {0, -12}, {0, -13}, {0, -14},
                            {0, -15}}
            };

    /**
     * Step counters into PATH_STEPS rows 0 and 1 for slots 6–9, indexed by slot minus 6. update
     * sets them to 0 when those slots launch.
     */
    private int[] pathIndex;
    /**
     * Per-slot step counters for slots 20–39, indexed by slot minus 20. update resets a counter to
     * 0 each time its slot launches, and handleInput advances it once per tick until the chosen
     * path row ends.
     */
    private int[] pathStep;
    /**
     * Signed path choice for slots 20–39, copied from ZIGZAG_OFFSETS at launch. handleInput uses
     * its absolute value as the PATH_STEPS row and its sign to decide whether dx moves the slot
     * right or left.
     */
    private int[] moveDirs;
    /**
     * Ring cursor over slots 20–39 for timed launches. It is incremented before use and wraps from
     * 40 back to 20. Starting at 20, the first launch therefore goes to slot 21, and slot 20 is
     * reached only after a full lap.
     */
    private int shiftCount;
    /**
     * Timestamp of the last launch of slots 6–9. A new launch needs more than 3000 ms since this
     * value. Because the constructor sets it, the first launch comes at least 3 s after
     * construction.
     */
    private long startTime2;
    /**
     * Index into ZIGZAG_OFFSETS. It advances every third tick while active, and is reset to 0
     * whenever update runs at stage 2 or higher with active false.
     */
    private int zigzagCursor;
    /**
     * Sprite choice for slots 6–9, indexed by slot minus 6. A value of 1, set from stage 3 on,
     * makes paint draw missileImage frames 2–3 instead of frames 0–1.
     */
    private int[] riskFlags;
    /**
     * The same frame switch as riskFlags, but for slots 20–39, indexed by slot minus 20. It is set
     * to 1 at launch from stage 3 on.
     */
    private int[] flaggedSlots;

    /**
     * Sizes all 40 per-slot arrays by slotCount and marks every slot free (101) with no running
     * effect (-1). It then calls onLayout to place the ship at (i, j) and load the stage 0 tables.
     * onLayout must come after the arrays are built, because reset writes into slotHitBox and
     * slotDamage.
     */
    public SpriteScene(int i, int j) {
        super(5);
        pathIndex = new int[4];
        pathStep = new int[20];
        moveDirs = new int[20];
        startTime2 = System.currentTimeMillis();
        shiftCount = 20;
        zigzagCursor = 0;
        riskFlags = new int[4];
        flaggedSlots = new int[20];
        slotCount = 40;
        slotStates = new int[slotCount];
        slotX = new int[slotCount];
        slotY = new int[slotCount];
        effectX = new int[slotCount];
        effectY = new int[slotCount];
        slotHitBox = new int[slotCount];
        slotDamage = new int[slotCount];
        slotFrame = new int[slotCount];
        // Every slot starts free, so update can fill slots from the first tick.
        for (int k = 0; k < slotStates.length; k++) {
            slotStates[k] = 101;
            if (Game.controlFlag) {
                break;
            }
        }
        for (int l = 0; l < slotFrame.length; l++) {
            // -1 表示该槽位没有动画帧
            slotFrame[l] = -1;
            if (Game.controlFlag) {
                break;
            }
        }
        for (int k = 0; k < 4; k++) {
            pathIndex[k] = 0;
            if (Game.controlFlag) {
                break;
            }
        }
        hitBoxes = (new int[][]{
                {-5, 7, -5, 5},
                {-5, 5, -5, 5},
                {-7, 7, -7, 7},
                {-7, 7, -5, 5},
                {-11, 11, -8, 8}
        });
        lastStage = -2;
        spawnLimit = 10;
        onLayout(i, j, true);
    }

    // 设置位置并重置状态；flag 为 true 时从第 0 关重新开始
    public void onLayout(int i, int j, boolean flag) {
        // Clears the tick and hold counters, so the animation phase, the hold-driven ship frames
        // in paintIndicators and the state 101 sequence all start fresh. State 102 makes
        // paintFlagged blink the ship.
        frameTick = 0;
        deathTicks = 0;
        leftHoldTicks = 0;
        rightHoldTicks = 0;
        active = false;
        shieldCharge = 0;
        state = 102;
        offsetX = i;
        offsetY = j;
        // stage is set to -1 because reset increments before loading tables, so it lands on stage
        // 0. For example, stage 3 becomes 0, then -1, and reset turns it into 0. A call with flag
        // false keeps the current stage and tables.
        if (flag) {
            lives = 3;
            stage = 0;
            stage--;
            reset();
        }
    }

    // 依次绘制光束、各槽位对象与本体（状态 102 时本体闪烁）
    public void paintFlagged(Graphics g, int x, int y, boolean skipUnder) {
        // The beam is drawn first so that slot objects and the ship paint over it. Passing
        // skipUnder true leaves the beam out.
        if (!skipUnder) {
            paintTrails(g, x, y);
        }
        paint(g, x, y);
        // In state 101 only paint runs, so the ship body is hidden while its own effect plays at
        // (offsetX, offsetY).
        if (state != 101) {
            if (state == 102) {
                // (frameTick % 4) / 2 is 0 on two ticks and 1 on the next two, so in state 102 the
                // ship shows for two ticks and hides for two. For example, frameTick 6 gives 6 % 4
                // = 2 and 2 / 2 = 1, so nothing is drawn.
                if ((frameTick % 4) / 2 != 0) {
                    return;
                }
                paintIndicators(g, x, y);
                if (!Game.controlFlag) {
                    return;
                }
            }
            // Any state other than 101 and 102 draws the ship on every frame.
            paintIndicators(g, x, y);
        }
    }

    // 绘制纵向平铺的光束及其命中与发射效果（stage 1–3 普通光束，stage 4 宽光束）
    private void paintTrails(Graphics g, int x, int y) {
        boolean guard = Game.controlFlag;
        // Normal beam branch. It needs stage 1–3, the ship in state 100 or 102, and Game.gamePhase
        // 100 or 102. Stage 4 takes the wide-beam branch below instead.
        if (stage >= 1 && (state == 100 || state == 102) && stage != 4 && (Game.gamePhase == 100 || Game.gamePhase == 102)) {
            boolean flag = false;
            int nearestY = 0x7fffffff;
            // Looks among slots 10–19 that are free but still running a hit frame for the smallest
            // slotY that lies between the view top y and the ship. If one is found, the beam is
            // clipped to start there instead of at the screen top.
            for (int slot = 10; slot <= 19; slot++) {
                if (slotStates[slot] == 101 && slotFrame[slot] > -1 && slotY[slot] < offsetY && slotY[slot] > y && slotY[slot] < nearestY) {
                    nearestY = slotY[slot];
                    flag = true;
                }
                if (guard) {
                    break;
                }
            }

            // Counts 40-pixel tiles to cover the view plus scrolling slack. For example,
            // viewHeight 208 gives 5 tiles, and the remainder of 8 adds 2 more, so rows -1 to 6
            // are drawn.
            int tiles = Game.viewHeight / 40;
            if (Game.viewHeight % 40 != 0) {
                tiles += 2;
            }
            if (!flag) {
                // The clip is 16 pixels wide around the ship's x and ends 9 pixels above offsetY,
                // so the beam stops at the muzzle.
                g.setClip((Game.sideInset + offsetX - x) - 8, 0, 16, offsetY - 9 - y);
                for (int row = -1; row < tiles; row++) {
                    // Each tile's y drops by 12 per tick over a 5-tick cycle (0 to 48), which
                    // scrolls the pattern upward. Row -1 keeps the bottom edge covered while it
                    // shifts. Anchor 20 is TOP|LEFT.
                    g.drawImage(UwanFighter.beamImage, (Game.sideInset + offsetX - x) - 7, Game.viewHeight - row * 40 - (frameTick % 5) * 12, 20);
                    if (guard) {
                        break;
                    }
                    if (guard) {
                        break;
                    }
                }
            } else {
                // 光束被最近的命中点截断
                g.setClip((Game.sideInset + offsetX - x) - 8, nearestY - y, 16, offsetY - 9 - nearestY);
                for (int row = -1; row < tiles; row++) {
                    g.drawImage(UwanFighter.beamImage, (Game.sideInset + offsetX - x) - 7, Game.viewHeight - row * 40 - (frameTick % 5) * 12, 20);
                    if (guard) {
                        break;
                    }
                }
            }
            // Draws each running hit frame of slots 10–19 at its effectY in a 21x10 clip. slotFrame
            // 0–3 divided by 2 picks sheet column 0 or 1, so each frame lasts two ticks.
            for (int slot = 10; slot <= 19; slot++) {
                if (slotFrame[slot] > -1) {
                    g.setClip((Game.sideInset + offsetX - x) - 10, (effectY[slot] - y) - 10, 21, 10);
                    g.drawImage(UwanFighter.beamHitImage, ((Game.sideInset + offsetX - x) - (slotFrame[slot] / 2) * 21) - 10, (effectY[slot] - y) - 10, 20);
                }
                if (guard) {
                    break;
                }
            }

            // The muzzle flash alternates between two 19-pixel frames each tick. The clip is then
            // reset to the whole play area so later drawing is not cut off.
            g.setClip((Game.sideInset + offsetX - x) - 9, (offsetY - y) - 9 - 4, 19, 9);
            g.drawImage(UwanFighter.beamMuzzleImage, (Game.sideInset + offsetX - x) - (frameTick % 2) * 19 - 9, (offsetY - y) - 9 - 4, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            return;
        }
        // Wide beam for stage 4. It works the same way as the normal beam, with 63-pixel tiles in
        // a 24-pixel clip.
        if ((state == 100 || state == 102) && stage == 4 && (Game.gamePhase == 100 || Game.gamePhase == 102)) {
            boolean found = false;
            int nearestY = 0x7fffffff;
            for (int slot = 10; slot <= 19; slot++) {
                if (slotStates[slot] == 101 && slotFrame[slot] > -1 && slotY[slot] < offsetY && slotY[slot] > y && slotY[slot] < nearestY) {
                    nearestY = slotY[slot];
                    found = true;
                }
                if (guard) {
                    break;

                }
            }

            // For example, viewHeight 208 gives 208 / 63 = 3 with a remainder of 19, so 5 tiles
            // are drawn, rows -1 to 4.
            int tiles = Game.viewHeight / 63;
            if (Game.viewHeight % 63 != 0) {
                tiles += 2;
            }
            if (!found) {
                g.setClip((Game.sideInset + offsetX - x) - 12, 0, 24, offsetY - 9 - y);
                for (int row = -1; row < tiles; row++) {
                    g.drawImage(UwanFighter.wideBeamImage, (Game.sideInset + offsetX - x) - 12, Game.viewHeight - row * 63 - (frameTick % 5) * 12, 20);
                    if (guard) {
                        break;
                    }
                    if (guard) {
                        break;
                    }
                }
                g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            } else {
                g.setClip((Game.sideInset + offsetX - x) - 12, nearestY - y, 24, offsetY - 9 - nearestY);
                for (int row = -1; row < tiles; row++) {
                    g.drawImage(UwanFighter.wideBeamImage, (Game.sideInset + offsetX - x) - 12, Game.viewHeight - row * 63 - (frameTick % 5) * 12, 20);
                    if (guard) {
                        break;
                    }
                    if (guard) {
                        break;
                    }
                }
                g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            }
            // Hit frames come from separate images indexed by slotFrame / 2. They are drawn
            // centred on the ship's x and effectY with anchor 3 (HCENTER|VCENTER) and no clip.
            for (int slot = 10; slot <= 19; slot++) {
                if (slotFrame[slot] > -1) {
                    g.drawImage(UwanFighter.wideBeamHitImages[slotFrame[slot] / 2], Game.sideInset + offsetX - x, effectY[slot] - y, 3);
                }
                if (guard) {
                    break;
                }
            }

            // The muzzle is 32 pixels wide, with two frames side by side chosen by frameTick % 2.
            g.setClip((Game.sideInset + offsetX - x) - 16, (offsetY - y) - 9 - 9, 32, 19);
            g.drawImage(UwanFighter.wideBeamMuzzleImage, (Game.sideInset + offsetX - x) - 16 - (frameTick % 2) * 32, (offsetY - y) - 9 - 9, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        }
    }

    // 绘制各槽位对象与爆炸效果
    public void paint(Graphics g, int i, int j) {
        boolean guard = Game.controlFlag;
        // Stage 0 only. Moving slots 0–5 are drawn from the second 15-pixel frame of bulletImage:
        // the extra -15 shift brings that frame into the 15x10 clip.
        if (stage == 0) {
            for (int k = 0; k <= 5; k++) {
                if (slotStates[k] == 100) {
                    g.setClip(Game.sideInset + slotX[k] - i - 7, slotY[k] - j - 5, 15, 10);
                    g.drawImage(UwanFighter.bulletImage, Game.sideInset + slotX[k] - i - 7 - 15, slotY[k] - j - 5, 20);
                }
                if (guard) {
                    break;
                }
                if (guard) {
                    break;
                }
            }

        }
        // Slots 6–9 use 12x26 cells of missileImage. frameTick % 2 flips between frames 0 and 1,
        // or between frames 2 and 3 when riskFlags marks the slot.
        for (int l = 6; l <= 9; l++) {
            if (slotStates[l] == 100) {
                if (riskFlags[l - 6] == 1) {
                    g.setClip(Game.sideInset + slotX[l] - i - 6, slotY[l] - j - 13, 12, 26);
                    g.drawImage(UwanFighter.missileImage, (Game.sideInset + slotX[l] - i - 6) - (frameTick % 2 + 2) * 12, slotY[l] - j - 13, 20);
                } else {
                    g.setClip(Game.sideInset + slotX[l] - i - 6, slotY[l] - j - 13, 12, 26);
                    g.drawImage(UwanFighter.missileImage, (Game.sideInset + slotX[l] - i - 6) - (frameTick % 2) * 12, slotY[l] - j - 13, 20);
                }
            }
            if (guard) {
                break;
            }
        }

        // Slots 20–39 follow the same frame rule, keyed by flaggedSlots.
        for (int slot = 20; slot <= 39; slot++) {
            if (slotStates[slot] == 100) {
                if (flaggedSlots[slot - 20] == 1) {
                    g.setClip(Game.sideInset + slotX[slot] - i - 6, slotY[slot] - j - 13, 12, 26);
                    g.drawImage(UwanFighter.missileImage, (Game.sideInset + slotX[slot] - i - 6) - (frameTick % 2 + 2) * 12, slotY[slot] - j - 13, 20);
                } else {
                    g.setClip(Game.sideInset + slotX[slot] - i - 6, slotY[slot] - j - 13, 12, 26);
                    g.drawImage(UwanFighter.missileImage, (Game.sideInset + slotX[slot] - i - 6) - (frameTick % 2) * 12, slotY[slot] - j - 13, 20);
                }
            }
            if (guard) {
                break;

            }
        }

        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        // Stage 0 and stage 3 onward draw effects from a 50x50 sheet three cells wide. slotFrame /
        // 2 gives the cell, % 3 gives its column and / 3 its row. For example, slotFrame 11 gives
        // cell 5, which is column 2, row 1. From stage 3, frames run to 17, covering cells 0–8.
        if (stage >= 3 || stage == 0) {
            for (int slot = 6; slot <= 9; slot++) {
                if (slotFrame[slot] > -1) {
                    g.setClip(Game.sideInset + effectX[slot] - i - 25, effectY[slot] - j - 25, 50, 50);
                    g.drawImage(UwanFighter.explosionImage, (Game.sideInset + effectX[slot] - i - 25) - (slotFrame[slot] / 2 % 3) * 50, (effectY[slot] - j - 25) - (slotFrame[slot] / 2 / 3) * 50, 20);
                }
                if (guard) {
                    break;
                }
            }

            for (int slot = 20; slot <= 39; slot++) {
                if (slotFrame[slot] > -1) {
                    g.setClip(Game.sideInset + effectX[slot] - i - 25, effectY[slot] - j - 25, 50, 50);
                    g.drawImage(UwanFighter.explosionImage, (Game.sideInset + effectX[slot] - i - 25) - (slotFrame[slot] / 2 % 3) * 50, (effectY[slot] - j - 25) - (slotFrame[slot] / 2 / 3) * 50, 20);
                }
                if (guard) {
                    break;
                }
            }
        } else {
            // Stages 1 and 2 pass the raw slotFrame to UwanFighter.drawHitEffect. In these stages
            // the frame counter stops at 9.
            for (int slot = 6; slot <= 9; slot++) {
                if (slotFrame[slot] > -1) {
                    UwanFighter.drawHitEffect(g, effectX[slot], effectY[slot], i, j, slotFrame[slot]);
                }
                if (guard) {
                    break;
                }
            }

            for (int slot = 20; slot <= 39; slot++) {
                if (slotFrame[slot] > -1) {
                    UwanFighter.drawHitEffect(g, effectX[slot], effectY[slot], i, j, slotFrame[slot]);
                }
                if (guard) {
                    break;
                }
            }

        }
        // While the ship is in state 101, deathTicks 0–9 drives its own effect at the ship
        // position. handleInput switches to state 108 once deathTicks passes 9, which ends this
        // drawing.
        if (state == 101 && deathTicks < 10) {
            UwanFighter.drawHitEffect(g, offsetX, offsetY, i, j, deathTicks);
        }
    }

    // 绘制本体、推进器帧以及 shieldCharge 为 420 时的外罩
    private void paintIndicators(Graphics g, int i, int j) {
        // Returns early on a null Graphics, so nothing below needs to check it.
        if (g == null) {
            return;
        }
        // When shieldCharge is exactly 420, shieldImage is overlaid, cycling frames 2 and 3 of its
        // 36-pixel strip.
        if (shieldCharge == 420) {
            g.setClip((Game.sideInset + offsetX - 18) - i, (offsetY - 16) + 2 - j, 36, 33);
            g.drawImage(UwanFighter.shieldImage, ((Game.sideInset + offsetX - 18) - i) - (frameTick % 2 + 2) * 36, (offsetY - 16) + 2 - j, 20);
        }
        // The ship frame is picked by how long each input has been held, and the first match wins.
        // leftHoldTicks > 7 gives column 1 (offset 23), leftHoldTicks > 4 column 2 (46), rightHoldTicks > 7 column 4
        // (92), rightHoldTicks > 4 column 3 (69), otherwise column 0. For example, leftHoldTicks 6 with
        // rightHoldTicks 9 takes the leftHoldTicks > 4 branch.
        if (leftHoldTicks > 7) {
            boxLeft = -4;
            boxRight = 4;
            // Thruster sheet rows are 5 pixels high. This branch uses rows 0–1 and draws the
            // thruster 3 pixels further left than the other branches.
            g.setClip((Game.sideInset + offsetX - 3) - i - 8, ((offsetY + 11) - j) - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, ((Game.sideInset + offsetX - 3) - 8) - i, ((offsetY + 11) - 2) - j - (frameTick % 2) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);

            g.setClip((Game.sideInset + offsetX - i) - 11, (offsetY - j) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, ((Game.sideInset + offsetX - i) - 11) - 23, (offsetY - j) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.controlFlag) {
                return;
            }
        }
        // Uses thruster rows 2–3. boxLeft and boxRight keep their previous values in
        // this branch.
        if (leftHoldTicks > 4) {
            g.setClip((Game.sideInset + offsetX - i) - 8, ((offsetY + 11) - j) - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, (Game.sideInset + offsetX - i) - 8, ((offsetY - j) + 11) - 2 - (frameTick % 2 + 2) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            g.setClip((Game.sideInset + offsetX - i) - 11, (offsetY - j) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, ((Game.sideInset + offsetX - i) - 11) - 46, (offsetY - j) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.controlFlag) {
                return;
            }
        }
        // Uses thruster rows 8–9 and sets the steps to -4 and 4.
        if (rightHoldTicks > 7) {
            boxLeft = -4;
            boxRight = 4;
            g.setClip((Game.sideInset + offsetX - i) - 8, ((offsetY + 11) - j) - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, (Game.sideInset + offsetX - i) - 8, ((offsetY - j) + 11) - 2 - (frameTick % 2 + 8) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            g.setClip((Game.sideInset + offsetX - i) - 11, (offsetY - j) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, ((Game.sideInset + offsetX - i) - 11) - 92, (offsetY - j) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.controlFlag) {
                return;
            }
        }
        // Uses thruster rows 6–7 and leaves boxLeft and boxRight unchanged.
        if (rightHoldTicks > 4) {
            g.setClip((Game.sideInset + offsetX - i) - 8, ((offsetY + 11) - j) - 2, 17, 5);
            g.drawImage(UwanFighter.thrusterImage, (Game.sideInset + offsetX - i) - 8, ((offsetY - j) - 2 + 11) - (frameTick % 2 + 6) * 5, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            g.setClip((Game.sideInset + offsetX - i) - 11, (offsetY - j) - 11, 23, 22);
            g.drawImage(UwanFighter.shipImage, ((Game.sideInset + offsetX - i) - 11) - 69, (offsetY - j) - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.controlFlag) {
                return;
            }
        }
        // Default case with nothing held long enough: thruster rows 4–5, steps -6 and 6, and ship
        // column 0.
        boxLeft = -6;
        boxRight = 6;
        g.setClip((Game.sideInset + offsetX - i) - 8, ((offsetY + 11) - j) - 2, 17, 5);
        g.drawImage(UwanFighter.thrusterImage, (Game.sideInset + offsetX - i) - 8, ((offsetY - j) - 2 + 11) - (frameTick % 2 + 4) * 5, 20);
        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        g.setClip((Game.sideInset + offsetX - i) - 11, (offsetY - j) - 11, 23, 22);
        g.drawImage(UwanFighter.shipImage, ((Game.sideInset + offsetX - i) - 11) - 0, (offsetY - j) - 11, 20);
        g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
    }

    /**
     * Advances one tick. It counts frameTick, then either runs the ship's state 101 sequence or
     * counts the held inputs flag and flag1. It then moves every moving slot and ages every effect
     * frame. j is the top edge: a slot whose slotY goes more than 10 above it is marked free.
     */
    public void handleInput(boolean flag, boolean flag1, int j) {
        boolean guard = Game.controlFlag;
        frameTick++;
        //自动向上移动
        if (Game.autoScrollUp) {
            offsetY--;
        }
        // In state 101, deathTicks counts ticks. Bombs are spawned at tick 7, and after tick 9 the
        // state becomes 108, so the sequence lasts 10 ticks.
        if (state == 101) {
            deathTicks++;
            if (deathTicks > 9) {
                state = 108;
            }
            if (deathTicks == 7) {
                // 生成 2 到 5 个
                int centerSpread = Math.abs(UwanFighter.random.nextInt()) % 4 + 2;
                for (int n = 0; n < centerSpread; n++) {
                    Game.spawnBomb(offsetX, offsetY);
                    if (guard) {
                        break;
                    }
                    if (guard) {
                        break;
                    }
                }

            }
        } else {
            // leftHoldTicks and rightHoldTicks count consecutive ticks each input is held and drop to 0 on
            // release. paintIndicators reads them to pick the ship frame.
            if (flag) {
                leftHoldTicks++;
                if (guard) {
                    leftHoldTicks = 0;
                }
            } else {
                leftHoldTicks = 0;
            }
            if (flag1) {
                rightHoldTicks++;
                if (guard) {
                    rightHoldTicks = 0;
                }
            } else {
                rightHoldTicks = 0;
            }
        }

        int k;
        // Slots 0–5 rise 14 pixels per tick. The retire check also runs for slots that are already
        // free, and simply marks them free again.
        for (k = 0; k <= 5; k++) {
            if (slotStates[k] == 100) {
                slotY[k] -= 14;
            }
            if (slotY[k] < j - 10) {
                slotStates[k] = 101;
            }
            if (guard) {
                break;
            }
        }

        // Slots 10–19 rise 19 per tick and copy the ship's x, so the beam segments stay in line
        // with it when it moves sideways.
        for (k = 10; k <= 19; k++) {
            if (slotStates[k] == 100) {
                slotY[k] -= 19;
                slotX[k] = offsetX;
            }
            if (slotY[k] < j - 10) {
                slotStates[k] = 101;
            }
            if (guard) {
                break;
            }
        }

        // Slots 6 and 7 follow PATH_STEPS row 0, mirrored by parity. Even slot 6 adds dx and goes
        // right, odd slot 7 subtracts it and goes left. After the path ends they rise 15 per tick
        // while drifting 1 pixel outward.
        for (k = 6; k <= 7; k++) {
            if (slotStates[k] == 100) {
                if (pathIndex[k - 6] < PATH_STEPS[0].length) {
                    if (k % 2 == 0) {
                        slotX[k] += PATH_STEPS[0][pathIndex[k - 6]][0];
                        if (guard) {
                            slotX[k] -= PATH_STEPS[0][pathIndex[k - 6]][0];
                        }
                    } else {
                        slotX[k] -= PATH_STEPS[0][pathIndex[k - 6]][0];
                    }
                    slotY[k] += PATH_STEPS[0][pathIndex[k - 6]][1];
                    pathIndex[k - 6]++;
                } else {
                    slotY[k] -= 15;
                    if (k % 2 == 0) {
                        slotX[k]++;
                        if (guard) {
                            slotX[k]--;
                        }
                    } else {
                        slotX[k]--;
                    }
                }
            }
            if (slotY[k] < j - 10) {
                slotStates[k] = 101;
            }
            if (guard) {
                break;
            }
        }

        // Slots 8 and 9 do the same on PATH_STEPS row 1.
        for (k = 8; k <= 9; k++) {
            if (slotStates[k] == 100) {
                if (pathIndex[k - 6] < PATH_STEPS[1].length) {
                    if (k % 2 == 0) {
                        slotX[k] += PATH_STEPS[1][pathIndex[k - 6]][0];
                        if (guard) {
                            slotX[k] -= PATH_STEPS[1][pathIndex[k - 6]][0];
                        }
                    } else {
                        slotX[k] -= PATH_STEPS[1][pathIndex[k - 6]][0];
                    }
                    slotY[k] += PATH_STEPS[1][pathIndex[k - 6]][1];
                    pathIndex[k - 6]++;
                } else {
                    slotY[k] -= 15;
                    if (k % 2 == 0) {
                        slotX[k]++;
                        if (guard) {
                            slotX[k]--;
                        }
                    } else {
                        slotX[k]--;
                    }
                }
            }
            if (slotY[k] < j - 10) {
                slotStates[k] = 101;
            }
            if (guard) {
                break;
            }
        }

        // rising lifts the ship 2 pixels per tick and stops when riseTicks reaches 20. Starting
        // from riseTicks 0, that is 40 pixels over 20 ticks.
        if (rising) {
            riseTicks++;
            offsetY -= 2;
            if (riseTicks == 20) {
                rising = false;
            }
        }

        // 动画帧推进：stage 3 起 6–9 与 20–39 号共 18 帧，否则 10 帧
        if (stage >= 3) {
            // A frame that reaches its limit returns to -1, which paint treats as no effect. In
            // stage 3 and later, frames 0–17 map to sheet cells 0–8 at two ticks each.
            for (k = 6; k <= 9; k++) {
                if (slotFrame[k] > -1) {
                    slotFrame[k]++;
                    if (slotFrame[k] == 18) {
                        slotFrame[k] = -1;
                    }
                }
                if (guard) {
                    break;
                }
            }
            for (k = 20; k <= 39; k++) {
                if (slotFrame[k] > -1) {
                    slotFrame[k]++;
                    if (slotFrame[k] == 18) {
                        slotFrame[k] = -1;
                    }
                }
                if (guard) {
                    break;
                }
            }
        } else {
            // Before stage 3 the limit is 10, so drawHitEffect receives frames 0–9.
            for (k = 6; k <= 9; k++) {
                if (slotFrame[k] > -1) {
                    slotFrame[k]++;
                    if (slotFrame[k] == 10) {
                        slotFrame[k] = -1;
                    }
                }
                if (guard) {
                    break;
                }
            }
            for (k = 20; k <= 39; k++) {
                if (slotFrame[k] > -1) {
                    slotFrame[k]++;
                    if (slotFrame[k] == 10) {
                        slotFrame[k] = -1;
                    }
                }
                if (guard) {
                    break;
                }
            }
        }

        // Beam hit frames in slots 10–19 last four ticks, matching the two-column sheets read by
        // paintTrails.
        for (k = 10; k <= 19; k++) {
            if (slotFrame[k] > -1) {
                slotFrame[k]++;
                if (slotFrame[k] == 4) {
                    slotFrame[k] = -1;
                }
            }
            if (guard) {
                break;
            }
        }

        // 20–39 号按 moveDirs 选择路径，正值向右、负值向左
        for (k = 20; k <= 39; k++) {
            if (slotStates[k] == 100) {
                // A path runs while pathStep is below the length of the selected row. For example,
                // moveDirs -5 uses PATH_STEPS row 5 and subtracts its dx, so the first step {7, 3}
                // moves the slot 7 left and 3 down.
                if (pathStep[k - 20] < PATH_STEPS[Math.abs(moveDirs[k - 20])].length) {
                    if (moveDirs[k - 20] > 0) {
                        slotX[k] += PATH_STEPS[moveDirs[k - 20]][pathStep[k - 20]][0];
                    } else {
                        slotX[k] -= PATH_STEPS[-moveDirs[k - 20]][pathStep[k - 20]][0];
                    }
                    slotY[k] += PATH_STEPS[Math.abs(moveDirs[k - 20])][pathStep[k - 20]][1];
                    pathStep[k - 20]++;
                } else {
                    // After the path ends, the sideways drift follows slot parity, not the sign of
                    // moveDirs.
                    slotY[k] -= 15;
                    if (k % 2 == 0) {
                        slotX[k]++;
                        if (guard) {
                            slotX[k]--;
                        }
                    } else {
                        slotX[k]--;
                    }
                }
            }
            if (slotY[k] < j - 10) {
                slotStates[k] = 101;
            }
            if (guard) {
                break;
            }
        }

    }

    /**
     * Launches objects into free slots according to stage. Nothing launches while the ship is in
     * state 101.
     */
    public void update() {
        boolean guard = Game.controlFlag;
        if (state == 101) {
            return;
        }
        // Stage 0: every third tick, the first free slot among 0–5 starts 8 pixels above the ship.
        // At most one slot is launched per call.
        if (frameTick % 3 == 0 && stage == 0) {
            for (int k = 0; k <= 5; k++) {
                if (slotStates[k] == 101) {
                    slotX[k] = offsetX;
                    slotY[k] = offsetY - 8;
                    slotStates[k] = 100;
                    if (!guard) {
                        break;
                    }
                }
                if (guard) {
                    break;
                }
            }

        }
        // Stage 1: slots 6 and 7 launch together only when both are free, more than 3000 ms have
        // passed and active is false. A launch refreshes startTime2 and clears the path counters
        // and flags.
        if (stage == 1) {
            int j = 6;
            if (slotStates[6] == 101 && slotStates[7] == 101 && System.currentTimeMillis() - startTime2 > 3000L && !active) {
                startTime2 = System.currentTimeMillis();
                for (j = 6; j <= 7; j++) {
                    slotX[j] = offsetX;
                    slotY[j] = offsetY + 2;
                    slotStates[j] = 100;
                    pathIndex[j - 6] = 0;
                    riskFlags[j - 6] = 0;
                    if (guard) {
                        break;
                    }
                    if (guard) {
                        break;
                    }
                }

            }
            // On even ticks, at most one free slot among 10–19 starts at the ship's position.
            if (frameTick % 2 == 0) {
                for (j = 10; j <= 19; j++) {
                    if (slotStates[j] == 101) {
                        slotX[j] = offsetX;
                        slotY[j] = offsetY;
                        slotStates[j] = 100;
                        if (!guard) {
                            break;
                        }
                    }
                    if (guard) {
                        break;
                    }
                }

            }
        }
        // Stage 2 and later: all four slots 6–9 must be free before a launch, so one wave ends
        // before the next begins. From stage 3 they carry riskFlags 1.
        if (stage >= 2) {
            if (!active) {
                // Resetting the cursor here means each active period starts its zigzag sequence
                // from index 1, because the cursor is advanced before use.
                zigzagCursor = 0;
                if (slotStates[6] == 101 && slotStates[7] == 101 && slotStates[8] == 101 && slotStates[9] == 101 &&
                        System.currentTimeMillis() - startTime2 > 3000L && !active) {
                    startTime2 = System.currentTimeMillis();
                    for (int k = 6; k <= 7; k++) {
                        slotX[k] = offsetX;
                        slotY[k] = offsetY + 2;
                        slotStates[k] = 100;
                        pathIndex[k - 6] = 0;
                        if (stage >= 3) {
                            riskFlags[k - 6] = 1;
                            if (guard) {
                                riskFlags[k - 6] = 0;
                            }
                        } else {
                            riskFlags[k - 6] = 0;
                        }
                        if (guard) {
                            break;
                        }
                    }

                    for (int l = 8; l <= 9; l++) {
                        slotX[l] = offsetX;
                        slotY[l] = offsetY + 2;
                        slotStates[l] = 100;
                        pathIndex[l - 6] = 0;
                        if (stage >= 3) {
                            // Flags for slots 8 and 9 sit at indices 2 and 3 of riskFlags.
                            riskFlags[l - 6] = 1;
                            if (guard) {
                                riskFlags[l - 6] = 0;
                            }
                        } else {
                            riskFlags[l - 6] = 0;
                        }
                        if (guard) {
                            break;
                        }
                    }

                }
            }
            if (frameTick % 2 == 0) {
                for (int slot = 10; slot <= 19; slot++) {
                    if (slotStates[slot] == 101) {
                        slotX[slot] = offsetX;
                        slotY[slot] = offsetY;
                        slotStates[slot] = 100;
                        if (!guard) {
                            break;
                        }
                    }
                    if (guard) {
                        break;
                    }
                }

            }
        }
        // While active, from stage 1 on, every third tick moves shiftCount one step round the ring
        // 20–39 and advances zigzagCursor. The slot launches only if it is free, so a slot still
        // moving is skipped and that zigzag value goes unused.
        if (stage >= 1 && active && frameTick % 3 == 0) {
            shiftCount++;
            if (shiftCount == 40) {
                shiftCount = 20;
            }
            zigzagCursor = (zigzagCursor + 1) % ZIGZAG_OFFSETS.length;
            if (slotStates[shiftCount] == 101) {
                slotX[shiftCount] = offsetX;
                slotY[shiftCount] = offsetY + 2;
                slotStates[shiftCount] = 100;
                pathStep[shiftCount - 20] = 0;
                moveDirs[shiftCount - 20] = ZIGZAG_OFFSETS[zigzagCursor];
                // From stage 3 the new slot is marked in flaggedSlots and the method returns.
                // Lower stages clear the mark.
                if (stage >= 3) {
                    flaggedSlots[shiftCount - 20] = 1;
                    if (!guard) {
                        return;
                    }
                }
                flaggedSlots[shiftCount - 20] = 0;
            }
        }

    }


    /**
     * Moves to the next stage, capped at 4 so repeated calls stay there, then copies that stage's
     * slotHitBox and slotDamage tables. The slotDamage loop reads each CHECKS table up to slotCount
     * entries, so each table needs at least 40.
     */
    public void reset() {
        boolean guard = Game.controlFlag;
        if (stage < 4) {
            stage++;
        }
        switch (stage) {
            case 0: {
                //第零关
                int l = 0;
                for (l = 0; l < SPAWN_KIND_INIT_STAGE0.length; l++) {
                    slotHitBox[l] = SPAWN_KIND_INIT_STAGE0[l];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                // Stage 0 gives slots 0–5 the value STAGE_SPEEDS[0] and 0 to every other slot.
                for (l = 0; l < slotDamage.length; l++) {
                    slotDamage[l] = CHECKS_INIT_STAGE0[l];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                break;
            }
            case 1: {
                //第一关
                for (int i = 0; i < SPAWN_KIND_INIT.length; i++) {
                    slotHitBox[i] = SPAWN_KIND_INIT[i];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                // Stage 1 writes STAGE_DELAYS[1] = 300 to slots 6–9 and 20–39, and STAGE_SPEEDS[1]
                // = 150 to slots 10–19.
                for (int i = 0; i < slotDamage.length; i++) {
                    slotDamage[i] = CHECKS_INIT[i];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                break;
            }
            case 2: {
                //第二关
                for (int i = 0; i < SPAWN_KIND_INIT_STAGE2.length; i++) {
                    slotHitBox[i] = SPAWN_KIND_INIT_STAGE2[i];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                for (int i = 0; i < slotDamage.length; i++) {
                    slotDamage[i] = CHECKS_INIT_STAGE2[i];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                break;
            }
            case 3: {
                //第三关
                for (int i = 0; i < SPAWN_KIND_INIT_STAGE3.length; i++) {
                    slotHitBox[i] = SPAWN_KIND_INIT_STAGE3[i];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                for (int i = 0; i < slotDamage.length; i++) {
                    slotDamage[i] = CHECKS_INIT_STAGE3[i];
                    if (guard) {
                        return;
                    }
                    if (guard) {
                        break;
                    }
                }

                break;
            }
            // Stage 4 loads the highest values, for example 370 for slot 12 and 800 for slot 25.
            case 4: {
                //第四关
                for (int i = 0; i < SPAWN_KIND_INIT_STAGE4.length; i++) {
                    slotHitBox[i] = SPAWN_KIND_INIT_STAGE4[i];
                    if (guard) {
                        break;
                    }
                }

                for (int i = 0; i < slotDamage.length; i++) {
                    slotDamage[i] = CHECKS_INIT_STAGE4[i];
                    if (guard) {
                        break;
                    }
                }

                break;
            }
            default:
                return;
        }
    }

    /**
     * Per-stage slotDamage tables. Slots 0–5 carry STAGE_SPEEDS only in stage 0, slots 10–19 carry
     * STAGE_SPEEDS, and slots 6–9 and 20–39 carry STAGE_DELAYS. These tables read STAGE_SPEEDS and
     * STAGE_DELAYS during static initialisation, so those two arrays must stay declared above
     * them; otherwise class loading fails with a NullPointerException.
     */
    private static final int[] CHECKS_INIT_STAGE0 = {
            STAGE_SPEEDS[0], STAGE_SPEEDS[0], STAGE_SPEEDS[0], STAGE_SPEEDS[0], STAGE_SPEEDS[0], STAGE_SPEEDS[0],
            0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Stage 1 table, whose values differ from stage 2 only through STAGE_SPEEDS and STAGE_DELAYS
     * index 1.
     */
    private static final int[] CHECKS_INIT = {
            0, 0, 0, 0, 0, 0, STAGE_DELAYS[1], STAGE_DELAYS[1],   // 6,7
            STAGE_DELAYS[1], STAGE_DELAYS[1],  // 8,9
            STAGE_SPEEDS[1], STAGE_SPEEDS[1], STAGE_SPEEDS[1], STAGE_SPEEDS[1], STAGE_SPEEDS[1],
            STAGE_SPEEDS[1], STAGE_SPEEDS[1], STAGE_SPEEDS[1], STAGE_SPEEDS[1], STAGE_SPEEDS[1],
            STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1],
            STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1],
            STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1],
            STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1], STAGE_DELAYS[1]
    };
    private static final int[] CHECKS_INIT_STAGE2 = {
            0, 0, 0, 0, 0, 0, STAGE_DELAYS[2], STAGE_DELAYS[2],
            STAGE_DELAYS[2], STAGE_DELAYS[2],
            STAGE_SPEEDS[2], STAGE_SPEEDS[2], STAGE_SPEEDS[2], STAGE_SPEEDS[2], STAGE_SPEEDS[2],
            STAGE_SPEEDS[2], STAGE_SPEEDS[2], STAGE_SPEEDS[2], STAGE_SPEEDS[2], STAGE_SPEEDS[2],
            STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2],
            STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2],
            STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2],
            STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2], STAGE_DELAYS[2]
    };
    private static final int[] CHECKS_INIT_STAGE3 = {
            0, 0, 0, 0, 0, 0, STAGE_DELAYS[3], STAGE_DELAYS[3],
            STAGE_DELAYS[3], STAGE_DELAYS[3],
            STAGE_SPEEDS[3], STAGE_SPEEDS[3], STAGE_SPEEDS[3], STAGE_SPEEDS[3], STAGE_SPEEDS[3],
            STAGE_SPEEDS[3], STAGE_SPEEDS[3], STAGE_SPEEDS[3], STAGE_SPEEDS[3], STAGE_SPEEDS[3],
            STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3],
            STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3],
            STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3],
            STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3], STAGE_DELAYS[3]
    };
    /**
     * Stage 4 table, built on index 4 of both source arrays.
     */
    private static final int[] CHECKS_INIT_STAGE4 = {
            0, 0, 0, 0, 0, 0, STAGE_DELAYS[4], STAGE_DELAYS[4],
            STAGE_DELAYS[4], STAGE_DELAYS[4],
            STAGE_SPEEDS[4], STAGE_SPEEDS[4], STAGE_SPEEDS[4], STAGE_SPEEDS[4], STAGE_SPEEDS[4],
            STAGE_SPEEDS[4], STAGE_SPEEDS[4], STAGE_SPEEDS[4], STAGE_SPEEDS[4], STAGE_SPEEDS[4],
            STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4],
            STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4],
            STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4],
            STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4], STAGE_DELAYS[4]
    };
    /**
     * Per-stage slotHitBox tables. For stages 0–2, slots 0–5 are kind 0, slots 10–19 kind 2 and the
     * rest kind 1. Each table is copied by its own length into slotHitBox, so none may exceed 40
     * entries.
     */
    private static final int[] SPAWN_KIND_INIT_STAGE0 = {
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };
    private static final int[] SPAWN_KIND_INIT = {
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };
    private static final int[] SPAWN_KIND_INIT_STAGE2 = {
            0, 0, 0, 0, 0, 0,
            1, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1
    };
    /**
     * Stage 3 switches slots 6–9 and 20–39 to kind 3.
     */
    private static final int[] SPAWN_KIND_INIT_STAGE3 = {
            0, 0, 0, 0, 0, 0,
            3, 3, 3, 3,
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3
    };
    /**
     * Stage 4 also moves slots 10–19 to kind 4.
     */
    private static final int[] SPAWN_KIND_INIT_STAGE4 = {
            0, 0, 0, 0, 0, 0,
            3, 3, 3, 3,
            4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3
    };



}
