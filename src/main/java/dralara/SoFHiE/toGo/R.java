package dralara.SoFHiE.toGo;

public final class R {
    public static final class array {
        public static final int radius = 0x7f010000;
    }
    public static final class attr {
        /** <p>The reference to a font file.
         */
        public static final int font = 0x7f020000;
        /** <p>The authority of the Font Provider to be used for the request.
         */
        public static final int fontProviderAuthority = 0x7f020001;
        /** <p>The sets of hashes for the certificates the provider should be signed with.
         */
        public static final int fontProviderCerts = 0x7f020002;
        /** <p>The strategy to be used when fetching font.
         */
        public static final int fontProviderFetchStrategy = 0x7f020003;
        /** <p>The timeout to be used before the fetch times out if not finished earlier.
         */
        public static final int fontProviderFetchTimeout = 0x7f020004;
        /** <p>The package for the provider to be used for the request.
         */
        public static final int fontProviderPackage = 0x7f020005;
        /** <p>The query to be sent over to the provider.
         */
        public static final int fontProviderQuery = 0x7f020006;
        /** <p>The visual style to be used to render the font variation.
         */
        public static final int fontStyle = 0x7f020007;
        /** <p>The weight of the font variation.
         */
        public static final int fontWeight = 0x7f020008;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f030000;
    }
    public static final class color {
        public static final int color_StartStop_green = 0x7f040006;
        public static final int color_StartStop_orange = 0x7f040007;
        public static final int color_StartStop_red = 0x7f040008;
        public static final int color_StartStop_text = 0x7f040009;
        public static final int color_leiter = 0x7f040010;
        public static final int color_working = 0x7f040014;
        public static final int colorAccent = 0x7f040000;
        public static final int colorPrimary = 0x7f040001;
        public static final int colorPrimaryDark = 0x7f040002;
        public static final int color_noteditable = 0x7f040011;
        public static final int color_editable = 0x7f04000c;
        public static final int sofie_header_back_color = 0x7f04001f;
        public static final int sofie_back_color = 0x7f04001e;
        public static final int color_dividerline = 0x7f04000b;
        public static final int color_devider = 0x7f04000a;
        public static final int sofie_text_color = 0x7f040021;
        public static final int sofie_text_back_color = 0x7f040020;
        public static final int color_Button = 0x7f040003;
        public static final int color_ButtonLight = 0x7f040004;
        public static final int color_notworking = 0x7f040012;
        public static final int color_PrefTitle = 0x7f040005;
        public static final int ripple_material_light = 0x7f04001c;
        public static final int secondary_text_default_material_light = 0x7f04001d;
        public static final int default_list_color = 0x7f040015;
        public static final int pressed_list_color = 0x7f04001b;
        public static final int notification_action_color_filter = 0x7f040019;
        public static final int notification_icon_bg_color = 0x7f04001a;
        public static final int dialog_ok_bgcolor = 0x7f040018;
        public static final int color_kreuz = 0x7f04000f;
        public static final int dialog_cancel_bgcolor = 0x7f040017;
        public static final int dialog_bgcolor = 0x7f040016;
        public static final int color_emptylist = 0x7f04000d;
        public static final int color_teamDeleteButton = 0x7f040013;
        public static final int color_helferparent = 0x7f04000e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
        public static final int compat_button_inset_horizontal_material = 0x7f050002;
        public static final int compat_button_inset_vertical_material = 0x7f050003;
        public static final int compat_button_padding_horizontal_material = 0x7f050004;
        public static final int compat_button_padding_vertical_material = 0x7f050005;
        public static final int compat_control_corner_material = 0x7f050006;
        public static final int notification_action_icon_size = 0x7f050007;
        public static final int notification_action_text_size = 0x7f050008;
        public static final int notification_big_circle_margin = 0x7f050009;
        public static final int notification_content_margin_start = 0x7f05000a;
        public static final int notification_large_icon_height = 0x7f05000b;
        public static final int notification_large_icon_width = 0x7f05000c;
        public static final int notification_main_column_padding_top = 0x7f05000d;
        public static final int notification_media_narrow_margin = 0x7f05000e;
        public static final int notification_right_icon_size = 0x7f05000f;
        public static final int notification_right_side_padding_top = 0x7f050010;
        public static final int notification_small_icon_background_padding = 0x7f050011;
        public static final int notification_small_icon_size_as_large = 0x7f050012;
        public static final int notification_subtext_size = 0x7f050013;
        public static final int notification_top_pad = 0x7f050014;
        public static final int notification_top_pad_large_text = 0x7f050015;
    }
    public static final class drawable {
        public static final int borderless_button = 0x7f060001;
        public static final int delete_cross32_sehr_dunkel = 0x7f060002;
        public static final int exit_tuer = 0x7f060003;
        public static final int exit_tuer_hell = 0x7f060004;
        public static final int gps = 0x7f060005;
        public static final int gps2 = 0x7f060006;
        public static final int header = 0x7f060007;
        public static final int header_alt = 0x7f060008;
        public static final int header_alt2 = 0x7f060009;
        public static final int helfer00 = 0x7f06000a;
        public static final int helfer_0 = 0x7f06000b;
        public static final int helfer_1 = 0x7f06000c;
        public static final int helfer_10 = 0x7f06000d;
        public static final int helfer_2 = 0x7f06000e;
        public static final int helfer_3 = 0x7f06000f;
        public static final int helfer_4 = 0x7f060010;
        public static final int helfer_5 = 0x7f060011;
        public static final int helfer_6 = 0x7f060012;
        public static final int helfer_7 = 0x7f060013;
        public static final int helfer_8 = 0x7f060014;
        public static final int helfer_9 = 0x7f060015;
        public static final int helfer_list_item = 0x7f060016;
        public static final int helfer_unknown = 0x7f060017;
        public static final int ic_clear_black_24dp = 0x7f060018;
        public static final int ic_delete_black_24dp = 0x7f060019;
        public static final int ic_done_black_24dp = 0x7f06001a;
        public static final int ic_exit_to_app_black_24dp = 0x7f06001b;
        public static final int ic_launcher = 0x7f06001c;
        public static final int ic_launcher_foreground = 0x7f06001d;
        public static final int ic_launcher_notifier = 0x7f06001e;
        public static final int ic_refresh_black_24dp = 0x7f06001f;
        public static final int ic_remove_circle_black_24dp = 0x7f060020;
        public static final int keyboard_button = 0x7f060021;
        public static final int light_blue_button = 0x7f060022;
        public static final int notification_action_background = 0x7f060023;
        public static final int notification_bg = 0x7f060024;
        public static final int notification_bg_low = 0x7f060025;
        public static final int notification_bg_low_normal = 0x7f060026;
        public static final int notification_bg_low_pressed = 0x7f060027;
        public static final int notification_bg_normal = 0x7f060028;
        public static final int notification_bg_normal_pressed = 0x7f060029;
        public static final int notification_icon_background = 0x7f06002a;
        public static final int notification_template_icon_bg = 0x7f06002b;
        public static final int notification_template_icon_low_bg = 0x7f06002c;
        public static final int notification_tile_bg = 0x7f06002d;
        public static final int notify_panel_notification_icon_bg = 0x7f06002e;
        public static final int round_button = 0x7f06002f;
        public static final int rounded_border = 0x7f060030;
        public static final int rounded_button = 0x7f060031;
        public static final int shape_background = 0x7f060032;
        public static final int spinner = 0x7f060033;
        public static final int spinner_arrow = 0x7f060034;
    }
    public static final class id {
        public static final int action_container = 0x7f070008;
        public static final int action_divider = 0x7f070009;
        public static final int action_image = 0x7f07000a;
        public static final int action_text = 0x7f07000b;
        public static final int actions = 0x7f07000c;
        public static final int async = 0x7f07000d;
        public static final int blocking = 0x7f07000e;
        public static final int chronometer = 0x7f07000f;
        public static final int date_picker = 0x7f070010;
        public static final int date_time_set = 0x7f070011;
        public static final int forever = 0x7f070012;
        public static final int icon = 0x7f070013;
        public static final int icon_group = 0x7f070014;
        public static final int id_BenutzerList = 0x7f070015;
        public static final int id_Bezeichnung = 0x7f070016;
        public static final int id_Button_Abbruch = 0x7f070017;
        public static final int id_Button_AddArbeitsleitung = 0x7f070018;
        public static final int id_Button_ChangeStartTime = 0x7f070019;
        public static final int id_Button_Delete = 0x7f07001a;
        public static final int id_Button_EditEndTime = 0x7f07001b;
        public static final int id_Button_EditPausenzeit = 0x7f07001c;
        public static final int id_Button_EditStartTime = 0x7f07001d;
        public static final int id_Button_ManualInput = 0x7f07001e;
        public static final int id_Button_SaveChanges = 0x7f07001f;
        public static final int id_Button_SetPausenzeit = 0x7f070020;
        public static final int id_Button_StartButton = 0x7f070021;
        public static final int id_Button_TeamsChild = 0x7f070022;
        public static final int id_Button_TeamsParent = 0x7f070023;
        public static final int id_Dauer = 0x7f070024;
        public static final int id_Duration = 0x7f070025;
        public static final int id_HelferName = 0x7f070026;
        public static final int Layout_PausenzeitEditieren = 0x7f070000;
        public static final int Layout_StartButton = 0x7f070001;
        public static final int Layout_StartzeitEditieren = 0x7f070002;
        public static final int ManualInput_EndeNeu = 0x7f070003;
        public static final int ManualInput_Satz = 0x7f070004;
        public static final int ManualInput_StartAktuell = 0x7f070005;
        public static final int ManualInput_StartNeu = 0x7f070006;
        public static final int ManualInput_Taetigkeit = 0x7f070007;
        public static final int id_Password = 0x7f070027;
        public static final int id_PrefList = 0x7f070028;
        public static final int id_StandortList = 0x7f070029;
        public static final int id_StartDatum = 0x7f07002a;
        public static final int id_StartZeit = 0x7f07002b;
        public static final int id_TaetigkeitsList = 0x7f07002c;
        public static final int id_TeamHeader = 0x7f07002d;
        public static final int id_aktuelleTaetigkeit = 0x7f07002e;
        public static final int id_aktuellesFeld = 0x7f07002f;
        public static final int id_button_add_standort = 0x7f070030;
        public static final int id_cb_gps = 0x7f070031;
        public static final int id_check_manuellerArbeitsbeginn = 0x7f070032;
        public static final int id_dialog_delete = 0x7f070033;
        public static final int id_dialog_esc = 0x7f070034;
        public static final int id_dialog_helfer_delete = 0x7f070035;
        public static final int id_dialog_info = 0x7f070036;
        public static final int id_dialog_no = 0x7f070037;
        public static final int id_dialog_popup = 0x7f070038;
        public static final int id_dialog_popup_icon = 0x7f070039;
        public static final int id_dialog_popup_text = 0x7f07003a;
        public static final int id_dialog_save = 0x7f07003b;
        public static final int id_dialog_yes = 0x7f07003c;
        public static final int id_dividerline = 0x7f07003d;
        public static final int id_dlg_Betrieb = 0x7f07003e;
        public static final int id_dlg_Standort = 0x7f07003f;
        public static final int id_editBetrieb = 0x7f070040;
        public static final int id_editLatitude = 0x7f070041;
        public static final int id_editLongitude = 0x7f070042;
        public static final int id_editName = 0x7f070043;
        public static final int id_editPasswort = 0x7f070044;
        public static final int id_expTeamListView = 0x7f070045;
        public static final int id_hcenter = 0x7f070046;
        public static final int id_imgHelfer = 0x7f070047;
        public static final int id_img_gps = 0x7f070048;
        public static final int id_line = 0x7f070049;
        public static final int id_menu = 0x7f07004a;
        public static final int id_menu_Datentransfer = 0x7f07004b;
        public static final int id_menu_einstellungen = 0x7f07004c;
        public static final int id_menu_resetDB = 0x7f07004d;
        public static final int id_menu_taetigkeitsliste = 0x7f07004e;
        public static final int id_menu_userwechsel = 0x7f07004f;
        public static final int id_placeholder = 0x7f070050;
        public static final int id_preferences_child_Button = 0x7f070051;
        public static final int id_preferences_child_CheckBox = 0x7f070052;
        public static final int id_preferences_child_Content = 0x7f070053;
        public static final int id_preferences_child_Texte = 0x7f070054;
        public static final int id_preferences_child_Title = 0x7f070055;
        public static final int id_radio_taetigkeitsliste = 0x7f070056;
        public static final int id_sofhietogo = 0x7f070057;
        public static final int id_spinner_Feld = 0x7f070058;
        public static final int id_spinner_Radius = 0x7f070059;
        public static final int id_spinner_Taetigkeit = 0x7f07005a;
        public static final int id_taetigkeitensumme = 0x7f07005b;
        public static final int id_teams_HelferChildCheckBox = 0x7f07005c;
        public static final int id_teams_child = 0x7f07005d;
        public static final int id_teams_parent = 0x7f07005e;
        public static final int id_txtAktiveHelfer = 0x7f07005f;
        public static final int id_txtAnmeldung = 0x7f070060;
        public static final int id_txtArbeitsbeginnManuell = 0x7f070061;
        public static final int id_txtBetrieb = 0x7f070062;
        public static final int id_txtHelfer = 0x7f070063;
        public static final int id_txtLatitude = 0x7f070064;
        public static final int id_txtLongitude = 0x7f070065;
        public static final int id_txtName = 0x7f070066;
        public static final int id_txtPasswort = 0x7f070067;
        public static final int id_txtPreferences = 0x7f070068;
        public static final int id_txtRadius = 0x7f070069;
        public static final int id_txtSatz = 0x7f07006a;
        public static final int id_txtTaetigkeit = 0x7f07006b;
        public static final int id_txt_act_main = 0x7f07006c;
        public static final int id_txt_debug = 0x7f07006d;
        public static final int imageView = 0x7f07006e;
        public static final int info = 0x7f07006f;
        public static final int italic = 0x7f070070;
        public static final int layout_header = 0x7f070071;
        public static final int line1 = 0x7f070072;
        public static final int line3 = 0x7f070073;
        public static final int mainLayout = 0x7f070074;
        public static final int normal = 0x7f070075;
        public static final int notification_background = 0x7f070076;
        public static final int notification_main_column = 0x7f070077;
        public static final int notification_main_column_container = 0x7f070078;
        public static final int radioGesamt = 0x7f070079;
        public static final int radioMonat = 0x7f07007a;
        public static final int radioTag = 0x7f07007b;
        public static final int radioWoche = 0x7f07007c;
        public static final int right_icon = 0x7f07007d;
        public static final int right_side = 0x7f07007e;
        public static final int spinnerTarget = 0x7f07007f;
        public static final int tag_transition_group = 0x7f070080;
        public static final int text = 0x7f070081;
        public static final int text2 = 0x7f070082;
        public static final int time = 0x7f070083;
        public static final int time_picker = 0x7f070084;
        public static final int title = 0x7f070085;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f080000;
    }
    public static final class layout {
        public static final int act_base = 0x7f090000;
        public static final int act_benutzerauswahl = 0x7f090001;
        public static final int act_main = 0x7f090002;
        public static final int act_manualinput = 0x7f090003;
        public static final int act_manualinputfromtaetigkeitsliste = 0x7f090004;
        public static final int act_password = 0x7f090005;
        public static final int act_preferences = 0x7f090006;
        public static final int act_preferences_child = 0x7f090007;
        public static final int act_sofhietogo = 0x7f090008;
        public static final int act_standortliste = 0x7f090009;
        public static final int act_taetigkeitsliste = 0x7f09000a;
        public static final int act_teamliste = 0x7f09000b;
        public static final int act_teamliste_helferchild = 0x7f09000c;
        public static final int act_teamliste_parent = 0x7f09000d;
        public static final int act_teamliste_teamchild = 0x7f09000e;
        public static final int dialog_betrieb = 0x7f09000f;
        public static final int dialog_datetimepicker = 0x7f090010;
        public static final int dialog_popup = 0x7f090011;
        public static final int dialog_standort = 0x7f090012;
        public static final int dialog_yes_no = 0x7f090013;
        public static final int frame_main = 0x7f090014;
        public static final int header = 0x7f090015;
        public static final int list_item_helfer = 0x7f090016;
        public static final int list_item_standortliste = 0x7f090017;
        public static final int list_item_taetigkeitsliste = 0x7f090018;
        public static final int notification_action = 0x7f090019;
        public static final int notification_action_tombstone = 0x7f09001a;
        public static final int notification_template_custom_big = 0x7f09001b;
        public static final int notification_template_icon_group = 0x7f09001c;
        public static final int notification_template_part_chronometer = 0x7f09001d;
        public static final int notification_template_part_time = 0x7f09001e;
        public static final int spinner_dropdown_item = 0x7f09001f;
        public static final int spinner_layout = 0x7f090020;
    }
    public static final class menu {
        public static final int menu_main = 0x7f0a0000;
    }
    public static final class string {
        public static final int ArbeitStarten = 0x7f0b0001;
        public static final int Menu_Datentransfer = 0x7f0b0018;
        public static final int Menu_DemoReset = 0x7f0b0019;
        public static final int Menu_Einstellungen = 0x7f0b001a;
        public static final int Menu_Info = 0x7f0b001b;
        public static final int Menu_Taetigkeitsliste = 0x7f0b001c;
        public static final int PIN_Eingabe = 0x7f0b001e;
        public static final int StandortDisabled = 0x7f0b0021;
        public static final int Satz = 0x7f0b0020;
        public static final int Name = 0x7f0b001d;
        public static final int GruppeVon = 0x7f0b0015;
        public static final int Anmeldung = 0x7f0b0000;
        public static final int ArbeitsbeginnManuell = 0x7f0b0002;
        public static final int Tätigkeit = 0x7f0b0024;
        public static final int Dialog_GPS_Ortung_Aktivieren = 0x7f0b0008;
        public static final int Dialog_abbrechen = 0x7f0b000f;
        public static final int Dialog_Alle_Helfer_Am_Standort_Loeschen = 0x7f0b0003;
        public static final int Dialog_ArbeitsleistungBeenden = 0x7f0b0004;
        public static final int Dialog_ArbeitsleistungLoeschen = 0x7f0b0005;
        public static final int Dialog_cancel = 0x7f0b0010;
        public static final int Dialog_FehlerZahlenformat = 0x7f0b0006;
        public static final int Dialog_Feldwechsel = 0x7f0b0007;
        public static final int Dialog_nein = 0x7f0b0012;
        public static final int Dialog_Name_Ungueltig = 0x7f0b0009;
        public static final int Dialog_ja = 0x7f0b0011;
        public static final int Dialog_ok = 0x7f0b0013;
        public static final int Dialog_sichern = 0x7f0b0014;
        public static final int Dialog_StandortLoeschen = 0x7f0b000a;
        public static final int Dialog_Standort_Loeschen = 0x7f0b000b;
        public static final int Dialog_Taetigkeitswechsel = 0x7f0b000c;
        public static final int Dialog_TeamLoeschen = 0x7f0b000d;
        public static final int Dialog_TeamZuordnung = 0x7f0b000e;
        public static final int app_name = 0x7f0b0025;
        public static final int Taetigkeitsliste = 0x7f0b0023;
        public static final int Standortliste = 0x7f0b0022;
        public static final int Radius = 0x7f0b001f;
        public static final int Longitude = 0x7f0b0017;
        public static final int Latitude = 0x7f0b0016;
        public static final int txt_ArbeitBeendet = 0x7f0b0030;
        public static final int button_abbruch = 0x7f0b0027;
        public static final int btn_ok = 0x7f0b0026;
        public static final int status_bar_notification_info_overflow = 0x7f0b002b;
        public static final int txt_TeamLizenz = 0x7f0b0067;
        public static final int txt_Tag = 0x7f0b0066;
        public static final int txt_Standorte = 0x7f0b005d;
        public static final int txt_Server = 0x7f0b005a;
        public static final int txt_Programm = 0x7f0b0058;
        public static final int txt_ProgrammVersion = 0x7f0b0059;
        public static final int txt_Sprache = 0x7f0b005c;
        public static final int txt_Sprachauswahl = 0x7f0b005b;
        public static final int txt_Passwort = 0x7f0b0055;
        public static final int title_activity_act_base = 0x7f0b002c;
        public static final int title_activity_act_holder = 0x7f0b002d;
        public static final int txt_GPS_Standorte = 0x7f0b0048;
        public static final int txt_VerbindungPruefen = 0x7f0b006c;
        public static final int txt_DatenOK = 0x7f0b0035;
        public static final int txt_devices = 0x7f0b0073;
        public static final int txt_Ende = 0x7f0b003c;
        public static final int txt_ManuelleEingabe = 0x7f0b0050;
        public static final int txt_ManuellesSenden = 0x7f0b0051;
        public static final int txt_JetztSenden = 0x7f0b004e;
        public static final int txt_InfoHelferAktiv = 0x7f0b004d;
        public static final int txt_Geraet = 0x7f0b0049;
        public static final int txt_Helfer = 0x7f0b004b;
        public static final int txt_geofences = 0x7f0b0074;
        public static final int txt_Betrieb = 0x7f0b0034;
        public static final int txt_AenderungenSpeichern = 0x7f0b002e;
        public static final int txt_Gesamt = 0x7f0b004a;
        public static final int txt_zeitbuchungen = 0x7f0b007e;
        public static final int txt_Woche = 0x7f0b006e;
        public static final int txt_version = 0x7f0b007c;
        public static final int txt_StartAktuell = 0x7f0b005f;
        public static final int txt_taetigkeiten = 0x7f0b007b;
        public static final int txt_HelferLizenz = 0x7f0b004c;
        public static final int txt_versionsupdate = 0x7f0b007d;
        public static final int txt_deaktiviert = 0x7f0b0072;
        public static final int txt_FehlerDatentransfer = 0x7f0b0046;
        public static final int txt_Pausenzeit2 = 0x7f0b0057;
        public static final int txt_helfer = 0x7f0b0076;
        public static final int txt_nicht_aktiviert = 0x7f0b0079;
        public static final int txt_Start = 0x7f0b005e;
        public static final int txt_EndeNeu = 0x7f0b003d;
        public static final int txt_Pausenzeit = 0x7f0b0056;
        public static final int txt_StartNeu = 0x7f0b0061;
        public static final int txt_aktuell = 0x7f0b0070;
        public static final int txt_Monat = 0x7f0b0052;
        public static final int txt_kontakt_dralara = 0x7f0b0078;
        public static final int txt_keine_Lizenz_frei = 0x7f0b0077;
        public static final int txt_gueltig = 0x7f0b0075;
        public static final int txt_StartDatum = 0x7f0b0060;
        public static final int txt_User = 0x7f0b0069;
        public static final int txt_DeviceName = 0x7f0b003a;
        public static final int txt_DeviceNr = 0x7f0b003b;
        public static final int txt_aendern = 0x7f0b006f;
        public static final int txt_Daten_fehlen = 0x7f0b0037;
        public static final int txt_ausserhalbLizenzZeitraum = 0x7f0b0071;
        public static final int txt_TaetigkeitErfassen = 0x7f0b0065;
        public static final int txt_Arbeitsleistung = 0x7f0b0031;
        public static final int txt_Datentransfer = 0x7f0b0038;
        public static final int txt_Dauer = 0x7f0b0039;
        public static final int txt_GPSModus = 0x7f0b0047;
        public static final int txt_StartZeitAendern = 0x7f0b0063;
        public static final int txt_Name_bereits_vorhanden = 0x7f0b0053;
        public static final int button_start = 0x7f0b0028;
        public static final int button_start_change = 0x7f0b0029;
        public static final int button_start_stop = 0x7f0b002a;
        public static final int txt_AktuelleTaetigkeit = 0x7f0b002f;
        public static final int txt_ArbeitsleistungLoeschen = 0x7f0b0032;
        public static final int txt_ArbeitsleistungManuellAnfuegen = 0x7f0b0033;
        public static final int txt_DatenPruefung = 0x7f0b0036;
        public static final int txt_Err_ArbeitsleistungInnerhalbAndererArbeitsleistung = 0x7f0b003e;
        public static final int txt_Err_EndeZeitInnerhalbAndererArbeitsleistung = 0x7f0b003f;
        public static final int txt_Err_EndezeitInnerhalbAktuellerArbeitsleistung = 0x7f0b0040;
        public static final int txt_Err_EndezeitLiegtInDerZukunft = 0x7f0b0041;
        public static final int txt_Err_StartZeitInnerhalbAndererArbeitsleistung = 0x7f0b0042;
        public static final int txt_Err_StartzeitInnerhalbAktuellerArbeitsleistung = 0x7f0b0043;
        public static final int txt_Err_StartzeitLiegtInDerZukunft = 0x7f0b0044;
        public static final int txt_Err_StartzeitNichtVorEndezeit = 0x7f0b0045;
        public static final int txt_Lizenz = 0x7f0b004f;
        public static final int txt_NeuerStandort = 0x7f0b0054;
        public static final int txt_StartZeit = 0x7f0b0062;
        public static final int txt_SummeTaetigkeiten = 0x7f0b0064;
        public static final int txt_Teamverwaltung = 0x7f0b0068;
        public static final int txt_Userwechsel = 0x7f0b006a;
        public static final int txt_VerbindungOk = 0x7f0b006b;
        public static final int txt_Version = 0x7f0b006d;
        public static final int txt_saetze = 0x7f0b007a;
    }
    public static final class style {
        public static final int keyboard_button = 0x7f0c0008;
        public static final int MyTheme = 0x7f0c0000;
        public static final int TextAppearance_Compat_Notification = 0x7f0c0001;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0002;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0003;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0004;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c0005;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0006;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0007;
    }
    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * <p>Attributes that can be used with a FontFamily tag.</p>
         * @see #FontFamily_fontProviderAuthority
         * @see #FontFamily_fontProviderCerts
         * @see #FontFamily_fontProviderFetchStrategy
         * @see #FontFamily_fontProviderFetchTimeout
         * @see #FontFamily_fontProviderPackage
         * @see #FontFamily_fontProviderQuery
         */
        public static final int[] FontFamily = {
            0x7f020001, 0x7f020002, 0x7f020003, 0x7f020004,
            0x7f020005, 0x7f020006
        };
        /**
         * <p>Attributes that can be used with a FontFamilyFont tag.</p>
         * @see #FontFamilyFont_android_font
         * @see #FontFamilyFont_android_fontStyle
         * @see #FontFamilyFont_android_fontWeight
         * @see #FontFamilyFont_font
         * @see #FontFamilyFont_fontStyle
         * @see #FontFamilyFont_fontWeight
         */
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f020000,
            0x7f020007, 0x7f020008
        };
    }
}
