import com.hellomoto.fullscreen.FullCn;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Top-level canvas and state machine. paint() draws whatever currentState selects, KEYPRESSED()
 * moves between states, and stateFrame serves both as a per-state frame counter and as the menu
 * cursor.
 */
public final class GameScreen extends FullCn {
    public static byte nextState = 0;
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 208;
    protected static final Font fontSmall = Font.getFont(0, 0, 8);
    protected static final Font fontMedium = Font.getFont(0, 0, 0);
    protected static final Font fontLarge = Font.getFont(0, 0, 16);
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;
    public static final int KEY_FIRE = -5;
    public static final int KEY_BACK = -11;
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
    protected static final byte STATE_SPLASH_ICON = -3;
    protected static final byte STATE_SPLASH_TEXT = -2;
    protected static final byte STATE_LOADING_SCREEN = -1;
    protected static final byte STATE_INTRO = 1;
    protected static final byte STATE_MAIN_MENU = 2;
    protected static final byte STATE_LEVEL_MENU = 3;
    protected static final byte STATE_OPTIONS_MENU = 4;
    protected static final byte STATE_HELP_MENU = 5;
    protected static final byte STATE_CREDITS = 6;
    protected static final byte STATE_DIALOG = 7;
    protected static final byte STATE_PAUSE = 8;
    protected static final byte STATE_LEVEL_INTRO = 9;
    protected static final byte STATE_GAME = 10;
    protected static final byte STATE_GAME_OVER = 11;
    protected static final byte STATE_LEVEL_CLEAR = 12;
    protected static final byte STATE_MUSIC_PROMPT = 13;
    protected static final byte STATE_EXIT_PROMPT = 14;
    protected static final byte STATE_SLIDE_IN = 15;
    protected static final byte STATE_SLIDE_OUT = 16;
    protected static final byte STATE_STORY = 17;
    protected static final byte STATE_NEXT_LEVEL = 18;
    protected static final byte STATE_QUIT = 19;
    protected static final byte STATE_MUSIC_ASK = 20;
    protected static final byte STATE_WAIT = 21;
    protected static final byte STATE_FINAL = 22;
    protected static final byte STATE_SELECT = 23;
    protected static final byte STATE_END = 24;
    static byte currentState = -3;
    static byte previousState = -3;
    static int stateFrame = 0;
    static int keyRepeatCount = 0;
    static boolean drawPauseOverlay = true;
    public static boolean soundEnabled = false;
    public static boolean musicEnabled = false;
    GameView gameWorld;
    MidiPlayer audio = new MidiPlayer();
    Font fontBold;
    Font fontShadow;
    static GameScreen instance;
    int scrollX = 0;
    int scrollY = -64;
    int cameraX = 0;
    int cameraY = 0;
    /**
     * One ARGB int per pixel of the 176x208 screen (176 * 208 = 36608), so fillFade can cover the
     * whole screen in one drawRGB call.
     */
    static int[] pixelRow = new int[36608];
    /**
     * Source rectangles {x, y, w, h} for 72x12 strips stacked vertically in one image. menuIndices
     * maps a menu cursor position to one of these rows.
     */
    int[][] frameRects = {{0, 0, 72, 12}, {0, 12, 72, 12}, {0, 24, 72, 12}, {0, 36, 72, 12}, {0, 48, 72, 12}, {0, 60, 72, 12}, {0, 72, 72, 12}};
    byte[] menuIndices;
    static byte currentLevel = 1;
    byte selectedMenuItem = -1;
    byte menuPage = -1;
    byte completionMenuItem = -1;
    byte completionPage = -1;
    int darteningInc = 0;
    byte notUsing3 = 0;
    int progressWidth = 0;
    byte stringSlice;
    byte dialogIndex;
    String[] currentDialog;
    boolean currentDialogRestrict = false;
    boolean currentDialogEmotional = true;
    byte mainMenuItem;
    byte dialogMood;
    final byte speed;
    byte[] updateDelays;
    int additiveY;
    private static final String[] creditLines = {"\u041f\u0435\u0440\u0435\u0432\u043e\u0434 by \u0410\u043b\u044c\u0444\u0430", "\u041f\u043e\u043c\u043e\u0449\u044c \u043f\u0435\u0440\u0435\u0432\u043e\u0434\u0447\u0438\u043a\u0443:", "\u041a\u0438\u043d\u044c\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u0441\u0443\u043c\u043c\u0443", "\u043d\u0430 \u043d\u043e\u043c\u0435\u0440 80000000000", "\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u0447\u0438\u043a:", "Example Studio"};
    static final String[] helpLines = {"\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435", " 1,3 => \u043f\u0440\u044b\u0436\u043e\u043a", "2 \u0438 5=> \u0430\u0442\u0430\u043a\u0430 \u0441 \u043b\u0451\u0442\u0443", "5 => \u0430\u0442\u0430\u043a\u0430", "7 => \u043e\u0440\u0443\u0436\u0438\u0435", "8 => \u043c\u0430\u0433\u0438\u044f", "9 => \u043f\u0440\u0435\u0432\u0440\u0430\u0449\u0435\u043d\u0438\u0435", "\u0412\u043b\u0435\u0432\u043e \u0438 \u0432\u043f\u0440\u0430\u0432\u043e", "4,6 => \u0445\u043e\u0434\u044c\u0431\u0430", "2 => \u043f\u0440\u044b\u0436\u043e\u043a", "2,2 =>\u0441\u043a\u0430\u0447\u043e\u043a", ""};
    private int pageCount;
    int musicAsked;
    int notUsing4;
    int notUsing5;
    int notUsing6;
    /**
     * Sine of 0, 10, ..., 90 degrees in 16.16 fixed point, so 65536 stands for 1.0. sinValue
     * mirrors this quarter wave to cover a full turn.
     */
    private static final int[] trigTable = {0, 11380, 22415, 32768, 42126, 50203, 56756, 61584, 64540, 65536};
    boolean saveAfterReturn;
    byte[] explosionFrames;

    public GameScreen() {
        speed = 12;
        updateDelays = null;
        additiveY = 0;
        musicAsked = -1;
        notUsing4 = -1;
        notUsing5 = -1;
        notUsing6 = -1;
        saveAfterReturn = false;
        ((FullCn) this).setFullScreenMode(true);
        instance = this;
        gameWorld = new GameView();
        fontBold = Font.getFont(32, 1, 8);
        fontShadow = Font.getFont(32, 1, 8);
    }

    /**
     * Every transition resets stateFrame to 0. Screens that use stateFrame as a cursor or counter
     * therefore always start at the first item or frame.
     */
    public static void setState(byte state) {
        currentLevel = 1;
        GameView.exitTimer = 0;
        stateFrame = 0;
        // previousState holds only one step of history. The options, help and credits screens
        // return to it, so entering them from each other would lose the original screen.
        previousState = currentState;
        currentState = state;
    }

    private void drawBackground(Graphics graphics) {
        // The camera is only captured when both scroll values are non-zero, so a map sitting at x
        // = 0 or y = 0 leaves the old cameraX/cameraY in place.
        if (TileMap.scrollX != 0 && TileMap.scrollY != 0) {
            this.cameraX = TileMap.scrollX;
            this.cameraY = TileMap.scrollY;
        }
        TileMap.setScroll(0, 0);
        graphics.translate(0, 0);
        int i = 0;
        // The grid is 8 columns by 9 rows of 64 px tiles, which is 512x576. That covers the
        // 176x208 screen even after a 64 px shift.
        while (i <= 7) {
            int i2 = 0;
            while (i2 <= 8) {
                int i3 = 64 * i;
                graphics.drawImage(RenderUtil.getImage(36), this.scrollX + i3, this.scrollY + 64 * i2, 20);
                i2++;
            }
            i++;
        }
        // Once the pattern has moved one whole tile (64 px) diagonally, it jumps back. Because the
        // tiles repeat, the wrap cannot be seen.
        if (this.scrollX <= -64) {
            this.scrollX = 0;
            this.scrollY = -64;
        }
        // The pattern drifts 1 px left and 1 px down each frame.
        this.scrollX--;
        this.scrollY++;
    }

    private void drawQuit(Graphics graphics) {
        GameMIDlet.quit();
    }

    private void drawPressFive(Graphics graphics) {
        drawOverlay(0);
        RenderUtil.addImage(71, 0, 208, 36, (byte) 0, 2);
        RenderUtil.addImage(36, 0, 0, 20, (byte) 0, 1);
        drawShadowText(graphics, "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 5", 88, 104, 33, 16777215, 0, 10);
    }

    /**
     * Fills pixelRow with one colour whose alpha is i5 * 255 / i6, then draws an i3 x i4 block at
     * (i, i2). For example, i5 = 3 and i6 = 6 give alpha 127, so the pixel is 0x7F000000 | (i7 &
     * 0xFFFFFF). i6 must not be zero. i3 * i4 must not exceed 36608.
     */
    public static void fillFade(Graphics graphics, int i, int i2, int i3, int i4, int i5, int i6, int i7) {
        int i8 = 0;
        while (true) {
            int[] iArr = pixelRow;
            if (i8 >= iArr.length) {
                graphics.drawRGB(iArr, 0, i3, i, i2, i3, i4, true);
                return;
            } else {
                // The mask keeps only the RGB part of i7, so the top byte of i7 cannot override
                // the computed alpha.
                iArr[i8] = (((i5 * 255) / i6) << 24) | (16777215 & i7);
                i8++;
            }
        }
    }

    private void drawMainMenu(Graphics graphics) {
        graphics.translate(0, 0);
        // Menu cursor positions 0..5 are mapped to strip rows in frameRects. The cursor order
        // therefore differs from the order of the strips in the image.
        this.menuIndices = new byte[]{1, 0, 2, 4, 3, 5};
        RenderUtil.addImage(36, 88, 104, 2 | 1, (byte) 0, 0);
        RenderUtil.addImage(4, 88, 178, 3, (byte) 0, 1);
        RenderUtil.addImageRegionInts(38, 88, 182, this.frameRects[this.menuIndices[stateFrame]], 3, (byte) 0, 1);
        // The arrow above the label bobs by 1 px on every other frame. The arrow below bobs the
        // opposite way.
        RenderUtil.addImageRegion(39, 88, (150 - (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0)) + 12, 0, 0, 15, 18, 3, (byte) 0, 1);
        RenderUtil.addImageRegion(39, 88, (188 + (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0)) + 12, 0, 18, 15, 18, 3, (byte) 0, 1);
    }

    private void drawLevelMenu(Graphics graphics) {
        // The in-game menu has 5 entries (cursor 0..4). Position 4 uses strip 6.
        this.menuIndices = new byte[]{1, 2, 4, 3, 6};
        RenderUtil.addImage(36, TileMap.scrollX, TileMap.scrollY, 20, (byte) 0, 0);
        RenderUtil.addImage(4, TileMap.scrollX + 88, TileMap.scrollY + 166, 3, (byte) 0, 1);
        RenderUtil.addImageRegionInts(38, TileMap.scrollX + 88, TileMap.scrollY + 170, this.frameRects[this.menuIndices[stateFrame]], 3, (byte) 0, 1);
        RenderUtil.addImageRegion(39, (TileMap.scrollX + 88) - 7, (TileMap.scrollY + 170) - 10 - (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0), 0, 0, 15, 18, 36, (byte) 0, 1);
        RenderUtil.addImageRegion(39, (TileMap.scrollX + 88) - 7, TileMap.scrollY + 170 + 9 + (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0), 0, 18, 15, 18, 20, (byte) 0, 1);
    }

    /**
     * Clears all queued draws and releases the level tiles before going back to the main menu. The
     * main menu must not reuse the level's images.
     */
    private void leaveLevel(Graphics graphics) {
        RenderUtil.resetAll();
        this.gameWorld.camera.releaseTiles();
        setState((byte) 2);
    }

    public void drawOverlay(int i) {
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, TileMap.scrollY, 176, 208, true, 20, i, 0);
    }

    private void drawGameOverText() {
        // The message stays up for 25 frames, then the state switches to the main menu.
        int i = stateFrame + 1;
        stateFrame = i;
        if (i > 25) {
            setState((byte) 2);
        } else {
            RenderUtil.addText((byte) 4, "\u041a\u043e\u043d\u0435\u0446 \u0438\u0433\u0440\u044b.", TileMap.scrollX + 88, TileMap.scrollY + 104, 17, 16777215, 30);
        }
    }

    /**
     * Splash screens -3, -2 and -1 each show one image for 19 frames. After that,
     * KEYPRESSED(KEY_0) is called so the screen advances as if a key had been pressed. Any other i
     * leaves the image id at -1.
     */
    private void drawIconFrame(Graphics graphics, int i) {
        int i2 = -1;
        if (i != -3) {
            if (i != -2) {
                if (i == -1) {
                    i2 = 7;
                }
            } else {
                i2 = 64;
            }
        } else {
            i2 = 41;
        }
        int i3 = stateFrame + 1;
        stateFrame = i3;
        if (i3 < 20) {
            drawOverlay(16777215);
            RenderUtil.addImage(i2, 88, 104, 1 | 2, (byte) 0, 1);
        } else {
            // Reuses the key handler so that timed and manual skips follow the same transition and
            // release the same image slot.
            KEYPRESSED(48);
        }
    }

    /**
     * Most states only queue draw calls. Everything is sorted by z and drawn once at the end in
     * flushDrawQueue. States that translate by the negative TileMap scroll then draw in world
     * coordinates.
     */
    protected void paint(Graphics graphics) {
        graphics.setFont(this.fontBold);
        byte b = currentState;
        if (b != -3) {
            if (b == -2) {
                drawIconFrame(graphics, -2);
            } else if (b != -1) {
                if (b != 1) {
                    switch (b) {
                        case 2:
                            drawOverlay(0);
                            drawMainMenu(graphics);
                            break;
                        case 3:
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawLevelMenu(graphics);
                            break;
                        case 4:
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawOverlay(0);
                            drawOptions(graphics);
                            RenderUtil.addText((byte) 4, "\u041e\u043a", TileMap.scrollX, TileMap.scrollY + 208, 36, 16777215, 30);
                            RenderUtil.addText((byte) 4, "\u041d\u0430\u0437\u0430\u0434", TileMap.scrollX + 176, TileMap.scrollY + 208, 8 | 32, 16777215, 30);
                            break;
                        case 5:
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawOverlay(0);
                            drawHelp(graphics);
                            RenderUtil.addText((byte) 4, "\u041e\u043a", TileMap.scrollX, TileMap.scrollY + 208, 36, 16777215, 30);
                            RenderUtil.addText((byte) 4, "\u041d\u0430\u0437\u0430\u0434", TileMap.scrollX + 176, TileMap.scrollY + 208, 8 | 32, 16777215, 30);
                            break;
                        case 6:
                            graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                            drawOverlay(0);
                            drawCredits(graphics);
                            RenderUtil.addText((byte) 4, "\u041e\u043a", TileMap.scrollX, TileMap.scrollY + 208, 36, 16777215, 30);
                            RenderUtil.addText((byte) 4, "\u041d\u0430\u0437\u0430\u0434", TileMap.scrollX + 176, TileMap.scrollY + 208, 8 | 32, 16777215, 30);
                            break;
                        case 7:
                            // State 7 is live gameplay.
                            this.gameWorld.paintFrame(graphics);
                            this.gameWorld.render(graphics, true);
                            // Set by showNotify after the app becomes visible again. Assigning
                            // currentState directly, rather than calling setState, keeps
                            // stateFrame and previousState. The next frame then shows state 9, the
                            // pause text.
                            if (this.saveAfterReturn) {
                                currentState = 9;
                                break;
                            }
                            break;
                        case 8:
                            drawOverlay(0);
                            drawExitPrompt();
                            break;
                        case 9:
                            graphics.setColor(16777215);
                            graphics.drawString("\u041f\u0430\u0443\u0437\u0430", 88, 104, 0 | 16 | 1);
                            // Clearing the flag here means that resuming into state 7 does not
                            // bounce straight back to the pause screen.
                            this.saveAfterReturn = false;
                            break;
                        case 10:
                            // Dialogs 0..8 go to state 1 every frame, which draws the level intro
                            // instead of the world. Dialogs 9 and above draw over the running
                            // world.
                            if (this.dialogIndex < 9) {
                                graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                                goToIntro();
                            } else {
                                this.gameWorld.render(graphics, true);
                            }
                            drawDialog(graphics, TileMap.scrollX, TileMap.scrollY);
                            break;
                        case 11:
                            this.gameWorld.render(graphics, false);
                            break;
                        case 12:
                            graphics.translate(0, 0);
                            drawOverlay(0);
                            leaveLevel(graphics);
                            break;
                        default:
                            switch (b) {
                                case 14:
                                    this.gameWorld.render(graphics, false);
                                    slideOut(graphics);
                                    break;
                                case 15:
                                    // The world is drawn only while the sliding panel is still
                                    // above the view. Once the panel covers the screen, the world
                                    // is no longer needed.
                                    if (this.additiveY < TileMap.scrollY) {
                                        this.gameWorld.render(graphics, false);
                                    }
                                    slideIn(graphics);
                                    break;
                                case 16:
                                    drawLevelReturn(graphics);
                                    break;
                                case 17:
                                    drawPressFive(graphics);
                                    break;
                                case 18:
                                    graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                                    drawOverlay(0);
                                    drawGameOverText();
                                    break;
                                case 19:
                                    drawOverlay(0);
                                    drawQuit(graphics);
                                    break;
                                case 20:
                                    drawMusicPrompt(graphics);
                                    break;
                                case 21:
                                    drawLoading(graphics);
                                    break;
                                case 22:
                                    this.gameWorld.render(graphics, false);
                                    animateFlash();
                                    break;
                                case 23:
                                    graphics.translate(-TileMap.scrollX, -TileMap.scrollY);
                                    drawSelectIcon(TileMap.scrollX, TileMap.scrollY);
                                    break;
                                case 24:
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
                drawIconFrame(graphics, -1);
            }
        } else {
            drawIconFrame(graphics, -3);
        }
        flushDrawQueue(graphics);
    }

    private void drawLevelReturn(Graphics graphics) {
        // Picks the gameWorld mode for the states listed here. Any other state just returns to
        // gameplay (state 7). In every case the player is reset and the frozen flag is cleared.
        this.gameWorld.player.grounded = false;
        if (this.gameWorld.state == 0) {
            this.gameWorld.setMode(9);
        } else if (this.gameWorld.state == 1) {
            this.gameWorld.setMode(10);
        } else if (this.gameWorld.state == 2) {
            this.gameWorld.setMode(11);
        } else if (this.gameWorld.state == 6) {
            this.gameWorld.setMode(13);
        } else if (this.gameWorld.state == 13) {
            this.gameWorld.setMode(14);
        } else if (this.gameWorld.state == 18) {
            this.gameWorld.setMode(15);
        } else if (this.gameWorld.state == 25) {
            this.gameWorld.setMode(16);
        } else if (this.gameWorld.state == 16) {
            this.gameWorld.setMode(12);
        } else {
            setState((byte) 7);
        }
        Game.dead = false;
        this.gameWorld.player.setAction((byte) 9);
        this.gameWorld.player.resetAction();
        int i = TileMap.scrollX;
        TileMap.setScroll(i, TileMap.scrollY);
        this.gameWorld.render(graphics, true);
    }

    private void drawExitPrompt() {
        TileMap.setScroll(0, 0);
        RenderUtil.addText((byte) 4, "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c", 88, 70, 17, 1193046, 1);
        RenderUtil.addText((byte) 4, "\u0412 \u043c\u0435\u043d\u044e", 88, 90, 17, 1193046, 1);
        RenderUtil.addText((byte) 4, "\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0438\u0433\u0440\u044b", 88, 110, 17, 1193046, 1);
    }

    private void drawLevelIntro(Graphics graphics) {
        // Source rectangles: index 0 is the 89x40 banner half, index 1 is the 80x6 progress bar.
        // Each is drawn twice, once mirrored with transform 1, so the two halves meet at the
        // centre of the screen.
        int[][] iArr = {new int[]{0, 0, 89, 40}, new int[]{0, 40, 80, 6}};
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, TileMap.scrollY, 176, 208, true, 20, 0, 0);
        RenderUtil.addImageRegionInts(33, TileMap.scrollX + 88 - 44, TileMap.scrollY + 104, iArr[0], 1 | 2, (byte) 0, 501);
        RenderUtil.addImageRegionInts(33, TileMap.scrollX + 88 + 44, TileMap.scrollY + 104, iArr[0], 1 | 2, (byte) 1, 501);
        RenderUtil.addImageRegion(33, (TileMap.scrollX + 88) - (this.progressWidth / 2), TileMap.scrollY + 104, iArr[1][0], iArr[1][1], this.progressWidth, iArr[1][3], 1 | 2, (byte) 0, 501);
        RenderUtil.addImageRegion(33, TileMap.scrollX + 88 + (this.progressWidth / 2), TileMap.scrollY + 104, iArr[1][0], iArr[1][1], this.progressWidth, iArr[1][3], 1 | 2, (byte) 1, 501);
        // The bar grows 5 px per frame and stops at 80. It is full at stateFrame 16, just before
        // the state ends at 18.
        this.progressWidth = 0 + (stateFrame * 5);
        if (this.progressWidth >= 80) {
            this.progressWidth = 80;
        }
        // The selection happens only once, on frame 1, and only when musicAsked is 0.
        // gameWorld.state values 0..8, 9..16 and 17..25 select showMenu 1, 2 and 3 respectively.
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
                    this.gameWorld.showMenu(1);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    this.gameWorld.showMenu(2);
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
                    this.gameWorld.showMenu(3);
                    break;
            }
        }
        // The game is saved and the level reset on frame 8, which is halfway through the intro.
        // Any exception from saveGame is dropped, so the intro and the level reset still go ahead.
        if (stateFrame == 8) {
            try {
                this.gameWorld.saveGame();
            } catch (Exception unused) {
            }
            this.gameWorld.resetLevel();
        }
        int i2 = stateFrame + 1;
        stateFrame = i2;
        // After 18 frames the bar is cleared and the state moves to 14, the slide-out. That leads
        // on to 16, which sets up the level.
        if (i2 >= 18) {
            this.progressWidth = 0;
            setState((byte) 14);
            stateFrame = 0;
        }
    }

    private void drawDialog(Graphics graphics, int i, int i2) {
        // Every entry is 22, so the portrait image does not depend on the dialog. The table has 17
        // entries, so dialogIndex must stay in 0..16.
        this.dialogMood = new byte[]{22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22}[this.dialogIndex];
        if (!this.currentDialogRestrict) {
            // During the first 6 frames the panels slide in (drawArrows mode 0). The text appears
            // only from frame 6 on.
            if (stateFrame >= 6) {
                drawArrows(graphics, 1);
                byte b = this.dialogIndex;
                if (b == 0) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0420\u0438\u0447\u0430\u0440\u0434! \u0422\u044b \u0443\u043c\u0440\u0435\u0448\u044c! "};
                } else if (b == 1) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0420\u0438\u0447\u0430\u0440\u0434: \u0425\u0430! \u0412\u044b\u0434\u0430\u0451\u0448\u044c \u0436\u0435\u043b\u0430\u0435\u043c\u043e\u0435 \u0437\u0430 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0435!"};
                } else if (b == 2) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0420\u0438\u0447\u0430\u0440\u0434: \u0410\u0445! \u0414\u043e\u043d\u043d, \u0441\u0435\u0439\u0447\u0430\u0441!"};
                } else if (b == 3) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u041b\u0438\u043d\u0434\u0430: \u041f\u043e\u043c\u043e\u0433\u0438\u0442\u0435 \u043c\u043d\u0435!"};
                } else if (b == 4) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u042f \u0443\u0431\u044c\u044e \u0442\u0435\u0431\u044f!"};
                } else if (b == 5) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d: \u0425\u0430 \u0445\u0430, \u0441\u0432\u0435\u0442\u043b\u043e\u0435 \u0431\u0443\u0434\u0443\u0449\u0435\u0435 \u0436\u0434\u0435\u0442 \u0432\u0430\u0441!"};
                } else if (b == 6) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d: \u0422\u044b \u043c\u0443\u0441\u043e\u0440, \u0434\u043b\u044f \u043c\u0435\u043d\u044f!"};
                } else if (b == 7) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d: \u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u044b\u0442\u044c \u043c\u043e\u0435\u0439 \u043a\u0440\u043e\u0432\u0438, \u044f \u0436\u0434\u0443 \u0432\u0430\u0441 \u0432 \u0437\u0430\u043c\u043a\u0435!"};
                } else if (b == 8) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u042f \u043f\u0440\u0438\u0434\u0443!"};
                } else if (b == 9) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0421\u043e\u0432\u0435\u0442: \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043d\u043e\u043f\u043a\u0443 5 \u0434\u043b\u044f \u0430\u0442\u0430\u043a\u0438, \u043f\u0440\u044b\u0436\u043a\u0438 \u043d\u0430 1,3"};
                } else if (b == 10) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u041f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0430: \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043d\u0430 9 \u0434\u043b\u044f \u043f\u0440\u0435\u043e\u0431\u0440\u0430\u0437\u043e\u0432\u0430\u043d\u0438\u044f, \u0432 \u044d\u0442\u043e\u043c \u0440\u0435\u0436\u0438\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u0434\u0432\u043e\u0439\u043d\u043e\u0439 \u043f\u0440\u044b\u0436\u043e\u043a."};
                } else if (b == 11) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u041c\u043d\u0435 \u043d\u0430\u0434\u043e \u0438\u0434\u0442\u0438 \u0431\u044b\u0441\u0442\u0440\u0435\u0439!  \u041b\u0438\u043d\u0434\u0430   \u0436\u0434\u0435\u0442 \u043c\u0435\u043d\u044f."};
                } else if (b == 12) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0421\u043a\u043e\u0440\u0430 \u044f \u0434\u043e \u043d\u0435\u0433\u043e \u0434\u043e\u0431\u0435\u0440\u0443\u0441\u044c."};
                } else if (b == 13) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0427\u0442\u043e lochiel! \u0415\u0433\u043e \u043d\u0430\u0434\u043e \u0443\u0431\u0438\u0442\u044c, \u0430 \u0442\u043e \u044f \u043d\u0435 \u0441\u043c\u043e\u0433\u0443 \u043f\u0440\u043e\u0439\u0442\u0438."};
                } else if (b == 14) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u041c\u0430\u0440\u0444\u0430! \u0412\u043e\u0442 \u0438 \u0442\u044b, \u044f \u0442\u0435\u0431\u044f \u043f\u043e\u0440\u0435\u0436\u0443 \u043d\u0430 \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0435 \u043a\u0443\u0441\u043e\u0447\u043a\u0438!"};
                } else if (b == 15) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u041b\u044e\u0446\u0438\u0444\u0435\u0440! \u041d\u0430\u043a\u043e\u043d\u0435\u0446 \u044f \u043d\u0430\u0448\u0435\u043b \u0442\u0435\u0431\u044f! \u0421\u0435\u0439\u0447\u0430\u0441 \u044f \u043f\u0443\u0448\u044e \u0442\u0432\u043e\u044e \u043a\u0440\u043e\u0432\u044c."};
                } else if (b == 16) {
                    this.currentDialogEmotional = false;
                    this.currentDialog = new String[]{"\u0414\u043e\u043d\u043d! \u0410 \u044f \u0434\u0443\u043c\u0430\u044e, \u0445\u043e\u0434\u0438\u0442."};
                }
                // Two lines of 12 characters are shown, starting at line stringSlice
                for (int line = this.stringSlice; line < this.stringSlice + 2; line++) {
                    // The number of 12-character lines is ceil(len / 12), computed as (len + 11) /
                    // 12. For example, 30 characters give 3 lines, indexes 0..2. The last line
                    // uses substring(line * 12), which avoids running past the end. The loop then
                    // stops, so a short dialog shows one line.
                    if (line >= ((this.currentDialog[0].toCharArray().length + 12) - 1) / 12 - 1) {
                        // Text is white, except for dialogIndex 9 and 10, which are drawn red
                        // (0xFF0000). The z value of 2001 puts it above its black shadow at 2000,
                        // which sits 1 px up and to the left.
                        RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12), i + 5, (i2 + 208) - RenderUtil.getImage(14).getHeight() + 2 + ((line - this.stringSlice) * 20), 0 | 16 | 4, this.dialogIndex < 9 ? 16777215 : (this.dialogIndex <= 8 || this.dialogIndex >= 11) ? 16777215 : 16711680, 2001);
                        graphics.setFont(this.fontShadow);
                        RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12), (i + 5) - 1, (((i2 + 208) - RenderUtil.getImage(14).getHeight()) + 2 + ((line - this.stringSlice) * 20)) - 1, 0 | 16 | 4, 0, 2000);
                        break;
                    }
                    RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12, (line * 12) + 12), i + 5, (i2 + 208) - RenderUtil.getImage(14).getHeight() + 2 + ((line - this.stringSlice) * 20), 0 | 16 | 4, this.dialogIndex < 9 ? 16777215 : (this.dialogIndex <= 8 || this.dialogIndex >= 11) ? 16777215 : 16711680, 2001);
                    graphics.setFont(this.fontShadow);
                    RenderUtil.addText((byte) 4, this.currentDialog[0].substring(line * 12, (line * 12) + 12), (i + 5) - 1, (((i2 + 208) - RenderUtil.getImage(14).getHeight()) + 2 + ((line - this.stringSlice) * 20)) - 1, 0 | 16 | 4, 0, 2000);
                }
            } else {
                this.stringSlice = 0;
                this.mainMenuItem = 0;
                drawArrows(graphics, 0);
            }
        } else if (stateFrame < 6) {
            drawArrows(graphics, 2);
        } else {
            // Putting -1 back here makes drawArrows recapture the start positions the next time it
            // runs in mode 0.
            this.notUsing4 = -1;
            this.notUsing5 = -1;
            this.notUsing6 = -1;
            this.currentDialogRestrict = false;
            // Until the next dialog shows its text, keys do not page it.
            this.currentDialogEmotional = true;
            if (this.dialogIndex < 9) {
                setState((byte) 24);
            } else {
                setState((byte) 7);
            }
        }
        // stateFrame stops at 100, so a dialog left open forever does not count without bound.
        stateFrame++;
        if (stateFrame >= 100) {
            stateFrame = 100;
        }
    }

    private void slideIn(Graphics graphics) {
        if (stateFrame == 0) {
            // The panel starts 330 px above the view (208 + 92 + 30) and falls 25 px per frame. It
            // reaches the top of the view in about 14 frames.
            this.additiveY = (TileMap.scrollY - 208) - 92 - 30;
        }
        this.additiveY += 25;
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, this.additiveY, 176, 238, true, 20, 0, 4000);
        // Image 47 is tiled across the width. The extra tile fills the part left over when 176 is
        // not a multiple of the tile width.
        for (int i = 0; i < (176 / RenderUtil.getImage(47).getWidth()) + 1; i++) {
            RenderUtil.addImage(47, TileMap.scrollX + (RenderUtil.getImage(47).getWidth() * i), this.additiveY + 208, 20, (byte) 0, 4000);
        }
        // Once the panel covers the view, the level is released. The next state depends on the
        // situation: gameWorld.state 26 leads to state 18, a player with no health leads back to
        // the main menu, and otherwise the next level intro (state 1) starts.
        if (this.additiveY >= TileMap.scrollY) {
            RenderUtil.resetAll();
            this.gameWorld.camera.releaseTiles();
            if (this.gameWorld.state == 26) {
                setState((byte) 18);
            } else if (this.gameWorld.player.health <= 0) {
                RenderUtil.resetAll();
                this.gameWorld.camera.releaseTiles();
                setState((byte) 2);
            } else {
                setState((byte) 1);
            }
        }
        stateFrame++;
    }

    private void slideOut(Graphics graphics) {
        if (stateFrame == 0) {
            // This starts 30 px above the view and rises 25 px per frame until it is 300 px above
            // (208 + 92), which takes about 11 frames. It then moves to state 16 to restore the
            // level.
            this.additiveY = TileMap.scrollY - 30;
        }
        this.additiveY -= 25;
        RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, this.additiveY, 176, 238, true, 20, 0, 4000);
        for (int i = 0; i < (176 / RenderUtil.getImage(47).getWidth()) + 1; i++) {
            RenderUtil.addImage(47, TileMap.scrollX + (RenderUtil.getImage(47).getWidth() * i), this.additiveY + 208, 20, (byte) 0, 4000);
        }
        if (this.additiveY <= (TileMap.scrollY - 208) - 92) {
            this.gameWorld.player.setAction((byte) 9);
            this.gameWorld.saveFlag = false;
            setState((byte) 16);
        }
        stateFrame++;
    }

    private void drawCredits(Graphics graphics) {
        drawOverlay(0);
        for (int i = 0; i < creditLines.length; i++) {
            RenderUtil.addText((byte) 4, creditLines[i], TileMap.scrollX + 88, TileMap.scrollY + 25 + (i * 20), 0 | 16 | 1, 16777215, 1);
        }
    }

    private void drawHelp(Graphics graphics) {
        // Six lines make one page. With 12 help lines, (12 - 1) / 6 gives 1, so there are 2 pages,
        // 0 and 1.
        int length = (helpLines.length - 1) / 6;
        this.pageCount = length + 1;
        // Wraps stateFrame back into 0..pageCount-1. Adding pageCount first keeps the modulo from
        // going negative when stateFrame is -1.
        if (stateFrame >= length + 1 || stateFrame < 0) {
            stateFrame = (stateFrame + this.pageCount) % this.pageCount;
        }
        int i = stateFrame * 6;
        drawOverlay(0);
        RenderUtil.addText((byte) 4, "\u041f\u043e\u043c\u043e\u0449\u044c", 89 + TileMap.scrollX, 30 + TileMap.scrollY, 17, 16777215, 111);
        for (int i2 = 0; i2 < 6 && i + i2 < helpLines.length; i2++) {
            RenderUtil.addText((byte) 4, helpLines[i + i2], TileMap.scrollX + 88, 55 + (i2 * 20) + TileMap.scrollY, 17, 16777215, 111);
        }
        // The "<<" and ">>" markers are shown only when a page exists in that direction.
        if (stateFrame != 0) {
            RenderUtil.addText((byte) 4, "<<", 87 + TileMap.scrollX, 174 + TileMap.scrollY, 8 | 16, 16748544, 111);
        }
        if (stateFrame != this.pageCount - 1) {
            RenderUtil.addText((byte) 4, ">>", 89 + TileMap.scrollX, 174 + TileMap.scrollY, 4 | 16, 16748544, 111);
        }
    }

    private void drawOptions(Graphics graphics) {
        int i = TileMap.scrollX;
        RenderUtil.addFilledRect((byte) 1, i, TileMap.scrollY, 176, 208, true, 20, 0, 0);
        RenderUtil.addText((byte) 4, "\u041e\u043f\u0446\u0438\u0438", 89 + TileMap.scrollX, 30 + TileMap.scrollY, 17, 16777215, 1);
        String[] strArr = {"\u041c\u0443\u0437\u044b\u043a\u0430 "};
        String[] strArr2 = {" <\u0414\u0430>", " <\u041d\u0435\u0442>"};
        for (int i2 = 0; i2 < strArr.length; i2++) {
            RenderUtil.addText((byte) 4, strArr[i2], 70 + TileMap.scrollX, 90 + (i2 * 30) + TileMap.scrollY, 0 | 16 | 1, 16777215, 1);
            // musicAsked is used directly as an index into strArr2. Index 0 shows the first label
            // and 1 shows the second.
            RenderUtil.addText((byte) 4, strArr2[this.musicAsked], 110 + TileMap.scrollX, 90 + (i2 * 30) + TileMap.scrollY, 0 | 16 | 1, 16748544, 1);
        }
    }

    public void KEYPRESSED(int i) {
        switch (currentState) {
            // Each splash screen frees its image slot as soon as it is left.
            case -3:
                RenderUtil.resetImageSlot(41);
                setState((byte) -2);
                break;
            case -2:
                RenderUtil.resetImageSlot(64);
                setState((byte) -1);
                break;
            case -1:
                RenderUtil.resetImageSlot(7);
                setState((byte) 20);
                break;
            case 2:
                switch (i) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        // stateFrame is the main menu cursor. 0 continues a saved game, 1 starts a
                        // new one, 2 opens options, 3 help, 4 credits, and 5 quits.
                        switch (stateFrame) {
                            case 0:
                                // If the loaded game is still at state 0, nothing has progressed,
                                // so Continue acts the same as a new game.
                                this.gameWorld.loadGame();
                                if (this.gameWorld.state == 0) {
                                    this.gameWorld.player.maxHealth = 0;
                                    this.gameWorld.player.variant = 0;
                                    // With level 0 this formula gives 10, the experience needed
                                    // for the first level-up.
                                    this.gameWorld.player.timer = 10 + (this.gameWorld.player.maxHealth * this.gameWorld.player.maxHealth * 10);
                                    this.gameWorld.player.frameIndex = 0;
                                    this.gameWorld.player.speedY = 0;
                                    this.gameWorld.player.frameIndex = 0;
                                    this.gameWorld.saveFlag = true;
                                    this.gameWorld.state = 0;
                                    this.gameWorld.resetLevel();
                                    setState((byte) 24);
                                    break;
                                }
                                setState((byte) 1);
                                break;
                            case 1:
                                this.gameWorld.player.maxHealth = 0;
                                this.gameWorld.player.variant = 0;
                                this.gameWorld.player.timer = 10 + (this.gameWorld.player.maxHealth * this.gameWorld.player.maxHealth * 10);
                                this.gameWorld.player.frameIndex = 0;
                                this.gameWorld.player.speedY = 0;
                                this.gameWorld.player.frameIndex = 0;
                                this.gameWorld.saveFlag = true;
                                this.gameWorld.state = 0;
                                this.gameWorld.resetLevel();
                                setState((byte) 24);
                                break;
                            case 2:
                                setState((byte) 4);
                                break;
                            case 3:
                                setState((byte) 5);
                                break;
                            case 4:
                                setState((byte) 6);
                                break;
                            case 5:
                                this.audio.close();
                                GameMIDlet.quit();
                                break;
                        }
                        break;
                    case KEY_DOWN:
                    case KEY_8:
                        // The cursor wraps within 0..5. This range must match the 6 entries of
                        // menuIndices in drawMainMenu.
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
            case 3:
                switch (i) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                    case KEY_5:
                        if (this.musicAsked == 0) {
                        }
                        // In-game menu: 0 resumes, 1 opens options, 2 help, 3 credits, and 4
                        // returns to the main menu.
                        switch (stateFrame) {
                            case 0:
                                setState((byte) 7);
                                break;
                            case 1:
                                setState((byte) 4);
                                break;
                            case 2:
                                setState((byte) 5);
                                break;
                            case 3:
                                setState((byte) 6);
                                break;
                            case 4:
                                setState((byte) 12);
                                break;
                        }
                        break;
                    case KEY_DOWN:
                    case KEY_8:
                        if (this.musicAsked == 0) {
                        }
                        // The cursor wraps within 0..4, matching the 5 entries of menuIndices in
                        // drawLevelMenu.
                        if (stateFrame < 4) {
                            stateFrame++;
                            break;
                        }
                        stateFrame = 0;
                        break;
                    case KEY_UP:
                    case KEY_2:
                        if (this.musicAsked == 0) {
                        }
                        if (stateFrame > 0) {
                            stateFrame--;
                            break;
                        }
                        stateFrame = 4;
                        break;
                }
                break;
            case 4:
                switch (i) {
                    case KEY_BACK:
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // On leaving options, audio is released if musicAsked is 1. Otherwise
                        // showMenu is called with the variant for the screen being returned to.
                        if (this.musicAsked == 1) {
                            this.audio.release();
                        } else {
                            if (previousState == 2) {
                                this.gameWorld.showMenu(0);
                            }
                            if (previousState == 3) {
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
                                        this.gameWorld.showMenu(1);
                                        break;
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                        this.gameWorld.showMenu(2);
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
                                        this.gameWorld.showMenu(3);
                                        break;
                                }
                            }
                        }
                        setState(previousState);
                        break;
                    case KEY_RIGHT:
                    case KEY_LEFT:
                        // Left and Right both flip musicAsked between 0 and 1 and apply the change
                        // at once.
                        this.musicAsked = this.musicAsked == 0 ? 1 : 0;
                        if (this.musicAsked == 1) {
                            this.audio.release();
                            break;
                        }
                        if (this.musicAsked == 0) {
                            this.gameWorld.showMenu(0);
                        }
                        break;
                }
                break;
            case 5:
                switch (i) {
                    case KEY_BACK:
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        stateFrame = 0;
                        // Resetting stateFrame here has no lasting effect, because setState clears
                        // it anyway.
                        setState(previousState);
                        break;
                    case KEY_RIGHT:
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
            case 6:
                switch (i) {
                    case KEY_BACK:
                    case KEY_SOFT_RIGHT:
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        setState(previousState);
                        break;
                }
                break;
            case 7:
                // In gameplay every key press is passed to the world. Only the left soft key also
                // opens the in-game menu.
                this.gameWorld.hurtPlayer(i);
                switch (i) {
                    case KEY_SOFT_LEFT:
                        setState((byte) 3);
                        break;
                }
                break;
            case 8:
                switch (i) {
                    case KEY_SOFT_LEFT:
                    case KEY_FIRE:
                        // Pause menu cursor: 0 restarts the level intro, 1 goes to the main menu,
                        // and 2 quits. Up and Down wrap within 0..2.
                        switch (stateFrame) {
                            case 0:
                                setState((byte) 1);
                                break;
                            case 1:
                                setState((byte) 12);
                                break;
                            case 2:
                                setState((byte) 19);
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
            case 9:
                // Any key leaves the pause screen and resumes play. When musicAsked is 0, showMenu
                // is called again for the current range of gameWorld.state.
                setState((byte) 7);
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
                            this.gameWorld.showMenu(1);
                            break;
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            this.gameWorld.showMenu(2);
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
                            this.gameWorld.showMenu(3);
                            break;
                    }
                }
                break;
            case 10:
                switch (i) {
                    case KEY_FIRE:
                    case KEY_5:
                        if (!this.currentDialogRestrict && !this.currentDialogEmotional) {
                            // Each press scrolls the dialog by two lines until the last pair is
                            // shown. The next press then closes it. For example, 60 characters
                            // make 5 lines, so presses move stringSlice 0 → 2 → 4, and one more
                            // press closes the dialog.
                            if (this.stringSlice < ((this.currentDialog[0].toCharArray().length + 12) - 1) / 12 - 2) {
                                this.stringSlice = (byte) (this.stringSlice + 2);
                            } else {
                                this.currentDialogRestrict = true;
                                stateFrame = 0;
                            }
                        }
                        break;
                    case KEY_RIGHT:
                        if (this.currentDialogEmotional) {
                            this.mainMenuItem = this.mainMenuItem == 0 ? (byte) 1 : (byte) 0;
                        }
                        break;
                    case KEY_LEFT:
                        if (this.currentDialogEmotional) {
                            this.mainMenuItem = this.mainMenuItem == 0 ? (byte) 1 : (byte) 0;
                        }
                        break;
                }
                break;
            case 17:
                RenderUtil.resetAll();
                setState((byte) 2);
                break;
            case 20:
                switch (i) {
                    // Only the soft keys answer the music question. drawMusicPrompt sees that
                    // musicAsked is no longer -1 and moves on to loading.
                    case KEY_SOFT_RIGHT:
                        this.musicAsked = 1;
                        break;
                    case KEY_SOFT_LEFT:
                        this.musicAsked = 0;
                        break;
                }
                break;
            case 23:
                setState((byte) 7);
                break;
        }
    }

    public void KEYRELEASED(int i) {
        // Releasing any key clears the four pending selection fields.
        this.selectedMenuItem = -1;
        this.menuPage = -1;
        this.completionMenuItem = -1;
        this.completionPage = -1;
        if (currentState == 7) {
            this.gameWorld.jumpPlayer(i);
        }
    }

    public void drawArrows(Graphics graphics, int i) {
        int i2;
        int i3;
        // Mode 0 captures start positions on the first call after a reset (notUsing4 == -1). It
        // then moves the left panel right and the right panel left by 29 px per call. Mode 2 moves
        // them 29 px apart per call. Mode 1 places the panels at fixed positions at the screen
        // edges.
        if (this.notUsing4 == -1 && i == 0) {
            this.notUsing4 = TileMap.scrollX;
            this.notUsing5 = (TileMap.scrollY + 208) - RenderUtil.getImage(14).getHeight();
            this.notUsing6 = TileMap.scrollX + 176;
        }
        RenderUtil.addImage(14, this.notUsing4, this.notUsing5, 8 | 16, (byte) 0, 2000);
        RenderUtil.addImage(this.dialogMood, this.notUsing6, this.notUsing5, 4 | 32, (byte) 0, 2000);
        // The marker bobs 1 px on every other frame, the same as the menu arrows.
        RenderUtil.addImage(15, this.notUsing4 - 8, (TileMap.scrollY + 208) - 1 - (GameMIDlet.frameCounter % 2 == 0 ? 1 : 0), 4 | 32, (byte) 0, 2001);
        if (i == 0) {
            this.notUsing4 += 29;
            i2 = this.notUsing6;
            i3 = -29;
        } else if (i == 1) {
            this.notUsing4 = TileMap.scrollX + 176;
            this.notUsing6 = TileMap.scrollX;
            return;
        } else if (i != 2) {
            return;
        } else {
            this.notUsing4 -= 29;
            i2 = this.notUsing6;
            i3 = 29;
        }
        this.notUsing6 = i2 + i3;
    }

    private void flushDrawQueue(Graphics graphics) {
        sortDrawQueue();
        for (int i = 0; i < RenderUtil.queueSize; i++) {
            RenderUtil.drawEntry(graphics, RenderUtil.drawQueue[i]);
        }
        // The queue is emptied after each frame, so draw calls must be queued again on every
        // paint.
        RenderUtil.queueSize = 0;
    }

    // Insertion sort of the queued draw entries by their z order
    private void sortDrawQueue() {
        int i;
        for (int i3 = 1; i3 < RenderUtil.queueSize; i3++) {
            // The strict < comparison keeps entries with equal z in the order they were queued. A
            // shadow queued before its text at the same z therefore stays underneath it.
            if (RenderUtil.zOrder[RenderUtil.drawQueue[i3]] < RenderUtil.zOrder[RenderUtil.drawQueue[i3 - 1]]) {
                int i4 = RenderUtil.drawQueue[i3];
                int i5 = i3 - 1;
                do {
                    i = i5 + 1;
                    RenderUtil.drawQueue[i] = RenderUtil.drawQueue[i5];
                    i5--;
                    if (i5 < 0) {
                        break;
                    }
                } while (RenderUtil.zOrder[i4] < RenderUtil.zOrder[RenderUtil.drawQueue[i5]]);
                RenderUtil.drawQueue[i5 + 1] = i4;
            }
        }
    }

    /**
     * i is an angle in degrees, in the range 0..369, rounded down to a 10-degree step. For
     * example, sinValue(95) uses step 9 and returns 65536. sinValue(200) uses step 20 and returns
     * -trigTable[2], which is -22415.
     */
    private static int sinValue(int i) {
        int i2 = i / 10;
        if (i2 <= 9) {
            return trigTable[i2];
        }
        if (i2 <= 18) {
            return trigTable[18 - i2];
        }
        if (i2 <= 27) {
            return -trigTable[i2 - 18];
        }
        return -trigTable[36 - i2];
    }

    private static int cosValue(int i) {
        // cos(a) = sin(a + 90). Angles above 270 subtract 270 instead, so the argument stays
        // inside 0..369. For example, cosValue(0) returns sinValue(90), which is 65536.
        return i <= 270 ? sinValue(i + 90) : sinValue(i - 270);
    }

    public void showNotify() {
        // Returning from the background to a paused game goes through state 7 with saveAfterReturn
        // set. paint then puts the pause screen back in one frame.
        if (currentState == 9) {
            setState((byte) 7);
            this.saveAfterReturn = true;
            ((FullCn) this).repaint();
        }
    }

    public void hideNotify() {
        // Audio is always released when the app is hidden. Only active gameplay is switched to the
        // pause state.
        this.audio.release();
        if (currentState == 7) {
            setState((byte) 9);
        }
    }

    public void drawMusicPrompt(Graphics graphics) {
        drawOverlay(0);
        drawShadowText(graphics, "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043c\u0443\u0437\u044b\u043a\u0443?", 88, 104, 33, 16777215, 16711680, 50);
        drawShadowText(graphics, "\u0414\u0430", 10, 193, 33, 16777215, 16711680, 50);
        drawShadowText(graphics, "\u041d\u0435\u0442", 166, 193, 33, 16777215, 16711680, 50);
        // The screen waits until the state 20 key handler sets musicAsked to 0 or 1. Either answer
        // leads to the loading screen.
        int i = this.musicAsked;
        if (i == 0) {
            setState((byte) 21);
        } else if (i == 1) {
            setState((byte) 21);
        }
    }

    public void drawLoading(Graphics graphics) {
        drawOverlay(0);
        drawShadowText(graphics, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", 88, 104, 33, 16777215, 16711680, 50);
        // The bar grows by one fifth of the view width per frame and passes the full width after
        // frame 5. After 10 frames the state moves to 17.
        RenderUtil.addFilledRect((byte) 1, 0, TileMap.viewHeight - 29, (TileMap.viewWidth / 5) * stateFrame, 3, true, 20, 16777215, 10);
        stateFrame++;
        if (stateFrame > 10) {
            int i = this.musicAsked;
            if (i == 0) {
                this.gameWorld.showMenu(0);
            }
            setState((byte) 17);
        }
    }

    private void animateFlash() {
        // The flash lasts 21 frames. It then moves to state 16 to restore the level.
        this.explosionFrames = new byte[]{0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
        int i = stateFrame + 1;
        stateFrame = i;
        if (i >= this.explosionFrames.length) {
            stateFrame = 0;
            setState((byte) 16);
        }
    }

    /**
     * Draws str with colour i4 at z i6, plus a copy with colour i5 offset 1 px up and to the left
     * at z i6 - 1. The sort then draws that copy underneath the main text.
     */
    public void drawShadowText(Graphics graphics, String str, int i, int i2, int i3, int i4, int i5, int i6) {
        RenderUtil.addText((byte) 4, str, i, i2, i3, i4, i6);
        graphics.setFont(this.fontShadow);
        RenderUtil.addText((byte) 4, str, i - 1, i2 - 1, i3, i5, i6 - 1);
    }

    private void goToIntro() {
        setState((byte) 1);
    }

    private void drawSelectIcon(int i, int i2) {
        // One {dx, dy} marker offset per value of gameWorld.state, 26 rows in all, so the state
        // must stay in 0..25. The offsets are relative to image 37 at (57, 112). The marker is
        // drawn 2 px higher.
        short[][] sArr = {new short[]{7, 12, 0, 5}, new short[]{21, 12, 0, 5}, new short[]{20, 25, 0, 5}, new short[]{21, 37, 0, 5}, new short[]{34, 36, 0, 5}, new short[]{50, 36, 0, 5}, new short[]{63, 36, 0, 5}, new short[]{49, 24, 0, 5}, new short[]{49, 11, 0, 5}, new short[]{35, 11, 0, 5}, new short[]{68, 11, 0, 5}, new short[]{88, 12, 0, 5}, new short[]{112, 12, 0, 5}, new short[]{128, 6, 0, 5}, new short[]{116, 24, 0, 5}, new short[]{118, 40, 0, 5}, new short[]{115, 52, 0, 5}, new short[]{98, 52, 0, 5}, new short[]{83, 54, 0, 5}, new short[]{66, 53, 0, 5}, new short[]{79, 42, 0, 5}, new short[]{76, 36, 0, 5}, new short[]{92, 36, 0, 5}, new short[]{46, 53, 0, 5}, new short[]{27, 53, 0, 5}, new short[]{10, 53, 0, 5}};
        RenderUtil.addFilledRect((byte) 1, i, i2, 176, 208, true, 20, 0, 0);
        RenderUtil.addImage(37, i + 57, i2 + 112, 20, (byte) 0, 1);
        RenderUtil.addImage(3, (i + 57) + sArr[this.gameWorld.state][0], (i2 + 112) + sArr[this.gameWorld.state][1] + (-2), 20, (byte) 0, 1);
    }
}
