package gov.df.fap.api.workflow;

import java.util.Map;

/**
 * Stand-in for the fap platform's bill type service interface.
 */
public interface IBillTypeServices {

    /** a new bill number for the voucher type */
    public String getBillNo(String vtCode, Map bill);
}
