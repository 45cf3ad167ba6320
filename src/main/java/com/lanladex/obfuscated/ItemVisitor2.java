/*
 * Visitor with one visit overload for each of three handler kinds (ResultHandler3, SearchProcessor
 * and ChangeListener); each overload receives the same element key, string, byte, two ints,
 * boolean array and flag.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public interface ItemVisitor2
{

    public abstract void visit(ResultHandler3 resulthandler3, ElementKey elementkey, String s, byte byte0, int i, int j, boolean aflag[], boolean flag);

    public abstract void visit(SearchProcessor queryhandler, ElementKey elementkey, String s, byte byte0, int i, int j, boolean aflag[], boolean flag);

    public abstract void visit(ChangeListener changelistener, ElementKey elementkey, String s, byte byte0, int i, int j, boolean aflag[], boolean flag);
}
