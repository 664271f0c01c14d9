/*
 * Plays one shared game from the main menu, which is reached once before all tests. It presses
 * keys and reads fields by reflection. New games reset the stats, the hint dialog pages into play,
 * and the player walks, turns, jumps, fights, changes form and spends magic. Player behaviour
 * shows up as state numbers found by polling, so assertions check the set of states seen during a
 * hold rather than an exact sequence. Edits to game fields go through onHost so they land between
 * frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** New game, moving and fighting, as a player presses keys in the running game. */
public class PlayTest {

  @BeforeClass
  public static void toMenu() throws Exception {
    GameHost.toMainMenu(false);
  }

  static int p(String name) throws Exception {
    return GameHost.num(GameHost.player(), name);
  }

  /** Holds a key for the given time and returns the player states seen meanwhile. */
  static Set hold(int key, long millis) throws Exception {
    GameHost.display().keyPressed(key);
    Set seen = watch(millis);
    GameHost.display().keyReleased(key);
    return seen;
  }

  /**
   * Samples every 5 ms until the deadline. A state that lasts less than one sample can go unseen,
   * so keys are held for hundreds of milliseconds.
   */
  static Set watch(long millis) throws Exception {
    Set seen = new HashSet();
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      seen.add(Integer.valueOf(p("state")));
      Thread.sleep(5);
    }
    return seen;
  }

  /**
   * Gives up after 3 seconds and returns false, so the caller's assertion fails instead of looping
   * forever.
   */
  static boolean waitPlayer(int state) throws Exception {
    long end = System.currentTimeMillis() + 3000;
    while (p("state") != state) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(5);
    }
    return true;
  }

  /** A new game in room 0 with its actors taken out, so that none walks into the player. */
  static void quietRoom() throws Exception {
    GameHost.newGame();
    // Clearing the objects Vector on the host thread keeps the game loop from walking it while it
    // shrinks.
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        ((Vector) GameHost.get(GameHost.world(), "objects")).removeAllElements();
      }
    });
  }

  @Test
  public void newGameResetsTheStatsAndPagesTheHintIntoPlay() throws Exception {
    // Raising level, experience and form first lets the New game below prove that it resets them.
    GameHost.setPlayer("level", Integer.valueOf(3));
    GameHost.setPlayer("experience", Integer.valueOf(70));
    GameHost.setPlayer("variant", Integer.valueOf(1));
    GameHost.backToMainMenu();
    GameHost.press(-2);
    GameHost.press(53);
    assertTrue(GameHost.waitState(10, 5000));
    assertEquals("room 0 hint", 9, GameHost.num(GameHost.screen(), "dialogIndex"));
    assertEquals(0, p("level"));
    assertEquals(0, p("experience"));
    assertEquals(0, p("variant"));
    assertEquals(100, p("health"));
    assertEquals(100, p("magic"));
    // Each key 5 pages the dialog; state 7 is play once the last page is gone.
    while (GameHost.state() == 10) {
      GameHost.press(53);
    }
    assertEquals(7, GameHost.state());
    assertEquals(0, GameHost.num(GameHost.world(), "state"));

    // After a two-line dialog, the next one takes no key while it slides in.
    dialog(16, false);
    // After a second the dialog is fully shown, so key 5 closes it, unlike the press sent in the
    // same host call below.
    Thread.sleep(1000);
    GameHost.press(53);
    assertTrue(GameHost.waitState(7, 3000));
    dialog(9, true);
    // KEYPRESSED ran in the same host call as showDialog, while the dialog is still sliding in, so
    // the screen must stay out of state 7 for 1.5 s.
    assertFalse("not closed before it is shown", GameHost.waitState(7, 1500));
  }

  static void dialog(final int index, final boolean press) throws Exception {
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        GameHost.call(GameHost.world(), "showDialog", Integer.valueOf(index));
        if (press) {
          GameHost.call(GameHost.screen(), "KEYPRESSED", Integer.valueOf(53));
        }
      }
    });
  }

  @Test
  public void walkingTurningJumpingAndTheHud() throws Exception {
    quietRoom();
    int x = p("posX");
    int y = p("posY");
    assertTrue(hold(54, 1500).contains(Integer.valueOf(1)));
    assertTrue("walked right", p("posX") > x + 40);
    assertTrue("stops on release", watch(800).contains(Integer.valueOf(14)));
    assertEquals(9, p("state"));
    assertTrue("camera follows", GameHost.num("TileMap", "scrollX") > 0);
    x = p("posX");
    Set seen = hold(52, 800);
    // Key 4 from a right-facing rest must show turn state 30 and state 0, and the player must end
    // up further left.
    assertTrue("turns first", seen.contains(Integer.valueOf(30)) && seen.contains(Integer.valueOf(0)));
    assertTrue("walked left", p("posX") < x);
    watch(400);
    // Key 2 jumps. The held time plus the watch after release must cover state 2, state 15 and the
    // landing.
    seen = hold(50, 300);
    seen.addAll(watch(1500));
    assertTrue("jumped and fell", seen.contains(Integer.valueOf(2)) && seen.contains(Integer.valueOf(15)));
    assertEquals("landed", 9, p("state"));
    // posY % 16 == 15 puts the feet on the bottom pixel row of a 16-pixel tile, at or above the
    // starting height.
    assertTrue("on a floor", p("posY") <= y && p("posY") % 16 == 15);
    x = p("posX");
    seen = hold(51, 300);
    seen.addAll(watch(1500));
    assertTrue("diagonal jump", seen.contains(Integer.valueOf(2)) && p("posX") > x + 30);

    // The HUD bars are in proportion: health, magic, experience.
    GameHost.setPlayer("health", Integer.valueOf(50));
    GameHost.setPlayer("magic", Integer.valueOf(25));
    GameHost.setPlayer("experience", Integer.valueOf(5));
    final int[] widths = new int[3];
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        GameHost.set("RenderUtil", "queueSize", Short.valueOf((short) 0));
        // drawHud gets null as its first argument and the current scroll; what it queues is read
        // back from RenderUtil's arrays.
        GameHost.call(GameHost.world(), "drawHud", null, GameHost.get("TileMap", "scrollX"), GameHost.get("TileMap", "scrollY"));
        int[] queue = (int[]) GameHost.get("RenderUtil", "drawQueue");
        short[] image = (short[]) GameHost.get("RenderUtil", "imageIndex");
        short[] sx = (short[]) GameHost.get("RenderUtil", "srcX");
        short[] sy = (short[]) GameHost.get("RenderUtil", "srcY");
        short[] w = (short[]) GameHost.get("RenderUtil", "srcWidth");
        for (int i = 0; i < GameHost.num("RenderUtil", "queueSize"); i++) {
          int k = queue[i];
          // Image 67 entries with srcY above 0 count as bar fills: srcY 45 is experience, srcX 0
          // is health, and any other is magic.
          if (image[k] == 67 && sy[k] > 0) {
            widths[sy[k] == 45 ? 2 : sx[k] == 0 ? 0 : 1] = w[k];
          }
        }
      }
    });
    // Half of 100 health gives 30. 5 of the 10 experience needed at level 0 gives 25.
    assertEquals(30, widths[0]);
    assertEquals(13, widths[1]);
    assertEquals(25, widths[2]);
  }

  @Test
  public void secondFormDoubleJumpsAndDrainsMagicThenHealth() throws Exception {
    quietRoom();
    // Key 9 switches to the second form, variant 1; the same key at the end switches back to 0.
    hold(57, 200);
    watch(1500);
    assertEquals(1, p("variant"));
    Set seen = hold(50, 300);
    seen.addAll(hold(50, 300));
    assertTrue("double jump", seen.contains(Integer.valueOf(21)));
    watch(1500);
    int magic = p("magic");
    watch(1500);
    assertTrue("magic drains", p("magic") < magic);
    // With magic at -1, health falls instead while this form is kept.
    GameHost.setPlayer("magic", Integer.valueOf(-1));
    watch(1500);
    assertTrue("then health", p("health") < 100);
    hold(57, 200);
    watch(1500);
    assertEquals(0, p("variant"));
  }

  @Test
  public void attacksCombosWeaponsAndMagic() throws Exception {
    quietRoom();
    GameHost.setPlayer("mode", Integer.valueOf(0));
    GameHost.display().keyPressed(53);
    assertTrue("attack", waitPlayer(10));
    // Two quick re-presses during the attack lengthen the combo, which shows as frameLimit 16.
    for (int i = 0; i < 2; i++) {
      GameHost.display().keyReleased(53);
      GameHost.display().keyPressed(53);
      Thread.sleep(60);
    }
    Thread.sleep(150);
    assertEquals("longer combo", 16, p("frameLimit"));
    GameHost.display().keyReleased(53);
    watch(2000);
    Set seen;
    seen = hold(50, 200);
    seen.addAll(hold(53, 200));
    seen.addAll(watch(1500));
    assertTrue("air attack", seen.contains(Integer.valueOf(18)));

    // Key 7 switches to the aimed shot, mode 1, and sets the world's flash; pressed again it
    // returns to the sword.
    hold(55, 100);
    assertEquals("aimed shot", 1, p("mode"));
    assertTrue("weapon flash", ((Boolean) GameHost.get(GameHost.world(), "flashing")).booleanValue());
    watch(1000);
    hold(55, 100);
    assertEquals("sword", 0, p("mode"));
    watch(1000);

    // Key 8 while walking starts no magic and costs none.
    GameHost.display().keyPressed(54);
    Thread.sleep(300);
    GameHost.press(56);
    GameHost.display().keyReleased(54);
    watch(1000);
    assertEquals(100, p("magic"));
    // Standing still, key 8 casts, showing state 31, for 60 magic: 100 falls to 40.
    seen = hold(56, 100);
    seen.addAll(watch(300));
    assertTrue("magic", seen.contains(Integer.valueOf(31)));
    assertEquals(40, p("magic"));
    watch(3000);
    seen = hold(56, 100);
    seen.addAll(watch(300));
    // Three seconds later magic is still 40, below the 60 a cast takes, so key 8 must be refused.
    assertFalse("refused below 60", seen.contains(Integer.valueOf(31)));
    assertEquals(40, p("magic"));
  }

  @Test
  public void theAimedShotHitsTheEnemyUnderTheReticle() throws Exception {
    GameHost.newGame();
    GameHost.setPlayer("mode", Integer.valueOf(1));
    final Object[] enemy = new Object[1];
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        Vector objects = (Vector) GameHost.get(GameHost.world(), "objects");
        enemy[0] = objects.elementAt(0);
        GameHost.set(enemy[0], "posX", Integer.valueOf(GameHost.num(GameHost.player(), "posX") + 100));
        GameHost.set(enemy[0], "posY", Integer.valueOf(GameHost.num(GameHost.player(), "posY") - 20));
        // Health 1000 keeps the enemy alive through the shot, so the loss can be measured.
        GameHost.set(enemy[0], "health", Integer.valueOf(1000));
      }
    });
    // The pause lets the world's targetX, the reticle, settle on the moved enemy.
    Thread.sleep(300);
    int centre = GameHost.num(enemy[0], "drawX") + GameHost.num(enemy[0], "width") / 2;
    assertTrue("reticle on the enemy", Math.abs(centre - GameHost.num(GameHost.world(), "targetX")) < 16);
    hold(53, 100);
    watch(1500);
    assertTrue("shot took health", GameHost.num(enemy[0], "health") < 1000);
  }
}
