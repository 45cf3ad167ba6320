package com.lanladex.obfuscated;

class PerspectiveAdapter implements LevelControl {
    final PerspectiveHost owner;

    PerspectiveAdapter(PerspectiveHost perspectiveHost1) {
        owner = perspectiveHost1;
    }

    /**
     * selection indexes perspectives directly; an out-of-range value throws.
     */
    public void setLevel(int selection) {
        owner.selectPerspective(PerspectiveHost.perspectives[selection].toString());
    }

    /**
     * Returns -1 unless all items are shown, or when the perspective is not in the list.
     */
    public int getLevel() {
        LocalSearchContext localContext = owner.getSearchContext();
        if (localContext.isAllItems()) {
            return ArrayUtils.indexOf(PerspectiveHost.perspectives, localContext.getPerspective());
        } else {
            return -1;
        }
    }
}
