package com.lanladex.standin;

import com.lanladex.common.addresses.EServerType;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the client's servers (not the real service): the servers of large files. Starts
 * the fragment store (UDP, at the stand-in's own address and port), puts the LIST and
 * UPLOADAUTHORITY servers in place and lets the MACHINE server name the store as the live UDP
 * server (MediatorList), and takes the status ticks of the trading machines (TradingNodes). The
 * store keeps the fragments in memory, and also in the folder that the system property
 * lanladex.standin.fragments names, if set.
 */
public class FragmentServers {

	public static FragmentStore start(StandInServer server, String address, int port) throws IOException {
		String folder = System.getProperty("lanladex.standin.fragments");
		FragmentStore store = new FragmentStore(address, port, folder == null ? null : new File(folder));
		TradingNodes trading = server.getState().getTrading();
		trading.listen(EServerType.MACHINE.getLocalTestAddress(true, 0), TradingNodes.TICK_PORT);
		server.register(EServerType.LIST, new ListServer(new FragmentLists(store, trading), store, trading,
				(ContentServer) server.getHandler((byte) EServerType.CONTENT.ordinal())));
		server.register(EServerType.UPLOADAUTHORITY, new UploadAuthorityServer(store, trading));
		server.register(EServerType.MACHINE, new MediatorList(server.getHandler((byte) EServerType.MACHINE.ordinal()), store));
		return store;
	}
}
