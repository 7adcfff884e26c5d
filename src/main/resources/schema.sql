-- Tables and columns that the SQL of the payroll beans uses, for H2 in MODE=MSSQLServer
-- (standing in for SQL Server). The column year needs the H2 setting NON_KEYWORDS=YEAR,
-- which DBOperation sets on each connection. One CREATE TABLE per table, tables in
-- alphabetical order, one column per line.

create table ac_coa (
    account_name varchar(255),
    coa_index int identity primary key,
    complete_code varchar(255)
);

create table ac_coa_bankcode (
    bank_index int identity primary key,
    bank_name varchar(255)
);

create table ac_jv (
    encoded_by int,
    encoded_date date,
    jv_date date,
    jv_index int identity primary key,
    jv_number varchar(255),
    jv_type int default 0,
    sal_period_index int
);

create table ac_jv_cancelled (
    jv_index int,
    jv_number varchar(255)
);

create table ac_jv_dc (
    amount decimal(18,4),
    coa_index int,
    group_number int,
    is_debit int default 0,
    jv_index int,
    particular varchar(255)
);

create table ac_tun_team (
    create_date date,
    created_by int,
    team_index int identity primary key,
    team_name varchar(255)
);

create table ac_tun_team_member (
    create_date date,
    created_by int,
    is_valid int default 1,
    member_index int,
    team_index int
);

create table college (
    c_code varchar(255),
    c_index int identity primary key,
    c_name varchar(255),
    col_dept_grp_index int,
    is_del int default 0
);

create table color_scheme (
    info1 varchar(255),
    info2 varchar(255),
    info3 varchar(255),
    info4 varchar(255),
    info5 varchar(255),
    links_pg_color varchar(255),
    module_ref varchar(255),
    pg_bkg_color varchar(255),
    pg_header_footer varchar(255)
);

create table curriculum (
    cur_index int identity primary key,
    is_del int default 0
);

create table department (
    c_index int,
    col_dept_grp_index int,
    d_code varchar(255),
    d_index int identity primary key,
    d_name varchar(255),
    is_del int default 0
);

create table e_sub_section (
    cur_index int,
    fatima_subject_type int,
    is_del int default 0,
    is_lec int default 0,
    is_valid int default 1,
    offered_by_college int,
    offered_by_dept int,
    offering_sem int,
    offering_sy_from int,
    offering_sy_to int,
    section varchar(255),
    sub_index int,
    sub_sec_index int identity primary key,
    unit_type int
);

create table edtr_allowed_late_tin (
    grace_setting int default 0,
    is_del int default 0,
    late_index int identity primary key,
    late_setting int default 0,
    late_time_min decimal(18,4) default 0,
    late_time_min_pm int default 0
);

create table edtr_class_suspension (
    c_index int,
    cut_off_time decimal(18,4),
    is_valid int default 1,
    percent_ decimal(18,4),
    percent_after decimal(18,4),
    suspend_date date,
    suspension_index int identity primary key
);

create table edtr_default_wh (
    def_wh_index int identity primary key,
    week_day int
);

create table edtr_emp_hol_group (
    h_group_index int,
    is_valid int default 1,
    user_index int
);

create table edtr_holiday (
    c_index int,
    h_group_index int,
    holiday_date date,
    holiday_index int identity primary key,
    holiday_name varchar(255),
    holiday_type_index int,
    is_del int default 0,
    is_valid int default 1
);

create table edtr_holiday_autocredit (
    holiday_type_index int,
    user_index int
);

create table edtr_holiday_hours (
    holiday_index int,
    is_valid int default 1,
    user_index int,
    valid_hour decimal(18,4)
);

create table edtr_holiday_opt (
    create_date date,
    encoded_by int,
    hol_app_index int identity primary key,
    holiday_index int,
    is_valid int default 1,
    user_index int
);

create table edtr_holiday_rate (
    holiday_type_index int,
    is_del int default 0,
    is_valid int default 1,
    present_before_ int,
    rd_uw_rpu_percent int,
    rd_uw_rpu_percent_unit int,
    rd_uw_rpu_unit int,
    rd_uw_rpu_value decimal(18,4),
    rd_w_1st_ru int,
    rd_w_1st_ru2 decimal(18,4),
    rd_w_1st_ru2_percent int,
    rd_w_1st_ru2_percent_unit int,
    rd_w_1st_ru_percent int,
    rd_w_1st_ru_val decimal(18,4),
    rd_w_1st_unit int,
    rd_w_1st_value decimal(18,4),
    rd_w_ex_ru int,
    rd_w_ex_ru2 decimal(18,4),
    rd_w_ex_ru2_percent int,
    rd_w_ex_ru2_percent_unit int,
    rd_w_ex_ru_percent int,
    rd_w_ex_ru_val decimal(18,4),
    rw_uw_rpu_percent int,
    rw_uw_rpu_percent_unit int,
    rw_uw_rpu_unit int,
    rw_uw_rpu_value decimal(18,4),
    rw_w_1st_ru int,
    rw_w_1st_ru2 decimal(18,4),
    rw_w_1st_ru2_percent int,
    rw_w_1st_ru2_percent_unit int,
    rw_w_1st_ru_percent int,
    rw_w_1st_ru_val decimal(18,4),
    rw_w_1st_unit int,
    rw_w_1st_value decimal(18,4),
    rw_w_ex_ru int,
    rw_w_ex_ru2 decimal(18,4),
    rw_w_ex_ru2_percent int,
    rw_w_ex_ru2_percent_unit int,
    rw_w_ex_ru_percent int,
    rw_w_ex_ru_val decimal(18,4)
);

create table edtr_holiday_type (
    holiday_type_index int identity primary key,
    is_valid int default 1,
    type varchar(255)
);

create table edtr_night_diff (
    add_on_amt decimal(18,4),
    add_on_unit1 int,
    add_on_unit2 int,
    ampm_from int,
    ampm_to int,
    eff_date_from date,
    eff_date_to date,
    emp_type_index int,
    hh_from int,
    hh_to int,
    hr_from int,
    hr_to int,
    is_valid int default 1,
    mm_from int,
    mm_to int
);

create table edtr_no_grace (
    user_index_ int
);

create table edtr_no_timelog (
    awol_date date,
    mins_awol decimal(18,4),
    user_index_ int,
    wh_index_ int
);

create table edtr_non_edtr (
    is_valid int default 1,
    user_index int
);

create table edtr_ot_appl (
    ampm_from int,
    ampm_to int,
    break_fr_24 decimal(18,4),
    break_to_24 decimal(18,4),
    credited_on_salary_index int,
    hour_from int,
    hour_from_24 decimal(18,4),
    hour_to int,
    hour_to_24 decimal(18,4),
    is_credited int default 0,
    is_del int default 0,
    minute_from int,
    minute_to int,
    no_of_hour decimal(18,4) default 0,
    ot_detail_index int,
    ot_index int identity primary key,
    ot_specific_date date,
    ot_specific_date_to date,
    ot_type_index int,
    week_day int
);

create table edtr_ot_appl_stat (
    approve_stat int default 0,
    is_del int default 0,
    ot_appl_stat_index int identity primary key,
    ot_index int
);

create table edtr_ot_detail (
    is_del int default 0,
    ot_detail_index int identity primary key,
    user_index int
);

create table edtr_ot_param (
    ampm_from int,
    ampm_to int,
    date_from date,
    date_to date,
    hr_from int,
    hr_from_24 decimal(18,4),
    hr_to int,
    hr_to_24 decimal(18,4),
    is_valid int default 1,
    min_from int,
    min_to int,
    user_index int
);

create table edtr_rest_days (
    day_of_week int,
    is_del int default 0,
    is_valid int default 1,
    rest_date date,
    rest_days_index int identity primary key,
    user_index int,
    valid_fr date,
    valid_to date,
    week_day int
);

create table edtr_restrict_holiday (
    dtr_date date,
    is_allowed int default 0,
    user_index int
);

create table edtr_tin_tout (
    am_pm_set int default 0,
    hrs_work decimal(18,4) default 0,
    is_del int default 0,
    is_valid int default 1,
    late_time_in decimal(18,4) default 0,
    time_in bigint,
    time_out bigint,
    timein_date date,
    timeout_date date,
    tin_tout_index int identity primary key,
    under_time decimal(18,4) default 0,
    user_index int,
    wh_index int
);

create table edtr_wh (
    adhoc_date date,
    ampm_from0 int,
    ampm_from1 int,
    ampm_to0 int,
    ampm_to1 int,
    break_from_24 decimal(18,4),
    break_to_24 decimal(18,4),
    day_value decimal(18,4),
    def_wh_index int,
    eff_date_from date,
    eff_date_to date,
    flex_hours decimal(18,4),
    hour_from0 int,
    hour_from1 int,
    hour_from_240 decimal(18,4),
    hour_from_241 decimal(18,4),
    hour_to0 int,
    hour_to1 int,
    hour_to_240 decimal(18,4),
    hour_to_241 decimal(18,4),
    is_del int default 0,
    is_flex int default 0,
    is_logout_nextday int default 0,
    is_valid int default 1,
    lunch_break decimal(18,4),
    minute_from0 int,
    minute_from1 int,
    minute_to0 int,
    minute_to1 int,
    req_hours decimal(18,4) default 8,
    user_index int,
    week_day int,
    wh_index int identity primary key
);

create table edtr_wh_exception (
    date_from date,
    date_to date,
    exception_index int identity primary key,
    user_index int
);

create table fa_bank_list (
    address varchar(255),
    bank_code varchar(255),
    bank_index int identity primary key,
    bank_name varchar(255),
    branch varchar(255),
    create_date date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date
);

create table fa_stud_payment (
    amount decimal(18,4),
    create_date date,
    created_by int,
    date_paid date,
    is_valid int default 1,
    name varchar(255),
    or_number varchar(255),
    payment_index int identity primary key,
    user_index int
);

create table fac_load_sal_rate_hist (
    current_overload_load_rate decimal(18,4),
    current_reg_load_rate decimal(18,4),
    fac_load_rate_hist_index int identity primary key,
    last_changed_by int,
    last_changed_date date,
    load_index int,
    prev_overload_load_rate decimal(18,4),
    prev_reg_load_rate decimal(18,4)
);

create table faculty_load (
    is_del int default 0,
    is_valid int default 1,
    load_hour decimal(18,4),
    load_index int identity primary key,
    load_unit decimal(18,4),
    overload_load_rate decimal(18,4),
    reg_load_rate decimal(18,4),
    sub_sec_index int,
    user_index int
);

create table faculty_max_load (
    max_load decimal(18,4),
    semester int,
    sy_from int,
    user_index int
);

create table faculty_substitute (
    is_valid int default 1,
    load_hour decimal(18,4),
    subs_date date,
    user_index int
);

create table hr_benefit_incentive (
    applicable_dur int,
    auto_apply int,
    benefit_code varchar(255),
    benefit_index int identity primary key,
    benefit_name varchar(255),
    benefit_nature int,
    benefit_type_index int,
    coverage decimal(18,4),
    coverage_unit int,
    eligibility decimal(18,4),
    eligibility_unit int,
    header_index int,
    is_benefit int default 0,
    is_del int default 0,
    is_taxable int default 0,
    is_valid int default 1,
    sub_type varchar(255)
);

create table hr_employment_type (
    emp_type_index int identity primary key,
    emp_type_name varchar(255)
);

create table hr_info_avail_leave (
    applicable_leave decimal(18,4),
    avail_leave_index int identity primary key,
    available decimal(18,4),
    benefit_index int,
    consumed decimal(18,4),
    date_from date,
    date_to date,
    forwarded decimal(18,4),
    is_del int default 0,
    is_valid int default 1,
    sy_from int,
    user_index int
);

create table hr_info_benefit_hist (
    allowance_index int,
    is_valid int default 1,
    user_index int,
    validity_date_fr date,
    validity_date_to date
);

create table hr_info_emp_hist (
    address varchar(255),
    company_name varchar(255),
    doe_ date,
    dol_ varchar(255),
    user_index int
);

create table hr_info_emp_logout (
    date_depart date,
    date_depart_to date,
    is_del int default 0,
    is_valid int default 1,
    time_depart varchar(255),
    user_index int
);

create table hr_info_leave_application (
    application_status int default 0,
    duration_days decimal(18,4),
    duration_hrs decimal(18,4),
    info_index int identity primary key,
    is_del int default 0,
    is_valid int default 1,
    leave_fr_date date,
    leave_to_date date,
    leave_type_index int,
    user_index int
);

create table hr_info_personal (
    civil_status int,
    con_address varchar(255),
    create_date date,
    email varchar(128),
    encoded_by int,
    f_living int,
    f_occupation varchar(255),
    fname varchar(255),
    gsis varchar(255),
    info_index int identity primary key,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    m_living int,
    m_occupation varchar(255),
    mname varchar(255),
    nationality_index int,
    pag_ibig varchar(255),
    peraa varchar(255),
    philhealth varchar(255),
    place_of_birth varchar(255),
    religion_index int,
    salutation_index int,
    sss_number varchar(255),
    tax_status int,
    tel_no varchar(255),
    tin varchar(255),
    user_index int
);

create table hr_info_resignation (
    is_del int default 0,
    is_valid int default 1,
    resignation_date date,
    user_index int
);

create table hr_info_service_rcd (
    immediate_supervisor varchar(255),
    is_del int default 0,
    is_teaching_staff int default 0,
    is_valid int default 1,
    pt_ft int,
    sal_grade_index int,
    user_index int,
    validity_date_fr date,
    validity_date_to date
);

create table hr_info_sp_child (
    dob date,
    fname varchar(255),
    gender varchar(255),
    info_index int,
    is_del int default 0,
    is_eligible_tax_exempt int default 0,
    is_valid int default 1,
    lname varchar(255),
    mname varchar(255),
    relation_index int,
    sp_same_comp int,
    user_index int
);

create table hr_info_training (
    date_range_fr date,
    date_range_to date,
    info_index int,
    is_valid int default 1,
    user_index int
);

create table hr_info_training_appl (
    info_trng_index int,
    is_valid int default 1,
    trng_appl_stat int
);

create table hr_leave_monetization (
    avail_leave_index int,
    create_date date,
    encoded_by int,
    is_del int default 0,
    remarks varchar(2000),
    total_adjusted decimal(18,4),
    user_index int
);

create table hr_leave_pay_status (
    credited_on_salary_index int,
    edtr_used int,
    is_credited int default 0,
    is_withpay int default 0,
    leave_date date,
    leave_hours decimal(18,4) default 0,
    leave_info_index int,
    leave_pay_index int identity primary key,
    pay_status int default 0,
    user_index int
);

create table hr_preload_benefit_type (
    benefit_type_index int identity primary key,
    employee_share decimal(18,4),
    is_added_pr int default 0,
    is_incentive int default 0
);

create table hr_preload_nationality (
    nationality varchar(255),
    nationality_index int identity primary key
);

create table hr_preload_religion (
    religion varchar(255),
    religion_index int identity primary key
);

create table hr_preload_sal_grade (
    grade_name varchar(255),
    sal_grade_index int identity primary key
);

create table hr_preload_salutaion (
    salutation varchar(255),
    salutation_index int
);

create table hr_preload_salutation (
    salutation varchar(255),
    salutation_index int identity primary key
);

create table hr_salary_grade (
    sal_grade_index int,
    salary_index int identity primary key
);

create table info_faculty_basic (
    c_index int,
    d_index int,
    dob date,
    doe date,
    emp_type_index int,
    gender int,
    info_basic varchar(255),
    is_del int default 0,
    is_for_ci int default 0,
    is_valid int default 1,
    pt_ft int,
    teaching_staff int,
    user_index int
);

create table pr_add_month_emp_list (
    amount decimal(18,4),
    amount_ded decimal(18,4),
    create_date date,
    date_release date,
    emp_bonus_index int identity primary key,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    jv_index int,
    last_mod_by int,
    last_mod_date date,
    pay_index int,
    sal_index int,
    sch_bonus_index int,
    user_index int
);

create table pr_add_month_non_tax (
    amount decimal(18,4),
    create_date date,
    date_from date,
    date_to date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    max_non_tax_index int identity primary key
);

create table pr_add_month_pay (
    add_month_pay decimal(18,4),
    add_month_pay_index int identity primary key,
    create_date date,
    date_from date,
    date_to date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date
);

create table pr_add_month_pmt_comp (
    benefit_index int,
    create_date date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    item varchar(255),
    last_mod_by int,
    last_mod_date date,
    pay_index int,
    pmt_comp_index int identity primary key,
    salary_type int,
    year int
);

create table pr_addl_pay_mgmt (
    amount decimal(18,4),
    c_index int,
    create_date date,
    d_index int,
    eligibility decimal(18,4),
    eligibility_unit int,
    emp_catg int,
    emp_status int,
    encoded_by int,
    include_ded int,
    is_del int default 0,
    is_valid int default 1,
    is_verified int default 0,
    last_modified_by int,
    last_modified_date date,
    month_fr int,
    month_to int,
    operator1 int,
    operator1_val decimal(18,4),
    operator2_val decimal(18,4),
    opt_multiplier decimal(18,4),
    pay_index int identity primary key,
    pay_name varchar(255),
    procedure_type int,
    setting int,
    team_index int,
    user_index int,
    year int
);

create table pr_addl_pay_sub (
    main_pay_index int,
    record_index int identity primary key,
    sub_pay_index int
);

create table pr_allowance_setting (
    cola_ecola_index int,
    cola_set_index int identity primary key,
    create_date date,
    date_from date,
    date_to date,
    emp_category varchar(255),
    emp_status int,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    load_hour_con decimal(18,4),
    load_hour_fr decimal(18,4),
    load_hour_to decimal(18,4),
    load_unit_con decimal(18,4),
    load_unit_fr decimal(18,4),
    load_unit_to decimal(18,4),
    rate_per_day_con decimal(18,4),
    rate_per_day_fr decimal(18,4),
    rate_per_day_to decimal(18,4),
    sub_index int,
    user_index int
);

create table pr_atc_list (
    atc_code varchar(255),
    atc_index int identity primary key,
    create_date date,
    encoded_by int,
    income_nat_index int,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    tax_rate decimal(18,4)
);

create table pr_beginning_bond (
    amount_ decimal(18,4),
    balance_date date,
    balance_index int identity primary key,
    create_date date,
    encoded_by int,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    misc_ded_index int,
    user_index int
);

create table pr_bir_tables (
    additional_per decimal(18,4),
    create_date date,
    encoded_by int,
    fixed_tax decimal(18,4),
    hf1_base decimal(18,4),
    hf2_base decimal(18,4),
    hf3_base decimal(18,4),
    hf4_base decimal(18,4),
    hf_base decimal(18,4),
    is_del int default 0,
    last_mod_by int,
    last_mod_date date,
    me1_base decimal(18,4),
    me2_base decimal(18,4),
    me3_base decimal(18,4),
    me4_base decimal(18,4),
    me_base decimal(18,4),
    s_base decimal(18,4),
    salary_type int,
    tax_index int identity primary key,
    z_base decimal(18,4)
);

create table pr_block_payroll (
    block_index int identity primary key,
    create_date date,
    created_by int,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    reason varchar(2000),
    user_index int
);

create table pr_cash_gift (
    amount decimal(18,4),
    create_date date,
    encoded_by int,
    gift_name varchar(255),
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    set_index int identity primary key
);

create table pr_cash_gift_emp_set (
    user_index int,
    set_index int
);

create table pr_coa_bonus_map (
    bonus_name varchar(255),
    coa_map_main_index int
);

create table pr_coa_data (
    coa_data_index int identity primary key,
    coa_map_main_index int,
    field_name varchar(255)
);

create table pr_coa_map (
    coa_credit int,
    coa_debit int,
    coa_map_main_index int
);

create table pr_coa_map_emp (
    c_index int,
    coa_debit int,
    d_index int,
    map_emp_index int identity primary key
);

create table pr_coa_map_main (
    coa_map_main_index int identity primary key,
    create_date date,
    created_by int,
    map_header_name varchar(255),
    order_no int
);

create table pr_cola_ecola (
    add_to_basic int,
    allowance_name varchar(255),
    cola_daily decimal(18,4),
    cola_ecola_index int identity primary key,
    cola_hourly decimal(18,4),
    cola_month decimal(18,4),
    create_date date,
    date_from date,
    date_to date,
    deduct_absent int,
    encoded_by int,
    header_index int,
    hours_required decimal(18,4),
    is_cola int default 1,
    is_del int default 0,
    is_less_fr_gross int default 0,
    is_taxable int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    release_sched int,
    sub_type varchar(255)
);

create table pr_comp_banks (
    account_no varchar(255),
    bank_code varchar(255),
    bank_info_index int identity primary key,
    bank_main_index int,
    branch_code varchar(255),
    company_code varchar(255),
    create_date date,
    created_by int,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    pay_branch_code varchar(255)
);

create table pr_confidential (
    record_index int identity primary key,
    user_index_con int,
    user_index_main int
);

create table pr_cont_adjustment (
    adj_bracket decimal(18,4),
    adj_ec_amt decimal(18,4),
    adj_er_amt decimal(18,4),
    adjust_index int identity primary key,
    adjustment_amt decimal(18,4),
    cont_type int,
    create_date date,
    created_by int,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    month_of int,
    user_index int,
    year_of int
);

create table pr_cont_status (
    cont_type int,
    create_date date,
    encoded_by int,
    month_of int,
    user_index int,
    year_of int
);

create table pr_deduct_gross_inc (
    create_date date,
    deduct_gross int,
    deduct_gross_index int identity primary key,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    year int
);

create table pr_differential_emplist (
    create_date date,
    date_released date,
    differential_index int identity primary key,
    encoded_by int,
    inc_amount decimal(18,4),
    increment_index int,
    user_index int
);

create table pr_eac_certification (
    certification_index int identity primary key,
    create_date date,
    created_by int,
    date_paid date,
    employee_index int,
    employee_share decimal(18,4),
    employer_share decimal(18,4),
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    month_ int,
    or_number varchar(255),
    transaction_type int,
    year_ int
);

create table pr_edtr_manual (
    create_date date,
    day_leave_wout decimal(18,4),
    day_leave_wp decimal(18,4),
    days_awol decimal(18,4),
    days_worked decimal(18,4),
    encoded_by int,
    excess_lab_in decimal(18,4),
    excess_lab_out decimal(18,4),
    excess_lec_in decimal(18,4),
    excess_lec_out decimal(18,4),
    hour_leave_wout decimal(18,4),
    hour_leave_wp decimal(18,4),
    hour_ot decimal(18,4),
    hour_worked decimal(18,4),
    hours_awol decimal(18,4),
    is_del int default 0,
    is_on_leave int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    manual_encoding_index int identity primary key,
    multiplier_in decimal(18,4),
    multiplier_out decimal(18,4),
    overload_amt decimal(18,4),
    overload_hr decimal(18,4),
    sal_period_index int,
    user_index int
);

create table pr_edtr_manual_temp (
    create_date date,
    day_leave_wout decimal(18,4),
    day_leave_wp decimal(18,4),
    days_awol decimal(18,4),
    days_worked decimal(18,4),
    encoded_by int,
    excess_lab_in decimal(18,4),
    excess_lab_out decimal(18,4),
    excess_lec_in decimal(18,4),
    excess_lec_out decimal(18,4),
    hour_leave_wout decimal(18,4),
    hour_leave_wp decimal(18,4),
    hour_ot decimal(18,4),
    hour_worked decimal(18,4),
    hours_awol decimal(18,4),
    is_del int default 0,
    is_on_leave int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    manual_encoding_index int,
    multiplier_in decimal(18,4),
    multiplier_out decimal(18,4),
    overload_amt decimal(18,4),
    overload_hr decimal(18,4),
    sal_period_index int,
    user_index int
);

create table pr_edtr_sal_period (
    create_date date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    month_of int,
    period_from date,
    period_index int,
    period_to date,
    sal_period int,
    sal_period_fr date,
    sal_period_index int identity primary key,
    sal_period_to date,
    year_of int
);

create table pr_edtr_salary (
    addl_payment_amt decimal(18,4),
    addl_payment_desc varchar(2000),
    addl_resp_amt decimal(18,4),
    adhoc_bonus decimal(18,4),
    adhoc_bonus_desc varchar(2000),
    adjustment_amt decimal(18,4),
    adjustment_desc varchar(2000),
    awol_amt decimal(18,4),
    basic_salary decimal(18,4),
    board_lodging decimal(18,4),
    cola_amt decimal(18,4),
    computed_salary decimal(18,4),
    create_date date,
    daily_rate_ decimal(18,4),
    earn_ded_total decimal(18,4),
    encoded_by int,
    fac_allowance decimal(18,4),
    faculty_absence decimal(18,4),
    faculty_salary decimal(18,4),
    gross_salary decimal(18,4),
    gsis_ec decimal(18,4),
    gsis_gs decimal(18,4),
    gsis_ps decimal(18,4),
    holiday_pay_amt decimal(18,4),
    honorarium decimal(18,4),
    hourly_rate_ decimal(18,4),
    is_del int default 0,
    is_sal_released int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    late_under_amt decimal(18,4),
    leave_deduction_amt decimal(18,4),
    leave_wpay_amt decimal(18,4),
    manual_encoding_index int,
    misc_ded_desc varchar(2000),
    misc_deduction decimal(18,4),
    monthly_rate decimal(18,4),
    night_diff_amt decimal(18,4),
    night_diff_amt_ot decimal(18,4),
    ot_amt decimal(18,4),
    other_deduction_amt decimal(18,4),
    pag_ibig decimal(18,4),
    pagibig_es decimal(18,4),
    peraa decimal(18,4),
    period_rate decimal(18,4),
    phic_bracket decimal(18,4),
    phic_es decimal(18,4),
    philhealth_amt decimal(18,4),
    printed_by int,
    sal_paid_index int,
    salary decimal(18,4),
    salary_index int identity primary key,
    sss_amt decimal(18,4),
    sss_ec decimal(18,4),
    sss_es decimal(18,4),
    substitute_sal decimal(18,4),
    tax_deduction decimal(18,4),
    tax_refund decimal(18,4),
    taxable_adjustment decimal(18,4),
    taxable_income decimal(18,4),
    total_deduction decimal(18,4),
    total_incentive_amt decimal(18,4),
    trans_allow_extra decimal(18,4),
    user_index int
);

create table pr_edtr_salary_allow (
    allow_amount decimal(18,4),
    allowance_index int identity primary key,
    cola_set_index int,
    create_date date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    manual_index int,
    salary_index int,
    sub_allow_index int
);

create table pr_edtr_salary_incentive (
    benefit_index int,
    create_date date,
    encoded_by int,
    i_amount decimal(18,4),
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    post_earning_index int,
    sal_incentive_index int identity primary key,
    salary_index int
);

create table pr_edtr_salary_othcon (
    benefit_index int,
    contribution_index int identity primary key,
    create_date date,
    ded_amount decimal(18,4),
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    salary_index int
);

create table pr_edtr_salary_othded (
    conversion_index int,
    create_date date,
    date_payment date,
    gift_index int,
    ded_amount decimal(18,4),
    emp_bonus_index int,
    encoded_by int,
    is_del int default 0,
    is_interest int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    loan_adv_index int,
    loan_sched_index int,
    oth_ded_index int identity primary key,
    post_deduct_index int,
    post_earn_ded_index int,
    ret_loan_index int,
    salary_index int
);

create table pr_edtr_salary_temp (
    addl_payment_amt decimal(18,4),
    addl_payment_desc varchar(2000),
    addl_resp_amt decimal(18,4),
    adhoc_bonus decimal(18,4),
    adhoc_bonus_desc varchar(2000),
    adjustment_amt decimal(18,4),
    adjustment_desc varchar(2000),
    awol_amt decimal(18,4),
    basic_salary decimal(18,4),
    board_lodging decimal(18,4),
    cola_amt decimal(18,4),
    computed_salary decimal(18,4),
    create_date date,
    daily_rate_ decimal(18,4),
    earn_ded_total decimal(18,4),
    encoded_by int,
    fac_allowance decimal(18,4),
    faculty_absence decimal(18,4),
    faculty_salary decimal(18,4),
    gross_salary decimal(18,4),
    gsis_ec decimal(18,4),
    gsis_gs decimal(18,4),
    gsis_ps decimal(18,4),
    holiday_pay_amt decimal(18,4),
    honorarium decimal(18,4),
    hourly_rate_ decimal(18,4),
    is_del int default 0,
    is_sal_released int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    late_under_amt decimal(18,4),
    leave_deduction_amt decimal(18,4),
    leave_wpay_amt decimal(18,4),
    manual_encoding_index int,
    misc_ded_desc varchar(2000),
    misc_deduction decimal(18,4),
    monthly_rate decimal(18,4),
    night_diff_amt decimal(18,4),
    night_diff_amt_ot decimal(18,4),
    ot_amt decimal(18,4),
    other_deduction_amt decimal(18,4),
    pag_ibig decimal(18,4),
    pagibig_es decimal(18,4),
    peraa decimal(18,4),
    period_rate decimal(18,4),
    phic_bracket decimal(18,4),
    phic_es decimal(18,4),
    philhealth_amt decimal(18,4),
    printed_by int,
    sal_paid_index int,
    salary decimal(18,4),
    salary_index int,
    sss_amt decimal(18,4),
    sss_ec decimal(18,4),
    sss_es decimal(18,4),
    substitute_sal decimal(18,4),
    tax_deduction decimal(18,4),
    tax_refund decimal(18,4),
    taxable_adjustment decimal(18,4),
    taxable_income decimal(18,4),
    total_deduction decimal(18,4),
    total_incentive_amt decimal(18,4),
    trans_allow_extra decimal(18,4),
    user_index int
);

create table pr_emp_allowance (
    allow_set_index int identity primary key,
    cola_ecola_index int,
    create_date date,
    date_from date,
    date_to date,
    emp_daily decimal(18,4),
    emp_hourly decimal(18,4),
    emp_monthly decimal(18,4),
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    user_index int
);

create table pr_emp_distortion (
    amount decimal(18,4),
    user_index int
);

create table pr_emp_fixed_con (
    amount decimal(18,4),
    bracket decimal(18,4),
    d_type int,
    emp_compensation decimal(18,4),
    employer_share decimal(18,4),
    is_temp int default 0,
    is_valid int default 1,
    user_index int
);

create table pr_emp_group (
    group_index int,
    user_index int
);

create table pr_emp_sal_schedule (
    period_index int,
    user_index int
);

create table pr_emp_tax_override (
    is_amount int default 0,
    percent_set decimal(18,4),
    user_index int
);

create table pr_emp_term_type (
    term_type int,
    user_index int
);

create table pr_employee_check_info (
    amount decimal(18,4),
    bank_index int,
    cancelled_by int,
    cancelled_date date,
    cancelled_reason varchar(2000),
    check_index int identity primary key,
    check_number varchar(255),
    create_date date,
    encoded_by int,
    is_del int default 0,
    modified_by int,
    modified_date date,
    remarks varchar(2000),
    sal_period_index int,
    user_index int
);

create table pr_employer_mapping (
    c_index int,
    d_index int,
    employer_index int,
    mapping_index int identity primary key
);

create table pr_employer_profile (
    address varchar(255),
    agency_code varchar(255),
    employer_index int identity primary key,
    employer_name varchar(255),
    employer_type int,
    is_default int default 0,
    is_del int default 0,
    peraa_code varchar(255),
    philhealth varchar(255),
    rdo_code varchar(255),
    region_code varchar(255),
    sss_no varchar(255),
    telephone_no varchar(255),
    tin varchar(255),
    zip_code varchar(255)
);

create table pr_ext_pay_detail (
    amount decimal(18,4),
    amount_int decimal(18,4),
    loan_sched_index int,
    pay_detail_index int identity primary key,
    payment_index int,
    post_ded_index int,
    user_index int
);

create table pr_fac_hrs_work (
    create_date date,
    encoded_by int,
    entry_type int,
    hours_work decimal(18,4),
    is_del int default 0,
    last_modified_by int,
    last_modified_date date,
    sal_period_index int,
    user_index int
);

create table pr_fac_salary_setting (
    salary_type int,
    user_index int
);

create table pr_faculty_absence (
    amount decimal(18,4),
    c_index int,
    date_absent date,
    fac_absent_index int identity primary key,
    hour_absent decimal(18,4),
    is_deducted int default 0,
    is_locked int default 0,
    is_valid int default 1,
    sub_sec_index int,
    user_index int
);

create table pr_faculty_salary (
    amount decimal(18,4),
    c_index int,
    create_date date,
    d_index int,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    salary_index int
);

create table pr_form_2316 (
    basic_sal_ntax decimal(18,4),
    basic_taxable decimal(18,4),
    bonus_non_tax decimal(18,4),
    bonus_taxable decimal(18,4),
    cola decimal(18,4),
    commission decimal(18,4),
    contributions decimal(18,4),
    create_date date,
    created_by int,
    ctc_amt decimal(18,4),
    ctc_issue_date date,
    ctc_issue_place varchar(255),
    de_minimis decimal(18,4),
    dec_withheld decimal(18,4),
    ee_date_sign varchar(255),
    emp_ctc_no varchar(255),
    er_date_sign varchar(255),
    fees decimal(18,4),
    foreign_address varchar(255),
    foreign_zip varchar(255),
    form_tax_index int identity primary key,
    gross_income decimal(18,4),
    gross_taxable decimal(18,4),
    hazard_non_tax decimal(18,4),
    hazard_taxable decimal(18,4),
    health_premium decimal(18,4),
    holiday_pay decimal(18,4),
    housing_allow decimal(18,4),
    is_locked int default 0,
    is_main_emp int default 0,
    is_mwe int default 0,
    is_valid int default 1,
    is_wife_claiming int default 0,
    jan_to_nov decimal(18,4),
    last_mod_by int,
    last_mod_date date,
    local_address varchar(255),
    local_zip varchar(255),
    min_wage_day decimal(18,4),
    min_wage_month decimal(18,4),
    mmdd_from varchar(255),
    mmdd_to varchar(255),
    net_taxable decimal(18,4),
    non_taxable decimal(18,4),
    np_pay decimal(18,4),
    ot_non_taxable decimal(18,4),
    ot_taxable decimal(18,4),
    other_comp decimal(18,4),
    pres_withheld decimal(18,4),
    present_taxable decimal(18,4),
    prev_emp_addr varchar(255),
    prev_emp_name varchar(255),
    prev_emp_tin varchar(255),
    prev_emp_zip varchar(255),
    prev_taxable decimal(18,4),
    prev_withheld decimal(18,4),
    profit_share decimal(18,4),
    rdo_code varchar(255),
    reg_address varchar(255),
    reg_zip varchar(255),
    regular_amt_a decimal(18,4),
    regular_amt_b decimal(18,4),
    regular_desc_a varchar(2000),
    regular_desc_b varchar(2000),
    representation decimal(18,4),
    signatory_ctc varchar(255),
    signatory_head varchar(255),
    sup_amt_a decimal(18,4),
    sup_amt_b decimal(18,4),
    sup_desc_a varchar(2000),
    sup_desc_b varchar(2000),
    tax_due decimal(18,4),
    tax_refund decimal(18,4),
    tax_stat int,
    tax_year int,
    tot_exemption decimal(18,4),
    total_withheld decimal(18,4),
    transportation decimal(18,4),
    user_index int
);

create table pr_gift_release (
    create_date date,
    encoded_by int,
    gift_amount decimal(18,4),
    gift_index int identity primary key,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    user_index int,
    year_of int
);

create table pr_group_map (
    adjustment_index int,
    allowance_index int,
    cont_index int,
    earn_ded_index int,
    earning_index int,
    group_name varchar(255),
    incentive_index int,
    is_deduction int default 0,
    is_for_sheet int default 0,
    is_interest int default 0,
    loan_index int,
    mapping_index int identity primary key,
    misc_ded_index int,
    order_no int,
    overtime_index int,
    show_blank int
);

create table pr_group_proc (
    emp_set_index int identity primary key,
    group_index int,
    user_index int
);

create table pr_gsistable (
    contribution_unit int,
    create_date date,
    encoded_by int,
    gsis_ec decimal(18,4),
    gsis_ec_unit int,
    gsis_index int identity primary key,
    implement_date date,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    max_gsis_ec decimal(18,4),
    max_share_gs decimal(18,4),
    max_share_ps decimal(18,4),
    percent_of decimal(18,4),
    share_gs decimal(18,4),
    share_gs_unit int,
    share_ps decimal(18,4),
    share_ps_unit int,
    tot_contribution decimal(18,4)
);

create table pr_late_conversion (
    conversion decimal(18,4),
    conversion_index int identity primary key,
    create_date date,
    created_by int,
    eff_date_from date,
    is_for_faculty int default 0,
    is_for_late int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    login_set int,
    mins_late_ut decimal(18,4)
);

create table pr_leave_con_detail (
    amount decimal(18,4),
    avail_leave_index int,
    conversion_index int,
    create_date date,
    encoded_by int,
    is_posted int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    leave_days decimal(18,4),
    leave_detail_index int identity primary key
);

create table pr_leave_conversion (
    conversion_index int identity primary key,
    create_date date,
    daily_rate decimal(18,4),
    days_total decimal(18,4),
    encoded_by int,
    is_released int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    sal_period_index int,
    total_amount decimal(18,4),
    user_index int,
    year_of int
);

create table pr_loan_adv (
    amount decimal(18,4),
    application_no varchar(255),
    benefit_index int,
    create_date date,
    date_applied date,
    date_approved date,
    date_deduct date,
    description varchar(2000),
    due_per_deduct decimal(18,4),
    encoded_by int,
    is_del int default 0,
    is_finished int default 0,
    is_started int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    loan_adv_index int identity primary key,
    payable_bal decimal(18,4),
    sched_deduct int,
    stop_temp_deduct int default 0,
    terms decimal(18,4),
    user_index int
);

create table pr_loan_transact (
    amount decimal(18,4),
    create_date date,
    encoded_by int,
    ret_loan_index int,
    transact_type int
);

create table pr_manual_absence (
    amount decimal(18,4),
    days_absent decimal(18,4),
    hours_absent decimal(18,4),
    is_del int default 0,
    minutes_absent decimal(18,4),
    sal_period_index int,
    user_index int
);

create table pr_manual_adjust (
    adj_amount decimal(18,4),
    adj_desc varchar(2000),
    adjustment_index int identity primary key,
    create_date date,
    encoded_by int,
    entry_type int,
    is_add int default 0,
    is_del int default 0,
    ot_type_index int,
    sal_period_index int,
    user_index int,
    work_duration decimal(18,4)
);

create table pr_manual_allow (
    amount decimal(18,4),
    cola_ecola_index int,
    create_date date,
    encoded_by int,
    is_del int default 0,
    last_modified_by int,
    last_modified_date date,
    man_allow_index int identity primary key,
    sal_period_index int,
    user_index int
);

create table pr_manual_late_ut (
    encoding_type int,
    hours_ decimal(18,4),
    is_del int default 0,
    late_ut_amt decimal(18,4),
    minutes_ decimal(18,4),
    sal_period_index int,
    user_index int
);

create table pr_manual_overload (
    create_date date,
    encoded_by int,
    is_valid int default 1,
    lab_in decimal(18,4),
    lab_out decimal(18,4),
    last_modified_by int,
    last_modified_date date,
    lec_in decimal(18,4),
    lec_out decimal(18,4),
    multiplier_in decimal(18,4),
    multiplier_out decimal(18,4),
    sal_period_index int,
    user_index int
);

create table pr_max_overload (
    create_date date,
    created_by int,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    max_index int identity primary key,
    max_overload decimal(18,4),
    user_index int
);

create table pr_min_daily_rate (
    create_date date,
    encoded_by int,
    implement_date date,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    rate decimal(18,4),
    rate_index int identity primary key
);

create table pr_misc_ded_restrict_list (
    create_date date,
    encoded_by int,
    is_del int default 0,
    pre_deduct_index int,
    restriction_index int identity primary key,
    user_index int
);

create table pr_monthly_return (
    accreditation_no varchar(255),
    adjust_1 decimal(18,4),
    adjust_2 decimal(18,4),
    adjust_3 decimal(18,4),
    adjust_prev_1 decimal(18,4),
    adjust_prev_2 decimal(18,4),
    adjust_prev_3 decimal(18,4),
    adjustment decimal(18,4),
    agent_tin varchar(255),
    atc_code varchar(255),
    attached_sheet int,
    bank_code_1 varchar(255),
    bank_code_2 varchar(255),
    bank_code_3 varchar(255),
    business_line varchar(255),
    cash_amt decimal(18,4),
    check_amt decimal(18,4),
    check_date date,
    check_drawee varchar(255),
    check_no varchar(255),
    compromise decimal(18,4),
    create_date date,
    created_by int,
    date_paid_1 date,
    date_paid_2 date,
    date_paid_3 date,
    employer_index int,
    final_due decimal(18,4),
    for_remittance int,
    has_withheld int,
    interest decimal(18,4),
    is_amended int default 0,
    is_on_relief int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    month_year1 varchar(255),
    month_year2 varchar(255),
    month_year3 varchar(255),
    non_tax_comp decimal(18,4),
    other_amt decimal(18,4),
    other_date date,
    other_drawee varchar(255),
    other_no varchar(255),
    position varchar(255),
    prev_remittance decimal(18,4),
    rdo_code varchar(255),
    relief_details varchar(2000),
    return_index int identity primary key,
    return_month int,
    return_year int,
    signatory varchar(255),
    surcharge decimal(18,4),
    tax_due decimal(18,4),
    tax_due_1 decimal(18,4),
    tax_due_2 decimal(18,4),
    tax_due_3 decimal(18,4),
    tax_paid_1 decimal(18,4),
    tax_paid_2 decimal(18,4),
    tax_paid_3 decimal(18,4),
    taxable_comp decimal(18,4),
    to_be_withheld decimal(18,4),
    total_comp decimal(18,4),
    total_penalty decimal(18,4),
    validation_1 varchar(255),
    validation_2 varchar(255),
    validation_3 varchar(255)
);

create table pr_mwe (
    user_index int
);

create table pr_ndf_excludelist (
    create_date date,
    encoded_by int,
    exclude_ot_ndf int,
    exclude_reg_ndf int,
    user_index int
);

create table pr_neu_college_dept_group (
    col_dept_grp_index int identity primary key,
    group_name varchar(255)
);

create table pr_ot_detail (
    create_date date,
    encoded_by int,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    night_diff_hr decimal(18,4),
    reg_amount decimal(18,4),
    reg_hour decimal(18,4),
    rest_amount decimal(18,4),
    rest_hour decimal(18,4),
    salary_index int
);

create table pr_ot_encoding (
    create_date date,
    encoded_by int,
    hours_work decimal(18,4),
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    ot_date date,
    ot_pay decimal(18,4),
    ot_type_index int,
    overtime_index int identity primary key,
    sal_period_index int,
    user_index int
);

create table pr_ot_mgmt (
    code varchar(255),
    create_date date,
    encoded_by int,
    excess_rate decimal(18,4),
    excess_rate_type int,
    holiday_rate decimal(18,4),
    holiday_type_index int,
    is_add int default 0,
    is_add_to_basic int default 0,
    is_for_ot int default 0,
    is_night_diff int default 0,
    is_restday int default 0,
    is_taxable int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    ot_name varchar(255),
    ot_type_index int identity primary key,
    rate decimal(18,4),
    rate_type int
);

create table pr_ot_rate (
    create_date date,
    encoded_by int,
    implement_date date,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    rate_index int identity primary key,
    rd_ru_val decimal(18,4),
    rw_ru_val decimal(18,4)
);

create table pr_payslip_items (
    is_optional int default 0,
    payslip_item varchar(255)
);

create table pr_pbigtable (
    contribution_unit int,
    create_date date,
    encoded_by int,
    expire_date date,
    implement_date date,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    max_share_e decimal(18,4),
    max_share_self decimal(18,4),
    pbigtable_index int identity primary key,
    percent_of decimal(18,4),
    range1 decimal(18,4),
    range2 decimal(18,4),
    share_e decimal(18,4),
    share_e_unit int,
    share_self decimal(18,4),
    share_self_unit int,
    tol_contribution decimal(18,4)
);

create table pr_peraatable (
    contribution_unit int,
    create_date date,
    encoded_by int,
    expire_date date,
    implement_date date,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    peraa_index int identity primary key,
    percent_of decimal(18,4),
    share_e decimal(18,4),
    share_self decimal(18,4),
    tol_contribution decimal(18,4)
);

create table pr_phtable (
    create_date date,
    encoded_by int,
    es decimal(18,4),
    expire_date date,
    implement_date date,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    phtable_index int identity primary key,
    ps decimal(18,4),
    range1 decimal(18,4),
    range2 decimal(18,4),
    sal_base decimal(18,4),
    sal_bracket decimal(18,4),
    total_ph decimal(18,4)
);

create table pr_post_deduct (
    adj_amount decimal(18,4),
    adj_reason varchar(2000),
    amount decimal(18,4),
    create_date date,
    date_posted date,
    ded_period_index int,
    encoded_by int,
    end_date date,
    external_pay decimal(18,4),
    is_deducted int default 0,
    is_del int default 0,
    is_finished int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    max_deduction decimal(18,4),
    misc_note varchar(2000),
    payable_bal decimal(18,4),
    payment_index int,
    payment_to_date decimal(18,4),
    period_from date,
    period_to date,
    post_deduct_index int identity primary key,
    pre_deduct_index int,
    ref_no varchar(255),
    start_date date,
    user_index int
);

create table pr_post_earn_ded (
    amount decimal(18,4),
    create_date date,
    date_posted date,
    encoded_by int,
    is_deducted int default 0,
    is_del int default 0,
    is_finished int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    payable_bal decimal(18,4),
    period_to date,
    post_earn_ded_index int identity primary key,
    pre_deduct_index int,
    user_index int
);

create table pr_post_earnings (
    amount decimal(18,4),
    create_date date,
    date_release date,
    earn_ded_index int,
    earning_bal decimal(18,4),
    encoded_by int,
    is_del int default 0,
    is_released int default 0,
    is_taxable int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    post_earning_index int identity primary key,
    remarks varchar(2000),
    user_index int
);

create table pr_preload_group (
    group_index int identity primary key,
    group_name varchar(255)
);

create table pr_preload_inc_nature (
    income_nat_index int identity primary key,
    income_nature varchar(255)
);

create table pr_preload_period (
    period_index int identity primary key,
    period_name varchar(255)
);

create table pr_prev_sal_detail (
    basic_sal decimal(18,4),
    contributions decimal(18,4),
    create_date date,
    de_minimis_ decimal(18,4),
    encoded_by int,
    gross_sal decimal(18,4),
    is_previous int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    net_sal decimal(18,4),
    non_tax_basic decimal(18,4),
    non_tax_bonus decimal(18,4),
    non_tax_hazard decimal(18,4),
    non_tax_holiday decimal(18,4),
    non_tax_np decimal(18,4),
    non_tax_ot decimal(18,4),
    non_tax_sal decimal(18,4),
    prevsal_index int identity primary key,
    tax_refund decimal(18,4),
    tax_withheld decimal(18,4),
    taxable_bonus decimal(18,4),
    taxable_sal decimal(18,4),
    user_index int,
    year_of int
);

create table pr_priority (
    cont_index int,
    loan_index int,
    misc_ded_index int,
    order_no int,
    priority_index int identity primary key
);

create table pr_psheet_order (
    emp_order_no int,
    user_index int
);

create table pr_release_bond (
    create_date date,
    encoded_by int,
    is_final int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    misc_ded_index int,
    release_date date,
    release_index int identity primary key,
    released_amt decimal(18,4),
    user_index int
);

create table pr_salary_addl (
    addl_salary_index int identity primary key,
    create_date date,
    daily_sal decimal(18,4),
    encoded_by int,
    hourly_sal decimal(18,4),
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    responsibility_desc varchar(2000),
    responsibility_name varchar(255),
    salary_amt decimal(18,4),
    salary_period int,
    user_index int,
    validity_date_fr date,
    validity_date_to date
);

create table pr_salary_floor (
    amount decimal(18,4),
    user_index int
);

create table pr_salary_increment (
    create_date date,
    effective_date date,
    emp_catg int,
    emp_status int,
    encoded_by int,
    increment_index int identity primary key,
    is_valid int default 1,
    is_verified int default 0,
    jesa_incr decimal(18,4),
    last_modified_by int,
    last_modified_date date,
    other_incr decimal(18,4),
    reg_incr decimal(18,4),
    total_incr decimal(18,4),
    user_index int
);

create table pr_salary_main (
    bank_account varchar(255),
    bank_index int,
    class_rate decimal(18,4),
    create_date date,
    daily_int decimal(18,4),
    daily_sal decimal(18,4),
    encoded_by int,
    grad_rate decimal(18,4),
    holiday_opt int,
    hourly_int decimal(18,4),
    hourly_sal decimal(18,4),
    is_atm int default 0,
    is_del int default 0,
    is_one_computation int default 0,
    is_valid int default 1,
    lab_rate decimal(18,4),
    last_modified_by int,
    last_modified_date date,
    lec_rate decimal(18,4),
    monthly_int decimal(18,4),
    nstp_rate decimal(18,4),
    overload_rate decimal(18,4),
    overload_rate_unit int,
    rle_rate decimal(18,4),
    sal_grade varchar(255),
    sal_step int,
    salary_amt decimal(18,4),
    salary_base int,
    salary_index int identity primary key,
    salary_period int,
    teach_rate decimal(18,4),
    teach_rate_unit int,
    use_hourly int,
    user_index int,
    validity_date_fr date,
    validity_date_to date
);

create table pr_salary_rate_pd_setting (
    days_yr decimal(18,4),
    user_index int
);

create table pr_sch_bonus (
    create_date date,
    encoded_by int,
    is_del int default 0,
    is_released int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    month_fr int,
    month_to int,
    sch_bonus_index int identity primary key,
    year_of int
);

create table pr_sch_deduction (
    benefit_name varchar(255),
    benefit_sub_name varchar(255),
    create_date date,
    d_period int,
    d_type int,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    sd_index int identity primary key
);

create table pr_sem_dates (
    create_date date,
    created_by int,
    date_from date,
    date_to date,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    max_units decimal(18,4),
    sem_date_index int identity primary key,
    sy_from_ int,
    sy_to_ int,
    term int,
    term_type int
);

create table pr_ssstable (
    create_date date,
    employee_ss decimal(18,4),
    employer_ec decimal(18,4),
    employer_ss decimal(18,4),
    encoded_by int,
    expire_date date,
    implement_date date,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    range1 decimal(18,4),
    range2 decimal(18,4),
    sal_credit decimal(18,4),
    ssstable_index int identity primary key,
    total_ss decimal(18,4)
);

create table pr_step_emplist (
    create_date date,
    cur_step int,
    encoded_by int,
    inc_emplist_index int identity primary key,
    increment_date date,
    is_del int default 0,
    is_valid int default 1,
    is_verified int default 0,
    last_modified_by int,
    last_modified_date date,
    salary_grade int,
    user_index int
);

create table pr_step_inc_mgmt (
    apply_setting int,
    con_setting int,
    create_date date,
    duration_unit int,
    duration_val decimal(18,4),
    effective_date date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    step int,
    step_inc_index int identity primary key
);

create table pr_step_increment (
    create_date date,
    effective_date date,
    encoded_by int,
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    salary_grade int,
    step int,
    step1 decimal(18,4),
    step10 decimal(18,4),
    step2 decimal(18,4),
    step3 decimal(18,4),
    step4 decimal(18,4),
    step5 decimal(18,4),
    step6 decimal(18,4),
    step7 decimal(18,4),
    step8 decimal(18,4),
    step9 decimal(18,4),
    step_index int identity primary key
);

create table pr_subject_allowance (
    amount decimal(18,4),
    is_del int default 0,
    sal_period_index int,
    sub_allowance_index int identity primary key,
    sub_index int,
    user_index int
);

create table pr_substitutions (
    is_valid int default 1,
    load_hours decimal(18,4),
    sal_period_index int,
    semester int,
    substitution_type int,
    sy_from int,
    user_index int
);

create table pr_supported_bank (
    bank_main_index int identity,
    bank_name varchar(255),
    is_allowed int default 0
);

create table pr_tax_exemption_amt (
    amount decimal(18,4),
    create_date date,
    encoded_by int,
    exemption_index int identity primary key,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    max_no int,
    tax_status int,
    validity_date_fr date,
    validity_date_to date
);

create table pr_tax_override (
    category int,
    create_date date,
    effective_date date,
    encoded_by int,
    is_del int default 0,
    last_modified_by int,
    last_modified_date date,
    percent_of decimal(18,4),
    percentage decimal(18,4),
    setting_index int identity primary key,
    status int
);

create table pr_tax_payee_final (
    atc_index int,
    classification varchar(255),
    create_date date,
    encoded_by int,
    fname varchar(255),
    income_payment decimal(18,4),
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    lname varchar(255),
    mname varchar(255),
    payment_index int identity primary key,
    tax_witheld decimal(18,4),
    tin varchar(255),
    year_of int
);

create table pr_tax_payment_exp (
    atc_index int,
    classification varchar(255),
    create_date date,
    encoded_by int,
    fname varchar(255),
    income_payment decimal(18,4),
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    lname varchar(255),
    mname varchar(255),
    payment_index int identity primary key,
    tax_witheld decimal(18,4),
    tin varchar(255),
    year_of int
);

create table pr_taxtable (
    create_date date,
    encoded_by int,
    expire_date date,
    is_del int default 0,
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    range1 decimal(18,4),
    range1_con decimal(18,4),
    range2 decimal(18,4),
    range2_con decimal(18,4),
    tax1 decimal(18,4),
    tax2 decimal(18,4),
    tax2_above decimal(18,4),
    taxtable_index int identity primary key
);

create table preload_deduction (
    deduction_schedule int,
    header_index int,
    is_less_from_taxable int default 0,
    is_savings_type int default 0,
    pre_deduct_index int identity primary key,
    pre_deduct_name varchar(255)
);

create table preload_earn_ded (
    earn_ded_index int identity primary key,
    earn_ded_name varchar(255),
    header_index int,
    is_excluded int default 0
);

create table read_property_file (
    is_higher_edu int default 0,
    prop_name varchar(255),
    prop_val varchar(255)
);

create table ret_loan_code (
    code_index int identity primary key,
    create_date date,
    day_pay int,
    encoded_by int,
    header_index int,
    interest_dur decimal(18,4),
    interest_unit int,
    interest_val decimal(18,4),
    is_del int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    loan_code varchar(255),
    loan_name varchar(255),
    loan_type int,
    max_term int,
    month_pay int,
    semester int,
    sy_from int,
    sy_to int,
    term_unit int
);

create table ret_loan_schedule (
    code_index int,
    external_pay decimal(18,4) default 0,
    interest_pay decimal(18,4),
    interest_sched decimal(18,4),
    is_valid int default 1,
    last_mod_by int,
    last_mod_date date,
    loan_type int,
    paid_interest decimal(18,4),
    paid_principal decimal(18,4),
    payment_date date,
    payment_index int,
    principal_bal decimal(18,4),
    principal_pay decimal(18,4),
    principal_sched decimal(18,4),
    ret_loan_index int,
    schedule_index int identity primary key,
    term_count int,
    total_payment decimal(18,4),
    user_index int
);

create table retirement_loan (
    amount decimal(18,4),
    code_index int,
    collection_period varchar(255),
    create_date date,
    deduction_period varchar(255),
    encoded_by int,
    forward_bal decimal(18,4),
    initial_payable decimal(18,4),
    is_finished int default 0,
    is_started int default 0,
    is_valid int default 1,
    last_modified_by int,
    last_modified_date date,
    loan_bank_index int,
    loan_remarks varchar(2000),
    monthly_amt decimal(18,4),
    payable_bal decimal(18,4),
    reason varchar(2000),
    reference_no varchar(255),
    release_date date,
    ret_loan_index int identity primary key,
    schedule_basis int,
    start_date date,
    terms decimal(18,4),
    total_adjustment decimal(18,4),
    user_index int,
    yr1_amount decimal(18,4),
    yr2_amount decimal(18,4),
    yr3_amount decimal(18,4),
    yr4_amount decimal(18,4),
    yr5_amount decimal(18,4)
);

create table subject (
    is_del int default 0,
    sub_code varchar(255),
    sub_index int identity primary key,
    sub_name varchar(255)
);

create table tin_tout_faculty (
    actual_late_min decimal(18,4),
    actual_login_time_bi bigint,
    actual_logout_time_bi bigint,
    gp_late bigint,
    is_posted int default 0,
    is_valid int default 1,
    late_min decimal(18,4),
    login_date date,
    login_date_long bigint,
    mins_worked decimal(18,4),
    room_index int,
    sch_login_time_ampm int,
    sch_login_time_bi bigint,
    sch_login_time_hr int,
    sch_login_time_min int,
    sch_logout_time_ampm int,
    sch_logout_time_bi bigint,
    sch_logout_time_hr int,
    sch_logout_time_min int,
    sched_status int,
    sub_sec_index int,
    tin_tout_fac_index int identity primary key,
    user_index int,
    ut_min decimal(18,4),
    week_day int
);

create table user_status (
    status varchar(255),
    status_index int identity primary key,
    working_status varchar(255)
);

create table user_table (
    auth_type_index int,
    current_status int,
    expire_date date,
    fname varchar(255),
    id_number varchar(255),
    is_del int default 0,
    is_valid int default 1,
    lname varchar(255),
    mname varchar(255),
    user_index int identity primary key
);

create table year_datelist (
    actual_date date,
    cur_date int,
    cur_day int,
    cur_month int,
    cur_year int
);

-- The employees that an account mapping (pr_coa_map_emp) covers: no college/department in the
-- mapping covers everyone, a college or department covers its employees.
create view v_coa_uindex as
select info_faculty_basic.user_index, pr_coa_map_emp.coa_debit
from info_faculty_basic
join pr_coa_map_emp on ((pr_coa_map_emp.c_index is null or pr_coa_map_emp.c_index = 0
        or pr_coa_map_emp.c_index = info_faculty_basic.c_index)
    and (pr_coa_map_emp.d_index is null or pr_coa_map_emp.d_index = 0
        or pr_coa_map_emp.d_index = info_faculty_basic.d_index))
where info_faculty_basic.is_valid = 1;
