/*
 * Four-column settings page built from the controller's model context. It shows a title from the
 * trade-properties check, a full-width text with buy and pro external links, an info panel and a
 * properties panel bound to the model sync. save hands off to that properties panel, so
 * buildContent must have run before save.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class TradePropertiesPage extends SectionPage {

    private TradePropertiesPanel panel;

    public TradePropertiesPage(Composite composite, PageController controller) {
        super(composite, controller);
    }

    @Override
    public void buildContent(Composite parent) {
        setColumns(4);

        // The controller is cast to ModelContext, so a page built with any other controller fails
        // here.
        TradePropertiesCheck check = ((ModelContext) getController()).getModelState();

        addTitle(check.getTitle());

        addProInfoLink(parent);

        new TradeInfoPanel(parent, check);

        panel = new TradePropertiesPanel(parent, ((ModelContext) getController()).getModelSync());
    }

    @Override
    public void save() throws FeedbackException {
        panel.save();
    }

    private void addProInfoLink(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // Spans all 4 columns set by setColumns(4) and grows horizontally only.
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
        composite.setBackgroundMode(SWT.INHERIT_FORCE);
        composite.setLayout(gridLayout);
        Link link = WidgetFactory.createLink(composite, SWT.NONE);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Gives the link a preferred width of 620 pixels.
        layoutData.widthHint = 620;
        link.setLayoutData(layoutData);
        link.setText(LocalizedMessages.markExternalLinks(LocalizedMessages.getString("TradePropertiesComposite.ProInfo",
                LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "buy"), LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "pro"))));
        // Clicks on either link tag go to a PurchaseSelectionListener holding this page and the
        // parent.
        link.addSelectionListener(new PurchaseSelectionListener(this, parent));
    }

}
