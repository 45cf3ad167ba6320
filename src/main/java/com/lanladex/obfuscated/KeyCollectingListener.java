/*
 * Element handler for a DeclineRelationTransaction. Only KeyChainElement start elements get a
 * target lock. A getTargets call returns the owner's request keys and values. Other calls store
 * each KeyedElement's key pair in the owner's replyIds.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;

class KeyCollectingListener extends AbstractElementHandler {
    final DeclineRelationTransaction owner;

    KeyCollectingListener( DeclineRelationTransaction aMaybeIntKeyTransaction ) {
        this.owner = aMaybeIntKeyTransaction;
    }

    @Override
    public TargetLockMode getLockMode( Element2 aStartElement ) {
        return aStartElement instanceof KeyChainElement ? TargetLockMode.TARGET : TargetLockMode.NONE;
    }

    @Override
    public Collection handleElement( Element2 aKeyedCE , final boolean getTargets ) {
        if ( getTargets ) {
            final ArrayList<ElementKey> list = new ArrayList<ElementKey>( this.owner.requestIds.size() );
            // Values come first and repeats are skipped. Keys are then appended without that
            // check, so a key that is also a value is listed twice.
            for ( final ElementKey key : ( Collection<ElementKey> ) this.owner.requestIds.values() ) {
                if ( !list.contains( key ) ) {
                    list.add( key );
                }
            }
            list.addAll( this.owner.requestIds.keySet() );
            return list;
        }
        if ( aKeyedCE instanceof KeyedElement ) {
            final KeyedElement ke = ( KeyedElement ) aKeyedCE;
            this.owner.replyIds.put( ke.getKey() , ke.getElementKey() );
        }
        // Calls that are not target requests always return null.
        return null;
    }

}
