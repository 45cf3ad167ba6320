/*
 * A settings property whose displayed and default value is the cache's current occupation. The
 * occupation comes from the client's free-space info, formatted as a byte size, or "?" when the
 * database is closed. A new value goes through validate, which only asks ByteFormat to parse it as
 * a size and returns the text unchanged. Persisting stores nothing: persistValue calls checkValue,
 * which fails an assertion when assertions are on.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import quickbase.exception.DatabaseClosedDatabaseException;

class OccupationValue extends Property
{
    OccupationValue(LocalCacheProperties parent, String name, int order, Client occupationSource)
    {
        super(name, order);
        this.parent = parent;
        this.occupationSource = occupationSource;
    }

    protected String validate(String value)
        throws FeedbackException
    {
        ByteFormat.parseSize(value);
        return value;
    }

    @Override
    public String getValue()
    {
        try
        {
            return ByteFormat.formatByteSize(occupationSource.getFreeSpaceInfo().getOccupation());
        }
        catch(DatabaseClosedDatabaseException bce)
        {
            return "?";
        }
    }

    @Override
    protected String createDefaultValue()
    {
        try
        {
            return ByteFormat.formatByteSize(occupationSource.getFreeSpaceInfo().getOccupation());
        }
        catch(DatabaseClosedDatabaseException bce)
        {
            return "?";
        }
    }

    protected void checkValue(String value)
    {
        assert false;
    }

    @Override
    protected void persistValue(Object object)
    {
        checkValue((String)object);
    }

    @Override
    protected Object prepareValue(Object object)
        throws FeedbackException
    {
        return validate((String)object);
    }

    final LocalCacheProperties parent;
    private final Client occupationSource;
}
