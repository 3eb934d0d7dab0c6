package coil

/**
 * A factory to create new [ImageLoader] instances.
 */
fun interface ImageLoaderFactory {

    /**
     * Return a new [ImageLoader] instance to be used as a singleton.
     */
    fun newImageLoader(): ImageLoader
}
