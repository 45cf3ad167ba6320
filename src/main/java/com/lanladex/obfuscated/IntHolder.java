/*
 * Wraps an int that is serialized as four bytes.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class IntHolder {
  private int value;
  
  public void toBytes(ByteBuffer byteBuffer) {
    // Writing stamps the current clock value, truncated to int, over the held value; fromBytes
    // restores the value that was written.
    this.value = (int)Clock.now();
    byteBuffer.putInt(value);
    
  }
  
  public int getValue() {
    return this.value;
  }
  
  public static IntHolder fromBytes(ByteBuffer byteBuffer){
    IntHolder returnVal = new IntHolder();
    returnVal.value = byteBuffer.getInt();
    return returnVal;
  }
  
}
