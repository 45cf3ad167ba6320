/*
 * Plain holder of two public int heights that callers set and read directly.
 */
package com.lanladex.obfuscated;

public class IconMetrics {

    public int height;
    public int iconHeight;
}
