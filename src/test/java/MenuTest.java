/*
 * Walks the main menu's cursor, read from the game's menuIndex field, through the entries offered
 * with no game, with a game in play and after a save.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
   private static int entry(Snooker s) throws Exception {
      return (Integer) GameDriver.field(s.game, "menuIndex");
   }

   @Test
   public void movingSkipsEntriesNotOfferedAndLandsOnThemOnceTheyAre() throws Exception {
      Snooker s = GameDriver.start();
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 3);
      assertEquals(1, entry(s));
      GameDriver.press(s, GameDriver.UP);
      assertEquals(7, entry(s));
      // With no game, entries 0, 2 and 3 are skipped: UP from 1 wrapped to 7, and two DOWN presses
      // go 7, 1, 4.
      GameDriver.press(s, GameDriver.DOWN, GameDriver.DOWN);
      assertEquals(4, entry(s));
      GameDriver.press(s, GameDriver.LEFT);
      assertEquals(4, entry(s));
      GameDriver.press(s, GameDriver.UP);
      assertEquals(1, entry(s));

      // A game in play offers continue and save; a saved game offers load.
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 19);
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 3);
      assertEquals(0, entry(s));
      // Continue is now entry 0 and save is entry 2, but load (entry 3) is still skipped until a
      // save exists.
      GameDriver.press(s, GameDriver.DOWN, GameDriver.DOWN);
      assertEquals(2, entry(s));
      GameDriver.press(s, GameDriver.DOWN);
      assertEquals(4, entry(s));
      GameDriver.press(s, GameDriver.UP, GameDriver.LEFT_SOFT);
      GameDriver.waitForSave(s);
      // After the save, entry 3 is offered, so DOWN from 2 stops there.
      GameDriver.press(s, GameDriver.DOWN);
      assertEquals(3, entry(s));
      GameDriver.press(s, GameDriver.UP, GameDriver.UP, GameDriver.UP, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 19);

      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.RIGHT_SOFT);
      GameDriver.waitFor(s, 2);
   }
}
