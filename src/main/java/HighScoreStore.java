/*
 * Persists the saved game in the record store "SnookerRMS925", one UTF string per record. The
 * constructor opens the store, creating it if needed, and notes whether it already holds records.
 * initRecords seeds an empty store, saveRecord overwrites one record by id, and loadRecords reads
 * the records back into a 50-slot array. closeStore closes the store. Every storage exception is
 * caught and dropped silently.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the saved game as UTF strings in 50 records whose ids are taken to run 1 to 50.
 */
public class HighScoreStore {
   private RecordStore store = null;
   RecordEnumeration enumeration = null;
   boolean hasRecords;

   /**
    * A failed open leaves store null and hasRecords false.
    */
   public HighScoreStore() {
      try {
         store = RecordStore.openRecordStore("SnookerRMS925", true);
         enumeration = store.enumerateRecords(null, null, false);
         if (!enumeration.hasNextElement()) {
            hasRecords = false;
         }
         else {
            hasRecords = true;
         }
      }
      catch (Exception e) {
      }
   }

   /**
    * Returns null before any record exists. Otherwise slot n holds record id n+1, one slot per
    * enumerated record, and slots not reached stay null if reading stops on an exception.
    */
   public String[] loadRecords() {
      if (!hasRecords) {
         return null;
      }
      String[] output = new String [50];
      try {
         int n = 0;
         RecordEnumeration r = store.enumerateRecords(null, null, false);
         while (r.hasNextElement()) {
            r.nextRecord();
            // The enumeration only counts the records, and the id is computed from n, so the ids
            // must run contiguously from 1.
            byte[] b = store.getRecord(n + 1);
            ByteArrayInputStream bi = new ByteArrayInputStream(b);
            output[n] = new DataInputStream(bi).readUTF();
            n++;
         }
         return output;
      }
      catch (Exception e) {
      }
      return output;
   }

   public boolean getHasRecords() {
      return hasRecords;
   }

   /**
    * pos is a record id, 1 to 50 in a seeded store. hasRecords becomes true even if the write
    * throws.
    */
   public void saveRecord(String input,int pos) {
      try {
         ByteArrayOutputStream storeBaos = new ByteArrayOutputStream();
         DataOutputStream storeDos = new DataOutputStream( storeBaos );
         storeDos.writeUTF(input);
         byte[] record = storeBaos.toByteArray();
         store.setRecord(pos, record, 0, record.length);
         storeBaos.close();
         storeDos.flush();
      }
      catch (Exception e) {
      }
      hasRecords = true;
   }
   
   /**
    * Seeds 50 records holding "0" only when the store is empty. In a new store, addRecord gives
    * them ids 1 to 50, which loadRecords relies on.
    */
   public void initRecords() {
      try {
         if (!hasRecords) {
            for (int i = 0; i < 50; i++) {
               ByteArrayOutputStream storeBaos = new ByteArrayOutputStream();
               DataOutputStream storeDos = new DataOutputStream( storeBaos );
               storeDos.writeUTF("0");
               byte[] record = storeBaos.toByteArray();
               store.addRecord( record, 0, record.length );
               storeBaos.close();
               storeDos.flush();
            }
            hasRecords = true;
         }
      }
      catch (Exception e) {
      }
   }
   
   /**
    * A store that failed to open makes this throw, and the exception is caught.
    */
   public void closeStore () {
      try {
         store.closeRecordStore();
      }
      catch (Exception e) {
      }
   }
}
