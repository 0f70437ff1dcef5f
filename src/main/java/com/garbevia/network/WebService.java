package com.garbevia.network;

import com.garbevia.Utilities.MessageTypedByteArray;
import com.garbevia.model.requests.AssignmentChangeStatus;
import com.garbevia.model.requests.DeviceRegistrationRequest;
import com.garbevia.model.requests.ForgotPasswordRequest;
import com.garbevia.model.requests.UpdatePasswordRequest;
import com.garbevia.model.response.AssignmentEntity;
import com.garbevia.model.response.ChatEntity;
import com.garbevia.model.response.ContactWrapper;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.model.response.CountUnReadMessagesEntity;
import com.garbevia.model.response.DashboardEntity;
import com.garbevia.model.response.DriverEntity;
import com.garbevia.model.response.EventEntity;
import com.garbevia.model.response.GeneratePlayBackListResponse;
import com.garbevia.model.response.KeysEntity;
import com.garbevia.model.response.NotificationSettingsEntity;
import com.garbevia.model.response.OTPEntity;
import com.garbevia.model.response.PlayBackEntity;
import com.garbevia.model.response.RoutesEntity;
import com.garbevia.model.response.TokenEntity;
import com.garbevia.model.response.UserEntity;
import com.garbevia.model.response.VehicleEntity;

import java.util.ArrayList;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The backend's REST API, relative to WebServiceFactory's endpoint. Every call is asynchronous;
 * the answer comes back through the callback on the main thread. Times are epoch milliseconds
 * as text. POST and PUT calls without a request object send an empty string as their body.
 */
public interface WebService {

    // Without a token (WebServiceFactory.getInstance)

    @FormUrlEncoded
    @POST("/oauth/token")
    void getToken(@Field("grant_type") String grantType, @Field("client_id") String clientId,
                  @Field("username") String username, @Field("password") String password,
                  @Field("captcha") String captcha, TokenCallbackRetrofit<TokenEntity> callback);

    @POST("/users/forgot-password")
    void forgotPassword(@Body ForgotPasswordRequest request, CallbackRetrofit<WebResponse> callback);

    /**
     * The answer carries the header otp_expiration_time, and so does sendEmail.
     */
    @POST("/otp/mobile")
    void sendMobile(@Query("username") String username, @Query("lang") String lang, @Body Object body,
                    OTPCallbackRetrofit<WebResponse> callback);

    @POST("/otp/email")
    void sendEmail(@Query("username") String username, @Query("lang") String lang, @Body Object body,
                   OTPCallbackRetrofit<WebResponse> callback);

    /**
     * A wrong code is answered 401 with the header failed_attempts.
     */
    @POST("/otp/verify")
    void verifyOTP(@Query("username") String username, @Query("code") String code, @Body WebResponse body,
                   OTPCallbackRetrofit<TokenEntity> callback);

    @PUT("/users/contact-info")
    void updateEmailMobileNumber(@Body OTPEntity entity, OTPCallbackRetrofit<WebResponse> callback);

    // With a token (WebServiceFactory.getAuthInstance)

    @GET("/users/me")
    void getUserInformation(CallbackRetrofit<UserEntity> callback);

    @POST("/oauth/logout")
    void logoutUser(@Body String body, CallbackRetrofit<TokenEntity> callback);

    @POST("/devices")
    void registerDevice(@Body DeviceRegistrationRequest request, CallbackRetrofit<WebResponse> callback);

    @GET("/keys")
    void getKeys(CallbackRetrofit<KeysEntity> callback);

    @GET("/vehicles")
    void getVehicleInformation(CallbackRetrofit<ArrayList<VehicleEntity>> callback);

    @GET("/inventories")
    void getInventoryInformation(CallbackRetrofit<ArrayList<VehicleEntity>> callback);

    @GET("/drivers")
    void getAllDrivers(CallbackRetrofit<ArrayList<DriverEntity>> callback);

    @GET("/drivers/{driverSystemId}")
    void getDriverByID(@Path("driverSystemId") String driverSystemId, CallbackRetrofit<DriverEntity> callback);

    @GET("/chat/unread-count")
    void countAllUnreadMessages(CallbackRetrofit<CountUnReadMessagesEntity> callback);

    @GET("/notifications/unread-count")
    void countAllUnreadNotifications(CallbackRetrofit<String> callback);

    @GET("/notifications")
    void getNotifications(CallbackRetrofit<ArrayList<EventEntity>> callback);

    @PUT("/notifications/read")
    void markAllEventsAsRead(@Body String body, CallbackRetrofit<String> callback);

    /**
     * eventType is "FLEET" or "PLATFORM". The answer carries the header sourceObj, which is sent
     * back with the next page; an empty sourceObj starts a new listing.
     */
    @GET("/events")
    void getEvents(@Header("sourceObj") String sourceObj, @Query("type") String eventType,
                   @Query("from") String fromMillis, @Query("to") String toMillis, @Query("page") String page,
                   CallbackRetrofit<ArrayList<EventEntity>> callback);

    @GET("/event-settings")
    void getEventSettings(CallbackRetrofit<ArrayList<NotificationSettingsEntity>> callback);

    @PUT("/event-settings")
    void updateEventSetting(@Body ArrayList<NotificationSettingsEntity> settings, CallbackRetrofit<WebResponse> callback);

    @PUT("/users/me/password")
    void updatePassword(@Body UpdatePasswordRequest request, CallbackRetrofit<WebResponse> callback);

    @GET("/dashboard")
    void getDashboardCounts(CallbackRetrofit<DashboardEntity> callback);

    /**
     * Asks for the vehicle's current position on its tracking channel.
     */
    @POST("/vehicles/{vehicleSystemId}/feeds")
    void getVehicleFeeds(@Path("vehicleSystemId") String vehicleSystemId, @Body String body,
                         CallbackRetrofit<WebResponse> callback);

    /**
     * Prepares a vehicle's playback for a time range; the answer's sourceObj names it for
     * getPlayBackList.
     */
    @POST("/playback")
    void generatePlayBackList(@Query("vehicleSystemId") String vehicleSystemId, @Query("from") String fromMillis,
                              @Query("to") String toMillis, @Body String body,
                              CallbackRetrofit<GeneratePlayBackListResponse> callback);

    /**
     * The playback points, oldest first.
     */
    @GET("/playback/{sourceObj}")
    void getPlayBackList(@Path("sourceObj") String sourceObj, CallbackRetrofit<ArrayList<PlayBackEntity>> callback);

    @GET("/dispatch")
    void getAllDispatch(CallbackRetrofit<ArrayList<AssignmentEntity>> callback);

    /**
     * Sets the current user's status on the assignment, e.g. "IN_PROGRESS" to accept it.
     */
    @PUT("/dispatch/{assignmentId}/status")
    void changeAssignmentStatus(@Path("assignmentId") String assignmentId, @Body AssignmentChangeStatus status,
                                CallbackRetrofit<WebResponse> callback);

    /**
     * The route from the driver's current position to the assignment's location. Geometry
     * coordinates are [longitude, latitude] pairs.
     */
    @GET("/dispatch/{assignmentId}/route")
    void getAssignmentRoute(@Path("assignmentId") String assignmentId, CallbackRetrofit<RoutesEntity> callback);

    @GET("/chat/contacts")
    void getAllContact(@Query("page") String page, @Query("size") String size, CallbackRetrofit<ContactWrapper> callback);

    @GET("/chat/conversations")
    void getAllConversations(CallbackRetrofit<ArrayList<ConversationEntity>> callback);

    @POST("/chat/conversations/{contactSystemId}")
    void openConversation(@Path("contactSystemId") String contactSystemId, @Body String body,
                          CallbackRetrofit<ConversationEntity> callback);

    /**
     * Up to count messages sent before beforeMillis, oldest first.
     */
    @GET("/chat/conversations/{recipientId}/messages")
    void getConversationMessages(@Path("recipientId") String recipientId, @Query("before") String beforeMillis,
                                 @Query("count") String count, CallbackRetrofit<ArrayList<ChatEntity>> callback);

    @Multipart
    @POST("/chat/messages")
    void sendTextMessage(@Part("message") MessageTypedByteArray json, CallbackRetrofit<WebResponse> callback);

    @Multipart
    @POST("/chat/messages/media")
    void sendMediaMessage(@Part("message") MessageTypedByteArray json, @Part("file") MessageTypedByteArray file,
                          CallbackRetrofit<WebResponse> callback);
}
