import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** In its own class: after EXIT the MIDlet is gone (the JVM lives on in headless mode). */
public class ExitTest {
    @BeforeClass
    public static void startMidlet() {
        GameHarness.start();
    }

    @Test
    public void exitStopsTheGameAndSavesTheScores() {
        GameHarness.toMenu();
        while (GameHarness.game.cursor != 5) {
            GameHarness.press(GameHarness.UP);
        }
        Game.highScore = 4321;
        GameHarness.press(GameHarness.FIRE);
        assertTrue(UwanFighter.exiting);
        assertEquals(UwanFighter.MODE_EXIT, UwanFighter.gameState);
        assertFalse(GameHarness.game.running);
        // the scores were saved on the way out
        Game.highScore = 0;
        SaveStore.loadScores();
        assertEquals(4321, Game.highScore);
    }
}
