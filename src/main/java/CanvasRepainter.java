/*
 * Repaints a canvas on its own thread: while not paused, it sleeps interval milliseconds (100 by
 * default) and then requests a repaint.
 */
import javax.microedition.lcdui.Canvas;

public class CanvasRepainter implements Runnable {
   Canvas canvas;
   boolean paused;
   int interval;
   
   public CanvasRepainter (Canvas canvas) {
      this.canvas = canvas;
      paused = false;
      interval = 100;
   }
   
   public void run () {
      while (true) {
         if (!paused) {
            // Canvas is redrawn every interval ms.
            try {
               Thread.sleep(interval);
            }
            catch (Exception e) {
               // An interrupted sleep ends the loop, and with it the thread.
               break;
            }
            canvas.repaint();
         }
      }
   }
}
