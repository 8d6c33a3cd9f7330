/*
 * Holds the table and column name strings the db package uses, as static fields of an abstract
 * class that cannot be instantiated directly. Table names come first, and the column names grouped
 * after each one follow it. Only that order links a column to a table; nothing in the class
 * enforces it. Many columns in different tables share the values SERVER_ID and NAME, so the
 * constant tells you which table is meant, not its value.
 */
package com.priravia.insight.db;

public abstract class Consts {

    /**
     * The three place tables use the same id and name values, SERVER_ID and NAME, and differ only
     * in their parent columns, COUNTRY_ID and STATE_ID.
     */
    public static final String TABLE_COUNTRIES = "COUNTRIES";
    public static final String TABLE_STATES = "STATES";
    public static final String TABLE_CITIES = "CITIES";

    /**
     * The VERSIONS columns, TABLE_NAME and VERSION, are declared further down as
     * VERSIONS_TABLE_NAME and VERSIONS_VERSION.
     */
    public static final String TABLE_VERSIONS = "VERSIONS";
    public static final String TABLE_VERSION_DATA = "DATA";
    public static final String TABLE_VERSION_LOCATIONS = "LOCATIONS";
    public static final String TABLE_DISTRICTS = "DISTRICTS";

    /**
     * The three ID constants are equal strings, and so are the three NAME constants. Keep using
     * the one that matches the table, so that the code still reads correctly.
     */
    public static final String COUNTRIES_ID = "SERVER_ID";
    public static final String COUNTRIES_CODE = "CODE";
    public static final String COUNTRIES_NAME = "NAME";
    public static final String STATES_ID = "SERVER_ID";
    public static final String STATES_COUNTRY_ID = "COUNTRY_ID";
    public static final String STATES_NAME = "NAME";
    public static final String CITIES_ID = "SERVER_ID";
    public static final String CITIES_STATE_ID = "STATE_ID";
    public static final String CITIES_NAME = "NAME";

    /**
     * Venue and district columns carry their own VENUE_ and DIST_ prefixes instead of the shared
     * SERVER_ID and NAME. This keeps them apart from the place table columns.
     */
    public static final String TABLE_VENUES = "VENUES";
    public static final String VENUE_ID = "VENUE_ID";
    public static final String VENUE_NAME = "VENUE_NAME";
    public static final String DISTRICTS_CITY_ID = "DIST_CITY_ID";
    /**
     * DIST_ID is a different value from DISTRICT_ID near the end of the class, so the two
     * constants are not interchangeable.
     */
    public static final String DISTRICTS_ID = "DIST_ID";
    public static final String DISTRICTS_NAME = "DIST_NAME";
    /**
     * Longitude comes before latitude here, the reverse of the LAT and LON pair among the facility
     * columns.
     */
    public static final String DISTRICTS_LONGITUDE = "DIST_LONGITUDE";
    public static final String DISTRICTS_LATITUDE = "DIST_LATITUDE";

    public static String VERSIONS_TABLE_NAME = "TABLE_NAME";
    public static String VERSIONS_VERSION = "VERSION";

    /**
     * The twenty THER_ columns match the twenty COUNS_ columns below one for one, with only the
     * prefix changed. A column added to one set has no counterpart in the other unless it is added
     * there as well.
     */
    public static final String TABLE_THERAPISTS = "THERAPISTS";
    public static final String THER_ID = "THER_ID";
    public static final String THER_NAME = "THER_NAME";
    public static final String THER_MOBILE = "THER_MOBILE";
    public static final String THER_PHONE = "THER_PHONE";
    public static final String THER_EMAIL = "THER_EMAIL";
    public static final String THER_DESC = "THER_DESC";
    public static final String THER_DEGREES = "THER_DEGREES";
    public static final String THER_FEES = "THER_FEES";
    public static final String THER_AVATAR = "THER_AVATAR";
    public static final String THER_HOURS = "THER_HOURS";
    public static final String THER_REVIEWS = "THER_REVIEWS";
    public static final String THER_ADDRESS = "THER_ADDRESS";
    public static final String THER_CITY = "THER_CITY";
    public static final String THER_RATING = "THER_RATING";
    public static final String THER_TYPE_ID = "THER_TYPE_ID";
    public static final String THER_TOTAL_REV = "THER_TOTAL_REV";
    public static final String THER_TITLE = "THER_TITLE";
    public static final String THER_NICK = "THER_NICK";
    public static final String THER_GENDER = "THER_GENDER";
    public static final String THER_SPECIALTIES = "THER_SPECIALTIES";

    /**
     * DEGREES and FEES each get their own id and content column values, so neither clashes with
     * the other or with the shared SERVER_ID.
     */
    public static final String TABLE_DEGREES = "DEGREES";
    public static final String TABLE_FEES = "FEES";
    public static final String DEGREE_ID = "DEGREE_ID";
    public static final String DEGREE_CONTENT = "DEGREE_CONTENT";
    public static final String FEE_CONTENT = "FEE_CONTENT";
    public static final String FEE_ID = "FEE_ID";

    /**
     * Specialties, keywords and qualifications all reuse the SERVER_ID and NAME pair.
     */
    public static final String TABLE_SPECIALTIES = "SPECIALTIES";
    public static String SPECIALTIES_ID = "SERVER_ID";
    public static String SPECIALTIES_NAME = "NAME";

    /**
     * No column constants follow this table name.
     */
    public static final String TABLE_BEHAVE_THERAPISTS = "BEHAVE_THERAPISTS";

    public static final String TABLE_KEYWORDS = "KEYWORDS";
    public static String KEYWORDS_ID = "SERVER_ID";
    public static String KEYWORDS_NAME = "NAME";

    public static final String TABLE_QUALIFICATIONS = "QUALIFICATIONS";
    public static String QUALIFICATIONS_ID = "SERVER_ID";
    public static String QUALIFICATIONS_NAME = "NAME";

    public static final String TABLE_QUESTIONS = "QUESTIONS";
    public static String QUESTIONS_ID = "SERVER_ID";
    /**
     * The question text sits in a NAME column, not a TEXT one, so hand-written queries must use
     * NAME.
     */
    public static String QUESTIONS_TEXT = "NAME";
    public static String QUESTIONS_ALLOW_MANY_ANSWERS = "ALLOW_MANY";

    public static final String TABLE_ANSWERS = "ANSWERS";
    /**
     * QUESTION_ID is the column in ANSWERS that ties each answer to its question's SERVER_ID
     * value.
     */
    public static String ANSWERS_QUESTION = "QUESTION_ID";
    public static String ANSWERS_ID = "SERVER_ID";
    public static String ANSWERS_TEXT = "NAME";

    public static final String TABLE_RATING_QUESTIONS = "RATING_QUESTIONS";
    public static String RATING_QUESTION_ID = "SERVER_ID";
    public static String RATING_QUESTION_NAME = "NAME";
    /**
     * ACTIVE is the only extra column that rating questions have beyond the shared id and name.
     */
    public static String RATING_QUESTION_ACTIVE = "ACTIVE";

    public static final String TABLE_JOBS = "JOBS";
    public static String JOBS_ID = "SERVER_ID";
    /**
     * The values don't follow the constant names: JOBS_DATE is JOB_DATE, while JOBS_IMAGE keeps
     * its JOBS_ prefix. Refer to the constant rather than retyping the string.
     */
    public static String JOBS_DATE = "JOB_DATE";
    public static String JOBS_IMAGE = "JOBS_IMAGE";
    public static String JOBS_TITLE = "TITLE";
    public static String JOBS_DESCRIPTION = "DESCRIPTION";
    public static String JOBS_FACILITY_NAME = "FACILITY_NAME";
    public static String JOBS_FACILITY_EMAIL = "FACILITY_EMAIL";
    public static String JOBS_FACILITY_PHONE = "FACILITY_PHONE";
    public static String JOBS_QUALIFICATIONS = "JOBS_QUALIFICATIONS";

    /**
     * The COUNS_ columns match the THER_ set above one for one.
     */
    public static final String TABLE_COUNSELLORS = "COUNSELLORS";
    public static final String COUNS_ID = "COUNS_ID";
    public static final String COUNS_NAME = "COUNS_NAME";
    public static final String COUNS_MOBILE = "COUNS_MOBILE";
    public static final String COUNS_PHONE = "COUNS_PHONE";
    public static final String COUNS_EMAIL = "COUNS_EMAIL";
    public static final String COUNS_DESC = "COUNS_DESC";
    public static final String COUNS_DEGREES = "COUNS_DEGREES";
    public static final String COUNS_FEES = "COUNS_FEES";
    public static final String COUNS_AVATAR = "COUNS_AVATAR";
    public static final String COUNS_HOURS = "COUNS_HOURS";
    public static final String COUNS_REVIEWS = "COUNS_REVIEWS";
    public static final String COUNS_ADDRESS = "COUNS_ADDRESS";
    public static final String COUNS_CITY = "COUNS_CITY";
    public static final String COUNS_RATING = "COUNS_RATING";
    public static final String COUNS_TYPE_ID = "COUNS_TYPE_ID";
    public static final String COUNS_TOTAL_REV = "COUNS_TOTAL_REV";
    public static final String COUNS_TITLE = "COUNS_TITLE";
    public static final String COUNS_NICK = "COUNS_NICK";
    public static final String COUNS_GENDER = "COUNS_GENDER";
    public static final String COUNS_SPECIALTIES = "COUNS_SPECIALTIES";

    public static final String TABLE_CURRENCIES = "CURRENCIES";
    public static final String CURRENCY_ID = "CURRENCY_ID";
    /**
     * COUNTRY_CODE is a column value of its own. It differs from the countries table's CODE column
     * and from the COUNTRY_CODES table name that follows.
     */
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String CURRENCY_SYMBOL = "CURRENCY_SYMBOL";

    /**
     * No column constants follow this table name.
     */
    public static final String TABLE_COUNTRY_CODES = "COUNTRY_CODES";

    public static final String TABLE_MEETINGS_NA = "MEETINGS_NA";
    /**
     * The NA_ meeting columns share only their SERVER_ID id with the AA_ set below; the time, day
     * and other fields carry separate prefixes.
     */
    public static String MEETINGS_NA_ID = "SERVER_ID";
    public static String MEETINGS_NA_TIME = "NA_TIME";
    public static String MEETINGS_NA_DAY = "NA_DAY";
    public static String MEETINGS_NA_TOPIC = "NA_TOPIC";
    public static String MEETINGS_NA_LANGUAGE = "NA_LANGUAGE";
    public static String MEETINGS_NA_GROUP = "NA_GROUP";
    public static String MEETINGS_NA_CAPACITY = "NA_CAPACITY";
    public static String MEETINGS_NA_COMMENTS = "NA_COMMENTS";
    public static String MEETINGS_NA_MISC = "NA_MISC";

    public static final String TABLE_MEETINGS_AA = "MEETINGS_AA";
    /**
     * The AA_ set has fewer fields than the NA_ set, and only DAY and TIME appear in both, under
     * different prefixes.
     */
    public static String MEETINGS_AA_ID = "SERVER_ID";
    public static String MEETINGS_AA_DAY = "AA_DAY";
    public static String MEETINGS_AA_TIME = "AA_TIME";
    public static String MEETINGS_AA_LOCATION = "AA_LOCATION";
    public static String MEETINGS_AA_AUDIENCE = "AA_AUDIENCE";
    public static String MEETINGS_AA_SMOKING = "AA_SMOKING";
    public static String MEETINGS_AA_FORMAT = "AA_FORMAT";

    /**
     * Three facility table names share the one column list that follows, and nothing here says
     * which table uses which column.
     */
    public static final String TABLE_FACILITIES = "FACILITIES";
    public static final String TABLE_FACILITIES_ALT = "FACILITIES_ALT";
    public static final String TABLE_FACILITIES_BEHAVE = "FACILITIES_BEHAVE";
    public static final String TABLE_FACILITY_TYPES = "FACILITY_TYPES";
    /**
     * Most facility column values are plain words such as TITLE, EMAIL or RATING. A few, such as
     * FACILITY_IMAGE, keep a prefix, so match them by the constant.
     */
    public static String FACILITY_TITLE = "TITLE";
    public static String FACILITY_TYPES_ID = "SERVER_ID";
    public static String FACILITY_TYPES_NAME = "NAME";
    public static String FACILITY_ADDRESS_TITLE = "ADDRESS_TITLE";
    public static String FACILITIES_ADDRESS_1 = "ADDRESS_1";
    public static String FACILITIES_ADDRESS_2 = "ADDRESS_2";
    public static String FACILITY_PHONE_1 = "PHONE_1";
    public static String FACILITY_PHONE_2 = "PHONE_2";
    public static String FACILITY_EMAIL = "EMAIL";
    public static String FACILITY_WEBSITE = "WEBSITE";
    public static String FACILITY_LOGO = "LOGO";
    public static String FACILITY_IMAGE = "FACILITY_IMAGE";
    public static String FACILITY_TWITTER = "TWITTER";
    public static String FACILITY_LINKEDIN = "LINKEDID";
    public static String FACILITY_INSTAGRAM = "INSTAGRAM";
    public static String FACILITY_FACEBOOK = "FACEBOOK";
    public static String FACILITY_INDIVIDUAL = "INDIVIDUAL";
    public static String FACILITY_LAT = "LAT";
    public static String FACILITY_LON = "LON";
    public static String FACILITY_TOTAL_REVIEWS = "TOTAL_REVIEWS";
    public static String FACILITY_RATING = "RATING";
    public static String FACILITY_NOTE = "NOTE";
    public static String FACILITY_SPECIALTIES = "SPECIALTIES";
    public static String FACILITY_FEES = "FEES";
    public static String FACILITY_HOURS = "HOURS";
    public static String FACILITY_ZIP = "ZIP";
    /**
     * FACILITIES_ID and FACILITY_TYPES_ID both resolve to SERVER_ID, and FACILITIES_NAME and
     * FACILITY_TYPES_NAME both to NAME.
     */
    public static String FACILITIES_ID = "SERVER_ID";
    public static String FACILITIES_NAME = "NAME";
    public static String FACILITIES_ABOUT = "ABOUT";
    public static String FACILITIES_CITY_ID = "CITY_ID";
    public static String DISTRICT_ID = "DISTRICT_ID";

    /**
     * REVIEWS and REVIEW_DATES have no table name next to them. The prefixed THER_REVIEWS and
     * COUNS_REVIEWS are separate values.
     */
    public static String REVIEWS = "REVIEWS";
    public static String REVIEW_DATES = "REVIEW_DATES";

}
