import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

  static MIDlet midlet;

  static MIDlet start() throws Exception {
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
    return Class.forName(name, true, midlet.getClass().getClassLoader());
  }

  static Field field(Class c, String name) throws Exception {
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

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  static void press(int key) throws Exception {
    display().keyPressed(key);
    Thread.sleep(150);
    display().keyReleased(key);
    Thread.sleep(150);
  }

  /** Waits until the screen is in the given state; false when it does not get there in time. */
  static boolean waitState(int wanted, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (state() != wanted) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(20);
    }
    return true;
  }
}
