package com.mirero.app.ktv;

public final class R {
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f0a0000;

        public static final int default_circle_indicator_snap=0x7f0a0001;

        public static final int default_line_indicator_centered=0x7f0a0002;

        public static final int default_title_indicator_selected_bold=0x7f0a0003;

        public static final int default_underline_indicator_fades=0x7f0a0004;

    }

    public static final class attr {
        public static final int absListViewStyle=0x7f010098;

        public static final int accessibilityFocusable=0x7f0100e2;

        public static final int actionDistance=0x7f010052;

        public static final int addStatesFromChildren=0x7f0100ea;

        public static final int alpha=0x7f0100d2;

        public static final int alwaysDrawnWithCache=0x7f0100e9;

        public static final int animateLayoutChanges=0x7f0100e3;

        public static final int animationCache=0x7f0100e7;

        public static final int aspectRatio=0x7f010065;

        public static final int backGroundColor=0x7f010125;

        public static final int backgroundColor=0x7f010027;

        public static final int backgroundMask=0x7f010078;

        public static final int behindOffset=0x7f010009;

        public static final int behindScrollScale=0x7f01000c;

        public static final int behindSecondaryWidth=0x7f01000b;

        public static final int behindWidth=0x7f01000a;

        public static final int brushWidth=0x7f010062;

        public static final int buttonShadowDrawable=0x7f01005a;

        public static final int cacheColorHint=0x7f0100f3;

        public static final int centered=0x7f010103;

        public static final int childSize=0x7f010024;

        public static final int choiceMode=0x7f0100f6;

        public static final int circleColor=0x7f010056;

        public static final int clickable=0x7f0100c4;

        public static final int clipChildren=0x7f0100e4;

        public static final int clipPadding=0x7f010110;

        public static final int clipToPadding=0x7f0100e5;

        public static final int collapseDrawable=0x7f01003f;

        public static final int collapseText=0x7f01003c;

        public static final int collapseTextColor=0x7f01003d;

        public static final int color=0x7f010035;

        public static final int contentDescription=0x7f0100cf;

        public static final int contentText=0x7f01005f;

        public static final int descendantFocusability=0x7f0100eb;

        public static final int dividerHeight=0x7f0100f8;

        public static final int dividerWidth=0x7f010090;

        public static final int drawSelectorOnTop=0x7f0100ee;

        public static final int drawable=0x7f01002e;

        public static final int drawableBottom=0x7f01002c;

        public static final int drawableForeground=0x7f010060;

        public static final int drawableHeight=0x7f010002;

        public static final int drawableLeft=0x7f010029;

        public static final int drawableMode=0x7f01002d;

        public static final int drawableOff=0x7f01006b;

        public static final int drawableOn=0x7f01006a;

        public static final int drawablePadding=0x7f010003;

        public static final int drawableRelativeCenterPosition=0x7f010030;

        public static final int drawableRelativeTopPosition=0x7f01002f;

        public static final int drawableRight=0x7f01002a;

        public static final int drawableTop=0x7f01002b;

        public static final int drawableWidth=0x7f010001;

        public static final int drawingCacheQuality=0x7f0100c8;

        public static final int duplicateParentState=0x7f0100ca;

        public static final int edgeColor=0x7f01005e;

        public static final int edgeWidth=0x7f01005d;

        public static final int entries=0x7f01008f;

        public static final int expandDrawable=0x7f01003e;

        public static final int expandText=0x7f01003a;

        public static final int expandTextBold=0x7f010042;

        public static final int expandTextColor=0x7f01003b;

        public static final int expand_gravity=0x7f010000;

        public static final int fadeDegree=0x7f010012;

        public static final int fadeDelay=0x7f01011c;

        public static final int fadeEnabled=0x7f010011;

        public static final int fadeLength=0x7f01011d;

        public static final int fadeScrollbars=0x7f0100b2;

        public static final int fades=0x7f01011b;

        public static final int fadingEdge=0x7f0100bc;

        public static final int fadingEdgeLength=0x7f0100be;

        public static final int fastScrollAlwaysVisible=0x7f0100f7;

        public static final int fastScrollEnabled=0x7f0100f4;

        public static final int fillColor=0x7f010107;

        public static final int filterTouchesWhenObscured=0x7f0100c7;

        public static final int fitsSystemWindows=0x7f0100ae;

        public static final int fixedAlong=0x7f010005;

        public static final int focusable=0x7f0100ab;

        public static final int focusableInTouchMode=0x7f0100ac;

        public static final int footerColor=0x7f010111;

        public static final int footerDividersEnabled=0x7f0100fa;

        public static final int footerIndicatorHeight=0x7f010114;

        public static final int footerIndicatorStyle=0x7f010113;

        public static final int footerIndicatorUnderlinePadding=0x7f010115;

        public static final int footerLineHeight=0x7f010112;

        public static final int footerPadding=0x7f010116;

        public static final int fromDegrees=0x7f010022;

        public static final int gapWidth=0x7f01010f;

        public static final int hapticFeedbackEnabled=0x7f0100ce;

        public static final int headerDividersEnabled=0x7f0100f9;

        public static final int hitDrawable=0x7f010025;

        public static final int hlvFooterDividersEnabled=0x7f010092;

        public static final int hlvHeaderDividersEnabled=0x7f010091;

        public static final int hlvOverScrollFooter=0x7f010094;

        public static final int hlvOverScrollHeader=0x7f010093;

        public static final int hlvTranscriptMode=0x7f010097;

        public static final int id=0x7f0100a0;

        public static final int imageScale=0x7f010033;

        public static final int importantForAccessibility=0x7f0100e1;

        public static final int innerSize=0x7f01005b;

        public static final int isScrollContainer=0x7f0100b1;

        public static final int isSquare=0x7f010032;

        public static final int keepScreenOn=0x7f0100c9;

        public static final int layerType=0x7f0100dd;

        public static final int layoutAnimation=0x7f0100e6;

        public static final int layoutDirection=0x7f0100de;

        public static final int leftBackground=0x7f010076;

        public static final int leftHolderWidth=0x7f010026;

        public static final int linePosition=0x7f010117;

        public static final int lineWidth=0x7f01010e;

        public static final int listSelector=0x7f0100ed;

        public static final int listViewStyle=0x7f010099;

        public static final int longClickable=0x7f0100c5;

        public static final int max=0x7f010055;

        public static final int maxLine=0x7f010040;

        public static final int maxRotation=0x7f010050;

        public static final int measureWithChild=0x7f010095;

        public static final int minHeight=0x7f0100cb;

        public static final int minWidth=0x7f0100cc;

        public static final int mode=0x7f010006;

        public static final int mySwitchStyleAttr=0x7f010081;

        public static final int nextFocusDown=0x7f0100c2;

        public static final int nextFocusForward=0x7f0100c3;

        public static final int nextFocusLeft=0x7f0100bf;

        public static final int nextFocusRight=0x7f0100c0;

        public static final int nextFocusUp=0x7f0100c1;

        public static final int nickTextColor=0x7f010123;

        public static final int nickTextSize=0x7f010124;

        public static final int number=0x7f010036;

        public static final int onClick=0x7f0100d0;

        public static final int orientation=0x7f010075;

        public static final int overScrollFooter=0x7f0100fc;

        public static final int overScrollHeader=0x7f0100fb;

        public static final int overScrollMode=0x7f0100d1;

        public static final int padding=0x7f0100a4;

        public static final int paddingBottom=0x7f0100a8;

        public static final int paddingEnd=0x7f0100aa;

        public static final int paddingLeft=0x7f0100a5;

        public static final int paddingRight=0x7f0100a7;

        public static final int paddingStart=0x7f0100a9;

        public static final int paddingTop=0x7f0100a6;

        public static final int pageColor=0x7f010108;

        public static final int paintColor=0x7f010061;

        public static final int persistentDrawingCache=0x7f0100e8;

        public static final int pinned=0x7f01005c;

        public static final int pinnedDrawable=0x7f010058;

        public static final int plaColumnNumber=0x7f01009a;

        public static final int plaColumnPaddingLeft=0x7f01009c;

        public static final int plaColumnPaddingRight=0x7f01009d;

        public static final int plaHorizontalSpacing=0x7f01009f;

        public static final int plaLandscapeColumnNumber=0x7f01009b;

        public static final int plaVerticalSpacing=0x7f01009e;

        public static final int progress=0x7f010054;

        public static final int progressButtonStyle=0x7f010053;

        public static final int progressColor=0x7f010057;

        public static final int ptrAdapterViewBackground=0x7f010015;

        public static final int ptrAnimationStyle=0x7f010021;

        public static final int ptrDrawable=0x7f01001b;

        public static final int ptrDrawableBottom=0x7f01001d;

        public static final int ptrDrawableTop=0x7f01001c;

        public static final int ptrHeaderBackground=0x7f010016;

        public static final int ptrHeaderSubTextColor=0x7f010018;

        public static final int ptrHeaderTextAppearance=0x7f01001f;

        public static final int ptrHeaderTextColor=0x7f010017;

        public static final int ptrMode=0x7f010019;

        public static final int ptrOverScroll=0x7f01001e;

        public static final int ptrShowIndicator=0x7f01001a;

        public static final int ptrSubHeaderTextAppearance=0x7f010020;

        public static final int pushStyle=0x7f01006c;

        public static final int radius=0x7f010109;

        public static final int requiresFadingEdge=0x7f0100bd;

        public static final int rightBackground=0x7f010077;

        public static final int rotation=0x7f0100d7;

        public static final int rotationX=0x7f0100d8;

        public static final int rotationY=0x7f0100d9;

        public static final int saveEnabled=0x7f0100c6;

        public static final int scaleDownGravity=0x7f010051;

        public static final int scaleX=0x7f0100da;

        public static final int scaleY=0x7f0100db;

        public static final int scoreTextColor=0x7f010122;

        public static final int scoreTextSize=0x7f010121;

        public static final int scrollX=0x7f0100a2;

        public static final int scrollY=0x7f0100a3;

        public static final int scrollable_by_click=0x7f01010d;

        public static final int scrollbarAlwaysDrawHorizontalTrack=0x7f0100ba;

        public static final int scrollbarAlwaysDrawVerticalTrack=0x7f0100bb;

        public static final int scrollbarDefaultDelayBeforeFade=0x7f0100b4;

        public static final int scrollbarFadeDuration=0x7f0100b3;

        public static final int scrollbarSize=0x7f0100b5;

        public static final int scrollbarStyle=0x7f0100b0;

        public static final int scrollbarThumbHorizontal=0x7f0100b6;

        public static final int scrollbarThumbVertical=0x7f0100b7;

        public static final int scrollbarTrackHorizontal=0x7f0100b8;

        public static final int scrollbarTrackVertical=0x7f0100b9;

        public static final int scrollbars=0x7f0100af;

        public static final int scrollingCache=0x7f0100f0;

        public static final int selectedBold=0x7f010118;

        public static final int selectedColor=0x7f010104;

        public static final int selectorDrawable=0x7f010014;

        public static final int selectorEnabled=0x7f010013;

        public static final int sephiroth_absHListViewStyle=0x7f01008d;

        public static final int sephiroth_listPreferredItemWidth=0x7f01008e;

        public static final int sephiroth_listViewStyle=0x7f01008c;

        public static final int shadowDrawable=0x7f01000f;

        public static final int shadowWidth=0x7f010010;

        public static final int showDrawable=0x7f010041;

        public static final int size=0x7f010034;

        public static final int smoothScrollbar=0x7f0100f5;

        public static final int snap=0x7f01010a;

        public static final int soundEffectsEnabled=0x7f0100cd;

        public static final int space=0x7f01010c;

        public static final int span=0x7f010004;

        public static final int splitMotionEvents=0x7f0100ec;

        public static final int stackFromBottom=0x7f0100ef;

        public static final int stackFromRight=0x7f010096;

        public static final int state_current_month=0x7f010083;

        public static final int state_range_first=0x7f010085;

        public static final int state_range_last=0x7f010087;

        public static final int state_range_middle=0x7f010086;

        public static final int state_selectable=0x7f010082;

        public static final int state_today=0x7f010084;

        public static final int strokeColor=0x7f01010b;

        public static final int strokeWidth=0x7f010105;

        public static final int swipeActionLeft=0x7f01004b;

        public static final int swipeActionRight=0x7f01004c;

        public static final int swipeAnimationTime=0x7f010044;

        public static final int swipeBackView=0x7f010049;

        public static final int swipeCloseAllItemsWhenMoveList=0x7f010047;

        public static final int swipeFrontView=0x7f010048;

        public static final int swipeMode=0x7f01004a;

        public static final int swipeOffsetLeft=0x7f010045;

        public static final int swipeOffsetRight=0x7f010046;

        public static final int swipeOpenOnLongPress=0x7f010043;

        public static final int switchMinHeight=0x7f010073;

        public static final int switchMinWidth=0x7f010072;

        public static final int switchPadding=0x7f010074;

        public static final int switchTextAppearanceAttrib=0x7f010071;

        public static final int switchTextColor=0x7f010079;

        public static final int switchTextSize=0x7f01007a;

        public static final int tag=0x7f0100a1;

        public static final int text=0x7f010037;

        public static final int textAlignment=0x7f0100e0;

        public static final int textAllCaps=0x7f010080;

        public static final int textColor=0x7f010039;

        public static final int textColorHighlight=0x7f01007d;

        public static final int textColorHint=0x7f01007e;

        public static final int textColorLink=0x7f01007f;

        public static final int textDirection=0x7f0100df;

        public static final int textFilterEnabled=0x7f0100f1;

        public static final int textHighlightColor=0x7f01011e;

        public static final int textNormalColor=0x7f01011f;

        public static final int textOff=0x7f010069;

        public static final int textOn=0x7f010068;

        public static final int textOnThumb=0x7f01006d;

        public static final int textPaintSize=0x7f010063;

        public static final int textPitch=0x7f010120;

        public static final int textRelativePosition=0x7f010031;

        public static final int textSize=0x7f010038;

        public static final int textStyle=0x7f01007b;

        public static final int threshold=0x7f010064;

        public static final int thumb=0x7f010066;

        public static final int thumbExtraMovement=0x7f01006e;

        public static final int thumbTextPadding=0x7f01006f;

        public static final int tile_repeat_drawable=0x7f01008a;

        public static final int tile_repeat_gravity=0x7f010089;

        public static final int tile_repeat_orientation=0x7f010088;

        public static final int tile_repeat_spaces=0x7f01008b;

        public static final int titlePadding=0x7f010119;

        public static final int toDegrees=0x7f010023;

        public static final int topPadding=0x7f01011a;

        public static final int touchModeAbove=0x7f01000d;

        public static final int touchModeBehind=0x7f01000e;

        public static final int track=0x7f010067;

        public static final int trackTextPadding=0x7f010070;

        public static final int transcriptMode=0x7f0100f2;

        public static final int transformPivotX=0x7f0100d5;

        public static final int transformPivotY=0x7f0100d6;

        public static final int translationX=0x7f0100d3;

        public static final int translationY=0x7f0100d4;

        public static final int typeface=0x7f01007c;

        public static final int unpinnedDrawable=0x7f010059;

        public static final int unselectedAlpha=0x7f01004d;

        public static final int unselectedColor=0x7f010106;

        public static final int unselectedSaturation=0x7f01004e;

        public static final int unselectedScale=0x7f01004f;

        public static final int verticalScrollbarPosition=0x7f0100dc;

        public static final int viewAbove=0x7f010007;

        public static final int viewBehind=0x7f010008;

        public static final int visibility=0x7f0100ad;

        public static final int vpiCirclePageIndicatorStyle=0x7f0100fd;

        public static final int vpiIconPageIndicatorStyle=0x7f0100fe;

        public static final int vpiLinePageIndicatorStyle=0x7f0100ff;

        public static final int vpiTabPageIndicatorStyle=0x7f010101;

        public static final int vpiTitlePageIndicatorStyle=0x7f010100;

        public static final int vpiUnderlinePageIndicatorStyle=0x7f010102;

        public static final int widthScale=0x7f010028;

    }

    public static final class array {
        public static final int day_of_week=0x7f0c0007;

        public static final int emoji_code=0x7f0c0008;

        public static final int gift_statu_colors=0x7f0c0009;

        public static final int gift_status=0x7f0c0006;

        public static final int grade_increase_level_values=0x7f0c0004;

        public static final int grade_increase_operations=0x7f0c0003;

        public static final int grade_increase_restrictions=0x7f0c0005;

        public static final int grade_label=0x7f0c0001;

        public static final int grade_name=0x7f0c0000;

        public static final int grade_value=0x7f0c0002;

    }

    public static final class anim {
        public static final int datepicker_bottom_in=0x7f040000;

        public static final int datepicker_bottom_out=0x7f040001;

        public static final int decelerate_quint=0x7f040002;

        public static final int disappear=0x7f040003;

        public static final int fade_in=0x7f040004;

        public static final int fade_out=0x7f040005;

        public static final int fragment_slide_left_enter=0x7f040006;

        public static final int fragment_slide_left_exit=0x7f040007;

        public static final int fragment_slide_right_enter=0x7f040008;

        public static final int fragment_slide_right_exit=0x7f040009;

        public static final int grow_from_bottom=0x7f04000a;

        public static final int grow_from_bottomleft_to_topright=0x7f04000b;

        public static final int grow_from_bottomright_to_topleft=0x7f04000c;

        public static final int grow_from_top=0x7f04000d;

        public static final int grow_from_topleft_to_bottomright=0x7f04000e;

        public static final int grow_from_topright_to_bottomleft=0x7f04000f;

        public static final int image_progress=0x7f040010;

        public static final int pump_bottom=0x7f040011;

        public static final int pump_top=0x7f040012;

        public static final int push_up_in=0x7f040013;

        public static final int push_up_out=0x7f040014;

        public static final int rail=0x7f040015;

        public static final int refreshable_widget_slide_in_from_bottom=0x7f040016;

        public static final int refreshable_widget_slide_in_from_top=0x7f040017;

        public static final int refreshable_widget_slide_out_to_bottom=0x7f040018;

        public static final int refreshable_widget_slide_out_to_top=0x7f040019;

        public static final int shrink_from_bottom=0x7f04001a;

        public static final int shrink_from_bottomleft_to_topright=0x7f04001b;

        public static final int shrink_from_bottomright_to_topleft=0x7f04001c;

        public static final int shrink_from_top=0x7f04001d;

        public static final int shrink_from_topleft_to_bottomright=0x7f04001e;

        public static final int shrink_from_topright_to_bottomleft=0x7f04001f;

        public static final int slide_down_in=0x7f040020;

        public static final int slide_down_out=0x7f040021;

        public static final int slide_left_in=0x7f040022;

        public static final int slide_left_out=0x7f040023;

        public static final int slide_right_in=0x7f040024;

        public static final int slide_right_out=0x7f040025;

        public static final int slide_up_in=0x7f040026;

        public static final int slide_up_out=0x7f040027;

        public static final int song_pk_download_progress=0x7f040028;

        public static final int zoom_enter=0x7f040029;

        public static final int zoom_exit=0x7f04002a;

    }

}
