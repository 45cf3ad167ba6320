/*
 * Shared SWT palette held in a single static instance. getInstance creates it on first use and
 * counts each caller. dispose decrements that count, and the last dispose frees every color field
 * made with new plus all schemes, then clears the instance so a later getInstance builds fresh
 * colors. Each getInstance must therefore be matched by exactly one dispose. Colors from
 * device.getSystemColor belong to SWT and are never disposed here. Perspective schemes come from a
 * map in which a null perspective falls back to the MY_FILES scheme.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public class Theme {
    private Color lightBlue;
    private Color paleBlue;
    private Color skyBlue;
    private Color nearWhite;
    private Color mediumGray;
    private Color gray;
    private Color blueTint;
    private Color grayTint;
    private Color paleGray;
    private Color systemText;
    private Color brightBlue;
    private Color faintBlue;
    private Color mediumBlue;
    private Color darkBlue;
    private Color dimGray;
    private Color borderGray;
    /**
     * Raw map from EPerspective to ColorScheme. The null key holds the same scheme object as
     * MY_FILES.
     */
    private Map perspectiveMap = new HashMap();
    private ColorScheme headerTheme;
    private ColorScheme buttonTheme;
    private ColorScheme panelTheme;
    private ColorScheme listTheme;
    private ColorScheme treeTheme;
    private ColorScheme tableTheme;
    private Color separatorColor;
    private Color highlightColor;
    private Color imageOuterBorderColor;
    private Color systemLightColor;
    /**
     * Count of getInstance calls not yet released by dispose. It also gates the constructor body.
     */
    private static int users = 0;
    private static Theme instance;
    private Color lightGray;
    private Color grayTone;
    private Color midGray;
    private Color steelBlue;
    private Color systemBackground;
    
    /**
     * Every call, the first included, increments users, so each caller holds a share that it must
     * release through dispose.
     */
    public static Theme getInstance(Device device) {
        if (instance == null) {
            instance = new Theme(device);
        }
        users++;
        return instance;
    }
    
    private Theme(Device device) {
        // The constructor runs only from getInstance when no instance exists, which after a full
        // dispose is when users is back to 0. With any other count, every field would stay null.
        if (users == 0) {
            lightBlue = new Color(device, 0xF0, 0xF7, 0xFD);
            paleBlue = new Color(device, 0xd5, 0xef, 0xfc);
            skyBlue = new Color(device, 0x99, 0xde, 0xfd);
            mediumGray = new Color(device, 0xe5, 0xe5, 0xe5);
            nearWhite = new Color(device, 0xfa, 0xfa, 0xfa);
            gray = new Color(device, 0xd9, 0xd9, 0xd9);
            paleGray = new Color(device, 0xDC, 0xDC, 0xDC);
            // System colors are owned by SWT, so dispose below leaves them alone.
            imageOuterBorderColor = device.getSystemColor(SWT.COLOR_WHITE);
            highlightColor = device.getSystemColor(SWT.COLOR_BLACK);
            systemLightColor = device.getSystemColor(SWT.COLOR_YELLOW);
            systemText = device.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
            systemBackground = device.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
            blueTint = device.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
            grayTint = device.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
            lightGray = new Color(device, 245, 245, 245);
            grayTone = new Color(device, 0xCA, 0xCC, 0xC9);
            midGray = new Color(device, 150, 150, 150);
            separatorColor = new Color(device, 0x12, 0x67, 0xA8);
            // faintBlue and brightBlue repeat the values of lightBlue and skyBlue, but they are
            // separate Color objects, each disposed once in dispose.
            faintBlue = new Color(device, 0xf0, 0xf7, 0xfd);
            brightBlue = new Color(device, 0x99, 0xde, 0xfd);
            steelBlue = new Color(device, 0x94, 0xa8, 0xca);
            // Colors such as this one are not kept in fields and go only to scheme constructors,
            // so dispose below does not free them directly.
            Color blue = new Color(device, 0, 0x5c, 0xa9);
            headerTheme = new ColoredResource(this, this, blue, blue);
            Color yellow = new Color(device, 0xfe, 0xe2, 0x0c);
            Color darkYellow = new Color(device, 0xfe, 0xcd, 0x01);
            perspectiveMap.put(EPerspective.MY_FILES, new QuadColorPainter(this, this, yellow, darkYellow, yellow, darkYellow));
            // Makes getPerspectiveTheme(null) return the MY_FILES scheme.
            perspectiveMap.put(null, perspectiveMap.get(EPerspective.MY_FILES));
            Color orange = new Color(device, 0xfe, 0x85, 0x0b);
            perspectiveMap.put(EPerspective.FRIENDS, new LeftColorPainter(this, this, orange, orange));
            Color red = new Color(device, 0xfe, 0x1c, 0x0b);
            perspectiveMap.put(EPerspective.GROUPS, new ColorPairPainter(this, this, red, red));
            Color green = new Color(device, 0x2c, 0xed, 0x01);
            perspectiveMap.put(EPerspective.NEWS, new SimpleBorderPainter(this, this, green, green));
            darkBlue = new Color(device, 0x0c, 0x49, 0x78);
            mediumBlue = new Color(device, 0x21, 0x8d, 0xdb);
            Color base = new Color(device, 192, 192, 192);
            // For example, (192,192,192) becomes (64,192,96). The base is disposed right away
            // because only the derived color is kept.
            dimGray = darken(base);
            base.dispose();
            borderGray = new Color(device, 0xe6, 0xe6, 0xe6);
            treeTheme = new DarkPalette(this, this, device.getSystemColor(SWT.COLOR_BLACK), device);
            listTheme = new BluePalette(this, this, device.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND), device);
            tableTheme = new SuccessPalette(this, this, device.getSystemColor(SWT.COLOR_GREEN), device);
            Color primary1 = new Color(device, 96, 96, 96);
            Color primary2 = new Color(device, 53, 53, 53);
            buttonTheme = new HighlightPalette(this, this, primary1, primary2, device, primary1, primary2);
            Color neutral = new Color(device, 255, 255, 255);
            Color border = new Color(device, 0xe6, 0xe6, 0xe6);
            panelTheme = new TwoColorPainter(this, this, neutral, border, neutral, border);
        }
    }
    
    /**
     * @return Returns the blueTint.
     */
    public Color getBlueTint() {
        return blueTint;
    }
    /**
     * @return Returns the grayTint.
     */
    public Color getForegroundColor() {
        return grayTint;
    }
    /**
     * @return Returns the lightGray.
     */
    public Color getLightGray() {
        return lightGray;
    }
    /**
     * @return Returns the paleBlue.
     */
    public Color getPaleBlue() {
        return paleBlue;
    }
    /**
     * @return Returns the lightBlue.
     */
    public Color getLightBlue() {
        return lightBlue;
    }
    /**
     * @return Returns the skyBlue.
     */
    public Color getProgressColor() {
        return skyBlue;
    }
    /**
     * @return Returns the mediumGray.
     */
    public Color getMediumGray() {
        return mediumGray;
    }
    /**
     * @return Returns the nearWhite.
     */
    public Color getBackgroundColor() {
        return nearWhite;
    }
    /**
     * @return Returns the gray.
     */
    public Color getGray() {
        return gray;
    }
    /**
     * @return Returns the paleGray.
     */
    public Color getImageBorderColor() {
        return paleGray;
    }
    public Color getGrayTone() {
        return grayTone;
    }
    /**
     * @return Returns the imageOuterBorderColor.
     */
    public Color getImageOuterBorderColor() {
        return imageOuterBorderColor;
    }
    /**
     * @return Returns the systemLightColor.
     */
    public Color getSystemLightColor() {
        return systemLightColor;
    }
    /**
     * @return Returns the systemBackground.
     */
    public Color getSystemBackground() {
        return systemBackground;
    }
    public void dispose() {
        users--;
        
        // Only the last release frees resources; earlier calls just decrement the count.
        if (users == 0) {
            skyBlue.dispose();
            lightBlue.dispose();
            paleBlue.dispose();
            mediumGray.dispose();
            nearWhite.dispose();
            gray.dispose();
            brightBlue.dispose();
            faintBlue.dispose();
            darkBlue.dispose();
            paleGray.dispose();
            mediumBlue.dispose();
            lightGray.dispose();
            grayTone.dispose();
            steelBlue.dispose();
            midGray.dispose();
            dimGray.dispose();
            borderGray.dispose();
            separatorColor.dispose();
            // Null values in the map are skipped.
            Collection colorSchemes = perspectiveMap.values();
            Iterator iter = colorSchemes.iterator();
            ColorScheme tempColorScheme;
            
            while (iter.hasNext()) {
                tempColorScheme = (ColorScheme)iter.next();
                
                if (tempColorScheme != null) {
                    tempColorScheme.dispose();
                }
            }
            
            headerTheme.dispose();
            buttonTheme.dispose();
            panelTheme.dispose();
            listTheme.dispose();
            treeTheme.dispose();
            tableTheme.dispose();
            // Clearing the instance lets the next getInstance build new colors. Colors handed out
            // earlier are disposed by now and must not be used.
            instance = null;
        }
    }
    /**
     * @return Returns the midGray.
     */
    public Color getMidGray() {
        return midGray;
    }
    /**
     * @return the faintBlue
     */
    public Color getBoxFillColor() {
        return faintBlue;
    }
    /**
     * @return the brightBlue
     */
    public Color getProgressFillColor() {
        return brightBlue;
    }
    /**
     * @return Returns the steelBlue.
     */
    public Color getBoxBorderColor() {
        return steelBlue;
    }
    
    /**
     * Gives the scheme for MY_FILES, FRIENDS, GROUPS or NEWS, and the MY_FILES scheme for null.
     * Any other perspective gives null.
     */
    public ColorScheme getPerspectiveTheme(EPerspective perspective) {
        return (ColorScheme) perspectiveMap.get(perspective);
    }
    /**
     * @return Returns the highlightColor.
     */
    public Color getHighlightColor() {
        return highlightColor;
    }
    /**
     * @return Returns the systemText.
     */
    public Color getSystemText() {
        return systemText;
    }
    /**
     * @return Returns the darkBlue.
     */
    public Color getLinkColor() {
        return darkBlue;
    }
    /**
     * @return Returns the mediumBlue.
     */
    public Color getMediumBlue() {
        return mediumBlue;
    }
    /**
     * @return Returns the headerTheme.
     */
    public ColorScheme getHeaderColors() {
        return headerTheme;
    }
    /**
     * @return Returns the dimGray.
     */
    public Color getAccentBackground() {
        return dimGray;
    }
    /**
     * @return Returns the borderGray.
     */
    public Color getBorderColor() {
        return borderGray;
    }
    /**
     * Divides red by 3 and blue by 2 with integer division and keeps green. For example,
     * (100,50,7) becomes (33,50,3). The result is a new Color that the caller must dispose.
     */
    Color darken(Color base) {
        return new Color(base.getDevice(), base.getRed() / 3, base.getGreen(), base.getBlue() / 2);
    }
    /**
     * @return Returns the separatorColor.
     */
    public Color getSeparatorColor() {
        return separatorColor;
    }
    /**
     * @return Returns the buttonTheme.
     */
    public ColorScheme getButtonTheme() {
        return buttonTheme;
    }
    /**
     * @return Returns the panelTheme.
     */
    public ColorScheme getAccentForeground() {
        return panelTheme;
    }
    /**
     * @return Returns the listTheme.
     */
    public ColorScheme getListTheme() {
        return listTheme;
    }
    /**
     * @return Returns the treeTheme.
     */
    public ColorScheme getTreeTheme() {
        return treeTheme;
    }
    /**
     * @return Returns the tableTheme.
     */
    public ColorScheme getTableTheme() {
        return tableTheme;
    }
}
