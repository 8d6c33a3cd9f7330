/*
 * Declares each backend call as a Retrofit method whose returned Call does nothing until the
 * caller executes or enqueues it, and runs only once, so a retry needs a clone. Paths have no
 * leading slash, so they resolve under the base URL's own path. Form and multipart methods leave
 * out a field or part whose value is null, so optional values can be skipped by passing null.
 */
package com.priravia.insight.network;

import com.priravia.insight.model.Data;
import com.priravia.insight.model.ListingResponse;
import com.priravia.insight.model.SendFeedbackResponse;
import com.priravia.insight.model.SendMessageResponse;
import com.priravia.insight.model.SendQuestionsResponse;
import com.priravia.insight.model.TokenResponse;
import com.priravia.insight.model.UploadPhotoResponse;
import com.priravia.insight.model.UserDetailsResponse;
import com.priravia.insight.model.auth.LoginResponse;
import com.priravia.insight.model.auth.PasswordResponse;
import com.priravia.insight.model.auth.PractitionerResponse;
import com.priravia.insight.model.auth.RegisterResponse;
import com.priravia.insight.model.events.EventResponse;
import com.priravia.insight.model.location.LocationResponse;
import com.priravia.insight.model.mindfulness.MindfulnessResponse;
import com.priravia.insight.model.news.NewsData;
import com.priravia.insight.model.rating.GetRatingResponse;
import com.priravia.insight.model.rating.SetRatingResponse;
import com.priravia.insight.model.supportGroups.CommunityData;
import com.priravia.insight.model.supportGroups.GsonSupportGroup;
import com.priravia.insight.model.supportGroups.ReplyResponse;
import com.priravia.insight.model.supportGroups.SupportInquiryResponse;
import com.priravia.insight.model.supportGroups.TicketData;
import com.priravia.insight.model.survey.IntakeResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend's calls. Plain values go as form fields, files as multipart parts.
 */
public interface ApiInterface {
    /**
     * The float version is sent as text through String.valueOf, so a version of 2 goes as
     * version=2.0.
     */
    @GET("api/data")
    Call<Data> getData(@Query("version") float version);

    /**
     * Same version query as getData, parsed into LocationResponse.
     */
    @GET("api/locations")
    Call<LocationResponse> getLocations(@Query("version") float version);

    /**
     * Survey questions, with the same float version query as getData.
     */
    @GET("api/survey")
    Call<IntakeResponse> getSurveyData(@Query("version") float version);

    /**
     * results is a single form value; any structure inside it must already be encoded into the
     * string by the caller.
     */
    @FormUrlEncoded
    @POST("api/survey/answers")
    Call<SendQuestionsResponse> sendQuestions(@Field("user_id") String userId, @Field("facility_id") int facilityId,
                                              @Field("results") String results);

    /**
     * Both values are Strings; a null token or user id drops that field from the form.
     */
    @FormUrlEncoded
    @POST("api/token")
    Call<TokenResponse> sendToken(@Field("token") String token, @Field("user_id") String userId);

    /**
     * A form POST, not a GET, despite the name; the caller chooses the action string sent with the
     * id.
     */
    @FormUrlEncoded
    @POST("api/profile")
    Call<UserDetailsResponse> getProfile(@Field("action") String action, @Field("id") String id);

    /**
     * The username parameter is sent under the form key "email".
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResponse> login(@Field("email") String username, @Field("password") String password);

    /**
     * Each RequestBody part carries the media type its caller gave it; the picture part brings its
     * own form name and filename, which is why its annotation has none.
     */
    @Multipart
    @POST("api/register/practitioner")
    Call<RegisterResponse> signUpPractitioner(@Part("device_token") RequestBody deviceToken,
                                              @Part("first_name") RequestBody firstName,
                                              @Part("last_name") RequestBody lastName,
                                              @Part("title") RequestBody title,
                                              @Part MultipartBody.Part picture,
                                              @Part("specialties") RequestBody specialties,
                                              @Part("description") RequestBody description,
                                              @Part("districts") RequestBody districts,
                                              @Part("mobile") RequestBody mobile,
                                              @Part("phone") RequestBody phone,
                                              @Part("address") RequestBody address,
                                              @Part("hours") RequestBody hours,
                                              @Part("fees") RequestBody fees,
                                              @Part("email") RequestBody email,
                                              @Part("password") RequestBody password,
                                              @Part("degrees") RequestBody degrees);

    /**
     * A form post of plain strings, unlike the practitioner sign-up, which is multipart because it
     * can carry a picture.
     */
    @FormUrlEncoded
    @POST("api/register/patient")
    Call<RegisterResponse> signUpPatient(@Field("device_token") String deviceToken, @Field("first_name") String firstName,
                                         @Field("last_name") String lastName, @Field("gender") String gender,
                                         @Field("email") String email, @Field("districts") String districts,
                                         @Field("password") String password, @Field("age_group") String ageGroup);

    /**
     * Shares the "api/password" path with resetPassword; only the action value and the extra
     * password fields tell the two requests apart.
     */
    @FormUrlEncoded
    @POST("api/password")
    Call<PasswordResponse> changePassword(@Field("action") String action, @Field("email") String email,
                                          @Field("old_password") String oldPassword, @Field("password") String password);

    /**
     * Sends only action and email to the same path as changePassword.
     */
    @FormUrlEncoded
    @POST("api/password")
    Call<PasswordResponse> resetPassword(@Field("action") String action, @Field("email") String email);

    /**
     * Shares "api/rating" with getRating; the ints go as decimal text, and the action value chosen
     * by the caller separates the two requests.
     */
    @FormUrlEncoded
    @POST("api/rating")
    Call<SetRatingResponse> setRating(@Field("action") String action, @Field("user_id") String userId,
                                      @Field("facility_id") int facilityId, @Field("question_id") int questionId,
                                      @Field("rating") int rating);

    /**
     * Same path as setRating, without question or rating, and parsed into GetRatingResponse
     * instead.
     */
    @FormUrlEncoded
    @POST("api/rating")
    Call<GetRatingResponse> getRating(@Field("action") String action, @Field("user_id") String userId,
                                      @Field("facility_id") int facilityId);

    /**
     * specialties and other are single strings; any list inside them must be encoded by the
     * caller.
     */
    @FormUrlEncoded
    @POST("api/practitioner/details")
    Call<PractitionerResponse> sendPractitionerDetails(@Field("id") String id, @Field("facility_id") int facilityId,
                                                       @Field("remarks") String remarks,
                                                       @Field("specialties") String specialties,
                                                       @Field("other") String other);

    /**
     * source is an int and goes as decimal text; every other field is a string, left out of the
     * form when null.
     */
    @FormUrlEncoded
    @POST("api/contact")
    Call<SendMessageResponse> sendMessage(@Field("user_id") String userId, @Field("name") String name,
                                          @Field("email") String email, @Field("category") String category,
                                          @Field("subject") String subject, @Field("message") String message,
                                          @Field("source") int source);

    /**
     * A plain GET without parameters, parsed into MindfulnessResponse.
     */
    @GET("api/mindfulness")
    Call<MindfulnessResponse> getMindfulnessList();

    @GET("api/events")
    Call<EventResponse> getEvents();

    /**
     * Every value, ids and flags included, is a RequestBody the caller builds; the reply's success
     * field is 1 when the change was accepted.
     */
    @Multipart
    @POST("api/events/manage")
    Call<SendFeedbackResponse> manageEvent(@Part("user_id") RequestBody userId,
                                           @Part("venue_id") RequestBody venueId,
                                           @Part MultipartBody.Part picture,
                                           @Part("title") RequestBody title,
                                           @Part("start_date") RequestBody startDate,
                                           @Part("end_date") RequestBody endDate,
                                           @Part("description") RequestBody description,
                                           @Part("price") RequestBody price,
                                           @Part("currency_id") RequestBody currencyId,
                                           @Part("is_recurring") RequestBody isRecurring,
                                           @Part("frequency") RequestBody frequency,
                                           @Part("early_bird") RequestBody earlyBird,
                                           @Part("early_bird_amount") RequestBody earlyBirdAmount,
                                           @Part("early_bird_deadline") RequestBody earlyBirdDeadline,
                                           @Part("event_id") RequestBody eventId);

    @GET("api/news")
    Call<NewsData> getNews();

    /**
     * Multipart so a new picture can go along; passing null for picture or any other part leaves
     * it out of the request.
     */
    @Multipart
    @POST("api/profile/patient")
    Call<UserDetailsResponse> updatePatientProfile(@Part("id") RequestBody id,
                                                   @Part("first_name") RequestBody firstName,
                                                   @Part("last_name") RequestBody lastName,
                                                   @Part("email") RequestBody email,
                                                   @Part MultipartBody.Part picture,
                                                   @Part("districts") RequestBody districts);

    /**
     * Same multipart scheme as updatePatientProfile with the practitioner's extra fields; Retrofit
     * adds parts in argument order, so degrees precedes the picture.
     */
    @Multipart
    @POST("api/profile/practitioner")
    Call<UserDetailsResponse> updatePractProfile(@Part("id") RequestBody id,
                                                 @Part("first_name") RequestBody firstName,
                                                 @Part("last_name") RequestBody lastName,
                                                 @Part("title") RequestBody title,
                                                 @Part("degrees") RequestBody degrees,
                                                 @Part MultipartBody.Part picture,
                                                 @Part("description") RequestBody description,
                                                 @Part("districts") RequestBody districts,
                                                 @Part("address") RequestBody address,
                                                 @Part("phone") RequestBody phone,
                                                 @Part("mobile") RequestBody mobile,
                                                 @Part("hours") RequestBody hours,
                                                 @Part("fees") RequestBody fees);

    @POST("api/profile/photo")
    Call<UploadPhotoResponse> updatePhoto(@Body MultipartBody body);

    /**
     * Same whole-body scheme as updatePhoto.
     */
    @POST("api/listing")
    Call<ListingResponse> setListing(@Body MultipartBody body);

    /**
     * rating is a float sent through String.valueOf, so 4 goes as 4.0 and 4.5 as 4.5; user_id is
     * an int here.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Call<SendFeedbackResponse> sendFeeback(@Field("facility_id") int facilityId, @Field("user_id") int userId,
                                           @Field("type_id") int typeId, @Field("rating") float rating,
                                           @Field("review") String review);

    @GET("api/support/groups")
    Call<GsonSupportGroup> getSupportGroup();

    /**
     * specialty_id is a String query; null leaves the parameter out of the URL.
     */
    @GET("api/support/community")
    Call<CommunityData> getCommunity(@Query("specialty_id") String specialtyId);

    /**
     * article_id is an int query, sent as decimal text.
     */
    @GET("api/support/messages")
    Call<TicketData> getTicketMessages(@Query("article_id") int articleId);

    /**
     * All three values are strings; a null one is dropped from the form.
     */
    @FormUrlEncoded
    @POST("api/support/inquiry")
    Call<SupportInquiryResponse> postSupportInquiry(@Field("user_id") String userId,
                                                    @Field("specialty_id") String specialtyId,
                                                    @Field("text") String text);

    /**
     * article_id goes as an int, the user id and text as form-encoded strings.
     */
    @FormUrlEncoded
    @POST("api/support/comment")
    Call<ReplyResponse> commentTicketMessage(@Field("article_id") int articleId, @Field("user_id") String userId,
                                             @Field("text") String text);
}
