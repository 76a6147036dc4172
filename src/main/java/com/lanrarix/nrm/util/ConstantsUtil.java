/*
 * Gathers as static constants the app's endpoint addresses, preference names and keys, user
 * request field names, local table and column names, and certificate file names. Station-specific
 * values come from BuildConfig.STATION_ID and StationsInformation when the class initializes, so
 * each build targets one station. Many content endpoints switch on
 * StationsInformation.isEnfoqueApp(): when it is true they use the Enfoque base, otherwise the
 * station domain plus /app. Template values must be filled with String.format before use.
 */
package com.lanrarix.nrm.util;

import com.lanrarix.nrm.BuildConfig;
import com.lanrarix.nrm.configuration.StationsInformation;

public class ConstantsUtil {

    /**
     * URL de servicios
     */

    public static final String URL_SERVICES = "https://radio-group.example/apps/api/";
    /**
     * Base for static resources on the shared host; menu images, certificates and the word list
     * are built by appending paths to it.
     */
    public static final String URL_SERVICES_RESOURCES = "https://apps.radio-group.example/";

    /**
     * Prefix for menu and submenu icon downloads; RetrieveMenuImages appends each item's icon name
     * to it.
     */
    public static final String URL_MENU_IMAGES = URL_SERVICES_RESOURCES + "media/resources/apps/4/";


    /**
     * Each of these group-wide service scripts resolves against URL_SERVICES and does not depend
     * on the station.
     */
    public static final String URL_SPLASH_SERVICE = URL_SERVICES + "Servicios/getSplash.php";
    public static final String URL_MENU_SERVICE = URL_SERVICES + "Servicios/getMenu.php";

    public static final String URL_TWIITTER_SERVICE = URL_SERVICES + "Servicios/getTimeline.php";

    public static final String URL_PARAMETROS_SERVICE = URL_SERVICES + "Servicios/getParametros.php";

    public static final String URL_PUBLICIDAD_SERVICE = URL_SERVICES + "Servicios/getPublicidad.php";

    public static final String URL_MOSAIC_TITLE_SERVICE = URL_SERVICES + "Servicios/getMosaico.php";

    public static final String URL_COLORES_SERVICE = URL_SERVICES + "Servicios/getColores.php";

    /**
     * String.format template for OpenWeatherMap. %1$f and %2$f take latitude and longitude as
     * float or double, and %3$s takes the API key; an int coordinate throws
     * IllegalFormatConversionException. %f prints six decimals, so 19.43 becomes 19.430000. It
     * uses the default locale unless a Locale is passed, so a comma-decimal locale would print
     * 19,430000. The query asks for metric units and Spanish text.
     */
    public static final String URL_WEATHER_SERVICE = "https://api.openweathermap.org/data/2.5/weather?lat=%1$f&lon=%2$f&appid=%3$s&lang=es&units=metric";

    public static final String URL_WEATHER_ICONS_SERVICE = "https://openweathermap.org/img/w/";

    public static final String URL_NOTIFICATIONS_SERVICE = URL_SERVICES + "Servicios/setUsuario.php";

    /**
     * Google Geocoding template: the first %s takes the address and the second the API key. The
     * address is inserted verbatim, so any URL encoding has to happen before formatting.
     */
    public static final String URL_GOOGLE_GEOCODING_SERVICE = "https://maps.googleapis.com/maps/api/geocode/json?&address=%s&key=%s";


    /**
     * Certificados ssl
     */
    public static final String URL_NRM_CERT = URL_SERVICES_RESOURCES + "certs/nrm.pem";
    /**
     * Picks this station's certificate file name from StationsInformation.STATION_CERT, indexed by
     * the build's STATION_ID.
     */
    public static final String URL_ESTACION_CERT = URL_SERVICES_RESOURCES + "certs/" + StationsInformation.STATION_CERT[BuildConfig.STATION_ID];
    /**
     * CDN_CERT_NAME is declared further down. Because it is a constant string initialized with a
     * literal, it is inlined at compile time, so this concatenation gets its value rather than
     * null. The same holds for VIDEOS_CERT_NAME on the next line.
     */
    public static final String URL_CDN_CERT = URL_SERVICES_RESOURCES + "certs/" + ConstantsUtil.CDN_CERT_NAME;
    public static final String URL_VIDEOS_CERT = URL_SERVICES_RESOURCES + "certs/" + ConstantsUtil.VIDEOS_CERT_NAME;
    
    public static final String URL_NRM_BAD_WORDS = URL_SERVICES_RESOURCES + "certs/badwords.txt";

    /**
     * Used instead of the station domain whenever isEnfoqueApp() is true. It already ends in /app,
     * so the switched endpoints below append only the file name in that branch.
     */
    public static final String URL_ENFOQUE_NEWS_SERVICES = "http://203.0.113.10/app";

    /**
     * Servicios de la estación.
     */
    public static final String URL_ESTACION = "https://" + StationsInformation.STATION_DOMAIN[BuildConfig.STATION_ID];

    /**
     * Pattern for the switched endpoints: URL_NID is the Enfoque base plus /nid.php when
     * isEnfoqueApp() is true, otherwise URL_ESTACION plus /app/nid.php. Since isEnfoqueApp() is a
     * method call, these are not compile-time constants. They are computed once, when
     * ConstantsUtil is first initialized.
     */
    public static final String URL_NID = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/nid.php";

    public static final String URL_CARROUSEL = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/carrusel.json";

    public static final String URL_MOSAIC = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/mosaico.json";

    public static final String URL_AUDIO_CONTROL = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/control_reproductor.json";
    /**
     * Template whose %1$s receives a playlist suffix through String.format; an argument of 2 makes
     * the file part playlist2.json.
     */
    public static final String URL_PLAYLIST = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/playlist%1$s.json";
    public static final String URL_PROGRAMACION = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/programacion.json";

    public static final String URL_NEWS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/noticias.json";

    public static final String URL_TOP_TEN = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/top_ten.json";
    public static final String URL_BLOQUE_MUSICAL = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/bloque_musical.json";
    public static final String URL_LANZAMIENTOS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/lanzamientos.json";
    public static final String URL_EVENTOS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/eventos.json";


    public static final String URL_MARQUESINA = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/marquesina.json";

    /**
     * Like every endpoint here built directly on URL_ESTACION, this one uses the station domain
     * even when isEnfoqueApp() is true.
     */
    public static final String URL_MARQUESINA_MESSAGE = URL_ESTACION + "/submission_marquesina.php";

    public static final String URL_MARQUESINA_UPDATE = URL_ESTACION + "/app/generador.php";

    public static final String URL_VOTOS = URL_ESTACION + "/votos-app.php";

    public static final String URL_SAVE_FILE = URL_ESTACION + "/save_file.php";

    public static final String URL_SUBMISSION_PROMOCION = URL_ESTACION + "/app/submission_promocion.php";

    public static final String URL_CONSULTA_PROMOCION = URL_ESTACION + "/app/consulta_promocion.php";

    public static final String URL_LOGIN_USUARIO_INFO = URL_ESTACION + "/app/usuario.json";
    public static final String URL_LOGIN_USUARIO_REGISTER = URL_ESTACION + "/user-register.php";
    public static final String URL_LOGIN_USUARIO_LOGIN = URL_ESTACION + "/rest/user/login.json";

    public static final String URL_LOGIN_USUARIO_RECOVER = URL_ESTACION + "/rest/user/request_new_password.json";

    /**
     * In the station branch the mailbox script sits at the domain root, not under /app, while the
     * Enfoque branch uses its base unchanged.
     */
    public static final String URL_BUZON_ESTACION = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION) + "/buzon.php";

    public static final String URL_COLABORADORES = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/colaborador.json";

    public static final String URL_PERFIL_EDIT = URL_ESTACION + "/user-update.php";
    
    public static final String URL_PODCAST = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/podcast.json";
    
    public static final String URL_VIDEOS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/videos.json";

    public static final String URL_DUELO_VOTE = URL_ESTACION + "/app/set_votes_duelo.php";

    public static final String URL_NEVER_ALONE = URL_ESTACION + "/app/never_alone.json";

    public static final String URL_NEVER_ALONE_SUBMISSION = URL_ESTACION + "/app/submission_never_alone.php";

    public static final String URL_ENCUESTA_VOTE = URL_ESTACION + "/rest/votingapi/set_votes.json";

    public static final String URL_ALARMS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/alarmas.json";

    public static final String URL_ENCUESTA_SALSA_SUBMISSION = URL_ESTACION + "/app/set_votes_salsa.php";

    public static final String URL_ENTREVISTAS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/entrevistas.json";

    /**
     * These keys are matched by exact string value, so altering one stops it matching anything
     * stored or sent under the old string.
     */
    public static final String NRM_PREFERENCES = "NRM_PREFERENCES";

    public static final String USER_PREFERENCES = "USER_PREFERENCES";
    
    public static final String USER_NOTIFICATIONS_STATE = "USER_NOTIFICATIONS_STATE";
    
    public static final String USER_NOTIFICATION_ESTATUS = "USER_NOTIFICATION_ESTATUS";
    
    public static final String USER_DEVICE_ID = "USER_DEVICE_ID";

    public static final String USER_LOGGED_PARAM_KEY = "USER_LOGGED_PARAM_KEY";

    public static final String USER_IS_FACEBOOK_LOGGED_PARAM_KEY = "USER_IS_FACEBOOK_LOGGED_PARAM_KEY";

    public static final String STREAM_TITLE_KEY = "STREAM_TITLE_KEY";

    public static final String WEATHER_TEMPERATURE_PARAM_KEY = "WEATHER_TEMPERATURE_PARAM_KEY";

    public static final String WEATHER_IMAGE_PARAM_KEY = "WEATHER_IMAGE_PARAM_KEY";

    public static final String WEATHER_LAST_UPDATE_PARAM_KEY = "WEATHER_LAST_UPDATE_PARAM_KEY";

    /**
     * The lower-case field_ names and short keys such as name, pass, mail and uid are parameter
     * names passed verbatim, so their spelling must match the receiving side exactly.
     */
    public static final String USER_NAME_PARAM_KEY = "field_nombre";

    public static final String USER_MAIL_PARAM_KEY = "mail";

    public static final String USER_LAST_NAME_PARAM_KEY = "field_apellido";

    public static final String IS_NOTIFICATION = "IS_NOTIFICATION";

    public static final String MENU_KEY = "MENU_KEY";

    public static final String USER_DEL_MUN_PARAM_KEY = "field_delegacin_o_municipio";

    public static final String USER_SEXO_PARAM_KEY = "field_sexo";

    public static final String USER_EDAD_PARAM_KEY = "field_edad";

    public static final String USER_NUMERO_PARAM_KEY = "field_numero";

    public static final String USER_FECHA_CUMPLEANOS_PARAM_KEY = "field_fecha";

    public static final String USER_RED_SOCIAL_PARAM_KEY = "field_red_social_frecuente";

    public static final String USER_BIRTHDAY_PARAM_KEY = "field_fecha_de_nacimiento";

    public static final String USER_USERNAME_PARAM_KEY = "name";

    public static final String USER_PASSWORD_PARAM_KEY = "pass";

    public static final String USER_IMAGE_PERFIL_PARAM_KEY = "field_image";

    public static final String USER_C_POSTAL_PARAM_KEY = "field_c_digo_postal";

    public static final String USER_ARTISTA_FAVORITO_PARAM_KEY = "field_artista_favorito";

    public static final String USER_AFILIACION_PARAM_KEY = "uid";

    public static final String USER_IMAGEN_PERFIL_PARAM_KEY = "field_imagen";

    public static final String USER_DE_CUMPLEANOS_PARAM_KEY = "field_fecha_cumpleanos";

    /**
     * field_codigo_postal, field_cdigo_postal and field_c_digo_postal (USER_C_POSTAL_PARAM_KEY)
     * are three distinct strings. Use the constant whose exact value the endpoint in use expects.
     */
    public static final String USER_C_ODIGO_POSTAL_PARAM_KEY = "field_codigo_postal";

    public static final String USER_CODIGO_POSTAL_PARAM_KEY = "field_cdigo_postal";
    
    public static final String USER_CUMPLEANOS_PARAM_KEY = "field_fecha_de_cumpleaos";
    
    public static final String USER_LAST_NAMES_PARAM_KEY = "field_apellidos";
    
    public static final String USER_GENERO_ELECTRONICO_PARAM_KEY = "field_gnero_electrnico_favorito";


    /**
     * The menu and submenu tables use the same titulo, bloque, imagen and orden column strings,
     * and SUBMENU_IDMENU repeats MENU_ID's idmenu value.
     */
    public static final String MENU_TABLE = "menu";
    public static final String BASE_ID = "_id";
    public static final String MENU_ID = "idmenu";
    public static final String MENU_TITLE = "titulo";
    public static final String MENU_BLOCK = "bloque";
    public static final String MENU_IMAGE = "imagen";
    public static final String MENU_ORDER = "orden";

    public static final String SUBMENU_TABLE = "submenu";
    public static final String SUBMENU_ID = "idsubmenu";
    public static final String SUBMENU_IDMENU = "idmenu";
    public static final String SUBMENU_TITLE = "titulo";
    public static final String SUBMENU_BLOCK = "bloque";
    public static final String SUBMENU_IMAGE = "imagen";
    public static final String SUBMENU_ORDER = "orden";

    public static final String ALARMA_TABLE = "alarma";

    public static final String ALARMA_NAME = "nombre";
    public static final String ALARMA_HOUR = "horas";
    public static final String ALARMA_AM_PM = "ampm";
    public static final String ALARMA_MINUTE = "minutos";
    public static final String ALARMA_REPEATING_DAYS = "diasRepeticion";
    public static final String ALARMA_VIBRAR = "vibra";
    public static final String ALARMA_SONG = "cancion";
    public static final String ALARMA_SNOOZING_INTERVAL = "snoozingInterval";
    public static final String ALARMA_ACTIVATED = "estaActiva";

    /*
    *** Nombres de los certificados ssl.
     */
    public static final String CHARLES_CERT_NAME = "charles.pem";
    /**
     * Bare file names: CDN and videos are appended to the certs path of the resource host to form
     * URL_CDN_CERT and URL_VIDEOS_CERT above.
     */
    public static final String CDN_CERT_NAME = "cdn.pem";
    public static final String COMSCORE_CERT_NAME = "comscore.pem";
    public static final String VIDEOS_CERT_NAME = "videos.pem";

}
