/**
 * Declares the state shared by every in-game object: placement and size, combat and growth
 * figures, a team byte, facing, and byte arrays for animation, frames and hit box. Subclasses
 * supply the per-frame update and draw. RenderUtil.collides tests two objects for overlap using
 * only posX, posY, width and height, so those four fields must stay current for collisions to
 * work.
 */
public abstract class GameObject {

  public static final byte MOTION_0 = (byte) 0;
  public static final byte MOTION_1 = (byte) 1;
  public static final byte MOTION_2 = (byte) 2;
  public static final byte MOTION_3 = (byte) 3;
  public static final byte MOTION_5 = (byte) 5;
  public static final byte MOTION_6 = (byte) 6;
  public static final byte MOTION_7 = (byte) 7;
  public static final byte MOTION_9 = (byte) 9;
  public static final byte MOTION_10 = (byte) 10;
  public static final byte MOTION_11 = (byte) 11;
  public static final byte MOTION_12 = (byte) 12;
  public static final byte MOTION_13 = (byte) 13;
  public static final byte MOTION_14 = (byte) 14;
  public static final byte MOTION_15 = (byte) 15;
  public static final byte MOTION_16 = (byte) 16;
  public static final byte MOTION_17 = (byte) 17;
  public static final byte MOTION_18 = (byte) 18;
  public static final byte MOTION_19 = (byte) 19;
  public static final byte MOTION_20 = (byte) 20;
  public static final byte MOTION_21 = (byte) 21;
  public static final byte MOTION_22 = (byte) 22;
  public static final byte MOTION_23 = (byte) 23;
  public static final byte MOTION_24 = (byte) 24;
  public static final byte MOTION_25 = (byte) 25;
  public static final byte MOTION_26 = (byte) 26;
  public static final byte MOTION_27 = (byte) 27;
  public static final byte MOTION_28 = (byte) 28;
  public static final byte MOTION_29 = (byte) 29;
  public static final byte MOTION_30 = (byte) 30;
  public static final byte MOTION_31 = (byte) 31;
  public static final byte MOTION_32 = (byte) 32;
  public static final byte MOTION_33 = (byte) 33;
  public static final byte MOTION_34 = (byte) 34;
  public static final byte MOTION_35 = (byte) 35;
  public static final byte MOTION_36 = (byte) 36;

  public byte state;
  public int posX;
  /**
   * For collisions, posY is the bottom edge of the object. rectsOverlap takes an object's vertical
   * span as posY - height up to posY, so an object at posY 100 with height 40 covers 60 to 100.
   */
  public int posY;
  public int width;
  public int height;
  public int health;
  public int magic;
  public int maxHealth;
  public int maxMagic;
  public int level;
  public int experience;
  public int nextLevelExp;
  public short spawnDelay;
  public boolean facingLeft;
  public byte team;
  public int damage;
  public byte[] animData;
  public byte[] frameData;
  public byte[] hitBox;
  public short hitPoints;
  public short cooldown;
  public byte facing;
  public abstract void update();

  public abstract void draw();
}
