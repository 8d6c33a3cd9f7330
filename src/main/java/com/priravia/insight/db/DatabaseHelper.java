/*
 * Static helpers that copy app model objects to and from a local SQLite database, with one read
 * method and one write method for most tables. Every save method deletes all rows of its table
 * first, returns early when given null (leaving the table empty), and otherwise inserts the new
 * rows inside one transaction, so a save replaces the table's contents rather than merging with
 * them. Most read methods walk a cursor from its first row, build objects through the model's
 * createFromData factory, and close the cursor before returning. A VERSIONS table keeps one float
 * version per table name. Some tables are linked: answers carry their question's id, and jobs keep
 * their qualification ids as a comma-separated string that getJobs resolves against the
 * QUALIFICATIONS table filled by saveJobs.
 */
package com.priravia.insight.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravia.insight.model.CounsellorOrTherapist;
import com.priravia.insight.model.CountryCode;
import com.priravia.insight.model.Currency;
import com.priravia.insight.model.Degree;
import com.priravia.insight.model.Facility;
import com.priravia.insight.model.FacilityType;
import com.priravia.insight.model.Fees;
import com.priravia.insight.model.Keyword;
import com.priravia.insight.model.Specialty;
import com.priravia.insight.model.Venue;
import com.priravia.insight.model.location.City;
import com.priravia.insight.model.location.Country;
import com.priravia.insight.model.location.Districts;
import com.priravia.insight.model.location.State;
import com.priravia.insight.model.meetings.MeetingAA;
import com.priravia.insight.model.meetings.MeetingNA;
import com.priravia.insight.model.meetings.MeetingsData;
import com.priravia.insight.model.survey.Answer;
import com.priravia.insight.model.survey.Question;
import com.priravia.insight.model.vacancies.Job;
import com.priravia.insight.model.vacancies.Qualifications;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own. Every method works on the SQLiteDatabase the caller passes in and
 * leaves it open, so the caller owns opening and closing it and decides which thread runs the
 * queries.
 */
public class DatabaseHelper {
    /**
     *  All methods are static
      */
    private DatabaseHelper() {

    }

    /**
     * Returns the version of the given table, or -1 if it is not stored
     */
    public static float getTableVersion(SQLiteDatabase db, String tableName) {
        // Starts at -1F so that a table with no VERSIONS row reports -1 instead of a stored value.
        float res = -1F;
        // The table name is bound to the ? placeholder as a selection argument rather than pasted
        // into the SQL text, so a name containing quotes cannot change the statement.
        Cursor cr = db.query("VERSIONS"
                ,new String[]{Consts.VERSIONS_VERSION}
                , Consts.VERSIONS_TABLE_NAME + " = ?"
                ,new String[]{tableName}
                ,null
                ,null
                ,null
        );

        // Only the first matching row is read. If several rows shared a name, the first one in
        // cursor order would decide the result.
        if (cr.moveToFirst()) {
            res = cr.getFloat(0);
        }

        cr.close();
        return res;
    }

    /**
     * Sets the table version in the database
     */
    public static void setTableVersion(SQLiteDatabase db, String tableName, float version) {
        // Reads before writing so the method can choose between update and insert. Calling it
        // twice with the same name, for example with 1.0 and then 2.0, first inserts a row and
        // then overwrites its version with 2.0.
        Cursor cr = db.query("VERSIONS"
                , new String[] {Consts.VERSIONS_VERSION}
                , Consts.VERSIONS_TABLE_NAME + " = ?"
                , new String[] {tableName}
                , null
                , null
                , null
        );
        // The flag is taken before close because a closed cursor can no longer be asked about its
        // rows.
        boolean exist = cr.moveToFirst();
        cr.close();

        ContentValues cv = new ContentValues();
        // An existing name only has its version column changed. Every row with that name is
        // updated, not just the first one.
        if (exist) {
            cv.put(Consts.VERSIONS_VERSION, version);
            db.update("VERSIONS"
                    , cv
                    , Consts.VERSIONS_TABLE_NAME + " = ?"
                    , new String[] {tableName}
            );
        } else {
            // A new row needs the table name as well as the version, because the name is the key
            // that later lookups match on.
            cv.put(Consts.VERSIONS_TABLE_NAME, tableName);
            cv.put(Consts.VERSIONS_VERSION, version);
            db.insert("VERSIONS", null, cv);
        }
    }

    /**
     * Each question's answers are fetched with their own getAnswers query while the question
     * cursor is still open, so N questions cost N+1 queries. Every returned Question already
     * carries its answer list.
     */
    public static List<Question> getQuestions(final SQLiteDatabase db) {
        List<Question> res = new ArrayList<>();

        Cursor cr = db.query("QUESTIONS", new String[] {Consts.QUESTIONS_ID, Consts.QUESTIONS_TEXT
                , Consts.QUESTIONS_ALLOW_MANY_ANSWERS}, null, null, null, null, null);

        if (cr.moveToFirst()) {
            do {
                Question question = new Question();
                question.setId(cr.getInt(0));
                question.setQuestionText(cr.getString(1));
                // The flag is stored as an int. saveQuestion writes it through
                // allowManyAnswersInt, so a save followed by a read round-trips through that
                // integer form.
                question.setAllowManyAnswers(cr.getInt(2));
                // Uses the id just read from the row, so the answers must have been saved with
                // this same question id.
                question.setAnswers(getAnswers(db, question.getId()));
                res.add(question);
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Returns only answers whose question column equals questionId. The int is passed as a string
     * argument, which SQLite compares against the stored column. A question with no answers gets
     * an empty list, never null.
     */
    public static List<Answer> getAnswers(final SQLiteDatabase db, int questionId) {
        List<Answer> res = new ArrayList<>();

        Cursor cr = db.query("ANSWERS", new String[] {Consts.ANSWERS_ID, Consts.ANSWERS_TEXT}
                , Consts.ANSWERS_QUESTION + " = ?"
                , new String[] {Integer.toString(questionId)}
                , null, null, null);

        if (cr.moveToFirst()) {
            do {
                Answer answer = new Answer();
                answer.setAnswerId(cr.getInt(0));
                answer.setAnswerText(cr.getString(1));
                res.add(answer);
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Both tables are cleared before the null check, so saveQuestions(db, null) leaves QUESTIONS
     * and ANSWERS empty. The deletes run before the transaction begins, so they take effect even
     * if no inserts follow.
     */
    public static void saveQuestions(final SQLiteDatabase db, List<Question> data) {
        removeDataFromTable(db, "QUESTIONS");
        removeDataFromTable(db, "ANSWERS");

        if (data == null) {
            return;
        }

        // All question and answer inserts share one transaction. They are committed together by
        // setTransactionSuccessful followed by endTransaction.
        db.beginTransaction();
        for (Question q: data) {
            saveQuestion(db, q);
            // Each question must have a non-null answer list, because the loop iterates over it
            // directly. Each answer is written with this question's id so that getAnswers can find
            // it again.
            List<Answer> answers = q.getAnswers();
            for (Answer a: answers) {
                saveAnswer(db, q, a);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * A null entry in the question list throws IllegalArgumentException here instead of writing an
     * empty row.
     */
    private static void saveQuestion(SQLiteDatabase db, Question q) {
        if (q == null) {
            throw new IllegalArgumentException("question");
        }
        ContentValues cv = new ContentValues();
        // The question's own id is stored rather than a generated row id, which is what lets
        // answers refer to it through ANSWERS_QUESTION.
        cv.put(Consts.QUESTIONS_ID, q.getId());
        cv.put(Consts.QUESTIONS_TEXT, q.getQuestion());
        cv.put(Consts.QUESTIONS_ALLOW_MANY_ANSWERS, q.allowManyAnswersInt());

        db.insert("QUESTIONS", null, cv);
    }

    /**
     * Both the question and the answer must be non-null. The question is needed only for its id,
     * which becomes the answer's link column.
     */
    private static void saveAnswer(SQLiteDatabase db, Question q, Answer a) {
        if (q == null) {
            throw new IllegalArgumentException("question");
        }
        if (a == null ){
            throw new IllegalArgumentException("answer");
        }

        ContentValues cv = new ContentValues();
        cv.put(Consts.ANSWERS_ID, a.getAnswerId());
        cv.put(Consts.ANSWERS_TEXT, a.getAnswer());
        cv.put(Consts.ANSWERS_QUESTION, q.getId());

        db.insert("ANSWERS", null, cv);
    }

    /**
     * A null where clause deletes every row. The table name goes into the SQL text as given, and
     * every caller passes a fixed name.
     */
    public static void removeDataFromTable(SQLiteDatabase db, String tableName) {
        db.delete(tableName, null, null);
    }

    /**
     * Cursor columns are read by position, 0 for id and 1 for name, which matches the order of the
     * projection array.
     */
    public static List<Specialty> getSpecialties(final SQLiteDatabase db) {
        List<Specialty> res = new ArrayList<>();

        Cursor cr = db.query("SPECIALTIES"
                , new String[] {Consts.SPECIALTIES_ID, Consts.SPECIALTIES_NAME}, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Specialty.createFromData(cr.getInt(0), cr.getString(1)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Clears the table even when the list is null. A non-null list is inserted in list order
     * within a single transaction.
     */
    public static void saveSpecialties(final SQLiteDatabase db, List<Specialty> specialties) {
        removeDataFromTable(db, "SPECIALTIES");
        if (specialties == null) {
            return;
        }

        db.beginTransaction();
        for (Specialty s: specialties) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.SPECIALTIES_ID, s.getId());
            cv.put(Consts.SPECIALTIES_NAME, s.getName());
            db.insert("SPECIALTIES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same positional reading as getSpecialties, with 0 for id and 1 for name.
     */
    public static List<FacilityType> getFacilityTypes(final SQLiteDatabase db) {
        List<FacilityType> res = new ArrayList<>();

        Cursor cr = db.query("FACILITY_TYPES"
                , new String[] {Consts.FACILITY_TYPES_ID, Consts.FACILITY_TYPES_NAME}, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(FacilityType.createFromData(cr.getInt(0), cr.getString(1)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Replaces the whole FACILITY_TYPES table. A null list leaves it empty.
     */
    public static void saveFacilityTypes(final SQLiteDatabase db, List<FacilityType> data) {
        removeDataFromTable(db, "FACILITY_TYPES");
        if (data == null) {
            return;
        }

        db.beginTransaction();
        for (FacilityType s: data) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.FACILITY_TYPES_ID, s.getId());
            cv.put(Consts.FACILITY_TYPES_NAME, s.getName());
            db.insert("FACILITY_TYPES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The 31 projected columns are read back by position, so the order of this array and the
     * indexes in the createFromData call below must change together. Inserting a column in the
     * middle would shift every later index.
     */
    public static List<Facility> getFacilities(final SQLiteDatabase db) {
        List<Facility> res = new ArrayList<>();

        Cursor cr = db.query("FACILITIES", new String[] {Consts.FACILITIES_ID
                , Consts.FACILITIES_NAME, Consts.FACILITIES_ABOUT, Consts.FACILITIES_ADDRESS_1, Consts.FACILITIES_ADDRESS_2
                , Consts.FACILITIES_CITY_ID, Consts.FACILITY_PHONE_1, Consts.FACILITY_PHONE_2, Consts.FACILITY_WEBSITE
                , Consts.FACILITY_FACEBOOK, Consts.FACILITY_TWITTER, Consts.FACILITY_LINKEDIN, Consts.FACILITY_INSTAGRAM
                , Consts.FACILITY_EMAIL, Consts.FACILITY_ZIP, Consts.FACILITY_LOGO, Consts.FACILITY_IMAGE, Consts.FACILITY_RATING,
                Consts.FACILITY_SPECIALTIES, Consts.FACILITY_INDIVIDUAL, Consts.FACILITY_LON, Consts.FACILITY_LAT, Consts.FACILITY_HOURS,
                Consts.FACILITY_FEES,Consts.FACILITY_TITLE,Consts.FACILITY_NOTE,Consts.FACILITY_ADDRESS_TITLE,Consts.FACILITY_TOTAL_REVIEWS,Consts.DISTRICT_ID, Consts.REVIEWS, Consts.REVIEW_DATES}
                , null, null, null, null, null);

        if (cr.moveToFirst()) {
            do {
                // Most columns are read as strings. The exceptions are index 5 (city id) as int,
                // 17 (rating) as float, 19 (individual) as int, 20 and 21 (longitude and latitude)
                // as double, and 27 (total reviews) as int. The district id at 28 is read as a
                // string.
                res.add(Facility.createFromData(cr.getInt(0), cr.getString(1),cr.getString(2),cr.getString(3),cr.getString(4)
                        ,cr.getInt(5),cr.getString(6),cr.getString(7),cr.getString(8),cr.getString(9),cr.getString(10)
                        , cr.getString(11),cr.getString(12),cr.getString(13),cr.getString(14),cr.getString(15),cr.getString(16)
                        , cr.getFloat(17), cr.getString(18), cr.getInt(19), cr.getDouble(20), cr.getDouble(21),cr.getString(22),
                        cr.getString(23), cr.getString(24), cr.getString(25),cr.getString(26),
                        cr.getInt(27),cr.getString(28), cr.getString(29), cr.getString(30)));


            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Writes the same 31 columns that getFacilities reads, keyed by the Consts names. Column order
     * here does not matter, but every column the reader projects must be present in the table.
     */
    public static void saveFacilities(final SQLiteDatabase db, List<Facility> data) {
        removeDataFromTable(db, "FACILITIES");
        if (data == null) {
            return;
        }

        db.beginTransaction();
        for (Facility f: data) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.FACILITIES_ID, f.getId());
            cv.put(Consts.FACILITIES_NAME, f.getName());
            cv.put(Consts.FACILITIES_ABOUT, f.getAbout());
            cv.put(Consts.FACILITIES_ADDRESS_1, f.getAddress1());
            cv.put(Consts.FACILITIES_ADDRESS_2, f.getAddress2());
            cv.put(Consts.FACILITIES_CITY_ID, f.getCity_id());
            cv.put(Consts.FACILITY_PHONE_1, f.getPhone1());
            cv.put(Consts.FACILITY_PHONE_2, f.getPhone2());
            cv.put(Consts.FACILITY_WEBSITE, f.getWebsite());
            cv.put(Consts.FACILITY_FACEBOOK, f.getFacebook());
            cv.put(Consts.FACILITY_TWITTER, f.getTwitter());
            cv.put(Consts.FACILITY_LINKEDIN, f.getLinkedin());
            cv.put(Consts.FACILITY_INSTAGRAM, f.getInstagram());
            cv.put(Consts.FACILITY_EMAIL, f.getEmail());
            cv.put(Consts.FACILITY_ZIP, f.getZip());
            cv.put(Consts.FACILITY_LOGO, f.getLogo());
            cv.put(Consts.FACILITY_IMAGE, f.getImage());
            cv.put(Consts.FACILITY_RATING, f.getRating());
            cv.put(Consts.FACILITY_SPECIALTIES, f.getSpecialties());
            cv.put(Consts.FACILITY_INDIVIDUAL, f.getIndividual());
            cv.put(Consts.FACILITY_LON, f.getLon());
            cv.put(Consts.FACILITY_LAT, f.getLat());
            cv.put(Consts.FACILITY_HOURS, f.getHours());
            cv.put(Consts.FACILITY_FEES, f.getFees());
            cv.put(Consts.FACILITY_TITLE, f.getTitle());
            cv.put(Consts.FACILITY_NOTE, f.getNote());
            // The getter name is used exactly as the Facility model spells it.
            cv.put(Consts.FACILITY_ADDRESS_TITLE, f.getAddreessTitle());
            cv.put(Consts.FACILITY_TOTAL_REVIEWS,f.getTotalReviews());
            cv.put(Consts.DISTRICT_ID,f.getDistrict_id());
            cv.put(Consts.REVIEWS, f.getReviews());
            cv.put(Consts.REVIEW_DATES, f.getReviewDates());
            db.insert("FACILITIES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Identical column layout and positional mapping to getFacilities, but it reads
     * FACILITIES_ALT. Because the three facility tables share the Consts column names, a layout
     * change must be made in all three readers and writers.
     */
    public static List<Facility> getFacilitiesAlt(final SQLiteDatabase db) {
        List<Facility> res = new ArrayList<>();

        Cursor cr = db.query("FACILITIES_ALT", new String[] {Consts.FACILITIES_ID
                , Consts.FACILITIES_NAME, Consts.FACILITIES_ABOUT, Consts.FACILITIES_ADDRESS_1, Consts.FACILITIES_ADDRESS_2
                , Consts.FACILITIES_CITY_ID, Consts.FACILITY_PHONE_1, Consts.FACILITY_PHONE_2, Consts.FACILITY_WEBSITE
                , Consts.FACILITY_FACEBOOK, Consts.FACILITY_TWITTER, Consts.FACILITY_LINKEDIN, Consts.FACILITY_INSTAGRAM
                , Consts.FACILITY_EMAIL, Consts.FACILITY_ZIP, Consts.FACILITY_LOGO, Consts.FACILITY_IMAGE, Consts.FACILITY_RATING,
                Consts.FACILITY_SPECIALTIES, Consts.FACILITY_INDIVIDUAL, Consts.FACILITY_LON, Consts.FACILITY_LAT, Consts.FACILITY_HOURS,
                Consts.FACILITY_FEES,Consts.FACILITY_TITLE,Consts.FACILITY_NOTE,Consts.FACILITY_ADDRESS_TITLE,Consts.FACILITY_TOTAL_REVIEWS,Consts.DISTRICT_ID, Consts.REVIEWS, Consts.REVIEW_DATES}
                , null, null, null, null, null);

        if (cr.moveToFirst()) {
            do {
                // The same index-to-type mapping as getFacilities. Indexes 17, 20, 21 and 27 are
                // numeric, and the rest apart from 0, 5 and 19 are strings.
                res.add(Facility.createFromData(cr.getInt(0), cr.getString(1),cr.getString(2),cr.getString(3),cr.getString(4)
                        ,cr.getInt(5),cr.getString(6),cr.getString(7),cr.getString(8),cr.getString(9),cr.getString(10)
                        , cr.getString(11),cr.getString(12),cr.getString(13),cr.getString(14),cr.getString(15),cr.getString(16)
                        , cr.getFloat(17), cr.getString(18), cr.getInt(19), cr.getDouble(20), cr.getDouble(21),cr.getString(22)
                        ,cr.getString(23), cr.getString(24), cr.getString(25),cr.getString(26),cr.getInt(27),cr.getString(28), cr.getString(29), cr.getString(30)));


            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Replaces the contents of FACILITIES_ALT only. FACILITIES and FACILITIES_BEHAVE are left
     * untouched.
     */
    public static void saveFacilitiesAlt(final SQLiteDatabase db, List<Facility> data) {
        removeDataFromTable(db, "FACILITIES_ALT");
        if (data == null) {
            return;
        }

        db.beginTransaction();
        for (Facility f: data) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.FACILITIES_ID, f.getId());
            cv.put(Consts.FACILITIES_NAME, f.getName());
            cv.put(Consts.FACILITIES_ABOUT, f.getAbout());
            cv.put(Consts.FACILITIES_ADDRESS_1, f.getAddress1());
            cv.put(Consts.FACILITIES_ADDRESS_2, f.getAddress2());
            cv.put(Consts.FACILITIES_CITY_ID, f.getCity_id());
            cv.put(Consts.FACILITY_PHONE_1, f.getPhone1());
            cv.put(Consts.FACILITY_PHONE_2, f.getPhone2());
            cv.put(Consts.FACILITY_WEBSITE, f.getWebsite());
            cv.put(Consts.FACILITY_FACEBOOK, f.getFacebook());
            cv.put(Consts.FACILITY_TWITTER, f.getTwitter());
            cv.put(Consts.FACILITY_LINKEDIN, f.getLinkedin());
            cv.put(Consts.FACILITY_INSTAGRAM, f.getInstagram());
            cv.put(Consts.FACILITY_EMAIL, f.getEmail());
            cv.put(Consts.FACILITY_ZIP, f.getZip());
            cv.put(Consts.FACILITY_LOGO, f.getLogo());
            cv.put(Consts.FACILITY_IMAGE, f.getImage());
            cv.put(Consts.FACILITY_RATING, f.getRating());
            cv.put(Consts.FACILITY_SPECIALTIES, f.getSpecialties());
            cv.put(Consts.FACILITY_INDIVIDUAL, f.getIndividual());
            cv.put(Consts.FACILITY_LON, f.getLon());
            cv.put(Consts.FACILITY_LAT, f.getLat());
            cv.put(Consts.FACILITY_HOURS, f.getHours());
            cv.put(Consts.FACILITY_FEES, f.getFees());
            cv.put(Consts.FACILITY_TITLE, f.getTitle());
            cv.put(Consts.FACILITY_NOTE, f.getNote());
            cv.put(Consts.FACILITY_ADDRESS_TITLE, f.getAddreessTitle());
            cv.put(Consts.FACILITY_TOTAL_REVIEWS,f.getTotalReviews());
            cv.put(Consts.DISTRICT_ID,f.getDistrict_id());
            cv.put(Consts.REVIEWS, f.getReviews());
            cv.put(Consts.REVIEW_DATES, f.getReviewDates());
            db.insert("FACILITIES_ALT", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads FACILITIES_BEHAVE with the same 31-column positional layout as the other two facility
     * readers.
     */
    public static List<Facility> getFacilitiesBehave(final SQLiteDatabase db) {
        List<Facility> res = new ArrayList<>();

        Cursor cr = db.query("FACILITIES_BEHAVE", new String[] {Consts.FACILITIES_ID
                , Consts.FACILITIES_NAME, Consts.FACILITIES_ABOUT, Consts.FACILITIES_ADDRESS_1, Consts.FACILITIES_ADDRESS_2
                , Consts.FACILITIES_CITY_ID, Consts.FACILITY_PHONE_1, Consts.FACILITY_PHONE_2, Consts.FACILITY_WEBSITE
                , Consts.FACILITY_FACEBOOK, Consts.FACILITY_TWITTER, Consts.FACILITY_LINKEDIN, Consts.FACILITY_INSTAGRAM
                , Consts.FACILITY_EMAIL, Consts.FACILITY_ZIP, Consts.FACILITY_LOGO, Consts.FACILITY_IMAGE, Consts.FACILITY_RATING,
                Consts.FACILITY_SPECIALTIES, Consts.FACILITY_INDIVIDUAL, Consts.FACILITY_LON, Consts.FACILITY_LAT, Consts.FACILITY_HOURS,
                Consts.FACILITY_FEES,Consts.FACILITY_TITLE,Consts.FACILITY_NOTE,Consts.FACILITY_ADDRESS_TITLE,Consts.FACILITY_TOTAL_REVIEWS,Consts.DISTRICT_ID, Consts.REVIEWS, Consts.REVIEW_DATES}
                , null, null, null, null, null);

        if (cr.moveToFirst()) {
            do {
                res.add(Facility.createFromData(cr.getInt(0), cr.getString(1),cr.getString(2),cr.getString(3),cr.getString(4)
                        ,cr.getInt(5),cr.getString(6),cr.getString(7),cr.getString(8),cr.getString(9),cr.getString(10)
                        , cr.getString(11),cr.getString(12),cr.getString(13),cr.getString(14),cr.getString(15),cr.getString(16)
                        , cr.getFloat(17), cr.getString(18), cr.getInt(19), cr.getDouble(20), cr.getDouble(21),cr.getString(22)
                        ,cr.getString(23), cr.getString(24), cr.getString(25),cr.getString(26),cr.getInt(27)
                        ,cr.getString(28), cr.getString(29), cr.getString(30)));


            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Replaces FACILITIES_BEHAVE with the given list, writing the same columns as saveFacilities.
     */
    public static void saveFacilitiesBehave(final SQLiteDatabase db, List<Facility> data) {
        removeDataFromTable(db, "FACILITIES_BEHAVE");
        if (data == null) {
            return;
        }

        db.beginTransaction();
        for (Facility f: data) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.FACILITIES_ID, f.getId());
            cv.put(Consts.FACILITIES_NAME, f.getName());
            cv.put(Consts.FACILITIES_ABOUT, f.getAbout());
            cv.put(Consts.FACILITIES_ADDRESS_1, f.getAddress1());
            cv.put(Consts.FACILITIES_ADDRESS_2, f.getAddress2());
            cv.put(Consts.FACILITIES_CITY_ID, f.getCity_id());
            cv.put(Consts.FACILITY_PHONE_1, f.getPhone1());
            cv.put(Consts.FACILITY_PHONE_2, f.getPhone2());
            cv.put(Consts.FACILITY_WEBSITE, f.getWebsite());
            cv.put(Consts.FACILITY_FACEBOOK, f.getFacebook());
            cv.put(Consts.FACILITY_TWITTER, f.getTwitter());
            cv.put(Consts.FACILITY_LINKEDIN, f.getLinkedin());
            cv.put(Consts.FACILITY_INSTAGRAM, f.getInstagram());
            cv.put(Consts.FACILITY_EMAIL, f.getEmail());
            cv.put(Consts.FACILITY_ZIP, f.getZip());
            cv.put(Consts.FACILITY_LOGO, f.getLogo());
            cv.put(Consts.FACILITY_IMAGE, f.getImage());
            cv.put(Consts.FACILITY_RATING, f.getRating());
            cv.put(Consts.FACILITY_SPECIALTIES, f.getSpecialties());
            cv.put(Consts.FACILITY_INDIVIDUAL, f.getIndividual());
            cv.put(Consts.FACILITY_LON, f.getLon());
            cv.put(Consts.FACILITY_LAT, f.getLat());
            cv.put(Consts.FACILITY_HOURS, f.getHours());
            cv.put(Consts.FACILITY_FEES, f.getFees());
            cv.put(Consts.FACILITY_TITLE, f.getTitle());
            cv.put(Consts.FACILITY_NOTE, f.getNote());
            cv.put(Consts.FACILITY_ADDRESS_TITLE, f.getAddreessTitle());
            cv.put(Consts.FACILITY_TOTAL_REVIEWS,f.getTotalReviews());
            cv.put(Consts.DISTRICT_ID,f.getDistrict_id());
            cv.put(Consts.REVIEWS, f.getReviews());
            cv.put(Consts.REVIEW_DATES, f.getReviewDates());
            db.insert("FACILITIES_BEHAVE", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Positional reading, with 0 for id and 1 for the keyword text.
     */
    public static List<Keyword> getKeywords(final SQLiteDatabase db) {
        List<Keyword> res = new ArrayList<>();

        Cursor cr = db.query("KEYWORDS"
                , new String[] {Consts.KEYWORDS_ID, Consts.KEYWORDS_NAME}, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Keyword.createFromData(cr.getInt(0), cr.getString(1)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * The keyword text comes from getKeyword and is stored under KEYWORDS_NAME.
     */
    public static void saveKeywords(final SQLiteDatabase db, List<Keyword> data) {
        removeDataFromTable(db, "KEYWORDS");
        if (data == null) {
            return;
        }

        db.beginTransaction();
        for (Keyword k: data) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.KEYWORDS_ID, k.getId());
            cv.put(Consts.KEYWORDS_NAME, k.getKeyword());
            db.insert("KEYWORDS", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Uses the rating package's Question model, not the survey Question imported at the top, so
     * the fully qualified name is needed. The active flag is stored and read as an int.
     */
    public static List<com.priravia.insight.model.rating.Question> getRatingQuestion(final SQLiteDatabase db) {
        List<com.priravia.insight.model.rating.Question> res = new ArrayList<>();

        Cursor cr = db.query("RATING_QUESTIONS"
                , new String[] {Consts.RATING_QUESTION_ID, Consts.RATING_QUESTION_NAME, Consts.RATING_QUESTION_ACTIVE}
                , null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(com.priravia.insight.model.rating.Question.createFromData(cr.getInt(0), cr.getString(1), cr.getInt(2)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Replaces RATING_QUESTIONS, storing each question's active flag as returned by getActive.
     */
    public static void saveRatingQuestion(final SQLiteDatabase db, List<com.priravia.insight.model.rating.Question> data) {
        removeDataFromTable(db, "RATING_QUESTIONS");
        if (data == null) {
            return;
        }

        db.beginTransaction();
        for (com.priravia.insight.model.rating.Question q: data) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.RATING_QUESTION_ID, q.getId());
            cv.put(Consts.RATING_QUESTION_NAME, q.getQuestion());
            cv.put(Consts.RATING_QUESTION_ACTIVE, q.getActive());
            db.insert("RATING_QUESTIONS", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Column 6 holds the job's qualification ids as a comma-separated string, which is turned back
     * into Qualifications objects before each Job is built.
     */
    public static List<Job> getJobs(final SQLiteDatabase db) {
        List<Job> res = new ArrayList<>();

        Cursor cr = db.query("JOBS", new String[] {Consts.JOBS_ID, Consts.JOBS_TITLE
                , Consts.JOBS_DESCRIPTION, Consts.JOBS_IMAGE, Consts.JOBS_DATE, Consts.JOBS_FACILITY_NAME, Consts.JOBS_QUALIFICATIONS, Consts.JOBS_FACILITY_PHONE, Consts.JOBS_FACILITY_EMAIL}
                , null, null, null, null, null);

        if (cr.moveToFirst()) {
            // The full qualification list is loaded once, and only when at least one job row
            // exists. It is then shared by every job's lookup.
            List<Qualifications> qualifications = getQualifications(db);
            do {
                // Resolves only ids present in QUALIFICATIONS. An id whose qualification was never
                // stored is silently dropped from that job.
                List<Qualifications> jobQualifications = getQualificationsFromIds(qualifications, cr.getString(6));
                res.add(Job.createFromData(cr.getInt(0), cr.getString(1), cr.getString(2),
                        cr.getString(3), cr.getString(4), cr.getString(5), jobQualifications, cr.getString(7), cr.getString(8)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Clears QUALIFICATIONS together with JOBS, so after a save the qualification table holds only
     * qualifications referenced by the jobs just saved.
     */
    public static void saveJobs(final SQLiteDatabase db, List<Job> data) {
        removeDataFromTable(db, "JOBS");
        removeDataFromTable(db, "QUALIFICATIONS");
        if (data == null) {
            return;
        }

        db.beginTransaction();
        for (Job j: data) {
            // comma-separated ids of the job's qualifications
            StringBuilder builder = new StringBuilder();
            // Qualifications with a null name are skipped entirely, neither listed in the id
            // string nor stored. For example, qualifications 3 and 7 build "3,7," here, and the
            // trailing comma is removed below.
            if (j.getQualifications() != null) {
                for (Qualifications q: j.getQualifications()) {
                    if (q.getQualification() != null) {
                        builder.append(q.getQualificationId()).append(',');
                        // addQualification checks for the id first, so a qualification shared by
                        // several jobs gets a single row.
                        addQualification(db, q);
                    }
                }
                // The guard is needed because a job with no named qualifications leaves the
                // builder empty, and deleteCharAt(-1) would throw. The resulting empty string
                // reads back as no qualifications.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
            }

            ContentValues cv = new ContentValues();
            cv.put(Consts.JOBS_ID, j.getId());
            cv.put(Consts.JOBS_TITLE, j.getTitle());
            cv.put(Consts.JOBS_DESCRIPTION, j.getText());
            cv.put(Consts.JOBS_IMAGE, j.getImage());
            cv.put(Consts.JOBS_DATE, j.getRequired_date());
            cv.put(Consts.JOBS_FACILITY_NAME, j.getFacilityName());
            cv.put(Consts.JOBS_FACILITY_EMAIL, j.getFacilityEmail());
            cv.put(Consts.JOBS_FACILITY_PHONE, j.getFacilityPhone());
            // This stored string is what getQualificationsFromIds splits on commas when reading.
            cv.put(Consts.JOBS_QUALIFICATIONS, builder.toString());
            db.insert("JOBS", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Positional reading: 0 is the int id and columns 1 to 8 are strings, in projection order from
     * day to comments.
     */
    public static List<MeetingNA> getMeetingsNA(final SQLiteDatabase db) {
        List<MeetingNA> res = new ArrayList<>();

        Cursor cr = db.query("MEETINGS_NA", new String[] {Consts.MEETINGS_NA_ID, Consts.MEETINGS_NA_DAY
                , Consts.MEETINGS_NA_GROUP, Consts.MEETINGS_NA_TIME, Consts.MEETINGS_NA_TOPIC, Consts.MEETINGS_NA_CAPACITY
                , Consts.MEETINGS_NA_LANGUAGE, Consts.MEETINGS_NA_MISC, Consts.MEETINGS_NA_COMMENTS}
                , null, null, null, null, null);

        if (cr.moveToFirst()) {
            do {
                res.add(MeetingNA.createFromData(cr.getInt(0), cr.getString(1), cr.getString(2),
                        cr.getString(3), cr.getString(4), cr.getString(5), cr.getString(6)
                        , cr.getString(7), cr.getString(8)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * The table is cleared before either null check. A null wrapper, or a wrapper whose NA list is
     * null, therefore leaves MEETINGS_NA empty.
     */
    public static void saveMeetingsNA(final SQLiteDatabase db, MeetingsData data) {
        removeDataFromTable(db, "MEETINGS_NA");
        if (data == null) {
            return;
        }
        if (data.getMeetingNA() == null) {
            return;
        }

        // MeetingsData also carries the AA list, which saveMeetingsAA stores separately. Saving
        // one kind does not touch the other table.
        List<MeetingNA> meetingsNA = data.getMeetingNA();

        db.beginTransaction();
        for (MeetingNA m: meetingsNA) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.MEETINGS_NA_ID, m.getMeetingId());
            cv.put(Consts.MEETINGS_NA_DAY, m.getDay());
            cv.put(Consts.MEETINGS_NA_GROUP, m.getGroup());
            cv.put(Consts.MEETINGS_NA_TIME, m.getTime());
            cv.put(Consts.MEETINGS_NA_TOPIC, m.getTopic());
            cv.put(Consts.MEETINGS_NA_CAPACITY, m.getCapacity());
            cv.put(Consts.MEETINGS_NA_LANGUAGE, m.getLanguage());
            cv.put(Consts.MEETINGS_NA_MISC, m.getMisc());
            cv.put(Consts.MEETINGS_NA_COMMENTS, m.getComments());
            db.insert("MEETINGS_NA", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Positional reading: 0 is the int id and columns 1 to 6 are strings, from day to smoking.
     */
    public static List<MeetingAA> getMeetingsAA(final SQLiteDatabase db) {
        List<MeetingAA> res = new ArrayList<>();

        Cursor cr = db.query("MEETINGS_AA", new String[] {Consts.MEETINGS_AA_ID, Consts.MEETINGS_AA_DAY
                , Consts.MEETINGS_AA_TIME, Consts.MEETINGS_AA_FORMAT, Consts.MEETINGS_AA_LOCATION, Consts.MEETINGS_AA_AUDIENCE
                , Consts.MEETINGS_AA_SMOKING}, null, null, null, null, null);

        if (cr.moveToFirst()) {
            do {
                res.add(MeetingAA.createFromData(cr.getInt(0), cr.getString(1), cr.getString(2),
                        cr.getString(3), cr.getString(4), cr.getString(5), cr.getString(6)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Same clearing rule as saveMeetingsNA. MEETINGS_AA is emptied even when the wrapper or its AA
     * list is null.
     */
    public static void saveMeetingsAA(final SQLiteDatabase db, MeetingsData data) {
        removeDataFromTable(db, "MEETINGS_AA");
        if (data == null) {
            return;
        }
        if (data.getMeetingAA() == null) {
            return;
        }
        List<MeetingAA> meetingsAA = data.getMeetingAA();

        db.beginTransaction();
        for (MeetingAA m: meetingsAA) {
            ContentValues cv = new ContentValues();
            cv.put(Consts.MEETINGS_AA_ID, m.getMeetingId());
            cv.put(Consts.MEETINGS_AA_DAY, m.getDay());
            cv.put(Consts.MEETINGS_AA_TIME, m.getTime());
            cv.put(Consts.MEETINGS_AA_FORMAT, m.getFormat());
            cv.put(Consts.MEETINGS_AA_LOCATION, m.getLocation());
            cv.put(Consts.MEETINGS_AA_AUDIENCE, m.getAudience());
            cv.put(Consts.MEETINGS_AA_SMOKING, m.getSmoking());
            db.insert("MEETINGS_AA", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Columns are named by literal strings rather than Consts. SERVER_ID holds the model's id,
     * read at position 0.
     */
    public static List<Country> getCountries(final SQLiteDatabase db) {
        List<Country> res = new ArrayList<>();

        Cursor cr = db.query("COUNTRIES", new String[]{"SERVER_ID", "CODE", "NAME"}, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Country.createFromData(cr.getInt(0), cr.getString(1), cr.getString(2)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * An empty list also returns early. The table has already been cleared, so the result is an
     * empty table either way, but no transaction is begun.
     */
    public static void saveCountries(final SQLiteDatabase db, List<Country> countries) {
        removeDataFromTable(db, "COUNTRIES");
        if (countries == null || countries.isEmpty()) {
            return;
        }

        db.beginTransaction();
        for (Country c: countries) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_ID", c.getId());
            cv.put("CODE", c.getCode());
            cv.put("NAME", c.getName());
            db.insert("COUNTRIES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * COUNTRY_ID links each state to a country's SERVER_ID and is read at position 1.
     */
    public static List<State> getStates(final SQLiteDatabase db) {
        List<State> res = new ArrayList<>();

        Cursor cr = db.query("STATES", new String[]{"SERVER_ID", "COUNTRY_ID", "NAME"}, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(State.createFromData(cr.getInt(0), cr.getInt(1), cr.getString(2)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Stores the model id in SERVER_ID and the parent country id in COUNTRY_ID.
     */
    public static void saveStates(final SQLiteDatabase db, List<State> states) {
        removeDataFromTable(db, "STATES");
        if (states == null || states.isEmpty()) {
            return;
        }

        db.beginTransaction();
        for (State s: states) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_ID", s.getId());
            cv.put("COUNTRY_ID", s.getCountryId());
            cv.put("NAME", s.getName());
            db.insert("STATES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * STATE_ID links each city to a state's SERVER_ID. getCitiesIdsByState filters on this column.
     */
    public static List<City> getCities(final SQLiteDatabase db) {
        List<City> res = new ArrayList<>();

        Cursor cr = db.query("CITIES", new String[]{"SERVER_ID", "STATE_ID", "NAME"}, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(City.createFromData(cr.getInt(0), cr.getInt(1), cr.getString(2)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Replaces CITIES. SERVER_ID is the value that getCityNameById and getCitiesIdsByState look
     * up.
     */
    public static void saveCities(final SQLiteDatabase db, List<City> cities) {
        removeDataFromTable(db, "CITIES");
        if (cities == null || cities.isEmpty()) {
            return;
        }

        db.beginTransaction();
        for (City c: cities) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_ID", c.getId());
            cv.put("STATE_ID", c.getStateId());
            cv.put("NAME", c.getName());
            db.insert("CITIES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }


    /**
     * A null projection returns every column, and each value is found by column name. The physical
     * column order of DISTRICTS therefore does not matter here, unlike the positional readers.
     * Latitude and longitude are read as strings.
     */
    public static List<Districts> getDistricts(final SQLiteDatabase db) {
        List<Districts> res = new ArrayList<>();

        Cursor cr = db.query("DISTRICTS", null, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Districts.createFromData(cr.getInt(cr.getColumnIndex("DIST_ID")),cr.getString(cr.getColumnIndex("DIST_NAME")),cr.getString(cr.getColumnIndex("DIST_LATITUDE")),cr.getString(cr.getColumnIndex("DIST_LONGITUDE")),cr.getInt(cr.getColumnIndex("DIST_CITY_ID"))));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * DIST_CITY_ID takes the district's getCId value. getDistrictsByCityId filters on that column.
     */
    public static void saveDistricts(final SQLiteDatabase db, List<Districts> districts) {
        removeDataFromTable(db, "DISTRICTS");
        if (districts == null || districts.isEmpty()) {
            return;
        }

        db.beginTransaction();
        for (Districts d: districts) {
            ContentValues cv = new ContentValues();
            cv.put("DIST_ID", d.getId());
            cv.put("DIST_NAME", d.getName());
            cv.put("DIST_LATITUDE", d.getLatitude());
            cv.put("DIST_LONGITUDE", d.getLongitude());
            cv.put("DIST_CITY_ID", d.getCId());
            db.insert("DISTRICTS", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public static List<Districts> getDistrictsByCityId(final SQLiteDatabase db,int cityId) {
        // The filter is formatted into the SQL with %d and Locale.US, which keeps the digits
        // ASCII. Because cityId is an int, the text can only be a number: cityId 12 gives
        // "DIST_CITY_ID = 12". No match yields an empty list.
        Cursor cr = db.query("DISTRICTS", null, String.format(Locale.US, "%s = %d", "DIST_CITY_ID", cityId), null, null, null, null);
        List<Districts> res = new ArrayList<>();
        if (cr.moveToFirst()) {
            do {
                res.add(Districts.createFromData(cr.getInt(cr.getColumnIndex("DIST_ID")),cr.getString(cr.getColumnIndex("DIST_NAME")),cr.getString(cr.getColumnIndex("DIST_LATITUDE")),cr.getString(cr.getColumnIndex("DIST_LONGITUDE")),cr.getInt(cr.getColumnIndex("DIST_CITY_ID"))));
            } while (cr.moveToNext());
        }
        cr.close();
        return res;
    }

    public static Districts getDistrict(final SQLiteDatabase db,int districtId) {
        // Returns null when no district has that id. When rows match, only the first one is used.
        Cursor cr = db.query("DISTRICTS", null, String.format(Locale.US, "%s = %d", "DIST_ID", districtId), null, null, null, null);
        Districts district = null;
        if (cr.moveToFirst()) {

                district = Districts.createFromData(cr.getInt(cr.getColumnIndex("DIST_ID")),cr.getString(cr.getColumnIndex("DIST_NAME")),cr.getString(cr.getColumnIndex("DIST_LATITUDE")),cr.getString(cr.getColumnIndex("DIST_LONGITUDE")),cr.getInt(cr.getColumnIndex("DIST_CITY_ID")));

        }
        cr.close();
        return district;
    }

    /**
     * Returns only the SERVER_ID of each city in the state, using the same %d formatting as the
     * district lookups. An unknown state gives an empty list.
     */
    public static List<Integer> getCitiesIdsByState(final SQLiteDatabase db, int stateId) {
        List<Integer> res = new ArrayList<>();

        Cursor cr = db.query("CITIES", new String[]{"SERVER_ID"}
                , String.format(Locale.US, "%s = %d", "STATE_ID", stateId), null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(cr.getInt(0));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Returns null when no city has that SERVER_ID. Otherwise it returns the NAME of the first
     * match.
     */
    public static String getCityNameById(final SQLiteDatabase db, int cityId) {
        String res = null;

        Cursor cr = db.query("CITIES", new String[]{"NAME"}
                , String.format(Locale.US, "%s = %d", "SERVER_ID", cityId), null, null, null, null);
        if (cr.moveToFirst()) {
            res = cr.getString(0);
        }
        cr.close();

        return res;
    }

    /**
     * Called inside saveJobs's open transaction on the same connection, so the existence query
     * sees rows inserted earlier in that same save. That is what prevents duplicate ids.
     */
    private static void addQualification(SQLiteDatabase db, Qualifications q) {

        Cursor cr = db.query("QUALIFICATIONS", new String[]{Consts.QUALIFICATIONS_ID}
                , Consts.QUALIFICATIONS_ID + " = ?", new String[]{Integer.toString(q.getQualificationId())}, null, null, null);

        boolean exists = cr.moveToFirst();
        cr.close();

        ContentValues cv = new ContentValues();

        // Only an absent id is inserted. If the same id arrives later with a different name, the
        // first name is kept.
        if (!exists) {
            cv.put(Consts.QUALIFICATIONS_ID, q.getQualificationId());
            cv.put(Consts.QUALIFICATIONS_NAME, q.getQualification());
            db.insert("QUALIFICATIONS", null, cv);
        }
    }

    /**
     * Positional reading, with 0 for id and 1 for name. getJobs calls this only once per read.
     */
    private static List<Qualifications> getQualifications(final SQLiteDatabase db) {
        List<Qualifications> res = new ArrayList<>();

        Cursor cr = db.query("QUALIFICATIONS"
                , new String[] {Consts.QUALIFICATIONS_ID, Consts.QUALIFICATIONS_NAME}, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Qualifications.createFromData(cr.getInt(0), cr.getString(1)));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Maps an id string onto loaded qualifications. With "3,7" and a list holding ids 3, 5 and 7,
     * the result is [q3, q7]. The order follows the string, unknown ids are dropped, a repeated id
     * appears twice, and null or empty input gives an empty list.
     */
    private static List<Qualifications> getQualificationsFromIds(List<Qualifications> all, String ids) {
        List<Qualifications> res = new ArrayList<>();

        if (ids == null || ids.isEmpty()) {
            return res;
        }

        for (String id: ids.split(",")) {
            for (Qualifications q: all) {
                // Each piece goes through Integer.parseInt, which does not trim, so a piece such
                // as " 7" or an empty piece would throw NumberFormatException. saveJobs writes
                // plain digits with no spaces.
                if (q.getQualificationId() == Integer.parseInt(id)) {
                    res.add(q);
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Columns are the literal names FEE_ID and FEE_CONTENT, which getFees reads back by name.
     */
    public static void saveFees(final SQLiteDatabase db,List<Fees> fees) {
        removeDataFromTable(db, "FEES");
        if (fees == null || fees.isEmpty()) {
            return;
        }

        db.beginTransaction();
        for (Fees f: fees) {
            ContentValues cv = new ContentValues();
            cv.put("FEE_ID", f.getId());
            cv.put("FEE_CONTENT", f.getFees());

            db.insert("FEES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads every column and looks up FEE_ID and FEE_CONTENT by name, so column order in FEES is
     * irrelevant.
     */
    public static List<Fees> getFees(final SQLiteDatabase db) {
        List<Fees> res = new ArrayList<>();

        Cursor cr = db.query("FEES", null, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Fees.createFromData(cr.getInt(cr.getColumnIndex("FEE_ID")),cr.getString(cr.getColumnIndex("FEE_CONTENT"))));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * The degree name from getDegree_name is stored under DEGREE_CONTENT.
     */
    public static void saveDegrees(final SQLiteDatabase db,List<Degree> degrees) {
        removeDataFromTable(db, "DEGREES");
        if (degrees == null || degrees.isEmpty()) {
            return;
        }

        db.beginTransaction();
        for (Degree deg: degrees) {
            ContentValues cv = new ContentValues();
            cv.put("DEGREE_ID", deg.getId());
            cv.put("DEGREE_CONTENT", deg.getDegree_name());

            db.insert("DEGREES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads DEGREE_ID and DEGREE_CONTENT by name for every row.
     */
    public static List<Degree> getDegrees(final SQLiteDatabase db) {
        List<Degree> res = new ArrayList<>();

        Cursor cr = db.query("DEGREES", null, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Degree.createFromData(cr.getInt(cr.getColumnIndex("DEGREE_ID")),cr.getString(cr.getColumnIndex("DEGREE_CONTENT"))));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * type 0 saves counsellors, 1 therapists, anything else behavioural therapists
     */
    public static void saveCounsOrTherapists(SQLiteDatabase db,List<CounsellorOrTherapist> cot,int type) {
        // Picks the table with the same mapping as getCounsOrTherapists: type 0 maps to
        // COUNSELLORS, 1 to THERAPISTS, and any other value, for example 2 or -1, to
        // BEHAVE_THERAPISTS. Only that table is cleared.
        removeDataFromTable(db, type == 0?"COUNSELLORS":type==1?"THERAPISTS":"BEHAVE_THERAPISTS");
        if (cot == null || cot.isEmpty()) {
            return;
        }

        db.beginTransaction();
        // The counsellor table uses COUNS_-prefixed column names. The other two tables use THER_,
        // so each branch needs its own set of names.
        if(type == 0){
            for (CounsellorOrTherapist c: cot) {
                ContentValues cv = new ContentValues();
                cv.put("COUNS_ID", c.getId());
                cv.put("COUNS_TYPE_ID", c.getType_id());
                cv.put("COUNS_NAME", c.getName());
                cv.put("COUNS_TITLE", c.getTitle());
                cv.put("COUNS_DEGREES", c.getDegrees());
                cv.put("COUNS_DESC", c.getDescription());
                cv.put("COUNS_ADDRESS", c.getAddress());
                cv.put("COUNS_PHONE", c.getPhone());
                cv.put("COUNS_MOBILE", c.getMobile());
                cv.put("COUNS_HOURS", c.getHours());
                cv.put("COUNS_FEES", c.getFees());
                cv.put("COUNS_EMAIL", c.getEmail());
                cv.put("COUNS_NICK", c.getNickname());
                cv.put("COUNS_GENDER", c.getGender());
                cv.put("COUNS_AVATAR", c.getAvatar());
                cv.put("COUNS_RATING", c.getRating());
                cv.put("COUNS_TOTAL_REV", c.getTotalReviews());
                cv.put("COUNS_SPECIALTIES", c.getSpecialties());
                cv.put("COUNS_CITY", c.getCity_name());
                db.insert("COUNSELLORS", null, cv);
            }
        }else if(type == 1) {
            // Writes the 19 THER_ columns to THERAPISTS.
            for (CounsellorOrTherapist c: cot) {
                ContentValues cv = new ContentValues();
                cv.put("THER_ID", c.getId());
                cv.put("THER_TYPE_ID", c.getType_id());
                cv.put("THER_NAME", c.getName());
                cv.put("THER_TITLE", c.getTitle());
                cv.put("THER_DEGREES", c.getDegrees());
                cv.put("THER_DESC", c.getDescription());
                cv.put("THER_ADDRESS", c.getAddress());
                cv.put("THER_PHONE", c.getPhone());
                cv.put("THER_MOBILE", c.getMobile());
                cv.put("THER_HOURS", c.getHours());
                cv.put("THER_FEES", c.getFees());
                cv.put("THER_EMAIL", c.getEmail());
                cv.put("THER_NICK", c.getNickname());
                cv.put("THER_GENDER", c.getGender());
                cv.put("THER_AVATAR", c.getAvatar());
                cv.put("THER_RATING", c.getRating());
                cv.put("THER_TOTAL_REV", c.getTotalReviews());
                cv.put("THER_SPECIALTIES", c.getSpecialties());
                cv.put("THER_CITY", c.getCity_name());
                db.insert("THERAPISTS", null, cv);
            }
            }else{
            // Uses the same THER_ column names as the type 1 branch and differs only in the target
            // table. That lets the reader use one THER_ branch for both tables.
            for (CounsellorOrTherapist c: cot) {
                ContentValues cv = new ContentValues();
                cv.put("THER_ID", c.getId());
                cv.put("THER_TYPE_ID", c.getType_id());
                cv.put("THER_NAME", c.getName());
                cv.put("THER_TITLE", c.getTitle());
                cv.put("THER_DEGREES", c.getDegrees());
                cv.put("THER_DESC", c.getDescription());
                cv.put("THER_ADDRESS", c.getAddress());
                cv.put("THER_PHONE", c.getPhone());
                cv.put("THER_MOBILE", c.getMobile());
                cv.put("THER_HOURS", c.getHours());
                cv.put("THER_FEES", c.getFees());
                cv.put("THER_EMAIL", c.getEmail());
                cv.put("THER_NICK", c.getNickname());
                cv.put("THER_GENDER", c.getGender());
                cv.put("THER_AVATAR", c.getAvatar());
                cv.put("THER_RATING", c.getRating());
                cv.put("THER_TOTAL_REV", c.getTotalReviews());
                cv.put("THER_SPECIALTIES", c.getSpecialties());
                cv.put("THER_CITY", c.getCity_name());
                db.insert("BEHAVE_THERAPISTS", null, cv);
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The table is chosen exactly as in saveCounsOrTherapists, so reading with the type used for
     * saving returns the rows written for it. Values are looked up by column name.
     */
    public static List<CounsellorOrTherapist> getCounsOrTherapists(final SQLiteDatabase db,int type) {
        List<CounsellorOrTherapist> res = new ArrayList<>();

        Cursor cr = db.query(type==0?"COUNSELLORS":type==1?"THERAPISTS":"BEHAVE_THERAPISTS", null, null, null, null, null, null);
        if (cr.moveToFirst()) {
// Type 0 reads COUNS_ columns. Every other type reads THER_ columns, which both THERAPISTS and
// BEHAVE_THERAPISTS were written with.
if(type ==0) {
    do {
        res.add(CounsellorOrTherapist.createFromData(cr.getInt(cr.getColumnIndex("COUNS_ID"))
                , cr.getInt(cr.getColumnIndex("COUNS_TYPE_ID"))
                , cr.getString(cr.getColumnIndex("COUNS_NAME"))
                , cr.getString(cr.getColumnIndex("COUNS_TITLE"))
                , cr.getString(cr.getColumnIndex("COUNS_DEGREES"))
                , cr.getString(cr.getColumnIndex("COUNS_DESC"))
                , cr.getString(cr.getColumnIndex("COUNS_ADDRESS"))
                , cr.getString(cr.getColumnIndex("COUNS_PHONE"))
                , cr.getString(cr.getColumnIndex("COUNS_MOBILE"))
                , cr.getString(cr.getColumnIndex("COUNS_HOURS"))
                , cr.getString(cr.getColumnIndex("COUNS_FEES"))
                , cr.getString(cr.getColumnIndex("COUNS_EMAIL"))
                , cr.getString(cr.getColumnIndex("COUNS_NICK"))
                , cr.getString(cr.getColumnIndex("COUNS_GENDER"))
                , cr.getString(cr.getColumnIndex("COUNS_AVATAR"))
                , cr.getFloat(cr.getColumnIndex("COUNS_RATING"))
                , cr.getInt(cr.getColumnIndex("COUNS_TOTAL_REV"))
                , cr.getString(cr.getColumnIndex("COUNS_SPECIALTIES"))
                , cr.getString(cr.getColumnIndex("COUNS_CITY"))));
    } while (cr.moveToNext());
}else{
    do {
        // Same 19 fields in the same order as the counsellor branch, with rating read as float and
        // total reviews as int.
        res.add(CounsellorOrTherapist.createFromData(cr.getInt(cr.getColumnIndex("THER_ID"))
                , cr.getInt(cr.getColumnIndex("THER_TYPE_ID"))
                , cr.getString(cr.getColumnIndex("THER_NAME"))
                , cr.getString(cr.getColumnIndex("THER_TITLE"))
                , cr.getString(cr.getColumnIndex("THER_DEGREES"))
                , cr.getString(cr.getColumnIndex("THER_DESC"))
                , cr.getString(cr.getColumnIndex("THER_ADDRESS"))
                , cr.getString(cr.getColumnIndex("THER_PHONE"))
                , cr.getString(cr.getColumnIndex("THER_MOBILE"))
                , cr.getString(cr.getColumnIndex("THER_HOURS"))
                , cr.getString(cr.getColumnIndex("THER_FEES"))
                , cr.getString(cr.getColumnIndex("THER_EMAIL"))
                , cr.getString(cr.getColumnIndex("THER_NICK"))
                , cr.getString(cr.getColumnIndex("THER_GENDER"))
                , cr.getString(cr.getColumnIndex("THER_AVATAR"))
                , cr.getFloat(cr.getColumnIndex("THER_RATING"))
                , cr.getInt(cr.getColumnIndex("THER_TOTAL_REV"))
                , cr.getString(cr.getColumnIndex("THER_SPECIALTIES"))
                , cr.getString(cr.getColumnIndex("THER_CITY"))));

    } while (cr.moveToNext());
           }
        }
        cr.close();

        return res;
    }

    /**
     * Replaces VENUES with id and name pairs. A null or empty list leaves the table empty.
     */
    public static void saveVenues(SQLiteDatabase db,List<Venue> venues) {
        removeDataFromTable(db,"VENUES");
        if (venues == null || venues.isEmpty()) {
            return;
        }

        db.beginTransaction();
        for (Venue venue: venues) {
            ContentValues cv = new ContentValues();
            cv.put("VENUE_ID", venue.getId());
            cv.put("VENUE_NAME", venue.getName());

            db.insert("VENUES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads VENUE_ID and VENUE_NAME by name for every row.
     */
    public static List<Venue> getVenues(final SQLiteDatabase db) {
        List<Venue> res = new ArrayList<>();

        Cursor cr = db.query("VENUES", null, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Venue.createFromData(cr.getInt(cr.getColumnIndex("VENUE_ID")),cr.getString(cr.getColumnIndex("VENUE_NAME"))));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Stores each currency's id and symbol. A null or empty list leaves CURRENCIES empty.
     */
    public static void saveCurrencies(SQLiteDatabase db,List<Currency> currencies) {
        removeDataFromTable(db, "CURRENCIES");
        if(currencies == null || currencies.isEmpty()){
            return;
        }
        db.beginTransaction();
        for (Currency c: currencies) {
            ContentValues cv = new ContentValues();
            cv.put("CURRENCY_ID", c.getId());
            cv.put("CURRENCY_SYMBOL", c.getSymbol());

            db.insert("CURRENCIES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Reads CURRENCY_ID and CURRENCY_SYMBOL by name.
     */
    public static List<Currency> getCurrencies(final SQLiteDatabase db) {
        List<Currency> res = new ArrayList<>();

        Cursor cr = db.query("CURRENCIES", null, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(Currency.createFromData(cr.getInt(cr.getColumnIndex("CURRENCY_ID")),cr.getString(cr.getColumnIndex("CURRENCY_SYMBOL"))));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }

    /**
     * Stores only the dialling code string, with no id column, so identical codes in the list
     * become separate rows.
     */
    public static void saveCountryCodes(SQLiteDatabase db,List<CountryCode> countryCodes) {
        removeDataFromTable(db, "COUNTRY_CODES");
        if(countryCodes == null || countryCodes.isEmpty()){
            return;
        }
        db.beginTransaction();
        for (CountryCode cc: countryCodes) {
            ContentValues cv = new ContentValues();
            cv.put("COUNTRY_CODE", cc.getCountryIsdCode());

            db.insert("COUNTRY_CODES", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Builds each CountryCode from the single COUNTRY_CODE column, in cursor order.
     */
    public static List<CountryCode> getCountryCodes(final SQLiteDatabase db) {
        List<CountryCode> res = new ArrayList<>();

        Cursor cr = db.query("COUNTRY_CODES", null, null, null, null, null, null);
        if (cr.moveToFirst()) {
            do {
                res.add(CountryCode.createFromData(cr.getString(cr.getColumnIndex("COUNTRY_CODE"))));
            } while (cr.moveToNext());
        }
        cr.close();

        return res;
    }
}
