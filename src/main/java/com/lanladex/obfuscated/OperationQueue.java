package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.Collection;

/**
 * Queue of pending root transactions, keyed by element key.
 */
public interface OperationQueue {

	/**
	 * Die Transaktion wird dem queue hinzugefügt, sie muss einen neuen Key haben
	 * falls sie einem Verzeichnis hinzugefügt werden soll. Falls sie bereits
	 * aktiv ist, wird sie geparkt. Eine Exception wird geworfen, falls eine
	 * Transaktion mit gleicher ID bereits hinzugefügt wurde.
	 * 
	 * @param rootOperation
	 * @throws IllegalStateException wenn die Queue für neue Transaktionen 
	 * 								 geschlossen wurde.
	 */
	public void addOperation(AbstractTransaction rootOperation);

	/**
	 * Gibt zurück, ob die Queue leer ist
	 */
	public boolean isEmpty();
	
	/**
	 * Wählt eine Transaktion aus und gibt sie zurück, falls sich keine mehr
	 * im Fluss befindet gibt null zurück.
	 */
	public AbstractTransaction takeNext();

	/**
	 * Löscht alle Transaktionen aus der Queue
	 */
	public void flushAll();

	/**
	 * Löscht eine bekannte Transaktion aus der Queue
	 * @param rootOperation
	 */
	public void removeOperation(AbstractTransaction rootOperation);

	/**
	 * Löscht alle Transaktionen die den Key für die Gruppe enthalten
	 * @param key
	 */
	public void removeForKey(ElementKey key);
	
	/**
	 * Gibt alle Transaktionen für einen bestimmten Key zurück
	 * @param elementKey
	 */
	public Collection getOperationsForKey(ElementKey elementKey);

	/**
	 * Schließt die Queue, es können keine weiteren Transaktion hinzugefügt
	 * werden. Transaktionen die sich bereit im Fluss befinden werden jedoch
	 * weiter aufgerufen.
	 */
	public void close();

	/**
	 * Gibt die Größe der Queue zurück
	 */
	public int getSize();

	/**
	 * Löscht die Warteschlange
	 */
	public void clear();
	
}
