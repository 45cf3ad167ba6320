package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementNeverExistedException;

import java.nio.ByteBuffer;
import java.util.Iterator;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Lucene encoding of the elements DocumentBuilder indexes. Each document keeps the bytes of the
 * element's link (to find the element again) and the scope of the index it was built for; the text
 * fields (name, owner, founder, email, commentAuthors, ...) are analyzed as SearchIndex2's analyzer
 * names them, keys, numbers and dates are kept as they are.
 */
public class DocumentIndexer {

    private final ElementSource2 source;

    public DocumentIndexer(ElementSource2 source) {
        this.source = source;
    }

    /**
     * A document for the link with its name; links of parents add their own link to it.
     */
    public Document createBaseDocument(Link2 link, String name) {
        Document document = new Document();
        ByteBuffer bb = ByteBuffer.allocate(link.getLength());
        link.toBytes(bb);
        document.add(new Field("link", bb.array(), Field.Store.YES));
        addKeyword(document, "scope", source.name());
        addText(document, "name", name);
        return document;
    }

    /**
     * The document of an element; a null publishing date (not published, or unknown) is left out.
     */
    public Document createItemDocument(Link2 link, String name, byte type, String description,
            TimedName[] labels, long createdAt, long updatedAt, Long publishingDate, StatsData stats) {
        Document document = createBaseDocument(link, name);
        addKeyword(document, "type", Byte.toString(type));
        addText(document, "description", description);
        if (labels != null) {
            for (TimedName label : labels) {
                addText(document, "label", label.getValue());
            }
        }
        addDate(document, "created", createdAt);
        addDate(document, "modified", updatedAt);
        if (publishingDate != null) {
            addDate(document, "published", publishingDate.longValue());
        }
        addKeyword(document, "records", Integer.toString(stats.getHeader().getType()));
        return document;
    }

    /**
     * A user's owner name and contacts: e-mail addresses go to the email field, the other
     * identities to contacts.
     */
    public void addContacts(Document document, String owner, Identity[] contacts) {
        addText(document, "owner", owner);
        if (contacts != null) {
            for (Identity contact : contacts) {
                addText(document, contact instanceof EmailIdentity ? "email" : "contacts", contact.getIdentifier());
            }
        }
    }

    public void addFounder(Document document, String founder) {
        addText(document, "founder", founder);
    }

    public void addFileFields(Document document, byte flags, String owner, NamePath path, Extras extras,
            long size) {
        addKeyword(document, "flags", Byte.toString(flags));
        addText(document, "owner", owner);
        addText(document, "path", path.toString());
        if (extras != null) {
            for (Iterator it = extras.getExtras().iterator(); it.hasNext();) {
                InfoItem item = (InfoItem) it.next();
                addText(document, "extras", item.getValue());
            }
        }
        addKeyword(document, "size", Long.toString(size));
    }

    /**
     * The hash of the file's current content, so files with the same content are found together;
     * a file without content throws ElementNeverExistedException.
     */
    public void addContent(Document document, FileElement file) throws ElementNeverExistedException {
        addKeyword(document, "content", file.getOrFetchRevision(true).getHash().getHexString());
    }

    /**
     * The gathered comment texts and their authors (ItemIndexer's accumulated content and author
     * names).
     */
    public void addComments(Document document, String[] texts, String[] authors) {
        for (String text : texts) {
            addText(document, "comments", text);
        }
        for (String author : authors) {
            addText(document, "commentAuthors", author);
        }
    }

    private void addText(Document document, String field, String value) {
        if (value != null) {
            document.add(new Field(field, value, Field.Store.YES, Field.Index.ANALYZED));
        }
    }

    private void addKeyword(Document document, String field, String value) {
        document.add(new Field(field, value, Field.Store.YES, Field.Index.NOT_ANALYZED));
    }

    private void addDate(Document document, String field, long time) {
        addKeyword(document, field, DateTools.timeToString(time, DateTools.Resolution.SECOND));
    }
}
