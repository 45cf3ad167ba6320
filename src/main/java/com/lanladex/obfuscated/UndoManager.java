/*
 * Keeps navigation history as two stacks of NamedNode handles and turns a handle back into a
 * FileContext with createNode only when it is revisited. recordChange pushes onto the undo stack
 * and empties the redo stack. undo and redo move the current context's handle onto the opposite
 * stack.
 */
package com.lanladex.obfuscated;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UndoManager {
	
	private LinkedList undoStack = new LinkedList();

	private LinkedList redoStack = new LinkedList();


	public boolean hasUndo() {
		return !undoStack.isEmpty();
	}

	public boolean hasRedo() {
		return !redoStack.isEmpty();
	}

	/**
	 * Rewinds to last context.
	 * @param ctx current context.
	 * @return last previous context.
	 */
	public FileContext undo(FileContext ctx) {
		if (hasUndo()) 
		{
			return transfer(redoStack, undoStack, ctx) ;
		} 
		else 
		{
			return null;
		}
	}

	public FileContext redo(FileContext ctx) {
		if (hasRedo()) {
			return transfer(undoStack, redoStack, ctx) ;
		} 
		return null ;
	}

	public void recordChange(FileContext old, FileContext newContext) {
		if ( old.isSameContext(newContext) ) return;
		final NamedNode n = old.detachHandle();
		if (n != null) {
			undoStack.addLast(n) ;
			// Only the newest 20 entries are kept; the oldest is dropped.
			if (undoStack.size() > 20) {
				undoStack.removeFirst() ;
			}
			redoStack.clear() ;
		}
	}
	
	 

	private FileContext transfer(final LinkedList from, final LinkedList to,final FileContext ctx ) {
		FileContext next = null ;
		// Handles whose createNode returns null are discarded during the search. If none is left,
		// ctx comes back unchanged and neither stack gains an entry.
		while (next == null && !to.isEmpty()) {
			next = ((NamedNode) to.removeLast()).createNode();
		}
		if ( next == null ) return ctx ;
		from.addLast( ctx.detachHandle() );
		return next;
	}

	public LinkedList getRedoStack() {
		return redoStack;
	}

	public LinkedList getUndoStack() {
		return undoStack;
	}

	public FileContext undoTo(NamedNode next) {
		// next must be in the redo stack. Entries above it move back to the undo stack, then next
		// itself is recreated and removed. The current context is not recorded anywhere.
		while ( redoStack.getLast() != next ) {
			undoStack.add(redoStack.getLast()) ;      
			redoStack.removeLast() ;
		}
		FileContext cur = ((NamedNode)redoStack.getLast()).createNode();
		redoStack.removeLast();
		return cur ;

	}
	public FileContext redoTo(NamedNode next) {
		while ( undoStack.getLast() != next ) {
			redoStack.add(undoStack.getLast()) ;      
			undoStack.removeLast() ;
		}
		FileContext cur = ((NamedNode)undoStack.getLast()).createNode() ;
		undoStack.removeLast();
		return cur ;
	}

	/**
	 * Returns the newest undo entry that is not a PerspectiveRequest (a search), or null if there is none.
	 */
	public NamedNode getLastRegularEntry() {
		List history = getUndoStack() ;
		NamedNode last = null ;
		for ( Iterator itor = history.iterator(); itor.hasNext(); ) {
			NamedNode next = (NamedNode) itor.next();
			if ( next instanceof PerspectiveRequest == false) { 
				last = next ;
			} 
		}
		return last ;
	}
}
