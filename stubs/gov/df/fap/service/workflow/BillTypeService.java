package gov.df.fap.service.workflow;

import gov.df.fap.api.workflow.IBillTypeServices;
import gov.df.fap.service.util.UUIDRandom;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Plain stand-in for the fap platform's bill numbering rules: voucher type followed by the next
 * value of sequence SYS_BILL_NO_SEQ.
 */
@Service("billTypeService")
public class BillTypeService implements IBillTypeServices {

    public String getBillNo(String vtCode, Map bill) {
        return vtCode + UUIDRandom.generateNumberBySeqServer("SYS_BILL_NO_SEQ");
    }
}
