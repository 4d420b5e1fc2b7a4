/*
 * Drives PuzzleBoard directly, with no MIDlet: table builds a board through restoreState, shoot
 * strikes the main ball and runs applyMoves frames until the board settles, and the tests compare
 * advance's outcome code. They cover the end of the game on the black, the choice of groups,
 * fouls, placing the cue ball and a straight collision.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The eight-ball rules and the cue-ball placement, on tables laid out as a saved game restores. */
public class PuzzleBoardTest {
   private static final int BLACK = 15;

   /** Balls given as (index, x, y) triples stand there; the others are pocketed. */
   static PuzzleBoard table(int turn, int phase, int... balls) {
      // restoreState gets a 50-slot array: slots 0 to 2 stay null, 3 and 4 hold the pocketed even
      // and odd counts, 5 and 6 the turn, 7 the phase, 8 is 0, and from 9 on come the x and y of
      // balls 0 to 15.
      String[] args = new String[50];
      int[][] at = new int[16][];
      for (int i = 0; i < balls.length; i += 3) {
         at[balls[i]] = new int[] { balls[i + 1], balls[i + 2] };
      }
      // Only balls 1 to 14 are counted by parity; with ball 2 standing, for example, 7 odd and 6
      // even are counted as pocketed.
      int even = 0, odd = 0;
      for (int i = 1; i < BLACK; i++) {
         if (at[i] == null) {
            if (i % 2 == 0) {
               even++;
            }
            else {
               odd++;
            }
         }
      }
      String[] head = { "" + even, "" + odd, "" + turn, "" + turn, "" + phase, "0" };
      System.arraycopy(head, 0, args, 3, head.length);
      for (int i = 0; i < 16; i++) {
         args[9 + 2 * i] = at[i] == null ? "0" : "" + at[i][0];
         args[10 + 2 * i] = at[i] == null ? "0" : "" + at[i][1];
      }
      PuzzleBoard t = new PuzzleBoard();
      t.restoreState(args);
      return t;
   }

   /** Shoots and runs frames as the game's state 5 does until the table settles; the outcome. */
   static int shoot(PuzzleBoard t, int angle, int power, int mode) {
      t.strikeMain(angle, power, 3, 3);
      SoundPlayer sound = new SoundPlayer();
      // The 2000-frame cap turns a board that never settles into a failure rather than a hang.
      for (int frame = 0; frame < 2000; frame++) {
         t.applyMoves(sound, mode);
         if (t.allPiecesPlaced() && t.noPendingMarks()) {
            return t.advance(false);
         }
      }
      throw new AssertionError("the table did not settle");
   }

   // The cue ball at (27000, 62000) shot up-left (135) drives a ball at (16000, 51000) into
   // the top-left pocket.
   private static int pot(int turn, int phase, int ball, int... others) {
      int[] balls = new int[6 + others.length];
      int[] pair = { 0, 27000, 62000, ball, 16000, 51000 };
      System.arraycopy(pair, 0, balls, 0, 6);
      System.arraycopy(others, 0, balls, 6, others.length);
      return shoot(table(turn, phase, balls), 135, 30, 0);
   }

   @Test
   public void theBlackWinsAfterTheOwnGroupAndLosesBeforeItInBothPhases() {
      // With every other ball pocketed the black wins (2); turn 0 loses (3) with ball 2 left and
      // turn 1 with ball 1 left, but turn 1 wins with only ball 2 left.
      assertEquals(2, pot(0, 0, BLACK));
      assertEquals(3, pot(0, 0, BLACK, 2, 100000, 90000));
      assertEquals(3, pot(1, 1, BLACK, 1, 100000, 90000));
      assertEquals(2, pot(1, 1, BLACK, 2, 100000, 90000));
   }

   @Test
   public void anOwnBallPottedKeepsTheTurnAndTheFirstLegalPotFixesTheGroups() {
      PuzzleBoard own = table(0, 0, 0, 27000, 62000, 2, 16000, 51000, BLACK, 100000, 90000);
      assertEquals(4, shoot(own, 135, 30, 0));
      assertEquals(0, own.getPhase());

      // Turn 2 pots odd ball 3, gets outcome 4 and afterwards reads as turn 1.
      PuzzleBoard open = table(2, 0, 0, 27000, 62000, 3, 16000, 51000, 2, 100000, 60000, BLACK, 100000, 90000);
      assertEquals(4, shoot(open, 135, 30, 0));
      assertEquals(1, open.getTurn());
      assertEquals(0, open.getPhase());
   }

   @Test
   public void foulsPassTheTurn() {
      assertEquals(1, pot(0, 0, 3, 2, 100000, 60000, BLACK, 100000, 90000));
      PuzzleBoard scratch = table(0, 0, 0, 20000, 55000, 2, 100000, 60000, BLACK, 100000, 90000);
      // The cue ball sent from (20000, 55000) along the same line gives outcome 0, and like the
      // miss below it leaves phase 1.
      assertEquals(0, shoot(scratch, 135, 30, 0));
      assertEquals(1, scratch.getPhase());
      PuzzleBoard black = table(0, 0, 0, 36000, 74000, BLACK, 60000, 74000, 2, 100000, 90000);
      assertEquals(5, shoot(black, 0, 30, 0));
      PuzzleBoard nothing = table(0, 0, 0, 36000, 74000, 2, 100000, 60000, BLACK, 100000, 90000);
      assertEquals(6, shoot(nothing, 90, 30, 0));
      assertEquals(1, nothing.getPhase());
   }

   @Test
   public void theCueBallIsNotPlacedOnABallOrInAPocket() {
      assertTrue(table(0, 0, 0, 30000, 60000, 2, 35000, 62000).isBlocked());
      PuzzleBoard t = table(0, 0, 0, 14000, 48000, 2, 100000, 60000);
      assertFalse(t.isBlocked());
      // At level 0 a step or slide toward the pocket is refused and the ball stays put; at level 2
      // the same slide moves it up 1000.
      t.stepMain(-1, false);
      t.slideMain(-1, false);
      assertEquals(14000, t.getMainX());
      assertEquals(48000, t.getMainY());
      t.setLevel(2);
      t.slideMain(-1, false);
      assertEquals(47000, t.getMainY());
   }

   @Test
   public void aHeadOnHitPassesTheSpeedOnAndStopsAtTheCushionLines() {
      PuzzleBoard t = table(0, 0, 0, 36000, 74000, 1, 82000, 74000);
      t.strikeMain(0, 100, 3, 3);
      SoundPlayer sound = new SoundPlayer();
      int farthest = 0, nearest = 117000;
      do {
         t.applyMoves(sound, 0);
         String[] at = t.saveState();
         int cue = Integer.parseInt(at[9]), ball = Integer.parseInt(at[11]);
         // Each frame the cue ball stays left of the struck ball, which never leaves y 74000; the
         // ball reaches x 117000 and the cue ball x 11000.
         assertTrue(cue < ball);
         farthest = Math.max(farthest, ball);
         nearest = Math.min(nearest, cue);
         assertEquals("74000", at[12]);
      } while (!t.allPiecesPlaced());
      assertEquals(117000, farthest);
      assertEquals(11000, nearest);
   }
}
