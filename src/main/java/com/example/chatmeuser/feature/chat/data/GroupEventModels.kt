@file:OptIn(ExperimentalSerializationApi::class)

package com.example.chatmeuser.feature.chat.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/** A membership event (left/added/removed) aimed at [targetId]. */
@Serializable
data class GroupSystemEvent(
    val kind: String = "",
    @SerialName("target_id") @JsonNames("targetId") val targetId: Long = 0L,
)

/** A period in which the viewer was a member; an open end means still a member. */
data class GroupMembershipInterval(
    val startEpoch: Long,
    val endEpochInclusive: Long?,
)

/** The JSON of a `__group_event__` message, in snake_case or camelCase. */
@Serializable
data class GroupEventPayload(
    val kind: String = "",
    @SerialName("actor_id") @JsonNames("actorId") val actorId: Long? = null,
    @SerialName("actor_name") @JsonNames("actorName") val actorName: String? = null,
    @SerialName("target_id") @JsonNames("targetId") val targetId: Long? = null,
    @SerialName("target_name") @JsonNames("targetName") val targetName: String? = null,
    @SerialName("user_name") @JsonNames("userName") val userName: String? = null,
    @SerialName("member_name") @JsonNames("memberName") val memberName: String? = null,
    val name: String? = null,
    val title: String? = null,
    @SerialName("old_title") @JsonNames("oldTitle") val oldTitle: String? = null,
    @SerialName("new_title") @JsonNames("newTitle") val newTitle: String? = null,
)
