/*
 * Assembles one network session. The constructor builds the Network from the connection settings,
 * a ConnectionManager on it and a RequestSender, and registers with AppState. start() then creates
 * the task queue, fragment sender, ServerLinkTask monitor and packet receiver, starts the
 * connection manager and sends a first machine report. Until start() runs, getTaskQueue returns
 * null and getNodeId and isOnline answer null and false. submit reports storage state, closing the
 * storage node when storage is off and the online-time log holds no element keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.data.NodeId;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotConnectedToNetworkException;

import java.net.UnknownHostException;

import quickbase.exception.DatabaseClosedDatabaseException;

/**
 * This is a convenience-class which makes sure all parts of a session
 * with the proxy are started and stopped properly
 */
public class NodeManager implements SourceProvider, ErrorCallback {
	AppContext2 application;
	private RequestSender dispatcher;
	private ConnectionManager connectionManager;
	private Network storage;
	private ServerLinkTask nodeMonitor;
	private AppSettings settings;
	private HandlerTable taskQueue;

	public NodeManager(AppContext2 application, AppSettings configuration2, boolean debugMode) {
		this.application = application;
		this.settings = configuration2;
		try {
			storage = new Network(application.getConfig().getConnectionSettings(), debugMode);
		} catch (UnknownHostException e) {
			// Wrapped so that the constructor declares no checked exception.
			throw new ApplicationRuntimeException(e);
		}
		connectionManager = new ConnectionManager(storage, configuration2, application, debugMode);
		dispatcher = new RequestSender(connectionManager, storage.getStatistics(), application);
		AppState.getInstance().register(this);
	}

	public void start() {
		taskQueue = new HandlerTable();
		FragmentSender sender = new FragmentSender(this, connectionManager, taskQueue);
		// The dispatcher is started before the receiver is built, and the receiver shares this
		// task queue and sender.
		dispatcher.start(sender, application.getConfig().getSessionInfo());
		nodeMonitor = new ServerLinkTask(this, settings.getOnlineTimeLog(), application);
		PacketHandler receiver = new PacketHandler(dispatcher, connectionManager, nodeMonitor, taskQueue, sender);
		connectionManager.enqueue(receiver, 1);
		// No reference to the tick thread object is kept here.
		new TickSenderThread(dispatcher, nodeMonitor, connectionManager);
		connectionManager.start();
		// The first report goes out only after the connection manager has started.
		submit(settings.getMachineDescriptor());
	}

	public HandlerTable getTaskQueue() {
		return taskQueue;
	}

	public MachineId getMachineId() {
		return connectionManager.getMachineId();
	}

	public void onError(ApplicationRuntimeException reason) {
		// Only the dispatcher is shut down; the connection manager and the monitor are left as
		// they are.
		dispatcher.shutdown();
	}

	public RequestSender getDispatcher() {
		return dispatcher;
	}

	public AppContext2 getApplication() {
		return application;
	}

	public Network getSource() {
		return storage;
	}

	public double getLoad() {
		return connectionManager.getCurrentLoad();
	}

	public void submit(MachineDescriptor desc) {
		SessionInfo id = application.getConfig().getSessionInfo();
		// Reporting continues if storage is enabled or the log still has element keys; for
		// example, storage disabled but keys present still reports.
		if (!id.isStorageEnabled() && !getOnlineTimeLog().hasElementKeys()) {
			dispatcher.closeStorageNode();
			return;
		}
		ElementSink p = dispatcher.getOrCreateStorageNode(application);
		// Load is read here for processFile and read again for the status message, so the two
		// values can differ.
		double load = connectionManager.getCurrentLoad();
		processFile(p, load, desc);
		try {
			NodeStatusMessage statusMessage = new NodeStatusMessage(p.getOccupation(), id.getEffectiveLimit(),
					connectionManager.getCurrentLoad(), connectionManager.getMachineId().getId(),
					connectionManager.getConnection().getOnlineNode().getAddress().toString());
			Analytics.track(statusMessage);

		} catch (DatabaseClosedDatabaseException e) {
			// ignored
		} catch (NotConnectedToNetworkException e) {
			// ignored
		}

	}

	public void processFile(ElementSink p, double load, MachineDescriptor desc) {
		TaskRunner2 d = new TaskRunner2(SharedProxy.getInstance());
		RetryHandler handler = new RetryHandler(this, p, load, desc);
		try {
			d.enqueueTimedUpdate(handler, p.getOccupation(), application.getConfig()
					.getSessionInfo().getEffectiveLimit(), load, desc.getSignature());
		} catch (DatabaseClosedDatabaseException e) {
			// the store opens on the task scheduler (ElementSink.run): the report goes once it is
			// open, while it is still this machine's storage node
			try {
				if (dispatcher.requireStorageNode() == p) {
					TaskScheduler.instance.scheduleTask(5000L, new DispatchTask(handler, p, load, desc));
				}
			} catch (DatabaseClosedDatabaseException closed) {
				// the node was closed meanwhile
			}
		}
	}

	public OnlineStatus getStatus() {
		return SharedProxy.getInstance().getOffline();
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public void notifyListener(Notification msg) {
		if (connectionManager.getOnlineChecker() != null) {
			connectionManager.getOnlineChecker().registerListener(msg);
		}
	}

	public void updateTrading() {
		submit(settings.getMachineDescriptor());
		if (nodeMonitor != null) {
			nodeMonitor.scheduleNow();
		}
	}

	public AppSettings getSettings() {
		return settings;
	}

	public NodeId getNodeId() {
		return nodeMonitor == null ? null : nodeMonitor.getNodeId();
	}

	public boolean isOnline() {
		if (nodeMonitor != null && nodeMonitor.isOnline()) {
			return true;
		}
		return false;
	}

	public OnlineTimeLog getOnlineTimeLog() {
		return settings.getOnlineTimeLog();
	}

	public TradingService getTradingService() {
		// A new TradingService is built on every call.
		return new TradingService(this);
	}

}
