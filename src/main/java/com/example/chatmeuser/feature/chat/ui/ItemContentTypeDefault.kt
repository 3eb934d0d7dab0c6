package com.example.chatmeuser.feature.chat.ui

// 未指定 contentType 时的默认值：所有条目的类型都为 null。
internal object ItemContentTypeDefault : (Any?) -> Any? {
    /**
     * Returning null puts every item in one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
