package com.quavivik.restvolley;

public final class R {

    public static final class styleable {
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
        public static final int RoundedNetworkImageView_rniv_errorImage = 2;
        public static final int RoundedNetworkImageView_rniv_isCircle = 3;
        public static final int[] RoundedNetworkImageView = new int[]{
                0x01010119,
                0x7f040137,
                0x7f040138,
                0x7f040139
        };
    }

    public static final class id {
        public static final int restvolley_image_imageview_tag = 0x7f090144;
    }

    public static final class attr {
        public static final int rniv_cornerRadius = 0x7f040137;
        public static final int rniv_errorImage = 0x7f040138;
        public static final int rniv_isCircle = 0x7f040139;
    }
}
