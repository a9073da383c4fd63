package com.dam.cuentaatras;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 2131034207;
        public static int widget_acento = 2131034886;
        public static int widget_fondo = 2131034887;
        public static int widget_texto = 2131034888;
        public static int widget_texto_secundario = 2131034889;
        private color() {}
    }

    public static final class drawable {
        public static int fondo_widget = 2131165318;
        public static int ic_add = 2131165319;
        public static int ic_launcher_foreground = 2131165330;
        public static int ic_notificacion = 2131165338;
        private drawable() {}
    }

    public static final class id {
        public static int accionAnadirWidget = 2131230768;
        public static int btnEliminar = 2131230809;
        public static int btnFecha = 2131230810;
        public static int btnGuardar = 2131230811;
        public static int btnHora = 2131230812;
        public static int fabNuevo = 2131230885;
        public static int inputTitulo = 2131230923;
        public static int recyclerEventos = 2131231053;
        public static int switchAvisar = 2131231117;
        public static int txtAviso = 2131231167;
        public static int txtDias = 2131231168;
        public static int txtEtiqueta = 2131231169;
        public static int txtFecha = 2131231170;
        public static int txtTitulo = 2131231171;
        public static int txtVacio = 2131231172;
        public static int widgetDias = 2131231185;
        public static int widgetEtiqueta = 2131231186;
        public static int widgetRaiz = 2131231187;
        public static int widgetTitulo = 2131231188;
        private id() {}
    }

    public static final class layout {
        public static int activity_editar_evento = 2131427356;
        public static int activity_main = 2131427357;
        public static int item_evento = 2131427376;
        public static int widget_cuenta_atras = 2131427438;
        private layout() {}
    }

    public static final class menu {
        public static int menu_main = 2131558400;
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        private mipmap() {}
    }

    public static final class string {
        public static int ajustes = 2131755035;
        public static int anadir_widget = 2131755036;
        public static int app_name = 2131755038;
        public static int avisar_dia = 2131755040;
        public static int aviso_a_las = 2131755041;
        public static int aviso_hoy = 2131755042;
        public static int canal_descripcion = 2131755056;
        public static int canal_nombre = 2131755057;
        public static int dia = 2131755062;
        public static int dia_atras = 2131755063;
        public static int dias = 2131755064;
        public static int dias_atras = 2131755065;
        public static int editar_evento = 2131755066;
        public static int elegir_fecha = 2131755067;
        public static int eliminar_evento = 2131755068;
        public static int error_fecha = 2131755070;
        public static int error_titulo = 2131755072;
        public static int guardar = 2131755076;
        public static int hint_titulo = 2131755078;
        public static int hora_aviso_boton = 2131755079;
        public static int hora_del_aviso = 2131755080;
        public static int hoy = 2131755081;
        public static int lista_vacia = 2131755084;
        public static int nuevo_evento = 2131755185;
        public static int sin_permiso_avisos = 2131755197;
        public static int widget_descripcion = 2131755199;
        public static int widget_manual = 2131755200;
        public static int widget_sin_eventos = 2131755201;
        private string() {}
    }

    public static final class style {
        public static int Theme_CuentaAtras = 2131821089;
        private style() {}
    }

    public static final class xml {
        public static int widget_info = 2131951616;
        private xml() {}
    }
}
