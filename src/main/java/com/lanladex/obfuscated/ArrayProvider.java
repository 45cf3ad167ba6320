/*
 * Queues an int command with a fresh BlockDelegate as its callback, then returns what that
 * delegate's awaitResult yields, cast to NetworkAddress[].
 */
package com.lanladex.obfuscated;

public class ArrayProvider {

	private NodeEventListener2 holder;

	public ArrayProvider(NodeEventListener2 holder) {
		this.holder = holder;
	}

	public NetworkAddress[] getItems(int count) {
		BlockDelegate callback = new BlockDelegate(this);
		holder.queueIntCommand(callback, count);
		return (NetworkAddress[]) callback.awaitResult();
	}

}
