/*
 * Checks EnvConstant.setEnvServers: product "hx" with LOGIN_TEST sets both BriretixProp paths to
 * the hxonline test host and leaves JumpToMini.releaseLabel false, while a null product with any
 * other login code selects the release hosts and leaves the label true.
 */
package com.briretix.student.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briretix.student.lib.util.JumpToMini;
import com.briretix.util.BriretixProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnvConstantTest {
    @Test
    public void productAndLoginCodePickTheHostsAndOnlyTestHostsUseTheTrialMiniProgram() {
        EnvConstant.setEnvServers("hx", EnvConstant.LOGIN_TEST);
        assertEquals(EnvConstant.OEM_SERVER_TEST_HXONLINE, BriretixProp.getOem_server());
        assertEquals(EnvConstant.OEM_SERVER_TEST_HXONLINE, BriretixProp.getSinglePagePath());
        assertFalse(JumpToMini.releaseLabel);

        // Because the flag is set beforehand, the later check shows only that the release branch
        // leaves it true, not that it turns it on.
        JumpToMini.releaseLabel = true;
        EnvConstant.setEnvServers(null, "anything else");
        assertEquals(EnvConstant.OEM_SERVER_RELEASE, BriretixProp.getOem_server());
        assertEquals(EnvConstant.SINGLE_PAGE_RELEASE, BriretixProp.getSinglePagePath());
        assertTrue(JumpToMini.releaseLabel);
    }
}
