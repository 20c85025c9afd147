/*
 * Drives a small enemy shot of four kinds. Kinds 0 and 1 first sink two pixels per frame, then
 * lock once onto the target's position and fly straight along a path that aimAt computes relative
 * to the view. Kinds 2 and 3 weave sideways while sinking. In state EXPLODING the shot shows a
 * ten-frame hit effect while it keeps moving, and odd kinds spawn a missile partway through;
 * render picks the sprite frame by kind.
 */
import javax.microedition.lcdui.Graphics;

public class HomingShot extends Enemy {

    private static final int ACTIVE = 100;
    private static final int EXPLODING = 101;
    private static final int FINISHED = 108;
    private static final int SPRITE_SPACING = 25;

    private int[] offsets;
    private int startX;
    private int startOffsetY;
    /**
     * Divisor that turns the normalized velocity into pixels; aimAt sets it near the vector's
     * length, so speed is about equal in every direction.
     */
    private int travelScale;
    private int velocityX;
    private int velocityY;
    private int speed;
    private int stepCount;
    private boolean targetLocked;
    private int kind;
    private int originX;
    private int originY;
    /**
     * Weave phase for kinds 2 and 3, stepped by 2 modulo 120.
     */
    private int angle;

    public HomingShot(GameObject target, int x, int y, int kind) {
        super(target, x, y);
        this.travelScale = 1;
        this.stepCount = 0;
        this.targetLocked = false;
        this.angle = 90;
        this.offsets = new int[]{-7, 7, -7, 7};
        this.hitBox = this.offsets;
        this.kind = kind;
        this.speed = 2;
        this.originX = x;
        this.originY = y;

        if (this.kind >= 2) {
            this.hitPoints = 200;
            this.maxHitPoints = 200;
            if (Game.skipFlag) {
                this.hitPoints = 100;
                this.maxHitPoints = 100;
            }
        } else {
            this.hitPoints = 100;
            this.maxHitPoints = 100;
        }

        this.boxLeft = -7;
        this.boxRight = 7;
        this.boxTop = -7;
        this.boxBottom = 7;
    }

    public void render(Graphics g, int cameraX, int cameraY) {
        if (g == null) {
            return;
        }
        if (Game.isOffscreen(posX, posY, 40, 40)) {
            return;
        }

        if (state == ACTIVE) {
            // Clips to a 25 by 22 cell and shifts homingImage left by kind * 25, so only the
            // kind-th frame shows; anchor 20 is TOP | LEFT.
            g.setClip(Game.sideInset + posX - cameraX - 12, posY - cameraY - 11, SPRITE_SPACING, 22);
            g.drawImage(UwanFighter.homingImage, Game.sideInset + posX - cameraX - 12 - kind * SPRITE_SPACING, posY - cameraY - 11, 20);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
            if (!Game.skipFlag) {
                return;
            }
        }
        if (state == EXPLODING && animFrame < 10) {
            UwanFighter.drawHitEffect(g, posX, posY, cameraX, cameraY, animFrame);
        }
    }

    public void update(int viewX, int viewY) {
        switch (state) {
            // No break here, so an exploding shot keeps moving; it reaches FINISHED after frame 9,
            // and odd kinds spawn a missile at frame 7.
            case EXPLODING:
                animFrame++;
                if (animFrame > 9) {
                    state = FINISHED;
                }
                if (animFrame == 7 && kind % 2 == 1) {
                    Game.spawnMissile(posX, posY);
                }
            case ACTIVE:
                if (kind == 0 || kind == 1) {
                    // Until the shot is a fifth of the view height below viewY it only sinks; the
                    // aim is taken when it first gets past that line.
                    if (posY < viewY + Game.viewHeight / 5) {
                        posY += 2;
                        if (!Game.skipFlag) {
                            break;
                        }
                    }
                    if (!targetLocked && target != null) {
                        aimAt(viewX, viewY, target.offsetX, target.offsetY);
                        targetLocked = true;
                    }
                    // Position is recomputed from the lock point rather than accumulated: traveled
                    // = stepCount * 2 units along the normalized velocity, divided by travelScale.
                    // stepCount then grows by 3 per frame above the quarter line, by 4 above the
                    // third line, and lower down by 5 for even kinds or 4 for odd kinds.
                    stepCount++;
                    int traveled = stepCount * speed;
                    posX = startX + velocityX * traveled / travelScale;
                    posY = viewY + startOffsetY + velocityY * traveled / travelScale;
                    // Move faster while still near the top of the view
                    if (posY < viewY + Game.viewHeight / 4) {
                        stepCount += 2;
                        if (!Game.skipFlag) {
                            break;
                        }
                    }
                    if (posY < viewY + Game.viewHeight / 3) {
                        stepCount += 3;
                        if (!Game.skipFlag) {
                            break;
                        }
                    }
                    if (kind % 2 == 0) {
                        stepCount += 4;
                        if (!Game.skipFlag) {
                            break;
                        }
                    }
                    stepCount += 3;
                    if (!Game.skipFlag) {
                        break;
                    }
                }
                if (kind == 2 || kind == 3) {
                    // Angle cycles through 0..119 for a sideways weave of twice Trig.ringX around
                    // the spawn x while sinking one pixel per frame.
                    angle = (angle + 2) % 120;
                    posX = originX + Trig.ringX(angle) * 2;
                    posY++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the lock point, with y relative to viewY, and scales the vector to the target so its
     * longer axis is ±128. Zero components become 1 first, so the divisions below never divide by
     * zero. travelScale = 128 + 53 * shorter / 128 approximates the length: (60, 120) becomes (64,
     * 128) with travelScale 154, and a diagonal (128, 128) gets 181.
     */
    private void aimAt(int viewX, int viewY, int tx, int ty) {
        startX = posX;
        startOffsetY = posY - viewY;
        velocityX = tx - posX;
        velocityY = ty - posY;
        if (velocityX == 0) {
            velocityX++;
        }
        if (velocityY == 0) {
            velocityY++;
        }

        // Scale the longer axis to 128 and the other one in proportion
        normalize:
        {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                velocityY = 128 * velocityY / Math.abs(velocityX);
                if (velocityX > 0) {
                    velocityX = 128;
                    if (Game.skipFlag) {
                        velocityX = -128;
                    }
                } else {
                    velocityX = -128;
                }
                travelScale = 128 + 53 * Math.abs(velocityY) / 128;
                if (!Game.skipFlag) {
                    break normalize;
                }
            }
            velocityX = 128 * velocityX / Math.abs(velocityY);
            if (velocityY > 0) {
                velocityY = 128;
                if (Game.skipFlag) {
                    velocityY = -128;
                }
            } else {
                velocityY = -128;
            }
            travelScale = 128 + 53 * Math.abs(velocityX) / 128;
        }
        if (travelScale == 0) {
            travelScale = 1;
        }
    }
}
