/*
 * Once Hilt has injected the application in onCreate, background chat media prefetch starts, and
 * Coil's singleton loader is the injected one.
 */
package com.example.chatmeuser

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.example.chatmeuser.feature.chat.data.ChatMediaBackgroundPrefetch
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class ChatApp : Hilt_ChatApp(), ImageLoaderFactory {
    @Inject lateinit var chatMediaBackgroundPrefetch: ChatMediaBackgroundPrefetch
    @Inject lateinit var imageLoader: ImageLoader

    override fun onCreate() {
        // This call must come first, because the generated base class injects the fields there and
        // the lateinit fields would throw if read earlier.
        super.onCreate()
        chatMediaBackgroundPrefetch.start()
    }

    /** Coil's singleton loader is the one the DI graph builds. */
    override fun newImageLoader(): ImageLoader = imageLoader
}
