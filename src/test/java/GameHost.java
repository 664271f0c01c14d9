import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host, as a user starts it, and reaches the running
 * game's classes through the MIDlet's own class loader: keys go in through the host's display,
 * state comes out of the game's own fields.
 */
public class GameHost {

  /**
   * The running MIDlet. Its class loader is the one type() uses, so it is reassigned after a
   * restart.
   */
  static MIDlet midlet;

  static MIDlet start() throws Exception {
    // Starts the host only once per JVM; later calls return the MIDlet already running. This gives
    // up after 10 seconds and can then return null.
    if (midlet == null) {
      Headless.main(new String[] {"GameMIDlet"});
      long end = System.currentTimeMillis() + 10000;
      while ((midlet = MIDletBridge.getCurrentMIDlet()) == null && System.currentTimeMillis() < end) {
        Thread.sleep(50);
      }
    }
    return midlet;
  }

  static Class type(String name) throws Exception {
    // Resolves through the MIDlet's loader rather than the test's, so the Class matches the
    // running game's objects and its fields can read them.
    return Class.forName(name, true, midlet.getClass().getClassLoader());
  }

  static Field field(Class c, String name) throws Exception {
    // Walks up the superclasses because a field may be declared in a parent. The first declaration
    // found wins, so a shadowed field is read from the subclass.
    for (; c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException e) {
      }
    }
    throw new NoSuchFieldException(name);
  }

  /** A static field of a game class by its class name, or a field of an object. */
  static Object get(Object owner, String name) throws Exception {
    if (owner instanceof String) {
      return field(type((String) owner), name).get(null);
    }
    return field(owner.getClass(), name).get(owner);
  }

  static void set(Object owner, String name, Object value) throws Exception {
    if (owner instanceof String) {
      field(type((String) owner), name).set(null, value);
    } else {
      field(owner.getClass(), name).set(owner, value);
    }
  }

  static Object call(Object owner, String name, Object... args) throws Exception {
    for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
      for (Method m : c.getDeclaredMethods()) {
        // Matches by name and argument count only. With overloads of equal arity, the first one
        // getDeclaredMethods lists is invoked, and that order is unspecified.
        if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
          m.setAccessible(true);
          return m.invoke(owner, args);
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  static int state() throws Exception {
    return ((Number) get("GameScreen", "currentState")).intValue();
  }

  /** Runs the body on the host's event thread, between two frames, and waits for it. */
  static void onHost(final Body body) throws Exception {
    // Single-element arrays let the anonymous Runnable hand its result back to the waiting thread.
    final Throwable[] failure = new Throwable[1];
    final boolean[] done = new boolean[1];
    // There is no timeout: the caller blocks until the event thread has run the body.
    Display.getDisplay(midlet).callSerially(new Runnable() {
      public void run() {
        try {
          body.run();
        } catch (Throwable e) {
          failure[0] = e;
        }
        // done is set after failure is stored, under the lock the waiter holds, so the failure is
        // visible once done is true.
        synchronized (done) {
          done[0] = true;
          done.notifyAll();
        }
      }
    });
    synchronized (done) {
      while (!done[0]) {
        done.wait();
      }
    }
    // Rethrows on the test thread, so assertion errors raised inside the body reach JUnit.
    if (failure[0] instanceof Error) {
      throw (Error) failure[0];
    } else if (failure[0] != null) {
      throw (Exception) failure[0];
    }
  }

  interface Body {
    void run() throws Exception;
  }

  static Object screen() throws Exception {
    return get("GameScreen", "instance");
  }

  static Object world() throws Exception {
    return get(screen(), "gameWorld");
  }

  static Object player() throws Exception {
    return get(world(), "player");
  }

  static int num(Object owner, String name) throws Exception {
    return ((Number) get(owner, name)).intValue();
  }

  /** Answers the music question and goes on to the main menu. */
  static void toMainMenu(boolean music) throws Exception {
    start();
    // State 20 is the music question and state 2 the main menu. The results of these waits are not
    // checked here.
    waitState(20, 15000);
    // -6 answers yes to music, -7 answers no.
    press(music ? -6 : -7);
    waitState(17, 10000);
    press(53);
    waitState(2, 5000);
  }

  /** From any screen straight to the main menu, between two frames. */
  static void backToMainMenu() throws Exception {
    onHost(new Body() {
      public void run() throws Exception {
        // setState takes a byte, so the argument is boxed as a Byte; reflection will not narrow an
        // Integer.
        call(screen(), "setState", Byte.valueOf((byte) 2));
      }
    });
  }

  /** From any screen: back to the main menu, New game, and the room's dialog paged away. */
  static void newGame() throws Exception {
    backToMainMenu();
    // Assumes the menu opens with the cursor on item 0, so one step down lands on New game.
    press(-2);
    press(53);
    // The room's dialog may have several pages, and each 3-second miss pages once more.
    while (!waitState(7, 3000)) {
      press(53);
    }
  }

  /** Sets a field of the player between two frames. */
  static void setPlayer(final String name, final Object value) throws Exception {
    onHost(new Body() {
      public void run() throws Exception {
        set(player(), name, value);
      }
    });
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  /**
   * Each press takes 300 ms. The pauses give the game time to see both the key going down and its
   * release.
   */
  static void press(int key) throws Exception {
    display().keyPressed(key);
    Thread.sleep(150);
    display().keyReleased(key);
    Thread.sleep(150);
  }

  /** Waits until the screen is in the given state; false when it does not get there in time. */
  static boolean waitState(int wanted, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    // The deadline is checked only after a mismatch, so a state already reached returns true at
    // once.
    while (state() != wanted) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(20);
    }
    return true;
  }
}
