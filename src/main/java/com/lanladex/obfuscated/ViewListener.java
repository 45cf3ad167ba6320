/*
 * Marker interface adding no members to those inherited from ControlHolder.
 */
package com.lanladex.obfuscated;

public interface ViewListener extends ControlHolder {

}
