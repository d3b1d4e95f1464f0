/*
 * Keeps a six-entry high-score table and the current level in the MIDP record store. saveScores
 * first sorts the given arrays in place by score, highest first, then writes them as one record;
 * loadScores reads that record back into the given arrays in the same order. The level is stored
 * as a single int in its own store. Every method catches its own exceptions and prints them,
 * leaving the arrays or level as they were at the point of failure.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData
{
    static ByteArrayInputStream input;
    static ByteArrayOutputStream output;
    static DataInputStream dataIn;
    static DataOutputStream dataOut;
    static String[] names = {"A","B","C","D","E","F"};
    static int[] scores = { 0,0,0,0,0,0 };
    static RecordStore scoreStore, levelStore;
    static byte[] buffer;
    /**
     * Stays 1 when no level record exists yet, because loadLevel only overwrites it when a record
     * is found.
     */
    static int level = 1;
    // Position of the newest entry, which starts in the last slot, after sorting
    static int sortTrack;

    /**
     * Exchange sort in descending order. The strict < means equal scores are never swapped, so
     * ties keep their current order. names moves together with scores to keep each pair aligned.
     */
    private static void sortScores(String[] names, int[] scores)
    {
        sortTrack = 5;

        for (int i = 0; i < scores.length - 1; i++)
        {
            for (int j = i + 1; j < scores.length; j++)
            {
                if (scores[i] < scores[j])
                {
                    int tempScore = scores[i];

                    scores[i] = scores[j];

                    // Follows the tracked entry only when it is the one moving up to i. For
                    // example, with {50,40,30,20,10,60}, i=0 and j=5 swap, and sortTrack goes from
                    // 5 to 0.
                    if (sortTrack == j)
                    {
                        sortTrack = i;
                    }

                    scores[j] = tempScore;
                    String tempName = names[i];

                    names[i] = names[j];
                    names[j] = tempName;
                }
            }
        }
    }

    static void saveScores(String[] names, int[] scores)
    {
        try
        {
            scoreStore = RecordStore.openRecordStore("rms", true);

            output = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(output);

            sortScores(names, scores);

            // Record layout: one writeInt score followed by one writeUTF name for each slot, in
            // sorted order. loadScores reads the same sequence back.
            for (int i = 0; i < names.length; i++)
            {
                dataOut.writeInt(scores[i]);
                dataOut.writeUTF(names[i]);
            }

            buffer = output.toByteArray();

            if (scoreStore.getNumRecords() > 0)
            {
                // Record IDs in a record store start at 1, so the first addRecord creates ID 1 and
                // later saves overwrite it.
                scoreStore.setRecord(1, buffer, 0, buffer.length);
            }
            else
            {
                scoreStore.addRecord(buffer, 0, buffer.length);
            }

            scoreStore.closeRecordStore();

            dataOut = null;

            output = null;

            return;
        }
        catch (Exception e)
        {
            System.out.println("Exception caught " + e);

            try
            {
                // Tries to release the store after a failed save; errors from closing are ignored.
                scoreStore.closeRecordStore();
            }
            catch (Exception ex) { }

            return;
        }
    }

    static void loadScores(String[] names, int[] scores)
    {
        try
        {
            scoreStore = RecordStore.openRecordStore("rms", true);

            if (scoreStore.getNumRecords() > 0)
            {
                buffer = scoreStore.getRecord(1);
                input = new ByteArrayInputStream(buffer);
                dataIn = new DataInputStream(input);

                // Reads names.length pairs, so the arrays passed in must be as long as the ones
                // saved. With no record, the arrays are left untouched.
                for (int i = 0; i < names.length; i++)
                {
                    scores[i] = dataIn.readInt();
                    names[i] = dataIn.readUTF();
                }

                dataIn = null;
                input = null;
            }

            scoreStore.closeRecordStore();

            return;
        }
        catch (Exception e)
        {
            System.out.println("Exception caught " + e);
            return;
        }
    }

    static void saveLevel()
    {
        try
        {
            levelStore = RecordStore.openRecordStore("level", true);

            output = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(output);

            dataOut.writeInt(level);

            buffer = output.toByteArray();

            if (levelStore.getNumRecords() > 0)
            {
                levelStore.setRecord(1, buffer, 0, buffer.length);
            }
            else
            {
                levelStore.addRecord(buffer, 0, buffer.length);
            }

            levelStore.closeRecordStore();

            dataOut = null;
            output = null;

            return;
        }
        catch (Exception e)
        {
            System.out.println("Exception caught " + e);

            try
            {
                levelStore.closeRecordStore();
            }
            catch (Exception ex) { }

            return;
        }
    }

    static void loadLevel()
    {
        try
        {
            levelStore = RecordStore.openRecordStore("level", true);

            if (levelStore.getNumRecords() > 0)
            {
                buffer = levelStore.getRecord(1);
                input = new ByteArrayInputStream(buffer);
                dataIn = new DataInputStream(input);

                // Overwrites level only when a record exists; otherwise the current value is kept.
                level = dataIn.readInt();

                dataIn = null;
                input = null;
            }

            levelStore.closeRecordStore();

            return;
        }
        catch (Exception e)
        {
            System.out.println("Exception caught " + e);
            return;
        }
    }
}
