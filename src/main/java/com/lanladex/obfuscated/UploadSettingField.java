package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * The upload bandwidth limit of the connection settings, edited as a rate text such as "50 KB/s".
 */
class UploadSettingField extends Property {

    final BandwidthProperties owner;

    UploadSettingField(BandwidthProperties owner, String name, int flags) {
        super(name, flags);
        this.owner = owner;
    }

    @Override
    protected String createDefaultValue() {
        return ByteFormat.formatRate(owner.facade.getUploadLimit());
    }

    /**
     * Only checks that the text parses as a rate; the text itself is kept.
     */
    @Override
    protected Object prepareValue(Object value) throws FeedbackException {
        ByteFormat.parseRate((String) value);
        return value;
    }

    @Override
    protected void persistValue(Object value) throws FeedbackException {
        owner.facade.setUploadLimit((int) ByteFormat.normalizeRate((String) value));
    }
}
