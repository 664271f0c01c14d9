import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {
  
  static String[] trackFiles = {"1.mid", "2.mid", "3.mid", "4.mid"};
  static String[] mimeTypes = {"audio/midi", "audio/midi", "audio/midi", "audio/midi"};
  static Player player;
  static int playState = 0;
  static int trackIndex = 0;

  public MidiPlayer() {
    loadTrack(0);
  }


  /**
   * The index selects both the file and the MIME type, so the two arrays must stay the same
   * length. Index 0 loads "/mid/1.mid".
   */
  public static void loadTrack(int index) {
    InputStream is = "".getClass()
        .getResourceAsStream(new StringBuffer("/mid/").append(MidiPlayer.
        trackFiles[index]).toString());

      try {
        // The player it replaces is closed, so that it frees its device and cannot play on.
        Player previous = player;
        player = Manager.createPlayer(is, mimeTypes[index]);
        if (previous != null) {
          previous.close();
        }
        player.realize();
        player.prefetch();
        // A loop count of -1 repeats the track without end.
        player.setLoopCount( -1);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

    }

  public static void play(int index) {
    // Only plays while playState is 0. Each call creates a new player for the index and closes
    // the one before.
    if (playState == 0) {
      loadTrack(index);
      try {
        if (player.getState() != player.STARTED) {
          player.start();

        }
      }
      catch (MediaException ex) {

      }
      catch (Exception ex1) {
      }
    }
  }

  /**
   * The argument is not used. It stops whichever player was loaded last.
   */
  public final static void stop(int trackIndex) {

    try {
      player.stop();
    }
    catch (MediaException ex) {
    }
  }

  public final static void release() {

    try {
      player.stop();
      player.deallocate();
    }
    catch (MediaException ex) {
    }
  }

  public final static void close() {
    player.close();
  }

}
