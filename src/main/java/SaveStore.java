/*
 * Keeps scores in two MIDP record stores, whose names are built when the class loads by
 * XOR-unmasking two string literals. The first store holds the high score in record 1 and the last
 * score in record 2. The second holds the topScores, topFirstLetters, topSecondLetters,
 * topThirdLetters and topLevels tables back to back. Each record is one four-byte int, written
 * with DataOutputStream and read with DataInputStream. Saving deletes and recreates a store so
 * that record ids restart at 1 and match the fixed ids the loaders read, and every exception is
 * swallowed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class SaveStore {
    /**
     * Index 0 names the score store and index 1 the table store.
     */
    private static String[] storeNames;

    /**
     * Each delete has its own try, so a missing first store does not stop the second from being
     * deleted.
     */
    public static void deleteStores() {
        try {
            RecordStore.deleteRecordStore(storeNames[0]);
        } catch (Exception exception) {
        }
        try {
            RecordStore.deleteRecordStore(storeNames[1]);
        } catch (Exception exception1) {
        }
    }

    /**
     * abyte0 is the array behind the input stream. Each getRecord overwrites its four bytes and
     * reset() rewinds the stream to position 0, so one buffer and one stream serve every record.
     * Opening with create false throws when the store is absent, and then both scores keep their
     * current values.
     */
    public static void loadScores() {
        RecordStore recordstore = null;
        try {
            byte abyte0[] = new byte[4];
            recordstore = RecordStore.openRecordStore(storeNames[0], false);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            recordstore.getRecord(1, abyte0, 0);
            Game.highScore = datainputstream.readInt();
            bytearrayinputstream.reset();
            recordstore.getRecord(2, abyte0, 0);
            Game.lastScore = datainputstream.readInt();
            bytearrayinputstream.reset();
            recordstore.closeRecordStore();
            bytearrayinputstream.close();
            datainputstream.close();
        } catch (Exception exception) {
            // If the open itself failed, recordstore is still null, so this close throws as well
            // and the inner catch absorbs it.
            try {
                recordstore.closeRecordStore();
            } catch (Exception exception1) {
            }
        }
    }

    /**
     * Deleting first makes the fresh store number its records from 1, so the high score lands in
     * record 1 and the last score in record 2, the ids loadScores reads.
     */
    public static void saveScores() {
        try {
            RecordStore.deleteRecordStore(storeNames[0]);
        } catch (Exception exception) {
        }
        try {
            RecordStore recordstore = RecordStore.openRecordStore(storeNames[0], true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(Game.highScore);
            dataoutputstream.flush();
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(abyte0, 0, abyte0.length);
            // Clearing the buffer keeps the next record at four bytes; without it toByteArray
            // would return both ints.
            bytearrayoutputstream.reset();
            dataoutputstream.writeInt(Game.lastScore);
            dataoutputstream.flush();
            byte abyte1[] = bytearrayoutputstream.toByteArray();
            recordstore.addRecord(abyte1, 0, abyte1.length);
            bytearrayoutputstream.reset();
            recordstore.closeRecordStore();
            bytearrayoutputstream.close();
            dataoutputstream.close();
        } catch (Exception exception) {
        }
    }

    /**
     * Records 1 to 10 go to topScores, 11 to 20 to topFirstLetters, 21 to 30 to topSecondLetters,
     * 31 to 40 to topThirdLetters and 41 to 50 to topLevels. Each loop subtracts an offset to get
     * the array index, so record 23 goes to topSecondLetters[2]. The counter i carries from one
     * loop into the next.
     */
    public static void loadTables() {
        boolean flag = Game.controlFlag;
        RecordStore recordstore = null;
        try {
            byte abyte0[] = new byte[4];
            recordstore = RecordStore.openRecordStore(storeNames[1], false);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            int i = 1;
            do {
                if (i >= 11) {
                    i = 11;
                    break;
                }
                recordstore.getRecord(i, abyte0, 0);
                Game.topScores[i - 1] = datainputstream.readInt();
                bytearrayinputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= 21) {
                    i = 21;
                    break;
                }
                recordstore.getRecord(i, abyte0, 0);
                Game.topFirstLetters[i - 11] = datainputstream.readInt();
                bytearrayinputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= 31) {
                    i = 31;
                    break;
                }
                recordstore.getRecord(i, abyte0, 0);
                Game.topSecondLetters[i - 21] = datainputstream.readInt();
                bytearrayinputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= 41) {
                    i = 41;
                    break;
                }
                recordstore.getRecord(i, abyte0, 0);
                Game.topThirdLetters[i - 31] = datainputstream.readInt();
                bytearrayinputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= 51)
                    break;
                recordstore.getRecord(i, abyte0, 0);
                Game.topLevels[i - 41] = datainputstream.readInt();
                bytearrayinputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            recordstore.closeRecordStore();
            bytearrayinputstream.close();
            datainputstream.close();
        } catch (Exception exception) {
            try {
                recordstore.closeRecordStore();
            } catch (Exception exception1) {
            }
        }
        // Runs whether or not the read succeeded, so applyTables sees unchanged tables after a
        // failed load.
        Game.applyTables();
    }

    /**
     * Each value becomes its own record in write order, so tables of ten entries give ids 1 to 50
     * as loadTables expects. A table of another length would shift every later id.
     */
    public static void saveTables() {
        boolean flag = Game.controlFlag;
        try {
            RecordStore.deleteRecordStore(storeNames[1]);
        } catch (Exception exception) {
        }
        try {
            RecordStore recordstore = RecordStore.openRecordStore(storeNames[1], true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            int i = 0;
            do {
                if (i >= Game.topScores.length) {
                    // i goes back to 0 for the next table, unlike in loadTables, because record
                    // ids follow from write order rather than from i.
                    i = 0;
                    break;
                }
                dataoutputstream.writeInt(Game.topScores[i]);
                dataoutputstream.flush();
                byte abyte0[] = bytearrayoutputstream.toByteArray();
                recordstore.addRecord(abyte0, 0, abyte0.length);
                bytearrayoutputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= Game.topFirstLetters.length) {
                    i = 0;
                    break;
                }
                dataoutputstream.writeInt(Game.topFirstLetters[i]);
                dataoutputstream.flush();
                byte abyte1[] = bytearrayoutputstream.toByteArray();
                recordstore.addRecord(abyte1, 0, abyte1.length);
                bytearrayoutputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= Game.topSecondLetters.length) {
                    i = 0;
                    break;
                }
                dataoutputstream.writeInt(Game.topSecondLetters[i]);
                dataoutputstream.flush();
                byte abyte2[] = bytearrayoutputstream.toByteArray();
                recordstore.addRecord(abyte2, 0, abyte2.length);
                bytearrayoutputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= Game.topThirdLetters.length) {
                    i = 0;
                    break;
                }
                dataoutputstream.writeInt(Game.topThirdLetters[i]);
                dataoutputstream.flush();
                byte abyte3[] = bytearrayoutputstream.toByteArray();
                recordstore.addRecord(abyte3, 0, abyte3.length);
                bytearrayoutputstream.reset();
                i++;
                if (flag)
                    break;
            } while (true);
            do {
                if (i >= Game.topLevels.length)
                    break;
                dataoutputstream.writeInt(Game.topLevels[i]);
                dataoutputstream.flush();
                byte abyte4[] = bytearrayoutputstream.toByteArray();
                recordstore.addRecord(abyte4, 0, abyte4.length);
                bytearrayoutputstream.reset();
                i++;
                if (flag)
                    return;
            } while (true);
            recordstore.closeRecordStore();
            bytearrayoutputstream.close();
            dataoutputstream.close();
        } catch (Exception exception) {
        }
    }

    /**
     * A string of two or more characters comes back unchanged; only a one-character string has its
     * char XORed.
     */
    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x7c;
        return ac;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, cycling through
     * five keys. Because XOR is its own inverse, running the same cycle again restores the input.
     */
    private static String fromXorChars(char ac[]) {
        int i = ac.length;
        for (int j = 0; j < i; j++) {
            char c = ac[j];
            int k;
            switch (j % 5) {
            case 0: // '\0'
                k = 15;
                break;

            case 1: // '\001'
                k = 30;
                break;

            case 2: // '\002'
                k = 14;
                break;

            case 3: // '\003'
                k = 44;
                break;

            default:
                k = 124;
                break;
            }
            ac[j] = (char)(c ^ k);
        }

        return new String(ac);
    }

    static {
        storeNames = (new String[] { fromXorChars(toXorChars("zi}O\u0013}{")), fromXorChars(toXorChars("zizM\u001ec{")) });
    }
}
