/*
 * Declares how a clash gets its EDecision, through three overloads (a source and target name, a
 * single name, or a name with two keys and their numbers), and whether renaming is allowed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

/**
 * Picks an EDecision for each source/target clash, skip or move.
 */
public abstract interface ConflictResolver
{
  public abstract EDecision decide(FileName source, FileName target);
  
  public abstract EDecision decide(FileName name);
  
  public abstract EDecision decide(FileName name, ElementKey fromKey, long fromFirst, long fromSecond, ElementKey toKey, long toFirst, long toSecond, boolean flag);
  
  public abstract boolean allowsRename();
}
