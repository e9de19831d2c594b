package gov.df.f_ebank.service.back;

import gov.df.f_ebank.api.ibs.IEBankBackNormal;
import gov.df.fap.util.web.CurrentUser;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Plain stand-in for the return of vouchers to the finance system: logs what would be sent back.
 */
@Service("eBankBackNormalBO")
public class EBankBackNormalBO implements IEBankBackNormal {

    public void backPayVoucherBillNoDeleteWfAndDataByFinanceCode(CurrentUser user, String financeCode, String setYear,
            List billNos, String vtCode, String reason) {
        Logger.getLogger(EBankBackNormalBO.class).info(
                "back " + vtCode + " " + billNos + " of " + financeCode + "/" + setYear + " to the finance: " + reason);
    }
}
