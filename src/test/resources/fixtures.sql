-- site data of the tests: finance 500000, year 2026
insert into ele_region values ('500000', 1);
insert into ele_region values ('510000', 1);
insert into ele_region values ('520000', 1);
insert into ele_region values ('530000', 0);
insert into sys_userpara values ('App_Curr_Region', '500000');
insert into sys_usermanage values ('U1', '119002', '500000', 2026);
insert into sys_user_role_rule values ('U1', 'R1');
insert into sys_user values ('U1', '007');
insert into sys_orgtype values ('007', '001');
insert into ebank_conf_param values ('local_bank_name', '重庆银行', '500000');
insert into ebank_conf_param values ('is_deductBalance', '1', '500000');
insert into ebank_conf_param values ('epay.job.user', 'nobody', '590000');
insert into ebank_account values ('6222000011', '零余额单位A', '12', '313', '重庆银行', '500000', '2026-11-01 10:00:00');
insert into ebank_account values ('6222000022', '零余额单位B', '12', '102', '工商银行', '500000', '2026-10-01 10:00:00');
insert into ebank_balance values ('500000', 2026, '6222000033', 1000.00);
-- account A (6222000011): read-only queries
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, pay_account_name, pay_account_bank, payee_account_no, payee_account_name, payee_account_bank, pay_money, pay_summary_name, bill_status, business_type_code, mode_code, pk_code, pay_date, clear_date, create_date, confirm_user)
  values ('B1', 'PB001', '8202', '500000', 2026, '6222000011', '单位A', '重庆银行', '7001', '供应商甲', '重庆银行渝中支行', 100.00, '办公用品', '0', '1', '2', '1201', null, null, '2026-12-01 09:00:00', 'clerk1');
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, pay_account_name, pay_account_bank, payee_account_no, payee_account_name, payee_account_bank, pay_money, pay_summary_name, bill_status, business_type_code, mode_code, pk_code, pay_date, clear_date, create_date, confirm_user)
  values ('B2', 'PB002', '8202', '500000', 2026, '6222000011', '单位A', '重庆银行', '7002', '供应商乙', '工商银行', 300.00, '设备', '4', '1', '2', '1201', '2026-12-02 10:00:00', '2026-12-02', '2026-12-02 09:00:00', 'clerk2');
insert into ebank_pay_detail (id, voucher_no, voucher_bill_id, voucher_bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, payee_account_name, payee_account_bank, pay_money)
  values ('D21', 'V021', 'B2', 'PB002', '8202', '500000', 2026, '6222000011', '7002', '供应商乙', '工商银行', 100.00);
insert into ebank_pay_detail (id, voucher_no, voucher_bill_id, voucher_bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, payee_account_name, payee_account_bank, pay_money)
  values ('D22', 'V022', 'B2', 'PB002', '8202', '500000', 2026, '6222000011', '7002', '供应商乙', '工商银行', 200.00);
insert into ebank_file_cabinet (id, bill_no, finance_code, vt_code, down_file, is_read, pay_account_no, create_date)
  values ('F1', 'PB001', '500000', '8202', 'JVBERi0=', '0', '6222000011', '2026-12-01 09:00:00');
insert into ebank_refund_info (refund_agentbusiness_no, finance_code, set_year, pay_account_no, pay_money, status, detail_status)
  values ('NOTICE-A', '500000', 2026, '6222000011', 10.00, '0', '1');
-- account C (6222000033): refunds
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, pay_account_name, pay_account_bank, payee_account_no, payee_account_name, payee_account_bank, pay_money, bill_status, business_type_code, mode_code, pk_code, pay_date, clear_date, create_date)
  values ('B31', 'PB301', '8202', '500000', 2026, '6222000033', '单位C', '重庆银行', '7301', '供应商丙', '建设银行', 300.00, '4', '1', '2', '1201', '2026-12-03 10:00:00', '2026-12-03', '2026-12-03 09:00:00');
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, pay_account_name, pay_account_bank, payee_account_no, payee_account_name, payee_account_bank, pay_money, bill_status, business_type_code, mode_code, pk_code, pay_date, clear_date, create_date)
  values ('B32', 'PB302', '8202', '500000', 2026, '6222000033', '单位C', '重庆银行', '7302', '供应商丁', '建设银行', 50.00, '4', '1', '2', '1201', '2026-12-04 10:00:00', '2026-12-04', '2026-12-04 09:00:00');
insert into ebank_pay_detail (id, voucher_no, voucher_bill_id, voucher_bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, pay_money)
  values ('D311', 'V311', 'B31', 'PB301', '8202', '500000', 2026, '6222000033', '7301', 100.00);
insert into ebank_pay_detail (id, voucher_no, voucher_bill_id, voucher_bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, pay_money)
  values ('D312', 'V312', 'B31', 'PB301', '8202', '500000', 2026, '6222000033', '7301', 200.00);
insert into ebank_pay_detail (id, voucher_no, voucher_bill_id, voucher_bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, pay_money)
  values ('D321', 'V321', 'B32', 'PB302', '8202', '500000', 2026, '6222000033', '7302', 50.00);
insert into ebank_refund values ('500000', 2026, '6222000033', '7301', 120.00, 'NOTICE01', '0', '退回多付款');
insert into ebank_refund values ('500000', 2026, '6222000033', '9999', 30.00, 'NOTICE09', '0', '无原始凭证');
insert into ebank_refund values ('500000', 2026, '6222000033', '7301', 40.00, 'NOTICE08', '1', '已处理');
insert into ebank_refund_info (refund_agentbusiness_no, finance_code, set_year, pay_account_no, pay_money, status, detail_status)
  values ('NOTICE02', '500000', 2026, '6222000033', 300.00, '0', '1');
insert into ebank_refund_info (refund_agentbusiness_no, finance_code, set_year, pay_account_no, pay_money, status, detail_status)
  values ('NOTICE03', '500000', 2026, '6222000033', 20.00, '0', '1');
-- account D (6222000044): return to the finance
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, payee_account_name, payee_account_bank, pay_money, bill_status, mode_code, create_date)
  values ('B41', 'PB401', '8202', '500000', 2026, '6222000044', '7401', '供应商戊', '农业银行', 80.00, '0', '2', '2026-12-05 09:00:00');
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, payee_account_name, payee_account_bank, pay_money, bill_status, mode_code, create_date)
  values ('B42', 'PB402', '8202', '500000', 2026, '6222000044', '7402', '供应商己', '农业银行', 90.00, '2', '2', '2026-12-05 10:00:00');
insert into ebank_pay_detail (id, voucher_no, voucher_bill_id, voucher_bill_no, vt_code, finance_code, set_year, pay_account_no, payee_account_no, payee_account_name, pay_money)
  values ('D411', 'V411', 'B41', 'PB401', '8202', '500000', 2026, '6222000044', '7401', '供应商戊', 80.00);
-- other finances: the PDF export job
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, pay_money, bill_status, mode_code, create_date)
  values ('B51', 'PB501', '8202', '510000', 2026, '6222000055', 10.00, '0', '2', '2026-12-06 09:00:00');
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, pay_money, bill_status, mode_code, create_date)
  values ('B61', 'PB601', '8202', '520000', 2026, '6222000066', 20.00, '0', '2', '2026-12-06 10:00:00');
insert into ebank_pay_bill (id, bill_no, vt_code, finance_code, set_year, pay_account_no, pay_money, bill_status, mode_code, create_date)
  values ('B71', 'PB701', '8202', '530000', 2026, '6222000077', 30.00, '0', '2', '2026-12-06 11:00:00');
