/*
 * Declares the app's HTTP API as a Retrofit interface, covering sign-in and tokens, events with
 * their comments, attachments and RSVPs, groups, calendars and subscriptions, polls, sessions and
 * third-party integrations. Retrofit generates the implementation at runtime, and each method maps
 * to one request built from its annotations. Suspend methods return Response<T>, so an HTTP error
 * status does not throw: callers check isSuccessful and read either body() or errorBody(), while
 * transport failures surface as exceptions. Every path starts with "/", so it resolves against the
 * host root of the base URL, not below any path the base URL carries.
 */
package com.example.enafcalendar.data.remote.api

import com.example.enafcalendar.data.remote.models.AddAttachmentRequest
import com.example.enafcalendar.data.remote.models.AddAttachmentResponse
import com.example.enafcalendar.data.remote.models.AddCommentRequest
import com.example.enafcalendar.data.remote.models.AddCommentResponse
import com.example.enafcalendar.data.remote.models.AiParseEventRequest
import com.example.enafcalendar.data.remote.models.AiParseEventResponse
import com.example.enafcalendar.data.remote.models.AppVersionInfo
import com.example.enafcalendar.data.remote.models.AuthResponse
import com.example.enafcalendar.data.remote.models.BindGametaskRequest
import com.example.enafcalendar.data.remote.models.BirthdayResponse
import com.example.enafcalendar.data.remote.models.CalendarsResponse
import com.example.enafcalendar.data.remote.models.ClosePollRequest
import com.example.enafcalendar.data.remote.models.ConflictResponse
import com.example.enafcalendar.data.remote.models.ConflictsResponse
import com.example.enafcalendar.data.remote.models.ConnectYandexRequest
import com.example.enafcalendar.data.remote.models.CreateEventRequest
import com.example.enafcalendar.data.remote.models.CreateEventResponse
import com.example.enafcalendar.data.remote.models.CreateGroupRequest
import com.example.enafcalendar.data.remote.models.CreatePollRequest
import com.example.enafcalendar.data.remote.models.CreateSubscriptionRequest
import com.example.enafcalendar.data.remote.models.DaySummaryResponse
import com.example.enafcalendar.data.remote.models.DeleteAttachmentResponse
import com.example.enafcalendar.data.remote.models.DeleteCommentResponse
import com.example.enafcalendar.data.remote.models.DeleteEventResponse
import com.example.enafcalendar.data.remote.models.EventAttachmentsResponse
import com.example.enafcalendar.data.remote.models.EventCommentsResponse
import com.example.enafcalendar.data.remote.models.EventsResponse
import com.example.enafcalendar.data.remote.models.ExchangeTokenRequest
import com.example.enafcalendar.data.remote.models.FeedChangesResponse
import com.example.enafcalendar.data.remote.models.GametaskAgendaResponse
import com.example.enafcalendar.data.remote.models.GametaskQuestsResponse
import com.example.enafcalendar.data.remote.models.GametaskStatusResponse
import com.example.enafcalendar.data.remote.models.GroupMembersResponse
import com.example.enafcalendar.data.remote.models.GroupResponse
import com.example.enafcalendar.data.remote.models.GroupsResponse
import com.example.enafcalendar.data.remote.models.ImportIcsRequest
import com.example.enafcalendar.data.remote.models.ImportResponse
import com.example.enafcalendar.data.remote.models.InviteLinkResponse
import com.example.enafcalendar.data.remote.models.JoinGroupRequest
import com.example.enafcalendar.data.remote.models.LoginRequest
import com.example.enafcalendar.data.remote.models.LoginResponse
import com.example.enafcalendar.data.remote.models.LogoutRequest
import com.example.enafcalendar.data.remote.models.LogoutResponse
import com.example.enafcalendar.data.remote.models.MobileSettingsResponse
import com.example.enafcalendar.data.remote.models.MyMembershipResponse
import com.example.enafcalendar.data.remote.models.Poll
import com.example.enafcalendar.data.remote.models.PollsResponse
import com.example.enafcalendar.data.remote.models.PushSubscribeRequest
import com.example.enafcalendar.data.remote.models.RefreshInviteCodeResponse
import com.example.enafcalendar.data.remote.models.RefreshTokenRequest
import com.example.enafcalendar.data.remote.models.RegisterRequest
import com.example.enafcalendar.data.remote.models.RemoteCalendarsResponse
import com.example.enafcalendar.data.remote.models.ResetCodeResponse
import com.example.enafcalendar.data.remote.models.ResetPasswordRequest
import com.example.enafcalendar.data.remote.models.RevokeSessionResponse
import com.example.enafcalendar.data.remote.models.RsvpRequest
import com.example.enafcalendar.data.remote.models.RsvpResponse
import com.example.enafcalendar.data.remote.models.SearchEventsResponse
import com.example.enafcalendar.data.remote.models.SessionsResponse
import com.example.enafcalendar.data.remote.models.SetMemberColorRequest
import com.example.enafcalendar.data.remote.models.SetPersonalAsBusyRequest
import com.example.enafcalendar.data.remote.models.SetYandexEnabledRequest
import com.example.enafcalendar.data.remote.models.SetYandexModeRequest
import com.example.enafcalendar.data.remote.models.SetYandexTargetRequest
import com.example.enafcalendar.data.remote.models.SubscriptionResponse
import com.example.enafcalendar.data.remote.models.SubscriptionsResponse
import com.example.enafcalendar.data.remote.models.TelegramLinkCodeResponse
import com.example.enafcalendar.data.remote.models.TimezoneResponse
import com.example.enafcalendar.data.remote.models.UpcomingNotificationsResponse
import com.example.enafcalendar.data.remote.models.UpdateBirthdayRequest
import com.example.enafcalendar.data.remote.models.UpdateCalendarRequest
import com.example.enafcalendar.data.remote.models.UpdateCalendarResponse
import com.example.enafcalendar.data.remote.models.UpdateConflictRequest
import com.example.enafcalendar.data.remote.models.UpdateEventRequest
import com.example.enafcalendar.data.remote.models.UpdateEventResponse
import com.example.enafcalendar.data.remote.models.UpdateGroupRequest
import com.example.enafcalendar.data.remote.models.UpdateMemberRoleRequest
import com.example.enafcalendar.data.remote.models.UpdateMobileSettingsRequest
import com.example.enafcalendar.data.remote.models.UpdateSubscriptionRequest
import com.example.enafcalendar.data.remote.models.UpdateTimezoneRequest
import com.example.enafcalendar.data.remote.models.UserResponse
import com.example.enafcalendar.data.remote.models.VotePollRequest
import com.example.enafcalendar.data.remote.models.YandexPushResponse
import com.example.enafcalendar.data.remote.models.YandexStatusResponse
import com.example.enafcalendar.data.remote.models.YandexSyncResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface ApiService {

    /**
     * Returns the raw body instead of a typed model, so the caller reads and parses the text
     * itself, on success and on error alike; error text is only in errorBody().
     */
    @POST("/api/mobile/auth/register")
    suspend fun registerRaw(@Body request: RegisterRequest): Response<ResponseBody>

    /**
     * The reply is left unparsed, so the caller judges success from the status code unless it
     * reads the text.
     */
    @POST("/api/mobile/push/subscribe")
    suspend fun registerPushToken(@Body request: PushSubscribeRequest): Response<ResponseBody>

    @GET("/api/mobile/me")
    suspend fun getMe(): Response<UserResponse>

    @GET("/api/v3/events")
    suspend fun getEvents(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("calendar_id") calendarId: String? = null,
        @Query("updated_after") updatedAfter: String? = null,
        @Query("only_participant") onlyParticipant: Boolean? = null,
        @Query("include_busy") includeBusy: Boolean? = null
    ): Response<EventsResponse>

    /**
     * q is non-null, so it is always sent, while from, to and limit are dropped when null.
     * Retrofit URL-encodes query values, so search text with spaces or "&" reaches the server
     * intact.
     */
    @GET("/api/v3/events/search")
    suspend fun searchEvents(
        @Query("q") query: String,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null,
        @Query("limit") limit: Int? = null
    ): Response<SearchEventsResponse>

    @GET("/api/mobile/calendars")
    suspend fun getCalendars(): Response<CalendarsResponse>

    @POST("/api/v3/events")
    suspend fun createEvent(@Body event: CreateEventRequest): Response<CreateEventResponse>

    /**
     * How null fields inside UpdateEventRequest are written (sent as null or omitted) depends on
     * the converter configured on the Retrofit instance.
     */
    @PATCH("/api/v3/events/{id}")
    suspend fun updateEvent(@Path("id") id: String, @Body event: UpdateEventRequest): Response<UpdateEventResponse>

    /**
     * delete_scope and instance_date are added only when non-null; with both null the request
     * carries just the event id in the path.
     */
    @DELETE("/api/v3/events/{id}")
    suspend fun deleteEvent(
        @Path("id") id: String,
        @Query("delete_scope") deleteScope: String? = null,
        @Query("instance_date") instanceDate: String? = null
    ): Response<DeleteEventResponse>

    @GET("/api/v3/events/{id}/comments")
    suspend fun getEventComments(@Path("id") id: String): Response<EventCommentsResponse>

    @POST("/api/v3/events/{id}/comments")
    suspend fun addEventComment(@Path("id") id: String, @Body body: AddCommentRequest): Response<AddCommentResponse>

    @GET("/api/v3/events/{id}/attachments")
    suspend fun getEventAttachments(@Path("id") id: String): Response<EventAttachmentsResponse>

    @POST("/api/v3/events/{id}/attachments")
    suspend fun addEventAttachment(@Path("id") id: String, @Body body: AddAttachmentRequest): Response<AddAttachmentResponse>

    /**
     * Both ids are URL-encoded into the path, so an id containing "/" cannot add a path segment.
     */
    @DELETE("/api/v3/events/{id}/comments/{commentId}")
    suspend fun deleteEventComment(
        @Path("id") id: String,
        @Path("commentId") commentId: String
    ): Response<DeleteCommentResponse>

    @DELETE("/api/v3/events/{id}/attachments/{attachmentId}")
    suspend fun deleteEventAttachment(
        @Path("id") id: String,
        @Path("attachmentId") attachmentId: String
    ): Response<DeleteAttachmentResponse>

    @GET("/api/mobile/calendars/{id}/export.ics")
    @Streaming
    suspend fun exportCalendarIcs(@Path("id") id: String): Response<ResponseBody>

    @PATCH("/api/v3/events/{id}/rsvp")
    suspend fun respondToEventRsvp(
        @Path("id") id: String,
        @Body body: RsvpRequest
    ): Response<RsvpResponse>

    @GET("/api/mobile/timezone")
    suspend fun getTimezone(): Response<TimezoneResponse>

    /**
     * Both parameters are omitted when null, leaving page size and starting point to the server.
     */
    @GET("/api/v3/feed/changes")
    suspend fun getFeedChanges(
        @Query("limit") limit: Int? = null,
        @Query("before") before: String? = null
    ): Response<FeedChangesResponse>

    /**
     * date is non-null and always sent, passed through as given with no formatting on this side.
     */
    @GET("/api/v3/feed/summary")
    suspend fun getFeedSummary(@Query("date") date: String): Response<DaySummaryResponse>

    /**
     * Each of status, limit and offset goes out only when non-null: getConflicts(limit = 20,
     * offset = 40) yields ?limit=20&offset=40 with no status.
     */
    @GET("/api/v3/conflicts")
    suspend fun getConflicts(
        @Query("status") status: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null
    ): Response<ConflictsResponse>

    @PATCH("/api/v3/conflicts/{id}")
    suspend fun updateConflict(@Path("id") id: String, @Body request: UpdateConflictRequest): Response<ConflictResponse>

    @GET("/api/v3/settings")
    suspend fun getMobileSettings(): Response<MobileSettingsResponse>

    /**
     * Shares its path with getMobileSettings and returns the same MobileSettingsResponse type, so
     * the reply can be taken as the current settings without a second GET.
     */
    @PUT("/api/v3/settings")
    suspend fun updateMobileSettings(@Body request: UpdateMobileSettingsRequest): Response<MobileSettingsResponse>

    /**
     * This path lies outside /api. Because it starts with "/", it resolves to the host root of the
     * base URL.
     */
    @GET("/apk/version.json")
    suspend fun getAppVersion(): Response<AppVersionInfo>

    /**
     * Same path as getTimezone but POST; both parse the reply as TimezoneResponse.
     */
    @POST("/api/mobile/timezone")
    suspend fun updateTimezone(@Body request: UpdateTimezoneRequest): Response<TimezoneResponse>

    /**
     * Typed login: on a non-2xx status body() is null and the server's message is only in
     * errorBody().
     */
    @POST("/api/mobile/auth/login")
    suspend fun loginWithPassword(@Body request: LoginRequest): Response<LoginResponse>

    /** Тот же POST /login, что и loginWithPassword, но с сырым телом ответа. */
    @POST("/api/mobile/auth/login")
    suspend fun loginWithPasswordRaw(@Body request: LoginRequest): Response<ResponseBody>

    /**
     * Same endpoint as exchangeTokenRaw below; this form parses a successful reply into
     * AuthResponse.
     */
    @POST("/api/mobile/auth/exchange")
    suspend fun exchangeToken(@Body request: ExchangeTokenRequest): Response<AuthResponse>

    /**
     * Untyped twin of exchangeToken for callers that need the exact response text, for instance an
     * error payload that does not fit AuthResponse.
     */
    @POST("/api/mobile/auth/exchange")
    suspend fun exchangeTokenRaw(@Body request: ExchangeTokenRequest): Response<ResponseBody>

    /**
     * Coroutine form of refresh; refreshTokenSync hits the same path for code that cannot suspend.
     * Its Call runs on the calling thread when executed, must not be executed on the Android main
     * thread, and each Call object can be executed only once.
     */
    @POST("/api/mobile/auth/refresh")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): Response<AuthResponse>

    /** Синхронный refresh (retrofit Call, execute). */
    @POST("/api/mobile/auth/refresh")
    fun refreshTokenSync(@Body request: RefreshTokenRequest): Call<AuthResponse>

    @POST("/api/mobile/auth/logout")
    suspend fun logout(@Body request: LogoutRequest): Response<LogoutResponse>

    /**
     * Raw body again: the caller inspects status and text itself.
     */
    @POST("/api/mobile/auth/reset-password")
    suspend fun resetPasswordRaw(@Body request: ResetPasswordRequest): Response<ResponseBody>

    @GET("/api/mobile/groups")
    suspend fun getGroups(): Response<GroupsResponse>

    @POST("/api/mobile/groups")
    suspend fun createGroup(@Body request: CreateGroupRequest): Response<GroupResponse>

    /**
     * Joining names no group id in the path; the group is identified only by what JoinGroupRequest
     * carries.
     */
    @POST("/api/mobile/groups/join")
    suspend fun joinGroup(@Body request: JoinGroupRequest): Response<GroupResponse>

    @GET("/api/mobile/groups/{id}")
    suspend fun getGroup(@Path("id") id: String): Response<GroupResponse>

    @PATCH("/api/mobile/groups/{id}")
    suspend fun updateGroup(@Path("id") id: String, @Body request: UpdateGroupRequest): Response<GroupResponse>

    /**
     * Leaving uses DELETE and returns an unparsed body, so success is read from the status code.
     */
    @DELETE("/api/mobile/groups/{id}/leave")
    suspend fun leaveGroup(@Path("id") id: String): Response<ResponseBody>

    /**
     * The group id is a String and the user id an Int; Retrofit turns both into path text, so
     * removeGroupMember("12", 5) calls /api/mobile/groups/12/members/5.
     */
    @DELETE("/api/mobile/groups/{id}/members/{userId}")
    suspend fun removeGroupMember(
        @Path("id") id: String,
        @Path("userId") userId: Int
    ): Response<ResponseBody>

    /**
     * PUT on the role sub-resource with the new role in the body; the reply is left unparsed.
     */
    @PUT("/api/mobile/groups/{id}/members/{userId}/role")
    suspend fun updateGroupMemberRole(
        @Path("id") id: String,
        @Path("userId") userId: Int,
        @Body request: UpdateMemberRoleRequest
    ): Response<ResponseBody>

    /**
     * "me" is a literal path segment, so this changes only the calling user's own membership; the
     * reply is parsed as GroupMembersResponse.
     */
    @PATCH("/api/mobile/groups/{id}/members/me/color")
    suspend fun setMyMemberColor(
        @Path("id") id: String,
        @Body request: SetMemberColorRequest
    ): Response<GroupMembersResponse>

    @POST("/api/mobile/groups/{id}/invite-code/refresh")
    suspend fun refreshInviteCode(@Path("id") id: String): Response<RefreshInviteCodeResponse>

    /**
     * Also a bodyless POST; the code comes back in TelegramLinkCodeResponse.
     */
    @POST("/api/mobile/telegram/link-code")
    suspend fun requestTelegramLinkCode(): Response<TelegramLinkCodeResponse>

    @PATCH("/api/mobile/users/me/birthday")
    suspend fun updateBirthday(@Body request: UpdateBirthdayRequest): Response<BirthdayResponse>

    @GET("/api/v3/integrations/gametask/agenda")
    suspend fun getGametaskAgenda(): Response<GametaskAgendaResponse>

    /**
     * The calendar id is a String here, while the v3 subscription and import methods declare it
     * Int; either way it reaches the path as text.
     */
    @PATCH("/api/mobile/calendars/{id}")
    suspend fun updateCalendar(
        @Path("id") calendarId: String,
        @Body request: UpdateCalendarRequest
    ): Response<UpdateCalendarResponse>

    // ===== V3 Endpoints =====

    // Calendar Subscriptions
    @GET("/api/v3/calendars/{id}/subscriptions")
    suspend fun getSubscriptions(
        @Path("id") calendarId: Int
    ): Response<SubscriptionsResponse>

    @POST("/api/v3/calendars/{id}/subscriptions")
    suspend fun createSubscription(
        @Path("id") calendarId: Int,
        @Body request: CreateSubscriptionRequest
    ): Response<SubscriptionResponse>

    @PATCH("/api/v3/calendars/{id}/subscriptions/{subId}")
    suspend fun updateSubscription(
        @Path("id") calendarId: Int,
        @Path("subId") subscriptionId: Int,
        @Body request: UpdateSubscriptionRequest
    ): Response<SubscriptionResponse>

    /**
     * keep_events defaults to true and is non-null, so it is always sent: deleteSubscription(3, 9)
     * calls /api/v3/calendars/3/subscriptions/9?keep_events=true, and only an explicit false
     * changes that.
     */
    @DELETE("/api/v3/calendars/{id}/subscriptions/{subId}")
    suspend fun deleteSubscription(
        @Path("id") calendarId: Int,
        @Path("subId") subscriptionId: Int,
        @Query("keep_events") keepEvents: Boolean = true
    ): Response<ResponseBody>

    /**
     * Bodyless POST; the reply reuses SubscriptionResponse, the same type that create and update
     * return.
     */
    @POST("/api/v3/calendars/{id}/subscriptions/{subId}/refresh")
    suspend fun refreshSubscription(
        @Path("id") calendarId: Int,
        @Path("subId") subscriptionId: Int
    ): Response<SubscriptionResponse>

    // File Import
    @POST("/api/v3/calendars/{id}/import")
    suspend fun importIcs(
        @Path("id") calendarId: Int,
        @Body request: ImportIcsRequest
    ): Response<ImportResponse>

    /**
     * days defaults to 45 and is non-null, so getUpcomingNotifications() requests ?days=45.
     */
    @GET("/api/v3/notifications/upcoming")
    suspend fun getUpcomingNotifications(
        @Query("days") days: Int = 45
    ): Response<UpcomingNotificationsResponse>

    // Polls
    @GET("/api/v3/polls")
    suspend fun getPolls(
        @Query("status") status: String? = null
    ): Response<PollsResponse>

    /**
     * Create, vote and close each parse the reply as a Poll, so the caller can replace its local
     * copy with the returned object.
     */
    @POST("/api/v3/polls")
    suspend fun createPoll(@Body request: CreatePollRequest): Response<Poll>

    @POST("/api/v3/polls/{id}/vote")
    suspend fun votePoll(@Path("id") id: Int, @Body request: VotePollRequest): Response<Poll>

    /**
     * Closing needs both the poll id in the path and a ClosePollRequest body.
     */
    @POST("/api/v3/polls/{id}/close")
    suspend fun closePoll(@Path("id") id: Int, @Body request: ClosePollRequest): Response<Poll>

    // ===== Integrations: GameTask / Yandex Calendar =====
    @GET("/api/v3/integrations/gametask")
    suspend fun getGametaskStatus(): Response<GametaskStatusResponse>

    /**
     * Bind, unbind and status share one path and all return GametaskStatusResponse, so each reply
     * reflects the integration state after the call.
     */
    @POST("/api/v3/integrations/gametask")
    suspend fun bindGametask(@Body request: BindGametaskRequest): Response<GametaskStatusResponse>

    @DELETE("/api/v3/integrations/gametask")
    suspend fun unbindGametask(): Response<GametaskStatusResponse>

    /**
     * from and to are optional and omitted when null.
     */
    @GET("/api/v3/integrations/gametask/quests")
    suspend fun getGametaskQuests(
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<GametaskQuestsResponse>

    @GET("/api/v3/integrations/yandex")
    suspend fun getYandexStatus(): Response<YandexStatusResponse>

    /**
     * All Yandex calls that change state return YandexStatusResponse, the same type as
     * getYandexStatus.
     */
    @POST("/api/v3/integrations/yandex")
    suspend fun connectYandex(@Body request: ConnectYandexRequest): Response<YandexStatusResponse>

    @DELETE("/api/v3/integrations/yandex")
    suspend fun disconnectYandex(): Response<YandexStatusResponse>

    @PUT("/api/v3/integrations/yandex/enabled")
    suspend fun setYandexEnabled(@Body request: SetYandexEnabledRequest): Response<YandexStatusResponse>

    @PUT("/api/v3/integrations/yandex/mode")
    suspend fun setYandexMode(@Body request: SetYandexModeRequest): Response<YandexStatusResponse>

    @GET("/api/v3/integrations/yandex/calendars")
    suspend fun getYandexCalendars(): Response<RemoteCalendarsResponse>

    @POST("/api/v3/integrations/yandex/sync")
    suspend fun syncYandex(@Body request: Map<String, String> = emptyMap()): Response<YandexSyncResponse>

    /**
     * Same empty-map default as syncYandex, on the push path.
     */
    @POST("/api/v3/integrations/yandex/push")
    suspend fun pushToYandex(@Body request: Map<String, String> = emptyMap()): Response<YandexPushResponse>

    @PUT("/api/v3/integrations/yandex/target")
    suspend fun setYandexTarget(@Body request: SetYandexTargetRequest): Response<YandexStatusResponse>

    /**
     * Same GroupResponse type as the mobile getGroup, fetched from the v3 prefix.
     */
    @GET("/api/v3/groups/{id}")
    suspend fun getGroupV3(@Path("id") id: String): Response<GroupResponse>

    @GET("/api/v3/groups/{id}/invite-link")
    suspend fun getInviteLink(@Path("id") id: String): Response<InviteLinkResponse>

    /**
     * Bodyless POST that targets one member by group id and Int user id.
     */
    @POST("/api/v3/groups/{id}/members/{userId}/reset-code")
    suspend fun resetMemberPasswordCode(
        @Path("id") id: String,
        @Path("userId") userId: Int
    ): Response<ResetCodeResponse>

    /**
     * "me" is a literal segment, so only the caller's own membership is changed; the body type is
     * SetPersonalAsBusyRequest.
     */
    @PATCH("/api/v3/groups/{id}/members/me/visibility")
    suspend fun setMyVisibility(
        @Path("id") id: String,
        @Body request: SetPersonalAsBusyRequest
    ): Response<MyMembershipResponse>

    /**
     * as_user is a required Int and always sent, while from and to are optional:
     * getEventsPreview(5) requests /api/v3/events/preview?as_user=5.
     */
    @GET("/api/v3/events/preview")
    suspend fun getEventsPreview(
        @Query("as_user") asUser: Int,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<EventsResponse>

    @GET("/api/v3/sessions")
    suspend fun getSessions(): Response<SessionsResponse>

    /**
     * Revokes by session id with a bodyless POST.
     */
    @POST("/api/v3/sessions/{id}/revoke")
    suspend fun revokeSession(@Path("id") id: String): Response<RevokeSessionResponse>

    /**
     * The text to parse travels in AiParseEventRequest; the result is parsed into
     * AiParseEventResponse.
     */
    @POST("/api/v3/ai/parse-event")
    suspend fun parseEventText(@Body request: AiParseEventRequest): Response<AiParseEventResponse>
}
