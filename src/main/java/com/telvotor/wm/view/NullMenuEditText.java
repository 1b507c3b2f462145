/*
 * Blocks copy and paste on an EditText in three ways together: a callback that refuses to create
 * both the selection and the insertion action modes, disabled long clicks, and a context-menu
 * handler that ignores every item id.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText without the cut/copy/paste menu: text selection and the insertion handle's menu
 * never open.
 */
public class NullMenuEditText extends AppCompatEditText {

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning false from onCreateActionMode cancels the action mode, so no floating toolbar
        // appears.
        ActionMode.Callback noMenu = new ActionMode.Callback() {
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
        setCustomSelectionActionModeCallback(noMenu);
        // The insertion callback covers the paste menu that opens from the cursor handle.
        setCustomInsertionActionModeCallback(noMenu);
        setLongClickable(false);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning false for every id means cut, copy, paste and select-all requests that reach
        // this method do nothing.
        return false;
    }
}
