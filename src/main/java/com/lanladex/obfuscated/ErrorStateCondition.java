package com.lanladex.obfuscated;

/**
 * A FeedbackModel that is enabled only when the owning FolderCreateRequest has a non-null newName
 * and its validation result is either absent or has a severity other than ERROR.
 */
class ErrorStateCondition extends FeedbackModel {
    final FolderCreateRequest owner;

    ErrorStateCondition(FolderCreateRequest folderCreateRequest) {
        owner = folderCreateRequest;
    }

    public boolean isEnabled() {
        ValidationResult result = owner.getValidationResult();
        if (owner.newName == null) {
            return false;
        }
        if (result != null) {
            // For example, a WARNING result still enables it.
            if (result.getSeverity() != MessageSeverity.ERROR) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }
}
