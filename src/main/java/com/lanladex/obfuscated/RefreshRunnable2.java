package com.lanladex.obfuscated;

/**
 * Carries out an update the items view queued, on the display thread. Levels as in
 * ItemsView.update: 3 rebuilds the items and scrolls to the top, 2 rebuilds them where they are,
 * and 1 or 0 only repaint. Once it runs, any level may be queued again.
 */
class RefreshRunnable2 implements Runnable {
    final ItemsView view;
    private final byte status;

    RefreshRunnable2(ItemsView view, byte status) {
        this.view = view;
        this.status = status;
    }

    public void run() {
        view.updateLevel = -1;
        if (view.isDisposed()) {
            return;
        }
        switch (status) {
            case 3:
                view.refreshLayout(true);
                break;
            case 2:
                view.refreshLayout(false);
                break;
            default:
                view.container.refresh();
                break;
        }
    }
}
