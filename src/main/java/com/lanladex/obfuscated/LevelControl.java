package com.lanladex.obfuscated;

/**
 * A choice among numbered levels, e.g. the entry picked in a selection list.
 */
public interface LevelControl {

	/**
	 * The current level, -1 when none applies.
	 */
	int getLevel();

	void setLevel(int level);
}
