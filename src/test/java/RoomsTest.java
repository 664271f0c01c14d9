/*
 * Checks two room rules. For each listed arrival point, the room is loaded directly on the host
 * thread and the player is dropped there at rest. The player then runs 120 updates and must settle
 * on a floor inside the map. The other test plays from New game, walks out of room 0's exit and
 * reads back the save record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Every room's map holds its arrivals; room 0's exit leads to room 1 and saves there. */
public class RoomsTest {

  /** The arrival points of each room, {x, y, ...}: the exits that lead there, and a new game. */
  static final int[][] ARRIVALS = {
      {20, 367, 928, 336}, {16, 336, 944, 64}, {64, 80}, {48, 112, 464, 288}, {16, 288, 944, 256},
      {16, 256, 464, 304, 320, 48}, {16, 304, 224, 304}, {848, 464, 64, 80},
      {288, 384, 16, 144, 464, 192}, {944, 144}, {16, 192, 944, 96, 944, 352},
      {16, 96, 16, 352, 944, 96, 944, 352}, {16, 80, 16, 352, 304, 80}, {16, 304}, {64, 80},
      {64, 80}, {608, 368, 16, 368}, {1264, 368, 16, 368}, {304, 272, 16, 272},
      {304, 368, 96, 48, 16, 368}, {128, 448, 912, 48}, {16, 304, 576, 288, 624, 256}, {16, 304},
      {1264, 368, 16, 368}, {304, 368}, {304, 272}};

  @Test
  public void everyArrivalPointRestsOnAFloor() throws Exception {
    // Only the splash screens are waited for, because the world is then driven directly without a
    // menu.
    GameHost.start();
    GameHost.waitState(20, 15000);
    for (int room = 0; room < ARRIVALS.length; room++) {
      for (int i = 0; i < ARRIVALS[room].length; i += 2) {
        final int n = room;
        final int x = ARRIVALS[room][i];
        final int y = ARRIVALS[room][i + 1];
        GameHost.onHost(new GameHost.Body() {
          public void run() throws Exception {
            Object world = GameHost.world();
            Object player = GameHost.player();
            GameHost.set(world, "state", Integer.valueOf(n));
            GameHost.call(world, "resetLevel");
            GameHost.set(player, "posX", Integer.valueOf(x));
            GameHost.set(player, "posY", Integer.valueOf(y));
            GameHost.call(player, "setAction", Byte.valueOf((byte) 9));
            int lastY = -1;
            // 120 updates give any fall time to end. lastY is read before the final update, so
            // equality below means the player has stopped moving.
            for (int tick = 0; tick < 120; tick++) {
              lastY = GameHost.num(player, "posY");
              GameHost.call(player, "update");
            }
            String at = "room " + n + " arrival (" + x + ", " + y + ")";
            int[] size = (int[]) GameHost.get(GameHost.get(world, "camera"), "mapSize");
            assertEquals(at + " at rest", 9, GameHost.num(player, "state"));
            assertEquals(at + " on the floor", lastY, GameHost.num(player, "posY"));
            // Staying ten pixels above the map's bottom edge rules out falling through. lastY at
            // or above y - 1 rules out rising more than a pixel; for (16, 336), lastY must be 335
            // or more.
            assertTrue(at + " inside the map", lastY < size[1] * 16 - 10 && lastY >= y - 1);
            assertTrue(at + " inside the map", GameHost.num(player, "posX") + 21 <= size[0] * 16);
          }
        });
      }
    }
  }

  @Test
  public void walkingIntoRoomZerosExitEntersRoomOneAndSaves() throws Exception {
    GameHost.toMainMenu(false);
    // Down then key 5 chooses New game, and key 5 then pages room 0's dialog until play, state 7.
    GameHost.press(56);
    GameHost.press(53);
    while (!GameHost.waitState(7, 3000)) {
      GameHost.press(53);
    }
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        GameHost.set(GameHost.player(), "posX", Integer.valueOf(880));
      }
    });
    GameHost.display().keyPressed(54);
    Set seen = new HashSet();
    long end = System.currentTimeMillis() + 20000;
    // Screen states are collected during the walk so the slide panel (15) and the level intro (1)
    // can be checked afterwards; past 20 s the assertion fails.
    while (GameHost.num(GameHost.world(), "state") != 1 || GameHost.state() != 10) {
      assertTrue("room 1 reached", System.currentTimeMillis() < end);
      seen.add(Integer.valueOf(GameHost.state()));
      Thread.sleep(10);
    }
    GameHost.display().keyReleased(54);
    assertTrue("slide panel and level intro", seen.contains(Integer.valueOf(15)) && seen.contains(Integer.valueOf(1)));
    // 16, 336 is room 1's first arrival in ARRIVALS.
    assertEquals(16, GameHost.num(GameHost.player(), "posX"));
    assertEquals(336, GameHost.num(GameHost.player(), "posY"));
    GameHost.onHost(new GameHost.Body() {
      public void run() throws Exception {
        RecordStore store = RecordStore.openRecordStore("SHXJ2", false);
        // Record 1 starts with the room and then x, both read as ints.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals("saved in room 1", 1, in.readInt());
        assertEquals(16, in.readInt());
      }
    });
    assertFalse(((Boolean) GameHost.get("Game", "dead")).booleanValue());
  }
}
