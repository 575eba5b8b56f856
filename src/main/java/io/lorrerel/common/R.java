package io.lorrerel.common;

public final class R {
  private R() {  }

  public static final class color {
    private color() {  }
    public static final int DialogFullScreenBackground = 0x7f060000;
  }

  public static final class drawable {
    private drawable() { }

    public static final int lorrerel_checkbox = 0x7f08010c;

    public static final int lorrerel_checkbox_all_on = 0x7f08010d;

    public static final int lorrerel_checkbox_on = 0x7f08010e;

    public static final int lorrerel_dialog_shadow = 0x7f08010f;

    public static final int ic_stat_lorrerel_agree = 0x7f080118;

    public static final int ic_stat_lorrerel_email_cancel = 0x7f080119;

    public static final int ic_stat_lorrerel_email_confirm = 0x7f08011a;

    public static final int ic_stat_lorrerel_login_logo = 0x7f08011b;

    public static final int ic_stat_lorrerel_small = 0x7f08011c;

    public static final int nwebview_back = 0x7f08013a;

    public static final int nwebview_checkbox = 0x7f08013b;

    public static final int nwebview_checkbox_on = 0x7f08013c;

    public static final int nwebview_exit = 0x7f08013d;
  }

  public static final class id {
    private id() { }

    public static final int progress = 0x7f0a010c;

    public static final int voideditem = 0x7f0a0175;

    public static final int webview = 0x7f0a0176;
  }

  public static final class layout {
    private layout() { }

    public static final int stagepay = 0x7f0d0060;

    public static final int thirdpay = 0x7f0d0063;

    public static final int void_item = 0x7f0d0064;
  }

  public static final class string {
    private string() {  }
    public static final int agree_age_msg = 0x7f120020;
    public static final int agree_age_over_msg = 0x7f120021;
    public static final int agree_age_title = 0x7f120022;
    public static final int agree_age_under_msg = 0x7f120023;
    public static final int agree_cancel = 0x7f120024;
    public static final int agree_email_auth_fail = 0x7f120025;
    public static final int agree_email_back = 0x7f120026;
    public static final int agree_email_confirm = 0x7f120027;
    public static final int agree_email_description = 0x7f120028;
    public static final int agree_email_format_validate_error = 0x7f120029;
    public static final int agree_email_placeholder = 0x7f12002a;
    public static final int agree_email_send = 0x7f12002b;
    public static final int agree_email_send_fail = 0x7f12002c;
    public static final int agree_email_send_success = 0x7f12002d;
    public static final int agree_email_subdescription = 0x7f12002e;
    public static final int agree_email_title = 0x7f12002f;
    public static final int agree_email_validate_fail = 0x7f120030;
    public static final int agreeui_agree = 0x7f120031;
    public static final int agreeui_agree_1 = 0x7f120032;
    public static final int agreeui_all = 0x7f120033;
    public static final int agreeui_night = 0x7f120034;
    public static final int agreeui_privacy = 0x7f120035;
    public static final int agreeui_push = 0x7f120036;
    public static final int agreeui_show = 0x7f120037;
    public static final int agreeui_start = 0x7f120038;
    public static final int agreeui_title = 0x7f120039;
    public static final int common_cancel = 0x7f12009b;
    public static final int common_check_network = 0x7f12009c;
    public static final int common_fail_setup = 0x7f12009d;
    public static final int common_no = 0x7f1200ad;
    public static final int common_not_login = 0x7f1200ae;
    public static final int common_notice = 0x7f1200af;
    public static final int common_ok = 0x7f1200b0;
    public static final int common_yes = 0x7f1200b4;
    public static final int coupon_success = 0x7f1200b6;
    public static final int createlinking_already_linked = 0x7f1200b7;
    public static final int createlinking_only_guest = 0x7f1200b8;
    public static final int createlinking_success = 0x7f1200b9;
    public static final int deletelinking_cannot = 0x7f1200bc;
    public static final int deletelinking_guest = 0x7f1200bd;
    public static final int deletelinking_not_exist = 0x7f1200be;
    public static final int deletelinking_not_linked = 0x7f1200bf;
    public static final int deletelinking_success = 0x7f1200c0;
    public static final int deletemember_success = 0x7f1200c1;
    public static final int lorrerel_api_url = 0x7f1200cc;
    public static final int lorrerel_app_title = 0x7f1200cd;
    public static final int lorrerel_common_version = 0x7f1200d1;
    public static final int lorrerel_dash_url = 0x7f1200d2;
    public static final int lorrerel_dashapi_url = 0x7f1200d3;
    public static final int lorrerel_license_url = 0x7f1200d6;
    public static final int lorrerel_payment = 0x7f1200db;
    public static final int lorrerel_project_id = 0x7f1200dc;
    public static final int lorrerel_push_default_channel = 0x7f1200dd;
    public static final int lorrerel_region = 0x7f1200de;
    public static final int lorrerel_store = 0x7f1200df;
    public static final int initialize_enable_developer = 0x7f1200e8;
    public static final int initialize_invalid_hash = 0x7f1200e9;
    public static final int links_not_exist = 0x7f1200eb;
    public static final int login_apple = 0x7f1200ec;
    public static final int login_cancel = 0x7f1200ed;
    public static final int login_facebook = 0x7f1200ee;
    public static final int login_google = 0x7f1200ef;
    public static final int login_guest = 0x7f1200f0;
    public static final int login_line = 0x7f1200f1;
    public static final int login_naver = 0x7f1200f2;
    public static final int login_select = 0x7f1200f3;
    public static final int login_social_empty = 0x7f1200f4;
    public static final int login_status_invalid = 0x7f1200f5;
    public static final int login_title = 0x7f1200f6;
    public static final int login_twitter = 0x7f1200f7;
    public static final int logout_success = 0x7f1200f8;
    public static final int maintenance_close = 0x7f1200f9;
    public static final int maintenance_default_msg = 0x7f1200fa;
    public static final int maintenance_detail = 0x7f1200fb;
    public static final int maintenance_next = 0x7f1200fc;
    public static final int maintenance_store = 0x7f1200fd;
    public static final int noticeui_close = 0x7f1200ff;
    public static final int noticeui_donotwatchtoday = 0x7f120100;
    public static final int playgames_conflict_message = 0x7f120103;
    public static final int playgames_conflict_negative = 0x7f120104;
    public static final int playgames_conflict_positive = 0x7f120105;
    public static final int purchase_are_you_cancel = 0x7f120107;
    public static final int purchase_get_billinginfo = 0x7f120108;
    public static final int purchase_google_etc = 0x7f120109;
    public static final int purchase_google_itam_unavailable = 0x7f12010a;
    public static final int purchase_google_item_alreay_owned = 0x7f12010b;
    public static final int purchase_google_item_not_owned = 0x7f12010c;
    public static final int purchase_google_usercancel = 0x7f12010d;
    public static final int purchase_one_abnormal_app = 0x7f12010e;
    public static final int purchase_one_invalid_signature = 0x7f12010f;
    public static final int purchase_one_login = 0x7f120110;
    public static final int purchase_one_not_connect = 0x7f120111;
    public static final int purchase_one_try_again = 0x7f120112;
    public static final int purchase_penging_status = 0x7f120113;
    public static final int purchase_reconsume = 0x7f120114;
    public static final int purchase_unknown_error = 0x7f120115;
    public static final int update_popup_message = 0x7f12013a;
    public static final int voided_purchase_desc = 0x7f12013b;
    public static final int voided_purchase_footer_cs = 0x7f12013c;
    public static final int voided_purchase_list_title = 0x7f12013d;
    public static final int voided_purchase_title = 0x7f12013e;
    public static final int webview_device_not_support = 0x7f12013f;
    public static final int webview_first_page = 0x7f120140;
    public static final int webview_select_image = 0x7f120141;
    public static final int withdraw_confirm = 0x7f120142;
    public static final int withdraw_time = 0x7f120143;
  }

  public static final class style {
    private style() {  }
    public static final int DialogFullScreenTheme = 0x7f1300c8;
    public static final int progress_bar_style = 0x7f1301c8;
  }

  public static final class anim {
    private anim() {  }
    public static final int cycle_3 = 0x7f010018;
    public static final int shake = 0x7f01001a;
  }

  public static final class integer {
    private integer() {  }
    public static final int lorrerel_debug = 0x7f0b0006;
  }
}
