/*
 * Acts as the MIDlet entry point and switches the display between the PoolCanvas game and its
 * screens: instructions, about, high scores and name entry. startApp builds the display, game,
 * commands and name box once, and then always shows the game. The forms route their commands to
 * commandAction, which records a submitted name or returns from a form to the game. destroyApp
 * stops sound, saves scores and closes messaging before notifying that the MIDlet is destroyed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Snooker extends MIDlet implements CommandListener {

   Display display;
   Command backCommand, submitCommand;
   PoolCanvas game;
   Form instructionsForm, highScoresForm, aboutForm;
   TextBox nameBox;
   /**
    * Guards startApp, which can run again after a pause, so the game and commands are built only
    * once and game state survives a resume.
    */
   boolean initialized = false;

   public void startApp() {
      if (!initialized) {
         display = Display.getDisplay(this);
         game = new PoolCanvas(display, this);

         backCommand = new Command("Back", Command.BACK, 1);
         submitCommand = new Command("Submit", Command.SCREEN, 1);
         // The name entry accepts any text of at most 6 characters.
         nameBox = new TextBox("Enter your name", "", 6, TextField.ANY);
         nameBox.addCommand(submitCommand);
         nameBox.setCommandListener(this);

         initialized = true;
      }
      display.setCurrent(game);
   }

   public void showNameEntry() {
      display.setCurrent(nameBox);
   }

   /**
    * The form is rebuilt on every call so that it reflects the current names and scores held by
    * the game.
    */
   public void showHighScores() {
      buildHighScores();
      display.setCurrent(highScoresForm);
   }

   /**
    * Reads entries 0 to 4 of game.names and game.scores, so both arrays need at least five
    * entries.
    */
   private void buildHighScores() {
      highScoresForm = null;
      highScoresForm = new Form("High scores");
      highScoresForm.addCommand(backCommand);
      highScoresForm.setCommandListener(this);
      for (int i = 0; i < 5; i++) {
         highScoresForm.append("No " + (i + 1) + ": " + game.names[i]);
         highScoresForm.append("\n");
         highScoresForm.append("Shots: " + game.scores[i] + "\n");
         highScoresForm.append("----------------------\n");
      }
   }

   /**
    * Submit hands the typed name to game.recordScore and then shows the updated table. Back is
    * shared by all three forms and always ends with input unlocked and the game canvas shown.
    */
   public void commandAction(Command c, Displayable s) {
      if (c == submitCommand) {
         game.recordScore(nameBox.getString());
         showHighScores();
      }
      else if (c == backCommand) {
         // The instructions and about forms are dropped here because showInstructions and
         // showAbout build new ones each time.
         instructionsForm = null;
         aboutForm = null;

         if (s == highScoresForm) {
            // Only when leaving the high-score table does the game state change: a savedState of
            // 20 schedules the menu, and any other value sets state to 3.
            if (game.savedState == 20) {
               game.scheduleMenu();
            }
            else{
               game.state = 3;
            }
         }
         // This is cleared only after the comparison with s, which needs the reference.
         highScoresForm = null;
         game.unlockInput();
         display.setCurrent(game);
      }
   }

   /**
    * Scores are saved before the MIDlet reports itself destroyed. The unconditional flag is
    * ignored.
    */
   protected void destroyApp(boolean y) {
      game.soundPlayer.stopSound();
      game.saveScores();
      game.closeMessaging();
      display.setCurrent(null);
      notifyDestroyed();
   }

   /**
    * Nothing is released on pause, and the next startApp only shows the game again.
    */
   protected void pauseApp() {
   }

   public void showInstructions() {
      instructionsForm = new Form("Instructions");
      instructionsForm.append("Press UP(2) and DOWN(8) to place a free ball, " +
                              "and press FIRE(5) to confirm. " +
                              "Then, press LEFT(4) and RIGHT(6) to choose " +
                              "the shooting angle, and press FIRE(5) to confirm. " +
                              "Afterwards, press UP(2), DOWN(8), LEFT(4) and RIGHT(6) " +
                              "to give the cue ball a spin, and press FIRE(5) to confirm. " +
                              "After that, press and hold FIRE(5) to accumulate power " +
                              "to shoot the ball. Press Reset button to reset one of the " +
                              "options mentioned above if necessary.\n\n" +
                              "In the \"Single Player\" mode, your object is to pocket " +
                              "all the balls regardless of color.\n" +
                              "In the \"VERSUS\" and \"2 PLAYERS\" mode, pocket the set of object " +
                              "balls, solids or stripes, and then to legally pocket the " +
                              "black ball. The choice is determined when a player " +
                              "legally pockets the first ball. If you pocket the cue " +
                              "ball, strike the black ball first, strike one of your " +
                              "opponent's object balls first or do not strike a legal " +
                              "object ball, a free ball will be given to your opponent. " +
                              "If you pocket the black ball before pocket the set of your " +
                              "object balls, you will lose the game.\n\n" +
                              "There are 3 difficulty levels in the game - \"BEGINNER\", " +
                              "\"INTERMEDIATE\" and \"ADVANCED\".The ease of pocketing " +
                              "a ball is determined by the level.\n\n" +
                              "This game is created & designed by Brightside Games Ltd. " +
                              "( www.brightside.example )");
      // Back on this form goes through commandAction, which discards the form and returns to the
      // game.
      instructionsForm.addCommand(backCommand);
      instructionsForm.setCommandListener(this);
      display.setCurrent(instructionsForm);
   }

   public void showAbout() {
      aboutForm = new Form("About");
      aboutForm.append("Game name:\nPool Time\n\n" +
                       "Developer:\nBrightside Games Ltd.\n\n" +
                       "Version:\n1.4.5\n\n" +
                       "Copyright:\nHarbor Pte Ltd.\n\n" +
                       "Publisher:\nHarbor Pte Ltd.");
      // Like the instructions form, this one is created on each call and discarded by Back.
      aboutForm.addCommand(backCommand);
      aboutForm.setCommandListener(this);
      display.setCurrent(aboutForm);
   }
}
