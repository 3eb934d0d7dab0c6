/*
 * Holds the inputs of one animation run and serves as the resumable body of a coroutine. Invoking
 * it with a completion makes a fresh copy bound to that completion and runs that copy. On its
 * first run it builds a ContinuationAnimationBlock from the stored values and passes it, with this
 * object, to a call whose suspension marker is returned unchanged.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ContinuationAnimator(
    @JvmField val startValue: Any?,
    @JvmField val endValue: Any?,
    @JvmField val spec: AnimationController,
    @JvmField val typeConverter: VectorConverter,
    @JvmField val playTime: Float,
    completion: Continuation<*>?,
) : kotlin.coroutines.jvm.internal.g(1, completion), (Continuation<*>) -> Any? {
    /**
     * Set before the block is launched, so a later resume of this object takes the first branch
     * instead of launching a second block.
     */
    @JvmField
    var started: Boolean = false

    override fun create(completion: Continuation<*>): Continuation<*> {
        return ContinuationAnimator(startValue, endValue, spec, typeConverter, playTime, completion)
    }

    override fun invoke(completion: Continuation<*>): Any? {
        return (create(completion) as ContinuationAnimator).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        val started = this.started
        if (started) {
            if (!started) {
                CoroutineStateErrors.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            kotlin.x.b(result)
        } else {
            kotlin.x.b(result)
            val block = ContinuationAnimationBlock(startValue, endValue, spec, typeConverter, playTime, null)
            this.started = true
            if (kotlinx.coroutines.l.d(block, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
