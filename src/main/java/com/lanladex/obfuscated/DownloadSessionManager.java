/*
 * Keeps a map of the storage nodes in the current resumable download and a buffer of node pair
 * events. The constructor seeds the map with a local node. When settings exist, it also subscribes
 * to the registry and replays the current job's state. onJobStateChanged replaces the map, the
 * node callbacks fill the queue, and dispose unsubscribes, which needs settings to be non-null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.domain.content.remote.queue.EJobState;

import java.util.Collection;
import java.util.HashMap;

public class DownloadSessionManager implements KeyedElementCallbacks, NodeListener, ViewController {

	private HashMap nodes = new HashMap();
	
	private NodeInfo localNode;
	
	private boolean enabled = true;
	
	private EventBuffer queue = new EventBuffer(1000000000L);

	public DownloadSessionManager() throws NotConnectedToNetworkException  {

		localNode = new NodeStatusInfo(NodeId.createDummyStorageNode(DataApplication.getCurrentFrontend().getSource().getOnlineNode().getAddress().getAddressBytes(), false));
		nodes.put(localNode.getNodeId(), localNode);
		if (AppContext.getSettings() != null) {
			AppContext.getSettings().getRegistry().addListener(this);
			//register on events from currently running downloads
			AbstractLevelOperation rootLevel = AppContext.getSettings().getScheduler().getCurrentJob();
			if (rootLevel != null) {
				// Passing the current job's state through the normal handler means a job already
				// running at construction still gets its nodes listed.
				this.onJobStateChanged(rootLevel, rootLevel.getState().getState(),null);
			}
		}
	}	
	
	public Collection getNodes() {
		synchronized(nodes) {
			// Returns the values of a copy taken under the map's lock, so later puts into the live
			// map do not appear in the result.
			return ((HashMap)this.nodes.clone()).values();
		}
	}
		
	public boolean isEnabled() {
		return enabled;
	}
	
	public void disable() {
		this.enabled =false;
	}
	
	
	public Collection getQueue() {
		return queue.getEvents();
	}

	public void onRefresh() {
		this.enabled = true;
	}

	public void onNodeAdded(NodeId key) {
		// Added nodes are queued as the pair local node then key, with byte 0.
		queue.addEvent(new NodePairTransaction(localNode.getNodeId(), key, (byte) 0));
	}

	public void onNodeRemoved(NodeId key) {
		// Removals reverse the pair order and use byte 1.
		queue.addEvent(new NodePairTransaction(key, localNode.getNodeId(), (byte) 1));
	}

	public void addForElement(ElementKey key, ItemList2 details,
			Download job) {		
	}

	public void removeForElement(ElementKey key, ItemList2 details, Download info) {}

	public void addForKey(KeyKey key, ItemList2 status, Download info) {
		info.addListener(this);
	}
	
	public void removeForKey(KeyKey key, Download info) {
		
	}

	public void onProgress(Download info, int finishedBlocks, int totalBlocks) {}

	public void onJobStateChanged(Download download, EJobState state, FeedbackException error) {
		// Only a RUNNING, resumable DownloadJob swaps in a fresh map that holds the local node
		// plus its transfers; any other state or type leaves nodes and enabled unchanged.
		if (state == EJobState.RUNNING && download instanceof DownloadJob && download.isResumable()) {
			DownloadJob job = (DownloadJob) download;
			if (job.getFragmentRequester() != null) {
				job.getFragmentRequester().addListener(this);
			}
			
			HashMap map = new HashMap();
			map.put(localNode.getNodeId(), localNode);
			
			// Fragment nodes are only added when a fragment requester is present.
			if (job.getFragmentRequester() != null) {
				for (AbstractTransferJob fragment : (Collection<AbstractTransferJob>) job.getFragmentRequester().getAllTransfers()) {
					NodeId targetNode = fragment.getFragment().getStorageNodeIdOrDummy();
					// Entries are keyed by storage node id, so two transfers on the same node
					// leave only the later adapter in the map.
					map.put(targetNode, new NodeInfoAdapter(fragment));
				}
			}
			this.nodes = map;
			this.enabled = true;
		}
	}

	public void dispose() {
		AppContext.getSettings().getRegistry().removeListener(this);
	}
	
}
