/*
 * Sender built on the inherited target. Each enqueue method wraps its arguments, including the
 * viewer signature, in a request record and sends that record together with the given listener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class TaskRunner2 extends BaseWrapper implements TaskTarget
{
	public TaskRunner2( ErrorDialogModel context )
	{
		super( context );
	}

	public void enqueueKeyedTask( ElementKeyListener2 listener, ElementKey folderKey, Signature viewer )
	{
		target.send( new SignatureElement( folderKey, viewer ), listener );
	}

	public void enqueueKeyedAction( ElementKeysHandler listener, ElementKey folderKey, Signature viewer )
	{
		target.send( new SignedElementRecord2( folderKey, viewer ), listener );
	}

	public void enqueueTimedUpdate( FragmentTarget listener, long modified,
			long accessed, double scale, Signature viewer )
	{
		target.send( new NumericRecordMessage( modified, accessed, scale, viewer ), listener );
	}
}
