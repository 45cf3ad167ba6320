/*
 * Hashes Integer keys to their own int value, so 42 hashes to 42. A record's key is first
 * deserialized from offset 0, and a serialization failure is rethrown unchecked as
 * ApplicationRuntimeException; a null value fails on intValue.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import quickbase.exception.SerializationDatabaseException;

public class IntegerHasher extends ObjectHasher
{
  public IntegerHasher(HashSettings settings)
  {
    super(settings);
  }

  public int hashOf(Integer value)
  {
    return value.intValue();
  }

  @Override
  public int getHash(Record record)
  {
    try
    {
      return hashOf((Integer)serializer.fromBytes(record.getKey(), 0));
    }
    catch (SerializationDatabaseException e)
    {
      throw new ApplicationRuntimeException(e);
    }
  }

  @Override
  public int getHash(Object value)
  {
    return hashOf((Integer)value);
  }
}
