package com.renritix.securitycenterspi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

/**
 * The sample security-centre service: it holds no reference data, so it vouches for none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WMSPIServiceTest {

    @Test
    public void checkDataPassesNoData() {
        assertFalse(new WMSPIService().checkData("cert1", "rule data".getBytes()));
    }
}
