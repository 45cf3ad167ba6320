/*
 * Callback that receives a perspective together with a raw Stack.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import java.util.Stack;

public interface ViewHost extends ControlHolder{

	public void accept(EPerspective perspective, Stack stack);

}
