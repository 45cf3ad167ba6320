package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The console's startTrading/stopTrading (CommandLineHandler, NotEarningCommand) add or remove an account from the traders of this computer: the online time log's element keys, as the trade page (QuotaProperties.apply) does.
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
		List traders = getTraders();
		if (!traders.contains(accountKey)) {
			traders.add(accountKey);
			setTraders(traders);
		}
	}

	/**
	 * The account no longer earns storage here; with no trader left, NodeManager.updateTrading
	 * closes the storage node.
	 */
	public void disableTrading(ElementKey accountKey) throws ItemEmptyException, ConnectionException, InterruptedException {
		List traders = getTraders();
		if (traders.remove(accountKey)) {
			setTraders(traders);
		}
	}

	private List getTraders() {
		return new ArrayList(Arrays.asList(frontend.getOnlineTimeLog().getElementKeys()));
	}

	private void setTraders(List traders) {
		frontend.getOnlineTimeLog().setElementKeys(frontend.getApplication(),
				(ElementKey[]) traders.toArray(new ElementKey[traders.size()]));
	}
}
