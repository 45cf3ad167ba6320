/*
 * Empty abstract base class that declares no fields or methods.
 */
package com.lanladex.obfuscated;

public abstract class AbstractPaneBase {

}
