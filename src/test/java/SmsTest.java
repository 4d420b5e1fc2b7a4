/*
 * Plays the game against a second SmsNetwork on number 5550002 that shares the game's mailbox
 * folder, sending to the game's port 6222 and receiving on its own. The tests cover a waiting game
 * that replays a received shot, an invitation arriving on the title, a refused shot and an
 * opponent who never answers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import network.SmsNetwork;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The game against another phone, played by the test through the same stand-in network. */
public class SmsTest {
   @Rule
   public TemporaryFolder mailbox = new TemporaryFolder();
   private MessageConnection toGame, atOther;
   private Snooker s;

   @Before
   public void startBoth() throws Exception {
      // Set before GameDriver.start, because the game's SmsNetwork reads both properties in
      // registerImplementation.
      System.setProperty("sms.number", "5550001");
      System.setProperty("sms.mailbox", mailbox.getRoot().getPath());
      SmsNetwork other = new SmsNetwork("5550002", mailbox.getRoot());
      toGame = (MessageConnection) other.open("sms://+5550001:6222");
      atOther = (MessageConnection) other.open("sms://:6222");
      s = GameDriver.start();
   }

   private void send(String text) throws Exception {
      TextMessage m = (TextMessage) toGame.newMessage(MessageConnection.TEXT_MESSAGE);
      m.setPayloadText(text);
      toGame.send(m);
   }

   private String receive() throws Exception {
      // Blocks in SmsNetwork.take, polling every 100 ms, until the game's reply arrives; the test
      // timeouts bound the wait.
      return ((TextMessage) atOther.receive()).getPayloadText();
   }

   @Test(timeout = 60000)
   public void waitingGameRepliesAndReplaysTheOpponentsShot() throws Exception {
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT, GameDriver.UP, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 38);
      // Digit characters widen to their key codes, so '4' is the same code as LEFT and '2' the
      // same as UP.
      GameDriver.press(s, '4', '4', GameDriver.LEFT_SOFT, '2', '0', GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 31);
      GameDriver.press(s, GameDriver.DOWN, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 33);
      send("Start and input the above no. to begin. My Area Code -4420");
      assertTrue(receive().endsWith("# My Area Code -4420"));
      GameDriver.waitFor(s, 35);
      // Shot fields with 0 in the third field are replayed: state 36 and then 5 follow.
      send("36000 74000 0 50 3 3 ");
      GameDriver.waitFor(s, 36);
      GameDriver.waitFor(s, 5);
   }

   @Test(timeout = 60000)
   public void invitationOnTitleShowsChallengeAndARefusedShotLeavesTheGameWaiting() throws Exception {
      send("Start and input the above no. to begin. My Area Code -4420");
      GameDriver.waitFor(s, 53);
      GameDriver.press(s, GameDriver.LEFT_SOFT, '4', '4', GameDriver.LEFT_SOFT, '2', '0', GameDriver.LEFT_SOFT);
      assertTrue(receive().endsWith("# My Area Code -4420"));
      GameDriver.waitFor(s, 35);
      send("36000 74000 400 50 3 3 ");
      // With 400 in that field, the game is still waiting at state 35 after 1.5 s.
      Thread.sleep(1500);
      assertEquals(35, s.game.state);
   }

   @Test(timeout = 60000)
   public void silentOpponentGivesUpAndTheComputerTakesOver() throws Exception {
      send("Start and input the above no. to begin. My Area Code -4420");
      GameDriver.waitFor(s, 53);
      GameDriver.press(s, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 35);
      // A small loop interval shortens the wait for state 40; 80 is put back afterwards.
      s.game.loop.interval = 2;
      GameDriver.waitFor(s, 40);
      s.game.loop.interval = 80;
      GameDriver.press(s, GameDriver.LEFT_SOFT);
      GameDriver.waitFor(s, 22);
   }
}
