/**
 * Holds one integer score, which callers reset, set directly, or raise by one or by five.
 */
public class ScoreCounter {
   private int score;

   public void reset() {
      score = 0;
   }

   public void increment() {
      score++;
   }

   public void setScore(int i) {
      score = i;
   }

   public void addFive() {
      score = score + 5;
   }

   public int getScore() {
      return score;
   }
}
