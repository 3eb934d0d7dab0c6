/*
 * Returns the attach flag and staged list unchanged as a Pair, in argument order.
 */
package com.example.chatmeuser.feature.chat.ui

internal class InputChromeAttach :
    suspend (
        Boolean,
        List<String>,
    ) -> Pair<Boolean, List<String>> {
    override suspend fun invoke(
        attach: Boolean,
        staged: List<String>,
    ) = attach to staged
}
