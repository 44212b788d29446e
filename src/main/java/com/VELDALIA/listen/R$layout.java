/*
 * Names every layout resource with the integer ID taken by inflation calls such as
 * Activity.setContentView or LayoutInflater.inflate. The IDs run one per field from 2130903040
 * (0x7F030000) at about to 2130903136 at xg_push_layout, so 97 layouts are listed. Each field is a
 * compile-time constant, and Java copies its value into each class that reads it when that class
 * is compiled. An edited number here reaches only callers compiled afterwards.
 */
package com.VELDALIA.listen;

public final class R$layout {
    /**
     * A layout's entry number is its ID minus 2130903040. For example, about is 0 and
     * activity_main at 2130903044 is 4.
     */
    public static final int about = 2130903040;
    public static final int activity_bookcity = 2130903041;
    /**
     * Field names mirror the layout file names exactly, so callers must write
     * activity_local_sacn_audio as it stands. Renaming only the field would break its link to the
     * layout file.
     */
    public static final int activity_local_sacn_audio = 2130903042;
    public static final int activity_locality_music = 2130903043;
    public static final int activity_main = 2130903044;
    public static final int activity_mediapaly_bookinfo = 2130903045;
    public static final int activity_mediaplay = 2130903046;
    public static final int activity_mediaplay_list = 2130903047;
    public static final int activity_mine = 2130903048;
    public static final int activity_mine_buy = 2130903049;
    public static final int activity_mine_findbackpassword = 2130903050;
    public static final int activity_mine_login = 2130903051;
    public static final int activity_mine_main = 2130903052;
    public static final int activity_mine_regist = 2130903053;
    public static final int activity_mineaccount = 2130903054;
    public static final int activity_mineaccount_openvip = 2130903055;
    public static final int activity_offerwall_main = 2130903056;
    public static final int activity_search = 2130903057;
    public static final int activity_search_results = 2130903058;
    public static final int activity_set = 2130903059;
    public static final int activity_shelf_booksectionlist = 2130903060;
    public static final int activity_title_webview = 2130903061;
    public static final int activity_webview_leve = 2130903062;
    public static final int adapter_bookinfo = 2130903063;
    public static final int adapter_singlebooklist = 2130903064;
    public static final int batch_act_chapter = 2130903065;
    public static final int batch_chapter_buy = 2130903066;
    public static final int batch_chapter_confirm = 2130903067;
    public static final int bookshelflocalaudiofragment_layout = 2130903068;
    /**
     * center_frame, center_frame_content and center_frame_temp are three consecutive IDs,
     * 2130903069 to 2130903071. Each names its own layout, so passing the wrong one inflates a
     * different view tree.
     */
    public static final int center_frame = 2130903069;
    public static final int center_frame_content = 2130903070;
    public static final int center_frame_temp = 2130903071;
    public static final int chapter_record_layout = 2130903072;
    public static final int delay2exit_lv_item = 2130903073;
    public static final int delay2exit_timechoose_layout = 2130903074;
    public static final int dialog_delete = 2130903075;
    public static final int dialog_task_default = 2130903076;
    public static final int down_finishing = 2130903077;
    public static final int down_finishing_item = 2130903078;
    public static final int down_unfinish = 2130903079;
    public static final int download_finished = 2130903080;
    public static final int extend_function = 2130903081;
    public static final int feedback = 2130903082;
    public static final int gallery_item_batch = 2130903083;
    public static final int header_layout = 2130903084;
    public static final int helpviewflow = 2130903085;
    public static final int helpviewflowguide = 2130903086;
    public static final int host_pullwebview = 2130903087;
    public static final int include_bookinfo = 2130903088;
    public static final int include_gallery_chapter = 2130903089;
    public static final int include_listview = 2130903090;
    public static final int include_mediaplay_info = 2130903091;
    public static final int item_according_chapter_buy = 2130903092;
    public static final int item_gridview_bookinfo = 2130903093;
    public static final int item_linearlayoutlforlistview = 2130903094;
    public static final int item_list_scan_music = 2130903095;
    public static final int item_listview_bookinfo = 2130903096;
    public static final int item_listview_price = 2130903097;
    public static final int item_listview_recharge_price = 2130903098;
    public static final int item_mediaplay_play = 2130903099;
    public static final int item_mineaccount_openvip = 2130903100;
    public static final int item_minebuy_book = 2130903101;
    /**
     * left_frame (2130903102) and left_frame_content (2130903103) are likewise two separate
     * layouts with adjacent IDs.
     */
    public static final int left_frame = 2130903102;
    public static final int left_frame_content = 2130903103;
    public static final int local_fragment_item_layout = 2130903104;
    public static final int local_playlist_item_layout = 2130903105;
    public static final int local_scanner_dialog_layout = 2130903106;
    public static final int login = 2130903107;
    public static final int login_dialog = 2130903108;
    public static final int lottery_dialog_info = 2130903109;
    public static final int mine_act = 2130903110;
    public static final int netalert = 2130903111;
    public static final int notification_item = 2130903112;
    public static final int notification_play_content = 2130903113;
    public static final int notification_remoteviews = 2130903114;
    public static final int pageshow = 2130903115;
    public static final int pay_alarm_dialog = 2130903116;
    public static final int pay_choose_act = 2130903117;
    public static final int progress_dialog = 2130903118;
    public static final int public_pullwebview = 2130903119;
    public static final int pull_to_refresh_header = 2130903120;
    public static final int recharge = 2130903121;
    public static final int recommend_app = 2130903122;
    public static final int set = 2130903123;
    public static final int singlebookchapterhistory_item_layout = 2130903124;
    public static final int slidebannerview = 2130903125;
    public static final int sliding_switch = 2130903126;
    /**
     * splash_layout is 2130903127, which is 0x7F030057 or entry 87 in this range.
     */
    public static final int splash_layout = 2130903127;
    public static final int system_item = 2130903128;
    public static final int tencent_pay_login_acccount = 2130903129;
    public static final int title_head = 2130903130;
    public static final int update_progress = 2130903131;
    public static final int version_update = 2130903132;
    public static final int view_flow_item = 2130903133;
    public static final int webview_include = 2130903134;
    public static final int weichat_login_progress = 2130903135;
    /**
     * xg_push_layout closes the range at 2130903136 (0x7F030060, entry 96). Resources throws
     * Resources.NotFoundException for any ID that has no layout behind it.
     */
    public static final int xg_push_layout = 2130903136;
}
