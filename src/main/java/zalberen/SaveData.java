package zalberen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's record store: one int per record. Records 1..3 keep the best score per rank, 8 the
 * saved mission and 15 is read on resume. A record never written reads 0.
 */
class SaveData {

    private RecordStore records;

    // Record that read and write use
    private int recordId;

    void open() {
        try {
            records = RecordStore.openRecordStore("zalberen", true);
        } catch (Exception e) {
            System.out.println("failed to open record store");
        }
    }

    void selectForRead(int id) {
        recordId = id;
    }

    // Record ids are handed out in order, so empty records are added up to id
    void selectForWrite(int id) {
        recordId = id;
        try {
            while (records.getNextRecordID() <= id) {
                records.addRecord(null, 0, 0);
            }
        } catch (Exception e) {
            System.out.println("failed to add record " + id);
        }
    }

    int read() {
        try {
            byte[] data = records.getRecord(recordId);
            if (data != null && data.length >= 4) {
                return new DataInputStream(new ByteArrayInputStream(data)).readInt();
            }
        } catch (Exception e) {
            // a record that does not exist yet reads 0
        }
        return 0;
    }

    // Stores value at byte offset of the current record
    void write(int value, int offset) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[offset]);
            out.writeInt(value);
            records.setRecord(recordId, bytes.toByteArray(), 0, bytes.size());
        } catch (Exception e) {
            System.out.println("failed to write record " + recordId);
        }
    }
}
