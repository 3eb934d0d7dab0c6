/*
 * Qualifier annotation that tells apart same-typed injected bindings; retained in class files.
 */
package com.example.chatmeuser.core.util

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
