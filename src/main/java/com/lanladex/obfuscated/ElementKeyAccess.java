/*
 * Permission checks on element keys: the owner key, read, write and delete checks for one key, and
 * one check over a key array.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ElementKeyAccess {
  public ElementKey getOwnerKey();

  public boolean canRead(ElementKey key);

  public boolean canWrite(ElementKey key);

  public boolean canAll(ElementKey[] keyHandle);

  public boolean canDelete(ElementKey elementKey);

}
