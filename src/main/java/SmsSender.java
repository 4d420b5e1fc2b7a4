import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements Runnable {
   private String address;
   private String payload;
   private boolean sent;
   MessageConnection connection;

   public SmsSender() {
      connection = null;
   }

   public void setDestination(String phoneNo) {
      // Connector.open and the message address both take this URL form.
      address = "sms://" + phoneNo;
   }

   public void setPayload(String text) {
      payload = text;
   }

   public void markUnsent() {
      sent = false;
   }

   public void run() {
      connection = null;
      try {
         connection = (MessageConnection) Connector.open(address);
         TextMessage message = (TextMessage) connection.newMessage(
                                MessageConnection.TEXT_MESSAGE);
         message.setAddress(address);
         message.setPayloadText(payload);
         connection.send(message);
      }
      catch (Throwable e) {
         System.out.println("Send caught: ");
         e.printStackTrace();
      }
      
      if (connection != null) {
         try {
            connection.close();
         }
         catch (IOException ioe) {
            System.out.println("Closing connection caught: ");
            ioe.printStackTrace();
         }
      }
      sent = true;
   }
   
   /**
    * connection is cleared only after a successful close. If close throws, the field keeps the old
    * connection.
    */
   public void closeConnection() {
      if (connection != null) {
         try {
            connection.close();
            connection = null;
         }
         catch (IOException ioe) {
            System.out.println("Closing connection caught: ");
            ioe.printStackTrace();
         }
      }
   }
}
