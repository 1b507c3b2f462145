/*
 * Checks how LoadingButton forwards clicks and how its loading state treats the title, using its
 * button field directly. The listener has to receive the LoadingButton's own getTag() object, not
 * the inner button. setLoading(true) empties the shown text while getTitleText keeps the title,
 * and setLoading(false) restores it.
 */
package com.telvotor.wm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingButtonTest {

    /** Screens dispatch clicks with "v == loadingButton.getTag()"; loading hides the title. */
    @Test
    public void clickReportsTheTaggedViewAndLoadingKeepsTheTitle() {
        LoadingButton unlock = new LoadingButton(RuntimeEnvironment.getApplication());
        View[] clicked = new View[1];
        unlock.setOnBtnClickListener(v -> clicked[0] = v);
        unlock.initLoadingBtn();
        unlock.setTitleText("解锁");
        unlock.button.performClick();
        // assertSame requires the very object returned by getTag, not merely an equal one.
        assertSame(unlock.getTag(), clicked[0]);

        unlock.setLoading(true);
        assertEquals("", unlock.button.getText().toString());
        assertEquals("解锁", unlock.getTitleText());
        unlock.setLoading(false);
        assertEquals("解锁", unlock.button.getText().toString());
    }
}
