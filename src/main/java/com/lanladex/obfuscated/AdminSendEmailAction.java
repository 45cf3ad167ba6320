package com.lanladex.obfuscated;

public class AdminSendEmailAction extends AbstractItemContainer {

    @Override
    public AbstractItemContainer initFacade(MainWindow window, ActionContext portal) {
        super.initFacade(window, portal);
        setName("(Admin) Send Email");
        return this;
    }

    @Override
    public MenuAction[] loadItems() {
        // Six entries: i % 2 alternates the boolean flag and i / 2 gives 0, 1, 2, so each index
        // value appears once with each flag.
        MenuAction[] actions = new MenuAction[6];
        for (int i = 0; i < actions.length; ++i) {
            actions[i] = new AdminEmailNotifier().configure(getMainFacade(), getActionContext(), i % 2 == 0, i / 2);
        }
        return actions;
    }
}
