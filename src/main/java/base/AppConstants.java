/*
 * Holds fixed keys and the server URLs, all built by joining the base address with fixed path
 * pieces; callers append the last piece themselves, such as a city or a user code.
 */
package base;

/**
 * Keys and server addresses. The server's address is the system property app.baseUrl (default
 * http://localhost:8080/); every URL below derives from it.
 */
public class AppConstants {
    /**
     * Read once when the class loads, so setting the property later changes nothing; it must end
     * with a slash, because every path is appended without one.
     */
    public static final String BASE_URL = System.getProperty("app.baseUrl", "http://localhost:8080/");
    public static final String siteUrl = BASE_URL;
    public static final String IMAGE_BASE_URL = BASE_URL + "images/";

    // API paths: <key>/json/<endpoint>
    public static final String API_PATH = "f8991M39df5Te10d0Afa852w/";
    /**
     * Sits between the key path and each endpoint name, so a full address is base, then key path,
     * then json/, then the endpoint.
     */
    public static final String API_SUB_PATH = "json/";
    /**
     * Both city paths end in the query key, so the caller appends the city right after them.
     */
    public static final String HOTEL_DETAIL_PATH = "appHotelDetail?city=";
    public static final String HOTELS_PATH = "appHotels?city=";
    public static final String PROMOTIONS_PATH = "appPromotions";
    public static final String RESERVE_PATH = "appReserve";
    public static final String INSERT_COMMENT_PATH = "appInsertComment";
    /**
     * Ends with the userCode query key, and the caller appends the user's code to complete the
     * address.
     */
    public static final String ADD_FAVORITE_URL = BASE_URL + API_PATH + API_SUB_PATH + "appAddFavoriteHotel?userCode=";
    public static final String REMOVE_FAVORITE_URL = BASE_URL + API_PATH + API_SUB_PATH + "appRemoveFavoriteHotel?userCode=";

    // Preferences
    public static final String LOGGED_IN_KEY = "logged_in";
    public static final String EMAIL_KEY = "email";
    public static final String SESSION_KEY = "session";
    public static final String MOBILE_KEY = "mobile";
    public static final String ROOM_COUNTS_KEY = "room_counts";
    public static final String GUEST_COUNTS_KEY = "guest_counts";
    public static final String USERNAME_KEY = "username";
    public static final String ADDRESS_KEY = "address";
    public static final String TOKEN_KEY = "token";
    public static final String LANGUAGE_KEY = "language";
    public static final String CURRENCY_KEY = "currency";
    public static final String THEME_KEY = "theme";
    public static final String NATIONALITY_KEY = "nationality";
    public static final String LOCALE_KEY = "locale";
    public static final String FULL_NAME_KEY = "full_name";
    public static final String TRACKING_CODE_KEY = "tracking_code";

    // Extras and arguments
    public static final String HOTEL_ID = "hotel_id";
    /**
     * Keys for intent extras and fragment arguments; sender and receiver must use the same
     * constant, as HotelFragment puts HOTEL_ID, HOTEL_CITY and CHECK_IN for DetailActivity.
     */
    public static final String HOTEL_NAME = "hotel_name";
    public static final String HOTEL_CITY = "hotel_city";
    public static final String HOTEL_DATA = "hotel_data";
    public static final String CHECK_IN = "check_in";
    public static final String CHECK_OUT = "check_out";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TITLE = "title";
    public static final String IMAGES_JSON = "images_json";
    public static final String IMAGE_INDEX = "image_index";
    public static final String EXTRA_CODE = "extra_code";
    public static final String EXTRA_HOTEL_NAME = "extra_hotel_name";
    public static final String EXTRA_CITY = "extra_city";
    public static final String EXTRA_CHECK_IN = "extra_check_in";
    public static final String EXTRA_SOURCE = "extra_source";
}
