/*
 * Holds one level's tile grid and the camera over it. loadLevel clears the GameView object arrays
 * and lists, reads the binary map resource through loadMapFile, and then has RenderUtil load the
 * tile images named in that file. Each frame, render queues a background fill and per-level
 * parallax strips, then the visible tiles, all through RenderUtil calls. Camera position and view
 * size are static fields, so the static strip drawers and every instance share them; centerCamera
 * snaps the camera, while dragCamera moves it at most dragThreshold pixels per call. The tile
 * queries decode 16-bit entries and each tests one flag bit, and initLevelObjects fills the
 * GameView arrays with fixed rows chosen by game.state.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Instance state holds the grid and the level data, while scroll, view size and bgOffset are
 * static, so creating a second TileMap resets the camera that the first one uses.
 */
public final class TileMap
{

    static final int origin = 0;
    /**
     * Set by the constructor and read by the static drawing methods to work out how many image
     * copies or tile columns cover the view.
     */
    static int viewWidth;
    static int viewHeight;
    static final byte tileWidth = 16;
    static final byte tileHeight = 16;
    /**
     * Grid size in tiles, read from the map header: index 0 is the column count and index 1 the
     * row count. Pixel extents are these times 16, which the camera clamps use.
     */
    int mapSize[] = new int[2];
    /**
     * One flag word per tile name, indexed by tileIndex of a grid entry. Bits 0 to 4 are tested by
     * isPassableAt, isOpenAt, isClearAt, the two slope checks and isBlockingAt.
     */
    short tileFlags[];
    /**
     * Read from the map file in the same order as tileFlags and passed to RenderUtil.loadTiles
     * when a level loads.
     */
    String tileNames[];
    /**
     * World pixel of the view's top-left corner. It is static so that drawGroundStrip,
     * drawCloudStrip and scrollBackground can read it without an instance.
     */
    static int scrollX;
    static int scrollY;
    short offsetX;
    short offsetY;
    byte state;
    /**
     * Column-major grid of mapSize[0] * mapSize[1] entries. A value of -1 marks an empty cell, and
     * it is null after releaseTiles or while loadMapFile runs.
     */
    short tiles[];
    /**
     * Chooses both the file in levelFileNames and the background case in paintLevel.
     */
    byte currentLevel;
    GameView game;
    /**
     * Screen offset the camera keeps a followed point at. With the defaults, centerCamera on a
     * point at x=500 and y=300 (left anchor) gives scrollX 425 and scrollY 196 before clamping.
     */
    int anchorX;
    int anchorY;
    protected static final byte STATE_0 = 0;
    protected static final byte STATE_1 = 1;
    protected static final byte STATE_2 = 2;
    protected static final byte STATE_3 = 3;
    protected static final byte STATE_4 = 4;
    protected static final byte STATE_5 = 5;
    protected static final byte STATE_6 = 6;
    protected static final byte STATE_7 = 7;
    protected static final byte STATE_8 = 8;
    protected static final byte STATE_9 = 9;
    protected static final byte STATE_10 = 10;
    protected static final byte STATE_11 = 11;
    protected static final byte STATE_12 = 12;
    protected static final byte STATE_13 = 13;
    protected static final byte STATE_14 = 14;
    protected static final byte STATE_15 = 15;
    protected static final byte STATE_16 = 16;
    protected static final byte STATE_17 = 17;
    protected static final byte STATE_18 = 18;
    protected static final byte STATE_19 = 19;
    protected static final byte STATE_20 = 20;
    protected static final byte STATE_21 = 21;
    protected static final byte STATE_22 = 22;
    protected static final byte STATE_23 = 23;
    protected static final byte STATE_24 = 24;
    protected static final byte STATE_25 = 25;
    protected static final byte STATE_26 = 26;
    /**
     * Indexed by level number, so loadLevel accepts 0 to 25; a larger value makes the array lookup
     * throw.
     */
    String levelFileNames[] = {
        "0.bin", "1.bin", "2.bin", "3.bin", "4.bin", "5.bin", "6.bin", "7.bin", "8.bin", "9.bin", 
        "10.bin", "11.bin", "12.bin", "13.bin", "14.bin", "15.bin", "16.bin", "17.bin", "18.bin", "19.bin", 
        "20.bin", "21.bin", "22.bin", "23.bin", "24.bin", "25.bin"
    };
    int stepCount;
    int stepSize;
    int stepBase;
    int counter;
    /**
     * Serves two roles in dragCamera: it is the tolerance within which the camera snaps to the
     * anchor, and it is the fixed step per call when the point is farther away.
     */
    public static byte dragThreshold = 20;
    /**
     * Written by touchesBonus when it reports a hit, so they hold the values from the last
     * successful call only.
     */
    int hitY;
    int hitX;
    /**
     * Written by touchesObstacle on a hit; it keeps the values from the last hit until the next
     * one.
     */
    int sinkY;
    int sinkX;
    /**
     * Horizontal drift of the scrollBackground layer, kept between calls and shared by all
     * instances and layers that use that method.
     */
    static int bgOffset;

    /**
     * Drops the grid so render skips paintTiles. The null checks in most tile queries then return
     * their no-map answers.
     */
    public void releaseTiles()
    {
        tiles = null;
        System.gc();
    }

    /**
     * The anchor and counter fields are set here rather than in their declarations. The width and
     * height are written to the static view size, so they apply to every TileMap.
     */
    public TileMap(int width, int height, GameView gameview)
    {
        anchorX = 75;
        anchorY = 104;
        stepCount = 3;
        stepSize = 2;
        stepBase = 1;
        counter = 0;
        hitY = 0;
        hitX = 0;
        sinkY = 0;
        sinkX = 0;
        game = gameview;
        viewWidth = width;
        viewHeight = height;
        // Resets the shared camera to the map's top-left corner.
        setScroll(0, 0);
    }

    /**
     * Writes the camera with no clamping, unlike centerCamera and dragCamera.
     */
    public static void setScroll(int x, int y)
    {
        scrollX = x;
        scrollY = y;
    }

    public void loadLevel(int level)
    {
        currentLevel = (byte)level;
        // The old grid is released before loadMapFile allocates the new one, so both never need to
        // be reachable at once.
        releaseTiles();
        state = 0;
        // Every per-level array is cleared here, because initLevelObjects assigns only the arrays
        // its case uses. If it ran without this step, arrays from an earlier level would survive.
        game.blocks = null;
        game.exits = null;
        game.spawnsB = null;
        game.spawnsE = null;
        game.spawnsC = null;
        game.spawnsD = null;
        game.spawnsF = null;
        game.walkers = null;
        game.spawnsH = null;
        game.spawnsI = null;
        game.flowers = null;
        game.switches = null;
        game.enemies = null;
        game.spawnsA = null;
        game.spawnsG = null;
        game.sparks = null;
        game.bouncers = null;
        game.floaters = null;
        // The dynamic object and sprite lists are emptied too, so actors such as the StageActor
        // added for level 25 do not carry over.
        game.objects.removeAllElements();
        game.sprites.removeAllElements();
        // For level 7 this builds "/map/7.bin" and reads it from the class path.
        loadMapFile((new StringBuffer()).append("/map/").append(levelFileNames[currentLevel]).toString());
        // Must come after loadMapFile because it needs the tileNames that the file has just filled
        // in.
        RenderUtil.loadTiles(tileNames, 1);
    }

    /**
     * Queues the background for the current level: a filled rectangle over the view, then one or
     * more repeating image strips. Every level from 0 to 25 falls into one of the cases below.
     */
    public void paintLevel(Graphics graphics)
    {
        // The fill is queued first and sits at the camera position, so it always covers the whole
        // view behind the strips and tiles.
        RenderUtil.addFilledRect((byte)1, scrollX, scrollY, viewWidth, viewHeight, true, 20, 0, 0);
        switch (currentLevel)
        {
        case 0:
            // With scrollY as its y, the strip stays at the top of the view however far the camera
            // moves vertically, while the cloud strip below sits at a fixed world height that
            // differs per level.
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 160, 30, 1);
            break;

        case 1:
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 127, 30, 1);
            break;

        case 2:
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 527, 30, 1);
            break;

        case 3:
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 95, 30, 1);
            break;

        case 5:
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 96, 30, 1);
            break;

        case 6:
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 95, 30, 1);
            break;

        case 8:
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 159, 30, 1);
            break;

        case 9:
            drawGroundStrip(49, scrollY, 30, 0);
            drawCloudStrip(50, 112, 30, 1);
            break;

        // The three strips share one world y. Levels 10 to 12 use 80, level 14 uses 52, and levels
        // 13, 21 and 22 use 32.
        case 10:
        case 11:
        case 12:
            {
                byte layerY = 80;
                drawGroundStrip(51, scrollY, 60, 0);
                drawGroundStrip(52, layerY, 60, 0);
                drawGroundStrip(53, layerY, 60, 2);
                // The cloud strip goes 230 pixels below the shared y, for example 80 + 230 = 310
                // for levels 10 to 12.
                drawCloudStrip(54, layerY + 230, 50, 1);
                break;
            }

        case 14:
            {
                byte layerY = 52;
                drawGroundStrip(51, scrollY, 60, 0);
                drawGroundStrip(52, layerY, 60, 0);
                drawGroundStrip(53, layerY, 60, 2);
                drawCloudStrip(54, layerY + 230, 50, 1);
                break;
            }

        case 13:
        case 21:
        case 22:
            {
                byte layerY = 32;
                drawGroundStrip(51, scrollY, 60, 0);
                drawGroundStrip(52, layerY, 60, 0);
                drawGroundStrip(53, layerY, 60, 2);
                drawCloudStrip(54, layerY + 230, 50, 1);
                break;
            }

        // These levels draw only a single strip pinned to the top of the view.
        case 4:
        case 7:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 23:
        case 24:
        case 25:
            drawGroundStrip(55, scrollY, 60, 0);
            break;
        }
    }

    /**
     * Queues every non-empty tile in a window of the grid that starts at the tile under the
     * camera's top-left corner.
     */
    public void paintTiles()
    {
        // tiles are stored column by column, mapSize[1] entries per column
        int startIndex = scrollX / 16 * mapSize[1] + scrollY / 16;
        // Two extra columns and rows cover the partial tiles at both edges. For example, a
        // 240-pixel view gives 17 columns, enough when scrollX is not a multiple of 16.
        int columns = viewWidth / 16 + 2;
        int rows = viewHeight / 16 + 2;
        for (int col = 0; col < columns; col++)
        {
            int columnStart = startIndex + col * mapSize[1];
            int index = columnStart;
            // Walks consecutive indices within a column. Near the bottom of the map the run can
            // pass the column end and continue into the top rows of the next column. Those cells
            // are still drawn at their own positions, because x and y are recomputed from the
            // index.
            while (index < columnStart + rows)
            {
                // Skips indices before the grid start or past its end, which happens near the
                // map's right edge, as well as empty cells.
                if (index < tiles.length && index >= 0 && tiles[index] != -1)
                {
                    int image = tileIndex(tiles[index]);
                    // With 30 rows per column, index 95 is column 3 and row 5, which gives the
                    // world pixel (48, 80).
                    int x = (index / mapSize[1]) * 16;
                    int y = (index % mapSize[1]) * 16;
                    int transform = 0;
                    // Bits 8 and 9 become the transform passed to RenderUtil unchanged. Since
                    // tileType masks with 3, the value is always 0 to 3.
                    switch (tileType(tiles[index]))
                    {
                    case 0:
                        transform = 0;
                        break;

                    case 1:
                        transform = 1;
                        break;

                    case 2:
                        transform = 2;
                        break;

                    case 3:
                        transform = 3;
                        break;
                    }
                    // The image id is offset by 200 from the tile's name index, and each tile is
                    // drawn as one 16 by 16 region at its world position.
                    RenderUtil.addImageRegion(200 + image, x, y, 0, 0, 16, 16, 20, (byte)transform, 20);
                }
                index++;
            }
    
        }

    }

    /**
     * The order is background, then tiles, then the per-level tick, so the tiles are queued above
     * the strips.
     */
    public void render(Graphics graphics)
    {
        paintLevel(graphics);
        // Skipped after releaseTiles, or if loadMapFile fails before it allocates the grid, so
        // that an unloaded map still draws its background.
        if (tiles != null)
        {
            paintTiles();
        }
        tick();
    }

    public void tick()
    {
        switch (currentLevel)
        {
        case 0:
            break;
        }
    }

    /**
     * fromRight picks the anchor side: when it is false the point sits anchorX pixels from the left
     * edge, and when it is true it sits anchorX pixels from the right edge.
     */
    public void centerCamera(int x, int y, boolean fromRight)
    {
        if (!fromRight)
        {
            scrollX = x - anchorX;
        } else
        {
            scrollX = x - (viewWidth - anchorX);
        }
        // Clamps to the map in pixels. For a 60-column map and a 240-pixel view, scrollX stays
        // within 0 to 960 - 240 = 720. The short cast keeps the result within the short range.
        scrollX = (short)Math.max(scrollX, 0);
        // The upper clamp runs last, so if the map is narrower than the view the result is
        // negative rather than 0.
        scrollX = (short)Math.min(scrollX, mapSize[0] * 16 - viewWidth);
        // Vertical placement has no side choice: the point always sits anchorY pixels below the
        // top of the view.
        scrollY = y - anchorY;
        scrollY = (short)Math.max(scrollY, 0);
        scrollY = (short)Math.min(scrollY, mapSize[1] * 16 - viewHeight);
    }

    /**
     * Moves the camera toward the position centerCamera would pick, but by at most dragThreshold
     * per call unless it is already within that distance. That gives a gradual follow when this is
     * called once per frame.
     */
    public void dragCamera(Game target, int x, int y, boolean fromRight)
    {
        // When the target's state is 29, the camera holds still and only re-applies the bottom
        // clamp to scrollY.
        if (target.state == 29)
        {
            scrollY = (short)Math.min(scrollY, mapSize[1] * 16 - viewHeight);
            return;
        }
        // Horizontal tracking happens only while Game.moved is set. Vertical tracking below runs
        // either way.
        if (Game.moved)
        {
            if (fromRight)
            {
                // As in centerCamera: the anchor is measured from the right edge
                // of the view.
                if (Math.abs(x - (scrollX + viewWidth - anchorX)) <= dragThreshold)
                {
                    scrollX = x - (viewWidth - anchorX);
                } else
                {
                    // Outside the tolerance the camera steps 20 pixels toward the anchor. The
                    // second test reads the updated scrollX, but since the gap was more than 20 a
                    // single step cannot push it past the anchor, so at most one branch changes
                    // scrollX.
                    if (x - scrollX < viewWidth - anchorX)
                    {
                        scrollX -= dragThreshold;
                    }
                    if (x - scrollX > viewWidth - anchorX)
                    {
                        scrollX += dragThreshold;
                    }
                }
            } else
            if (Math.abs(x - (scrollX + anchorX)) <= dragThreshold)
            {
                scrollX = x - anchorX;
            } else
            {
                if (x - scrollX > anchorX)
                {
                    scrollX += dragThreshold;
                }
                if (x - scrollX < anchorX)
                {
                    scrollX -= dragThreshold;
                }
            }
            scrollX = (short)Math.max(scrollX, 0);
            scrollX = (short)Math.min(scrollX, mapSize[0] * 16 - viewWidth);
        }
        // Vertical follow works the same way. For example, with y 300 and scrollY 0 the offset is
        // 300 - 0 - 104 = 196, so scrollY becomes 20. Once the offset is within 20 it snaps to y -
        // 104.
        if (Math.abs((y - scrollY) - anchorY) > dragThreshold)
        {
            if (y - scrollY - anchorY >= dragThreshold)
            {
                scrollY += dragThreshold;
            } else
            {
                scrollY -= dragThreshold;
            }
        } else
        {
            scrollY = (short)(y - anchorY);
        }
        // The clamps run after every vertical move. A step near the top can make scrollY negative,
        // and the lower bound returns it to 0.
        scrollY = (short)Math.max(scrollY, 0);
        scrollY = (short)Math.min(scrollY, mapSize[1] * 16 - viewHeight);
    }

    /**
     * This is true only for a tile that has flag bit 3 set and type 0, a slope whose ground falls
     * to the right. Empty cells, points off the map and an unloaded map all give false.
     */
    public boolean isFallingSlopeAt(int x, int y)
    {
        if (tiles == null)
        {
            return false;
        }
        if (tileAt(x, y) == -1)
        {
            return false;
        }
        // The tile is looked up three times through tileAt. For an entry 0x0007 whose flag word
        // has bit 3 set, the type is 0 and the result is true; for entry 0x0107 the type is 1, so
        // only isRisingSlopeAt answers true.
        if (RenderUtil.testBit(tileFlags[tileIndex(tileAt(x, y))], (byte)3) && tileType(tileAt(x, y)) == 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * This works like isFallingSlopeAt but needs type 1 instead of 0, the mirrored slope. The same
     * flagged tile can answer true to at most one of the two.
     */
    public boolean isRisingSlopeAt(int x, int y)
    {
        if (tiles == null)
        {
            return false;
        }
        if (tileAt(x, y) == -1)
        {
            return false;
        }
        // For entry 0x0107, tileIndex gives 7 for the flag lookup and tileType gives 1, so this
        // test passes if tileFlags[7] has bit 3 set.
        if (RenderUtil.testBit(tileFlags[tileIndex(tileAt(x, y))], (byte)3) && tileType(tileAt(x, y)) == 1)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True only for a cell whose flag word has bit 4 set. Empty cells, points off the grid and an
     * unloaded map all answer false.
     */
    public final boolean isBlockingAt(int x, int y)
    {
        if (tiles == null)
        {
            return false;
        } else
        {
            short tile = tileAt(x, y);
            return tile != -1 && RenderUtil.testBit(tileFlags[tileIndex(tile)], (byte)4);
        }
    }

    /**
     * Empty cells and points off the grid count as clear, and so does any tile whose flag word has
     * bit 2 set.
     */
    public boolean isClearAt(int x, int y)
    {
        if (tileAt(x, y) == -1 || RenderUtil.testBit(tileFlags[tileIndex(tileAt(x, y))], (byte)2))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * With no map loaded everything counts as open. isFallingSlopeAt and isRisingSlopeAt answer
     * false in the same situation.
     */
    public final boolean isOpenAt(int x, int y)
    {
        if (tiles == null)
        {
            return true;
        }
        return tileAt(x, y) == -1 || RenderUtil.testBit(tileFlags[tileIndex(tileAt(x, y))], (byte)1);
    }

    /**
     * Tests a 5-pixel-tall box at (x, y), as wide as the player, against each row of game.sparks,
     * and returns at the first match in array order.
     */
    public boolean touchesBonus(int x, int y)
    {
        if (game.sparks == null)
        {
            return false;
        }
        for (int k = 0; k < game.sparks.length; k++)
        {
            // Each spark's box is 35 by 16, starting 18 pixels left and 8 below the spark's point.
            // For the level 3 spark at (224, 309) that is x 206 and y 317. A hit also needs the
            // third value below 40, and that level starts it at 0.
            if (RenderUtil.rectsOverlap(x, y, game.player.width, 5, game.sparks[k][0] - 18, game.sparks[k][1] + 8, 35, 16) && game.sparks[k][2] < 40)
            {
                hitX = x;
                // The reported y is 16 above the spark box's top. For the level 3 spark that is
                // 317 - 16 = 301, while hitX keeps the caller's x.
                hitY = (game.sparks[k][1] + 8) - 16;
                return true;
            }
        }

        return false;
    }

    /**
     * Same box test as touchesBonus, but against game.walkers rows, whose first four values are
     * position and size. Only rows whose sixth value is 0 can match.
     */
    public boolean touchesObstacle(int x, int y)
    {
        if (game.walkers == null)
        {
            return false;
        }
        for (int k = 0; k < game.walkers.length; k++)
        {
            if (RenderUtil.rectsOverlap(x, y, game.player.width, 5, game.walkers[k][0], game.walkers[k][1], game.walkers[k][2], game.walkers[k][3]) && game.walkers[k][5] == 0)
            {
                sinkX = x;
                // The reported y is the row's y minus its height. For the level 8 walker at (321,
                // 123) with height 24, sinkY becomes 99.
                sinkY = game.walkers[k][1] - game.walkers[k][3];
                return true;
            }
        }

        return false;
    }

    /**
     * Passable unless a tile is present whose flag word lacks bit 0. An unloaded map and empty or
     * off-map cells are passable.
     */
    public boolean isPassableAt(int x, int y)
    {
        if (tiles == null)
        {
            return true;
        }
        if (tileAt(x, y) == -1)
        {
            return true;
        }
        if (!RenderUtil.testBit(tileFlags[tileIndex(tileAt(x, y))], (byte)0))
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Column-major lookup, as in paintTiles: column x/16 times the column height plus row y/16.
     * Indices outside the array read as -1, the same value as an empty cell. Java division
     * truncates toward zero, so x or y from -15 to -1 still maps to column or row 0.
     */
    private short tileAt(int x, int y)
    {
        int index = x / 16 * mapSize[1] + y / 16;
        // x past the last column gives an index beyond the grid and reads -1. A y below the last
        // row, however, lands on the top rows of the next column: with 30 rows, y = 480 at x = 0
        // reads index 30, which is column 1, row 0.
        if (index >= 0 && index < tiles.length)
        {
            return tiles[index];
        } else
        {
            return -1;
        }
    }

    // bits 8-9 of a tile entry
    public static int tileType(int entry)
    {
        return entry >> 8 & 3;
    }

    /**
     * The shift left by 1 and then right by 7 leave bit 6 of the entry in the lowest place. For
     * example, 0x40 gives 1 and 0x3F gives 0.
     */
    public static int tileFlag(int entry)
    {
        return entry << 1 >> 7 & 1;
    }

    // low byte of a tile entry
    public static int tileIndex(int entry)
    {
        return entry & 0xff;
    }

    /**
     * Maps a signed byte to 0 to 255. For example, -56 becomes 256 - 56 = 200, and values from 0
     * to 127 are returned unchanged.
     */
    static int toUnsigned(byte value)
    {
        return value >= 0 ? value : 256 + value;
    }

    /**
     * Queues enough copies of one image side by side to cover the view, starting at a world x
     * derived from the camera, which gives a parallax strip at a fixed y.
     */
    public static void drawGroundStrip(int layerIndex, int yPos, int stripWidth, int layerCount)
    {
        int imgWidth = RenderUtil.getImage(layerIndex).getWidth();
        int imgHeight = RenderUtil.getImage(layerIndex).getHeight();
        int repeats = viewWidth / imgWidth + 2;
        // The strip starts at stripWidth percent of scrollX. With scrollX 500 and a value of 30,
        // that is 150000 / 1000 = 150.
        int base = scrollX * stripWidth * 10 / 1000;
        // Advances the start in whole image widths until it lies within one width left of scrollX.
        // With a 128-pixel image, 150 becomes 278, then 406, and stops because 500 - 406 = 94 is
        // less than 128.
        while (scrollX - base >= imgWidth) 
        {
            base += imgWidth;
        }
        for (int i = 0; i < repeats; i++)
        {
            // Copies are queued at base, base + imgWidth and so on. Since the first copy starts at
            // most one width before scrollX, viewWidth / imgWidth + 2 copies reach past the right
            // edge of the view.
            RenderUtil.addImageRegion(layerIndex, base + i * imgWidth, yPos, 0, 0, imgWidth, imgHeight, 20, (byte)0, layerCount);
        }

    }

    /**
     * Computes the same start and copy count as drawGroundStrip, treating its third argument as
     * the same percentage of scrollX.
     */
    public static void drawCloudStrip(int layerIndex, int yPos, int stripOffset, int layerCount)
    {
        int imgWidth = RenderUtil.getImage(layerIndex).getWidth();
        int imgHeight = RenderUtil.getImage(layerIndex).getHeight();
        int repeats = viewWidth / imgWidth + 2;
        int base = scrollX * stripOffset * 10 / 1000;
        while (scrollX - base >= imgWidth) 
        {
            base += imgWidth;
        }
        for (int i = 0; i < repeats; i++)
        {
            RenderUtil.addImageRegion(layerIndex, base + i * imgWidth, yPos, 0, 0, imgWidth, imgHeight, 20, (byte)0, layerCount);
        }

    }

    /**
     * Drifts one image layer left by scrollSpeed pixels per call, independent of camera movement.
     * The layer is drawn relative to scrollX, so it stays fixed to the view apart from the drift.
     */
    public static void scrollBackground(int layerIndex, int yPos, int scrollSpeed, int layerCount)
    {
        int imgWidth = RenderUtil.getImage(layerIndex).getWidth();
        int imgHeight = RenderUtil.getImage(layerIndex).getHeight();
        bgOffset -= scrollSpeed;
        // Wraps by one image width once the drift reaches a full width. For example, with a
        // 100-pixel image and speed 2, the fiftieth call brings the offset to -100 and it resets
        // to 0, so the copies never show a gap.
        if (bgOffset <= -imgWidth)
        {
            bgOffset += imgWidth;
        }
        // Three copies are queued, starting between one image width left of the view and the
        // view's left edge, so they cover views up to two image widths wide.
        for (int i = 0; i < 3; i++)
        {
            RenderUtil.addImage(layerIndex, bgOffset + i * imgWidth + scrollX, yPos, 20, (byte)0, layerCount);
        }

    }

    /**
     * Reads a big-endian map resource in this order: two shorts for columns and rows, columns *
     * rows tile shorts in column-major order, a short count, then count records. Each record holds
     * a short byte length, the name bytes and a short flag word.
     */
    public void loadMapFile(String path)
    {
        // Cleared first, so a read that fails part way leaves either null or a freshly allocated
        // array, never the previous level's data.
        tiles = null;
        tileFlags = null;
        DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
        try
        {
            // The header fixes the grid size used by tileAt, paintTiles and the camera clamps. A
            // 60 by 30 header means 1800 tile shorts follow.
            mapSize[0] = stream.readShort();
            mapSize[1] = stream.readShort();
            int k = mapSize[0] * mapSize[1];
            tiles = new short[k];
            for (int l = 0; l < k; l++)
            {
                tiles[l] = stream.readShort();
            }

            // A count of 12 allocates both tables with 12 slots. Tile entries whose low byte is 12
            // or more would then have no flag word.
            short count = stream.readShort();
            tileNames = new String[count];
            tileFlags = new short[count];
            for (int n = 0; n < count; n++)
            {
                // readFully reads exactly the stated number of bytes or throws, so the following
                // flag short stays aligned with the record.
                byte nameBytes[] = new byte[stream.readShort()];
                stream.readFully(nameBytes);
                // The bytes are decoded with the platform's default charset.
                tileNames[n] = new String(nameBytes);
                tileFlags[n] = stream.readShort();
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Assigns fixed coordinate tables to the GameView arrays for one level, chosen by game.state
     * rather than currentLevel. Each case sets only the arrays it names, so this relies on
     * loadLevel having nulled the rest. A state outside 0 to 25 changes nothing.
     */
    public void initLevelObjects()
    {
        switch (game.state)
        {
        case 0:
            game.spawnsA = (new int[][] {
                new int[] {
                    173, 245, 13, 5
                }, new int[] {
                    252, 204, 13, 5
                }, new int[] {
                    334, 165, 13, 5
                }, new int[] {
                    426, 187, 13, 5
                }, new int[] {
                    516, 216, 13, 5
                }, new int[] {
                    598, 247, 13, 5
                }, new int[] {
                    705, 202, 13, 5
                }, new int[] {
                    791, 153, 13, 5
                }, new int[] {
                    891, 79, 13, 5
                }, new int[] {
                    871, 248, 13, 5
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    236, 372, 1, 5
                }, new int[] {
                    317, 244, 1, 5
                }, new int[] {
                    718, 340, 1, 5
                }, new int[] {
                    378, 244, 1, 5
                }
            });
            // Exit rows hold nine values, and their first four have the same position-and-size
            // shape as the other rectangle tables here.
            game.exits = (new int[][] {
                new int[] {
                    928, 336, 32, 48, 1, 16, 336, 1, 1
                }
            });
            break;

        case 1:
            game.spawnsA = (new int[][] {
                new int[] {
                    192, 115, 13, 5
                }, new int[] {
                    139, 204, 13, 5
                }, new int[] {
                    299, 134, 13, 5
                }, new int[] {
                    389, 100, 13, 5
                }, new int[] {
                    496, 108, 13, 5
                }, new int[] {
                    466, 237, 13, 5
                }, new int[] {
                    315, 237, 13, 5
                }, new int[] {
                    616, 125, 13, 5
                }, new int[] {
                    682, 173, 13, 5
                }, new int[] {
                    752, 121, 13, 5
                }, new int[] {
                    834, 170, 13, 5
                }, new int[] {
                    871, 94, 13, 5
                }
            });
            game.spawnsD = (new int[][] {
                new int[] {
                    246, 339, 2, 5
                }, new int[] {
                    310, 339, 2, 5
                }, new int[] {
                    378, 339, 2, 5
                }, new int[] {
                    701, 243, 2, 5
                }
            });
            game.spawnsB = (new int[][] {
                new int[] {
                    652, 244, 1, 5
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    324, 340, 5, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 336, 32, 48, 0, 928, 336, 0, 0
                }, new int[] {
                    816, 416, 112, 16, 2, 64, 80, 15, 15
                }
            });
            break;

        case 2:
            // bouncers and sparks are short tables, while the other arrays are int tables, so the
            // same kind of row has a different element type depending on the field.
            game.bouncers = (new short[][] {
                new short[] {
                    110, 225, 4, 5
                }, new short[] {
                    185, 353, 4, 5
                }, new short[] {
                    110, 481, 4, 5
                }, new short[] {
                    134, 481, 4, 5
                }, new short[] {
                    185, 609, 4, 5
                }, new short[] {
                    161, 609, 4, 5
                }
            });
            game.enemies = (new int[][] {
                new int[] {
                    134, 609, 1, 11
                }, new int[] {
                    115, 737, 1, 11
                }, new int[] {
                    92, 81, 1, 11
                }, new int[] {
                    118, 225, 1, 11
                }, new int[] {
                    136, 353, 1, 11
                }, new int[] {
                    118, 481, 1, 11
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    48, 800, 224, 16, 3, 48, 112, 15, 15
                }
            });
            break;

        case 3:
            // The third value starts at 0, which meets the below-40 condition in touchesBonus.
            game.sparks = (new short[][] {
                new short[] {
                    224, 309, 0, 5
                }
            });
            game.spawnsH = (new int[][] {
                new int[] {
                    19, 307, 7, 5
                }, new int[] {
                    271, 292, 7, 5
                }
            });
            game.enemies = (new int[][] {
                new int[] {
                    33, 305, 0, 11
                }, new int[] {
                    25, 113, 0, 11
                }, new int[] {
                    52, 193, 0, 11
                }, new int[] {
                    308, 289, 0, 11
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    448, 288, 16, 48, 4, 16, 288, 1, 1
                }
            });
            break;

        case 4:
            game.spawnsD = (new int[][] {
                new int[] {
                    336, 260, 0, 5
                }, new int[] {
                    799, 260, 0, 5
                }
            });
            game.spawnsH = (new int[][] {
                new int[] {
                    557, 260, 0, 5
                }
            });
            game.blocks = (new int[][] {
                new int[] {
                    17, 289, 0, 11
                }
            });
            game.flowers = (new int[][] {
                new int[] {
                    39, 249, 0, 10
                }, new int[] {
                    177, 195, 0, 10
                }, new int[] {
                    245, 163, 0, 10
                }, new int[] {
                    309, 195, 0, 10
                }, new int[] {
                    387, 222, 0, 10
                }, new int[] {
                    627, 220, 0, 10
                }, new int[] {
                    843, 218, 0, 10
                }, new int[] {
                    799, 49, 0, 10
                }, new int[] {
                    687, 58, 0, 10
                }, new int[] {
                    909, 49, 0, 10
                }, new int[] {
                    574, 57, 0, 10
                }, new int[] {
                    403, 40, 0, 10
                }, new int[] {
                    330, 83, 0, 10
                }, new int[] {
                    471, 78, 0, 10
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    138, 219, 15, 5
                }, new int[] {
                    216, 153, 15, 5
                }, new int[] {
                    284, 90, 15, 5
                }, new int[] {
                    369, 35, 15, 5
                }, new int[] {
                    470, 54, 15, 5
                }, new int[] {
                    554, 35, 15, 5
                }, new int[] {
                    633, 48, 15, 5
                }, new int[] {
                    709, 35, 15, 5
                }, new int[] {
                    785, 46, 15, 5
                }, new int[] {
                    862, 35, 15, 5
                }, new int[] {
                    829, 131, 15, 5
                }, new int[] {
                    771, 176, 15, 5
                }, new int[] {
                    691, 140, 15, 5
                }, new int[] {
                    626, 175, 15, 5
                }, new int[] {
                    561, 140, 15, 5
                }, new int[] {
                    496, 175, 15, 5
                }, new int[] {
                    415, 166, 15, 5
                }, new int[] {
                    329, 186, 15, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 288, 16, 48, 3, 464, 288, 0, 0
                }, new int[] {
                    944, 256, 16, 48, 5, 16, 256, 1, 1
                }
            });
            break;

        case 5:
            game.spawnsG = (new int[][] {
                new int[] {
                    352, 308, 2, 5
                }
            });
            game.spawnsE = (new int[][] {
                new int[] {
                    291, 195, 3, 5
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    158, 256, 7, 5
                }, new short[] {
                    194, 145, 7, 5
                }, new short[] {
                    91, 97, 7, 5
                }, new short[] {
                    10, 177, 7, 5
                }, new short[] {
                    330, 49, 7, 5
                }
            });
            game.blocks = (new int[][] {
                new int[] {
                    70, 257, 8, 5
                }, new int[] {
                    416, 305, 8, 5
                }, new int[] {
                    426, 113, 8, 5
                }, new int[] {
                    293, 193, 8, 5
                }
            });
            game.flowers = (new int[][] {
                new int[] {
                    233, 67, 0, 10
                }, new int[] {
                    185, 187, 0, 10
                }, new int[] {
                    212, 186, 0, 10
                }, new int[] {
                    168, 300, 0, 10
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    385, 52, 17, 5
                }, new int[] {
                    291, 112, 17, 5
                }, new int[] {
                    386, 244, 17, 5
                }, new int[] {
                    120, 164, 17, 5
                }, new int[] {
                    273, 255, 17, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    464, 304, 16, 48, 6, 16, 304, 1, 1
                }, new int[] {
                    0, 256, 16, 48, 4, 944, 256, 0, 0
                }, new int[] {
                    224, 16, 80, 16, 7, 848, 464, 0, 0
                }
            });
            break;

        case 6:
            game.enemies = (new int[][] {
                new int[] {
                    14, 305, 0, 11
                }, new int[] {
                    155, 305, 0, 11
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    54, 308, 15, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    224, 304, 16, 48, 21, 16, 304, 1, 1
                }, new int[] {
                    0, 304, 16, 48, 5, 464, 304, 0, 0
                }
            });
            break;

        case 7:
            game.spawnsG = (new int[][] {
                new int[] {
                    466, 84, 2, 5
                }, new int[] {
                    576, 84, 2, 5
                }
            });
            game.spawnsE = (new int[][] {
                new int[] {
                    519, 84, 3, 5
                }, new int[] {
                    633, 83, 3, 5
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    163, 241, 7, 5
                }, new short[] {
                    210, 161, 7, 5
                }, new short[] {
                    129, 385, 7, 5
                }, new short[] {
                    242, 321, 7, 5
                }, new short[] {
                    258, 449, 7, 5
                }, new short[] {
                    376, 113, 7, 5
                }
            });
            game.spawnsH = (new int[][] {
                new int[] {
                    461, 420, 9, 5
                }
            });
            game.spawnsB = (new int[][] {
                new int[] {
                    449, 225, 12, 5
                }, new int[] {
                    445, 305, 12, 5
                }
            });
            game.enemies = (new int[][] {
                new int[] {
                    342, 417, 0, 11
                }, new int[] {
                    742, 242, 0, 11
                }, new int[] {
                    883, 242, 0, 11
                }, new int[] {
                    883, 161, 0, 11
                }, new int[] {
                    741, 161, 0, 11
                }, new int[] {
                    743, 81, 0, 11
                }, new int[] {
                    883, 81, 0, 11
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    380, 287, 17, 5
                }, new int[] {
                    141, 326, 17, 5
                }, new int[] {
                    100, 198, 17, 5
                }, new int[] {
                    231, 222, 17, 5
                }, new int[] {
                    141, 104, 17, 5
                }, new int[] {
                    33, 378, 17, 5
                }, new int[] {
                    742, 59, 17, 5
                }, new int[] {
                    877, 55, 17, 5
                }, new int[] {
                    743, 147, 17, 5
                }, new int[] {
                    879, 147, 17, 5
                }, new int[] {
                    747, 227, 17, 5
                }, new int[] {
                    879, 228, 17, 5
                }, new int[] {
                    753, 311, 17, 5
                }, new int[] {
                    879, 307, 17, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    848, 480, 96, 16, 5, 320, 48, 1, 15
                }, new int[] {
                    0, 16, 122, 16, 8, 288, 384, 0, 0
                }
            });
            break;

        case 8:
            // The sixth value is 0, so touchesObstacle can report this row as a hit.
            game.walkers = (new int[][] {
                new int[] {
                    321, 123, 64, 24, 0, 0, 0
                }
            });
            game.blocks = (new int[][] {
                new int[] {
                    200, 369, 8, 5
                }
            });
            game.enemies = (new int[][] {
                new int[] {
                    4, 145, 0, 11
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    169, 318, 17, 5
                }, new int[] {
                    126, 182, 17, 5
                }, new int[] {
                    224, 99, 17, 5
                }, new int[] {
                    349, 96, 17, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    224, 177, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    320, 416, 160, 16, 7, 64, 80, 1, 15
                }, new int[] {
                    0, 144, 16, 48, 9, 944, 144, 0, 0
                }, new int[] {
                    464, 192, 16, 48, 10, 16, 192, 1, 1
                }
            });
            break;

        case 9:
            // Every walker row in this level has 1 as its sixth value, so touchesObstacle skips
            // them while that value stays 1.
            game.walkers = (new int[][] {
                new int[] {
                    92, 59, 64, 24, 0, 1, 0
                }, new int[] {
                    201, 88, 64, 24, 0, 1, 0
                }, new int[] {
                    772, 62, 64, 24, 0, 1, 0
                }, new int[] {
                    658, 91, 64, 24, 0, 1, 0
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    334, 257, 7, 5
                }, new short[] {
                    452, 321, 7, 5
                }, new short[] {
                    565, 257, 7, 5
                }
            });
            game.flowers = (new int[][] {
                new int[] {
                    120, 185, 0, 10
                }, new int[] {
                    232, 243, 0, 10
                }, new int[] {
                    345, 302, 0, 10
                }, new int[] {
                    456, 358, 0, 10
                }, new int[] {
                    570, 298, 0, 10
                }, new int[] {
                    682, 236, 0, 10
                }
            });
            game.enemies = (new int[][] {
                new int[] {
                    818, 145, 0, 11
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    712, 55, 17, 5
                }, new int[] {
                    613, 114, 17, 5
                }, new int[] {
                    526, 163, 17, 5
                }, new int[] {
                    444, 213, 17, 5
                }, new int[] {
                    358, 172, 17, 5
                }, new int[] {
                    280, 134, 17, 5
                }, new int[] {
                    202, 90, 17, 5
                }, new int[] {
                    108, 55, 17, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    944, 144, 16, 48, 8, 16, 144, 1, 1
                }, new int[] {
                    0, 64, 16, 48, 1, 944, 64, 0, 0
                }
            });
            break;

        case 10:
            game.spawnsE = (new int[][] {
                new int[] {
                    116, 258, 3, 5
                }
            });
            game.walkers = (new int[][] {
                new int[] {
                    245, 98, 64, 24, 0, 0, 0
                }, new int[] {
                    354, 99, 64, 24, 0, 0, 0
                }, new int[] {
                    555, 102, 64, 24, 0, 0, 0
                }, new int[] {
                    658, 103, 64, 24, 0, 0, 0
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    163, 112, 7, 5
                }, new short[] {
                    462, 112, 7, 5
                }, new short[] {
                    771, 112, 7, 5
                }
            });
            game.blocks = (new int[][] {
                new int[] {
                    112, 256, 8, 5
                }
            });
            game.spawnsB = (new int[][] {
                new int[] {
                    426, 356, 12, 5
                }, new int[] {
                    580, 356, 12, 5
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    371, 356, 15, 5
                }, new int[] {
                    526, 355, 15, 5
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    198, 54, 17, 5
                }, new int[] {
                    308, 55, 17, 5
                }, new int[] {
                    414, 55, 17, 5
                }, new int[] {
                    524, 58, 17, 5
                }, new int[] {
                    632, 59, 17, 5
                }, new int[] {
                    732, 56, 17, 5
                }, new int[] {
                    243, 190, 17, 5
                }, new int[] {
                    319, 262, 17, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    452, 352, 0, 5
                }, new int[] {
                    615, 353, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 192, 16, 48, 8, 464, 192, 0, 0
                }, new int[] {
                    944, 96, 16, 48, 11, 16, 96, 1, 1
                }, new int[] {
                    944, 352, 16, 48, 11, 16, 352, 1, 1
                }
            });
            break;

        case 11:
            game.spawnsD = (new int[][] {
                new int[] {
                    94, 355, 0, 5
                }
            });
            // This level mixes both kinds of row: the first three have 1 in the sixth place and
            // the last five have 0, so only the last five can be reported by touchesObstacle.
            game.walkers = (new int[][] {
                new int[] {
                    166, 135, 64, 24, 0, 1, 0
                }, new int[] {
                    616, 127, 64, 24, 0, 1, 0
                }, new int[] {
                    744, 127, 64, 24, 0, 1, 0
                }, new int[] {
                    102, 124, 64, 24, 0, 0, 0
                }, new int[] {
                    229, 125, 64, 24, 0, 0, 0
                }, new int[] {
                    547, 120, 64, 24, 0, 0, 0
                }, new int[] {
                    680, 119, 64, 24, 0, 0, 0
                }, new int[] {
                    805, 119, 64, 24, 0, 0, 0
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    300, 256, 7, 5
                }, new short[] {
                    411, 256, 7, 5
                }, new short[] {
                    251, 304, 7, 5
                }, new short[] {
                    458, 304, 7, 5
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    496, 356, 15, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    364, 97, 0, 5
                }, new int[] {
                    814, 353, 0, 5
                }, new int[] {
                    559, 353, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 96, 16, 48, 10, 944, 96, 0, 0
                }, new int[] {
                    0, 352, 16, 48, 10, 944, 352, 0, 0
                }, new int[] {
                    944, 96, 16, 48, 12, 16, 80, 1, 1
                }, new int[] {
                    944, 352, 16, 48, 12, 16, 352, 1, 1
                }
            });
            break;

        case 12:
            game.spawnsG = (new int[][] {
                new int[] {
                    43, 84, 2, 5
                }, new int[] {
                    110, 84, 2, 5
                }, new int[] {
                    177, 83, 2, 5
                }
            });
            game.spawnsE = (new int[][] {
                new int[] {
                    82, 83, 3, 5
                }, new int[] {
                    148, 83, 3, 5
                }
            });
            game.blocks = (new int[][] {
                new int[] {
                    14, 352, 8, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    70, 352, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 80, 16, 48, 11, 944, 96, 0, 0
                }, new int[] {
                    0, 352, 16, 48, 11, 944, 352, 0, 0
                }, new int[] {
                    304, 80, 16, 48, 13, 16, 304, 1, 1
                }, new int[] {
                    192, 416, 112, 16, 14, 64, 80, 15, 15
                }
            });
            break;

        case 13:
            game.spawnsB = (new int[][] {
                new int[] {
                    87, 307, 12, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 304, 16, 48, 12, 304, 80, 0, 0
                }
            });
            break;

        case 14:
            game.bouncers = (new short[][] {
                new short[] {
                    127, 353, 7, 5
                }, new short[] {
                    151, 353, 7, 5
                }, new short[] {
                    175, 353, 7, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    113, 225, 0, 5
                }, new int[] {
                    113, 481, 0, 5
                }, new int[] {
                    129, 609, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    48, 800, 224, 16, 15, 64, 80, 15, 15
                }
            });
            break;

        case 15:
            game.bouncers = (new short[][] {
                new short[] {
                    127, 225, 7, 5
                }, new short[] {
                    119, 481, 7, 5
                }, new short[] {
                    183, 609, 7, 5
                }, new short[] {
                    159, 609, 7, 5
                }, new short[] {
                    143, 481, 7, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    129, 353, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    48, 800, 224, 16, 16, 608, 368, 15, 15
                }
            });
            break;

        case 16:
            game.spawnsE = (new int[][] {
                new int[] {
                    466, 371, 3, 5
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    227, 192, 7, 5
                }, new short[] {
                    140, 224, 7, 5
                }, new short[] {
                    395, 288, 7, 5
                }
            });
            game.enemies = (new int[][] {
                new int[] {
                    9, 369, 0, 11
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    52, 230, 17, 5
                }, new int[] {
                    129, 169, 17, 5
                }, new int[] {
                    211, 110, 17, 5
                }, new int[] {
                    288, 164, 17, 5
                }, new int[] {
                    356, 212, 17, 5
                }, new int[] {
                    436, 254, 17, 5
                }, new int[] {
                    135, 291, 17, 5
                }, new int[] {
                    309, 335, 17, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 368, 16, 48, 17, 1264, 368, 0, 0
                }
            });
            break;

        case 17:
            game.bouncers = (new short[][] {
                new short[] {
                    860, 209, 7, 5
                }, new short[] {
                    812, 289, 7, 5
                }
            });
            game.spawnsB = (new int[][] {
                new int[] {
                    430, 292, 12, 5
                }, new int[] {
                    286, 372, 12, 5
                }, new int[] {
                    404, 372, 12, 5
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    480, 212, 15, 5
                }, new int[] {
                    552, 212, 15, 5
                }, new int[] {
                    459, 377, 15, 5
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    140, 180, 17, 5
                }, new int[] {
                    205, 231, 17, 5
                }, new int[] {
                    267, 279, 17, 5
                }, new int[] {
                    451, 153, 17, 5
                }, new int[] {
                    616, 74, 17, 5
                }, new int[] {
                    950, 231, 17, 5
                }, new int[] {
                    861, 287, 17, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    1102, 369, 0, 5
                }, new int[] {
                    288, 369, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    1264, 368, 16, 48, 16, 16, 368, 1, 1
                }, new int[] {
                    0, 368, 16, 48, 18, 304, 272, 0, 0
                }
            });
            break;

        case 18:
            game.spawnsD = (new int[][] {
                new int[] {
                    78, 277, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    304, 272, 16, 48, 17, 16, 368, 1, 1
                }, new int[] {
                    0, 272, 16, 48, 19, 304, 368, 0, 0
                }
            });
            break;

        case 19:
            game.spawnsE = (new int[][] {
                new int[] {
                    95, 371, 3, 5
                }, new int[] {
                    160, 291, 3, 5
                }
            });
            game.blocks = (new int[][] {
                new int[] {
                    276, 288, 8, 5
                }
            });
            game.flowers = (new int[][] {
                new int[] {
                    148, 59, 0, 10
                }, new int[] {
                    72, 355, 0, 10
                }
            });
            game.spawnsB = (new int[][] {
                new int[] {
                    18, 208, 12, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    304, 368, 16, 48, 18, 16, 272, 1, 1
                }, new int[] {
                    0, 368, 16, 48, 23, 1264, 368, 0, 0
                }, new int[] {
                    16, 16, 128, 16, 20, 128, 448, 1, 1
                }
            });
            break;

        case 20:
            game.spawnsE = (new int[][] {
                new int[] {
                    143, 83, 3, 5
                }, new int[] {
                    187, 83, 3, 5
                }, new int[] {
                    231, 83, 3, 5
                }, new int[] {
                    275, 83, 3, 5
                }, new int[] {
                    319, 83, 3, 5
                }, new int[] {
                    369, 227, 3, 5
                }, new int[] {
                    353, 307, 3, 5
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    175, 401, 7, 5
                }, new short[] {
                    672, 449, 7, 5
                }, new short[] {
                    803, 385, 7, 5
                }, new short[] {
                    689, 321, 7, 5
                }, new short[] {
                    770, 241, 7, 5
                }, new short[] {
                    897, 177, 7, 5
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    23, 301, 17, 5
                }, new int[] {
                    21, 227, 17, 5
                }, new int[] {
                    148, 229, 17, 5
                }, new int[] {
                    151, 144, 17, 5
                }, new int[] {
                    21, 146, 17, 5
                }, new int[] {
                    21, 68, 17, 5
                }, new int[] {
                    147, 70, 17, 5
                }, new int[] {
                    289, 203, 17, 5
                }, new int[] {
                    503, 84, 17, 5
                }, new int[] {
                    510, 289, 17, 5
                }, new int[] {
                    800, 179, 17, 5
                }, new int[] {
                    669, 263, 17, 5
                }, new int[] {
                    772, 327, 17, 5
                }, new int[] {
                    852, 244, 17, 5
                }, new int[] {
                    689, 412, 17, 5
                }, new int[] {
                    674, 114, 17, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    16, 480, 96, 32, 19, 96, 48, 0, 15
                }, new int[] {
                    848, 16, 112, 16, 21, 576, 288, 1, 1
                }
            });
            break;

        case 21:
            game.walkers = (new int[][] {
                new int[] {
                    103, 114, 64, 24, 0, 1, 0
                }, new int[] {
                    303, 114, 64, 24, 0, 1, 0
                }, new int[] {
                    506, 122, 64, 24, 0, 1, 0
                }
            });
            game.bouncers = (new short[][] {
                new short[] {
                    124, 240, 7, 5
                }, new short[] {
                    172, 192, 7, 5
                }, new short[] {
                    218, 144, 7, 5
                }, new short[] {
                    267, 224, 7, 5
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    129, 166, 17, 5
                }, new int[] {
                    198, 104, 17, 5
                }, new int[] {
                    271, 170, 17, 5
                }, new int[] {
                    385, 144, 17, 5
                }, new int[] {
                    519, 157, 17, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    306, 305, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    448, 320, 112, 16, 20, 912, 48, 0, 15
                }, new int[] {
                    624, 256, 16, 48, 22, 16, 304, 1, 1
                }, new int[] {
                    0, 304, 16, 48, 6, 224, 304, 0, 0
                }
            });
            break;

        case 22:
            game.spawnsC = (new int[][] {
                new int[] {
                    79, 306, 16, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    0, 304, 16, 48, 21, 624, 256, 0, 0
                }
            });
            break;

        case 23:
            game.flowers = (new int[][] {
                new int[] {
                    859, 240, 0, 10
                }, new int[] {
                    744, 48, 0, 10
                }, new int[] {
                    489, 114, 0, 10
                }, new int[] {
                    297, 127, 0, 10
                }, new int[] {
                    280, 333, 0, 10
                }
            });
            game.spawnsB = (new int[][] {
                new int[] {
                    513, 217, 12, 5
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    574, 372, 15, 5
                }, new int[] {
                    637, 292, 15, 5
                }, new int[] {
                    634, 372, 15, 5
                }, new int[] {
                    693, 372, 15, 5
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    1074, 237, 17, 5
                }, new int[] {
                    1010, 290, 17, 5
                }, new int[] {
                    925, 254, 17, 5
                }, new int[] {
                    475, 45, 17, 5
                }, new int[] {
                    255, 251, 17, 5
                }, new int[] {
                    165, 280, 17, 5
                }
            });
            game.switches = (new int[][] {
                new int[] {
                    912, 369, 0, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    1264, 368, 16, 48, 19, 16, 368, 1, 1
                }, new int[] {
                    0, 368, 16, 48, 24, 304, 368, 0, 0
                }
            });
            break;

        case 24:
            game.enemies = (new int[][] {
                new int[] {
                    79, 369, 0, 11
                }
            });
            game.spawnsC = (new int[][] {
                new int[] {
                    45, 212, 15, 5
                }
            });
            game.spawnsA = (new int[][] {
                new int[] {
                    27, 91, 17, 5
                }, new int[] {
                    216, 93, 17, 5
                }, new int[] {
                    163, 276, 17, 5
                }
            });
            game.exits = (new int[][] {
                new int[] {
                    304, 368, 16, 48, 23, 16, 368, 1, 1
                }, new int[] {
                    0, 368, 16, 48, 25, 304, 272, 0, 0
                }
            });
            break;

        case 25:
            // This level fills none of the arrays and instead adds one StageActor to game.objects.
            // loadLevel empties that list, so the actor does not survive a later level load.
            game.objects.addElement(new StageActor(98, 213, 4, true, 0, 143, 118, false, (byte)0, 10000, 50, 6000));
            break;
        }
    }

}
