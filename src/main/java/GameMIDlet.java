/*
 * Drives the game's frame loop. The constructor starts a thread whose run method repaints the game
 * screen every frameDelay milliseconds until destroyApp clears gameThread. quit ends the loop,
 * tells the platform the MIDlet is destroyed and drops the static instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

  static GameMIDlet instance;
  volatile Thread gameThread;
  // Delay between frames in milliseconds
  static short frameDelay = 100;
  GameScreen gameScreen = new GameScreen();
  public static int frameCounter = 0;

  public GameMIDlet() {
      instance = this;
      gameThread = new Thread(this);
      gameThread.start();
  }

  public void startApp() {
      // Show the game screen
      Display.getDisplay(this).setCurrent(gameScreen);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
      // This ends the frame thread.
      gameThread = null;
  }

  public static void quit() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }

  public void run() {
      while (gameThread != null) {
          try {
              Thread.sleep(frameDelay);
              gameScreen.repaint();
              frameCounter++;
              // The counter cycles from 0 to 19: after the 20th frame it returns to 0.
              if (frameCounter >= 20) {
                  frameCounter = 0;
              }
          } catch (Exception ex) {
          }
      }
  }
}
