/*
 * Single-method contract for anything that can supply the main window.
 */
package com.lanladex.obfuscated;

public interface MainFacadeProvider {

	MainWindow getMainFacade();
	
}
