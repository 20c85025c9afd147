/*
 * Animates a beam that starts at a target point and heads for an enemy: it runs around one of two
 * opposite 31-pixel rings and leaves along a tangent toward the enemy, flies straight at it, or,
 * when there are no enemies, flies in a fixed direction chosen by slot. aimAt picks the enemy and
 * the path and resets step. blink advances step, and paint draws the growing beam while saving
 * drawStage and progress. Once the owner's beamStates entry for the slot reads 101, paintPath
 * shrinks that saved shape and sets phase to 101 when the owner is finished. Every growing frame
 * writes the beam head into the owner's targetXs and targetYs.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One beam bound to one slot of an EnemyGroup. It stays inactive until aimAt or launch runs, and
 * aimAt rebuilds every path field, so nothing carries over from an earlier aim except the values
 * aimAt does not touch.
 */
public class Trig
{
	/* 120 points on a circle of radius 31, starting at the left */
	private static final int[][] ringPoints =
	{
		{ -31, 0 }, { -30, 1 }, { -30, 3 }, { -30, 4 }, { -30, 6 }, 
		{ -29, 8 }, { -29, 9 }, { -28, 11 }, { -28, 12 }, { -27, 14 }, 
		{ -26, 15 }, { -25, 16 }, { -25, 18 }, { -24, 19 }, { -23, 20 }, 
		{ -21, 21 }, { -20, 23 }, { -19, 24 }, { -18, 25 }, { -16, 25 }, 
		{ -15, 26 }, { -14, 27 }, { -12, 28 }, { -11, 28 }, { -9, 29 }, 
		{ -8, 29 }, { -6, 30 }, { -4, 30 }, { -3, 30 }, 
		{ -1, 30 }, { 0, 31 }, { 1, 30 }, { 3, 30 }, 
		{ 4, 30 }, { 6, 30 }, { 8, 29 }, { 9, 29 }, 
		{ 11, 28 }, { 12, 28 }, { 14, 27 }, { 15, 26 }, 
		{ 16, 25 }, { 18, 25 }, { 19, 24 }, { 20, 23 }, 
		{ 21, 21 }, { 23, 20 }, { 24, 19 }, { 25, 18 }, 
		{ 25, 16 }, { 26, 15 }, { 27, 14 }, { 28, 12 }, 
		{ 28, 11 }, { 29, 9 }, { 29, 8 }, { 30, 6 }, 
		{ 30, 4 }, { 30, 3 }, { 30, 1 }, { 31, 0 }, 
		{ 30, -1 }, { 30, -3 }, { 30, -4 }, { 30, -6 }, 
		{ 29, -8 }, { 29, -9 }, { 28, -11 }, { 28, -12 }, 
		{ 27, -14 }, { 26, -15 }, { 25, -16 }, { 25, -18 }, 
		{ 24, -19 }, { 23, -20 }, { 21, -21 }, { 20, -23 }, 
		{ 19, -24 }, { 18, -25 }, { 16, -25 }, { 15, -26 }, 
		{ 14, -27 }, { 12, -28 }, { 11, -28 }, { 9, -29 }, 
		{ 8, -29 }, { 6, -30 }, { 4, -30 }, { 3, -30 }, {  1, -30 }, 
		{ 0, -31 }, { -1, -30 }, { -3, -30 }, { -4, -30 }, { -6, -30 }, 
		{ -8, -29 }, { -9, -29 }, { -11, -28 }, { -12, -28 }, { -14, -27 }, 
		{ -15, -26 }, { -16, -25 }, { -18, -25 }, { -19, -24 }, { -20, -23 }, 
		{ -21, -21 }, { -23, -20 }, { -24, -19 }, { -25, -18 }, 
		{ -25, -16 }, { -26, -15 }, { -27, -14 }, { -28, -12 }, 
		{ -28, -11 }, { -29, -9 }, { -29, -8 }, { -30, -6 }, 
		{ -30, -4 }, { -30, -3 }, { -30, -1 }
	};
	/* the same ring mirrored horizontally, starting at the right */
	private static final int[][] ringPointsMirrored =
	{
		{ 31, 0 }, { 30, 1 }, { 30, 3 }, { 30, 4 }, { 30, 6 }, 
		{ 29, 8 }, { 29, 9 }, { 28, 11 }, { 28, 12 }, { 27, 14 }, 
		{ 26, 15 }, { 25, 16 }, { 25, 18 }, { 24, 19 }, { 23, 20 }, 
		{ 21, 21 }, { 20, 23 }, { 19, 24 }, { 18, 25 }, { 16, 25 }, 
		{ 15, 26 }, { 14, 27 }, { 12, 28 }, { 11, 28 }, { 9, 29 }, 
		{ 8, 29 }, { 6, 30 }, { 4, 30 }, { 3, 30 }, 
		{ 1, 30 }, { 0, 31 }, { -1, 30 }, { -3, 30 }, 
		{ -4, 30 }, { -6, 30 }, { -8, 29 }, { -9, 29 }, 
		{ -11, 28 }, { -12, 28 }, { -14, 27 }, { -15, 26 }, 
		{ -16, 25 }, { -18, 25 }, { -19, 24 }, { -20, 23 }, 
		{ -21, 21 }, { -23, 20 }, { -24, 19 }, { -25, 18 }, 
		{ -25, 16 }, { -26, 15 }, { -27, 14 }, { -28, 12 }, 
		{ -28, 11 }, { -29, 9 }, { -29, 8 }, { -30, 6 }, 
		{ -30, 4 }, { -30, 3 }, { -30, 1 }, { -31, 0 }, 
		{ -30, -1 }, { -30, -3 }, { -30, -4 }, { -30, -6 }, 
		{ -29, -8 }, { -29, -9 }, { -28, -11 }, { -28, -12 }, 
		{ -27, -14 }, { -26, -15 }, { -25, -16 }, { -25, -18 }, 
		{ -24, -19 }, { -23, -20 }, { -21, -21 }, { -20, -23 }, 
		{ -19, -24 }, { -18, -25 }, { -16, -25 }, { -15, -26 }, 
		{ -14, -27 }, { -12, -28 }, { -11, -28 }, { -9, -29 }, 
		{ -8, -29 }, { -6, -30 }, { -4, -30 }, { -3, -30 }, { -1, -30 }, 
		{ 0, -31 }, { 1, -30 }, { 3, -30 }, { 4, -30 }, { 6, -30 }, 
		{ 8, -29 }, { 9, -29 }, { 11, -28 }, { 12, -28 }, { 14, -27 }, 
		{ 15, -26 }, { 16, -25 }, { 18, -25 }, { 19, -24 }, { 20, -23 }, 
		{ 21, -21 }, { 23, -20 }, { 24, -19 }, { 25, -18 }, 
		{ 25, -16 }, { 26, -15 }, { 27, -14 }, { 28, -12 }, 
		{ 28, -11 }, { 29, -9 }, { 29, -8 }, { 30, -6 }, 
		{ 30, -4 }, { 30, -3 }, { 30, -1 }
	};
	/* number of points on the ring */
	private static final int ringSize = 120;

	/* radius of the ring */
	private static final int hitRadius = 31;
	/* length of one step along a straight segment */
	private static final int stepLength = 25;
	/* arc degrees added per step */
	private static final int slotSpacing = 46;
	/* number of steps of the first drawing phase */
	private static final int startDelay = 4;
	/* angle offset of the drawn arcs */
	private static final int labelOffset = 15;
	/**
	 * Colour of the centre line of every band. The main-colour lines sit one pixel to each side of
	 * it, and the accent lines lie outside those.
	 */
	private static final int whiteColor = 0xffffff;

	/**
	 * Colour of the two lines next to the white core. aimAt resets it to cyan, and blink cycles it
	 * when hidden is set.
	 */
	private int mainColor;
	/**
	 * Colour of the outermost lines of a band, drawn only when owner.stage is at least 3.
	 */
	private int accentColor;
	/* 100 while active, 101 when done */
	public int phase;
	/* frames since launch */
	public int step;

	/* ring index where the search on the first ring starts */
	private int ringIndexX;
	/* ring index where the search on the mirrored ring starts */
	private int ringIndexY;
	/**
	 * Start position on the first ring, used as a degree offset: arcs begin at 195 + originX, and
	 * head points are read at index (step * 46 + originX) / 3. The constructor derives ringIndexX
	 * as originX / 3, so 45 gives index 15.
	 */
	private int originX;
	/**
	 * The same degree offset for the mirrored ring, with its arcs drawn at negative angles. The
	 * constructor derives ringIndexY from it as originY / 3.
	 */
	private int originY;
	/**
	 * Point the beam starts from. Both rings are placed so that their start points lie on it, and
	 * the straight modes measure every step from it.
	 */
	private int targetX;
	private int targetY;
	/**
	 * Centre of the first ring. aimAt sets it to target minus ring point ringIndexX, so anchor
	 * plus that point lands exactly on the target.
	 */
	private int anchorX;
	private int anchorY;
	/**
	 * Centre of the mirrored ring, placed by the same rule using ringIndexY and the mirrored
	 * table.
	 */
	private int mirrorAnchorX;
	private int mirrorAnchorY;
	/**
	 * Position of the chosen enemy, or in mode 2 a fixed point about 200 pixels from the target.
	 * The ring search and the direction setters aim at it.
	 */
	private int destX;
	private int destY;
	/* -1 none, 0 via first ring, 1 via mirrored ring, 2 no enemy (fixed direction), 3 straight at enemy */
	private int mode;
	/* ring index where the straight segment leaves the ring */
	private int slotIndex;
	/**
	 * Exit angle in degrees, equal to slotIndex * 3 because 120 ring points cover 360 degrees. The
	 * trail compares its head angle against this value, and the line bands pick the side of their
	 * offset from it.
	 */
	private int angle;

	/**
	 * Step at which the head left the ring while step was still within startDelay, recorded as
	 * step - 1. Zero means not yet recorded. Head distances along the line on that branch are step
	 * minus this value.
	 */
	private int drawStartStep;
	/**
	 * Step at which the tail left the ring. The tail end of the straight part is measured from it,
	 * so the tail moves at the head's rate and the band keeps its length.
	 */
	private int secondStageStep;
	/**
	 * Step at which the head left the ring after startDelay had already passed. On that branch it
	 * replaces drawStartStep as the origin of head distances.
	 */
	private int thirdStageStep;
	/**
	 * Direction of the straight part, scaled so its larger component is +-128. dirLength
	 * approximates the vector's length, so dir * stepLength * n / dirLength moves about 25 pixels
	 * per step n.
	 */
	private int dirX;
	private int dirY;
	private int dirLength;
	private boolean flag;
	/**
	 * Index into the owner's targetXs, targetYs and beamStates arrays. In mode 2 it also chooses
	 * the fixed direction.
	 */
	private int slot;
	private EnemyGroup owner;
	/**
	 * How many steps the head had advanced when last drawn, counted from the exit on the
	 * straight-only branches. paintPath keeps the head there while the tail catches up.
	 */
	private int progress;
	/**
	 * Which branch last drew the beam, from 0 to 15. paintPath switches on it to redraw the same
	 * shape while shrinking it.
	 */
	private int drawStage;
	/**
	 * When set, blink changes both colours on every call.
	 */
	private boolean hidden;

	/**
	 * Leaves phase at 101 so paint ignores the beam until it is aimed. Search start indices are
	 * the start values divided by 3, so a startX of 90 starts the first-ring search at index 30.
	 */
	public Trig(EnemyGroup enemyGroup, boolean isHidden, int startX, int startY, int slotIdx)
	{
		owner = enemyGroup;
		originX = startX;
		originY = startY;
		flag = isHidden;
		slot = slotIdx;
		ringIndexX = startX / 3;
		ringIndexY = startY / 3;
		phase = 101;
	}

	public static int ringX(int i)
	{
		// Adding ringSize before the modulo lets indices from -120 upward wrap, so -1 reads point
		// 119 and 120 reads point 0.
		return ringPoints[(i + ringSize) % ringSize][0];
	}

	public static int ringY(int i)
	{
		// The y counterpart of ringX, with the same wrap: index -1 gives the y of point 119.
		return ringPoints[(i + ringSize) % ringSize][1];
	}

	/**
	 * Aims from (x, y) with colour cycling off.
	 */
	public void launch(int x, int y)
	{
		aimAt(x, y, false);
	}

	/**
	 * Resets the beam to step 0 and active, publishes the start point as this slot's target, and
	 * places both rings on it. It then tries enemies in shuffled order. The first enemy not in
	 * state 101, 108 or 109 decides the path. If every enemy is skipped, mode stays -1 and paint
	 * draws nothing while phase stays 100.
	 */
	public void aimAt(int goalX, int goalY, boolean isHidden)
	{
		// Without an owner there are no target arrays to write, so the beam keeps its current
		// phase and path.
		if(owner==null){
			return;
		}

		targetX = goalX;
		targetY = goalY;
		mode = -1;
		step = 0;
		phase = 100;
		mainColor = 0x00ffff;
		accentColor = 0x0000ff;
		hidden = isHidden;
		owner.targetXs[slot] = goalX;
		owner.targetYs[slot] = goalY;
		// 100 marks the slot as growing. paint switches to the shrinking path only when this entry
		// reads 101, and this class only ever writes 100 here.
		owner.beamStates[slot] = 100;
		// With ringIndexX 0 the ring point is (-31, 0), so the ring's centre sits 31 pixels to the
		// right of the target and its index-0 point touches it.
		anchorX = targetX - ringPoints[(ringIndexX + ringSize) % ringSize][0];
		anchorY = goalY - ringPoints[(ringIndexX + ringSize) % ringSize][1];
		// With ringIndexY 0 the mirrored point is (31, 0), so this centre sits 31 pixels to the
		// left of the target. The two rings then lie on opposite sides of the start.
		mirrorAnchorX = targetX - ringPointsMirrored[(ringIndexY + ringSize) % ringSize][0];
		mirrorAnchorY = goalY - ringPointsMirrored[(ringIndexY + ringSize) % ringSize][1];
		// Only the first three entity lists are counted. When all are empty, the beam falls back
		// to the fixed per-slot direction instead of searching.
		int candidateCount = UwanFighter.entityLists[0].size()
				+ UwanFighter.entityLists[1].size()
				+ UwanFighter.entityLists[2].size();
		int[] enemyOrder;

		if(candidateCount == 0)
		{
			setSpawnTarget();

			return;
		}

		enemyOrder = new int[candidateCount];
		// Each candidate is packed as list * 100 + position and split again below with / 100 and %
		// 100. A position must stay below 100 to decode back to the same entity.
		for(int i = 0, k = 0; i < UwanFighter.entityLists.length; ++i)
		{
			for(int j = 0; j < UwanFighter.entityLists[i].size(); ++j)
			{
				enemyOrder[k++] = i*100+j;
			}
		}
		/* shuffle the candidates so the target is picked at random */
		for(int i = 0; i < 77 && enemyOrder.length >= 2; ++i)
		{
			// When ra equals rb the swap leaves the array unchanged for that pass.
			int ra = Math.abs(UwanFighter.random.nextInt()) % enemyOrder.length;
			int rb = Math.abs(UwanFighter.random.nextInt()) % enemyOrder.length;
			int tmp = enemyOrder[ra];

			enemyOrder[ra] = enemyOrder[rb];
			enemyOrder[rb] = tmp;
		}

		for(int order = 0; order < enemyOrder.length; ++order)
		{
			// The element is cast straight to Enemy, so every entry in these lists has to be an
			// Enemy.
			Enemy e = (Enemy)UwanFighter.entityLists[enemyOrder[order]/100].elementAt(enemyOrder[order]%100);

			// Enemies in these states are passed over, and the next shuffled candidate is tried.
			if(e.state==101||e.state==108||e.state==109)
				continue;

			destX = e.posX;
			destY = e.posY;

			/* search a ring only when the enemy lies outside its bounding box */
			int potentialX = -1;
			int potentialY = -1;

			// The box is the square of half-width hitRadius around the ring centre. With the
			// anchor at (100, 100), an enemy with both coordinates between 69 and 131 is never
			// searched for on this ring.
			if(destX < anchorX - hitRadius || destX > anchorX + hitRadius
				|| destY < anchorY - hitRadius || destY > anchorY + hitRadius)
				potentialX = findFreeRingIndexX();

			if(destX < mirrorAnchorX - hitRadius || destX > mirrorAnchorX + hitRadius
				|| destY < mirrorAnchorY - hitRadius || destY > mirrorAnchorY + hitRadius)
				potentialY = findFreeRingIndexY();

			// Neither ring offers a usable tangent, so the beam goes straight from the target at
			// this enemy.
			if(potentialX == -1 && potentialY == -1)
			{
				launchTo(e.posX, e.posY);

				return;
			}

			boolean useFirstRing;

			// When both rings qualify, the ring whose exit lies closer to its own start index
			// wins, by plain index difference without wrapping, and a tie picks the mirrored ring.
			// For example, exit 40 from start 30 (a gap of 10) beats exit 95 from start 80 (a gap
			// of 15).
			if(potentialX == -1)
				useFirstRing = false;
			else
			if(potentialY == -1)
				useFirstRing = true;
			else
				useFirstRing = Math.abs(potentialX-ringIndexX) < Math.abs(potentialY-ringIndexY);

			if(useFirstRing)
			{
				slotIndex = potentialX;
				mode = 0;
				setRingDirection();
			}else
			{
				slotIndex = potentialY;
				mode = 1;
				setOuterDirection();
			}

			// Each ring point spans 3 degrees, so exit index 40 gives an angle of 120.
			angle = slotIndex * 3;
			// The stage marks are cleared because drawTrail and drawMirroredTrail treat 0 as not
			// yet recorded.
			drawStartStep = 0;
			secondStageStep = 0;
			thirdStageStep = 0;

			return;
		}
	}

	/**
	 * Points dir from the first-ring exit to the destination, scaled so the larger component
	 * becomes +-128. dirLength is 128 + 53 * minor / 128, exactly 128 along an axis and 181 at 45
	 * degrees. Example: the vector (300, -100) gives dirY = -12800 / 300 = -42, dirX = 128 and
	 * dirLength = 128 + 2226 / 128 = 145.
	 */
	private void setRingDirection()
	{
		dirX = destX - (anchorX + ringPoints[slotIndex][0]);
		dirY = destY - (anchorY + ringPoints[slotIndex][1]);
		// Replacing zero with 1 keeps the divisor below from being zero when the destination is
		// exactly the exit point.
		dirX = (dirX == 0) ? 1 : dirX;
		dirY = (dirY == 0) ? 1 : dirY;

		if(Math.abs(dirX) > Math.abs(dirY))
		{
			dirY = 128 * dirY / Math.abs(dirX);
			dirX = (dirX > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirY) / 128;
		}else
		{
			dirX = 128 * dirX / Math.abs(dirY);
			dirY = (dirY > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirX) / 128;
		}

		// The formula above already gives at least 128. This check keeps every later division by
		// dirLength away from zero even so.
		dirLength = (dirLength == 0) ? 1 : dirLength;
	}

	/**
	 * The same scaling as setRingDirection, measured from the mirrored-ring exit around
	 * mirrorAnchor.
	 */
	private void setOuterDirection()
	{
		dirX = destX - (mirrorAnchorX + ringPointsMirrored[slotIndex][0]);
		dirY = destY - (mirrorAnchorY + ringPointsMirrored[slotIndex][1]);
		dirX = (dirX == 0) ? 1 : dirX;
		dirY = (dirY == 0) ? 1 : dirY;

		if(Math.abs(dirX) > Math.abs(dirY))
		{
			dirY = 128 * dirY / Math.abs(dirX);
			dirX = (dirX > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirY) / 128;
		}else
		{
			dirX = 128 * dirX / Math.abs(dirY);
			dirY = (dirY > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirX) / 128;
		}

		dirLength = (dirLength == 0) ? 1 : dirLength;
	}

	/**
	 * Advances the counter that all drawing reads, on every call whether hidden or not. When
	 * hidden, it picks one of three colour pairs from step % 3: step 4 gives magenta with red,
	 * step 5 yellow with green.
	 */
	public void blink()
	{
		step++;

		if(!hidden)
		{
			return;
		}

		switch(step % 3)
		{
			case 0:
				mainColor = 0x00ffff;
				accentColor = 0x0000ff;
				break;
			case 1:
				mainColor = 0xff00ff;
				accentColor = 0xff0000;
				break;
			case 2:
				mainColor = 0xffff00;
				accentColor = 0x00ff00;
				break;
			// Reached only for a negative remainder, which needs a negative step.
			default:
				return;
		}
	}

	/**
	 * Every helper it reaches draws at x + Game.sideInset - screenTop and y - screenLeft. Once the
	 * slot's beamStates entry reads 101, the shrinking redraw replaces the growing one whatever
	 * the mode.
	 */
	public void paint(Graphics g, int screenTop, int screenLeft)
	{
		if(phase==101)
			return;

		if(owner.beamStates[slot]==101){
			paintPath(g, screenTop, screenLeft);

			return;
		}

		// Modes 2 and 3 share the straight sweep. Mode -1, left when no enemy qualified, draws
		// nothing.
		switch(mode)
		{
			case 0:
				drawTrail(g, screenTop, screenLeft);
				break;
			case 1:
				drawMirroredTrail(g, screenTop, screenLeft);
				break;
			case 2:
			case 3:
				drawSweep(g, screenTop, screenLeft);
				break;
			default:
				break;
		}
	}

	/* redraws the path recorded by the last draw stage while it is taken back */
	private void paintPath(Graphics g, int screenTop, int screenLeft)
	{
		// Each case redraws what drawStage recorded, with the head held at progress and the tail
		// still advancing by the same step formulas used while growing. Once the tail reaches the
		// head nothing is drawn, and the beam turns inactive only if the owner reports finished.
		switch(drawStage)
		{
			case 0:
				// The head stayed on the ring. Until startDelay the whole arc up to the held head
				// is shown, and then its start advances 46 degrees per step. Example: progress 3
				// and step 5 give a start of 195 + originX + 46 and a sweep of 138 - 15 - 46 = 77.
				if(step<=startDelay)
				{
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						195 + originX, progress * slotSpacing - labelOffset, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						195 + originX + (step - startDelay) * slotSpacing, progress * slotSpacing - labelOffset - (step - startDelay)*slotSpacing, screenTop, screenLeft);
					return;
				}
				// Nothing is left to draw. The beam stays active, drawing nothing, until the owner
				// is finished.
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 1:
				// The head had left the ring early. The arc up to the exit and the line out to
				// progress - drawStartStep steps are shown unchanged until the tail starts moving.
				if(step<=startDelay)
				{
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						195 + originX, angle - originX - labelOffset, screenTop, screenLeft);
					int stage1X = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength;
					int stage1Y = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength;
					drawLineBand(g, anchorX + ringPoints[slotIndex][0], anchorY + ringPoints[slotIndex][1],
						stage1X, stage1Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+drawStartStep)
				{
					// lx is what remains of the arc from the tail to the exit, so an arc starting
					// at 180 + angle - lx ends exactly at the exit angle 180 + angle.
					int lx = angle - originX - labelOffset - (step - startDelay) * slotSpacing;
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						180 + angle - lx, lx, screenTop, screenLeft);
					int stage1X = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength;
					int stage1Y = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength;
					drawLineBand(g, anchorX + ringPoints[slotIndex][0], anchorY + ringPoints[slotIndex][1],
						stage1X, stage1Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					// The tail is on the line now, step - (startDelay + drawStartStep) steps out
					// from the exit, while the head end stays fixed.
					drawLineBand(g, anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 2:
				// The head never left the ring, so only the arc shrinks from its start, by 46
				// degrees per step.
				if(step<startDelay+progress)
				{
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						195 + originX + (step - startDelay) * slotSpacing, (progress+startDelay-step)*slotSpacing - labelOffset,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 3:
				// Like case 1, but the head left the ring after startDelay, so line distances
				// count from thirdStageStep.
				if(step<startDelay+thirdStageStep)
				{
					int lx = angle - originX - labelOffset - (step - startDelay) * slotSpacing;
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						180 + angle - lx, lx, screenTop, screenLeft);
					int stage3X = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (progress - thirdStageStep) / dirLength;
					int stage3Y = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (progress - thirdStageStep) / dirLength;
					drawLineBand(g, anchorX + ringPoints[slotIndex][0], anchorY + ringPoints[slotIndex][1],
						stage3X, stage3Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					drawLineBand(g, anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - (startDelay + thirdStageStep)) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - (startDelay + thirdStageStep)) / dirLength,
						anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (progress - thirdStageStep) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (progress - thirdStageStep) / dirLength,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 4:
				// Both ends were on the line. The tail keeps moving step - secondStageStep steps
				// out while the head stays at progress steps past the exit, and drawing stops when
				// they meet.
				if(step-secondStageStep<progress)
				{
					drawLineBand(g, anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step-secondStageStep) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step-secondStageStep) / dirLength,
						anchorX + ringPoints[slotIndex][0] + dirX * stepLength * progress / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * progress / dirLength, screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 5:
				// Like case 3, with distances counted from drawStartStep because the head had left
				// the ring within the first steps.
				if(step<startDelay+drawStartStep)
				{
					int lx = angle - originX - labelOffset - (step - startDelay) * slotSpacing;
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						180 + angle - lx, lx, screenTop, screenLeft);
					int stage5X = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength;
					int stage5Y = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength;
					drawLineBand(g, anchorX + ringPoints[slotIndex][0], anchorY + ringPoints[slotIndex][1],
						stage5X, stage5Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					drawLineBand(g, anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 6:
				// Both ends on the line on the early-exit branch, shrunk the same way as case 4.
				if(step-secondStageStep<progress)
				{
					drawLineBand(g, anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step-secondStageStep) / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step-secondStageStep) / dirLength,
						anchorX + ringPoints[slotIndex][0] + dirX * stepLength * progress / dirLength,
						anchorY + ringPoints[slotIndex][1] + dirY * stepLength * progress / dirLength, screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 7:
				// Cases 7 to 13 repeat cases 0 to 6 on the mirrored ring. Its arcs use negative
				// start angles and sweeps because its points run the other way around the screen.
				if(step<=startDelay)
				{
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						-originY - labelOffset, -(progress * slotSpacing) + labelOffset,
						screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						-originY - labelOffset - (step - startDelay)*slotSpacing, -(progress * slotSpacing) + labelOffset + (step - startDelay) * slotSpacing,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 8:
				if(step<=startDelay)
				{
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						-originY - labelOffset, -(angle - originY) + labelOffset, screenTop, screenLeft);
					int mirroredStage8X = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength;
					int mirroredStage8Y = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength;
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0], mirrorAnchorY + ringPointsMirrored[slotIndex][1],
						mirroredStage8X, mirroredStage8Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+drawStartStep)
				{
					// The same remaining-sweep trick as case 1, negated: the arc starts at -angle
					// + lx, sweeps -lx and ends at -angle, the exit.
					int lx = angle - originY - labelOffset - (step - startDelay) * slotSpacing;
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						-angle + lx, -lx, screenTop, screenLeft);
					int mirroredStage8X = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength;
					int mirroredStage8Y = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength;
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0], mirrorAnchorY + ringPointsMirrored[slotIndex][1],
						mirroredStage8X, mirroredStage8Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 9:
				if(step<startDelay+progress)
				{
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						-originY - labelOffset - (step - startDelay) * slotSpacing, -(progress * slotSpacing) + labelOffset + (step - startDelay) * slotSpacing,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 10:
				if(step<startDelay+thirdStageStep)
				{
					int lx = angle - originY - labelOffset - (step - startDelay) * slotSpacing;
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						-angle + lx, -lx, screenTop, screenLeft);
					int mirroredStage10X = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (progress - thirdStageStep) / dirLength;
					int mirroredStage10Y = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (progress - thirdStageStep) / dirLength;
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0], mirrorAnchorY + ringPointsMirrored[slotIndex][1],
						mirroredStage10X, mirroredStage10Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - (startDelay + thirdStageStep)) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - (startDelay + thirdStageStep)) / dirLength,
						mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (progress - thirdStageStep) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (progress - thirdStageStep) / dirLength,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 11:
				if(step-secondStageStep<progress)
				{
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step-secondStageStep) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step-secondStageStep) / dirLength,
						mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * progress / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * progress / dirLength,
						screenTop, screenLeft);
					return;
				}

				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 12:
				if(step<startDelay+drawStartStep)
				{
					int lx = angle - originY - labelOffset - (step - startDelay) * slotSpacing;
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius,
						-angle + lx, -lx, screenTop, screenLeft);
					int mirroredStage12X = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength;
					int mirroredStage12Y = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength;
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0], mirrorAnchorY + ringPointsMirrored[slotIndex][1],
						mirroredStage12X, mirroredStage12Y, screenTop, screenLeft);
					return;
				}
				if(step<startDelay+progress)
				{
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - (startDelay + drawStartStep)) / dirLength,
						mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (progress - drawStartStep) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (progress - drawStartStep) / dirLength,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 13:
				if(step-secondStageStep<progress)
				{
					drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step-secondStageStep) / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step-secondStageStep) / dirLength,
						mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * progress / dirLength,
						mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * progress / dirLength,
						screenTop, screenLeft);
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 14:
				// The straight sweep stopped within its first steps. The band runs from half a
				// step out to the held head. After startDelay its tail starts one step out and
				// advances until it reaches the head.
				if(step<=startDelay)
				{
					/* the segment starts half a step away from the target point */
					int sx = targetX + dirX * stepLength / (2 * dirLength);
					int sy = targetY + dirY * stepLength / (2 * dirLength);
					int ex = targetX + dirX * stepLength * progress / dirLength;
					int ey = targetY + dirY * stepLength * progress / dirLength;

					// Only three lines are drawn here, with no accent. They lie toward -x from the
					// path for a rightward beam and toward +x otherwise, with white in the middle.
					if(dirX>0){
						g.setColor(mainColor);
						g.drawLine(Game.sideInset + sx - screenTop, sy - screenLeft, Game.sideInset + ex - screenTop, ey - screenLeft);
						g.drawLine(Game.sideInset + sx - screenTop - 2, sy - screenLeft, Game.sideInset + ex - screenTop - 2, ey - screenLeft);
						g.setColor(whiteColor);
						g.drawLine(Game.sideInset + sx - screenTop - 1, sy - screenLeft, Game.sideInset + ex - screenTop  - 1, ey - screenLeft);
					}else{
						g.setColor(mainColor);
						g.drawLine(Game.sideInset + sx - screenTop, sy - screenLeft, Game.sideInset + ex - screenTop, ey - screenLeft);
						g.drawLine(Game.sideInset + sx - screenTop + 2, sy - screenLeft, Game.sideInset + ex - screenTop + 2, ey - screenLeft);
						g.setColor(whiteColor);
						g.drawLine(Game.sideInset + sx - screenTop + 1, sy - screenLeft, Game.sideInset + ex - screenTop + 1, ey - screenLeft);
					}
					return;
				}
				if(step<startDelay+progress-1)
				{
					int sx = targetX + dirX * stepLength * (step - startDelay+1) / dirLength;
					int sy = targetY + dirY * stepLength * (step - startDelay+1) / dirLength;
					int ex = targetX + dirX * stepLength * progress / dirLength;
					int ey = targetY + dirY * stepLength * progress / dirLength;

					if(dirX>0){
						g.setColor(mainColor);
						g.drawLine(Game.sideInset + sx - screenTop, sy - screenLeft, Game.sideInset + ex - screenTop, ey - screenLeft);
						g.drawLine(Game.sideInset + sx - screenTop - 2, sy-screenLeft, Game.sideInset + ex - screenTop - 2, ey - screenLeft);
						g.setColor(whiteColor);
						g.drawLine(Game.sideInset + sx - screenTop - 1, sy-screenLeft, Game.sideInset + ex - screenTop - 1, ey - screenLeft);
					}else{
						g.setColor(mainColor);
						g.drawLine(Game.sideInset + sx - screenTop, sy - screenLeft, Game.sideInset + ex - screenTop, ey - screenLeft);
						g.drawLine(Game.sideInset + sx - screenTop + 2, sy-screenLeft, Game.sideInset + ex - screenTop + 2, ey - screenLeft);
						g.setColor(whiteColor);
						g.drawLine(Game.sideInset + sx - screenTop + 1, sy - screenLeft, Game.sideInset + ex - screenTop + 1, ey - screenLeft);
					}
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			case 15:
				// The sweep stopped after startDelay, so the tail sits at step - startDelay steps
				// and advances while the head stays at progress.
				if(step<startDelay+progress)
				{
					int sx = targetX + dirX * stepLength * (step - startDelay) / dirLength;
					int sy = targetY + dirY * stepLength * (step - startDelay) / dirLength;
					int ex = targetX + dirX * stepLength * progress / dirLength;
					int ey = targetY + dirY * stepLength * progress / dirLength;

					if(dirX>0){
						g.setColor(mainColor);
						g.drawLine(Game.sideInset + sx - screenTop, sy - screenLeft, Game.sideInset + ex - screenTop, ey - screenLeft);
						g.drawLine(Game.sideInset + sx - screenTop - 2, sy - screenLeft, Game.sideInset + ex - screenTop - 2, ey - screenLeft);
						g.setColor(whiteColor);
						g.drawLine(Game.sideInset + sx - screenTop - 1, sy - screenLeft, Game.sideInset + ex - screenTop - 1, ey - screenLeft);
					}else{
						g.setColor(mainColor);
						g.drawLine(Game.sideInset + sx - screenTop, sy - screenLeft, Game.sideInset + ex - screenTop, ey - screenLeft);
						g.drawLine(Game.sideInset + sx - screenTop + 2, sy - screenLeft, Game.sideInset + ex - screenTop + 2, ey - screenLeft);
						g.setColor(whiteColor);
						g.drawLine(Game.sideInset + sx - screenTop + 1, sy - screenLeft, Game.sideInset + ex - screenTop + 1, ey - screenLeft);
					}
					return;
				}
				if(owner.finished)
				{
					phase = 101;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws concentric arcs, each inset one pixel further with a box two pixels smaller, so they
	 * share one centre. Main colour goes at insets 1 and 3, white at 2, and accent at 0 and 4 from
	 * level 3. For the 62-pixel ring box the white arc is 58 wide. Angles are drawArc degrees,
	 * counterclockwise from three o'clock.
	 */
	private void drawArcBand(Graphics g, int arcX, int arcY, int width, int height, int startAngle, int sweepAngle, int screenTop, int screenLeft)
	{
		if(owner==null){
			return;
		}

		if(owner.stage>=3)
		{
			g.setColor(accentColor);
			g.drawArc(Game.sideInset + arcX - screenTop, arcY - screenLeft, width, height, startAngle, sweepAngle);
			g.drawArc(Game.sideInset + arcX - screenTop + 4, arcY - screenLeft + 4, width - 8, height - 8, startAngle, sweepAngle);
		}
		g.setColor(mainColor);
		g.drawArc(Game.sideInset + arcX - screenTop + 1, arcY - screenLeft + 1, width - 2, height - 2, startAngle, sweepAngle);
		g.drawArc(Game.sideInset + arcX - screenTop + 3, arcY - screenLeft + 3, width - 6, height - 6, startAngle, sweepAngle);
		g.setColor(whiteColor);
		g.drawArc(Game.sideInset + arcX - screenTop  + 2, arcY - screenLeft + 2, width - 4, height - 4, startAngle, sweepAngle);
	}

	/**
	 * Draws a straight band as parallel copies of the segment shifted toward the first ring's
	 * centre, so it continues the inward arc band. The side comes from the exit angle: 45 to 134
	 * is a bottom exit and shifts up, 135 to 224 is a right exit and shifts left, 225 to 314 is a
	 * top exit and shifts down, and the rest shifts right.
	 */
	private void drawLineBand(Graphics g, int x1, int y1, int x2, int y2, int screenTop, int screenLeft)
	{
		if(owner==null){
			return;
		}

		if(angle>=45)
		{
			if(angle<135)
			{
				if(owner.stage>=3)
				{
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 4, Game.sideInset + x2 - screenTop, y2 - screenLeft - 4);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 1, Game.sideInset + x2 - screenTop, y2 - screenLeft - 1);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 3, Game.sideInset + x2 - screenTop, y2 - screenLeft - 3);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 2, Game.sideInset + x2 - screenTop, y2 - screenLeft - 2);
				return;
			}
			if(angle<225)
			{
				if(owner.stage>=3)
				{
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
					g.drawLine(Game.sideInset + x1 - screenTop - 4, y1 - screenLeft, Game.sideInset + x2 - screenTop - 4, y2 - screenLeft);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + x1 - screenTop - 1, y1 - screenLeft, Game.sideInset + x2 - screenTop - 1, y2 - screenLeft);
				g.drawLine(Game.sideInset + x1 - screenTop - 3, y1 - screenLeft, Game.sideInset + x2 - screenTop - 3, y2 - screenLeft);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + x1 - screenTop - 2, y1 - screenLeft, Game.sideInset + x2 - screenTop - 2, y2 - screenLeft);
				return;
			}
			if(angle<315)
			{
				if(owner.stage>=3)
				{
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 4, Game.sideInset + x2 - screenTop, y2 - screenLeft + 4);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 1, Game.sideInset + x2 - screenTop, y2 - screenLeft + 1);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 3, Game.sideInset + x2 - screenTop, y2 - screenLeft + 3);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 2, Game.sideInset + x2 - screenTop, y2 - screenLeft + 2);
				return;
			}
			if(owner.stage>=3)
			{
				g.setColor(accentColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
				g.drawLine(Game.sideInset + x1 - screenTop + 4, y1 - screenLeft, Game.sideInset + x2 - screenTop + 4, y2 - screenLeft);
			}
			g.setColor(mainColor);
			g.drawLine(Game.sideInset + x1 - screenTop + 1, y1 - screenLeft, Game.sideInset + x2 - screenTop + 1, y2 - screenLeft);
			g.drawLine(Game.sideInset + x1 - screenTop + 3, y1 - screenLeft, Game.sideInset + x2 - screenTop + 3, y2 - screenLeft);
			g.setColor(whiteColor);
			g.drawLine(Game.sideInset + x1 - screenTop + 2, y1 - screenLeft, Game.sideInset + x2 - screenTop + 2, y2 - screenLeft);
			return;
		}
		if(owner.stage>=3)
		{
			g.setColor(accentColor);
			g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
			g.drawLine(Game.sideInset + x1 - screenTop + 4, y1 - screenLeft, Game.sideInset + x2 - screenTop + 4, y2 - screenLeft);
		}
		g.setColor(mainColor);
		g.drawLine(Game.sideInset + x1 - screenTop + 1, y1 - screenLeft, Game.sideInset + x2 - screenTop + 1, y2 - screenLeft);
		g.drawLine(Game.sideInset + x1 - screenTop + 3, y1 - screenLeft, Game.sideInset + x2 - screenTop + 3, y2 - screenLeft);
		g.setColor(whiteColor);
		g.drawLine(Game.sideInset + x1 - screenTop + 2, y1 - screenLeft, Game.sideInset + x2 - screenTop + 2, y2 - screenLeft);
	}

	/**
	 * The same band for the mirrored ring, where angle 0 is the right-hand point. Right exits
	 * shift left, bottom exits up, left exits right and top exits down.
	 */
	private void drawMirroredLineBand(Graphics g, int x1, int y1, int x2, int y2, int screenTop, int screenLeft)
	{
		if(owner==null){
			return;
		}

		if(angle>=45)
		{
			if(angle<135)
			{
				if(owner.stage>=3)
				{
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 4, Game.sideInset + x2 - screenTop, y2 - screenLeft - 4);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 1, Game.sideInset + x2 - screenTop, y2 - screenLeft - 1);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 3, Game.sideInset + x2 - screenTop, y2 - screenLeft - 3);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft - 2, Game.sideInset + x2 - screenTop, y2 - screenLeft - 2);
				return;
			}
			if(angle<225)
			{
				if(owner.stage>=3)
				{
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
					g.drawLine(Game.sideInset + x1 - screenTop + 4, y1 - screenLeft, Game.sideInset + x2 - screenTop + 4, y2 - screenLeft);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + x1 - screenTop + 1, y1 - screenLeft, Game.sideInset + x2 - screenTop + 1, y2 - screenLeft);
				g.drawLine(Game.sideInset + x1 - screenTop + 3, y1 - screenLeft, Game.sideInset + x2 - screenTop + 3, y2 - screenLeft);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + x1 - screenTop + 2, y1 - screenLeft, Game.sideInset + x2 - screenTop + 2, y2 - screenLeft);
				return;
			}
			if(angle<315)
			{
				if(owner.stage>=3)
				{
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
					g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 4, Game.sideInset + x2 - screenTop, y2 - screenLeft + 4);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 1, Game.sideInset + x2 - screenTop, y2 - screenLeft + 1);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 3, Game.sideInset + x2 - screenTop, y2 - screenLeft + 3);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft + 2, Game.sideInset + x2 - screenTop, y2 - screenLeft + 2);
				return;
			}
			if(owner.stage>=3)
			{
				g.setColor(accentColor);
				g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
				g.drawLine(Game.sideInset + x1 - screenTop - 4, y1 - screenLeft, Game.sideInset + x2 - screenTop - 4, y2 - screenLeft);
			}
			g.setColor(mainColor);
			g.drawLine(Game.sideInset + x1 - screenTop - 1, y1 - screenLeft, Game.sideInset + x2 - screenTop - 1, y2 - screenLeft);
			g.drawLine(Game.sideInset + x1 - screenTop - 3, y1 - screenLeft, Game.sideInset + x2 - screenTop - 3, y2 - screenLeft);
			g.setColor(whiteColor);
			g.drawLine(Game.sideInset + x1 - screenTop - 2, y1 - screenLeft, Game.sideInset + x2 - screenTop - 2, y2 - screenLeft);
			return;
		}
		if(owner.stage>=3)
		{
			g.setColor(accentColor);
			g.drawLine(Game.sideInset + x1 - screenTop, y1 - screenLeft, Game.sideInset + x2 - screenTop, y2 - screenLeft);
			g.drawLine(Game.sideInset + x1 - screenTop - 4, y1 - screenLeft, Game.sideInset + x2 - screenTop - 4, y2 - screenLeft);
		}
		g.setColor(mainColor);
		g.drawLine(Game.sideInset + x1 - screenTop - 1, y1 - screenLeft, Game.sideInset + x2 - screenTop - 1, y2 - screenLeft);
		g.drawLine(Game.sideInset + x1 - screenTop - 3, y1 - screenLeft, Game.sideInset + x2 - screenTop - 3, y2 - screenLeft);
		g.setColor(whiteColor);
		g.drawLine(Game.sideInset + x1 - screenTop - 2, y1 - screenLeft, Game.sideInset + x2 - screenTop - 2, y2 - screenLeft);
	}

	/**
	 * Grows the beam on the first ring. The head moves 46 degrees per step from originX until it
	 * passes the exit angle, then 25 pixels per step along dir. After startDelay the tail follows
	 * the same route 4 steps behind. The branch and the head distance are saved for paintPath.
	 */
	private void drawTrail(Graphics g, int screenTop, int screenLeft)
	{
		if(owner==null)return;
		if(g==null)return;

		int segmentEndX = 0;
		int segmentEndY = 0;

		// While step is at most startDelay the tail is still at the start, so only the head moves.
		if(step<=startDelay){
			// The head's angle step * 46 has not reached the exit yet. With originX 0 and exit
			// angle 120, steps 0 to 2 (0, 46 and 92 degrees) stay here, and step 3 (138) moves to
			// the line.
			if(step*slotSpacing<angle-originX){
				drawStage = 0;
				// The arc ends at 195 + originX + step * 46 - 15 = 180 + originX + step * 46. That
				// is the drawArc angle of ring index (originX + step * 46) / 3, because point i
				// sits at 180 + 3i degrees, and the head target below reads that same index.
				drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, 195 + originX, step * slotSpacing - labelOffset, screenTop, screenLeft);
				// Adding ringSize before the modulo wraps head angles beyond the table back to its
				// start.
				owner.targetXs[slot] = anchorX + ringPoints[((step*slotSpacing+originX) / 3 + ringSize) % ringSize][0];
				owner.targetYs[slot] = anchorY + ringPoints[((step*slotSpacing+originX) / 3 + ringSize) % ringSize][1];
				progress = step;
				return;
			}
			drawStage = 1;
			// The head left the ring one step ago, so the exit is recorded as step - 1 and the
			// line is already one step, about 25 pixels, long on this frame.
			if(drawStartStep==0)drawStartStep = step-1;
			segmentEndX = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step-drawStartStep) / (dirLength==0?1:dirLength);
			segmentEndY = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step-drawStartStep) / (dirLength==0?1:dirLength);
			drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, 195 + originX, angle - originX - labelOffset, screenTop, screenLeft);
			drawLineBand(g, anchorX + ringPoints[slotIndex][0], anchorY + ringPoints[slotIndex][1], segmentEndX, segmentEndY, screenTop, screenLeft);
			owner.targetXs[slot] = segmentEndX;
			owner.targetYs[slot] = segmentEndY;
			progress = step;
			return;
		}
			// From here the tail moves too. A drawStartStep of 0 means the head had not left the
			// ring within the first steps.
			if(drawStartStep==0){
				if(step*slotSpacing<angle-originX){
					drawStage = 2;
					// The arc start advances 46 degrees per step from step 4 while the sweep stays
					// at 169 = 4 * 46 - 15, so the arc always spans four steps behind the head.
					drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, 195 + originX + (step - 4) * slotSpacing, 169, screenTop, screenLeft);
					owner.targetXs[slot] = anchorX + ringPoints[((step*slotSpacing+originX) / 3 + ringSize) % ringSize][0];
					owner.targetYs[slot] = anchorY + ringPoints[((step*slotSpacing+originX) / 3 + ringSize) % ringSize][1];
					progress = step;
					return;
				}
			// The head is off the ring, but the tail, (step - 4) * 46 degrees along, has not
			// reached the exit yet.
			if((step - 4)*slotSpacing<angle-originX){
				drawStage = 3;
				if(thirdStageStep==0)thirdStageStep = step-1;
				drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, 195 + originX + (step - 4) * slotSpacing,
					angle - originX - (step - 4)*slotSpacing - labelOffset, screenTop, screenLeft);
				segmentEndX = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - thirdStageStep) / dirLength;
				segmentEndY = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - thirdStageStep) / dirLength;
				drawLineBand(g, anchorX + ringPoints[slotIndex][0], anchorY + ringPoints[slotIndex][1],
					segmentEndX, segmentEndY, screenTop, screenLeft);
				owner.targetXs[slot] = segmentEndX;
				owner.targetYs[slot] = segmentEndY;
				progress = step;
				return;
			}
			// Both ends are on the line. The tail is step - secondStageStep steps out and the head
			// step - thirdStageStep steps out, so the gap stays constant.
			drawStage = 4;
			if(secondStageStep==0)secondStageStep = step-1;
			int segmentEndX4 = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - secondStageStep) / dirLength;
			int segmentEndY4 = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - secondStageStep) / dirLength;
			int segmentEndX3 = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - thirdStageStep) / dirLength;
			int segmentEndY3 = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - thirdStageStep) / dirLength;
			drawLineBand(g, segmentEndX4, segmentEndY4, segmentEndX3, segmentEndY3, screenTop, screenLeft);
			owner.targetXs[slot] = segmentEndX3;
			owner.targetYs[slot] = segmentEndY3;
			// progress now holds the head's steps past the exit rather than the total step, which
			// is what paintPath case 4 compares against.
			progress = step-thirdStageStep;
			return;
		}
		// The head left early (drawStartStep is set). The tail still walks the arc while the head
		// goes on along the line, counted from drawStartStep.
		if((step - 4)*slotSpacing<angle-originX){
			drawStage = 5;
			drawArcBand(g, anchorX - hitRadius, anchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, 195 + originX + (step - 4) * slotSpacing,
				angle - originX - (step - 4)*slotSpacing - labelOffset, screenTop, screenLeft);
			segmentEndX = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - drawStartStep) / dirLength;
			segmentEndY = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - drawStartStep) / dirLength;
			drawLineBand(g, anchorX + ringPoints[slotIndex][0], anchorY + ringPoints[slotIndex][1],
				segmentEndX, segmentEndY, screenTop, screenLeft);
			owner.targetXs[slot] = segmentEndX;
			owner.targetYs[slot] = segmentEndY;
			progress = step;
			return;
		}
		// The tail is past the exit as well, so only the line between the two ends remains.
		drawStage = 6;
		if(secondStageStep==0)secondStageStep = step-1;
		int segmentEndX6 = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - secondStageStep) / dirLength;
		int segmentEndY6 = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - secondStageStep) / dirLength;
		int segmentEndX5 = anchorX + ringPoints[slotIndex][0] + dirX * stepLength * (step - drawStartStep) / dirLength;
		int segmentEndY5 = anchorY + ringPoints[slotIndex][1] + dirY * stepLength * (step - drawStartStep) / dirLength;
		drawLineBand(g, segmentEndX6, segmentEndY6, segmentEndX5, segmentEndY5, screenTop, screenLeft);
		owner.targetXs[slot] = segmentEndX5;
		owner.targetYs[slot] = segmentEndY5;
		progress = step-drawStartStep;
	}

	/**
	 * Mirror of drawTrail on the second ring, using originY, mirrorAnchor and drawStage 7 to 13.
	 * Mirrored point i sits at -3i drawArc degrees, so arcs start at -originY - 15 and sweep
	 * negatively.
	 */
	private void drawMirroredTrail(Graphics g, int screenTop, int screenLeft)
	{
		if(owner==null)return;
		if(g==null)return;

		int segmentEndX = 0;
		int segmentEndY = 0;

		if(step<=startDelay){
			if(step*slotSpacing<angle-originY){
				drawStage = 7;
				// The arc ends at -originY - step * 46, the drawArc angle of mirrored index
				// (originY + step * 46) / 3, which is where the head target is read.
				drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, -originY - labelOffset, -(step * slotSpacing) + labelOffset, screenTop, screenLeft);
				owner.targetXs[slot] = mirrorAnchorX + ringPointsMirrored[((step*slotSpacing+originY) / 3 + ringSize) % ringSize][0];
				owner.targetYs[slot] = mirrorAnchorY + ringPointsMirrored[((step*slotSpacing+originY) / 3 + ringSize) % ringSize][1];
				progress = step;
				return;
			}
			drawStage = 8;
			if(drawStartStep==0)drawStartStep = step-1;
			segmentEndX = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step-drawStartStep) / (dirLength==0?1:dirLength);
			segmentEndY = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step-drawStartStep) / (dirLength==0?1:dirLength);
			drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, -originY - labelOffset, -(angle - originY) + labelOffset, screenTop, screenLeft);
			drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0], mirrorAnchorY + ringPointsMirrored[slotIndex][1], segmentEndX, segmentEndY, screenTop, screenLeft);
			owner.targetXs[slot] = segmentEndX;
			owner.targetYs[slot] = segmentEndY;
			progress = step;
			return;
		}
			if(drawStartStep==0){
				if(step*slotSpacing<angle-originY){
					drawStage = 9;
					// The fixed sweep of -169 keeps four steps of arc behind the head, as in stage
					// 2.
					drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, -originY - (step - 4) * slotSpacing - labelOffset, -169, screenTop, screenLeft);
					owner.targetXs[slot] = mirrorAnchorX + ringPointsMirrored[((step*slotSpacing+originY) / 3 + ringSize) % ringSize][0];
					owner.targetYs[slot] = mirrorAnchorY + ringPointsMirrored[((step*slotSpacing+originY) / 3 + ringSize) % ringSize][1];
					progress = step;
					return;
				}
			// The tail has not reached the mirrored exit yet, while the head is already on the
			// line counted from thirdStageStep.
			if((step - 4)*slotSpacing<angle-originY){
				drawStage = 10;
				if(thirdStageStep==0)thirdStageStep = step-1;
				drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, -originY - (step - 4) * slotSpacing - labelOffset,
					-(angle - originY - (step - 4)*slotSpacing) + labelOffset, screenTop, screenLeft);
				segmentEndX = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - thirdStageStep) / dirLength;
				segmentEndY = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - thirdStageStep) / dirLength;
				drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0], mirrorAnchorY + ringPointsMirrored[slotIndex][1],
					segmentEndX, segmentEndY, screenTop, screenLeft);
				owner.targetXs[slot] = segmentEndX;
				owner.targetYs[slot] = segmentEndY;
				progress = step;
				return;
			}
			// Both ends are on the line. As in stage 4, the tail counts from secondStageStep and
			// the head from thirdStageStep.
			drawStage = 11;
			if(secondStageStep==0)secondStageStep = step-1;
			int mirroredStage4EndX = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - secondStageStep) / dirLength;
			int mirroredStage4EndY = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - secondStageStep) / dirLength;
			int mirroredStage3EndX = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - thirdStageStep) / dirLength;
			int mirroredStage3EndY = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - thirdStageStep) / dirLength;
			drawMirroredLineBand(g, mirroredStage4EndX, mirroredStage4EndY, mirroredStage3EndX, mirroredStage3EndY, screenTop, screenLeft);
			owner.targetXs[slot] = mirroredStage3EndX;
			owner.targetYs[slot] = mirroredStage3EndY;
			progress = step-thirdStageStep;
			return;
		}
		// The early-exit branch: the tail still walks the mirrored arc while the head runs along
		// the line from drawStartStep.
		if((step - 4)*slotSpacing<angle-originY){
			drawStage = 12;
			drawArcBand(g, mirrorAnchorX - hitRadius, mirrorAnchorY - hitRadius, 2 * hitRadius, 2 * hitRadius, -originY - (step - 4) * slotSpacing - labelOffset,
				-(angle - originY - (step - 4)*slotSpacing) + labelOffset, screenTop, screenLeft);
			segmentEndX = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - drawStartStep) / dirLength;
			segmentEndY = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - drawStartStep) / dirLength;
			drawMirroredLineBand(g, mirrorAnchorX + ringPointsMirrored[slotIndex][0], mirrorAnchorY + ringPointsMirrored[slotIndex][1],
				segmentEndX, segmentEndY, screenTop, screenLeft);
			owner.targetXs[slot] = segmentEndX;
			owner.targetYs[slot] = segmentEndY;
			progress = step;
			return;
		}
		// Both ends are on the line with the head counted from drawStartStep, mirroring stage 6.
		drawStage = 13;
		if(secondStageStep==0)secondStageStep = step-1;
		int mirroredStage4FinalEndX = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - secondStageStep) / dirLength;
		int mirroredStage4FinalEndY = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - secondStageStep) / dirLength;
		int mirroredStage3FinalEndX = mirrorAnchorX + ringPointsMirrored[slotIndex][0] + dirX * stepLength * (step - drawStartStep) / dirLength;
		int mirroredStage3FinalEndY = mirrorAnchorY + ringPointsMirrored[slotIndex][1] + dirY * stepLength * (step - drawStartStep) / dirLength;
		drawMirroredLineBand(g, mirroredStage4FinalEndX, mirroredStage4FinalEndY, mirroredStage3FinalEndX, mirroredStage3FinalEndY, screenTop, screenLeft);
		owner.targetXs[slot] = mirroredStage3FinalEndX;
		owner.targetYs[slot] = mirroredStage3FinalEndY;
		progress = step-drawStartStep;
	}

	/**
	 * Draws the straight beam of modes 2 and 3 from the target along dir, with no ring involved.
	 * The head is step steps out. Until startDelay the tail stays half a step from the target, and
	 * afterwards it trails 4 steps behind. Example: dir (128, 0), dirLength 128 and step 6 put the
	 * tail at targetX + 50 and the head at targetX + 150.
	 */
	private void drawSweep(Graphics g, int screenTop, int screenLeft)
	{
		if(owner==null){
			return;
		}

		if(step<=startDelay){
			drawStage = 14;
			// This guards the divisions below, although the direction setters already keep
			// dirLength at 128 or more.
			dirLength = dirLength==0?1:dirLength;
			/* the segment starts half a step away from the target point */
			int sodnx = targetX + dirX * stepLength / (2 * dirLength);
			// With dirX 128 and dirLength 128 the start lies 128 * 25 / 256 = 12 pixels out.
			int sody = targetY + dirY * stepLength / (2 * dirLength);
			int eodnx = targetX + dirX * stepLength * step / dirLength;
			int eody = targetY + dirY * stepLength * step / dirLength;

			// The band lies on the side opposite the horizontal travel: toward -x for a rightward
			// beam, toward +x otherwise.
			if(dirX>0){
				if(owner.stage>=3){
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + sodnx - screenTop, sody - screenLeft, Game.sideInset + eodnx - screenTop, eody - screenLeft);
					g.drawLine(Game.sideInset + sodnx - screenTop - 4, sody - screenLeft, Game.sideInset + eodnx - screenTop - 4, eody - screenLeft);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + sodnx - screenTop - 1, sody - screenLeft, Game.sideInset + eodnx - screenTop - 1, eody - screenLeft);
				g.drawLine(Game.sideInset + sodnx - screenTop - 3, sody - screenLeft, Game.sideInset + eodnx - screenTop - 3, eody - screenLeft);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + sodnx - screenTop - 2, sody - screenLeft, Game.sideInset + eodnx - screenTop - 2, eody - screenLeft);
			}else{
				if(owner.stage>=3){
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + sodnx - screenTop, sody - screenLeft, Game.sideInset + eodnx - screenTop, eody - screenLeft);
					g.drawLine(Game.sideInset + sodnx - screenTop + 4, sody - screenLeft, Game.sideInset + eodnx - screenTop + 4, eody - screenLeft);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + sodnx - screenTop + 1, sody - screenLeft, Game.sideInset + eodnx - screenTop + 1, eody - screenLeft);
				g.drawLine(Game.sideInset + sodnx - screenTop + 3, sody - screenLeft, Game.sideInset + eodnx - screenTop + 3, eody - screenLeft);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + sodnx - screenTop + 2, sody - screenLeft, Game.sideInset + eodnx - screenTop + 2, eody - screenLeft);
			}
			// The head point becomes this slot's target in the owner.
			owner.targetXs[slot] = eodnx;
			owner.targetYs[slot] = eody;
			progress = step;
			return;
		}
			// After startDelay the band has a fixed length of four steps, about 100 pixels along
			// dir, and both ends move forward together.
			drawStage = 15;
			int sodx = targetX + dirX * stepLength * (step - startDelay) / dirLength;
			int sody = targetY + dirY * stepLength * (step - startDelay) / dirLength;
			int eodx = targetX + dirX * stepLength * step / dirLength;
			int eody = targetY + dirY * stepLength * step / dirLength;

			if(dirX>0){
				if(owner.stage>=3){
					g.setColor(accentColor);
					g.drawLine(Game.sideInset + sodx - screenTop, sody - screenLeft, Game.sideInset + eodx - screenTop, eody - screenLeft);
					g.drawLine(Game.sideInset + sodx - screenTop - 4, sody - screenLeft, Game.sideInset + eodx - screenTop - 4, eody - screenLeft);
				}
				g.setColor(mainColor);
				g.drawLine(Game.sideInset + sodx - screenTop - 1, sody - screenLeft, Game.sideInset + eodx - screenTop - 1, eody - screenLeft);
				g.drawLine(Game.sideInset + sodx - screenTop - 3, sody - screenLeft, Game.sideInset + eodx - screenTop - 3, eody - screenLeft);
				g.setColor(whiteColor);
				g.drawLine(Game.sideInset + sodx - screenTop - 2, sody - screenLeft, Game.sideInset + eodx - screenTop - 2, eody - screenLeft);
				}else{
			if(owner.stage>=3){
				g.setColor(accentColor);
				g.drawLine(Game.sideInset + sodx - screenTop, sody - screenLeft, Game.sideInset + eodx - screenTop, eody - screenLeft);
				g.drawLine(Game.sideInset + sodx - screenTop + 4, sody - screenLeft, Game.sideInset + eodx - screenTop + 4, eody - screenLeft);
				}
			g.setColor(mainColor);
			g.drawLine(Game.sideInset + sodx - screenTop + 1, sody - screenLeft, Game.sideInset + eodx - screenTop + 1, eody - screenLeft);
			g.drawLine(Game.sideInset + sodx - screenTop + 3, sody - screenLeft, Game.sideInset + eodx - screenTop + 3, eody - screenLeft);
			g.setColor(whiteColor);
				g.drawLine(Game.sideInset + sodx - screenTop + 2, sody - screenLeft, Game.sideInset + eodx - screenTop + 2, eody - screenLeft);
			}
			owner.targetXs[slot] = eodx;
			owner.targetYs[slot] = eody;
			progress = step;
	}

	/* dot product of the inward radius at a ring point with the vector from that point to the destination */
	private int dotWithRingX(int startPoint)
	{
		// With p the ring offset, this equals |p|^2 - p . (dest - anchor). It is zero where the
		// line from the ring point to the destination is tangent, negative on the arc facing the
		// destination and positive on the far side. Indices above 119 wrap through % ringSize.
		return (0 - ringPoints[startPoint % ringSize][0]) * (destX - (anchorX + ringPoints[startPoint % ringSize][0]))
			+ (0 - ringPoints[startPoint % ringSize][1]) * (destY - (anchorY + ringPoints[startPoint % ringSize][1]));
	}

	private int dotWithRingY(int startPoint)
	{
		// The same tangent test on the mirrored ring around mirrorAnchor.
		return (0 - ringPointsMirrored[startPoint % ringSize][0]) * (destX - (mirrorAnchorX + ringPointsMirrored[startPoint % ringSize][0]))
			+ (0 - ringPointsMirrored[startPoint % ringSize][1]) * (destY - (mirrorAnchorY + ringPointsMirrored[startPoint % ringSize][1]));
	}

	/* first ring index whose tangent passes through the destination, or -1 */
	private int findFreeRingIndexX()
	{
		// Walks all 120 indices in increasing order from ringIndexX. It returns the first index
		// where the sign changes against the next point and the point 10 indices (30 degrees)
		// ahead faces the destination. That is the tangent where travel in index order turns
		// toward the destination, so leaving there heads at it.
		for(int offset = ringIndexX; offset < ringIndexX + ringSize; ++offset)
		{
			// The walk wraps past 119: starting at 115, it checks 115 to 119 and then 0 to 114.
			int windowStart = (offset + ringSize) % ringSize;
			if(dotWithRingX(windowStart) * dotWithRingX(windowStart + 1) > 0 || dotWithRingX(windowStart + 10) >= 0)
				continue;

			return windowStart;
		}

		return -1;
	}

	private int findFreeRingIndexY()
	{
		// The same search on the mirrored ring, starting from ringIndexY.
		for(int offset = ringIndexY; offset < ringIndexY + ringSize; ++offset)
		{
			int windowStart = (offset + ringSize) % ringSize;
			if(dotWithRingY(windowStart) * dotWithRingY(windowStart + 1) > 0 || dotWithRingY(windowStart + 10) >= 0)
				continue;

			return windowStart;
		}

		return -1;
	}

	/**
	 * Used when no enemies exist. It aims mode 2 at an offset of length about 200 from the target,
	 * chosen by slot; any other slot returns with mode 2 but dir untouched. Slot 0 example: (100,
	 * 173) scales to dirX = 12800 / 173 = 73 and dirY = 128, giving dirLength = 128 + 3869 / 128 =
	 * 158.
	 */
	private void setSpawnTarget()
	{
		mode = 2;
		drawStartStep = 0;
		secondStageStep = 0;
			thirdStageStep = 0;
			switch(slot)
			{
				case 0:
					destX = targetX + 100;
					destY = targetY + 173;
					break;
				case 1:
					destX = targetX - 100;
					destY = targetY + 173;
					break;
				case 2:
					destX = targetX + 173;
					destY = targetY + 100;
					break;
				case 3:
					destX = targetX - 173;
					destY = targetY + 100;
					break;
				default:
					return;
		}

		// The same +-128 scaling as setRingDirection, measured from the target.
		dirX = destX - targetX;
		dirY = destY - targetY;
		dirX = (dirX == 0) ? 1 : dirX;
		dirY = (dirY == 0) ? 1 : dirY;

		if(Math.abs(dirX) > Math.abs(dirY))
		{
			dirY = 128 * dirY / Math.abs(dirX);
			dirX = (dirX > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirY) / 128;
		}else
		{
			dirX = 128 * dirX / Math.abs(dirY);
			dirY = (dirY > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirX) / 128;
		}

		dirLength = (dirLength == 0) ? 1 : dirLength;
	}

	/**
	 * Sets mode 3, a straight beam from the target toward (x, y), scaled like the ring directions.
	 * Example: an enemy 40 to the left and 40 below gives (-40, 40), so dirX = -128, dirY = 128
	 * and dirLength = 128 + 53 = 181.
	 */
	private void launchTo(int x, int y)
	{
		mode = 3;
		drawStartStep = 0;
		secondStageStep = 0;
		thirdStageStep = 0;
		dirX = x - targetX;
		dirY = y - targetY;
		dirX = (dirX == 0) ? 1 : dirX;
		dirY = (dirY == 0) ? 1 : dirY;

		if(Math.abs(dirX) > Math.abs(dirY))
		{
			dirY = 128 * dirY / Math.abs(dirX);
			dirX = (dirX > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirY) / 128;
		}else
		{
			dirX = 128 * dirX / Math.abs(dirY);
			dirY = (dirY > 0) ? 128 : -128;
			dirLength = 128 + 53 * Math.abs(dirX) / 128;
		}

		dirLength = (dirLength == 0) ? 1 : dirLength;
	}

	/**
	 * Returns the ring index whose direction from the centre best matches (x, y). The signs pick a
	 * 30-point range, and exact axis vectors return 0, 30, 60 or 90 at once; (0, 0) also returns
	 * 90. Each point in the range is scored by the gap left after scaling (x, y) to that point's
	 * larger coordinate. The smallest gap wins, the earlier index on ties.
	 */
	public static int nearestRingIndex(int x, int y)
	{
		int startPoint = 0;
		int bestDistance = Integer.MAX_VALUE;
		int scanX = x;
		int scanY = y;
		int resultIndex = 0;

		// x < 0 with y >= 0 searches 1 to 30, x >= 0 with y > 0 searches 31 to 60, and x > 0 with
		// y <= 0 searches 61 to 90.
		if(scanX<0&&scanY>=0){
			if(scanY==0)return 0;
			startPoint = 1;
		}else
		if(scanX>=0&&scanY>0){
			if(scanX==0)return ringSize/4;
			startPoint = ringSize/4+1;
		}else
		if(scanX>0&&scanY<=0){
			if(scanY==0)return ringSize/4*2;
			startPoint = ringSize/4*2+1;
		}else{
			if(scanX==0)return ringSize/4*3;
			// This range starts at 90 rather than 91, so index 90 is scored as well.
			startPoint = ringSize/4*3;
		}

		for(int i=startPoint;i<startPoint+ringSize/4;++i){
			int projectedX = x;
			int projectedY = y;

			if(Math.abs(ringPoints[i][0])>Math.abs(ringPoints[i][1])){
				if(projectedX == 0){
					projectedY = ringPoints[i][1];
				}else
				if(projectedY != 0){
					// Scales y to the ray through (x, y) at the point's x; the hitRadius factors
					// cancel apart from rounding. For (-10, 10) and point 14, (-23, 20): -7130 /
					// -10 / 31 = 23, a gap of 3.
					projectedY = projectedY * hitRadius * ringPoints[i][0] / projectedX / hitRadius;
					}
				if(Math.abs(projectedY-ringPoints[i][1])<bestDistance){
					bestDistance = Math.abs(projectedY-ringPoints[i][1]);
					resultIndex = i;
				}
			}else{
				if(projectedY == 0){
					projectedX = ringPoints[i][0];
				}else
				if(projectedX != 0){
					// For (-10, 10) and point 15, (-21, 21): -6510 / 10 / 31 = -21, a gap of 0.
					// The result is therefore 15, which is 45 degrees.
					projectedX = projectedX * hitRadius * ringPoints[i][1] / projectedY / hitRadius;
					}
				if(Math.abs(projectedX-ringPoints[i][0])<bestDistance){
					bestDistance = Math.abs(projectedX-ringPoints[i][0]);
					resultIndex = i;
				}
			}
		}

		return resultIndex;
	}
}
