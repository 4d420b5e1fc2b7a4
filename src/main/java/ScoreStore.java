/*
 * Keeps eleven short strings in a device record store, one per record, encoded with writeUTF. The
 * constructor opens or creates the store and seeds it with eleven defaults when it is empty.
 * readAllRecords returns the strings in record id order, updateRecord overwrites one by record id,
 * and closeStore releases the store. Every failure is caught and ignored.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ScoreStore {

    private RecordStore rs = null;
    /**
     * Used only by the constructor, to test whether the store is empty.
     */
    RecordEnumeration re = null;

    public ScoreStore() {
        try {
            rs = RecordStore.openRecordStore("SnookerRMS448", true);

            re = rs.enumerateRecords(null, null, false);
            if (!re.hasNextElement()) {
                // Seeds five copies of one string, five of another and a single last value, eleven
                // records in total, which matches the array size in readAllRecords.
                addRecord("AAA");
                addRecord("AAA");
                addRecord("AAA");
                addRecord("AAA");
                addRecord("AAA");
                addRecord("99999");
                addRecord("99999");
                addRecord("99999");
                addRecord("99999");
                addRecord("99999");
                addRecord("0");
            }
        } catch (Exception ex) {
        }
    }

    public String[] readAllRecords() {
        String[] result = new String[11];
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        int counter = 0;
        try {
            // The enumeration only counts records; each read uses record id counter + 1, so ids
            // must run 1..n without gaps. A failed read, or more than eleven records, returns what
            // was read so far, with null in unread slots.
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                re.nextRecord();
                bais = new ByteArrayInputStream(rs.getRecord(counter + 1));
                dis = new DataInputStream(bais);
                result[counter] = dis.readUTF();
                counter++;
            }
            return result;
        } catch (Exception ex) {
            return result;
        }
    }

    /**
     * index is a record id starting at 1, not an array position; an unknown id is dropped by the
     * catch.
     */
    public void updateRecord(String rec, int index) {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeUTF(rec);
            byte[] b = baos.toByteArray();
            rs.setRecord(index, b, 0, b.length);
            baos.close();
            dos.flush();
        } catch (Exception ex) {
        }
    }

    public void addRecord(String name) {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeUTF(name);
            byte[] b = baos.toByteArray();
            rs.addRecord(b, 0, b.length);
            baos.close();
            dos.flush();
        } catch (Exception ex) {
        }
    }

    public void closeStore() {
        try {
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
