package network;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

/** Part of the stand-in for the phone network (see SmsNetwork): a text message. */
class SmsTextMessage implements TextMessage {
   private String address;
   private String text;
   private final long time;

   SmsTextMessage(String address, String text, long time) {
      this.address = address;
      this.text = text;
      this.time = time;
   }

   public String getAddress() {
      return address;
   }

   /**
    * Stores any address without checking it, unlike WMA, which throws IllegalArgumentException for
    * an invalid address.
    */
   public void setAddress(String address) {
      this.address = address;
   }

   public String getPayloadText() {
      return text;
   }

   public void setPayloadText(String text) {
      this.text = text;
   }

   public Date getTimestamp() {
      return time == 0 ? null : new Date(time);
   }
}
