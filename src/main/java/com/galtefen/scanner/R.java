package com.galtefen.scanner;

public final class R {
    private R() {}

    public static final class bool {
        public static int qx_light_bars = 2130968579;
        private bool() {}
    }

    public static final class color {
        public static int qx_bg = 2131035055;
        public static int qx_primary = 2131035064;
        public static int qx_on_primary = 2131035061;
        public static int qx_accent = 2131035054;
        public static int qx_soft = 2131035072;
        public static int qx_indicator = 2131035059;
        public static int qx_text = 2131035080;
        public static int qx_text2 = 2131035081;
        public static int qx_text_dim = 2131035082;
        public static int qx_outline = 2131035063;
        public static int qx_card = 2131035056;
        public static int qx_success = 2131035074;
        public static int qx_gold = 2131035057;
        public static int qx_splash = 2131035073;
        public static int nav_item = 2131035043;
        public static int qx_nav = 2131035060;
        public static int qx_hero = 2131035058;
        public static int tile_content = 2131035098;
        public static int zoom_chip_text = 2131035101;
        public static int qx_scan_bg = 2131035066;
        public static int qx_scan_surface = 2131035071;
        public static int qx_scan_overlay = 2131035070;
        public static int qx_scan_corner = 2131035067;
        public static int qx_scan_frame = 2131035068;
        public static int qx_scan_line = 2131035069;
        public static int qx_scan_accent = 2131035065;
        public static int qx_on_scan_accent = 2131035062;
        public static int qx_sw_on_track = 2131035079;
        public static int qx_sw_on_thumb = 2131035078;
        public static int qx_sw_off_track = 2131035077;
        public static int qx_sw_off_thumb = 2131035076;
        public static int qx_sw_off_stroke = 2131035075;
        public static int sw_track = 2131035091;
        public static int sw_thumb = 2131035090;
        public static int sw_stroke = 2131035089;
        private color() {}
    }

    public static final class drawable {
        public static int bg_btn_primary = 2131165305;
        public static int bg_btn_soft = 2131165306;
        public static int bg_card = 2131165307;
        public static int bg_card_plain = 2131165308;
        public static int bg_card_selected = 2131165309;
        public static int bg_circle_accent = 2131165310;
        public static int bg_circle_check = 2131165311;
        public static int bg_circle_dark = 2131165312;
        public static int bg_circle_scan = 2131165313;
        public static int bg_circle_soft = 2131165314;
        public static int bg_dot = 2131165315;
        public static int bg_gallery_pill = 2131165316;
        public static int bg_handle = 2131165317;
        public static int bg_hero = 2131165318;
        public static int bg_logo_btn = 2131165319;
        public static int bg_pill_action = 2131165320;
        public static int bg_pill_dark = 2131165321;
        public static int bg_pill_soft = 2131165322;
        public static int bg_preview = 2131165323;
        public static int bg_scan_frame = 2131165324;
        public static int bg_sheet = 2131165325;
        public static int bg_tile = 2131165326;
        public static int bg_version_card = 2131165327;
        public static int bg_zoom_badge = 2131165328;
        public static int bg_zoom_bar = 2131165329;
        public static int bg_zoom_chip = 2131165330;
        public static int ic_add_box = 2131165367;
        public static int ic_announce = 2131165368;
        public static int ic_arrow_back = 2131165369;
        public static int ic_barcode = 2131165371;
        public static int ic_bookmark = 2131165372;
        public static int ic_bookmark_filled = 2131165373;
        public static int ic_brand_mark = 2131165374;
        public static int ic_chat = 2131165381;
        public static int ic_check = 2131165382;
        public static int ic_chevron = 2131165383;
        public static int ic_close = 2131165386;
        public static int ic_copy = 2131165387;
        public static int ic_delete = 2131165388;
        public static int ic_done_all = 2131165389;
        public static int ic_download = 2131165390;
        public static int ic_event = 2131165391;
        public static int ic_facebook = 2131165394;
        public static int ic_flash_off = 2131165395;
        public static int ic_flash_on = 2131165396;
        public static int ic_history = 2131165397;
        public static int ic_home = 2131165398;
        public static int ic_image = 2131165399;
        public static int ic_info = 2131165400;
        public static int ic_launcher_background = 2131165402;
        public static int ic_launcher_foreground = 2131165403;
        public static int ic_launcher_monochrome = 2131165404;
        public static int ic_link = 2131165405;
        public static int ic_location = 2131165406;
        public static int ic_mail = 2131165410;
        public static int ic_open = 2131165416;
        public static int ic_palette = 2131165417;
        public static int ic_person = 2131165418;
        public static int ic_person_add = 2131165419;
        public static int ic_phone = 2131165420;
        public static int ic_qr_code = 2131165421;
        public static int ic_qr_scan = 2131165422;
        public static int ic_save_history = 2131165423;
        public static int ic_search = 2131165424;
        public static int ic_settings = 2131165426;
        public static int ic_share = 2131165427;
        public static int ic_sms = 2131165428;
        public static int ic_social = 2131165429;
        public static int ic_splash_logo = 2131165430;
        public static int ic_text = 2131165431;
        public static int ic_update = 2131165432;
        public static int ic_vibration = 2131165433;
        public static int ic_wallet = 2131165434;
        public static int ic_wifi = 2131165435;
        public static int ic_x = 2131165436;
        public static int ic_zoom = 2131165437;
        private drawable() {}
    }

    public static final class id {
        public static int actionBar = 2131230769;
        public static int barNormal = 2131230816;
        public static int barSelect = 2131230817;
        public static int bottomNav = 2131230826;
        public static int btnAction = 2131230831;
        public static int btnAutoZoom = 2131230832;
        public static int btnBack = 2131230833;
        public static int btnCancelSel = 2131230834;
        public static int btnCheckUpdate = 2131230835;
        public static int btnClear = 2131230836;
        public static int btnCopy = 2131230837;
        public static int btnCreateBarcode = 2131230838;
        public static int btnCreateQr = 2131230839;
        public static int btnDelete = 2131230840;
        public static int btnDeleteSel = 2131230841;
        public static int btnFacebook = 2131230842;
        public static int btnFav = 2131230843;
        public static int btnGallery = 2131230844;
        public static int btnGenerate = 2131230845;
        public static int btnGrant = 2131230846;
        public static int btnLogo = 2131230847;
        public static int btnLogoClear = 2131230848;
        public static int btnPermGallery = 2131230849;
        public static int btnSave = 2131230850;
        public static int btnScan = 2131230851;
        public static int btnSelectAll = 2131230852;
        public static int btnShare = 2131230853;
        public static int btnTorch = 2131230854;
        public static int btnX = 2131230855;
        public static int chipAll = 2131230871;
        public static int chipFav = 2131230872;
        public static int chipGenerated = 2131230873;
        public static int chipScanned = 2131230874;
        public static int chips = 2131230875;
        public static int container = 2131230888;
        public static int detLabel = 2131230914;
        public static int detValue = 2131230915;
        public static int empty = 2131230942;
        public static int extraList = 2131230952;
        public static int fieldInput = 2131230954;
        public static int fixText = 2131230967;
        public static int formContainer = 2131230972;
        public static int frameCard = 2131230974;
        public static int generatedList = 2131230977;
        public static int homeContent = 2131230992;
        public static int imgType = 2131231003;
        public static int lblTypes = 2131231017;
        public static int list = 2131231025;
        public static int modeBarcode = 2131231057;
        public static int modeQr = 2131231058;
        public static int modeToggle = 2131231059;
        public static int nav_create = 2131231090;
        public static int nav_history = 2131231091;
        public static int nav_home = 2131231092;
        public static int nav_settings = 2131231093;
        public static int permissionView = 2131231150;
        public static int preview = 2131231156;
        public static int previewCard = 2131231157;
        public static int previewView = 2131231158;
        public static int recCheck = 2131231163;
        public static int recFav = 2131231164;
        public static int recIcon = 2131231165;
        public static int recSub = 2131231166;
        public static int recTitle = 2131231167;
        public static int recentList = 2131231168;
        public static int resultCard = 2131231171;
        public static int rowAutoFlash = 2131231179;
        public static int rowAutoZoom = 2131231180;
        public static int rowClearGenerated = 2131231181;
        public static int rowClearScans = 2131231182;
        public static int rowSave = 2131231183;
        public static int rowTheme = 2131231184;
        public static int rowVibrate = 2131231185;
        public static int scroll = 2131231192;
        public static int seeAllGenerated = 2131231207;
        public static int seeAllScans = 2131231208;
        public static int styleCard = 2131231249;
        public static int swBg = 2131231253;
        public static int swFg = 2131231254;
        public static int switchAutoFlash = 2131231255;
        public static int switchAutoZoom = 2131231256;
        public static int switchSave = 2131231257;
        public static int switchVibrate = 2131231258;
        public static int tileIcon = 2131231291;
        public static int tileName = 2131231292;
        public static int topBar = 2131231299;
        public static int txtHint = 2131231314;
        public static int txtHint2 = 2131231315;
        public static int txtMeta = 2131231316;
        public static int txtNoGenerated = 2131231317;
        public static int txtNoScans = 2131231318;
        public static int txtPreviewInfo = 2131231319;
        public static int txtSelCount = 2131231320;
        public static int txtText = 2131231321;
        public static int txtTheme = 2131231322;
        public static int txtType = 2131231323;
        public static int txtTypeDesc = 2131231324;
        public static int txtVersion = 2131231325;
        public static int txtVersionSub = 2131231326;
        public static int txtZoom = 2131231327;
        public static int typeGrid = 2131231328;
        public static int updCurrent = 2131231333;
        public static int updFixList = 2131231334;
        public static int updFixTitle = 2131231335;
        public static int updLater = 2131231336;
        public static int updNew = 2131231337;
        public static int updUpdate = 2131231338;
        public static int zoom1 = 2131231361;
        public static int zoom2 = 2131231362;
        public static int zoom3 = 2131231363;
        public static int zoomBar = 2131231364;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_result = 2131427357;
        public static int activity_scan = 2131427358;
        public static int chip_filter = 2131427359;
        public static int dialog_update = 2131427376;
        public static int fragment_create = 2131427377;
        public static int fragment_history = 2131427378;
        public static int fragment_home = 2131427379;
        public static int fragment_settings = 2131427380;
        public static int item_detail = 2131427383;
        public static int item_field = 2131427384;
        public static int item_fix = 2131427385;
        public static int item_record = 2131427386;
        public static int item_type_tile = 2131427387;
        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav = 2131558400;
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int Base_AppTheme = 2131820561;
        public static int Qx_BottomNav = 2131820886;
        public static int Qx_Button = 2131820887;
        public static int Qx_Button_Outlined = 2131820888;
        public static int Qx_Divider = 2131820889;
        public static int Qx_Row = 2131820890;
        public static int Qx_RowIcon = 2131820891;
        public static int Qx_RowSub = 2131820892;
        public static int Qx_RowTitle = 2131820893;
        public static int Qx_Section = 2131820894;
        public static int Qx_Switch = 2131820895;
        public static int Theme_Qrix_Scan = 2131821259;
        public static int Theme_Qrix_Splash = 2131821260;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
        private xml() {}
    }
}
