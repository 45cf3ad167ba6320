/*
 * A menu container registered under the TOOLS_SEARCH name. loadItems builds its panel array on the
 * first call, filling it with three search actions initialized with this container's main facade
 * and action context, and returns that same array on later calls.
 */
package com.lanladex.obfuscated;

public class ToolsSearchFacade extends AbstractItemContainer {

	
	public ToolsSearchFacade() {
	}
	
	@Override
	public AbstractItemContainer initFacade(MainWindow mainWindow, ActionContext ctx) {
	
		return super.initWithName(mainWindow, 
				ActionFactory2.TOOLS_SEARCH, 
				ctx);
	}
	
	
	@Override
	public MenuAction[] loadItems() {
		if (panels == null) {
			panels = new MenuAction[4];
			
			panels[0] =  new ToolsSearchMyFilesAction().initFacade(getMainFacade(), getActionContext());
			panels[1] =  new SearchFriendsFilesAction().initFacade(getMainFacade(), getActionContext());
			panels[2] =  new SearchGroupsFilesAction().initFacade(getMainFacade(), getActionContext());
			
	    }
		
		return panels;
	}
	
	private MenuAction[] panels;
}
