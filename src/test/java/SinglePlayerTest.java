/*
 * Covers single-player play: newGame and shoot are the menu and key paths other tests reuse, and
 * the tests check the level, the break's aim range, the foul count and a finished game entering
 * the high scores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SinglePlayerTest {
   /** From the title: new game, single player, the level at that many steps down. */
   static Snooker newGame(int levelSteps) throws Exception {
      Snooker s = GameDriver.start();
      // Three LEFT_SOFT presses from the title reach the level choice, state 24; the test below
      // shows two DOWN presses giving level 2.
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 24);
      for (int i = 0; i < levelSteps; i++) {
         GameDriver.press(s, GameDriver.DOWN);
      }
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 19);
      return s;
   }

   /** Place, aim, spin and shoot with the least power: from the start, nothing is hit. */
   static void shoot(Snooker s) throws Exception {
      GameDriver.press(s, GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE);
   }

   @Test
   public void theLevelSetsThePocketsAndAFoulCountsSixShots() throws Exception {
      Snooker s = newGame(2);
      assertEquals("2", GameDriver.table(s).saveState()[8]);
      shoot(s);
      GameDriver.waitFor(s, 17);
      assertEquals(6, GameDriver.shots(s));
   }

   @Test
   public void theBreakAimsOnlyForward() throws Exception {
      Snooker s = newGame(0);
      GameDriver.press(s, GameDriver.FIRE);
      GameDriver.waitFor(s, 14);
      GameDriver.hold(s, GameDriver.LEFT, 600);
      // Holding either way stops at a limit, so the aim stays within 90 to 270.
      assertEquals(90, GameDriver.field(s.game, "aimAngle"));
      GameDriver.hold(s, GameDriver.RIGHT, 1200);
      assertEquals(270, GameDriver.field(s.game, "aimAngle"));
   }

   @Test
   public void theLastBallShowsTheCountAndABetterScoreEntersTheTable() throws Exception {
      Snooker s = GameDriver.start();
      // A saved game, aiming, with 20 shots taken and only the black left in front of a
      // middle pocket.
      String[] table = PuzzleBoardTest.table(0, 0, 0, 60600, 59900, 15, 62000, 52000).saveState();
      // Records 1 to 3 and the board's slots from 3 on, slot i going to record i+1, are written as
      // the game's save; record 3 holds the 20 shots that become 21 below.
      s.game.recordStore.initRecords();
      s.game.recordStore.saveRecord("14", 1);
      s.game.recordStore.saveRecord("2", 2);
      s.game.recordStore.saveRecord("20", 3);
      for (int i = 3; i < table.length && table[i] != null; i++) {
         s.game.recordStore.saveRecord(table[i], i + 1);
      }
      s.game.recordStore.saveRecord("", 50);

      // With a save present, DOWN from entry 1 lands on load, entry 3, since save is not offered.
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 14);
      shoot(s);
      GameDriver.waitFor(s, 20);
      assertEquals(21, GameDriver.shots(s));
      // Potting the black in one shot ends the game at state 20, and a better score then asks for
      // a name.
      GameDriver.waitUntil("the name is asked", () -> s.display.getCurrent() == s.nameBox);
      s.nameBox.setString("ace");
      GameDriver.command(s, s.submitCommand, s.nameBox);
      assertSame(s.highScoresForm, s.display.getCurrent());
      assertEquals("ace", PoolCanvas.names[0]);
      assertEquals(21, PoolCanvas.scores[0]);
   }
}
