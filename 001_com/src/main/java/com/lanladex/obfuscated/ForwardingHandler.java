package com.lanladex.obfuscated;

/**
 * Every callback, whether change, handle or search answer, completes this future with the operations it
 * receives.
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

	public ForwardingHandler(ForwardingOwner owner) {
		super();
		this.outer = owner;
	}

	@Override
	public void handleSearchAnswer(Operations result) {
		super.complete(result);
	}

	final ForwardingOwner outer;
}
