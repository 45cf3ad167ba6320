package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.rmi.exception.NoAddressAvailableException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseClosedDatabaseException;

/**
 * A Thread that periodically sends tick messages with the status of this node
 * to the machine server.
 */
public class TickSenderThread extends Thread {
	
	/** The logger */
	private static final Logger log = LoggerFactory.getLogger(TickSenderThread.class);
	
	/** The request dispatcher bound to the network */
	private final RequestSender dispatcher;
	private final ConnectionManager statusSource;
	private final ServerLinkTask nodeMonitor;
	private final ServerInfos serverLocator;
	
	private int tickCount = 0;

	/**
	 * Constructs and starts a tick sender.
	 * @param dispatcher the request dispatcher bound to the network
	 * @param nodeMonitor the server link task object that gives the node id
	 * @param statusSource the source of the client status and the sender
	 */
	public TickSenderThread(RequestSender dispatcher, ServerLinkTask nodeMonitor, ConnectionManager statusSource) {
		super("TickSender");
		this.dispatcher = dispatcher;
		this.nodeMonitor = nodeMonitor;
		this.statusSource = statusSource;
		
		serverLocator = ServerInfos.getInstance();
		
		// The thread starts in the constructor, so all fields are assigned before start is called.
		start();
	}

	@Override
	public void run() {
		try {
			// short initial delay before the first tick
			Thread.sleep(3000);
			while (true) {
				try {
					// getNodeId throws NoAddressAvailableException undeclared; this lets it be caught
					if (false) {
						throw (NoAddressAvailableException) null;
					}
					
					final TrafficMonitor monitor = DataApplication.getCurrentFrontend().getSource().getStatistics().getTrafficMonitor();					
					final int outRate = monitor.getCurOut();
					final int inRate = monitor.getCurIn();
					
					int storageInUse = 0;
					int storageCapacity = 0;
					try {
						final ElementSink storageNode = dispatcher.requireStorageNode();						
						// Occupation and capacity are sent in megabytes, cast to int; a closed
						// database leaves both at zero.
						storageInUse = (int) (storageNode.getOccupation() / (1024 * 1024));
						storageCapacity = (int) (storageNode.getCapacity() / (1024 * 1024));
					} catch (DatabaseClosedDatabaseException e) {
						// ignore this - the rest of this tick is still sent
					}
					
					final double pingAverage = DataApplication.getCurrentFrontend().getSource().getStatistics().getCreated().getLossRate();
					final double diskFree = DataApplication.getCurrentFrontend().getSource().getStatistics().getModified().getLossRate();
					
					final StorageNodeStatus tickMessage = 
							new StorageNodeStatus(statusSource.getMachineId(), nodeMonitor.getNodeId(), statusSource.getRemoteChannel(), 
									outRate, inRate, storageInUse, storageCapacity, tickCount, pingAverage, diskFree);
					
					// Flag one reports whether this node has load under 0.6 and ready storage;
					// flag two reports that it is offline.
					tickMessage.setFlagOne(shouldSendTick());
					tickMessage.setFlagTwo(!DataApplication.getCurrentFrontend().isOnline());
					final Answer answer = serverLocator.getServerInfo(EServerType.MACHINE);
					// The machine server is addressed by the looked-up host and a fixed port.
					final SimpleAddress remoteAddress = new SimpleAddress(answer.getAddress().getAddressBytes(), 50014);
					final AddressedMessage message = new AddressedMessage(remoteAddress, (byte) 0);
					
					statusSource.getConnection().sendEncoded(message, tickMessage);
					// The counter rises only after a successful send, so failed ticks do not use a
					// sequence number.
					tickCount++;
				} catch (IOException e) {
					log.error("Could not send tick", e);
				} catch (NoAddressAvailableException e) {
					log.error("Could not send tick", e);
				} catch (NotConnectedToNetworkException e) {
					// ignore
				}
				// The wait also follows failed ticks, so errors never make the loop spin.
				Thread.sleep(30000);
			}
		} catch (InterruptedException e) {        
            // Restores the interrupt flag and ends the thread.
            Thread.currentThread().interrupt();
		}
	}


	/**
	 * Decide whether to send tick
	 * @return true if tick should be sent
	 */
	public boolean shouldSendTick() {
		if ((statusSource.getCurrentLoad() < 0.6) && (dispatcher.isStorageReady())) {
			return true;
		} else {
			return false;
		}
	}

}
