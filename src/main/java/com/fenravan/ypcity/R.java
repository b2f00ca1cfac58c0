package com.fenravan.ypcity;

public final class R {
    public static final class style {
        public static final int AppTheme=0x7f0b007d;
        public static final int YpCity=0x7f0b018f;
        public static final int YpCity_AutoSuggest=0x7f0b0190;
        public static final int YpCity_CityGroupHeaderLayout=0x7f0b0191;
        public static final int YpCity_CityGroupHeaderTextView=0x7f0b0192;
        public static final int YpCity_CityRow=0x7f0b0193;
    }
    public static final class string {
        public static final int app_name=0x7f080065;
        public static final int location_current_location_not_found_title=0x7f0800f6;
        public static final int location_dialog_open_settings=0x7f0800f7;
        public static final int location_dialog_select_city=0x7f0800f8;
        public static final int location_hint_where=0x7f0800f9;
        public static final int location_recent_cities=0x7f0800fb;
        public static final int location_services_off_1=0x7f0800fc;
        public static final int location_services_off_1a=0x7f0800fd;
        public static final int location_services_off_2=0x7f0800fe;
        public static final int location_top_100_cities=0x7f0800ff;
        public static final int location_top_10_cities=0x7f080100;
        public static final int use_current_location=0x7f0801de;
    }
    public static final class layout {
        public static final int activity_location=0x7f03001a;
        public static final int autosuggest_item=0x7f030026;
        public static final int location_group_item=0x7f0300b0;
        public static final int location_header_current_location=0x7f0300b1;
        public static final int location_header_locations_services_disabled=0x7f0300b2;
        public static final int location_item=0x7f0300b3;
    }
    public static final class id {
        public static final int currentLocationButton=0x7f0f01fb;
        public static final int expandableListView=0x7f0f0092;
        public static final int groupText=0x7f0f01cd;
    }
    public static final class drawable {
        public static final int ic_action_place=0x7f0200ee;
        public static final int icon_search_history=0x7f020135;
        public static final int location_arrow=0x7f02014b;
        public static final int location_check=0x7f02014c;
        public static final int location_child_item_background=0x7f02014d;
        public static final int location_current_bg=0x7f02014e;
        public static final int location_group_item_background=0x7f02014f;
        public static final int location_off_button=0x7f020150;
    }
    public static final class dimen {
        public static final int autosuggest_item_padding=0x7f09005b;
        public static final int autosuggest_item_textsize=0x7f09005c;
        public static final int location_current_location_drawable_padding=0x7f090157;
        public static final int location_current_location_margin=0x7f090158;
        public static final int location_current_location_padding=0x7f090159;
        public static final int location_current_location_text_size=0x7f09015a;
        public static final int location_history_drawable_padding=0x7f09015b;
        public static final int location_list_group_margin_top=0x7f09015c;
        public static final int location_list_horizontal_margin=0x7f09015d;
        public static final int location_list_item_header_text_horizontal_padding=0x7f09015e;
        public static final int location_list_item_text_horizontal_padding=0x7f09015f;
        public static final int location_list_item_text_size=0x7f090160;
        public static final int location_list_item_text_vertical_padding=0x7f090161;
    }
    public static final class color {
        public static final int list_group_item_background=0x7f0e0076;
        public static final int list_item_background=0x7f0e0077;
        public static final int location_list_item_contour=0x7f0e007a;
        public static final int main_text_color=0x7f0e007b;
    }
}
