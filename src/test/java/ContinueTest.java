/*
 * Runs two games in one host. With no save, key 5 on the first menu item starts room 0. Walking
 * out of room 0 at level 2 with 7 experience then saves in room 1. After Quit and a restart of the
 * MIDlet, the same key must restore that room, level and experience.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Continue with no save starts a new game; after a restart of the MIDlet it resumes the save. */
public class ContinueTest {

  @Test
  public void continueResumesTheSavedRoomLevelAndExperienceAfterARestart() throws Exception {
    GameHost.toMainMenu(false);
    GameHost.press(53);
    while (!GameHost.waitState(7, 3000)) {
      GameHost.press(53);
    }
    assertEquals("no save: a new game", 0, GameHost.num(GameHost.world(), "state"));

    // Leaving room 0 at level 2 with 7 experience saves in room 1.
    GameHost.setPlayer("level", Integer.valueOf(2));
    GameHost.setPlayer("experience", Integer.valueOf(7));
    GameHost.setPlayer("posX", Integer.valueOf(880));
    GameHost.display().keyPressed(54);
    // Waiting for screen state 10 as well as room 1 lets the arrival finish before the game is
    // quit.
    while (GameHost.num(GameHost.world(), "state") != 1 || GameHost.state() != 10) {
      Thread.sleep(10);
    }
    GameHost.display().keyReleased(54);

    // Quit, and the host starts the MIDlet again.
    GameHost.backToMainMenu();
    // From the first item, up wraps the cursor to the last item, Quit, and key 5 selects it.
    GameHost.press(-1);
    GameHost.display().keyPressed(53);
    MIDlet old = GameHost.midlet;
    // The game clears this static field once it is destroyed, so initMIDlet runs only after the
    // old game is gone.
    while (GameHost.get("GameMIDlet", "instance") != null) {
      Thread.sleep(10);
    }
    GameHost.call(MIDletBridge.getMicroEmulator(), "initMIDlet", Boolean.TRUE);
    while ((GameHost.midlet = MIDletBridge.getCurrentMIDlet()) == old) {
      Thread.sleep(10);
    }
    assertNotSame(old, GameHost.midlet);
    GameHost.toMainMenu(false);
    assertEquals("a fresh game world", 0, GameHost.num(GameHost.player(), "level"));
    GameHost.press(53);
    while (!GameHost.waitState(7, 3000)) {
      GameHost.press(53);
    }
    assertEquals(1, GameHost.num(GameHost.world(), "state"));
    assertEquals(2, GameHost.num(GameHost.player(), "level"));
    assertEquals(7, GameHost.num(GameHost.player(), "experience"));
    // The save holds room 1's arrival x of 16, not the 880 set before the exit.
    assertTrue(GameHost.num(GameHost.player(), "posX") < 40);
  }
}
