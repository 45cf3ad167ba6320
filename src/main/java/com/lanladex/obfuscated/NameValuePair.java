/*
 * Holds a name and a value set in the constructor; no method changes them afterwards.
 */
package com.lanladex.obfuscated;

public class NameValuePair {
  private String name;
  private String value;

  public NameValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
