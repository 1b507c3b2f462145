/*
 * Builds a Dialog from the action-sheet layout, anchored to the bottom of the window at full
 * width. Items from addSheetItem wait in a list until show turns them into centred 50 dp text
 * rows. builder must run before setTitle or show, because both use the views and dialog it
 * creates. The cancel row and every item row dismiss the dialog, and an item row then calls its
 * own listener with its index.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvotor.wm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per addSheetItem and a cancel row. Call
 * builder() first.
 */
public class MySelfSheetDialog {
    /**
     * Used to inflate the layout, create the dialog and build the rows.
     */
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    /**
     * Kept in insertion order. show rebuilds all rows from this list each time, so items added
     * after one show appear on the next.
     */
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public MySelfSheetDialog(Context context) {
        this.context = context;
    }

    public MySelfSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        txt_title = (TextView) view.findViewById(R.id.sheet_title);
        // Container that show clears and refills with one row per item.
        lLayout_content = (LinearLayout) view.findViewById(R.id.sheet_content);
        view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no item listener is called.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.PopupDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity together with MATCH_PARENT width makes the sheet span the window's width
        // at its bottom edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public MySelfSheetDialog setTitle(String title) {
        txt_title.setText(title);
        // The title view is made visible only here, so a sheet without setTitle keeps the layout's
        // own visibility for it.
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public MySelfSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(name, color, listener));
        return this;
    }

    /**
     * Adds the rows in the order they were added; a row click dismisses and then reports its
     * index (0 for the first row).
     */
    public void show() {
        // Clearing first keeps repeated show calls from stacking duplicate rows.
        lLayout_content.removeAllViews();
        // 50 dp converted to pixels, for example 150 px at a density of 3.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Final copies of the index and item for the click listener, which runs long after the
            // loop has finished.
            final int which = i;
            final SheetItem item = sheetItemList.get(i);
            TextView row = new TextView(context);
            row.setText(item.name);
            row.setTextSize(18);
            row.setGravity(Gravity.CENTER);
            // A null colour falls back to Blue, whose hex string Color.parseColor turns into the
            // text colour.
            row.setTextColor(Color.parseColor((item.color == null ? SheetItemColor.Blue : item.color).getName()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // With a null listener, the row only closes the sheet.
                    if (item.itemClickListener != null) {
                        item.itemClickListener.onClick(which);
                    }
                }
            });
            lLayout_content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Row colours. Each constant holds a hex string that show passes to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
