package com.mirero.app.ktv;

public final class R {
    public static final class styleable {
        public static final int[] AbsHListView = { 0x010100fb, 0x010100fc,
                0x010100fe, 0x01010101, 0x0101012b, 0x01010231, 0x7f010096,
                0x7f010097 };

        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_stackFromRight = 6;
        public static final int AbsHListView_hlvTranscriptMode = 7;

        public static final int[] AbsListView = { 0x7f0100ed, 0x7f0100ee,
                0x7f0100ef, 0x7f0100f0, 0x7f0100f1, 0x7f0100f2, 0x7f0100f3,
                0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7 };

        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;

        /**
         * 弧形菜单属性
         * 
         * @see #ArcMenu_fromDegrees
         * @see #ArcMenu_toDegrees
         * @see #ArcMenu_childSize
         * @see #ArcMenu_hitDrawable
         */
        public static final int[] ArcMenu = { 0x7f010022, 0x7f010023,
                0x7f010024, 0x7f010025 };

        /**
         * 起始角度
         */
        public static final int ArcMenu_fromDegrees = 0;
        /**
         * 结束角度
         */
        public static final int ArcMenu_toDegrees = 1;

        /**
         * 子菜单大小
         */
        public static final int ArcMenu_childSize = 2;
        /**
         * 提示的图标
         */
        public static final int ArcMenu_hitDrawable = 3;
        /**
         * 自适应图片宽度
         * 
         * @see #AutoFitImageWidget_imageScale
         */
        public static final int[] AutoFitImageWidget = { 0x7f010033 };

        public static final int AutoFitImageWidget_imageScale = 0;
        /**
         * <p>
         * 字体颜色
         * </p>
         */
        public static final int mySwitchTextAppearanceAttrib_switchTextColor = 0;

        /**
         * <p>
         * 字体大小
         * </p>
         */
        public static final int mySwitchTextAppearanceAttrib_switchTextSize = 1;

        public static final int mySwitchTextAppearanceAttrib_textStyle = 2;
        public static final int mySwitchTextAppearanceAttrib_typeface = 3;
        public static final int mySwitchTextAppearanceAttrib_textColorHighlight = 4;
        public static final int mySwitchTextAppearanceAttrib_textColorHint = 5;
        public static final int mySwitchTextAppearanceAttrib_textColorLink = 6;
        public static final int mySwitchTextAppearanceAttrib_textAllCaps = 7;

        /**
         * Attributes that can be used with a CirclePageIndicator.
         * 
         * @see #CirclePageIndicator_centered
         * @see #CirclePageIndicator_fillColor
         * @see #CirclePageIndicator_pageColor
         * @see #CirclePageIndicator_radius
         * @see #CirclePageIndicator_strokeColor
         * @see #CirclePageIndicator_strokeWidth
         * @see #CirclePageIndicator_android_background
         * @see #CirclePageIndicator_android_orientation
         */
        public static final int CirclePageIndicator[] = { 0x010100c4,
                0x010100d4, 0x7f010103, 0x7f010105, 0x7f010107, 0x7f010108,
                0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d };

        /**
         * <p>
         * This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #CirclePageIndicator}
         * array.
         * </p>
         * 
         * @attr name android:background
         */
        public static final int CirclePageIndicator_android_background = 1;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link android.R.attr#orientation} attribute's value can be found in
         * the {@link #CirclePageIndicator} array.
         * </p>
         * 
         * @attr name android:orientation
         */
        public static final int CirclePageIndicator_android_orientation = 0;
        /**
         * <p>
         * 圆圈是否居中显示
         * </p>
         */
        public static final int CirclePageIndicator_centered = 2;
        /**
         * <p>
         * 填充颜色
         * </p>
         */
        public static final int CirclePageIndicator_fillColor = 4;
        /**
         * <p>
         * 面板颜色
         * </p>
         */
        public static final int CirclePageIndicator_pageColor = 5;
        /**
         * 圆圈半径
         */
        public static final int CirclePageIndicator_radius = 6;
        /**
         * <p>
         * 指示按钮是否跟随定位
         * </p>
         */
        public static final int CirclePageIndicator_snap = 7;
        /**
         * <p>
         * 边框颜色
         * </p>
         */
        public static final int CirclePageIndicator_strokeColor = 8;
        /**
         * 边框宽度
         */
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_space = 9;
        public static final int CirclePageIndicator_scrollable_by_click = 10;
        /**
         * 进度条
         * 
         * @see #CustomProgressBar_span
         * @see #CustomProgressBar_size
         * @see #CustomProgressBar_color
         * @see #CustomProgressBar_number
         */
        public static final int CustomProgressBar[] = { 0x7f010004,
                0x7f010034, 0x7f010035, 0x7f010036 };

        public static final int CustomProgressBar_span = 0;
        public static final int CustomProgressBar_size = 1;
        public static final int CustomProgressBar_color = 2;
        public static final int CustomProgressBar_number = 3;

        /**
         * ExpandCollapseTextView的属性
         * 
         * @see #ExpandCollapseTextView_expand_gravity
         * @see #ExpandCollapseTextView_drawableWidth
         * @see #ExpandCollapseTextView_drawableHeight
         * @see #ExpandCollapseTextView_drawablePadding
         * @see #ExpandCollapseTextView_span
         * @see #ExpandCollapseTextView_text
         * @see #ExpandCollapseTextView_textSize
         * @see #ExpandCollapseTextView_textColor
         * @see #ExpandCollapseTextView_expandText
         * @see #ExpandCollapseTextView_expandTextColor
         * @see #ExpandCollapseTextView_collapseText
         * @see #ExpandCollapseTextView_collapseTextColor
         * @see #ExpandCollapseTextView_expandDrawable
         * @see #ExpandCollapseTextView_collapseDrawable
         * @see #ExpandCollapseTextView_maxLine
         * @see #ExpandCollapseTextView_showDrawable
         * @see #ExpandCollapseTextView_expandTextBold
         */
        public static final int ExpandCollapseTextView[] = { 0x7f010000,
                0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
                0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
                0x7f010042 };

        public static final int ExpandCollapseTextView_expand_gravity = 0;
        public static final int ExpandCollapseTextView_drawableWidth = 1;
        public static final int ExpandCollapseTextView_drawableHeight = 2;
        public static final int ExpandCollapseTextView_drawablePadding = 3;
        public static final int ExpandCollapseTextView_span = 4;
        public static final int ExpandCollapseTextView_text = 5;
        public static final int ExpandCollapseTextView_textSize = 6;
        public static final int ExpandCollapseTextView_textColor = 7;
        public static final int ExpandCollapseTextView_expandText = 8;
        public static final int ExpandCollapseTextView_expandTextColor = 9;
        public static final int ExpandCollapseTextView_collapseText = 10;
        public static final int ExpandCollapseTextView_collapseTextColor = 11;
        public static final int ExpandCollapseTextView_expandDrawable = 12;
        public static final int ExpandCollapseTextView_collapseDrawable = 13;
        public static final int ExpandCollapseTextView_maxLine = 14;
        public static final int ExpandCollapseTextView_showDrawable = 15;
        public static final int ExpandCollapseTextView_expandTextBold = 16;

        public static final int[] FancyCoverFlow = { 0x7f01004d, 0x7f01004e,
                0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052 };
        public static final int FancyCoverFlow_actionDistance = 5;
        /**
         * <p>
         * Gravity of unselected items
         * </p>
         */
        public static final int FancyCoverFlow_scaleDownGravity = 4;
        /**
         * <p>
         * Maximum rotation in degree
         * </p>
         */
        public static final int FancyCoverFlow_maxRotation = 3;
        /**
         * <p>
         * The alpha value of unselected items
         * </p>
         */
        public static final int FancyCoverFlow_unselectedAlpha = 0;
        /**
         * <p>
         * The saturation of unselected items
         * </p>
         */
        public static final int FancyCoverFlow_unselectedSaturation = 1;
        /**
         * <p>
         * The scale of unselected items
         * </p>
         */
        public static final int FancyCoverFlow_unselectedScale = 2;

        public static final int[] FixedAspectRatioFrameLayout = { 0x7f010065 };

        public static final int FixedAspectRatioFrameLayout_aspectRatio = 0;
        /**
         * Attributes that can be used with a HorizontalListView.
         * 
         * @see #HorizontalListView_android_divider
         * @see #HorizontalListView_android_entries
         * @see #HorizontalListView_dividerWidth
         * @see #HorizontalListView_hlvFooterDividersEnabled
         * @see #HorizontalListView_hlvHeaderDividersEnabled
         * @see #HorizontalListView_hlvOverScrollFooter
         * @see #HorizontalListView_hlvOverScrollHeader
         * @see #HorizontalListView_measureWithChild
         */
        public static final int HorizontalListView[] = { 0x010100b2, 0x01010129,
                0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094,
                0x7f010095 };

        /**
         * <p>
         * This symbol is the offset where the {@link android.R.attr#divider}
         * attribute's value can be found in the {@link #HorizontalListView}
         * array.
         * </p>
         * 
         * @attr name android:divider
         */
        public static final int HorizontalListView_android_divider = 1;
        /**
         * <p>
         * This symbol is the offset where the {@link android.R.attr#entries}
         * attribute's value can be found in the {@link #HorizontalListView}
         * array.
         * </p>
         * 
         * @attr name android:entries
         */
        public static final int HorizontalListView_android_entries = 0;
        /**
         * Width of the dividers.
         */
        public static final int HorizontalListView_dividerWidth = 2;
        /**
         * @see #HorizontalListView_hlvHeaderDividersEnabled
         */
        public static final int HorizontalListView_hlvFooterDividersEnabled = 4;
        /**
         * @see #HorizontalListView_hlvFooterDividersEnabled
         */
        public static final int HorizontalListView_hlvHeaderDividersEnabled = 3;
        /**
         * @see #HorizontalListView_hlvOverScrollFooter
         */
        public static final int HorizontalListView_hlvOverScrollHeader = 5;
        /**
         * @see #HorizontalListView_hlvOverScrollHeader
         */
        public static final int HorizontalListView_hlvOverScrollFooter = 6;
        public static final int HorizontalListView_measureWithChild = 7;

        public static final int[] IconCompoundWidget = { 0x7f010001,
                0x7f010002, 0x7f010003, 0x7f010029, 0x7f01002a, 0x7f01002b,
                0x7f01002c, 0x7f01002d };

        public static final int IconCompoundWidget_drawableWidth = 0;
        public static final int IconCompoundWidget_drawableHeight = 1;
        public static final int IconCompoundWidget_drawablePadding = 2;
        public static final int IconCompoundWidget_drawableLeft = 3;
        public static final int IconCompoundWidget_drawableRight = 4;
        public static final int IconCompoundWidget_drawableTop = 5;
        public static final int IconCompoundWidget_drawableBottom = 6;
        public static final int IconCompoundWidget_drawableMode = 7;

        public static final int[] IconMenuWidget = { 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032 };

        public static final int IconMenuWidget_drawable = 0;
        public static final int IconMenuWidget_drawableRelativeTopPosition = 1;
        public static final int IconMenuWidget_drawableRelativeCenterPosition = 2;
        public static final int IconMenuWidget_textRelativePosition = 3;
        public static final int IconMenuWidget_isSquare = 4;

        public static final int LinePageIndicator[] = { 0x010100d4,
                0x7f010103, 0x7f010104, 0x7f010105, 0x7f010106, 0x7f01010e,
                0x7f01010f };
        /**
         * <p>
         * This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #LinePageIndicator}
         * array.
         * </p>
         * 
         * @attr name android:background
         */
        public static final int LinePageIndicator_android_background = 0;

        /**
         * <p>
         * 是否居中显示
         * </p>
         */
        public static final int LinePageIndicator_centered = 1;
        /**
         * <p>
         * 被选中线条的颜色
         * </p>
         */
        public static final int LinePageIndicator_selectedColor = 2;
        /**
         * 线条宽度
         */
        public static final int LinePageIndicator_strokeWidth = 3;
        /**
         * <p>
         * 未被选中线条的颜色
         * </p>
         */
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;

        public static final int LinePageIndicator_gapWidth = 6;

        /**
         * Attributes that can be used with a ListView.
         * 
         * @see #ListView_dividerHeight
         * @see #ListView_footerDividersEnabled
         * @see #ListView_headerDividersEnabled
         * @see #ListView_overScrollFooter
         * @see #ListView_overScrollHeader
         */
        public static final int ListView[] = { 0x7f0100f8, 0x7f0100f9,
                0x7f0100fa, 0x7f0100fb, 0x7f0100fc };

        public static final int ListView_dividerHeight = 0;
        /**
         * @see #ListView_headerDividersEnabled
         */
        public static final int ListView_footerDividersEnabled = 2;
        /**
         * @see #ListView_footerDividersEnabled
         */
        public static final int ListView_headerDividersEnabled = 1;
        /**
         * @see #ListView_overScrollHeader
         */
        public static final int ListView_overScrollFooter = 4;
        /**
         * @see #ListView_overScrollFooter
         */
        public static final int ListView_overScrollHeader = 3;
        public static final int LyricsView[] = { 0x7f01011e, 0x7f01011f,
                0x7f010120 };
        /**
         * 高亮显示的文字颜色
         */
        public static final int LyricsView_textHighlightColor = 0;
        /**
         * <p>
         * 文字颜色
         * </p>
         */
        public static final int LyricsView_textNormalColor = 1;
        public static final int LyricsView_textPitch = 2;
        /**
         * <p>
         * 列数
         * </p>
         */
        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        /**
         * <p>
         * 横向显示的列数
         * </p>
         */
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        /**
         * <p>
         * 左侧填充
         * </p>
         */
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        /**
         * <p>
         * 右侧填充
         * </p>
         */
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
        /**
         * <p>
         * 竖直间距
         * </p>
         */
        public static final int PinterestLikeAdapterView_plaVerticalSpacing = 4;
        /**
         * <p>
         * 水平间距
         * </p>
         */
        public static final int PinterestLikeAdapterView_plaHorizontalSpacing = 5;

        public static final int ProgressButton_android_focusable = 0;
        public static final int ProgressButton_android_clickable = 1;
        public static final int ProgressButton_android_selectableItemBackground = 2;
        public static final int ProgressButton_progress = 3;
        public static final int ProgressButton_max = 4;
        public static final int ProgressButton_circleColor = 5;
        public static final int ProgressButton_progressColor = 6;
        public static final int ProgressButton_pinnedDrawable = 7;
        public static final int ProgressButton_unpinnedDrawable = 8;
        public static final int ProgressButton_buttonShadowDrawable = 9;
        public static final int ProgressButton_innerSize = 10;
        public static final int ProgressButton_pinned = 11;

        /**
         * The drawable to use as the background of the Adapter View. This can
         * be a background color.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        /**
         * The drawable to use as the background of the header.
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * The Drawable to use for the Header Loading View. Default value is
         * defined by current theme.
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 8;
        public static final int PullToRefresh_ptrDrawableTop = 7;
        /**
         * Whether Android's built-in Over Scroll should be utilised for
         * Pull-to-Refresh.
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * Style of Animation should be used displayed when pulling.
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * The behavior for showing the header and/or footer views.
         */
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * Text color of text in the Header Loading View.
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * Text color of the last refreshed time text in the Header Loading
         * View.
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * Default style for the CirclePageIndicator.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /**
         * Default style for the IconPageIndicator.
         */
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        /**
         * Default style for the LinePageIndicator.
         */
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        /**
         * Default style for the TitlePageIndicator.
         */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        /**
         * Default style for the TabPageIndicator.
         */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        /**
         * Default style for the UnderlinePageIndicator.
         */
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int SquareImage_fixedAlong = 0;

        public static final int TileRepeatImageView_tile_repeat_drawable = 2;
        public static final int TileRepeatImageView_tile_repeat_gravity = 1;
        public static final int TileRepeatImageView_tile_repeat_orientation = 0;
        public static final int TileRepeatImageView_tile_repeat_spaces = 3;
        public static final int ScoreView_scoreTextSize = 0;
        public static final int ScoreView_scoreTextColor = 1;
        /**
         * @see #UserNickTextView_nickTextSize
         */
        public static final int UserNickTextView_nickTextColor = 0;
        public static final int UserNickTextView_nickTextSize = 1;

        public static final int RayMenu_leftHolderWidth = 0;

        public static final int RectangleImage_fixedAlong = 0;
        public static final int RectangleImage_widthScale = 1;

        public static final int RoundImageView_edgeWidth = 0;
        public static final int RoundImageView_edgeColor = 1;

        public static final int ScratchView_contentText = 0;
        public static final int ScratchView_drawableForeground = 1;
        public static final int ScratchView_paintColor = 2;
        public static final int ScratchView_brushWidth = 3;
        public static final int ScratchView_textPaintSize = 4;
        public static final int ScratchView_threshold = 5;

        public static final int ScrawlView_backGroundColor = 0;

        public static final int ShowcaseView_backgroundColor = 0;

        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindSecondaryWidth = 5;
        public static final int SlidingMenu_behindScrollScale = 6;
        public static final int SlidingMenu_touchModeAbove = 7;
        public static final int SlidingMenu_touchModeBehind = 8;
        public static final int SlidingMenu_shadowDrawable = 9;
        public static final int SlidingMenu_shadowWidth = 10;
        public static final int SlidingMenu_fadeEnabled = 11;
        public static final int SlidingMenu_fadeDegree = 12;
        public static final int SlidingMenu_selectorEnabled = 13;
        public static final int SlidingMenu_selectorDrawable = 14;

        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeMode = 7;
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeActionRight = 9;

        public static final int SwitchButton_thumb = 0;
        public static final int SwitchButton_track = 1;
        public static final int SwitchButton_textOn = 2;
        public static final int SwitchButton_textOff = 3;
        public static final int SwitchButton_drawableOn = 4;
        public static final int SwitchButton_drawableOff = 5;
        public static final int SwitchButton_pushStyle = 6;
        public static final int SwitchButton_textOnThumb = 7;
        public static final int SwitchButton_thumbExtraMovement = 8;
        public static final int SwitchButton_thumbTextPadding = 9;
        public static final int SwitchButton_trackTextPadding = 10;
        public static final int SwitchButton_switchTextAppearanceAttrib = 11;
        public static final int SwitchButton_switchMinWidth = 12;
        public static final int SwitchButton_switchMinHeight = 13;
        public static final int SwitchButton_switchPadding = 14;
        public static final int SwitchButton_orientation = 15;
        public static final int SwitchButton_leftBackground = 16;
        public static final int SwitchButton_rightBackground = 17;
        public static final int SwitchButton_backgroundMask = 18;

        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;

        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;

        public static final int ViewGroup_animateLayoutChanges = 0;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_splitMotionEvents = 9;

        public static final int View_accessibilityFocusable = 66;
        public static final int View_alpha = 50;
        public static final int View_clickable = 36;
        public static final int View_contentDescription = 47;
        public static final int View_drawingCacheQuality = 40;
        public static final int View_duplicateParentState = 42;
        public static final int View_fadeScrollbars = 18;
        public static final int View_fadingEdge = 28;
        public static final int View_fadingEdgeLength = 30;
        public static final int View_filterTouchesWhenObscured = 39;
        public static final int View_fitsSystemWindows = 14;
        public static final int View_focusable = 11;
        public static final int View_focusableInTouchMode = 12;
        public static final int View_hapticFeedbackEnabled = 46;
        public static final int View_id = 0;
        public static final int View_importantForAccessibility = 65;
        public static final int View_isScrollContainer = 17;
        public static final int View_keepScreenOn = 41;
        public static final int View_layerType = 61;
        public static final int View_layoutDirection = 62;
        public static final int View_longClickable = 37;
        public static final int View_minHeight = 43;
        public static final int View_minWidth = 44;
        public static final int View_nextFocusDown = 34;
        public static final int View_nextFocusForward = 35;
        public static final int View_nextFocusLeft = 31;
        public static final int View_nextFocusRight = 32;
        public static final int View_nextFocusUp = 33;
        public static final int View_onClick = 48;
        public static final int View_overScrollMode = 49;
        public static final int View_padding = 4;
        public static final int View_paddingBottom = 8;
        public static final int View_paddingEnd = 10;
        public static final int View_paddingLeft = 5;
        public static final int View_paddingRight = 7;
        public static final int View_paddingStart = 9;
        public static final int View_paddingTop = 6;
        public static final int View_requiresFadingEdge = 29;
        public static final int View_rotation = 55;
        public static final int View_rotationX = 56;
        public static final int View_rotationY = 57;
        public static final int View_saveEnabled = 38;
        public static final int View_scaleX = 58;
        public static final int View_scaleY = 59;
        public static final int View_scrollX = 2;
        public static final int View_scrollY = 3;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
        public static final int View_scrollbarDefaultDelayBeforeFade = 20;
        public static final int View_scrollbarFadeDuration = 19;
        public static final int View_scrollbarSize = 21;
        public static final int View_scrollbarStyle = 16;
        public static final int View_scrollbarThumbHorizontal = 22;
        public static final int View_scrollbarThumbVertical = 23;
        public static final int View_scrollbarTrackHorizontal = 24;
        public static final int View_scrollbarTrackVertical = 25;
        public static final int View_scrollbars = 15;
        public static final int View_soundEffectsEnabled = 45;
        public static final int View_tag = 1;
        public static final int View_textAlignment = 64;
        public static final int View_textDirection = 63;
        public static final int View_transformPivotX = 53;
        public static final int View_transformPivotY = 54;
        public static final int View_translationX = 51;
        public static final int View_translationY = 52;
        public static final int View_verticalScrollbarPosition = 60;
        public static final int View_visibility = 13;

        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_today = 2;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_range_last = 5;
    }
}
