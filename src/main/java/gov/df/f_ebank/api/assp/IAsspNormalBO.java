package gov.df.f_ebank.api.assp;

/**
 * 电子凭证（assp）底层业务
 */
public interface IAsspNormalBO {
}
