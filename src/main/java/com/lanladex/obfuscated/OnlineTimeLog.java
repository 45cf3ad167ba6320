/*
 * Keeps a bounded history of hourly rate samples as parallel time and value arrays, a second list
 * of change times paired with the latest sample time, a set of element keys and one stored long.
 * The instance is shared through the application database under the key "OnlineTimeLog":
 * forSession loads it or builds an empty one, and each synchronized mutator writes the whole
 * object back with saveTo after changing it. recordSample must have added a sample before
 * recordChange records anything. readBody and writeBody encode each non-null field as a member
 * section tagged with an int id and a length, so fields can be read in any order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * The online time log contains on-line rate samples. The maximum number of
 * samples is limited, and "older" samples are dropped.
 */

@SuppressWarnings("Duplicates")
public class OnlineTimeLog extends SerializableMessage {
    /**
     * Parallel with sampleTimes: sampleValues[i] is the rate recorded at sampleTimes[i]. Both stay
     * null until the first sample, and appendSample keeps their length at or below MAX_SAMPLES.
     */
    private double[] sampleValues;
    private long[] sampleTimes;
    /**
     * Parallel with changeTimes; each entry holds the last sample time as it stood when
     * recordChange ran for the matching timestamp.
     */
    private long[] changeValues;
    private long[] changeTimes;
    /**
     * Holds the storageDifference argument of the latest recordChange call; writeBody writes it
     * even when it is zero.
     */
    private long lastUpdateTime;

    private ElementKey[] elementKeys;

    /**
     * 10 when AppFlags.disabled, otherwise 1000. The same cap also bounds the change arrays in
     * recordChange.
     */
    private static final int MAX_SAMPLES = AppFlags.disabled
            ? 10
            : 1000; // one sample per hour

    

    /**
     * Leaves every array null, so the getters fall back to their defaults until data is read or
     * recorded.
     */
    public OnlineTimeLog() {
    }

    
    /**
     * The flag is ignored; the only difference from the no-arg constructor is a non-null empty key
     * array, which makes writeBody emit an element-key section.
     */
    public OnlineTimeLog(
            @SuppressWarnings("unused") boolean dummy) {
        elementKeys = new ElementKey[0];
    }

    
    /**
     * With no samples this is the current server time from getSampleTimes' default, not an
     * exception.
     */
    public long getFirstSampleTime() {

        return getSampleTimes()[0];
    }

    
    public long getFirstChangeValue() {

        return getChangeValues()[0];
    }

    /**
     * Adds at most one sample per hour. Example: values [2.0, 2.0] with the last time at T; a call
     * at T+30 min does nothing, and a call at T+60 min with rate 2.0 only moves the last time to
     * T+60 min. A rate of 3.0 at that point would append a new sample instead.
     */
    public synchronized void recordSample(
            AppContext2 appContext,
            long timestamp,
            double rate) {

        // no samples yet, or samples lost -> add a sample
        if (sampleTimes == null || sampleValues == null || sampleTimes.length == 0) {
            // The first sample is saved at once, with no spacing check.
            appendSample(timestamp, rate);
            saveTo(appContext);

        } else {

            // if we last saved a sample at least 1 hour ago:
            if (timestamp - sampleTimes[sampleTimes.length - 1] >= 60 * 60 * 1000L) {

                // rate has changed -> add a new sample point:
                if (isNewValue(sampleValues, rate)) {
                    // At MAX_SAMPLES this drops the oldest sample to make room.
                    appendSample(timestamp, rate);

                } else {

                    // rate hasn't changed -> increase time of last sample point:
                    sampleTimes[sampleTimes.length - 1] = timestamp;
                }
                saveTo(appContext);
            }
        }
    }

    /**
     * Pairs the given timestamp with the current last sample time. Returns without saving when
     * there are no samples, so lastUpdateTime is not updated either.
     */
    public synchronized void recordChange(AppContext2 appContext, long timestamp, long storageDifference) {

        if (sampleTimes == null || sampleTimes.length <= 0) {
            // no samples yet: nothing to record
            return;
        }

        // no change yet, or changes lost:
        int length = changeTimes == null ? 0 : changeTimes.length;

        // append a new change unless the timestamp repeats the last two entries,
        // in which case the last change value is overwritten:

        if (changeTimes == null || isNewTimestamp(changeTimes, timestamp)) {
            changeValues = ArrayUtils.append(changeValues, sampleTimes[sampleTimes.length - 1]);
            changeTimes = ArrayUtils.append(changeTimes, timestamp);

            // Going over the cap removes the first two entries, so the arrays shrink from
            // MAX_SAMPLES + 1 to MAX_SAMPLES - 1 (1001 to 999).
            if (changeValues.length > MAX_SAMPLES) {
                changeValues = ArrayUtils.dropFirst(changeValues, 2);
                changeTimes = ArrayUtils.dropFirst(changeTimes, 2);
            }

        } else {
            changeValues[length - 1] = sampleTimes[sampleTimes.length - 1];
        }
        // Stored whether the change was appended or overwritten.
        lastUpdateTime = storageDifference;
        saveTo(appContext);
    }

    
    /**
     * True with fewer than two entries. Example: times [5, 7] and timestamp 7 give true because 5
     * != 7; times [7, 7] and timestamp 7 give false.
     */
    private boolean isNewTimestamp(long[] times, long timestamp) {

        int len = times.length;

        if (len >= 2) {
            long t1 = times[len - 1];
            long t2 = times[len - 2];

            return !(timestamp == t1 && t1 == t2);
        }
        return true;
    }

    
    /**
     * Same rule as isNewTimestamp, but for doubles compared with ==, so a NaN rate always counts
     * as new.
     */
    private boolean isNewValue(double[] values, double val) {

        int len = values.length;

        if (len >= 2) {
            double i1 = values[len - 1];
            double i2 = values[len - 2];

            return !(val == i1 && i1 == i2);
        }
        return true;
    }

    /**
     * Reads the global AppFlags.disabled and passes it on.
     */
    public static long scaleTimeLimit(double factor, long usableStorage, long spaceUsed, int drops) {

        return scaleTimeLimitChecked(factor, usableStorage, spaceUsed, drops, AppFlags.disabled);
    }

    
    /**
     * When not disabled, the usable storage is capped at max(10 × spaceUsed, 20 GiB), then divided
     * by drops and scaled. Example: usable 100 GiB, used 1 GiB gives min(100, max(10, 20)) = 20
     * GiB; with drops 4 and factor 0.5 the result is 20 GiB / 4 × 0.5 = 2.5 GiB.
     */
    public static long scaleTimeLimitChecked(
            double factor,
            long usableStorage,
            long spaceUsed,
            int drops,
            boolean disabled4) {
        // unless disabled, cap at 10x the space used, but allow at least 20 GB
        long time = disabled4
                ? usableStorage
                : Math.min(
                        usableStorage,
                        Math.max(
                                10 * spaceUsed,
                                20 * 1024 * 1024 * 1024L));

        // The long division by drops happens first and truncates, and only then is the result
        // multiplied by factor. Zero or negative drops are treated as 1.
        return (long) (time / Math.max(drops, 1) * factor);
    }

    
    public long[] getChangeTimes() {
        
        // Returns the stored array itself when present, so writes to it change the log.
        return changeTimes == null ? new long[0] : changeTimes;
    }

    
    public long getLastChangeTime() {

        long[] times = getChangeTimes();
        // 0 when no change has been recorded.
        return times.length == 0 ? 0 : times[times.length - 1];
    }

    
    public long[] getChangeValues() {
        
        // The default is a new one-element array holding the current server time on each call.
        return changeValues == null ? new long[] {ServerClock.currentServerMillis()} : changeValues;
    }

    
    public ElementKey[] getElementKeys() {
        
        return elementKeys == null ? new ElementKey[0] : elementKeys;
    }

    
    public boolean hasElementKey(ElementKey elementKey) {
        
        // False when no keys are set; otherwise membership is decided by ArrayUtils.contains.
        return elementKeys == null ? false : ArrayUtils.contains(elementKeys, elementKey);
    }

    public synchronized void setElementKeys(AppContext2 appContext, ElementKey[] elementKeys) {

        // Saves only when ArrayUtils.equals reports a difference, which avoids a database write
        // when the keys are unchanged.
        if (!ArrayUtils.equals(this.elementKeys, elementKeys)) {
            this.elementKeys = elementKeys;

            saveTo(appContext);
        }
    }

    
    public boolean hasElementKeys() {
        
        return (elementKeys != null && elementKeys.length > 0);
    }

    
    private void saveTo(AppContext2 appContext) {

        // Stores the whole object under the same key that forSession reads.
        appContext.getDatabase().setProperty("OnlineTimeLog", this);
    }

    
    public long[] getSampleTimes() {
        
        return sampleTimes == null ? new long[] {ServerClock.currentServerMillis()} : sampleTimes;
    }

    
    public double[] getSampleValues() {
        
        // 0.1 is the same default rate that getLastSampleValue uses.
        return sampleValues == null ? new double[] {0.1} : sampleValues;
    }

    
    /**
     * The first call creates one-element arrays. At the cap, it shifts both arrays left in place
     * and reuses the last slot. Below the cap, it copies both arrays into arrays one entry longer.
     * Example: length 3 gives newSize 4, copies three entries from offset 3 - 4 + 1 = 0, and the
     * new sample fills index 3.
     */
    private void appendSample(long timestamp, double values) {

        if (sampleTimes == null || sampleValues == null) {
            sampleTimes = new long[] {timestamp};
            sampleValues = new double[] { values };

        } else {
            // drop first entry:
            if (sampleTimes.length == MAX_SAMPLES) {
                System.arraycopy(sampleTimes, 1, sampleTimes, 0, sampleTimes.length - 1);
                // Uses sampleTimes.length for both copies; this relies on the two arrays always
                // having the same length.
                System.arraycopy(sampleValues, 1, sampleValues, 0, sampleTimes.length - 1);

                // grow by one entry:
            } else {
                // This branch runs only below the cap, so newSize is length + 1 and the copy
                // offsets below are 0.
                int newSize = Math.min(MAX_SAMPLES, sampleTimes.length + 1);
                long[] timesCopy = new long[newSize];
                double[] valuesCopy = new double[newSize];

                System.arraycopy(
                        sampleTimes,
                        sampleTimes.length - newSize + 1,
                        timesCopy,
                        0,
                        newSize - 1);

                System.arraycopy(
                        sampleValues,
                        sampleValues.length - newSize + 1,
                        valuesCopy,
                        0,
                        newSize - 1);

                sampleTimes = timesCopy;
                sampleValues = valuesCopy;
            }

            sampleTimes[sampleTimes.length - 1] = timestamp;
            sampleValues[sampleValues.length - 1] = values;
        }
    }

    
    public boolean isAboveThreshold() {
        
        // With no samples the value compared is 0.1.
        return getLastSampleValue() >= ConfigConstants.defaultRate;
    }

    
    public double getLastSampleValue() {

        return sampleValues == null ? 0.1 : sampleValues[sampleValues.length - 1];
    }

    
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    
    /**
     * 0 when no samples exist, unlike getFirstSampleTime, which then returns the current time.
     */
    public long getLastSampleTime() {

        // approx. when the measures were done
        return sampleTimes == null ? 0 : sampleTimes[sampleTimes.length - 1];
    }

    
    /**
     * A newly created log is not stored until one of its mutators saves it.
     */
    public static OnlineTimeLog forSession(AppContext2 appContext) {

        OnlineTimeLog log = (OnlineTimeLog)
                appContext.getDatabase().getProperty("OnlineTimeLog");

        return log == null ? new OnlineTimeLog(true) : log;
    }

    
    @Override
    public short getType() {
        
        return 4111;
    }

    /**
     * Reads a one-byte member count, then for each member a size, an int type id and the content.
     * Known ids fill fields and unknown ones go to addEntry. checkReadLength compares the bytes
     * consumed against the declared size, using the position after the header.
     */
    @Override
    public int readBody(ByteBuffer buffer) {
        int pos = super.readBody(buffer);

        // A single signed byte, so a count above 127 would read as negative and the loop would not
        // run.
        byte members = buffer.get();
        for (int i = 0; i < members; i++) {
            int memberSize = BinaryCodec.readEncodedShort(buffer);
            int memberType = buffer.getInt();
            int oldPos = buffer.position();

            switch (memberType) {
                case 1775762442:
                    {
                        int size = BinaryCodec.readPackedInt(buffer);
                        changeValues = new long[size];
                        for (int j = 0; j < size; j++) {
                            changeValues[j] = BinaryCodec.readLong(buffer);
                        }
                        break;
                    }
                case 792782397:
                    {
                        int size = BinaryCodec.readPackedInt(buffer);
                        sampleTimes = new long[size];
                        for (int j = 0; j < size; j++) {
                            sampleTimes[j] = BinaryCodec.readLong(buffer);
                        }
                        break;
                    }
                case -610822358:
                    {
                        int size = BinaryCodec.readPackedInt(buffer);
                        sampleValues = new double[size];
                        for (int j = 0; j < size; j++) {
                            sampleValues[j] = BinaryCodec.readDouble(buffer);
                        }
                        break;
                    }
                case 1936839957:
                    {
                        int size = BinaryCodec.readPackedInt(buffer);
                        elementKeys = new ElementKey[size];
                        for (int j = 0; j < size; j++) {
                            elementKeys[j] = ElementKey.createFromData(buffer);
                        }
                        break;
                    }
                case 925105645:
                    {
                        int size = BinaryCodec.readPackedInt(buffer);
                        changeTimes = new long[size];
                        for (int j = 0; j < size; j++) {
                            changeTimes[j] = BinaryCodec.readLong(buffer);
                        }
                        break;
                    }
                case 1329961988:
                    lastUpdateTime = BinaryCodec.readLong(buffer);
                    break;
                // Unknown member ids are handed to addEntry with their declared size and the base
                // position from super.readBody.
                default:
                    addEntry(buffer, memberSize, memberType, pos);
                    break;
            }
            checkReadLength(buffer, oldPos, memberSize, memberType);
        }
        return pos + 1;

    }

    /**
     * Writes only the non-null arrays; lastUpdateTime is always written. The section order differs
     * from the case order in readBody, which matches members by id rather than by position.
     */
    @Override
    public int writeBody(ByteBuffer buffer) {
        int pos = super.writeBody(buffer);
        byte members = 0;
        // Reserves the count byte now; writeEntries fills it in once the number of sections is
        // known.
        int numMembers = reserveByte(buffer);

        {
            if (elementKeys != null) {
                members++;
                // The position returned here is passed to patchLength after the content is
                // written, so that the section's length can be filled in.
                int sectionStart = reserveLength(buffer, 1936839957);

                BinaryCodec.writePackedInt(elementKeys.length, buffer);
                for (ElementKey key : elementKeys) {
                    key.toBytes(buffer);
                }
                patchLength(buffer, sectionStart);
            }
        }

        {
            members++;
            int sectionStart = reserveLength(buffer, 1329961988);

            BinaryCodec.writeLong(lastUpdateTime, buffer);
            patchLength(buffer, sectionStart);
        }

        {
            if (changeTimes != null) {
                members++;
                int sectionStart = reserveLength(buffer, 925105645);

                BinaryCodec.writePackedInt(changeTimes.length, buffer);
                for (long time : changeTimes) {
                    BinaryCodec.writeLong(time, buffer);
                }
                patchLength(buffer, sectionStart);
            }
        }

        {
            if (changeValues != null) {
                members++;
                int sectionStart = reserveLength(buffer, 1775762442);

                BinaryCodec.writePackedInt(changeValues.length, buffer);
                for (long value : changeValues) {
                    BinaryCodec.writeLong(value, buffer);
                }
                patchLength(buffer, sectionStart);
            }
        }

        {
            if (sampleTimes != null) {
                members++;
                int sectionStart = reserveLength(buffer, 792782397);

                BinaryCodec.writePackedInt(sampleTimes.length, buffer);
                for (long time : sampleTimes) {
                    BinaryCodec.writeLong(time, buffer);
                }
                patchLength(buffer, sectionStart);
            }
        }

        {
            if (sampleValues != null) {
                members++;
                int sectionStart = reserveLength(buffer, -610822358);

                BinaryCodec.writePackedInt(sampleValues.length, buffer);
                for (double value : sampleValues) {
                    BinaryCodec.writeDouble(value, buffer);
                }
                patchLength(buffer, sectionStart);
            }
        }

        // Receives the final member count and the reserved position for it.
        writeEntries(buffer, members, numMembers, pos);
        return pos + 1;
    }
}
