-- Schema of the e-bank external interface (H2 in MODE=Oracle stands in for Oracle).
-- Applied at every start: nothing here drops or empties a table.
-- Dates are text: 'yyyy-MM-dd' or 'yyyy-MM-dd HH:mm:ss'.

create table if not exists ebank_pay_bill (
  id varchar(38) primary key,
  bill_no varchar(42) not null,
  vt_code varchar(10),
  finance_code varchar(12),
  set_year number(4),
  pay_account_no varchar(42),
  pay_account_name varchar(200),
  pay_account_bank varchar(200),
  payee_account_no varchar(42),
  payee_account_name varchar(200),
  payee_account_bank varchar(200),
  pay_money number(18,2),
  refund_money number(18,2),
  input_money number(18,2),
  pay_summary_name varchar(200),
  bill_status varchar(2),
  business_type_code varchar(2),
  mode_code varchar(2),
  pk_code varchar(12),
  pay_date varchar(19),
  clear_date varchar(19),
  create_date varchar(19),
  create_operator varchar(60),
  confirm_user varchar(60),
  ori_bill_no varchar(42),
  refund_type varchar(2),
  currency_code varchar(10),
  currency_name varchar(60),
  period_type varchar(10),
  period_type_code varchar(10),
  advince varchar(200),
  return_operator varchar(60),
  return_date varchar(19)
);

create table if not exists ebank_pay_detail (
  id varchar(38) primary key,
  voucher_no varchar(42),
  voucher_bill_id varchar(38),
  voucher_bill_no varchar(42),
  vt_code varchar(10),
  finance_code varchar(12),
  set_year number(4),
  pay_account_no varchar(42),
  pay_account_name varchar(200),
  pay_account_bank varchar(200),
  payee_account_no varchar(42),
  payee_account_name varchar(200),
  payee_account_bank varchar(200),
  pay_money number(18,2),
  refund_money number(18,2),
  input_money number(18,2),
  pay_summary_name varchar(200),
  remark varchar(200),
  pay_date varchar(19),
  create_date varchar(19),
  ori_bill_id varchar(38),
  ori_bill_no varchar(42),
  ori_voucher_no varchar(42),
  old_pay_id varchar(38),
  work_flow_entity_id varchar(60),
  is_return varchar(2)
);

-- refund notices from the bank core
create table if not exists ebank_refund (
  finance_code varchar(12),
  set_year number(4),
  zero_account_no varchar(42),
  payee_account_no varchar(42),
  pay_money number(18,2),
  agent_business_no varchar(42),
  tran_flag varchar(2),
  remark varchar(200)
);

create table if not exists ebank_refund_info (
  refund_agentbusiness_no varchar(42),
  finance_code varchar(12),
  set_year number(4),
  pay_account_no varchar(42),
  payee_account_no varchar(42),
  payee_account_name varchar(200),
  payee_account_bank varchar(200),
  pay_money number(18,2),
  status varchar(2),
  detail_status varchar(2),
  remark varchar(200),
  create_date varchar(19),
  submit_date varchar(19),
  ori_bill_no varchar(42)
);

create table if not exists ebank_conf_param (
  chr_code varchar(60),
  chr_value varchar(1000),
  finance_code varchar(12)
);

create table if not exists ebank_account (
  account_no varchar(42),
  account_name varchar(200),
  account_type varchar(4),
  bank_code varchar(20),
  bank_name varchar(200),
  finance_code varchar(12),
  last_op_date varchar(19)
);

create table if not exists ebank_balance (
  finance_code varchar(12),
  set_year number(4),
  pay_account_no varchar(42),
  balance_money number(18,2)
);

create table if not exists ebank_file_cabinet (
  id varchar(38) primary key,
  bill_no varchar(42),
  finance_code varchar(12),
  vt_code varchar(10),
  down_file clob,
  down_date varchar(19),
  is_read varchar(2),
  pay_account_no varchar(42),
  create_date varchar(19)
);

-- vouchers of the self-service counter (infotype: business type of the voucher)
create or replace view vw_ebank_file_zzgm as
  select finance_code, set_year, vt_code, bill_no, pay_account_no, pay_money, create_date, business_type_code as infotype
  from ebank_pay_bill where mode_code = '2';

create table if not exists pay_agent_face_type_v2 (
  data_type varchar(4) primary key,
  data_name varchar(100),
  sender varchar(20),
  receiver varchar(20),
  num_mode number(1),
  class_name varchar(200),
  max_count number(6)
);

create table if not exists pay_agent_face_config_v2 (
  data_type varchar(4),
  flag varchar(1),
  column_name varchar(60),
  disp_column_name varchar(60),
  order_num number(4)
);

create table if not exists pay_agent_face_downloads (
  data_type varchar(4),
  bill_id varchar(38)
);

create table if not exists sys_module (
  module_id varchar(38),
  module_code varchar(60),
  param varchar(1000)
);

create table if not exists sys_usermanage (
  user_id varchar(38),
  user_code varchar(60),
  rg_code varchar(12),
  set_year number(4)
);

create table if not exists sys_userpara (
  chr_code varchar(60),
  chr_value varchar(200)
);

create table if not exists sys_user_role_rule (
  user_id varchar(38),
  role_id varchar(38)
);

create table if not exists sys_user (
  user_id varchar(38),
  org_type varchar(20)
);

create table if not exists sys_orgtype (
  orgtype_code varchar(20),
  ele_code varchar(60)
);

create table if not exists ele_region (
  chr_code varchar(12),
  is_valid number(1)
);

create sequence if not exists pay_bank_package_no_seq;
create sequence if not exists ebank_pay_refund_bill_id;
create sequence if not exists ebank_pay_detail_id;
-- bill numbers of the billTypeService stand-in
create sequence if not exists sys_bill_no_seq;

-- interface configuration: data types and the export columns of each reply (flag 1 bill, 0 detail)
merge into pay_agent_face_type_v2 (data_type, data_name, sender, receiver, num_mode, class_name, max_count) key (data_type) values
('7101', '本地财政凭证查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.service.ecounter.handler.EBankQueryVoucher', 100),
('7102', '凭证明细查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.service.ecounter.handler.EBankQueryVoucherDetail', 100),
('7103', '凭证PDF查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.handler.EBankQueryPdfFor7103', 100),
('7104', '电子凭证下载查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.handler.EBankPDFQuery', 100),
('7105', '交易结果查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.service.ecounter.handler.EBankQueryTradeResult', 100),
('7106', '零余额账户查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.service.ecounter.handler.EBankQueryZeroBalanceAccount', 100),
('7107', '零余额账户信息同步', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.service.ecounter.handler.EBankSyncAccountInfo', 100),
('7108', '待办事项查询', 'BANK', 'CZ', 0, 'gov.df.f_ebank.external.service.ecounter.handler.EBankToDoListQueryImp', 100),
('7109', '可退款原始凭证查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.service.ecounter.handler.EBankQueryOriBillInfo', 100),
('7110', '退款通知书查询', 'BANK', 'CZ', 1, 'gov.df.f_ebank.external.service.ecounter.handler.EBankQueryDrawbackData', 100),
('7111', '通知书退款', 'BANK', 'CZ', 0, 'gov.df.f_ebank.external.service.ecounter.handler.EBankRefundPayInfoImp', 100),
('7112', '凭证退回财政', 'BANK', 'CZ', 0, 'gov.df.f_ebank.external.service.ecounter.handler.EBankBackToCZImp', 100);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1101', '1', 'bill_no', 'bill_no', 1),
('1101', '1', 'vt_code', 'vt_code', 2),
('1101', '1', 'create_date', 'create_date', 3),
('1101', '1', 'pay_account_no', 'pay_account_no', 4),
('1101', '1', 'pay_account_name', 'pay_account_name', 5),
('1101', '1', 'payee_account_no', 'payee_account_no', 6),
('1101', '1', 'payee_account_name', 'payee_account_name', 7),
('1101', '1', 'payee_account_bank', 'payee_account_bank', 8),
('1101', '1', 'pay_money', 'pay_money', 9),
('1101', '1', 'remark', 'remark', 10),
('1101', '1', 'bill_status', 'bill_status', 11),
('1101', '1', 'transaction_status', 'transaction_status', 12),
('1101', '1', 'business_type', 'business_type', 13),
('1101', '1', 'operator', 'operator', 14),
('1101', '1', 'pay_date', 'pay_date', 15);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1102', '1', 'voucher_no', 'voucher_no', 1),
('1102', '1', 'voucher_bill_no', 'voucher_bill_no', 2),
('1102', '1', 'payee_account_no', 'payee_account_no', 3),
('1102', '1', 'payee_account_name', 'payee_account_name', 4),
('1102', '1', 'payee_account_bank', 'payee_account_bank', 5),
('1102', '1', 'pay_money', 'pay_money', 6),
('1102', '1', 'pay_summary_name', 'pay_summary_name', 7);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1103', '1', 'down_file', 'down_file', 1);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1104', '1', 'bill_no', 'bill_no', 1),
('1104', '1', 'vt_code', 'vt_code', 2),
('1104', '1', 'pay_account_no', 'pay_account_no', 3),
('1104', '1', 'pay_money', 'pay_money', 4),
('1104', '1', 'create_date', 'create_date', 5),
('1104', '1', 'infotype', 'infotype', 6);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1105', '1', 'bill_no', 'bill_no', 1),
('1105', '1', 'create_date', 'create_date', 2),
('1105', '1', 'pay_account_no', 'pay_account_no', 3),
('1105', '1', 'payee_account_no', 'payee_account_no', 4),
('1105', '1', 'payee_account_name', 'payee_account_name', 5),
('1105', '1', 'payee_account_bank', 'payee_account_bank', 6),
('1105', '1', 'pay_money', 'pay_money', 7),
('1105', '1', 'remark', 'remark', 8),
('1105', '1', 'transcation_type', 'transcation_type', 9),
('1105', '1', 'bill_status', 'bill_status', 10),
('1105', '1', 'business_type', 'business_type', 11),
('1105', '1', 'function_type', 'function_type', 12),
('1105', '1', 'operator', 'operator', 13),
('1105', '1', 'do_type', 'do_type', 14),
('1105', '1', 'rg_code', 'rg_code', 15);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1106', '1', 'pay_account_no', 'pay_account_no', 1),
('1106', '1', 'pay_account_name', 'pay_account_name', 2),
('1106', '1', 'pay_account_bank', 'pay_account_bank', 3),
('1106', '1', 'account_type', 'account_type', 4),
('1106', '1', 'bank_code', 'bank_code', 5),
('1106', '1', 'finance_code', 'finance_code', 6),
('1106', '1', 'last_op_date', 'last_op_date', 7);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1107', '1', 'account_no', 'account_no', 1),
('1107', '1', 'account_name', 'account_name', 2),
('1107', '1', 'bank_code', 'bank_code', 3),
('1107', '1', 'bank_name', 'bank_name', 4),
('1107', '1', 'finance_code', 'finance_code', 5),
('1107', '1', 'last_op_date', 'last_op_date', 6);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1108', '1', 'pay_account_no', 'pay_account_no', 1),
('1108', '1', 'pay_account_name', 'pay_account_name', 2),
('1108', '1', 'pay_account_bank', 'pay_account_bank', 3),
('1108', '1', 'innerbank_business_count', 'innerbank_business_count', 4),
('1108', '1', 'interbank_business_count', 'interbank_business_count', 5),
('1108', '1', 'refund_business_count', 'refund_business_count', 6),
('1108', '1', 'set_year', 'set_year', 7),
('1108', '1', 'rg_code', 'rg_code', 8),
('1108', '1', 'hold1', 'hold1', 9),
('1108', '1', 'hold2', 'hold2', 10);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1109', '1', 'bill_no', 'bill_no', 1),
('1109', '1', 'pay_account_no', 'pay_account_no', 2),
('1109', '1', 'payee_account_no', 'payee_account_no', 3),
('1109', '1', 'payee_account_name', 'payee_account_name', 4),
('1109', '1', 'payee_account_bank', 'payee_account_bank', 5),
('1109', '1', 'pay_money', 'pay_money', 6),
('1109', '1', 'refund_money', 'refund_money', 7),
('1109', '1', 'canrefund_money', 'canrefund_money', 8),
('1109', '1', 'pay_date', 'pay_date', 9),
('1109', '1', 'pay_summary_name', 'pay_summary_name', 10);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1110', '1', 'refund_agentbusiness_no', 'refund_agentbusiness_no', 1),
('1110', '1', 'pay_account_no', 'pay_account_no', 2),
('1110', '1', 'payee_account_no', 'payee_account_no', 3),
('1110', '1', 'payee_account_name', 'payee_account_name', 4),
('1110', '1', 'payee_account_bank', 'payee_account_bank', 5),
('1110', '1', 'pay_money', 'pay_money', 6),
('1110', '1', 'status', 'status', 7),
('1110', '1', 'detail_status', 'detail_status', 8),
('1110', '1', 'create_date', 'create_date', 9),
('1110', '1', 'remark', 'remark', 10);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1111', '1', 'bill_no', 'bill_no', 1),
('1111', '1', 'ori_bill_no', 'ori_bill_no', 2),
('1111', '1', 'vt_code', 'vt_code', 3),
('1111', '1', 'pay_money', 'pay_money', 4),
('1111', '1', 'refund_type', 'refund_type', 5),
('1111', '1', 'bill_status', 'bill_status', 6),
('1111', '1', 'create_date', 'create_date', 7);
merge into pay_agent_face_config_v2 (data_type, flag, column_name, disp_column_name, order_num) key (data_type, flag, column_name) values
('1112', '1', 'bill_no', 'bill_no', 1),
('1112', '1', 'pay_account_no', 'pay_account_no', 2),
('1112', '1', 'pay_money', 'pay_money', 3),
('1112', '1', 'payee_account_no', 'payee_account_no', 4),
('1112', '1', 'payee_account_name', 'payee_account_name', 5),
('1112', '1', 'payee_account_bank', 'payee_account_bank', 6),
('1112', '0', 'voucher_no', 'voucher_no', 7),
('1112', '0', 'pay_money', 'pay_money', 8),
('1112', '0', 'payee_account_no', 'payee_account_no', 9),
('1112', '0', 'payee_account_name', 'payee_account_name', 10);
