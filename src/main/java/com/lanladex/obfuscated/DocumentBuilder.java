/*
 * Turns store elements into Lucene documents for indexing. buildDocument starts from the base
 * fields DocumentIndexer builds: access link, name, type code, description, labels, creation and
 * update times, publish time and cache info. It then adds contacts for user elements, the
 * container name for type code 6, and metadata and content for file elements. Failures while
 * reading this optional data are logged and skipped. A NotLoggedInException is always rethrown,
 * whether thrown directly or wrapped in an ElementException's cause chain. buildParentLinkDocument
 * and addStringFields add a stored parent link and keyword/comment fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document builder utility.
 * 
 */
public class DocumentBuilder {
    private static final Logger log = LoggerFactory.getLogger(DocumentBuilder.class);
    /** Methods for Lucene encoding. */
    private DocumentIndexer builder;
    
    public DocumentBuilder(ElementSource2 cache) {
        builder = new DocumentIndexer(cache);
    }
    
    public Document buildDocument(BaseElement element) throws NotLoggedInException {
        Link2 item = element.getAccessInfoFor(); 
        Long publishingDate = null;
        // Billing-type keys skip the lookup entirely, so publishingDate reaches the indexer as
        // null.
        if (!element.getKey().isBillingType()) {
            try {
                // getPublishTime throws the store's ElementException undeclared
                if (false) {
                    // Java rejects a catch of a checked exception that the try body cannot throw;
                    // this unreachable throw satisfies that rule so the ElementException handler
                    // below compiles.
                    throw (ElementException) null;
                }
                publishingDate = element.getPublishTime();
            } catch (NotLoggedInException e) {
                throw e;
            } catch (ElementException e) {
                // Walks to the deepest cause to find a NotLoggedInException wrapped at any depth.
                // It stops early if a Throwable reports itself as its own cause, which would
                // otherwise loop forever.
                Throwable s = e;
                while (s.getCause() != null) {
                    if (s == s.getCause()) {
                        break;
                    }
                    s = s.getCause();
                }
                if (s instanceof NotLoggedInException) {
                    // A fresh NotLoggedInException is thrown with the store exception as its
                    // cause, so the full chain stays in the stack trace.
                    throw (NotLoggedInException) new NotLoggedInException()
                            .initCause(e);
                }
                // Any other store failure leaves publishingDate null, and the document is still
                // built.
                log.warn("Could not get publishing date for "
                        + element.getName().getName(), e);
            }
        }
        Document document = builder.createItemDocument(item,
                element.getName().getName(), element.getTypeCode(), element.getDescription(),
                element.getLabels(), element.getCreatedAt(), element.getUpdatedAt(),
                publishingDate, element.getCacheInfo());
        if (element instanceof UserElement) {
            UserName2 info = ((UserElement) element).getParentOwner();
            // owner stays null when the element has no parent owner, and addContacts receives it
            // as it is.
            String owner = null;
            if (info != null) {
                owner = info.getName();
            }
            try {
                // getFriendInfo asks the share group, which throws NotLoggedInException undeclared
                if (false) {
                    throw (NotLoggedInException) null;
                }
                Identity[] contacts = ((UserElement) element).getFriendInfo()
                        .getContactKey().getContacts();
                builder.addContacts(document, owner, contacts);
            } catch (NotLoggedInException e) {
                throw e;
            } catch (ElementException e) {
                log.warn("Could not get contact info for "
                        + element.getName().getName(), e);
            }
        }
        // Elements with type code 6 also index their container's name as founder, but only when
        // both the container and its name are non-null.
        if (element.getTypeCode() == 6) {
            SafeFileName name = element.getContainer();
            if (name != null) {
                String pn = name.getName();
                if (pn != null) {
                    builder.addFounder(document, pn);
                }
            }
        }
        if (element instanceof FileElement) {
            FileElement file = (FileElement) element;
            try {
                // the owner and the path are read from the store, which throws its ElementException
                // undeclared
                if (false) {
                    throw (ElementException) null;
                }
                builder.addFileFields(document, element.getFlags(), element.getOwner()
                        .getDescription(), element.getPath(), element.getExtras(), file
                        .getSize());
            } catch (NotLoggedInException e) {
                throw e;
            } catch (ElementException e) {
                log.warn("Could not get metadata for file: "
                        + element.getName().getName(), e);
            }
            // Content is attempted in its own try block, so it is still indexed when the metadata
            // block above failed. Every exception here is logged and swallowed, not only the
            // never-existed case.
            try {
                builder.addContent(document, file);
            } catch (ElementNeverExistedException e) {
                log.warn("Could not get content: " + file.getName().getName(),
                        e);
            } catch (Exception e) {
                log.warn("Could not add embedded content for document.", e);
            }
        }
        return document;
    }

    public Document buildParentLinkDocument(ElementRecord2 r, BaseElement item) {
        Document document = builder.createBaseDocument(r, r.getContent().getName());
        Link2 parentLink = item.getAccessInfoFor();
        // The buffer is sized to getLength, so array() holds exactly the serialized link. A
        // toBytes that wrote more than getLength bytes would throw BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(parentLink.getLength());
        parentLink.toBytes(bb);
        // The link bytes are added as a stored binary value under "parentLink", so they can be
        // read back from the document.
        document.add(new Field("parentLink", bb.array(), Field.Store.YES));
        return document;
    }

    public void addStringFields(Document document, String keyword, String comment) {
        // The keyword and the comment are wrapped in one-element arrays so addComments pairs them
        // at index 0.
        String[] keywords = { keyword };
        String[] comments = { comment };
        builder.addComments(document, keywords, comments);
    }

}
