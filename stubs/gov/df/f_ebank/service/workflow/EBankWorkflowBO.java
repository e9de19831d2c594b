package gov.df.f_ebank.service.workflow;

import gov.df.f_ebank.bean.domain.EBankPayVoucherDTO;
import gov.df.fap.util.web.CurrentUser;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Plain stand-in for the workflow engine: logs each voucher's step instead of moving it on.
 */
@Service("eBankWorkflowBO")
public class EBankWorkflowBO {

    private Logger logger = Logger.getLogger(EBankWorkflowBO.class);

    public void doWorkFlow(CurrentUser user, String operation, List vouchers) {
        for (int i = 0; i < vouchers.size(); i++) {
            EBankPayVoucherDTO voucher = (EBankPayVoucherDTO) vouchers.get(i);
            logger.info(operation + " " + user.getActionType() + " voucher " + voucher.getVoucher_no());
        }
    }
}
