/*
 * Five backup intervals that give a localized adjective for display, move a Calendar forward by
 * one step, and write or read themselves as a two-byte ordinal in a ByteBuffer. createFromData and
 * toBytes depend on the same ordinal, so reordering or inserting constants changes what bytes
 * already stored mean.
 */
package com.lanladex.domain.meta.elements.structure.fields;

import com.lanladex.obfuscated.LocalizedMessages;

import java.nio.ByteBuffer;
import java.util.Calendar;

public enum EBackupInterval
{
    MINUTE, HOUR, DAY, WEEK, MONTH;

    public String getName()
    {
        // WEEK shares the default branch, so any constant without its own case also shows the week
        // text.
        switch (this)
        {
        case DAY:
            return LocalizedMessages.getString("TimePeriodAdj.0");
        case MINUTE:
            return LocalizedMessages.getString("TimePeriodAdj.4");
        case HOUR:
            return LocalizedMessages.getString("TimePeriodAdj.5");
        case MONTH:
            return LocalizedMessages.getString("TimePeriodAdj.2");
        case WEEK:
        default:
            return LocalizedMessages.getString("TimePeriodAdj.1");
        }
    }

    /**
     * The declaration order already runs from shortest to longest interval, so values() serves as
     * the ascending list.
     */
    public static EBackupInterval[] getInAscendingOrder()
    {
        return values();
    }

    public void increase(Calendar date)
    {
        switch (this)
        {
        case MINUTE:
            date.add(Calendar.MINUTE, 1);
            break;

        case HOUR:
            date.add(Calendar.HOUR, 1);
            break;

        case DAY:
            date.add(Calendar.DAY_OF_MONTH, 1);
            break;

        case WEEK:
            date.add(Calendar.WEEK_OF_YEAR, 1);
            break;

        case MONTH:
            date.add(Calendar.MONTH, 1);
            break;

        default:
            break;
        }
    }

    public static EBackupInterval createFromData(ByteBuffer in)
    {
        // The stored short is used directly as an index into values(), so a negative or too large
        // value, such as 5 with five constants, throws ArrayIndexOutOfBoundsException.
        short id = in.getShort();
        return EBackupInterval.values()[id];
    }

    public void toBytes(ByteBuffer out)
    {
        assert ordinal() < Short.MAX_VALUE;
        out.putShort((short) ordinal());
    }
}
