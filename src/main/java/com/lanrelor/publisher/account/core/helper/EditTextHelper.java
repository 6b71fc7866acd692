/*
 * Stops copy and paste on the given fields by closing every way the platform offers to select or
 * insert text.
 */
package com.lanrelor.publisher.account.core.helper;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 输入框禁止复制、粘贴（密码框）
 */
public class EditTextHelper {

    /**
     * Returning false from onCreateActionMode makes the framework drop the action mode, so no cut,
     * copy or paste toolbar appears.
     */
    private static final ActionMode.Callback NO_ACTION_MODE = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public static void disableCopy(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Each call closes one route: long press, text selection, the selection toolbar and
            // the insertion (paste) toolbar. An empty argument list does nothing.
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            editText.setCustomSelectionActionModeCallback(NO_ACTION_MODE);
            editText.setCustomInsertionActionModeCallback(NO_ACTION_MODE);
        }
    }
}
