package network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the phone network that carries SMS, which this machine does not have. Given to the
 * emulator with --impl network.SmsNetwork, it serves Connector.open("sms://...") for this phone's
 * number (system property sms.number). Messages between emulators on this machine go through a
 * mailbox folder (system property sms.mailbox, by default sms-mailbox under java.io.tmpdir), one
 * file per message in a folder per number and port, taken out when received.
 */
public class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {
   private String number;
   private File mailbox;
   private int sequence;

   public SmsNetwork() {
   }

   public SmsNetwork(String number, File mailbox) {
      this.number = number;
      this.mailbox = mailbox;
   }

   public void registerImplementation(Map parameters) {
      number = System.getProperty("sms.number", "5550001");
      mailbox = new File(System.getProperty("sms.mailbox",
            new File(System.getProperty("java.io.tmpdir"), "sms-mailbox").getPath()));
      ImplFactory.registerGCF("sms", this);
   }

   public void notifyMIDletStart() {
   }

   public void notifyMIDletDestroyed() {
   }

   public Connection open(String name, int mode, boolean timeouts) throws IOException {
      return new SmsConnection(this, name);
   }

   private File box(String to, int port) {
      return new File(new File(mailbox, to), String.valueOf(port));
   }

   /** Writes the message to the receiver's box, under a name that sorts in sending order. */
   synchronized void deliver(String to, int port, String text) throws IOException {
      File box = box(to, port);
      box.mkdirs();
      long now = System.currentTimeMillis();
      String name = now + "-" + (1000000000 + sequence++) + "-" + number;
      File part = new File(box, name + ".part");
      DataOutputStream out = new DataOutputStream(new FileOutputStream(part));
      try {
         out.writeUTF(number);
         out.writeLong(now);
         out.writeUTF(text);
      }
      finally {
         out.close();
      }
      if (!part.renameTo(new File(box, name + ".msg"))) {
         throw new IOException("cannot deliver to " + to);
      }
   }

   /** Waits for the oldest message to this phone's port, takes it out of the box and returns it. */
   SmsTextMessage take(int port, SmsConnection connection) throws IOException {
      File box = box(number, port);
      while (!connection.isClosed()) {
         String[] names = box.list();
         if (names != null) {
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
               File file = new File(box, names[i]);
               if (!names[i].endsWith(".msg")) {
                  continue;
               }
               DataInputStream in;
               try {
                  in = new DataInputStream(new FileInputStream(file));
               }
               catch (IOException taken) {
                  continue;
               }
               String sender, text;
               long time;
               try {
                  sender = in.readUTF();
                  time = in.readLong();
                  text = in.readUTF();
               }
               finally {
                  in.close();
               }
               if (file.delete()) {
                  return new SmsTextMessage("sms://+" + sender, text, time);
               }
            }
         }
         try {
            Thread.sleep(100);
         }
         catch (InterruptedException e) {
            throw new InterruptedIOException();
         }
      }
      throw new InterruptedIOException("connection closed");
   }
}
