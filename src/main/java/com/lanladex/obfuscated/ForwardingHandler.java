package com.lanladex.obfuscated;

/**
 * Every callback, whether change, handle or search answer, completes this future with the operations it
 * receives; ClientCache waits on it for the answer to a search.
 */
public class ForwardingHandler extends FutureResult implements SearchProcessor,
		ChangeListener, ResultHandler3 {
	@Override
	public void onChange(Operations result) {
		super.complete(result);
	}

	@Override
	public void handle(Operations result) {
		super.complete(result);
	}

	public ForwardingHandler(ClientCache owner) {
		super();
		this.outer = owner;
	}

	@Override
	public void handleSearchAnswer(Operations result) {
		super.complete(result);
	}

	final ClientCache outer;
}
