/*
 * Runs the same customer-options page through a JediPanel twice, first with query mode off and
 * then on, and checks whether the panel takes tenant partitioning from it. Query mode is set
 * through a fresh PcFieldResp, yet it changes what the panel reads, so it is shared state. The
 * @AfterEach hook turns it off again.
 */
package com.jaltatia.pctt.form;

import static com.jaltatia.pctt.Records.batch;
import static com.jaltatia.pctt.Records.rec;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.jedi.views.JediPanel;
import com.jaltatia.pctt.Records;

import java.io.StringWriter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * In query mode the item after the "Tenant Partitioning?" label, on its row, sets the tenant
 * partitioning.
 */
class QueryModeTest
{
    /**
     * Rows 5 and 6 each hold a label at column 4 and a value at column 40. The y to be read is the
     * one on row 6, not the n that follows Multiple Locations? on row 5.
     */
    private static final String PAGE_5 = batch(
            rec("X", "form", "display system-parameters customer-options"),
            rec("F", "L", "5", "4", "", "", "", "Multiple Locations?"),
            rec("F", "T", "5", "40", "", "", "", "n"),
            rec("F", "L", "6", "4", "", "", "", "Tenant Partitioning?"),
            rec("F", "T", "6", "40", "", "", "", "y"),
            rec("D"));

    @AfterEach
    void queryModeOff()
    {
        new PcFieldResp().setQueryMode(false);
    }

    @Test
    void queryModeReadsTenantPartitioning() throws Exception
    {
        JediPanel panel = new JediPanel();

        Records.process(panel, Records.pctt(PAGE_5, new StringWriter()));
        assertFalse(panel.getTenantPartitioning(), "not in query mode");

        new PcFieldResp().setQueryMode(true);
        Records.process(panel, Records.pctt(PAGE_5, new StringWriter()));
        assertTrue(panel.getTenantPartitioning());
    }
}
