package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

public class CloudboxPerspective extends NamedNode
{

	/**
	 * The perspective for CLOUDBOX. Its node is a CloudBoxHomeContext.
	 */
	public CloudboxPerspective(String id)
	{
		super(id);
	}

	@Override
	public EPerspective getPerspective()
	{
		return EPerspective.CLOUDBOX;
	}
	
	@Override
	public CloudBoxHomeContext createNode()
	{
		return new CloudBoxHomeContext();
	}
}
