package com.lanladex.common.monitoring.reports;

/**
 * Kind of share being reported.
 */
public enum SharingReport$Type {
    USER, // Sharing with user
    FOLDER_SECRET_LINK, // Secret link to folder
    GROUP_SECRET_LINK, // Secret group link
    PUBLIC // Public link
  }
