package com.example.chatmeuser.feature.home.data

import com.example.chatmeuser.core.database.InboxDao
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import com.example.chatmeuser.core.preferences.AppPreferencesRepository
import javax.inject.Inject
import javax.inject.Singleton

/** The admin support contact: fetched from the public `support-contact` path and kept in preferences. */
@Singleton
class AdminSupportContactRepository @Inject constructor(
    private val inboxApi: InboxApi,
    private val inboxDao: InboxDao,
    private val preferences: AppPreferencesRepository,
    private val sessionManager: SessionManager,
    private val safeApiCaller: SafeApiCaller,
) {

    /** Fetches the contact and stores its profile and dial phone; null when the server can't be reached. */
    suspend fun refresh(): SupportContactDto? {
        val result = safeApiCaller.call { inboxApi.supportContact() }
        val contact = (result as? NetworkResult.Success)?.data?.data ?: return null
        remember(contact)
        return contact
    }

    /** Stores the contact's profile and the number to dial it on. */
    suspend fun remember(contact: SupportContactDto) {
        preferences.setAdminSupportContactProfile(
            id = contact.id,
            name = contact.name,
            primaryName = contact.primaryName,
            avatarUrl = contact.avatarUrl,
        )
        preferences.setAdminSupportDialPhone(contact.dialPhone())
    }

    /**
     * The number to dial: the server's, else the one stored from an earlier fetch, else the
     * support thread's phone.
     */
    suspend fun dialPhone(): String? {
        val contact = refresh()
        if (contact != null) return contact.dialPhone()
        return SupportContactDial.normalize(preferences.adminSupportDialPhone())
            ?: SupportContactDial.normalize(inboxDao.supportPeerPhone())
    }
}
