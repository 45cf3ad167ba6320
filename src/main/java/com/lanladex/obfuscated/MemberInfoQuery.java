package com.lanladex.obfuscated;

/**
 * The relations request GroupMemberRepair runs for its group: the reply's change events are the
 * result it maps old member keys to new ones with.
 */
class MemberInfoQuery extends FutureResult implements RelationsReceiver {

	final GroupMemberRepair owner;

	MemberInfoQuery(GroupMemberRepair owner) {
		this.owner = owner;
	}

	public void setRelations(ChangeEvent[] relations) {
		complete(relations);
	}

	/**
	 * Waits for the relations; a failure sent back passes on unchecked, as get does.
	 */
	@Override
	public Object getResult() {
		return get();
	}
}
