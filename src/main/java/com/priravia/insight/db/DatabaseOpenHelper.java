/*
 * Creates and rebuilds the app's local SQLite database of reference and listing tables. Android's
 * SQLiteOpenHelper calls onCreate the first time the database file is opened, and onUpgrade when
 * the stored schema version is lower than DB_VERSION. Both paths end in updateDB, which issues
 * every CREATE TABLE statement. Upgrades do not migrate data: dropTables removes all twenty-six
 * tables and the schema is rebuilt empty, so stored rows are lost and must be loaded again. Most
 * column names come from Consts, while several later tables spell their columns as literals.
 */
package com.priravia.insight.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private database directory; changing it makes the
     * helper create a fresh file instead of opening the existing one.
     */
    private static final String DB_NAME = "main_db";
    /**
     * Schema version stored in the database file. Raising it makes onUpgrade run on existing
     * installs, which wipes and recreates every table.
     */
    private static final int DB_VERSION = 3;

    /**
     * Passing null as the cursor factory keeps the default cursors. The file is only opened or
     * created later, when getReadableDatabase or getWritableDatabase is first called on this
     * helper.
     */
    public DatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passes 0 as the old version to mean "nothing exists yet". updateDB never reads
        // oldVersion, and with DB_VERSION 3 its single newVersion >= 1 check is true, so every
        // table is created.
        updateDB(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping must come before onCreate because the CREATE TABLE statements have no IF NOT
        // EXISTS clause. Any table left in place would make its CREATE fail with a "table already
        // exists" error. SQLiteOpenHelper runs onUpgrade inside a transaction, so a failure there
        // rolls the whole rebuild back.
        dropTables(db);
        onCreate(db);
    }

    /**
     * Builds the complete schema in one pass. Each table gets its own local autoincrementing _id
     * alongside a separate id column, so rows keep a local key distinct from the source id they
     * store. oldVersion is accepted but not consulted.
     */
    private void updateDB(SQLiteDatabase db, int oldVersion, int newVersion) {

        // One block covers every table, so any version of 1 or more produces the full schema. For
        // example, a call with (0, 3) or (2, 3) runs exactly the same statements.
        if (newVersion >= 1) {
            // The version column is REAL, so a value such as 1.5 keeps its fraction rather than
            // being truncated to an integer.
            db.execSQL("CREATE TABLE VERSIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.VERSIONS_TABLE_NAME + " TEXT, " + Consts.VERSIONS_VERSION + " REAL);");
            // The allow-many-answers flag is stored as INTEGER, because SQLite has no boolean
            // type; readers treat it as 0 or 1.
            db.execSQL("CREATE TABLE QUESTIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.QUESTIONS_ID + " INTEGER, " + Consts.QUESTIONS_TEXT +
                    " TEXT, " + Consts.QUESTIONS_ALLOW_MANY_ANSWERS + " INTEGER);");
            // The question column holds a question id as a plain INTEGER. No foreign key is
            // declared, so SQLite does not check that the referenced question exists.
            db.execSQL("CREATE TABLE ANSWERS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.ANSWERS_ID + " INTEGER, " + Consts.ANSWERS_TEXT +
                    " TEXT, " + Consts.ANSWERS_QUESTION + " INTEGER);");
            db.execSQL("CREATE TABLE SPECIALTIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.SPECIALTIES_ID + " INTEGER, " + Consts.SPECIALTIES_NAME + " TEXT);");
            db.execSQL("CREATE TABLE FACILITY_TYPES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.FACILITY_TYPES_ID + " INTEGER, " + Consts.FACILITY_TYPES_NAME + " TEXT);");
            // FACILITIES, FACILITIES_ALT and FACILITIES_BEHAVE use an identical column list built
            // from the same constants. A column added or retyped in one must be repeated in the
            // other two, or code reading them with the same projection will fail on the table that
            // differs.
            db.execSQL("CREATE TABLE FACILITIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.FACILITIES_ID + " INTEGER, " + Consts.FACILITIES_NAME + " TEXT, " +
                    Consts.FACILITIES_ABOUT + " TEXT, " + Consts.FACILITIES_ADDRESS_1 +
                    " TEXT, " + Consts.FACILITIES_ADDRESS_2 + " TEXT, " +
                    Consts.FACILITIES_CITY_ID + " INTEGER, " + Consts.FACILITY_PHONE_1 +
                    " TEXT, " + Consts.FACILITY_PHONE_2 + " TEXT, " + Consts.FACILITY_WEBSITE +
                    " TEXT, " + Consts.FACILITY_FACEBOOK + " TEXT, " + Consts.FACILITY_TWITTER +
                    " TEXT, " + Consts.FACILITY_LINKEDIN + " TEXT, " + Consts.FACILITY_INSTAGRAM +
                    " TEXT, " + Consts.FACILITY_EMAIL + " TEXT, " + Consts.FACILITY_ZIP +
                    " TEXT, " + Consts.FACILITY_LOGO + " TEXT, " + Consts.FACILITY_IMAGE +
                    " TEXT, " + Consts.FACILITY_RATING + " REAL, " + Consts.FACILITY_SPECIALTIES +
                    " TEXT, " + Consts.FACILITY_LON + " REAL, " + Consts.FACILITY_LAT +
                    " REAL, " + Consts.FACILITY_INDIVIDUAL + " INTEGER, " + Consts.FACILITY_HOURS +
                    " TEXT, " + Consts.FACILITY_TITLE + " TEXT, " + Consts.FACILITY_NOTE +
                    " TEXT, " + Consts.FACILITY_ADDRESS_TITLE + " TEXT, " + Consts.FACILITY_FEES +
                    " TEXT, " + Consts.FACILITY_TOTAL_REVIEWS + " INTEGER, " + Consts.DISTRICT_ID +
                    " INTEGER, " + Consts.REVIEWS + " TEXT, " + Consts.REVIEW_DATES + " TEXT); ");

            // Same columns and types as FACILITIES, held in a separate table so its rows are
            // stored apart from the main facility list.
            db.execSQL("CREATE TABLE FACILITIES_ALT (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.FACILITIES_ID + " INTEGER, " + Consts.FACILITIES_NAME + " TEXT, " +
                    Consts.FACILITIES_ABOUT + " TEXT, " + Consts.FACILITIES_ADDRESS_1 +
                    " TEXT, " + Consts.FACILITIES_ADDRESS_2 + " TEXT, " +
                    Consts.FACILITIES_CITY_ID + " INTEGER, " + Consts.FACILITY_PHONE_1 +
                    " TEXT, " + Consts.FACILITY_PHONE_2 + " TEXT, " + Consts.FACILITY_WEBSITE +
                    " TEXT, " + Consts.FACILITY_FACEBOOK + " TEXT, " + Consts.FACILITY_TWITTER +
                    " TEXT, " + Consts.FACILITY_LINKEDIN + " TEXT, " + Consts.FACILITY_INSTAGRAM +
                    " TEXT, " + Consts.FACILITY_EMAIL + " TEXT, " + Consts.FACILITY_ZIP +
                    " TEXT, " + Consts.FACILITY_LOGO + " TEXT, " + Consts.FACILITY_IMAGE +
                    " TEXT, " + Consts.FACILITY_RATING + " REAL, " + Consts.FACILITY_SPECIALTIES +
                    " TEXT, " + Consts.FACILITY_LON + " REAL, " + Consts.FACILITY_LAT +
                    " REAL, " + Consts.FACILITY_INDIVIDUAL + " INTEGER, " + Consts.FACILITY_HOURS +
                    " TEXT, " + Consts.FACILITY_TITLE + " TEXT, " + Consts.FACILITY_NOTE +
                    " TEXT, " + Consts.FACILITY_ADDRESS_TITLE + " TEXT, " + Consts.FACILITY_FEES +
                    " TEXT, " + Consts.FACILITY_TOTAL_REVIEWS + " INTEGER, " + Consts.DISTRICT_ID +
                    " INTEGER, " + Consts.REVIEWS + " TEXT, " + Consts.REVIEW_DATES + " TEXT); ");

            // A third copy of the FACILITIES layout; keep it in step with the two tables above.
            db.execSQL("CREATE TABLE FACILITIES_BEHAVE (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.FACILITIES_ID + " INTEGER, " + Consts.FACILITIES_NAME + " TEXT, " +
                    Consts.FACILITIES_ABOUT + " TEXT, " + Consts.FACILITIES_ADDRESS_1 +
                    " TEXT, " + Consts.FACILITIES_ADDRESS_2 + " TEXT, " +
                    Consts.FACILITIES_CITY_ID + " INTEGER, " + Consts.FACILITY_PHONE_1 +
                    " TEXT, " + Consts.FACILITY_PHONE_2 + " TEXT, " + Consts.FACILITY_WEBSITE +
                    " TEXT, " + Consts.FACILITY_FACEBOOK + " TEXT, " + Consts.FACILITY_TWITTER +
                    " TEXT, " + Consts.FACILITY_LINKEDIN + " TEXT, " + Consts.FACILITY_INSTAGRAM +
                    " TEXT, " + Consts.FACILITY_EMAIL + " TEXT, " + Consts.FACILITY_ZIP +
                    " TEXT, " + Consts.FACILITY_LOGO + " TEXT, " + Consts.FACILITY_IMAGE +
                    " TEXT, " + Consts.FACILITY_RATING + " REAL, " + Consts.FACILITY_SPECIALTIES +
                    " TEXT, " + Consts.FACILITY_LON + " REAL, " + Consts.FACILITY_LAT +
                    " REAL, " + Consts.FACILITY_INDIVIDUAL + " INTEGER, " + Consts.FACILITY_HOURS +
                    " TEXT, " + Consts.FACILITY_TITLE + " TEXT, " + Consts.FACILITY_NOTE +
                    " TEXT, " + Consts.FACILITY_ADDRESS_TITLE + " TEXT, " + Consts.FACILITY_FEES +
                    " TEXT, " + Consts.FACILITY_TOTAL_REVIEWS + " INTEGER, " + Consts.DISTRICT_ID +
                    " INTEGER, " + Consts.REVIEWS + " TEXT, " + Consts.REVIEW_DATES + " TEXT); ");

            db.execSQL("CREATE TABLE KEYWORDS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.KEYWORDS_ID + " INTEGER, " + Consts.KEYWORDS_NAME + " TEXT);");
            // The active flag is an INTEGER used as 0 or 1.
            db.execSQL("CREATE TABLE RATING_QUESTIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.RATING_QUESTION_ID + " INTEGER, " + Consts.RATING_QUESTION_NAME + " TEXT," +
                    Consts.RATING_QUESTION_ACTIVE + " INTEGER);");
            // JOBS stores its qualifications as one TEXT column, so any list of them is kept in a
            // single string rather than in a linked table.
            db.execSQL("CREATE TABLE JOBS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.JOBS_ID + " INTEGER, " + Consts.JOBS_TITLE + " TEXT, " +
                    Consts.JOBS_DESCRIPTION + " TEXT, " + Consts.JOBS_IMAGE + " TEXT, " +
                    Consts.JOBS_DATE + " TEXT, " + Consts.JOBS_FACILITY_NAME + " TEXT, " +
                    Consts.JOBS_FACILITY_PHONE + " TEXT, " + Consts.JOBS_FACILITY_EMAIL + " TEXT, " +
                    Consts.JOBS_QUALIFICATIONS + " TEXT);");
            db.execSQL("CREATE TABLE QUALIFICATIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.QUALIFICATIONS_ID + " INTEGER, " + Consts.QUALIFICATIONS_NAME + " TEXT);");

            // The day, time and other fields of MEETINGS_AA are all TEXT, so SQL ordering on them
            // is lexical; for example, "10:00" sorts before "9:00".
            db.execSQL("CREATE TABLE MEETINGS_AA (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.MEETINGS_AA_ID + " INTEGER, " + Consts.MEETINGS_AA_DAY + " TEXT," +
                    Consts.MEETINGS_AA_TIME + " TEXT," + Consts.MEETINGS_AA_FORMAT + " TEXT," +
                    Consts.MEETINGS_AA_LOCATION + " TEXT," + Consts.MEETINGS_AA_AUDIENCE + " TEXT," +
                    Consts.MEETINGS_AA_SMOKING + " TEXT);");

            db.execSQL("CREATE TABLE MEETINGS_NA (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Consts.MEETINGS_NA_ID + " INTEGER, " + Consts.MEETINGS_NA_DAY + " TEXT, " +
                    Consts.MEETINGS_NA_GROUP + " TEXT, " + Consts.MEETINGS_NA_TIME + " TEXT, " +
                    Consts.MEETINGS_NA_TOPIC + " TEXT, " + Consts.MEETINGS_NA_CAPACITY + " TEXT, " +
                    Consts.MEETINGS_NA_LANGUAGE + " TEXT, " + Consts.MEETINGS_NA_MISC + " TEXT, " +
                    Consts.MEETINGS_NA_COMMENTS + " TEXT); ");

            // From this table onward, column names are literals rather than Consts values. Queries
            // elsewhere must repeat these exact spellings, and renaming a column here needs a
            // matching change in those queries.
            db.execSQL("CREATE TABLE COUNTRIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SERVER_ID INTEGER, CODE TEXT, NAME TEXT); ");

            db.execSQL("CREATE TABLE STATES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SERVER_ID INTEGER, COUNTRY_ID INTEGER, NAME TEXT); ");

            db.execSQL("CREATE TABLE CITIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SERVER_ID INTEGER, STATE_ID INTEGER, NAME TEXT); ");

            // The district latitude and longitude columns are TEXT, whereas facility coordinates
            // are REAL, so numeric comparisons on districts need a cast.
            db.execSQL("CREATE TABLE DISTRICTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "DIST_ID INTEGER, DIST_NAME TEXT, DIST_LATITUDE TEXT, DIST_LONGITUDE TEXT, " +
                    "DIST_CITY_ID INTEGER); ");

            db.execSQL("CREATE TABLE FEES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FEE_ID INTEGER, FEE_CONTENT TEXT);");

            db.execSQL("CREATE TABLE DEGREES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "DEGREE_ID INTEGER, DEGREE_CONTENT TEXT);");

            // COUNSELLORS, THERAPISTS and BEHAVE_THERAPISTS share one layout apart from their
            // column prefixes. A FLOAT declaration gets REAL affinity in SQLite, so the rating
            // behaves like the REAL facility rating.
            db.execSQL("CREATE TABLE COUNSELLORS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "COUNS_ID INTEGER, COUNS_TYPE_ID INTEGER, COUNS_NAME TEXT, COUNS_TITLE TEXT, " +
                    "COUNS_DEGREES TEXT, COUNS_DESC TEXT, COUNS_ADDRESS TEXT, COUNS_PHONE TEXT, " +
                    "COUNS_MOBILE TEXT, COUNS_HOURS TEXT, COUNS_FEES TEXT, COUNS_EMAIL TEXT, " +
                    "COUNS_NICK TEXT, COUNS_GENDER TEXT, COUNS_AVATAR TEXT, COUNS_RATING FLOAT, " +
                    "COUNS_TOTAL_REV INTEGER, COUNS_SPECIALTIES TEXT, COUNS_CITY TEXT);");

            db.execSQL("CREATE TABLE THERAPISTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "THER_ID INTEGER, THER_TYPE_ID INTEGER, THER_NAME TEXT, THER_TITLE TEXT, " +
                    "THER_DEGREES TEXT, THER_DESC TEXT, THER_ADDRESS TEXT, THER_PHONE TEXT, " +
                    "THER_MOBILE TEXT, THER_HOURS TEXT, THER_FEES TEXT, THER_EMAIL TEXT, " +
                    "THER_NICK TEXT, THER_GENDER TEXT, THER_AVATAR TEXT, THER_RATING FLOAT, " +
                    "THER_TOTAL_REV INTEGER, THER_SPECIALTIES TEXT, THER_CITY TEXT);");

            // Reuses the THER_ column names of THERAPISTS, so the same column projection can read
            // either table.
            db.execSQL("CREATE TABLE BEHAVE_THERAPISTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "THER_ID INTEGER, THER_TYPE_ID INTEGER, THER_NAME TEXT, THER_TITLE TEXT, " +
                    "THER_DEGREES TEXT, THER_DESC TEXT, THER_ADDRESS TEXT, THER_PHONE TEXT, " +
                    "THER_MOBILE TEXT, THER_HOURS TEXT, THER_FEES TEXT, THER_EMAIL TEXT, " +
                    "THER_NICK TEXT, THER_GENDER TEXT, THER_AVATAR TEXT, THER_RATING FLOAT, " +
                    "THER_TOTAL_REV INTEGER, THER_SPECIALTIES TEXT, THER_CITY TEXT);");

            db.execSQL("CREATE TABLE VENUES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "VENUE_ID INTEGER, VENUE_NAME TEXT);");
            db.execSQL("CREATE TABLE CURRENCIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "CURRENCY_ID INTEGER, CURRENCY_SYMBOL TEXT);");
            // Holds only code strings, with no separate id column besides _id.
            db.execSQL("CREATE TABLE COUNTRY_CODES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "COUNTRY_CODE TEXT);");
        }
    }

    /**
     * Removes every table that updateDB creates. IF EXISTS lets it run without error even when
     * some tables are absent. A table added to updateDB but left out of this list would survive an
     * upgrade, and its CREATE TABLE would then fail.
     */
    private void dropTables(SQLiteDatabase db) {

        db.execSQL("DROP TABLE IF EXISTS VERSIONS");
        db.execSQL("DROP TABLE IF EXISTS QUESTIONS");
        db.execSQL("DROP TABLE IF EXISTS ANSWERS");
        db.execSQL("DROP TABLE IF EXISTS SPECIALTIES");
        db.execSQL("DROP TABLE IF EXISTS FACILITY_TYPES");
        db.execSQL("DROP TABLE IF EXISTS FACILITIES");
        db.execSQL("DROP TABLE IF EXISTS FACILITIES_ALT");
        db.execSQL("DROP TABLE IF EXISTS FACILITIES_BEHAVE");
        db.execSQL("DROP TABLE IF EXISTS KEYWORDS");
        db.execSQL("DROP TABLE IF EXISTS RATING_QUESTIONS");
        db.execSQL("DROP TABLE IF EXISTS JOBS");
        db.execSQL("DROP TABLE IF EXISTS QUALIFICATIONS");
        db.execSQL("DROP TABLE IF EXISTS MEETINGS_AA");
        db.execSQL("DROP TABLE IF EXISTS MEETINGS_NA");
        db.execSQL("DROP TABLE IF EXISTS COUNTRIES");
        db.execSQL("DROP TABLE IF EXISTS STATES");
        db.execSQL("DROP TABLE IF EXISTS CITIES");
        db.execSQL("DROP TABLE IF EXISTS DISTRICTS");
        db.execSQL("DROP TABLE IF EXISTS FEES");
        db.execSQL("DROP TABLE IF EXISTS DEGREES");
        db.execSQL("DROP TABLE IF EXISTS COUNSELLORS");
        db.execSQL("DROP TABLE IF EXISTS THERAPISTS");
        db.execSQL("DROP TABLE IF EXISTS BEHAVE_THERAPISTS");
        db.execSQL("DROP TABLE IF EXISTS VENUES");
        db.execSQL("DROP TABLE IF EXISTS CURRENCIES");
        db.execSQL("DROP TABLE IF EXISTS COUNTRY_CODES");
    }
}
