/*
 * Checks play as it runs: the first level's start and first spawn row, ship movement, shots and
 * enemy bullets hitting, items raising the weapon stage, the second ship's beams, and game over on
 * the last life. Most tests go through playEmpty, which clears the level and waits for a ship that
 * can be hit, so only what the test adds can interact with it. The side-shot and homing-missile
 * tests build their objects directly and step them by hand. firstSpawnRow reads the level's spawn
 * file so that the start test can predict when the first enemies appear and how many there are.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    static Game game;

    @BeforeClass
    public static void startMidlet() {
        game = GameHarness.start();
    }

    /** The first map row, counted from the bottom, that has spawn records, and their count. */
    private static int[] firstSpawnRow() throws Exception {
        // The file is read as 300 rows of 12 bytes: four records of 3 bytes each.
        byte[] spawn = new byte[3600];
        new DataInputStream(PlayTest.class.getResourceAsStream("/level0.spawn")).readFully(spawn);
        // Rows are scanned from the last to the first, and a record counts when its second byte is
        // non-zero. For example, row 299, record 2, checks byte 299*12 + 2*3 + 1 = 3595.
        for (int row = 299; row >= 0; row--) {
            int n = 0;
            for (int i = 0; i < 4; i++) {
                n += spawn[row * 12 + i * 3 + 1] != 0 ? 1 : 0;
            }
            if (n > 0) {
                return new int[] {row, n};
            }
        }
        // A level with no record at all fails the test here.
        throw new AssertionError("no spawn records");
    }

    private static int enemyCount() {
        int n = 0;
        // Counts the enemies across every entity list, not only the first.
        for (Vector v : UwanFighter.entityLists) {
            n += v.size();
        }
        return n;
    }

    @Test
    public void startFliesTheChosenShipThroughTheLevelAndScores() throws Exception {
        GameHarness.toMenu();
        while (game.cursor != 0) {
            GameHarness.press(GameHarness.UP);
        }
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.STATE_PLAY, game.menuScreen);
        // Left is pressed when ship 1 is chosen, which assumes two ship choices.
        if (game.shipChoice != 0) {
            GameHarness.press(GameHarness.LEFT);
        }
        game.keyPressed(GameHarness.FIRE);
        game.keyReleased(GameHarness.FIRE);
        GameHarness.waitFor("the view opening", () -> UwanFighter.gameState == UwanFighter.MODE_TRANSITION_A, 10000);
        // After the opening, the states are expected to go 13, 4, 5 within 10 s.
        assertEquals("[13, 4, 5]", GameHarness.track(() -> UwanFighter.gameState, 5, 10000));
        // A new game with ship 0 has a SpriteScene player, no score, level 0, stage 0 and three
        // lives.
        assertTrue(Game.player instanceof SpriteScene);
        assertEquals(0, UwanFighter.scoreCounter);
        assertEquals(0, game.level);
        assertEquals(0, Game.player.stage);
        assertEquals(3, Game.player.lives);

        int[] first = firstSpawnRow();
        int y = Game.cameraY;
        // cameraY divided by TILE is the map row in view, and the game must start below the first
        // row with records.
        assertTrue("the level starts below its first spawn row", y / Game.TILE > first[0]);
        GameHarness.waitFor("the first enemies", () -> enemyCount() > 0, 10000);
        assertTrue(Game.cameraY < y);
        // The first enemies appear once the view reaches that row, one enemy for each record in
        // it.
        assertEquals(first[0], Game.cameraY / Game.TILE);
        assertEquals(first[1], enemyCount());

        GameHarness.waitFor("the ship under control", () -> Game.player.state == 100, 5000);
        int x = Game.player.offsetX;
        game.keyPressed(GameHarness.LEFT);
        GameHarness.sleep(300);
        int moved = Game.player.offsetX;
        // Held for 300 ms, Left must move the ship more than 8.
        assertTrue("held Left moves the ship left", moved < x - 8);
        game.keyReleased(GameHarness.LEFT);
        // Waits 150 ms after release before sampling, so any movement still running has stopped
        // before the ship is checked for rest.
        GameHarness.sleep(150);
        moved = Game.player.offsetX;
        GameHarness.sleep(200);
        assertEquals("released, the ship stays", moved, Game.player.offsetX);

        // items taken away, so that only shot enemies can score
        GameHarness.waitFor("a shot enemy", () -> {
            // Items are cleared on every poll, so a rising score can only come from a shot enemy.
            Game.items.removeAllElements();
            return UwanFighter.scoreCounter > 0;
        }, 20000);
    }

    /** Play with an empty level and a ship that can be hit (not blinking, no shield). */
    private static GameObject playEmpty(int ship) {
        GameHarness.play(ship);
        GameHarness.emptyLevel();
        GameHarness.waitFor("the ship under control", () -> Game.player.state == 100, 6000);
        // With no shield charge, a bullet that reaches the ship hits it.
        Game.player.shieldCharge = 0;
        return Game.player;
    }

    @Test
    public void aLiveShotHitsAnEnemyInItsWay() {
        GameObject ship = playEmpty(0);
        // A puff 60 above the ship lies in its line of fire; it must take damage and then leave
        // state 100, while the ship stays unharmed.
        SmokePuff puff = new SmokePuff(ship, ship.offsetX, ship.offsetY - 60);
        UwanFighter.entityLists[1].addElement(puff);
        GameHarness.waitFor("the puff shot", () -> puff.hitPoints < 100, 2000);
        GameHarness.waitFor("the puff destroyed", () -> puff.state != 100, 5000);
        assertEquals(100, ship.state);
    }

    @Test
    public void anEnemyBulletHitsTheShipOnlyWhenAimedAtIt() {
        GameObject ship = playEmpty(0);
        int lives = ship.lives;
        // Aimed at a point 400 to the left at the bullet's own height, the bullet passes beside
        // the ship and leaves the list without a hit.
        Game.spawnBullet(ship.offsetX, ship.offsetY - 40, ship.offsetX - 400, ship.offsetY - 40, 0, 4, 0);
        GameHarness.waitFor("the bullet gone", () -> Game.bullets.isEmpty(), 3000);
        assertEquals(100, ship.state);
        // Aimed straight down at the ship, the bullet must put it in state 101 and be removed.
        Game.spawnBullet(ship.offsetX, ship.offsetY - 40, ship.offsetX, ship.offsetY, 0, 4, 0);
        GameHarness.waitFor("the ship hit", () -> ship.state == 101, 2000);
        assertTrue(Game.bullets.isEmpty());
        // not the last life: the ship comes back, blinking, one life less
        GameHarness.waitFor("the ship back", () -> ship.state == 102, 2000);
        assertEquals(lives - 1, ship.lives);
        assertFalse(game.gameOver);
    }

    @Test
    public void anItemPowersTheWeaponUpToStageFour() {
        GameObject ship = playEmpty(0);
        // Five items take the stage 1, 2, 3, 4 and then 4 again, because of the cap, while every
        // item, capped or not, adds 100 to the score.
        for (int i = 0; i < 5; i++) {
            int stage = ship.stage + 1;
            int score = UwanFighter.scoreCounter;
            Game.items.addElement(new int[] {ship.offsetX, ship.offsetY});
            GameHarness.waitFor("the item taken", () -> Game.items.isEmpty(), 1000);
            assertEquals(Math.min(stage, 4), ship.stage);
            assertEquals(score + 100, UwanFighter.scoreCounter);
        }
    }

    @Test
    public void theSecondShipsBeamHeadsHitAnEnemyBesideIt() {
        GameObject ship = playEmpty(1);
        // Ship choice 1 is an EnemyGroup, whose beam states can be read.
        assertTrue(ship instanceof EnemyGroup);
        EnemyGroup group = (EnemyGroup) ship;
        Game.items.addElement(new int[] {ship.offsetX, ship.offsetY});
        GameHarness.waitFor("stage 1", () -> ship.stage == 1, 1000);
        // The puff is 50 to the left of the ship and 60 above it, out of a straight shot, so only
        // a beam head reaching sideways can hit it.
        SmokePuff puff = new SmokePuff(ship, ship.offsetX - 50, ship.offsetY - 60);
        UwanFighter.entityLists[1].addElement(puff);
        GameHarness.waitFor("a beam head on the puff", () -> puff.hitPoints < 100, 5000);
        boolean spent = false;
        for (int a : group.beamStates) {
            // A beam state of 101 marks a beam that has hit and is shrinking.
            spent |= a == 101;
        }
        assertTrue("the beam that hit shrinks", spent);
    }

    @Test
    public void theSecondShipsOuterBeamsShowWhileFiringAndShortlyAfter() {
        GameObject ship = playEmpty(1);
        EnemyGroup group = (EnemyGroup) ship;
        for (int i = 0; i < 2; i++) {
            Game.items.addElement(new int[] {ship.offsetX, ship.offsetY});
            GameHarness.waitFor("the item taken", () -> Game.items.isEmpty(), 1000);
        }
        // Two items give stage 2, the stage at which the outer beams are checked.
        assertEquals(2, ship.stage);
        game.keyPressed(GameHarness.FIRE);
        GameHarness.waitFor("firing", () -> ship.active, 1000);
        game.keyReleased(GameHarness.FIRE);
        int[] painted = {0};
        // Replaces unit 4 with one that only counts its paint calls, so drawing can be seen
        // without a screen.
        group.units[4] = new Trig(group, false, 60, -90, 4) {
            public void paint(Graphics g, int x, int y) {
                painted[0]++;
            }
        };
        group.units[4].phase = 100;
        GameHarness.waitFor("unit 4 drawn just after firing", () -> painted[0] > 0, 1000);
        GameHarness.sleep(2000);
        // The count is sampled 2 s after firing, and it must not grow over the next 500 ms.
        int seen = painted[0];
        GameHarness.sleep(500);
        assertEquals("not drawn 1.5 s after firing", seen, painted[0]);
    }

    @Test
    public void theFirstShipsOuterSideShotsFollowTheirWholePath() {
        SpriteScene ship = new SpriteScene(100, 300);
        // Built apart from the game and stepped by hand.
        ship.reset();
        ship.reset();
        GameHarness.sleep(3100);
        // After more than 3 s, one update must launch slot 8.
        ship.update();
        assertEquals("slots 6-9 launched", 100, ship.slotStates[8]);
        int x = ship.slotX[8];
        for (int i = 0; i < 3; i++) {
            ship.handleInput(false, false, -1000);
        }
        // Three steps move slot 8 by 7, 7 and 6, that is 20 in all.
        assertEquals("the first three steps of its path", x + 7 + 7 + 6, ship.slotX[8]);
    }

    @Test
    public void aHomingMissileTurnsTowardATargetUpAndToTheLeft() throws Exception {
        GameObject target = new SpriteScene(100, 200);
        // The target, at (100, 200), lies up and to the left of the missile at (300, 300).
        HomingMissile missile = new HomingMissile(target, 300, 300, 0);
        Method aim = HomingMissile.class.getDeclaredMethod("aimAtTarget");
        aim.setAccessible(true);
        aim.invoke(missile);
        Field facing = HomingMissile.class.getDeclaredField("facing");
        facing.setAccessible(true);
        // A single aim call turns the missile by one step only.
        assertEquals("one step from facing 4 toward 0", 3, facing.getInt(missile));
    }

    @Test
    public void losingTheLastLifeEndsTheGame() {
        GameObject ship = playEmpty(0);
        // With one life left, the next hit ends the game.
        ship.lives = 1;
        Game.spawnBullet(ship.offsetX, ship.offsetY - 30, ship.offsetX, ship.offsetY, 0, 4, 0);
        GameHarness.waitFor("game over", () -> game.gameOver, 3000);
        assertEquals(0, ship.lives);
        // Game over keeps the game mode at first; the score entry follows within 5 s.
        assertEquals(UwanFighter.MODE_GAME, UwanFighter.gameState);
        GameHarness.waitState(UwanFighter.MODE_SCORE_ENTRY, 5000);
    }
}
