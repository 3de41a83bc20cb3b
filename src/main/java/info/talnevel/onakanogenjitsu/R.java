package info.talnevel.onakanogenjitsu;

public final class R {
    public static final class anim {
        public static final int fab_appear=0x7f040000;
        public static final int fab_contract=0x7f040001;
        public static final int fab_disappear=0x7f040002;
        public static final int fab_expand=0x7f040003;
    }
    public static final class array {
        public static final int staff_array=0x7f090000;
        public static final int user_gender_array=0x7f090001;
        public static final int user_gender_value_array=0x7f090002;
        public static final int waiston_message_array=0x7f090003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int base=0x7f06000f;
        public static final int darkgray=0x7f060013;
        public static final int gray=0x7f060011;
        public static final int gray_a10=0x7f060012;
        public static final int lightgray=0x7f060010;
        public static final int primary100=0x7f060000;
        public static final int primary300=0x7f060001;
        public static final int primary500=0x7f060002;
        public static final int primary500_a40=0x7f060005;
        public static final int primary500_a60=0x7f060006;
        public static final int primary500_a80=0x7f060007;
        public static final int primary700=0x7f060003;
        public static final int primary900=0x7f060004;
        public static final int warning100=0x7f060008;
        public static final int warning300=0x7f060009;
        public static final int warning500=0x7f06000a;
        public static final int warning700=0x7f06000b;
        public static final int warning900=0x7f06000c;
        public static final int white=0x7f06000d;
        public static final int white_a80=0x7f06000e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
    }
    public static final class drawable {
        public static final int boxview=0x7f020000;
        public static final int buttonview=0x7f020001;
        public static final int buttonview_clicked=0x7f020002;
        public static final int buttonview_fragment=0x7f020003;
        public static final int cardview=0x7f020004;
        public static final int fab_home=0x7f020005;
        public static final int fab_stat=0x7f020006;
        public static final int ic_actionbar=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int ic_notification=0x7f020009;
        public static final int ic_ok=0x7f02000a;
        public static final int ic_stat=0x7f02000b;
        public static final int logo=0x7f02000c;
        public static final int onedrive=0x7f02000d;
        public static final int waiston=0x7f02000e;
    }
    public static final class id {
        public static final int all_box=0x7f0c0000;
        public static final int bluetooth_device_listview=0x7f0c0020;
        public static final int bluetooth_pairing_button=0x7f0c001e;
        public static final int bluetooth_title=0x7f0c001d;
        public static final int certificate_waist_val=0x7f0c0022;
        public static final int change_viewport_daily_button=0x7f0c0003;
        public static final int change_viewport_monthly_button=0x7f0c0005;
        public static final int change_viewport_next_button=0x7f0c0009;
        public static final int change_viewport_prev_button=0x7f0c0007;
        public static final int change_viewport_today_button=0x7f0c0008;
        public static final int change_viewport_weekly_button=0x7f0c0004;
        public static final int close_aboutapp_fragment_button=0x7f0c001a;
        public static final int close_bluetoothpreference_fragment_button=0x7f0c001f;
        public static final int close_onedrivepreference_fragment_button=0x7f0c0023;
        public static final int close_userpreference_fragment_button=0x7f0c002c;
        public static final int description=0x7f0c002f;
        public static final int diff_waistval=0x7f0c002a;
        public static final int fab_home_button=0x7f0c000c;
        public static final int fab_stat_button=0x7f0c0018;
        public static final int fragment_aboutapp=0x7f0c0019;
        public static final int fragment_bluetoothpreference=0x7f0c001c;
        public static final int fragment_certificate=0x7f0c0021;
        public static final int fragment_topview=0x7f0c0026;
        public static final int fragment_userpreference=0x7f0c002b;
        public static final int graph_box=0x7f0c0006;
        public static final int home_box=0x7f0c0001;
        public static final int icon=0x7f0c002d;
        public static final int latest_timestamp=0x7f0c0027;
        public static final int make_metabo_certificate_button=0x7f0c0015;
        public static final int menu_about_app=0x7f0c0033;
        public static final int menu_bluetooth_settings=0x7f0c0030;
        public static final int menu_onedrive_settings=0x7f0c0031;
        public static final int menu_user_settings=0x7f0c0032;
        public static final int microsoft_signup_button=0x7f0c0025;
        public static final int notice_button=0x7f0c0017;
        public static final int onedrive_connect_button=0x7f0c0024;
        public static final int service_start_button=0x7f0c0016;
        public static final int staff_listview=0x7f0c001b;
        public static final int stat_box=0x7f0c000d;
        public static final int stat_content=0x7f0c000f;
        public static final int stat_goal_diff=0x7f0c0010;
        public static final int stat_goal_judge=0x7f0c0011;
        public static final int stat_metabo_diff=0x7f0c0013;
        public static final int stat_metabo_judge=0x7f0c0014;
        public static final int title=0x7f0c002e;
        public static final int title_stat=0x7f0c000e;
        public static final int today_westval=0x7f0c0028;
        public static final int top_viewpager=0x7f0c0002;
        public static final int waist_diff_box=0x7f0c0029;
        public static final int waiston_img=0x7f0c000a;
        public static final int waiston_message=0x7f0c000b;
        public static final int week_graph_view=0x7f0c0012;
    }
    public static final class layout {
        public static final int activity_dashboard=0x7f030000;
        public static final int fragment_aboutapp=0x7f030001;
        public static final int fragment_bluetoothpreference=0x7f030002;
        public static final int fragment_certificate=0x7f030003;
        public static final int fragment_onedrivepreference=0x7f030004;
        public static final int fragment_topview=0x7f030005;
        public static final int fragment_userpreference=0x7f030006;
        public static final int listview_item_bluetooth=0x7f030007;
        public static final int listview_item_staff=0x7f030008;
        public static final int notification=0x7f030009;
    }
    public static final class menu {
        public static final int dashboard=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int fontname=0x7f080005;
        public static final int menu_about_app=0x7f080004;
        public static final int menu_bluetooth_settings=0x7f080001;
        public static final int menu_onedrive_settings=0x7f080002;
        public static final int menu_user_settings=0x7f080003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int FragmentButton=0x7f0a0003;
        public static final int GraphButton=0x7f0a0002;
        public static final int ListView=0x7f0a0004;
        public static final int MyListViewTextAppearance=0x7f0a0005;
        public static final int StatCardView=0x7f0a0006;
        public static final int StatCardViewHorizontalContent=0x7f0a0007;
        public static final int StatCardViewLargeVal=0x7f0a000a;
        public static final int StatCardViewMediumVal=0x7f0a000b;
        public static final int StatCardViewSmallVal=0x7f0a000c;
        public static final int StatCardViewSummary=0x7f0a0009;
        public static final int StatCardViewTitle=0x7f0a0008;
        public static final int AppActionBarStyle=0x7f0a000e;
        public static final int AppPopupMenuStyle=0x7f0a000f;
        public static final int AppThemeWidget=0x7f0a000d;
    }
    public static final class xml {
        public static final int userpreference=0x7f050000;
    }
}
