import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
   @Test
   public void titleThenMenuThenBackAndExit() throws Exception {
      Snooker s = GameDriver.start();
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 3);
      GameDriver.press(s, GameDriver.RIGHT_SOFT);
      GameDriver.waitFor(s, 2);
      GameDriver.press(s, GameDriver.RIGHT_SOFT);
      GameDriver.waitFor(s, 11);
      for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == s; i++) {
         Thread.sleep(20);
      }
      assertNotSame(s, MIDletBridge.getCurrentMIDlet());
   }
}
