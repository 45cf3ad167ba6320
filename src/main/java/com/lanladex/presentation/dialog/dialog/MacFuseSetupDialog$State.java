/*
 * Two phases, INIT then CLOSE, in declaration order.
 */
package com.lanladex.presentation.dialog.dialog;

public enum MacFuseSetupDialog$State {
   INIT,
   CLOSE;
}
