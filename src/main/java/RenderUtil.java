/*
 * Loads and caches images and queues draw requests for a 176x208 view that scrolls with
 * TileMap.scrollX and scrollY. Images load lazily from /images/ by index into imageNames and are
 * cached with up to three flipped or rotated copies. Map tiles live in separate sheets addressed
 * by a global index. The add methods write each request into one slot of a set of parallel arrays
 * and append the slot to drawQueue; all but addText first cull it against the view. drawEntry
 * later renders one slot by its kind, handing image regions to drawSprite.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RenderUtil {

  public static Random random = new Random();

  /**
   * Tiles per sheet in the global tile index: globalIndex / SHEET_SIZE picks the sheet and the
   * remainder picks the tile. drawSprite treats any image index of SHEET_SIZE or more as a tile.
   */
  public static final int SHEET_SIZE = 200;

  /**
   * Base names of the images under /images/, each loaded as name.png. A name's position in this
   * array is the image index used by the caches and the add methods.
   */
  public static final String[] imageNames = {"anniu", "bianshen",
      "biansheneffect", "biaoji", "caidankuang", "chiban", "chilun", "cp",
      "dajixiaoguo", "dazhao", "deadLizi", "diaodeng", "diaoxiang",
      "dirensiwangxiaoguo", "duihuakuang", "duihuakuangjiantou", "futou",
      "gebulin", "guihun", "gutou", "gutoubing", "hailang", "head1",
      "huo", "huopeng", "jian4", "jiguan1", "jiguan3", "jiguan5", "julun",
      "jumpEffect", "langua", "liandao", "load2", "lveup1", "lveup2", "m2",
      "map", "menuchar", "menujiantou", "miaozhun", "monternet", "niutou",
      "num", "num2", "num3", "nvdiaoxiang", "openeffect", "qishi", "rank1_1",
      "rank1_2", "rank2_1", "rank2_2", "rank2_3", "rank2_4", "rank3", "role",
      "roleqiang", "roomlight", "shandian", "shiban", "shilaimu", "sishen",
      "sishenshou", "sp", "stopEffect", "tusiji", "ui1", "ui2", "ui3", "ui4",
      "zi"};

  public static final byte KIND_0 = (byte) 0;
  public static final byte KIND_1 = (byte) 1;
  public static final byte KIND_2 = (byte) 2;
  public static final byte KIND_3 = (byte) 3;
  public static final byte KIND_4 = (byte) 4;
  public static final byte KIND_5 = (byte) 5;
  public static final byte KIND_6 = (byte) 6;
  public static final byte KIND_7 = (byte) 7;
  public static final byte KIND_8 = (byte) 8;
  public static final byte KIND_9 = (byte) 9;
  public static final byte KIND_10 = (byte) 10;
  public static final byte KIND_11 = (byte) 11;
  public static final byte KIND_12 = (byte) 12;
  public static final byte KIND_13 = (byte) 13;
  public static final byte KIND_14 = (byte) 14;
  public static final byte KIND_15 = (byte) 15;
  public static final byte KIND_16 = (byte) 16;
  public static final byte KIND_17 = (byte) 17;
  public static final byte KIND_18 = (byte) 18;
  public static final byte KIND_19 = (byte) 19;
  public static final byte KIND_20 = (byte) 20;
  public static final byte KIND_21 = (byte) 21;
  public static final byte KIND_22 = (byte) 22;
  public static final byte KIND_23 = (byte) 23;
  public static final byte KIND_24 = (byte) 24;
  public static final byte KIND_25 = (byte) 25;
  public static final byte KIND_26 = (byte) 26;
  public static final byte KIND_27 = (byte) 27;
  public static final byte KIND_28 = (byte) 28;
  public static final byte KIND_29 = (byte) 29;
  public static final byte KIND_30 = (byte) 30;
  public static final byte KIND_31 = (byte) 31;
  public static final byte KIND_32 = (byte) 32;
  public static final byte KIND_33 = (byte) 33;
  public static final byte KIND_34 = (byte) 34;
  public static final byte KIND_35 = (byte) 35;
  public static final byte KIND_36 = (byte) 36;
  public static final byte KIND_37 = (byte) 37;
  public static final byte KIND_38 = (byte) 38;
  public static final byte KIND_39 = (byte) 39;
  public static final byte KIND_40 = (byte) 40;
  public static final byte KIND_41 = (byte) 41;
  public static final byte KIND_42 = (byte) 42;
  public static final byte KIND_43 = (byte) 43;
  public static final byte KIND_44 = (byte) 44;
  public static final byte KIND_45 = (byte) 45;
  public static final byte KIND_46 = (byte) 46;
  public static final byte KIND_47 = (byte) 47;
  public static final byte KIND_48 = (byte) 48;
  public static final byte KIND_49 = (byte) 49;
  public static final byte KIND_50 = (byte) 50;
  public static final byte KIND_51 = (byte) 51;
  public static final byte KIND_52 = (byte) 52;
  public static final byte KIND_53 = (byte) 53;
  public static final byte KIND_54 = (byte) 54;
  public static final byte KIND_55 = (byte) 55;
  public static final byte KIND_56 = (byte) 56;
  public static final byte KIND_57 = (byte) 57;
  public static final byte KIND_58 = (byte) 58;
  public static final byte KIND_59 = (byte) 59;
  public static final byte KIND_60 = (byte) 60;
  public static final byte KIND_61 = (byte) 61;
  public static final byte KIND_62 = (byte) 62;
  public static final byte KIND_63 = (byte) 63;
  public static final byte KIND_64 = (byte) 64;
  public static final byte KIND_65 = (byte) 65;
  public static final byte KIND_66 = (byte) 66;
  public static final byte KIND_67 = (byte) 67;
  public static final byte KIND_68 = (byte) 68;
  public static final byte KIND_69 = (byte) 69;
  public static final byte KIND_70 = (byte) 70;
  public static final byte KIND_71 = (byte) 71;
  /**
   * These equal 20 and 36, the only two anchors that isVisible culls; every other anchor passes
   * unculled.
   */
  public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
  public static final int ANCHOR_BOTTOM_LEFT = Graphics.BOTTOM | Graphics.LEFT;

  /**
   * For each image index, slot 0 holds the image as loaded, 1 its horizontal mirror, 2 its
   * vertical flip and 3 its 180-degree rotation. Slots fill on first request.
   */
  private static Image[][] imageCache = new Image[imageNames.length][4];

  private static Image[] rawImages = new Image[imageNames.length];

  /**
   * Holds five tile sheets, each an array of tiles with the same four transform slots as
   * imageCache. A sheet stays null until loadTiles or sliceTiles fills it.
   */
  private static Image[][][] tileSheets = new Image[5][][];

  public static final byte MODE_0 = (byte) 0;
  public static final byte MODE_1 = (byte) 1;
  public static final byte MODE_2 = (byte) 2;
  public static final byte MODE_3 = (byte) 3;
  public static final byte ALIGN_0 = (byte) 0;
  public static final byte ALIGN_1 = (byte) 1;
  public static final byte ALIGN_2 = (byte) 2;
  public static final byte ALIGN_3 = (byte) 3;
  public static final byte ALIGN_4 = (byte) 4;
  public static final byte ALIGN_5 = (byte) 5;
  /**
   * Capacity of the entry arrays and of drawQueue. Entry slots wrap at this count; the queue does
   * not.
   */
  public static final int MAX_OBJECTS = 600;
  /**
   * Next free entry slot. Each entry is spread across the parallel arrays below at this same
   * index.
   */
  static int objectIndex = 0;
  /**
   * Holds slot indices in the order they were added; queueSize counts them.
   */
  public static int[] drawQueue = new int[MAX_OBJECTS];
  public static short queueSize = 0;
  static short[] srcX = new short[MAX_OBJECTS];
  static short[] srcY = new short[MAX_OBJECTS];
  static short[] srcWidth = new short[MAX_OBJECTS];
  static short[] srcHeight = new short[MAX_OBJECTS];
  static short[] posX = new short[MAX_OBJECTS];
  static short[] posY = new short[MAX_OBJECTS];
  static short[] shapeWidth = new short[MAX_OBJECTS];
  static short[] shapeHeight = new short[MAX_OBJECTS];
  static short[] arcWidth = new short[MAX_OBJECTS];
  static short[] arcHeight = new short[MAX_OBJECTS];
  static short[] zOrder = new short[MAX_OBJECTS];
  static short[] imageIndex = new short[MAX_OBJECTS];
  static int[] anchor = new int[MAX_OBJECTS];
  static byte[] imageTransform = new byte[MAX_OBJECTS];
  static boolean[] filled = new boolean[MAX_OBJECTS];
  static int[] color = new int[MAX_OBJECTS];
  static String[] text = new String[MAX_OBJECTS];
  static byte[] kind = new byte[MAX_OBJECTS];
  public static final byte LAYER_0 = (byte) 0;
  public static final byte LAYER_1 = (byte) 1;
  public static final byte LAYER_2 = (byte) 2;
  public static final byte LAYER_3 = (byte) 3;
  public static final byte LAYER_4 = (byte) 4;

  /**
   * Loads the image on first request and keeps it in slot 0. If loading fails, the slot stays
   * null, so every later call retries the load and returns null.
   */
  public static Image getImage(int index) {
    Image image0 = imageCache[index][0];
    if (image0 == null) {
      imageCache[index][0] = loadImage(imageNames[index]);
      image0 = imageCache[index][0];
    }
    return image0;
  }

  public static Image mirrorHorizontal(Image source) {
    return Image.createImage(source, 0, 0,
                             source.getWidth(), source.getHeight(),
                             Sprite.TRANS_MIRROR);
  }

  /**
   * TRANS_MIRROR_ROT180 mirrors the image and then turns it by 180 degrees, which together flip it
   * top to bottom.
   */
  public static Image mirrorVertical(Image source) {
    return Image.createImage(source, 0, 0,
                             source.getWidth(), source.getHeight(),
                             Sprite.TRANS_MIRROR_ROT180);
  }

  public static Image rotate180(Image source) {
    return Image.createImage(source, 0, 0,
                             source.getWidth(), source.getHeight(),
                             Sprite.TRANS_ROT180);
  }

  /**
   * Transform 0 is served straight from getImage. Transforms 1 to 3 are built from the base image
   * on first use and cached. An index outside 0 to 3 throws on the array access, and a base image
   * that failed to load makes transforms 1 to 3 throw.
   */
  public static Image getTransformedImage(int imageIndex,
                                           int transformIndex) {
    Image baseImage = getImage(imageIndex);
    if (imageCache[imageIndex][transformIndex] == null) {
      switch (transformIndex) {
        case 0:
          return baseImage;

        case 1:
          imageCache[imageIndex][transformIndex] =
              mirrorHorizontal(baseImage);
          break;

        case 2:
          imageCache[imageIndex][transformIndex] =
              mirrorVertical(baseImage);
          break;

        case 3:
          imageCache[imageIndex][transformIndex] = rotate180(baseImage);

          break;
      }
    }
    return imageCache[imageIndex][transformIndex];
  }

  /**
   * For example, global index 437 reads sheet 2, tile 37. The result is null if that tile failed
   * to load or its transform slot was never filled.
   */
  public static Image getTileImage(int globalIndex, int transformIndex) {
    int sheetIndex = globalIndex / SHEET_SIZE;
    int tileIndex = globalIndex % SHEET_SIZE;
    return tileSheets[sheetIndex][tileIndex][transformIndex];
  }

  /**
   * Replaces one sheet with tiles read from /images/map1/name.png, building all four transform
   * slots for each. A tile whose file cannot be read keeps a null row while the rest still load.
   * The method always returns null; tiles are read back through getTileImage.
   */
  public static Image[] loadTiles(String[] tileNames, int sheetIndex) {
    // Dropping the old sheet before allocating the new one lets its images be collected if memory
    // runs short during the loads.
    tileSheets[sheetIndex] = null;
    tileSheets[sheetIndex] = new Image[tileNames.length][4];
    for (int i = 0; i < tileNames.length; i++) {
      try {
        tileSheets[sheetIndex][i][0] = Image.createImage(
            new StringBuffer().append("/images/map1/")
            .append(tileNames[i]).append(".png").toString());
        tileSheets[sheetIndex][i][1] = mirrorHorizontal(
            tileSheets[sheetIndex][i][0]);
        tileSheets[sheetIndex][i][2] = mirrorVertical(
            tileSheets[sheetIndex][i][0]);
        tileSheets[sheetIndex][i][3] = rotate180(
            tileSheets[sheetIndex][i][0]);
      }
      catch (IOException e) {}
    }
    return null;
  }

  public static Image createBlankImage(int w, int h) {
    return Image.createImage(w, h);
  }

  /**
   * Any failure, including a missing resource, is printed and yields null. getImage stores that
   * null and so retries on the next call.
   */
  public static Image loadImage(String name) {
    try {
      return Image.createImage(new StringBuffer().append("/images/")
                               .append(name).append(".png").toString());
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Cuts each region, given as {x, y, width, height} in the source image, into its own tile. Only
   * transform slots 0 and 1 are filled, so slots 2 and 3 stay null for sliced tiles. After
   * slicing, the source image's cache row is cleared, so only the slices stay held here and a
   * later getImage reloads the source from its file.
   */
  public static void sliceTiles(int sourceImageIndex, short[][] regions,
                                int sheetIndex) {
    tileSheets[sheetIndex] = new Image[regions.length][4];
    for (int i = 0; i < regions.length; i++) {
      tileSheets[sheetIndex][i][0] = Image
          .createImage(getImage(sourceImageIndex), regions[i][0], regions[i][1],
                       regions[i][2], regions[i][3], 0);
      tileSheets[sheetIndex][i][1] =
          mirrorHorizontal(tileSheets[sheetIndex][i][0]);
      tileSheets[sheetIndex][i][0] =
          Image.createImage(tileSheets[sheetIndex][i][0]);
    }
    resetImageSlot(sourceImageIndex);
  }

  /**
   * Empties all four transform slots of one image, so the next getImage or getTransformedImage
   * call loads or builds them afresh.
   */
  public static void resetImageSlot(int imageIndex) {
    imageCache[imageIndex] = null;
    imageCache[imageIndex] = new Image[4];
  }

  /**
   * Drops every cached image and tile sheet, then asks for garbage collection. The fields are
   * nulled before reallocation so the old arrays are already unreachable while the new ones are
   * allocated.
   */
  public static void resetAll() {
    imageCache = null;
    rawImages = null;
    tileSheets = null;
    imageCache = new Image[imageNames.length][4];
    rawImages = new Image[imageNames.length];
    tileSheets = new Image[5][][];
    System.gc();
  }

  /**
   * Queues a text entry without culling, so text is queued wherever it lies. drawEntry renders it
   * as text only when the kind is 4.
   */
  public static void addText(byte kind0, String str0, int x, int y,
                             int anchor0, int color0, int depth) {
    text[objectIndex] = str0;
    kind[objectIndex] = kind0;
    // Coordinates and sizes are narrowed to short, so values outside -32768 to 32767 wrap; 40000,
    // for example, is stored as -25536.
    posX[objectIndex] = (short) x;
    posY[objectIndex] = (short) y;
    anchor[objectIndex] = anchor0;
    color[objectIndex] = color0;
    zOrder[objectIndex] = (short) depth;
    enqueue();
  }

  /**
   * Queues the entry only if isVisible passes. With kind 1, drawEntry fills or outlines a
   * rectangle according to fill.
   */
  public static void addFilledRect(byte kind0, int x, int y,
                                   int w, int h, boolean fill,
                                   int anchor0, int color0, int depth) {
    boolean flag = isVisible(x, y, w, h, anchor0);
    if (flag) {
      kind[objectIndex] = kind0;
      posX[objectIndex] = (short) x;
      posY[objectIndex] = (short) y;
      shapeWidth[objectIndex] = (short) w;
      shapeHeight[objectIndex] = (short) h;
      anchor[objectIndex] = anchor0;
      color[objectIndex] = color0;
      filled[objectIndex] = fill;
      zOrder[objectIndex] = (short) depth;
      enqueue();
    }
  }

  /**
   * Also stores arcW and arcH. drawEntry passes them as the corner arc sizes for kind 0 and as the
   * start and sweep angles for kind 2.
   */
  public static void addArcShape(byte kind0, int x, int y,
                                 int w, int h,
                                 int arcW, int arcH, boolean fill,
                                 int anchor0, int color0, int depth) {
    boolean flag = isVisible(x, y, w, h, anchor0);
    if (flag) {
      kind[objectIndex] = kind0;
      posX[objectIndex] = (short) x;
      posY[objectIndex] = (short) y;
      shapeWidth[objectIndex] = (short) w;
      shapeHeight[objectIndex] = (short) h;
      arcWidth[objectIndex] = (short) arcW;
      arcHeight[objectIndex] = (short) arcH;
      filled[objectIndex] = fill;
      anchor[objectIndex] = anchor0;
      color[objectIndex] = color0;
      zOrder[objectIndex] = (short) depth;
      enqueue();
    }
  }

  /**
   * Stores position, size, anchor, colour and depth only. With kind 3, drawEntry reads w and h as
   * the end point of a line.
   */
  public static void addRectShape(byte kind0, int x, int y,
                                  int w, int h, int anchor0, int color0,
                                  int depth) {
    boolean flag = isVisible(x, y, w, h, anchor0);
    if (flag) {
      kind[objectIndex] = kind0;
      posX[objectIndex] = (short) x;
      posY[objectIndex] = (short) y;
      shapeWidth[objectIndex] = (short) w;
      shapeHeight[objectIndex] = (short) h;
      anchor[objectIndex] = anchor0;
      color[objectIndex] = color0;
      zOrder[objectIndex] = (short) depth;
      enqueue();
    }
  }

  /**
   * The culling size and source rectangle both come from the full image. Kind 5 marks a sprite
   * entry, and transform is stored in imageTransform.
   */
  public static void addImage(int imageIndex, int posX,
                              int posY, int anchor, byte transform,
                              int zOrder) {
    boolean isVisible = isVisible(posX, posY,
                                 getImage(imageIndex).getWidth(),
                                 getImage(imageIndex).getHeight(), anchor);
    if (isVisible) {
      RenderUtil.imageIndex[objectIndex] = ((short) imageIndex);
      RenderUtil.posX[objectIndex] = ((short) posX);
      RenderUtil.posY[objectIndex] = ((short) posY);
      // A source origin of 0,0 with the full image size makes drawSprite show the whole image.
      RenderUtil.srcX[objectIndex] = ((short) 0);
      RenderUtil.srcY[objectIndex] = ((short) 0);
      RenderUtil.srcWidth[objectIndex] = ((short)
          getImage(imageIndex).getWidth());
      RenderUtil.srcHeight[objectIndex] = ((short)
          getImage(imageIndex).getHeight());
      RenderUtil.anchor[objectIndex] = anchor;
      RenderUtil.imageTransform[objectIndex] = transform;
      RenderUtil.zOrder[objectIndex] = ((short) zOrder);
      RenderUtil.kind[objectIndex] = ((byte) 5);
      enqueue();
    }

  }

  /**
   * x and y place the entry on the map, and sx and sy pick the source corner. w and h give both
   * the source region size and the size culled against the view.
   */
  public static void addImageRegion(int image,
                                     int x, int y,
                                     int sx, int sy,
                                     int w, int h,
                                     int anchor0, byte transform,
                                     int depth) {
    boolean visible = isVisible(x, y,
                                 w, h, anchor0);
    if (visible) {
      imageIndex[objectIndex] = ((short) image);
      posX[objectIndex] = ((short) x);
      posY[objectIndex] = ((short) y);
      srcX[objectIndex] = ((short) sx);
      srcY[objectIndex] = ((short) sy);
      srcWidth[objectIndex] = ((short) w);
      srcHeight[objectIndex] = ((short) h);
      anchor[objectIndex] = anchor0;
      imageTransform[objectIndex] = transform;
      zOrder[objectIndex] = ((short) depth);
      kind[objectIndex] = ((byte) 5);
      enqueue();
    }

  }

  /**
   * region holds {srcX, srcY, width, height}. As bytes these values are signed, so a value written
   * as (byte) 200 reads back as -56.
   */
  public static void addImageRegionBytes(int image,
                                          int x, int y,
                                          byte[] region,
                                          int anchor0, byte transform,
                                          int depth) {
    boolean visible = isVisible(x, y,
                                 region[2], region[3], anchor0);
    if (visible) {
      imageIndex[objectIndex] = ((short) image);
      posX[objectIndex] = ((short) x);
      posY[objectIndex] = ((short) y);
      srcX[objectIndex] = ((short) region[0]);
      srcY[objectIndex] = ((short) region[1]);
      srcWidth[objectIndex] = ((short) region[2]);
      srcHeight[objectIndex] = ((short) region[3]);
      anchor[objectIndex] = anchor0;
      imageTransform[objectIndex] = transform;
      zOrder[objectIndex] = ((short) depth);
      kind[objectIndex] = ((byte) 5);
      enqueue();
    }
  }

  /**
   * Same as addImageRegionBytes, but the region is given as shorts and is stored into the source
   * arrays without narrowing.
   */
  public static void addImageRegionShorts(int image,
                                           int x, int y,
                                           short[] region,
                                           int anchor0, byte transform,
                                           int depth) {
    boolean visible = isVisible(x, y,
                                 region[2], region[3], anchor0);
    if (visible) {
      imageIndex[objectIndex] = ((short) image);
      posX[objectIndex] = ((short) x);
      posY[objectIndex] = ((short) y);
      srcX[objectIndex] = (region)[0];
      srcY[objectIndex] = (region)[1];
      srcWidth[objectIndex] = (region)[2];
      srcHeight[objectIndex] = (region)[3];
      anchor[objectIndex] = anchor0;
      imageTransform[objectIndex] = transform;
      zOrder[objectIndex] = ((short) depth);
      kind[objectIndex] = ((byte) 5);
      enqueue();
    }

  }

  /**
   * Int region values are narrowed to short, like the coordinates.
   */
  public static void addImageRegionInts(int image, int x, int y,
                                         int[] region, int anchor0,
                                         byte transform, int depth) {
    boolean visible =
        isVisible(x, y, region[2], region[3], anchor0);
    if (visible) {
      imageIndex[objectIndex] = ((short) image);
      posX[objectIndex] = ((short) x);
      posY[objectIndex] = ((short) y);
      srcX[objectIndex] = ((short) region[0]);
      srcY[objectIndex] = ((short) region[1]);
      srcWidth[objectIndex] = ((short) region[2]);
      srcHeight[objectIndex] = ((short) region[3]);
      anchor[objectIndex] = anchor0;
      imageTransform[objectIndex] = transform;
      zOrder[objectIndex] = ((short) depth);
      kind[objectIndex] = ((byte) 5);
      enqueue();
    }

  }

  /**
   * Draws one source region of an image or tile. It clips to the destination rectangle and draws
   * the whole transformed image, offset so the region falls inside the clip. Because the cached
   * image is already flipped, the region is first mirrored into the flipped image's coordinates.
   * Anchors are MIDP Graphics bit sums; an anchor outside the six handled draws nothing.
   */
  public static void drawSprite(Graphics graphics,
                                int imageIndex,
                                int posX, int posY, int srcX, int srcY,
                                int width, int height, int anchor,
                                int transformType) {
    try {
      Image image;
      // Indices of SHEET_SIZE and above name tiles, so tile sheet 0 cannot be reached through this
      // method.
      if (imageIndex >= SHEET_SIZE) {
        image = getTileImage(imageIndex, transformType);
      }
      else {
        image = RenderUtil.getTransformedImage(imageIndex, transformType);
      }

      switch (transformType) {

        case 0:
          break;
        // Horizontal mirror: for an image 100 pixels wide and a region at x 10 that is 20 wide,
        // the region sits at x 100 - 30 = 70 in the mirrored copy.
        case 1: {
          srcX = image.getWidth() - (srcX + width);
          break;
        }
        // A vertical flip moves the region the same way along y.
        case 2: {
          srcY = image.getHeight() - (srcY + height);
          break;
        }
        // The 180-degree rotation flips both axes.
        case 3: {
          srcX = image.getWidth() - (srcX + width);
          srcY = image.getHeight() - (srcY + height);
          break;
        }
        default: {
          break;
        }
      }

      switch (anchor) {
        // 3 is HCENTER|VCENTER, so posX and posY are the centre of the region. width >>> 1 halves
        // the width; 40 gives 20.
        case 3: {
          graphics.setClip(posX - (width >>> 1), posY - (height >>> 1), width,
                           height);
          graphics.drawImage(image,
                             posX - srcX - (width >>> 1),
                             posY - srcY - (height >>> 1),
                             Graphics.LEFT | Graphics.TOP);
          break;
        }

        // 17 is HCENTER|TOP: the region is centred horizontally on posX with its top at posY.
        case 17: {
          graphics.setClip(posX - (width >>> 1), posY, width, height);
          graphics.drawImage(image,
                             posX - srcX - (width >>> 1), posY - srcY,
                             Graphics.LEFT | Graphics.TOP);
          break;
        }

        // 20 is TOP|LEFT: the region's top-left corner sits at posX, posY. Drawing the image at
        // posX - srcX puts source pixel srcX at posX.
        case 20: {
          graphics.setClip(posX, posY, width, height);
          graphics.drawImage(image, posX - srcX, posY - srcY,
                             Graphics.LEFT | Graphics.TOP);
          break;
        }

        // 24 is TOP|RIGHT: the region ends at posX.
        case 24: {
          graphics.setClip(posX - width, posY, width, height);
          graphics.drawImage(image, posX - srcX - width, posY - srcY,
                             Graphics.LEFT | Graphics.TOP);
          break;
        }

        // 33 is BOTTOM|HCENTER: the region is centred on posX with its bottom at posY.
        case 33: {
          graphics.setClip(posX - (width >>> 1), posY - height, width, height);
          graphics.drawImage(image,
                             posX - srcX - (width >>> 1),
                             posY - srcY - height, Graphics.LEFT | Graphics.TOP);
          break;
        }

        // 36 is BOTTOM|LEFT: the left edge is at posX and the bottom at posY.
        case 36: {
          graphics.setClip(posX, posY - height, width, height);
          graphics.drawImage(image,
                             posX - srcX, posY - srcY -
                             height, Graphics.LEFT | Graphics.TOP);
          break;
        }
        default:
        {
          break;
        }
      }

    }
    catch (Exception e) {
      // Errors such as a null image from a failed load or an unfilled tile slot end up here. Only
      // the index is printed and the entry is skipped.
      System.out.println("index::::" + imageIndex);
    }
    finally {
      // Restores the 176x208 viewport clip at the scroll offset for the next entry, also when the
      // draw failed.
      graphics.setClip(TileMap.scrollX, TileMap.scrollY,
                       176, 208);
    }
  }

  /**
   * Culls against the 176x208 view at the current scroll offset, for the two left-aligned anchors
   * only; every other anchor counts as visible. For example, with TOP_LEFT, scrollX 100, posX 80
   * and width 30, the offset is -20. That is above -30 and below 176, so the x test passes.
   */
  public final static boolean isVisible(int posX, int posY,
                                         int srcWidth, int srcHeight,
                                         int alignment) {
    boolean isVisible;
    switch (alignment) {
      case RenderUtil.ANCHOR_TOP_LEFT: {
        isVisible = (posX - TileMap.scrollX) > -srcWidth &&
            (posX - TileMap.scrollX) < 176
            && (posY - TileMap.scrollY) > -srcHeight &&
            (posY - TileMap.scrollY) < 208;
        break;
      }
      // Here posY is the bottom edge. It must lie below the view's top and less than srcHeight
      // beneath its bottom. With height 50, a bottom at screen y 240 still passes, because the top
      // at 190 shows.
      case RenderUtil.ANCHOR_BOTTOM_LEFT: {
        isVisible = (posX - TileMap.scrollX) > -srcWidth &&
            (posX - TileMap.scrollX) < 176
            && (posY - TileMap.scrollY) > 0 &&
            (posY - TileMap.scrollY) < 208 +
            srcHeight;
        break;
      }
      default: {
        isVisible = true;
        break;
      }
    }
    return isVisible;
  }

  /**
   * x spans run from x to x + w, and y spans run from y - h up to y, since the y test reduces to
   * y1 - h1 <= y2 and y2 - h2 <= y1. Touching edges count as overlap. For example, y1 50 with h1
   * 20 spans 30 to 50, and y2 60 with h2 15 spans 45 to 60. Since 30 <= 60 and 45 <= 50, they
   * overlap vertically.
   */
  public static boolean rectsOverlap(int x1, int y1,
                                     int w1, int h1,
                                     int x2, int y2,
                                     int w2, int h2) {
    boolean xOverlap = x1 <= x2 + w2 && x2 <= x1 + w1;
    boolean yOverlap = y1 - h1 <= y2 - h2 + h2 && y2 - h2 <= y1 - h1 + h1;
    if (xOverlap && yOverlap) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Treats each object's posY as its bottom edge, because rectsOverlap measures height upward from
   * y.
   */
  public static boolean collides(GameObject first, GameObject second) {
    boolean overlap = rectsOverlap(first.posX, first.posY, first.width, first.height,
                                second.posX, second.posY, second.width, second.height);
    if (overlap) {
      return true;
    }
    else {
      return false;
    }
  }

  public static void drawText(Graphics graphics, String str0, int posX,
                              int posY, int anchor, int color) {
    graphics.setColor(color);
    graphics.drawString(str0, posX, posY, anchor);
  }

  /**
   * Appends the current slot to drawQueue and advances to the next slot, wrapping to 0 after slot
   * 599 so the oldest slots are overwritten. The add methods fill a slot's fields before calling
   * this, since this is what advances objectIndex. queueSize is not reset here, so enqueuing more
   * than MAX_OBJECTS entries without resetting it indexes past drawQueue and throws.
   */
  private static void enqueue() {
    drawQueue[queueSize++] = objectIndex;
    objectIndex++;
    if (objectIndex == MAX_OBJECTS) {
      objectIndex = 0;
    }
  }

  /**
   * Renders the entry in one slot by its kind: 0 is a rounded rectangle, 1 a rectangle, 2 an arc,
   * 3 a line, 4 text and 5 an image region drawn through drawSprite. Any other kind draws nothing.
   */
  public static void drawEntry(Graphics graphics, int index) {
    int posY0 = posY[index];
    switch (kind[index]) {
      case 0: {
        // For shapes, any anchor other than TOP|LEFT means posY is the bottom edge, so the top is
        // posY minus the height; y 100 with height 30 draws from y 70.
        if (anchor[index] != (Graphics.TOP | Graphics.LEFT)) {
          posY0 = posY[index] - shapeHeight[index];
        }
        graphics.setColor(color[index]);
        if (filled[index]) {
          graphics.fillRoundRect(posX[index], posY0,
              shapeWidth[index], shapeHeight[index],
                                 arcWidth[index],
                                 arcHeight[index]);
          break;
        }
        graphics.drawRoundRect(posX[index], posY0, shapeWidth[index],
                               shapeHeight[index],
                               arcWidth[index],
                               arcHeight[index]);
        break;

      }
      case 1:
      {
        if (anchor[index] != (Graphics.TOP | Graphics.LEFT)) {
          posY0 = posY[index] - shapeHeight[index];
        }

        graphics.setColor(color[index]);
        if (filled[index]) {
          graphics.fillRect(posX[index], posY0,
                            shapeWidth[index], shapeHeight[index]);
        }
        else {
          graphics.drawRect(posX[index], posY0,
                            shapeWidth[index], shapeHeight[index]);
        }
        break;

      }
      case 2:
      {
        if (anchor[index] != (Graphics.TOP | Graphics.LEFT)) {
          posY0 = posY[index] - shapeHeight[index];
        }

        graphics.setColor(color[index]);
        if (filled[index]) {
          graphics.fillArc(posX[index], posY0,
                           shapeWidth[index], shapeHeight[index],
                           arcWidth[index],
                           arcHeight[index]);
        }
        else {
          graphics.drawArc(posX[index], posY0, shapeWidth[index],
                           shapeHeight[index],
                           arcWidth[index],
                           arcHeight[index]);
        }
        break;

      }
      case 3:
      {
        graphics.setColor(color[index]);
        graphics.drawLine(posX[index], posY[index],
                          shapeWidth[index], shapeHeight[index]);
        break;
      }
      case 4:
      {
        drawText(graphics, text[index],
                 posX[index], posY[index],
                 anchor[index], color[index]);
        // Releasing the string once it is drawn keeps the slot from holding it until the slot is
        // reused.
        text[index] = null;
        break;
      }
      case 5:
      {
        drawSprite(graphics, imageIndex[index],
                   posX[index], posY[index], srcX[index], srcY[index],
                   srcWidth[index], srcHeight[index], anchor[index],
                   imageTransform[index]);
        break;
      }
    }

  }

  /**
   * Tests bit pos of val, counting from 0 at the lowest bit. For example, val 5 (binary 101) gives
   * true for pos 2 and false for pos 1.
   */
  public static boolean testBit(short val, byte pos) {
    return ( ( ( (val >> pos) & 1) == 1) ? true : false);
  }

  /**
   * Reads a byte as 0 to 255: negative values gain 256, so -1 becomes 255 and -128 becomes 128.
   */
  public static int unsignedByte(byte beforeConvert) {
    int beforeConvertInt = beforeConvert;
    if (beforeConvert < 0) {
      beforeConvertInt = beforeConvert + 256;
    }
    return beforeConvertInt;
  }

}
