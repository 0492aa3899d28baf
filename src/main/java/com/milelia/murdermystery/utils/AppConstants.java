/*
 * Holds shared constants: two integer request codes, string keys naming values passed between
 * parts of the app, a default image URL, and two mutable static flags. The constants are fixed at
 * compile time. The two boolean flags are the only state here that can change, and they are
 * visible to every caller.
 */
package com.milelia.murdermystery.utils;

public class AppConstants {

    /**
     * The two request codes have distinct values, so a result handler can tell which request
     * returned.
     */
    public static final int mainRequestCode = 1001;
    public static final int subRequestCode = 2002;

    public static final String mainIndexKey = "main_index";
    public static final String subIndexKey = "sub_index";

    public static final String isSpoilerKey = "is_spolier";
    public static final String commentIdKey = "comment_id";
    public static final String authorUserIdKey = "author_user_id";
    public static final String tabPosKey = "tab_pos";

    public static final String waitForScriptNumKey = "wait_for_script_num";

    public static final String roomIdKey = "room_id";
    public static final String roomTypeKey = "room_type";
    public static final String scriptIdKey = "script_id";
    public static final String roomNumberKey = "room_number";
    public static final String leaveApKey = "leave_ap";
    public static final String userIdKey = "user_id";
    public static final String userNameKey = "user_name";
    public static final String isSevenKey = "is_seven";

    /**
     * Both flags start false and are not final, so any code may set them.
     */
    public static boolean isInGameRoom = false;
    public static boolean isVoiceGranted = false;

    public static final String videoBeanKey = "video_bean";

    public static final String screenPicUrlKey = "screen_pic_url";

    public static final String shareDescriptionKey = "share_description";

    public static final String bannerListTypeKey = "banner_list_type";

    /**
     * Both pieces are literals, so the joined URL is still a compile-time constant.
     */
    public static final String defaultImageUrl = "http://images.example/1i8x1brvv8fnpx0gjwe2" +
        ".png";

    public static final String resourceFromKey = "resource_from";


}
