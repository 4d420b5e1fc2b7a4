/*
 * Checks that the aim angle survives leaving play, once through the menu and once when another
 * screen hides the canvas, and that LEFT_SOFT resumes the state that was left.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
   @Test
   public void continueResumesTheSameShotAfterTheMenuOrAHiddenCanvas() throws Exception {
      Snooker s = SinglePlayerTest.newGame(0);
      GameDriver.press(s, GameDriver.FIRE);
      GameDriver.waitFor(s, 14);
      GameDriver.hold(s, GameDriver.LEFT, 150);
      Object aim = GameDriver.field(s.game, "aimAngle");
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 3);
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 14);
      assertEquals(aim, GameDriver.field(s.game, "aimAngle"));

      GameDriver.press(s, GameDriver.FIRE);
      GameDriver.waitFor(s, 15);
      // Showing any other displayable moves the game to menu state 3, as the wait below confirms.
      s.display.setCurrent(new Form("Incoming call"));
      GameDriver.waitFor(s, 3);
      s.display.setCurrent(s.game);
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 15);
      assertEquals(aim, GameDriver.field(s.game, "aimAngle"));
   }
}
