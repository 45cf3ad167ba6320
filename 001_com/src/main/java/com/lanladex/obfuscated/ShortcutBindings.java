package com.lanladex.obfuscated;

/**
 * Fixed key bindings. Each value is an "@"-prefixed key combination, or empty for an action with
 * no shortcut. The non-empty values are all distinct, so a change here must not reuse a
 * combination already returned by another getter.
 */
public class ShortcutBindings implements ConfigStrings {

		/**
		 * Returns a shortcut string like the other getters, not caption text.
		 */
		public String getCaption() {
			return "@Ctrl+N";
		}

		public String getPrimaryLabel() {
			return "";
		}

		public String getSecondaryLabel() {
			return "";
		}

		public String getDuplicateShortcut() {
			return "@Ctrl+D";
		}

		public String getEditShortcut() {
			return "@Ctrl+E";
		}

		public String getPasteSpecialShortcut() {
			return "";
		}

		public String getUndoShortcut() {
			return "";
		}

		public String getRedoShortcut() {
			return "";
		}

		public String getRenameShortcut() {
			return "@F2";
		}

		public String getDeleteShortcut() {
			return "@Delete";
		}

		public String getMoveUpShortcut() {
			return "";
		}

		public String getMoveDownShortcut() {
			return "";
		}

		public String getExportShortcut() {
			return "";
		}

		public String getCutShortcut() {
			return "@Ctrl+X";
		}

		/**
		 * The Shift variants of copy and paste must stay apart from plain Ctrl+C and Ctrl+V.
		 */
		public String getCopyPlainShortcut() {
			return "@Ctrl+Shift+C";
		}

		public String getCopyShortcut() {
			return "@Ctrl+C";
		}

		public String getPasteShortcut() {
			return "@Ctrl+V";
		}

		public String getPastePlainShortcut() {
			return "@Ctrl+Shift+V";
		}

		public String getSelectAllShortcut() {
			return "@Ctrl+A";
		}

		public String getHelpShortcut() {
			return "@F12";
		}

		public String getNextPanelShortcut() {
			return "@F6";
		}

		/**
		 * F6 and F7 move between panels, while Ctrl+F6 switches tabs. Only the modifier tells them
		 * apart.
		 */
		public String getPreviousPanelShortcut() {
			return "@F7";
		}

		public String getRefreshAllShortcut() {
			return "@F5";
		}

		public String getWordRightShortcut() {
			return "@Ctrl+ARROW_RIGHT";
		}

		public String getWordLeftShortcut() {
			return "@Ctrl+ARROW_LEFT";
		}

		public String getWordUpShortcut() {
			return "@Ctrl+ARROW_UP";
		}

		public String getBookmarkToggleShortcut() {
			return "@Ctrl+K";
		}

		public String getGotoShortcut() {
			return "@Ctrl+L";
		}

		public String getUnassignedShortcut1() {
			return "";
		}

		public String getUnassignedShortcut2() {
			return "";
		}

		public String getUnassignedShortcut3() {
			return "";
		}

		public String getUnassignedShortcut4() {
			return "";
		}

		public String getUnassignedShortcut5() {
			return "";
		}

		public String getUnassignedShortcut6() {
			return "";
		}

		public String getContextHelpShortcut() {
			return "@F1";
		}

		public String getUnassignedShortcut7() {
			return "";
		}

		public String getUnassignedShortcut8() {
			return "";
		}

		public String getUnassignedShortcut9() {
			return "";
		}

		public String getUnassignedShortcut10() {
			return "";
		}

		public String getUnassignedShortcut11() {
			return "";
		}

		public String getUnassignedShortcut12() {
			return "";
		}

		public String getDebugShortcut() {
			return "@F8";
		}

		public String getDebugAllShortcut() {
			return "@Ctrl+F8";
		}

		public String getPreviousTabShortcut() {
			return "@Ctrl+F6";
		}

		public String getCloseWindowShortcut() {
			return "@Alt+F4";
		}

		public String getUnassignedShortcut13() {
			return "";
		}
	}
