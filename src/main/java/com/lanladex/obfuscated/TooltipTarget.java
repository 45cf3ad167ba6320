/*
 * Contract for a tooltip-bearing control exposing its state flags, tooltip text and images for
 * normal, hover and disabled looks.
 */
package com.lanladex.obfuscated;

public interface TooltipTarget {
	void refreshState();

	boolean isEnabled();

	boolean isActive();

	boolean isDisposed();

	CountedImage getForeground();

	CountedImage getHoverColor();

	CountedImage getDisabledColor();

	String getToolTipText();
}
