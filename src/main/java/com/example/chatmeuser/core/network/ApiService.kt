package com.example.chatmeuser.core.network

/**
 * Base interface for API services.
 */
interface ApiService
