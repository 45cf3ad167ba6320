package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.Clipboard;

public class LanladexLinkTransfer extends ItemTransfer
{
	/**
	 * The type is registered once per process when the class loads, before the singleton is built.
	 */
	private static final int lanladexLinkTypeId = registerType("LanladexLink");
	private static final LanladexLinkTransfer INSTANCE = new LanladexLinkTransfer();

	private LanladexLinkTransfer() {}

	public static LanladexLinkTransfer getInstance()
	{
		return INSTANCE;
	}

	@Override
	protected String[] getTypeNames() { return new String[]{"LanladexLink"}; }
	@Override
	protected int[] getTypeIds() { return new int[]{lanladexLinkTypeId}; }

	public static boolean hasContents(Clipboard clipboard)
	{
		if(clipboard.getContents(INSTANCE) != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Converts the selected items of the given elements into link items.
	 *
	 * @param elements - the elements to convert
	 * @return an array of link items.
	 */
	public static Object toTransferData(ViewFileItem[] elements)
	{
		// The result has one link item per element, in the same order.
		AbstractItem2[] targets = new AbstractItem2[elements.length];
		for (int i = 0; i < elements.length; i++)
		{
			targets[i] = asLinkItem(elements[i].getSelectedItem());
		}
		return targets;
	}

	/**
	 * Converts an item into a link item unless it already is one.
	 *
	 * @param target - the element that should be converted.
	 * @return the link item
	 */
	public static AbstractItem2 asLinkItem(AbstractItem2 target)
	{
		// Existing links are returned as is, so a link never wraps another link.
		if (target instanceof LinkItem)
		{
			return target;
		}
		else
		{
			return new LinkItem(target.getContext(), target.loadItem().getOwnerAccessInfo());

		}
	}
}
