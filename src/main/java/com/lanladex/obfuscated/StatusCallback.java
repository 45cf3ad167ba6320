/*
 * Updates a PeerItem's status text and flags when a partial key's check on a peer finishes or is
 * invalidated, then refreshes the item.
 */
package com.lanladex.obfuscated;

class StatusCallback implements ItemCallback {
	final PeerItem owner;

	StatusCallback(PeerItem fragmentItem) {
		owner = fragmentItem;
	}

	public void onUpdated(PartialKey sub_stub, boolean result, NetworkAddress peer) {
		if (result) {
			owner.transferStatusText = LocalizedMessages.getString("FragmentFacade.online", peer);
		}
		else {
			owner.transferStatusText = LocalizedMessages.getString("FragmentFacade.7") + ": " + peer;
			PeerItem.log.info("FragmentFacade: contained on server = " + result + ", key = " + sub_stub + ", source = "
					+ peer);
		}
		// ready is set on both outcomes, while onInvalidated leaves ready and deleted unchanged.
		owner.deleted = !result;
		owner.ready = true;
		owner.refresh();
	}

	public void onInvalidated(PartialKey sub_stub) {
		owner.transferStatusText = LocalizedMessages.getString("FragmentFacade.9");
		owner.refresh();
	}

}
