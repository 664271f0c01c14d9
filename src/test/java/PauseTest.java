/*
 * Hides the running game behind a Form through the display and checks for play state 9 and stopped
 * music. It then shows the game again and checks that both stay paused, with the player unmoved,
 * until key 6 resumes them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** The host hiding the MIDlet pauses play and the music; shown again, a key resumes both. */
public class PauseTest {

  static Player music() throws Exception {
    return (Player) GameHost.get("MidiPlayer", "player");
  }

  static void show(final Displayable screen) throws Exception {
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        Display.getDisplay(GameHost.midlet).setCurrent(screen);
      }
    });
    // The half second gives the game time to react to being hidden or shown before its state is
    // read.
    Thread.sleep(500);
  }

  @Test
  public void hidingPausesAndAKeyResumes() throws Exception {
    GameHost.toMainMenu(true);
    GameHost.newGame();
    assertEquals(Player.STARTED, music().getState());
    Displayable game = (Displayable) GameHost.screen();
    show(new Form("call"));
    assertEquals("paused", 9, GameHost.state());
    assertTrue("music stopped", music().getState() < Player.STARTED);
    int x = GameHost.num(GameHost.player(), "posX");
    show(game);
    assertEquals("Пауза", 9, GameHost.state());
    // Half a second passes with the game visible, yet posX must not change.
    Thread.sleep(500);
    assertEquals(x, GameHost.num(GameHost.player(), "posX"));
    GameHost.press(54);
    assertEquals(7, GameHost.state());
    assertEquals(Player.STARTED, music().getState());
  }
}
