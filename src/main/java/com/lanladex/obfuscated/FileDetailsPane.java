/*
 * Builds and maintains a side panel that shows the details of the element the main window has in
 * focus: title, thumbnail, description, tags, type and size, a permission grid, a collapsible
 * block of extra facts and a comments panel. The constructor builds the widget tree once, and
 * later refreshes set texts and images and hide or show rows by toggling GridData.exclude together
 * with visibility. Selection and data events arrive through the listener methods, which store the
 * focused item and call scheduleUpdate. On the UI thread that hands refreshTask to a delayed
 * timer, and refreshTask runs rebuildPane, which in turn calls updateThumbnail and updateDetails.
 * updateDetails stamps lastUpdate, which scheduleUpdate reads to lengthen the delay while updates
 * keep arriving.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Details pane view.
 */
public class FileDetailsPane extends Composite implements ElementEventListener, Refreshable9 {

    /**
     * Main window that owns this pane. It supplies the element view (time machine filter, folder
     * perspective, last-updated time), the sync view for the comments panel, and the offline-mode
     * flag that gates rebuildPane.
     */
    private final MainWindow context;
    private Label titleLabel;
    private Label thumbnailImage;
    private ExpandablePanel thumbnailSection;
    private ExpandablePanel detailsSection;
    private Label ownerLabel;
    private Label sizeLabel;
    private Label descriptionLabel;
    private Label editButton;
    private Link createLink;
    /**
     * Grid that is filled and shown only when the focused item is a UserContainer, and hidden for
     * every other kind.
     */
    private ItemGrid permissionsEditor;
    private Composite tagsComposite;
    private Composite infoComposite;
    Composite detailsComposite;
    private ExpandablePanel moreInfoSection;
    private Composite moreInfoComposite;
    private LabelValuePair typeRow;
    private LabelValuePair creatorRow;
    private LabelValuePair dateRow;
    private LabelValuePair tagsRow;
    private LabelValuePair linkedByRow;
    private LabelValuePair linksToRow;
    private LabelValuePair sharedByRow;
    private LabelValuePair ownerNameRow;
    private LabelValuePair ownerQuotaRow;
    private LabelValuePair ownerSharesRow;
    private LabelValuePair linkedFolderRow;
    private LabelValuePair deletedRow;
    private LabelValuePair commentsRow;
    private LabelValuePair linkedCountRow;
    private LabelValuePair linkedRow;
    private LabelValuePair favoritedRow;
    /**
     * Holds the ten spare title/value rows built in the constructor. updateDetails fills them in
     * order from the item's extras list and hides the rest.
     */
    private List infoRows = new ArrayList();
    /**
     * Element in focus, set only by onItemChanged. When it is null, rebuildPane blanks the pane
     * instead of filling it.
     */
    AbstractItem currentItem;
    /**
     * Image currently on the thumbnail label, replaced through CountedImage.acquire in
     * updateThumbnail.
     */
    CountedImage thumbnailIcon;
    CountedImage closeIcon;
    private CountedImage pencilIcon;

    /**
     * Selected item of the current selection. When nothing is selected but an element has focus,
     * it holds a WrappedItem around the base element. rebuildPane reads isHidden from it, and
     * updateDetails reads its handler and LinkItem key.
     */
    AbstractItem2 currentSource;
    /**
     * Last selection passed to onItemChanged. updateDetails compares the focused item and its
     * handler with this selection's base element.
     */
    private Selection currentSelection;
    /**
     * Wall-clock milliseconds at which updateDetails last finished. It starts at 0, so the first
     * scheduleUpdate sees a gap far above 1000 ms and uses the short delay.
     */
    private long lastUpdate = 0;
    /**
     * Content of the scrolled area. updateSize resizes it by hand, because the ScrolledComposite
     * only expands it horizontally.
     */
    private Composite contentComposite;

    /**
     * Creates every row that may ever be shown, in display order, so later code only changes text
     * and visibility. The pane starts visible only in offline mode, and it registers itself for
     * focus events before the first refresh runs.
     */
    public FileDetailsPane(Composite parent, Theme theme, MainWindow context) {
        super(parent, SWT.NONE);
        this.context = context;
        GridLayout gl = new GridLayout(1, false);
        gl.marginWidth = 0;
        gl.marginLeft = 1;
        gl.marginHeight = 0;
        setLayout(gl);
        // A SashForm orders its panes by creation: the scrolled details made next sit on top, and
        // commentsComposite, made near the end, sits below.
        SashForm sashForm = new SashForm(this, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ScrolledComposite scrolledComposite = new ScrolledComposite(sashForm, SWT.V_SCROLL);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.getVerticalBar().setIncrement(10);
        scrolledComposite.setForeground(theme.getForegroundColor());
        scrolledComposite.setBackground(theme.getBackgroundColor());
        scrolledComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        contentComposite = new Composite(scrolledComposite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.verticalSpacing = 2;
        contentComposite.setLayout(gridLayout);
        contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // One instance is shared by the expandable sections and the content itself, so a size
        // change in any of them can resize the scrolled content.
        ResizeListener listener = new ResizeListener(this);
        // Two-column grid filled left to right. The first row holds the fixed heading and the
        // close button, and the second holds the item title and the pencil button.
        Composite titleComposite = new Composite(contentComposite, SWT.NONE);
        GridLayout titleLayout = new GridLayout(2, false);
        titleLayout.marginWidth = 0;
        titleLayout.marginHeight = 0;
        titleComposite.setLayout(titleLayout);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Sets the preferred width to 195 pixels. The thumbnail and details blocks use the same
        // hint, so the blocks line up.
        gridData.widthHint = 195;
        titleComposite.setLayoutData(gridData);
        Label titleText = WidgetFactory.createPlainLabel(titleComposite,
                SWT.NONE);
        titleText.setText(LocalizedMessages.getString("AwesomePane.DetailsTitle"));
        titleText.setFont(FontCache.getInstance().getBoldFont());
        titleText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Label closeButton = WidgetFactory.createPlainLabel(titleComposite,
                SWT.NONE);
        closeIcon = new ImageLoader3("close.png").load();
        closeButton.setImage(closeIcon.getImage());
        closeButton.setToolTipText(LocalizedMessages.getString("DetailsFacade.CloseToolTip"));
        closeButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        closeButton.addMouseListener(new MouseDownListener(this, context));

        // Wrapping label that rebuildPane fills with the focused item's display name, with
        // mnemonic characters escaped.
        titleLabel = WidgetFactory.createPlainLabel(titleComposite,
                SWT.WRAP);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        titleLabel.setLayoutData(gd);
        titleLabel.setFont(FontCache.getInstance().getDoubleFont());
        pencilIcon = new ImageLoader3("misc/pencil.png").load();
        editButton = WidgetFactory.createImageLabel(titleComposite,
                pencilIcon.getImage());
        editButton.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
        editButton.setToolTipText(LocalizedMessages.getString("AwesomePane.EditDetails"));
        editButton.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        editButton.addMouseListener(new OpenDialogOnClickListener(this));

        descriptionLabel = WidgetFactory.createPlainLabel(contentComposite,
                SWT.WRAP);
        descriptionLabel.setFont(FontCache.getInstance().getItalicFont());
        descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Puts the tag heading and the tags value side by side. updateDetails hides the whole
        // composite when the item has no tags.
        tagsComposite = new Composite(contentComposite, SWT.NONE);
        tagsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        GridLayout tagsLayout = new GridLayout(2, false);
        tagsLayout.marginWidth = 0;
        tagsLayout.marginHeight = 0;
        tagsLayout.horizontalSpacing = 4;
        tagsComposite.setLayout(tagsLayout);

        Label tagsTitle = WidgetFactory.createPlainLabel(tagsComposite, SWT.NONE);
        tagsTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        tagsTitle.setText(LocalizedMessages.getString("AwesomePane.Tags") + ":");

        Label tagsLabel = WidgetFactory.createPlainLabel(tagsComposite, SWT.WRAP);
        tagsLabel.setFont(FontCache.getInstance().getItalicFont());
        GridData tagsGD = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The small width hint stops a long wrapped tag list from widening the column, while
        // grab-horizontal still stretches the label into the space left.
        tagsGD.widthHint = 30;
        tagsLabel.setLayoutData(tagsGD);
        tagsRow = new LabelValuePair(tagsTitle, tagsLabel);

        // Gets text only for a GroupItem with a key string; updateDetails hides it in every other
        // case.
        createLink = WidgetFactory.createLink(contentComposite, SWT.NONE);

        createLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        createLink.addSelectionListener(new LinkSelectionListener3(this));

        thumbnailSection = new ExpandablePanel(contentComposite, theme);
        thumbnailSection.setTitle(LocalizedMessages.getString("AwesomePane.Thumbnail"));
        thumbnailSection.addControlListener(listener);
        Composite thumbnailComposite = new Composite(thumbnailSection, SWT.NONE);
        GridLayout thGridLayout = new GridLayout(1, false);
        thGridLayout.marginWidth = 0;
        thGridLayout.marginHeight = 0;
        thumbnailComposite.setLayout(thGridLayout);
        thumbnailImage = WidgetFactory.createPlainLabel(thumbnailComposite,
                SWT.BORDER);
        thumbnailImage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        thumbnailSection.setContent(thumbnailComposite);
        ((GridData) thumbnailComposite.getLayoutData()).widthHint = 195;
        gd = new GridData(SWT.LEFT, SWT.FILL, false, false);
        gd.verticalIndent = 3;
        thumbnailSection.setLayoutData(gd);
        thumbnailSection.setExpanded(true);

        detailsSection = new ExpandablePanel(contentComposite, theme);
        detailsSection.addControlListener(listener);
        detailsSection.setTitle(LocalizedMessages.getString("AwesomePane.Details"));
        detailsComposite = new Composite(detailsSection, SWT.NONE);
        GridLayout gridLayout_1 = new GridLayout(1, false);
        gridLayout_1.marginWidth = 0;
        gridLayout_1.marginHeight = 0;
        detailsComposite.setLayout(gridLayout_1);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        layoutData.widthHint = 195;
        detailsSection.setLayoutData(layoutData);
        detailsSection.setExpanded(true);
        detailsSection.setContent(detailsComposite);
        ContactEmailHelper emailHelper = new ContactEmailHelper(new ShellControlAdapter(
                this));
        permissionsEditor = new ItemGrid(detailsComposite, emailHelper,
                theme.getListTheme());
        permissionsEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        // Two-column grid in which each title label and the value created right after it form one
        // row. Reordering the creations reorders the rows.
        infoComposite = new Composite(detailsComposite, SWT.NONE);
        GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd_composite_1.verticalIndent = 4;
        infoComposite.setLayoutData(gd_composite_1);
        GridLayout infoLayout = new GridLayout(2, false);
        infoLayout.marginWidth = 0;
        infoLayout.marginHeight = 0;
        infoLayout.horizontalSpacing = 4;
        infoComposite.setLayout(infoLayout);

        Label ownerTitle = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        ownerTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ownerTitle.setText(LocalizedMessages.getString("DetailsFacade.0"));
        ownerLabel = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        ownerLabel.setFont(FontCache.getInstance().getItalicFont());
        ownerLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

        Label sizeTitle = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        sizeTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        sizeTitle.setText(LocalizedMessages.getString("DetailsFacade.1"));
        sizeLabel = WidgetFactory.createPlainLabel(infoComposite, SWT.WRAP);
        sizeLabel.setFont(FontCache.getInstance().getItalicFont());
        sizeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // The type title gets no text here. updateDetails sets it per item kind and puts the
        // creation time in the value.
        Label typeTitle = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        typeTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        Label typeLabel = WidgetFactory.createPlainLabel(infoComposite, SWT.WRAP);
        typeLabel.setFont(FontCache.getInstance().getItalicFont());
        typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        typeRow = new LabelValuePair(typeTitle, typeLabel);

        Label deletedTitle = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        deletedTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        deletedTitle.setText(LocalizedMessages.getString("AwesomePane.Deleted"));
        Label deletedLabel = WidgetFactory.createPlainLabel(infoComposite, SWT.WRAP);
        deletedLabel.setFont(FontCache.getInstance().getItalicFont());
        deletedLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        deletedRow = new LabelValuePair(deletedTitle, deletedLabel);

        Label creatorTitle = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        creatorTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        creatorTitle.setText(LocalizedMessages.getString("DetailsFacade.5"));
        Label creatorLabel = WidgetFactory.createPlainLabel(infoComposite, SWT.WRAP);
        creatorLabel.setFont(FontCache.getInstance().getItalicFont());
        creatorLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        creatorRow = new LabelValuePair(creatorTitle, creatorLabel);

        Label dateTitle = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        dateTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        dateTitle.setText(LocalizedMessages.getString("DetailsFacade.6"));
        Label dateLabel = WidgetFactory.createPlainLabel(infoComposite, SWT.NONE);
        dateLabel.setFont(FontCache.getInstance().getItalicFont());
        dateLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        dateRow = new LabelValuePair(dateTitle, dateLabel);

        // Extra-facts section, nested inside detailsComposite and collapsed at start.
        moreInfoSection = new ExpandablePanel(detailsComposite, theme, true,
                null);
        moreInfoSection.addControlListener(listener);
        moreInfoSection.setTitle(LocalizedMessages.getString("AwesomePane.MoreInfo"));
        GridData git_information = new GridData(SWT.FILL, SWT.FILL, true, true);
        moreInfoSection.setLayoutData(git_information);
        moreInfoComposite = new Composite(moreInfoSection, SWT.NONE);
        GridLayout moreInfoLayout = new GridLayout(2, false);
        moreInfoLayout.marginWidth = 0;
        moreInfoLayout.marginHeight = 0;
        moreInfoLayout.horizontalSpacing = 4;
        moreInfoComposite.setLayout(moreInfoLayout);
        moreInfoSection.setContent(moreInfoComposite);
        ((GridData) moreInfoComposite.getLayoutData()).horizontalIndent = 10;
        moreInfoSection.setExpanded(false);
        moreInfoSection.addControlListener(new ResizeListener(this));

        Label linkedByTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        linkedByTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linkedByTitle.setText(LocalizedMessages.getString("DetailsFacade.linkedby"));
        Label linkedByLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.WRAP);
        linkedByLabel.setFont(FontCache.getInstance().getItalicFont());
        linkedByLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        linkedByRow = new LabelValuePair(linkedByTitle, linkedByLabel);

        Label linksToTitle = WidgetFactory
                .createPlainLabel(moreInfoComposite, SWT.NONE);
        linksToTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linksToTitle.setText(LocalizedMessages.getString("DetailsFacade.linksTo"));
        // Clickable value stored as linkedFolderRow. updateDetails fills it with the display name
        // of the focused item's handler.
        ClickableLabel linksToLabelText = new ItemExecuteAction(this, moreInfoComposite, theme.getListTheme(), context);
        linksToLabelText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linkedFolderRow = new LabelValuePair(linksToTitle, linksToLabelText);

        Label sharedByTitle = WidgetFactory
                .createPlainLabel(moreInfoComposite, SWT.NONE);
        sharedByTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        sharedByTitle.setText(LocalizedMessages.getString("GroupPropertiesGroup.2"));
        // Clickable value stored as linksToRow. updateDetails fills it with a group's owner name.
        ClickableLabel sharedByLabel = new SelectionExecuteTask(this, moreInfoComposite, theme.getListTheme(), context);
        sharedByLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linksToRow = new LabelValuePair(sharedByTitle, sharedByLabel);

        Label selectedElementTitle = WidgetFactory
                .createPlainLabel(moreInfoComposite, SWT.NONE);
        selectedElementTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        selectedElementTitle.setText(LocalizedMessages.getString("DetailsFacade.12"));
        Label selectedElementLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.WRAP);
        selectedElementLabel.setFont(FontCache.getInstance().getItalicFont());
        selectedElementLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Stored as sharedByRow, which holds a group's member count text.
        sharedByRow = new LabelValuePair(selectedElementTitle, selectedElementLabel);

        // This row and the two below are used only for UserContainer items. updateDetails fills
        // them with country, date and size texts.
        Label nameTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        nameTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        nameTitle.setText(LocalizedMessages.getString("UserInfoEditor.0"));
        Label nameLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.WRAP);
        nameLabel.setFont(FontCache.getInstance().getItalicFont());
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ownerNameRow = new LabelValuePair(nameTitle, nameLabel);

        Label quotaTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        quotaTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        String quotaText = LocalizedMessages.getString("UserInfoEditor.1");
        quotaTitle.setText(quotaText);
        Label quotaLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.WRAP);
        quotaLabel.setFont(FontCache.getInstance().getItalicFont());
        quotaLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ownerQuotaRow = new LabelValuePair(quotaTitle, quotaLabel);

        Label sharesTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        sharesTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        sharesTitle.setText(LocalizedMessages.getString("UserInfoEditor.2"));
        Label sharesLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.WRAP);
        sharesLabel.setFont(FontCache.getInstance().getItalicFont());
        sharesLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ownerSharesRow = new LabelValuePair(sharesTitle, sharesLabel);

        // Ten spare title/value pairs for the item's extras, whose titles come from the data. The
        // first pair gets a 4-pixel indent to set the block apart from the fixed rows above it.
        for (int i = 0; i < 10; i++) {
            Label moreInfoRow1 = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
            GridData gd_moreInfoRow2 = new GridData(SWT.FILL, SWT.FILL, false,
                    false);
            if (i == 0)
                gd_moreInfoRow2.verticalIndent = 4;
            moreInfoRow1.setLayoutData(gd_moreInfoRow2);

            Label moreInfoRow2 = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.WRAP);
            moreInfoRow2.setFont(FontCache.getInstance().getItalicFont());
            GridData gd_moreInfoRow1 = new GridData(SWT.FILL, SWT.FILL, true,
                    false);
            if (i == 0)
                gd_moreInfoRow1.verticalIndent = 4;
            moreInfoRow2.setLayoutData(gd_moreInfoRow1);

            infoRows.add(new LabelValuePair(moreInfoRow1, moreInfoRow2));
        }

        // The statistic rows follow the spare rows. This one shows the view count, the next the
        // comment count, and the last two the link and favourite counts; updateDetails sets all
        // four and never hides them.
        Label commentsTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        GridData gd_commentsTitle = new GridData(SWT.FILL, SWT.FILL, false,
                false);
        gd_commentsTitle.verticalIndent = 4;
        commentsTitle.setLayoutData(gd_commentsTitle);
        commentsTitle.setText(LocalizedMessages.getString("DetailsFacade.13"));
        Label commentsLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        commentsLabel.setFont(FontCache.getInstance().getItalicFont());
        GridData gd_commentsLabel = new GridData(SWT.FILL, SWT.FILL, false,
                false);
        gd_commentsLabel.verticalIndent = 4;
        commentsLabel.setLayoutData(gd_commentsLabel);
        commentsRow = new LabelValuePair(commentsTitle, commentsLabel);

        Label linkedCountTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        linkedCountTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linkedCountTitle.setText(LocalizedMessages.getString("dialog.Comments"));
        Label linkedCountLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        linkedCountLabel.setFont(FontCache.getInstance().getItalicFont());
        linkedCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linkedCountRow = new LabelValuePair(linkedCountTitle, linkedCountLabel);

        Label linkedTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        linkedTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linkedTitle.setText(LocalizedMessages.getString("dialog.Linked"));
        Label linkedLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        linkedLabel.setFont(FontCache.getInstance().getItalicFont());
        linkedLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        linkedRow = new LabelValuePair(linkedTitle, linkedLabel);

        Label favoritedTitle = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        favoritedTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        favoritedTitle.setText(LocalizedMessages.getString("dialog.Favorited"));
        Label favoritedLabel = WidgetFactory.createPlainLabel(moreInfoComposite, SWT.NONE);
        favoritedLabel.setFont(FontCache.getInstance().getItalicFont());
        favoritedLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        favoritedRow = new LabelValuePair(favoritedTitle, favoritedLabel);

        // Lower sash pane holding the comments heading and a PropertyPanel bound to the main
        // window's sync view.
        Composite commentsComposite = new Composite(sashForm, SWT.NONE);
        commentsComposite.setLayout(new GridLayout());
        commentsComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        commentsComposite.setForeground(theme.getForegroundColor());
        commentsComposite.setBackground(theme.getBackgroundColor());
        Label commentsTitle1 = WidgetFactory.createPlainLabel(commentsComposite, SWT.NONE);
        commentsTitle1.setFont(FontCache.getInstance().getBoldFont());
        commentsTitle1.setText(LocalizedMessages.getString("AwesomePane.Comments"));
        PropertyPanel commentsTree = new PropertyPanel(commentsComposite,
                theme, context.getSyncView());
        GridData _layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        _layoutData.widthHint = 185;
        commentsTree.setLayoutData(_layoutData);

        // Registers with the element view's focus target; the listener methods at the end of the
        // class are how selection and data changes reach the pane.
        context.getElementView().getFocusTarget().addListener(this);
        // This calls the overridden setVisible, which already schedules a refresh. refreshTask is
        // ready because field initialisers run before this body, and lastUpdate is still 0, so the
        // 80 ms delay applies.
        setVisible(context.isOfflineMode());
        scrolledComposite.setContent(contentComposite);
        // Activate listeners on the comments panel and the scrolled area are added only when the
        // provider's mode is 0.
        if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 0) {
            ControlFocusListener focusListener = new ControlFocusListener(this);
            commentsTree.addListener(SWT.Activate, focusListener);
            scrolledComposite.addListener(SWT.Activate, focusListener);
        }
        // Sizes the content once before the shared resize listener is attached to it.
        updateSize();
        contentComposite.addControlListener(listener);

        addDisposeListener(new PreviewDisposeListener(this, context));
    }

    final String withHttpPrefix(String uri) {
        if (!uri.contains("://")) { //$NON-NLS-1$
            uri = "http://" + uri; //$NON-NLS-1$
        }
        return uri;
    }

    /**
     * Keeps the content's current width and asks for the height it needs at that width; -1 is
     * SWT.DEFAULT, meaning no height limit. It then applies that size and lays out, so the
     * vertical scroll bar follows sections as they expand, collapse or change rows.
     */
    final void updateSize() {
        int width = contentComposite.getSize().x;
        Point size = contentComposite.computeSize(width, -1, false);
        contentComposite.setSize(size);
        contentComposite.layout();
    }

    /**
     * Both steps are needed: exclude takes the control out of GridLayout's size calculation so it
     * leaves no gap, and setVisible stops it being drawn. A control whose layout data is not
     * GridData is left exactly as it was.
     */
    private void hideControl(Control control) {
        if (control.getLayoutData() instanceof GridData) {
            ((GridData) control.getLayoutData()).exclude = true;
            control.setVisible(false);
        }
    }

    private void showControl(Control control) {
        if (control.getLayoutData() instanceof GridData) {
            ((GridData) control.getLayoutData()).exclude = false;
            control.setVisible(true);
        }
    }

    /**
     * Treats the title and the value of a row separately, each under the same GridData check as
     * hideControl.
     */
    private void hideRow(LabelValuePair row) {
        if (row.getTitleLabel().getLayoutData() instanceof GridData) {
            ((GridData) row.getTitleLabel().getLayoutData()).exclude = true;
            row.getTitleLabel().setVisible(false);
        }
        if (row.getValueControl().getLayoutData() instanceof GridData) {
            ((GridData) row.getValueControl().getLayoutData()).exclude = true;
            row.getValueControl().setVisible(false);
        }
    }

    private void showRow(LabelValuePair row) {
        if (row.getTitleLabel().getLayoutData() instanceof GridData) {
            ((GridData) row.getTitleLabel().getLayoutData()).exclude = false;
            row.getTitleLabel().setVisible(true);
        }
        if (row.getValueControl().getLayoutData() instanceof GridData) {
            ((GridData) row.getValueControl().getLayoutData()).exclude = false;
            row.getValueControl().setVisible(true);
        }
    }

    /**
     * Does nothing when no item has focus. The thumbnail is shown when the item reports itself
     * accessible, and an ItemEmptyException from isAccessible counts as not accessible.
     */
    private void updateThumbnail() {
        if (currentItem != null) {
            boolean showThumbnail = false;
            try {
                showThumbnail = currentItem.isAccessible();
            } catch (ItemEmptyException e) {
                showThumbnail = false;
            }
            if (showThumbnail) {
                Sprite icon;
                // If fetching the thumbnail throws, a placeholder EmptyThumbnail is used. The
                // section is hidden only when the exception reports that the item does not exist,
                // so other failures leave the placeholder visible.
                try {
                    icon = new ThumbnailImage(
                            currentItem.getThumbnail((byte) 54));
                } catch (ItemEmptyException e) {
                    if (e.doesNotExist()) {
                        showThumbnail = false;
                    }
                    icon = new EmptyThumbnail(192);
                }
                // Passes the previous CountedImage to acquire and keeps the result, so the field
                // and the label refer to the same image.
                thumbnailIcon = CountedImage.acquire(thumbnailIcon, icon);
                thumbnailImage.setImage(thumbnailIcon.getImage());
            } else {
                thumbnailImage.setImage(null);
            }
            // Lays out the label's parent again, because the new image, or no image, can change
            // the label's size.
            thumbnailImage.getParent().layout();
            thumbnailSection.setEnabled(showThumbnail);
            if (showThumbnail) {
                showControl(thumbnailSection);
            } else {
                hideControl(thumbnailSection);
            }
        }
    }

    /**
     * Fills every details row for currentItem, which must be non-null; rebuildPane calls this only
     * then. Each block sets a value and then shows or hides its row, so a full pass leaves no row
     * with the previous item's text. An ItemEmptyException jumps to the catch, which disables the
     * section and hides the edit button, leaving rows already set as they are. The layouts and the
     * lastUpdate stamp run in both cases.
     */
    private void updateDetails() {
        // Becomes true when the description, the tags or the create link is shown. It decides
        // whether infoComposite gets a 4-pixel gap above it.
        boolean visibleDetail = false;
        try {
            String text = currentItem.getDescription();
            // Only a null description hides the label; an empty description still leaves it shown.
            if (text == null) {
                descriptionLabel.setText("");
                hideControl(descriptionLabel);
            } else {
                descriptionLabel.setText(WidgetFactory.escapeMnemonic(text));
                showControl(descriptionLabel);
                visibleDetail = true;
            }

            String[] tags = currentItem.getTags();
            if (tags.length == 0) {
                tagsRow.setValue(null);
                hideControl(tagsComposite);
            } else {
                tagsRow.setValue(TagUtils.joinTags(tags));
                showControl(tagsComposite);
                visibleDetail = true;
            }

            // The link appears only for a GroupItem with a non-null key string, which fills both
            // arguments of the localized message and the tooltip.
            if (currentItem instanceof GroupItem) {
                String keyString = ((GroupItem) currentItem).getKeyString();
                if (keyString != null) {
                    createLink.setText(LocalizedMessages.getString("Admin.CreateLink",
                            keyString, keyString));
                    createLink.setToolTipText(keyString);
                    showControl(createLink);
                    visibleDetail = true;
                } else {
                    hideControl(createLink);
                }
            } else {
                hideControl(createLink);
            }
            // The grid is filled with this pane as its second argument.
            if (currentItem instanceof UserContainer) {
                UserContainer currentNode = (UserContainer) currentItem;
                permissionsEditor.setItems(currentNode, this);
                showControl(permissionsEditor);
            } else {
                hideControl(permissionsEditor);
            }
            if (visibleDetail) {
                ((GridData) infoComposite.getLayoutData()).verticalIndent = 4;
            } else {
                ((GridData) infoComposite.getLayoutData()).verticalIndent = 0;
            }
            // The owner label shows the type text plus the extension, lower-cased and without its
            // first character. A type text "Document" with extension ".PDF" gives "Document
            // (pdf)", and an empty extension adds nothing. For a group, the type text is one of
            // two messages picked by isPublic instead of the FileTypes name.
            String owner = currentItem.getElementName().getDotExtension();
            String fileType = null;
            if (currentItem instanceof GroupItem) {
                if (((GroupItem) currentItem).isPublic()) {
                    fileType = LocalizedMessages.getString("DetailsFacade.26");
                } else {
                    fileType = LocalizedMessages.getString("DetailsFacade.27");
                }
            } else {
                fileType = FileTypes.getTypeName(currentItem.getTypeCode());

            }
            if (owner.length() != 0) {
                fileType += " (" //$NON-NLS-1$
                        + owner.substring(1).toLowerCase() + ")"; //$NON-NLS-1$
            }
            ownerLabel.setText(fileType);
            String size;
            // A ContextItem shows an item count, or " - " while the time machine filter is active
            // and can still move forward. Other items show their content hash at the view's
            // last-updated time. A null result is shown as empty text.
            if (currentItem instanceof ContextItem) {
                if (context.getElementView().getTimeMachineFilter().isActive()
                        && context.getElementView().getTimeMachineFilter().canMoveForward()) {
                    // Versioning mode is activated
                    size = " - ";
                } else {
                    size = LocalizedMessages.getString("DetailsView.NofItems",
                            currentItem.getSize());
                }
            } else {
                size = currentItem.getContentHashAt(context.getElementView().getLastUpdated());
            }
            if (size != null) {
                sizeLabel.setText(size);
            } else {
                sizeLabel.setText(""); //$NON-NLS-1$
            }

            // The title is picked by item kind (GroupItem, UserContainer, anything else), but the
            // value is always the creation time.
            if (currentItem instanceof GroupItem) {
                typeRow.setTitle(LocalizedMessages.getString("DetailsFacade.2"));
            } else if (currentItem instanceof UserContainer) {
                typeRow.setTitle(LocalizedMessages.getString("DetailsFacade.3"));
            } else {
                typeRow.setTitle(LocalizedMessages.getString("DetailsFacade.4"));
            }
            typeRow.setValue(ByteFormat.formatDateOrTimeDefault(currentItem.getCreationTime()));
            // A null line from buildDateLine hides the row.
            String date = null;
            date = buildDateLine(currentItem);
            dateRow.setValue(date);
            if (date != null) {
                showRow(dateRow);
            } else {
                hideRow(dateRow);
            }
            // The deleted row, with its formatted deletion time, appears only for trashed items.
            if (currentItem.isTrashed()) {
                long deletionTime = currentItem.getDeletionTime();
                String dateString = ByteFormat
                        .formatDateOrTimeDefault(deletionTime);
                deletedRow.setValue(dateString);
                showRow(deletedRow);
            } else {
                deletedRow.setValue(null);
                hideRow(deletedRow);
            }
            // Only an AbstractElementItem gets this row. A UserContainer viewed in the GROUPS
            // perspective takes its text from the selected item's handler: "?" when there is no
            // handler, otherwise the handler's first value, or the item's own mime type when the
            // handler has no values. A null result hides the row.
            if (currentItem instanceof AbstractElementItem) {
                String mimeType = null;
                if (currentItem instanceof UserContainer
                        && context.getElementView().getFolder().getPerspective() == EPerspective.GROUPS) {
                    StringListSource source = currentSource.getHandler();
                    if (source == null) {
                        mimeType = "?";
                    } else {
                        String[] values = source.getValues();
                        if (values.length == 0) {
                            mimeType = currentItem.getMimeType();
                        } else {
                            mimeType = values[0];
                        }
                    }
                } else {
                    mimeType = currentItem.getMimeType();
                }
                creatorRow.setValue(mimeType);
                if (mimeType != null) {
                    showRow(creatorRow);
                } else {
                    hideRow(creatorRow);
                }
            } else {
                creatorRow.setValue(null);
                hideRow(creatorRow);
            }
            // When the selected item is a LinkItem with a key, the node looked up by that key,
            // passed as both arguments, is cast to UserContainer and its display name is shown.
            // Otherwise the row is hidden.
            if (currentSource instanceof LinkItem
                    && ((LinkItem) currentSource).getKey() != null) {
                ElementKey key = ((LinkItem) currentSource).getKey();
                UserContainer nodeByKeys = (UserContainer) ElementFacade
                        .getInstance().getNodeByKeys(key, key);
                String ownerOfSharedWithFolder = nodeByKeys.getDisplayName();
                linkedByRow.setValue(ownerOfSharedWithFolder);
                showRow(linkedByRow);
            } else {
                linkedByRow.setValue(null);
                hideRow(linkedByRow);
            }
            String resourceLink = null;
            // Shows the handler's name only when neither the focused item nor its handler is the
            // selection's base element, and the handler is not a RootFolder. currentSelection is
            // non-null here because onItemChanged sets it together with currentItem.
            if (currentItem != null && currentItem.getHandler() != currentSelection.getBaseElement() && currentItem != currentSelection.getBaseElement() && !(currentItem.getHandler() instanceof RootFolder)) {
                resourceLink = currentItem.getHandler().getDisplayName();
                linkedFolderRow.setValue(resourceLink);
                showRow(linkedFolderRow);
            } else {
                linkedFolderRow.setValue(null);
                hideRow(linkedFolderRow);
            }
            // This block and the next test the same condition, so a group shows both its owner
            // name and its member count, and any other item shows neither.
            if (currentItem instanceof GroupItem) {
                String ownerName = ((GroupItem) currentItem).getOwnerName();
                linksToRow.setValue(ownerName);
                showRow(linksToRow);
            } else {
                linksToRow.setValue(null);
                hideRow(linksToRow);
            }
            if (currentItem instanceof GroupItem) {
                GroupItem node = (GroupItem) currentItem;
                sharedByRow.setValue(node.getMemberCountText());
                showRow(sharedByRow);
            } else {
                sharedByRow.setValue(null);
                hideRow(sharedByRow);
            }
            // For a UserContainer the country row always shows. The date row needs a non-zero
            // element timestamp and the size row a non-zero count, so a user with count 0 and a
            // non-zero timestamp shows only the first two rows.
            if (currentItem instanceof UserContainer) {
                UserContainer user = (UserContainer) currentItem;
                ownerNameRow.setValue(user.getCountry().getDisplayName());
                showRow(ownerNameRow);
                long timestamp = user.getElement().getTimestamp();
                if (timestamp != 0) {
                    ownerQuotaRow.setValue(user.getDateString());
                    showRow(ownerQuotaRow);
                } else {
                    hideRow(ownerQuotaRow);
                }
                int count = user.getCount();
                if (count != 0) {
                    ownerSharesRow.setValue(user.getSizeString());
                    showRow(ownerSharesRow);
                } else {
                    hideRow(ownerSharesRow);
                }
            } else {
                hideRow(ownerNameRow);
                hideRow(ownerQuotaRow);
                hideRow(ownerSharesRow);
            }
            // The four statistic rows are set on every pass. The 4-pixel indent on the view-count
            // row is applied again each time.
            StatsListener stats = currentItem.getStatsListener();
            commentsRow.setValue(Integer.toString(stats.getViewCount()));
            ((GridData) commentsRow.getTitleLabel().getLayoutData()).verticalIndent = 4;
            ((GridData) commentsRow.getValueControl().getLayoutData()).verticalIndent = 4;
            linkedCountRow.setValue(Integer.toString(currentItem
                    .getCommentCount()));
            linkedRow.setValue(PluralUtils.formatTimes(stats.getLinkCount()));
            favoritedRow.setValue(PluralUtils.formatTimes(stats.getFavoriteCount()));
            // An image's extras give their full list (dates in full) through getExtraList(true);
            // other extras use getExtras. A null value yields an empty list, which hides all
            // generic rows.
            Extras extras = currentItem.getStorageInfo();
            List list = Collections.emptyList();
            if (extras != null) {
                if (extras instanceof ImageFileInfo) {
                    list = extras.getExtraList(true);
                } else {
                    list = extras.getExtras();
                }
            }
            // Fills the spare rows in order, indexing infoRows by the extras position, so the list
            // is expected to fit the ten rows built in the constructor. With three extras where
            // the second has a null value, rows 0 and 2 are shown, row 1 is hidden, and the second
            // loop hides rows 3 to 9.
            int i = 0;
            for (i = 0; i < list.size(); i++) {
                LabelValuePair row = (LabelValuePair) infoRows.get(i);
                InfoItem info2 = (InfoItem) list.get(i);
                String name = info2.getName();
                String value = info2.getValue();
                if (name != null && value != null) {
                    row.setTitle(name);
                    row.setValue(value);
                    showRow(row);
                } else {
                    hideRow(row);
                }
            }
            for (; i < infoRows.size(); i++) {
                LabelValuePair row = (LabelValuePair) infoRows.get(i);
                hideRow(row);
            }
            // The section is enabled before its editable state is set, which undoes the disabled
            // state left by an earlier failed pass. Editability follows the EDIT_ELEMENT
            // write-access check.
            detailsSection.setEnabled(true);
            detailsSection.setEditable(currentItem
                    .getWriteAccessScope().can(EWriteAccessType.EDIT_ELEMENT));
        } catch (ItemEmptyException e) {
            detailsSection.setEditable(false);
            detailsSection.setEnabled(false);
            editButton.setVisible(false);
        }
        // Lays out each composite whose rows may have changed, the inner ones before
        // detailsComposite that contains them.
        moreInfoComposite.layout();
        infoComposite.layout();
        tagsComposite.layout();
        detailsComposite.layout();
        // The stamp is taken after the work, also after a failure, so scheduleUpdate's 1000 ms
        // window starts when the pane was last filled.
        lastUpdate = new Date().getTime();
    }

    /**
     * Builds the date line. The first part is the revision time at the view's last-updated moment,
     * used only when it is non-zero and the item is not an AbstractElementItem. For a private-type
     * item the localized by-owner text is added. A zero time on a non-private item gives null,
     * which hides the row; when both parts are present they are joined by one space.
     */
    private String buildDateLine(AbstractItem item)
            throws ItemEmptyException {
        long timeStampAt = item.getRevisionFor(context.getElementView()
                .getLastUpdated());
        String date = null;
        if (timeStampAt != 0 && !(item instanceof AbstractElementItem)) {
            date = ByteFormat.formatDateOrTimeDefault(timeStampAt);
        }
        if (item.isPrivateType()) {
            String by = LocalizedMessages.getString("AwesomePane.by",
                    item.getOwnerName());
            if (date == null) {
                date = by;
            } else {
                date += " " + by;
            }
        }
        return date;
    }

    @Override
    public Point computeSize(int wHint, int hHint) {
        return super.computeSize(wHint, hHint);
    }

    /**
     * Runs every refresh, from refreshTask on the UI thread. It returns at once when the pane is
     * disposed or the main window is not in offline mode. With a focused item that the time
     * machine filter accepts, it sets the title and edit button and then runs updateThumbnail and
     * updateDetails. Otherwise it blanks the title, description, tags and link and disables both
     * sections. Layout and updateSize close either path.
     */
    final void rebuildPane() {
        TimeMachineFilter filter = context.getElementView().getTimeMachineFilter();

        if (isDisposed() || !context.isOfflineMode()) {
            return;
        }
        // Starts true, so an ItemEmptyException from the filter leaves the item treated as
        // current. An inactive filter also counts as current, while an active one must match the
        // item.
        boolean isCurrent = true;
        try {
            isCurrent = !filter.isActive()
                    || (currentItem != null && filter.matches(currentItem));
        } catch (ItemEmptyException e) {
        }

        if (currentItem != null && isCurrent) {
            try {
                titleLabel.setText(WidgetFactory.escapeMnemonic(currentItem
                        .getDisplayName(useAbsoluteTime())));
                titleLabel.getParent().layout();
            } catch (ItemEmptyException e) {
                if (e.doesNotExist()) {
                    titleLabel.setText(""); //$NON-NLS-1$
                } else {
                    titleLabel.setText("..."); //$NON-NLS-1$
                }
            }
            // The button shows when any one of these holds: edit write access, a hidden selected
            // item, or a UserContainer owned by the current user. currentSource is non-null here
            // because onItemChanged wraps the base element whenever an item has focus.
            try {
                // show only editing button if changes can be done
                boolean canEdit = currentItem
                        .getWriteAccessScope().can(EWriteAccessType.EDIT_ELEMENT)
                        || currentSource.isHidden()
                        || (currentItem instanceof UserContainer && currentItem
                                .isOwnedByMe());
                editButton.setVisible(canEdit);
            } catch (ItemEmptyException e) {
                // cannot edit if node is not present
                editButton.setVisible(false);
            }
            updateThumbnail();
            updateDetails();
        } else {
            titleLabel.setText(""); //$NON-NLS-1$
            thumbnailSection.setEnabled(false);
            detailsSection.setEnabled(false);
            descriptionLabel.setText(""); //$NON-NLS-1$
            hideControl(descriptionLabel);
            tagsRow.setValue(null);
            hideControl(tagsComposite);
            createLink.setText(""); //$NON-NLS-1$
            createLink.setToolTipText(null);
            hideControl(createLink);
            editButton.setVisible(false);
        }

        layout();
        updateSize();
    }

    /**
     * Reads the logged-in user's absolute-time setting. With no logged-in user it returns false,
     * which is what getDisplayName then receives.
     */
    private boolean useAbsoluteTime() {
        try {
            MachineInfoMessage2 settings = ClientSession2.getLoggedInUser().getSettings();
            if (settings.isAbsoluteTimeEnabled()) {
                return true;
            }
        } catch (NotLoggedInModelException e1) {
        }
        return false;
    }

    /**
     * Every visibility change, including the one in the constructor, schedules a refresh through
     * the GENERAL event path.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        scheduleUpdate(EEventType.GENERAL);
    }

    public void onStateChanged(boolean state) {
    }

    /**
     * One Runnable shared by every delayed refresh. It checks disposal again because it runs after
     * the delay, by which time the pane may be gone.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!isDisposed()) {
                rebuildPane();
            }
        }
    };

    @Override
    public void refresh() {
        scheduleUpdate(EEventType.GENERAL);
    }

    /**
     * Coalesces bursts of events into one delayed rebuildPane call. Only the event types listed below
     * trigger a refresh; any other type is ignored. The delay is 80 ms normally. It rises to 200
     * ms if the last finished updateDetails was less than 1000 ms ago, so a stream of events does
     * not redraw the pane on every event and a single event still shows up quickly.
     */
    private void scheduleUpdate(EEventType eventType) {
        switch (eventType) {
        case THUMBNAIL_CHANGED:
        case GENERAL:
        case CONTENT_CHANGED:
        case COMMENT_CHANGED:
        case PREVIEW_CHANGED:
        case STATS_UPDATE:
        case EXTRA_CHANGED:
            int delay = 80;
            // Don't refresh the whole pane with each event,
            // but don't let the user wait either
            if (System.currentTimeMillis() - lastUpdate < 1000) {
                delay = 200;
            }
            final int delay2 = delay;
            // On the UI thread, the shared refreshTask goes to timerExec. Passing the same
            // Runnable each time lets SWT reschedule a pending run rather than add another, which
            // is what merges a burst. From other threads, the request is posted through
            // asyncExecWidget as a DelayedRefreshRunnable that carries the display and the delay.
            if (!isDisposed()) {
                Display display = getDisplay();
                if (!display.isDisposed()
                        && Thread.currentThread() == display.getThread()) {
                    display.timerExec(delay2, refreshTask);
                } else {
                    FacadeApplication.asyncExecWidget(this, new DelayedRefreshRunnable(this, display,
                            delay2));
                }
            }
            break;
        }
    }

    /**
     * Reacts only to events about the focused item, compared by identity, not equality.
     */
    @Override
    public void onDataEvent(ContextItem data, EEventType eventType, Object oldPayload) {
        if (data == currentItem) {
            scheduleUpdate(eventType);
        }
    }

    /**
     * Forwards every element event, whichever item it concerns. The type filter and delay in
     * scheduleUpdate limit how often this rebuilds the pane.
     */
    @Override
    public void onElementEvent(AbstractItem item, EEventType eventType,
            Object oldPayload) {
        scheduleUpdate(eventType);
    }

    @Override
    public void onItemChanged(Selection previousSelection, Selection selection) {
        // The selection fields are replaced before the refresh is scheduled, so the delayed
        // rebuildPane always reads the newest selection.
        this.currentSelection = selection;
        currentItem = selection.getFocusElement();
        currentSource = selection.getSelectedItem();
        // When an element has focus but nothing is selected, the base element is wrapped, so
        // currentSource is never null while currentItem is set. rebuildPane and updateDetails call
        // methods on currentSource without a null check.
        if (currentSource == null && currentItem != null) {
            currentSource = new WrappedItem(selection.getBaseElement());
        }
        scheduleUpdate(EEventType.GENERAL);
    }

    public void onUpdateRequested() {
        scheduleUpdate(EEventType.GENERAL);
    }

}
