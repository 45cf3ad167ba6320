package com.lanladex.obfuscated;

/**
 * Message that can take a sub-record.
 */
public interface SubRecordHolder extends RemoteErrorListener {

    /**
     * Accepts a sub-record for this message.
     */
    void setSubRecord(BaseDataMessage hint);

}
