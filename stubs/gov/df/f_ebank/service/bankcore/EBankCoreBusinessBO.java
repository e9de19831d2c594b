package gov.df.f_ebank.service.bankcore;

import gov.df.f_ebank.bankcore.api.ibs.IEBankCoreBusiness;

import org.springframework.stereotype.Service;

/**
 * Plain stand-in for the bank core business service; the handlers call nothing of it.
 */
@Service
public class EBankCoreBusinessBO implements IEBankCoreBusiness {
}
