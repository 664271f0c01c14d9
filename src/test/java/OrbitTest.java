import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The circle walk and its square root, called on a player outside the host. */
public class OrbitTest {

  /** The point lies on the circle of diameter 40 centred at (20, 20), to the root's rounding. */
  static void assertOnCircle(short[] point) {
    int dx = point[0] - 20;
    int dy = point[1] - 20;
    // With radius 20, r² is 400. The tolerance 41 = 21² − 20² allows the root to be one unit off.
    assertTrue(point[0] + "," + point[1], Math.abs(dx * dx + dy * dy - 400) <= 41);
  }

  @Test
  public void rootsAboveOneHundred() {
    assertEquals(16, Game.isqrt(256));
    assertEquals(200, Game.isqrt(40000));
    assertEquals(1000, Game.isqrt(1000000));
  }

  /**
   * The timeout fails the test if a walk never ends.
   */
  @Test(timeout = 5000)
  public void theWalkStaysOnTheCircle() {
    Game player = new Game(null);
    // A target far to the left starts the walk at the circle's left end.
    assertOnCircle(player.computeOrbit((short) 0, (short) 0, 40, -80, 50, true, (byte) 0));
    // Counter-clockwise walks turn at the bottom, stepping along y, and at the right end,
    // stepping along x.
    assertOnCircle(player.computeOrbit((short) 0, (short) 0, 40, 30, 10, false, (byte) 30));
    assertOnCircle(player.computeOrbit((short) 0, (short) 0, 40, 20, 36, false, (byte) 30));
  }
}
