/*
 * Runs the game's screen flow as a state machine over the static byte currentState. paint
 * dispatches on it to one draw method per state, KEYPRESSED dispatches on it to handle keys, and
 * both move between states through setState, which records previousState and resets stateFrame to
 * 0. stateFrame is shared: in animated states it counts paints until a set limit ends the
 * animation, and in menus it holds the highlighted row or help page. Most drawing is queued in
 * RenderUtil, and each paint ends with flushDrawQueue, which sorts that queue by z order and draws
 * it. During play, input and drawing go to the GameView in gameWorld, whose state field picks
 * dialogs, music tracks and map markers; hideNotify and showNotify pause play and restore it.
 */
import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The constructor stores each new object in the static instance field, so the last one created is
 * the one reachable through it. The state machine fields are static, so other classes can read
 * them and setState can be called without an instance.
 */
public final class GameScreen extends FullCn {
    public static byte nextState = 0;
    /**
     * Many draw calls below use the literals 176 and 208 and their halves 88 and 104 rather than
     * these constants, so a different screen size also means changing those literals.
     */
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 208;
    protected static final Font fontSmall = Font.getFont(0, 0, 8);
    protected static final Font fontMedium = Font.getFont(0, 0, 0);
    protected static final Font fontLarge = Font.getFont(0, 0, 16);
    /**
     * KEYPRESSED compares its keyCode argument with these negative values directly, with no
     * game-action mapping in between.
     */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    public static final int KEY_BACK = -11;
    /**
     * These are the character codes of the digits '0' to '9', the same values as the Canvas
     * KEY_NUM0 to KEY_NUM9 codes.
     */
    public static final byte KEY_0 = 48;
    public static final byte KEY_1 = 49;
    public static final byte KEY_2 = 50;
    public static final byte KEY_3 = 51;
    public static final byte KEY_4 = 52;
    public static final byte KEY_5 = 53;
    public static final byte KEY_6 = 54;
    public static final byte KEY_7 = 55;
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;
    /**
     * The three negative states form the start-up sequence -3, -2, -1, and each is left by
     * KEYPRESSED. paint tests them, and state 1, with if/else before its switch over the other
     * states.
     */
    protected static final byte STATE_SPLASH_ICON = -3;
    protected static final byte STATE_SPLASH_TEXT = -2;
    protected static final byte STATE_LOADING_SCREEN = -1;
    protected static final byte STATE_LEVEL_INTRO = 1;
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_LEVEL_MENU = 3;
    protected static final byte STATE_OPTIONS_MENU = 4;
    protected static final byte STATE_HELP_MENU = 5;
    protected static final byte STATE_CREDITS = 6;
    protected static final byte STATE_GAME = 7;
    protected static final byte STATE_PAUSE_MENU = 8;
    protected static final byte STATE_PAUSE = 9;
    protected static final byte STATE_DIALOG = 10;
    protected static final byte STATE_FROZEN = 11;
    protected static final byte STATE_LEAVE_LEVEL = 12;
    protected static final byte STATE_MUSIC_PROMPT = 13;
    protected static final byte STATE_SLIDE_OUT = 14;
    protected static final byte STATE_SLIDE_IN = 15;
    protected static final byte STATE_LEVEL_RETURN = 16;
    protected static final byte STATE_PRESS_FIVE = 17;
    protected static final byte STATE_GAME_OVER = 18;
    protected static final byte STATE_QUIT = 19;
    protected static final byte STATE_MUSIC_ASK = 20;
    protected static final byte STATE_WAIT = 21;
    protected static final byte STATE_FINAL = 22;
    protected static final byte STATE_SELECT = 23;
    protected static final byte STATE_GO_TO_INTRO = 24;
    /**
     * previousState holds only the state active before the last setState call, so the back keys in
     * options, help and credits return one step. The start-up sequence begins at -3.
     */
    static byte currentState = STATE_SPLASH_ICON;
    static byte previousState = STATE_SPLASH_ICON;
    /**
     * Reset to 0 by setState. Animated states increment it once per paint, and menus use it as the
     * cursor row or page. Methods that call setState and then increment it hand the next state a
     * starting value of 1.
     */
    static int stateFrame = 0;
    static int keyRepeatCount = 0;
    static boolean drawPauseOverlay = true;
    public static boolean soundEnabled = false;
    public static boolean musicEnabled = false;
    /**
     * Created in the constructor. It renders the world, holds the player, and its state field is
     * read here to choose dialogs, music and map markers.
     */
    GameView gameWorld;
    /**
     * Released when the screen is hidden or music is switched off, and closed before quitting from
     * the main menu.
     */
    MidiPlayer audio = new MidiPlayer();
    /**
     * Both fonts are requested with the same arguments, so the shadow copy of a text uses the same
     * face, style and size as the main copy.
     */
    Font fontBold;
    Font fontShadow;
    static GameScreen instance;
    int scrollX = 0;
    int scrollY = -64;
    int cameraX = 0;
    int cameraY = 0;
    /**
     * 36608 is 176 * 208, one ARGB int per screen pixel. fillFade fills every entry and then draws
     * width x height of them.
     */
    static int[] pixelRow = new int[36608];
    /**
     * Seven 72 x 12 regions stacked down a strip image. Row r starts at y = 12 * r, so entry 3 is
     * {0, 36, 72, 12}.
     */
    int[][] frameRects = {{0, 0, 72, 12}, {0, 12, 72, 12}, {0, 24, 72, 12}, {0, 36, 72, 12}, {0, 48, 72, 12}, {0, 60, 72, 12}, {0, 72, 72, 12}};
    /**
     * Rebuilt on every paint by drawMainMenu and drawLevelMenu. It maps the cursor row held in
     * stateFrame to a row of frameRects, so its length must exceed the highest cursor value.
     */
    byte[] menuIndices;
    static byte currentLevel = 1;
    byte selectedMenuItem = -1;
    byte menuPage = -1;
    byte completionMenuItem = -1;
    byte completionPage = -1;
    int darteningInc = 0;
    byte notUsing3 = 0;
    /**
     * Half-bar width in drawLevelIntro. It grows by 5 px per frame and is capped at 80, so it
     * reaches full width at stateFrame 16.
     */
    int progressWidth = 0;
    /**
     * Index of the first 12-character chunk of currentDialog[0] that is shown. It starts at 0 and
     * advances by 2 when the player pages with fire or 5.
     */
    byte stringSlice;
    /**
     * It indexes a 17-entry array in drawDialog, so it must stay within 0..16. Values below 9 lead
     * to the level intro after the dialog closes, and higher values return to play.
     */
    byte dialogIndex;
    /**
     * Only element 0 is read. drawDialog sets it every frame from dialogIndex once the text phase
     * starts.
     */
    String[] currentDialog;
    /**
     * closing is true while the panels slide apart. hidden stays true until the text phase starts.
     * KEYPRESSED ignores paging while either flag would block it.
     */
    boolean currentDialogClosing = false;
    boolean currentDialogHidden = true;
    /**
     * Reset to 0 while the dialog panels slide in. Left and right toggle it between 0 and 1 only
     * while currentDialogHidden is true.
     */
    byte mainMenuItem;
    /**
     * Used as the image id for the right-hand dialog panel. drawDialog sets it from a table in
     * which every entry is 22.
     */
    byte dialogMood;
    final byte speed;
    byte[] updateDelays;
    /**
     * Y of the top of the black panel that slideIn moves down and slideOut moves up. paint also
     * compares it with TileMap.scrollY during slide-in to decide whether the world still shows.
     */
    int additiveY;
    /**
     * drawCredits centres each entry horizontally, 20 px apart starting 25 px below the top of the
     * view.
     */
    private static final String[] creditLines = {"\u041f\u0435\u0440\u0435\u0432\u043e\u0434 by \u0410\u043b\u044c\u0444\u0430", "\u041f\u043e\u043c\u043e\u0449\u044c \u043f\u0435\u0440\u0435\u0432\u043e\u0434\u0447\u0438\u043a\u0443:", "\u041a\u0438\u043d\u044c\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u0441\u0443\u043c\u043c\u0443", "\u043d\u0430 \u043d\u043e\u043c\u0435\u0440 80000000000", "\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a:", "Example Studio"};
    /**
     * drawHelp shows 6 entries per page. With these 12 entries (12 - 1) / 6 = 1, so there are 2
     * pages, and the second page shows entries 6 to 11.
     */
    static final String[] helpLines = {"\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435", " 1,3 => \u043f\u0440\u044b\u0436\u043e\u043a", "2 \u0438 5=> \u0430\u0442\u0430\u043a\u0430 \u0441 \u043b\u0451\u0442\u0443", "5 => \u0430\u0442\u0430\u043a\u0430", "7 => \u043e\u0440\u0443\u0436\u0438\u0435", "8 => \u043c\u0430\u0433\u0438\u044f", "9 => \u043f\u0440\u0435\u0432\u0440\u0430\u0449\u0435\u043d\u0438\u0435", "\u0412\u043b\u0435\u0432\u043e \u0438 \u0432\u043f\u0440\u0430\u0432\u043e", "4,6 => \u0445\u043e\u0434\u044c\u0431\u0430", "2 => \u043f\u0440\u044b\u0436\u043e\u043a", "2,2 =>\u0441\u043a\u0430\u0447\u043e\u043a", ""};
    /**
     * Written by drawHelp on every paint of the help screen. KEYPRESSED uses the value from the
     * last paint to stop the right key at the last page.
     */
    private int pageCount;
    /**
     * -1 until the player answers the music question in state 20. 0 leads to playMusic calls and 1
     * to audio.release. Because state 20 is not left until it is set, it is 0 or 1 by the time
     * drawOptions uses it as an array index.
     */
    int musicAsked;
    /**
     * -1 in leftPanelX means the next mode-0 call of drawDialogPanels captures fresh start
     * positions from the current scroll.
     */
    int leftPanelX;
    int panelY;
    int rightPanelX;
    private static final int[] trigTable = {0, 11380, 22415, 32768, 42126, 50203, 56756, 61584, 64540, 65536};
    /**
     * Set by showNotify. paint in state 7 switches to state 9 after one rendered frame, and state
     * 9 clears the flag.
     */
    boolean pauseOnReturn;
    /**
     * Only its length, 21, is used. animateFlash ends state 22 after 21 paints.
     */
    byte[] explosionFrames;

    public GameScreen() {
        speed = 12;
        updateDelays = null;
        additiveY = 0;
        musicAsked = -1;
        leftPanelX = -1;
        panelY = -1;
        rightPanelX = -1;
        pauseOnReturn = false;
        setFullScreenMode(true);
        // instance is assigned before GameView is constructed, so code run by that constructor
        // that reads GameScreen.instance sees this object.
        instance = this;
        gameWorld = new GameView();
        // The arguments are Font.FACE_PROPORTIONAL (32), Font.STYLE_BOLD (1) and Font.SIZE_SMALL
        // (8).
        fontBold = Font.getFont(32, 1, 8);
        fontShadow = Font.getFont(32, 1, 8);
    }

    /**
     * Every state change goes through here or assigns currentState directly. Besides switching
     * state, it also puts currentLevel back to 1 and GameView.exitTimer back to 0 on every call.
     */
    public static void setState(byte state) {
        currentLevel = 1;
        GameView.exitTimer = 0;
        stateFrame = 0;
        // Because previousState is overwritten each time, a return through setState(previousState)
        // leaves previousState equal to the state being left. For example, back from options to
        // the main menu leaves previousState at 4.
        previousState = currentState;
        currentState = state;
    }

    private void drawBackground(Graphics graphics) {
        if (TileMap.scrollX != 0 && TileMap.scrollY != 0) {
            this.cameraX = TileMap.scrollX;
            this.cameraY = TileMap.scrollY;
        }
        TileMap.setScroll(0, 0);
        graphics.translate(0, 0);
        int column = 0;
        while (column <= 7) {
            int row = 0;
            while (row <= 8) {
                graphics.drawImage(RenderUtil.getImage(36), this.scrollX + 64 * column, this.scrollY + 64 * row, 20);
                row++;
            }
            column++;
        }
        if (this.scrollX <= -64) {
            this.scrollX = 0;
            this.scrollY = -64;
        }
        this.scrollX--;
        this.scrollY++;
    }

    /**
     * Calls quit from inside paint, so the application is asked to end on the first paint of state
     * 19. The graphics argument is not used.
     */
    private void drawQuit(Graphics graphics) {
        GameMIDlet.quit();
    }

    /**
     * Queues a black full-screen overlay, two images and a shadowed prompt. KEYPRESSED in state 17
     * moves to the main menu on any key.
     */
    private void drawPressFive(Graphics graphics) {
        drawOverlay(0);
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so this image sits on the bottom edge at y
        // 208.
        RenderUtil.addImage(71, 0, 208, 36, (byte) 0, 2);
        RenderUtil.addImage(36, 0, 0, 20, (byte) 0, 1);
        drawShadowText(graphics, "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 5", 88, 104, 33, 16777215, 0, 10);
    }

    /**
     * Fills pixelRow with one colour whose alpha is step * 255 / steps, then draws a width x height
     * block at (x, y). For example, step = 3 and steps = 6 give alpha 127, so the pixel is
     * 0x7F000000 | (color & 0xFFFFFF). steps must not be zero. width * height must not exceed
     * 36608.
     */
    public static void fillFade(Graphics graphics, int x, int y, int width, int height, int step, int steps, int color) {
        // The loop fills the whole buffer, not only width * height entries, and then draws once.
        // The alpha expression gives the same value on every pass.
        int i = 0;
        while (true) {
            if (i >= pixelRow.length) {
                // drawRGB reads rows width entries apart, with processAlpha set to true so the
                // computed alpha blends over what is already drawn. step should stay within
                // 0..steps: step 2 and steps 1 give 510, and 510 << 24 keeps only the low byte
                // 0xFE, so alpha becomes 254.
                graphics.drawRGB(pixelRow, 0, width, x, y, width, height, true);
                return;
            } else {
                // The mask keeps only the RGB part of color, so its top byte cannot override the
                // computed alpha.
                pixelRow[i] = (((step * 255) / steps) << 24) | (16777215 & color);
                i++;
            }
        }
    }

    /**
     * Queues the title screen. The strip selected by the cursor, and two small regions above and
     * below it, are all centred on x 88.
     */
    private void drawMainMenu(Graphics graphics) {
        graphics.translate(0, 0);
        // Entries follow cursor rows 0..5, matching the six main menu items in KEYPRESSED.
        this.menuIndices = new byte[]{1, 0, 2, 4, 3, 5};
        // Anchor 2 | 1 is Graphics.VCENTER | Graphics.HCENTER, centring this image on the screen
        // midpoint 88, 104.
        RenderUtil.addImage(36, 88, 104, 2 | 1, (byte) 0, 0);
        RenderUtil.addImage(4, 88, 178, 3, (byte) 0, 1);
        // For example, cursor row 2 gives menuIndices[2] = 2, so strip {0, 24, 72, 12} is drawn
        // centred at 88, 182.
        RenderUtil.addImageRegionInts(38, 88, 182, this.frameRects[this.menuIndices[stateFrame]], 3, (byte) 0, 1);
        // On even frameCounter values the upper region moves up 1 px, to y 161 instead of 162, and
        // the lower one moves down 1 px, to 201 instead of 200, so the pair pulses every other
        // frame.
        RenderUtil.addImageRegion(39, 88, (150 - (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0)) + 12, 0, 0, 15, 18, 3, (byte) 0, 1);
        RenderUtil.addImageRegion(39, 88, (188 + (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0)) + 12, 0, 18, 15, 18, 3, (byte) 0, 1);
    }

    /**
     * Same layout as drawMainMenu but with five rows, and every position is offset by
     * TileMap.scrollX and scrollY, which paint cancels with its translate for state 3.
     */
    private void drawLevelMenu(Graphics graphics) {
        this.menuIndices = new byte[]{1, 2, 4, 3, 6};
        RenderUtil.addImage(36, TileMap.scrollX, TileMap.scrollY, 20, (byte) 0, 0);
        RenderUtil.addImage(4, TileMap.scrollX + 88, TileMap.scrollY + 166, 3, (byte) 0, 1);
        RenderUtil.addImageRegionInts(38, TileMap.scrollX + 88, TileMap.scrollY + 170, this.frameRects[this.menuIndices[stateFrame]], 3, (byte) 0, 1);
        // x is 7 px left of centre, half of the 15 px region width rounded down. Anchor 36 (BOTTOM
        // | LEFT) puts the upper region's bottom 10 px above the strip centre, and anchor 20 (TOP
        // | LEFT) puts the lower one's top 9 px below it.
        RenderUtil.addImageRegion(39, (TileMap.scrollX + 88) - 7, (TileMap.scrollY + 170) - 10 - (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0), 0, 0, 15, 18, 36, (byte) 0, 1);
        RenderUtil.addImageRegion(39, (TileMap.scrollX + 88) - 7, TileMap.scrollY + 170 + 9 + (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0), 0, 18, 15, 18, 20, (byte) 0, 1);
    }

    /**
     * The renderer and the camera's tiles are released before the main menu state is set, so the
     * menu starts with an empty render state.
     */
    private void leaveLevel(Graphics graphics) {
        RenderUtil.resetAll();
        this.gameWorld.camera.releaseTiles();
        setState(STATE_MAIN_MENU);
    }

    /**
     * Covers the full 176 x 208 view at the current scroll with one colour. It is queued like
     * other entries and drawn when paint flushes the queue.
     */
    public void drawOverlay(int color) {
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, TileMap.scrollY, 176, 208, true, 20, color, 0);
    }

    /**
     * stateFrame increases before the test, so the text shows on counts 1 to 25, and the 26th
     * paint switches to the main menu.
     */
    private void drawGameOverText() {
        stateFrame++;
        if (stateFrame > 25) {
            setState(STATE_MAIN_MENU);
        } else {
            RenderUtil.addText((byte) 4, "\u041a\u043e\u043d\u0435\u0446 \u0438\u0433\u0440\u044b.", TileMap.scrollX + 88, TileMap.scrollY + 104, 17, 16777215, 30);
        }
    }

    /**
     * Splash screens -3, -2 and -1 each show one image for 19 frames. After that,
     * KEYPRESSED(KEY_0) is called so the screen advances as if a key had been pressed. Any other
     * state leaves the image id at -1.
     */
    private void drawIconFrame(Graphics graphics, int state) {
        int imageId = -1;
        if (state != STATE_SPLASH_ICON) {
            if (state != STATE_SPLASH_TEXT) {
                if (state == STATE_LOADING_SCREEN) {
                    imageId = 7;
                }
            } else {
                imageId = 64;
            }
        } else {
            imageId = 41;
        }
        // stateFrame counts from 1. Counts 1..19 draw a white screen with the centred image, and
        // count 20 advances.
        stateFrame++;
        if (stateFrame < 20) {
            drawOverlay(16777215);
            RenderUtil.addImage(imageId, 88, 104, 1 | 2, (byte) 0, 1);
        } else {
            // The key value does not matter: the three start-up states in KEYPRESSED ignore
            // keyCode. They free the image slot just shown and move to the next state, from -1 to
            // state 20.
            KEYPRESSED(KEY_0);
        }
    }

    /**
     * Each paint sets the bold font, draws the current state, and ends by flushing the queue. A
     * draw method can change currentState part-way through, and the new state is drawn from the
     * next paint on.
     */
    protected void paint(Graphics graphics) {
        graphics.setFont(this.fontBold);
        // States 0 and 13 have no branch, so they only flush whatever is already queued.
        byte state = currentState;
        if (state != STATE_SPLASH_ICON) {
            if (state == STATE_SPLASH_TEXT) {
                drawIconFrame(graphics, STATE_SPLASH_TEXT);
            } else if (state != STATE_LOADING_SCREEN) {
                if (state != STATE_LEVEL_INTRO) {
                    switch (state) {
                        case STATE_MAIN_MENU:
                            drawOverlay(0);
                            drawMainMenu(graphics);
                            break;
                        case STATE_LEVEL_MENU:
                            // Queued positions here include TileMap.scrollX and scrollY.
                            // Translating by their negatives maps them back to screen space, so
                            // with scrollX 100 an entry at 100 + 88 lands on screen x 88.
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawLevelMenu(graphics);
                            break;
                        case STATE_OPTIONS_MENU:
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawOverlay(0);
                            drawOptions(graphics);
                            // Anchor 36 is BOTTOM | LEFT and 8 | 32 is RIGHT | BOTTOM, placing the
                            // two labels in the bottom corners of the view.
                            RenderUtil.addText((byte) 4, "\u041e\u043a", TileMap.scrollX, TileMap.scrollY + 208, 36, 16777215, 30);
                            RenderUtil.addText((byte) 4, "\u041d\u0430\u0437\u0430\u0434", TileMap.scrollX + 176, TileMap.scrollY + 208, 8 | 32, 16777215, 30);
                            break;
                        case STATE_HELP_MENU:
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawOverlay(0);
                            drawHelp(graphics);
                            RenderUtil.addText((byte) 4, "\u041e\u043a", TileMap.scrollX, TileMap.scrollY + 208, 36, 16777215, 30);
                            RenderUtil.addText((byte) 4, "\u041d\u0430\u0437\u0430\u0434", TileMap.scrollX + 176, TileMap.scrollY + 208, 8 | 32, 16777215, 30);
                            break;
                        case STATE_CREDITS:
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawOverlay(0);
                            drawCredits(graphics);
                            RenderUtil.addText((byte) 4, "\u041e\u043a", TileMap.scrollX, TileMap.scrollY + 208, 36, 16777215, 30);
                            RenderUtil.addText((byte) 4, "\u041d\u0430\u0437\u0430\u0434", TileMap.scrollX + 176, TileMap.scrollY + 208, 8 | 32, 16777215, 30);
                            break;
                        case STATE_GAME:
                            this.gameWorld.paintFrame(graphics);
                            this.gameWorld.render(graphics, true);
                            // The switch to state 9 bypasses setState, so stateFrame and
                            // previousState keep their values.
                            if (this.pauseOnReturn) {
                                currentState = STATE_PAUSE;
                                break;
                            }
                            break;
                        case STATE_PAUSE_MENU:
                            drawOverlay(0);
                            drawExitPrompt();
                            break;
                        case STATE_PAUSE:
                            // Drawn straight onto graphics, outside the RenderUtil queue. Anchor 0
                            // | 16 | 1 is TOP | HCENTER.
                            graphics.setColor(16777215);
                            graphics.drawString("\u041f\u0430\u0443\u0437\u0430", 88, 104, 0 | 16 | 1);
                            this.pauseOnReturn = false;
                            break;
                        case STATE_DIALOG:
                            // For indices below 9 no world is rendered. goToIntro switches to
                            // state 1 during this paint, and drawDialog still queues the panels
                            // for this frame.
                            if (this.dialogIndex < 9) {
                                graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                                goToIntro();
                            } else {
                                this.gameWorld.render(graphics, true);
                            }
                            drawDialog(graphics, TileMap.scrollX, TileMap.scrollY);
                            break;
                        // No world update is requested here, and KEYPRESSED has no case for state
                        // 11, so keys do nothing in this state.
                        case STATE_FROZEN:
                            this.gameWorld.render(graphics, false);
                            break;
                        case STATE_LEAVE_LEVEL:
                            graphics.translate(0, 0);
                            drawOverlay(0);
                            leaveLevel(graphics);
                            break;
                        default:
                            switch (state) {
                                case STATE_SLIDE_OUT:
                                    this.gameWorld.render(graphics, false);
                                    slideOut(graphics);
                                    break;
                                case STATE_SLIDE_IN:
                                    // The world is only rendered while the panel top is still
                                    // above the view top. Once it covers the view, only the panel
                                    // is drawn.
                                    if (this.additiveY < TileMap.scrollY) {
                                        this.gameWorld.render(graphics, false);
                                    }
                                    slideIn(graphics);
                                    break;
                                case STATE_LEVEL_RETURN:
                                    drawLevelReturn(graphics);
                                    break;
                                case STATE_PRESS_FIVE:
                                    drawPressFive(graphics);
                                    break;
                                case STATE_GAME_OVER:
                                    graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                                    drawOverlay(0);
                                    drawGameOverText();
                                    break;
                                case STATE_QUIT:
                                    drawOverlay(0);
                                    drawQuit(graphics);
                                    break;
                                case STATE_MUSIC_ASK:
                                    drawMusicPrompt(graphics);
                                    break;
                                case STATE_WAIT:
                                    drawLoading(graphics);
                                    break;
                                case STATE_FINAL:
                                    this.gameWorld.render(graphics, false);
                                    animateFlash();
                                    break;
                                case STATE_SELECT:
                                    graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                                    drawSelectIcon(TileMap.scrollX, TileMap.scrollY);
                                    break;
                                case STATE_GO_TO_INTRO:
                                    graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                                    goToIntro();
                                    break;
                            }
                    }
                } else {
                    graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                    drawLevelIntro(graphics);
                }
            } else {
                drawIconFrame(graphics, STATE_LOADING_SCREEN);
            }
        } else {
            drawIconFrame(graphics, STATE_SPLASH_ICON);
        }
        // This runs after every state branch, so everything queued during this paint, including
        // entries queued by gameWorld, is drawn here in z order.
        flushDrawQueue(graphics);
    }

    private void drawLevelReturn(Graphics graphics) {
        // Picks the dialog for the rooms listed here. Any other room just returns to
        // gameplay (state 7). In every case the player is reset and the death flag is cleared.
        this.gameWorld.player.grounded = false;
        if (this.gameWorld.state == 0) {
            this.gameWorld.showDialog(9);
        } else if (this.gameWorld.state == 1) {
            this.gameWorld.showDialog(10);
        } else if (this.gameWorld.state == 2) {
            this.gameWorld.showDialog(11);
        } else if (this.gameWorld.state == 6) {
            this.gameWorld.showDialog(13);
        } else if (this.gameWorld.state == 13) {
            this.gameWorld.showDialog(14);
        } else if (this.gameWorld.state == 18) {
            this.gameWorld.showDialog(15);
        } else if (this.gameWorld.state == 25) {
            this.gameWorld.showDialog(16);
        } else if (this.gameWorld.state == 16) {
            this.gameWorld.showDialog(12);
        } else {
            setState(STATE_GAME);
        }
        Game.dead = false;
        // These run after the next state has been chosen, whichever branch was taken.
        this.gameWorld.player.setAction((byte) 9);
        this.gameWorld.player.resetAction();
        TileMap.setScroll(TileMap.scrollX, TileMap.scrollY);
        this.gameWorld.render(graphics, true);
    }

    private void drawExitPrompt() {
        TileMap.setScroll(0, 0);
        // 1193046 is 0x123456. The three choices sit 20 px apart, and the cursor for them is the
        // stateFrame value 0..2 that KEYPRESSED cycles in state 8.
        RenderUtil.addText((byte) 4, "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", 88, 70, 17, 1193046, 1);
        RenderUtil.addText((byte) 4, "\u0412 \u043c\u0435\u043d\u044e", 88, 90, 17, 1193046, 1);
        RenderUtil.addText((byte) 4, "\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0438\u0433\u0440\u044b", 88, 110, 17, 1193046, 1);
    }

    /**
     * Runs for about 18 paints: it grows a bar, starts the music track once, saves and resets the
     * level at count 8, and then hands over to slide-out. Entered by setState it starts at
     * stateFrame 0; after slideIn it starts at 1, which cuts one frame.
     */
    private void drawLevelIntro(Graphics graphics) {
        int[][] rects = {new int[]{0, 0, 89, 40}, new int[]{0, 40, 80, 6}};
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, TileMap.scrollY, 176, 208, true, 20, 0, 0);
        RenderUtil.addImageRegionInts(33, TileMap.scrollX + 88 - 44, TileMap.scrollY + 104, rects[0], 1 | 2, (byte) 0, 501);
        RenderUtil.addImageRegionInts(33, TileMap.scrollX + 88 + 44, TileMap.scrollY + 104, rects[0], 1 | 2, (byte) 1, 501);
        // The bar is drawn as two halves, one either side of the centre, each progressWidth wide.
        // The first half is placed at 88 - w / 2 and the second at 88 + w / 2.
        RenderUtil.addImageRegion(33, (TileMap.scrollX + 88) - (this.progressWidth / 2), TileMap.scrollY + 104, rects[1][0], rects[1][1], this.progressWidth, rects[1][3], 1 | 2, (byte) 0, 501);
        RenderUtil.addImageRegion(33, TileMap.scrollX + 88 + (this.progressWidth / 2), TileMap.scrollY + 104, rects[1][0], rects[1][1], this.progressWidth, rects[1][3], 1 | 2, (byte) 1, 501);
        // The width is computed after the bar has been queued, so each frame draws the previous
        // frame's width. At stateFrame 16 it reaches 16 * 5 = 80 and stays at the cap.
        this.progressWidth = 0 + (stateFrame * 5);
        if (this.progressWidth >= 80) {
            this.progressWidth = 80;
        }
        // The selection happens only once, on frame 1, and only when musicAsked is 0.
        // gameWorld.state values 0..8, 9..16 and 17..25 select music tracks 1, 2 and 3.
        if (stateFrame == 1 && this.musicAsked == 0) {
            switch (this.gameWorld.state) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    this.gameWorld.playMusic(1);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    this.gameWorld.playMusic(2);
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    this.gameWorld.playMusic(3);
                    break;
            }
        }
        // A failing saveGame is ignored, and resetLevel still runs on the same frame.
        if (stateFrame == 8) {
            try {
                this.gameWorld.saveGame();
            } catch (Exception unused) {
            }
            this.gameWorld.resetLevel();
        }
        stateFrame++;
        // The call that sees stateFrame 17 increments it to 18 and switches to state 14. Setting
        // stateFrame to 0 again after setState keeps it at 0.
        if (stateFrame >= 18) {
            this.progressWidth = 0;
            setState(STATE_SLIDE_OUT);
            stateFrame = 0;
        }
    }

    /**
     * A dialog has four phases: panels slide in for 6 frames, the text shows until the player
     * pages past its end, the panels slide apart for 6 frames, and then the next state is chosen.
     * stateFrame counts frames within the opening and closing phases.
     */
    private void drawDialog(Graphics graphics, int x, int y) {
        // The table has 17 entries, so dialogIndex outside 0..16 throws
        // ArrayIndexOutOfBoundsException.
        this.dialogMood = new byte[]{22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22}[this.dialogIndex];
        if (!this.currentDialogClosing) {
            // During the first 6 frames the panels slide in (drawDialogPanels mode 0). The text
            // appears only from frame 6 on.
            if (stateFrame >= 6) {
                drawDialogPanels(graphics, 1);
                if (this.dialogIndex == 0) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0420\u0438\u0447\u0430\u0440\u0434! \u0422\u044b \u0443\u043c\u0440\u0435\u0448\u044c! "};
                } else if (this.dialogIndex == 1) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0420\u0438\u0447\u0430\u0440\u0434: \u0425\u0430! \u0412\u044b\u0434\u0430\u0451\u0448\u044c \u0436\u0435\u043b\u0430\u0435\u043c\u043e\u0435 \u0437\u0430 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0435!"};
                } else if (this.dialogIndex == 2) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0420\u0438\u0447\u0430\u0440\u0434: \u0410\u0445! \u0414\u043e\u043d\u043d, \u0441\u0435\u0439\u0447\u0430\u0441!"};
                } else if (this.dialogIndex == 3) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u041b\u0438\u043d\u0434\u0430: \u041f\u043e\u043c\u043e\u0433\u0438\u0442\u0435 \u043c\u043d\u0435!"};
                } else if (this.dialogIndex == 4) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u042f \u0443\u0431\u044c\u044e \u0442\u0435\u0431\u044f!"};
                } else if (this.dialogIndex == 5) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d: \u0425\u0430 \u0445\u0430, \u0441\u0432\u0435\u0442\u043b\u043e\u0435 \u0431\u0443\u0434\u0443\u0449\u0435\u0435 \u0436\u0434\u0435\u0442 \u0432\u0430\u0441!"};
                } else if (this.dialogIndex == 6) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d: \u0422\u044b \u043c\u0443\u0441\u043e\u0440, \u0434\u043b\u044f \u043c\u0435\u043d\u044f!"};
                } else if (this.dialogIndex == 7) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d: \u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u044b\u0442\u044c \u043c\u043e\u0435\u0439 \u043a\u0440\u043e\u0432\u0438, \u044f \u0436\u0434\u0443 \u0432\u0430\u0441 \u0432 \u0437\u0430\u043c\u043a\u0435!"};
                } else if (this.dialogIndex == 8) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u042f \u043f\u0440\u0438\u0434\u0443!"};
                } else if (this.dialogIndex == 9) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0421\u043e\u0432\u0435\u0442: \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043d\u043e\u043f\u043a\u0443 5 \u0434\u043b\u044f \u0430\u0442\u0430\u043a\u0438, \u043f\u0440\u044b\u0436\u043a\u0438 \u043d\u0430 1,3"};
                } else if (this.dialogIndex == 10) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u041f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0430: \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 9 \u0434\u043b\u044f \u043f\u0440\u0435\u043e\u0431\u0440\u0430\u0437\u043e\u0432\u0430\u043d\u0438\u044f, \u0432 \u044d\u0442\u043e\u043c \u0440\u0435\u0436\u0438\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u0434\u0432\u043e\u0439\u043d\u043e\u0439 \u043f\u0440\u044b\u0436\u043e\u043a."};
                } else if (this.dialogIndex == 11) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u041c\u043d\u0435 \u043d\u0430\u0434\u043e \u0438\u0434\u0442\u0438 \u0431\u044b\u0441\u0442\u0440\u0435\u0439!  \u041b\u0438\u043d\u0434\u0430   \u0436\u0434\u0435\u0442 \u043c\u0435\u043d\u044f."};
                } else if (this.dialogIndex == 12) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0421\u043a\u043e\u0440\u0430 \u044f \u0434\u043e \u043d\u0435\u0433\u043e \u0434\u043e\u0431\u0435\u0440\u0443\u0441\u044c."};
                } else if (this.dialogIndex == 13) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0427\u0442\u043e lochiel! \u0415\u0433\u043e \u043d\u0430\u0434\u043e \u0443\u0431\u0438\u0442\u044c, \u0430 \u0442\u043e \u044f \u043d\u0435 \u0441\u043c\u043e\u0433\u0443 \u043f\u0440\u043e\u0439\u0442\u0438."};
                } else if (this.dialogIndex == 14) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u041c\u0430\u0440\u0444\u0430! \u0412\u043e\u0442 \u0438 \u0442\u044b, \u044f \u0442\u0435\u0431\u044f \u043f\u043e\u0440\u0435\u0436\u0443 \u043d\u0430 \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0435 \u043a\u0443\u0441\u043e\u0447\u043a\u0438!"};
                } else if (this.dialogIndex == 15) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u041b\u044e\u0446\u0438\u0444\u0435\u0440! \u041d\u0430\u043a\u043e\u043d\u0435\u0446 \u044f \u043d\u0430\u0448\u0435\u043b \u0442\u0435\u0431\u044f! \u0421\u0435\u0439\u0447\u0430\u0441 \u044f \u043f\u0443\u0448\u044e \u0442\u0432\u043e\u044e \u043a\u0440\u043e\u0432\u044c."};
                } else if (this.dialogIndex == 16) {
                    this.currentDialogHidden = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d! \u0410 \u044f \u0434\u0443\u043c\u0430\u044e, \u0445\u043e\u0434\u0438\u0442."};
                }
                // Two lines of 12 characters are shown, starting at line stringSlice
                for (int line = this.stringSlice; line < this.stringSlice + 2; line++) {
                    // The text has (len + 11) / 12 chunks. When line reaches the last chunk, the
                    // rest of the string is drawn and the loop stops. For a 30-character text
                    // there are 3 chunks; stringSlice 0 shows chunks 0 and 1, and stringSlice 2
                    // shows only chars 24..29.
                    if (line >= ((this.currentDialog[0].toCharArray().length + 12) - 1) / 12 - 1) {
                        // Indices below 9 give white, and 11 and above also give white, so only
                        // indices 9 and 10 use 16711680 (0xFF0000). Each row sits 20 px below the
                        // previous one, starting 2 px below the top of panel image 14.
                        RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12), x + 5, (y + 208) - RenderUtil.getImage(14).getHeight() + 2 + ((line - this.stringSlice) * 20), 0 | 16 | 4, this.dialogIndex < 9 ? 16777215 : (this.dialogIndex <= 8 || this.dialogIndex >= 11) ? 16777215 : 16711680, 2001);
                        graphics.setFont(this.fontShadow);
                        // Black copy 1 px up and left at z 2000, under the main text at 2001.
                        RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12), (x + 5) - 1, (((y + 208) - RenderUtil.getImage(14).getHeight()) + 2 + ((line - this.stringSlice) * 20)) - 1, 0 | 16 | 4, 0, 2000);
                        break;
                    }
                    RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12, (line * 12) + 12), x + 5, (y + 208) - RenderUtil.getImage(14).getHeight() + 2 + ((line - this.stringSlice) * 20), 0 | 16 | 4, this.dialogIndex < 9 ? 16777215 : (this.dialogIndex <= 8 || this.dialogIndex >= 11) ? 16777215 : 16711680, 2001);
                    graphics.setFont(this.fontShadow);
                    RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12, (line * 12) + 12), (x + 5) - 1, (((y + 208) - RenderUtil.getImage(14).getHeight()) + 2 + ((line - this.stringSlice) * 20)) - 1, 0 | 16 | 4, 0, 2000);
                }
            } else {
                // Clearing these while the panels open makes each new dialog start at its first
                // chunk with the toggle at 0.
                this.stringSlice = 0;
                this.mainMenuItem = 0;
                drawDialogPanels(graphics, 0);
            }
        } else if (stateFrame < 6) {
            drawDialogPanels(graphics, 2);
        } else {
            // Putting -1 back here makes drawDialogPanels recapture the start positions the next
            // time it runs in mode 0.
            this.leftPanelX = -1;
            this.panelY = -1;
            this.rightPanelX = -1;
            this.currentDialogClosing = false;
            // Until the next dialog shows its text, keys do not page it.
            this.currentDialogHidden = true;
            // Dialogs below 9 go through state 24, which starts the level intro. Others return to
            // play. The stateFrame increment below still runs after setState, so the new state
            // starts at 1.
            if (this.dialogIndex < 9) {
                setState(STATE_GO_TO_INTRO);
            } else {
                setState(STATE_GAME);
            }
        }
        stateFrame++;
        // Capping at 100 stops the counter growing without limit while text is shown; the phase
        // tests only need it to reach 6.
        if (stateFrame >= 100) {
            stateFrame = 100;
        }
    }

    /**
     * Moves a black panel with a tiled lower edge down over the view at 25 px per frame. When it
     * covers the view, the level is released and the next state chosen.
     */
    private void slideIn(Graphics graphics) {
        if (stateFrame == 0) {
            // The start is 330 px above the view top. The first frame adds 25, so the top reaches
            // scrollY + 20, past the view top, on the 14th frame (14 * 25 = 350).
            this.additiveY = (TileMap.scrollY - 208) - 92 - 30;
        }
        this.additiveY += 25;
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, this.additiveY, 176, 238, true, 20, 0, 4000);
        // 176 / width + 1 tiles cover the width even when it does not divide evenly. A 32 px tile
        // would give 6 tiles, 192 px.
        for (int i = 0; i < (176 / RenderUtil.getImage(47).getWidth()) + 1; i++) {
            RenderUtil.addImage(47, TileMap.scrollX + (RenderUtil.getImage(47).getWidth() * i), this.additiveY + 208, 20, (byte) 0, 4000);
        }
        // Once the panel covers the view, the level is released. The next state depends on the
        // situation: gameWorld.state 26 leads to state 18, a player with no maxMagic leads back to
        // the main menu, and otherwise the next level intro (state 1) starts.
        if (this.additiveY >= TileMap.scrollY) {
            RenderUtil.resetAll();
            this.gameWorld.camera.releaseTiles();
            if (this.gameWorld.state == 26) {
                setState(STATE_GAME_OVER);
            } else if (this.gameWorld.player.maxMagic <= 0) {
                RenderUtil.resetAll();
                this.gameWorld.camera.releaseTiles();
                setState(STATE_MAIN_MENU);
            } else {
                setState(STATE_LEVEL_INTRO);
            }
        }
        // This runs after any setState above, so the next state starts with stateFrame 1.
        stateFrame++;
    }

    /**
     * Mirror of slideIn: the panel starts 30 px above the view top and rises 25 px per frame. It
     * stops once its top is 300 px above the view, on the 11th frame, since 30 + 11 * 25 = 305.
     */
    private void slideOut(Graphics graphics) {
        if (stateFrame == 0) {
            this.additiveY = TileMap.scrollY - 30;
        }
        this.additiveY -= 25;
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, this.additiveY, 176, 238, true, 20, 0, 4000);
        for (int i = 0; i < (176 / RenderUtil.getImage(47).getWidth()) + 1; i++) {
            RenderUtil.addImage(47, TileMap.scrollX + (RenderUtil.getImage(47).getWidth() * i), this.additiveY + 208, 20, (byte) 0, 4000);
        }
        // On finishing, the player action is set to 9, saveFlag is cleared, and drawLevelReturn
        // takes over. The increment below makes stateFrame start at 1 there.
        if (this.additiveY <= (TileMap.scrollY - 208) - 92) {
            this.gameWorld.player.setAction((byte) 9);
            this.gameWorld.saveFlag = false;
            setState(STATE_LEVEL_RETURN);
        }
        stateFrame++;
    }

    /**
     * Lines are centred on x 88 of the view, starting at y 25 and spaced 20 px.
     */
    private void drawCredits(Graphics graphics) {
        drawOverlay(0);
        for (int i = 0; i < creditLines.length; i++) {
            RenderUtil.addText((byte) 4, creditLines[i], TileMap.scrollX + 88, TileMap.scrollY + 25 + (i * 20), 0 | 16 | 1, 16777215, 1);
        }
    }

    /**
     * stateFrame is the page number. The page count is recomputed from helpLines on every paint,
     * and each page shows up to 6 lines under a title.
     */
    private void drawHelp(Graphics graphics) {
        int length = (helpLines.length - 1) / 6;
        this.pageCount = length + 1;
        if (stateFrame >= length + 1 || stateFrame < 0) {
            // Brings an out-of-range page back into 0..pageCount - 1. For example, -1 becomes (-1
            // + 2) % 2 = 1. Values below -pageCount would stay negative.
            stateFrame = (stateFrame + this.pageCount) % this.pageCount;
        }
        int first = stateFrame * 6;
        drawOverlay(0);
        RenderUtil.addText((byte) 4, "\u041f\u043e\u043c\u043e\u0449\u044c", 89 + TileMap.scrollX, 30 + TileMap.scrollY, 17, 16777215, 111);
        // The length test stops the last page early when helpLines does not fill it.
        for (int line = 0; line < 6 && first + line < helpLines.length; line++) {
            RenderUtil.addText((byte) 4, helpLines[first + line], TileMap.scrollX + 88, 55 + (line * 20) + TileMap.scrollY, 17, 16777215, 111);
        }
        // A marker left of centre shows only when an earlier page exists, and a marker right of
        // centre only when a later one exists. 16748544 is 0xFF9000.
        if (stateFrame != 0) {
            RenderUtil.addText((byte) 4, "<<", 87 + TileMap.scrollX, 174 + TileMap.scrollY, 8 | 16, 16748544, 111);
        }
        if (stateFrame != this.pageCount - 1) {
            RenderUtil.addText((byte) 4, ">>", 89 + TileMap.scrollX, 174 + TileMap.scrollY, 4 | 16, 16748544, 111);
        }
    }

    /**
     * One option row is drawn, 30 px per row from y 90, with the name at x 70 and its current
     * value at x 110.
     */
    private void drawOptions(Graphics graphics) {
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, TileMap.scrollY, 176, 208, true, 20, 0, 0);
        RenderUtil.addText((byte) 4, "\u041e\u043f\u0446\u0438\u0438", 89 + TileMap.scrollX, 30 + TileMap.scrollY, 17, 16777215, 1);
        String[] names = {"\u041c\u0443\u0437\u044b\u043a\u0430 "};
        String[] values = {" <\u0414\u0430>", " <\u041d\u0435\u0442>"};
        for (int row = 0; row < names.length; row++) {
            RenderUtil.addText((byte) 4, names[row], 70 + TileMap.scrollX, 90 + (row * 30) + TileMap.scrollY, 0 | 16 | 1, 16777215, 1);
            // musicAsked is used directly as an index into values. Index 0 shows the first label
            // and 1 shows the second.
            RenderUtil.addText((byte) 4, values[this.musicAsked], 110 + TileMap.scrollX, 90 + (row * 30) + TileMap.scrollY, 0 | 16 | 1, 16748544, 1);
        }
    }

    /**
     * Each state reads only the keys listed under it. The start-up, press-five and select states
     * advance on any key, and states without a case ignore input.
     */
    public void KEYPRESSED(int keyCode) {
        switch (currentState) {
            case STATE_SPLASH_ICON:
                // Each start-up state frees the image slot it showed before moving on, so a key
                // press skips the rest of the 19-frame wait.
                RenderUtil.resetImageSlot(41);
                setState(STATE_SPLASH_TEXT);
                break;
            case STATE_SPLASH_TEXT:
                RenderUtil.resetImageSlot(64);
                setState(STATE_LOADING_SCREEN);
                break;
            case STATE_LOADING_SCREEN:
                RenderUtil.resetImageSlot(7);
                setState(STATE_MUSIC_ASK);
                break;
            case STATE_MAIN_MENU:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // stateFrame is the cursor: 0 loads the saved game, 1 starts a new one, 2
                        // opens options, 3 help, 4 credits, and 5 closes audio and quits.
                        switch (stateFrame) {
                            case 0:
                                // If the loaded gameWorld.state is 0, the player is reset exactly
                                // as for a new game and play starts through state 24. Any other
                                // value goes straight to the level intro.
                                this.gameWorld.loadGame();
                                if (this.gameWorld.state == 0) {
                                    this.gameWorld.player.level = 0;
                                    this.gameWorld.player.variant = 0;
                                    // level was set to 0 on the line above, so this gives 10 + 0 =
                                    // 10.
                                    this.gameWorld.player.nextLevelExp = 10 + (this.gameWorld.player.level * this.gameWorld.player.level * 10);
                                    this.gameWorld.player.experience = 0;
                                    this.gameWorld.player.magic = 0;
                                    this.gameWorld.player.experience = 0;
                                    this.gameWorld.saveFlag = true;
                                    this.gameWorld.state = 0;
                                    this.gameWorld.resetLevel();
                                    // State 24 only calls goToIntro on its first paint, so a new
                                    // game reaches the level intro one frame later.
                                    setState(STATE_GO_TO_INTRO);
                                    break;
                                }
                                setState(STATE_LEVEL_INTRO);
                                break;
                            case 1:
                                this.gameWorld.player.level = 0;
                                this.gameWorld.player.variant = 0;
                                this.gameWorld.player.nextLevelExp = 10 + (this.gameWorld.player.level * this.gameWorld.player.level * 10);
                                this.gameWorld.player.experience = 0;
                                this.gameWorld.player.magic = 0;
                                this.gameWorld.player.experience = 0;
                                this.gameWorld.saveFlag = true;
                                this.gameWorld.state = 0;
                                this.gameWorld.resetLevel();
                                setState(STATE_GO_TO_INTRO);
                                break;
                            case 2:
                                setState(STATE_OPTIONS_MENU);
                                break;
                            case 3:
                                setState(STATE_HELP_MENU);
                                break;
                            case 4:
                                setState(STATE_CREDITS);
                                break;
                            case 5:
                                this.audio.close();
                                GameMIDlet.quit();
                                break;
                        }
                        break;
                    case KEY_DOWN:
                    case KEY_8:
                        // The cursor wraps: down from 5 goes to 0, and up from 0 goes to 5.
                        if (stateFrame < 5) {
                            stateFrame++;
                            break;
                        }
                        stateFrame = 0;
                        break;
                    case KEY_UP:
                    case KEY_2:
                        if (stateFrame > 0) {
                            stateFrame--;
                            break;
                        }
                        stateFrame = 5;
                        break;
                }
                break;
            case STATE_LEVEL_MENU:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // Cursor 0..4, wrapping the same way: resume play, options, help, credits,
                        // or leave the level through state 12.
                        switch (stateFrame) {
                            case 0:
                                setState(STATE_GAME);
                                break;
                            case 1:
                                setState(STATE_OPTIONS_MENU);
                                break;
                            case 2:
                                setState(STATE_HELP_MENU);
                                break;
                            case 3:
                                setState(STATE_CREDITS);
                                break;
                            case 4:
                                setState(STATE_LEAVE_LEVEL);
                                break;
                        }
                        break;
                    case KEY_DOWN:
                    case KEY_8:
                        if (stateFrame < 4) {
                            stateFrame++;
                            break;
                        }
                        stateFrame = 0;
                        break;
                    case KEY_UP:
                    case KEY_2:
                        if (stateFrame > 0) {
                            stateFrame--;
                            break;
                        }
                        stateFrame = 4;
                        break;
                }
                break;
            case STATE_OPTIONS_MENU:
                switch (keyCode) {
                    case KEY_BACK:
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // On leaving options, audio is released if musicAsked is 1. Otherwise
                        // playMusic is called with the track for the screen being returned to.
                        if (this.musicAsked == 1) {
                            this.audio.release();
                        } else {
                            // Coming from the main menu restarts track 0. Coming from the level
                            // menu picks the track from the gameWorld.state range, as the level
                            // intro does.
                            if (previousState == STATE_MAIN_MENU) {
                                this.gameWorld.playMusic(0);
                            }
                            if (previousState == STATE_LEVEL_MENU) {
                                switch (this.gameWorld.state) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                        this.gameWorld.playMusic(1);
                                        break;
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                        this.gameWorld.playMusic(2);
                                        break;
                                    case 17:
                                    case 18:
                                    case 19:
                                    case 20:
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 25:
                                        this.gameWorld.playMusic(3);
                                        break;
                                }
                            }
                        }
                        // Returns to the screen options was opened from.
                        setState(previousState);
                        break;
                    case KEY_RIGHT:
                    case KEY_LEFT:
                        // Left and right flip between 0 and 1. Switching to 1 releases audio at
                        // once, and switching to 0 restarts track 0 whatever screen options was
                        // opened from.
                        this.musicAsked = this.musicAsked == 0 ? 1 : 0;
                        if (this.musicAsked == 1) {
                            this.audio.release();
                            break;
                        }
                        if (this.musicAsked == 0) {
                            this.gameWorld.playMusic(0);
                        }
                        break;
                }
                break;
            case STATE_HELP_MENU:
                switch (keyCode) {
                    case KEY_BACK:
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        stateFrame = 0;
                        setState(previousState);
                        break;
                    case KEY_RIGHT:
                        // pageCount comes from the last drawHelp, and drawHelp's modulo also
                        // corrects stateFrame if it is out of range.
                        if (stateFrame < this.pageCount - 1) {
                            stateFrame++;
                        }
                        break;
                    case KEY_LEFT:
                        if (stateFrame > 0) {
                            stateFrame--;
                        }
                        break;
                }
                break;
            case STATE_CREDITS:
                switch (keyCode) {
                    case KEY_BACK:
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        setState(previousState);
                        break;
                }
                break;
            case STATE_GAME:
                // Every key first goes to gameWorld. Left soft key additionally opens the level
                // menu.
                this.gameWorld.onKeyPressed(keyCode);
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                        setState(STATE_LEVEL_MENU);
                        break;
                }
                break;
            case STATE_PAUSE_MENU:
                switch (keyCode) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // stateFrame 0..2 selects the level intro, leaving the level, or quitting.
                        // Only the navigation keys move it, wrapping at both ends.
                        switch (stateFrame) {
                            case 0:
                                setState(STATE_LEVEL_INTRO);
                                break;
                            case 1:
                                setState(STATE_LEAVE_LEVEL);
                                break;
                            case 2:
                                setState(STATE_QUIT);
                                break;
                        }
                        break;
                    case KEY_DOWN:
                        stateFrame = stateFrame + 1 >= 3 ? 0 : stateFrame + 1;
                        break;
                    case KEY_UP:
                        stateFrame = stateFrame - 1 <= -1 ? 2 : stateFrame - 1;
                        break;
                }
                break;
            case STATE_PAUSE:
                // Any key leaves the pause screen and resumes play. When musicAsked is 0, playMusic
                // is called again for the current range of gameWorld.state.
                setState(STATE_GAME);
                if (this.musicAsked == 0) {
                    switch (this.gameWorld.state) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            this.gameWorld.playMusic(1);
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            this.gameWorld.playMusic(2);
                            break;
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            this.gameWorld.playMusic(3);
                            break;
                    }
                }
                break;
            case STATE_DIALOG:
                switch (keyCode) {
                    case KEY_FIRE:
                    case KEY_5:
                        // Paging is ignored while the panels open (text still hidden) and while
                        // they close.
                        if (!this.currentDialogClosing && !this.currentDialogHidden) {
                            // For 5 chunks, (len + 11) / 12 - 2 = 3, so stringSlice goes 0, 2, 4.
                            // The press at 4 starts closing.
                            if (this.stringSlice < ((this.currentDialog[0].toCharArray().length + 12) - 1) / 12 - 2) {
                                this.stringSlice = (byte) (this.stringSlice + 2);
                            } else {
                                // Resetting stateFrame here starts drawDialog's 6-frame closing
                                // phase.
                                this.currentDialogClosing = true;
                                stateFrame = 0;
                            }
                        }
                        break;
                    case KEY_RIGHT:
                        // Both arrows toggle the same 0/1 value, and only before the text is
                        // shown.
                        if (this.currentDialogHidden) {
                            this.mainMenuItem = this.mainMenuItem == 0 ? (byte) 1 : (byte) 0;
                        }
                        break;
                    case KEY_LEFT:
                        if (this.currentDialogHidden) {
                            this.mainMenuItem = this.mainMenuItem == 0 ? (byte) 1 : (byte) 0;
                        }
                        break;
                }
                break;
            case STATE_PRESS_FIVE:
                RenderUtil.resetAll();
                setState(STATE_MAIN_MENU);
                break;
            case STATE_MUSIC_ASK:
                switch (keyCode) {
                    // Left soft key stores 0 and right soft key stores 1. drawMusicPrompt sees the
                    // change on the next paint and moves on.
                    case KEY_SOFT_RIGHT:
                        this.musicAsked = 1;
                        break;
                    case KEY_SOFT_LEFT:
                        this.musicAsked = 0;
                        break;
                }
                break;
            case STATE_SELECT:
                setState(STATE_GAME);
                break;
        }
    }

    /**
     * The four menu fields are cleared on every release, whatever the state. Only state 7 forwards
     * releases to gameWorld.
     */
    public void KEYRELEASED(int keyCode) {
        this.selectedMenuItem = -1;
        this.menuPage = -1;
        this.completionMenuItem = -1;
        this.completionPage = -1;
        if (currentState == STATE_GAME) {
            this.gameWorld.onKeyReleased(keyCode);
        }
    }

    public void drawDialogPanels(Graphics graphics, int mode) {
        // Mode 0 captures start positions on the first call after a reset (leftPanelX == -1). It
        // then moves the left panel right and the right panel left by 29 px per call. Mode 2 moves
        // them 29 px apart per call. Mode 1 places the panels at fixed positions at the screen
        // edges.
        if (this.leftPanelX == -1 && mode == 0) {
            this.leftPanelX = TileMap.scrollX;
            this.panelY = (TileMap.scrollY + 208) - RenderUtil.getImage(14).getHeight();
            this.rightPanelX = TileMap.scrollX + 176;
        }
        RenderUtil.addImage(14, this.leftPanelX, this.panelY, 8 | 16, (byte) 0, 2000);
        // The right panel's image is the id in dialogMood, so drawDialog must set it before
        // calling this.
        RenderUtil.addImage(this.dialogMood, this.rightPanelX, this.panelY, 4 | 32, (byte) 0, 2000);
        // Bobs 1 px on even frameCounter values, using the same pattern as the menu regions.
        RenderUtil.addImage(15, this.leftPanelX - 8, (TileMap.scrollY + 208) - 1 - (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0), 4 | 32, (byte) 0, 2001);
        if (mode == 0) {
            // Six calls move each panel 6 * 29 = 174 px, nearly the 176 px width. Mode 1 then
            // snaps them to the exact edges, and six mode-2 calls move them 174 px back.
            this.leftPanelX += 29;
            this.rightPanelX -= 29;
        } else if (mode == 1) {
            this.leftPanelX = TileMap.scrollX + 176;
            this.rightPanelX = TileMap.scrollX;
            return;
        } else if (mode != 2) {
            return;
        } else {
            this.leftPanelX -= 29;
            this.rightPanelX += 29;
        }
    }

    /**
     * Draws the queued entries in ascending z order, so higher z values appear on top, then
     * empties the queue for the next paint.
     */
    private void flushDrawQueue(Graphics graphics) {
        sortDrawQueue();
        for (int i = 0; i < RenderUtil.queueSize; i++) {
            RenderUtil.drawEntry(graphics, RenderUtil.drawQueue[i]);
        }
        // Only the count is reset. The queue slots are reused when entries are added during the
        // next paint.
        RenderUtil.queueSize = 0;
    }

    // Insertion sort of the queued draw entries by their z order
    private void sortDrawQueue() {
        for (int index = 1; index < RenderUtil.queueSize; index++) {
            // The strict < leaves entries with equal z in the order they were queued, so among
            // equal z the later one is drawn on top.
            if (RenderUtil.zOrder[RenderUtil.drawQueue[index]] < RenderUtil.zOrder[RenderUtil.drawQueue[index - 1]]) {
                int entry = RenderUtil.drawQueue[index];
                int slot = index - 1;
                do {
                    RenderUtil.drawQueue[slot + 1] = RenderUtil.drawQueue[slot];
                    slot--;
                    if (slot < 0) {
                        break;
                    }
                } while (RenderUtil.zOrder[entry] < RenderUtil.zOrder[RenderUtil.drawQueue[slot]]);
                RenderUtil.drawQueue[slot + 1] = entry;
            }
        }
    }

    /**
     * degrees is an angle in the range 0..369, rounded down to a 10-degree step. For example,
     * sinValue(95) uses step 9 and returns 65536. sinValue(200) uses step 20 and returns
     * -trigTable[2], which is -22415.
     */
    private static int sinValue(int degrees) {
        int step = degrees / 10;
        if (step <= 9) {
            return trigTable[step];
        }
        if (step <= 18) {
            return trigTable[18 - step];
        }
        if (step <= 27) {
            return -trigTable[step - 18];
        }
        return -trigTable[36 - step];
    }

    private static int cosValue(int degrees) {
        return degrees <= 270 ? sinValue(degrees + 90) : sinValue(degrees - 270);
    }

    public void showNotify() {
        // Returning from the background to a paused game goes through state 7 with pauseOnReturn
        // set. paint then puts the pause screen back in one frame.
        if (currentState == STATE_PAUSE) {
            setState(STATE_GAME);
            this.pauseOnReturn = true;
            repaint();
        }
    }

    /**
     * Audio is released on every hide. Only active play is switched to the pause state; other
     * states resume as they were.
     */
    public void hideNotify() {
        this.audio.release();
        if (currentState == STATE_GAME) {
            setState(STATE_PAUSE);
        }
    }

    /**
     * Shows the question and two answers near the bottom corners, matching the soft keys
     * KEYPRESSED reads in state 20. Anchor 33 is BOTTOM | HCENTER.
     */
    public void drawMusicPrompt(Graphics graphics) {
        drawOverlay(0);
        drawShadowText(graphics, "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043c\u0443\u0437\u044b\u043a\u0443?", 88, 104, 33, 16777215, 16711680, 50);
        drawShadowText(graphics, "\u0414\u0430", 10, 193, 33, 16777215, 16711680, 50);
        drawShadowText(graphics, "\u041d\u0435\u0442", 166, 193, 33, 16777215, 16711680, 50);
        // musicAsked stays -1 until a soft key sets it, so the prompt is redrawn each paint until
        // then. Either answer leads to the loading screen.
        if (this.musicAsked == 0) {
            setState(STATE_WAIT);
        } else if (this.musicAsked == 1) {
            setState(STATE_WAIT);
        }
    }

    /**
     * The bar grows by viewWidth / 5 per frame. The 11th call takes stateFrame past 10, starts
     * track 0 when music was accepted, and moves to the press-five screen.
     */
    public void drawLoading(Graphics graphics) {
        drawOverlay(0);
        drawShadowText(graphics, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", 88, 104, 33, 16777215, 16711680, 50);
        RenderUtil.addFilledRect((byte) 1, 0, TileMap.viewHeight - 29, (TileMap.viewWidth / 5) * stateFrame, 3, true, 20, 16777215, 10);
        stateFrame++;
        if (stateFrame > 10) {
            if (this.musicAsked == 0) {
                this.gameWorld.playMusic(0);
            }
            setState(STATE_PRESS_FIVE);
        }
    }

    /**
     * The world keeps rendering while this counts 21 paints. Then it returns through
     * drawLevelReturn, which picks a dialog or resumes play.
     */
    private void animateFlash() {
        this.explosionFrames = new byte[]{0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
        stateFrame++;
        if (stateFrame >= this.explosionFrames.length) {
            stateFrame = 0;
            setState(STATE_LEVEL_RETURN);
        }
    }

    /**
     * Draws text with colour color at z, plus a copy with colour shadowColor offset 1 px up and to
     * the left at z - 1. The sort then draws that copy underneath the main text.
     */
    public void drawShadowText(Graphics graphics, String text, int x, int y, int anchor, int color, int shadowColor, int z) {
        RenderUtil.addText((byte) 4, text, x, y, anchor, color, z);
        graphics.setFont(this.fontShadow);
        RenderUtil.addText((byte) 4, text, x - 1, y - 1, anchor, shadowColor, z - 1);
    }

    /**
     * Used by state 24 and by short dialogs. It moves to the level intro with stateFrame 0.
     */
    private void goToIntro() {
        setState(STATE_LEVEL_INTRO);
    }

    /**
     * Draws the map image at x + 57, y + 112 and a marker at the row of markerOffsets chosen by
     * gameWorld.state. Only the first two values of each row are read, as x and y offsets. The
     * table has 26 rows, so gameWorld.state must be 0..25 here.
     */
    private void drawSelectIcon(int x, int y) {
        short[][] markerOffsets = {new short[]{7, 12, 0, 5}, new short[]{21, 12, 0, 5}, new short[]{20, 25, 0, 5}, new short[]{21, 37, 0, 5}, new short[]{34, 36, 0, 5}, new short[]{50, 36, 0, 5}, new short[]{63, 36, 0, 5}, new short[]{49, 24, 0, 5}, new short[]{49, 11, 0, 5}, new short[]{35, 11, 0, 5}, new short[]{68, 11, 0, 5}, new short[]{88, 12, 0, 5}, new short[]{112, 12, 0, 5}, new short[]{128, 6, 0, 5}, new short[]{116, 24, 0, 5}, new short[]{118, 40, 0, 5}, new short[]{115, 52, 0, 5}, new short[]{98, 52, 0, 5}, new short[]{83, 54, 0, 5}, new short[]{66, 53, 0, 5}, new short[]{79, 42, 0, 5}, new short[]{76, 36, 0, 5}, new short[]{92, 36, 0, 5}, new short[]{46, 53, 0, 5}, new short[]{27, 53, 0, 5}, new short[]{10, 53, 0, 5}};
        RenderUtil.addFilledRect((byte) 1, x, y, 176, 208, true, 20, 0, 0);
        RenderUtil.addImage(37, x + 57, y + 112, 20, (byte) 0, 1);
        // For gameWorld.state 0 the marker lands at x + 57 + 7 = x + 64 and y + 112 + 12 - 2 = y +
        // 122.
        RenderUtil.addImage(3, (x + 57) + markerOffsets[this.gameWorld.state][0], (y + 112) + markerOffsets[this.gameWorld.state][1] + (-2), 20, (byte) 0, 1);
    }
}
