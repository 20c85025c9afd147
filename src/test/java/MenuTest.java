/*
 * Walks the main menu from the title through each entry and back, checking the cursor and the
 * screen after every key. Also checks that an outside pause through pauseApp and startApp stops
 * scrolling and music until Fire, that the pause screen quits to the title, and that music follows
 * the sound option. A third test calls Game.applyTables directly on zeroed and on filled top-ten
 * tables. Keys go through GameHarness.press, which waits until a frame has taken the key, so each
 * assertion after a press sees its effect.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    /**
     * Set once by startMidlet and shared by the tests in this class.
     */
    static Game game;

    @BeforeClass
    public static void startMidlet() {
        game = GameHarness.start();
    }

    @Test
    public void titleLeadsToTheMenuAndEachEntryOpensAndReturns() {
        // Waits up to 10 s for the title, then another 150 ms for its loop to take keys.
        GameHarness.waitState(UwanFighter.MODE_TITLE, 10000);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitState(UwanFighter.MODE_MAIN_MENU, 2000);
        assertEquals(UwanFighter.STATE_MENU, game.menuScreen);
        // Cursor moves are checked against the starting position, so Down then Up must return to
        // it.
        int at = game.cursor;
        GameHarness.press(GameHarness.DOWN);
        assertEquals(at + 1, game.cursor);
        GameHarness.press(GameHarness.UP);
        assertEquals(at, game.cursor);
        // The cursor now rests one entry below the start; the checks below expect this to be entry
        // 1, help.
        GameHarness.press(GameHarness.DOWN);

        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.STATE_HELP, game.menuScreen);
        // Left leaves help and keeps the menu cursor where it was.
        GameHarness.press(GameHarness.LEFT);
        assertEquals(UwanFighter.STATE_MENU, game.menuScreen);
        assertEquals(1, game.cursor);

        // Entry 2 opens the options, whose first row toggles sound and leaves vibration alone.
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.STATE_OPTIONS, game.menuScreen);
        boolean sound = Game.soundEnabled;
        int vibrate = Game.vibrateEnabled;
        GameHarness.press(GameHarness.FIRE);
        assertEquals(!sound, Game.soundEnabled);
        assertEquals(vibrate, Game.vibrateEnabled);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        // Vibration is stored as an int, so a toggle turns 0 into 1 and 1 into 0.
        assertEquals(1 - vibrate, Game.vibrateEnabled);
        assertEquals(!sound, Game.soundEnabled);
        // The options' third row returns to the menu; toMenu relies on this by setting cursor 2
        // there.
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.STATE_MENU, game.menuScreen);
        assertEquals(2, game.cursor);

        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.STATE_SCORE, game.menuScreen);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.STATE_MENU, game.menuScreen);

        // Entry 4 leaves the menu mode for the staff screen, and Fire returns with the cursor
        // still on 4.
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.MODE_STAFF, UwanFighter.gameState);
        GameHarness.sleep(150);
        GameHarness.press(GameHarness.FIRE);
        assertEquals(UwanFighter.MODE_MAIN_MENU, UwanFighter.gameState);
        assertEquals(4, game.cursor);
    }

    @Test
    public void pauseFromOutsideStopsPlayAndMusicUntilFire() {
        // Sound must be on before play starts, because the music check follows the option.
        Game.soundEnabled = true;
        GameHarness.startPlay(0);
        assertEquals("music plays with sound on", Player.STARTED, UwanFighter.musicPlayer.getState());
        // Calls the MIDlet's pause hook as the platform would; play must pause and the music stop.
        GameHarness.midlet.pauseApp();
        assertTrue(game.paused);
        assertTrue(UwanFighter.musicPlayer.getState() != Player.STARTED);
        // Resuming the MIDlet does not unpause play; the unchanged camera over 300 ms shows this.
        GameHarness.midlet.startApp();
        int y = Game.cameraY;
        GameHarness.sleep(300);
        assertEquals("paused play does not scroll", y, Game.cameraY);
        GameHarness.press(GameHarness.FIRE);
        assertFalse(game.paused);
        assertEquals(UwanFighter.MODE_GAME, UwanFighter.gameState);
        // Play scrolls by lowering cameraY, so a smaller value means it runs again.
        GameHarness.waitFor("scrolling again", () -> Game.cameraY < y, 1000);
        assertEquals(Player.STARTED, UwanFighter.musicPlayer.getState());
        // the pause screen's second entry quits to the title
        GameHarness.press(GameHarness.POUND);
        GameHarness.press(GameHarness.DOWN);
        GameHarness.press(GameHarness.FIRE);
        // Quitting to the title also stops the music and clears the bullets and the first entity
        // list.
        GameHarness.waitFor("the title", () -> UwanFighter.gameState == UwanFighter.MODE_TITLE, 10000);
        assertTrue(UwanFighter.musicPlayer.getState() != Player.STARTED);
        assertTrue(Game.bullets.isEmpty() && UwanFighter.entityLists[0].isEmpty());
        Game.soundEnabled = false;
        // A new play with sound off must leave the music stopped.
        GameHarness.startPlay(0);
        assertTrue("no music with sound off", UwanFighter.musicPlayer.getState() != Player.STARTED);
    }

    @Test
    public void applyTablesFillsAnEmptyTableAndKeepsALoadedOne() {
        // These are the Game's own arrays; each is copied and then zeroed, and the finally block
        // writes the copies back, so later tests still see the loaded tables.
        int[][] tables = {Game.topScores, Game.topFirstLetters, Game.topSecondLetters, Game.topThirdLetters, Game.topLevels};
        int[][] saved = new int[5][];
        for (int t = 0; t < 5; t++) {
            saved[t] = tables[t].clone();
            java.util.Arrays.fill(tables[t], 0);
        }
        int high = Game.highScore;
        try {
            Game.highScore = 0;
            // From all-zero tables, applyTables must fill ten strictly falling positive scores and
            // raise the high score to at least the top one.
            Game.applyTables();
            for (int i = 1; i < 10; i++) {
                assertTrue(Game.topScores[i] < Game.topScores[i - 1]);
            }
            assertTrue(Game.topScores[9] > 0);
            assertTrue(Game.highScore >= Game.topScores[0]);

            // A table with a non-zero score is kept as it is.
            int[] loaded = {900, 800, 700, 600, 500, 400, 300, 200, 100, 50};
            System.arraycopy(loaded, 0, Game.topScores, 0, 10);
            Game.topFirstLetters[0] = 7;
            Game.highScore = 5;
            Game.applyTables();
            assertArrayEquals(loaded, Game.topScores);
            assertEquals(7, Game.topFirstLetters[0]);
            // The high score is raised to the top entry when it is lower: 5 becomes 900, while
            // 2000 stays 2000.
            assertEquals(900, Game.highScore);
            Game.highScore = 2000;
            Game.applyTables();
            assertEquals(2000, Game.highScore);
        } finally {
            for (int t = 0; t < 5; t++) {
                // Copies into the existing arrays rather than replacing them, because the Game's
                // fields refer to these arrays.
                System.arraycopy(saved[t], 0, tables[t], 0, 10);
            }
            Game.highScore = high;
        }
    }
}
