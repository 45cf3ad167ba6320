package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors of NodeRingRenderer's node ring: the ring outline, one color per node state, and per
 * event type an edge color that fades towards white while the event ages.
 */
public class ColorPalette2 {

	/**
	 * Shades an edge passes through during its lifetime.
	 */
	private static final int STEPS = 16;

	/**
	 * Edge base colors by event type: 0 a node was added (blue), 1 it was removed (red); other
	 * types are gray.
	 */
	private static final RGB[] EDGE_COLORS = { new RGB(50, 50, 200), new RGB(200, 50, 50), new RGB(120, 120, 120) };

	private static final RGB[] STATE_COLORS = { new RGB(120, 120, 120), new RGB(50, 50, 200), new RGB(0, 150, 0),
			new RGB(200, 150, 0), new RGB(200, 50, 50), new RGB(150, 0, 150), new RGB(0, 150, 150),
			new RGB(100, 60, 20), new RGB(250, 100, 100), new RGB(100, 100, 250), new RGB(60, 60, 60),
			new RGB(0, 100, 0) };

	private final Color lightGray;

	private final Color[] states;

	private final Color[][] gradients;

	/**
	 * Must be created on the UI thread, because Display.getCurrent is null on any other thread.
	 */
	public ColorPalette2() {
		Display display = Display.getCurrent();
		lightGray = new Color(display, 200, 200, 200);
		states = new Color[STATE_COLORS.length];
		for (int i = 0; i < states.length; i++) {
			states[i] = new Color(display, STATE_COLORS[i]);
		}
		gradients = new Color[EDGE_COLORS.length][STEPS];
		for (int t = 0; t < EDGE_COLORS.length; t++) {
			RGB base = EDGE_COLORS[t];
			for (int s = 0; s < STEPS; s++) {
				// Step 0 is the base color, the last step nearly white.
				gradients[t][s] = new Color(display, fade(base.red, s), fade(base.green, s), fade(base.blue, s));
			}
		}
	}

	private static int fade(int value, int step) {
		return value + (255 - value) * step / STEPS;
	}

	public Color getLightGray() {
		return lightGray;
	}

	/**
	 * The color of a node state; states beyond the table wrap around.
	 */
	public Color getPaletteColor(int status) {
		return states[(status & 0x7fffffff) % states.length];
	}

	/**
	 * The edge color of an event of the given type that is age old and lives lifetime (both in
	 * the same unit); null once it has expired.
	 */
	public Color getGradientColor(byte type, long age, long lifetime) {
		if (lifetime <= 0 || age < 0 || age >= lifetime) {
			return null;
		}
		Color[] shades = gradients[Math.min(type & 0xff, gradients.length - 1)];
		return shades[(int) (age * STEPS / lifetime)];
	}

	public void dispose() {
		lightGray.dispose();
		for (int i = 0; i < states.length; i++) {
			states[i].dispose();
		}
		for (int t = 0; t < gradients.length; t++) {
			for (int s = 0; s < STEPS; s++) {
				gradients[t][s].dispose();
			}
		}
	}
}
