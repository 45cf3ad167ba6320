package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * A quota entry that another user, its owner, gave; the user quota counts such entries of
 * special users without the cap on type-3 entries.
 */
public abstract class OwnerEntry extends StoragePurchase {

	/**
	 * @return the key of the user who gave this entry
	 */
	public abstract ElementKey getPrimaryKey();
}
