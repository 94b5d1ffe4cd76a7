package com.lwkandroid.widget.ninegridview;

public final class R
{
    private R()
    {
    }

    public static final class attr
    {
        private attr()
        {
        }

        public static final int column_count = 2130968833;
        public static final int delete_ratio = 2130968898;
        public static final int icon_addmore = 2130969045;
        public static final int icon_delete = 2130969046;
        public static final int is_edit_mode = 2130969073;
        public static final int max_num = 2130969233;
        public static final int sapce_size = 2130969354;
        public static final int single_image_ratio = 2130969392;
        public static final int single_image_size = 2130969393;
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public static final int icon_delete_image = 2131230947;
        public static final int img_work_log_add = 2131230948;
    }

    public static final class id
    {
        private id()
        {
        }

        public static final int img_ninegrid_imagecontainer_content = 2131296646;
        public static final int img_ninegrid_imagecontainer_delete = 2131296647;
    }

    public static final class layout
    {
        private layout()
        {
        }

        public static final int layout_ninegrid_image_container = 2131493083;
    }

    public static final class styleable
    {
        private styleable()
        {
        }

        /**
         * Attributes for whole layout
         */
        public static final int[] NineGridView = {
                2130968833, 2130968898, 2130969045, 2130969046,
                2130969073, 2130969233, 2130969354, 2130969392,
                2130969393
        };
        public static final int NineGridView_column_count = 0;
        public static final int NineGridView_delete_ratio = 1;
        public static final int NineGridView_icon_addmore = 2;
        public static final int NineGridView_icon_delete = 3;
        public static final int NineGridView_is_edit_mode = 4;
        public static final int NineGridView_max_num = 5;
        public static final int NineGridView_sapce_size = 6;
        public static final int NineGridView_single_image_ratio = 7;
        public static final int NineGridView_single_image_size = 8;
    }
}
