package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.service.model.ItemEmptyException;

// The console's startTrading/stopTrading (CommandLineHandler, NotEarningCommand) add or remove an account from the traders of this computer at the quota server, signed as this machine (TaskRunner2: SignatureElement 8 -> 9, SignedElementRecord2 10 -> 11); its answer, the machine's traders, is kept in the online time log (ElementKeyHandler).
public class TradingService {

	private final NodeManager frontend;

	public TradingService(NodeManager frontend) {
		this.frontend = frontend;
	}

	/**
	 * The account earns storage for the disk space this computer gives; NodeManager.updateTrading
	 * then opens the storage node.
	 */
	public void enableTrading(ElementKey accountKey) throws ItemEmptyException, ConnectionException, InterruptedException {
		ElementKeyHandler traders = new ElementKeyHandler(frontend.getSettings());
		new TaskRunner2(SharedProxy.getInstance()).enqueueKeyedTask(traders, accountKey, frontend.getSettings()
				.getMachineDescriptor().getSignature());
		traders.awaitResult();
	}

	/**
	 * The account no longer earns storage here; with no trader left, NodeManager.updateTrading
	 * closes the storage node.
	 */
	public void disableTrading(ElementKey accountKey) throws ItemEmptyException, ConnectionException, InterruptedException {
		ElementKeyHandler traders = new ElementKeyHandler(frontend.getSettings());
		new TaskRunner2(SharedProxy.getInstance()).enqueueKeyedAction(traders, accountKey, frontend.getSettings()
				.getMachineDescriptor().getSignature());
		traders.awaitResult();
	}
}
