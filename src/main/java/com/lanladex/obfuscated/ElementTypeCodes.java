package com.lanladex.obfuscated;

/**
 * Byte sets of element type codes; several sets share members and the order within each array is
 * kept as written.
 */
public interface ElementTypeCodes {
  public byte[] GROUP_A = { 15, 16, 17, 25, 26, 27 };
  public byte[] GROUP_B = { 12, 13 };
  public byte[] GROUP_F_EXTENDED = { 15, 18, 41, 42, 43, 53, 54, 52, 51 };
  public byte[] GROUP_C = { 18, 15, 16, 17, 25, 26, 27 };
  public byte[] GROUP_D = { 18, 15, 16, 17, 12, 13, 11, 25, 26, 27, 20 };
  public byte[] GROUP_E = { 11, 12, 13, 20 };
  public byte[] GROUP_F = { 53, 54, 52, 51, 41, 42, 43 };
  public byte[] GROUP_G = { 53, 54, 52, 51 };
  public byte[] GROUP_H = { 15, 26, 16, 17 };
  public byte[] CHILD_ELEMENTS = { 18, 15, 16, 17, 12, 13, 11, 25, 26, 20 };
  /**
   * The named child types (files, folders, child groups, backup folders, ...) that a key list
   * keeps sorted by name in its leading run (ElementKey.isOfSharedTypes): the default types, which
   * BinarySearchIterator searches and SortedKeyIterator sorts; the recycle bin, previews and key
   * elements are added at the end.
   */
  public byte[] GROUP_BMM = CHILD_ELEMENTS;
  /**
   * Same array instance as CHILD_ELEMENTS, so a write through either name changes both.
   */
  public byte[] DEFAULT_TYPES = CHILD_ELEMENTS;
}
