package com.lanladex.obfuscated;

/**
 * A friend as a checkable row of a friend selection: shows the friend's name and icon, and hands
 * the friend to the owning selection when the choice is applied.
 */
class FriendItem extends CheckableItem {

	final ChildrenNode owner;

	private final AbstractElementItem friend;

	private final Identity identity;

	private final boolean enabled;

	FriendItem(ChildrenNode owner, AbstractElementItem friend) {
		this(owner, friend, null, false, true);
	}

	/**
	 * @param identity the identity the friend is reached by, or null
	 * @param checked whether the row starts checked
	 * @param enabled whether the row can be toggled
	 */
	FriendItem(ChildrenNode owner, AbstractElementItem friend, Identity identity, boolean checked, boolean enabled) {
		super(checked, friend.getNameOrDefault());
		this.owner = owner;
		this.friend = friend;
		this.identity = identity;
		this.enabled = enabled;
	}

	/**
	 * The identity the friend is reached by.
	 */
	public Identity getFriend() {
		return identity;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	protected Sprite createIconSource() {
		return IconProvider.getElementIcon(friend, false);
	}

	/**
	 * Rows with the same state are ordered by name, ignoring case.
	 */
	@Override
	protected int compareWithSameState(CheckableItem a) {
		return getLabel(0).compareToIgnoreCase(a.getLabel(0));
	}

	/**
	 * A checked friend is handed to the owning selection.
	 */
	@Override
	public void execute() {
		if (isChecked()) {
			owner.onItemSelected(friend);
		}
	}

	/**
	 * Shows the changed state in the owning selection's view.
	 */
	protected void update() {
		owner.fireChanged();
	}
}
