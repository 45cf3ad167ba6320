/*
 * Creates a set of named SWT colours and a 256-entry palette of seeded pseudo-random colours on
 * the current display, and releases them again in dispose. It must be built on the UI thread,
 * because Display.getCurrent() returns null on other threads. dispose must run once nothing draws
 * with these colours any more.
 */
package com.lanladex.obfuscated;

import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorPalette {
    
    Color grey;
    Color lightBlue;
    Color darkBlue;
    Color lightRed;
    Color red;
    Color mediumRed;
    Color black;
    Color pink;
    Color[] pallette;
    
    public ColorPalette() {
        Display currentDisplay = Display.getCurrent();
        grey = new Color(currentDisplay, 200, 200, 200);
        lightBlue = new Color(currentDisplay, 100, 100, 250);
        darkBlue = new Color(currentDisplay, 50, 50, 200);
        lightRed = new Color(currentDisplay, 250, 80, 80);
        red = new Color(currentDisplay, 200, 50, 50);
        mediumRed = new Color(currentDisplay, 220, 60, 60);
        pink = new Color(currentDisplay, 250, 100, 100);
        // System colours belong to the display, so black is left out of dispose.
        black = currentDisplay.getSystemColor(SWT.COLOR_BLACK);
        pallette = new Color[256];
        // The fixed seed gives the same palette on every run, so a given index keeps its colour.
        Random random = new Random(7L);
        for(int i = 0; i < pallette.length; i++) {
            pallette[i] = new Color(currentDisplay, random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }

    }
    
    public void dispose() {
        grey.dispose();
        lightBlue.dispose();
        darkBlue.dispose();
        lightRed.dispose();
        red.dispose();
        mediumRed.dispose();
        pink.dispose();
        for(Color color : pallette) {
            color.dispose();
        }

    }
    
    public Color getRandomColor(int i) {
        // Masking maps any int, negatives included, onto 0..255: -1 gives entry 255 and 300 gives
        // entry 44.
        return pallette[i & 0xff];
    }

}
