package com.example.baseframe3;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class anim {
		public static final int base_slide_remain = 0x7f040001;
		public static final int base_slide_right_in = 0x7f040002;
		public static final int base_slide_right_out = 0x7f040003;
		public static final int left_in = 0x7f040006;
		public static final int left_out = 0x7f040007;
		public static final int pophidden_anim = 0x7f040008;
		public static final int popshow_anim = 0x7f040009;
		public static final int progress = 0x7f04000a;
		public static final int progress_loading = 0x7f04000b;
		public static final int progressrotate = 0x7f04000c;
		public static final int right_in = 0x7f04000d;
		public static final int right_out = 0x7f04000e;
		public static final int slide_in_from_bottom = 0x7f040015;
		public static final int slide_in_from_top = 0x7f040016;
		public static final int slide_out_to_bottom = 0x7f040017;
		public static final int slide_out_to_top = 0x7f040018;
	}
	public static final class attr {
        public static final int debugDraw=0x7f010001;
        public static final int layoutDirection=0x7f010000;
        public static final int layout_newLine=0x7f010003;
        public static final int layout_weight=0x7f010004;
        public static final int ptrAdapterViewBackground=0x7f010015;
        public static final int ptrAnimationStyle=0x7f010011;
        public static final int ptrDrawable=0x7f01000b;
        public static final int ptrDrawableBottom=0x7f010017;
        public static final int ptrDrawableEnd=0x7f01000d;
        public static final int ptrDrawableStart=0x7f01000c;
        public static final int ptrDrawableTop=0x7f010016;
        public static final int ptrHeaderBackground=0x7f010006;
        public static final int ptrHeaderSubTextColor=0x7f010008;
        public static final int ptrHeaderTextAppearance=0x7f01000f;
        public static final int ptrHeaderTextColor=0x7f010007;
        public static final int ptrListViewExtrasEnabled=0x7f010013;
        public static final int ptrMode=0x7f010009;
        public static final int ptrOverScroll=0x7f01000e;
        public static final int ptrRefreshableViewBackground=0x7f010005;
        public static final int ptrRotateDrawableWhilePulling=0x7f010014;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010012;
        public static final int ptrShowIndicator=0x7f01000a;
        public static final int ptrSubHeaderTextAppearance=0x7f010010;
        public static final int weightDefault=0x7f010002;
    }
    public static final class color {
        public static final int no_data_lay_bg=0x7f08000d;
        public static final int referesh_theme_color=0x7f08000e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090003;
        public static final int activity_vertical_margin=0x7f090004;
        public static final int header_footer_left_right_padding=0x7f090008;
        public static final int header_footer_top_bottom_padding=0x7f090009;
        public static final int indicator_corner_radius=0x7f090006;
        public static final int indicator_internal_padding=0x7f090007;
        public static final int indicator_right_padding=0x7f090005;
    }
    public static final class drawable {
        public static final int default_ptr_rotate=0x7f020034;
        public static final int ic_empty=0x7f020044;
        public static final int ic_error=0x7f020045;
        public static final int ic_launcher=0x7f020046;
        public static final int ic_no_data=0x7f02004c;
        public static final int ic_stub=0x7f02004d;
        public static final int indicator_arrow=0x7f020052;
        public static final int indicator_bg_bottom=0x7f020053;
        public static final int indicator_bg_top=0x7f020054;
        public static final int shadow_left=0x7f020080;
    }
    public static final class id {
        public static final int base_list=0x7f0a0005;
        public static final int both=0x7f0a0013;
        public static final int btn_top_left=0x7f0a0000;
        public static final int btn_top_right=0x7f0a0001;
        public static final int disabled=0x7f0a0014;
        public static final int fl_inner=0x7f0a0160;
        public static final int flip=0x7f0a001a;
        public static final int gridview=0x7f0a000a;
        public static final int img_progress=0x7f0a0147;
        public static final int item_tag_id=0x7f0a0007;
        public static final int item_tag_object=0x7f0a0008;
        public static final int item_tag_viewhold=0x7f0a0006;
        public static final int lay_content=0x7f0a0004;
        public static final int lay_top_title=0x7f0a0002;
        public static final int local_progress_lay=0x7f0a0146;
        public static final int ltr=0x7f0a0011;
        public static final int manualOnly=0x7f0a0015;
        public static final int no_data_lay=0x7f0a0009;
        public static final int pullDownFromTop=0x7f0a0016;
        public static final int pullFromEnd=0x7f0a0017;
        public static final int pullFromStart=0x7f0a0018;
        public static final int pullUpFromBottom=0x7f0a0019;
        public static final int pull_to_refresh_image=0x7f0a0161;
        public static final int pull_to_refresh_progress=0x7f0a0162;
        public static final int pull_to_refresh_sub_text=0x7f0a0164;
        public static final int pull_to_refresh_text=0x7f0a0163;
        public static final int rotate=0x7f0a001b;
        public static final int rtl=0x7f0a0012;
        public static final int scrollview=0x7f0a000c;
        public static final int txt_top_title=0x7f0a0003;
        public static final int webview=0x7f0a000b;
    }
    public static final class layout {
        public static final int local_progress_lay=0x7f030067;
        public static final int no_data=0x7f03006d;
        public static final int pull_to_refresh_header_horizontal=0x7f030071;
        public static final int pull_to_refresh_header_vertical=0x7f030072;
        public static final int show_progress_lay=0x7f03007b;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060078;
        public static final int confirm=0x7f060077;
        public static final int no_data_txt=0x7f060076;
        public static final int prf_pull_label=0x7f06007c;
        public static final int prf_refreshing_label=0x7f06007e;
        public static final int prf_release_label=0x7f06007d;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f060079;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f06007b;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f06007a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070013;
        public static final int AppTheme=0x7f070014;
    }
    public static final class styleable {
        public static final int[] FlowLayout={
	0x010100af, 0x010100c4, 0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int FlowLayout_android_gravity = 0;
        public static final int FlowLayout_android_orientation = 1;
        public static final int FlowLayout_layoutDirection = 2;
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_weightDefault = 4;
        public static final int[] FlowLayout_LayoutParams={
	0x010100b3, 0x7f010003, 0x7f010004
        };
        public static final int FlowLayout_LayoutParams_android_layout_gravity = 0;
        public static final int FlowLayout_LayoutParams_layout_newLine = 1;
        public static final int FlowLayout_LayoutParams_layout_weight = 2;
        public static final int[] PullToRefresh={
	0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
	0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
	0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
	0x7f010017
        };
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
    };
}
