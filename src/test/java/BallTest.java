/*
 * Checks Ball's pocket test and its integer cosine and sine, whose results are scaled by 1000.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BallTest {
   @Test
   public void aBallInsideAPocketsRadiusIsPocketedTheMiddleOnlyOnCrossingTheCushion() {
      Ball b = new Ball(1);
      b.setPosX(12000);
      b.setPosY(47000);
      assertTrue(b.isInPocket(0, 0, 0));
      assertTrue(b.isInPocket(0, 0, 1));
      assertFalse(b.isInPocket(0, 0, 2));

      // Moving x to 64000 loses the pocket unless the second argument is -2000.
      b.setPosX(64000);
      assertFalse(b.isInPocket(0, 0, 0));
      assertTrue(b.isInPocket(0, -2000, 0));
   }

   @Test
   public void cosineAndSineAcrossTheFourQuadrants() {
      int[] angles = { 0, 90, 120, 180, 210, 270, 300, 390 };
      int[] cos = new int[angles.length], sin = new int[angles.length];
      for (int i = 0; i < angles.length; i++) {
         cos[i] = Ball.cosOf(angles[i]);
         sin[i] = Ball.sinOf(angles[i]);
      }
      // Angles past 360 wrap, so 390 gives the values of 30; sinOf has the opposite sign of the
      // usual sine, 90 giving -1000 and 270 giving 1000.
      assertArrayEquals(new int[] { 1000, 0, -500, -1000, -866, 0, 500, 866 }, cos);
      assertArrayEquals(new int[] { 0, -1000, -866, 0, 500, 1000, 866, -500 }, sin);
   }
}
