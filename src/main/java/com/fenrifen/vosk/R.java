package com.fenrifen.vosk;

public final class R {
    private R() {
    }

    public static final class array {
        public static int templates = 2130903040;
        public static int theme_options = 2130903041;
        public static int theme_values = 2130903042;

        private array() {
        }
    }

    public static final class attr {
        public static int line_color = 2130969309;

        private attr() {
        }
    }

    public static final class color {
        public static int amarilloOscuro = 2131099675;
        public static int amarilloSecundario = 2131099676;
        public static int grisHint = 2131099754;
        public static int ic_launcher_background = 2131099757;
        public static int icon_background = 2131099758;
        public static int primaryColor = 2131100416;
        public static int verdeOscuro = 2131100439;
        public static int verdePrimario = 2131100440;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_campo_contador = 2131230841;
        public static int bg_linea = 2131230842;
        public static int ic_gps = 2131230887;
        public static int ic_microfono = 2131230892;
        public static int profile_dev = 2131230972;
        public static int profile_res = 2131230973;
        public static int profile_web = 2131230974;
        public static int rounded_button = 2131230975;
        public static int rounded_button_polinizacion = 2131230976;
        public static int rounded_button_salir = 2131230977;
        public static int rounded_button_verde = 2131230978;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnAblacion = 2131296357;
        public static int btnActualizarCatalogos = 2131296358;
        public static int btnCaptura = 2131296359;
        public static int btnControlpc = 2131296360;
        public static int btnCorte = 2131296361;
        public static int btnCosecha = 2131296362;
        public static int btnEnfermedades = 2131296363;
        public static int btnExportarBD = 2131296364;
        public static int btnGuardar = 2131296365;
        public static int btnInicio = 2131296366;
        public static int btnInventarios = 2131296367;
        public static int btnJornada = 2131296368;
        public static int btnLabores = 2131296369;
        public static int btnMaquinaria = 2131296370;
        public static int btnMasHembras = 2131296371;
        public static int btnMasMachos = 2131296372;
        public static int btnMenosHembras = 2131296373;
        public static int btnMenosMachos = 2131296374;
        public static int btnPlagas = 2131296375;
        public static int btnPluviometria = 2131296376;
        public static int btnPolinizacion = 2131296377;
        public static int btnPolinizacionTactil = 2131296378;
        public static int btnProduccion = 2131296379;
        public static int btnReporte = 2131296380;
        public static int btnRhynchophorus = 2131296381;
        public static int btnSalir = 2131296382;
        public static int btnSanidad = 2131296383;
        public static int btnSincronizar = 2131296384;
        public static int btnStrategus = 2131296385;
        public static int btnValidarEmpresa = 2131296386;
        public static int btnVolver = 2131296387;
        public static int btn_finalizar = 2131296388;
        public static int btn_pause = 2131296389;
        public static int btn_record = 2131296390;
        public static int buttons_container = 2131296392;
        public static int contenedorCompletarMaquinaria = 2131296419;
        public static int contenedor_contenido = 2131296420;
        public static int contenedor_labor = 2131296421;
        public static int editAbiertas = 2131296469;
        public static int editActuales = 2131296470;
        public static int editCantidad = 2131296471;
        public static int editCerradas = 2131296472;
        public static int editDialogHorometroFinal = 2131296473;
        public static int editDialogObservacion = 2131296474;
        public static int editEntrada = 2131296475;
        public static int editFecha = 2131296476;
        public static int editGalones = 2131296477;
        public static int editGrandes = 2131296478;
        public static int editHembras = 2131296479;
        public static int editHorometroInicial = 2131296480;
        public static int editIniciales = 2131296481;
        public static int editLinea = 2131296482;
        public static int editMachos = 2131296483;
        public static int editMedianos = 2131296484;
        public static int editPalma = 2131296485;
        public static int editPequenos = 2131296486;
        public static int editPrecipitacion = 2131296487;
        public static int editSalida = 2131296488;
        public static int editValor1 = 2131296489;
        public static int editValor2 = 2131296490;
        public static int editValor3 = 2131296491;
        public static int edtCodigoEmpresa = 2131296494;
        public static int form_container = 2131296519;
        public static int layoutProducto = 2131296559;
        public static int layoutProgress = 2131296560;
        public static int layoutSeveridad = 2131296561;
        public static int progresoSincronizacion = 2131296689;
        public static int progressEmpresa = 2131296690;
        public static int progress_bar = 2131296691;
        public static int spinnerAfecta = 2131296750;
        public static int spinnerCebo = 2131296751;
        public static int spinnerCodigo_viaje = 2131296752;
        public static int spinnerEnfermedad = 2131296753;
        public static int spinnerEstacion = 2131296754;
        public static int spinnerEstado = 2131296755;
        public static int spinnerFeromona = 2131296756;
        public static int spinnerImplemento = 2131296757;
        public static int spinnerLabor = 2131296758;
        public static int spinnerLote = 2131296759;
        public static int spinnerMaquina = 2131296760;
        public static int spinnerOperario = 2131296761;
        public static int spinnerPlaga = 2131296762;
        public static int spinnerPlantacion = 2131296763;
        public static int spinnerProducto1 = 2131296764;
        public static int spinnerSeveridad = 2131296765;
        public static int spinnerTrampa = 2131296766;
        public static int tabla = 2131296790;
        public static int tablaAblacion = 2131296791;
        public static int tablaEnfermedades = 2131296792;
        public static int tablaInventario = 2131296793;
        public static int tablaLabores = 2131296794;
        public static int tablaPlagas = 2131296795;
        public static int tablaPluviometrias = 2131296796;
        public static int tablaProduccion = 2131296797;
        public static int tablaRhyn = 2131296798;
        public static int tituloAblacion = 2131296832;
        public static int tituloControlpc = 2131296833;
        public static int tituloCosecha = 2131296834;
        public static int tituloEnfermedades = 2131296835;
        public static int tituloInventarios = 2131296836;
        public static int tituloMaquinaria = 2131296837;
        public static int tituloPlagas = 2131296838;
        public static int tituloPluviometria = 2131296839;
        public static int tituloPluviometrias = 2131296840;
        public static int tituloPolinizacion = 2131296841;
        public static int tituloProduccion = 2131296842;
        public static int tituloRhyn = 2131296843;
        public static int tituloStrategus = 2131296844;
        public static int titulo_tabla = 2131296845;
        public static int toolbar = 2131296847;
        public static int tvProgressPercent = 2131296862;
        public static int tvReconocido = 2131296863;
        public static int tvUltimaEntrada = 2131296864;
        public static int tvUltimaSalida = 2131296865;
        public static int txtEstadoJornada = 2131296866;
        public static int txtFecha = 2131296867;
        public static int txtHora = 2131296868;
        public static int txtInformacionMaquinaria = 2131296869;
        public static int txtJornadaPendiente = 2131296870;
        public static int txtTitulo = 2131296871;
        public static int visualizer_container = 2131296886;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_configuracion_empresa = 2131492892;
        public static int activity_jornada_producto = 2131492893;
        public static int activity_jornada_producto_controlpc = 2131492894;
        public static int activity_lista_ablacion = 2131492895;
        public static int activity_lista_controlpc = 2131492896;
        public static int activity_lista_cosecha = 2131492897;
        public static int activity_lista_enfermedades = 2131492898;
        public static int activity_lista_inventario = 2131492899;
        public static int activity_lista_maquinaria = 2131492900;
        public static int activity_lista_plagas = 2131492901;
        public static int activity_lista_pluviometria = 2131492902;
        public static int activity_lista_polinizacion = 2131492903;
        public static int activity_lista_produccion = 2131492904;
        public static int activity_lista_rhyn = 2131492905;
        public static int activity_lista_strategus = 2131492906;
        public static int activity_main = 2131492907;
        public static int activity_menu = 2131492908;
        public static int activity_menu_cosecha = 2131492909;
        public static int activity_menu_labores = 2131492910;
        public static int activity_menu_maquinaria = 2131492911;
        public static int activity_menu_polinizacion = 2131492912;
        public static int activity_menu_sanidad = 2131492913;
        public static int activity_registro_ablacion = 2131492914;
        public static int activity_registro_controlpc = 2131492915;
        public static int activity_registro_cosecha = 2131492916;
        public static int activity_registro_enfermedad = 2131492917;
        public static int activity_registro_inventario = 2131492918;
        public static int activity_registro_maquinaria = 2131492919;
        public static int activity_registro_plaga = 2131492920;
        public static int activity_registro_pluviometria = 2131492921;
        public static int activity_registro_polinizaciontactil = 2131492922;
        public static int activity_registro_produccion = 2131492923;
        public static int activity_registro_rhyn = 2131492924;
        public static int activity_registro_strategus = 2131492925;
        public static int activity_seleccion_labor = 2131492926;
        public static int dialog_completar_maquinaria = 2131492943;
        public static int main = 2131492953;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
        public static int icon = 2131623939;
        public static int icon_foreground = 2131623940;
        public static int icon_round = 2131623941;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int beep = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static int about = 2131820571;
        public static int add_field = 2131820572;
        public static int add_template = 2131820573;
        public static int app_name = 2131820575;
        public static int clear_all = 2131820593;
        public static int copy_text = 2131820614;
        public static int credits = 2131820615;
        public static int delete_field = 2131820616;
        public static int description = 2131820617;
        public static int developer = 2131820618;
        public static int export_error = 2131820622;
        public static int export_success = 2131820623;
        public static int export_to = 2131820624;
        public static int export_to_docx = 2131820625;
        public static int export_to_pdf = 2131820626;
        public static int export_to_txt = 2131820627;
        public static int export_to_xlsx = 2131820628;
        public static int failed = 2131820632;
        public static int field_name = 2131820633;
        public static int info = 2131820636;
        public static int line_command_summary = 2131820639;
        public static int line_command_title = 2131820640;
        public static int load_template = 2131820641;
        public static int logo = 2131820642;
        public static int narrator_switch_summary = 2131820743;
        public static int narrator_switch_title = 2131820744;
        public static int no = 2131820745;
        public static int off = 2131820747;
        public static int on = 2131820748;
        public static int pause = 2131820754;
        public static int profile_dev = 2131820756;
        public static int profile_res = 2131820757;
        public static int profile_web = 2131820758;
        public static int record = 2131820759;
        public static int recording = 2131820760;
        public static int repository = 2131820761;
        public static int researcher = 2131820762;
        public static int reset_preferences_alert_message = 2131820763;
        public static int reset_preferences_alert_title = 2131820764;
        public static int reset_preferences_title = 2131820765;
        public static int result = 2131820766;
        public static int resume = 2131820767;
        public static int save_template = 2131820768;
        public static int settings = 2131820773;
        public static int stop = 2131820777;
        public static int template_label = 2131820779;
        public static int templates_alert_title = 2131820780;
        public static int templates_summary = 2131820781;
        public static int templates_title = 2131820782;
        public static int theme_preference_summary = 2131820783;
        public static int theme_preference_title = 2131820784;
        public static int version = 2131820787;
        public static int visualizer_switch_summary = 2131820788;
        public static int visualizer_switch_title = 2131820789;
        public static int web_developer = 2131820790;
        public static int website = 2131820791;
        public static int yes = 2131820792;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Custom = 2131886657;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] visualizer = new int[]{2130969309};
        public static int visualizer_line_color = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132017152;
        public static int network_security_config = 2132017153;

        private xml() {
        }
    }
}
