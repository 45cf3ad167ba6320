package com.lanladex.obfuscated;

public interface ItemChangeListener {

    void onItemChanged(ElementInfo element, boolean structureChange);

    void onItemToggled(ElementInfo groupInfo, boolean isShown);

    void onItemRemoved(ElementInfo element);
}
