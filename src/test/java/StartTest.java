/*
 * Goes from the title to the menu, back to the title and out, and checks that the game ends in
 * state 11 once the emulator has dropped the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
   @Test
   public void titleThenMenuThenBackAndExit() throws Exception {
      Snooker s = GameDriver.start();
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 3);
      GameDriver.press(s, GameDriver.RIGHT_SOFT);
      GameDriver.waitFor(s, 2);
      GameDriver.press(s, GameDriver.RIGHT_SOFT);
      GameDriver.waitForExit(s);
      assertEquals(11, s.game.state);
   }
}
