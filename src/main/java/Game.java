/*
 * Runs the whole game on one canvas. Each run or play method is a frame loop for one value of
 * UwanFighter.gameState: it polls keys, steps logic and calls frame() to repaint and pace. It
 * exits once setState moves the state on or running turns false. Key events arrive on the event
 * thread and are folded into the synchronized keys and pressed masks, which the loops drain with
 * takePressed. Play state sits in static fields (camera, player, the bullet, effect and item
 * vectors, UwanFighter.entityLists) shared by stepPlay, the public spawn helpers and paint. The
 * top ten lives in five parallel arrays kept in step by insertScore, filled by applyTables and
 * saved by finishEntry.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas: draws every screen, keeps the keys and runs the play loop, one method per
 * value of UwanFighter.gameState.
 */
public class Game extends Canvas {

    // The layout this build is for: a MIDP 2.0 phone with a 176x220 screen
    public static String layoutName = "176x220";

    // Geometry of the view, set by initialize() for this build's layout
    public static int sideInset;
    public static int viewWidth;
    public static int viewHeight;
    public static int entryDepth;

    /**
     * Set true on each frame stepPlay scrolls the camera, and false when the boss spawns or a
     * level starts.
     */
    public static boolean autoScrollUp = false;
    /**
     * Set to 102 when the view opens, 100 when play begins and 101 during the fade-out.
     */
    public static int gamePhase = 100;
    /**
     * stepPlay starts the fade-out once this reads 101 and the ship is in neither state 101 nor
     * 108; startLevel and that switch put it back to 0.
     */
    public static int nextState = 0;
    /**
     * Kept as 1 or 0, because the options screen flips it with 1 - vibrateEnabled.
     */
    public static int vibrateEnabled = 1;
    public static boolean soundEnabled = true;

    /**
     * Raised by applyTables to the top row and by runScoreEntry to a better game, and never
     * lowered here.
     */
    public static int highScore = 0;
    public static int lastScore = 0;
    // Top ten: score, the three letters of the initials (0 = A) and the level reached
    public static int[] topScores        = new int[10];
    public static int[] topFirstLetters  = new int[10];
    public static int[] topSecondLetters = new int[10];
    public static int[] topThirdLetters  = new int[10];
    public static int[] topLevels        = new int[10];

    // Branch guards, false in play
    public static boolean controlFlag  = false;
    public static boolean skipFlag     = false;
    public static boolean flowFlag     = false;
    public static boolean stopFlag     = false;
    public static boolean flushPending = false;

    // The world: 25 columns of 8-pixel tiles, 300 rows; the view shows its middle columns
    public static final int TILE = 8;
    /**
     * World-pixel left edge of the view, set only by initialize, so the view never scrolls
     * sideways.
     */
    public static int cameraX;
    /**
     * World-pixel top edge of the view; it starts at the bottom of the map and stepPlay counts it
     * down one pixel a frame to 0.
     */
    public static int cameraY;
    /**
     * Either a SpriteScene or an EnemyGroup, by shipChoice when a game starts.
     */
    public static GameObject player;
    /**
     * Each entry is an int[5]: x and y in 8.8 fixed point, the per-frame steps in the same units,
     * and the bulletFrames index.
     */
    public static Vector bullets = new Vector();
    /**
     * Each entry is {x, y, age, kind}. Kind 0 draws an explosion and 1 a hit effect, and
     * ageEffects drops an entry once its age passes 12.
     */
    public static Vector effects = new Vector();
    /**
     * Each entry is {x, y} in world pixels, falling one pixel a frame.
     */
    public static Vector items = new Vector();

    /**
     * Single bits, so several keys can be held or tapped at once in keys and pressed.
     */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 4;
    public static final int KEY_RIGHT = 8;
    public static final int KEY_FIRE = 16;
    public static final int KEY_PAUSE = 32;

    /**
     * Boxes of offsets around a point, passed to collides and checkHit; the bomb's reaches 40
     * pixels each way.
     */
    private static final int[] BULLET_BOX = {-2, 2, -2, 2};
    private static final int[] BOMB_BOX = {-40, 40, -40, 40};
    private static final String[] MENU = {"START", "HELP", "OPTIONS", "HIGH SCORES", "CREDITS", "EXIT"};
    private static final String[] HELP = {
        "IN PLAY", "Arrows: move the ship", "Fire held: special attack", "Your ship shoots by itself",
        "# or soft key: pause", "Green items power up", "the weapon (up to 4)", "",
        "IN MENUS", "Up/Down: choose", "Fire: select", "Left/Right: change", "Any key: back"};
    private static final String[] STAFF = {
        "STAFF", "", "PROGRAM", "The development team", "", "GRAPHICS", "The art team", "",
        "MUSIC", "The sound team", "", "THANK YOU FOR PLAYING"};

    public boolean paused = false;
    /**
     * Every loop tests this through inState, so clearing it ends whichever loop is running.
     */
    public boolean running = true;
    public int level = 0;

    /**
     * Bits of the keys held now: set on press, cleared on release and by hideNotify.
     */
    public int keys = 0;
    /**
     * Bits tapped since the last takePressed; they stay latched until drained, so a tap shorter
     * than a frame is still seen.
     */
    public int pressed = 0;
    /**
     * Which page of the main menu state is shown; the pages share that one state and loop.
     */
    public int menuScreen = UwanFighter.STATE_MENU;
    /**
     * Shared by the main menu, the options page and the pause menu; each sets it when it opens.
     */
    public int cursor = 0;
    public int shipChoice = 0;
    /**
     * Counted by frame() and reset at the start of most loops; timeouts, blinking and scrolling
     * all read it.
     */
    public int frames = 0;
    /**
     * While true, paint shows only the start-up screen, whatever the state.
     */
    public boolean loading = false;
    /**
     * True after the last level: the staff roll then goes on to score entry, and that screen reads
     * CONGRATULATIONS.
     */
    public boolean ending = false;
    public boolean gameOver = false;
    /**
     * Top-ten row being named, or -1; drawTable highlights it until playIntro resets it for the
     * next game.
     */
    public int entryRank = -1;
    public int entryPos = 0;
    /**
     * Null until the camera reaches the top of the map. While it is null the map keeps scrolling,
     * and updateEnemies never drops it for being far from the view.
     */
    public Enemy boss;

    private UwanFighter midlet;
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public Game(UwanFighter midlet) {
        this.midlet = midlet;
        // Full screen, so getWidth and getHeight cover the whole display that paint clears.
        setFullScreenMode(true);
    }

    /**
     * Must run before a level starts, since startLevel and paint use these values. If MAP_COLUMNS
     * is 25, cameraX is (200 - 176) / 2 = 12, centring the 176-pixel view on the 200-pixel map.
     */
    public static void initialize() {
        sideInset = 0;
        viewWidth = 176;
        viewHeight = 220;
        entryDepth = 60;
        cameraX = (UwanFighter.MAP_COLUMNS * TILE - viewWidth) / 2;
    }

    public static void sleepMs(int ms) {
        // An interrupt only ends the wait early.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) { }
    }

    // Runs after every SaveStore.loadTables: a table that was never saved gets default rows
    public static void applyTables() {
        // A zero top score marks a table that was never saved. It is filled with 5000 down to 500
        // in steps of 500, initials AAA and level 1.
        if (topScores[0] == 0) {
            for (int i = 0; i < 10; i++) {
                topScores[i] = (10 - i) * 500;
                topFirstLetters[i] = 0;
                topSecondLetters[i] = 0;
                topThirdLetters[i] = 0;
                topLevels[i] = 1;
            }
        }
        if (highScore < topScores[0]) {
            highScore = topScores[0];
        }
    }

    // An enemy bullet from (x, y) toward the target point; speed in pixels a frame
    public static void spawnBullet(int x, int y, int targetX, int targetY, int type, int speed, int kind) {
        // The direction is the ring entry nearest the target vector. Its components are scaled by
        // speed / 31 into 8.8 fixed point, so a component of 31 at speed 2 gives 31 * 2 * 256 / 31
        // = 512, two pixels a frame. Type 1 picks bullet frame 1; every other type picks frame 0.
        int dir = Trig.nearestRingIndex(targetX - x, targetY - y);
        bullets.addElement(new int[] {x << 8, y << 8, Trig.ringX(dir) * speed * 256 / 31,
            Trig.ringY(dir) * speed * 256 / 31, type == 1 ? 1 : 0});
    }

    // The blast where the ship blew up: damage 101 to everything near it
    public static void spawnBomb(int x, int y) {
        // nextInt() may be negative, so each offset lies in -19..19.
        effects.addElement(new int[] {x + UwanFighter.random.nextInt() % 20,
            y + UwanFighter.random.nextInt() % 20, 0, 0});
        for (int l = 0; l < UwanFighter.entityLists.length; l++) {
            for (int i = 0; i < UwanFighter.entityLists[l].size(); i++) {
                Enemy e = (Enemy) UwanFighter.entityLists[l].elementAt(i);
                // Only enemies in state 100 are hit. Score is added only when checkHit leaves the
                // enemy in state 101, e.g. 25 points for maxHitPoints 250.
                if (e.state == 100 && e.checkHit(101, x, y, BOMB_BOX) && e.state == 101) {
                    UwanFighter.scoreCounter += e.maxHitPoints / 10;
                }
            }
        }
    }

    public static void spawnSmoke(int x, int y) {
        // Kind 1, so paint draws it as a hit effect.
        effects.addElement(new int[] {x, y, 0, 1});
    }

    public static void spawnSparks(int x, int y) {
        // Added to the middle entity list with the same -19..19 jitter as the bomb.
        UwanFighter.entityLists[1].addElement(new SmokePuff(player,
            x + UwanFighter.random.nextInt() % 20, y + UwanFighter.random.nextInt() % 20));
    }

    public static void spawnMissile(int x, int y) {
        // Added to the third entity list with kind 1.
        UwanFighter.entityLists[2].addElement(new HomingMissile(player, x, y, 1));
    }

    // A boss's final blast; its amount goes to the score
    public static void explode(int x, int y, int amount) {
        for (int i = 0; i < 5; i++) {
            // Ages start at 0, -3, -6, -9 and -12, so the five blasts appear in turn. The last one
            // lives 25 frames before its age passes 12.
            effects.addElement(new int[] {x + UwanFighter.random.nextInt() % 30,
                y + UwanFighter.random.nextInt() % 30, -3 * i, 0});
        }
        // For example, an amount of 5000 adds 500.
        UwanFighter.scoreCounter += amount / 10;
    }

    public static boolean isOffscreen(int x, int y, int w, int h) {
        // True only when the whole w by h box, measured by half sizes from its centre, lies past
        // one edge of the view.
        return x + w / 2 < cameraX || x - w / 2 > cameraX + viewWidth
            || y + h / 2 < cameraY || y - h / 2 > cameraY + viewHeight;
    }

    // ---- keys ----

    private int keyBit(int keyCode) {
        // The pound key and codes -6 and -7 mean pause before any game-action lookup.
        if (keyCode == Canvas.KEY_POUND || keyCode == -6 || keyCode == -7) {
            return KEY_PAUSE;
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) { }
        switch (action) {
            case Canvas.UP:    return KEY_UP;
            case Canvas.DOWN:  return KEY_DOWN;
            case Canvas.LEFT:  return KEY_LEFT;
            case Canvas.RIGHT: return KEY_RIGHT;
            case Canvas.FIRE:  return KEY_FIRE;
            // Any other positive code acts as FIRE; unmapped codes of zero or below give 0.
            default:           return keyCode > 0 ? KEY_FIRE : 0;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int bit = keyBit(keyCode);
        // Both handlers are synchronized with takePressed, so a press can't fall between its read
        // and its clear.
        keys |= bit;
        // An unmapped key still latches FIRE here, so it counts as a tap on menus, while it never
        // enters keys.
        pressed |= bit == 0 ? KEY_FIRE : bit;
    }

    protected synchronized void keyReleased(int keyCode) {
        // An unmapped key clears nothing, since its bit is 0.
        keys &= ~keyBit(keyCode);
    }

    // Returns the keys pressed since the last call
    private synchronized int takePressed() {
        int p = pressed;
        pressed = 0;
        return p;
    }

    private void setState(int state) {
        midlet.setState(state);
    }

    private boolean inState(int state) {
        // Each loop stops as soon as the state changes or running is cleared.
        return UwanFighter.gameState == state && running;
    }

    // Draws the frame and waits out the rest of MAX_FRAME_DELAY
    private void frame(long start) {
        // frames is bumped before the repaint so paint sees the new count. serviceRepaints blocks
        // until drawing ends, so logic never runs during a paint. If MAX_FRAME_DELAY were 60 and
        // the frame took 25 ms, this would sleep 35 ms; a slow frame doesn't sleep at all.
        frames++;
        repaint();
        serviceRepaints();
        long left = UwanFighter.MAX_FRAME_DELAY - (System.currentTimeMillis() - start);
        if (left > 0) {
            sleepMs((int) left);
        }
    }

    // ---- states ----

    // The start-up images stay on screen until loading is set back to false
    private void showLoading() {
        // Painting now matters because the loading calls that follow block this thread and no
        // other frame is drawn meanwhile.
        loading = true;
        repaint();
        serviceRepaints();
    }

    // State 8: loads the menu images behind the start-up screen, then the title
    public void quitToMenu() {
        // Music stops and play lists are emptied before the menu images load; the title follows
        // only once loading ends.
        showLoading();
        stopMusic();
        clearPlay();
        midlet.loadMenuImages();
        loading = false;
        setState(UwanFighter.MODE_TITLE);
    }

    public void runTitleLoop() {
        int idle = 0;
        // Taps from the previous screen are dropped first, so they don't skip the title.
        takePressed();
        while (inState(UwanFighter.MODE_TITLE)) {
            long start = System.currentTimeMillis();
            if (takePressed() != 0) {
                setState(UwanFighter.MODE_MAIN_MENU);
            } else if (++idle > 150) {
                setState(UwanFighter.MODE_ATTRACT);
            }
            frame(start);
        }
    }

    // State 2: the high scores roll up the screen until a key or their end
    public void runAttractScroll() {
        frames = 0;
        takePressed();
        while (inState(UwanFighter.MODE_ATTRACT)) {
            long start = System.currentTimeMillis();
            // The table is drawn at h - frames, rising a pixel a frame; after 400 frames it
            // returns to the title anyway.
            if (takePressed() != 0 || frames > 400) {
                setState(UwanFighter.MODE_TITLE);
            }
            frame(start);
        }
    }

    public void runMainMenuScroll() {
        takePressed();
        while (inState(UwanFighter.MODE_MAIN_MENU)) {
            long start = System.currentTimeMillis();
            int p = takePressed();
            switch (menuScreen) {
                case UwanFighter.STATE_MENU:
                    cursor = moveCursor(p, cursor, MENU.length);
                    if ((p & KEY_FIRE) != 0) {
                        selectMenu();
                    }
                    break;
                case UwanFighter.STATE_OPTIONS:
                    cursor = moveCursor(p, cursor, 3);
                    // Fire, Left or Right acts on the row: they flip sound or vibration, or leave
                    // from BACK with MENU's OPTIONS row highlighted.
                    if ((p & (KEY_FIRE | KEY_LEFT | KEY_RIGHT)) != 0) {
                        if (cursor == 0) {
                            soundEnabled = !soundEnabled;
                        } else if (cursor == 1) {
                            vibrateEnabled = 1 - vibrateEnabled;
                        } else {
                            backToMenu(2);
                        }
                    }
                    break;
                case UwanFighter.STATE_PLAY:
                    // Any arrow flips between the two ships.
                    if ((p & (KEY_LEFT | KEY_RIGHT | KEY_UP | KEY_DOWN)) != 0) {
                        shipChoice = 1 - shipChoice;
                    }
                    if ((p & KEY_FIRE) != 0) {
                        setState(UwanFighter.MODE_PLAY_INTRO);
                    } else if ((p & KEY_PAUSE) != 0) {
                        // Pause goes back with START highlighted.
                        backToMenu(0);
                    }
                    break;
                default:
                    // Help, scores and any other page close on any key, with the cursor back on
                    // HELP or on HIGH SCORES.
                    if (p != 0) {
                        backToMenu(menuScreen == UwanFighter.STATE_HELP ? 1 : 3);
                    }
                    break;
            }
            frame(start);
        }
    }

    private int moveCursor(int p, int c, int count) {
        if ((p & KEY_UP) != 0) {
            // Adding count - 1 keeps the value non-negative: with 6 rows, Up from 0 gives 5. Up
            // and Down in the same frame cancel out.
            c = (c + count - 1) % count;
        }
        if ((p & KEY_DOWN) != 0) {
            c = (c + 1) % count;
        }
        return c;
    }

    private void backToMenu(int entry) {
        menuScreen = UwanFighter.STATE_MENU;
        // entry is the MENU row to highlight on return.
        cursor = entry;
    }

    private void selectMenu() {
        // Cases follow MENU's order; row 5, EXIT, falls to the default.
        switch (cursor) {
            case 0: menuScreen = UwanFighter.STATE_PLAY; break;
            // Help resets frames.
            case 1: menuScreen = UwanFighter.STATE_HELP; frames = 0; break;
            case 2: menuScreen = UwanFighter.STATE_OPTIONS; cursor = 0; break;
            case 3: menuScreen = UwanFighter.STATE_SCORE; break;
            case 4: ending = false; setState(UwanFighter.MODE_STAFF); break;
            default: menuScreen = UwanFighter.STATE_EXIT; midlet.exitGame(); break;
        }
    }

    // State 9: a new game with the chosen ship, from level 0
    public void playIntro() {
        // The start-up screen stays up while play images load and the level is built.
        showLoading();
        midlet.loadImages();
        UwanFighter.scoreCounter = 0;
        level = 0;
        gameOver = false;
        ending = false;
        entryRank = -1;
        // The cast gives the two ship classes a common type for the conditional.
        player = shipChoice == 0 ? (GameObject) new SpriteScene(0, 0) : new EnemyGroup(0, 0);
        // The ship's box is 12 pixels tall around its centre, the box collides uses.
        player.boxTop = -6;
        player.boxBottom = 6;
        startLevel();
        loading = false;
        setState(UwanFighter.MODE_TRANSITION_A);
    }

    // Loads the current level and puts the ship at its start, keeping stage, score and lives
    private void startLevel() {
        // Lists are emptied before loadLevel, and cameraY is set before onLayout because the ship
        // is placed relative to it. With 300 rows, cameraY starts at 2400 - 220 = 2180 and the
        // ship appears 20 pixels below the view, rising in.
        clearPlay();
        midlet.loadLevel(level);
        cameraY = UwanFighter.MAP_ROWS * TILE - viewHeight;
        player.onLayout(cameraX + viewWidth / 2, cameraY + viewHeight + 20, false);
        player.rising = true;
        player.riseTicks = 0;
        nextState = 0;
        autoScrollUp = false;
        boss = null;
        startMusic();
    }

    /**
     * Every entity list and the bullet, effect and item vectors are emptied.
     */
    private void clearPlay() {
        for (int i = 0; i < UwanFighter.entityLists.length; i++) {
            UwanFighter.entityLists[i].removeAllElements();
        }
        bullets.removeAllElements();
        effects.removeAllElements();
        items.removeAllElements();
    }

    // State 13: the view opens, then the level's intro
    public void playTransitionA() {
        // For 12 frames paintPlay draws black bars of 12 - frames twelfths of half the screen, so
        // the view opens from closed.
        frames = 0;
        gamePhase = 102;
        while (inState(UwanFighter.MODE_TRANSITION_A)) {
            long start = System.currentTimeMillis();
            if (frames >= 12) {
                setState(UwanFighter.MODE_INTRO);
            }
            frame(start);
        }
    }

    // State 4: the ship flies in under the level's title
    public void runIntroScroll() {
        frames = 0;
        while (inState(UwanFighter.MODE_INTRO)) {
            long start = System.currentTimeMillis();
            // No keys are passed, so the ship moves only as its rising state carries it.
            player.handleInput(false, false, cameraY);
            if (frames >= 40) {
                gamePhase = 100;
                // Taps made during the intro are dropped so they don't pause or fire at once.
                takePressed();
                setState(UwanFighter.MODE_GAME);
            }
            frame(start);
        }
    }

    // State 11: the boss is gone; the ship leaves through the top of the view
    public void fadeOutScroll() {
        frames = 0;
        // Leftover bullets are cleared so they can't hit the departing ship.
        gamePhase = 101;
        stopMusic();
        bullets.removeAllElements();
        while (inState(UwanFighter.MODE_FADE_OUT)) {
            long start = System.currentTimeMillis();
            // Four pixels up a frame, 160 pixels over the 40 frames.
            player.offsetY -= 4;
            player.handleInput(false, false, cameraY);
            updateEnemies();
            ageEffects();
            if (frames >= 40) {
                setState(UwanFighter.MODE_TRANSITION_B);
            }
            frame(start);
        }
    }

    // State 12: the view closes; the next level is loaded, or the ending follows the last
    public void playTransitionB() {
        frames = 0;
        while (inState(UwanFighter.MODE_TRANSITION_B)) {
            long start = System.currentTimeMillis();
            // The bars close over 12 frames. Then the level advances, and level 3 ends the game,
            // since only levels 0 to 2 are played.
            if (frames >= 12) {
                level++;
                if (level >= 3) {
                    ending = true;
                    setState(UwanFighter.MODE_STAFF);
                } else {
                    startLevel();
                    setState(UwanFighter.MODE_TRANSITION_A);
                }
            }
            frame(start);
        }
    }

    // State 6: the staff roll; back to the menu, or on to the score entry after the ending
    public void runStaffScroll() {
        frames = 0;
        takePressed();
        while (inState(UwanFighter.MODE_STAFF)) {
            long start = System.currentTimeMillis();
            // The roll moves 2 pixels a frame and ends once its last line is past: 220 + 12 * 20 =
            // 460, so after frame 230, or on any key.
            if (takePressed() != 0 || frames * 2 > viewHeight + STAFF.length * 20) {
                if (ending) {
                    setState(UwanFighter.MODE_SCORE_ENTRY);
                } else {
                    backToMenu(4);
                    setState(UwanFighter.MODE_MAIN_MENU);
                }
            }
            frame(start);
        }
    }

    // State 7: the game's score goes to the last score, the high score and the top ten
    public void runScoreEntry() {
        stopMusic();
        int score = UwanFighter.scoreCounter;
        lastScore = score;
        if (score > highScore) {
            highScore = score;
        }
        // The level reached is level + 1, capped at 3; after the ending level is already 3, so it
        // stays 3.
        entryRank = insertScore(score, Math.min(level + 1, 3));
        entryPos = 0;
        frames = 0;
        takePressed();
        while (inState(UwanFighter.MODE_SCORE_ENTRY)) {
            long start = System.currentTimeMillis();
            int p = takePressed();
            if (entryRank < 0) {
                // With no top-ten row, the screen shows for 45 frames or until a key.
                if (frames > 45 || p != 0) {
                    finishEntry();
                }
            } else {
                // The array for the letter being edited, so one row across the three arrays gets
                // the initials.
                int[] letters = entryPos == 0 ? topFirstLetters : entryPos == 1 ? topSecondLetters : topThirdLetters;
                if ((p & KEY_UP) != 0) {
                    letters[entryRank] = (letters[entryRank] + 1) % 26;
                }
                if ((p & KEY_DOWN) != 0) {
                    // Adding 25 steps back one letter: A (0) goes to Z (25).
                    letters[entryRank] = (letters[entryRank] + 25) % 26;
                }
                if ((p & KEY_LEFT) != 0 && entryPos > 0) {
                    entryPos--;
                }
                if ((p & (KEY_RIGHT | KEY_FIRE)) != 0) {
                    // Right or Fire past the third letter saves and leaves.
                    if (++entryPos > 2) {
                        finishEntry();
                    }
                }
            }
            frame(start);
        }
    }

    private void finishEntry() {
        // Both tables are saved before the menu reloads; the menu comes back with HIGH SCORES
        // highlighted.
        SaveStore.saveScores();
        SaveStore.saveTables();
        backToMenu(3);
        setState(UwanFighter.MODE_QUIT_TO_MENU);
    }

    // Puts a score into the top ten, shifting the lower rows down; returns its row, or -1
    public static int insertScore(int score, int levelReached) {
        int rank = 0;
        // rank ends at the first row with a strictly lower score, so a tie goes below the old
        // entries. On the default table, 4500 lands at row 2.
        while (rank < 10 && topScores[rank] >= score) {
            rank++;
        }
        if (rank == 10) {
            return -1;
        }
        // Rows shift from the bottom up so no row is overwritten before it moves; row 9 drops off.
        for (int i = 9; i > rank; i--) {
            topScores[i] = topScores[i - 1];
            topFirstLetters[i] = topFirstLetters[i - 1];
            topSecondLetters[i] = topSecondLetters[i - 1];
            topThirdLetters[i] = topThirdLetters[i - 1];
            topLevels[i] = topLevels[i - 1];
        }
        topScores[rank] = score;
        // The new row starts as AAA for the initials entry.
        topFirstLetters[rank] = 0;
        topSecondLetters[rank] = 0;
        topThirdLetters[rank] = 0;
        topLevels[rank] = levelReached;
        return rank;
    }

    // ---- play ----

    public void runGameLoop() {
        while (inState(UwanFighter.MODE_GAME)) {
            long start = System.currentTimeMillis();
            int p = takePressed();
            if (paused) {
                // Up or Down swaps between CONTINUE (0) and QUIT TO MENU (1).
                if ((p & (KEY_UP | KEY_DOWN)) != 0) {
                    cursor = 1 - cursor;
                }
                if ((p & KEY_FIRE) != 0 && cursor == 1) {
                    paused = false;
                    backToMenu(0);
                    setState(UwanFighter.MODE_QUIT_TO_MENU);
                } else if ((p & (KEY_FIRE | KEY_PAUSE)) != 0) {
                    paused = false;
                    startMusic();
                }
            } else if ((p & KEY_PAUSE) != 0) {
                paused = true;
                cursor = 0;
                stopMusic();
            } else {
                // Held and tapped bits are joined so a tap released before this frame still moves
                // or fires.
                stepPlay(keys | p);
            }
            frame(start);
        }
    }

    // One frame of play with the keys held or tapped since the last frame
    public void stepPlay(int held) {
        // The map scrolls one pixel a frame until the top. Each time cameraY lands on a tile edge
        // the row there gets its spawns: 2176 spawns row 272. At the top the boss spawns once,
        // since boss is then no longer null.
        if (boss == null && cameraY > 0) {
            cameraY--;
            autoScrollUp = true;
            if (cameraY % TILE == 0) {
                spawnRow(cameraY / TILE);
            }
        } else if (boss == null) {
            autoScrollUp = false;
            spawnBoss();
        }
        GameObject ship = player;
        if (ship.state == 100 || ship.state == 102) {
            // The ship steers only in state 100, or in 102 after a shielded hit.
            int speed = 4;
            if ((held & KEY_LEFT) != 0) ship.offsetX -= speed;
            if ((held & KEY_RIGHT) != 0) ship.offsetX += speed;
            if ((held & KEY_UP) != 0) ship.offsetY -= speed;
            if ((held & KEY_DOWN) != 0) ship.offsetY += speed;
            // The ship is held inside the view: with cameraX 12, x stays in 24..176.
            ship.offsetX = Math.max(cameraX + 12, Math.min(cameraX + viewWidth - 12, ship.offsetX));
            ship.offsetY = Math.max(cameraY + 16, Math.min(cameraY + viewHeight - 14, ship.offsetY));
            // Holding Fire starts the special attack and stamps its start time.
            ship.active = (held & KEY_FIRE) != 0;
            if (ship.active) {
                ship.startTime = System.currentTimeMillis();
            }
        }
        ship.handleInput((held & KEY_LEFT) != 0, (held & KEY_RIGHT) != 0, cameraY);
        ship.update();
        // Once frameTick passes 60, a shielded ship returns to state 100.
        if (ship.state == 102 && ship.frameTick > 60) {
            ship.state = 100;
        }
        // The shield charges one step a frame; shipHit uses it only when full.
        if (ship.state == 100 && ship.shieldCharge < GameObject.SHIELD_CHARGE_MAX) {
            ship.shieldCharge++;
        }
        updateEnemies();
        hitEnemies();
        moveBullets();
        moveItems();
        ageEffects();
        // Each loss costs a life and respawns the ship 30 pixels above the bottom of the view. The
        // last loss starts the game-over count, and gameOver keeps the same loss from counting
        // twice.
        if (ship.state == 108 && !gameOver) {
            if (--ship.lives > 0) {
                ship.onLayout(cameraX + viewWidth / 2, cameraY + viewHeight - 30, false);
            } else {
                gameOver = true;
                frames = 0;
            }
        }
        // GAME OVER shows for 40 frames before score entry.
        if (gameOver && frames > 40) {
            setState(UwanFighter.MODE_SCORE_ENTRY);
        }
        // The level ends only once the ship is neither hit nor gone.
        if (nextState == 101 && !gameOver && ship.state != 101 && ship.state != 108) {
            nextState = 0;
            setState(UwanFighter.MODE_FADE_OUT);
        }
    }

    private void ageEffects() {
        // Walking backward lets entries be removed without skipping the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            int[] fx = (int[]) effects.elementAt(i);
            if (++fx[2] > 12) {
                effects.removeElementAt(i);
            }
        }
    }

    // The level's spawn records for one map row: 4 of (column, class, kind), class 0 = none
    private void spawnRow(int row) {
        for (int i = 0; i < 4; i++) {
            // Each row holds 12 ints, four records of three: row 272's second record starts at 272
            // * 12 + 3 = 3267. x is the centre of the record's column, and y sits 16 pixels above
            // the row so the spawn enters from above the view.
            int at = row * 12 + i * 3;
            int x = midlet.mapData[at] * TILE + TILE / 2;
            int y = row * TILE - 16;
            int kind = midlet.mapData[at + 2];
            switch (midlet.mapData[at + 1]) {
                case 1: UwanFighter.entityLists[0].addElement(new Turret(player, x, y)); break;
                case 2: UwanFighter.entityLists[0].addElement(new TurretEnemy(player, x, y)); break;
                case 3: UwanFighter.entityLists[1].addElement(new ShooterEnemy(player, x, y, kind)); break;
                case 4: UwanFighter.entityLists[1].addElement(new HomingShot(player, x, y, kind)); break;
                case 5: UwanFighter.entityLists[2].addElement(new HomingMissile(player, x, y, kind)); break;
                case 6: UwanFighter.entityLists[1].addElement(new SmokePuff(player, x, y)); break;
                case 7: UwanFighter.entityLists[0].addElement(new BossEnemy(player, x, y)); break;
                case 8: items.addElement(new int[] {x, y}); break;
                default: break;
            }
        }
    }

    private void spawnBoss() {
        // The boss appears centred, 40 pixels above the view, chosen by level; every level after
        // the second gets the same one.
        int x = cameraX + viewWidth / 2;
        int y = cameraY - 40;
        switch (level) {
            case 0:  boss = new FighterAttacks(player, x, y, midlet); break;
            case 1:  boss = new Boss(this, player, x, y, midlet); break;
            default: boss = new FormationSprite(this, player, x, y, midlet); break;
        }
        boss.state = 111;
        // State 111 is the boss's own entry state.
        UwanFighter.entityLists[1].addElement(boss);
    }

    private void updateEnemies() {
        for (int l = 0; l < UwanFighter.entityLists.length; l++) {
            Vector list = UwanFighter.entityLists[l];
            // Walking backward keeps removals safe.
            for (int i = list.size() - 1; i >= 0; i--) {
                Enemy e = (Enemy) list.elementAt(i);
                e.update(cameraX, cameraY);
                // Enemies in state 108 are dropped, as are non-boss enemies beyond the bounds.
                // With cameraY 1000, that is below 1300, above 700, or outside x -200..400.
                if (e.state == 108 || (e != boss && (e.posY > cameraY + viewHeight + 80
                        || e.posY < cameraY - 300 || e.posX < -200 || e.posX > 400))) {
                    list.removeElementAt(i);
                }
            }
        }
    }

    // Each live slot of the ship and each of its beam heads against each enemy, and the
    // enemies' bodies against the ship
    private void hitEnemies() {
        GameObject ship = player;
        // Only an EnemyGroup ship has beam heads.
        EnemyGroup group = ship instanceof EnemyGroup ? (EnemyGroup) ship : null;
        for (int l = 0; l < UwanFighter.entityLists.length; l++) {
            Vector list = UwanFighter.entityLists[l];
            for (int i = 0; i < list.size(); i++) {
                Enemy e = (Enemy) list.elementAt(i);
                // Only enemies in state 100 or 103 can be hit. An enemy that reaches 101 is
                // skipped next frame, so its score is added once.
                if (e.state != 100 && e.state != 103) {
                    continue;
                }
                // Live slots (state 100) test in turn, stopping once the enemy is destroyed.
                for (int k = 0; k < ship.slotCount && e.state != 101; k++) {
                    if (ship.slotStates[k] == 100 && e.checkHit(ship.slotDamage[k], ship.slotX[k],
                            ship.slotY[k], ship.hitBoxes[ship.slotHitBox[k]])) {
                        slotHit(ship, k, e);
                    }
                }
                for (int k = 0; group != null && k < group.beamStates.length && e.state != 101; k++) {
                    // Each beam uses the damage and hit box of the slot with the same index; a hit
                    // spends the beam and starts the impact effect 6 pixels up and left of its
                    // head.
                    if (group.beamStates[k] == 100 && group.units[k].phase == 100 && e.checkHit(ship.slotDamage[k], group.targetXs[k],
                            group.targetYs[k], ship.hitBoxes[ship.slotHitBox[k]])) {
                        group.beamStates[k] = 101;
                        ship.slotFrame[k] = 0;
                        ship.effectX[k] = group.targetXs[k] - 6;
                        ship.effectY[k] = group.targetYs[k] - 6;
                    }
                }
                if (e.state == 101) {
                    UwanFighter.scoreCounter += e.maxHitPoints / 10;
                } else if (ship.state == 100 && e.hitBox != null && ship.collides(e.posX, e.posY, e.hitBox)) {
                    shipHit();
                }
            }
        }
    }

    private void slotHit(GameObject ship, int k, Enemy e) {
        // The slot's shot is spent. A SpriteScene ship shows an impact only for slots 6 and up;
        // another ship only once its stage is above 0.
        ship.slotStates[k] = 101;
        if (ship instanceof SpriteScene ? k >= 6 : ship.stage > 0) {
            ship.slotFrame[k] = 0;
            ship.effectX[k] = ship.slotX[k];
            ship.effectY[k] = ship.slotY[k];
        }
    }

    private void shipHit() {
        // A full shield takes the hit and leaves the ship in 102 for 60 frames; otherwise the ship
        // goes to 101.
        if (player.shieldCharge == GameObject.SHIELD_CHARGE_MAX) {
            player.shieldCharge = 0;
            player.state = 102;
            player.frameTick = 0;
        } else {
            player.state = 101;
        }
    }

    private void moveBullets() {
        for (int i = bullets.size() - 1; i >= 0; i--) {
            int[] b = (int[]) bullets.elementAt(i);
            // Positions step in 8.8 fixed point and shift down to pixels, so a step of 512 moves 2
            // pixels a frame.
            b[0] += b[2];
            b[1] += b[3];
            int x = b[0] >> 8;
            int y = b[1] >> 8;
            // A bullet that hits is removed at once, and so is one whose 8-pixel box has left the
            // view.
            if (player.state == 100 && player.collides(x, y, BULLET_BOX)) {
                shipHit();
                bullets.removeElementAt(i);
            } else if (isOffscreen(x, y, 8, 8)) {
                bullets.removeElementAt(i);
            }
        }
    }

    private void moveItems() {
        for (int i = items.size() - 1; i >= 0; i--) {
            int[] it = (int[]) items.elementAt(i);
            it[1]++;
            // A pickup needs centres within 14 pixels on both axes and a ship that isn't hit or
            // gone. It calls reset() on the ship and adds 100 points.
            if (Math.abs(it[0] - player.offsetX) < 14 && Math.abs(it[1] - player.offsetY) < 14
                    && player.state != 101 && player.state != 108) {
                player.reset();
                UwanFighter.scoreCounter += 100;
                items.removeElementAt(i);
            } else if (it[1] > cameraY + viewHeight + 16) {
                items.removeElementAt(i);
            }
        }
    }

    private void startMusic() {
        // Failures from the music player are ignored. The sound option gates only the start, so
        // stop always runs.
        try {
            if (soundEnabled) {
                UwanFighter.musicPlayer.start();
            }
        } catch (Exception e) { }
    }

    private void stopMusic() {
        try {
            UwanFighter.musicPlayer.stop();
        } catch (Exception e) { }
    }

    protected void hideNotify() {
        // Clearing held keys here keeps a key released while hidden from staying held.
        keys = 0;
    }

    protected void showNotify() {
        // Coming back while paused puts the cursor on CONTINUE.
        if (paused) {
            cursor = 0;
        }
    }

    // ---- drawing ----

    protected void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // The clip and black fill cover the whole screen because paintPlay narrows the clip.
        g.setClip(0, 0, w, h);
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        // While loading, the start-up screen replaces every state's drawing.
        if (loading) {
            drawCentered(g, UwanFighter.startupImage1, h / 2);
            drawCentered(g, UwanFighter.startupImage2, h / 2 + 60);
            text(g, "LOADING", h - 20, 0xFFFFFF);
            return;
        }
        switch (UwanFighter.gameState) {
            case UwanFighter.MODE_TITLE:
                drawCentered(g, UwanFighter.menuImage1, h / 2);
                drawCentered(g, UwanFighter.menuImage2, 60);
                // PRESS ANY KEY blinks, eight frames on and eight off.
                if (frames / 8 % 2 == 0) {
                    text(g, "PRESS ANY KEY", 150, 0xFFFFFF);
                }
                text(g, "HI " + highScore, 180, 0xFFFF00);
                text(g, "LAST " + lastScore, 196, 0xFFFFFF);
                break;
            case UwanFighter.MODE_ATTRACT:
                drawCentered(g, UwanFighter.menuImage5, h / 2);
                drawTable(g, h - frames);
                break;
            case UwanFighter.MODE_MAIN_MENU:
                drawCentered(g, UwanFighter.menuImage3, h / 2);
                paintMenu(g, w, h);
                break;
            case UwanFighter.MODE_STAFF:
                for (int i = 0; i < STAFF.length; i++) {
                    text(g, STAFF[i], h - frames * 2 + i * 20, i == 0 ? 0xFFFF00 : 0xFFFFFF);
                }
                break;
            case UwanFighter.MODE_SCORE_ENTRY:
                paintScoreEntry(g, w, h);
                break;
            case UwanFighter.MODE_GAME:
            case UwanFighter.MODE_INTRO:
            case UwanFighter.MODE_FADE_OUT:
            case UwanFighter.MODE_TRANSITION_A:
            case UwanFighter.MODE_TRANSITION_B:
                paintPlay(g, w, h);
                break;
            default:
                break;
        }
    }

    private void paintMenu(Graphics g, int w, int h) {
        switch (menuScreen) {
            case UwanFighter.STATE_HELP:
                text(g, "HELP", 8, 0xFFFF00);
                for (int i = 0; i < HELP.length; i++) {
                    text(g, HELP[i], 28 + i * 14, 0xFFFFFF);
                }
                break;
            case UwanFighter.STATE_OPTIONS:
                text(g, "OPTIONS", 30, 0xFFFF00);
                menuLine(g, "SOUND: " + (soundEnabled ? "ON" : "OFF"), 80, cursor == 0);
                menuLine(g, "VIBRATION: " + (vibrateEnabled == 1 ? "ON" : "OFF"), 105, cursor == 1);
                menuLine(g, "BACK", 130, cursor == 2);
                break;
            case UwanFighter.STATE_SCORE:
                text(g, "HIGH SCORES", 8, 0xFFFF00);
                drawTable(g, 30);
                break;
            case UwanFighter.STATE_PLAY:
                text(g, "CHOOSE YOUR SHIP", 30, 0xFFFF00);
                for (int i = 0; i < 2; i++) {
                    // The two ships sit at a quarter and three quarters of the width: 44 and 132
                    // on a 176-pixel screen.
                    int x = w / 4 + i * w / 2;
                    if (UwanFighter.numberFrames[i] != null) {
                        g.drawImage(UwanFighter.numberFrames[i], x, 100, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    g.setColor(shipChoice == i ? 0xFFFF00 : 0x808080);
                    g.drawRect(x - 24, 76, 48, 48);
                    g.drawString(i == 0 ? "TYPE A" : "TYPE B", x, 130, Graphics.HCENTER | Graphics.TOP);
                }
                text(g, "FIRE: START", 170, 0xFFFFFF);
                break;
            default:
                text(g, "MENU", 30, 0xFFFF00);
                for (int i = 0; i < MENU.length; i++) {
                    menuLine(g, MENU[i], 60 + i * 22, cursor == i);
                }
                break;
        }
    }

    private void menuLine(Graphics g, String s, int y, boolean selected) {
        text(g, s, y, selected ? 0xFFFF00 : 0xC0C0C0);
        if (selected && UwanFighter.menuImage4 != null) {
            // The selection marker is drawn at x 24, left of the centred text.
            g.drawImage(UwanFighter.menuImage4, 24, y + 3, Graphics.LEFT | Graphics.TOP);
        }
    }

    private void drawTable(Graphics g, int top) {
        for (int i = 0; i < 10; i++) {
            // Letter values 0..25 map to A..Z.
            String name = "" + (char) ('A' + topFirstLetters[i]) + (char) ('A' + topSecondLetters[i])
                + (char) ('A' + topThirdLetters[i]);
            g.setColor(i == entryRank ? 0xFFFF00 : 0xFFFFFF);
            // Rows are 17 pixels apart from top.
            g.drawString((i + 1) + ". " + name, 20, top + i * 17, Graphics.LEFT | Graphics.TOP);
            g.drawString("" + topScores[i], 140, top + i * 17, Graphics.RIGHT | Graphics.TOP);
            g.drawString("L" + topLevels[i], 170, top + i * 17, Graphics.RIGHT | Graphics.TOP);
        }
    }

    private void paintScoreEntry(Graphics g, int w, int h) {
        text(g, ending ? "CONGRATULATIONS" : "GAME OVER", 20, 0xFFFF00);
        text(g, "SCORE " + lastScore, 45, 0xFFFFFF);
        if (entryRank < 0) {
            text(g, "HI " + highScore, 70, 0xFFFFFF);
            return;
        }
        text(g, "ENTER YOUR INITIALS", 75, 0xFFFFFF);
        // Each column reads the row's letter from its own array, matching the editing in
        // runScoreEntry.
        int[][] letters = {topFirstLetters, topSecondLetters, topThirdLetters};
        for (int i = 0; i < 3; i++) {
            g.setColor(i == entryPos ? 0xFFFF00 : 0xFFFFFF);
            g.drawChar((char) ('A' + letters[i][entryRank]), w / 2 - 20 + i * 20, 105, Graphics.HCENTER | Graphics.TOP);
        }
        g.drawString("^", w / 2 - 20 + entryPos * 20, 122, Graphics.HCENTER | Graphics.TOP);
        text(g, "UP/DOWN: LETTER  FIRE: NEXT", 150, 0xC0C0C0);
    }

    private void paintPlay(Graphics g, int w, int h) {
        // Game drawing is clipped to the view, shifted right by sideInset.
        g.setClip(sideInset, 0, viewWidth, viewHeight);
        if (UwanFighter.mapBuffer != null) {
            int row = cameraY / TILE;
            // Rows from the one at the camera top through viewHeight / 8 below it are drawn, so a
            // partly shown row at each edge is covered.
            for (int r = row; r <= row + viewHeight / TILE && r < UwanFighter.MAP_ROWS; r++) {
                for (int c = 0; c < UwanFighter.MAP_COLUMNS; c++) {
                    // The tile byte is read as 0..255 and cut from a sheet 16 tiles wide: tile 37
                    // comes from column 5, row 2, at (40, 16).
                    int t = midlet.tileMap[r][c] & 0xFF;
                    g.drawRegion(UwanFighter.mapBuffer, t % 16 * TILE, t / 16 * TILE, TILE, TILE, 0,
                        sideInset + c * TILE - cameraX, r * TILE - cameraY, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            int[] it = (int[]) items.elementAt(i);
            // Items alternate two frames every four frames.
            g.drawImage(UwanFighter.itemFrames[frames / 4 % 2], sideInset + it[0] - cameraX, it[1] - cameraY,
                Graphics.HCENTER | Graphics.VCENTER);
        }
        for (int l = 0; l < UwanFighter.entityLists.length; l++) {
            Vector list = UwanFighter.entityLists[l];
            for (int i = 0; i < list.size(); i++) {
                ((Enemy) list.elementAt(i)).render(g, cameraX, cameraY);
                // The clip is put back after each enemy and the ship in case their drawing changed
                // it.
                g.setClip(sideInset, 0, viewWidth, viewHeight);
            }
        }
        player.paintFlagged(g, cameraX, cameraY, false);
        g.setClip(sideInset, 0, viewWidth, viewHeight);
        for (int i = 0; i < bullets.size(); i++) {
            int[] b = (int[]) bullets.elementAt(i);
            g.drawImage(UwanFighter.bulletFrames[b[4]], sideInset + (b[0] >> 8) - cameraX, (b[1] >> 8) - cameraY,
                Graphics.HCENTER | Graphics.VCENTER);
        }
        for (int i = 0; i < effects.size(); i++) {
            int[] fx = (int[]) effects.elementAt(i);
            if (fx[3] == 0) {
                UwanFighter.drawExplosion(g, fx[0], fx[1], cameraX, cameraY, fx[2]);
            } else {
                UwanFighter.drawHitEffect(g, fx[0], fx[1], cameraX, cameraY, fx[2]);
            }
        }
        g.setClip(0, 0, w, h);
        int state = UwanFighter.gameState;
        if (state == UwanFighter.MODE_TRANSITION_A || state == UwanFighter.MODE_TRANSITION_B) {
            // Each bar is h * shut / 24 tall, so at 12 the two meet; at 6, with h 220, each is 55
            // pixels.
            int shut = state == UwanFighter.MODE_TRANSITION_A ? 12 - frames : frames;
            g.setColor(0);
            g.fillRect(0, 0, w, h * shut / 24);
            g.fillRect(0, h - h * shut / 24, w, h * shut / 24);
        }
        g.setColor(0xFFFFFF);
        g.drawString("SC " + UwanFighter.scoreCounter, 2, 2, Graphics.LEFT | Graphics.TOP);
        // The HI figure shows a running score that already beats the record.
        g.drawString("HI " + Math.max(highScore, UwanFighter.scoreCounter), w - 2, 2, Graphics.RIGHT | Graphics.TOP);
        // One icon per life, 10 pixels apart, at the bottom left.
        for (int i = 0; i < player.lives; i++) {
            g.drawImage(UwanFighter.gameImage26, 4 + i * 10, h - 12, Graphics.LEFT | Graphics.TOP);
        }
        if (state == UwanFighter.MODE_INTRO) {
            text(g, "LEVEL " + (level + 1), h / 2 - 10, 0xFFFF00);
        } else if (gameOver) {
            text(g, "GAME OVER", h / 2 - 10, 0xFFFF00);
        } else if (paused) {
            drawCentered(g, UwanFighter.gameImage30, h / 2);
            text(g, "PAUSED", h / 2 - 26, 0xFFFF00);
            menuLine(g, "CONTINUE", h / 2 - 6, cursor == 0);
            menuLine(g, "QUIT TO MENU", h / 2 + 12, cursor == 1);
        }
    }

    private void text(Graphics g, String s, int y, int color) {
        g.setColor(color);
        // Text is centred on the full canvas width, not on the view.
        g.drawString(s, getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
    }

    private void drawCentered(Graphics g, Image img, int y) {
        if (img != null) {
            g.drawImage(img, getWidth() / 2, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
