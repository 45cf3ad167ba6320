/*
 * Base for records decoded from a buffer by a leading type byte and flattened into one array, each
 * record reporting how many slots it fills.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;
import java.util.HashMap;
import com.lanladex.domain.meta.exception.ElementException;

public abstract class DataRecord2 {
  
  public abstract int getSize();
  
  public abstract int getCount();
  
  public abstract short getType();
  
  public abstract ElementKey getOwner();
  
  public abstract ElementKey getTarget();
  
  public abstract ElementKey getSource();
  
  public abstract ElementKey[] getKeys();
  
  protected abstract int writeTo(DataRecord2[] result, HashMap resultKeys, int offset);
  
  public abstract void toBytes(ByteBuffer buf);

  public abstract boolean accept(ElementKeyAccess id) throws ElementException;
  
  public static DataRecord2 read(ByteBuffer stream) {
    // An absolute get peeks at the type without moving the position, so the chosen reader starts
    // at the type byte; 5 and 6 both build a GroupShareAction and unknown types throw.
    byte previewType = stream.get(stream.position());
    if (previewType == 3) {
      return ActionInfo.fromBuffer(stream);
    }
    if (previewType == 4) {
      return new ElementAction(stream);
    }
    if (previewType == 5) {
      return new GroupShareAction(stream);
    }
    if (previewType == 6) {
      return new GroupShareAction(stream);
    }
    throw new ApplicationRuntimeException("Unknown type: " + previewType);
  }

  public static DataRecord2[] flatten(DataRecord2[] newRecords, HashMap sessionKeys) {
    // Sums getCount to size the array, then each writeTo starts at the running offset and returns
    // the next one: counts 2 and 3 give five slots, the first record filling 0 and 1 and returning
    // 2.
    int total = 0;
    for (DataRecord2 dataRecord : newRecords) {
      total += dataRecord.getCount();
    }
    DataRecord2[] result = new DataRecord2[total];
    int offset = 0;
    for (DataRecord2 dataRecord : newRecords) {
      offset = dataRecord.writeTo(result, sessionKeys, offset);
    }
    return result;
  }

}
