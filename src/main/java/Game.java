/*
 * Runs one player character as a numbered state machine: key handlers start or queue actions,
 * update advances the current action one tick, and draw builds the body from region tables that
 * enter fills. Each tick, update moves the body through the tile collision in moveBy and queues
 * effect sprites. Actions change only through setAction, which writes the static nextState; update
 * copies it into state at the start of the next tick and restarts the per-action tick counter kept
 * in damage, so a case always finishes the tick it is in. pendingAction carries a held key into
 * states 9, 14 and 30, and a key release clears it. Per-pose bounds from applySmallBody or
 * applyLargeBody feed both the collision probes and the drawX/drawY anchor that draw uses.
 */
import java.util.Vector;

/**
 * Relies on posX, posY, width, height, state, damage, animData, facingLeft, health, magic, their
 * maxima, level and experience, which are declared in GameObject or a class above it. Here damage
 * serves as the tick counter of the current action, not as an amount of harm.
 */
public final class Game extends GameObject {

    public static final byte MAX_SPRITES = 8;
    /**
     * Pixels per tick that state 25 moves along x toward view.pauseCount; it is static, so a
     * change applies to every instance.
     */
    public static byte chaseSpeed = 5;
    public static final byte MODE_ALT = 2;

    /**
     * Static, so the view passed to the most recent constructor serves every instance. It supplies
     * the tile map (camera), the sprite queue, targetY for aiming and the flash fields used by
     * KEY_7.
     */
    public static GameView view;
    /**
     * Result of the last horizontal step in moveBy: true when both probes passed and posX moved by
     * dx, false when the step was blocked and posX was snapped to a tile edge instead.
     */
    public static boolean moved = false;

    /**
     * Frame set selector read by almost every state. State 32 flips it between 0 and 1 after ten
     * ticks, and any other value becomes 0.
     */
    public int variant = 0;
    /**
     * 0 or 1, toggled by KEY_7 only from state 9 and only when no flash is running. With 1, states
     * 10 and 18 use applyLargeBody, the menu offsets and drawBigSprite in place of the small body
     * and drawCharacter.
     */
    public int mode = 0;
    /**
     * While true, draw passes hitOffsetX and hitOffsetY to onCollide on each call. enter clears
     * it, and so does checkProximity when the body overlaps the 29 by 29 box at that offset.
     */
    public static boolean needsRedraw = false;
    /**
     * Corner of the 29 by 29 box that checkProximity tests against the body box.
     */
    int hitOffsetX = 0;
    int hitOffsetY = 0;
    /**
     * Both grow by 5 on each level-up in draw, starting from 25 and 15.
     */
    int jumpPower = 25;
    int reach = 15;
    Vector events = new Vector();
    /**
     * Region table indexed by the first value of each drawCharacter part group. It is null until
     * enter builds it, so enter must run before the first draw.
     */
    short[][] spriteRects;
    /**
     * Static copy of state taken by setAction, so it holds the state that was running when the
     * most recent action was requested.
     */
    public static byte lastState;
    /**
     * Static target state: setAction writes it and update copies it into state at the start of the
     * next tick. Because it is static, all instances share one pending target.
     */
    public static byte nextState;
    int drawX;
    int drawY;
    static byte phase;
    /**
     * Ticks during which takeDamage ignores hits. takeDamage sets 25, the ground combo of state 10
     * raises it to 1 during its first three ticks when it is 0, and update lowers it by one per
     * tick down to 0.
     */
    byte hurtCooldown;
    byte lastStep;
    byte footOffset = 4;
    byte handOffset = 4;
    boolean grounded;
    /**
     * Static flag set when update starts the death state; while it is true, onKeyPressed returns
     * at once, so no key changes the action.
     */
    static boolean dead = false;
    /**
     * Pose index for the current tick, taken from animData[damage] or fixed per variant in
     * single-pose states. It selects the row of the body bounds tables and the case in
     * drawCharacter or drawBigSprite.
     */
    byte frame;
    /**
     * Cycles 0 to 3 through the spark regions drawn in state 9, one step per tick.
     */
    byte bodyFrame = 0;
    /**
     * Region tables filled by enter. Each draw method indexes one of them by the first value of a
     * part group: bodyRects by drawEffect, limbRects by drawLimb, tailRects by drawWing, fxRects
     * by drawFx and effectRects by drawBigSprite.
     */
    byte[][] bodyRects;
    byte[][] limbRects;
    byte[][] tailRects;
    byte[][] fxRects;
    byte[][] effectRects;
    /**
     * Index into the five-entry image-id tables of states 10 and 18. Every entry of those tables
     * is 25, so any index from 0 to 4 gives image 25.
     */
    byte smokeIndex = 0;
    /**
     * Wing pose 0 to 3 for drawWing in state 31, advanced on each tick the wing is drawn.
     */
    byte bubbleIndex = 0;
    /**
     * Position 0 to 15 in the four effect tables of state 9 for variant 1, advanced one step per
     * tick and wrapped back to 0.
     */
    byte dropIndex = 0;
    int chargeX = 0;
    int chargeY = 0;
    /**
     * Horizontal pixels per tick passed to moveBy in states 2, 15, 21 and 22. Direction keys set
     * it to ±6 while in those states, and diagonal jumps set it at take-off. State 9 zeroes it,
     * and a key release zeroes it unless the last pressed key was KEY_1 or KEY_3.
     */
    int knockback = 0;
    /**
     * Upward pixels per tick in jump states 2 and 21 on all but their first and last ticks. It
     * starts at 16, loses 2 each tick with a floor of 1, and setAction restores 16.
     */
    int fallStep = 16;
    /**
     * 0 when the aim target is level, 1 when it is above, 2 when it is below. onKeyPressed chooses
     * it in mode 1, and state 10 uses it to pick its frame row.
     */
    byte aimZone = 0;
    /**
     * -1 means no action is queued. Direction, fire and up keys store an action here only while it
     * is -1, states 9, 14 and 30 apply it through setAction, and onKeyReleased clears it. enter
     * stores 9.
     */
    byte pendingAction = -1;
    /**
     * Facing before a turn. State 30 shows its frames with the opposite facing and ends with
     * facingLeft equal to this value.
     */
    boolean wasFacingLeft = false;
    /**
     * Last key code passed to onKeyPressed. onKeyReleased reads it, not the released code, to
     * decide whether knockback survives the release.
     */
    int lastKey;
    /**
     * Tick count of the state-10 ground combo: 6 by default, raised to 10 and then 16 by repeated
     * fire presses during the combo, and set back to 6 when the combo ends.
     */
    byte frameLimit = 6;
    /**
     * Extra key codes handled alongside the GameScreen codes. KEY_JUMP_ALT shares the KEY_3 case,
     * and KEY_MAGIC_ALT skips the magic cost of KEY_8.
     */
    public static final byte KEY_LEFT_ALT = 100;
    public static final byte KEY_RIGHT_ALT = 101;
    public static final byte KEY_TRANSFORM_ALT = 102;
    public static final byte KEY_MAGIC_ALT = 103;
    public static final byte KEY_JUMP_ALT = 104;
    /**
     * Small-body drawing offsets set by applySmallBody. drawX is posX minus offsetRightX when
     * facing left and minus offsetLeftX otherwise; drawY is posY plus offsetY.
     */
    int offsetLeftX;
    int offsetRightX;
    int offsetY;
    /**
     * Large-body counterparts set by applyLargeBody, used for the anchor only in mode 1 during
     * states 10 and 18.
     */
    int menuLeftX;
    int menuRightX;
    int menuOffsetY;
    /**
     * Pair stored by setShadow for the kind last passed to drawEffect.
     */
    int shadowX;
    int shadowY;
    /**
     * Position and kind of the last drawEffect call.
     */
    int spriteX;
    int spriteY;
    int spriteKind;
    /**
     * Set by takeDamage on each hit it accepts.
     */
    boolean hitFlag = false;
    byte idleTimer = 0;
    int dropCount = 0;
    boolean visible = true;
    int lastX = 0;
    int lastY = 0;
    boolean canJump = true;
    boolean canFire = true;
    /**
     * Slope seen by the last moveBy: -1 rising, 1 falling, 0 none. It is read before it is reset,
     * so a free-fall step right after slope contact does not switch to state 15.
     */
    byte slopeDir = 0;
    /**
     * Downward dy used by each walking sub-step in states 0 and 1. Slope contact in moveBy raises
     * it to 10, and onKeyReleased restores 2.
     */
    byte moveSpeed = 2;
    /**
     * Set within one moveBy call by a free downward step outside the states listed there, or by a
     * ceiling hit. It lets that call switch the action to state 15, and it is cleared at the end
     * of the call.
     */
    boolean bumped = false;
    /**
     * While it is -1, recordHistory returns without recording.
     */
    byte historyIndex = -1;
    byte hitDir = 0;
    byte shots = 0;
    byte doorIndex = 0;
    byte ammo = 0;
    byte keys = 0;
    byte gems = 0;
    /**
     * The last 20 anchor positions kept by recordHistory, oldest at index 0 and newest at 19.
     */
    int[] historyX = new int[20];
    int[] historyY = new int[20];
    int bobTimer = 0;
    /**
     * Call counter for checkProximity: the first nine calls after a reset skip the overlap test.
     */
    int idleCounter = 0;

    /**
     * Stores the view in the static field only. The region tables and the starting state are set
     * up by enter, which must run before update or draw.
     */
    public Game(GameView view) {
        Game.view = view;
    }

    /**
     * Prepares the character for a stage. It resets the anchor and the queued action, may place
     * the body at a start point, builds all region tables and starts state 9 with fresh stats.
     */
    public void enter(int stage) {
        needsRedraw = false;
        this.spriteRects = null;

        // The anchor starts at the body position, so a draw before the first update has a place to
        // draw.
        this.drawX = posX;
        this.drawY = this.posY;
        // With 9 queued, state 9 re-requests itself each tick until a key release sets
        // pendingAction to -1. Until then, direction and fire keys cannot queue anything, though
        // they can still start actions directly.
        this.pendingAction = 9;

        // The body moves to (20, 367) only when the view reports state 0 with saveFlag set;
        // otherwise it keeps its earlier position.
        if (view.state == 0 && view.saveFlag) {
            posX = 20;
            posY = 367;
            this.maxHealth = 100;
            this.maxMagic = 100;
            this.health = this.maxHealth;
            this.magic = this.maxMagic;
        }
        // The tables are rebuilt on every enter, so each stage gets fresh arrays.
        this.effectRects = new byte[][]{
            {1, 0, 25, 18}, {26, 0, 17, 17}, {43, 0, 12, 13},
            {55, 0, 17, 16}, {72, 0, 15, 14}, {87, 0, 14, 16},
            {104, 0, 8, 7}, {102, 9, 14, 7}, {0, 18, 32, 18},
            {32, 17, 12, 11}, {44, 17, 12, 9}, {57, 18, 3, 7},
            {61, 18, 4, 10}, {65, 18, 12, 14}, {78, 18, 6, 7},
            {85, 16, 33, 21}, {0, 36, 31, 16}, {32, 32, 31, 15},
            {63, 37, 36, 15}, {100, 38, 14, 8}, {0, 52, 34, 12},
            {34, 47, 22, 10}, {35, 57, 35, 17}, {0, 64, 35, 17},
            {35, 74, 35, 17}, {71, 52, 25, 12}, {70, 64, 20, 21},
            {99, 47, 19, 16}, {90, 64, 26, 17}, {87, 83, 19, 13},
            {106, 83, 11, 10}, {21, 81, 9, 10}, {0, 81, 21, 23},
            {21, 92, 10, 12}, {32, 91, 21, 13}, {53, 92, 30, 12},
            {83, 98, 9, 5}, {92, 98, 16, 5}, {108, 93, 10, 11}
        };
        this.fxRects = new byte[][]{
            {0, 0, 13, 20}, {17, 0, 32, 27}, {0, 20, 17, 46},
            {17, 27, 21, 19}, {18, 48, 12, 22}, {38, 34, 14, 14},
            {31, 49, 13, 13}, {52, 0, 16, 31}, {52, 31, 16, 30},
            {68, 0, 20, 47}
        };
        this.tailRects = new byte[][]{
            {0, 0, 17, 47}, {17, 0, 26, 46}, {43, 0, 38, 38},
            {45, 38, 49, 14}, {51, 53, 45, 23}, {0, 47, 29, 31},
            {29, 52, 22, 22}, {82, 1, 14, 10}, {84, 11, 12, 13},
            {84, 24, 12, 14}
        };
        this.limbRects = new byte[][]{
            {0, 0, 26, 25}, {27, 0, 75, 25}, {102, 0, 18, 10},
            {105, 11, 8, 8}, {0, 25, 51, 44}, {51, 28, 59, 52},
            {112, 25, 8, 9}, {113, 38, 7, 11}, {0, 69, 30, 24},
            {30, 80, 31, 15}, {62, 80, 42, 12}, {106, 80, 11, 9}
        };
        this.bodyRects = new byte[][]{
            {0, 0, 49, 2}, {0, 2, 76, 20}, {0, 22, 56, 13},
            {76, 0, 11, 27}, {87, 0, 13, 26}, {100, 0, 17, 27},
            {0, 35, 34, 21}, {34, 35, 17, 27}, {56, 28, 29, 24},
            {85, 28, 33, 27}, {0, 56, 27, 25}, {0, 81, 29, 45},
            {56, 89, 33, 20}, {56, 110, 33, 16}, {91, 93, 15, 33},
            {108, 97, 10, 29}, {51, 55, 55, 15}, {56, 70, 55, 19},
            {27, 66, 20, 9}, {29, 77, 27, 49}
        };
        this.spriteRects = new short[][]{
            {0, 0, 18, 17}, {18, 0, 17, 17}, {35, 0, 18, 15},
            {53, 0, 14, 14}, {67, 0, 19, 15}, {0, 17, 26, 22},
            {0, 39, 26, 22}, {0, 61, 25, 22}, {26, 17, 22, 17},
            {48, 15, 21, 19}, {69, 15, 20, 21}, {26, 34, 8, 18},
            {38, 34, 13, 24}, {51, 34, 16, 24}, {68, 36, 17, 23},
            {26, 52, 12, 21}, {38, 58, 22, 19}, {60, 59, 9, 7},
            {69, 58, 19, 26}, {0, 83, 12, 30}, {13, 84, 18, 31},
            {86, 0, 16, 15}, {102, 0, 18, 17}, {120, 0, 17, 18},
            {137, 0, 12, 17}, {153, 0, 14, 25}, {89, 17, 16, 20},
            {105, 17, 16, 18}, {121, 19, 18, 16}, {139, 18, 14, 15},
            {88, 37, 15, 22}, {103, 35, 16, 24}, {119, 35, 18, 21},
            {137, 35, 14, 17}, {88, 59, 11, 10}, {100, 59, 19, 12},
            {119, 56, 14, 13}, {133, 56, 20, 16}, {26, 73, 4, 11},
            {31, 73, 5, 10}, {38, 77, 9, 9}, {47, 77, 11, 7},
            {60, 67, 9, 10}, {58, 78, 11, 7}, {88, 71, 21, 20},
            {109, 71, 18, 23}, {127, 73, 17, 17}, {31, 86, 11, 11},
            {43, 86, 15, 11}, {59, 86, 15, 14}, {74, 85, 13, 10},
            {31, 97, 14, 11}, {46, 100, 20, 9}, {168, 0, 13, 13},
            {153, 25, 9, 14}, {162, 25, 13, 12}, {151, 40, 13, 10},
            {165, 37, 9, 14}, {153, 51, 13, 12}, {166, 51, 10, 21},
            {155, 65, 5, 7}, {145, 72, 16, 15}, {74, 96, 15, 11},
            {89, 92, 13, 14}, {102, 94, 14, 13}, {116, 94, 11, 14},
            {127, 90, 18, 15}, {145, 87, 13, 13}, {0, 115, 21, 23},
            {21, 115, 17, 19}, {38, 109, 15, 29}, {53, 109, 13, 23},
            {66, 109, 14, 24}, {80, 107, 10, 25}, {90, 107, 9, 25},
            {100, 107, 9, 25}, {109, 108, 12, 21}, {121, 108, 12, 18},
            {133, 105, 13, 20}, {168, 13, 12, 12}, {183, 0, 13, 18},
            {183, 18, 13, 21}, {175, 32, 8, 18}, {183, 39, 9, 16},
            {177, 55, 11, 18}, {161, 73, 10, 9}, {171, 73, 10, 14},
            {183, 74, 10, 15}, {161, 83, 7, 16}, {168, 87, 15, 14},
            {183, 90, 9, 13}, {147, 100, 14, 19}, {162, 101, 12, 15},
            {175, 104, 11, 16}, {0, 138, 13, 19}, {13, 138, 22, 14},
            {35, 138, 16, 15}, {51, 133, 16, 15}, {68, 133, 26, 21},
            {94, 132, 24, 21}, {118, 129, 11, 20}, {130, 125, 25, 29},
            {155, 120, 34, 18}, {0, 157, 32, 18}, {0, 175, 25, 20},
            {32, 155, 44, 24}, {76, 154, 48, 23}, {124, 154, 31, 20},
            {155, 148, 31, 19}, {25, 179, 24, 23}, {50, 179, 25, 21},
            {75, 177, 30, 22}, {105, 177, 25, 25}, {130, 174, 34, 25},
            {164, 167, 31, 26}, {0, 202, 40, 25}, {41, 200, 23, 28},
            {64, 200, 29, 24}, {94, 202, 27, 24}, {186, 104, 10, 12},
            {186, 148, 10, 18}, {152, 196, 41, 38}, {0, 227, 15, 14},
            {16, 229, 29, 10}, {13, 239, 31, 6}, {45, 228, 30, 23},
            {75, 227, 33, 24}, {108, 230, 36, 21}, {146, 234, 41, 17},
            {51, 149, 13, 5}, {155, 138, 34, 10}, {123, 199, 13, 23},
            {136, 199, 16, 29}
        };
        // The character starts in idle, with health and magic filled to the current maxHealth and
        // maxMagic values.
        this.state = 9;
        // state and nextState are both 9 here, so the first update has nothing to commit and runs
        // state 9 directly.
        this.nextState = 9;
        this.grounded = false;
        this.hurtCooldown = 0;
        // Max health and magic return to 100 on every enter, which drops any level-up gains, while
        // level, jumpPower and reach keep their values.
        this.maxHealth = 100;
        this.maxMagic = 100;
        this.health = this.maxHealth;
        this.magic = this.maxMagic;
    }

    /**
     * Returns to state 9 only from states 15, 5, 21 and 22. moveBy calls it in its landing,
     * map-snap and slope branches, so those states end when the body touches ground, while jump
     * state 2 and all other states go on.
     */
    public void resetAction() {
        if (this.state != 15 && this.state != 5 && this.state != 21 && this.state != 22) {
            return;
        }
        this.setAction((byte) 9);
    }

    /**
     * Runs the level-up check, then queues the body parts at drawX and drawY, which update
     * computed at the end of its last run.
     */
    public void draw() {
        // The threshold grows with the square of level: 10 + 10*m². For m = 2 it is 50, and
        // for m = 3 it is 100. Reaching it raises all stats, increments level and resets
        // experience.
        this.nextLevelExp = 10 + 10 * this.level * this.level;
        // Example: at level 1 the threshold is 20. With 25 experience the level becomes 2 and
        // experience drops to 0, so the extra 5 is lost, and the next call checks against 50. Each
        // call gains at most one level.
        if (this.experience >= this.nextLevelExp) {
            // Two sprites, kinds 31 and 32, are queued near the anchor; health and magic are then
            // refilled to the raised maxima.
            view.queueSprite(this.drawX - 15, this.drawY + 5, 31, 0);
            view.queueSprite(this.drawX + this.width / 2, this.drawY, 32, 0);
            this.maxHealth += 10;
            this.maxMagic += 10;
            this.health = this.maxHealth;
            this.magic = this.maxMagic;
            this.jumpPower += 5;
            this.reach += 5;
            ++this.level;
            this.experience = 0;
        }

        // The hook runs on every draw while needsRedraw stays true, with the box corner as its
        // point.
        if (needsRedraw) {
            this.onCollide(this.hitOffsetX, this.hitOffsetY);
        }

        // States 32 and 7 queue their own sprites in update, so the body itself is not drawn here
        // while they run.
        if (this.state != 32 && this.state != 7) {
            // Mode 1 attacks in states 18 and 10 use the large part tables and return early, so
            // the small body is not drawn as well.
            if (this.mode == 1 && (this.state == 18 || this.state == 10)) {
                this.drawBigSprite(this.drawX, this.drawY, this.frame, this.facingLeft, 51);
                return;
            }

            this.drawCharacter(this.drawX, this.drawY, this.frame, this.facingLeft, 51);
        }

    }

    /**
     * Advances the character one tick, and the order matters. First the bounds are refreshed for
     * the frame left by the last tick and the pending state is committed. Then the cooldown and
     * death checks run, and the state's case moves the body and queues effects. Last, drawX and
     * drawY are recomputed for draw.
     */
    public void update() {
        if (this.mode == 1 && (this.state == 18 || this.state == 10)) {
            this.applyLargeBody(this.frame);
        } else {
            this.applySmallBody(this.frame);
        }

        // Committing a new state restarts its counter at 0. setAction already zeroed it, but a
        // case may have advanced it after that call in the same tick.
        if (this.nextState != this.state) {
            this.damage = 0;
            this.state = this.nextState;
        }

        // Cleared before the switch. A few cases set a mid-tick anchor for their effect sprites,
        // and the final block of update always sets it again.
        this.drawX = 0;
        this.drawY = 0;
        // Example: after takeDamage sets 25, hits are ignored for the next 25 updates.
        if (this.hurtCooldown > 0) {
            --this.hurtCooldown;
        }

        // At zero health or below, or when the character drops to
        // within 10 pixels of the map's bottom row, it enters the death state (7) once. The static
        // dead flag then blocks further input.
        if (this.state != 7 && (this.health <= 0 || this.posY > view.camera.mapSize[1] * 16 - 10)) {
            // health is set to exactly 0, so a value below zero left by a large hit is not kept.
            dead = true;
            this.health = 0;
            this.setAction((byte) 7);
        }

        // Each case reads animData[damage] and advances damage. A setAction call inside a case
        // only changes nextState, so the rest of the case still runs this tick and the new state
        // starts on the next one; when several calls happen in one tick, the last one wins.
        switch (this.state) {
            // State 0 faces left and walks. Each tick it picks a frame for the variant, then moves
            // the body left in 2-pixel sub-steps, so collision is tested every 2 pixels.
            case 0:
                this.facingLeft = true;
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{3, 4, 5, 6, 7, 8};
                        break;
                    case 1:
                        this.animData = new byte[]{35, 36, 37, 38};
                        break;
                    case 2:
                        this.animData = new byte[]{36};
                }

                this.frame = this.animData[this.damage];
                // Variant 0 takes five sub-steps (10 pixels a tick), and the other variants take
                // eight (16 pixels) and also queue two sprites near the body. Each sub-step passes
                // moveSpeed as dy, pressing the body down so it follows the floor.
                if (this.variant == 0) {
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                } else {
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    this.moveBy(-2, this.moveSpeed);
                    // The sprite kind alternates with the counter. For the four-frame variant 1,
                    // ticks 0 and 2 queue kind 11 and ticks 1 and 3 kind 12. Variant 2 has a
                    // single frame, so its counter stays 0 and it always queues kind 11.
                    if (this.damage != 0 && this.damage != 2) {
                        view.queueSprite(this.posX + 10, this.posY - this.height / 2, 12, 1);
                        view.queueSprite(this.posX + 20, this.posY - this.height / 2, 12, 1);
                    } else {
                        view.queueSprite(this.posX + 10, this.posY - this.height / 2, 11, 1);
                        view.queueSprite(this.posX + 20, this.posY - this.height / 2, 11, 1);
                    }
                }

                // Walking loops its frames and has no end here; onKeyReleased moves it on to state
                // 14.
                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.damage = 0;
                }
                break;
            // State 1 mirrors state 0 to the right. Variant 2 reuses the variant 0 frames, and the
            // sprites sit 8 and 18 pixels from posX instead of 10 and 20, with 0 in place of 1 as
            // the last argument.
            case 1:
                this.facingLeft = false;
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{3, 4, 5, 6, 7, 8};
                        break;
                    case 1:
                        this.animData = new byte[]{35, 36, 37, 38};
                        break;
                    case 2:
                        this.animData = new byte[]{3, 4, 5, 6, 7, 8};
                }

                this.frame = this.animData[this.damage];
                if (this.variant == 0) {
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                } else {
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    this.moveBy(2, this.moveSpeed);
                    if (this.damage != 0 && this.damage != 2) {
                        view.queueSprite(this.posX + 8, this.posY - this.height / 2, 12, 0);
                        view.queueSprite(this.posX + 18, this.posY - this.height / 2, 12, 0);
                    } else {
                        view.queueSprite(this.posX + 8, this.posY - this.height / 2, 11, 0);
                        view.queueSprite(this.posX + 18, this.posY - this.height / 2, 11, 0);
                    }
                }

                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.damage = 0;
                }
                break;
            // State 2 is the jump: x moves by knockback and y rises by fallStep, which shrinks
            // each tick. Trace with fallStep at 16 from setAction: the seven ticks rise 1, 14, 12,
            // 10, 8, 6 and 1 pixels, 52 in all, and then the state hands over to 15.
            case 2:
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{11, 12, 12, 12, 12, 12, 12};
                        break;
                    case 1:
                        this.animData = new byte[]{41, 42, 42, 42, 42, 42, 42};
                }

                this.frame = this.animData[this.damage];
                // The first and last ticks rise only 1 pixel. A ceiling hit in moveBy snaps the
                // head under the tile and can switch to state 15 early.
                this.moveBy(this.knockback, this.damage == 0 ? -1 : (this.damage == this.animData.length - 1 ? -1 : -this.fallStep));
                if (this.damage > 0) {
                    this.drawX = this.posX + (this.facingLeft ? -this.offsetRightX : -this.offsetLeftX);
                    this.drawY = this.posY + this.offsetY;
                    // From the second tick on, three trail sprites of kind 7 are queued at the
                    // anchor computed just above.
                    view.queueSprite(this.drawX, this.drawY, 7, 0, 2, 49);
                    view.queueSprite(this.drawX, this.drawY, 7, 0, 3, 48);
                    view.queueSprite(this.drawX, this.drawY, 7, 0, 4, 47);
                }

                this.fallStep -= 2;
                if (this.fallStep <= 1) {
                    this.fallStep = 1;
                }

                ++this.damage;
                // Restoring 16 here, as setAction also does, keeps the next jump at full height.
                if (this.damage >= this.animData.length) {
                    this.fallStep = 16;
                    this.setAction((byte) 15);
                }
                break;
            // State 5 moves 8 pixels a tick in the facing direction for nine ticks. dy is -15 on
            // ticks 0 to 2, then -5, 0 and 5 on ticks 3 to 5, and 15 on ticks 6 to 8. The rise of
            // 50 and the drop of 50 cancel, so unless collision stops it the body ends 72 pixels
            // along at its starting height.
            case 5:
                this.animData = new byte[]{45, 45, 45, 48, 48, 48, 51, 51, 51};
                this.frame = this.animData[this.damage];
                this.moveBy(this.facingLeft ? -8 : 8, this.damage >= 0 && this.damage < 3 ? -15 : (this.damage == 3 ? -5 : (this.damage == 4 ? 0 : (this.damage == 5 ? 5 : 15))));
                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.setAction((byte) 15);
                }
                break;
            // State 7 is the death sequence. It draws its own image regions while draw skips the
            // body, bursts debris on tick 3, and after 17 ticks asks GameScreen to leave the
            // level.
            case 7:
                byte[][] deathRects = new byte[][]{{0, 0, 50, 58}, {50, 0, 44, 58}, {0, 58, 50, 58}, {50, 58, 44, 58}};
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{1, 1, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                        break;
                    case 1:
                        this.animData = new byte[]{0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                }

                // Ticks 0 to 2 draw one of the four death regions from image 1, mirrored when
                // facing left. Variant 0 uses regions 1, 1 and 3, and variant 1 uses 0, 0 and 2.
                if (this.damage < 3) {
                    RenderUtil.addImageRegionBytes(1, this.posX, this.posY, deathRects[this.animData[this.damage]], 36, this.facingLeft ? (byte) 1 : 0, 51);
                }

                // Tick 3 queues all 14 debris entries at the body centre; entry kinds 0, 1, 2 and
                // 3 become sprite kinds 29, 27, 26 and 28.
                if (this.damage == 3) {
                    // Each debris entry: two motion values and the sprite kind
                    int[][] debris = new int[][]{{0, 5, 0}, {2, 4, 0}, {3, 3, 0}, {4, 1, 0}, {4, 1, 1}, {3, 3, 1}, {1, 4, 1}, {1, 4, 2}, {3, 3, 2}, {4, 2, 2}, {5, 1, 2}, {5, 2, 3}, {4, 4, 3}, {2, 5, 3}};

                    for(int i = 0; i < debris.length; ++i) {
                        switch (debris[i][2]) {
                            case 0:
                                // The unsigned shift clears the sign bit, so the random value is
                                // never negative and the remainder is 0 to 4.
                                view.queueSprite(this.posX + this.width / 2, this.posY - this.height / 2, 29, 0, (RenderUtil.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                                break;
                            case 1:
                                view.queueSprite(this.posX + this.width / 2, this.posY - this.height / 2, 27, 0, (RenderUtil.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                                break;
                            case 2:
                                view.queueSprite(this.posX + this.width / 2, this.posY - this.height / 2, 26, 0, (RenderUtil.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                                break;
                            case 3:
                                view.queueSprite(this.posX + this.width / 2, this.posY - this.height / 2, 28, 0, (RenderUtil.random.nextInt() >>> 1) % 5, debris[i][0], debris[i][1]);
                        }
                    }
                }

                // The 17-entry table sets the length: the screen state changes on the tick the
                // counter reaches 17.
                ++this.damage;
                if (this.damage >= this.animData.length) {
                    GameScreen.setState(GameScreen.STATE_LEAVE_LEVEL);
                }
                break;
            // State 9 is where most finished actions return. It clears drift and jump height,
            // applies any queued action and loops a four-frame idle.
            case 9:
                this.knockback = 0;
                this.fallStep = 16;
                // The queued action is only requested, so this tick still shows the idle frame;
                // the switch happens on the next update.
                if (this.pendingAction != -1) {
                    this.setAction(this.pendingAction);
                }

                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{0, 1, 2, 1};
                        break;
                    case 1:
                        this.animData = new byte[]{32, 33, 34, 33};
                        break;
                    case 2:
                        this.animData = new byte[]{0, 1, 2, 1};
                }

                byte[][] sparkRects = new byte[][]{{0, 0, 14, 14}, {14, 0, 16, 16}, {30, 0, 16, 13}, {46, 0, 16, 16}};
                this.frame = this.animData[this.damage];
                // A 10-pixel downward probe each tick keeps the body on the floor. If nothing is
                // below, moveBy flags the free step and can switch to falling state 15.
                this.moveBy(0, 10);
                // Variant 1 adds a 16-step effect loop. Each step picks an fxRects pose and an
                // offset for the current facing from the tables below.
                if (this.variant == 1) {
                    byte[] fxFrames = new byte[]{0, 1, 2, 3, 3, 4, 5, 5, 3, 6, 7, 0, 0, 0, 0, 0};
                    short[] rightOffsets = new short[]{2, 5, 4, 15, -400, -29, -28, -400, 24, 16, 9, -400, -400, -400, -400, -400};
                    short[] leftOffsets = new short[]{6, -1, -9, -6, -400, 18, 19, -400, -15, -15, -10, -400, -400, -400, -400, -400};
                    short[] verticalOffsets = new short[]{-45, -14, 0, 2, -400, 0, 0, -100, -6, -17, -42, -400, -400, -400, -400, -400};
                    if (!this.facingLeft) {
                        this.drawFx(this.posX + rightOffsets[this.dropIndex], this.posY + verticalOffsets[this.dropIndex], fxFrames[this.dropIndex], false, 53);
                    } else {
                        this.drawFx(this.posX + leftOffsets[this.dropIndex], this.posY + verticalOffsets[this.dropIndex], fxFrames[this.dropIndex], true, 53);
                    }

                    ++this.dropIndex;
                    if (this.dropIndex >= fxFrames.length) {
                        this.dropIndex = 0;
                    }
                }

                // A four-step spark is drawn each tick 40 pixels above the feet: 27 pixels right
                // of posX when facing right, and 5 pixels left of it when facing left.
                RenderUtil.addImageRegionBytes(65, this.posX + (!this.facingLeft ? 27 : -5), this.posY - 40, sparkRects[this.bodyFrame], 3, (byte) 0, 53);
                ++this.bodyFrame;
                if (this.bodyFrame >= sparkRects.length) {
                    this.bodyFrame = 0;
                }

                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.damage = 0;
                }
                break;
            // State 10 attacks. In mode 1 it plays a five-frame shot whose row comes from aimZone
            // and then returns to 9. In mode 0 it plays the ground combo, whose length is
            // frameLimit.
            case 10:
                if (this.mode == 1) {
                    switch (this.aimZone) {
                        case 0:
                            switch (this.variant) {
                                case 0:
                                    this.animData = new byte[]{28, 1, 2, 0, 0};
                                    break;
                                case 1:
                                    this.animData = new byte[]{30, 15, 16, 14, 14};
                            }
                            break;
                        case 1:
                            switch (this.variant) {
                                case 0:
                                    this.animData = new byte[]{3, 5, 6, 4, 4};
                                    break;
                                case 1:
                                    this.animData = new byte[]{17, 19, 20, 18, 18};
                            }
                            break;
                        case 2:
                            switch (this.variant) {
                                case 0:
                                    this.animData = new byte[]{7, 9, 10, 8, 8};
                                    break;
                                case 1:
                                    this.animData = new byte[]{21, 23, 24, 22, 22};
                            }
                    }

                    this.drawX = this.posX + (this.facingLeft ? -this.offsetRightX : -this.offsetLeftX);
                    this.drawY = this.posY + this.offsetY;
                    this.frame = this.animData[this.damage];
                    this.moveBy(0, 5);
                    ++this.damage;
                    if (this.damage >= this.animData.length) {
                        this.setAction((byte) 9);
                    }
                    break;
                }
                // Mode 0 ground combo. frameLimit is at most 16 and the frame table has 17
                // entries, so damage always stays in range.
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{1, 17, 18, 17, 19, 20, 21, 22, 23, 24, 25, 17, 26, 26, 26, 27, 26};
                        break;
                    case 1:
                        this.animData = new byte[]{33, 48, 49, 48, 50, 51, 52, 53, 54, 62, 55, 48, 56, 56, 56, 57, 56};
                }

                // The cooldown is raised to 1 only when it is 0, so takeDamage rejects hits during
                // the first three ticks of the combo, while a longer cooldown already running is
                // left alone.
                if (this.damage < 3 && this.hurtCooldown == 0) {
                    this.hurtCooldown = 1;
                }

                this.frame = this.animData[this.damage];
                this.moveBy(0, 5);
                byte[] effectImages = new byte[]{25, 25, 25, 25, 25};
                this.drawX = this.posX + (this.facingLeft ? -this.offsetRightX : -this.offsetLeftX);
                this.drawY = this.posY + this.offsetY;
                // Ticks 3 to 14 each draw one effect kind, 0 to 10, next to the anchor, with a
                // separate x offset for each facing. A 6-tick combo reaches only ticks 3 to 5 and
                // a 10-tick one ticks 3 to 9; only the 16-tick combo reaches ticks 10 to 14.
                switch (this.damage) {
                    case 3:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? -1 : 17), this.drawY - 37, 0, this.facingLeft, 50);
                        break;
                    case 4:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX - (!this.facingLeft ? 11 : 44), this.drawY - 6, 1, this.facingLeft, 49);
                        break;
                    case 5:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX - (!this.facingLeft ? 11 : 10), this.drawY - 6, 2, this.facingLeft, 49);
                        break;
                    case 6:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX - (!this.facingLeft ? 11 : -35), this.drawY - 6 - 18, 3, this.facingLeft, 50);
                        break;
                    case 7:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX - (!this.facingLeft ? 28 : -21), this.drawY - 43, 4, this.facingLeft, 50);
                        break;
                    case 8:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? 14 : -31), this.drawY + 3, 5, this.facingLeft, 50);
                        break;
                    case 9:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? 15 : -31), this.drawY + 3, 6, this.facingLeft, 50);
                        break;
                    case 10:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? 11 : -31), this.drawY + 3, 7, this.facingLeft, 50);
                        break;
                    case 11:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? -1 : 17), this.drawY - 37, 0, this.facingLeft, 50);
                        break;
                    case 12:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? 19 : -43), this.drawY - 27, 8, this.facingLeft, 50);
                        break;
                    case 13:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? 38 : -61), this.drawY - 29, 9, this.facingLeft, 50);
                        break;
                    case 14:
                        this.drawEffect(effectImages[this.smokeIndex], this.drawX + (!this.facingLeft ? 38 : -44), this.drawY - 29, 10, this.facingLeft, 50);
                }

                ++this.damage;
                // Ending the combo resets its length, so the next attack starts at 6 ticks again.
                if (this.damage >= this.frameLimit) {
                    this.frameLimit = 6;
                    this.setAction((byte) 9);
                }
                break;
            // State 13 plays 14 frames. The body drops 15 pixels on ticks 2 and 3, TileMap.scrollY
            // shakes on ticks 4 to 10, and one sprite is queued on tick 5 before the return to 9.
            case 13:
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{112, 113, 54, 54, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57};
                        break;
                    case 1:
                        this.animData = new byte[]{112, 113, 55, 55, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57};
                        break;
                    case 2:
                        this.animData = new byte[]{112, 113, 56, 56, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57};
                }

                this.frame = this.animData[this.damage];
                byte stepY = (byte) (this.damage == 0 ? 0 : (this.damage == 1 ? 0 : (this.damage == 2 ? 15 : (this.damage == 3 ? 15 : 0))));
                this.moveBy(0, stepY);
                // Four +5 shifts and three -5 shifts leave scrollY 5 greater than it started.
                if (this.damage == 4 || this.damage == 6 || this.damage == 8 || this.damage == 10) {
                    TileMap.scrollY += 5;
                }

                if (this.damage == 5 || this.damage == 7 || this.damage == 9) {
                    TileMap.scrollY -= 5;
                }

                if (this.damage == 5) {
                    view.queueSprite(this.posX - 8, this.posY, 2, 0);
                }

                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.setAction((byte) 9);
                }
                break;
            // State 14 follows a walk after its key is released. A queued action starts at once;
            // otherwise four frames play and the body returns to 9.
            case 14:
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{9, 9, 10, 10};
                        break;
                    case 1:
                        this.animData = new byte[]{39, 39, 40, 40};
                        break;
                    case 2:
                        this.animData = new byte[]{9, 9, 10, 10};
                }

                this.frame = this.animData[this.damage];
                this.moveBy(0, 5);
                if (this.pendingAction != -1) {
                    this.setAction(this.pendingAction);
                }

                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.setAction((byte) 9);
                }
                break;
            // States 15 and 22 fall 8 pixels a tick with knockback drift and queue a kind 8 sprite
            // 3 pixels above the anchor. They have no end of their own: resetAction ends them when
            // moveBy touches ground, and state 15 can also leave by fire for 18 or, with variant
            // 1, by up for 21.
            case 15:
            case 22:
                switch (this.variant) {
                    case 0:
                        this.frame = 13;
                        break;
                    case 1:
                        this.frame = 44;
                        break;
                    case 2:
                        this.frame = 53;
                        break;
                }

                byte fallSpeed = 8;
                this.moveBy(this.knockback, fallSpeed);
                this.drawX = this.posX + (this.facingLeft ? -this.offsetRightX : -this.offsetLeftX);
                this.drawY = this.posY + this.offsetY;
                view.queueSprite(this.drawX, this.drawY - 3, 8, 0, 4, 21);
                // The counter keeps rising for as long as the fall lasts; no frame table is
                // indexed here, so it needs no wrap.
                ++this.damage;
                break;
            // State 16 follows a hit from takeDamage. It holds one pose for three ticks while
            // pressing down 5 pixels, then returns to 9.
            case 16:
                switch (this.variant) {
                    case 0:
                        this.frame = 14;
                        break;
                    case 1:
                        this.frame = 45;
                }

                this.moveBy(this.facingLeft ? 0 : 0, 5);
                ++this.damage;
                if (this.damage >= 3) {
                    this.setAction((byte) 9);
                }
                break;
            // State 17 moves 5 pixels a tick in the facing direction and 5 pixels down, looping
            // four frames until onKeyReleased returns it to 9.
            case 17:
                this.animData = new byte[]{93, 94, 95, 96};
                this.frame = this.animData[this.damage];
                this.moveBy(this.facingLeft ? -5 : 5, 5);
                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.damage = 0;
                }
                break;
            // State 18 is the airborne attack. It plays four frames with no moveBy call, so the
            // body holds its position for four ticks before handing over to falling state 15.
            case 18:
                if (this.mode == 0) {
                    switch (this.variant) {
                        case 0:
                            this.animData = new byte[]{30, 31, 31, 31};
                            break;
                        case 1:
                            this.animData = new byte[]{60, 61, 61, 61};
                    }
                } else {
                    switch (this.variant) {
                        case 0:
                            this.animData = new byte[]{29, 12, 13, 11};
                            break;
                        case 1:
                            this.animData = new byte[]{31, 26, 27, 25};
                    }
                }

                this.frame = this.animData[this.damage];
                // Bounds are applied again because the frame changed after the top of update. Mode
                // 0 also draws slash effect kinds 4 to 7 over the four ticks.
                if (this.mode == 1) {
                    this.applyLargeBody(this.frame);
                } else {
                    this.applySmallBody(this.frame);
                }

                if (this.mode == 0) {
                    byte[] slashImages = new byte[]{25, 25, 25, 25, 25};
                    byte[] slashKinds = new byte[]{4, 5, 6, 7};
                    byte[] rightX = new byte[]{-30, 9, 9, 9};
                    byte[] leftX = new byte[]{-4, -44, -44, -43};
                    byte[] slashY = new byte[]{-47, -6, -6, -6};
                    if (!this.facingLeft) {
                        this.drawEffect(slashImages[this.smokeIndex], this.posX + rightX[this.damage], this.posY + slashY[this.damage], slashKinds[this.damage], this.facingLeft, 50);
                    } else {
                        this.drawEffect(slashImages[this.smokeIndex], this.posX + leftX[this.damage], this.posY + slashY[this.damage], slashKinds[this.damage], this.facingLeft, 50);
                    }
                }

                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.setAction((byte) 15);
                }
                break;
            // State 21 is the second jump that variant 1 can start from states 2 and 15. Its rise
            // follows the same fallStep trace as state 2, 52 pixels over seven ticks, and tick 0
            // queues a kind 9 sprite 20 pixels right of the anchor.
            case 21:
                this.animData = new byte[]{43, 42, 42, 42, 42, 42, 42};
                this.frame = this.animData[this.damage];
                this.moveBy(this.knockback, this.damage == 0 ? -1 : (this.damage == this.animData.length - 1 ? -1 : -this.fallStep));
                this.drawX = this.posX + (this.facingLeft ? -this.offsetRightX : -this.offsetLeftX);
                this.drawY = this.posY + this.offsetY;
                if (this.damage == 0) {
                    view.queueSprite(this.drawX + 20, this.drawY, 9, 0);
                }

                if (this.damage > 0) {
                    view.queueSprite(this.drawX, this.drawY, 7, 0, 2, 49);
                    view.queueSprite(this.drawX, this.drawY, 7, 0, 3, 48);
                    view.queueSprite(this.drawX, this.drawY, 7, 0, 4, 47);
                }

                this.fallStep -= 2;
                if (this.fallStep <= 1) {
                    this.fallStep = 1;
                }

                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.fallStep = 16;
                    this.setAction((byte) 15);
                }
                break;
            // State 23 holds one pose for two ticks while pressing down 5 pixels, then returns to
            // 9.
            case 23:
                switch (this.variant) {
                    case 0:
                        this.frame = 68;
                        break;
                    case 1:
                        this.frame = 69;
                        break;
                    case 2:
                        this.frame = 70;
                }

                if (this.damage == 1) {
                }
                this.moveBy(0, 5);
                ++this.damage;
                if (this.damage >= 2) {
                    this.setAction((byte) 9);
                }
                break;
            // State 24 holds one pose per variant while pressing down 5 pixels each tick.
            case 24:
                switch (this.variant) {
                    case 0:
                        this.frame = 65;
                        break;
                    case 1:
                        this.frame = 66;
                        break;
                    case 2:
                        this.frame = 67;
                }

                this.moveBy(0, 5);
                this.applyStatus((byte) 3);
                break;
            // State 25 moves chaseSpeed pixels a tick along x toward view.pauseCount: to the right
            // when it is greater than posX, otherwise to the left.
            case 25:
                switch (this.variant) {
                    case 0:
                        this.frame = 0;
                        break;
                    case 1:
                        this.frame = 1;
                        break;
                    case 2:
                        this.frame = 2;
                }

                this.moveBy(view.pauseCount > this.posX ? chaseSpeed : -chaseSpeed, 0);
                break;
            // State 26 alternates two poses, and from tick 10 on it moves 10 pixels left each
            // tick. The counter wraps from 14 back to 10, so the leftward move and the last four
            // frames repeat for as long as the state lasts.
            case 26:
                this.animData = new byte[]{112, 113, 112, 113, 112, 113, 112, 113, 112, 113, 112, 113, 112, 113};
                this.frame = this.animData[this.damage];
                if (this.damage >= 10) {
                    this.moveBy(-10, 0);
                }

                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.damage = 10;
                }
                break;
            // State 27 plays six frames while pressing down 10 pixels a tick, then returns to 9.
            // State 28 below does the same with three frames and 5 pixels.
            case 27:
                this.animData = new byte[]{1, 1, 1, 62, 62, 62};
                if (this.damage == 3) {
                }

                this.frame = this.animData[this.damage];
                this.moveBy(0, 10);
                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.setAction((byte) 9);
                }
                break;
            case 28:
                this.animData = new byte[]{63, 64, 64};
                this.frame = this.animData[this.damage];
                this.moveBy(0, 5);
                ++this.damage;
                if (this.damage >= this.animData.length) {
                    this.setAction((byte) 9);
                }
                break;
            // State 29 raises scrollY by 5 on each of its first 24 ticks, 120 in all, and stays
            // until onKeyReleased returns it to 9.
            case 29:
                ++this.damage;
                if (this.damage < 25) {
                    TileMap.scrollY += 5;
                }

                this.drawX = this.posX;
                this.drawY = this.posY;
                break;
            // State 30 is the turn. Trace: turning right from rest with nothing queued, the key
            // handler leaves wasFacingLeft and facingLeft both false and queues 1. The turn frames
            // are then shown facing left (!wasFacingLeft), and at the end facingLeft becomes false
            // before state 1 starts.
            case 30:
                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{9, 9};
                        break;
                    case 1:
                        this.animData = new byte[]{39, 39};
                        break;
                    case 2:
                        this.animData = new byte[]{9, 9, 9, 9};
                }

                this.frame = this.animData[this.damage];
                this.facingLeft = !this.wasFacingLeft;
                this.moveBy(0, 1);
                ++this.damage;
                if (this.damage >= this.animData.length) {
                    if (!this.wasFacingLeft) {
                        this.facingLeft = false;
                    } else {
                        this.facingLeft = true;
                    }

                    // A queued action takes over when the turn ends, and break skips the fallback
                    // to 9.
                    if (this.pendingAction != -1) {
                        this.setAction(this.pendingAction);
                        break;
                    }

                    this.setAction((byte) 9);
                }
                break;
            // State 31 is the 24-tick magic action. The body rises 16 pixels on ticks 0 and 1 and
            // drops 16 on ticks 22 and 23, so it ends where it began. In between it draws wings
            // and, for variant 1, two mirrored copies of the image in slot 5.
            case 31:
                // On even frames during ticks 2 to 21, a filled rectangle is queued at the TileMap
                // scroll position.
                if (GameMIDlet.frameCounter % 2 == 0 && this.damage > 1 && this.damage < 22) {
                    RenderUtil.addFilledRect((byte) 1, TileMap.scrollX, TileMap.scrollY, 352, 416, true, 20, 16777215, 40);
                }

                switch (this.variant) {
                    case 0:
                        this.animData = new byte[]{12, 12, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 15, 16, 13, 13};
                        break;
                    case 1:
                        this.animData = new byte[]{42, 42, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 46, 47, 44, 44};
                }

                this.frame = this.animData[this.damage];
                if (this.damage <= 1) {
                    // posY is changed directly, without moveBy, so no collision test runs during
                    // the rise and the drop.
                    this.posY -= 16;
                }

                if (this.damage >= 22) {
                    this.posY += 16;
                }

                // Bounds come straight from this tick's frame, because posY changed without moveBy
                // refreshing them.
                this.applySmallBody(this.animData[this.damage]);
                this.drawX = this.posX + (this.facingLeft ? -this.offsetRightX : -this.offsetLeftX);
                this.drawY = this.posY + this.offsetY;
                if (this.damage > 1 && this.damage < 22) {
                    byte[] wingFrames = new byte[]{0, 1, 2, 3};
                    this.drawWing(this.posX + this.width / 2 - 200 + 3, this.posY - this.height / 2 + 200 - 13, wingFrames[this.bubbleIndex], false, 49);
                    ++this.bubbleIndex;
                    if (this.bubbleIndex >= wingFrames.length) {
                        this.bubbleIndex = 0;
                    }
                }

                if (this.variant == 1 && this.damage > 1 && this.damage < 22) {
                    RenderUtil.addImage(5, this.posX + this.width / 2 + 3, this.posY - this.height / 2 - 10, 36, (byte) 0, 50);
                    RenderUtil.addImage(5, this.posX + this.width / 2 - RenderUtil.getImage(5).getWidth(), this.posY - this.height / 2 - 10, 36, (byte) 1, 50);
                }

                ++this.damage;
                // Slot 5 is released only at the end, after its last use on tick 21.
                if (this.damage >= this.animData.length) {
                    RenderUtil.resetImageSlot(5);
                    this.setAction((byte) 9);
                }
                break;
            // State 32 swaps the variant. It queues one sprite on tick 0 and draws nothing else,
            // and after ten ticks variant goes from 0 to 1 or from any other value to 0 before the
            // return to 9.
            case 32:
                if (this.damage == 0) {
                    view.queueSprite(this.posX, this.posY - this.height / 2, this.variant == 0 ? 13 : 14, this.facingLeft ? 1 : 0);
                }

                ++this.damage;
                if (this.damage >= 10) {
                    this.variant = this.variant == 0 ? 1 : 0;
                    this.setAction((byte) 9);
                }
                break;
            // State 36 holds one pose and presses down 16 pixels a tick through the floor tests in
            // moveBy.
            case 36:
                switch (this.variant) {
                    case 0:
                        this.frame = 14;
                        break;
                    case 1:
                        this.frame = 45;
                }

                this.moveBy(this.facingLeft ? 0 : 0, 16);
                break;
            default:
                break;
        }

        // The anchor for draw uses the offsets last stored by applySmallBody or applyLargeBody:
        // the large-body ones in mode 1 for states 18 and 10, the small-body ones otherwise.
        // Example, pose 0 facing right: drawX = posX - 7 and drawY = posY + 1.
        if (this.mode == 1 && (this.state == 18 || this.state == 10)) {
            this.drawX = this.posX + (this.facingLeft ? -this.menuRightX : -this.menuLeftX);
            this.drawY = this.posY + this.menuOffsetY;
        } else {
            this.drawX = this.posX + (this.facingLeft ? -this.offsetRightX : -this.offsetLeftX);
            this.drawY = this.posY + this.offsetY;
        }

    }

    /**
     * Maps key codes to actions. The checks read state, not nextState, so within one call several
     * branches may request actions and the last setAction wins; the new state takes effect on the
     * next update.
     */
    public void onKeyPressed(int keyCode) {
        if (dead) {
            return;
        }
        this.lastKey = keyCode;
        switch (keyCode) {
            // Fire starts state 10 from state 9 or 14 and the air attack 18 from states 2, 21 and
            // 15; during a mode 0 combo it lengthens the combo instead.
            case GameScreen.KEY_FIRE:
            case GameScreen.KEY_5:
                // Fire queues 10 when nothing is queued, for variants 0 and 1 only.
                if (this.pendingAction == -1 && this.variant == 0) {
                    this.pendingAction = 10;
                }

                if (this.pendingAction == -1 && this.variant == 1) {
                    this.pendingAction = 10;
                }

                // Fire from rest needs the variant that matches the block. State 14 enters both
                // blocks, so its setAction(10) runs twice with the same result.
                if (this.state == 9 && this.variant == 1 || this.state == 14) {
                    // The aim is chosen against the anchor from the last update: a target above
                    // the head (drawY - height) gives 1, one below the feet gives 2, and anything
                    // in between gives 0.
                    if (this.mode == 1) {
                        if (view.targetY < this.drawY - this.height) {
                            this.aimZone = 1;
                        } else if (view.targetY > this.drawY) {
                            this.aimZone = 2;
                        } else {
                            this.aimZone = 0;
                        }
                    }

                    this.setAction((byte) 10);
                }

                // state still holds its old value here. So, in mode 0, firing from state 14 also
                // raises frameLimit from its default 6 to 10 and starts a 10-tick combo. Firing
                // during the combo raises 6 to 10 and 10 to 16, and 16 stays as it is.
                if (this.state == 10 && this.mode == 0 || this.state == 14) {
                    switch (this.frameLimit) {
                        case 6:
                            this.frameLimit = 10;
                            break;
                        case 10:
                            this.frameLimit = 16;
                            break;
                        default:
                            break;
                    }
                }

                if (this.state == 9 && this.variant == 0 || this.state == 14) {
                    if (this.mode == 1) {
                        if (view.targetY < this.drawY - this.height) {
                            this.aimZone = 1;
                        } else if (view.targetY > this.drawY) {
                            this.aimZone = 2;
                        } else {
                            this.aimZone = 0;
                        }
                    }

                    this.setAction((byte) 10);
                }

                // In the air, fire starts attack 18; state 22 is not among the states checked.
                if (this.state == 2 || this.state == 21 || this.state == 15) {
                    this.setAction((byte) 18);
                }
                break;
            // From state 9 or 14, a right press either turns (state 30) when the body faced left
            // or starts walking right (state 1) at once.
            case GameScreen.KEY_RIGHT:
            case GameScreen.KEY_6:
            case KEY_RIGHT_ALT:
                if (this.state == 9 || this.state == 14) {
                    this.wasFacingLeft = this.facingLeft;
                    this.facingLeft = false;
                    if (this.facingLeft != this.wasFacingLeft) {
                        this.setAction((byte) 30);
                    } else {
                        this.setAction((byte) 1);
                    }
                }

                // With nothing queued, right is queued, so a turn, state 14 or state 9 goes on
                // into a walk. This also overwrites wasFacingLeft with the new facing.
                if (this.pendingAction == -1) {
                    this.wasFacingLeft = this.facingLeft;
                    this.facingLeft = false;
                    this.pendingAction = 1;
                }

                // In the air the press only sets a drift of 6 pixels per tick.
                if (this.state == 2 || this.state == 21 || this.state == 15 || this.state == 22) {
                    this.knockback = 6;
                }
                break;
            // Left mirrors right, with state 0, facingLeft true and a drift of -6.
            case GameScreen.KEY_LEFT:
            case GameScreen.KEY_4:
            case KEY_LEFT_ALT:
                if (this.state == 9 || this.state == 14) {
                    this.wasFacingLeft = this.facingLeft;
                    this.facingLeft = true;
                    if (this.facingLeft != this.wasFacingLeft) {
                        this.setAction((byte) 30);
                    } else {
                        this.setAction((byte) 0);
                    }
                }

                if (this.pendingAction == -1) {
                    this.wasFacingLeft = this.facingLeft;
                    this.facingLeft = true;
                    this.pendingAction = 0;
                }

                if (this.state == 2 || this.state == 21 || this.state == 15 || this.state == 22) {
                    this.knockback = -6;
                }
                break;
            // Up queues 2 and jumps straight up from 9 or 14 with the current knockback. For
            // variant 1 it also starts second jump 21 from states 2 or 15, with fallStep reset to
            // 16.
            case GameScreen.KEY_UP:
            case GameScreen.KEY_2:
                if (this.pendingAction == -1) {
                    this.pendingAction = 2;
                }

                if (this.state == 9 || this.state == 14) {
                    this.setAction((byte) 2);
                }

                if ((this.state == 2 || this.state == 15) && this.variant == 1) {
                    this.fallStep = 16;
                    this.setAction((byte) 21);
                }
                break;
            // KEY_1 jumps to the left, facing left with a drift of -6: as state 2 from rest or,
            // for variant 1, as state 21 in the air. Its drift survives the key release.
            case GameScreen.KEY_1:
                if (this.state == 9 || this.state == 14) {
                    this.facingLeft = true;
                    this.knockback = -6;
                    this.setAction((byte) 2);
                }

                if ((this.state == 2 || this.state == 15) && this.variant == 1) {
                    this.facingLeft = true;
                    this.fallStep = 16;
                    this.knockback = -6;
                    this.setAction((byte) 21);
                }
                break;
            // KEY_3 and KEY_JUMP_ALT mirror KEY_1 to the right. Only KEY_3 keeps its drift after
            // release, because onKeyReleased checks lastKey against KEY_1 and KEY_3.
            case GameScreen.KEY_3:
            case KEY_JUMP_ALT:
                if (this.state == 9 || this.state == 14) {
                    this.facingLeft = false;
                    this.knockback = 6;
                    this.setAction((byte) 2);
                }

                if ((this.state == 2 || this.state == 15) && this.variant == 1) {
                    this.facingLeft = false;
                    this.fallStep = 16;
                    this.knockback = 6;
                    this.setAction((byte) 21);
                }
                break;
            // The mode toggles only from state 9 and not while a flash is running; the flash then
            // restarts at frame 0.
            case GameScreen.KEY_7:
                if (this.state != 9) {
                    return;
                }

                if (view.flashing) {
                    return;
                }

                this.mode = this.mode == 0 ? 1 : 0;
                view.flashing = true;
                view.flashFrame = 0;
                break;
            case GameScreen.KEY_8:
            case KEY_MAGIC_ALT:
                // Key 56 costs 60 from magic and is ignored when less than 60 is left or the
                // player is not idle. Code 103 starts the same action for free.
                if (keyCode == GameScreen.KEY_8) {
                    if (this.magic < 60 || this.state != 9) {
                        return;
                    }

                    this.magic -= 60;
                }

                // Only state 9 starts state 31.
                if (this.state == 9) {
                    this.setAction((byte) 31);
                }
                break;
            // KEY_9 and KEY_TRANSFORM_ALT start the variant swap, state 32, from state 9 or 14.
            case GameScreen.KEY_9:
            case KEY_TRANSFORM_ALT:
                if (this.state == 9 || this.state == 14) {
                    this.setAction((byte) 32);
                }
        }

    }

    /**
     * Runs for any released key. It restores the walking speed, clears the queued action and ends
     * held actions: walks go to 14, and states 29 and 17 return to 9.
     */
    public void onKeyReleased(int keyCode) {
        this.moveSpeed = 2;
        this.pendingAction = -1;
        // lastKey is the last pressed code, not keyCode. After KEY_1 or KEY_3 the drift stays, so
        // a diagonal jump keeps its sideways motion after the key is let go.
        if (this.lastKey != GameScreen.KEY_1 && this.lastKey != GameScreen.KEY_3) {
            this.knockback = 0;
        }

        // Both state and nextState are checked, so a walk requested this tick but not yet
        // committed also stops. A body already falling in state 15 is left falling.
        if (this.state == 0 || this.state == 1 || nextState == 0 || nextState == 1) {
            if (this.state != 15) {
                this.setAction((byte) 14);
            }
        } else if (this.state == 29) {
            this.setAction((byte) 9);
        }

        if (this.state == 17) {
            this.setAction((byte) 9);
        }

    }

    /**
     * Fixes the body at width 21 and height 55 and stores the drawing offsets for a pose row.
     * Value 0 becomes offsetLeftX and value 1 offsetRightX. Example, pose 4 {3, 19, -56, 50}:
     * facing left, drawX = posX - 19 and drawY = posY - 4.
     */
    public void applySmallBody(int pose) {
        int[][] bounds = new int[][]{{7, 9, -55, 55}, {9, 9, -55, 55}, {11, 9, -56, 55}, {2, 13, -57, 55}, {3, 19, -56, 50}, {3, 12, -60, 55}, {2, 18, -57, 55}, {3, 20, -56, 50}, {3, 11, -59, 55}, {9, 11, -62, 55}, {9, 15, -63, 55}, {8, 3, -72, 55}, {7, 7, -57, 55}, {11, 10, -56, 55}, {13, 15, -60, 55}, {10, 13, -49, 55}, {13, 14, -47, 55}, {11, 11, -57, 55}, {14, 11, -26, 55}, {1, 22, -60, 55}, {1, 22, -60, 55}, {0, 22, -60, 55}, {6, 17, -50, 55}, {3, 15, -62, 55}, {4, 15, -62, 55}, {-1, 15, -62, 55}, {0, 29, -55, 55}, {0, 56, -55, 55}, {5, 9, -57, 55}, {17, 3, -56, 55}, {5, 9, -46, 53}, {5, 10, -53, 55}, {7, 9, -55, 55}, {9, 9, -55, 55}, {11, 9, -55, 55}, {1, 21, -57, 51}, {1, 16, -59, 55}, {2, 21, -57, 51}, {1, 16, -58, 55}, {9, 11, -62, 55}, {9, 15, -63, 55}, {10, 3, -72, 55}, {5, 12, -56, 55}, {10, 14, -58, 55}, {8, 13, -56, 55}, {15, 15, -60, 55}, {14, 15, -52, 55}, {13, 14, -52, 55}, {11, 11, -57, 55}, {14, 11, -26, 55}, {1, 22, -60, 55}, {1, 22, -60, 55}, {0, 22, -60, 55}, {11, 17, -50, 55}, {4, 17, -62, 55}, {0, 17, -62, 55}, {0, 29, -55, 55}, {0, 56, -55, 55}, {5, 11, -56, 55}, {17, 4, -56, 55}, {9, 9, -46, 53}, {5, 14, -53, 55}, {5, 17, -62, 55}};
        this.width = 21;
        this.height = 55;
        this.offsetLeftX = bounds[pose][0];
        this.offsetRightX = bounds[pose][1];
        // The fourth value minus height plus one: 55 gives 1 and 50 gives -4.
        this.offsetY = bounds[pose][3] - this.height + 1;
    }

    /**
     * Same as applySmallBody, but it fills the menu offsets used by mode 1 attacks. The fourth
     * value is 55 in every row, so menuOffsetY is always 1.
     */
    public void applyLargeBody(int pose) {
        int[][] bounds = new int[][]{{1, 50, -55, 55}, {1, 73, -52, 55}, {1, 63, -55, 55}, {1, 38, -46, 55}, {1, 38, -45, 55}, {1, 64, -33, 55}, {1, 52, -41, 55}, {1, 38, -55, 55}, {1, 38, -55, 55}, {1, 65, -55, 55}, {1, 53, -55, 55}, {5, 48, -54, 55}, {5, 71, -51, 55}, {5, 61, -54, 55}, {1, 50, -55, 55}, {1, 73, -52, 55}, {1, 63, -55, 55}, {1, 38, -46, 55}, {1, 38, -45, 55}, {1, 64, -33, 55}, {1, 52, -41, 55}, {1, 38, -55, 55}, {1, 38, -55, 55}, {1, 65, -55, 55}, {1, 53, -55, 55}, {5, 48, -54, 55}, {5, 71, -51, 55}, {5, 61, -54, 55}, {1, 50, -55, 55}, {5, 48, -54, 55}, {1, 50, -55, 55}, {5, 48, -54, 55}};
        this.width = 21;
        this.height = 55;
        this.menuLeftX = bounds[pose][0];
        this.menuRightX = bounds[pose][1];
        this.menuOffsetY = bounds[pose][3] - this.height + 1;
    }

    // Part tables hold groups of five values: part index, x offset, y offset, mirrored x offset, transform
    public void drawCharacter(int x, int y, int pose, boolean flipped, int layer) {
        // The pose must be one of the 63 cases, 0 to 62; each case lists its parts, which are
        // queued in table order.
        short[] parts = null;
        switch (pose) {
            case 0:
                parts = new short[]{49, 22, -22, 0, 0, 68, 7, 0, 9, 0, 118, 1, -5, 9, 0, 0, 9, -38, 10, 0, 67, 11, -29, 13, 0, 32, 0, -20, 19, 0};
                break;
            case 1:
                parts = new short[]{1, 11, -38, 11, 0, 49, 24, -22, 0, 0, 68, 9, 0, 9, 0, 67, 13, -29, 13, 0, 117, 0, -5, 10, 0, 32, 2, -20, 19, 0};
                break;
            case 2:
                parts = new short[]{49, 26, -22, 0, 0, 68, 11, 0, 9, 0, 2, 12, -39, 11, 0, 67, 15, -29, 13, 0, 111, 0, -7, 11, 0, 32, 4, -20, 19, 0};
                break;
            case 3:
                parts = new short[]{0, 16, -36, 2, 0, 53, 15, -28, 8, 0, 35, 17, -29, 0, 0, 38, 12, -27, 20, 0, 69, 14, -7, 5, 0, 116, 0, -2, 13, 0, 85, 2, 0, 24, 0};
                break;
            case 4:
                parts = new short[]{1, 18, -32, 8, 0, 53, 17, -24, 13, 0, 44, 22, -20, 0, 0, 24, 8, -24, 23, 0, 98, 17, 0, 0, 0, 104, 0, -7, 18, 0, 97, 1, 0, 26, 0};
                break;
            case 5:
                parts = new short[]{2, 17, -35, 1, 0, 53, 17, -26, 6, 0, 47, 25, -22, 0, 0, 78, 9, -1, 14, 0, 112, 0, -3, 11, 0, 71, 22, 0, 1, 0, 32, 7, -19, 11, 0};
                break;
            case 6:
                parts = new short[]{0, 16, -36, 7, 0, 53, 15, -28, 13, 0, 21, 25, -23, 0, 0, 92, 18, -10, 11, 0, 91, 4, 0, 23, 0, 116, 0, -2, 18, 0, 26, 6, -24, 19, 0};
                break;
            case 7:
                parts = new short[]{1, 18, -32, 9, 0, 53, 17, -24, 14, 0, 99, 18, 0, 2, 0, 104, 0, -7, 19, 0, 27, 28, -22, 0, 0, 45, 3, -21, 23, 0, 96, 2, 0, 26, 0};
                break;
            case 8:
                parts = new short[]{2, 17, -36, 0, 0, 53, 17, -27, 5, 0, 77, 9, -3, 14, 0, 112, 0, -4, 10, 0, 72, 21, 0, 0, 0, 32, 7, -20, 10, 0, 39, 25, -20, 5, 0};
                break;
            case 9:
                parts = new short[]{50, 26, -29, 2, 0, 1, 12, -31, 12, 0, 58, 11, -25, 17, 0, 81, 17, -7, 11, 0, 74, 8, 0, 24, 0, 113, 7, -2, 0, 0, 83, 30, 0, 2, 0, 23, 0, -17, 24, 0};
                break;
            case 10:
                parts = new short[]{50, 23, -33, 9, 0, 1, 10, -30, 18, 0, 55, 9, -24, 23, 0, 80, 16, -8, 16, 0, 73, 6, 0, 29, 0, 87, 29, 0, 6, 0, 115, 5, -2, 0, 0, 22, 0, -16, 27, 0};
                break;
            case 11:
                parts = new short[]{0, 13, -21, 1, 0, 64, 12, -14, 6, 0, 95, 0, 0, 10, 0, 86, 22, 0, 0, 0, 31, 3, -5, 13, 0};
                break;
            case 12:
                parts = new short[]{2, 17, -38, 0, 0, 56, 17, -31, 5, 0, 42, 26, -23, 0, 0, 103, 0, -14, 3, 0, 89, 2, 0, 18, 0, 46, 6, -23, 12, 0};
                break;
            case 13:
                parts = new short[]{0, 22, -37, 2, 0, 56, 21, -31, 8, 0, 37, 7, -32, 15, 0, 40, 33, -30, 0, 0, 102, 0, -16, 8, 0, 82, 29, 0, 5, 0, 79, 17, -6, 13, 0};
                break;
            case 14:
                parts = new short[]{4, 0, -35, 30, 0, 65, 13, -24, 25, 0, 59, 3, -15, 36, 0, 73, 10, 0, 29, 0, 115, 9, -3, 0, 0, 81, 21, -6, 15, 0, 87, 34, 0, 5, 0, 43, 24, -30, 14, 0};
                break;
            case 15:
                parts = new short[]{8, 10, -44, 12, 0, 54, 17, -31, 18, 0, 29, 26, -29, 4, 0, 29, 3, -29, 27, 1, 105, 0, -7, 0, 0, 88, 23, 0, 14, 0};
                break;
            case 16:
                parts = new short[]{9, 13, -44, 14, 0, 54, 20, -31, 19, 0, 29, 29, -29, 5, 0, 29, 6, -29, 28, 1, 106, 0, -8, 0, 0, 88, 26, 0, 15, 0};
                break;
            case 17:
                parts = new short[]{1, 9, -36, 17, 0, 57, 14, -26, 20, 0, 25, 0, -23, 29, 0, 81, 20, -7, 10, 0, 74, 10, 0, 24, 0, 113, 9, -3, 0, 0, 83, 33, 0, 1, 0};
                break;
            case 18:
                parts = new short[]{1, 12, -36, 17, 0, 57, 17, -26, 20, 0, 131, 0, -32, 33, 0, 25, 3, -23, 29, 0, 81, 23, -7, 10, 0, 74, 13, 0, 24, 0, 113, 12, -3, 0, 0, 83, 36, 0, 1, 0, 132, 9, -55, 21, 0};
                break;
            case 19:
                parts = new short[]{1, 23, -33, 4, 0, 60, 22, -23, 17, 0, 61, 19, -24, 9, 0, 36, 30, -22, 0, 0, 48, 9, -27, 20, 0, 93, 14, -10, 19, 0, 75, 25, 0, 10, 0, 94, 1, 0, 30, 0, 107, 0, -8, 13, 0};
                break;
            case 20:
                parts = new short[]{1, 23, -33, 4, 0, 60, 22, -23, 17, 0, 61, 19, -24, 9, 0, 36, 30, -22, 0, 0, 48, 9, -27, 20, 0, 93, 14, -10, 19, 0, 75, 25, 0, 10, 0, 94, 1, 0, 30, 0, 108, 0, -6, 13, 0};
                break;
            case 21:
                parts = new short[]{1, 22, -33, 4, 0, 60, 21, -23, 17, 0, 61, 18, -24, 9, 0, 36, 29, -22, 0, 0, 48, 8, -27, 20, 0, 93, 13, -10, 19, 0, 75, 24, 0, 10, 0, 94, 0, 0, 30, 0, 110, 4, -4, 14, 0};
                break;
            case 22:
                parts = new short[]{0, 4, -37, 22, 0, 66, 0, -26, 26, 0, 33, 13, -43, 17, 0, 81, 16, -7, 15, 0, 74, 5, 0, 30, 0, 115, 4, -4, 0, 0, 83, 29, 0, 6, 0};
                break;
            case 23:
                parts = new short[]{1, 22, -28, 0, 0, 62, 20, -21, 4, 0, 28, 7, -32, 14, 0, 90, 15, -10, 15, 0, 76, 24, 0, 3, 0, 84, 4, 0, 24, 0, 107, 0, -5, 8, 0, 30, 21, -8, 3, 0};
                break;
            case 24:
                parts = new short[]{1, 23, -28, 0, 0, 62, 21, -21, 4, 0, 28, 8, -32, 14, 0, 90, 16, -10, 15, 0, 76, 25, 0, 3, 0, 84, 5, 0, 24, 0, 108, 0, -3, 9, 0, 30, 22, -8, 3, 0};
                break;
            case 25:
                parts = new short[]{1, 18, -28, 0, 0, 62, 16, -21, 4, 0, 28, 3, -32, 14, 0, 90, 11, -10, 15, 0, 76, 20, 0, 3, 0, 84, 0, 0, 24, 0, 110, 1, -1, 9, 0, 30, 17, -8, 3, 0};
                break;
            case 26:
                parts = new short[]{0, 17, -38, 15, 0, 63, 17, -28, 20, 0, 52, 30, -33, 0, 0, 34, 7, -26, 32, 0, 101, 11, 0, 14, 0, 100, 0, 0, 39, 0};
                break;
            case 27:
                parts = new short[]{0, 17, -38, 42, 0, 63, 17, -28, 47, 0, 130, 30, -32, 13, 0, 52, 30, -33, 27, 0, 34, 7, -26, 59, 0, 101, 11, 0, 41, 0, 100, 0, 0, 66, 0, 129, 64, -34, 0, 0};
                break;
            case 28:
                parts = new short[]{125, 5, -30, 0, 0, 123, 3, -20, 3, 0, 124, 0, -14, 4, 0, 122, 2, 0, 18, 0};
                break;
            case 29:
                parts = new short[]{121, 0, -16, 0, 0, 120, 27, 0, 4, 0, 119, 17, -6, 14, 0};
                break;
            case 30:
                parts = new short[]{0, 12, -39, 5, 0, 103, 0, -14, 3, 0, 66, 8, -28, 9, 0, 33, 21, -45, 0, 0, 89, 2, 0, 18, 0};
                break;
            case 31:
                parts = new short[]{1, 19, -37, 0, 0, 62, 17, -30, 4, 0, 28, 4, -41, 14, 0, 103, 0, -14, 4, 0, 30, 18, -17, 3, 0, 89, 2, 0, 19, 0};
                break;
            case 32:
                parts = new short[]{49, 22, -22, 0, 0, 68, 7, 0, 9, 0, 118, 1, -5, 9, 0, 5, 4, -33, 7, 0, 3, 6, -19, 17, 0, 67, 11, -29, 13, 0, 32, 0, -20, 19, 0};
                break;
            case 33:
                parts = new short[]{49, 24, -22, 0, 0, 68, 9, 0, 9, 0, 6, 7, -33, 6, 0, 3, 8, -19, 17, 0, 67, 13, -29, 13, 0, 117, 0, -5, 10, 0, 32, 2, -20, 19, 0};
                break;
            case 34:
                parts = new short[]{49, 26, -22, 0, 0, 68, 11, 0, 9, 0, 3, 10, -19, 17, 0, 7, 9, -33, 7, 0, 67, 15, -29, 13, 0, 111, 0, -7, 11, 0, 32, 4, -20, 19, 0};
                break;
            case 35:
                parts = new short[]{14, 21, -26, 5, 0, 18, 2, -19, 22, 0, 53, 17, -24, 13, 0, 44, 22, -20, 0, 0, 24, 8, -24, 23, 0, 98, 17, 0, 0, 0, 104, 0, -7, 18, 0, 97, 1, 0, 26, 0};
                break;
            case 36:
                parts = new short[]{20, 20, -20, 0, 0, 19, 8, -16, 18, 0, 53, 17, -26, 8, 0, 47, 25, -22, 2, 0, 78, 9, -1, 16, 0, 112, 0, -3, 13, 0, 71, 22, 0, 3, 0, 32, 7, -19, 13, 0};
                break;
            case 37:
                parts = new short[]{14, 22, -26, 5, 0, 18, 3, -19, 22, 0, 53, 17, -24, 14, 0, 99, 18, 0, 2, 0, 104, 0, -7, 19, 0, 27, 28, -22, 0, 0, 45, 3, -21, 23, 0, 96, 2, 0, 26, 0};
                break;
            case 38:
                parts = new short[]{20, 20, -21, 0, 0, 19, 8, -17, 18, 0, 53, 17, -27, 8, 0, 77, 9, -3, 17, 0, 112, 0, -4, 13, 0, 72, 21, 0, 3, 0, 32, 7, -20, 13, 0, 39, 25, -20, 8, 0};
                break;
            case 39:
                parts = new short[]{5, 6, -26, 9, 0, 50, 26, -29, 2, 0, 58, 11, -25, 17, 0, 81, 17, -7, 11, 0, 74, 8, 0, 24, 0, 113, 7, -2, 0, 0, 83, 30, 0, 2, 0, 23, 0, -17, 24, 0};
                break;
            case 40:
                parts = new short[]{50, 23, -33, 9, 0, 7, 4, -25, 16, 0, 55, 9, -24, 23, 0, 80, 16, -8, 16, 0, 73, 6, 0, 29, 0, 87, 29, 0, 6, 0, 115, 5, -2, 0, 0, 22, 0, -16, 27, 0};
                break;
            case 41:
                parts = new short[]{5, 8, -16, 0, 0, 64, 12, -14, 8, 0, 95, 0, 0, 12, 0, 86, 22, 0, 2, 0, 31, 3, -5, 15, 0};
                break;
            case 42:
                parts = new short[]{20, 20, -23, 0, 0, 19, 8, -19, 18, 0, 56, 17, -31, 8, 0, 42, 26, -23, 3, 0, 89, 2, 0, 21, 0, 103, 0, -14, 6, 0, 46, 6, -23, 15, 0};
                break;
            case 43:
                parts = new short[]{14, 26, -29, 2, 0, 18, 7, -22, 19, 0, 56, 21, -29, 11, 0, 51, 15, -31, 16, 0, 41, 34, -35, 0, 0, 109, 0, -7, 21, 0, 70, 21, 0, 9, 0};
                break;
            case 44:
                parts = new short[]{14, 24, -31, 1, 0, 18, 5, -24, 18, 0, 56, 21, -31, 8, 0, 37, 7, -32, 15, 0, 40, 33, -30, 0, 0, 102, 0, -16, 8, 0, 82, 29, 0, 5, 0, 79, 17, -6, 13, 0};
                break;
            case 45:
                parts = new short[]{20, 0, -19, 33, 1, 18, 18, -19, 14, 1, 65, 15, -24, 25, 0, 59, 5, -15, 36, 0, 73, 12, 0, 29, 0, 115, 11, -3, 0, 0, 81, 23, -6, 15, 0, 87, 36, 0, 5, 0, 43, 26, -30, 14, 0};
                break;
            case 46:
                parts = new short[]{16, 16, -39, 12, 0, 13, 0, -24, 34, 0, 15, 38, -23, 0, 0, 17, 16, -32, 25, 0, 17, 25, -32, 16, 0, 17, 30, -32, 11, 0, 17, 16, -27, 25, 0, 17, 25, -25, 16, 0, 17, 33, -25, 8, 0, 54, 21, -31, 20, 0, 29, 30, -29, 6, 0, 29, 7, -29, 29, 1, 105, 4, -7, 2, 0, 88, 27, 0, 16, 0};
                break;
            case 47:
                parts = new short[]{16, 15, -39, 11, 0, 12, 2, -24, 33, 0, 11, 37, -24, 3, 0, 17, 15, -32, 24, 0, 17, 24, -32, 15, 0, 17, 28, -32, 11, 0, 17, 15, -28, 24, 0, 17, 24, -28, 15, 0, 17, 28, -28, 11, 0, 54, 20, -31, 19, 0, 29, 29, -29, 5, 0, 29, 6, -29, 28, 1, 106, 0, -8, 0, 0, 88, 26, 0, 15, 0};
                break;
            case 48:
                parts = new short[]{5, 3, -31, 14, 0, 3, 5, -17, 24, 0, 57, 14, -26, 20, 0, 25, 0, -23, 29, 0, 81, 20, -7, 10, 0, 74, 10, 0, 24, 0, 113, 9, -3, 0, 0, 83, 33, 0, 1, 0};
                break;
            case 49:
                parts = new short[]{5, 6, -31, 14, 0, 3, 8, -17, 24, 0, 57, 17, -26, 20, 0, 131, 0, -32, 33, 0, 25, 3, -23, 29, 0, 81, 23, -7, 10, 0, 74, 13, 0, 24, 0, 113, 12, -3, 0, 0, 83, 36, 0, 1, 0, 132, 9, -55, 21, 0};
                break;
            case 50:
                parts = new short[]{60, 22, -23, 17, 0, 20, 25, -19, 1, 0, 18, 6, -19, 19, 0, 61, 19, -24, 9, 0, 36, 30, -22, 0, 0, 48, 9, -27, 20, 0, 93, 14, -10, 19, 0, 75, 25, 0, 10, 0, 94, 1, 0, 30, 0, 107, 0, -8, 13, 0};
                break;
            case 51:
                parts = new short[]{20, 25, -19, 1, 0, 18, 6, -19, 19, 0, 60, 22, -23, 17, 0, 61, 19, -24, 9, 0, 36, 30, -22, 0, 0, 48, 9, -27, 20, 0, 93, 14, -10, 19, 0, 75, 25, 0, 10, 0, 94, 1, 0, 30, 0, 108, 0, -6, 13, 0};
                break;
            case 52:
                parts = new short[]{60, 21, -23, 17, 0, 20, 24, -19, 1, 0, 18, 5, -19, 19, 0, 61, 18, -24, 9, 0, 36, 29, -22, 0, 0, 48, 8, -27, 20, 0, 93, 13, -10, 19, 0, 75, 24, 0, 10, 0, 94, 0, 0, 30, 0, 110, 4, -4, 14, 0};
                break;
            case 53:
                parts = new short[]{33, 18, -43, 17, 0, 20, 12, -24, 19, 0, 19, 0, -20, 37, 0, 66, 5, -26, 26, 0, 81, 21, -7, 15, 0, 74, 10, 0, 30, 0, 115, 9, -4, 0, 0, 83, 34, 0, 6, 0};
                break;
            case 54:
                parts = new short[]{14, 25, -22, 0, 0, 18, 6, -16, 17, 0, 62, 20, -21, 7, 0, 28, 7, -32, 17, 0, 90, 15, -10, 18, 0, 76, 24, 0, 6, 0, 84, 4, 0, 27, 0, 107, 0, -5, 11, 0, 30, 21, -8, 6, 0};
                break;
            case 55:
                parts = new short[]{5, 12, -23, 0, 0, 19, 9, -11, 17, 0, 62, 16, -21, 7, 0, 28, 3, -32, 17, 0, 90, 11, -10, 18, 0, 76, 20, 0, 6, 0, 84, 0, 0, 27, 0, 110, 1, -1, 12, 0, 30, 17, -8, 6, 0};
                break;
            case 56:
                parts = new short[]{18, 1, -24, 30, 0, 20, 20, -24, 12, 0, 63, 17, -28, 20, 0, 52, 30, -33, 0, 0, 34, 7, -26, 32, 0, 101, 11, 0, 14, 0, 100, 0, 0, 39, 0};
                break;
            case 57:
                parts = new short[]{18, 1, -24, 57, 0, 20, 20, -24, 39, 0, 63, 17, -28, 47, 0, 130, 30, -32, 13, 0, 52, 30, -33, 27, 0, 34, 7, -26, 59, 0, 101, 11, 0, 41, 0, 100, 0, 0, 66, 0, 129, 64, -34, 0, 0};
                break;
            case 58:
                parts = new short[]{126, 4, -30, 0, 0, 123, 2, -20, 6, 0, 124, 0, -14, 6, 0, 122, 2, 0, 20, 0};
                break;
            case 59:
                parts = new short[]{127, 6, -33, 0, 0, 128, 0, -16, 1, 0, 120, 27, 0, 5, 0, 119, 17, -6, 15, 0};
                break;
            case 60:
                parts = new short[]{33, 25, -45, 0, 0, 20, 19, -26, 2, 0, 18, 0, -26, 20, 0, 103, 4, -14, 3, 0, 66, 12, -28, 9, 0, 89, 6, 0, 18, 0};
                break;
            case 61:
                parts = new short[]{20, 21, -23, 0, 0, 18, 3, -23, 17, 0, 62, 17, -30, 7, 0, 28, 4, -41, 17, 0, 103, 0, -14, 7, 0, 30, 18, -17, 6, 0, 89, 2, 0, 22, 0};
                break;
            case 62:
                parts = new short[]{20, 25, -14, 0, 0, 19, 13, -10, 18, 0, 76, 25, 0, 6, 0, 84, 5, 0, 27, 0, 108, 0, -3, 12, 0, 62, 21, -21, 7, 0, 30, 22, -8, 6, 0, 28, 8, -32, 17, 0, 90, 16, -10, 18, 0};
        }

        // The x offset comes from the second value when not flipped and from the fourth when
        // flipped, and when flipped the transform is the stored one XOR 1. Example, pose 0 first
        // group {49, 22, -22, 0, 0}: region 49 goes to (x + 22, y - 22) with transform 0, or to
        // (x, y - 22) with transform 1 when flipped.
        for(int i = 0; i < parts.length; i += 5) {
            RenderUtil.addImageRegionShorts(56, x + parts[i + (!flipped ? 1 : 3)], y + parts[i + 2], this.spriteRects[parts[i]], 36, flipped ? (byte) (parts[i + 4] ^ 1) : (byte) parts[i + 4], layer);
        }

    }

    /**
     * Sets the shadow pair for effect kinds 0 to 10; any other kind leaves the previous values.
     * Kinds 4 and 7 share (55, 19).
     */
    public void setShadow(int kind) {
        switch (kind) {
            case 0:
                this.shadowX = 27;
                this.shadowY = 49;
                break;
            case 1:
                this.shadowX = 96;
                this.shadowY = 73;
                break;
            case 2:
                this.shadowX = 63;
                this.shadowY = 28;
                break;
            case 3:
                this.shadowX = 20;
                this.shadowY = 9;
                break;
            case 4:
                this.shadowX = 55;
                this.shadowY = 19;
                break;
            case 5:
                this.shadowX = 56;
                this.shadowY = 90;
                break;
            case 6:
                this.shadowX = 56;
                this.shadowY = 54;
                break;
            case 7:
                this.shadowX = 55;
                this.shadowY = 19;
                break;
            case 8:
                this.shadowX = 76;
                this.shadowY = 20;
                break;
            case 9:
                this.shadowX = 72;
                this.shadowY = 15;
                break;
            case 10:
                this.shadowX = 55;
                this.shadowY = 15;
        }

    }

    /**
     * Draws one effect composition from image imageId using bodyRects regions. kind picks the part
     * table, 0 to 10, and is stored together with the position and the shadow values.
     */
    public void drawEffect(byte imageId, int x, int y, int kind, boolean flipped, int layer) {
        this.setShadow(kind);
        this.spriteX = x;
        this.spriteY = y;
        this.spriteKind = kind;
        byte[] parts = null;
        switch (kind) {
            case 0:
                parts = new byte[]{19, 0, 0, 0, 0};
                break;
            case 1:
                parts = new byte[]{18, 2, -18, 74, 0, 12, 0, -8, 63, 0, 10, 33, 0, 36, 0, 14, 60, 0, 21, 0, 15, 75, -14, 11, 0, 3, 85, -24, 0, 0, 4, 72, -47, 11, 0};
                break;
            case 2:
                parts = new byte[]{18, 2, -18, 41, 0, 6, 0, -7, 29, 0, 8, 34, 0, 0, 0};
                break;
            case 3:
                parts = new byte[]{18, 0, 0, 0, 0};
                break;
            case 4:
                parts = new byte[]{17, 0, 0, 0, 1};
                break;
            case 5:
                parts = new byte[]{17, 0, -1, 1, 0, 13, 23, 0, 0, 0, 11, 26, -16, 1, 0, 7, 38, -61, 1, 0, 0, 6, -88, 1, 0};
                break;
            case 6:
                parts = new byte[]{17, 0, -1, 1, 0, 9, 23, 0, 0, 0, 5, 38, -27, 1, 0};
                break;
            case 7:
                parts = new byte[]{17, 0, 0, 0, 0};
                break;
            case 8:
                parts = new byte[]{16, 15, -3, 6, 0, 1, 0, 0, 0, 0};
                break;
            case 9:
                parts = new byte[]{16, 0, 0, 17, 0, 2, 16, -1, 0, 0};
                break;
            case 10:
                parts = new byte[]{16, 0, 0, 0, 0};
        }

        // Same part loop as drawCharacter: the second value when not flipped, the fourth when
        // flipped, and the transform XOR 1 when flipped.
        for(int i = 0; i < parts.length; i += 5) {
            RenderUtil.addImageRegionBytes(imageId, x + parts[i + (!flipped ? 1 : 3)], y + parts[i + 2], this.bodyRects[parts[i]], 36, flipped ? (byte) (parts[i + 4] ^ 1) : parts[i + 4], layer);
        }

    }

    /**
     * Draws one of four limb compositions from image 2 with limbRects regions, using the same
     * part-group layout.
     */
    public void drawLimb(int x, int y, int pose, boolean flipped, int layer) {
        byte[] parts = null;
        switch (pose) {
            case 0:
                parts = new byte[]{0, 0, 0, 0, 0};
                break;
            case 1:
                parts = new byte[]{4, 18, -11, 0, 0, 2, 0, -37, 51, 0, 8, 21, -55, 18, 0, 7, 26, 0, 36, 0};
                break;
            case 2:
                parts = new byte[]{5, 0, -9, 11, 0, 3, 59, -41, 3, 0, 9, 14, -61, 25, 0, 6, 36, 0, 26, 0, 11, 59, -18, 0, 0};
                break;
            case 3:
                parts = new byte[]{10, 16, 0, 17, 0, 1, 0, -12, 0, 0};
        }

        for(int i = 0; i < parts.length; i += 5) {
            RenderUtil.addImageRegionBytes(2, x + parts[i + (!flipped ? 1 : 3)], y + parts[i + 2], this.limbRects[parts[i]], 36, flipped ? (byte) (parts[i + 4] ^ 1) : parts[i + 4], layer);
        }

    }

    /**
     * Draws one of four wing compositions from image 9 with tailRects regions. The offsets are
     * stored as shorts because many of them exceed 127.
     */
    public void drawWing(int x, int y, int pose, boolean flipped, int layer) {
        short[] parts = null;
        switch (pose) {
            case 0:
                parts = new short[]{5, 171, -199, 200, 0, 5, 200, -199, 171, 1, 5, 171, -168, 200, 2, 5, 200, -168, 171, 3, 0, 191, -223, 192, 0, 0, 192, -270, 191, 0, 0, 192, -317, 191, 0, 0, 192, -353, 191, 0, 0, 191, -127, 192, 0, 0, 191, -80, 192, 0, 0, 191, -33, 192, 0, 0, 190, -5, 193, 0, 3, 223, -192, 128, 0, 3, 271, -192, 80, 0, 3, 319, -192, 32, 0, 3, 351, -192, 0, 0, 3, 126, -192, 225, 0, 3, 78, -193, 273, 0, 3, 30, -192, 321, 0, 3, 0, -192, 351, 0, 0, 189, 0, 194, 0};
                break;
            case 1:
                parts = new short[]{1, 108, 0, 266, 0, 6, 179, -200, 199, 0, 6, 201, -200, 177, 1, 6, 201, -178, 177, 3, 1, 201, -216, 173, 0, 1, 219, -259, 155, 0, 1, 237, -302, 137, 0, 1, 254, -342, 120, 0, 1, 260, -354, 114, 0, 1, 157, -112, 217, 0, 1, 138, -69, 236, 0, 1, 121, -29, 253, 0, 1, 175, -154, 199, 0, 6, 179, -178, 199, 2, 4, 145, -200, 210, 1, 4, 102, -218, 253, 1, 4, 60, -236, 295, 1, 4, 20, -253, 335, 1, 4, 0, -263, 355, 1, 4, 201, -177, 154, 1, 4, 243, -159, 112, 1, 4, 285, -142, 70, 1, 4, 324, -126, 31, 1, 4, 355, -112, 0, 1, 6, 179, -200, 199, 0, 6, 201, -198, 177, 1, 6, 201, -178, 177, 3};
                break;
            case 2:
                parts = new short[]{5, 172, -199, 199, 0, 5, 201, -199, 170, 1, 5, 172, -168, 199, 2, 5, 201, -168, 170, 3, 2, 200, -199, 162, 0, 2, 230, -230, 132, 0, 2, 263, -264, 99, 0, 2, 295, -297, 67, 0, 2, 327, -330, 35, 0, 2, 359, -362, 3, 0, 2, 162, -161, 200, 0, 2, 134, -130, 228, 0, 2, 102, -97, 260, 0, 2, 71, -66, 291, 0, 2, 38, -33, 324, 0, 2, 11, -4, 351, 0, 2, 163, -199, 199, 1, 2, 134, -230, 228, 1, 2, 101, -263, 261, 1, 2, 68, -296, 294, 1, 2, 36, -328, 326, 1, 2, 3, -362, 359, 1, 2, 200, -161, 162, 1, 2, 230, -130, 132, 1, 2, 264, -97, 98, 1, 2, 298, -63, 64, 1, 2, 332, -29, 30, 1, 2, 362, 0, 0, 1, 5, 171, -199, 200, 0, 5, 200, -199, 171, 1, 5, 171, -168, 200, 2, 5, 200, -168, 171, 3, 8, 0, 0, 388, 0};
                break;
            case 3:
                parts = new short[]{6, 179, -199, 199, 0, 6, 201, -199, 177, 1, 6, 179, -177, 199, 2, 6, 201, -177, 177, 3, 4, 201, -199, 154, 0, 4, 244, -217, 111, 0, 4, 287, -234, 68, 0, 4, 330, -252, 25, 0, 4, 355, -262, 0, 0, 4, 156, -180, 199, 0, 4, 113, -163, 242, 0, 4, 74, -147, 281, 0, 4, 33, -131, 322, 0, 4, 0, -118, 355, 0, 1, 177, -198, 197, 1, 1, 158, -242, 216, 1, 1, 140, -285, 234, 1, 1, 124, -327, 250, 1, 1, 114, -354, 260, 1, 1, 197, -153, 177, 1, 1, 215, -109, 159, 1, 1, 232, -65, 142, 1, 1, 249, -22, 125, 1, 1, 258, 0, 116, 1, 6, 179, -199, 199, 0, 6, 201, -199, 177, 1, 6, 179, -177, 199, 2, 6, 201, -177, 177, 3};
        }

        for(int i = 0; i < parts.length; i += 5) {
            RenderUtil.addImageRegionBytes(9, x + parts[i + (!flipped ? 1 : 3)], y + parts[i + 2], this.tailRects[parts[i]], 36, flipped ? (byte) (parts[i + 4] ^ 1) : (byte) parts[i + 4], layer);
        }

    }

    /**
     * Draws one of eight effect poses from image 59 with fxRects regions; state 9 calls it for
     * variant 1 with poses taken from its fxFrames table.
     */
    public void drawFx(int x, int y, int pose, boolean flipped, int layer) {
        byte[] parts = null;
        switch (pose) {
            case 0:
                parts = new byte[]{0, 0, 0, 0, 0};
                break;
            case 1:
                parts = new byte[]{2, 0, 0, 0, 0};
                break;
            case 2:
                parts = new byte[]{7, 0, -30, 10, 0, 8, 10, 0, 0, 0};
                break;
            case 3:
                parts = new byte[]{4, 0, 0, 0, 0};
                break;
            case 4:
                parts = new byte[]{1, 0, 0, 0, 0};
                break;
            case 5:
                parts = new byte[]{6, 17, -17, 0, 0, 5, 0, 0, 16, 0};
                break;
            case 6:
                parts = new byte[]{9, 0, 0, 0, 0};
                break;
            case 7:
                parts = new byte[]{3, 0, 0, 0, 0};
        }

        for(int i = 0; i < parts.length; i += 5) {
            RenderUtil.addImageRegionBytes(59, x + parts[i + (!flipped ? 1 : 3)], y + parts[i + 2], this.fxRects[parts[i]], 36, flipped ? (byte) (parts[i + 4] ^ 1) : parts[i + 4], layer);
        }

    }

    /**
     * Large-body counterpart of drawCharacter for poses 0 to 31, drawing effectRects regions from
     * image 57.
     */
    public void drawBigSprite(int x, int y, int pose, boolean flipped, int layer) {
        byte[] parts = null;
        switch (pose) {
            case 0:
                parts = new byte[]{1, 14, -38, 41, 0, 2, 15, -29, 45, 0, 34, 7, -17, 44, 0, 35, 0, -5, 42, 0, 37, 15, 0, 41, 0, 36, 1, 0, 62, 0, 38, 6, -29, 56, 0, 31, 4, -19, 59, 0, 7, 27, -36, 31, 0, 17, 41, -37, 0, 0};
                break;
            case 1:
                parts = new byte[]{1, 14, -38, 64, 0, 2, 15, -29, 68, 0, 34, 7, -17, 67, 0, 35, 0, -5, 65, 0, 37, 15, 0, 64, 0, 36, 1, 0, 85, 0, 38, 6, -29, 79, 0, 31, 4, -19, 82, 0, 21, 26, -36, 47, 0, 20, 31, -46, 30, 0, 15, 62, -35, 0, 0, 11, 27, -44, 65, 0, 12, 21, -29, 70, 0, 5, 13, -18, 68, 0};
                break;
            case 2:
                parts = new byte[]{1, 14, -38, 54, 0, 2, 15, -29, 58, 0, 34, 7, -17, 57, 0, 35, 0, -5, 55, 0, 37, 15, 0, 54, 0, 36, 1, 0, 75, 0, 38, 6, -29, 69, 0, 31, 4, -19, 72, 0, 6, 27, -35, 50, 0, 18, 35, -36, 14, 0, 9, 73, -41, 0, 0};
                break;
            case 3:
                parts = new byte[]{1, 14, -38, 29, 0, 2, 15, -29, 33, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 26, 27, -31, 13, 0, 25, 35, -52, 0, 0};
                break;
            case 4:
                parts = new byte[]{1, 14, -38, 29, 0, 2, 15, -29, 33, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 27, 27, -32, 14, 0, 28, 34, -48, 0, 0};
                break;
            case 5:
                parts = new byte[]{1, 14, -38, 55, 0, 2, 15, -29, 59, 0, 34, 7, -17, 58, 0, 35, 0, -5, 56, 0, 37, 15, 0, 55, 0, 36, 1, 0, 76, 0, 38, 6, -29, 70, 0, 31, 4, -19, 73, 0, 27, 26, -31, 41, 0, 29, 29, -47, 38, 0, 30, 48, -52, 27, 0, 32, 55, -54, 10, 0, 33, 76, -64, 0, 0, 11, 27, -44, 56, 0, 5, 13, -18, 59, 0, 12, 21, -30, 61, 0};
                break;
            case 6:
                parts = new byte[]{1, 14, -38, 43, 0, 2, 15, -29, 47, 0, 34, 7, -17, 46, 0, 35, 0, -5, 44, 0, 37, 15, 0, 43, 0, 36, 1, 0, 64, 0, 38, 6, -29, 58, 0, 31, 4, -19, 61, 0, 27, 27, -32, 28, 0, 29, 31, -48, 24, 0, 30, 50, -53, 13, 0, 10, 62, -60, 0, 0};
                break;
            case 7:
                parts = new byte[]{1, 14, -38, 29, 0, 2, 15, -29, 33, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 23, 25, -23, 0, 0};
                break;
            case 8:
                parts = new byte[]{1, 14, -38, 29, 0, 2, 15, -29, 33, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 24, 25, -23, 0, 0};
                break;
            case 9:
                parts = new byte[]{1, 14, -38, 56, 0, 2, 15, -29, 60, 0, 34, 7, -17, 59, 0, 35, 0, -5, 57, 0, 37, 15, 0, 56, 0, 36, 1, 0, 77, 0, 38, 6, -29, 71, 0, 31, 4, -19, 74, 0, 22, 25, -24, 27, 0, 32, 56, -11, 10, 2, 33, 77, -12, 0, 2, 11, 27, -44, 57, 0, 12, 21, -29, 62, 0, 5, 13, -18, 60, 0};
                break;
            case 10:
                parts = new byte[]{1, 14, -38, 44, 0, 2, 15, -29, 48, 0, 34, 7, -17, 47, 0, 35, 0, -5, 45, 0, 37, 15, 0, 44, 0, 36, 1, 0, 65, 0, 38, 6, -29, 59, 0, 31, 4, -19, 62, 0, 22, 25, -23, 15, 0, 10, 63, -17, 0, 2};
                break;
            case 11:
                parts = new byte[]{1, 16, -39, 41, 0, 2, 17, -30, 45, 0, 38, 8, -30, 56, 0, 31, 6, -20, 59, 0, 7, 29, -37, 31, 0, 17, 43, -38, 0, 0, 8, 0, -14, 42, 0, 4, 2, 0, 57, 0};
                break;
            case 12:
                parts = new byte[]{1, 16, -39, 64, 0, 2, 17, -30, 68, 0, 38, 8, -30, 79, 0, 31, 6, -20, 82, 0, 21, 28, -37, 47, 0, 20, 33, -47, 30, 0, 15, 64, -36, 0, 0, 11, 29, -45, 65, 0, 12, 23, -30, 70, 0, 8, 0, -14, 65, 0, 4, 2, 0, 80, 0, 13, 7, -13, 78, 0, 14, 25, -22, 66, 0};
                break;
            case 13:
                parts = new byte[]{1, 16, -39, 54, 0, 2, 17, -30, 58, 0, 38, 8, -30, 69, 0, 31, 6, -20, 72, 0, 6, 29, -36, 50, 0, 18, 37, -37, 14, 0, 9, 75, -42, 0, 0, 8, 0, -14, 55, 0, 4, 2, 0, 70, 0};
                break;
            case 14:
                parts = new byte[]{0, 9, -37, 38, 0, 3, 8, -21, 47, 0, 34, 7, -17, 44, 0, 35, 0, -5, 42, 0, 37, 15, 0, 41, 0, 31, 4, -19, 59, 0, 36, 1, 0, 62, 0, 38, 6, -29, 56, 0, 7, 27, -36, 31, 0, 17, 41, -37, 0, 0, 2, 15, -29, 45, 0};
                break;
            case 15:
                parts = new byte[]{0, 9, -37, 61, 0, 3, 8, -21, 70, 0, 34, 7, -17, 67, 0, 35, 0, -5, 65, 0, 37, 15, 0, 64, 0, 36, 1, 0, 85, 0, 38, 6, -29, 79, 0, 31, 4, -19, 82, 0, 21, 26, -36, 47, 0, 20, 31, -46, 30, 0, 15, 62, -35, 0, 0, 11, 27, -44, 65, 0, 12, 21, -29, 70, 0, 5, 13, -18, 68, 0, 2, 15, -29, 68, 0};
                break;
            case 16:
                parts = new byte[]{0, 9, -37, 51, 0, 3, 8, -21, 60, 0, 34, 7, -17, 57, 0, 35, 0, -5, 55, 0, 37, 15, 0, 54, 0, 36, 1, 0, 75, 0, 38, 6, -29, 69, 0, 31, 4, -19, 72, 0, 6, 27, -35, 50, 0, 18, 35, -36, 14, 0, 9, 73, -41, 0, 0, 2, 15, -29, 58, 0};
                break;
            case 17:
                parts = new byte[]{0, 9, -37, 26, 0, 3, 8, -21, 35, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 26, 27, -31, 13, 0, 25, 35, -52, 0, 0, 2, 15, -29, 33, 0};
                break;
            case 18:
                parts = new byte[]{0, 9, -37, 26, 0, 3, 8, -21, 35, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 27, 27, -32, 14, 0, 28, 34, -48, 0, 0, 2, 15, -29, 33, 0};
                break;
            case 19:
                parts = new byte[]{0, 9, -37, 52, 0, 3, 8, -21, 61, 0, 34, 7, -17, 58, 0, 35, 0, -5, 56, 0, 37, 15, 0, 55, 0, 36, 1, 0, 76, 0, 38, 6, -29, 70, 0, 31, 4, -19, 73, 0, 27, 26, -31, 41, 0, 29, 29, -47, 38, 0, 30, 48, -52, 27, 0, 32, 55, -54, 10, 0, 33, 76, -64, 0, 0, 5, 13, -18, 59, 0, 11, 27, -44, 56, 0, 12, 21, -30, 61, 0, 2, 15, -29, 59, 0};
                break;
            case 20:
                parts = new byte[]{0, 9, -37, 40, 0, 3, 8, -21, 49, 0, 34, 7, -17, 46, 0, 35, 0, -5, 44, 0, 37, 15, 0, 43, 0, 36, 1, 0, 64, 0, 38, 6, -29, 58, 0, 31, 4, -19, 61, 0, 27, 27, -32, 28, 0, 29, 31, -48, 24, 0, 30, 50, -53, 13, 0, 10, 62, -60, 0, 0, 2, 15, -29, 47, 0};
                break;
            case 21:
                parts = new byte[]{0, 9, -37, 26, 0, 3, 8, -21, 35, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 23, 25, -23, 0, 0, 2, 15, -29, 33, 0};
                break;
            case 22:
                parts = new byte[]{0, 9, -37, 26, 0, 3, 8, -21, 35, 0, 34, 7, -17, 32, 0, 35, 0, -5, 30, 0, 37, 15, 0, 29, 0, 36, 1, 0, 50, 0, 38, 6, -29, 44, 0, 31, 4, -19, 47, 0, 24, 25, -23, 0, 0, 2, 15, -29, 33, 0};
                break;
            case 23:
                parts = new byte[]{0, 9, -37, 53, 0, 3, 8, -21, 62, 0, 34, 7, -17, 59, 0, 35, 0, -5, 57, 0, 37, 15, 0, 56, 0, 36, 1, 0, 77, 0, 38, 6, -29, 71, 0, 31, 4, -19, 74, 0, 22, 25, -24, 27, 0, 32, 56, -11, 10, 2, 33, 77, -12, 0, 2, 11, 27, -44, 57, 0, 12, 21, -29, 62, 0, 5, 13, -18, 60, 0, 2, 15, -29, 60, 0};
                break;
            case 24:
                parts = new byte[]{0, 9, -37, 41, 0, 3, 8, -21, 50, 0, 34, 7, -17, 47, 0, 35, 0, -5, 45, 0, 37, 15, 0, 44, 0, 36, 1, 0, 65, 0, 38, 6, -29, 59, 0, 31, 4, -19, 62, 0, 22, 25, -23, 15, 0, 10, 63, -17, 0, 2, 2, 15, -29, 48, 0};
                break;
            case 25:
                parts = new byte[]{0, 11, -38, 38, 0, 3, 10, -22, 47, 0, 38, 8, -30, 56, 0, 31, 6, -20, 59, 0, 7, 29, -37, 31, 0, 17, 43, -38, 0, 0, 8, 0, -14, 42, 0, 4, 2, 0, 57, 0, 2, 17, -30, 45, 0};
                break;
            case 26:
                parts = new byte[]{0, 11, -38, 61, 0, 3, 10, -22, 70, 0, 31, 6, -20, 82, 0, 38, 8, -30, 79, 0, 21, 28, -37, 47, 0, 4, 2, 0, 80, 0, 20, 33, -47, 30, 0, 15, 64, -36, 0, 0, 11, 29, -45, 65, 0, 12, 23, -30, 70, 0, 8, 0, -14, 65, 0, 13, 7, -13, 78, 0, 14, 25, -22, 66, 0, 2, 17, -30, 68, 0};
                break;
            case 27:
                parts = new byte[]{0, 11, -38, 51, 0, 3, 10, -22, 60, 0, 38, 8, -30, 69, 0, 31, 6, -20, 72, 0, 18, 37, -37, 14, 0, 6, 29, -36, 50, 0, 9, 75, -42, 0, 0, 8, 0, -14, 55, 0, 4, 2, 0, 70, 0, 2, 17, -30, 58, 0};
                break;
            case 28:
                parts = new byte[]{1, 14, -38, 41, 0, 2, 15, -29, 45, 0, 34, 7, -17, 44, 0, 35, 0, -5, 42, 0, 37, 15, 0, 41, 0, 36, 1, 0, 62, 0, 38, 6, -29, 56, 0, 31, 4, -19, 59, 0, 7, 27, -36, 31, 0, 17, 41, -37, 0, 0, 16, 41, -36, 0, 0, 19, 27, -36, 31, 0};
                break;
            case 29:
                parts = new byte[]{1, 16, -39, 41, 0, 2, 17, -30, 45, 0, 38, 8, -30, 56, 0, 31, 6, -20, 59, 0, 7, 29, -37, 31, 0, 17, 43, -38, 0, 0, 8, 0, -14, 42, 0, 4, 2, 0, 57, 0, 16, 43, -37, 0, 0, 19, 29, -37, 31, 0};
                break;
            case 30:
                parts = new byte[]{0, 9, -37, 38, 0, 3, 8, -21, 47, 0, 34, 7, -17, 44, 0, 35, 0, -5, 42, 0, 37, 15, 0, 41, 0, 31, 4, -19, 59, 0, 36, 1, 0, 62, 0, 38, 6, -29, 56, 0, 7, 27, -36, 31, 0, 17, 41, -37, 0, 0, 2, 15, -29, 45, 0, 16, 41, -36, 0, 0, 19, 27, -36, 31, 0};
                break;
            case 31:
                parts = new byte[]{0, 11, -38, 38, 0, 3, 10, -22, 47, 0, 38, 8, -30, 56, 0, 31, 6, -20, 59, 0, 7, 29, -37, 31, 0, 17, 43, -38, 0, 0, 8, 0, -14, 42, 0, 4, 2, 0, 57, 0, 2, 17, -30, 45, 0, 16, 43, -37, 0, 0, 19, 29, -37, 31, 0};
        }

        for(int i = 0; i < parts.length; i += 5) {
            RenderUtil.addImageRegionBytes(57, x + parts[i + (!flipped ? 1 : 3)], y + parts[i + 2], this.effectRects[parts[i]], 36, flipped ? (byte) (parts[i + 4] ^ 1) : parts[i + 4], layer);
        }

    }

    /**
     * Requests an action for the next update. nextState takes it, lastState keeps the state
     * running now, the tick counter restarts at 0 and fallStep returns to 16; the current state's
     * code keeps running for the rest of the tick.
     */
    public void setAction(byte action) {
        this.fallStep = 16;
        this.damage = 0;
        lastState = this.state;
        nextState = action;
    }

    /**
     * A hit only counts when the hurt cooldown is 0. It then lowers health by the amount and
     * blocks further hits for 25 ticks.
     */
    public void takeDamage(int amount) {
        if (this.hurtCooldown == 0) {
            if (view.screen.musicAsked == 0) {
            }

            // health may go below 0 here; the death check in update then sets it to 0.
            this.hitFlag = true;
            this.health -= amount;
            this.hurtCooldown = 25;
            // The hit starts state 16, which lasts three ticks, well inside the 25-tick cooldown.
            this.setAction((byte) 16);
        }

    }

    public void applyStatus(byte level) {
    }

    // Moves a point along a circle of the given diameter until it lies at least minDistance from the target
    public short[] computeOrbit(short originX, short originY, int diameter, int targetX, int targetY, boolean clockwise, byte minDistance) {
        short[] result = new short[]{(short) (-1), (short) (-1)};
        // Coordinates are shifted so the circle's centre, origin plus half the diameter, is at
        // 0,0; the result adds the same shift back.
        int startX = targetX - originX - diameter / 2;
        int startY = targetY - originY - diameter / 2;
        int orbitY = startY;
        int orbitX = startX;
        // Near the horizontal middle, where |y| is under 7/20 of the diameter (14 for diameter
        // 40), the walk steps y and derives x; elsewhere it steps x and derives y. In each region
        // the stepped coordinate is the one along which the circle runs, so a one-pixel step
        // changes the derived coordinate only a little.
        if (startY > -diameter * 7 / 20 && startY < diameter * 7 / 20) {
            boolean reversed = startX < 0;
            // The walk starts on the circle at the same y, on the left half when the target lies
            // left of centre. Example: diameter 40 and a target at (5, 3) from the centre give x =
            // isqrt(400 - 9) = 19; with minDistance 10 the distance of 14 already suffices and the
            // loop does not run.
            orbitX = isqrt(diameter * diameter / 4 - startY * startY);
            orbitX = reversed ? -orbitX : orbitX;

            // Each pass moves one pixel in y and recomputes x on the circle with the same side
            // sign, until the squared distance to the target reaches minDistance squared.
            while((orbitY - startY) * (orbitY - startY) + (orbitX - startX) * (orbitX - startX) < minDistance * minDistance) {
                if (orbitY >= diameter / 2) {
                    reversed = clockwise;
                    orbitY = diameter / 2;
                }

                if (orbitY <= -diameter / 2) {
                    reversed = !clockwise;
                    orbitY = -diameter / 2;
                }

                // The step direction depends on both the side of the circle and the clockwise
                // flag. When they agree, y decreases. Reaching the top or bottom puts the walk on
                // the side where it steps back, so it turns around the circle in either direction
                // instead of leaving it.
                orbitY += reversed == clockwise ? -1 : 1;
                orbitX = isqrt(diameter * diameter / 4 - orbitY * orbitY);
                orbitX = reversed ? -orbitX : orbitX;
            }
        } else {
            // Outside that band x is stepped instead: upper starts as y > 0, x is clamped to the
            // radius, and y is derived on the chosen half.
            boolean upper = orbitY > 0;
            if (orbitX >= diameter / 2) {
                upper = true;
                orbitX = diameter / 2;
            }

            if (orbitX <= -diameter / 2) {
                upper = false;
                orbitX = -diameter / 2;
            }

            int root = isqrt(diameter * diameter / 4 - orbitX * orbitX);
            orbitY = upper ? root : -root;

            while((orbitX - startX) * (orbitX - startX) + (orbitY - startY) * (orbitY - startY) < minDistance * minDistance) {
                if (orbitX >= diameter / 2) {
                    upper = clockwise;
                    orbitX = diameter / 2;
                }

                if (orbitX <= -diameter / 2) {
                    upper = !clockwise;
                    orbitX = -diameter / 2;
                }

                // Same rule as the y walk: x decreases when upper equals clockwise. The clamps at
                // ±radius flip upper, so the walk turns around the left or right end.
                orbitX += upper == clockwise ? -1 : 1;
                orbitY = isqrt(diameter * diameter / 4 - orbitX * orbitX);
                orbitY = upper ? orbitY : -orbitY;
            }
        }

        // The result is absolute again.
        result[0] = (short) (orbitX + originX + diameter / 2);
        result[1] = (short) (orbitY + originY + diameter / 2);
        return result;
    }

    // Integer square root by Newton iteration on the value scaled by 10000
    public static final int isqrt(int value) {
        if (value > 0) {
            // The scaled value is a long, and the first estimate is the scaled value itself, so
            // every estimate lies at or above the root and each step decreases it.
            long scaled = value * 10000L;
            long estimate = scaled;
            long previous;

            do {
                previous = estimate;
                // Shifts bind more loosely than addition, so this is (scaled / estimate +
                // estimate) >> 1, the Newton average.
                estimate = scaled / estimate + estimate >> 1;
            } while(estimate < previous);

            // The loop stops at the first estimate that does not fall, so previous is
            // floor(sqrt(scaled)), and dividing by 100 returns floor(sqrt(value)). Example: 50
            // gives scaled 500000, then 707, then 7.
            return (int) (previous / 100);
        }
        return 0;
    }

    /**
     * Moves the body by (dx, dy) against the tile map: the horizontal pass first, then the
     * vertical pass, then it settles the body on slopes and clamps it to the map. The probes use
     * posX and posX + width and posY and posY - height, so the body's bottom edge is posY.
     */
    public void moveBy(int dx, int dy) {
        TileMap map = view.camera;
        // Bounds are refreshed first, so width and height match the current frame before any probe
        // runs.
        if (this.mode == 1 && (this.state == 18 || this.state == 10)) {
            this.applyLargeBody(this.frame);
        } else {
            this.applySmallBody(this.frame);
        }

        // The probe column is the leading edge after the move. Moving left tests posX + dx. Moving
        // right tests posX + dx + width. With dx == 0, the facing picks the edge: facingLeft tests
        // the left edge, otherwise the right edge.
        int edge = dx + (dx < 0 ? 0 : (dx == 0 ? (this.facingLeft ? 0 : this.width) : this.width));
        // The step is accepted only if the leading column passes at both feet height and head
        // height.
        if (map.isPassableAt(this.posX + edge, this.posY) && map.isPassableAt(this.posX + edge, this.posY - this.height)) {
            this.posX += dx;
            moved = true;
        } else {
            // A blocked step snaps to the blocking tile's edge and picks the side by facing, not
            // by the sign of dx. Facing left with posX 40 and dx -2, the probe at 38 lies in the
            // tile at 32, so posX becomes 48. Facing right with posX 100, dx 2 and width 21, the
            // probe at 123 lies in the tile at 112, so posX becomes 112 - 21 - 1 = 90.
            moved = false;
            if (this.facingLeft) {
                this.posX = (short) ((this.posX + edge) / 16 * 16 + 16);
            } else {
                this.posX = (short) ((this.posX + edge) / 16 * 16 - this.width - 1);
            }
        }

        // For zero or downward dy, hits reported by touchesBonus and touchesObstacle move the body
        // to the map's hitX/hitY or sinkX/sinkY. Otherwise the feet corners at the new height
        // decide between a free step, landing on a centre block, or landing on a corner block.
        if (dy >= 0) {
            if (map.touchesBonus(this.posX, this.posY + dy)) {
                this.posX = map.hitX;
                this.posY = map.hitY;
                this.resetAction();
            } else if (map.touchesObstacle(this.posX, this.posY + dy)) {
                this.posX = map.sinkX;
                this.posY = map.sinkY;
                this.resetAction();
            } else if (map.isOpenAt(this.posX, this.posY + dy) && map.isOpenAt(this.posX + this.width, this.posY + dy)) {
                // When both corners are open but the centre column blocks, the feet land one pixel
                // above that tile row. Example: posY 100 and dy 10 give 110 / 16 * 16 - 1 = 95.
                if (map.isBlockingAt(this.posX + this.width / 2, this.posY + dy)) {
                    this.posY = (short) ((this.posY + dy) / 16 * 16 - 1);
                    this.resetAction();
                } else {
                    this.posY += dy;
                    // A free downward step outside states 15, 18, 13, 5, 22, 21, 26, 25 and 36
                    // sets bumped, which lets the slope block below switch the action to falling
                    // state 15.
                    if (this.state != 15 && this.state != 18 && this.state != 13 && this.state != 5 && this.state != 22 && this.state != 21 && this.state != 26 && this.state != 25 && this.state != 36) {
                        this.bumped = true;
                    }
                }
            } else {
                // A blocked corner also lands the feet one pixel above the tile row at the new
                // height and ends any of the airborne states that resetAction handles.
                this.resetAction();
                this.posY = (short) ((this.posY + dy) / 16 * 16 - 1);
            }
        } else if (dy < 0) {
            // Upward, both head corners must be clear at the new height; otherwise the head is put
            // just below the blocking tile row. Example: posY 200, dy -16 and height 55 put the
            // head at 129, in the row starting at 128, so posY = 128 + 16 + 55 = 199, one pixel
            // higher than before.
            if (map.isClearAt(this.posX, this.posY + dy - this.height) && map.isClearAt(this.posX + this.width, this.posY + dy - this.height)) {
                this.posY += dy;
            } else {
                this.posY = (short) ((this.posY + dy - this.height) / 16 * 16 + 16 + this.height);
                // bumped after a ceiling hit lets the slope block switch to state 15 and end the
                // rise.
                this.bumped = true;
            }
        }

        // Slope contact is tested at the centre column under the feet and overrides the vertical
        // result above. On a rising slope the feet sit 16 - (column % 16) - 1 into the row: posY
        // 100 with the centre column at 5 within its tile gives 96 + 16 - 5 - 1 = 106.
        if (map.isRisingSlopeAt(this.posX + this.width / 2, this.posY)) {
            this.resetAction();
            if (!this.facingLeft) {
                // Both facings get speed 10, so walking sub-steps press 10 pixels down while on a
                // slope.
                this.moveSpeed = 10;
            } else {
                this.moveSpeed = 10;
            }

            this.posY = (short) (this.posY / 16 * 16 + 16 - (this.posX + this.width / 2) % 16 - 1);
            this.slopeDir = -1;
        } else if (map.isFallingSlopeAt(this.posX + this.width / 2, this.posY)) {
            this.resetAction();
            if (!this.facingLeft) {
                this.moveSpeed = 10;
            } else {
                this.moveSpeed = 10;
            }

            // A falling slope uses column % 16 directly: the same posY 100 and column 5 give 96 +
            // 5 - 1 = 100.
            this.posY = (short) (this.posY / 16 * 16 + (this.posX + this.width / 2) % 16 - 1);
            this.slopeDir = 1;
        } else {
            // Off slopes, a bumped step with no block under the centre switches to state 15 unless
            // the previous call was on a slope; slopeDir is then reset.
            if (this.bumped && !map.isBlockingAt(this.posX + this.width / 2, this.posY + dy) && this.slopeDir == 0) {
                this.setAction((byte) 15);
            }

            this.slopeDir = 0;
        }

        // bumped lasts only within a single call.
        this.bumped = false;
        // Position is clamped to the map only while the screen is in gameplay (state 7). The
        // clamp keeps x within [0, mapWidth*16 - width] and y at 10 or more.
        if (GameScreen.currentState == GameScreen.STATE_GAME) {
            this.posX = (short) Math.max(0, this.posX);
            this.posX = (short) Math.min(this.posX, map.mapSize[0] * 16 - this.width);
            this.posY = (short) Math.max(10, this.posY);
        }

    }

    /**
     * Pushes the current anchor onto the 20-entry trail and drops the oldest entry.
     */
    public void recordHistory() {
        if (this.historyIndex == -1) {
            return;
        }

        // Shifting toward the front keeps index 0 as the oldest entry and frees index 19 for the
        // newest.
        for(int i = 0; i < 19; ++i) {
            this.historyX[i] = this.historyX[i + 1];
            this.historyY[i] = this.historyY[i + 1];
        }

        this.historyX[19] = this.drawX;
        this.historyY[19] = this.drawY;
    }

    public void onPlayerTouch(int value) {
    }

    public void onBounce(int value) {
    }

    public void onSpawn(int value) {
    }

    public void onDamage(int value) {
    }

    public void onDeath(int value) {
    }

    public void onTimerTick(int value) {
    }

    public void onCollide(int x, int y) {
    }

    /**
     * Throttled overlap test between the body box and the 29 by 29 box at hitOffsetX and
     * hitOffsetY.
     */
    public void checkProximity() {
        // Calls 1 to 9 after a reset return early; from the tenth call on, the test runs on every
        // call.
        if (++this.idleCounter < 10) {
            return;
        }

        // An overlap restarts the counter at 0, clears needsRedraw and zeroes the view's
        // offsetCounter, so draw stops calling onCollide and the next nine calls skip the test.
        if (RenderUtil.rectsOverlap(this.posX, this.posY, this.width, this.height, this.hitOffsetX, this.hitOffsetY, 29, 29)) {
            this.idleCounter = 0;
            needsRedraw = false;
            view.offsetCounter = 0;
        }

        // Dropping back from 20 to 11 keeps the counter small while the test still runs on every
        // call.
        if (this.idleCounter >= 20) {
            this.idleCounter = 11;
        }

    }
}
