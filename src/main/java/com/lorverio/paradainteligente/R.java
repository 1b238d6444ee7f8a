package com.lorverio.paradainteligente;

public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int aqua=0x7f050007;
        public static final int azul=0x7f050004;
        public static final int azulAndroidClaro=0x7f050008;
        public static final int azulAndroidOscuro=0x7f050009;
        public static final int black=0x7f050001;
        public static final int black_overlay=0x7f050000;
        public static final int gris=0x7f050005;
        public static final int lilaAndroidClaro=0x7f05000a;
        public static final int lilaAndroidOscuro=0x7f05000b;
        public static final int naranja=0x7f050006;
        public static final int naranjaAndroidClaro=0x7f05000e;
        public static final int naranjaAndroidOscuro=0x7f05000f;
        public static final int rojo=0x7f050003;
        public static final int rojoAndroidClaro=0x7f050010;
        public static final int rojoAndroidOscuro=0x7f050011;
        public static final int transparente=0x7f050012;
        public static final int verdeAndroidClaro=0x7f05000c;
        public static final int verdeAndroidOscuro=0x7f05000d;
        public static final int white=0x7f050002;
    }
    public static final class dimen {
        public static final int dip15=0x7f040004;
        public static final int dip25=0x7f040003;
        public static final int dip3=0x7f040002;
        public static final int dip50=0x7f040000;
        public static final int dip75=0x7f040001;
    }
    public static final class drawable {
        public static final int botonpulsado=0x7f020000;
        public static final int content_picture=0x7f020001;
        public static final int content_picturea=0x7f020002;
        public static final int fondo_pantalla=0x7f020003;
        public static final int fondo_pantalla_activacion=0x7f020004;
        public static final int fondo_pantalla_sin_datos=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int ic_launcher0=0x7f020007;
        public static final int location_place=0x7f020008;
        public static final int location_placea=0x7f020009;
        public static final int logo_cuando_pasa=0x7f02000a;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f08004b;
        public static final int LinearLayout02=0x7f08004a;
        public static final int RadioButtonArribo=0x7f08004f;
        public static final int RadioButtonBandera=0x7f08004e;
        public static final int RadioButtonLinea=0x7f08004d;
        public static final int TextViewBtnGallery=0x7f080049;
        public static final int botonConfiguracion=0x7f080042;
        public static final int btnAceptar=0x7f080005;
        public static final int btnCancelar=0x7f080006;
        public static final int btnConfigUbicacion=0x7f08006a;
        public static final int btnConfigVisualizacion=0x7f080069;
        public static final int btnGallery=0x7f080048;
        public static final int digitalClock=0x7f08003f;
        public static final int editTextMinPeticion=0x7f080055;
        public static final int editTextParada=0x7f080064;
        public static final int editTextSegArribos=0x7f080053;
        public static final int editTextSegNormales=0x7f080051;
        public static final int finalizarConfiguracion=0x7f080065;
        public static final int firstDivider=0x7f080013;
        public static final int firstDivider10=0x7f080031;
        public static final int firstDivider12=0x7f080037;
        public static final int firstDivider2=0x7f080019;
        public static final int firstDivider4=0x7f08001f;
        public static final int firstDivider6=0x7f080025;
        public static final int firstDivider8=0x7f08002b;
        public static final int frameLayoutPpal=0x7f080007;
        public static final int frame_layout_fullscreen_content_perso=0x7f080056;
        public static final int fullscreen_content=0x7f080008;
        public static final int fullscreen_content_controls=0x7f080041;
        public static final int fullscreen_content_perso=0x7f080057;
        public static final int gallery1=0x7f080045;
        public static final int ingreseIdParada=0x7f080063;
        public static final int item_detail=0x7f080066;
        public static final int item_detail_container=0x7f080043;
        public static final int item_list=0x7f080058;
        public static final int layFotos=0x7f080044;
        public static final int layMapa2=0x7f080046;
        public static final int lblError=0x7f080003;
        public static final int linearLayout2=0x7f080004;
        public static final int linearLayout3=0x7f080002;
        public static final int linearLayout6=0x7f080047;
        public static final int radioGroup1=0x7f08004c;
        public static final int scrollView1=0x7f08005c;
        public static final int seleccioneCiudad=0x7f080061;
        public static final int seleccionePais=0x7f08005d;
        public static final int seleccioneProvincia=0x7f08005f;
        public static final int spinnerSeleccioneCiudad=0x7f080062;
        public static final int spinnerSeleccionePais=0x7f08005e;
        public static final int spinnerSeleccioneProvincia=0x7f080060;
        public static final int tabla2=0x7f080068;
        public static final int tableLayout1=0x7f080067;
        public static final int tableRow1=0x7f08000e;
        public static final int tableRow10=0x7f08003d;
        public static final int tableRow11=0x7f080009;
        public static final int tableRow2=0x7f080014;
        public static final int tableRow3=0x7f08001a;
        public static final int tableRow4=0x7f080020;
        public static final int tableRow5=0x7f080026;
        public static final int tableRow6=0x7f08002c;
        public static final int tableRow7=0x7f080032;
        public static final int tableRow8=0x7f080038;
        public static final int textView13=0x7f080059;
        public static final int textView14=0x7f08005a;
        public static final int textView15=0x7f08005b;
        public static final int textView2=0x7f080000;
        public static final int textViewArribo=0x7f08000c;
        public static final int textViewBandera=0x7f08000b;
        public static final int textViewColumn4=0x7f08000d;
        public static final int textViewFila1Column1=0x7f08000f;
        public static final int textViewFila1Column2=0x7f080010;
        public static final int textViewFila1Column3=0x7f080011;
        public static final int textViewFila1Column4=0x7f080012;
        public static final int textViewFila2Column1=0x7f080015;
        public static final int textViewFila2Column2=0x7f080016;
        public static final int textViewFila2Column3=0x7f080017;
        public static final int textViewFila2Column4=0x7f080018;
        public static final int textViewFila3Column1=0x7f08001b;
        public static final int textViewFila3Column2=0x7f08001c;
        public static final int textViewFila3Column3=0x7f08001d;
        public static final int textViewFila3Column4=0x7f08001e;
        public static final int textViewFila4Column1=0x7f080021;
        public static final int textViewFila4Column2=0x7f080022;
        public static final int textViewFila4Column3=0x7f080023;
        public static final int textViewFila4Column4=0x7f080024;
        public static final int textViewFila5Column1=0x7f080027;
        public static final int textViewFila5Column2=0x7f080028;
        public static final int textViewFila5Column3=0x7f080029;
        public static final int textViewFila5Column4=0x7f08002a;
        public static final int textViewFila6Column1=0x7f08002d;
        public static final int textViewFila6Column2=0x7f08002e;
        public static final int textViewFila6Column3=0x7f08002f;
        public static final int textViewFila6Column4=0x7f080030;
        public static final int textViewFila7Column1=0x7f080033;
        public static final int textViewFila7Column2=0x7f080034;
        public static final int textViewFila7Column3=0x7f080035;
        public static final int textViewFila7Column4=0x7f080036;
        public static final int textViewFila8Column1=0x7f080039;
        public static final int textViewFila8Column2=0x7f08003a;
        public static final int textViewFila8Column3=0x7f08003b;
        public static final int textViewFila8Column4=0x7f08003c;
        public static final int textViewHora=0x7f08003e;
        public static final int textViewLinea=0x7f08000a;
        public static final int textViewMinPeticion=0x7f080054;
        public static final int textViewParada=0x7f080040;
        public static final int textViewSegArribos=0x7f080052;
        public static final int textViewSegNormales=0x7f080050;
        public static final int txtActivacion=0x7f080001;
    }
    public static final class layout {
        public static final int activar=0x7f030000;
        public static final int activity_fullscreen=0x7f030001;
        public static final int activity_item_detail=0x7f030002;
        public static final int activity_item_list=0x7f030003;
        public static final int activity_item_twopane=0x7f030004;
        public static final int configurar_ubicacion=0x7f030005;
        public static final int configurar_visualizacion=0x7f030006;
        public static final int fragment_item_detail=0x7f030007;
        public static final int primermenuprincipal=0x7f030008;
        public static final int spinner_dropdown_item=0x7f030009;
        public static final int spinner_item=0x7f03000a;
    }
    public static final class string {
        public static final int aceptar=0x7f060019;
        public static final int actualizando_proximo_arribos=0x7f06000f;
        public static final int app_name=0x7f060000;
        public static final int arribo=0x7f060018;
        public static final int botonConfiguracion=0x7f060001;
        public static final int btnUbicacion=0x7f060013;
        public static final int btnVisualizazion=0x7f060012;
        public static final int cancelar=0x7f06001a;
        public static final int codigoActivacion=0x7f06001b;
        public static final int destino=0x7f060017;
        public static final int el_n_mero_de_parada_es=0x7f06000e;
        public static final int encabezadoarribo=0x7f060020;
        public static final int encabezadodestino=0x7f06001f;
        public static final int encabezadolinea=0x7f06001e;
        public static final int espere=0x7f060009;
        public static final int finalizarConfiguracion=0x7f060008;
        public static final int galeria=0x7f060014;
        public static final int hora=0x7f060011;
        public static final int ingresarParada=0x7f06000b;
        public static final int ingreseIdParada=0x7f060007;
        public static final int la_parada_supera_los_50_caracteres_=0x7f06000a;
        public static final int linea=0x7f060016;
        public static final int mensajecodigoincorrecto=0x7f06001d;
        public static final int mensajedigitosfaltantesactivacion=0x7f06001c;
        public static final int mensajenoexisteconexion=0x7f06000d;
        public static final int minPeticion=0x7f060023;
        public static final int no=0x7f060026;
        public static final int pais=0x7f060003;
        public static final int parada_inexistente=0x7f06000c;
        public static final int salir_de_la_aplicacion=0x7f060024;
        public static final int segArribos=0x7f060021;
        public static final int segNormales=0x7f060022;
        public static final int seleccioneCiudad=0x7f060006;
        public static final int seleccionePais=0x7f060004;
        public static final int seleccioneProvincia=0x7f060005;
        public static final int si=0x7f060025;
        public static final int title_item_detail=0x7f060015;
        public static final int titulo_configuracion=0x7f060002;
        public static final int ultima_actualizacion=0x7f060010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ButtonBar=0x7f070003;
        public static final int ButtonBarButton=0x7f070002;
        public static final int FullscreenTheme=0x7f070004;
        public static final int FullscreenActionBarStyle=0x7f070005;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
        		 0x7f010000, 0x7f010001
        };
        /**
      <p>This symbol is the offset where the {@link com.lorverio.paradainteligente.R.attr#buttonBarStyle}
      attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


      @attr name com.lorverio.paradainteligente:buttonBarStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
        /**
      <p>This symbol is the offset where the {@link com.lorverio.paradainteligente.R.attr#buttonBarButtonStyle}
      attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


      @attr name com.lorverio.paradainteligente:buttonBarButtonStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int[] Gallery1={
        		 0x0101004c
        };
        /**
      <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
      attribute's value can be found in the {@link #Gallery1} array.


      @attr name android:galleryItemBackground
        */
        public static final int Gallery1_android_galleryItemBackground = 0;
    };
}
