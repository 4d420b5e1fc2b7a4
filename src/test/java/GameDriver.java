import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in the emulator's headless launcher, as the phone does, and drives it with
 * keys and commands through the emulator's event queue. The game's own repaint thread paints the
 * frames.
 */
public class GameDriver {
   static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56;

   /** Starts the game as the README does, with the stand-in phone network and its own mailbox. */
   static Snooker start(String... emulatorArgs) throws Exception {
      Object before = MIDletBridge.getCurrentMIDlet();
      if (System.getProperty("sms.mailbox") == null) {
         System.setProperty("sms.mailbox", new File("target", "sms-mailbox").getPath());
      }
      String[] args = new String[emulatorArgs.length + 5];
      System.arraycopy(emulatorArgs, 0, args, 0, emulatorArgs.length);
      args[args.length - 5] = "--impl";
      args[args.length - 4] = "network.SmsNetwork";
      args[args.length - 3] = "--appclassloader";
      args[args.length - 2] = "system";
      args[args.length - 1] = "Snooker";
      Headless.main(args);
      waitUntil("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof Snooker
            && MIDletBridge.getCurrentMIDlet() != before && ((Snooker) MIDletBridge.getCurrentMIDlet()).game != null);
      Snooker s = (Snooker) MIDletBridge.getCurrentMIDlet();
      waitFor(s, 2);
      return s;
   }

   /** Waits (bounded, 20 s) until the condition holds, and fails if it does not. */
   static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
      for (int i = 0; i < 1000 && !condition.call(); i++) {
         Thread.sleep(20);
      }
      if (!condition.call()) {
         throw new AssertionError("timed out waiting until " + what);
      }
   }

   static void waitFor(Snooker s, int state) throws Exception {
      try {
         waitUntil("state " + state, () -> s.game.state == state);
      }
      catch (AssertionError e) {
         throw new AssertionError(e.getMessage() + ", in state " + s.game.state);
      }
   }

   /** Waits until the menu's save (states 27, 26) has written the game and the menu is back. */
   static void waitForSave(Snooker s) throws Exception {
      waitUntil("the game is saved", () -> s.game.recordStore.getHasRecords() && s.game.state == 3);
   }

   /**
    * Waits until the exit has finished: destroyApp has run, the emulator has dropped the MIDlet and
    * its launcher is current.
    */
   static void waitForExit(Snooker s) throws Exception {
      waitUntil("the MIDlet is destroyed", () -> MIDletBridge.getMIDletContext(s) == null
            && MIDletBridge.getCurrentMIDlet() != s);
   }

   static DisplayAccess display(Snooker s) {
      return MIDletBridge.getMIDletAccess(s).getDisplayAccess();
   }

   /** Each key goes through the emulator's event queue, as a key of the phone does. */
   static void press(Snooker s, int... keys) throws InterruptedException {
      for (int key : keys) {
         display(s).keyPressed(key);
         display(s).keyReleased(key);
         Thread.sleep(120);
      }
   }

   static void hold(Snooker s, int key, int millis) throws InterruptedException {
      display(s).keyPressed(key);
      Thread.sleep(millis);
      display(s).keyReleased(key);
      Thread.sleep(120);
   }

   /** A soft-key command on a form or text box, as the emulator hands it to the listener. */
   static void command(Snooker s, Command c, Displayable d) throws Exception {
      display(s).commandAction(c, d);
      Thread.sleep(120);
   }

   static Object field(Object o, String name) throws Exception {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
   }

   static PuzzleBoard table(Snooker s) throws Exception {
      return (PuzzleBoard) field(s.game, "table");
   }

   static int shots(Snooker s) throws Exception {
      return ((ScoreCounter) field(s.game, "shots")).getScore();
   }
}
