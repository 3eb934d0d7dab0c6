/*
 * Declares the Retrofit endpoints the inbox reads from (conversations, the caller's groups,
 * statuses and the support contact), plus two calls that mark a status viewed and leave a group.
 */
package com.example.chatmeuser.feature.home.data

import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface InboxApi {
    @GET("conversations")
    suspend fun conversations(): ConversationEnvelopeDto

    @GET("groups/mine")
    suspend fun myGroups(): GroupsEnvelopeDto

    @GET("statuses")
    suspend fun statuses(): StatusesEnvelopeDto

    @GET("support-contact")
    suspend fun supportContact(): SupportEnvelopeDto

    /**
     * The id fills the {id} path segment, and the call returns nothing to its caller.
     */
    @POST("statuses/{id}/view")
    suspend fun viewStatus(@Path("id") statusId: Long)

    @PATCH("groups/{id}/leave")
    suspend fun leaveGroup(@Path("id") groupId: Long)
}
