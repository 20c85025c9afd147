/*
 * Hosts the game's MIDlet: the constructor builds the Game canvas and loads saved data, and
 * startApp shows that canvas and starts one background thread whose run() loop dispatches on the
 * shared static gameState to a Game method. The lifecycle callbacks stop the music on pause, or
 * save and end the application on destroy. Images live in public static fields so other classes
 * can draw them. loadImages fills the general set once, while loadMenuImages and loadLevel swap
 * menu art and per-level boss art, nulling the other set and calling System.gc to free memory.
 * loadLevel also redraws the 128x128 mapBuffer from a slice of a packed resource and reads the
 * level's map bytes into mapData and tileMap, with every resource name taken from stringTable.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet entry point. Manages the application lifecycle, background
 * thread, state transitions, and image loading/management.
 */
public class UwanFighter extends MIDlet implements Runnable {

    public static final int MAX_FRAME_DELAY = 65;
    public static final boolean debugFlag1 = false;
    public static final boolean debugFlag2 = false;
    public static final boolean debugFlag3 = false;
    public static final boolean debugFlag4 = false;
    public static final boolean debugFlag5 = false;
    public static final boolean debugFlag6 = false;
    public static final boolean debugFlag7 = false;

    /**
     * A separate numbering from 100 to 112; the switch in run() dispatches only on the MODE_
     * values below, not on these.
     */
    public static final int STATE_TITLE       = 100;
    public static final int STATE_MENU        = 101;
    public static final int STATE_HELP        = 102;
    public static final int STATE_OPTIONS     = 103;
    public static final int STATE_PLAY        = 106;
    public static final int STATE_PAUSE       = 107;
    public static final int STATE_LEVEL_CLEAR = 108;
    public static final int STATE_GAME_OVER   = 109;
    public static final int STATE_SCORE       = 110;
    public static final int STATE_CREDITS     = 111;
    public static final int STATE_EXIT        = 112;

    public static final int TILE_SIZE        = 25;
    public static final int PLAYER_SPEED     = 10;
    public static final int SCREEN_OFFSET    = 120;
    public static final int MAX_ENEMIES      = 250;
    public static final int TICKS_PER_SECOND = 3000;
    public static final int MAX_LIVES        = 10;
    /**
     * MAP_COLUMNS by MAP_ROWS matches the 300x25 tileMap array and the 7500-byte map resource read
     * in loadLevel.
     */
    public static final int MAP_COLUMNS      = 25;
    public static final int MAP_ROWS         = 300;

    // Values of gameState handled by run()
    public static final int MODE_TITLE         = 1;
    public static final int MODE_ATTRACT       = 2;
    public static final int MODE_MAIN_MENU     = 3;
    public static final int MODE_GAME          = 5;
    public static final int MODE_STAFF         = 6;
    public static final int MODE_INTRO         = 4;
    public static final int MODE_SCORE_ENTRY   = 7;
    public static final int MODE_FADE_OUT      = 11;
    public static final int MODE_QUIT_TO_MENU  = 8;
    public static final int MODE_PLAY_INTRO    = 9;
    public static final int MODE_EXIT          = 10;
    public static final int MODE_TRANSITION_B  = 12;
    public static final int MODE_TRANSITION_A  = 13;

    /**
     * Written by setState, destroyApp and exitGame and read on every pass of run()'s loop on the
     * background thread, so a state change takes effect when the current Game method returns.
     */
    public static int gameState = 0;
    public static Random random = new Random();
    /**
     * Three Vectors, each created in the constructor before the Game canvas is built, so code that
     * runs after construction never sees a null slot.
     */
    public static Vector[] entityLists = new Vector[3];
    public static int frameCounter = 0;

    public static int scoreCounter = 0;
    public static Display display;
    public static Player musicPlayer;

    // Image fields
    public static Image startupImage1;
    public static Image startupImage2;

    public static Image shipImage;
    public static Image thrusterImage;
    public static Image beamImage;
    public static Image beamHitImage;
    public static Image beamMuzzleImage;
    public static Image bulletImage;
    public static Image missileImage;
    public static Image shieldImage;
    public static Image wideBeamImage;
    public static Image wideBeamMuzzleImage;
    public static Image auraImage;
    public static Image mainShotImage;
    public static Image shotSparkImage;
    public static Image sideShotImage;
    public static Image unitBurstImage;
    public static Image attackImage;
    public static Image bossImage;
    public static Image bossGunImage;
    public static Image turretBaseImage;
    public static Image turretGunImage;
    public static Image turretImage;
    public static Image homingImage;
    public static Image trailImage;
    public static Image sparkImage;
    public static Image smokeFrames;
    public static Image gameImage26;
    public static Image gameImage27;
    public static Image gameImage28;
    public static Image gameImage29;
    public static Image gameImage30;
    public static Image gameImage31;
    public static Image gameImage32;
    public static Image gameImage33;
    public static Image gameImage34;
    public static Image gameImage35;
    public static Image gameImage36;
    public static Image gameImage37;
    public static Image gameImage38;
    public static Image gameImage39;
    public static Image gameImage40;
    public static Image hitEffectImage;
    public static Image explosionImage;
    public static Image spriteSheet;
    public static Image mapBuffer;

    /**
     * Array lengths match the loop bounds that fill them: three shooter frames, five wide-beam hit
     * frames and two each for bullets and homing shots.
     */
    public static Image[] shooterFrames  = new Image[3];
    public static Image[] wideBeamHitImages   = new Image[5];
    public static Image[] bulletFrames  = new Image[2];
    public static Image[] homingFrames    = new Image[2];
    /**
     * Left null until loadImages allocates it with two slots.
     */
    public static Image[] itemFrames;

    public static Image centerImage;
    public static Image leftImage;
    public static Image rightImage;

    public static Image bodyImage;
    public static Image ringImage;
    public static Image iconImage3;

    public static Image[] faceImages  = new Image[5];
    public static Image shoulderImage;
    public static Image chestImage;
    public static Image chargeImage;

    public static Image menuImage1;
    public static Image menuImage2;
    public static Image menuImage3;
    public static Image menuImage4;
    public static Image menuImage5;
    public static Image[] numberFrames  = new Image[3];

    /**
     * Built once in the constructor and shown on every startApp; run() sends each mode to one of
     * its methods.
     */
    private static Game gameCanvas;
    /**
     * Set by destroyApp and exitGame; together with gameState == MODE_EXIT it ends the run() loop.
     */
    public static boolean exiting = false;
    /**
     * Counts live run() threads, so startApp, which the platform may call again after a pause,
     * starts a thread only when none is running; run() decrements it on exit.
     */
    private static int threadCount = 0;
    /**
     * Makes loadImages a one-time operation; it is set true even when loading stopped early on an
     * exception.
     */
    public boolean imagesLoaded = false;

    /**
     * Receives up to 3600 bytes of the current level's first map resource in loadLevel; if the
     * file is shorter, the remaining bytes keep what an earlier level left there.
     */
    public byte[] mapData = new byte[3600];
    /**
     * Indexed [row][column], 300 rows of 25 tiles, filled row by row from the level's second map
     * resource.
     */
    public byte[][] tileMap = new byte[300][25];

    // Strings are stored XOR-encoded and decoded at class load.
    private static String[] stringTable = {
        decodeString(encodeString("|d(\177o}f/v")),
        decodeString(encodeString("|t.uq}f/v")),
        decodeString(encodeString("|u.cm}f/v")),
        decodeString(encodeString("|e1}i ~s?x=q")),
        decodeString(encodeString("|e1}i ~p?x=q")),
        decodeString(encodeString("|d(v`'81\177o")),
        decodeString(encodeString("|u$\177|6doaf4")),
        decodeString(encodeString("|z$w|}f/v")),
        decodeString(encodeString("|t4}d6boaf4")),
        decodeString(encodeString("}f/v")),
        decodeString(encodeString("|t4c{'81\177o")),
        decodeString(encodeString("|w5ei0}oaf4")),
        decodeString(encodeString("|a(um>c;kd681\177o")),
        decodeString(encodeString("|t.b{4c/?x=q")),
        decodeString(encodeString("|e(um ~.e&#x&")),
        decodeString(encodeString("|e)~| f cc}f/v")),
        decodeString(encodeString("|e,~c681\177o")),
        decodeString(encodeString("|t$pe}f/v")),
        decodeString(encodeString("|e1pz881\177o")),
        decodeString(encodeString("b%v")),
        decodeString(encodeString("|f d{6f \177m?81\177o")),
        decodeString(encodeString("|s9ez2%v?x=q")),
        decodeString(encodeString("|e)xm?roaf4")),
        decodeString(encodeString("|s#dd?s5!&#x&")),
        decodeString(encodeString("|s9ez2%u?x=q")),
        decodeString(encodeString("|s9ez2%x?x=q")),
        decodeString(encodeString("|s9ad<e(~f}f/v")),
        decodeString(encodeString("|t \177f6doaf4")),
        decodeString(encodeString("|s#dd?s5 &#x&")),
        decodeString(encodeString("|s9ez2%w?x=q")),
        decodeString(encodeString("|s9ez2$y?x=q")),
        decodeString(encodeString("|{(b{:z$?x=q")),
        decodeString(encodeString("|s9ez2%r?x=q")),
        decodeString(encodeString("|b3pa?81\177o")),
        decodeString(encodeString("|a(um1s |&#x&")),
        decodeString(encodeString("|t$pe;\1775?x=q")),
        decodeString(encodeString("|b4cz6b&df}f/v")),
        decodeString(encodeString("|~.|a=qp?x=q")),
        decodeString(encodeString("|s9ez2%t?x=q")),
        decodeString(encodeString("|~.|a=q2yg'81\177o")),
        decodeString(encodeString("|s9ez2%p?x=q")),
        decodeString(encodeString("|~(e&#x&")),
        decodeString(encodeString("|b4cz6b#p{681\177o")),
        decodeString(encodeString("|{ xf ~.e&#x&")),
        decodeString(encodeString("|b4cz6boaf4")),
        decodeString(encodeString("|z(wm}f/v")),
        decodeString(encodeString("|~.|a=qq?x=q")),
        decodeString(encodeString("|s9ez2$v?x=q")),
        decodeString(encodeString("|s9ez2%y?x=q")),
        decodeString(encodeString("|s9ez2\042q?x=q")),
        decodeString(encodeString("b%r")),
        decodeString(encodeString("|e)~g's3")),
        decodeString(encodeString("|s9ez2%s?x=q")),
        decodeString(encodeString("|w4ci}f/v")),
        decodeString(encodeString("|{4kr?soaf4")),
        decodeString(encodeString("b%v")),
        decodeString(encodeString("|t.b{}f/v")),
        decodeString(encodeString("|e)xx}f/v")),
        decodeString(encodeString("b%v")),
        decodeString(encodeString("b ")),
        decodeString(encodeString("|f rc}t(\177")),
        decodeString(encodeString("|a(um;\1775")),
        decodeString(encodeString("|b)c} b$c&#x&")),
        decodeString(encodeString("|\1775te")),
        decodeString(encodeString("}b(}m ")),
        decodeString(encodeString("|z$gm?")),
        decodeString(encodeString("}e1p\177=")),
        decodeString(encodeString("2c%xg|{(ua")),
        decodeString(encodeString("|{4ba08,xl")),
        decodeString(encodeString("0y,?e<b.cg?wow}=z(v`'8\007df\037\177&y|")),
        decodeString(encodeString("\035Y\012XI\014Er!")),
        decodeString(encodeString("\035y*xi")),
        decodeString(encodeString("\035Y\012XI\014Eu!")),
        decodeString(encodeString("0y,?e<b.cg?woa`<x$sg<}oA`<x$Sg<}\023tk<d%")),
        decodeString(encodeString("0y,?{2{2df484ea?8\027xj!w5xg=")),
        decodeString(encodeString("\036_\005A%a8q1o6x$ca06-pq<c5")),
        decodeString(encodeString("\000W\014B]\035Q")),
        decodeString(encodeString("\035Y\012XI\014Ew!")),
        decodeString(encodeString("0y,?{:s,tf 8,a&4w,t&\037\177&y|")),
        decodeString(encodeString("0y,?f<}(p&>\177%?}:8\007dd?U \177~2e")),
        decodeString(encodeString("\036Y\025^Z\034Z\000")),
        decodeString(encodeString("0y,?{2{2df484ea?8\000dl:y\002}a#")),
        decodeString(encodeString("\000_\004\134M\035E")),
        decodeString(encodeString(">\177\042cg6r(ea<xoad2b'~z>")),
        decodeString(encodeString("|z.vg}f/v")),
        decodeString(encodeString("|e)xx0w3u")),
        decodeString(encodeString("|w5ez2u5?x=q")),
        decodeString(encodeString("|{$\177}}f/v")),
        decodeString(encodeString("|u4c{<doaf4")),
        decodeString(encodeString("|b(ed681\177o")),
        decodeString(encodeString("|e)~}?r$c&#x&")),
        decodeString(encodeString("|p rm")),
        decodeString(encodeString("|u)pz4soaf4")),
        decodeString(encodeString("|u)t{'81\177o"))
    };

    /**
     * Construction order matters: Game.initialize runs before the canvas is built, the entity
     * lists exist before Game sees this MIDlet, and saved scores and tables are loaded before the
     * platform check, which may end the application.
     */
    public UwanFighter() {
        Game.initialize();
        for (int i = 0; i < entityLists.length; i++) {
            entityLists[i] = new Vector();
        }

        UwanFighter.gameCanvas = new Game(this);
        UwanFighter.display = Display.getDisplay(this);
        try {
            // The two startup images are loaded here, ahead of loadImages, so they are available
            // before the main image set; a failed load leaves the field null without stopping
            // construction.
            startupImage1 = Image.createImage(stringTable[4]);
            startupImage2 = Image.createImage(stringTable[3]);
        } catch (IOException e) { }

        SaveStore.loadScores();
        SaveStore.loadTables();
        checkLicense();
        init();
        exiting        = false;
        imagesLoaded   = false;
        // The first pass of run() therefore calls gameCanvas.quitToMenu().
        setState(MODE_QUIT_TO_MENU);
    }

    private void init() { }

    // Checks that the platform classes expected for this build are present; quits otherwise.
    private void checkLicense() {
        try {
            // Three layout names share one rule: pass at once if a system property equals a given
            // value, otherwise require that a given class can be loaded.
            if (Game.layoutName.equals(stringTable[72])
                    || Game.layoutName.equals(stringTable[77])
                    || Game.layoutName.equals(stringTable[70])) {
                // If the property is unset, getProperty returns null and equals throws a
                // NullPointerException, which the outer catch turns into destroyApp(true).
                if (System.getProperty(stringTable[83]).equals(stringTable[71])) {
                    return;
                }
                Class.forName(stringTable[79]);
                return;
            }
            // For this layout the rule is reversed for one class: if it loads, an
            // IllegalAccessException is thrown and the application ends; otherwise a different
            // class must load.
            if (Game.layoutName.equals(stringTable[82])) {
                boolean flag = true;
                try {
                    Class.forName(stringTable[79]);
                } catch (Exception e) {
                    flag = false;
                }
                if (flag) {
                    throw new IllegalAccessException();
                }
                Class.forName(stringTable[78]);
                return;
            }
            // These two layouts each need two classes; Class.forName throws ClassNotFoundException
            // when one is absent, ending the application through the catch below.
            if (Game.layoutName.equals(stringTable[80])) {
                Class.forName(stringTable[69]);
                Class.forName(stringTable[73]);
                return;
            }
            if (Game.layoutName.equals(stringTable[76])) {
                Class.forName(stringTable[74]);
                Class.forName(stringTable[81]);
                return;
            }
            // A layout matching none of the names only prints a message and lets construction
            // continue.
            System.out.println(stringTable[75]);
        } catch (Exception e) {
            // Any failure in the checks, including a missing class or a null property, saves data
            // and ends the application from inside the constructor.
            destroyApp(true);
        }
    }

    /**
     * Each call makes the game canvas current again, for example after a resume, but the thread is
     * started only on the first call while no run() loop is active.
     */
    public void startApp() {
        display.setCurrent(gameCanvas);
        if (threadCount == 0) {
            threadCount++;
            new Thread(this).start();
        }
    }

    /**
     * Only the in-game mode is flagged as paused; other modes keep their state as is.
     */
    public void pauseApp() {
        if (gameState == MODE_GAME) {
            gameCanvas.paused = true;
        }
        // The catch also covers a musicPlayer that is still null because no level music has been
        // created yet.
        try {
            if (musicPlayer.getState() == Player.STARTED) {
                musicPlayer.stop();
            }
        } catch (Exception e) { }
    }

    /**
     * Scores and tables are saved before the exit flags are set, so the data is written even when
     * the background thread is still inside a Game method.
     */
    public void destroyApp(boolean forced) {
        SaveStore.saveScores();
        SaveStore.saveTables();
        exiting   = true;
        gameState = MODE_EXIT;
        if (gameCanvas != null) {
            // Clearing running lets a Game loop that checks this flag stop, after which run() sees
            // exiting and ends.
            gameCanvas.running = false;
        }
        notifyDestroyed();
    }

    /**
     * Sets the same flags as destroyApp before calling it, so they are already in place when
     * destroyApp saves and calls notifyDestroyed.
     */
    public void exitGame() {
        exiting   = true;
        gameState = MODE_EXIT;
        if (gameCanvas != null) {
            gameCanvas.running = false;
        }
        destroyApp(true);
    }

    /**
     * Background game thread: each pass runs the Game method for the current gameState, and those
     * methods change gameState through setState to move between screens.
     */
    public void run() {
        while (!exiting && gameState != MODE_EXIT) {
            try {
                // Exceptions thrown by a mode are swallowed, so the loop retries the same mode on
                // the next pass instead of ending the thread.
                switch (gameState) {
                    case MODE_TITLE:        gameCanvas.runTitleLoop();      break;
                    case MODE_ATTRACT:      gameCanvas.runAttractScroll();  break;
                    case MODE_MAIN_MENU:    gameCanvas.runMainMenuScroll(); break;
                    case MODE_INTRO:        gameCanvas.runIntroScroll();    break;
                    case MODE_GAME:         gameCanvas.runGameLoop();       break;
                    case MODE_STAFF:        gameCanvas.runStaffScroll();    break;
                    case MODE_SCORE_ENTRY:  gameCanvas.runScoreEntry();     break;
                    case MODE_QUIT_TO_MENU: gameCanvas.quitToMenu();        break;
                    case MODE_PLAY_INTRO:   gameCanvas.playIntro();         break;
                    case MODE_FADE_OUT:     gameCanvas.fadeOutScroll();     break;
                    case MODE_TRANSITION_B: gameCanvas.playTransitionB();   break;
                    case MODE_TRANSITION_A: gameCanvas.playTransitionA();   break;
                    // Unknown states, including 0, sleep 100 ms so the loop does not spin while
                    // waiting for a valid state.
                    default:                Game.sleepMs(100);              break;
                }
            } catch (Exception e) { }
        }
        // Lets a later startApp start a new thread once this one has finished.
        threadCount--;
    }

    public void setState(int state) {
        gameState = state;
    }

    /**
     * Loads the full in-game image set on the first call only; a failure partway leaves the later
     * fields null because the whole block shares one catch.
     */
    public void loadImages() {
        if (imagesLoaded) {
            return;
        }
        try {
            int i = 0;
            // Numbered frames are named by joining a prefix entry, the index and the shared suffix
            // entry 9; the shooter frames and item frames below use the same scheme.
            while (i < 5) {
                wideBeamHitImages[i] = Image.createImage(
                    stringTable[61] + i + stringTable[9]);
                i++;
            }
            shipImage  = Image.createImage(stringTable[57]);
            thrusterImage  = Image.createImage(stringTable[62]);
            beamImage  = Image.createImage(stringTable[17]);
            beamHitImage  = Image.createImage(stringTable[35]);
            beamMuzzleImage  = Image.createImage(stringTable[54]);
            bulletImage  = Image.createImage(stringTable[8]);
            missileImage  = Image.createImage(stringTable[31]);
            shieldImage  = Image.createImage(stringTable[22]);
            wideBeamImage  = Image.createImage(stringTable[34]);
            wideBeamMuzzleImage = Image.createImage(stringTable[12]);

            auraImage = Image.createImage(stringTable[53]);
            mainShotImage = Image.createImage(stringTable[43]);
            shotSparkImage = Image.createImage(stringTable[15]);
            sideShotImage = Image.createImage(stringTable[14]);
            unitBurstImage = Image.createImage(stringTable[10]);
            attackImage = Image.createImage(stringTable[11]);
            bossImage = Image.createImage(stringTable[56]);

            bulletFrames[0] = Image.createImage(stringTable[23]);
            bulletFrames[1] = Image.createImage(stringTable[28]);
            bossGunImage = Image.createImage(stringTable[13]);
            turretBaseImage = Image.createImage(stringTable[42]);
            turretGunImage = Image.createImage(stringTable[36]);

            int j = 0;
            while (j < 3) {
                shooterFrames[j] = Image.createImage(
                    stringTable[51] + j + stringTable[9]);
                j++;
            }
            explosionImage = Image.createImage(stringTable[26]);
            turretImage    = Image.createImage(stringTable[44]);
            homingImage =
                Image.createImage(stringTable[39]);
            trailImage =
                Image.createImage(stringTable[33]);
            sparkImage =
                Image.createImage(stringTable[18]);

            smokeFrames = Image.createImage(stringTable[16]);
            gameImage26 = Image.createImage(stringTable[45]);
            gameImage27 = Image.createImage(stringTable[47]);
            gameImage28 = Image.createImage(stringTable[30]);
            gameImage29 = Image.createImage(stringTable[27]);
            gameImage30 = Image.createImage(stringTable[20]);
            hitEffectImage = Image.createImage(stringTable[41]);
            gameImage31 = Image.createImage(stringTable[40]);
            gameImage32 = Image.createImage(stringTable[52]);
            gameImage33 = Image.createImage(stringTable[32]);

            gameImage34 = Image.createImage(stringTable[24]);
            gameImage35 = Image.createImage(stringTable[38]);
            gameImage36 = Image.createImage(stringTable[29]);

            itemFrames = new Image[2];
            int k = 0;
            while (k < itemFrames.length) {
                itemFrames[k] = Image.createImage(
                    stringTable[63] + k + stringTable[9]);
                k++;
            }
            gameImage37 = Image.createImage(stringTable[21]);
            gameImage38 = Image.createImage(stringTable[48]);
            gameImage39 = Image.createImage(stringTable[25]);
            homingFrames[0] = Image.createImage(stringTable[46]);
            homingFrames[1] = Image.createImage(stringTable[37]);
            gameImage40 = Image.createImage(stringTable[49]);

            // Byte lengths of the parts packed one after another in a single resource; part i
            // starts at the sum of the lengths before it.
            String[] partSizes = {
                stringTable[59],
                stringTable[50],
                stringTable[19],
                stringTable[58],
                stringTable[55]
            };
            // The whole packed resource is read into one buffer whose size is the sum of all five
            // part lengths.
            InputStream in = getClass().getResourceAsStream(
                stringTable[60]);
            DataInputStream dataIn = new DataInputStream(in);
            int totalLen = 0;
            for (int m = 0; m < partSizes.length; m++) {
                totalLen += Integer.parseInt(partSizes[m]);
            }
            byte[] buf = new byte[totalLen];
            int readTotal = 0;
            int bytesRead;
            // read may return fewer bytes than asked, so the loop keeps reading at the current
            // offset until the buffer is full or the stream ends.
            while ((bytesRead = dataIn.read(
                    buf, readTotal, buf.length - readTotal)) != -1) {
                readTotal += bytesRead;
                if (readTotal >= buf.length) {
                    break;
                }
            }
            dataIn.close();
            // createImage(data, offset, length) decodes the second part: it starts after the first
            // part's bytes and runs for the second part's length.
            spriteSheet = Image.createImage(
                buf,
                Integer.parseInt(partSizes[0]),
                Integer.parseInt(partSizes[1]));
            // A mutable 128x128 image; loadLevel draws each level's tiles into it.
            mapBuffer = Image.createImage(128, 128);
        } catch (IOException | ArrayIndexOutOfBoundsException e) { }
        imagesLoaded = true;
    }

    /**
     * Frees the boss images first, then loads five menu images and three numbered frames; if one
     * load fails, the rest are skipped without an error.
     */
    public void loadMenuImages() {
        try {
            releaseBossImages();
            menuImage1 = Image.createImage(stringTable[89]);
            menuImage2 = Image.createImage(stringTable[84]);
            menuImage3 = Image.createImage(stringTable[87]);
            menuImage4 = Image.createImage(stringTable[88]);
            menuImage5 = Image.createImage(stringTable[86]);
            int i = 0;
            while (i < 3) {
                numberFrames[i] = Image.createImage(
                    stringTable[85] + i + stringTable[9]);
                i++;
            }
        } catch (Exception e) { }
    }

    /**
     * Switches from menu to a level: menu and boss art are dropped before the level's music, boss
     * images, tile sheet and map data are loaded, so both sets are never held together.
     */
    public void loadLevel(int levelIndex)  {
        menuImage2 = null;
        menuImage3 = null;
        menuImage4 = null;
        menuImage5 = null;
        menuImage1 = null;

        int i = 0;
        while (i < 3) {
            numberFrames[i] = null;
            i++;
        }
        releaseBossImages();
        loadMusic();
        // Only levels 0 to 2 have boss images; any other index loads none.
        switch (levelIndex) {
            case 0: loadLevel0BossImages(); break;
            case 1: loadLevel1BossImages(); break;
            case 2: loadLevel2BossImages(); break;
            default: break;
        }

        try {
            // The same five part lengths as in loadImages; the level's tile sheet is part 2, 3 or
            // 4 of the packed resource, chosen by levelIndex.
            String[] partSizes = {
                stringTable[59],
                stringTable[50],
                stringTable[19],
                stringTable[58],
                stringTable[55]
            };
            InputStream in = getClass().getResourceAsStream(stringTable[60]);
            DataInputStream dataIn = new DataInputStream(in);
            int totalLen = 0;
            for (int m = 0; m < partSizes.length; m++) {
                totalLen += Integer.parseInt(partSizes[m]);
            }
            byte[] buf = new byte[totalLen];
            int readTotal = 0;
            int bytesRead;
            while ((bytesRead = dataIn.read(
                    buf, readTotal, buf.length - readTotal)) != -1) {
                readTotal += bytesRead;
                if (readTotal >= buf.length) {
                    break;
                }
            }
            dataIn.close();

            Image tileSheet = null;
            // Each offset sums the lengths of the earlier parts; for level 1 the tile sheet starts
            // at the sum of parts 0, 1 and 2 and is part 3's length long.
            switch (levelIndex) {
                case 0:
                    tileSheet = Image.createImage(buf,
                        Integer.parseInt(partSizes[0]) +
                        Integer.parseInt(partSizes[1]),
                        Integer.parseInt(partSizes[2]));
                    break;
                case 1:
                    tileSheet = Image.createImage(buf,
                        Integer.parseInt(partSizes[0]) +
                        Integer.parseInt(partSizes[1]) +
                        Integer.parseInt(partSizes[2]),
                        Integer.parseInt(partSizes[3]));
                    break;
                case 2:
                    tileSheet = Image.createImage(buf,
                        Integer.parseInt(partSizes[0]) +
                        Integer.parseInt(partSizes[1]) +
                        Integer.parseInt(partSizes[2]) +
                        Integer.parseInt(partSizes[3]),
                        Integer.parseInt(partSizes[4]));
                    break;
                default: break;
            }
            // An index outside 0 to 2 leaves tileSheet null, so the first drawRegion throws and
            // the catch leaves mapBuffer as it was.
            Graphics g = mapBuffer.getGraphics();
            // The sheet's top-left 64x64 region fills the four quadrants of mapBuffer with anchor
            // 20 (TOP|LEFT): untransformed at (0,0), transform 5 (rotated 90) at (64,0), transform
            // 3 (rotated 180) at (0,64) and transform 6 (rotated 270) at (64,64).
            g.drawRegion(tileSheet, 0, 0, 64, 64, 0, 0,  0,  20);
            g.drawRegion(tileSheet, 0, 0, 64, 64, 5, 64, 0,  20);
            g.drawRegion(tileSheet, 0, 0, 64, 64, 3, 0,  64, 20);
            g.drawRegion(tileSheet, 0, 0, 64, 64, 6, 64, 64, 20);
        } catch (Exception e) { }

        try {
            // The map resource names are built from a prefix, the level number and one of two
            // suffixes, so each level has two map files.
            InputStream in = getClass().getResourceAsStream(
                stringTable[65] + levelIndex + stringTable[66]);
            DataInputStream dataIn = new DataInputStream(in);
            int readTotal = 0;
            int bytesRead;
            // Reads until mapData's 3600 bytes are full or the stream ends, with the same
            // short-read loop as the image resource.
            while ((bytesRead = dataIn.read(
                    mapData, readTotal, mapData.length - readTotal)) != -1) {
                readTotal += bytesRead;
                if (readTotal >= mapData.length) break;
            }
            dataIn.close();
        } catch (IOException e) { }

        try {
            InputStream in = getClass().getResourceAsStream(
                stringTable[65] + levelIndex + stringTable[64]);
            DataInputStream dataIn = new DataInputStream(in);
            // A fresh 7500-byte buffer, 300 rows of 25 bytes, so a short file leaves zeros for the
            // tiles it does not cover.
            byte[] buf = new byte[7500];
            int readTotal = 0;
            int bytesRead;
            while ((bytesRead = dataIn.read(
                    buf, readTotal, buf.length - readTotal)) != -1) {
                readTotal += bytesRead;
                if (readTotal >= buf.length) break;
            }
            int row = 0;
            while (row < 300) {
                int col = 0;
                while (col < 25) {
                    // The buffer is row-major with 25 bytes per row; for example row 2, column 3
                    // takes buf[2 * 25 + 3] = buf[53].
                    tileMap[row][col] = buf[row * 25 + col];
                    col++;
                }
                row++;
            }
            dataIn.close();
        } catch (IOException e) { }

        // Asks the runtime to collect the released menu images and the temporary read buffers
        // after the large loads.
        System.gc();
    }

    /**
     * Replaces the current music with a fresh player; the player is prefetched and set to loop but
     * not started here.
     */
    public void loadMusic() {
        try {
            // Closing the old player releases its resources before a new one is made; the catch
            // covers the first call, when musicPlayer is still null.
            musicPlayer.close();
        } catch (Exception e) { }
        try {
            musicPlayer = Manager.createPlayer(
                getClass().getResourceAsStream(stringTable[68]),
                stringTable[67]);
            musicPlayer.prefetch();
            // A loop count of -1 makes the player repeat without end once started.
            musicPlayer.setLoopCount(-1);
        } catch (Exception e) { }
    }

    /**
     * Level 0 boss art: three single images plus five numbered face frames using the prefix, index
     * and suffix naming.
     */
    public static void loadLevel0BossImages() {
        try {
            shoulderImage = Image.createImage(stringTable[90]);
            chestImage = Image.createImage(stringTable[93]);
            chargeImage = Image.createImage(stringTable[92]);
            int i = 0;
            while (i < 5) {
                faceImages[i] = Image.createImage(
                    stringTable[91] + i + stringTable[9]);
                i++;
            }
        } catch (Exception e) { }
    }

    /**
     * Level 1 boss art in three images; any failure leaves the remaining fields null.
     */
    public static void loadLevel1BossImages() {
        try {
            centerImage = Image.createImage(stringTable[6]);
            leftImage = Image.createImage(stringTable[7]);
            rightImage = Image.createImage(stringTable[5]);
        } catch (Exception e) { }
    }

    /**
     * Level 2 boss art in three images; releaseBossImages clears them again on the next level or
     * menu load.
     */
    public static void loadLevel2BossImages() {
        try {
            bodyImage = Image.createImage(stringTable[1]);
            ringImage = Image.createImage(stringTable[0]);
            iconImage3 = Image.createImage(stringTable[2]);
        } catch (Exception e) { }
    }

    /**
     * Nulls every per-level boss image field for all three levels so that only the next level's
     * set stays referenced, then asks for a collection.
     */
    private static void releaseBossImages() {
        shoulderImage = null;
        chestImage = null;
        chargeImage = null;
        int i = 0;
        while (i < 5) {
            faceImages[i] = null;
            i++;
        }
        bodyImage = null;
        ringImage = null;
        centerImage  = null;
        leftImage  = null;
        rightImage  = null;
        iconImage3 = null;
        System.gc();
    }

    /**
     * Draws one 40x40 frame of a horizontal strip centred on (dx, dy) in world coordinates; the
     * frame index is timer / 2, and nothing is drawn outside frames 0 to 4.
     */
    public static void drawHitEffect(Graphics g, int dx, int dy,
            int cameraX, int cameraY, int timer) {
        // Java integer division truncates toward zero, so timers -1 through 9 all pass; timer 7
        // gives frame 3.
        if (timer / 2 <= 4 && timer / 2 >= 0) {
            g.setClip(Game.sideInset + dx - cameraX - 20,
                      dy - cameraY - 20, 40, 40);
            // The clip shows only one cell, and the strip is shifted left by frame * 40: frame 3
            // moves it 120 pixels so its fourth cell lines up with the clip.
            g.drawImage(hitEffectImage,
                Game.sideInset + dx - cameraX - 20 - (timer / 2) * 40,
                dy - cameraY - 20,
                Graphics.LEFT | Graphics.TOP);
            // Restores the clip to the play view so later drawing is not limited to the 40x40
            // cell.
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        }
    }

    /**
     * Draws one 50x51 frame from a sheet laid out three frames per row, centred on (dx, dy);
     * frames 0 to 5 cover two rows.
     */
    public static void drawExplosion(Graphics g, int dx, int dy,
            int cameraX, int cameraY, int timer) {
        if (timer / 2 <= 5 && timer / 2 >= 0) {
            g.setClip(Game.sideInset + dx - cameraX - 25,
                      dy - cameraY - 25, 50, 51);
            // The column is frame % 3 and the row is frame / 3; timer 9 gives frame 4, so column 1
            // and row 1, shifting the sheet 50 pixels left and 51 up.
            g.drawImage(explosionImage,
                Game.sideInset + dx - cameraX - 25 - ((timer / 2) % 3) * 50,
                dy - cameraY - 25 - ((timer / 2) / 3) * 51,
                Graphics.LEFT | Graphics.TOP);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        }
    }

    /**
     * Returns the input's characters unchanged, except that a single-character input has that
     * character XORed with 8 first.
     */
    private static char[] encodeString(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 8);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, so characters 0, 5,
     * 10 and so on share one key, then builds a String from the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
            // The five keys repeat in this order for positions 0 to 4 of each group of five
            // characters.
            switch (i % 5) {
                case 0:  key = 83; break;
                case 1:  key = 22; break;
                case 2:  key = 65; break;
                case 3:  key = 17; break;
                default: key = 8;  break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
