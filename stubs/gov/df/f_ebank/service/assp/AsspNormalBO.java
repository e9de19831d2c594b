package gov.df.f_ebank.service.assp;

import gov.df.f_ebank.api.assp.IAsspNormalBO;

import org.springframework.stereotype.Service;

/**
 * Plain stand-in for the e-voucher (assp) business service; the handlers call nothing of it.
 */
@Service
public class AsspNormalBO implements IAsspNormalBO {
}
