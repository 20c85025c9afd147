/*
 * Drives the running MIDlet through GameHarness to check boss fights. beatBoss scrolls to a
 * level's top, then calls the boss's hit check over and over until its hit points run out, and
 * checks the state sequence it passes through. The first two tests use it and then track the game
 * state on to the next level or to the ending and score entry. The last two tests build a boss
 * directly and use reflection to reach its private step method and fields. All tests share one
 * MIDlet started once for the class.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

public class BossTest {
    /**
     * Set once by startMidlet and shared by every test in the class, so each test inherits
     * whatever state the previous one left.
     */
    static Game game;

    @BeforeClass
    public static void startMidlet() {
        // Starts the headless emulator on a daemon thread and waits up to 20 s for the Game
        // canvas.
        game = GameHarness.start();
    }

    /** Scrolls to the top of the level and beats its boss by hits; returns the boss. */
    private static Enemy beatBoss() {
        // A camera this near the top is expected to bring the boss out within the 2 s wait below.
        Game.cameraY = 8;
        GameHarness.waitFor("the boss", () -> game.boss != null, 2000);
        Enemy boss = game.boss;
        // The boss starts in state 111, and track expects it to reach 100 within 6 s with no other
        // state in between.
        assertEquals(111, boss.state);
        assertEquals("[111, 100]", GameHarness.track(() -> boss.state, 100, 6000));
        // A box one unit each way around the point given; with the boss's own position as that
        // point, every hit is expected to land.
        int[] box = {-1, 1, -1, 1};
        // The 100-hit bound stops the loop if the boss never dies, and the assertion after it then
        // fails.
        for (int i = 0; i < 100 && boss.hitPoints > 0; i++) {
            assertTrue(boss.checkHit(5000, boss.posX, boss.posY, box));
        }
        assertTrue(boss.hitPoints <= 0);
        // The dead boss is expected to pass through 112 and 101 and settle at 108 within 8 s.
        assertEquals("[100, 112, 101, 108]", GameHarness.track(() -> boss.state, 108, 8000));
        return boss;
    }

    @Test
    public void beatingTheBossLeadsToTheNextLevelWithTheSameShip() {
        GameHarness.startPlay(0);
        // With the level emptied, the only enemy left to appear is the boss.
        GameHarness.emptyLevel();
        // An item at the ship's position is taken at once and raises the stage to 1, so the
        // carry-over check below compares a non-zero stage.
        Game.items.addElement(new int[] {Game.player.offsetX, Game.player.offsetY});
        GameHarness.waitFor("stage 1", () -> Game.player.stage == 1, 1000);
        assertTrue(beatBoss() instanceof FighterAttacks);
        GameHarness.waitFor("state 11", () -> UwanFighter.gameState == UwanFighter.MODE_FADE_OUT, 1000);
        GameObject ship = Game.player;
        int stage = ship.stage, lives = ship.lives, score = UwanFighter.scoreCounter;
        assertTrue(score >= 4500);
        // From fade-out (11) through 12, 13 and 4 to play (5).
        assertEquals("[11, 12, 13, 4, 5]", GameHarness.track(() -> UwanFighter.gameState, 5, 10000));
        assertEquals(1, game.level);
        // The same object must carry over, so stage, lives and score are kept rather than rebuilt.
        assertSame(ship, Game.player);
        assertEquals(stage, ship.stage);
        assertEquals(lives, ship.lives);
        assertEquals(score, UwanFighter.scoreCounter);
        assertNull(game.boss);
        // The next level starts with the camera far down the map again.
        assertTrue(Game.cameraY > 2000);
    }

    @Test
    public void theLastBossEndsTheGameWithTheStaffRollThenTheScoreEntry() {
        // Reuses the running game if it is already in play with ship 0.
        GameHarness.play(0);
        GameHarness.emptyLevel();
        // Level index 2 is set before the boss appears, so the boss met is this level's.
        game.level = 2;
        assertTrue(beatBoss() instanceof FormationSprite);
        GameHarness.waitFor("state 11", () -> UwanFighter.gameState == UwanFighter.MODE_FADE_OUT, 1000);
        // After the last boss the states go to 6 instead of 13, 4 and 5.
        assertEquals("[11, 12, 6]", GameHarness.track(() -> UwanFighter.gameState, 6, 8000));
        assertTrue(game.ending);
        // Gives the new state's loop time to start taking keys, as waitState does.
        GameHarness.sleep(150);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.MODE_SCORE_ENTRY, UwanFighter.gameState);
        GameHarness.waitFor("the top-ten row", () -> game.entryRank >= 0, 2000);
        // Level index 2 is recorded as 3; ScoreTest likewise expects level 0 to be recorded as 1.
        assertEquals("the last level reached", 3, Game.topLevels[game.entryRank]);
        GameHarness.toMenu();
    }

    @Test
    public void theSecondBossKeepsItsFirstPhaseUntilHit() throws Exception {
        // This boss is not added to any entity list, so only the reflective calls below step it.
        Boss boss = new Boss(game, Game.player, 88, 0, GameHarness.midlet);
        Method endStep = Boss.class.getDeclaredMethod("advanceState");
        endStep.setAccessible(true);
        Field phase = Boss.class.getDeclaredField("groupIndex");
        phase.setAccessible(true);
        endStep.invoke(boss);
        // One step at full hit points keeps groupIndex at 0.
        assertEquals("full HP after its first step", 0, phase.getInt(boss));
        // A 10001-point hit lets the next step move groupIndex to 1.
        assertTrue(boss.checkHit(10001, boss.posX, boss.posY, new int[] {-1, 1, -1, 1}));
        endStep.invoke(boss);
        assertEquals(1, phase.getInt(boss));
    }

    @Test
    public void theFirstBossTakesHitsOnItsArmsAndChargesFromTheGunItFaces() throws Exception {
        // With the game at the menu, the bullet count below is expected to change only through
        // this boss's shots.
        GameHarness.toMenu();
        FighterAttacks boss = new FighterAttacks(null, 88, 40, GameHarness.midlet);
        Field parts = FighterAttacks.class.getDeclaredField("hitPoints2");
        parts.setAccessible(true);
        // The same array the boss holds, so hp shows the boss's changes directly.
        int[] hp = (int[]) parts.get(boss);
        int arm = hp[0];
        // This point, 34 left of and 20 below the centre, is expected to hit part 0 and take
        // exactly 500 from it.
        assertTrue(boss.checkHit(500, boss.posX - 34, boss.posY + 20, new int[] {-1, 1, -1, 1}));
        assertEquals("the left arm took the hit", arm - 500, hp[0]);
        Field flags = FighterAttacks.class.getDeclaredField("actionFlags");
        flags.setAccessible(true);
        // Sets the boss's flags directly rather than waiting for it to pick an attack.
        flags.setInt(boss, 4);
        int before = Game.bullets.size();
        for (int i = 0; i < 4; i++) {
            boss.update(Game.cameraX, Game.cameraY);
        }
        assertEquals("two charge shots at its fourth step", before + 2, Game.bullets.size());
        int[] shot = (int[]) Game.bullets.lastElement();
        // Shifting right by 8 puts the stored bullet coordinates in the units of posX and posY;
        // the shot must lie within 12 of the centre horizontally and up to 12 below it.
        assertTrue("from the gun below its centre", Math.abs((shot[0] >> 8) - boss.posX) < 12
                && (shot[1] >> 8) > boss.posY && (shot[1] >> 8) < boss.posY + 12);
    }
}
