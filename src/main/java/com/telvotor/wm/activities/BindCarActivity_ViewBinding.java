/*
 * Wires the car-binding form to its activity. The constructor looks up every required view under
 * the source root, writes them into the activity's fields and attaches a click listener to ten of
 * them, all of which forward to the activity's single onClick. Views that only take clicks are
 * kept in this object's own fields, because the activity holds no reference to them. unbind clears
 * the activity's fields and detaches each listener, and it may be called only once per binding.
 */
package com.telvotor.wm.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvotor.wm.R;
import com.telvotor.wm.view.MyEditText;

public class BindCarActivity_ViewBinding implements Unbinder {
    private BindCarActivity target;
    /**
     * Each viewXxx field keeps a clicked view so unbind can remove its listener. Four of them
     * (rl_sex and the three example labels) have no matching activity field.
     */
    private View viewLlBParent;
    private View viewTvIdSort;
    private View viewIvIdFont;
    private View viewIvIdBack;
    private View viewIvHandHeld;
    private View viewBtSubmit;
    private View viewRlSex;
    private View viewTvIdFontExam;
    private View viewTvIdBacktExam;
    private View viewTvIdHandtExam;

    @UiThread
    public BindCarActivity_ViewBinding(BindCarActivity target) {
        // Searching from the decor view covers the whole window, so the activity must have called
        // setContentView before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindCarActivity_ViewBinding(final BindCarActivity target, View source) {
        // This is saved only so unbind can reach the activity. The listeners use the captured
        // constructor parameter instead.
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type. A layout change therefore shows up here rather than as a
        // later null.
        target.iv_upload_failed1 = Utils.findRequiredViewAsType(source, R.id.iv_upload_failed1, "field 'iv_upload_failed1'", ImageView.class);
        target.iv_upload_failed2 = Utils.findRequiredViewAsType(source, R.id.iv_upload_failed2, "field 'iv_upload_failed2'", ImageView.class);
        target.iv_upload_failed3 = Utils.findRequiredViewAsType(source, R.id.iv_upload_failed3, "field 'iv_upload_failed3'", ImageView.class);
        View view;
        // For clickable fields the view is found once, cast for the field and reused for the
        // listener, so the field and the listener refer to the same object.
        view = Utils.findRequiredView(source, R.id.ll_bParent, "field 'll_bParent' and method 'onClick'");
        target.ll_bParent = Utils.castView(view, R.id.ll_bParent, "field 'll_bParent'", LinearLayout.class);
        viewLlBParent = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // re-enabled, so a quick double tap calls onClick once. Every listener passes the tapped
        // view so onClick can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", MyEditText.class);
        target.et_id_number = Utils.findRequiredViewAsType(source, R.id.et_id_number, "field 'et_id_number'", MyEditText.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_id_sort, "field 'tv_id_sort' and method 'onClick'");
        target.tv_id_sort = Utils.castView(view, R.id.tv_id_sort, "field 'tv_id_sort'", TextView.class);
        viewTvIdSort = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_id_font, "field 'iv_id_font' and method 'onClick'");
        target.iv_id_font = Utils.castView(view, R.id.iv_id_font, "field 'iv_id_font'", ImageView.class);
        viewIvIdFont = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_id_back, "field 'iv_id_back' and method 'onClick'");
        target.iv_id_back = Utils.castView(view, R.id.iv_id_back, "field 'iv_id_back'", ImageView.class);
        viewIvIdBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_handHeld, "field 'iv_handHeld' and method 'onClick'");
        target.iv_handHeld = Utils.castView(view, R.id.iv_handHeld, "field 'iv_handHeld'", ImageView.class);
        viewIvHandHeld = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_tips1 = Utils.findRequiredViewAsType(source, R.id.tv_tips1, "field 'tv_tips1'", TextView.class);
        target.tv_tips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'tv_tips2'", TextView.class);
        target.tv_tips3 = Utils.findRequiredViewAsType(source, R.id.tv_tips3, "field 'tv_tips3'", TextView.class);
        target.tv_totalSelect = Utils.findRequiredViewAsType(source, R.id.tv_totalSelect, "field 'tv_totalSelect'", TextView.class);
        // The field name and the layout id differ here: the field recyclerView is filled from
        // recyclerview_horizontal.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_horizontal, "field 'recyclerView'", RecyclerView.class);
        // Submit goes through the same debounced path, which keeps a double tap from reaching
        // onClick twice.
        view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onClick'");
        target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
        viewBtSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on there are only method bindings: each view is located and given a listener
        // but is not assigned to any activity field.
        view = Utils.findRequiredView(source, R.id.rl_sex, "method 'onClick'");
        viewRlSex = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_idFontExam, "method 'onClick'");
        viewTvIdFontExam = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_idBacktExam, "method 'onClick'");
        viewTvIdBacktExam = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_idHandtExam, "method 'onClick'");
        viewTvIdHandtExam = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is read into a local before it is cleared, so a second call finds null and throws
        // instead of clearing twice.
        BindCarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the view tree. Any activity code
        // that touches them after unbind gets null.
        target.iv_upload_failed1 = null;
        target.iv_upload_failed2 = null;
        target.iv_upload_failed3 = null;
        target.ll_bParent = null;
        target.et_name = null;
        target.et_id_number = null;
        target.tv_sex = null;
        target.tv_id_sort = null;
        target.iv_id_font = null;
        target.iv_id_back = null;
        target.iv_handHeld = null;
        target.tv_tips1 = null;
        target.tv_tips2 = null;
        target.tv_tips3 = null;
        target.tv_totalSelect = null;
        target.recyclerView = null;
        target.bt_submit = null;

        // Listeners are detached so the views no longer hold the anonymous listeners, which
        // capture the activity through the final target parameter.
        viewLlBParent.setOnClickListener(null);
        viewLlBParent = null;
        viewTvIdSort.setOnClickListener(null);
        viewTvIdSort = null;
        viewIvIdFont.setOnClickListener(null);
        viewIvIdFont = null;
        viewIvIdBack.setOnClickListener(null);
        viewIvIdBack = null;
        viewIvHandHeld.setOnClickListener(null);
        viewIvHandHeld = null;
        viewBtSubmit.setOnClickListener(null);
        viewBtSubmit = null;
        viewRlSex.setOnClickListener(null);
        viewRlSex = null;
        viewTvIdFontExam.setOnClickListener(null);
        viewTvIdFontExam = null;
        viewTvIdBacktExam.setOnClickListener(null);
        viewTvIdBacktExam = null;
        viewTvIdHandtExam.setOnClickListener(null);
        viewTvIdHandtExam = null;
    }
}
