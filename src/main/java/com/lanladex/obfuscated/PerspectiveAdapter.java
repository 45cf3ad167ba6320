/*
 * Maps a level index to a search perspective. setLevel switches to the entry at that index of
 * LocalSearchHeaderFacade.PERSPECTIVES. getLevel returns the current perspective's index when the
 * local search covers all items, and otherwise -1.
 */
package com.lanladex.obfuscated;

class PerspectiveAdapter implements LevelControl {
    final LocalSearchHeaderFacade owner;

    PerspectiveAdapter(LocalSearchHeaderFacade facade) {
        owner = facade;
    }

    public void setLevel(int selection) {
        owner.switchPerspective(LocalSearchHeaderFacade.PERSPECTIVES[selection].toString());
    }

    public int getLevel() {
        LocalSearchContext localContext = owner.getLocalSearch();
        if (localContext.isAllItems()) {
            return ArrayUtils.indexOf(LocalSearchHeaderFacade.PERSPECTIVES, localContext.getPerspective());
        } else {
            return -1;
        }
    }
}
