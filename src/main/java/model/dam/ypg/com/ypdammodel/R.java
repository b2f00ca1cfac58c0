package model.dam.ypg.com.ypdammodel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class style {
        public static final int AppTheme=2131427453;
        public static final int YpCity=2131427727;
        public static final int YpCity_AutoSuggest=2131427728;
        public static final int YpCity_CityGroupHeaderLayout=2131427729;
        public static final int YpCity_CityGroupHeaderTextView=2131427730;
        public static final int YpCity_CityRow=2131427731;
    }
    public static final class string {
        public static final int app_name=2131230821;
        public static final int error_api_description=2131231233;
        public static final int error_api_title=2131231234;
        public static final int error_no_category_results_description=2131231235;
        public static final int error_no_category_results_title=2131231236;
        public static final int error_no_connection_description=2131231237;
        public static final int error_no_search_results_description=2131231238;
        public static final int error_no_search_results_title=2131231239;
        public static final int error_server_description=2131231240;
        public static final int error_server_title=2131231241;
        public static final int error_timeout_description=2131231242;
        public static final int error_timeout_title=2131231243;
        public static final int error_unknown=2131231244;
        public static final int error_unknown_description=2131231245;
        public static final int error_unknown_title=2131231246;
        public static final int location_current_location_not_found_title=2131230966;
        public static final int location_dialog_open_settings=2131230967;
        public static final int location_dialog_select_city=2131230968;
        public static final int location_hint_where=2131230969;
        public static final int location_recent_cities=2131230971;
        public static final int location_services_off_1=2131230972;
        public static final int location_services_off_1a=2131230973;
        public static final int location_services_off_2=2131230974;
        public static final int location_top_100_cities=2131230975;
        public static final int location_top_10_cities=2131230976;
        public static final int use_current_location=2131231198;
    }
    public static final class layout {
        public static final int activity_location=2130903066;
        public static final int autosuggest_item=2130903078;
        public static final int location_group_item=2130903216;
        public static final int location_header_current_location=2130903217;
        public static final int location_header_locations_services_disabled=2130903218;
        public static final int location_item=2130903219;
    }
    public static final class id {
        public static final int currentLocationButton=2131689979;
        public static final int expandableListView=2131689618;
        public static final int groupText=2131689933;
    }
    public static final class drawable {
        public static final int ic_action_place=2130837742;
        public static final int icon_search_history=2130837813;
        public static final int location_arrow=2130837835;
        public static final int location_check=2130837836;
        public static final int location_child_item_background=2130837837;
        public static final int location_current_bg=2130837838;
        public static final int location_group_item_background=2130837839;
        public static final int location_off_button=2130837840;
    }
    public static final class dimen {
        public static final int autosuggest_item_padding=2131296347;
        public static final int autosuggest_item_textsize=2131296348;
        public static final int location_current_location_drawable_padding=2131296599;
        public static final int location_current_location_margin=2131296600;
        public static final int location_current_location_padding=2131296601;
        public static final int location_current_location_text_size=2131296602;
        public static final int location_history_drawable_padding=2131296603;
        public static final int location_list_group_margin_top=2131296604;
        public static final int location_list_horizontal_margin=2131296605;
        public static final int location_list_item_header_text_horizontal_padding=2131296606;
        public static final int location_list_item_text_horizontal_padding=2131296607;
        public static final int location_list_item_text_size=2131296608;
        public static final int location_list_item_text_vertical_padding=2131296609;
    }
    public static final class color {
        public static final int list_group_item_background=2131624054;
        public static final int list_item_background=2131624055;
        public static final int location_list_item_contour=2131624058;
        public static final int main_text_color=2131624059;
    }
}
