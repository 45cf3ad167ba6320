/*
 * Gives one shortcut string per command: "@" followed by modifiers joined with "+" and then a key
 * name, or an empty string for commands with no shortcut. Checked value by value, no two methods
 * return the same non-empty string, so a new or changed binding should be checked against all the
 * others. Arrow keys are spelled ARROW_LEFT, ARROW_RIGHT and ARROW_UP.
 */
package com.lanladex.obfuscated;

public class ShortcutBindings implements ConfigStrings {

		public String getCaption() {
			// Returns a shortcut in the same form as the other methods.
			return "@Ctrl+N";
		}

		public String getFileOpenSuffix() {
			return "";
		}

		public String getDownloadToCacheSuffix() {
			return "";
		}

		public String getDownloadSuffix() {
			return "@Ctrl+D";
		}

		public String getOpenEnclosingFolderSuffix() {
			return "@Ctrl+E";
		}

		public String getAbortDownloadSuffix() {
			return "";
		}

		public String getDownloadFolderSuffix() {
			return "";
		}

		public String getPropertiesSuffix() {
			return "";
		}

		public String getEditDetailsSuffix() {
			return "@F2";
		}

		public String getDeleteSuffix() {
			return "@Delete";
		}

		public String getWebsiteSuffix() {
			return "";
		}

		public String getTermsOfServiceSuffix() {
			return "";
		}

		public String getPrivacySuffix() {
			return "";
		}

		public String getCutSuffix() {
			return "@Ctrl+X";
		}

		/**
		 * Copying text or a link and pasting into a folder take the Shift variants, apart from the
		 * plain Ctrl+C and Ctrl+V of copying and pasting files.
		 */
		public String getCopySuffix() {
			return "@Ctrl+Shift+C";
		}

		public String getEditCopyFileSuffix() {
			// The plain Ctrl+C; getCopySuffix holds the Shift variant.
			return "@Ctrl+C";
		}

		public String getPasteSuffix() {
			return "@Ctrl+V";
		}

		public String getPasteToFolderSuffix() {
			return "@Ctrl+Shift+V";
		}

		public String getSelectAllSuffix() {
			return "@Ctrl+A";
		}

		public String getReportBugSuffix() {
			return "@F12";
		}

		public String getDetailsViewSuffix() {
			return "@F6";
		}

		/**
		 * F6 and F7 pick the details or thumbnails view, while Ctrl+F6 toggles the details. Only the
		 * modifier tells them apart.
		 */
		public String getThumbnailsViewSuffix() {
			return "@F7";
		}

		public String getRefreshSuffix() {
			return "@F5";
		}

		public String getForwardSuffix() {
			// Forward, backward and parent navigation all use Ctrl with an arrow key.
			return "@Ctrl+ARROW_RIGHT";
		}

		public String getBackwardSuffix() {
			return "@Ctrl+ARROW_LEFT";
		}

		public String getParentSuffix() {
			return "@Ctrl+ARROW_UP";
		}

		public String getCreateFolderSuffix() {
			return "@Ctrl+K";
		}

		public String getAddSuffix() {
			return "@Ctrl+L";
		}

		public String getMinimizeSuffix() {
			return "";
		}

		public String getZoomSuffix() {
			return "";
		}

		public String getDownloadsSuffix() {
			return "";
		}

		public String getUploadsSuffix() {
			return "";
		}

		public String getRemoveAllNotificationsSuffix() {
			return "";
		}

		public String getCloseSuffix() {
			return "";
		}

		public String getTutorialSuffix() {
			return "@F1";
		}

		public String getOptionsSuffix() {
			return "";
		}

		public String getAboutSuffix() {
			return "";
		}

		public String getExitSuffix() {
			return "";
		}

		public String getTimeTravelForwardSuffix() {
			return "";
		}

		public String getFeedbackSuffix() {
			return "";
		}

		public String getDisplayName() {
			return "";
		}

		public String getTimeMachineSuffix() {
			// F8 and Ctrl+F8 differ only in the modifier, as F6 and Ctrl+F6 do.
			return "@F8";
		}

		public String getTimeTravelBackwardSuffix() {
			return "@Ctrl+F8";
		}

		public String getToggleDetailsSuffix() {
			return "@Ctrl+F6";
		}

		public String getCloseWindowSuffix() {
			return "@Alt+F4";
		}

		public String getUnassignedShortcut13() {
			return "";
		}
	}
