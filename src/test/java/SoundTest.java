/*
 * Turns sound off from the menu, exits, and starts again with the emulator's file record store to
 * check that the setting was kept.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundTest {
   @Rule
   public TemporaryFolder home = new TemporaryFolder();

   @Test
   public void theSettingIsSavedAtExitAndReadAtTheNextStart() throws Exception {
      // The emulator's file record store, under this folder, lasts from one start to the next.
      System.setProperty("user.home", home.getRoot().getPath());
      Snooker s = GameDriver.start("--rms", "file");
      assertTrue(s.game.soundPlayer.enabled);
      // DOWN from entry 1 skips to entry 4, whose LEFT_SOFT switches sound off.
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.DOWN, GameDriver.LEFT_SOFT);
      assertFalse(s.game.soundPlayer.enabled);
      // Back to the title, then exit, which saves the setting.
      GameDriver.press(s, GameDriver.RIGHT_SOFT, GameDriver.RIGHT_SOFT);
      GameDriver.waitForExit(s);

      assertFalse(GameDriver.start("--rms", "file").game.soundPlayer.enabled);
   }
}
