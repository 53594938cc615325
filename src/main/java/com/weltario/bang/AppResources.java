package com.weltario.bang;

/**
 * The attribute arrays the app's custom views read with obtainStyledAttributes; each view reads
 * the values by their index in its array (see res/values/attrs_core.xml).
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleables {
        public static final int[] ViewFlow = R.styleable.ViewFlow;
        public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
        public static final int[] ResizeLayout = R.styleable.ResizeLayout;
        public static final int[] DropDownMenu = R.styleable.DropDownMenu;
        public static final int[] TagLayout = R.styleable.TagLayout;

        private Styleables() {
        }
    }
}
