/*
 * A transaction that sets a backup schedule. Its constructor captures a target filter, a calendar
 * and an interval for one backup element, and runSteps hands all three to that element's backup
 * scheduler. The body it reads and writes holds a one-byte entry count followed by entries,
 * handled by base class helpers.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.elements.structure.fields.EBackupInterval;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class SetBackupIntervalTransaction extends AbstractTransaction
{
    private Calendar calendar;
    private FilePatternFilter configTarget;
    private EBackupInterval interval;

    public SetBackupIntervalTransaction( BackupFolderElement backupElement, FilePatternFilter configTarget,
            Calendar calendar, EBackupInterval val )
    {
        super( backupElement );
        this.calendar = calendar;
        this.configTarget = configTarget;
        this.interval = val;
    }

    @Override
    protected void runSteps( ElementBranch elements ) throws TransactionSilentAbortException
    {
        // The single argument is cast to BackupFolderElement; any other type fails with
        // ClassCastException.
        Element2 element = elements.getArguments()[0];
        BackupFolderElement backupElement = (BackupFolderElement) element;
        backupElement.getBackupScheduler().schedule( configTarget, calendar, interval );
    }

    @Override
    public short getType()
    {
        return 227;
    }

    /**
     * Leaves calendar, configTarget and interval null.
     */
    public SetBackupIntervalTransaction()
    {
    }

    @Override
    public int readBody( ByteBuffer buffer )
    {
        int prepos = super.readBody( buffer );
        // Signed byte: counts above 127 read as negative, and then no entries are read.
        byte elementCount = buffer.get();
        for( int i = 0; i < elementCount; i++ )
        {
            int length = BinaryCodec.readEncodedShort( buffer );
            int hashCode = buffer.getInt();
            int entryStart = buffer.position();
            addEntry( buffer, length, hashCode, prepos );
            checkReadLength( buffer, entryStart, length, hashCode );
        }
        // The 1 covers the count byte read after the base body.
        return prepos + 1;
    }

    @Override
    public int writeBody( ByteBuffer buffer )
    {
        int prepos = super.writeBody( buffer );
        // Reserves the count byte and lets writeEntries fill it, starting from 0.
        int size2Pos = reserveByte( buffer );
        writeEntries( buffer, (byte) 0, size2Pos, prepos );
        return prepos + 1;
    }
}
