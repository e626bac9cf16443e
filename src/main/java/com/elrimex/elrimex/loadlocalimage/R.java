package com.elrimex.elrimex.loadlocalimage;

/**
 * Wrapper class for the project's resource identifiers.
 */
public final class R {
    public static final class color {
    	public static final int grid_state_focused=0x7f060004;
		public static final int grid_state_pressed=0x7f060003;
    }
    public static final class drawable {
    	public static final int empty_photo=0x7f020037;
    	public static final int ic_launcher=0x7f020053;
    	public static final int photogrid_list_selector = 0x7f02009d;
    }
    public static final class id {
    	public static final int imageView=0x7f0a0080;
    	public static final int pager=0x7f0a0081;
    	public static final int gridView=0x7f0a0088;
    }
    public static final class dimen {
    	public static final int image_detail_pager_margin=0x7f070006;
    	public static final int image_thumbnail_size=0x7f070004;
		public static final int image_thumbnail_spacing=0x7f070005;
    }
    public static final class string {
    	public static final int app_description=0x7f080002;
    	public static final int app_name=0x7f080000;
    	public static final int clear_cache_complete_toast=0x7f080004;
    	public static final int clear_cache_menu=0x7f080003;
    	public static final int imageview_description=0x7f080005;
    	public static final int no_network_connection_toast=0x7f080006;
    }
    public static final class style {
    	public static final int AppTheme=0x7f090000;
    	public static final int AppTheme_FullScreen=0x7f090001;
    	public static final int PhotoGridLayout = 0x7f090002;
    }
    public static final class layout {
    	public static final int image_detail_fragment=0x7f030022;
    	public static final int image_detail_pager=0x7f030023;
    	public static final int image_grid_fragment=0x7f030026;
    }
}
