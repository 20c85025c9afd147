/*
 * Checks the top-ten tables. In the first test, a game that ends above the whole table asks for
 * initials, writes the row, and survives a save and load through SaveStore. The second test calls
 * Game.insertScore directly on a full table and checks the order, ties and the returned rank.
 * tables returns the Game's live arrays and copyTables takes deep copies of them, for comparing
 * and for restoring.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreTest {
    static Game game;

    @BeforeClass
    public static void startMidlet() {
        game = GameHarness.start();
    }

    /**
     * Returns the live arrays, so writes through the result change the Game's tables.
     */
    private static int[][] tables() {
        return new int[][] {Game.topScores, Game.topFirstLetters, Game.topSecondLetters, Game.topThirdLetters, Game.topLevels};
    }

    private static int[][] copyTables() {
        int[][] t = tables();
        int[][] copy = new int[5][];
        for (int i = 0; i < 5; i++) {
            copy[i] = t[i].clone();
        }
        return copy;
    }

    @Test
    public void aTopTenScoreAsksForInitialsAndIsSaved() {
        // The table runs 500, 450, down to 50, and the high score equals its top entry.
        for (int i = 0; i < 10; i++) {
            Game.topScores[i] = (10 - i) * 50;
        }
        Game.highScore = 500;
        GameHarness.startPlay(0);
        GameHarness.emptyLevel();
        GameObject ship = Game.player;
        // items, 100 points each, until the score beats the high score
        while (UwanFighter.scoreCounter <= Game.highScore) {
            Game.items.addElement(new int[] {ship.offsetX, ship.offsetY});
            GameHarness.waitFor("the item taken", () -> Game.items.isEmpty(), 1000);
        }
        int score = UwanFighter.scoreCounter;
        int rank = 0; // above the whole table
        GameHarness.waitFor("the ship under control", () -> ship.state == 100, 6000);
        ship.shieldCharge = 0;
        ship.lives = 1;
        // With one life, no shield and a controllable ship, this bullet ends the game and leads to
        // the score entry.
        Game.spawnBullet(ship.offsetX, ship.offsetY - 30, ship.offsetX, ship.offsetY, 0, 4, 0);
        GameHarness.waitState(UwanFighter.MODE_SCORE_ENTRY, 6000);
        assertEquals(rank, game.entryRank);
        assertEquals(score, Game.lastScore);
        // The entry rank, the last score and the high score are all set from this game's score.
        assertEquals(score, Game.highScore);

        // Up raises a letter by one and Fire confirms it: one Up gives 1 for the first letter, two
        // give 2 for the second, and the third letter is left at 0.
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.MODE_SCORE_ENTRY, UwanFighter.gameState);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the title", () -> UwanFighter.gameState == UwanFighter.MODE_TITLE, 10000);
        assertEquals(score, Game.topScores[rank]);
        assertEquals(1, Game.topFirstLetters[rank]);
        assertEquals(2, Game.topSecondLetters[rank]);
        assertEquals(0, Game.topThirdLetters[rank]);
        // Level index 0 is recorded as 1.
        assertEquals(1, Game.topLevels[rank]);

        // Saving, zeroing and then loading must bring back equal tables, high score and last
        // score.
        int[][] before = copyTables();
        SaveStore.saveScores();
        SaveStore.saveTables();
        for (int[] t : tables()) {
            java.util.Arrays.fill(t, 0);
        }
        Game.highScore = 0;
        Game.lastScore = 0;
        SaveStore.loadScores();
        SaveStore.loadTables();
        assertArrayEquals(before, tables());
        assertEquals(score, Game.highScore);
        assertEquals(score, Game.lastScore);
    }

    @Test
    public void insertScoreKeepsTheTopTenInOrder() {
        // The finally block restores this copy into the live arrays.
        int[][] saved = copyTables();
        try {
            for (int i = 0; i < 10; i++) {
                Game.topScores[i] = 1000 - i * 100;
                Game.topFirstLetters[i] = i;
                Game.topLevels[i] = 2;
            }
            int[][] full = copyTables();
            // A score equal to the last row, 100, is not entered, nor is a lower one; both return
            // -1 and leave the table as it was.
            assertEquals(-1, Game.insertScore(100, 1));
            assertEquals(-1, Game.insertScore(50, 1));
            assertArrayEquals(full, tables());

            // 900 ties row 1 and goes below it, at rank 2, with first letter 0 and level 3. The
            // old rows from 2 on each shift down by one, and the last row, 100, drops out.
            assertEquals(2, Game.insertScore(900, 3));
            assertEquals(900, Game.topScores[1]);
            assertEquals(1, Game.topFirstLetters[1]);
            assertEquals(900, Game.topScores[2]);
            assertEquals(0, Game.topFirstLetters[2]);
            assertEquals(3, Game.topLevels[2]);
            for (int i = 3; i < 10; i++) {
                assertEquals(full[0][i - 1], Game.topScores[i]);
                assertEquals(full[1][i - 1], Game.topFirstLetters[i]);
                assertEquals(full[4][i - 1], Game.topLevels[i]);
            }
        } finally {
            for (int t = 0; t < 5; t++) {
                System.arraycopy(saved[t], 0, tables()[t], 0, 10);
            }
        }
    }
}
