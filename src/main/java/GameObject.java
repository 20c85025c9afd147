/*
 * Abstract base for game objects that holds a position (offsetX, offsetY), sizing, speed, hit-box
 * bounds and many per-slot arrays that subclasses fill. It declares the layout, paint, update,
 * reset and input hooks that subclasses must provide. Its one concrete method, collides, tests a
 * weapon's box against this object's box at its current offset.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameObject
{	
	public static final int SMALL_SIZE = 22;
	public static final int LARGE_SIZE = 23;
	
	public static final int SHIELD_CHARGE_MAX = 35 * 12;
	
	public GameObject( int size ) {
		baseSize = size;
		this.size = size;		
	}
	
	public boolean active = false;		
	public long startTime = System.currentTimeMillis();	
	public int offsetX;
	public int offsetY;
	
	// Sizing
	public int baseSize;
	public int size;
	public int scale;
	
	public int frame = 0;
	public boolean flagged = false;	

	public int speedX;
	public int speedY;
	public int speed;

	protected int width;
	protected int height;
	protected int leftHoldTicks;
	protected int hitPoints;
	
	// Hit boxes
	protected int boxLeft;
	protected int boxRight;
	protected int boxTop;
	protected int boxBottom;
	protected int hitRadius;	
	
	public int[][] hitBoxes;
	public int[] spriteFrames;
	public int[] altFrames;
	public int[] slotY;
	public int[] states;
	public int[] speeds;
	public int[] targets;
	public int[] slotHitBox;
	
	public int[][] lookup;
	
	// Ship roles shared by SpriteScene and EnemyGroup
	public int state;
	public int frameTick;
	public int stage;
	public int slotCount;
	public int[] slotStates;
	public int[] slotX;
	public int[] effectX;
	public int[] effectY;
	public int[] slotDamage;
	public int[] slotFrame;
	public int deathTicks;
	public int rightHoldTicks;
	public int shieldCharge;
	public boolean rising;
	public int riseTicks;
	public int lives;
	public int lastStage;
	public int spawnLimit;
	
	// Abstracts
	public abstract void onLayout( int x, int y, boolean right );
	public abstract void paintFlagged( Graphics g, int shakeX, int shakeY, boolean shot );
	public abstract void paint( Graphics g, int cameraX, int cameraY );
	public abstract void update();
	public abstract void reset();
	public abstract void handleInput( boolean a, boolean b, int pointer );
				
	/**
	 * Returns false only when both edges of the weapon box lie beyond the same side of this box,
	 * so any overlap or touching counts as a hit. weaponHitBox holds left, right, top and bottom
	 * offsets at indexes 0 to 3. Example: offsetY 100 and boxTop -8 give a top edge of 92. A
	 * weapon at y 80 with top -4 and bottom 4 spans 76 to 84, both under 92, so it misses.
	 */
	public boolean collides( int weaponX, int weaponY, int[] weaponHitBox ) {	
		if( weaponY + weaponHitBox[2] < (offsetY + boxTop) && weaponY + weaponHitBox[3] < (offsetY + boxTop) ) {
			return false;
		}
		
		if( weaponY + weaponHitBox[2] > (offsetY + boxBottom) && weaponY + weaponHitBox[3] > (offsetY + boxBottom) ) {
			return false;
		}
		
		if( weaponX + weaponHitBox[0] < (offsetX + boxLeft) && weaponX + weaponHitBox[1] < (offsetX + boxLeft) ) {
			return false;
		}
		
		if( weaponX + weaponHitBox[0] > (offsetX + boxRight) && weaponX + weaponHitBox[1] > (offsetX + boxRight) ) {
			return false;
		}
		
		return true;				
	}		
}
