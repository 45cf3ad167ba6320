/*
 * Menu action that opens a new message window. It passes the current page URL from the main facade
 * when one exists and opens an empty window otherwise.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Create a new browser window showing the current page.
 * 
 */
public class NewWindowAction extends MenuAction {
	
  @Override
  public MenuAction initFacade(MainWindow parent, ActionContext state) {
    return super.initWithName(parent, ActionFactory2.FILE_NEW_WINDOW, state);
  }

  @Override
  public void performAction(Selection actionData,
			    int flags) throws ItemEmptyException {
    if(getMainFacade()==null) {
    	new MessageWindow().open();
    } else {
    	String url = getMainFacade().getContext().getUrl();
    	new MessageWindow(url).open();
    }
  }  
}
