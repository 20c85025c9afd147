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
    public static final int MAP_COLUMNS      = 25;
    public static final int MAP_ROWS         = 300;

    // Values of gameState handled by run()
    public static final int MODE_TITLE         = 1;
    public static final int MODE_ATTRACT       = 2;
    public static final int MODE_MAIN_MENU     = 3;
    public static final int MODE_GAME          = 6 - 1;
    public static final int MODE_STAFF         = 6;
    public static final int MODE_INTRO         = 4;
    public static final int MODE_SCORE_ENTRY   = 7;
    public static final int MODE_FADE_OUT      = 11;
    public static final int MODE_QUIT_TO_MENU  = 8;
    public static final int MODE_PLAY_INTRO    = 9;
    public static final int MODE_EXIT          = 10;
    public static final int MODE_TRANSITION_B  = 12;
    public static final int MODE_TRANSITION_A  = 13;

    public static int gameState = 0;
    public static Random random = new Random();
    public static Vector[] entityLists = new Vector[3];
    public static int frameCounter = 0;

    public static int scoreCounter = 0;
    public static Display display;
    public static Player musicPlayer;

    // Image fields
    public static Image startupImage1;
    public static Image startupImage2;

    public static Image gameImage1;
    public static Image gameImage2;
    public static Image gameImage3;
    public static Image gameImage4;
    public static Image gameImage5;
    public static Image gameImage6;
    public static Image gameImage7;
    public static Image gameImage8;
    public static Image gameImage9;
    public static Image gameImage10;
    public static Image gameImage11;
    public static Image gameImage12;
    public static Image gameImage13;
    public static Image gameImage14;
    public static Image gameImage15;
    public static Image gameImage16;
    public static Image gameImage17;
    public static Image gameImage18;
    public static Image gameImage19;
    public static Image gameImage20;
    public static Image gameImage21;
    public static Image gameImage22;
    public static Image gameImage23;
    public static Image gameImage24;
    public static Image gameImage25;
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

    public static Image[] playerFrames  = new Image[3];
    public static Image[] enemyFrames   = new Image[5];
    public static Image[] bulletFrames  = new Image[2];
    public static Image[] bossFrames    = new Image[2];
    public static Image[] itemFrames;

    public static Image hudImage1;
    public static Image hudImage2;
    public static Image hudImage3;

    public static Image iconImage1;
    public static Image iconImage2;
    public static Image iconImage3;

    public static Image[] effectFrames  = new Image[5];
    public static Image effectImage1;
    public static Image effectImage2;
    public static Image effectImage3;

    public static Image menuImage1;
    public static Image menuImage2;
    public static Image menuImage3;
    public static Image menuImage4;
    public static Image menuImage5;
    public static Image[] numberFrames  = new Image[3];

    private static Game gameCanvas;
    public static boolean exiting = false;
    private static int threadCount = 0;
    public boolean imagesLoaded = false;

    public byte[] mapData = new byte[3600];
    public byte[][] tileMap = new byte[300][25];

    // Strings are stored XOR-encoded and decoded at class load.
    private static String[] stringTable = {
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString("")),
        decodeString(encodeString(""))
    };

    public UwanFighter() {
        Game.initialize();
        for (int i = 0; i < entityLists.length; i++) {
            entityLists[i] = new Vector();
        }

        UwanFighter.gameCanvas = new Game(this);
        UwanFighter.display = Display.getDisplay(this);
        try {
            startupImage1 = Image.createImage(stringTable[4]);
            startupImage2 = Image.createImage(stringTable[3]);
        } catch (IOException e) { }

        SaveStore.loadScores();
        SaveStore.loadTables();
        checkLicense();
        init();
        exiting        = false;
        imagesLoaded   = false;
        setState(8);
    }

    private void init() { }

    // Checks that the platform classes expected for this build are present; quits otherwise.
    private void checkLicense() {
        try {
            if (Game.layoutName.equals(stringTable[72])
                    || Game.layoutName.equals(stringTable[77])
                    || Game.layoutName.equals(stringTable[70])) {
                if (System.getProperty(stringTable[83]).equals(stringTable[71])) {
                    return;
                }
                Class.forName(stringTable[79]);
                return;
            }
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
            System.out.println(stringTable[75]);
        } catch (Exception e) {
            destroyApp(true);
        }
    }

    public void startApp() {
        display.setCurrent(gameCanvas);
        if (threadCount == 0) {
            new Thread(this).start();
        }
    }

    public void pauseApp() {
        if (gameState == 5) {
            gameCanvas.paused = true;
        }
        try {
            if (musicPlayer.getState() == 400) {
                musicPlayer.stop();
            }
        } catch (Exception e) { }
    }

    public void destroyApp(boolean forced) {
        SaveStore.saveScores();
        SaveStore.saveTables();
        exiting   = true;
        gameState = 10;
        if (gameCanvas != null) {
            gameCanvas.running = false;
        }
        notifyDestroyed();
    }

    public void exitGame() {
        exiting   = true;
        gameState = 10;
        if (gameCanvas != null) {
            gameCanvas.running = false;
        }
        destroyApp(true);
    }

    public void run() {
        threadCount++;
        while (!exiting && gameState != 10) {
            try {
                switch (gameState) {
                    case 1:  gameCanvas.runTitleLoop();      break;
                    case 2:  gameCanvas.runAttractScroll();  break;
                    case 3:  gameCanvas.runMainMenuScroll(); break;
                    case 4:  gameCanvas.runIntroScroll();    break;
                    case 5:  gameCanvas.runGameLoop();       break;
                    case 6:  gameCanvas.runStaffScroll();    break;
                    case 7:  gameCanvas.runScoreEntry();     break;
                    case 8:  gameCanvas.quitToMenu();        break;
                    case 9:  gameCanvas.playIntro();         break;
                    case 11: gameCanvas.fadeOutScroll();     break;
                    case 12: gameCanvas.playTransitionB();   break;
                    case 13: gameCanvas.playTransitionA();   break;
                    default: Game.sleepMs(100);              break;
                }
            } catch (Exception e) { }
        }
        threadCount--;
    }

    public void setState(int state) {
        gameState = state;
    }

    public void loadImages() {
        if (imagesLoaded) {
            return;
        }
        try {
            int i = 0;
            while (i < 5) {
                enemyFrames[i] = Image.createImage(
                    stringTable[61] + i + stringTable[9]);
                i++;
            }
            gameImage1  = Image.createImage(stringTable[57]);
            gameImage2  = Image.createImage(stringTable[62]);
            gameImage3  = Image.createImage(stringTable[17]);
            gameImage4  = Image.createImage(stringTable[35]);
            gameImage5  = Image.createImage(stringTable[54]);
            gameImage6  = Image.createImage(stringTable[8]);
            gameImage7  = Image.createImage(stringTable[31]);
            gameImage8  = Image.createImage(stringTable[22]);
            gameImage9  = Image.createImage(stringTable[34]);
            gameImage10 = Image.createImage(stringTable[12]);

            gameImage11 = Image.createImage(stringTable[53]);
            gameImage12 = Image.createImage(stringTable[43]);
            gameImage13 = Image.createImage(stringTable[15]);
            gameImage14 = Image.createImage(stringTable[14]);
            gameImage15 = Image.createImage(stringTable[10]);
            gameImage16 = Image.createImage(stringTable[11]);
            gameImage17 = Image.createImage(stringTable[56]);

            bulletFrames[0] = Image.createImage(stringTable[23]);
            bulletFrames[1] = Image.createImage(stringTable[28]);
            gameImage18 = Image.createImage(stringTable[13]);
            gameImage19 = Image.createImage(stringTable[42]);
            gameImage20 = Image.createImage(stringTable[36]);

            int j = 0;
            while (j < 3) {
                playerFrames[j] = Image.createImage(
                    stringTable[51] + j + stringTable[9]);
                j++;
            }
            explosionImage = Image.createImage(stringTable[26]);
            gameImage21    = Image.createImage(stringTable[44]);
            gameImage22 =
                Image.createImage(stringTable[39]);
            gameImage23 =
                Image.createImage(stringTable[33]);
            gameImage24 =
                Image.createImage(stringTable[18]);

            gameImage25 = Image.createImage(stringTable[16]);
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
            bossFrames[0] = Image.createImage(stringTable[46]);
            bossFrames[1] = Image.createImage(stringTable[37]);
            gameImage40 = Image.createImage(stringTable[49]);

            String[] partSizes = {
                stringTable[59],
                stringTable[50],
                stringTable[19],
                stringTable[58],
                stringTable[55]
            };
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
            while ((bytesRead = dataIn.read(
                    buf, readTotal, buf.length - readTotal)) != -1) {
                readTotal += bytesRead;
                if (readTotal >= buf.length) {
                    break;
                }
            }
            dataIn.close();
            spriteSheet = Image.createImage(
                buf,
                Integer.parseInt(partSizes[0]),
                Integer.parseInt(partSizes[1]));
            mapBuffer = Image.createImage(128, 128);
        } catch (IOException | ArrayIndexOutOfBoundsException e) { }
        imagesLoaded = true;
    }

    public void loadMenuImages() {
        try {
            releaseImages();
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
        releaseImages();
        loadMusic();
        switch (levelIndex) {
            case 0: loadEffectImages(); break;
            case 1: loadHudImages();    break;
            case 2: loadIconImages();   break;
            default: break;
        }

        try {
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
            Graphics g = mapBuffer.getGraphics();
            g.drawRegion(tileSheet, 0, 0, 64, 64, 0, 0,  0,  20);
            g.drawRegion(tileSheet, 0, 0, 64, 64, 5, 64, 0,  20);
            g.drawRegion(tileSheet, 0, 0, 64, 64, 3, 0,  64, 20);
            g.drawRegion(tileSheet, 0, 0, 64, 64, 6, 64, 64, 20);
        } catch (Exception e) { }

        try {
            InputStream in = getClass().getResourceAsStream(
                stringTable[65] + levelIndex + stringTable[66]);
            DataInputStream dataIn = new DataInputStream(in);
            int readTotal = 0;
            int bytesRead;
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
                    tileMap[row][col] = buf[row * 25 + col];
                    col++;
                }
                row++;
            }
            dataIn.close();
        } catch (IOException e) { }

        System.gc();
    }

    public void loadMusic() {
        try {
            musicPlayer.close();
        } catch (Exception e) { }
        try {
            musicPlayer = Manager.createPlayer(
                getClass().getResourceAsStream(stringTable[68]),
                stringTable[67]);
            musicPlayer.prefetch();
            musicPlayer.setLoopCount(-1);
        } catch (Exception e) { }
    }

    public static void loadEffectImages() {
        try {
            effectImage1 = Image.createImage(stringTable[90]);
            effectImage2 = Image.createImage(stringTable[93]);
            effectImage3 = Image.createImage(stringTable[92]);
            int i = 0;
            while (i < 5) {
                effectFrames[i] = Image.createImage(
                    stringTable[91] + i + stringTable[9]);
                i++;
            }
        } catch (Exception e) { }
    }

    public static void loadHudImages() {
        try {
            hudImage1 = Image.createImage(stringTable[6]);
            hudImage2 = Image.createImage(stringTable[7]);
            hudImage3 = Image.createImage(stringTable[5]);
        } catch (Exception e) { }
    }

    public static void loadIconImages() {
        try {
            iconImage1 = Image.createImage(stringTable[1]);
            iconImage2 = Image.createImage(stringTable[0]);
            iconImage3 = Image.createImage(stringTable[2]);
        } catch (Exception e) { }
    }

    private static void releaseImages() {
        effectImage1 = null;
        effectImage2 = null;
        effectImage3 = null;
        int i = 0;
        while (i < 5) {
            effectFrames[i] = null;
            i++;
        }
        iconImage1 = null;
        iconImage2 = null;
        hudImage1  = null;
        hudImage2  = null;
        hudImage3  = null;
        iconImage3 = null;
        System.gc();
    }

    public static void drawHitEffect(Graphics g, int dx, int dy,
            int eid, int ey, int timer) {
        if (timer / 2 <= 4 && timer / 2 >= 0) {
            g.setClip(Game.sideInset + dx - eid - 20,
                      dy - ey - 20, 40, 40);
            g.drawImage(hitEffectImage,
                Game.sideInset + dx - eid - 20 - (timer / 2) * 40,
                dy - ey - 20,
                Graphics.LEFT | Graphics.TOP);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        }
    }

    public static void drawExplosion(Graphics g, int dx, int dy,
            int eid, int ey, int timer) {
        if (timer / 2 <= 5 && timer / 2 >= 0) {
            g.setClip(Game.sideInset + dx - eid - 25,
                      dy - ey - 25, 50, 51);
            g.drawImage(explosionImage,
                Game.sideInset + dx - eid - 25 - ((timer / 2) % 3) * 50,
                dy - ey - 25 - ((timer / 2) / 3) * 51,
                Graphics.LEFT | Graphics.TOP);
            g.setClip(Game.sideInset + 0, 0, Game.viewWidth, Game.viewHeight);
        }
    }

    private static char[] encodeString(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 8);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int key;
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
