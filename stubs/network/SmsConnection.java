package network;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Part of the stand-in for the phone network (see SmsNetwork): an SMS connection. "sms://:PORT" is
 * a server connection that receives on this phone's number and port; "sms://+NUMBER:PORT" a
 * client connection that sends to that number and port.
 */
class SmsConnection implements MessageConnection {
   private final SmsNetwork network;
   private final String address;
   private final int port;
   private volatile boolean closed;

   SmsConnection(SmsNetwork network, String name) {
      this.network = network;
      String rest = name.substring("sms://".length());
      int colon = rest.lastIndexOf(':');
      port = colon < 0 ? 0 : Integer.parseInt(rest.substring(colon + 1));
      address = rest.startsWith(":") ? null : name;
   }

   public Message newMessage(String type) {
      return newMessage(type, address);
   }

   public Message newMessage(String type, String address) {
      if (!TEXT_MESSAGE.equals(type)) {
         throw new IllegalArgumentException("only text messages are carried: " + type);
      }
      return new SmsTextMessage(address, null, 0);
   }

   public int numberOfSegments(Message message) {
      return 1;
   }

   /** Delivers to the number and port of the message's address, sms://+NUMBER:PORT. */
   public void send(Message message) throws IOException {
      String to = message.getAddress().substring("sms://".length());
      int colon = to.lastIndexOf(':');
      int toPort = colon < 0 ? port : Integer.parseInt(to.substring(colon + 1));
      if (colon >= 0) {
         to = to.substring(0, colon);
      }
      if (to.startsWith("+")) {
         to = to.substring(1);
      }
      network.deliver(to, toPort, ((TextMessage) message).getPayloadText());
   }

   public Message receive() throws IOException {
      if (address != null) {
         throw new IOException("a client connection does not receive");
      }
      return network.take(port, this);
   }

   /** The game's listener does nothing with a notice; it takes its messages with receive(). */
   public void setMessageListener(MessageListener listener) {
   }

   boolean isClosed() {
      return closed;
   }

   public void close() {
      closed = true;
   }
}
