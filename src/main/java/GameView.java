/*
 * Runs gameplay for the room number held in `state`. paintFrame advances the logic: hazard checks,
 * the player update, camera follow, exit checks, then shake and clamp. render updates the
 * StageActors in `objects`, moves the Graphics origin to the camera scroll and queues every draw
 * through RenderUtil: the map, the player, the per-room arrays, the HUD and the shared drawQueue.
 * The per-room arrays hold rows whose columns each method both reads and writes back as counters
 * and state codes, so drawing and collision share one copy of the data. resetLevel rebuilds a room
 * for the current `state`, and saveGame and loadGame keep progress as one record in an RMS record
 * store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameView   {
    /**
     * Written as the last value of the save record and restored by loadGame. It starts true for a
     * new game.
     */
    boolean saveFlag = true;
    /**
     * Taken from GameScreen.instance in the constructor, so that instance must exist before this
     * class is built. It supplies the HUD state check, the dialog index and audio.
     */
    GameScreen screen;
    /**
     * Sized 176 by 208, the same area the red hit flash in render fills. Its scrollX and scrollY
     * set the Graphics origin on each render.
     */
    TileMap camera;
    Game player;
    /**
     * Created only in resetLevel, so addEffect needs resetLevel to have run first. Each element is
     * the 8-int row built by addEffect.
     */
    Vector pendingEffects;
    /**
     * Room number. resetLevel passes it to the map, the player and the spawner, drawItems filters
     * trigger rows by it, exit rows overwrite it, and it is the first int of the save record.
     * Rooms 25 and 26 are special-cased in checkTriggers.
     */
    int state;
    /**
     * Starts as an actor parked at (-100, -100). After each render loop it refers to the last
     * actor updated, and that is the actor checkTriggers tests for alive.
     */
    StageActor currentSprite;
    static Random random = new Random();
    
    public Vector sprites = new Vector();
    /**
     * StageActors appended by spawnSprites, updated once per render and dropped from the vector
     * when their alive flag goes false.
     */
    public Vector objects = new Vector();
    
    /**
     * Spawn rows for one actor kind, with columns 0 and 1 as x and y. A null array spawns nothing
     * of that kind.
     */
    int[][] spawnsA;
    int[][] spawnsB;
    int[][] spawnsC;
    int[][] spawnsD;
    int[][] spawnsE;
    int[][] spawnsF;
    int[][] spawnsG;
    int[][] spawnsH;
    int[][] spawnsI;
    
    /**
     * Point set by setTarget and reset to the player's position by resetLevel.
     */
    int targetX;
    int targetY;
    
    /**
     * Counts render frames since the HUD was last forced into view. It is held at 20 so the byte
     * never wraps.
     */
    byte idleTicks = (byte) 0;
    /**
     * Screen y at which drawHud draws the HUD this frame, derived from camera.scrollY and
     * bobTable.
     */
    int bobOffset = 0;
    byte[] bobTable;
    /**
     * True while the HUD is forced in, so it slides to scrollY. False once idleTicks reaches 20,
     * so it slides to 41 px above scrollY.
     */
    boolean idle = false;
    
    int timer = 0;
    
    byte frame = (byte) 0;
    
    byte mode = (byte) 0;
    int delay = 0;
    boolean dying = false;
    int[][] exits;
    
    /**
     * Static, so the count outlives a single GameView instance. Room 25 moves on once the count
     * passes 20.
     */
    public static int exitTimer = 0;
    
    /**
     * Remembers which slide branch ran last, so bobIndex restarts from 0 only once per switch.
     */
    boolean wasIdle = false;
    
    byte ticksLeft;
    
    /**
     * Static count of camera-shake frames left. updateCamera spends one per call.
     */
    static byte shakeTimer = (byte) 0;
    
    /**
     * This field, together with startY, offsetCounter, startX, lastCheck and menuItem, is put back
     * to its initial value by resetLevel.
     */
    int scroll = 0;
    
    int startY = 30;
    
    int offsetCounter = 0;
    
    /**
     * While true, drawHud plays a 7-step icon sequence and then clears it, and render keeps the
     * HUD in view.
     */
    boolean flashing = false;
    
    /**
     * Current step into flashTable. It returns to 0 when the sequence ends.
     */
    byte flashFrame = (byte) 0;
    byte[] flashTable = null;
    byte flashIndex = (byte) 0;
    
    /**
     * Cycles 0, 1, 2 on every drawHud call.
     */
    int blinkFrame = 0;
    /**
     * Position in bobTable. After a branch switch it walks 1, 2, 3 and then stays on 3.
     */
    int bobIndex = 0;
    
    public static final byte TYPE_MENU = (byte) 1;
    public static final byte TYPE_PLAY = (byte) 2;
    /**
     * Type codes compared with column 3 of drawQueue entries to choose how drawQueue(Graphics)
     * draws each entry.
     */
    public static final byte TILE_COIN = (byte) 7;
    public static final byte TILE_PLATFORM = (byte) 8;
    public static final byte TILE_SPRING = (byte) 9;
    public static final byte TILE_FLAG = (byte) 11;
    public static final byte TILE_GOAL = (byte) 12;
    public static final byte TILE_KEY = (byte) 13;
    public static final byte TILE_ROCK = (byte) 14;
    public static final byte TILE_SPIKE = (byte) 23;
    public static final byte TILE_SAW = (byte) 24;
    public static final byte TILE_BLOCK = (byte) 26;
    public static final byte TILE_BRICK = (byte) 27;
    public static final byte TILE_TRAP = (byte) 28;
    public static final byte TILE_BOMB = (byte) 29;
    public static final byte TILE_BALL = (byte) 30;
    public static final byte TILE_BARREL = (byte) 31;
    public static final byte TILE_DOOR = (byte) 32;
    
    /**
     * Static list of int[] entries {x, y, step, type, ...}. queueSprite fills it,
     * drawQueue(Graphics) drains it and resetLevel empties it.
     */
    public static Vector drawQueue = new Vector();
    
    int startX = -1;
    
    int viewY;
    int viewX;
    short coinTimer = (short) 0;
    short maxHealth = (short) 0;
    byte facing = (byte) 0;
    int lastCheck = -1;
    byte menuItem = (byte) 8;
    byte level = (byte) 0;
    int pauseCount = 0;
    /**
     * Opened by openSave and closed again at the end of saveGame and loadGame.
     */
    RecordStore recordStore;
    /**
     * Rows {x, y, counter}, which animateSparks draws and advances.
     */
    short[][] sparks;
    byte scene;
    byte stage;
    /**
     * Rows {x, y, counter, height}. The counter runs from 0 to 40, and animateBouncers writes the
     * drawn height into column 3 for checkBouncers.
     */
    short[][] bouncers;
    /**
     * Same row layout and timing as bouncers, read by animateFloaters and checkHazards.
     */
    short[][] floaters;
    /**
     * Rows {x, y, frame, code}. Code 10 is drawn and can be touched; checkButtons then sets 1, and
     * drawItemsSpecial turns that into 2, which nothing draws.
     */
    int[][] flowers;
    byte[] animFrames;
    byte[] animOffsets;
    /**
     * Passed to drawSwitchesAnim as rows {x, y, frame, code}. Code 11 rests; touching sets 1,
     * which animates and ends at 2.
     */
    int[][] enemies;
    /**
     * Rows {x, y, w, h, frame, kind, phase}, read and advanced by updateWalkers.
     */
    int[][] walkers;
    /**
     * Rows {x, y, icon, room}. drawItems draws a row only while `state` equals its room column,
     * and the icon column (0 to 7) picks a 17-px cell.
     */
    int[][] triggers = new int[][]{new int[]{924, 308, 4, 0}, new int[]{22, 340, 4, 0}, new int[]{18, 316, 1, 1}, new int[]{857, 210, 3, 1}, new int[]{75, 279, 5, 1}, new int[]{64, 713, 3, 2}, new int[]{75, 55, 4, 2}, new int[]{39, 89, 4, 3}, new int[]{444, 266, 4, 3}, new int[]{16, 264, 1, 4}, new int[]{44, 264, 4, 4}, new int[]{920, 230, 4, 4}, new int[]{291, 24, 0, 5}, new int[]{10, 235, 1, 5}, new int[]{38, 235, 4, 5}, new int[]{455, 282, 4, 5}, new int[]{6, 281, 1, 6}, new int[]{219, 283, 4, 6}, new int[]{53, 53, 0, 7}, new int[]{833, 433, 7, 7}, new int[]{11, 121, 1, 8}, new int[]{455, 175, 4, 8}, new int[]{308, 392, 7, 8}, new int[]{13, 43, 1, 9}, new int[]{933, 120, 4, 9}, new int[]{11, 178, 1, 10}, new int[]{921, 74, 4, 10}, new int[]{932, 323, 4, 10}, new int[]{8, 71, 1, 11}, new int[]{9, 334, 1, 11}, new int[]{928, 73, 4, 11}, new int[]{935, 303, 4, 11}, new int[]{8, 61, 1, 12}, new int[]{8, 337, 1, 12}, new int[]{246, 364, 3, 12}, new int[]{296, 61, 4, 12}, new int[]{6, 291, 1, 13}, new int[]{152, 706, 3, 14}, new int[]{61, 67, 4, 14}, new int[]{159, 705, 3, 15}, new int[]{67, 63, 4, 15}, new int[]{574, 350, 1, 16}, new int[]{15, 355, 1, 16}, new int[]{1205, 350, 1, 17}, new int[]{17, 349, 1, 17}, new int[]{1233, 350, 4, 17}, new int[]{11, 254, 1, 18}, new int[]{293, 255, 4, 18}, new int[]{7, 346, 1, 19}, new int[]{292, 350, 4, 19}, new int[]{74, 45, 5, 19}, new int[]{852, 78, 1, 20}, new int[]{97, 446, 6, 20}, new int[]{12, 289, 1, 21}, new int[]{612, 242, 4, 21}, new int[]{549, 290, 6, 21}, new int[]{13, 283, 1, 22}, new int[]{16, 353, 1, 23}, new int[]{1252, 354, 4, 23}, new int[]{11, 347, 1, 24}, new int[]{289, 347, 4, 24}};
    /**
     * Rows {x, y}; drawBlocks draws image 46 at each one.
     */
    int[][] blocks;
    /**
     * Passed to drawFlames as rows {x, y, frame}, with the frame cycling 0 to 2.
     */
    int[][] switches;
    
    /**
     * Key events go straight to the player; this class keeps no key state of its own.
     */
    public void onKeyReleased(int keyCode) {
        player.onKeyReleased(keyCode);
    }

    public void onKeyPressed(int keyCode) {
        player.onKeyPressed(keyCode);
    }
    
    /**
     * Builds one StageActor per row of each non-null spawn array. The arrays are visited in the
     * fixed order G, D, B, E, C, F, A, H, I, which is also the order render later updates the
     * actors in. Each kind passes fixed arguments plus one that scales with player.level + 1; for
     * example, spawnsB rows get 350 at level 0 and 1050 at level 2. resetLevel calls this after
     * camera.initLevelObjects.
     */
    public void spawnSprites(int level) {
        int i;

        if (spawnsG != null) {
            for (i = 0; i < spawnsG.length; i++) {
                objects.addElement(new StageActor(spawnsG[i][0], spawnsG[i][1], 1, true, 0, 25, 23, true, (byte) 1, 20 * (player.level + 1), 10, 5));
            }
        }
        if (spawnsD != null) {
            for (i = 0; i < spawnsD.length; i++) {
                objects.addElement(new StageActor(spawnsD[i][0], spawnsD[i][1], 12, true, 0, 33, 45, true, (byte) 0, 20 * (player.level + 1), 10, 15));
            }
        }
        if (spawnsB != null) {
            for (i = 0; i < spawnsB.length; i++) {
                objects.addElement(new StageActor(spawnsB[i][0], spawnsB[i][1], 10, true, 0, 50, 80, true, (byte) 0, 350 * (player.level + 1), 15, 30));
            }
        }
        if (spawnsE != null) {
            for (i = 0; i < spawnsE.length; i++) {
                objects.addElement(new StageActor(spawnsE[i][0], spawnsE[i][1], 11, true, 0, 23, 16, true, (byte) 1, 20 * (player.level + 1), 10, 5));
            }
        }
        if (spawnsC != null) {
            for (i = 0; i < spawnsC.length; i++) {
                objects.addElement(new StageActor(spawnsC[i][0], spawnsC[i][1], 13, true, 0, 47, 83, true, (byte) 0, 350 * (player.level + 1), 20, 50));
            }
        }
        if (spawnsF != null) {
            for (i = 0; i < spawnsF.length; i++) {
                objects.addElement(new StageActor(spawnsF[i][0], spawnsF[i][1], 3, true, 0, 25, 23, false, (byte) 0, 20 * (player.level + 1), 3, 25));
            }
        }
        if (spawnsA != null) {
            for (i = 0; i < spawnsA.length; i++) {
                objects.addElement(new StageActor(spawnsA[i][0], spawnsA[i][1], 2, true, 0, 21, 35, true, (byte) 1, 20 * (player.level + 1), 10, 5));
            }
        }
        if (spawnsH != null) {
            for (i = 0; i < spawnsH.length; i++) {
                // Actors from spawnsH are placed 2 px below their row's y.
                objects.addElement(new StageActor(spawnsH[i][0], spawnsH[i][1] + 2, 5, true, 0, 80, 55, true, (byte) 0, 60 * (player.level + 1), 15, 15));
            }
        }
        if (spawnsI != null) {
            for (i = 0; i < spawnsI.length; i++) {
                objects.addElement(new StageActor(spawnsI[i][0], spawnsI[i][1], 6, true, 0, 89, 65, false, (byte) 0, 60 * (player.level + 1), 15, 15));
            }
        }
    }

    public GameView () {
        screen = GameScreen.instance;
        // The actor parked at (-100, -100) gives checkTriggers a non-null currentSprite before any
        // object has been updated. The camera and the player both receive this view.
        currentSprite = new StageActor(-100, -100, 0, false, 0, 0, 0, false, (byte) 0, 10, 10, 0);
        camera = new TileMap(176, 208, this);
        player = new Game(this);
        
    }
    
    public void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
        
        // Also queues image 40 at the new point, with anchor 3 (HCENTER | VCENTER in MIDP).
        RenderUtil.addImage(40, x, y, 3, (byte) 0, 900);
    }
    
    public void render(Graphics graphics, boolean flag) {
        if ( player.variant == 1) {
            // In variant 1 this runs every fifth frame. Magic drains first, and health only starts
            // dropping once magic is below zero. When health reaches 0 the player enters state 7,
            // and the check keeps that state from being set again while it is already active.
            if (GameMIDlet.frameCounter % 5 == 0) {
                if (player.magic >= 0) {
                    player.magic--;
                } else {
                    player.health--;
                    
                    if (player.health <= 0) {
                        if(Game.view.player.state != 7) player.setAction((byte) 7); 
                    }
                }
            }
        }
        
        // Each actor is updated and, once it reports alive as false, removed in the same pass.
        // currentSprite is left on the last actor visited.
        for(int i = 0; i < objects.size(); i++) {
            currentSprite = (StageActor) objects.elementAt(i);
            currentSprite.update();
            
            if(currentSprite.alive == false) {
                objects.removeElementAt(i);
            }
        }
        
        // From here on, draw coordinates are world coordinates. The HUD and the hit flash add
        // camera.scrollX and scrollY to stay fixed on screen.
        graphics.translate(-camera.scrollX, -camera.scrollY);
        
        onShow();
        
        camera.render(graphics);
        player.draw();
        
        // Each helper below returns at once for a null array, so rooms without that feature skip
        // it.
        updateWalkers(walkers);
        drawSwitchesAnim(enemies);
        drawBlocks(blocks);
        drawFlames(switches);
        drawItems(triggers);
        drawItemsSpecial(flowers);
        
        // The two animators write each piece's current height into column 3, which checkBouncers
        // and checkHazards read for collision.
        animateBouncers();
        animateFloaters();
        animateSparks();
        
        idleTicks++;
        // After 20 frames with none of the forcing conditions checked below, the HUD starts to
        // slide away.
        if (idleTicks >= 20 && player.state != 10 && player.state != 16 && player.state != 18) {
            // Holding the count at 20 keeps the byte from climbing past 127 and wrapping negative.
            if (idleTicks >= (byte) 20) {
                idleTicks = (byte) 20;
            }
            if (!wasIdle) {
                bobIndex = 0;
                wasIdle = true;
            }
            idle = false;
        }

        // Player states 10, 16 and 18, variant 1, and a weapon flash all force the HUD position
        // back toward on screen and reset the idle count.
        if (player.state == (byte) 10 || player.state == 16 || player.state == 18 || player.variant == 1 || flashing) {
            idleTicks = (byte) 0;
            if (wasIdle) {
                bobIndex = 0;
                wasIdle = false;
            }
            idle = true;
        }
        // Example with scrollY 100: sliding away gives bobOffset 80, 70, 59, 59 on successive
        // frames, and sliding in gives 79, 89, 100, 100.
        if (!idle) {
            bobTable = new byte[]{(byte) 10, (byte) 20, (byte) 30, (byte) 41};
            bobIndex++;
            if (bobIndex >= bobTable.length) {
                bobIndex = 3;
            }
            bobOffset = camera.scrollY - bobTable[bobIndex];
        } else {
            bobTable = new byte[]{(byte) 10, (byte) 20, (byte) 30, (byte) 41};
            bobIndex++;
            if (bobIndex >= bobTable.length) {
                bobIndex = 3;
            }
            bobOffset = (camera.scrollY - 41) + bobTable[bobIndex];
        }
        
        // The HUD is drawn only while the screen is in gameplay (state 7).
        if(screen.currentState == GameScreen.STATE_GAME) drawHud(graphics, camera.scrollX, bobOffset);
        // Effect entries are drawn after the HUD calls, and each entry advances one step.
        drawQueue(graphics);

        onRender();
        // Runs the death hold, if one is active, from the render path each frame.
        updateDeath(graphics);
        // The red full-screen flash steps through four colours, one per frame, then clears
        // player.hitFlag. player.lastStep must start inside 0..3 or the colour lookup will go out
        // of range.
        if (player.hitFlag) {
            int[] colors = new int[]{16711680, 13369344, 9437184, 13369344};
            RenderUtil.addFilledRect((byte) 1, camera.scrollX, camera.scrollY, 176, 208, false, 20, colors[player.lastStep], 2000);
            player.lastStep++;
            if (player.lastStep >= colors.length) {
                player.lastStep = 0;
                player.hitFlag = false;
            }
        }
    }
    
    /**
     * Moves to another scene when the player rectangle touches an exit row while the player is in
     * either of the two states listed in columns 7 and 8. Row layout: {x, y, w, h, nextState,
     * checkpointX, checkpointY, playerStateA, playerStateB}. In states 6, 13 and 18 no exit fires
     * while currentSprite is alive.
     */
    public void checkTriggers(Graphics graphics) {
        // Room 25 has no exit rows, but its boss check below must still run.
        for (int i = 0; exits != null && i < exits.length; i++) {
            if ((state == 6 || state == 13 || state == 18) && currentSprite.alive) {
                return;
            }
            // The player's whole box must overlap the exit box, and player.state must equal one of
            // the two allowed states in columns 7 and 8.
            if (RenderUtil.rectsOverlap(player.posX, player.posY, player.width, player.height, exits[i][0], exits[i][1], exits[i][2], exits[i][3]) && (player.state == exits[i][7] || player.state == exits[i][8])) {
                state = exits[i][4];
                player.posX = exits[i][5];
                player.posY = exits[i][6];
                // The loop keeps scanning after a hit. Because the player is now in state 9, a
                // later row fires only if it lists 9 in column 7 or 8.
                player.state = (byte) 9;
                GameScreen.setState(GameScreen.STATE_SLIDE_IN);
            }
        }
        // In room 25 the room advances to 26 once the last updated actor is dead and the count has
        // passed 20, which happens on the 21st such call.
        if (!currentSprite.alive && state == 25) {
            exitTimer++;
            if (exitTimer > 20) {
                state = 26;
                GameScreen.setState(GameScreen.STATE_SLIDE_IN);
            }
        }
    }
    
    /**
     * While dying is set, the player is held in state 0. After player.idleTimer reaches 2 the
     * player moves to state 9 and the death sequence ends. idleTimer is never reset in this method.
     */
    public void updateDeath(Graphics graphics) {
        if (!dying) {
            return;
        }

        // setAction runs only on the change into state 0, so the action is not restarted every
        // frame.
        if(player.state != (byte) 0) {
            player.setAction((byte) 0);
        }

        player.idleTimer++;
        
        if (player.idleTimer >= (byte) 2) {
            player.setAction((byte) 9);
            dying = false;
        }

        // The player keeps being updated while held, here in the render path.
        player.update();
    }
    
    public void paintFrame(Graphics graphics) {
        // Hazard and button checks use positions from before this frame's player.update. The
        // camera then follows the new position, and exits are tested against it.
        updateAll();
        onStart();
        player.update();
        // The camera target is the player's horizontal centre at the top edge: with posX 40 and
        // width 20 it is x 50.
        camera.dragCamera(player, player.posX + player.width / 2, player.posY, player.facingLeft);
        checkTriggers(graphics);
        // Shake and clamping come after the drag, so the clamped scrollY is the value used for
        // drawing.
        updateCamera();
    }

    public void showDialog(int index) {
        // The index is narrowed to a byte, so only values from -128 to 127 survive unchanged.
        this.screen.dialogIndex = (byte) index;
        GameScreen.setState(GameScreen.STATE_DIALOG);
    }
    
    public void onShow() {
    }

    public void updateCamera() {
        if (shakeTimer > 0) {
            shakeTimer--;
            // Alternate the vertical offset every tick while shaking
            camera.scrollY = (short) (shakeTimer % 2 == 0 ? camera.scrollY + 2 : camera.scrollY - 2);
        }
        
        // Map height is taken as mapSize[1] rows of 16 px. With 20 rows and a viewHeight of 208,
        // scrollY is kept within 0 to 112.
        if(camera.scrollY < 0) camera.scrollY = 0;
        if(camera.scrollY > (camera.mapSize[1]*16) - camera.viewHeight ) camera.scrollY = (short) ((camera.mapSize[1] * 16) - camera.viewHeight);
    }
    
    private void onTick() {
    }

    private void onUpdate() {
    }
    
    public void updateAll() {
        onUpdate();
        onTick();
        
        // checkButtons runs on the flowers rows; contact turns code 10 into 1 for
        // drawItemsSpecial.
        checkButtons(flowers);
        checkBouncers();
        checkHazards();
        
        // player.checkProximity runs only on frames where player.needsRedraw is set.
        if (player.needsRedraw) {
            player.checkProximity();
        }
    }
    
    /**
     * Draws the HUD frame, three bars and the level number. Each bar width is scaled to
     * current/max: with health 30 of 60, the 60-px bar is 30 px wide. The bars are health
     * (of maxHealth), magic (of maxMagic) and experience (of nextLevelExp).
     */
    public void drawHud(Graphics graphics, int x, int y) {
        // Rows {x, y, w, h} of cells in image 69. Rows 3 and 4 are the steady icons, and all seven
        // rows appear in the flash sequence.
        int[][] parts = new int[][]{new int[]{0, 0, 1, 18}, new int[]{2, 0, 16, 20}, new int[]{18, 0, 10, 20}, new int[]{28, 0, 20, 20}, new int[]{0, 20, 21, 15}, new int[]{21, 20, 17, 15}, new int[]{38, 20, 10, 15}};
        
        // Frame region of 125 x 41 from the top-left of image 67, with anchor 20 (TOP | LEFT).
        RenderUtil.addImageRegion(67, x, y, 0, 0, 125, 41, 20, (byte) 0, 900);

        RenderUtil.addImageRegion(67, x + 42, y + 18, 0, 41, (60 * player.health) / player.maxHealth, 4, 20, (byte) 0, 900);
        // Magic bar: 52 px at full width, cut from x 61 on row 41 of the same image, so magic 20
        // of 40 gives 26 px. Widths use integer division, so 1 of 60 health gives 1 px and 59 of
        // 60 gives 59.
        RenderUtil.addImageRegion(67, x + 42, y + 24, 61, 41, (52 * player.magic) / player.maxMagic, 4, 20, (byte) 0, 900);
        // The experience bar is 51 px at full width: 100 of 300 experience gives 17 px.
        RenderUtil.addImageRegion(67, x + 40, y + 32, 0, 45, (51 * player.experience) / player.nextLevelExp, 4, 20, (byte) 0, 900);

        // Shows player.level + 1 in the font on image 45 with anchor 36 (BOTTOM | LEFT). Level 0
        // reads as 1, and the digits run rightwards from x + 103.
        drawNumber((byte) 45, player.level + 1, x + 103, y + 33, 36, 901);
        
        blinkFrame++;
        if(blinkFrame >= 3) blinkFrame = 0;
        
        if(flashing) {
            // Each order ends on the cell the steady branch shows for that mode (4 for mode 1, 3
            // otherwise), so clearing the flag causes no jump. For mode 1 the cells are 3, 1, 2,
            // 0, 6, 5, 4 over seven HUD draws.
            if(player.mode == 1) {
                flashTable = new byte[] {3,1,2,0,6,5,4};
                flashIndex = flashTable[flashFrame];
            } else {
                flashTable = new byte[] {4,5,6,0,2,1,3};
                flashIndex = flashTable[flashFrame];
            }
            RenderUtil.addImageRegionInts(69, x + 26, y + 24,  parts[flashIndex], Graphics.VCENTER | Graphics.HCENTER, (byte) 0, 900);
            flashFrame++;
            if(flashFrame >= flashTable.length) {
                flashing = false;
                flashFrame = 0;
            }
        } else {
            // Mode 0 shows cell 3, and any other mode shows cell 4.
            RenderUtil.addImageRegionInts(69, x + 26, y + 24,  parts[player.mode == 0 ? 3 : 4], Graphics.VCENTER | Graphics.HCENTER, (byte) 0, 900);
        }
    }
    
    public void onHide() {
    }
    
    public void resetLevel() {
        player.nextState = 2;
        menuItem = 8;
        player.historyIndex = -1;
        scroll = 0;
        startY = 30;
        offsetCounter = 0;
        startX = -1;
        lastCheck = -1;
        // Queued draws and effects from the previous room are cleared before the new room loads,
        // so none of them are drawn in it.
        drawQueue.removeAllElements();
        RenderUtil.resetAll();
        pendingEffects = new Vector();
        // Load order: the map for `state`, then the player's entry into it, then level objects,
        // then spawned actors. The camera is centred last so it uses the player's new position.
        onEnter();
        camera.loadLevel(state);
        player.enter(state);
        camera.initLevelObjects();
        spawnSprites(state);
        camera.centerCamera(player.posX, player.posY, player.facingLeft);
        targetX = player.posX;
        // The target sits half the player's height above posY: posY 200 with height 40 gives 180.
        targetY = player.posY - (player.height / 2);
    }
    
    public void drawQueue(Graphics g) {
        // Each entry holds x, y, frame index and type, followed by type-specific values
        for (int i = drawQueue.size() - 1; i >= 0; i--) {
            int[] sprInfo = (int[]) drawQueue.elementAt(i);

            byte[] indexOffsetsY = null;            
            byte[] indexOffsetsX = null;

            int textureId = -1;
            byte[] frames = null;
            byte[] indexOffsetsReflectX = null;

            byte[][] rects = null;
            int cellX = 0;
            int cellY = 0;
            int cellW = 0;
            int cellH = 0;

            // Each case sets the frame sequence for one type. The length of that sequence is the
            // number of calls the entry lives for.
            switch (sprInfo[3]) {
                case 1:
                    frames = new byte[] { 0, 1, 2, 3, 4, 5 };
                    indexOffsetsY = new byte[] { 0, 8, 3, 3, 1, 0 };
                    indexOffsetsX = new byte[] { 0, -8, -3, -3, -1, 0 };
                    break;
                case 2:
                    frames = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
                    indexOffsetsY = new byte[] { 0, 0, 0, 0, 1, 2, 2, -2, 1 };
                    indexOffsetsX = new byte[] { 0, 3, 0, -4, -4, -2, -2, -4, -4 };
                    break;
                case 7:
                	// The frames are character frames for player.drawCharacter, chosen by
                	// player.variant. The same frame is held for three steps.
                	switch(player.variant) {
                		case 0:
                			frames = new byte[] { 28, 28, 28 };
                		break;
                		case 1:
                			frames = new byte[] { 58, 58, 58 };
                		break;
                	}
                	break;
                case 8:
                	switch(player.variant) {
                		case 0:
                			frames = new byte[] { 29, 29, 29 };
                		break;
                		case 1:
                			frames = new byte[] { 59, 59, 59 };
                		break;
                	}
                	break;
                case 9:
                    // Three cells of image 30, played in reverse cell order 2, 1, 0.
                    rects = new byte[][] { new byte[] { 0, 3, 17, 7 }, new byte[] { 18, 0, 29, 12 }, new byte[] { 0, 13, 49, 16 } };
                    frames = new byte[] { 2, 1, 0 };
                    textureId = 30;
                    break;
                case 11:
                    // Two cells of image 23. Type 11 holds cell 0 and type 12 holds cell 1 for
                    // three steps, mirrored when column 4 is non-zero.
                    rects = new byte[][] { new byte[] { 0, 0, 43, 49 }, new byte[] { 43, 0, 38, 51 } };
                    frames = new byte[] { 0, 0, 0 };
                    textureId = 23;
                    break;
                case 12:
                    rects = new byte[][] { new byte[] { 0, 0, 43, 49 }, new byte[] { 43, 0, 38, 51 } };
                    frames = new byte[] { 1, 1, 1 };
                    textureId = 23;
                    break;
                case 13:
                    // Ten steps on image 1 over four cells about 50 x 58. The y offsets add to the
                    // position every step and sum to zero (-6 - 6 + 3 + 3 + 3 + 3), so the entry
                    // ends at its start height. x moves 3 px once, at step 4, left or right
                    // depending on column 4.
                    rects = new byte[][] { new byte[] { 0, 0, 50, 58 }, new byte[] { 50, 0, 44, 58 }, new byte[] { 0, 58, 50, 58 }, new byte[] { 50, 58, 44, 58 } };
                    frames = new byte[] { 1, 1, 1, 3, 2, 0, 0, 0, 0, 0 };
                    indexOffsetsY = new byte[] { -6, -6, 0, 0, 0, 0, 3, 3, 3, 3 };
                    indexOffsetsX = new byte[] { 0, 0, 0, 0, -3, 0, 0, 0, 0, 0, 0, 0, 0 };
                    indexOffsetsReflectX = new byte[] { 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0 };
                    textureId = 1;
                    // On steps 2 to 5 a limb is also drawn through player.drawLimb, limbs 0 to 3
                    // in turn, at fixed offsets from the entry.
                    switch(sprInfo[2]) {
                        case 2:
                            player.drawLimb(sprInfo[0] - 13, sprInfo[1] + 6, 0, false, 52);
                        break;
                        case 3:
                            player.drawLimb(sprInfo[0] - 43, sprInfo[1] + 33, 1, false, 52);
                        break;
                        case 4:
                            player.drawLimb(sprInfo[0] - 41, sprInfo[1] + 33, 2, false, 52);
                        break;
                        case 5:
                            player.drawLimb(sprInfo[0] - 35, sprInfo[1] + 19, 3, false, 52);
                        break;
                    }
                    break;
                case 14:
                    // Mirror of type 13: the same cells and timing, but the frames start on cell 0
                    // and the step-4 x shift has the opposite sign.
                    rects = new byte[][] { new byte[] { 0, 0, 50, 58 }, new byte[] { 50, 0, 44, 58 }, new byte[] { 0, 58, 50, 58 }, new byte[] { 50, 58, 44, 58 } };
                    frames = new byte[] { 0, 0, 0, 2, 3, 1, 1, 1, 1, 1 };
                    indexOffsetsY = new byte[] { -6, -6, 0, 0, 0, 0, 3, 3, 3, 3 };
                    indexOffsetsX = new byte[] { 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0 };
                    indexOffsetsReflectX = new byte[] { 0, 0, 0, 0, -3, 0, 0, 0, 0, 0, 0, 0, 0 };
                    textureId = 1;
                    
                    switch(sprInfo[2]) {
                        case 2:
                            player.drawLimb(sprInfo[0] - 13, sprInfo[1] + 6, 0, false, 52);
                        break;
                        case 3:
                            player.drawLimb(sprInfo[0] - 43, sprInfo[1] + 33, 1, false, 52);
                        break;
                        case 4:
                            player.drawLimb(sprInfo[0] - 41, sprInfo[1] + 33, 2, false, 52);
                        break;
                        case 5:
                            player.drawLimb(sprInfo[0] - 35, sprInfo[1] + 19, 3, false, 52);
                        break;
                    }
                    break;
                case 23:
                    // Four cells of image 13, one per step.
                    rects = new byte[][] { new byte[] { 0, 0, 24, 26 }, new byte[] { 24, 0, 28, 29 }, new byte[] { 0, 29, 30, 30 }, new byte[] { 30, 29, 30, 30 } };
                    frames = new byte[] { 0, 1, 2, 3 };
                    textureId = 13;
                    break;
                case 24:
                    // Five cells of image 8, one per step.
                    rects = new byte[][] { new byte[] { 0, 0, 46, 36 }, new byte[] { 46, 0, 47, 48 }, new byte[] { 76, 48, 48, 48 }, new byte[] { 38, 48, 38, 48 }, new byte[] { 0, 36, 38, 48 } };
                    frames = new byte[] { 0, 1, 2, 3, 4 };
                    textureId = 8;
                    break;
                case 26:
                    // Particles of image 10 lasting 24 steps. An even column 5 picks the 4 x 4
                    // cell at x 6, and an odd one picks the 6 x 6 cell at the origin.
                    frames = new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 };
                    textureId = 10;
                    if(sprInfo[5] % 2 == 0) {
                        cellX = 6;
                        cellY = 0;
                        cellW = 4;
                        cellH = 4;
                    } else {
                        cellX = 0;
                        cellY = 0;
                        cellW = 6;
                        cellH = 6;
                    }
                 break;
                case 27:
                    frames = new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 }; 
                    textureId = 10;
                    if(sprInfo[5] % 2 == 0) {
                        cellX = 6;
                        cellY = 0;
                        cellW = 4;
                        cellH = 4;
                    } else {
						cellX = 0;
                        cellY = 0;
                        cellW = 6;
                        cellH = 6;
                    }
                 break;
                 case 28:
                    frames = new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 }; 
                    textureId = 10;
                    if(sprInfo[5] % 2 == 0) {
                        cellX = 6;
                        cellY = 0;
                        cellW = 4;
                        cellH = 4;
                    } else {
                        cellX = 0;
                        cellY = 0;
                        cellW = 6;
                        cellH = 6;
                    }
                break;
                case 29:
                    frames = new byte[] { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0 }; 
                    textureId = 10;
                    if(sprInfo[5] % 2 == 0) {
                        cellX = 6;
                        cellY = 0;
                        cellW = 4;
                        cellH = 4;
                    } else {
                        cellX = 0;
                        cellY = 0;
                        cellW = 6;
                        cellH = 6;
                    }
                break;
                case 31:
                    // Eleven cells for drawTiles. The seven frames index drawTiles layouts, not
                    // these cells directly.
                    rects = new byte[][] { new byte[]{0,0,30,24}, new byte[]{31,0,33,33}, new byte[]{65,0,31,22}, new byte[]{97,0,33,56}, new byte[]{34,34,33,24}, new byte[]{0,26,29,39}, new byte[]{0,66,33,22}, new byte[]{71,23,17,21}, new byte[]{34,59,33,24}, new byte[]{70,45,24,14}, new byte[]{73,62,17,13} };
                    frames = new byte[] { 0,1,2,3,4,5,6 };
                    textureId = 34;
                break;
                case 32:
                    // Two 31 x 15 cells alternating over five steps.
                    rects = new byte[][] { new byte[]{0,0,31,15}, new byte[]{0,16,31,15} };
                    frames = new byte[] { 0,1,0,1,0 };
                    textureId = 35;
                break;
            }
                     
            // Types 29 and 28 move by three times column 6 sideways (29 right and 28 left for
            // positive values), and y drops by three times column 7 each step. Example, type 29
            // with column 6 = 2 and column 7 = 1: +6 and -3 per step, so +144 and -72 over 24
            // steps.
            if (sprInfo[3] == TILE_BOMB || sprInfo[3] == TILE_TRAP) {
                RenderUtil.addImageRegion(textureId, sprInfo[0] += (sprInfo[3] == TILE_BOMB ? sprInfo[6] * 3 : -sprInfo[6] * 3), sprInfo[1] -= sprInfo[7] * 3,
                        cellX, cellY,
                        cellW, cellH,
                        20, (byte) 0, 25);
            } else if (sprInfo[3] == TILE_BRICK || sprInfo[3] == TILE_BLOCK) {
                RenderUtil.addImageRegion(textureId, sprInfo[0] += (sprInfo[3] == TILE_BRICK ? sprInfo[6] * 3 : -sprInfo[6] * 3), sprInfo[1] += sprInfo[7] * 3,
                        cellX, cellY,
                        cellW, cellH,
                        20, (byte) 0, 25);
            } else if (sprInfo[3] == TILE_COIN) {
                player.applyStatus(frames[sprInfo[2]]);
                player.drawCharacter(sprInfo[0], (sprInfo[1] += sprInfo[4] > 0 ? (sprInfo[3] == TILE_COIN ? sprInfo[5] : -sprInfo[5]) : 0), frames[sprInfo[2]], player.facingLeft, 25);
            } else if (sprInfo[3] == TILE_PLATFORM) {
                player.applyStatus(frames[sprInfo[2]]);
                player.drawCharacter(sprInfo[0], (sprInfo[1] += sprInfo[4] == 0 ? 0 : sprInfo[5]), frames[sprInfo[2]], player.facingLeft, 10 + sprInfo[6]);
            } else if (sprInfo[3] == TILE_SPRING) {
                RenderUtil.addImageRegionBytes(textureId, sprInfo[0], sprInfo[1], rects[frames[sprInfo[2]]], Graphics.VCENTER | Graphics.HCENTER, (byte) 0, 50);
            } else if (sprInfo[3] == TILE_FLAG || sprInfo[3] == TILE_GOAL) {
                RenderUtil.addImageRegionBytes(textureId, sprInfo[0], sprInfo[1], rects[frames[sprInfo[2]]], Graphics.HCENTER | Graphics.VCENTER, sprInfo[4] == 0 ? (byte) 0 : (byte) 1, 50);
            } else if (sprInfo[3] == TILE_BARREL) {
                drawTiles((byte) textureId, sprInfo[0], sprInfo[1], frames[sprInfo[2]], false, rects, 300);
            } else if(sprInfo[3] == TILE_DOOR) {
                // The door entry moves 5 px up every step, 25 px over its five steps, anchored at
                // its bottom centre.
                RenderUtil.addImageRegionBytes(textureId, sprInfo[0], sprInfo[1] -= 5, rects[frames[sprInfo[2]]], Graphics.HCENTER | Graphics.BOTTOM, (byte) 0, 300);
            } else if(sprInfo[3] == TILE_SPIKE || sprInfo[3] == TILE_SAW) {
                RenderUtil.addImageRegionBytes(textureId, sprInfo[0], sprInfo[1], rects[frames[sprInfo[2]]], Graphics.VCENTER | Graphics.HCENTER, (byte) 0, 100);
            } else {
                RenderUtil.addImageRegionBytes(textureId,
                        sprInfo[0] += (sprInfo[4] == 0 ? indexOffsetsX[sprInfo[2]] : indexOffsetsReflectX[sprInfo[2]]),
                        sprInfo[1] += indexOffsetsY[sprInfo[2]],
                        rects[frames[sprInfo[2]]],
                        sprInfo[3] != TILE_KEY && sprInfo[3] != TILE_ROCK ? Graphics.LEFT | Graphics.TOP : Graphics.HCENTER | Graphics.VCENTER,
                        sprInfo[4] == 0 ? (byte) 0 : (byte) 1, 50);
            }

            // The entry is removed right after its last frame is drawn, so a 5-step door entry is
            // drawn 5 times.
            sprInfo[2]++;
            if (sprInfo[2] == frames.length) {
                drawQueue.removeElementAt(i);
            }
        }
    }

    /**
     * Appends an entry at step 0 with columns {x, y, 0, id, frameIndex, direction, velocity,
     * hoverHeight}. Types 26 to 29 read columns 5 to 7, so they need this 8-value form.
     */
    public static final void queueSprite(int x, int y, int id, int frameIndex, int direction, int velocity, int hoverHeight) {
        drawQueue.addElement(new int[] { x, y, 0, id, frameIndex, direction, velocity, hoverHeight });
    }

    /**
     * Five-column entry, enough only for types that read no further than column 4.
     */
    public static void queueSprite(int x, int y, int id, int frameIndex) {
        drawQueue.addElement(new int[] { x, y, 0, id, frameIndex });
    }

    /**
     * Seven-column entry, enough for types that read up to column 6, such as TILE_PLATFORM.
     */
    public static void queueSprite(int x, int y, int id, int frameIndex, int direction, int velocity) {
        drawQueue.addElement(new int[] { x, y, 0, id, frameIndex, direction, velocity });
    }

    /**
     * Builds an 8-int row {x, y, id, -1 or 1, frameIndex, waitTime, direction, velocity}, storing
     * reflectX as -1 when true. The row is appended to pendingEffects, which resetLevel must
     * already have created.
     */
    public void addEffect(int x, int y, int id, boolean reflectX, int frameIndex, int waitTime, int direction, int velocity) {
        int[] effectInfo = new int[8];
        effectInfo[0] = x;
        effectInfo[1] = y;
        effectInfo[2] = id;
        effectInfo[3] = reflectX ? -1 : 1;
        effectInfo[4] = frameIndex;
        effectInfo[5] = waitTime;
        effectInfo[6] = direction;
        effectInfo[7] = velocity;
        pendingEffects.addElement(effectInfo);
    }

    public void onRender() {
    }

    public void onStart() {
    }
    
    /**
     * Per-axis step size to cover a distance in `steps` moves. Division truncates before Math.abs,
     * so going from (10, 0) to (100, 5) in 30 steps gives {3, 0}. When both sizes come out 0 it
     * returns {3, 3} so a mover never stalls. steps must not be 0, because integer division by
     * zero throws.
     */
    public int[] computeStep(int x1, int y1, int x2, int y2, int steps) {
        int[] result = new int[2];
        result[0] = Math.abs((x2 - x1) / steps);
        result[1] = Math.abs((y2 - y1) / steps);
        if (result[0] == 0 && result[1] == 0) {
            result[0] = 3;
            result[1] = 3;
        }
        return result;
    }
    
    public void onEnter() {
    }

    /**
     * Digits are extracted lowest first into a 10-slot array, enough for any non-negative int, and
     * the do-while gives the value 0 one digit. Each digit is a 5 x 7 cell at x = digit * 5 on row
     * 0 of the image.
     */
    public static void drawNumber(byte textureId, int value, int x, int y, int orientation, int alpha) {
        int digitCount = 0;
        int v = value;
        int[] digits = new int[10];
        do {
            digits[digitCount] = v % 10;
            v /= 10;
            digitCount++;
        } while (v > 0);
        int digitW = 5;
        int digitH = 7;
        int k;
        switch (orientation) {
        // Anchors 3 (HCENTER | VCENTER) and 40 (BOTTOM | RIGHT) draw from the last digit moving
        // left, and 36 (BOTTOM | LEFT) draws from the first digit moving right. Any other anchor
        // draws nothing. Example: 123 with anchor 36 at x 100 puts 1 at 100, 2 at 105 and 3 at
        // 110.
        case 3:
        case 40:
            for (k = 0; k <= digitCount - 1; k++) {
                RenderUtil.addImageRegion(textureId, x, y, digits[k] * digitW, 0, digitW, digitH, orientation, (byte) 0, alpha);
                x -= digitW;
            }
            break;
        case 36:
            for (k = digitCount - 1; k >= 0; k--) {
                RenderUtil.addImageRegion(textureId, x, y, digits[k] * digitW, 0, digitW, digitH, orientation, (byte) 0, alpha);
                x += digitW;
            }
            break;
        }
    }
    
    public void deleteSave() {
        try {
            // Failures, including the store not existing yet, are printed and swallowed so that
            // saveGame can go on to create the store.
            RecordStore.deleteRecordStore("SHXJ2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSave() {
        try {
            // The true flag creates the store when it is absent. On failure, recordStore keeps
            // whatever it held before.
            this.recordStore = RecordStore.openRecordStore("SHXJ2", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveGame() throws Exception {
        // Deleting and recreating the store leaves the new record as record 1 of a fresh store,
        // which is the id loadGame reads.
        deleteSave();
        openSave();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // Layout: eight ints followed by one boolean, 33 bytes in all. loadGame reads them in this
        // exact order, so both methods must change together.
        dos.writeInt(state);
        dos.writeInt(player.posX);
        dos.writeInt(player.posY);
        dos.writeInt(player.level);
        dos.writeInt(player.experience);
        dos.writeInt(player.nextLevelExp);
        dos.writeInt(player.maxHealth);
        dos.writeInt(player.maxMagic);
        dos.writeBoolean(saveFlag);

        byte[] data = baos.toByteArray();

        baos.close();
        dos.close();

        try {
            // The store is closed even if adding fails, and the exception still reaches the
            // caller.
            recordStore.addRecord(data, 0, data.length);
        } finally {
            recordStore.closeRecordStore();
        }
    }

    /**
     * Returns false if anything fails, including a missing record. Fields read before the failure
     * are kept. After a successful load, health and magic are refilled to their maximums.
     */
    public boolean loadGame() {
        openSave();

        boolean success = false;

        try {
            // Record 1 is the one saveGame writes. When it does not exist, getRecord throws and
            // the method returns false.
            ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);

            state = dis.readInt();
            player.posX = dis.readInt();
            player.posY = dis.readInt();
            player.level = dis.readInt();
            player.experience = dis.readInt();
            player.nextLevelExp = dis.readInt();
            player.maxHealth = dis.readInt();
            player.maxMagic = dis.readInt();
            saveFlag = dis.readBoolean();
            // Current health and magic are not stored, so a load refills them from the loaded
            // maximums.
            player.health = player.maxHealth;
            player.magic = player.maxMagic;

            bais.close();
            dis.close();
            recordStore.closeRecordStore();
            success = true;
        } catch (Exception e) {
            // Closing is tried on the failure path too. A close error is ignored so that the
            // original exception is the one printed.
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
            e.printStackTrace();
        }
        return success;
    }
    
    public void checkBouncers() {
        if (bouncers == null) {
            return;
        }
        for (int i = 0; i < bouncers.length; i++) {
            // The player's probe is a 5-px-wide, full-height strip that starts at posX + 5 when
            // facing left and at posX + width - 5 otherwise. A bouncer hurts only while its
            // counter is 0 to 20, the frames in which it is drawn. Its box is 14 px wide with the
            // height animateBouncers last wrote, and takeDamage(15) is called on every overlapping
            // frame.
            if (bouncers[i][2] <= 20 && RenderUtil.rectsOverlap(player.facingLeft ? player.posX + 5 : player.posX + player.width - 5, player.posY, 5, player.height, bouncers[i][0], bouncers[i][1], 14, bouncers[i][3])) {
                player.takeDamage(15);
            }
        }
    }

    public void checkHazards() {
        if (floaters == null) {
            return;
        }
        for (int i = 0; i < floaters.length; i++) {
            // Same probe and timing as checkBouncers. The floater's box starts column 3 below its
            // y and is column 3 tall.
            if (floaters[i][2] <= 20 && RenderUtil.rectsOverlap(player.facingLeft ? player.posX + 5 : player.posX + player.width - 5, player.posY, 5, player.height, floaters[i][0], floaters[i][1] + floaters[i][3], 14, floaters[i][3])) {
                player.takeDamage(15);
            }
        }
    }

    public void animateSparks() {
        if (sparks == null) {
            return;
        }
        // Rows 5 to 8 repeat rows 3 to 0, so after the held cell 4 the spark plays its opening
        // cells backwards.
        byte[][] rects = new byte[][] { new byte[] { 0, 0, 35, 16 }, new byte[] { 35, 0, 32, 33 }, new byte[] { 67, 0, 15, 35 }, new byte[] { 82, 0, 32, 33 },
                new byte[] { 0, 16, 35, 16 }, new byte[] { 82, 0, 32, 33 }, new byte[] { 67, 0, 15, 35 }, new byte[] { 35, 0, 32, 33 }, new byte[] { 0, 0, 35, 16 } };

        // Maps the per-spark counter to a cell: a long run on cell 0, then cells 1 to 3, cell 4
        // held for ten steps, then cells 5 to 8. The counter wraps to 0 at the end of the table.
        byte[] frameTable = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 6, 7, 8 };

        // Each spark keeps its own counter in column 2, so sparks started at different counts stay
        // out of step.
        for (int i = 0; i < sparks.length; i++) {
            RenderUtil.addImageRegionBytes(26, sparks[i][0], sparks[i][1], rects[frameTable[sparks[i][2]]], Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 40);
            sparks[i][2] = (short) (sparks[i][2] + 1);
            if (sparks[i][2] >= frameTable.length) {
                sparks[i][2] = 0;
            }
        }
    }
    
    public void animateBouncers() {
        if (bouncers == null) {
            return;
        }
        // The row count is narrowed to a byte, so the loop is sized for at most 127 bouncers.
        byte bouncerCount = (byte) bouncers.length;

        // Cell heights run from 8 to 43 px from the top of image 27. The cell is anchored BOTTOM |
        // LEFT, so the bouncer grows upward from y.
        byte[][] rects = new byte[][] { new byte[] { 0, 0, 25, 8 }, new byte[] { 0, 0, 25, 16 }, new byte[] { 0, 0, 25, 24 }, new byte[] { 0, 0, 25, 30 },
                new byte[] { 0, 0, 25, 36 }, new byte[] { 0, 0, 25, 43 }, new byte[] { 0, 0, 0, 0 } };
        int state = 0;
        int idx;
        for (int i = 0; i < bouncerCount; i++) {
            // Counter 0 to 4 grows through cells 0 to 4, 5 to 15 holds the full 43-px cell, 16 to
            // 20 shrinks back, and 21 to 40 draws nothing, giving a 41-frame cycle.
            if (bouncers[i][2] < 21) {
                switch (bouncers[i][2]) {
                case 0:
                case 20:
                    idx = 0;
                    break;
                case 1:
                case 19:
                    idx = 1;
                    break;
                case 2:
                case 18:
                    idx = 2;
                    break;
                case 3:
                case 17:
                    idx = 3;
                    break;
                case 4:
                case 16:
                    idx = 4;
                    break;
                default:
                    idx = 5;
                    break;
                }
                RenderUtil.addImageRegionBytes(27, bouncers[i][0], bouncers[i][1], rects[idx], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 30);
                // Stores the drawn height for checkBouncers. During the hidden half, column 3
                // keeps 8, but checkBouncers ignores those frames.
                bouncers[i][3] = rects[idx][3];
            }
            bouncers[i][2]++;
            // At counter 40 the increment gives 41, which resets to 0, so 40 is the last hidden
            // frame of the cycle.
            if (bouncers[i][2] > 40) {
                bouncers[i][2] = 0;
            }
        }
    }
    
    public void animateFloaters() {
        if (floaters == null) {
            return;
        }
        byte floaterCount = (byte) floaters.length;

        // Source cells slide up image 28 from y 36 to y 0 while growing from 7 to 43 px, so the
        // bottom edge of the image shows first. The cell is anchored TOP | LEFT at y.
        byte[][] rects = new byte[][] { new byte[] { 0, 36, 25, 7 }, new byte[] { 0, 30, 25, 13 }, new byte[] { 0, 22, 25, 21 }, new byte[] { 0, 14, 25, 29 },
                new byte[] { 0, 7, 25, 36 }, new byte[] { 0, 0, 25, 43 } };
        int state = 0;
        int idx;
        for (int i = 0; i < floaterCount; i++) {
            // Same 41-frame timing as animateBouncers. Column 3 receives the drawn height for
            // checkHazards.
            if (floaters[i][2] < 21) {
                switch (floaters[i][2]) {
                case 0:
                case 20:
                    idx = 0;
                    break;
                case 1:
                case 19:
                    idx = 1;
                    break;
                case 2:
                case 18:
                    idx = 2;
                    break;
                case 3:
                case 17:
                    idx = 3;
                    break;
                case 4:
                case 16:
                    idx = 4;
                    break;
                default:
                    idx = 5;
                    break;
                }
                RenderUtil.addImageRegionBytes(28, floaters[i][0], floaters[i][1], rects[idx], Graphics.TOP | Graphics.LEFT, (byte) 0, 30);
                floaters[i][3] = rects[idx][3];
            }
            floaters[i][2]++;
            if (floaters[i][2] > 40) {
                floaters[i][2] = 0;
            }
        }
    }
    
    /**
     * The index picks a list of parts, and each group of five shorts is {cell, x offset, y offset,
     * mirrored x offset, flip}. Without mirroring a part goes at x + column 1; mirrored, it goes
     * at x + column 3 with the flip value XORed with 1. All parts use image 62 anchored BOTTOM |
     * LEFT, and only indices 0 to 16 have data. Example: index 15 at (50, 80) draws cell 8 at (50,
     * 80) with flip 0, or with flip 1 when mirrored.
     */
    public void drawSprite(int x, int y, int index, boolean reflectX, int bilinear) {
        int[][] rects = new int[][] { new int[] { 0, 0, 35, 52 }, new int[] { 35, 0, 48, 66 }, new int[] { 83, 0, 56, 66 }, new int[] { 139, 0, 54, 66 },
                new int[] { 193, 0, 32, 50 }, new int[] { 0, 52, 28, 81 }, new int[] { 28, 66, 43, 35 }, new int[] { 28, 101, 37, 22 }, new int[] { 71, 66, 54, 19 },
                new int[] { 71, 85, 25, 41 }, new int[] { 96, 85, 18, 46 }, new int[] { 115, 96, 8, 11 }, new int[] { 125, 66, 23, 57 }, new int[] { 148, 66, 4, 56 },
                new int[] { 152, 66, 29, 50 }, new int[] { 195, 62, 14, 4 }, new int[] { 181, 66, 28, 43 }, new int[] { 209, 51, 9, 49 }, new int[] { 220, 52, 3, 25 },
                new int[] { 225, 0, 7, 123 }, new int[] { 172, 111, 22, 22 }, new int[] { 197, 115, 18, 18 } };

        short[] data = null;


        switch (index) {
        case 0:
            data = new short[] { 0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 1, 79, 0, 16, 1, 1, 31, 0, 64, 0, 14, 34, -36, 80, 0, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15, 121, -101, 8, 0,
                    15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43, -101, 86, 0, 15, 34, -101, 95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0 };
            break;
        case 1:
            data = new short[] { 0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15, 121, -101, 8, 0, 15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43,
                    -101, 86, 0, 15, 34, -101, 95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0, 3, 25, 0, 64, 0, 3, 79, 0, 10, 1, 14, 34, -36, 80, 0 };
            break;
        case 2:
            data = new short[] { 0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15, 121, -101, 8, 0, 15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43, -101,
                    86, 0, 15, 34, -101, 95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0, 2, 23, 0, 64, 0, 14, 34, -36, 80, 0, 2, 79, 0, 8, 1 };
            break;
        case 3:
            data = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 4, 21, -85, 43, 0, 4, 42, -77, 22, 1, 18, 46, -134, 47, 0, 18, 46, -94, 47, 0, 17, 43, -135, 44, 0 };
            break;
        case 4:
            data = new short[] { 5, 17, -70, 46, 0, 5, 45, -70, 18, 1, 14, 37, -76, 25, 0, 14, 24, -75, 38, 1, 17, 41, -34, 41, 0, 10, 0, -70, 73, 0, 10, 73, -69, 0, 1, 19, 37, 0, 47, 0,
                    19, 44, 0, 40, 1 };
            break;
        case 5:
            data = new short[] { 5, 17, -70, 46, 0, 5, 45, -70, 18, 1, 14, 37, -76, 25, 0, 14, 24, -75, 38, 1, 17, 41, -34, 41, 0, 10, 0, -70, 73, 0, 10, 73, -69, 0, 1, 19, 37, 0, 47, 0,
                    19, 44, 0, 40, 1 };
            break;
        case 6:
            data = new short[] { 5, 17, -57, 46, 0, 5, 45, -57, 18, 1, 14, 37, -63, 25, 0, 14, 24, -62, 38, 1, 17, 41, -21, 41, 0, 10, 0, -57, 73, 0, 10, 73, -56, 0, 1, 13, 41, 0, 46, 0,
                    13, 45, 0, 42, 1 };
            break;
        case 7:
            data = new short[] { 5, 17, -36, 46, 0, 5, 45, -36, 18, 1, 14, 37, -42, 25, 0, 14, 24, -41, 38, 1, 17, 41, 0, 41, 0, 10, 0, -36, 73, 0, 10, 73, -35, 0, 1 };
            break;
        case 8:
            data = new short[] { 5, 17, -1, 46, 0, 5, 45, -1, 18, 1, 10, 0, -1, 73, 0, 10, 73, 0, 0, 1, 14, 2, -5, 60, 0, 14, 57, -4, 5, 1 };
            break;
        case 9:
            data = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 7, 13, -67, 46, 0, 7, 42, -68, 17, 1 };
            break;
        case 10:
            data = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 20, 27, -75, 47, 0, 20, 49, -75, 25, 1, 20, 27, -53, 47, 2, 20, 49, -53, 25, 3, 7,
                    14, -67, 45, 0, 7, 43, -72, 16, 1 };
            break;
        case 11:
            data = new short[] { 0, 19, -66, 54, 0, 0, 54, -66, 19, 1, 3, 0, 0, 54, 0, 21, 36, -75, 54, 0, 21, 54, -75, 36, 1, 21, 36, -57, 54, 2, 3, 54, 0, 0, 1, 21, 54, -57, 36, 3, 7,
                    20, -67, 51, 0, 7, 49, -72, 22, 1 };
            break;
        case 12:
            data = new short[] { 0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1 };
            break;
        case 13:
            data = new short[] { 0, 19, -66, 54, 0, 0, 54, -66, 19, 1, 3, 0, 0, 54, 0, 3, 54, 0, 0, 1 };
            break;
        case 14:
            data = new short[] { 0, 21, -66, 56, 0, 0, 56, -66, 21, 1, 2, 0, 0, 56, 0, 2, 56, 0, 0, 1 };
            break;
        case 15:
            data = new short[] { 8, 0, 0, 0, 0 };
            break;
        case 16:
            data = new short[] { 8, 0, 0, 0, 1 };
            break;
        }
        for (int i = 0; i < data.length; i += 5) {
            RenderUtil.addImageRegionInts(62, x + data[i + (!reflectX ? 1 : 3)], y + data[i + 2], rects[data[i]], Graphics.BOTTOM | Graphics.LEFT,
                    reflectX ? (byte) (data[i + 4] ^ 1) : (byte) data[i + 4], bilinear);
        }
    }
    
    private void drawItemsSpecial(int [][] items) {
        // Cell 3 (15 x 8) is the base and cells 0 to 2 are the 9 x 16 upper frames. rects2 holds
        // glow cells of image 58 that grow by 4 px per step.
        int[][] rects1 = new int[][] { new int[] { 0, 0, 9, 16 }, new int[] { 9, 0, 9, 16 }, new int[] { 18, 0, 9, 16 }, new int[] { 0, 16, 15, 8 } };

        int[][] rects2 = new int[][] { new int[] { 0, 0, 30, 30 }, new int[] { 30, 0, 34, 34 }, new int[] { 64, 0, 38, 38 } };
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            switch (items[i][3]) {
            // A touched item with code 1 becomes code 2 on this pass. Neither code is drawn, so
            // the item vanishes as soon as it is touched.
            case 1:
                items[i][3] = 2;
                break;
            case 10:
                // Draws the base, then the upper cell 3 px right and 8 px up, then the glow
                // centred 8 px right and 12 px up. The frame column cycles 0, 1, 2 and picks both
                // the upper cell and the glow size.
                RenderUtil.addImageRegionInts(24, items[i][0], items[i][1], rects1[3], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 30);
                RenderUtil.addImageRegionInts(24, items[i][0] + 3, items[i][1] - 8, rects1[items[i][2]], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 30);
                RenderUtil.addImageRegionInts(58, items[i][0] + 8, items[i][1] - 12, rects2[items[i][2]], Graphics.HCENTER | Graphics.VCENTER, (byte) 0, 29);
                items[i][2] = (short) (items[i][2] + 1);
                if (items[i][2] > 2) {
                    items[i][2] = 0;
                }
                break;
            }
        }
    }
    
    private void checkButtons(int[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            // The 15 x 8 box matches the base cell. player.spriteX, spriteY, shadowX and shadowY
            // are passed as the other rectangle's x, y, width and height. Only items with code 10
            // change.
            if (RenderUtil.rectsOverlap(items[i][0], items[i][1], 15, 8, player.spriteX, player.spriteY, player.shadowX, player.shadowY) && items[i][3] == 10) {
                items[i][3] = 1;
            }
        }
    }
    
    private void drawSwitchesAnim(int[][] items) {
        if (items == null) {
            return;
        }
        // Contact is checked before drawing, so a switch touched this frame starts its animation
        // in the same frame.
        checkSwitches(items);
        for (int i = 0; i < items.length; i++) {
            switch (items[i][3]) {
            case 1:
                // Code 1 plays icon frames 0 to 3, with the last one shifted 3 px left, then sets
                // code 2, which this loop no longer draws.
                animFrames = new byte[] { 0, 1, 2, 3 };
                animOffsets = new byte[] { 0, 0, 0, -3 };
                drawIcon(items[i][0] + animOffsets[items[i][2]], items[i][1], animFrames[items[i][2]], false, 21);
                items[i][2] = (short) (items[i][2] + 1);
                if (items[i][2] >= animFrames.length) {
                    items[i][2] = 0;
                    items[i][3] = 2;
                }
                break;
            case 11:
                // Code 11 is the resting switch, drawn as icon frame 0 until touched.
                drawIcon(items[i][0], items[i][1], 0, false, 21);
                break;
            }
        }
    }
    
    private void checkSwitches(int[][] items) {
        for (int i = 0; i < items.length; i++) {
            // Relies on drawSwitchesAnim having already rejected a null array. The box is 70 x 43
            // from the row's x and y.
            if (RenderUtil.rectsOverlap(items[i][0], items[i][1], 70, 43, player.spriteX, player.spriteY, player.shadowX, player.shadowY) && items[i][3] == 11) {
                items[i][3] = 1;
            }
        }
    }
    
    /**
     * Same five-column part layout as drawSprite, using byte data on image 12 with TOP | LEFT
     * anchors. Only indices 0 to 3 have data.
     */
    public void drawIcon(int x, int y, int index, boolean reflectX, int bilinear) {
        int[][] rects = new int[][] { new int[] { 0, 0, 18, 29 }, new int[] { 19, 0, 16, 13 }, new int[] { 36, 0, 22, 10 }, new int[] { 59, 0, 16, 6 },
                new int[] { 18, 14, 20, 12 }, new int[] { 39, 13, 21, 13 }, new int[] { 0, 30, 22, 10 }, new int[] { 23, 27, 35, 13 }, new int[] { 58, 26, 19, 12 } };

        byte[] data = null;


        switch (index) {
        case 0:
            data = new byte[] { 7, 20, -13, 18, 0, 2, 33, -13, 18, 0, 5, 38, -23, 14, 0, 6, 16, -23, 35, 0, 3, 21, -29, 36, 0, 4, 17, -41, 36, 0, 8, 18, -53, 36, 0, 1, 18, -66, 39, 0, 0,
                    0, -62, 55, 0, 8, 36, -53, 18, 1, 1, 39, -66, 18, 1, 4, 37, -41, 16, 1, 3, 37, -29, 20, 1, 0, 55, -62, 0, 1 };
            break;
        case 1:
            data = new byte[] { 7, 20, -14, 15, 0, 2, 35, -13, 13, 0, 5, 38, -22, 11, 0, 6, 14, -23, 34, 0, 3, 18, -28, 36, 0, 4, 17, -40, 33, 0, 8, 18, -51, 33, 0, 1, 17, -63, 37, 0, 0,
                    0, -61, 52, 0, 8, 36, -51, 15, 1, 1, 39, -63, 15, 1, 4, 38, -40, 12, 1, 3, 37, -28, 17, 1, 0, 52, -55, 0, 1 };
            break;
        case 2:
            data = new byte[] { 7, 20, -13, 15, 0, 2, 38, -9, 10, 0, 5, 39, -15, 10, 0, 6, 14, -17, 34, 0, 3, 18, -18, 36, 0, 4, 18, -15, 32, 0, 8, 18, -29, 33, 0, 1, 17, -37, 37, 0, 0,
                    0, -36, 52, 0, 8, 37, -30, 14, 1, 1, 39, -43, 15, 1, 4, 38, -20, 12, 1, 3, 37, -15, 17, 1, 0, 52, -29, 0, 1 };
            break;
        case 3:
            data = new byte[] { 7, 23, -14, 18, 0, 2, 41, -10, 13, 0, 5, 42, -16, 13, 0, 6, 9, -18, 45, 0, 3, 0, -8, 60, 0, 4, 22, -15, 34, 0, 8, 15, -13, 42, 0, 1, 9, -14, 51, 0,
                    8, 57, -14, 0, 1, 1, 42, -19, 18, 1, 4, 41, -12, 15, 1, 3, 40, -16, 20, 1 };
            break;
        }
        for (int i = 0; i < data.length; i += 5) {
            RenderUtil.addImageRegionInts(12, x + data[i + (!reflectX ? 1 : 3)], y + data[i + 2], rects[data[i]], Graphics.TOP | Graphics.LEFT,
                    reflectX ? (byte) (data[i + 4] ^ 1) : (byte) data[i + 4],
                    bilinear);
        }
    }
    
    public void updateWalkers(int[][] walkers) {
        if (walkers == null) {
            return;
        }
        for (int i = 0; i < walkers.length; i++) {
            // Column 5 is the kind and column 6 the phase. Kind 1 moves through phases 0 to 3,
            // while kind 0 loops frames 2 and 3 in phase 0 and frames 0 and 1 in phase 1.
            switch (walkers[i][5]) {
            case 1:
                switch (walkers[i][6]) {
                case 0:
                    byte[] anim = new byte[] { 0, 1 };
                    drawEnemy(walkers[i][0], walkers[i][1], anim[walkers[i][4]], false, 100);
                    walkers[i][4] = (short) (walkers[i][4] + 1);
                    if (walkers[i][4] >= anim.length) {
                        walkers[i][4] = 0;
                    }
                    // This test runs after the frame counter has advanced and then resets it to 0,
                    // so the next phase starts from its own first frame.
                    if (Math.abs(player.posX - walkers[i][0]) <= 50) {
                        walkers[i][4] = 0;
                        walkers[i][6] = (byte) (1);
                    }
                    break;
                case 1:
                    // Falls 8 px per frame: from y 100, five frames later y is 140.
                    walkers[i][1] += 8;
                    drawEnemy(walkers[i][0], walkers[i][1], 4, false, 100);
                    // The fall stops at the first position where camera.isOpenAt returns false, or
                    // on touching the player. Both lead to phase 2, so the 20 damage lands at most
                    // once per fall.
                    if (!camera.isOpenAt(walkers[i][0], walkers[i][1])) {
                        walkers[i][4] = 0;
                        walkers[i][6] = (byte) (2);
                    }
                    if (RenderUtil.rectsOverlap(player.posX, player.posY, player.width, player.height, walkers[i][0], walkers[i][1], walkers[i][2], walkers[i][3])) {
                        player.takeDamage(20);
                        walkers[i][4] = 0;
                        walkers[i][6] = (byte) (2);
                    }
                    break;
                case 2:
                    // Plays frames 4, 5, 5 and then sets phase 3, which no case in this method
                    // draws.
                    byte[] anim2 = new byte[] { 4, 5, 5 };
                    drawEnemy(walkers[i][0], walkers[i][1], anim2[walkers[i][4]], false, 100);
                    walkers[i][4] = (short) (walkers[i][4] + 1);
                    if (walkers[i][4] >= anim2.length) {
                        walkers[i][4] = 0;
                        walkers[i][6] = (byte) (3);
                    }
                    break;
                }
                break;
            case 0:
                // Nothing in this method changes the phase of kind 0; it stays on the loop it was
                // given.
                switch (walkers[i][6]) {
                case 0:
                    byte[] anim3 = new byte[] { 2, 3 };
                    drawEnemy(walkers[i][0], walkers[i][1], anim3[walkers[i][4]], false, 100);
                    walkers[i][4] = (short) (walkers[i][4] + 1);
                    if (walkers[i][4] >= anim3.length) {
                        walkers[i][4] = 0;
                    }
                    break;
                case 1:
                    byte[] anim4 = new byte[] { 0, 1 };
                    drawEnemy(walkers[i][0], walkers[i][1], anim4[walkers[i][4]], false, 100);
                    walkers[i][4] = (short) (walkers[i][4] + 1);
                    if (walkers[i][4] >= anim4.length) {
                        walkers[i][4] = 0;
                    }
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Same part layout as drawSprite, on image 11 with BOTTOM | LEFT anchors. Frames 0 to 3 stack
     * small cell-0 parts 6 px apart above the origin and end with cell 1 or 2 at the origin;
     * frames 2 and 3 start the stack higher (-254 against -158). Frames 4 and 5 are the single
     * cells 1 and 3.
     */
    public void drawEnemy(int x, int y, int index, boolean flip, int bilinear) {
        int[][] rects = new int[][] { new int[] { 0, 1, 4, 6 }, new int[] { 18, 0, 64, 44 }, new int[] { 58, 46, 65, 43 }, new int[] { 64, 89, 75, 36 } };

        short[] data = null;


        switch (index) {
        case 0:
            data = new short[] { 0, 30, -158, 30, 0, 0, 30, -152, 30, 0, 0, 30, -152, 30, 0, 0, 30, -146, 30, 0, 0, 30, -140, 30, 0, 0, 30, -134, 30, 0, 0, 30, -128, 30, 0, 0, 30, -122,
                    30, 0, 0, 30, -116, 30, 0, 0, 30, -110, 30, 0, 0, 30, -104, 30, 0, 0, 30, -98, 30, 0, 0, 30, -92, 30, 0, 0, 30, -86, 30, 0, 0, 30, -80, 30, 0, 0, 30, -74, 30, 0, 0, 30,
                    -68, 30, 0, 0, 30, -62, 30, 0, 0, 30, -56, 30, 0, 0, 30, -50, 30, 0, 0, 30, -44, 30, 0, 0, 30, -38, 30, 0, 1, 0, 0, 0, 0 };
            break;
        case 1:
            data = new short[] { 0, 30, -157, 31, 0, 0, 30, -151, 31, 0, 0, 30, -151, 31, 0, 0, 30, -145, 31, 0, 0, 30, -139, 31, 0, 0, 30, -133, 31, 0, 0, 30, -127, 31, 0, 0, 30, -121,
                    31, 0, 0, 30, -115, 31, 0, 0, 30, -109, 31, 0, 0, 30, -103, 31, 0, 0, 30, -97, 31, 0, 0, 30, -91, 31, 0, 0, 30, -85, 31, 0, 0, 30, -79, 31, 0, 0, 30, -73, 31, 0, 0, 30,
                    -67, 31, 0, 0, 30, -61, 31, 0, 0, 30, -55, 31, 0, 0, 30, -49, 31, 0, 0, 30, -43, 31, 0, 0, 30, -37, 31, 0, 2, 0, 0, 0, 0 };
            break;
        case 2:
            data = new short[] { 0, 30, -254, 30, 0, 0, 30, -248, 30, 0, 0, 30, -248, 30, 0, 0, 30, -242, 30, 0, 0, 30, -236, 30, 0, 0, 30, -230, 30, 0, 0, 30, -224, 30, 0, 0, 30, -218,
                    30, 0, 0, 30, -212, 30, 0, 0, 30, -206, 30, 0, 0, 30, -200, 30, 0, 0, 30, -194, 30, 0, 0, 30, -188, 30, 0, 0, 30, -182, 30, 0, 0, 30, -176, 30, 0, 0, 30, -170, 30, 0, 0, 30,
                    -164, 30, 0, 0, 30, -158, 30, 0, 0, 30, -152, 30, 0, 0, 30, -146, 30, 0, 0, 30, -140, 30, 0, 0, 30, -134, 30, 0, 0, 30, -128, 30, 0, 0, 30, -122, 30, 0, 0, 30, -116, 30, 0,
                    0, 30, -110, 30, 0, 0, 30, -104, 30, 0, 0, 30, -98, 30, 0, 0, 30, -92, 30, 0, 0, 30, -86, 30, 0, 0, 30, -80, 30, 0, 0, 30, -74, 30, 0, 0, 30, -68, 30, 0, 0, 30, -62, 30, 0, 0, 30,
                    -56, 30, 0, 0, 30, -50, 30, 0, 0, 30, -44, 30, 0, 0, 30, -38, 30, 0, 1, 0, 0, 0, 0 };
            break;
        case 3:
            data = new short[] { 0, 30, -253, 31, 0, 0, 30, -247, 31, 0, 0, 30, -247, 31, 0, 0, 30, -241, 31, 0, 0, 30, -235, 31, 0, 0, 30, -229, 31, 0, 0, 30, -223, 31, 0, 0, 30, -217,
                    31, 0, 0, 30, -211, 31, 0, 0, 30, -205, 31, 0, 0, 30, -199, 31, 0, 0, 30, -193, 31, 0, 0, 30, -187, 31, 0, 0, 30, -181, 31, 0, 0, 30, -175, 31, 0, 0, 30, -169, 31, 0, 0, 30,
                    -163, 31, 0, 0, 30, -157, 31, 0, 0, 30, -151, 31, 0, 0, 30, -145, 31, 0, 0, 30, -139, 31, 0, 0, 30, -133, 31, 0, 0, 30, -127, 31, 0, 0, 30, -121, 31, 0, 0, 30, -115, 31, 0,
                    0, 30, -109, 31, 0, 0, 30, -103, 31, 0, 0, 30, -97, 31, 0, 0, 30, -91, 31, 0, 0, 30, -85, 31, 0, 0, 30, -79, 31, 0, 0, 30, -73, 31, 0, 0, 30, -67, 31, 0, 0, 30, -61, 31, 0, 0, 30,
                    -55, 31, 0, 0, 30, -49, 31, 0, 0, 30, -43, 31, 0, 0, 30, -37, 31, 0, 2, 0, 0, 0, 0 };
            break;
        case 4:
            data = new short[] { 1, 0, 0, 0, 0 };
            break;
        case 5:
            data = new short[] { 3, 0, 0, 0, 0 };
            break;
        }
        for (int i = 0; i < data.length; i += 5) {
            RenderUtil.addImageRegionInts(11, x + data[i + (!flip ? 1 : 3)], y + data[i + 2], rects[data[i]], Graphics.BOTTOM | Graphics.LEFT,
                    flip ? (byte) (data[i + 4] ^ 1) : (byte) data[i + 4],
                    bilinear);
        }
    }

    private void drawItems(int[][] items) {
        if (items == null) {
            return;
        }
        int[][] rects = new int[][] { new int[] { 0, 0, 17, 17 }, new int[] { 17, 0, 17, 17 }, new int[] { 34, 0, 17, 17 }, new int[] { 51, 0, 17, 17 },
                new int[] { 68, 0, 17, 17 }, new int[] { 85, 0, 17, 17 }, new int[] { 102, 0, 17, 17 }, new int[] { 119, 0, 17, 17 } };

        for (int i = 0; i < items.length; i++) {
            // Rows are filtered by room, so one table serves every room.
            if (items[i][3] == state) {
                // The icon column (0 to 7) picks a 17 x 17 cell along the top of image 0.
                RenderUtil.addImageRegionInts(0, items[i][0], items[i][1], rects[items[i][2]], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 21);
            }
        }
    }
    
    private void drawBlocks(int[][] items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            // Each block is the whole of image 46, with its bottom-left corner at the row's point.
            RenderUtil.addImage(46, items[i][0], items[i][1], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 30);
        }
    }
    
    public void playMusic(int index) {
        // The current audio is released on every call, so with screen.musicAsked non-zero the call
        // only stops the music.
        screen.audio.release();
        if (screen.musicAsked == 0) {
        	screen.audio.play(index);
        }
    }

    /**
     * Flames cycle through three frames. Touching the 68x12 strip above the base deals damage
     * equal to twice player.maxHealth.
     */
    private void drawFlames(int[][] items) {
        if (items == null) {
            return;
        }
        int[][] rects = new int[][] { new int[] { 0, 0, 80, 32 }, new int[] { 0, 32, 80, 32 }, new int[] { 0, 64, 80, 32 } };

        for (int i = 0; i < items.length; i++) {
            RenderUtil.addImageRegionInts(29, items[i][0], items[i][1], rects[items[i][2]], Graphics.BOTTOM | Graphics.LEFT, (byte) 0, 30);
            // The frame column cycles 0, 1, 2 over the three 80 x 32 cells of image 29.
            items[i][2]++;
            if (items[i][2] >= 3) {
                items[i][2] = 0;
            }
            
            // The 68-px strip is inset 6 px from each side of the 80-px cell (6 + 68 + 6 = 80) and
            // starts at the row's y.
            if (RenderUtil.rectsOverlap(player.posX, player.posY, player.width, player.height, items[i][0] + 6, items[i][1], 68, 12)) {
                player.takeDamage(player.maxHealth * 2);
			}
        }
    }
    
    /**
     * Same part layout with byte data and cells supplied by the caller; the index, 0 to 6, comes
     * from the barrel frames in drawQueue. Each layout draws a cell and then the same cell
     * mirrored beside it (flip 1 at x + 26 to 33). Layouts 0 to 3 add a third cell offset above.
     */
    public void drawTiles(byte textureId, int x, int y, int index, boolean reflectX, byte[][] rects, int bilinear) {
        byte[] data = null;

        switch (index) {
        case 0:
            data = new byte[] { 0, 0, 0, 30, 0, 0, 30, 0, 0, 1, 1, 14, -11, 13, 0 };
            break;
        case 1:
            data = new byte[] { 2, 0, 0, 31, 0, 2, 31, 0, 0, 1, 3, 14, -12, 15, 0 };
            break;
        case 2:
            data = new byte[] { 4, 0, 0, 33, 0, 4, 33, 0, 0, 1, 5, 18, -40, 19, 0 };
            break;
        case 3:
            data = new byte[] { 6, 0, 0, 33, 0, 6, 33, 0, 0, 1, 7, 24, -62, 25, 0 };
            break;
        case 4:
            data = new byte[] { 8, 0, 0, 33, 0, 8, 33, 0, 0, 1 };
            break;
        case 5:
            data = new byte[] { 9, 0, 0, 26, 0, 9, 26, 0, 0, 1 };
            break;
        case 6:
            data = new byte[] { 10, 0, 0, 32, 0, 10, 32, 0, 0, 1 };
            break;
        }
        for (int i = 0; i < data.length; i += 5) {
            RenderUtil.addImageRegionBytes(textureId, x + data[i + (!reflectX ? 1 : 3)], y + data[i + 2], rects[data[i]], Graphics.BOTTOM | Graphics.LEFT,
                    reflectX ? (byte) (data[i + 4] ^ 1) : (byte) data[i + 4],
                    bilinear);
        }
    }
    
    
    
    
}
