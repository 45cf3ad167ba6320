package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

public class CloudboxPerspective extends PerspectiveBase
{

	/**
	 * The perspective for CLOUDBOX. Its search context is a DefaultSession.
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
	public SearchContextBase createNode()
	{
		return new DefaultSession();
	}
}
