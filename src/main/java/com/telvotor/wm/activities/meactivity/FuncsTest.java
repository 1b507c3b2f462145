/*
 * A small activity with a text field, a label and a button; clicking the button reads the field's
 * text and discards it.
 */
package com.telvotor.wm.activities.meactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;

public class FuncsTest extends BaseActivity {

    @BindView(R.id.edit_fu)
    EditText editFu;

    @BindView(R.id.code_text)
    TextView codeText;

    @BindView(R.id.code_button)
    Button codeButton;

    @Override
    public int innitLayout() {
        return R.layout.funcstest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views once super.onCreate has returned.
        ButterKnife.bind(this);
    }

    @Override
    public void innitData() {
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is not stored or shown, so the click has no visible effect.
                editFu.getText().toString();
            }
        });
    }
}
