/**
 * Runs one enemy or hazard per instance, with the integer mode choosing its behaviour. Each tick,
 * update first runs collision checks against the shared player at Game.view.player, then moves the
 * actor, advances its animation and queues its sprites for the current mode and state. Behaviour
 * helpers such as patrolStep, followPlayer and attackWhenNear change posX/posY and call setState,
 * which resets frameIndex. The per-state code then indexes fixed byte tables with frameIndex, and
 * when a table runs out it either wraps the index or calls setState. The drawSpriteSet methods
 * turn a frame number into several image regions queued through RenderUtil, each placed by a group
 * of five values. Player attacks lower health and dieIfDefeated pays the reward and starts the
 * death state, while overlap boxes call the player's takeDamage.
 */
public final class StageActor {
    /**
     * State codes compared with state and passed to setState. The code and altCode sets overlap in
     * value, so altCodeOne and codeOne are both 1 and reach the same case in update. Most attack
     * animations return to altCodeZero. codeFour and codeEight are the two states in which update
     * skips every hit check.
     */
    public static final byte codeOne = 1;
    public static final byte codeTwo = 2;
    public static final byte codeThree = 3;
    public static final byte codeFour = 4;
    public static final byte codeFive = 5;
    public static final byte codeSix = 6;
    public static final byte codeSeven = 7;
    public static final byte codeEight = 8;
    public static final byte codeTen = 10;
    public static final byte codeEleven = 11;
    public static final byte codeTwelve = 12;
    public static final byte codeThirteen = 13;
    public static final byte altCodeZero = 0;
    public static final byte altCodeOne = 1;
    public static final byte altCodeTwo = 2;
    public static final byte altCodeThree = 3;
    public static final byte altCodeFour = 4;
    public static final byte altCodeFive = 5;
    public static final byte altCodeSix = 6;
    public static final byte altCodeSeven = 7;
    public static final byte altCodeEight = 8;
    /**
     * posX/posY is the position that the behaviour helpers move. mode picks the branch of update
     * and also decides which hit checks apply: mode 4 uses applyHitDamage, mode 10 uses
     * checkHitVariantA, and the rest use checkHitAndDamage.
     */
    int posX, posY, mode;
    /**
     * Gates the hit checks at the top of update. It is cleared at once on death for most modes,
     * after the state 8 collapse for mode 12, and by the last step of playDeathEffect.
     */
    boolean alive;
    /**
     * frameIndex indexes the tables built for the current state and is set back to 0 by setState.
     * baseX is the spawn x and the left end of the patrol ranges, which run to baseX + 80, or to
     * baseX + 100 in mode 3.
     */
    int frameIndex, width, height, baseX, baseY;
    /**
     * Passed to the draw methods as the flip flag, and it picks which offset table applies. Its
     * sense depends on the mode: mode 12 sets it true while walking right, and mode 13 sets it
     * true while walking left.
     */
    boolean facingLeft;
    /**
     * state selects the animation case inside the mode. currentFrame caches the frame chosen this
     * tick, and checkPartsHit reads it to time the mode 4 column attack.
     */
    byte state, currentFrame;
    /**
     * Lowered by player attacks and by checkSpecialHit. At 0 or below, dieIfDefeated ends the
     * actor, or applyHitDamage does so in mode 4.
     */
    int health;
    /**
     * Amount passed to the player's takeDamage by every attack box and contact check of this
     * actor.
     */
    int damage;
    /**
     * Added to the player's experience by dieIfDefeated when the actor is defeated.
     */
    int scoreValue;
    /**
     * drawX/drawY is where the body was last drawn. The hit checks and several helpers run before
     * the draw code in update, so they see the previous tick's values. In mode 4 state 6, partX
     * and partY are the x coordinates of the left and right parts, and partBaseY is the y they
     * share.
     */
    int drawX, drawY, partX, partY, partBaseY, unusedA, unusedB, unusedC, unusedD;
    /**
     * Rebuilt every tick by the active state case, so only frameIndex carries progress between
     * ticks. In several attack cases offsetY holds the x offset used while facingLeft is true.
     * offsetYDelta is added to posY in modes 1 and 2 and to drawY in modes 4 and 12.
     */
    byte[] frames, sequence, offsetX, offsetY, offsetYDelta;
    /**
     * Centres of the five moving objects of mode 4 state 7. They are set relative to the scroll
     * position when state 6 ends, and checkPartsHit tests a 14 by 14 box around each one.
     */
    int slotX1, slotY1, slotX2, slotY2, slotX3, slotY3, slotX4, slotY4, slotX5, slotY5;
    /**
     * True while the five slots move down 20 px per tick after rising as far as TileMap.scrollY -
     * 104.
     */
    boolean slotsRetracting;
    /**
     * Set once slotTimer reaches 10, and from then on the slots rise 10 px per tick until they
     * turn back.
     */
    boolean slotsExtended = false;
    /**
     * slotTimer counts state 7 ticks before the rise starts and is cleared when the slots finish.
     * previousState is recorded by setState. effectStep picks the burst position used by
     * playDeathEffect.
     */
    byte slotTimer = 0, previousState, effectStep = 0;
    boolean unusedFlag = false;
    /**
     * Four-value regions drawn by drawSpriteSetA, selected by the first value of each five-value
     * group.
     */
    int[][] spriteRects = {{0, 0, 14, 7}, {0, 7, 14, 10}, {14, 0, 9, 6},
                    {14, 6, 16, 6}, {14, 12, 7, 5}, {2, 17, 12, 20},
                {14, 17, 25, 23}};
    /**
     * Position and animation index of the extra sprite that mode 10 spawns in state 3 and moves
     * with flapWings. checkSideHit tests a 22 by 22 box placed from wingX and wingY.
     */
    int wingX, wingY, wingFrame;
    /**
     * Regions for drawSingleSprite, used by mode 2 with frames 0 to 2.
     */
    int[][] partRects = {{0, 0, 21, 35}, {21, 0, 24, 35}, {45, 0, 20, 35}};
    /**
     * Homing shot of mode 3. introTargetX/Y is the shot position, parked at -100 while no shot is
     * out. introStep cycles the shot's four regions, and introStepX/Y are the per-tick steps.
     * targetStartX/Y is the player's draw position captured when the shot is launched.
     */
    int introStep = 0, introTargetX = -100, introTargetY = -100, introStepX, introStepY, targetStartX, targetStartY;
    /**
     * Shot phase for updateHomingShot: 2 asks for a launch, 0 rises, 1 descends and 3 means no
     * shot is out. It starts at 2, so a mode 3 actor launches on its first update.
     */
    byte phase = 2;

    /**
     * Both the current and the base position start at the given point, so every patrol limit is
     * measured from the spawn location. drawX/drawY stay 0 until the first draw.
     */
    public StageActor(int baseX, int baseY, int mode, boolean alive,
                      int frameIndex, int width, int height, boolean facingLeft,
                      byte state, int health, int damage, int scoreValue) {
        this.baseX = baseX;
        this.baseY = baseY;
        this.posX = baseX;
        this.posY = baseY;
        this.mode = mode;
        this.alive = alive;
        this.frameIndex = frameIndex;
        this.width = width;
        this.height = height;
        this.facingLeft = facingLeft;
        this.state = state;
        this.health = health;
        this.damage = damage;
        this.scoreValue = scoreValue;
    }

    /**
     * One tick for this actor: the hit checks run first, then the mode branch moves the actor,
     * advances the animation and queues the draw. Each check returns early for modes it does not
     * handle, so all of them can be called unconditionally.
     */
    public void update() {
        // The checks are skipped once the player is in state 7 or the actor is dead or collapsing.
        // The order matters because checkSpecialHit lowers health before checkHitAndDamage,
        // checkHitVariantA or applyHitDamage acts on it in the same tick.
        if (Game.view.player.state != 7 && alive && state != codeFour && state != codeEight) {
            grabPlayer();
            checkSpecialHit();
            checkPlayerHit();
            checkHitAndDamage();
            checkHitVariantA();
            applyHitDamage();
            checkContactDamage();
            checkPartsHit();
        }
        // Modes with no case below get only the hit checks and are never drawn.
        switch (mode) {
            case 1:
                // Moves 5 px per tick while the player is within 176 px. Both states share the
                // same tables, and patrolStep writes state directly, so frameIndex carries over
                // when the actor turns.
                patrolStep(5);
                switch (state) {
                    case 1:
                        // States 1 and 2 are identical here: direction comes only from patrolStep,
                        // and both draw with flip true.
                        frames = new byte[]{0, 1, 2, 3, 4};
                        offsetYDelta = new byte[]{0, -10, 0, 10, 0};
                        currentFrame = frames[frameIndex];
                        // The deltas sum to 0, so over one five-tick cycle the body rises by 10
                        // and returns to the same posY (0, -10, -10, 0, 0 relative).
                        posY += offsetYDelta[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawSpriteSetA(drawX, drawY, currentFrame, true, 30);
                        break;
                    case 2:
                        frames = new byte[]{0, 1, 2, 3, 4};
                        offsetYDelta = new byte[]{0, -10, 0, 10, 0};
                        currentFrame = frames[frameIndex];
                        posY += offsetYDelta[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawSpriteSetA(drawX, drawY, currentFrame, true, 30);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // followPlayer does the movement. The state cases below only add a small vertical
                // jitter and pick the frame.
                followPlayer(2);
                switch (state) {
                    case 1:
                        frames = new byte[]{0, 1, 2, 0, 1, 2};
                        // The six deltas sum to 0, so the jitter cancels over each cycle and
                        // leaves posY where followPlayer put it.
                        offsetYDelta = new byte[]{0, -1, 2, -1, 2, -2};
                        currentFrame = frames[frameIndex];
                        posY += offsetYDelta[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawSingleSprite(drawX, drawY, currentFrame, true, 60);
                        break;
                    case 2:
                        frames = new byte[]{0, 1, 2, 0, 1, 2};
                        offsetYDelta = new byte[]{0, -1, 2, -1, 2, -2};
                        currentFrame = frames[frameIndex];
                        posY += offsetYDelta[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawSingleSprite(drawX, drawY, currentFrame, true, 60);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // reactToPlayerDistance can change state before the animation runs.
                // updateHomingShot moves and draws any shot in flight in every state.
                reactToPlayerDistance();
                updateHomingShot();
                switch (state) {
                    case 0:
                        frames = new byte[]{0, 0, 0};
                        currentFrame = frames[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        // Stands on frame 0 until the player's draw x is within 150 px of drawX,
                        // then starts walking left in state 1.
                        if (Math.abs(Game.view.player.drawX - drawX) <= 150) {
                            setState(codeOne);
                        }
                        drawSpriteSetG(drawX, drawY, currentFrame, facingLeft, 30);
                        break;
                    case 1:
                        facingLeft = false;
                        frames = new byte[]{1, 2, 3, 4};
                        currentFrame = frames[frameIndex];
                        // State 1 steps 5 px left per tick and state 2 steps 5 px right.
                        // reactToPlayerDistance turns them at baseX and at baseX + 100.
                        drawX = posX -= 5;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawSpriteSetG(drawX, drawY, currentFrame, facingLeft, 30);
                        break;
                    case 2:
                        facingLeft = true;
                        frames = new byte[]{1, 2, 3, 4};
                        currentFrame = frames[frameIndex];
                        drawX = posX += 5;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawSpriteSetG(drawX, drawY, currentFrame, facingLeft, 30);
                        break;
                    case 3:
                        // Turns to face the player each tick of the shot, so facingLeft is true
                        // when the player is at or to the right of posX.
                        if (Game.view.player.posX < posX) {
                            facingLeft = false;
                        } else {
                            facingLeft = true;
                        }
                        frames = new byte[]{5, 5, 5, 6, 9};
                        currentFrame = frames[frameIndex];
                        offsetX = new byte[]{0, 0, 0, 0, -19};
                        offsetY = new byte[]{0, 0, 0, 3, 3};
                        // Setting phase to 2 on the last frame asks updateHomingShot, on the next
                        // tick, to capture the player's position and launch the shot.
                        if (frameIndex == 4) {
                            phase = 2;
                        }
                        // Without flip the offset comes from offsetX, and with flip from the
                        // offsetY table. On the last frame that gives posX - 19 and posX + 3.
                        drawX = posX + (!facingLeft ? offsetX[frameIndex] : offsetY[frameIndex]);
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        drawSpriteSetG(drawX, drawY, currentFrame, facingLeft, 30);
                        break;
                    // Close attack chosen when the player is 20 to 40 px away. It takes four
                    // ticks, then returns to state 0.
                    case 6:
                        if (Game.view.player.posX < posX) {
                            facingLeft = false;
                        } else {
                            facingLeft = true;
                        }
                        frames = new byte[]{6, 7, 8, 9};
                        offsetX = new byte[]{0, -32, -32, -19};
                        offsetY = new byte[]{0, 0, 0, 0};
                        currentFrame = frames[frameIndex];
                        drawX = posX + (!facingLeft ? offsetX[frameIndex] : offsetY[frameIndex]);
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        drawSpriteSetG(drawX, drawY, currentFrame, facingLeft, 30);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                // In state 0, trackPlayerAbove slides the body toward the player and starts the
                // state 3 attack once the player is near its centre.
                trackPlayerAbove();
                switch (state) {
                    case 0:
                        // Twelve-tick idle loop that wraps in place until trackPlayerAbove
                        // switches state.
                        frames = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1};
                        currentFrame = frames[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawSpriteSetC(drawX, drawY, currentFrame, facingLeft, 30);
                        break;
                    case 3:
                        // Seventeen-tick attack. At indices 5 to 8 the frames are 4, 4, 6 and 7,
                        // which are the frames for which checkPartsHit damages a player inside the
                        // 15 by 151 column at posX + 70. The attack then goes to state 6.
                        frames = new byte[]{3, 3, 3, 3, 3, 4, 4, 6, 7, 0, 1, 2, 1, 0, 1, 2, 1};
                        offsetX = new byte[]{32, 32, 32, 32, 32, 34, 34, 34, 34, 0, 0, 0, 0, 0, 0, 0, 0};
                        offsetYDelta = new byte[]{0, 0, 0, 0, 0, 39, 42, 28, 11, 0, 0, 0, 0, 0, 0, 0, 0};
                        currentFrame = frames[frameIndex];
                        drawX = posX + offsetX[frameIndex];
                        drawY = posY + offsetYDelta[frameIndex];
                        if (++frameIndex >= frames.length) {
                            setState(codeSix);
                        }
                        drawSpriteSetC(drawX, drawY, currentFrame, false, 30);
                        break;
                    case 5:
                        frames = new byte[]{8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                                8, 8, 8, 8, 8, 8, 8, 8};
                        currentFrame = frames[frameIndex];
                        // Ticks 0 to 4 add 10 to posY and ticks 28 to 31 subtract 10. The body is
                        // drawn 34 px right of posX and 35 above posY throughout the 34 ticks.
                        if (frameIndex <= 4) {
                            posY += 10;
                        }
                        if (frameIndex >= 28 && frameIndex < 32) {
                            posY -= 10;
                        }
                        drawX = posX + 34;
                        drawY = posY - 35;
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        drawSpriteSetC(drawX, drawY, currentFrame, false, 30);
                        break;
                    // Sixty-eight-tick two-part attack. The first 60 ticks alternate frames 12 to
                    // 14 with small x shifts, and the last eight ticks play frames 0 to 2 shifted
                    // 31 px left, which cancels the +31 below.
                    case 6:
                        frames = new byte[]{12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14,
                                13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12,
                                13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 12, 13, 14, 13, 0, 1, 2, 1,
                                0, 1, 2, 1};
                        offsetX = new byte[]{0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6,
                                -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6,
                                -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, 0, -6, -8, -6, -31, -31, -31, -31, -31, -31, -31,
                                -31};
                        currentFrame = frames[frameIndex];
                        drawX = posX + offsetX[frameIndex] + 31;
                        drawY = posY;
                        // Ticks 0 to 7: both parts sit at fixed x positions, posX + 6 and posX +
                        // 98, 68 px above drawY. partY serves as the right part's x coordinate.
                        if (frameIndex <= 7) {
                            partX = posX + 31 - 25;
                            partY = posX + 31 + 67;
                            partBaseY = drawY - 68;
                            drawSpriteSetC(partX, partBaseY, 15, false, 30);
                            drawSpriteSetC(partY, partBaseY, 16, false, 30);
                        }
                        // Ticks 8 to 10: the positions are seeded from drawX on tick 8 and moved
                        // 25 px apart inside each draw call, so on tick 8 the parts appear at
                        // drawX - 50 and drawX + 92.
                        if (frameIndex > 7 && frameIndex <= 10) {
                            if (frameIndex == 8) {
                                partX = drawX - 25;
                                partY = drawX + 67;
                                partBaseY = drawY - 68;
                            }
                            drawSpriteSetC(partX -= 25, partBaseY, 15, false, 30);
                            drawSpriteSetC(partY += 25, partBaseY, 16, false, 30);
                        }
                        // Ticks 15 to 47: the parts are placed around the player's posX on tick
                        // 15, at x - 196 and x + 100 with y 208, then each closes in by 10 px per
                        // tick through image 63. They are first drawn at x - 186 and x + 90, and
                        // each travels 330 px over the 33 ticks. Ticks 11 to 14 draw no parts.
                        if (frameIndex > 14 && frameIndex <= 47) {
                            if (frameIndex == 15) {
                                partX = Game.view.player.posX - 100 - 96;
                                partY = Game.view.player.posX + 100;
                                partBaseY = 208;
                            }
                            RenderUtil.addImage(63, partX += 10, partBaseY, 36, (byte) 0,
                                    30);
                            RenderUtil.addImage(63, partY -= 10, partBaseY, 36, (byte) 1,
                                    30);
                        }
                        // Ticks 48 to 50: the parts are seeded 80 px farther out than on tick 8
                        // and move 20 px inward per tick. checkPartsHit no longer damages with
                        // them from here on.
                        if (frameIndex > 47 && frameIndex <= 50) {
                            if (frameIndex == 48) {
                                partX = drawX - 25 - 80;
                                partY = drawX + 67 + 80;
                                partBaseY = drawY - 68;
                            }
                            drawSpriteSetC(partX += 20, partBaseY, 15, false, 30);
                            drawSpriteSetC(partY -= 20, partBaseY, 16, false, 30);
                        }
                        // Ticks 51 to 58 put the parts back at the same fixed positions as ticks 0
                        // to 7.
                        if (frameIndex > 50 && frameIndex <= 58) {
                            partX = posX + 31 - 25;
                            partY = posX + 31 + 67;
                            partBaseY = drawY - 68;
                            drawSpriteSetC(partX, partBaseY, 15, false, 30);
                            drawSpriteSetC(partY, partBaseY, 16, false, 30);
                        }
                        // When the 68 entries run out, one of five slot layouts is chosen. >>> 1
                        // clears the sign bit of nextInt, so the remainder is 0 to 4, and the
                        // default branch takes 4.
                        if (++frameIndex >= frames.length) {
                            switch ((RenderUtil.random.nextInt() >>> 1) % 5) {
                                case 0:
                                    // Every layout puts the five slots at TileMap.scrollY + 104,
                                    // with x measured from TileMap.scrollX. This one uses 10, 60,
                                    // 110, 160 and 210, 50 px apart.
                                    slotX1 = TileMap.scrollX + 10;
                                    slotY1 = TileMap.scrollY + 104;
                                    slotX2 = TileMap.scrollX + 40 + 20;
                                    slotY2 = TileMap.scrollY + 104;
                                    slotX3 = TileMap.scrollX + 70 + 40;
                                    slotY3 = TileMap.scrollY + 104;
                                    slotX4 = TileMap.scrollX + 100 + 60;
                                    slotY4 = TileMap.scrollY + 104;
                                    slotX5 = TileMap.scrollX + 130 + 80;
                                    slotY5 = TileMap.scrollY + 104;
                                    break;
                                case 1:
                                    // Same 50 px spacing shifted 30 px right: 40, 90, 140, 190 and
                                    // 240.
                                    slotX1 = TileMap.scrollX + 40;
                                    slotY1 = TileMap.scrollY + 104;
                                    slotX2 = TileMap.scrollX + 70 + 20;
                                    slotY2 = TileMap.scrollY + 104;
                                    slotX3 = TileMap.scrollX + 100 + 40;
                                    slotY3 = TileMap.scrollY + 104;
                                    slotX4 = TileMap.scrollX + 130 + 60;
                                    slotY4 = TileMap.scrollY + 104;
                                    slotX5 = TileMap.scrollX + 160 + 80;
                                    slotY5 = TileMap.scrollY + 104;
                                    break;
                                case 2:
                                    // Offsets 10, 90, 140, 190 and 240, leaving an 80 px gap after
                                    // the first slot.
                                    slotX1 = TileMap.scrollX + 10;
                                    slotY1 = TileMap.scrollY + 104;
                                    slotX2 = TileMap.scrollX + 70 + 20;
                                    slotY2 = TileMap.scrollY + 104;
                                    slotX3 = TileMap.scrollX + 100 + 40;
                                    slotY3 = TileMap.scrollY + 104;
                                    slotX4 = TileMap.scrollX + 130 + 60;
                                    slotY4 = TileMap.scrollY + 104;
                                    slotX5 = TileMap.scrollX + 160 + 80;
                                    slotY5 = TileMap.scrollY + 104;
                                    break;
                                case 3:
                                    // Offsets 10, 60, 140, 190 and 240, leaving an 80 px gap in
                                    // the middle.
                                    slotX1 = TileMap.scrollX + 10;
                                    slotY1 = TileMap.scrollY + 104;
                                    slotX2 = TileMap.scrollX + 40 + 20;
                                    slotY2 = TileMap.scrollY + 104;
                                    slotX3 = TileMap.scrollX + 100 + 40;
                                    slotY3 = TileMap.scrollY + 104;
                                    slotX4 = TileMap.scrollX + 130 + 60;
                                    slotY4 = TileMap.scrollY + 104;
                                    slotX5 = TileMap.scrollX + 160 + 80;
                                    slotY5 = TileMap.scrollY + 104;
                                    break;
                                default:
                                    // Offsets 10, 60, 110, 160 and 240, leaving an 80 px gap
                                    // before the last slot.
                                    slotX1 = TileMap.scrollX + 10;
                                    slotY1 = TileMap.scrollY + 104;
                                    slotX2 = TileMap.scrollX + 40 + 20;
                                    slotY2 = TileMap.scrollY + 104;
                                    slotX3 = TileMap.scrollX + 70 + 40;
                                    slotY3 = TileMap.scrollY + 104;
                                    slotX4 = TileMap.scrollX + 100 + 60;
                                    slotY4 = TileMap.scrollY + 104;
                                    slotX5 = TileMap.scrollX + 160 + 80;
                                    slotY5 = TileMap.scrollY + 104;
                                    break;
                            }
                            // Clearing slotsRetracting makes the slots start by rising.
                            // slotsExtended and slotTimer were reset when the previous state 7
                            // ended.
                            slotsRetracting = false;
                            setState(codeSeven);
                        }
                        drawSpriteSetC(drawX, drawY, currentFrame, facingLeft, 30);
                        break;
                    case 7:
                        // Four byte regions for the slot sprite, chosen through sequence so that
                        // they cycle 3, 0, 1, 2.
                        byte[][] partSets = {{0, 0, 25, 19}, {0, 22, 22, 22}, {22, 22, 19, 25}, {25, 0, 22, 22}};
                        frames = new byte[]{10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11,
                                11, 10, 10, 11, 11, 10, 10, 11, 11, 10, 10, 11, 11};
                        offsetX = new byte[]{0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0, -6, -6, 0, 0,
                                -6, -6, 0, 0, -6, -6, 0, 0, -6, -6};
                        currentFrame = frames[frameIndex];
                        // The body is drawn 31 px right of posX, shifting another 6 px left on
                        // every other pair of ticks.
                        drawX = posX + 31 + offsetX[frameIndex];
                        drawY = posY;
                        // frameIndex wraps at sequence.length, which is 8, so only the first eight
                        // entries of frames and offsetX are read in this state.
                        sequence = new byte[]{3, 0, 1, 2, 3, 0, 1, 2};
                        // All five slots share one region and flag per tick. The flag argument is
                        // 0 for the first four ticks of each eight-tick cycle and 3 for the last
                        // four.
                        RenderUtil.addImageRegionBytes(32, slotX1, slotY1, partSets[sequence[frameIndex]], 3,
                                frameIndex < 4 ? (byte) 0 : (byte) 3, 9000);
                        RenderUtil.addImageRegionBytes(32, slotX2, slotY2, partSets[sequence[frameIndex]], 3,
                                frameIndex < 4 ? (byte) 0 : (byte) 3, 9000);
                        RenderUtil.addImageRegionBytes(32, slotX3, slotY3, partSets[sequence[frameIndex]], 3,
                                frameIndex < 4 ? (byte) 0 : (byte) 3, 9000);
                        RenderUtil.addImageRegionBytes(32, slotX4, slotY4, partSets[sequence[frameIndex]], 3,
                                frameIndex < 4 ? (byte) 0 : (byte) 3, 9000);
                        RenderUtil.addImageRegionBytes(32, slotX5, slotY5, partSets[sequence[frameIndex]], 3,
                                frameIndex < 4 ? (byte) 0 : (byte) 3, 9000);
                        // Once extended, the five slots rise 10 px per tick until the first
                        // reaches scrollY - 104. Only slotY1 is tested because all five start at
                        // the same y and move by the same amounts.
                        if (!slotsRetracting && slotsExtended) {
                            slotY1 -= 10;
                            slotY2 -= 10;
                            slotY3 -= 10;
                            slotY4 -= 10;
                            slotY5 -= 10;
                            if (slotY1 <= TileMap.scrollY - 104) {
                                slotsRetracting = true;
                            }
                        }
                        // This block also runs on the tick the flag turns on, so that tick nets
                        // +10. The slots then descend 20 px per tick until slotY1 reaches scrollY
                        // + 228, which resets the slot flags and timer and enters state 5.
                        if (slotsRetracting) {
                            slotY1 += 20;
                            slotY2 += 20;
                            slotY3 += 20;
                            slotY4 += 20;
                            slotY5 += 20;
                            if (slotY1 >= TileMap.scrollY + 208 + 20) {
                                slotsRetracting = false;
                                slotsExtended = false;
                                slotTimer = 0;
                                setState(codeFive);
                            }
                        }
                        // The movement blocks run before this check, so slotTimer reaches 10 on
                        // the tenth tick and the rise begins on the eleventh.
                        if (++slotTimer >= 10) {
                            if (!slotsExtended) {
                                slotsExtended = true;
                            }
                        }
                        drawSpriteSetC(drawX, drawY, currentFrame, false, 30);
                        if (++frameIndex >= sequence.length) {
                            frameIndex = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                // attackWhenNear does all movement and state choice for mode 5. The cases below
                // only pick frames and draw positions.
                attackWhenNear();
                switch (state) {
                    case 0:
                        // Two-frame idle that wraps in place.
                        frames = new byte[]{0, 1};
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], false, 9000);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 1:
                        frames = new byte[]{3, 2, 5, 4};
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], false, 9000);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 2:
                        frames = new byte[]{3, 2, 5, 4};
                        // Moving right draws flipped, anchored 79 px right of posX. attackWhenNear
                        // measures from this drawX on the next tick.
                        drawX = posX + 79;
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], true, 9000);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 3:
                        frames = new byte[]{0, 0, 0, 6, 7, 8, 9};
                        offsetY = new byte[]{0, 0, 0, 12, -30, -33, -21};
                        // With facingLeft false the body is drawn at posX. Otherwise it is drawn
                        // at posX + 79 plus the frame's offsetY value. The attack lasts seven
                        // ticks, then returns to state 0.
                        drawX = posX + (!facingLeft ? 0 : 79 + offsetY[frameIndex]);
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], facingLeft, 21);
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                // chaseAndFollow picks state 1 or 2 and moves the body. Only state 2 draws
                // flipped.
                chaseAndFollow();
                switch (state) {
                    case 0:
                        frames = new byte[]{11, 12};
                        // The state, and with it the drawn direction, is fixed when the chase
                        // starts. chaseAndFollow changes only facingLeft afterwards.
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], false, 21);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 1:
                        frames = new byte[]{11, 12};
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], false, 21);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 2:
                        frames = new byte[]{11, 12};
                        offsetX = new byte[]{0, -34};
                        // In flipped state 2 the anchor is posX + 79, and the second frame is
                        // pulled 34 px left.
                        drawX = posX + offsetX[frameIndex] + 79;
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], true, 21);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 3:
                        frames = new byte[]{14, 14, 14, 14, 14, 14, 14, 14, 15, 16, 17};
                        offsetX = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, -34, -34, -34};
                        drawX = posX + (!facingLeft ? 0 : 79 + offsetX[frameIndex]);
                        drawY = posY;
                        drawSpriteSetD(drawX, drawY, frames[frameIndex], facingLeft, 21);
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                // The wing box is checked here, outside the gated checks at the top, whenever the
                // actor is alive.
                if (alive) {
                    checkSideHit();
                }
                switch (state) {
                    case 0:
                        // Eight-tick idle. A decision is made only when the loop ends.
                        frames = new byte[]{0, 0, 1, 1, 2, 2, 1, 1};
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetE(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        // Within 176 px, a player more than width away makes the actor walk toward
                        // it (state 1 if the player is to the left, state 2 if to the right). A
                        // closer player triggers the state 3 attack, and beyond 176 px the loop
                        // restarts. Example: with width 40, a player 60 px to the left gives state
                        // 1.
                        if (++frameIndex >= frames.length) {
                            if (Math.abs(Game.view.player.posX - posX) <= 176) {
                                if (Math.abs(Game.view.player.posX - posX) > width) {
                                    if (Game.view.player.posX < posX) {
                                        setState(codeOne);
                                    }
                                    if (Game.view.player.posX > posX) {
                                        setState(codeTwo);
                                    }
                                } else {
                                    setState(codeThree);
                                }
                            } else {
                                frameIndex = 0;
                            }
                        }
                        break;
                    case 1:
                        frames = new byte[]{3, 3, 4, 4, 10, 10, 5, 5, 6, 6, 11, 11};
                        // Moves 3 px only on even frameIndex, so 18 px per twelve-tick cycle.
                        if (frameIndex % 2 == 0) {
                            posX -= 3;
                        }
                        // Several setState calls can happen in one tick and the last one wins.
                        // Each resets frameIndex to 0 before the frames lookup below.
                        if (posX < baseX) {
                            setState(codeTwo);
                        }
                        // Reacts only when the player is close and level: within 100 px
                        // horizontally and less than 10 px between the player's drawY and posY.
                        if (Math.abs(Game.view.player.posX - posX) <= 100) {
                            if (Math.abs(Game.view.player.drawY - posY) < 10) {
                                if (Game.view.player.posX < posX) {
                                    setState(codeThree);
                                }
                                if (Game.view.player.posX > posX) {
                                    setState(codeTwo);
                                }
                            }
                        }
                        drawX = posX;
                        drawY = posY;
                        // State 1 walks left with facingLeft false, and state 2 walks right with
                        // facingLeft true.
                        facingLeft = false;
                        drawSpriteSetE(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 2:
                        frames = new byte[]{3, 3, 4, 4, 10, 10, 5, 5, 6, 6, 11, 11};
                        if (frameIndex % 2 == 0) {
                            posX += 3;
                        }
                        if (posX > baseX + 80) {
                            setState(codeOne);
                        }
                        if (Math.abs(Game.view.player.posX - posX) <= 100) {
                            if (Math.abs(Game.view.player.drawY - posY) < 10) {
                                // The player is compared with posX + 40. A player exactly at posX
                                // + 40 fires neither branch.
                                if (Game.view.player.posX > posX + 40) {
                                    setState(codeThree);
                                }
                                if (Game.view.player.posX < posX + 40) {
                                    setState(codeOne);
                                }
                            }
                        }
                        drawX = posX;
                        drawY = posY;
                        facingLeft = true;
                        drawSpriteSetE(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 3:
                        // Fifteen-tick attack. From tick 5 on, flapWings also draws and moves the
                        // wing sprite.
                        frames = new byte[]{8, 8, 12, 12, 13, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
                        drawX = posX;
                        drawY = posY;
                        if (frameIndex > 4) {
                            // The wing spawns on tick 5, 40 px left of posX without flip or 80 px
                            // right of it with flip, and 17 above posY.
                            if (frameIndex == 5) {
                                if (!facingLeft) {
                                    wingX = posX - 40;
                                } else {
                                    wingX = posX + 80;
                                }
                                wingY = posY - 17;
                                wingFrame = 0;
                            }
                            flapWings(facingLeft, frameIndex);
                        }
                        drawSpriteSetE(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                // Same patrol as mode 1 at 2 px per tick, with a four-tick two-frame loop. State 2
                // draws flipped.
                patrolStep(2);
                switch (state) {
                    case 1:
                        frames = new byte[]{0, 0, 1, 1};
                        currentFrame = frames[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawFrame(drawX, drawY, currentFrame, false, 30);
                        break;
                    case 2:
                        frames = new byte[]{0, 0, 1, 1};
                        currentFrame = frames[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        drawFrame(drawX, drawY, currentFrame, true, 30);
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                // No helper runs for mode 12. Walking, turning and attacking are all decided
                // inside the state cases.
                switch (state) {
                    case 0:
                        frames = new byte[]{0, 0, 0, 0};
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetB(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        // Same decision as mode 10 state 0, on a four-tick loop.
                        if (++frameIndex >= frames.length) {
                            if (Math.abs(Game.view.player.posX - posX) <= 176) {
                                if (Math.abs(Game.view.player.posX - posX) > width) {
                                    if (Game.view.player.posX < posX) {
                                        setState(codeOne);
                                    }
                                    if (Game.view.player.posX > posX) {
                                        setState(codeTwo);
                                    }
                                } else {
                                    setState(codeThree);
                                }
                            } else {
                                frameIndex = 0;
                            }
                        }
                        break;
                    case 1:
                        frames = new byte[]{0, 1, 1, 2};
                        offsetYDelta = new byte[]{0, -5, -5, 0};
                        // Moves 5 px every tick: right in state 1 and left in state 2, the reverse
                        // of mode 10's state numbering.
                        posX += 5;
                        if (posX > baseX + 80) {
                            setState(codeTwo);
                        }
                        if (Math.abs(Game.view.player.posX - posX) <= 100) {
                            if (Math.abs(Game.view.player.drawY - posY) < 10) {
                                if (Game.view.player.posX > posX + 40) {
                                    setState(codeThree);
                                }
                                if (Game.view.player.posX < posX + 40) {
                                    setState(codeTwo);
                                }
                            }
                        }
                        drawX = posX;
                        // The hop offset changes only drawY, so posY, which the level test above
                        // uses, stays fixed.
                        drawY = posY + offsetYDelta[frameIndex];
                        facingLeft = true;
                        drawSpriteSetB(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 2:
                        frames = new byte[]{0, 1, 1, 2};
                        offsetYDelta = new byte[]{0, -5, -5, 0};
                        posX -= 5;
                        if (posX < baseX) {
                            setState(codeOne);
                        }
                        if (Math.abs(Game.view.player.posX - posX) <= 100) {
                            if (Math.abs(Game.view.player.drawY - posY) < 10) {
                                if (Game.view.player.posX < posX) {
                                    setState(codeThree);
                                }
                                if (Game.view.player.posX > posX) {
                                    setState(codeOne);
                                }
                            }
                        }
                        drawX = posX;
                        drawY = posY + offsetYDelta[frameIndex];
                        facingLeft = false;
                        drawSpriteSetB(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 3:
                        frames = new byte[]{7, 8, 9, 10, 11, 12};
                        offsetX = new byte[]{11, 11, -36, -50, -57, -45};
                        offsetY = new byte[]{-4, -4, 1, 1, 1, 0};
                        // Without flip the offset comes from offsetX, and with flip from the
                        // offsetY table.
                        drawX = posX + (!facingLeft ? offsetX[frameIndex] : offsetY[frameIndex]);
                        drawY = posY;
                        // The attack hits with its own 88 by 43 box: at posX - 36 when facingLeft
                        // is false, otherwise at posX. takeDamage is called on every overlapping
                        // tick from tick 2 of the six.
                        if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY,
                                Game.view.player.width, Game.view.player.height,
                                !facingLeft ? posX - 36 : posX, posY, 88,
                                43)) {
                            if (frameIndex > 1) {
                                Game.view.player.takeDamage(damage);
                            }
                        }
                        drawSpriteSetB(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        break;
                    // Collapse animation that dieIfDefeated starts for mode 12 in place of an
                    // immediate death. Hit checks are skipped during it, and after eight ticks
                    // alive is cleared and the state becomes codeFour.
                    case 8:
                        frames = new byte[]{3, 3, 4, 4, 5, 5, 6, 6};
                        currentFrame = frames[frameIndex];
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetB(drawX, drawY, currentFrame, facingLeft, 30);
                        if (++frameIndex >= frames.length) {
                            alive = false;
                            setState(codeFour);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                switch (state) {
                    case 0:
                        frames = new byte[]{0, 0, 1, 1};
                        drawX = posX;
                        drawY = posY;
                        drawSpriteSetF(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            // Same decision as mode 10 state 0, on a four-tick loop.
                            if (Math.abs(Game.view.player.posX - posX) <= 176) {
                                if (Math.abs(Game.view.player.posX - posX) > width) {
                                    if (Game.view.player.posX < posX) {
                                        setState(codeOne);
                                    }
                                    if (Game.view.player.posX > posX) {
                                        setState(codeTwo);
                                    }
                                } else {
                                    setState(codeThree);
                                }
                            } else {
                                frameIndex = 0;
                            }
                        }
                        break;
                    case 1:
                        // Fourteen-tick walk, 3 px on each even frameIndex, so 21 px per cycle.
                        frames = new byte[]{2, 2, 3, 3, 4, 4, 4, 5, 5, 6, 6, 7, 7, 7};
                        if (frameIndex % 2 == 0) {
                            posX -= 3;
                        }
                        if (posX < baseX) {
                            setState(codeTwo);
                        }
                        if (Math.abs(Game.view.player.posX - posX) <= 100) {
                            if (Math.abs(Game.view.player.drawY - posY) < 10) {
                                if (Game.view.player.posX < posX) {
                                    setState(codeThree);
                                }
                                if (Game.view.player.posX > posX) {
                                    setState(codeTwo);
                                }
                            }
                        }
                        drawX = posX;
                        drawY = posY;
                        // Mode 13 sets facingLeft true while walking left, the opposite of mode
                        // 10.
                        facingLeft = true;
                        drawSpriteSetF(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 2:
                        frames = new byte[]{2, 2, 3, 3, 4, 4, 4, 5, 5, 6, 6, 7, 7, 7};
                        if (frameIndex % 2 == 0) {
                            posX += 3;
                        }
                        if (posX > baseX + 80) {
                            setState(codeOne);
                        }
                        if (Math.abs(Game.view.player.posX - posX) <= 100) {
                            if (Math.abs(Game.view.player.drawY - posY) < 10) {
                                if (Game.view.player.posX > posX + 40) {
                                    setState(codeThree);
                                }
                                if (Game.view.player.posX < posX + 40) {
                                    setState(codeOne);
                                }
                            }
                        }
                        drawX = posX;
                        drawY = posY;
                        facingLeft = false;
                        drawSpriteSetF(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            frameIndex = 0;
                        }
                        break;
                    case 3:
                        frames = new byte[]{8, 8, 9, 10, 10, 11, 12, 13, 13};
                        offsetX = new byte[]{0, 0, 1, 1, 1, -52, -50, -48, -48};
                        // Only a flipped draw uses offsetX. Otherwise drawX is posX.
                        drawX = posX + (facingLeft ? offsetX[frameIndex] : (byte) 0);
                        drawY = posY;
                        // The attack box is 100 by 58 and starts 48 px left of posX when
                        // facingLeft is true. takeDamage is called on every overlapping tick from
                        // tick 5 of nine.
                        if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY,
                                Game.view.player.width, Game.view.player.height,
                                facingLeft ? posX - 48 : posX, posY,
                                100, 58)) {
                            if (frameIndex > 4) {
                                Game.view.player.takeDamage(damage);
                            }
                        }
                        drawSpriteSetF(drawX, drawY, frames[frameIndex], facingLeft, 25);
                        if (++frameIndex >= frames.length) {
                            setState(altCodeZero);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void pounceOnPlayer() {
        if (Math.abs(Game.view.player.posX - posX) < 100) {
            if (state == altCodeZero) {
                if (Game.view.player.drawX > drawX + 30) {
                    setState(codeOne);
                    facingLeft = false;
                }
            }
        }
    }

    /**
     * Moves posX by step each tick while the player is within 176 px horizontally, and otherwise
     * holds still. It turns at baseX to codeTwo (moving right) and past baseX + 80 to codeOne
     * (moving left), writing state directly. Example: with baseX 100 and posX 182 moving right,
     * the actor turns and ends the tick at 177 with step 5.
     */
    private void patrolStep(int step) {
        // The actor holds still during the codeEight collapse.
        if (state == codeEight) {
            return;
        }
        if (Math.abs(Game.view.player.posX - posX) >= 176) {
            return;
        }
        // The turn at the left edge happens only while still facing left, so it fires once per
        // overshoot instead of every tick.
        if (posX < baseX) {
            if (facingLeft) {
                facingLeft = false;
                state = codeTwo;
            }
        }
        if (posX > baseX + 80 && facingLeft == false) {
            facingLeft = true;
            state = codeOne;
        }
        // The move follows facingLeft, not state, so it uses the direction just set above.
        if (facingLeft == false) {
            posX += step;
        } else {
            posX -= step;
        }
    }

    /**
     * Homes on the player's position while within 100 px horizontally. Speed grows by 1 for every
     * 20 px of distance, on top of 4 px in x and 2 px in y. Example: a player 60 px right and 30
     * px below gives dx 3 and dy 1, so posX rises by 7 and posY by 3.
     */
    private void followPlayer(int step) {
        if (Math.abs(Game.view.player.posX - posX) < 100) {
            int dx = Math.abs(posX - Game.view.player.posX) / 20;
            int dy = Math.abs(posY - Game.view.player.posY) / 20;
            if (posY < Game.view.player.posY) {
                posY += dy + 2;
            }
            if (posY > Game.view.player.posY) {
                posY -= dy + 2;
            }
            if (posX > Game.view.player.posX) {
                posX -= dx + 4;
            }
            if (posX < Game.view.player.posX) {
                posX += dx + 4;
            }
        }
    }

    /**
     * Chooses the mode 3 attacks from horizontal distance and turns the patrol at its ends.
     */
    private void reactToPlayerDistance() {
        // Only while no shot is out (phase 3) does a player 60 to 80 px away start the shooting
        // state. States 3 and 6 are never restarted here, since setState would otherwise reset
        // their frameIndex every tick.
        if (phase == 3) {
            if (Math.abs(Game.view.player.posX - posX) >= 60) {
                if (Math.abs(Game.view.player.posX - posX) <= 80) {
                    if (state != codeThree) {
                        if (state != codeSix) {
                            setState(codeThree);
                        }
                    }
                }
            }
        }
        // A player 20 to 40 px away triggers the close attack whatever the phase. Distances of 41
        // to 59 px, or over 80, change nothing here.
        if (Math.abs(Game.view.player.posX - posX) >= 20) {
            if (Math.abs(Game.view.player.posX - posX) <= 40) {
                if (state != codeThree) {
                    if (state != codeSix) {
                        setState(codeSix);
                    }
                }
            }
        }
        // Patrol turns: below baseX while walking left it switches to state 2, and above baseX +
        // 100 while walking right it switches to state 1.
        if (posX < baseX) {
            if (state == codeOne) {
                facingLeft = true;
                setState(codeTwo);
            }
        }
        if (posX > baseX + 100) {
            if (state == codeTwo) {
                facingLeft = false;
                setState(codeOne);
            }
        }
    }

    /**
     * In state 0, slides 6 px toward a point width/2 + 20 right of posX, then attacks when the
     * player is within 30 px of posX + width/2. Example: with width 60 and posX 100, a player at
     * 150 first moves the body to 106, is then at or left of 156 so it moves back to 100, and lies
     * in the 100 to 160 window, so state 3 starts.
     */
    private void trackPlayerAbove() {
        if (state == altCodeZero) {
            if (Game.view.player.posX >= posX + width / 2 + 20) {
                posX += 6;
            }
            // This test uses the posX just updated above, so a player right at the aim point nets
            // no movement.
            if (Game.view.player.posX <= posX + width / 2 + 20) {
                posX -= 6;
            }
            if (Game.view.player.posX >= posX + width / 2 - 30) {
                if (Game.view.player.posX <= posX + width / 2 + 30) {
                    setState(codeThree);
                }
            }
        }
    }

    /**
     * Patrol and attack for mode 5. Distances use drawX from the previous tick, which in state 2
     * is 79 px right of posX.
     */
    private void attackWhenNear() {
        // From state 0, a player within 80 px picks state 1 if to the left or state 2 if to the
        // right.
        if (state == altCodeZero) {
            if (Math.abs(Game.view.player.posX - drawX) <= 80) {
                if (Game.view.player.posX < drawX) {
                    setState(codeOne);
                }
                if (Game.view.player.posX > drawX) {
                    setState(codeTwo);
                }
            }
        }
        // Within 20 px a walking actor attacks. The previous walking direction sets facingLeft:
        // false after state 1 and true after state 2. These checks can chain in one tick from
        // state 0 through state 1 or 2 to state 3.
        if (Math.abs(Game.view.player.posX - drawX) <= 20) {
            if (state == codeOne) {
                facingLeft = false;
                setState(codeThree);
            }
            if (state == codeTwo) {
                facingLeft = true;
                setState(codeThree);
            }
        }
        // Only the walking states move, 4 px per tick between baseX and baseX + 80.
        if (state == codeOne) {
            posX -= 4;
            if (posX <= baseX) {
                setState(codeTwo);
            }
        }
        if (state == codeTwo) {
            posX += 4;
            if (posX >= baseX + 80) {
                setState(codeOne);
            }
        }
    }

    /**
     * Mode 6 chase. From state 0 a player within 264 px of drawX starts state 1 or 2. While
     * chasing, the body homes in with the same step rule as followPlayer, and facingLeft follows
     * the x direction of each step.
     */
    private void chaseAndFollow() {
        if (state == altCodeZero) {
            if (Math.abs(Game.view.player.posX - drawX) <= 264) {
                if (Game.view.player.posX < drawX) {
                    facingLeft = false;
                    setState(codeOne);
                }
                if (Game.view.player.posX > drawX) {
                    facingLeft = true;
                    setState(codeTwo);
                }
            }
        }
        if (state == codeOne || state == codeTwo) {
            if (Math.abs(Game.view.player.posX - drawX) <= 264) {
                // Example: a player 100 px left and 40 px above gives dx 5 and dy 2, so posX falls
                // by 9 and posY by 4.
                int dx = Math.abs(posX - Game.view.player.posX) / 20;
                int dy = Math.abs(posY - Game.view.player.posY) / 20;
                if (posY < Game.view.player.posY) {
                    posY += dy + 2;
                }
                if (posY > Game.view.player.posY) {
                    posY -= dy + 2;
                }
                if (posX > Game.view.player.posX) {
                    facingLeft = false;
                    posX -= dx + 4;
                }
                if (posX < Game.view.player.posX) {
                    facingLeft = true;
                    posX += dx + 4;
                }
            }
        }
    }

    /**
     * Contact damage for modes 5 and 6 only, tested with the previous tick's draw box against the
     * player's posX/posY box.
     */
    private void checkPlayerHit() {
        if (mode != 5 && mode != 6) {
            return;
        }
        if (RenderUtil.rectsOverlap(drawX, drawY, width, height, Game.view.player.posX, Game.view.player.posY, Game.view.player.width, Game.view.player.height)) {
            Game.view.player.takeDamage(damage);
        }
    }

    private void collideAndDamage() {
        if (mode != 5) {
            return;
        }
        if (mode != 6) {
            return;
        }
        if (Game.view.player.state == 10 || Game.view.player.state == 18) {
            if (Game.view.player.mode == 0) {
                if (RenderUtil.rectsOverlap(Game.view.player.spriteX, Game.view.player.spriteY, Game.view.player.shadowX, Game.view.player.shadowY, drawX + (facingLeft == false ? 20 : -20), drawY, width, height)) {
                    GameView.queueSprite(drawX + width / 2, drawY - height / 2, 24, 0);
                    health -= Game.view.player.jumpPower;
                }
            } else if (Game.view.player.mode == 1) {
                if (RenderUtil.rectsOverlap(Game.view.targetX - 13, Game.view.targetY + 13, 25, 25, drawX, drawY, width, height)) {
                    if (Game.view.player.frame == 1
                            || Game.view.player.frame == 5
                            || Game.view.player.frame == 9
                            || Game.view.player.frame == 12
                            || Game.view.player.frame == 15
                            || Game.view.player.frame == 19
                            || Game.view.player.frame == 23
                            || Game.view.player.frame == 26) {
                        GameView.queueSprite(drawX + width / 2, drawY - height / 2, 24, 0);
                        health -= Game.view.player.reach;
                    }
                }
            }
        }
        dieIfDefeated();
    }

    /**
     * Every state change that must restart an animation goes through here, so the new state's
     * tables are read from index 0.
     */
    public void setState(byte newState) {
        frameIndex = 0;
        previousState = state;
        state = newState;
    }

    /**
     * Acts only when the player is 50 to 150 px away horizontally. The required side depends on
     * the player's facingLeft flag. Only with player mode 1 does it pass this actor's centre to
     * setTarget.
     */
    public void grabPlayer() {
        if (Math.abs(Game.view.player.drawX - drawX) < 150 && Math.abs(Game.view.player.drawX - drawX) > 50) {
            // With the player's facingLeft true the player's drawX must be greater than drawX, and
            // otherwise smaller. Example: an actor at 200 and a player at 300 facing left are 100
            // px apart, inside 50 to 150, so in player mode 1 setTarget receives 200 + width/2 and
            // drawY - height/2.
            if (Game.view.player.facingLeft == true ? Game.view.player.drawX > drawX : Game.view.player.drawX < drawX) {
                if (Game.view.player.mode == 1) {
                    Game.view.setTarget(drawX + width / 2, drawY - height / 2);
                }
            }
        }
    }

    /**
     * Attack boxes of the mode 4 parts. Each overlapping box calls takeDamage separately, so one
     * tick can hit the player up to five times in state 7 and twice in state 6.
     */
    private void checkPartsHit() {
        if (mode == 4) {
            if (state == codeSeven) {
                // A 14 by 14 box centred on each slot position.
                if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, slotX1 - 7, slotY1 - 7, 14, 14)) {
                    Game.view.player.takeDamage(damage);
                }
                if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, slotX2 - 7, slotY2 - 7, 14, 14)) {
                    Game.view.player.takeDamage(damage);
                }
                if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, slotX3 - 7, slotY3 - 7, 14, 14)) {
                    Game.view.player.takeDamage(damage);
                }
                if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, slotX4 - 7, slotY4 - 7, 14, 14)) {
                    Game.view.player.takeDamage(damage);
                }
                if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, slotX5 - 7, slotY5 - 7, 14, 14)) {
                    Game.view.player.takeDamage(damage);
                }
            }
            // The state 3 column hurts only while the frame is 4 to 7, which state 3 shows at
            // indices 5 to 8.
            if (state == codeThree) {
                if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, posX + 70, posY, 15, 151)) {
                    if (currentFrame == 4 || currentFrame == 5 || currentFrame == 6 || currentFrame == 7) {
                        Game.view.player.takeDamage(damage);
                    }
                }
            }
            if (state == codeSix) {
                // The part boxes are live only for ticks 15 to 47, when the parts close in around
                // the player. Each box is 51 by 21, 7 px above partBaseY, with the left box 37 px
                // right of partX and the right box 8 px right of partY.
                if (frameIndex > 14 && frameIndex <= 47) {
                    if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, partX + 37, partBaseY - 7, 51, 21)) {
                        Game.view.player.takeDamage(damage);
                    }
                    if (RenderUtil.rectsOverlap(Game.view.player.drawX, Game.view.player.drawY, Game.view.player.width, Game.view.player.height, partY + 8, partBaseY - 7, 51, 21)) {
                        Game.view.player.takeDamage(damage);
                    }
                }
            }
        }
    }

    /**
     * Mode 4 takes player hits here. A player in mode 0 must be in state 10 or 18 with one of the
     * listed spriteKind values and an overlapping sprite box. A player in mode 1 must have the 25
     * by 25 target box overlapping on one of the listed frames.
     */
    private void applyHitDamage() {
        if (mode == 4) {
            // rectsOverlap takes the player's spriteX, spriteY, shadowX and shadowY as the first
            // box, matching the order in which drawX, drawY, width and height form the second.
            if (RenderUtil.rectsOverlap(Game.view.player.spriteX, Game.view.player.spriteY, Game.view.player.shadowX, Game.view.player.shadowY, drawX, drawY, width, height)
                    && Game.view.player.mode == 0
                    && (Game.view.player.state == 10 || Game.view.player.state == 18)
                    && (Game.view.player.spriteKind == 1 || Game.view.player.spriteKind == 2 || Game.view.player.spriteKind == 3 || Game.view.player.spriteKind == 6 || Game.view.player.spriteKind == 7 || Game.view.player.spriteKind == 8 || Game.view.player.spriteKind == 9 || Game.view.player.spriteKind == 10)) {
                GameView.queueSprite(drawX + width / 2 - 23, drawY - height / 2, 24, 0);
                health -= Game.view.player.jumpPower;
            } else if (Game.view.player.mode == 1
                    && RenderUtil.rectsOverlap(Game.view.targetX - 13, Game.view.targetY + 13, 25, 25, drawX, drawY, width, height)
                    && (Game.view.player.frame == 1
                            || Game.view.player.frame == 5
                            || Game.view.player.frame == 9
                            || Game.view.player.frame == 12
                            || Game.view.player.frame == 15
                            || Game.view.player.frame == 19
                            || Game.view.player.frame == 23
                            || Game.view.player.frame == 26)) {
                GameView.queueSprite(drawX + width / 2, drawY - height / 2, 24, 0);
                health -= Game.view.player.reach;
            }
            // Death is set here directly, so dieIfDefeated's reward and playDeathEffect are not
            // run for mode 4.
            if (health <= 0) {
                alive = false;
            }
        }
    }

    /**
     * Player hits for every mode except 4 and 10, both of which have their own checks. Only player
     * states 10 and 18 count.
     */
    private void checkHitAndDamage() {
        if (mode == 4) {
            return;
        }
        if (mode == 10) {
            return;
        }
        if (Game.view.player.state == 10 || Game.view.player.state == 18) {
            if (Game.view.player.mode == 0) {
                // In player mode 0 an overlap of the player's sprite box costs jumpPower health on
                // every tick it lasts.
                if (RenderUtil.rectsOverlap(Game.view.player.spriteX, Game.view.player.spriteY, Game.view.player.shadowX, Game.view.player.shadowY, drawX, drawY, width, height)) {
                    GameView.queueSprite(drawX + width / 2, drawY - height / 2, 24, 0);
                    health -= Game.view.player.jumpPower;
                }
            } else if (Game.view.player.mode == 1) {
                if (RenderUtil.rectsOverlap(Game.view.targetX - 13, Game.view.targetY + 13, 25, 25, drawX, drawY, width, height)) {
                    // In player mode 1 damage lands only on these listed frames, so one animation
                    // hits at most once per listed frame however long the overlap lasts.
                    if (Game.view.player.frame == 1
                            || Game.view.player.frame == 5
                            || Game.view.player.frame == 9
                            || Game.view.player.frame == 12
                            || Game.view.player.frame == 15
                            || Game.view.player.frame == 19
                            || Game.view.player.frame == 23
                            || Game.view.player.frame == 26) {
                        GameView.queueSprite(drawX + width / 2, drawY - height / 2, 24, 0);
                        health -= Game.view.player.reach;
                    }
                }
            }
        }
        // Runs even without a hit, so health lost to checkSpecialHit earlier in the tick is also
        // acted on.
        dieIfDefeated();
    }

    /**
     * Mode 10 version of checkHitAndDamage. The player mode 0 test shifts the actor's box 30 px
     * left when facingLeft is false and 30 px right when it is true.
     */
    private void checkHitVariantA() {
        if (mode == 10) {
            if (Game.view.player.state == 10 || Game.view.player.state == 18) {
                if (Game.view.player.mode == 0) {
                    if (RenderUtil.rectsOverlap(Game.view.player.spriteX, Game.view.player.spriteY, Game.view.player.shadowX, Game.view.player.shadowY, drawX + (facingLeft == false ? -30 : 30), drawY, width, height)) {
                        GameView.queueSprite(drawX + width / 2, drawY - height / 2, 24, 0);
                        health -= Game.view.player.jumpPower;
                    }
                } else if (Game.view.player.mode == 1) {
                    if (RenderUtil.rectsOverlap(Game.view.targetX - 13, Game.view.targetY + 13, 25, 25, drawX, drawY, width, height)) {
                        if (Game.view.player.frame == 1
                                || Game.view.player.frame == 5
                                || Game.view.player.frame == 9
                                || Game.view.player.frame == 12
                                || Game.view.player.frame == 15
                                || Game.view.player.frame == 19
                                || Game.view.player.frame == 23
                                || Game.view.player.frame == 26) {
                            GameView.queueSprite(drawX + width / 2, drawY - height / 2, 24, 0);
                            health -= Game.view.player.reach;
                        }
                    }
                }
            }
            dieIfDefeated();
        }
    }

    /**
     * Gives the reward only once, while alive is still true. The score is added to the player's
     * experience. The player's magic rises by 10, capped at the player's maxMagic.
     */
    private void dieIfDefeated() {
        if (health <= 0) {
            if (alive) {
                Game.view.player.experience += scoreValue;
                Game.view.player.magic += 10;
                if (Game.view.player.magic >= Game.view.player.maxMagic) {
                    Game.view.player.magic = Game.view.player.maxMagic;
                }
                // The reward above has already been paid. Mode 12 keeps alive true and plays its
                // state 8 collapse, which clears alive itself, while other modes die at once and
                // start the burst.
                if (state == codeFour || state == codeEight) {
                    return;
                }
                if (mode == 12) {
                    setState(codeEight);
                } else {
                    alive = false;
                    setState(codeFour);
                    playDeathEffect(mode);
                }
            }
        }
    }

    /**
     * Queues one burst sprite for the current effectStep, then advances it. Modes 1, 2 and 11 use
     * three positions around the centre, the others use six, and the step after the last position
     * resets effectStep to 0 and clears alive.
     */
    private void playDeathEffect(int effect) {
        switch (effect) {
            case 1:
            case 2:
            case 11:
                switch (effectStep) {
                    case 0:
                        // The centre is drawX + width/2 and drawY - height/2, the same point the
                        // hit sprites use.
                        GameView.queueSprite(drawX + width / 2, drawY - height / 2, 23, 0);
                        break;
                    case 1:
                        GameView.queueSprite(drawX + width / 2 - 10, drawY - height / 2 - 10, 23, 0);
                        break;
                    case 2:
                        GameView.queueSprite(drawX + width / 2 + 10, drawY - height / 2 + 10, 23, 0);
                        break;
                    case 3:
                        effectStep = 0;
                        alive = false;
                        break;
                    default:
                        break;
                }
                break;
            default:
                switch (effectStep) {
                    case 0:
                        GameView.queueSprite(drawX + width / 2 - 23, drawY - height / 2 - 3, 23, 0);
                        break;
                    case 1:
                        GameView.queueSprite(drawX + width / 2 - 2, drawY - height / 2 - 24, 23, 0);
                        break;
                    case 2:
                        GameView.queueSprite(drawX + width / 2 + 24, drawY - height / 2 - 5, 23, 0);
                        break;
                    case 3:
                        GameView.queueSprite(drawX + width / 2 + 23, drawY - height / 2 + 29, 23, 0);
                        break;
                    case 4:
                        GameView.queueSprite(drawX + width / 2 - 17, drawY - height / 2 + 29, 23, 0);
                        break;
                    case 5:
                        GameView.queueSprite(drawX + width / 2, drawY - height / 2, 23, 0);
                        break;
                    case 6:
                        effectStep = 0;
                        alive = false;
                        break;
                    default:
                        break;
                }
                break;
        }
        effectStep++;
    }

    /**
     * Contact damage for modes 1, 2, 3 and 11, and any others not excluded below. When the
     * player's health reaches 0 it puts the player in state 7, which turns off every hit check in
     * update().
     */
    private void checkContactDamage() {
        if (Game.view.player.state == 7) {
            return;
        }
        if (mode == 4) {
            return;
        }
        if (mode == 5) {
            return;
        }
        if (mode == 6) {
            return;
        }
        if (mode == 10) {
            return;
        }
        if (mode == 13) {
            return;
        }
        if (mode == 12) {
            return;
        }
        if (state == codeFour) {
            return;
        }
        // Uses the player's posX/posY box against this actor's last drawn box. takeDamage is
        // called on every overlapping tick.
        if (RenderUtil.rectsOverlap(Game.view.player.posX, Game.view.player.posY, Game.view.player.width, Game.view.player.height, drawX, drawY, width, height)) {
            Game.view.player.takeDamage(damage);
        }
        if (Game.view.player.health <= 0) {
            if (Game.view.player.state != 7) {
                Game.view.player.setAction((byte) 7);
            }
        }
    }

    /**
     * Draws one of two regions of image 61 for mode 11, with variant 0 or 1 as the frame. The flip
     * flag becomes 1 when flip is true.
     */
    private void drawFrame(int x, int y, int variant, boolean flip, int depth) {
        int[][] frameRects = {{0, 0, 23, 16}, {23, 0, 21, 18}};
        RenderUtil.addImageRegionInts(61, x, y,
            frameRects[variant], 36, flip == false ? (byte) 0 : (byte) 1, depth);
    }

    /**
     * Draws a multi-part frame for mode 1 from spriteRects. variant selects a table of five-value
     * groups, and every group queues one region.
     */
    private void drawSpriteSetA(int x, int y, int variant, boolean flip, int depth) {
        // Each group of five values: rect index, x offset, y offset, x offset when flipped, flip flag
        byte[] data = null;
        switch (variant) {
            case 0:
                data = new byte[]{5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 4, 4, -12, 13, 0, 4, 13, -12, 4, 1, 2, 3, -4, 12, 0,
                        2, 11, -4, 4, 1, 0, 5, -20, 5, 0};
                break;
            case 1:
                data = new byte[]{5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 0, 5, -20, 5, 0, 4, 2, -11, 15, 1, 2, 1, -4, 14, 1};
                break;
            case 2:
                data = new byte[]{5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 0, 5, -20, 5, 0};
                break;
            case 3:
                data = new byte[]{5, 12, 0, 0, 1, 5, 0, 0, 12, 0, 0, 5, -20, 5, 0, 4, 15, -11, 2, 0, 2, 14, -4, 1, 0};
                break;
            case 4:
                data = new byte[]{3, 5, -10, 5, 0, 1, 0, 0, 12, 0, 1, 12, 0, 0, 1};
                break;
            case 5:
                data = new byte[]{6, 0, 0, 0, 0};
                break;
            default:
                break;
        }
        // Without flip a group uses its value 1 as the x offset, and with flip its value 3; the
        // flag is XORed with 1 when flipped. Example: variant 2's first group {5, 12, 0, 0, 1}
        // draws region 5 at x + 12 with flag 1, or flipped at x with flag 0. The second group {5,
        // 0, 0, 12, 0} does the reverse, so the pair swaps sides.
        for (int idx = 0; idx < data.length; idx += 5) {
            RenderUtil.addImageRegionInts(31, x + data[idx + (!flip ? 1 : 3)], y + data[idx + 2],
                spriteRects[data[idx]], 36, flip ? (byte) (data[idx + 4] ^ 1) : data[idx + 4], depth);
        }
    }

    /**
     * Multi-part frames for mode 12 on image 66. Each five-value group gives a region index into
     * spriteRectsThis, the x offset without flip, the y offset, the x offset with flip, and the
     * flag.
     */
    private void drawSpriteSetB(int x, int y, int variant, boolean flip, int depth) {
        final int[][] spriteRectsThis = {{0, 0, 15, 12}, {15, 0, 20, 15}, {35, 0, 20, 15}, {55, 0, 15, 15}, {70, 0, 20, 7}, {70, 7, 20, 5}, {90, 0, 16, 10},
                {91, 10, 5, 5}, {98, 11, 3, 4}, {15, 15, 5, 6}, {0, 13, 5, 8}, {0, 22, 6, 9}, {6, 13, 7, 13},
                {26, 15, 11, 11}, {38, 15, 12, 18}, {50, 15, 11, 16}, {62, 15, 8, 6}, {62, 23, 8, 7}, {15, 23, 7, 7},
                {70, 12, 19, 18}, {90, 15, 9, 17}, {99, 19, 7, 12}, {0, 31, 19, 16}, {21, 27, 13, 19}, {36, 34, 14, 9},
                {50, 32, 11, 12}, {62, 31, 14, 9}, {76, 33, 14, 8}, {82, 41, 7, 1}, {90, 33, 16, 10}, {95, 45, 1, 2},
                {61, 41, 18, 6}, {0, 47, 4, 11}, {5, 47, 12, 13}, {18, 48, 7, 11}, {26, 47, 3, 13}, {29, 47, 11, 11},
                {40, 44, 13, 13}, {54, 47, 12, 10}, {68, 49, 3, 6}, {72, 49, 9, 4}, {83, 50, 11, 5}, {0, 60, 22, 19},
                {22, 60, 22, 19}, {44, 58, 14, 7}, {69, 56, 20, 13}, {71, 69, 19, 10}, {59, 58, 9, 5}, {44, 66, 8, 9},
                {52, 66, 18, 13}, {98, 44, 6, 6}, {95, 45, 1, 2}, {96, 51, 8, 7}, {90, 58, 16, 11}, {93, 69, 8, 12},
                {103, 70, 1, 1}, {102, 73, 3, 2}, {103, 77, 2, 2}, {0, 80, 19, 8}, {22, 80, 22, 8}, {45, 80, 23, 14},
                {69, 82, 31, 13}, {101, 82, 4, 4}, {103, 88, 2, 4}, {82, 96, 22, 7}, {0, 89, 43, 26}, {44, 95, 12, 18},
                {56, 94, 12, 18}, {68, 96, 12, 10}, {74, 108, 6, 5}, {68, 109, 2, 2}, {88, 105, 5, 5}, {94, 104, 10, 11},
                {82, 108, 4, 5}};
        byte[] data = null;
        switch (variant) {
            case 0:
                data = new byte[]{0, 14, -27, 4, 0, 4, 12, -38, 1, 0, 14, 10, -9, 11, 0, 13, 22, -16, 0, 0, 18, 22, -9,
                    4, 0, 10, 5, -21, 23, 0, 37, 0, -29, 20, 0, 24, 12, 0, 7, 0};
                break;
            case 1:
                data = new byte[]{0, 15, -28, 5, 0, 5, 13, -38, 2, 0, 15, 13, -12, 11, 0, 13, 24, -18, 0, 0, 16, 24, -12,
                    3, 0, 11, 7, -14, 22, 0, 36, 0, -6, 24, 0, 25, 15, 0, 9, 0, 30, 26, -4, 8, 0, 30, 33, -19, 1, 0};
                break;
            case 2:
                data = new byte[]{0, 0, -26, 5, 0, 6, 0, -37, 4, 0, 20, 0, -9, 11, 0, 13, 9, -16, 0, 0, 17, 9, -9, 3, 0,
                    26, 1, 0, 5, 0, 39, 14, -31, 3, 0, 40, 11, -27, 0, 0};
                break;
            case 3:
                data = new byte[]{1, 21, -27, 0, 0, 19, 16, -9, 6, 0, 24, 18, 0, 9, 0, 12, 11, -19, 23, 0, 38, 0, -24,
                    29, 0, 7, 35, -14, 1, 0, 34, 27, -42, 7, 0};
                break;
            case 4:
                data = new byte[]{2, 22, -25, 0, 0, 33, 26, -37, 4, 0, 32, 30, -50, 8, 0, 22, 16, -9, 7, 0, 9, 35, -11,
                    2, 0, 8, 13, -15, 26, 0, 29, 17, 0, 9, 0, 38, 0, -5, 30, 0};
                break;
            case 5:
                data = new byte[]{2, 22, -24, 0, 0, 22, 16, -8, 7, 0, 9, 35, -10, 2, 0, 8, 13, -14, 26, 0, 31, 18, -3,
                    6, 0, 41, 0, 0, 31, 0, 35, 31, -66, 8, 0};
                break;
            case 6:
                data = new byte[]{3, 9, -18, 12, 0, 23, 16, -3, 7, 0, 21, 29, -3, 0, 0, 41, 0, 0, 25, 0};
                break;
            case 7:
                data = new byte[]{42, 4, -26, 0, 0, 43, 0, -7, 4, 0, 44, 1, 0, 11, 0};
                break;
            case 8:
                data = new byte[]{42, 4, -26, 0, 0, 43, 0, -7, 4, 0, 44, 1, 0, 11, 0, 57, 6, -28, 18, 0};
                break;
            case 9:
                data = new byte[]{45, 38, -30, 10, 0, 46, 40, -20, 9, 0, 47, 59, -20, 0, 0, 48, 37, -15, 23, 0, 49, 45,
                    -7, 5, 0, 50, 44, -1, 18, 0, 52, 54, 0, 6, 0, 51, 43, -1, 24, 0, 56, 42, -26, 23, 0, 53, 27, -20,
                    25, 0, 54, 19, -20, 41, 0, 58, 0, -20, 49, 0};
                break;
            case 10:
                data = new byte[]{45, 52, -30, 10, 0, 46, 54, -20, 9, 0, 47, 73, -20, 0, 0, 48, 51, -15, 23, 0, 49, 59,
                    -7, 5, 0, 50, 58, -1, 18, 0, 52, 68, 0, 6, 0, 51, 57, -1, 24, 0, 56, 56, -26, 23, 0, 60, 31, -17,
                    28, 0, 61, 0, -12, 51, 0, 59, 9, -25, 51, 0};
                break;
            case 11:
                data = new byte[]{45, 58, -30, 10, 0, 46, 60, -20, 9, 0, 47, 79, -20, 0, 0, 48, 57, -15, 23, 0, 49, 65,
                    -7, 5, 0, 50, 64, -1, 18, 0, 52, 74, 0, 6, 0, 51, 63, -1, 24, 0, 65, 12, -12, 33, 0, 64, 12, -5, 54,
                    0, 62, 30, -38, 54, 0, 63, 17, 0, 69, 0, 66, 0, -23, 76, 0, 68, 0, -13, 76, 0, 55, 18, -42, 69, 0,
                    69, 6, -6, 76, 0};
                break;
            case 12:
                data = new byte[]{4, 78, -38, 1, 0, 0, 80, -27, 4, 0, 14, 76, -9, 11, 0, 13, 88, -16, 0, 0, 18, 88, -9,
                    4, 0, 10, 71, -21, 23, 0, 37, 66, -29, 20, 0, 24, 78, 0, 7, 0, 67, 0, -29, 87, 0, 72, 11, -39, 78,
                    0, 73, 18, -34, 77, 0, 71, 26, -34, 68, 0, 70, 6, -55, 91, 0};
                break;
            default:
                break;
        }
        // Example: variant 6's first group {3, 9, -18, 12, 0} draws region 3 at x + 9, 18 px above
        // y, with flag 0. With flip it is drawn at x + 12 with flag 1.
        for (int idx = 0; idx < data.length; idx += 5) {
            RenderUtil.addImageRegionInts(66, x + data[idx + (!flip ? 1 : 3)], y + data[idx + 2],
                spriteRectsThis[data[idx]], 36, flip ? (byte) (data[idx + 4] ^ 1) : data[idx + 4],
                depth);
        }
    }

    /**
     * Multi-part frames for mode 4 on image 62, using short tables because offsets such as -134 do
     * not fit in a byte. Variants 15 and 16 are the single side parts of state 6, one with flag 0
     * and one with flag 1.
     */
    private void drawSpriteSetC(int x, int y, int variant, boolean flip, int depth) {
        int[][] spriteRectsC = {{0, 0, 35, 52}, {35, 0, 48, 66}, {83, 0, 56, 66}, {139, 0, 54, 66}, {193, 0, 32, 50},
                {0, 52, 28, 81}, {28, 66, 43, 35}, {28, 101, 37, 22}, {71, 66, 54, 19}, {71, 85, 25, 41},
                {96, 85, 18, 46}, {115, 96, 8, 11}, {125, 66, 23, 57}, {148, 66, 4, 56}, {152, 66, 29, 50},
                {195, 62, 14, 4}, {181, 66, 28, 43}, {209, 51, 9, 49}, {220, 52, 3, 25}, {225, 0, 7, 123},
                {172, 111, 22, 22}, {197, 115, 18, 18}};
        short[] data = null;
        switch (variant) {
            case 0:
                data = new short[]{0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 1, 79, 0, 16, 1, 1, 31, 0, 64, 0, 14, 34,
                        -36, 80, 0, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15, 121, -101, 8, 0, 15, 88, -101, 41, 0,
                        15, 57, -101, 72, 0, 15, 43, -101, 86, 0, 15, 34, -101, 95, 0, 11, 135, -98, 0, 0, 6, 5,
                        -81, 95, 0, 12, 0, -24, 120, 0};
                break;
            case 1:
                data = new short[]{0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15,
                        121, -101, 8, 0, 15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43, -101, 86, 0, 15, 34, -101,
                        95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0, 3, 25, 0, 64, 0, 3, 79, 0,
                        10, 1, 14, 34, -36, 80, 0};
                break;
            case 2:
                data = new short[]{0, 44, -66, 64, 0, 0, 79, -66, 29, 1, 9, 98, -74, 20, 0, 15, 91, -101, 38, 0, 15,
                        121, -101, 8, 0, 15, 88, -101, 41, 0, 15, 57, -101, 72, 0, 15, 43, -101, 86, 0, 15, 34, -101,
                        95, 0, 11, 135, -98, 0, 0, 6, 5, -81, 95, 0, 12, 0, -24, 120, 0, 2, 23, 0, 64, 0, 14, 34,
                        -36, 80, 0, 2, 79, 0, 8, 1};
                break;
            case 3:
                data = new short[]{0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 4, 21, -85,
                        43, 0, 4, 42, -77, 22, 1, 18, 46, -134, 47, 0, 18, 46, -94, 47, 0, 17, 43, -135, 44, 0};
                break;
            case 4:
                data = new short[]{5, 17, -70, 46, 0, 5, 45, -70, 18, 1, 14, 37, -76, 25, 0, 14, 24, -75, 38, 1, 17,
                        41, -34, 41, 0, 10, 0, -70, 73, 0, 10, 73, -69, 0, 1, 19, 37, 0, 47, 0, 19, 44, 0, 40, 1};
                break;
            case 5:
                data = new short[]{5, 17, -70, 46, 0, 5, 45, -70, 18, 1, 14, 37, -76, 25, 0, 14, 24, -75, 38, 1, 17,
                        41, -34, 41, 0, 10, 0, -70, 73, 0, 10, 73, -69, 0, 1, 19, 37, 0, 47, 0, 19, 44, 0, 40, 1};
                break;
            case 6:
                data = new short[]{5, 17, -57, 46, 0, 5, 45, -57, 18, 1, 14, 37, -63, 25, 0, 14, 24, -62, 38, 1, 17,
                        41, -21, 41, 0, 10, 0, -57, 73, 0, 10, 73, -56, 0, 1, 13, 41, 0, 46, 0, 13, 45, 0, 42, 1};
                break;
            case 7:
                data = new short[]{5, 17, -36, 46, 0, 5, 45, -36, 18, 1, 14, 37, -42, 25, 0, 14, 24, -41, 38, 1, 17,
                        41, 0, 41, 0, 10, 0, -36, 73, 0, 10, 73, -35, 0, 1};
                break;
            case 8:
                data = new short[]{5, 17, -1, 46, 0, 5, 45, -1, 18, 1, 10, 0, -1, 73, 0, 10, 73, 0, 0, 1, 14, 2, -5, 60,
                        0, 14, 57, -4, 5, 1};
                break;
            case 9:
                data = new short[]{0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 7, 13, -67,
                        46, 0, 7, 42, -68, 17, 1};
                break;
            case 10:
                data = new short[]{0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1, 20, 27, -75,
                        47, 0, 20, 49, -75, 25, 1, 20, 27, -53, 47, 2, 20, 49, -53, 25, 3, 7, 14, -67, 45, 0, 7, 43,
                        -72, 16, 1};
                break;
            case 11:
                data = new short[]{0, 19, -66, 54, 0, 0, 54, -66, 19, 1, 3, 0, 0, 54, 0, 21, 36, -75, 54, 0, 21, 54,
                        -75, 36, 1, 21, 36, -57, 54, 2, 3, 54, 0, 0, 1, 21, 54, -57, 36, 3, 7, 20, -67, 51, 0, 7, 49,
                        -72, 22, 1};
                break;
            case 12:
                data = new short[]{0, 13, -66, 48, 0, 0, 48, -66, 13, 1, 1, 0, 0, 48, 0, 1, 48, 0, 0, 1};
                break;
            case 13:
                data = new short[]{0, 19, -66, 54, 0, 0, 54, -66, 19, 1, 3, 0, 0, 54, 0, 3, 54, 0, 0, 1};
                break;
            case 14:
                data = new short[]{0, 21, -66, 56, 0, 0, 56, -66, 21, 1, 2, 0, 0, 56, 0, 2, 56, 0, 0, 1};
                break;
            case 15:
                data = new short[]{8, 0, 0, 0, 0};
                break;
            case 16:
                data = new short[]{8, 0, 0, 0, 1};
                break;
            default:
                break;
        }
        // Flags can be 2 or 3 here, and the XOR toggles only the low bit. Example: variant 10's
        // group {20, 27, -53, 47, 2} draws region 20 at x + 27 with flag 2, or flipped at x + 47
        // with flag 3.
        for (int idx = 0; idx < data.length; idx += 5) {
            RenderUtil.addImageRegionInts(62, x + data[idx + (!flip ? 1 : 3)], y + data[idx + 2],
                spriteRectsC[data[idx]], 36, flip ? (byte) (data[idx + 4] ^ 1) : (byte) data[idx + 4],
                depth);
        }
    }

    /**
     * Multi-part frames for modes 5 and 6 on image 17. Flipped x offsets are often negative, so a
     * flipped body extends left of x.
     */
    private void drawSpriteSetD(int x, int y, int variant, boolean flip, int depth) {
        int[][] spriteRectsD = {{0, 0, 77, 48}, {77, 0, 77, 43}, {154, 0, 17, 33}, {155, 35, 13, 11},
                {0, 48, 24, 39}, {24, 48, 25, 21}, {24, 69, 11, 13}, {36, 69, 10, 13}, {49, 48, 19, 29},
                {49, 77, 17, 23}, {68, 48, 21, 22}, {89, 46, 29, 14}, {121, 47, 19, 12}, {140, 47, 13, 15},
                {0, 87, 13, 26}, {13, 87, 9, 12}, {22, 83, 10, 11}, {32, 83, 15, 18}, {66, 77, 19, 22},
                {78, 70, 5, 7}, {85, 70, 14, 25}, {99, 61, 22, 24}, {127, 62, 18, 25}, {147, 62, 3, 50},
                {153, 47, 13, 35}, {0, 113, 14, 23}, {14, 99, 16, 24}, {30, 101, 15, 24}, {46, 100, 14, 23},
                {60, 100, 10, 21}, {70, 101, 14, 14}, {85, 95, 28, 24}, {113, 84, 14, 25}, {127, 87, 6, 13},
                {133, 87, 13, 29}, {154, 82, 13, 56}, {121, 109, 9, 15}, {14, 125, 58, 13}, {73, 120, 35, 13},
                {108, 119, 12, 16}, {72, 135, 50, 3}, {123, 123, 12, 15}, {136, 123, 17, 15}};
        short[] data = null;
        switch (variant) {
            case 0:
                data = new short[]{15, 56, -25, -6, 0, 4, 53, -52, -18, 0, 16, 67, -24, -18, 0, 6, 51, -13, -3, 0, 7,
                        67, -13, -18, 0, 17, 47, -35, -3, 0, 40, 39, -22, -30, 0, 14, 69, -43, -23, 0, 11, 10, -28, 20,
                        0};
                break;
            case 1:
                data = new short[]{15, 56, -24, -6, 0, 4, 53, -51, -18, 0, 16, 67, -23, -18, 0, 6, 51, -13, -3, 0, 7,
                        67, -13, -18, 0, 17, 47, -34, -3, 0, 40, 39, -21, -30, 0, 14, 69, -42, -23, 0, 11, 10, -27, 20,
                        0};
                break;
            case 2:
                data = new short[]{25, 69, -23, -24, 0, 26, 48, -24, -5, 0, 4, 53, -53, -18, 0, 17, 47, -36, -3, 0, 40,
                        39, -23, -30, 0, 14, 69, -44, -23, 0, 11, 10, -29, 20, 0};
                break;
            case 3:
                data = new short[]{20, 64, -25, -19, 0, 4, 53, -54, -18, 0, 17, 47, -37, -3, 0, 40, 39, -24, -30, 0, 14,
                        69, -45, -23, 0, 11, 10, -30, 20, 0};
                break;
            case 4:
                data = new short[]{31, 54, -24, -23, 0, 4, 53, -53, -18, 0, 17, 47, -36, -3, 0, 40, 39, -23, -30, 0, 14,
                        69, -44, -23, 0, 11, 10, -29, 20, 0};
                break;
            case 5:
                data = new short[]{32, 63, -25, -18, 0, 4, 53, -54, -18, 0, 17, 47, -37, -3, 0, 40, 39, -24, -30, 0, 14,
                        69, -45, -23, 0, 11, 10, -30, 20, 0};
                break;
            case 6:
                data = new short[]{27, 52, -24, -15, 0, 4, 57, -50, -29, 0, 30, 58, -34, -20, 0, 40, 51, -24, -49, 0, 9,
                        72, -42, -37, 0, 28, 74, -23, -36, 0, 11, 22, -30, 1, 0};
                break;
            case 7:
                data = new short[]{18, 69, -22, 1, 0, 11, -11, -31, 71, 0, 4, 52, -48, 13, 0, 13, 57, -38, 19, 0, 40,
                        18, -25, 21, 0, 12, 38, -32, 32, 0, 29, 56, -21, 23, 0, 37, -20, -30, 51, 0};
                break;
            case 8:
                data = new short[]{18, 69, -22, 4, 0, 11, -11, -31, 74, 0, 4, 52, -48, 16, 0, 13, 57, -38, 22, 0, 40,
                        18, -25, 24, 0, 12, 38, -32, 35, 0, 29, 56, -21, 26, 0, 38, -23, -30, 80, 0};
                break;
            case 9:
                data = new short[]{18, 69, -22, -8, 0, 11, -11, -31, 62, 0, 4, 52, -48, 4, 0, 13, 57, -38, 10, 0, 40,
                        18, -25, 12, 0, 12, 38, -32, 23, 0, 29, 56, -21, 14, 0};
                break;
            case 10:
                data = new short[]{17, 35, -34, 7, 0, 5, 39, -47, -7, 0, 42, 48, -26, -8, 0, 33, 42, -20, 9, 0, 41, 30,
                        -15, 15, 0, 3, 57, -11, -13, 0, 9, 54, -42, -14, 0, 11, 0, -27, 28, 0, 40, 29, -21, -22, 0};
                break;
            case 11:
                data = new short[]{0, 30, -65, -45, 0, 8, 58, -29, -15, 0, 4, 51, -58, -13, 0, 17, 44, -43, 3, 0, 40,
                        34, -28, -22, 0, 14, 67, -49, -18, 0, 11, 5, -34, 28, 0};
                break;
            case 12:
                data = new short[]{1, 22, -66, -5, 0, 8, 58, -29, 17, 0, 4, 51, -58, 19, 0, 17, 44, -43, 35, 0, 40, 34,
                        -28, 10, 0, 14, 67, -49, 14, 0, 11, 5, -34, 60, 0, 2, 99, -52, -22, 0};
                break;
            case 13:
                data = new short[]{0, 22, -61, -41, 0, 17, 38, -41, 5, 0, 5, 44, -53, -11, 0, 22, 53, -32, -13, 0, 36,
                        44, -31, 5, 0, 39, 32, -26, 14, 0, 40, 28, -29, -20, 0, 9, 59, -49, -18, 0, 11, 1, -35, 28, 0};
                break;
            case 14:
                data = new short[]{0, 22, -72, -67, 0, 8, 54, -37, -41, 0, 4, 47, -66, -39, 0, 21, 43, -73, -33, 0, 23,
                        46, -97, -17, 0, 34, 41, -48, -22, 0};
                break;
            case 15:
                data = new short[]{36, 46, -32, 22, 0, 1, 16, -64, -16, 0, 2, 93, -50, -33, 0, 5, 45, -53, 7, 0, 19, 40,
                        -44, 32, 0, 22, 55, -32, 4, 0, 10, 42, -47, 14, 0, 39, 34, -27, 31, 0, 23, 42, -51, 32, 0, 34,
                        37, -2, 27, 0, 35, 37, -16, 27, 0};
                break;
            case 16:
                data = new short[]{36, 46, -32, 22, 0, 1, 16, -64, -16, 0, 2, 93, -50, -33, 0, 5, 45, -53, 7, 0, 19, 40,
                        -44, 32, 0, 22, 55, -32, 4, 0, 10, 42, -47, 14, 0, 39, 34, -27, 31, 0, 23, 42, -51, 32, 0, 34,
                        37, -2, 27, 0, 24, 37, 6, 27, 0};
                break;
            case 17:
                data = new short[]{36, 46, -32, 22, 0, 1, 16, -64, -16, 0, 2, 93, -50, -33, 0, 5, 45, -53, 7, 0, 19, 40,
                        -44, 32, 0, 22, 55, -32, 4, 0, 10, 42, -47, 14, 0, 39, 34, -27, 31, 0, 23, 42, -51, 32, 0, 34,
                        37, -2, 27, 0};
                break;
            default:
                break;
        }
        // Example: variant 7's group {11, -11, -31, 71, 0} draws region 11 at x - 11 without flip
        // and at x + 71 with flip, 31 px above y in both cases.
        for (int idx = 0; idx < data.length; idx += 5) {
            RenderUtil.addImageRegionInts(17, x + data[idx + (!flip ? 1 : 3)], y + data[idx + 2],
                spriteRectsD[data[idx]], 20, flip ? (byte) (data[idx + 4] ^ 1) : (byte) data[idx + 4],
                depth);
        }
    }

    /**
     * Damages the player when the 22 by 22 box at wingX + 5, wingY - 6 overlaps the player's
     * posX/posY box, checked every tick while mode 10 is alive.
     */
    private void checkSideHit() {
        if (Game.view.player.state == 7) {
            return;
        }
        if (RenderUtil.rectsOverlap(wingX + 5, wingY - 6, 22, 22, Game.view.player.posX, Game.view.player.posY, Game.view.player.width, Game.view.player.height)) {
            Game.view.player.takeDamage(damage);
        }
    }

    /**
     * Draws the wing at its current position, then moves it 16 px. Through frame 9 it moves away
     * from the body (left without flip, right with flip), and on frames 10 to 14 it moves back.
     * Five moves each way mean it travels 80 px out and returns to its start. wingFrame cycles
     * through four regions, and the fourth is drawn with flag 1.
     */
    private void flapWings(boolean flip, int frame) {
        int[][] flapRects = {{1, 0, 31, 33}, {66, 0, 33, 34}, {33, 2, 33, 31}, {66, 0, 33, 34}};
        RenderUtil.addImageRegionInts(16, wingX, wingY, flapRects[wingFrame], 3,
            wingFrame == 3 ? (byte) 1 : (byte) 0, 40);
        if (flip == false) {
            if (frame <= 9) {
                wingX -= 16;
            } else {
                wingX += 16;
            }
        }
        if (flip == true) {
            if (frame <= 9) {
                wingX += 16;
            } else {
                wingX -= 16;
            }
        }
        if (++wingFrame >= 4) {
            wingFrame = 0;
        }
    }

    /**
     * Multi-part frames for mode 10 on image 42. The groups use the same five-value layout as the
     * other draw methods.
     */
    private void drawSpriteSetE(int x, int y, int variant, boolean flip, int depth) {
        final int[][] spriteRectsE = {{0, 0, 37, 42}, {37, 0, 35, 31}, {72, 0, 36, 28}, {108, 0, 36, 30}, {144, 0, 33, 34}, {177, 1, 28, 36},
                {37, 31, 25, 13}, {63, 31, 36, 13}, {100, 30, 12, 15}, {113, 30, 19, 15}, {132, 33, 16, 12},
                {0, 43, 22, 37}, {22, 44, 21, 35}, {43, 44, 16, 38}, {59, 44, 18, 27}, {78, 48, 19, 19},
                {98, 47, 12, 19}, {111, 46, 34, 22}, {149, 35, 28, 40}, {180, 40, 24, 36}, {79, 69, 25, 9},
                {0, 81, 28, 40}, {28, 84, 48, 34}, {76, 82, 57, 39}, {133, 75, 43, 39}, {177, 81, 35, 40}};
        short[] data = null;
        switch (variant) {
            case 0:
                data = new short[]{4, -37, -52, 52, 0, 0, -26, -79, 37, 0, 17, -17, -37, 31, 0, 8, 11, -15, 25, 0,
                        9, -20, -15, 49, 0, 12, 2, -65, 25, 0, 10, -24, -43, 56, 0};
                break;
            case 1:
                data = new short[]{4, -37, -51, 52, 0, 0, -26, -78, 37, 0, 17, -17, -36, 31, 0, 8, 11, -15, 25, 0,
                        9, -20, -15, 49, 0, 12, 2, -64, 25, 0, 10, -24, -42, 56, 0};
                break;
            case 2:
                data = new short[]{4, -37, -50, 52, 0, 0, -26, -77, 37, 0, 17, -17, -35, 31, 0, 8, 11, -15, 25, 0, 9,
                        -20, -15, 49, 0, 12, 2, -63, 25, 0, 10, -24, -41, 56, 0};
                break;
            case 3:
                data = new short[]{4, -37, -55, 43, 0, 0, -26, -82, 28, 0, 10, -24, -46, 47, 0, 18, -10, -40, 21, 0,
                        12, 2, -68, 16, 0};
                break;
            case 4:
                data = new short[]{4, -37, -54, 43, 0, 0, -26, -81, 28, 0, 10, -24, -45, 47, 0, 23, -25, -39, 7, 0,
                        12, 2, -67, 16, 0};
                break;
            case 5:
                data = new short[]{4, -37, -55, 43, 0, 0, -26, -82, 28, 0, 10, -24, -46, 47, 0, 21, -8, -40, 19, 0,
                        12, 2, -68, 16, 0};
                break;
            case 6:
                data = new short[]{4, -37, -54, 43, 0, 0, -26, -81, 28, 0, 10, -24, -45, 47, 0, 24, -20, -39, 16, 0,
                        12, 2, -67, 16, 0};
                break;
            case 7:
                data = new short[]{4, -31, -50, 44, 0, 3, -12, -79, 22, 0, 20, -6, -49, 27, 0, 25, -17, -40, 28, 0,
                        13, 15, -62, 15, 0};
                break;
            case 8:
                data = new short[]{1, -12, -80, 16, 0, 7, -19, -49, 22, 0, 5, -22, -36, 33, 0, 14, 17, -49, 4, 0, 4,
                        14, -43, -8, 0, 19, 6, -36, 9, 0};
                break;
            case 9:
                data = new short[]{2, -35, -75, 48, 0, 11, 1, -61, 26, 0, 6, -17, -47, 41, 0, 16, -29, -47, 66, 0,
                        15, -48, -39, 78, 0, 22, -23, -34, 24, 0};
                break;
            case 10:
                data = new short[]{4, -37, -53, 43, 0, 0, -26, -80, 28, 0, 10, -24, -44, 47, 0, 23, -25, -39, 7, 0,
                        12, 2, -66, 16, 0};
                break;
            case 11:
                data = new short[]{4, -37, -53, 43, 0, 0, -26, -80, 28, 0, 10, -24, -44, 47, 0, 24, -20, -39, 16, 0,
                        12, 2, -66, 16, 0};
                break;
            case 12:
                data = new short[]{1, -11, -80, 15, 0, 7, -18, -49, 21, 0, 5, -22, -36, 33, 0, 14, 17, -53, 4, 0, 4,
                        15, -46, -9, 0, 19, 6, -36, 9, 0};
                break;
            case 13:
                data = new short[]{4, -36, -40, 41, 0, 13, -22, -54, 44, 0, 2, -32, -75, 34, 0, 11, 2, -61, 14, 0, 6,
                        -16, -47, 29, 0, 22, -23, -34, 13, 0};
                break;
            default:
                break;
        }
        // Example: variant 0's first group {4, -37, -52, 52, 0} draws region 4 at x - 37 without
        // flip and at x + 52 with flip, 52 px above y.
        for (int idx = 0; idx < data.length; idx += 5) {
            RenderUtil.addImageRegionInts(42, x + data[idx + (!flip ? 1 : 3)], y + data[idx + 2],
                spriteRectsE[data[idx]], 20, flip ? (byte) (data[idx + 4] ^ 1) : (byte) data[idx + 4],
                depth);
        }
    }

    /**
     * Multi-part frames for mode 13 on image 48. Variants 9 and 11 reuse a few one-pixel regions
     * many times at nearby offsets.
     */
    private void drawSpriteSetF(int x, int y, int variant, boolean flip, int depth) {
        final int[][] spriteRectsF = {{0, 0, 20, 25}, {20, 0, 35, 25}, {56, 0, 10, 11}, {55, 12, 11, 8},
                {55, 20, 4, 5}, {66, 0, 12, 6}, {66, 6, 10, 10}, {78, 0, 39, 25}, {117, 0, 24, 8},
                {117, 8, 11, 13}, {130, 8, 15, 7}, {132, 18, 4, 1}, {0, 25, 14, 21}, {14, 25, 22, 17},
                {36, 25, 19, 25}, {55, 25, 48, 21}, {103, 25, 20, 6}, {103, 31, 19, 7}, {123, 22, 22, 17},
                {0, 46, 28, 24}, {28, 50, 36, 26}, {65, 46, 10, 22}, {66, 70, 8, 6}, {76, 46, 15, 19},
                {91, 46, 12, 10}, {91, 58, 17, 6}, {103, 38, 31, 20}, {134, 46, 2, 7}, {117, 59, 16, 11},
                {117, 71, 17, 8}, {0, 70, 30, 33}, {30, 76, 27, 32}, {57, 76, 23, 32}, {59, 108, 18, 1},
                {84, 65, 33, 21}, {86, 86, 14, 24}, {100, 86, 17, 20}, {117, 79, 19, 27}, {0, 106, 35, 23},
                {36, 108, 13, 16}, {49, 109, 34, 23}, {52, 108, 8, 1}, {60, 109, 6, 1}, {77, 44, 5, 1},
                {80, 42, 1, 1}, {84, 110, 12, 17}, {136, 39, 9, 19}, {136, 79, 9, 19}, {136, 59, 7, 19},
                {136, 100, 7, 6}, {100, 106, 19, 19}, {119, 106, 8, 14}, {128, 107, 16, 5}, {0, 130, 28, 25},
                {28, 129, 21, 26}, {50, 132, 17, 23}, {67, 132, 36, 19}, {103, 125, 40, 30}, {145, 0, 10, 11},
                {145, 12, 10, 19}, {145, 32, 10, 23}, {145, 56, 10, 25}, {145, 82, 10, 17}, {145, 99, 10, 13},
                {145, 113, 10, 9}, {145, 127, 10, 6}, {145, 138, 7, 3}, {49, 68, 1, 1}, {58, 69, 1, 1},
                {59, 67, 1, 1}, {53, 65, 1, 1}};
        short[] data = null;
        switch (variant) {
            case 0:
                data = new short[]{0, 15, -46, 12, 0, 1, 12, -30, 0, 0, 2, 2, -38, 35, 0, 3, 10, -22, 26, 0, 5, 21,
                        -24, 14, 0, 26, 10, -9, 6, 0, 27, 41, -14, 4, 0, 24, 7, 0, 28, 0, 25, 27, -3, 3, 0, 48, 6,
                        -45, 34, 0, 46, 0, -64, 38, 0, 47, 9, -64, 29, 0, 49, 6, -32, 34, 0};
                break;
            case 1:
                data = new short[]{26, 10, -9, 6, 0, 1, 12, -29, 0, 0, 2, 2, -37, 35, 0, 3, 10, -21, 26, 0, 5, 21,
                        -23, 14, 0, 48, 6, -44, 34, 0, 46, 0, -63, 38, 0, 47, 9, -63, 29, 0, 49, 6, -31, 34, 0, 0,
                        15, -45, 12, 0, 24, 7, 0, 28, 0, 25, 27, -3, 3, 0, 27, 41, -14, 4, 0};
                break;
            case 2:
                data = new short[]{0, 17, -48, 14, 0, 7, 12, -33, 0, 0, 6, 2, -41, 39, 0, 48, 6, -48, 38, 0, 49, 6,
                        -35, 38, 0, 47, 9, -67, 33, 0, 46, 0, -67, 42, 0, 8, 12, -25, 15, 0, 30, 11, 0, 10, 0};
                break;
            case 3:
                data = new short[]{0, 17, -47, 14, 0, 7, 12, -32, 0, 0, 6, 2, -40, 39, 0, 48, 6, -47, 38, 0, 49, 6,
                        -34, 38, 0, 47, 9, -66, 33, 0, 46, 0, -66, 42, 0, 8, 12, -24, 15, 0, 31, 9, 0, 15, 0, 22, 36,
                        0, 7, 0};
                break;
            case 4:
                data = new short[]{31, 9, 0, 15, 0, 7, 12, -31, 0, 0, 6, 2, -39, 39, 0, 48, 6, -46, 38, 0, 49, 6, -33,
                        38, 0, 47, 9, -65, 33, 0, 46, 0, -65, 42, 0, 8, 12, -23, 15, 0, 0, 17, -46, 14, 0, 22, 36, 0,
                        7, 0};
                break;
            case 5:
                data = new short[]{0, 17, -48, 14, 0, 6, 2, -41, 39, 0, 48, 6, -48, 38, 0, 49, 6, -35, 38, 0, 47, 9,
                        -67, 33, 0, 46, 0, -67, 42, 0, 8, 12, -25, 15, 0, 7, 12, -33, 0, 0, 32, 16, -1, 12, 0, 33, 18,
                        0, 15, 0};
                break;
            case 6:
                data = new short[]{0, 17, -47, 14, 0, 6, 2, -40, 39, 0, 48, 6, -47, 38, 0, 49, 6, -34, 38, 0, 47, 9,
                        -66, 33, 0, 46, 0, -66, 42, 0, 8, 12, -24, 15, 0, 7, 12, -32, 0, 0, 34, 11, -11, 7, 0, 28, 7,
                        0, 28, 0, 29, 34, -3, 0, 0};
                break;
            case 7:
                data = new short[]{34, 11, -11, 7, 0, 6, 2, -39, 39, 0, 48, 6, -46, 38, 0, 49, 6, -33, 38, 0, 47, 9,
                        -65, 33, 0, 46, 0, -65, 42, 0, 8, 12, -23, 15, 0, 7, 12, -31, 0, 0, 28, 7, 0, 28, 0, 29, 34,
                        -3, 0, 0, 0, 17, -46, 14, 0};
                break;
            case 8:
                data = new short[]{0, 22, -46, 20, 0, 13, 40, -42, 0, 0, 12, 16, -33, 32, 0, 14, 30, -24, 13, 0, 4, 26,
                        -28, 32, 0, 37, 40, -3, 3, 0, 36, 23, -9, 22, 0, 69, 30, -29, 31, 0, 67, 29, -29, 32, 0, 35,
                        9, 0, 39, 0, 9, 5, -34, 46, 0, 48, 6, -45, 49, 0, 49, 6, -32, 49, 0, 47, 9, -64, 44, 0, 46,
                        0, -64, 53, 0};
                break;
            case 9:
                data = new short[]{48, 6, -44, 48, 0, 51, 5, -31, 48, 0, 15, 13, -32, 0, 0, 16, 39, -53, 2, 0, 0, 21,
                        -45, 20, 0, 17, 26, -25, 16, 0, 37, 40, -3, 2, 0, 36, 23, -9, 21, 0, 11, 36, -24, 21, 0, 35,
                        9, 0, 38, 0, 50, 0, -63, 42, 0, 69, 30, -29, 30, 0, 69, 29, -29, 31, 0, 68, 34, -25, 26, 0,
                        68, 35, -24, 25, 0, 68, 36, -23, 24, 0, 68, 37, -23, 23, 0, 68, 38, -23, 22, 0, 68, 39, -23,
                        21, 0, 68, 40, -24, 20, 0, 68, 41, -25, 19, 0, 68, 42, -26, 18, 0, 68, 43, -27, 17, 0, 69, 44,
                        -29, 16, 0};
                break;
            case 10:
                data = new short[]{18, 30, -43, 0, 0, 19, 13, -26, 11, 0, 53, 6, -58, 18, 0, 38, 10, -3, 7, 0, 39, 0,
                        0, 39, 0};
                break;
            case 11:
                data = new short[]{64, 88, -39, 6, 0, 21, 39, -23, 55, 0, 23, 49, -13, 40, 0, 10, 27, -51, 62, 0, 41,
                        14, -26, 82, 0, 42, 22, -26, 76, 0, 43, 28, -26, 71, 0, 44, 33, -26, 70, 0, 40, 11, -3, 59, 0,
                        45, 0, 0, 92, 0, 56, 64, -7, 4, 0, 57, 64, -16, 0, 0, 60, 69, -46, 25, 0, 59, 79, -46, 15, 0,
                        61, 59, -48, 35, 0, 62, 49, -60, 45, 0, 63, 39, -67, 55, 0, 64, 29, -73, 65, 0, 65, 19, -78,
                        75, 0, 66, 16, -81, 81, 0, 58, 89, -47, 5, 0, 20, 4, -27, 64, 0, 70, 98, -46, 5, 0, 70, 99,
                        -46, 4, 0, 70, 61, -72, 42, 0, 70, 54, -75, 49, 0, 70, 51, -76, 52, 0, 70, 59, -73, 44, 0};
                break;
            case 12:
                data = new short[]{21, 39, -23, 53, 0, 23, 49, -13, 38, 0, 10, 27, -51, 60, 0, 41, 14, -26, 80, 0, 42,
                        22, -26, 74, 0, 43, 28, -26, 69, 0, 44, 33, -26, 68, 0, 40, 11, -3, 57, 0, 45, 0, 0, 90, 0, 20,
                        4, -27, 62, 0, 54, 64, -9, 17, 0, 55, 85, -7, 0, 0, 52, 85, -30, 1, 0};
                break;
            case 13:
                data = new short[]{21, 39, -23, 51, 0, 23, 49, -13, 36, 0, 10, 27, -51, 58, 0, 41, 14, -26, 78, 0, 42,
                        22, -26, 72, 0, 43, 28, -26, 67, 0, 44, 33, -26, 66, 0, 40, 11, -3, 55, 0, 45, 0, 0, 88, 0, 56,
                        64, -7, 0, 0, 20, 4, -27, 60, 0};
                break;
            default:
                break;
        }
        // Example: variant 10's last group {39, 0, 0, 39, 0} draws region 39 at x without flip and
        // at x + 39 with flip.
        for (int idx = 0; idx < data.length; idx += 5) {
            RenderUtil.addImageRegionInts(48, x + data[idx + (!flip ? 1 : 3)], y + data[idx + 2],
                spriteRectsF[data[idx]], 36, flip ? (byte) (data[idx + 4] ^ 1) : (byte) data[idx + 4],
                depth);
        }
    }

    /**
     * Multi-part frames for mode 3 on image 20, with byte tables like drawSpriteSetA.
     */
    private void drawSpriteSetG(int x, int y, int variant, boolean flip, int depth) {
        int[][] spriteRectsG = {{0, 0, 10, 12}, {10, 0, 13, 10}, {23, 0, 9, 27}, {32, 0, 13, 17}, {45, 0, 8, 20},
                {53, 0, 14, 15}, {67, 0, 11, 9}, {80, 0, 10, 24}, {0, 12, 16, 19}, {16, 10, 6, 23},
                {33, 20, 18, 11}, {54, 15, 23, 7}, {0, 31, 14, 30}, {14, 33, 24, 29}, {38, 33, 17, 27},
                {55, 22, 25, 31}, {80, 24, 14, 21}, {80, 45, 13, 13}, {0, 62, 29, 27}, {30, 61, 22, 28},
                {52, 60, 17, 14}, {52, 75, 16, 13}, {69, 60, 27, 23}, {69, 84, 16, 5}};
        byte[] data = null;
        switch (variant) {
            case 0:
                data = new byte[]{16, 0, -20, 16, 0, 8, 9, -27, 5, 0, 0, 9, -42, 11, 0, 19, 8, 0, 0, 0, 7, 20, -20, 0, 0};
                break;
            case 1:
                data = new byte[]{9, 5, -20, 13, 0, 8, 5, -27, 3, 0, 0, 5, -42, 9, 0, 13, 0, 0, 0, 0, 2, 12, -19, 3, 0};
                break;
            case 2:
                data = new byte[]{9, 0, -22, 10, 0, 8, 0, -29, 0, 0, 0, 0, -44, 6, 0, 12, 2, 0, 0, 0, 2, 7, -21, 0, 0};
                break;
            case 3:
                data = new byte[]{9, 6, -18, 17, 0, 8, 6, -25, 7, 0, 0, 6, -40, 13, 0, 18, 0, 0, 0, 0, 2, 13, -17, 7,
                        0};
                break;
            case 4:
                data = new byte[]{9, 0, -20, 14, 0, 8, 0, -27, 4, 0, 0, 0, -42, 10, 0, 14, 3, 0, 0, 0, 2, 7, -19, 4, 0};
                break;
            case 5:
                data = new byte[]{21, 13, -39, 0, 0, 8, 6, -28, 7, 0, 0, 7, -41, 12, 0, 16, 0, -20, 15, 0, 17, 15, -44,
                        1, 0, 13, 0, 0, 5, 0};
                break;
            case 6:
                data = new byte[]{13, 0, 0, 2, 0, 8, 4, -27, 6, 0, 5, 0, -44, 12, 0, 0, 5, -40, 11, 0, 7, 16, -18, 0,
                        0, 17, 3, -50, 10, 1};
                break;
            case 7:
                data = new byte[]{13, 32, 0, 2, 0, 23, 0, -35, 42, 0, 11, 13, -35, 22, 0, 8, 32, -28, 10, 0, 0, 32,
                        -40, 16, 0, 20, 41, -34, 0, 0, 22, 1, -39, 30, 0};
                break;
            case 8:
                data = new byte[]{13, 32, 0, 2, 0, 23, 0, -35, 42, 0, 11, 13, -35, 22, 0, 8, 32, -28, 10, 0, 0, 32,
                        -40, 16, 0, 20, 41, -34, 0, 0, 6, 1, -39, 46, 0};
                break;
            case 9:
                data = new byte[]{13, 19, 0, 2, 0, 11, 0, -35, 22, 0, 8, 19, -28, 10, 0, 0, 19, -40, 16, 0, 20, 28,
                        -34, 0, 0};
                break;
            default:
                break;
        }
        // Example: variant 6's last group {17, 3, -50, 10, 1} draws region 17 at x + 3 with flag
        // 1, or flipped at x + 10 with flag 0.
        for (int idx = 0; idx < data.length; idx += 5) {
            RenderUtil.addImageRegionInts(20, x + data[idx + (!flip ? 1 : 3)], y + data[idx + 2],
                spriteRectsG[data[idx]], 36, flip ? (byte) (data[idx + 4] ^ 1) : data[idx + 4], depth);
        }
    }

    /**
     * Draws one partRects region of image 18 at x, y, indexed by variant.
     */
    private void drawSingleSprite(int x, int y, int variant, boolean flip, int depth) {
        RenderUtil.addImageRegionInts(18, x, y, partRects[variant], 36,
            (byte) 0, depth);
    }

    /**
     * While the player is in state 31, an actor whose posX/posY box overlaps the 176 by 208
     * rectangle at the scroll origin loses 10 health per tick. The later checks in the same update
     * act on a drop to 0.
     */
    private void checkSpecialHit() {
        if (Game.view.player.state == 31) {
            if (RenderUtil.rectsOverlap(posX, posY, width, height, TileMap.scrollX, TileMap.scrollY, 176, 208)) {
                health -= 10;
            }
        }
    }

    /**
     * Moves the mode 3 shot along a rise-then-fall arc toward where the player was at launch.
     * Example: launched facing right from drawX 200 and drawY 200 at a player at 100, 180, the
     * shot starts at 193, 147 with x step 7 and y step 5. It rises to 97, then descends until y
     * reaches 160.
     */
    private void updateHomingShot() {
        int[][] shotRects = {{0, 0, 5, 16}, {5, 2, 13, 13}, {18, 6, 16, 5}, {34, 2, 13, 13}};
        // With no shot out, the position stays parked at -100 and nothing is drawn.
        if (phase == 3) {
            targetStartX = introTargetX = -100;
            targetStartY = introTargetY = -100;
            introStep = 0;
        } else {
            // On launch the player's draw position is captured and the shot starts 7 px left of
            // drawX without flip or 30 px right with flip, 53 px above drawY.
            if (phase == 2) {
                targetStartX = Game.view.player.drawX;
                targetStartY = Game.view.player.drawY;
                introTargetX = !facingLeft ? drawX - 7 : drawX + 30;
                introTargetY = drawY - 53;
                phase = 0;
            }
            if (phase == 0) {
                // The x step is an eighth of half the distance from the muzzle point to the
                // captured x, using integer division. Example: muzzle 188 and target 100 give 88 /
                // 2 / 6 = 7.
                introStepX = (Math.abs(targetStartX - (!facingLeft ? drawX - 12 : drawX + 35)) / 2) / 6;
                introStepY = (targetStartY - 80) / 20;
                // The turn test uses last tick's position, so the shot switches to descending on
                // the tick after it reaches 80 above the captured y.
                if (introTargetY <= targetStartY - 80) {
                    phase = 1;
                }
            }
            if (phase == 1) {
                introStepX = (Math.abs(targetStartX - (!facingLeft ? drawX - 12 : drawX + 35)) / 2) / 6;
                introStepY = Math.abs(targetStartY - 80) / 20;
            }
            // The x direction follows the player's current drawX each tick, while the step size
            // still comes from the captured x.
            introTargetX += Game.view.player.drawX < drawX ? -introStepX : introStepX;
            introTargetY += phase == 0 ? -introStepY : introStepY;
            RenderUtil.addImageRegionInts(19, introTargetX, introTargetY, shotRects[introStep], 3,
                (byte) 0, 30);
            // The shot ends once it falls to within 20 px above the captured y, or when it hits.
            if (introTargetY >= targetStartY - 20) {
                phase = 3;
            }
            if (++introStep >= shotRects.length) {
                introStep = 0;
            }
            // Hit test of a 5 by 5 box at the shot against the player's posX/posY box. A hit ends
            // the shot and deals damage once.
            if (RenderUtil.rectsOverlap(introTargetX, introTargetY, 5, 5,
                Game.view.player.posX, Game.view.player.posY, Game.view.player.width, Game.view.player.height)) {
                phase = 3;
                Game.view.player.takeDamage(damage);
            }
        }
    }
}
