/*
 * Saves a suspended call's state for SuspendWorker; each resume stores the result, sets the sign
 * bit of stateBits and re-enters owner.run with this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class CallContinuation(
    val owner: SuspendWorker,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var heldValue: kotlin.g? = null
    var block: (() -> Any?)? = null
    var progress: Float = 0f
    var result: Result<Any?> = Result.success<Any?>(null)
    var stateBits: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Only the sign bit of stateBits changes here; the lower bits keep whatever value they
        // already held.
        this.stateBits = stateBits or Int.MIN_VALUE
        return owner.run(null, null, this)
    }
}
