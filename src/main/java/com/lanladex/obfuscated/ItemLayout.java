/*
 * Places item panels left to right in rows inside a composite's client area, wrapping when a panel
 * would pass the right edge, and tracks the total height. createPanel, createItem and
 * createDetails each build a panel and pass it through setListener, which gives it bounds, so
 * panels must be created in display order. The panels of a row share one RowInfo that grows to the
 * row's tallest panel.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EScope;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ItemLayout implements ItemsLayoutInfo {

	private int cursorX = 8 ;
	private int cursorY = 8 ;
	private int clientWidth ;
	private int maxHeight ;
	private int clientHeight ;
	private RowInfo rowInfo = new RowInfo();
	private boolean firstRow;
	private EScope scope;

	public ItemLayout(final Composite composite, EScope scope) {
		cursorY = 8 ;
		rowInfo = new RowInfo() ;
		Rectangle r = composite.getClientArea() ;
		clientWidth = r.width ;
		clientHeight = r.height ;
		// Starting the cursor at the right edge forces the first panel to wrap, so the first row
		// goes through the same path as every later row.
		cursorX = clientWidth ;
		firstRow = true ;
		maxHeight = 8 + 8 ;
		this.scope = scope ;
	}

	/**
	 * Example with a client width of 300 and a first panel of 100x50: cursorX becomes 408 and the
	 * panel wraps. maxHeight goes from 16 to 24 and cursorY from 8 to 16. The panel lands at
	 * (8,16), cursorX becomes 116, and the height step adds 50 to maxHeight and to the row.
	 */
	public void setListener(final ItemHit listener) {
		int xPos = cursorX ;
		Point ps = listener.computeSize(clientWidth-16, -1) ;
		int width = ps.x ;
		int height = ps.y ;
		cursorX += width + 8 ;
		
		if (cursorX > clientWidth) {
			boolean canFocus = listener.canFocus();
			// Once a row has been started by a panel that cannot take focus, later non-focusable
			// panels that overflow are not wrapped. Instead they are parked off-screen at negative
			// coordinates and still attached to the current row.
			if ( !firstRow && !canFocus ) {
				// set invisible 
				listener.setBounds( new Rectangle ( - 2 * width, -2 * height, width, height) );
				listener.onAttach(rowInfo) ;
				return ;
			} 
			maxHeight += 8 ;
			cursorY += 8 +  rowInfo.height ;
			rowInfo = new RowInfo();
			xPos = 8 ;
			cursorX = 8 ;
			cursorX += 8 + width ;
			firstRow = canFocus;
		} 
		// maxHeight grows only by how much a panel exceeds the current row height, so it stays the
		// sum of row heights plus the 8-pixel gaps.
		if ( height > rowInfo.height  ) {
			maxHeight += height - rowInfo.height ;
			rowInfo.height = height ;
			if ( listener instanceof IconPanel ) {
				rowInfo.iconHeight = ((IconPanel)listener).getPreferredHeight() ;
			}
		} 
		Rectangle bounds = new Rectangle( xPos, cursorY, width, height);
		listener.setBounds(bounds);
		listener.onAttach(rowInfo) ;
	}

	public Point getSize() {
		return new Point(clientWidth, maxHeight) ;
	}
	public Point getPreferredSize() {
		return new Point(cursorX, cursorY) ;
	}

	public Point getMinimumSize() {
		return new Point(136, 136) ;
	}

	public void dispose() {

	}

	public Point computeSize() {
		return null ;
	}

	public ItemHit createPanel(final Composite parent, ViewFileItem item, boolean showContext, final Theme theme, int width) {
		PaintedListItem cell ;
		// Search scopes always use FileItemFigure. Other scopes give invitations an InvitationRow
		// and mostly otherwise an IconPanel; user-type keys under GROUPS_GROUP get a
		// TitledThumbnailCell.
		switch (scope) {
		//this is icons!
		case MY_FILES_RECENT:
		case FRIEND_RECENT:
		case MY_GROUP_RECENT:   
		case MY_FILES_HOME:  
			if ( item instanceof GroupInvitationNode ) {
				cell = new InvitationRow(theme, (GroupInvitationNode)item, width) ;
			} else {
				cell = new IconPanel(theme, (ItemViewAction) item, showContext) ;            	
			}
			break ;
		case GROUPS_GROUP:
			if ( item instanceof GroupInvitationNode ) {
				cell = new InvitationRow(theme, (GroupInvitationNode)item, width) ;
			} else if ( item.getSelectedItem().getKey().isUserType() ) {            	
				cell = new TitledThumbnailCell(theme, (ItemViewAction) item, showContext) ;            	
			} else {
				cell = new IconPanel(theme, (ItemViewAction) item, showContext) ;            	
			}
			break ;
		case GROUPS_SEARCH:
		case FRIENDS_SEARCH:
			cell = new FileItemFigure(theme, (ItemViewAction) item, showContext) ;            	
			break ;
		case MY_FILES_FOLDER:
		case MY_FILES_SEARCH:
		case FRIENDS_HOME:
		case FRIENDS_USER:
		case FRIENDS_FOLDER:
		case GROUPS_HOME:
		case GROUPS_FOLDER:
			if ( item instanceof GroupInvitationNode ) {
				cell = new InvitationRow(theme, (GroupInvitationNode)item, width) ;
			} else {
				cell = new IconPanel(theme, (ItemViewAction) item, showContext ) ;            	
			}
			break ;
		default:
			if(item instanceof FileItemViewer) {
				cell = new CommentThumbRenderer(theme, (FileItemViewer) item, width) ; 
			} else if( item instanceof UserListEntry ) {
				cell = new GroupJoinRow(theme, (UserListEntry) item) ;            	
			} else if ( item instanceof GroupInvitationNode ) {
				cell = new InvitationRow(theme, (GroupInvitationNode)item, width) ;
			} else {
				cell = new IconPanel(theme, (ItemViewAction) item, showContext ) ;            	
			}
		}

		setListener(cell) ;
		return cell ;
	}

	public TreeItemFigure createItem( Theme appTheme,
			final TreeItemAdapter item) {
		TreeItemFigure panel = new TreeItemFigure(appTheme, item) ;
		setListener(panel) ;
		return panel ;
	}

	public int getMinHeight() {
		// Counts the 136-pixel slots that fit across after an 8-pixel margin, never fewer than 1;
		// a width of 300 gives 292/136 = 2.
		int result = (clientWidth - 8) / 136 ;
		return result == 0 ? 1 : result ;
	}

	public int getMinWidth() {
		// Counts the rows that fit minus one, raising 0 to 1, times the columns; a height of 420
		// and a width of 300 give (412/136 - 1) * 2 = 4.
		int result = ((clientHeight - 8) / 136) - 1;
		if(result == 0) {
			result = 1 ;
		}
		result *= getMinHeight() ;
		return result ;
	}

	public CompositeWrapper createDetails(final Composite parent) {
		CompositeWrapper wrapper = new CompositeWrapper( parent );
		setListener(wrapper);
		return wrapper;
	}

}
