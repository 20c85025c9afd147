/*
 * Drives a homing missile enemy through a phase machine held in state3, separate from the
 * inherited state field. The direct, straight and firing phases first wait for aimAtTarget, which
 * turns the sprite one facing cell toward the target and then locks the direction, or sends the
 * missile into another phase. Once locked, the missile glides along the line stored by
 * setTrajectory, advancing by a speed profile row from ARC_STEPS. The wide phase sets its own long
 * trajectory without aiming. Positions are kept relative to scrollY, so every path moves with the
 * scrolling view.
 */
import javax.microedition.lcdui.Graphics;

public class HomingMissile extends Enemy
{
    private static final int STATE_DIRECT = 1;
    private static final int STATE_ARC = 2;
    private static final int STATE_STRAIGHT = 3;
    private static final int STATE_WIDE = 4;
    /**
     * Independent of the inherited state field, so the missile keeps following its path while
     * state is 101 and the explosion plays.
     */
    private int state3 = STATE_DIRECT;
    /**
     * Distance along the current trajectory; one unit moves about 2 pixels, since positions use
     * delta*progress*speedFactor/speedScale with speedFactor 2 and a longer axis of 128.
     */
    private int progress = 0;
    /**
     * ARC_STEPS row for the current run: random 0 to 2 in launchTowardRandom, 3 in flyStraight and
     * 4 in flyWideArc.
     */
    private int tableIndex;
    /**
     * Ticks since the run started moving; each ARC_STEPS entry is used for five ticks, so a run
     * lasts five times its row length.
     */
    private int stepIndex;
    /**
     * Sprite cell 0 to 8 in a three-by-three sheet, column facing % 3 and row facing / 3; 4 is the
     * start and the cell chosen for a target nearly straight below.
     */
    private int facing = 4;
    private int animTicks = 0;
    private int kind;
    private int originX;
    private int originY;
    private int speedScale = 1;
    private int deltaX;
    private int deltaY;
    private int speedFactor;
    /**
     * False while a phase is waiting to aim; aimAtTarget sets it, after which the phase follows
     * its trajectory, and resetMotion clears it.
     */
    private boolean directionLocked = false;
    /**
     * Starts at -1 so the first increment gives 0, which passes the every-eighth-tick check at
     * once and triggers the one-time trajectory set-up in flyStraight and launchTowardRandom.
     */
    private int elapsedTicks = -1;
    private int[] hitbox = {-8, 8, -8, 8};

    /**
     * Speed profiles: each entry is the progress added per tick for five ticks, ramping up and
     * down. Row 0 lasts 25 ticks and adds 5*(1+2+3+2+1) = 45 units, about 90 pixels.
     */
    private static final int[][] ARC_STEPS = {
        {1, 2, 3, 2, 1},
        {1, 2, 3, 3, 2, 1},
        {1, 2, 3, 4, 3, 2, 1},
        {1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1},
        {1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 1}
    };

    public HomingMissile(GameObject target, int x, int y, int kind)
    {
        super(target, x, y);
        hitBox = hitbox;
        objectType = 1;
        // Kinds other than 0 and 1 keep the inherited bullet speed and hit points and a zero
        // speedFactor.
        switch(this.kind = kind)
        {
            case 0:
                bulletSpeed = 4;
                hitPoints = 200;
                maxHitPoints = 200;
                speedFactor = 2;
                break;
            case 1:
                bulletSpeed = 6;
                hitPoints = 600;
                maxHitPoints = 600;
                speedFactor = 2;
                break;
        }
        boxLeft = -8;
        boxRight = 8;
        boxTop = -8;
        boxBottom = 8;
    }

    public void render(Graphics canvas, int scrollX, int scrollY)
    {
        if(canvas == null)
        {
            return;
        }
        if(Game.isOffscreen(posX, posY, 30, 30))
        {
            return;
        }
        if(state == 100)
        {
            // Clipping to one 29-pixel cell and shifting the whole sheet left and up by the cell's
            // column and row shows only the sprite for facing; facing 5 shifts it by 58 and 29.
            canvas.setClip(Game.sideInset + posX - scrollX - 14, posY - scrollY - 14, 29, 29);
            canvas.drawImage(UwanFighter.homingFrames[kind], (Game.sideInset + posX - scrollX - 14) - ((facing % 3) * 29), (posY - scrollY - 14) - ((facing / 3) * 29), Graphics.TOP | Graphics.LEFT);
            // The trail strip has 27-pixel cells, cycled through three by animTicks.
            canvas.setClip(Game.sideInset + posX - scrollX - 13, posY - scrollY - 13, 27, 27);
            canvas.drawImage(UwanFighter.trailImage, (Game.sideInset + posX - scrollX - 13) - ((animTicks % 3) * 27), posY - scrollY - 13, Graphics.TOP | Graphics.LEFT);
        }
        if(state == 101)
        {
            if(animFrame < 10)
            {
                UwanFighter.drawExplosion(canvas, posX, posY, scrollX, scrollY, animFrame);
            }
        }
        // Restores the playfield clip narrowed above so later drawing is not limited to this
        // missile's cells.
        canvas.setClip(Game.sideInset, 0, Game.viewWidth, Game.viewHeight);
    }

    public void update(int scrollX, int scrollY)
    {
        animTicks++;
        if(state == 101)
        {
            animFrame++;
            // After frames 0 to 9 the state moves to 108; render draws only frames below 10.
            if(animFrame > 9)
            {
                state = 108;
            }
        }
        switch(state3)
        {
            case STATE_STRAIGHT:
            {
                flyStraight(scrollX, scrollY);
                return;
            }
            case STATE_DIRECT:
            {
                launchTowardRandom(scrollX, scrollY);
                return;
            }
            case STATE_WIDE:
            {
                flyWideArc(scrollX, scrollY);
                return;
            }
            case STATE_ARC:
            {
                break;
            }
            default:
                return;
        }
        decideNextState(scrollY);
    }

    private void decideNextState(int scrollY)
    {
        // Until aimed, the missile drifts up a pixel per tick when the view auto-scrolls and tries
        // aimAtTarget on every eighth tick.
        if(!directionLocked)
        {
            if(Game.autoScrollUp)
            {
                posY--;
            }
            elapsedTicks++;
            if(elapsedTicks % 8 != 0)
            {
                return;
            }
            aimAtTarget();
            return;
        }
        // Fires only in the upper three quarters of the view; with viewHeight 320 the screen y
        // must be below 240.
        if(posY - scrollY < (Game.viewHeight * 3) / 4)
        {
            switch(kind)
            {
                case 0:
                {
                    fire(0);
                    break;
                }
                case 1:
                {
                    fire(2);
                    break;
                }
            }
        }
        // Picks the next phase, a wide run one time in four, and clears motion so that phase
        // starts from its set-up tick.
        if((Math.abs(UwanFighter.random.nextInt()) % 4) == 0)
        {
            state3 = STATE_WIDE;
        }
        else
        {
            state3 = STATE_DIRECT;
        }
        resetMotion();
    }

    /**
     * elapsedTicks -1 makes the next phase set up and aim on its first tick.
     */
    private void resetMotion()
    {
        stepIndex = 0;
        progress = 0;
        elapsedTicks = -1;
        directionLocked = false;
    }

    /**
     * Splits the target vector into quadrants and compares the axis ratio, scaled by 128, against
     * 34, 128 and 478 (ratios of about 0.27, 1 and 3.73) to pick a facing. Each branch's divisor
     * is nonzero by its own condition; when dx and dy are both 0 no branch matches and the facing
     * stays. A target above and closer to vertical than level ends the aim by switching to a
     * random direct or wide phase instead of locking.
     */
    private void aimAtTarget()
    {
        if(target == null)
        {
            return;
        }
        int dx = target.offsetX - posX;
        int dy = target.offsetY - posY;
        int newFacing = facing;
        // Target below-left or straight below: facings run from 4 (nearly straight down) to 1
        // (nearly level). Example: dx -50, dy 100 gives 50*128/100 = 64, so facing 3.
        if(dx <= 0 && dy > 0)
        {
            int slope = (Math.abs(dx) * 128) / Math.abs(dy);
            if(slope < 34)
            {
                newFacing = 4;
            }
            else if(slope < 128)
            {
                newFacing = 3;
            }
            else if(slope < 478)
            {
                newFacing = 2;
            }
            else
            {
                newFacing = 1;
            }
        }
        else if(dx < 0 && dy <= 0)
        {
            int absDx = Math.abs(dx);
            if((Math.abs(dy) * 128) / absDx < 34)
            {
                newFacing = 1;
            }
            else if((Math.abs(dy) * 128) / absDx < 128)
            {
                newFacing = 0;
            }
            else
            {
                if((Math.abs(UwanFighter.random.nextInt()) % 2) == 0)
                {
                    state3 = STATE_DIRECT;
                }
                else
                {
                    state3 = STATE_WIDE;
                }
                resetMotion();
                return;
            }
        }
        else if(dx >= 0 && dy < 0)
        {
            int slope = (Math.abs(dx) * 128) / Math.abs(dy);
            if(slope < 128)
            {
                if((Math.abs(UwanFighter.random.nextInt()) % 2) == 0)
                {
                    state3 = STATE_DIRECT;
                }
                else
                {
                    state3 = STATE_WIDE;
                }
                resetMotion();
                return;
            }
            else if(slope < 478)
            {
                newFacing = 8;
            }
            else
            {
                newFacing = 7;
            }
        }
        else if(dx > 0 && dy >= 0)
        {
            int slope = (Math.abs(dy) * 128) / Math.abs(dx);
            if(slope < 34)
            {
                newFacing = 7;
            }
            else if(slope < 128)
            {
                newFacing = 6;
            }
            else if(slope < 478)
            {
                newFacing = 5;
            }
            else
            {
                newFacing = 4;
            }
        }
        // Locks even when facing has not yet reached newFacing, so a phase turns the sprite at
        // most one cell before moving; a later phase continues the turn.
        directionLocked = true;
        // turn one step toward the new facing per call
        if((newFacing - facing) > 0)
        {
            facing++;
        }
        if((newFacing - facing) < 0)
        {
            facing--;
        }
    }

    /**
     * Picks a long trajectory on the first call, then follows row 4 of ARC_STEPS; at the end it
     * re-enters STATE_WIDE with progress 0, so another wide run is chosen.
     */
    private void flyWideArc(int scrollX, int scrollY)
    {
        // Guards the % Game.viewHeight below.
        if(Game.viewHeight == 0)
        {
            return;
        }
        if(progress == 0)
        {
            // About one time in three it heads two view heights straight down; otherwise four view
            // heights sideways, away from the target's side, with a vertical offset of up to 1.5
            // view heights either way, since nextInt can be negative.
            if(UwanFighter.random.nextInt() % 3 == 0)
            {
                setTrajectory(scrollX, scrollY, posX, posY + (Game.viewHeight * 2));
            }
            else
            {
                int offsetY = ((UwanFighter.random.nextInt() % Game.viewHeight) * 3) / 2;
                if(posX - target.offsetX > 0)
                {
                    setTrajectory(scrollX, scrollY, posX + (Game.viewHeight * 4), posY + offsetY);
                }
                else
                {
                    setTrajectory(scrollX, scrollY, posX - (Game.viewHeight * 4), posY + offsetY);
                }
            }
            // Progress 1 keeps the next call from treating this run as not yet set up.
            progress = 1;
            return;
        }
        // Position is computed before progress advances, so the first moving tick sits at the
        // origin, stored relative to scrollY.
        posX = originX + ((deltaX * progress) * speedFactor) / speedScale;
        posY = scrollY + originY + ((deltaY * progress) * speedFactor) / speedScale;
        tableIndex = 4;
        progress += ARC_STEPS[tableIndex][stepIndex / 5];
        stepIndex++;
        if(stepIndex == ARC_STEPS[tableIndex].length * 5)
        {
            state3 = STATE_WIDE;
            resetMotion();
        }
    }

    /**
     * Aims at the target's position as of the phase's first tick, then follows row 3 of ARC_STEPS
     * and hands over to STATE_WIDE.
     */
    private void flyStraight(int scrollX, int scrollY)
    {
        if(target == null)
        {
            return;
        }
        if(!directionLocked)
        {
            if(Game.autoScrollUp)
            {
                posY--;
            }
            elapsedTicks++;
            if(elapsedTicks % 8 != 0)
            {
                return;
            }
            // Only the first tick of the phase sets the trajectory; later aiming attempts keep it.
            if(elapsedTicks == 0)
            {
                setTrajectory(scrollX, scrollY, target.offsetX, target.offsetY);
            }
            aimAtTarget();
            return;
        }
        posX = originX + (deltaX * progress * speedFactor) / speedScale;
        posY = scrollY + originY + (deltaY * progress * speedFactor) / speedScale;
        tableIndex = 3;
        progress += ARC_STEPS[tableIndex][stepIndex / 5];
        stepIndex++;
        if(stepIndex == ARC_STEPS[tableIndex].length * 5)
        {
            state3 = STATE_WIDE;
            resetMotion();
        }
    }

    /**
     * Heads for a random point in the view using one of the three short speed rows; at the end
     * moves to STATE_STRAIGHT one time in three, otherwise STATE_ARC.
     */
    private void launchTowardRandom(int scrollX, int scrollY)
    {
        if(!directionLocked)
        {
            if(Game.autoScrollUp)
            {
                posY--;
            }
            elapsedTicks++;
            if(elapsedTicks % 8 != 0)
            {
                return;
            }
            if(elapsedTicks == 0)
            {
                if(Game.viewWidth != 0 && Game.viewHeight != 0)
                {
                    // Target x spans the view width from scrollX; target y stays in the top four
                    // fifths of the view height below scrollY. With a zero view size the previous
                    // trajectory is kept.
                    setTrajectory(scrollX, scrollY, scrollX + (Math.abs(UwanFighter.random.nextInt()) % Game.viewWidth), scrollY + ((Math.abs(UwanFighter.random.nextInt()) % Game.viewHeight) * 4) / 5);
                    tableIndex = Math.abs(UwanFighter.random.nextInt()) % 3;
                }
            }
            aimAtTarget();
            return;
        }
        posX = originX + ((deltaX * progress) * speedFactor) / speedScale;
        posY = scrollY + originY + ((deltaY * progress) * speedFactor) / speedScale;
        progress += ARC_STEPS[tableIndex][stepIndex / 5];
        stepIndex++;
        if(stepIndex == ARC_STEPS[tableIndex].length * 5)
        {
            if((Math.abs(UwanFighter.random.nextInt()) % 3) == 0)
            {
                state3 = STATE_STRAIGHT;
            }
            else
            {
                state3 = STATE_ARC;
            }
            resetMotion();
        }
    }

    /**
     * Saves the start, with origin y relative to scrollY, and scales the vector so its longer axis
     * is ±128. speedScale grows linearly from 128 for an axis-aligned path to 181 for a diagonal,
     * near the vector length at those ends, so pixel speed stays near even. Example: (300, -100)
     * becomes (128, -42) with speedScale 128 + 53*42/128 = 145.
     */
    private void setTrajectory(int scrollX, int scrollY, int targetX, int targetY)
    {
        originX = posX;
        originY = posY - scrollY;
        deltaX = targetX - posX;
        deltaY = targetY - posY;
        // Zero components become 1 so the divisions below never divide by zero, even when the
        // target is the current position.
        if(deltaX == 0)
        {
            deltaX = 1;
        }
        if(deltaY == 0)
        {
            deltaY = 1;
        }
        if(Math.abs(deltaX) > Math.abs(deltaY))
        {
            deltaY = (128 * deltaY) / Math.abs(deltaX);
            if(deltaX > 0)
            {
                deltaX = 128;
            }
            else
            {
                deltaX = -128;
            }
            speedScale = 128 + (53 * Math.abs(deltaY)) / 128;
        }
        else
        {
            deltaX = (128 * deltaX) / Math.abs(deltaY);
            if(deltaY > 0)
            {
                deltaY = 128;
            }
            else
            {
                deltaY = -128;
            }
            speedScale = 128 + (53 * Math.abs(deltaX)) / 128;
        }
        if(speedScale == 0)
        {
            speedScale = 1;
        }
    }
}
