package com.lanladex.obfuscated;

import java.util.ArrayList;

import org.junit.Test;

import com.lanladex.common.domain.ElementKey;

/** The transaction thread (TransactionMonitor) runs the scheduled transactions one after another. */
public class TransactionQueueTest {

	@Test(timeout = 10000)
	public void aRestoredTransactionWithoutOwnerFailsInsteadOfHoldingUpTheQueue() throws Exception {
		TransactionMonitor monitor = new TransactionMonitor(null, null, null, null, false);
		monitor.start();
		ElementStamp[] stamps = { new ElementStamp(new ElementKey(7, 100, (byte) 11), 1, 0, -1) };
		final TransactionRecord state = new TransactionRecord((short) 1, null, new ArrayList(), new Element2[1],
				stamps, new ElementKey[0], new ArrayList());
		monitor.schedule(new AbstractTransaction() {
			@Override
			protected TransactionRecord getState() {
				return state;
			}

			@Override
			protected void runSteps(ElementBranch output) {
			}

			@Override
			public short getType() {
				return 1;
			}
		});

		monitor.waitForCompletion();
	}
}
