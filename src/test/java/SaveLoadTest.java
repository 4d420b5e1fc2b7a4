/*
 * Saves a single-player game through the menu, starts a different game, loads the save and checks
 * that the board, mode and shot count match.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SaveLoadTest {
   @Test
   public void aLoadedGameHasTheSavedBallsModeTurnAndShots() throws Exception {
      Snooker s = SinglePlayerTest.newGame(1);
      SinglePlayerTest.shoot(s);
      GameDriver.waitFor(s, 17);
      // Holding UP moves the cue ball off y 74000, so the compared positions are not the starting
      // ones.
      GameDriver.hold(s, GameDriver.UP, 300);
      String[] saved = GameDriver.table(s).saveState();
      assertNotEquals("74000", saved[10]);
      // From menu entry 0, two DOWN presses reach save, entry 2.
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.DOWN, GameDriver.LEFT_SOFT);
      GameDriver.waitForSave(s);

      // A new game in the other mode, then back to the title to load.
      GameDriver.press(s, GameDriver.RIGHT_SOFT, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT, GameDriver.DOWN,
            GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 19);
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.RIGHT_SOFT, GameDriver.LEFT_SOFT, GameDriver.DOWN,
            GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 17);
      assertArrayEquals(saved, GameDriver.table(s).saveState());
      assertEquals(2, GameDriver.field(s.game, "playerMode"));
      // The foul on the first shot counts as six.
      assertEquals(6, GameDriver.shots(s));
   }
}
