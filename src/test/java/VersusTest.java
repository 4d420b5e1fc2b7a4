/*
 * Starts a game against the computer and misses a shot, then waits through states 23 and 22 for
 * the computer's turn, and finally waits until the player's turn is back with phase 0.
 */
import org.junit.Test;

public class VersusTest {
   @Test
   public void theComputerPlacesAndShootsAndTheTurnComesBack() throws Exception {
      Snooker s = GameDriver.start();
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 24);
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 19);
      SinglePlayerTest.shoot(s);
      GameDriver.waitFor(s, 23);
      GameDriver.waitFor(s, 22);
      PuzzleBoard table = GameDriver.table(s);
      GameDriver.waitUntil("the player's turn", () -> (s.game.state == 14 || s.game.state == 17) && table.getPhase() == 0);
   }
}
