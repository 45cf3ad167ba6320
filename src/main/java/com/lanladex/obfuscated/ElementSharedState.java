package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * ElementPairOperation's step that brings in the source file whose content the element takes. The
 * element, seen as a root, names the source, and its own content keys (GROUP_F) are loaded with
 * the transaction, as the ones the copy's REPLACE archives away. The source hands its revision,
 * pending revision and extras to the operation, keeps its blocks and size here and names its
 * previews (GROUP_G), which are kept as they arrive.
 */
class ElementSharedState extends AbstractElementHandler {

    final ElementPairOperation owner;

    private final ElementKey sourceKey;

    private final ElementKey elementKey;

    private List replacedKeys;

    private final ArrayList thumbnails = new ArrayList();

    DataSegment[] blockList;

    long size;

    ElementSharedState(ElementPairOperation owner, ElementKey sourceKey, ElementKey elementKey) {
        this.owner = owner;
        this.sourceKey = sourceKey;
        this.elementKey = elementKey;
    }

    @Override
    public Collection handleElement(Element2 element, boolean isRoot) {
        if (isRoot) {
            if (!element.getKey().equals(elementKey)) {
                return null;
            }
            replacedKeys = ((BaseElement) element).getKeySet().getKeys(ElementTypeCodes.GROUP_F);
            return Collections.singletonList(sourceKey);
        }
        if (element.getKey().equals(sourceKey)) {
            FileElement source = (FileElement) element;
            // The revision is taken with a cloned principal, as a copy takes it, so the source
            // keeps its own.
            AccessEntry revision = source.getCurrentRevision();
            owner.leftImage = new AccessEntry(revision.getPrincipal().clone(), revision.getScope(), revision.getExpiry(), true);
            owner.rightImage = source.getPendingRevision() == null ? null : source.getPendingRevision().clone();
            owner.sourceImage = source.getExtras();
            blockList = source.getBlocksCopy();
            size = source.getSize();
            return source.getKeySet().getKeys(ElementTypeCodes.GROUP_G);
        }
        if (element instanceof ImageSource) {
            thumbnails.add(element);
        }
        return null;
    }

    /**
     * The element's content keys, loaded with the transaction; null before the element was seen.
     */
    public ElementKey[] getAdditionalKeys() {
        return replacedKeys == null ? null : (ElementKey[]) replacedKeys.toArray(new ElementKey[replacedKeys.size()]);
    }

    /**
     * The source file's key.
     */
    public ElementKey getPrimaryKey() {
        return sourceKey;
    }

    /**
     * The source's previews that arrived (ImageSource).
     */
    public List getThumbnails() {
        return thumbnails;
    }
}
