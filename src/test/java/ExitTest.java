import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ExitTest {
    @BeforeClass
    public static void startMidlet() {
        GameHarness.start();
    }

    @Test
    public void exitEndsTheGameThread() {
        GameHarness.toMenu();
        while (GameHarness.game.cursor != 5) {
            GameHarness.press(GameHarness.UP);
        }
        GameHarness.press(GameHarness.FIRE);
        assertTrue(UwanFighter.exiting);
        assertEquals(UwanFighter.MODE_EXIT, UwanFighter.gameState);
        assertFalse(GameHarness.game.running);
        System.out.println("EXIT: still alive; current=" + UwanFighter.display.getCurrent());
    }
}
