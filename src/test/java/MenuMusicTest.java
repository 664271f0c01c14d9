import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

import org.junit.Test;

/** Music on: the menu and the first area play their tracks; the menus open and return; Quit ends. */
public class MenuMusicTest {

  static Player music() throws Exception {
    return (Player) GameHost.get("MidiPlayer", "player");
  }

  /** The placeholder tracks last one to four bars, so the length tells which file. */
  static void assertPlaying(int track) throws Exception {
    assertEquals(Player.STARTED, music().getState());
    // A bar is 384 ticks, so the tick length tells the track: track 2 is 768 ticks.
    assertEquals(track * 384L, ((Sequence) GameHost.get(music(), "sequence")).getTickLength());
    // A loop count of -1 means the track repeats without end.
    assertEquals("looping", -1, GameHost.num(music(), "iLoopCount"));
  }

  static int cursor() throws Exception {
    return GameHost.num("GameScreen", "stateFrame");
  }

  @Test
  public void musicMenusAndQuit() throws Exception {
    GameHost.toMainMenu(true);
    assertPlaying(1);

    // The cursor wraps over the six items.
    GameHost.press(-1);
    // Up (-1) from item 0 wraps to the last item, 5; down (-2) wraps back to 0.
    assertEquals(5, cursor());
    GameHost.press(-2);
    assertEquals(0, cursor());

    // Options: switching music off releases the track at once, back returns to the menu.
    GameHost.press(56);
    GameHost.press(56);
    GameHost.press(53);
    assertTrue(GameHost.waitState(4, 2000));
    Player menuTrack = music();
    GameHost.press(-4);
    assertEquals(1, GameHost.num(GameHost.screen(), "musicAsked"));
    // Below PREFETCHED means the track's resources are released, not merely stopped.
    assertTrue(menuTrack.getState() < Player.PREFETCHED);
    // -3 turns the music back on with a new Player, and the one it replaced must be closed.
    GameHost.press(-3);
    assertPlaying(1);
    assertEquals("the track it replaced is closed", Player.CLOSED, menuTrack.getState());
    GameHost.press(-7);
    assertTrue(GameHost.waitState(2, 2000));

    // Help turns between its two pages; Credits opens; both return.
    for (int i = 0; i < 3; i++) {
      GameHost.press(56);
    }
    GameHost.press(53);
    assertTrue(GameHost.waitState(5, 2000));
    // -4 turns to the second page and stays there when pressed again; -3 turns back.
    GameHost.press(-4);
    assertEquals(1, cursor());
    GameHost.press(-4);
    assertEquals(1, cursor());
    GameHost.press(-3);
    assertEquals(0, cursor());
    GameHost.press(-7);
    assertTrue(GameHost.waitState(2, 2000));
    for (int i = 0; i < 4; i++) {
      GameHost.press(56);
    }
    GameHost.press(53);
    assertTrue(GameHost.waitState(6, 2000));
    GameHost.press(-7);
    assertTrue(GameHost.waitState(2, 2000));

    // A new game plays the track of rooms 0 to 8.
    GameHost.press(56);
    GameHost.press(53);
    assertTrue(GameHost.waitState(14, 5000));
    assertNotSame(menuTrack, music());
    assertPlaying(2);

    // Quit from the main menu closes the audio and destroys the MIDlet.
    GameHost.backToMainMenu();
    GameHost.press(-1);
    GameHost.display().keyPressed(53);
    // Quit acts on the key press alone. The 300 ms gives the destroy time to finish before the
    // checks.
    Thread.sleep(300);
    assertFalse("audio closed", ((Sequencer) GameHost.get(music(), "sequencer")).isOpen());
    assertNull(GameHost.get("GameMIDlet", "instance"));
  }
}
