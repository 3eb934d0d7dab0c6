package com.example.chatmeuser.feature.chat.data

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/** Chat REST calls; paths resolve under the API base URL. */
interface ChatApi {
    /** Newest [limit] messages, or those older than [before], oldest first. */
    @GET("conversations/{id}/messages")
    suspend fun messages(
        @Path("id") conversationId: Long,
        @Query("before") before: Long? = null,
        @Query("limit") limit: Int = PAGE_SIZE,
    ): MessagesEnvelopeDto

    @POST("conversations/{id}/messages")
    suspend fun sendMessage(
        @Path("id") conversationId: Long,
        @Body body: SendMessageRequestDto,
    ): MessageEnvelopeDto

    /** An image or voice message with its file, when object storage is off. */
    @Multipart
    @POST("conversations/{id}/messages")
    suspend fun sendMediaMessage(
        @Path("id") conversationId: Long,
        @Part("type") type: RequestBody,
        @Part("body") body: RequestBody?,
        @Part("mediaDuration") mediaDuration: RequestBody?,
        @Part("replyToId") replyToId: RequestBody?,
        @Part("clientId") clientId: RequestBody?,
        @Part file: MultipartBody.Part,
    ): MessageEnvelopeDto

    @POST("conversations/{id}/read")
    suspend fun markRead(
        @Path("id") conversationId: Long,
        @Body body: MessageIdsRequestDto,
    )

    @PATCH("conversations/{id}/messages/{messageId}")
    suspend fun editMessage(
        @Path("id") conversationId: Long,
        @Path("messageId") messageId: Long,
        @Body body: EditMessageRequestDto,
    ): MessageEnvelopeDto

    /** Delete for everyone; the message comes back as deleted. */
    @DELETE("conversations/{id}/messages/{messageId}")
    suspend fun deleteMessage(
        @Path("id") conversationId: Long,
        @Path("messageId") messageId: Long,
    ): MessageEnvelopeDto

    /** Delete for me: the server stops sending these to this user. */
    @POST("conversations/{id}/messages/hide")
    suspend fun hideMessages(
        @Path("id") conversationId: Long,
        @Body body: MessageIdsRequestDto,
    )

    /** Clears the chat for this user. */
    @POST("conversations/{id}/clear")
    suspend fun clearConversation(@Path("id") conversationId: Long)

    /** Sets the user's reaction; the same emoji again takes it back. */
    @POST("conversations/{id}/messages/{messageId}/reactions")
    suspend fun react(
        @Path("id") conversationId: Long,
        @Path("messageId") messageId: Long,
        @Body body: ReactionRequestDto,
    ): MessageEnvelopeDto

    /** Copies the messages into the conversation [conversationId]. */
    @POST("conversations/{id}/forward")
    suspend fun forward(
        @Path("id") conversationId: Long,
        @Body body: MessageIdsRequestDto,
    ): MessagesEnvelopeDto

    companion object {
        const val PAGE_SIZE = 50
    }
}
