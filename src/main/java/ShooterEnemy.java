/*
 * Runs an enemy that drifts down a pixel every other tick and moves through timed phases: it
 * waits, then fires one pattern until its time runs out and it enters MODE_RETREAT. Phase lengths
 * use System.currentTimeMillis, with phaseTicks -1 marking a phase whose start time is not yet
 * taken. fireShots reads mode to choose the bullet pattern, and kind picks the hitbox, hit points,
 * sprite and explosion length.
 */
import javax.microedition.lcdui.Graphics;

public class ShooterEnemy extends Enemy
{
    /**
     * Starts in MODE_WAIT. MODE_RETREAT has no branch in update, so once reached the enemy keeps
     * descending but fires no more.
     */
    private int mode = 3;
    private static final int MODE_AIM = 1;
    private static final int MODE_FIRE = 2;
    private static final int MODE_WAIT = 3;
    private static final int MODE_RETREAT = 4;
    private static final int MODE_VOLLEY = 5;
    private int kind;

    private int phaseTicks = -1;
    private long phaseStartMillis = System.currentTimeMillis();
    private int waitMillis;
    private int activeMillis;

    private static final int[] HITBOX_WIDE   = {-21, 21, -11, 2};
    private static final int[] HITBOX_NARROW = {-8, 8, -8, 4};

    private int frameCounter = 0;

    public ShooterEnemy(GameObject target, int x, int y, int kind)
    {
        super(target, x, y);
        // Kinds 0 and 1 share the wide box and 3000 hit points; kind 2 uses the narrow box and
        // half that.
        switch(this.kind = kind)
        {
            case 0: case 1:
                hitBox = HITBOX_WIDE;
                hitPoints = maxHitPoints = 3000;
                boxLeft = -21; boxRight = 21; boxTop = -11; boxBottom = 2;
                break;
            case 2:
                hitBox = HITBOX_NARROW;
                hitPoints = maxHitPoints = 1500;
                boxLeft = -8; boxRight = 8; boxTop = -8; boxBottom = 4;
                break;
        }
    }

    public void render(Graphics canvas, int scrollX, int scrollY)
    {
        if(canvas == null)
        {
            return;
        }
        if(Game.isOffscreen(posX, posY, 78, 51))
        {
            return;
        }
        if(state == 100)
        {
            canvas.drawImage(UwanFighter.shooterFrames[kind], Game.sideInset + posX - scrollX, posY - scrollY, Graphics.VCENTER | Graphics.HCENTER);
        }
        if(state == 101)
        {
            // Kind 2 shows ten explosion frames, others twelve, matching the limits in update.
            if(kind == 2) {
                if(animFrame >= 10)
                {
                    return;
                }
                UwanFighter.drawExplosion(canvas, posX, posY, scrollX, scrollY, animFrame);
                return;
            }
            if(animFrame < 12)
            {
                UwanFighter.drawExplosion(canvas, posX, posY, scrollX, scrollY, animFrame);
            }
        }
    }

    public void update(int scrollX, int scrollY)
    {
        frameCounter++;
        // Only states 100 and 101 run behaviour; while exploding the enemy still drifts and runs
        // its phases.
        switch(state)
        {
            case 100:
                break;
            case 101:
                animFrame++;
                if(kind == 2)
                {
                    if(animFrame >= 10) {
                        state = 108;
                    }
                }
                else if(animFrame >= 12)
                {
                    state = 108;
                }
                // Frame 7 is passed only once, so one to three spark bursts are spawned once per
                // explosion.
                if(animFrame == 7)
                {
                    int sparkCount = (Math.abs(UwanFighter.random.nextInt()) % 3) + 1;
                    for(int i = 0; i < sparkCount; i++)
                    {
                        Game.spawnSparks(posX, posY);
                    }
                }
                break;
            default:
                return;
        }
        // Descends on even frameCounter values, half a pixel per tick on average.
        if(frameCounter % 2 == 0)
        {
            posY++;
        }
        switch(mode)
        {
            case MODE_FIRE:
            case MODE_VOLLEY:
            {
                // The first tick of a phase only records its start time.
                if(phaseTicks == -1)
                {
                    phaseTicks++;
                    phaseStartMillis = System.currentTimeMillis();
                    return;
                }
                if((System.currentTimeMillis() - phaseStartMillis) > 1000)
                {
                    mode = MODE_RETREAT;
                    phaseTicks = -1;
                    return;
                }
                phaseTicks++;
                // Fires on even phaseTicks, every other tick, for just over a second.
                if(phaseTicks % 2 == 0)
                {
                    fireShots();
                }
                return;
            }
            case MODE_AIM:
            {
                if(phaseTicks == -1)
                {
                    phaseTicks++;
                    phaseStartMillis = System.currentTimeMillis();
                    // Aimed spreads last 2000 to 2999 ms.
                    activeMillis = (Math.abs(UwanFighter.random.nextInt()) % 1000) + 2000;
                    return;
                }
                if((System.currentTimeMillis() - phaseStartMillis) > activeMillis)
                {
                    mode = MODE_RETREAT;
                    phaseTicks = -1;
                    return;
                }
                // Counting by 2 and firing on multiples of 5 means firing on multiples of 10,
                // every fifth tick; phaseTicks also shifts the spread's ring indices.
                phaseTicks += 2;
                if(phaseTicks % 5 == 0)
                {
                    fireShots();
                }
                return;
            }
            case MODE_WAIT:
            {
                break;
            }
            default:
                return;
        }
        if(phaseTicks == -1)
        {
            phaseTicks++;
            phaseStartMillis = System.currentTimeMillis();
            // Waits 1500 to 3999 ms before choosing a pattern; kind 2 always ends up in
            // MODE_VOLLEY.
            waitMillis = 1500 + (Math.abs(UwanFighter.random.nextInt()) % 2500);
            return;
        }
        if((System.currentTimeMillis() - phaseStartMillis) > (long)waitMillis)
        {
            if((Math.abs(UwanFighter.random.nextInt()) % 2) == 0)
            {
                mode = MODE_FIRE;
            }
            else
            {
                mode = MODE_AIM;
            }
            if(kind == 2) {
                mode = MODE_VOLLEY;
            }
            phaseTicks = -1;
            return;
        }
        phaseTicks++;
    }

    /**
     * Spawns bullets for the current mode; the waiting and retreat modes fire nothing.
     */
    private void fireShots()
    {
        switch(mode)
        {
            case MODE_AIM:
            {
                int i;
                // Six bullets from each side gun at x ±21, aimed at points from Trig.ringX and
                // ringY at indices 20 apart, offset by phaseTicks % 120 so the spread shifts
                // between volleys.
                for(i = 0; i < 6; i++)
                {
                    Game.spawnBullet(posX + 21, posY + 10, posX + 21 + Trig.ringX((20 * i) + phaseTicks % 120), posY + 10 + (Trig.ringY((20 * i) + phaseTicks % 120)), 0, 5, 0);
                }
                for(i = 0; i < 6; i++)
                {
                    Game.spawnBullet(posX - 21, posY + 10, posX - 21 + Trig.ringX((20 * i) + phaseTicks % 120), posY + 10 + (Trig.ringY((20 * i) + phaseTicks % 120)), 0, 5, 0);
                }
                return;
            }
            case MODE_RETREAT:
            case MODE_WAIT:
            {
                return;
            }
            case MODE_FIRE:
            {
                // Two shots from the guns at x ±13, each aimed at the target's offset point.
                Game.spawnBullet(posX + 13, posY + 13, target.offsetX, target.offsetY, 0, 7, 4);
                Game.spawnBullet(posX - 13, posY + 13, target.offsetX, target.offsetY, 0, 7, 4);
                return;
            }
            case MODE_VOLLEY:
            {
                Game.spawnBullet(posX, posY + 10, target.offsetX, target.offsetY, 0, 6, 0);
                return;
            }
            default:
                return;
        }
    }
}
