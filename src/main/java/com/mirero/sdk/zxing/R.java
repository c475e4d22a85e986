package com.mirero.sdk.zxing;

public final class R {
	    public static final class id {
	        public static final int bottom = 0x7f05001b;
	        public static final int open_light = 0x7f050249; // 开关
	        public static final int preview_view = 0x7f050244; // 预览界面
	        public static final int scan_code_my_code_tip_in_discount_tv = 0x7f050247;
	        public static final int select_code_from_album = 0x7f050248;
	        public static final int tip_icon = 0x7f050246;
	        public static final int tip_view = 0x7f050139;
	        public static final int viewfinder_view = 0x7f050245; // 扫描界面
	    }
	    
	    public static final class drawable {
	    	public static final int album = 0x7f020005; // 相册
	        public static final int bitmap_frame = 0x7f02000b;
	        public static final int bitmap_scan = 0x7f02000c;
	        public static final int bitmap_text_drawable = 0x7f02000d;
	        public static final int light = 0x7f02011c;
	        public static final int scan_code_bottom_bg = 0x7f020215;
	        public static final int scan_code_button = 0x7f020216;
	        public static final int scan_code_button_n = 0x7f020217;
	        public static final int scan_code_button_p = 0x7f020218;
	        public static final int scan_code_info_text_bg = 0x7f020219;
	        public static final int scan_code_show_icon = 0x7f02021a;
	    }

	    public static final class color {
	        public static final int possible_result_points = 0x7f060029;
	        public static final int result_image_border = 0x7f06002d;
	        public static final int result_points = 0x7f06002c;
	        public static final int result_view = 0x7f06002a;
	        public static final int scan_code_btn_text = 0x7f060067;
	        public static final int viewfinder_mask = 0x7f06002b;
	    }

	    public static final class layout {
	        public static final int scan_code_view = 0x7f0300aa;
	    }

	    public static final class string {
	        public static final int back = 0x7f090021; // 返回
	        public static final int dialog_message = 0x7f09001f;
	        public static final int decode_fail = 0x7f090025;
	        public static final int gallery = 0x7f090020; // 相册
	        public static final int open_light = 0x7f090023; // 开灯
	        public static final int scan_cade_default_info = 0x7f090024;
	        public static final int scan_cade_dialog_title = 0x7f09001e;
	        public static final int scan_cade_title = 0x7f09001d;
	        public static final int scan_code_select_from_photo = 0x7f090022;
	    }
}
