/*
 * Base for named entries that each build a FileContext and report an EPerspective; the name is
 * fixed at construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

public abstract class NamedNode {

	private String name;
	
	public NamedNode(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public abstract FileContext createNode();
	
	public abstract EPerspective getPerspective();
	
}
