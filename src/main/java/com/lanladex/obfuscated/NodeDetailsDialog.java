/*
 * Dialog that lists per-node earnings of a trade in a four-column table and later fills in
 * addresses. populateContent builds the rows from the controller's trade. refreshContent then
 * looks up each row's NodeId through the controller, so it must run after the table exists. The
 * two overrides that take a generic dialog cast it to DetailedTradeFacade and delegate.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class NodeDetailsDialog extends ShellWindow {

	Table table ;

	public NodeDetailsDialog(Shell parent, DetailedTradeFacade aj) {
		super(parent, aj);
	}

	protected Shell createShell(Shell parent, DetailedTradeFacade aj,
			int dialogType) {
		Shell shell = super.createShell(parent, aj, dialogType);
		// Sets a floor of 400 by 280 pixels on the shell that the superclass builds.
		shell.setMinimumSize(400, 280) ;
		return shell ;
	}

	protected void populateTable(final Composite content, final DetailedTradeFacade facade) {

		// The content composite must already carry GridData, or this cast fails.
		GridData gd = (GridData)content.getLayoutData() ;
		gd.minimumHeight = 140 ;
		gd.minimumWidth = 580 ;
		content.setLayout(new GridLayout(1, false)) ;


		table = WidgetFactory.createTable(content, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true) ;
		table.setLayoutData( tableGridData );
		table.setHeaderVisible(true) ;
		table.setLinesVisible(true);

		String[] titles = getColumnTitles();
		for( String title : titles ) {
			TableColumn column = new TableColumn(table, SWT.NONE) ;
			column.setText(title) ;
			column.setWidth(120) ;
		}

		// The node id, amount and rate arrays are read in parallel: index i of each describes the
		// same node.
		NodeEarnings2 nodedsesc = (( DetailedTradeFacade ) getController()).getTrade() ;
		if ( nodedsesc.getNodeIds().length > 0 ) {
			int[] nodeIds = nodedsesc.getNodeIds() ;
			long[] amounts = nodedsesc.getAmounts() ;
			double[] rates = nodedsesc.getRates() ;

			for ( int i = 0; i < nodeIds.length; i++ ) {
				// Nodes that earned at most 1 MiB get no row; 2,000,000 bytes is shown, but
				// exactly 1,048,576 is not.
				if ( amounts[i] <= 1048576) continue ;
				NodeId nodeId = new NodeId(nodeIds[i]);
				TableItem newItem = new TableItem( table, SWT.NONE ) ;
				newItem.setText(0, nodeId.toString() ) ;
				// The IP column starts with an "offline" placeholder; refreshContent later replaces it
				// for nodes that can be found.
				newItem.setText(1, LocalizedMessages.getString("DetailedTradeDialog.Offline") ) ;
				newItem.setText(2, ByteFormat.formatByteSize(amounts[i]) ) ;
				// The NodeId is stored on the row so refreshContent can look up the node's address.
				newItem.setData( nodeId );
				// The rate is shown as a percentage under the online-time column.
				newItem.setText(3, ByteFormat.formatPercent(rates[i])) ;
			}
		}
	}

	@Override
	public void refreshContent() {
		TableItem[] items = table.getItems() ;
		for( TableItem item : items ) {
			// Every row built by populateTable stores a NodeId, so this cast holds for them.
			NodeId id = (NodeId) item.getData() ;
			NetworkAddress ni = (( DetailedTradeFacade) getController()).findItem(id) ;
			if ( ni != null ) {
				item.setText(1, ni.getHostAddress().getAddress().toString() );
			}
		}

	}

	public String[] getColumnTitles() {
		return new String[] {
				LocalizedMessages.getString("DetailedTradeDialog.NodeID"), 
				LocalizedMessages.getString("DetailedTradeDialog.IPaddress"), 
				LocalizedMessages.getString("DetailedTradeDialog.Earned"), 
				LocalizedMessages.getString("DetailedTradeDialog.OnlineTime")
		} ;
	}

	@Override
	protected Shell createShell(Shell parent, com.lanladex.obfuscated.AbstractDialog aj, int dialogType) {
		return createShell(parent, (DetailedTradeFacade) aj, dialogType );
	}

	@Override
	protected void populateContent(Composite content, com.lanladex.obfuscated.AbstractDialog aj) {
		populateTable(content, (DetailedTradeFacade) aj );
	}

}
