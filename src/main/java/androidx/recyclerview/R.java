package androidx.recyclerview;

public final class R {
    private R() {
    }

    /**
     * Attribute declarations.
     */
    public static final class attr {
        private attr() {
        }

        public static final int fastScrollEnabled = 0x7f040156;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f040157;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f040158;
        public static final int fastScrollVerticalThumbDrawable = 0x7f040159;
        public static final int fastScrollVerticalTrackDrawable = 0x7f04015a;
        public static final int layoutManager = 0x7f0401d4;
        public static final int reverseLayout = 0x7f0402bc;
        public static final int recyclerViewStyle = 0x7f0402b7;
        public static final int spanCount = 0x7f0402e7;
        public static final int stackFromEnd = 0x7f0402ed;
    }

    /**
     * Dimension declarations.
     */
    public static final class dimen {
        private dimen() {
        }

        public static final int fastscroll_default_thickness = 0x7f070095;
        public static final int fastscroll_margin = 0x7f070096;
        public static final int fastscroll_minimum_range = 0x7f070097;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700a0;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700a1;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700a2;
    }

    /**
     * Identifier declarations.
     */
    public static final class id {
        private id() {
        }

        public static final int item_touch_helper_previous_elevation = 0x7f0a0173;
    }

    /**
     * Styleable declarations.
     */
    public static final class styleable {
        private styleable() {
        }

        public static final int RecyclerView_android_clipToPadding = 0x1;
        public static final int RecyclerView_android_descendantFocusability = 0x2;
        public static final int RecyclerView_android_orientation = 0x0;
        public static final int RecyclerView_fastScrollEnabled = 0x3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x7;
        public static final int RecyclerView_layoutManager = 0x8;
        public static final int RecyclerView_reverseLayout = 0x9;
        public static final int RecyclerView_spanCount = 0xa;
        public static final int RecyclerView_stackFromEnd = 0xb;

        public static final int[] RecyclerView = {
                android.R.attr.orientation, 0x010100eb, 0x010100f1, 0x7f040156,
                0x7f040157, 0x7f040158, 0x7f040159, 0x7f04015a,
                0x7f0401d4, 0x7f0402bc, 0x7f0402e7, 0x7f0402ed
        };
    }
}
