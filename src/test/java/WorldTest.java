/*
 * Plays on from one main menu, reached before all tests, and each test starts with a New game.
 * Enemies and fields are edited through reflection on the host thread, while the test polls
 * player, world and screen state numbers against deadlines. The tests cover enemy movement, the
 * hit cooldown, kills and levelling, bosses holding exits and ending the game, death, the in-game
 * menu, which player states fire an exit, and the save record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Enemies, bosses, death and the in-game menu in the running game, and the rules they rest on. */
public class WorldTest {

  @BeforeClass
  public static void toMenu() throws Exception {
    GameHost.toMainMenu(false);
  }

  static int p(String name) throws Exception {
    return GameHost.num(GameHost.player(), name);
  }

  static Object actor(int i) throws Exception {
    return ((Vector) GameHost.get(GameHost.world(), "objects")).elementAt(i);
  }

  static void set(final Object owner, final String name, final int value) throws Exception {
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        GameHost.set(owner, name, Integer.valueOf(value));
      }
    });
  }

  /** Sends the player to a room through its level intro, as an exit does, and into play. */
  static void enterRoom(final int room, final int x, final int y) throws Exception {
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        GameHost.set(GameHost.world(), "state", Integer.valueOf(room));
        GameHost.set(GameHost.player(), "posX", Integer.valueOf(x));
        GameHost.set(GameHost.player(), "posY", Integer.valueOf(y));
        // Screen state 1 is the level intro, which also shows on a real exit; room, x and y are
        // set just before it.
        GameHost.call(GameHost.screen(), "setState", Byte.valueOf((byte) 1));
      }
    });
    Thread.sleep(500);
    while (!GameHost.waitState(7, 3000)) {
      GameHost.press(53);
    }
  }

  static boolean waitFor(String owner, String name, int value, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (GameHost.num(owner.equals("world") ? GameHost.world() : GameHost.player(), name) != value) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(10);
    }
    return true;
  }

  @Test
  public void enemiesMoveHurtOncePerCooldownDieAndRaiseTheLevel() throws Exception {
    GameHost.newGame();
    Vector actors = (Vector) ((Vector) GameHost.get(GameHost.world(), "objects")).clone();
    int[] start = new int[actors.size()];
    for (int i = 0; i < start.length; i++) {
      // Packs x and y into one int as x * 1000 + y, so (880, 336) becomes 880336; the values stay
      // distinct while y is below 1000.
      start[i] = GameHost.num(actors.elementAt(i), "posX") * 1000 + GameHost.num(actors.elementAt(i), "posY");
    }
    Thread.sleep(1500);
    int moved = 0;
    for (int i = 0; i < start.length; i++) {
      if (start[i] != GameHost.num(actors.elementAt(i), "posX") * 1000 + GameHost.num(actors.elementAt(i), "posY")) {
        moved++;
      }
    }
    assertTrue("they move", moved > 0);
    final Object enemy = actors.lastElement();

    // Touching one hurts once, with the red flash and the hurt pose, then the cooldown holds.
    set(enemy, "posX", p("posX"));
    set(enemy, "posY", p("posY") - 20);
    Set hurt = new HashSet();
    Set health = new HashSet();
    long end = System.currentTimeMillis() + 1500;
    while (System.currentTimeMillis() < end) {
      hurt.add(Integer.valueOf(p("state")));
      health.add(Integer.valueOf(p("health")));
      if (((Boolean) GameHost.get(GameHost.player(), "hitFlag")).booleanValue()) {
        hurt.add("flash");
      }
      set(enemy, "posX", p("posX"));
      Thread.sleep(20);
    }
    assertTrue(hurt.contains(Integer.valueOf(16)) && hurt.contains("flash"));
    // Only two health values may appear, 100 and 100 minus the enemy's damage, so contact hurts
    // just once in the cooldown.
    assertEquals("one hit in the cooldown", 2, health.size());
    assertEquals(100 - GameHost.num(enemy, "damage"), p("health"));

    // The sword kills it: experience and magic go up, and the experience raises the level.
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        ((Vector) GameHost.get(GameHost.world(), "objects")).removeAllElements();
        ((Vector) GameHost.get(GameHost.world(), "objects")).addElement(enemy);
      }
    });
    set(GameHost.player(), "magic", 50);
    set(enemy, "health", 1);
    // Key 5 stays pressed for up to 3 s while the loop keeps the enemy 10 pixels right of the
    // player at its height.
    GameHost.display().keyPressed(53);
    end = System.currentTimeMillis() + 3000;
    while (((Boolean) GameHost.get(enemy, "alive")).booleanValue() && System.currentTimeMillis() < end) {
      set(enemy, "posX", p("posX") + 10);
      set(enemy, "posY", p("posY"));
      Thread.sleep(20);
    }
    GameHost.display().keyReleased(53);
    assertFalse("killed", ((Boolean) GameHost.get(enemy, "alive")).booleanValue());
    // Magic set to 50 reads 60 after the kill, and experience, 0 after New game, equals the
    // enemy's scoreValue.
    assertEquals(60, p("magic"));
    assertEquals(GameHost.num(enemy, "scoreValue"), p("experience"));

    // The level rises at 10 + 10 * level^2 experience, not before.
    int strength = p("jumpPower");
    set(GameHost.player(), "experience", 9);
    Thread.sleep(300);
    assertEquals(0, p("level"));
    set(GameHost.player(), "experience", 10);
    Thread.sleep(300);
    assertEquals("level up", 1, p("level"));
    // After the rise, experience restarts at 0, the health cap and magic become 110, jumpPower
    // gains 5, and the next threshold is 10 + 10 * 1 = 20.
    assertEquals(0, p("experience"));
    assertEquals(110, p("maxHealth"));
    assertEquals(110, p("magic"));
    assertEquals(strength + 5, p("jumpPower"));
    assertEquals(20, p("nextLevelExp"));
  }

  @Test
  public void aBossHoldsTheExitsUntilItDies() throws Exception {
    GameHost.newGame();
    enterRoom(6, 16, 303);
    final Object boss = actor(0);
    set(boss, "damage", 0);
    set(GameHost.player(), "posX", 200);
    GameHost.display().keyPressed(54);
    Thread.sleep(1000);
    assertEquals("held", 6, GameHost.num(GameHost.world(), "state"));
    set(boss, "health", 0);
    // Once the boss's health is 0, the walk right carries the player into room 21 within 5 s.
    assertTrue("open once it dies", waitFor("world", "state", 21, 5000));
    GameHost.display().keyReleased(54);
  }

  @Test
  public void killingTheLastBossEndsTheGame() throws Exception {
    GameHost.newGame();
    enterRoom(25, 304, 271);
    set(actor(0), "health", 0);
    // Room 25's boss at health 0 leads to screen state 18 and then, with no key, to the main menu.
    assertTrue("Конец игры", GameHost.waitState(18, 8000));
    assertTrue("main menu", GameHost.waitState(2, 8000));
  }

  @Test
  public void deathReturnsToTheMenuAndTheNextGameTakesKeys() throws Exception {
    GameHost.newGame();
    set(GameHost.player(), "health", 0);
    assertTrue("dies", waitFor("player", "state", 7, 2000));
    assertTrue("main menu", GameHost.waitState(2, 8000));
    GameHost.newGame();
    // Walking state 1 in the next game shows that keys still reach the player after a death.
    GameHost.display().keyPressed(54);
    assertTrue("walks", waitFor("player", "state", 1, 2000));
    GameHost.display().keyReleased(54);
  }

  @Test
  public void theInGameMenuResumesOpensItsScreensAndLeaves() throws Exception {
    GameHost.newGame();
    // Items 1 to 3 open screens 4, 5 and 6. Index 0 is never read, because item 0 resumes play and
    // item 4 leaves to the main menu.
    int[] screens = {-1, 4, 5, 6};
    for (int item = 0; item < 5; item++) {
      // This key opens the in-game menu, state 3, and each key 8 moves one item down.
      GameHost.press(-6);
      assertTrue(GameHost.waitState(3, 2000));
      for (int i = 0; i < item; i++) {
        GameHost.press(56);
      }
      GameHost.press(53);
      if (item == 0) {
        assertTrue("resume", GameHost.waitState(7, 2000));
      } else if (item < 4) {
        assertTrue(GameHost.waitState(screens[item], 2000));
        GameHost.press(-7);
        assertTrue("back to the menu", GameHost.waitState(3, 2000));
        GameHost.press(53);
        assertTrue(GameHost.waitState(7, 2000));
      } else {
        assertTrue("main menu", GameHost.waitState(2, 2000));
      }
    }
  }

  @Test
  public void anExitFiresOnlyInItsPlayerStates() throws Exception {
    GameHost.newGame();
    Thread.sleep(300);
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        Object world = GameHost.world();
        Object player = GameHost.player();
        GameHost.set(player, "posX", Integer.valueOf(920));
        // At x 920, player states 9, 0 and 15 leave the world in room 0. Only walking state 1
        // moves it to room 1 and shows the slide panel, screen state 15.
        int[] states = {9, 0, 15, 1};
        for (int i = 0; i < states.length; i++) {
          GameHost.set(player, "state", Byte.valueOf((byte) states[i]));
          // The argument array holds one null, so checkTriggers is matched as a one-argument
          // method.
          GameHost.call(world, "checkTriggers", new Object[] {null});
          assertEquals("player state " + states[i], i == 3 ? 1 : 0, GameHost.num(world, "state"));
        }
        assertEquals("slide panel", 15, GameHost.state());
      }
    });
  }

  @Test
  public void theSaveRecordRoundTrips() throws Exception {
    GameHost.newGame();
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        Object world = GameHost.world();
        Object player = GameHost.player();
        String[] fields = {"posX", "posY", "level", "experience", "nextLevelExp", "maxHealth", "maxMagic"};
        GameHost.set(world, "state", Integer.valueOf(7));
        for (int i = 0; i < fields.length; i++) {
          // Each field gets its own value, 100 to 106, so two fields swapped in the record would
          // be caught.
          GameHost.set(player, fields[i], Integer.valueOf(100 + i));
        }
        GameHost.call(world, "saveGame");
        GameHost.set(world, "state", Integer.valueOf(0));
        for (int i = 0; i < fields.length; i++) {
          GameHost.set(player, fields[i], Integer.valueOf(0));
        }
        // loadGame must return true, restore room 7, and refill health and magic to maxHealth 105
        // and maxMagic 106.
        assertTrue(((Boolean) GameHost.call(world, "loadGame")).booleanValue());
        assertEquals(7, GameHost.num(world, "state"));
        for (int i = 0; i < fields.length; i++) {
          assertEquals(fields[i], 100 + i, GameHost.num(player, fields[i]));
        }
        assertEquals("health refilled", 105, GameHost.num(player, "health"));
        assertEquals("magic refilled", 106, GameHost.num(player, "magic"));
      }
    });
  }
}
