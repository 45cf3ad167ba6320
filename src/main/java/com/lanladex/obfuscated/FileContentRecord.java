package com.lanladex.obfuscated;

/**
 * Record type 1404, the trigger of the deprecated SerializedRecordMessage: it declares no fields
 * of its own, so whatever it carries is kept and written back as AbstractRecord entries.
 */
public class FileContentRecord extends AbstractRecord {

    public FileContentRecord() {
    }

    @Override
    public short getType() {
        return 1404;
    }
}
