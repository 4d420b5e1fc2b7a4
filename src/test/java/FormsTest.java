/*
 * Opens each information form from the menu through GameDriver and reads its text, and checks how
 * a new score enters PoolCanvas's static names and scores arrays. open goes Back afterwards and
 * checks that the game canvas is current in menu state 3, so each form test also covers the Back
 * path.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class FormsTest {
   /**
    * Joins the text of every item in form order; each item must be a StringItem, or the cast
    * throws.
    */
   private static String text(Form f) {
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < f.size(); i++) {
         b.append(((StringItem) f.get(i)).getText());
      }
      return b.toString();
   }

   /** Opens the menu entry's form, checks its text, and goes Back to the menu. */
   private static String open(int entry) throws Exception {
      Snooker s = GameDriver.start();
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.RIGHT);
      // The count starts at 5, taking the entry RIGHT lands on as 5; entry 7, for example, needs
      // two DOWN presses.
      for (int i = 5; i < entry; i++) {
         GameDriver.press(s, GameDriver.DOWN);
      }
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitUntil("a form", () -> s.display.getCurrent() instanceof Form);
      Form form = (Form) s.display.getCurrent();
      String text = text(form);
      GameDriver.command(s, s.backCommand, form);
      assertSame(s.game, s.display.getCurrent());
      assertEquals(3, s.game.state);
      return text;
   }

   @Test
   public void instructions() throws Exception {
      assertTrue(open(5).startsWith("Press UP(2) and DOWN(8) to place a free ball"));
   }

   @Test
   public void highScoresShowTheFiveBest() throws Exception {
      String text = open(6);
      assertTrue(text, text.startsWith("No 1: AAA\nShots: 99999\n"));
      assertTrue(text, text.contains("No 5: AAA\nShots: 99999\n"));
   }

   @Test
   public void about() throws Exception {
      assertTrue(open(7).startsWith("Game name:\n"));
   }

   @Test
   public void aBetterScoreGoesInOrderAndTheFifthDropsOut() throws Exception {
      Snooker s = GameDriver.start();
      String[] names = { "a", "b", "c", "d", "e" };
      int[] scores = { 10, 20, 30, 40, 50 };
      // The arrays are static, so this overwrites whatever table an earlier test left in this JVM.
      System.arraycopy(names, 0, PoolCanvas.names, 0, 5);
      System.arraycopy(scores, 0, PoolCanvas.scores, 0, 5);
      ScoreCounter shots = (ScoreCounter) GameDriver.field(s.game, "shots");
      shots.setScore(50);
      // A score of 50 equals the fifth and is not better, so the table stays as set; 25 then goes
      // between 20 and 30 and pushes e with 50 out.
      s.game.recordScore("tie");
      shots.setScore(25);
      s.game.recordScore("x");
      assertArrayEquals(new String[] { "a", "b", "x", "c", "d" }, PoolCanvas.names);
      assertArrayEquals(new int[] { 10, 20, 25, 30, 40 }, PoolCanvas.scores);
   }
}
