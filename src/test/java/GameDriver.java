import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in the emulator's headless launcher, as the phone does, and drives it with
 * keys. The game's own repaint thread paints the frames.
 */
public class GameDriver {
   static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

   static Snooker start(String... emulatorArgs) throws Exception {
      Object before = MIDletBridge.getCurrentMIDlet();
      String[] args = new String[emulatorArgs.length + 3];
      System.arraycopy(emulatorArgs, 0, args, 0, emulatorArgs.length);
      args[args.length - 3] = "--appclassloader";
      args[args.length - 2] = "system";
      args[args.length - 1] = "Snooker";
      Headless.main(args);
      for (int i = 0; i < 100; i++) {
         Object m = MIDletBridge.getCurrentMIDlet();
         if (m instanceof Snooker && m != before && ((Snooker) m).game != null) {
            Snooker s = (Snooker) m;
            waitFor(s, 2);
            return s;
         }
         Thread.sleep(50);
      }
      throw new AssertionError("the MIDlet did not start");
   }

   /** Waits (bounded) until the canvas reaches the state, and fails if it does not. */
   static void waitFor(Snooker s, int state) throws InterruptedException {
      for (int i = 0; i < 300 && s.game.state != state; i++) {
         Thread.sleep(20);
      }
      if (s.game.state != state) {
         throw new AssertionError("state " + s.game.state + ", expected " + state);
      }
   }

   /** Each key goes through the emulator's event queue, as a key of the phone does. */
   static void press(Snooker s, int... keys) throws InterruptedException {
      DisplayAccess display = MIDletBridge.getMIDletAccess(s).getDisplayAccess();
      for (int key : keys) {
         display.keyPressed(key);
         display.keyReleased(key);
         Thread.sleep(120);
      }
   }
}
