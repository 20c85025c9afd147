/*
 * Animates a small enemy that loops a three-cell smoke animation, plays explosion frames in state
 * 101, then switches to state 109, spawns smoke through Game.spawnSmoke and shows a looping spark
 * animation.
 */
import javax.microedition.lcdui.Graphics;

public class SmokePuff extends Enemy
{
    private int tick;
    private int frameIndex;
    private int[] hitbox = {-5, 5, -5, 5};

    /**
     * Cell per step: each entry lasts two ticks, so the ten-entry cycle spans 20 ticks and holds
     * cell 2 for eight of them.
     */
    private static final int[] FRAME_INDEX = {0, 0, 1, 1, 2, 2, 2, 2, 1, 1};

    public SmokePuff(GameObject target, int x, int y)
    {
        super(target, x, y);
        tick = 0;
        frameIndex = 0;
        hitBox = hitbox;
        hitPoints = 100;
        boxLeft = -5; boxRight = 5; boxTop = -5; boxBottom = 5;
    }

    public void render(Graphics canvas, int scrollX, int scrollY)
    {
        if(canvas == null)
        {
            return;
        }
        if(Game.isOffscreen(posX, posY, 16, 16))
        {
            return;
        }
        if(state == 100)
        {
            canvas.setClip(Game.sideInset + posX - scrollX - 10, posY - scrollY - 10, 20, 20);
            // Shifts the strip of 20-pixel cells left by the cell index so the clip shows one
            // cell.
            canvas.drawImage(UwanFighter.smokeFrames, (Game.sideInset + posX - scrollX - 10) - (FRAME_INDEX[frameIndex] * 20), posY - 10 - scrollY, Graphics.TOP | Graphics.LEFT);
        }
        if(state == 101)
        {
            if(animFrame < 10)
            {
                UwanFighter.drawExplosion(canvas, posX, posY, scrollX, scrollY, animFrame);
            }
            else
            {
                canvas.setClip(Game.sideInset, 0, Game.viewWidth, Game.viewHeight);
                return;
            }
        }
        if(state == 109)
        {
            canvas.setClip(Game.sideInset + posX - scrollX - 8, posY - scrollY - 8, 16, 16);
            // The spark cell changes every third tick and loops through five 16-pixel cells; at
            // tick 20, (20/3) % 5 = 1 shifts the strip 16 pixels.
            canvas.drawImage(UwanFighter.sparkImage, (Game.sideInset + posX - scrollX - 8) - ((tick / 3) % 5 * 16), posY - scrollY - 8, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the playfield clip after the cell clips above.
        canvas.setClip(Game.sideInset, 0, Game.viewWidth, Game.viewHeight);
    }

    public void update(int scrollX, int scrollY)
    {
        tick++;
        if(tick % 2 == 0)
        {
            // Incrementing then wrapping keeps frameIndex within FRAME_INDEX.
            frameIndex = ++frameIndex % FRAME_INDEX.length;
        }
        switch(state)
        {
            case 101:
                animFrame++;
                if(animFrame > 9)
                {
                    state = 109;
                    Game.spawnSmoke(posX, posY);
                    return;
                }
                break;
        }
    }
}
