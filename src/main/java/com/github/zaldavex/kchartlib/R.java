package com.github.zaldavex.kchartlib;

public final class R {

    public static final class attr {
        public static final int kc_background_color = 2130903202;
        public static final int kc_candle_line_width = 2130903203;
        public static final int kc_candle_solid = 2130903204;
        public static final int kc_candle_width = 2130903205;
        public static final int kc_d_color = 2130903206;
        public static final int kc_dea_color = 2130903207;
        public static final int kc_dif_color = 2130903208;
        public static final int kc_dn_color = 2130903209;
        public static final int kc_grid_line_color = 2130903210;
        public static final int kc_grid_line_width = 2130903211;
        public static final int kc_j_color = 2130903212;
        public static final int kc_k_color = 2130903213;
        public static final int kc_line_width = 2130903214;
        public static final int kc_ma10_color = 2130903215;
        public static final int kc_ma20_color = 2130903216;
        public static final int kc_ma40_color = 2130903217;
        public static final int kc_ma5_color = 2130903218;
        public static final int kc_ma60_color = 2130903219;
        public static final int kc_macd_color = 2130903220;
        public static final int kc_macd_width = 2130903221;
        public static final int kc_mb_color = 2130903222;
        public static final int kc_point_width = 2130903223;
        public static final int kc_ris3_color = 2130903224;
        public static final int kc_rsi1_color = 2130903225;
        public static final int kc_rsi2_color = 2130903226;
        public static final int kc_selected_line_color = 2130903227;
        public static final int kc_selected_line_width = 2130903228;
        public static final int kc_selector_background_color = 2130903229;
        public static final int kc_selector_text_size = 2130903230;
        public static final int kc_tab_background_color = 2130903231;
        public static final int kc_tab_indicator_color = 2130903232;
        public static final int kc_tab_text_color = 2130903233;
        public static final int kc_text_color = 2130903234;
        public static final int kc_text_size = 2130903235;
        public static final int kc_up_color = 2130903236;

        private attr() {
        }
    }

    private R() {
    }

    public static final class color {
        public static final int chart_background = 2131034159;
        public static final int chart_blue = 2131034160;
        public static final int chart_green = 2131034161;
        public static final int chart_grid_line = 2131034162;
        public static final int chart_ma10 = 2131034163;
        public static final int chart_ma20 = 2131034164;
        public static final int chart_ma40 = 2131034165;
        public static final int chart_ma5 = 2131034166;
        public static final int chart_ma60 = 2131034167;
        public static final int chart_red = 2131034168;
        public static final int chart_selector = 2131034169;
        public static final int chart_tab_background = 2131034170;
        public static final int chart_tab_indicator = 2131034171;
        public static final int chart_text = 2131034172;
        public static final int chart_white = 2131034173;
        public static final int colorAccent = 2131034174;
        public static final int colorPrimary = 2131034175;
        public static final int colorPrimaryDark = 2131034176;
        public static final int tab_text_color_selector = 2131034243;

        private color() {
        }
    }

    public static final class dimen {
        public static final int chart_bottom_padding = 2131099727;
        public static final int chart_candle_line_width = 2131099728;
        public static final int chart_candle_width = 2131099729;
        public static final int chart_grid_line_width = 2131099730;
        public static final int chart_line_width = 2131099731;
        public static final int chart_point_width = 2131099732;
        public static final int chart_selector_text_size = 2131099733;
        public static final int chart_text_size = 2131099734;
        public static final int chart_top_padding = 2131099735;

        private dimen() {
        }
    }

    public static final class id {
        public static final int indicator = 2131230924;
        public static final int ll_container = 2131230993;
        public static final int tab_text = 2131231101;
        public static final int tv_fullScreen = 2131231209;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_tab = 2131427401;
        public static final int layout_tab = 2131427402;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623969;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] KChartView;
        public static final int KChartView_kc_background_color = 0;
        public static final int KChartView_kc_candle_line_width = 1;
        public static final int KChartView_kc_candle_solid = 2;
        public static final int KChartView_kc_candle_width = 3;
        public static final int KChartView_kc_d_color = 4;
        public static final int KChartView_kc_dea_color = 5;
        public static final int KChartView_kc_dif_color = 6;
        public static final int KChartView_kc_dn_color = 7;
        public static final int KChartView_kc_grid_line_color = 8;
        public static final int KChartView_kc_grid_line_width = 9;
        public static final int KChartView_kc_j_color = 10;
        public static final int KChartView_kc_k_color = 11;
        public static final int KChartView_kc_line_width = 12;
        public static final int KChartView_kc_ma10_color = 13;
        public static final int KChartView_kc_ma20_color = 14;
        public static final int KChartView_kc_ma40_color = 15;
        public static final int KChartView_kc_ma5_color = 16;
        public static final int KChartView_kc_ma60_color = 17;
        public static final int KChartView_kc_macd_color = 18;
        public static final int KChartView_kc_macd_width = 19;
        public static final int KChartView_kc_mb_color = 20;
        public static final int KChartView_kc_point_width = 21;
        public static final int KChartView_kc_ris3_color = 22;
        public static final int KChartView_kc_rsi1_color = 23;
        public static final int KChartView_kc_rsi2_color = 24;
        public static final int KChartView_kc_selected_line_color = 25;
        public static final int KChartView_kc_selected_line_width = 26;
        public static final int KChartView_kc_selector_background_color = 27;
        public static final int KChartView_kc_selector_text_size = 28;
        public static final int KChartView_kc_tab_background_color = 29;
        public static final int KChartView_kc_tab_indicator_color = 30;
        public static final int KChartView_kc_tab_text_color = 31;
        public static final int KChartView_kc_text_color = 32;
        public static final int KChartView_kc_text_size = 33;
        public static final int KChartView_kc_up_color = 34;

        private styleable() {
        }

        static {
            int[] attrs = new int[35];
            attrs[0] = R.attr.kc_background_color;
            attrs[1] = R.attr.kc_candle_line_width;
            attrs[2] = R.attr.kc_candle_solid;
            attrs[3] = R.attr.kc_candle_width;
            attrs[4] = R.attr.kc_d_color;
            attrs[5] = R.attr.kc_dea_color;
            attrs[6] = R.attr.kc_dif_color;
            attrs[7] = R.attr.kc_dn_color;
            attrs[8] = R.attr.kc_grid_line_color;
            attrs[9] = R.attr.kc_grid_line_width;
            attrs[10] = R.attr.kc_j_color;
            attrs[11] = R.attr.kc_k_color;
            attrs[12] = R.attr.kc_line_width;
            attrs[13] = R.attr.kc_ma10_color;
            attrs[14] = R.attr.kc_ma20_color;
            attrs[15] = R.attr.kc_ma40_color;
            attrs[16] = R.attr.kc_ma5_color;
            attrs[17] = R.attr.kc_ma60_color;
            attrs[18] = R.attr.kc_macd_color;
            attrs[19] = R.attr.kc_macd_width;
            attrs[20] = R.attr.kc_mb_color;
            attrs[21] = R.attr.kc_point_width;
            attrs[22] = R.attr.kc_ris3_color;
            attrs[23] = R.attr.kc_rsi1_color;
            attrs[24] = R.attr.kc_rsi2_color;
            attrs[25] = R.attr.kc_selected_line_color;
            attrs[26] = R.attr.kc_selected_line_width;
            attrs[27] = R.attr.kc_selector_background_color;
            attrs[28] = R.attr.kc_selector_text_size;
            attrs[29] = R.attr.kc_tab_background_color;
            attrs[30] = R.attr.kc_tab_indicator_color;
            attrs[31] = R.attr.kc_tab_text_color;
            attrs[32] = R.attr.kc_text_color;
            attrs[33] = R.attr.kc_text_size;
            attrs[34] = R.attr.kc_up_color;
            KChartView = attrs;
        }
    }
}
