/*
 * Pairs a twelve-element int array with twelve named index constants. The array is filled once,
 * when the nested class initializes, and the constants cover 0 through 11, one per array position.
 */
package androidx.recyclerview;

public final class RecyclerViewIds {
    public static final class RecyclerViewStyleable {
        /**
         * Twelve entries, and each RecyclerView_* index constant names one slot. Reordering this
         * array without renumbering the indices would make a name select a different entry.
         */
        public static final int[] RecyclerView;
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

        static {
            // Assigned in the static block because the array is final and static, so this
            // initializer is where its single value is set.
            RecyclerView = new int[]{
                    16842948,
                    16842987,
                    16842993,
                    2130772246,
                    2130772247,
                    2130772248,
                    2130772249,
                    2130772250,
                    2130772257,
                    2130772267,
                    2130772269,
                    2130772270,
            };
        }
    }
}
