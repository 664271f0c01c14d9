/*
 * Launches the MIDlet and checks that, with no key pressed, the splash screens reach screen state
 * 20 within 15 seconds. The music question must still be unanswered, read as -1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

  @Test
  public void splashScreensLeadByThemselvesToTheMusicQuestion() throws Exception {
    GameHost.start();
    assertEquals("GameMIDlet", GameHost.midlet.getClass().getName());
    assertTrue("the splash screens end in the music question", GameHost.waitState(20, 15000));
    Object screen = GameHost.get("GameScreen", "instance");
    assertEquals("nothing answered yet", -1, ((Integer) GameHost.get(screen, "musicAsked")).intValue());
  }
}
