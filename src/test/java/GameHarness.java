import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.microemu.MIDletBridge;

/** Starts the MIDlet in MicroEmulator's headless device and drives its canvas like a user. */
final class GameHarness {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, POUND = 35;
    static Game game;
    static UwanFighter midlet;

    private GameHarness() { }

    static Game start() {
        Thread t = new Thread(() -> org.microemu.app.Headless.main(
            new String[] {"--rms", "memory", "--appclassloader", "system", "UwanFighter"}));
        t.setDaemon(true);
        t.start();
        waitFor("the canvas", () -> UwanFighter.display != null
            && UwanFighter.display.getCurrent() instanceof Game, 20000);
        game = (Game) UwanFighter.display.getCurrent();
        midlet = (UwanFighter) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    static void waitFor(String what, BooleanSupplier c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (state " + UwanFighter.gameState + ")");
            }
            sleep(5);
        }
    }

    /** Polls a value until it reaches the last one given; returns the distinct values seen. */
    static String track(IntSupplier value, int last, long ms) {
        List<Integer> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        int v;
        do {
            v = value.getAsInt();
            if (seen.isEmpty() || seen.get(seen.size() - 1) != v) {
                seen.add(v);
            }
            sleep(1);
        } while (v != last && System.currentTimeMillis() < end);
        return seen.toString();
    }

    /** Waits for the state, then for its loop to start taking keys. */
    static void waitState(int state, long ms) {
        waitFor("state " + state, () -> UwanFighter.gameState == state, ms);
        sleep(150);
    }

    /** One key press: down and up, then waits until a frame has taken it. */
    static void press(int code) {
        game.keyPressed(code);
        game.keyReleased(code);
        long end = System.currentTimeMillis() + 1000;
        while (game.pressed != 0 && System.currentTimeMillis() < end) {
            sleep(5);
        }
        sleep(100);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Brings the game, from wherever it is, to the main menu's list. */
    static void toMenu() {
        long end = System.currentTimeMillis() + 20000;
        while (!(UwanFighter.gameState == UwanFighter.MODE_MAIN_MENU && game.menuScreen == UwanFighter.STATE_MENU)) {
            if (System.currentTimeMillis() > end) {
                fail("could not reach the menu from state " + UwanFighter.gameState);
            }
            switch (UwanFighter.gameState) {
                case 1: case 2: case 6: case 7: press(FIRE); break;
                case 3:
                    if (game.menuScreen == UwanFighter.STATE_OPTIONS) {
                        game.cursor = 2;
                    }
                    press(game.menuScreen == UwanFighter.STATE_PLAY ? POUND : FIRE);
                    break;
                case 5:
                    if (!game.paused) {
                        press(POUND);
                    }
                    if (game.cursor == 0) {
                        press(DOWN);
                    }
                    press(FIRE);
                    break;
                default: sleep(50); break;
            }
        }
    }

    /** From the menu, START with the given ship, until play (state 5) runs. */
    static void startPlay(int ship) {
        toMenu();
        while (game.cursor != 0) {
            press(UP);
        }
        press(FIRE);
        waitFor("ship choice", () -> game.menuScreen == UwanFighter.STATE_PLAY, 2000);
        if (game.shipChoice != ship) {
            press(RIGHT);
        }
        press(FIRE);
        waitState(5, 10000);
    }

    /** Play (state 5) with the given ship: the running game if there is one, else a new one. */
    static void play(int ship) {
        if (UwanFighter.gameState != UwanFighter.MODE_GAME || game.gameOver || game.paused
                || game.shipChoice != ship) {
            startPlay(ship);
        }
    }

    /** An empty level from here on: no spawn records, no enemies, bullets or items. */
    static void emptyLevel() {
        java.util.Arrays.fill(midlet.mapData, (byte) 0);
        for (int i = 0; i < UwanFighter.entityLists.length; i++) {
            UwanFighter.entityLists[i].removeAllElements();
        }
        Game.bullets.removeAllElements();
        Game.items.removeAllElements();
    }
}
