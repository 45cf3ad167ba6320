/*
 * Routes each incoming fragment to a ListUpdate. When the FileState holds no fragment under the
 * same number, it is recorded as an update; otherwise it is recorded as a diff between the stored
 * fragment and the incoming one.
 */
package com.lanladex.obfuscated;

class MergeDispatcher implements ItemSink {
    final ListUpdate sink;
    private final FileState resolver;
    MergeDispatcher(ListUpdate sink, FileState resolver) {
        this.sink = sink;
        this.resolver = resolver;
    }
    public void process(FragmentTupel resolvedNumber) {
        final FragmentTupel oldFragment =
            resolver.getFragment(resolvedNumber.getNumber());
        if (oldFragment == null) sink.addUpdate(resolvedNumber); 
        else sink.addDiff(resolvedNumber.getNumber(), oldFragment,
            resolvedNumber);
    }
    public void accept(Object resolvedNumber) {
        process((FragmentTupel) resolvedNumber);
    }
}
