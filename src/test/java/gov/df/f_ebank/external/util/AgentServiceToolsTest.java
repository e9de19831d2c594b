/*
 * Checks that getCurrentUserByParam, given an empty region, falls back to the default region,
 * which is 500000 in the test data.
 */
package gov.df.f_ebank.external.util;

import static org.junit.Assert.assertEquals;

import gov.df.f_ebank.external.TestServer;

import org.junit.Test;

public class AgentServiceToolsTest {

    @Test
    public void looksTheUserUpInTheDefaultRegionWhenNoneIsGiven() throws Exception {
        TestServer.context();

        assertEquals("500000", AgentServiceTools.getCurrentUserByParam("119002", "", null, null, null, null, null, "2026").getRg_code());
    }
}
