/*
 * Builder collects a title and two parallel lists of texts and listeners; create hands them to the
 * private constructor, and onCreate, which runs when the dialog is first shown, inflates one row
 * per text with listener i on text i. The window is pinned to the bottom at full width and content
 * height, with the CustomDialog style.
 */
package com.lorvabex.supermai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvabex.supermai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width menu sheet at the bottom of the screen: an optional title, one row per menu in the
 * order added, and a cancel row. A menu row only runs its listener, which dismisses the dialog
 * itself; the cancel row dismisses.
 */
public class BottomMenuDialog extends Dialog {
    private String title;
    /**
     * The Builder's own lists are passed in, so menus added after create but before the first show
     * still appear; listeners.get(i) handles texts.get(i).
     */
    private List<String> texts;
    private List<View.OnClickListener> listeners;

    private BottomMenuDialog(Context context, String title, List<String> texts, List<View.OnClickListener> listeners) {
        super(context, R.style.CustomDialog);
        this.title = title;
        this.texts = texts;
        this.listeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        Window window = getWindow();
        // Bottom gravity with MATCH_PARENT width makes the sheet span the bottom of the screen;
        // the changed attributes only apply once set back on the window.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView tv_title = (TextView) findViewById(R.id.bottom_menu_title);
        // With no title set, the title view shows empty text.
        tv_title.setText(title);
        LinearLayout ly_items = (LinearLayout) findViewById(R.id.bottom_menu_items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < texts.size(); i++) {
            // Passing ly_items as the parent with attachToRoot false keeps the layout params from
            // the row's XML; addView then attaches the row.
            View row = inflater.inflate(R.layout.dialog_bottom_menu_item, ly_items, false);
            TextView tv_text = (TextView) row.findViewById(R.id.bottom_menu_text);
            tv_text.setText(texts.get(i));
            // The listener sits on the text view, not the whole row, and is not wrapped, so the
            // dialog stays open unless the listener calls dismiss.
            tv_text.setOnClickListener(listeners.get(i));
            ly_items.addView(row);
        }
        // Cancel does nothing but dismiss.
        findViewById(R.id.bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Collects settings before the dialog exists; each setter returns the Builder for chaining.
     */
    public static class Builder {
        private Context context;
        private String title;
        private List<String> texts = new ArrayList<>();
        private List<View.OnClickListener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 添加一项菜单，按添加顺序显示
         */
        public Builder addMenu(String text, View.OnClickListener listener) {
            // Texts and listeners are added together so their indices always match.
            texts.add(text);
            listeners.add(listener);
            return this;
        }

        public BottomMenuDialog create() {
            // Each create builds a new dialog over the same two lists.
            return new BottomMenuDialog(context, title, texts, listeners);
        }
    }
}
