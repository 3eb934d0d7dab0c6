/*
 * Wraps one `value` whose type is chosen by the `kind` byte a constructor sets, and implements
 * many unrelated interfaces by casting `value` to that type and delegating. Kind 1 holds an
 * access-ordered LinkedHashMap, kind 5 a list of path nodes, kind 7 per-pointer snapshots, 11 a
 * Region, 13 a long list, 24, 25 and 27 spring specs, and 28 a two-axis velocity tracker. Callers
 * must only use the methods that match the kind they built; any other call fails at the cast.
 * runAndWatch can replace `value`, and convertToPointerEvent changes the map it holds.
 */
package unnamed

import android.content.ClipData
import android.content.ClipDescription
import android.graphics.Region
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import androidx.datastore.core.DataStore
import androidx.profileinstaller.ProfileInstallReceiver
import kotlinx.coroutines.flow.Flow
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap

class StateHolder :
    ProfileInstallCallback,
    DataStore<Any?>,
    FeatureFlag,
    CancelListener,
    CommitContentListener,
    ConnectionDriver,
    VectorizedSpec,
    FloatSpecs
{
    // After construction, only get() reads this, to choose between the array, single-spring and
    // plain forms of value.
    @JvmField
    val kind: Byte

    // Starts as whatever the chosen constructor stored; runAndWatch may swap a single-channel
    // manager here for a multi-channel one.
    @JvmField
    var value: Any? = null

    // Kinds not listed below fall to a new ManagedValuesStore, which is prepared and marked as in
    // composition right away unless it is already disposed.
    constructor(kind: Byte) {
        this.kind = kind
        when (kind.toInt()) {
            // The final true makes iteration follow access order, so an entry that is read moves
            // to the end.
            1 -> value = LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            5 -> value = ArrayList<Any?>(32)
            6 -> {
                // API 28 and above gets a different object than older releases.
                value = if (Build.VERSION.SDK_INT >= 28) {
                    androidx.compose.ui.text.font.i()
                } else {
                    androidx.compose.ui.text.font.j()
                }
            }
            7 -> value = LongKeyedMap(null)
            11 -> value = Region()
            28 -> value = VelocityTracker2D()
            else -> {
                val store = ManagedValuesStore()
                value = store
                if (!store.disposed) {
                    // A store already marked as in composition reports an error before prepare()
                    // runs again.
                    if (store.inComposition) {
                        CompositionErrors.runtimeError("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.prepare()
                    store.inComposition = true
                }
            }
        }
    }

    // Stores both arguments with no checks; the view constructor uses this form with kind 14 below
    // API 30.
    constructor(
        value: Any?,
        kind: Byte,
    ) {
        this.kind = kind
        this.value = value
    }

    // Builds kind 27 by choosing per-dimension float specs and wrapping them in a
    // VectorizedFloatSpec. With no threshold, damping 1.0 and stiffness 1500 the shared
    // DefaultSpringSpecs are reused. Any threshold gives a kind 24 holder with one spring per
    // dimension. Anything else gives a kind 25 holder with one spring for all dimensions.
    constructor(dampingRatio: Float, stiffness: Float, visibilityThreshold: AnimVector?) {
        kind = 27
        val animations: FloatSpecs =
            if (visibilityThreshold == null && dampingRatio == 1.0f && stiffness == 1500.0f) {
                DefaultSpringSpecs
            } else if (visibilityThreshold != null) {
                StateHolder(visibilityThreshold, dampingRatio, stiffness)
            } else {
                StateHolder(dampingRatio, stiffness)
            }
        value = VectorizedFloatSpec(animations)
    }

    // Kind 17: a fling calculator that uses the default friction with the given density.
    constructor(density: androidx.compose.ui.unit.c) {
        kind = 17
        value = FlingCalculator(FlingDefaults.friction, density)
    }

    // Kind 19: open() reads this helper for its database name and connection.
    constructor(helper: DatabaseOpenHelper) {
        kind = 19
        value = helper
    }

    // Kind 29: a WeakReference does not by itself keep the owner from being collected.
    constructor(owner: WeakOwner) {
        kind = 29
        value = WeakReference(owner)
    }

    // Kind 15. On API 30 and above the value records the view in its field r. Below that it nests
    // a kind 14 holder that wraps the view directly, and showSoftInput and hideSoftInput read that
    // form.
    constructor(view: View) {
        kind = 15
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = androidx.core.view.e(view, 14)
            controller.r = view
            value = controller
        } else {
            value = StateHolder(view, 14)
        }
    }

    // Also kind 15, but built from an existing controller stored in field s, with no view.
    constructor(controller: WindowInsetsController) {
        kind = 15
        val compat = androidx.core.view.e(null, 14)
        compat.s = controller
        value = compat
    }

    // Leaves value null; the Boolean only tells this overload apart from the one that takes a
    // value first.
    constructor(kind: Byte, marker: Boolean) {
        this.kind = kind
    }

    // Kind 13: copies the array so later changes to the caller's array do not reach the list; null
    // gives an empty list.
    constructor(values: LongArray?) {
        kind = 13
        val list: GrowableLongArray
        if (values != null) {
            val copy = Arrays.copyOf(values, values.size)
            list = GrowableLongArray(copy.size)
            // The copy is inserted at the list's current size, so the shift below has nothing to
            // move and the elements are simply appended; [4, 9] ends as a list holding 4 and 9.
            val size = list.size
            if (size < 0) {
                Preconditions.throwIndexOutOfBounds("")
            }
            if (copy.size != 0) {
                list.ensureCapacity(copy.size + size)
                val content = list.content
                val currentSize = list.size
                if (size != currentSize) {
                    content.copyInto(content, copy.size + size, size, currentSize)
                }
                copy.copyInto(content, size, 0, copy.size)
                list.size += copy.size
            }
        } else {
            list = GrowableLongArray()
        }
        value = list
    }

    // Kind 24: one spring per dimension, each using that dimension's threshold. A two-dimension
    // threshold gives two specs.
    constructor(visibilityThreshold: AnimVector, dampingRatio: Float, stiffness: Float) {
        kind = 24
        val count = visibilityThreshold.size()
        value = Array(count) { index ->
            SpringFloatSpec(dampingRatio, stiffness, visibilityThreshold.get(index))
        }
    }

    // Kind 25: a single spring that get() returns for every index.
    constructor(dampingRatio: Float, stiffness: Float) {
        kind = 25
        value = SpringFloatSpec(dampingRatio, stiffness)
    }

    // Valid only when a DataStore was passed to the two-argument constructor; reads and updates
    // both go straight to it.
    override val data: Flow<Any?>
        get() = (value as DataStore<Any?>).data

    override suspend fun updateData(transform: suspend (t: Any?) -> Any?): Any? {
        return (value as DataStore<Any?>).updateData { transform(it) }
    }

    // A null configured name means the helper is in-memory, so only ":memory:" is accepted. A
    // named helper accepts the same key, or a key that compares equal to the name after u1 is
    // applied to both. Any other key is rejected, and a match opens the helper's database wrapped
    // in a SupportConnection.
    override fun open(key: String): androidx.sqlite.b? {
        val driver = value as DatabaseOpenHelper
        val configuredKey = driver.getDatabaseName()
        when {
            configuredKey == null && key != ":memory:" -> {
                Preconditions.throwIllegalArgument(Strings.concat("This driver is configured to open an in-memory database but a file-based named '", key, "' was requested."))
            }
            configuredKey != null && (configuredKey != key && kotlin.text.j.u1(configuredKey) != kotlin.text.j.u1(key)) -> {
                Preconditions.throwIllegalArgumentJoined("This driver is configured to open a database named '", driver.getDatabaseName(), "' but '", key, "' was requested.")
            }
            else -> return SupportConnection(driver.openDatabase())
        }
        // Reached only if a rejecting helper returns instead of throwing.
        return null
    }

    // For kind 24 the index must be below the threshold's size; other kinds ignore the index.
    override fun get(index: Int): FloatSpec {
        return when (kind.toInt()) {
            24 -> (value as Array<SpringFloatSpec>)[index]
            25 -> value as SpringFloatSpec
            else -> value as FloatSpec
        }
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun isInfinite(): Boolean {
        return false
    }

    override fun onCancel() {
        (value as Cancellable).cancel()
    }

    // Turns an input method's commit into a transferable content object and offers it to the
    // host's receive-content listener. Returns true only when the listener hands back a different
    // object than it was given, and false when there is no config or the permission request fails.
    override fun onCommitContent(
        info: ContentInfoHolder,
        flags: Int,
        opts: Bundle?,
    ): Boolean {
        val q = value as ContentReceiverInput
        var opts = opts
        // When flag bit 1 is set on API 25 and above, permission is requested first, and a failure
        // declines the commit.
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            try {
                (info.impl as InputContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                e.toString()
                return false
            }

            val parcelable = (info.impl as InputContentInfoImpl).unwrap() as Parcelable
            // Copies the caller's bundle instead of changing it, then adds the unwrapped content
            // info to the copy.
            opts = if (opts == null) Bundle() else Bundle(opts)
            opts.putParcelable("EXTRA_INPUT_CONTENT_INFO", parcelable)
        }
        val host = q.host
        val resultClip = ClipData(
            (info.impl as InputContentInfoImpl).getDescription(),
            ClipData.Item((info.impl as InputContentInfoImpl).getContentUri()),
        )
        val contentInfo = info.impl as InputContentInfoImpl
        val clipEntry = ClipEntryValue(resultClip)
        val description: ClipDescription = contentInfo.getDescription()
        val clipMetadata = ClipMetadataValue(description)
        val platformContent = TransferableExtras(
            contentInfo.getLinkUri(),
            opts ?: Bundle.EMPTY,
        )
        val transferContent = androidx.compose.foundation.content.d(
            clipEntry,
            clipMetadata,
            0,
            platformContent,
        )
        val contentReceiverCompat = host.config as ReceiveContentConfig?
        if (contentReceiverCompat != null) {
            return contentReceiverCompat.listener.onReceive(transferContent) != transferContent
        }
        return false
    }

    // These four animation methods are valid only for kind 27, whose value is the
    // VectorizedFloatSpec.
    override fun getDurationNanos(
        a: AnimVector,
        b: AnimVector,
        another: AnimVector,
    ): Long {
        return (value as VectorizedFloatSpec).getDurationNanos(a, b, another)
    }

    override fun getVelocityFromNanos(
        layoutSize: Long,
        start: AnimVector,
        top: AnimVector,
        end: AnimVector,
    ): AnimVector {
        return (value as VectorizedFloatSpec).getVelocityFromNanos(
            layoutSize,
            start,
            top,
            end,
        )
    }

    // Runs c in a nested snapshot whose read observer records reads for channel s1. If a
    // single-channel manager already serves another channel, it is first promoted to a
    // MultiChannelManager that keeps the old channel's subscriptions. Each key it held becomes a
    // Subscription for that channel.
    fun runAndWatch(
        s1: kotlinx.coroutines.channels.b,
        c: () -> Any?,
    ): Any? {
        // A null value marks a disposed holder.
        if (value == null) {
            StatePreconditions.throwIllegalState(("Called runAndWatch on a manager that has been disposed of"))
        }
        val shared = (value as SubscriptionManager)
        if (shared is SingleChannelManager) {
            val runnerWeak = shared
            val runner = runnerWeak.channel
            if (runner != null && runner != s1) {
                val oldSet = MultiChannelManager()
                val currentValue = runnerWeak.channel
                if (currentValue == null) {
                    StatePreconditions.throwIllegalState(("promote must only be called when a manager is managing subscriptions for one channel and needs to start managing them for a second"))
                }

                val currentData = runnerWeak.keys
                val kBuilder = oldSet.subscriptions
                if (currentData == null) {
                    val singleKey = runnerWeak.key!!
                    kBuilder.add(Subscription(singleKey, currentValue))
                } else {
                    // Walk the occupied slots of the key set, eight metadata bytes per group.
                    val elements = currentData.elements
                    val metadata = currentData.metadata
                    // Groups 0 through size - 2 are scanned; the final metadata word is never
                    // read.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // Skips a group only when every one of its bytes has the high bit set
                            // and the low bit clear; a group of eight 0x80 bytes is skipped.
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // Yields 8 for every group before lastIndex and 7 for the last
                                // one. For i = lastIndex, (0).inv() ushr 31 is 1.
                                val bitCount = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until bitCount) {
                                    if ((slot and 0xffL) < 128L) {
                                        // Group i, byte j maps to element i * 8 + j.
                                        val element = elements[(i shl 3) + j]
                                        kBuilder.add(Subscription(element, currentValue))
                                    }
                                    slot = slot shr 8
                                }
                                if (bitCount != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                }
                // The new manager is started and the old one disposed before value is replaced, so
                // later calls find only the promoted manager.
                oldSet.start()
                runnerWeak.dispose()
                value = oldSet
            }
        }

        // Read again because the promotion above may have replaced value.
        val manager = value as SubscriptionManager
        val newRunner = manager.readObserverFor(s1)
        val parent = SnapshotAccess.currentSnapshot().takeNestedSnapshot(newRunner)
        manager.beginTracking(s1)
        val result = try {
            // The previous snapshot is restored even if c throws, and the nested snapshot is
            // disposed in the outer finally after that.
            val z = parent.makeCurrent()
            try {
                c.invoke()
            } finally {
                StateSnapshot.restoreCurrent(z)
            }
        } finally {
            parent.dispose()
        }
        manager.endTracking()
        return result
    }

    fun setRegion(bounds: IntBounds) {
        (value as Region).set(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    // A view that is not a text editor and not in edit mode defers to whatever has focus in its
    // root; otherwise it takes focus itself. The root content view is the fallback, and the
    // runnable is posted only if the chosen view has window focus.
    fun showSoftInput() {
        val q = value as View?
        if (q != null) {
            var view: View?
            if (!q.isInEditMode && !q.onCheckIsTextEditor()) {
                view = q.rootView.findFocus()
            } else {
                q.requestFocus()
                view = q
            }
            if (view == null) {
                view = q.rootView.findViewById<View>(android.R.id.content)
            }
            if (view != null && view.hasWindowFocus()) {
                view.post(ViewRunnable(view, 11))
            }
        }
    }

    // Kind 5 path builders: each call appends one node, so the list keeps the order of the calls.
    fun verticalLineTo(y: Float) {
        (value as ArrayList<Any?>).add(VerticalToNode(y))
    }

    fun verticalLineToRelative(dy: Float) {
        (value as ArrayList<Any?>).add(RelativeVerticalToNode(dy))
    }

    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector,
        targetValue: AnimVector,
        initialVelocity: AnimVector,
    ): AnimVector {
        return (value as VectorizedFloatSpec).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity)
    }

    // Codes 6, 7 and 8 are logged as errors with data as the throwable, and the rest as debug
    // messages. An unlisted code such as 9 logs an empty message. Every code is then passed on to
    // the receiver.
    override fun onResultReceived(code: Int, data: Any?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (value as ProfileInstallReceiver).setResultCode(code)
    }

    override fun getEndVelocity(
        initialValue: AnimVector,
        targetValue: AnimVector,
        initialVelocity: AnimVector,
    ): AnimVector {
        return (value as VectorizedFloatSpec).getEndVelocity(initialValue, targetValue, initialVelocity)
    }

    // Both packed components must be above zero; the negated comparison also rejects NaN. Each
    // axis tracker is capped by its own component, and the two results are packed the same way.
    fun calculateVelocity(maximumVelocity: Long): Long {
        val tracker = value as VelocityTracker2D
        if (!(VelocityPacking.unpackX(maximumVelocity) > 0.0f) || !(VelocityPacking.unpackY(maximumVelocity) > 0.0f)) {
            ArgumentErrors.illegalArgument("maximumVelocity should be a positive value. You specified=" + VelocityPacking.format(maximumVelocity))
        }
        return VelocityFactory.pack(
            tracker.xTracker.calculateVelocity(VelocityPacking.unpackX(maximumVelocity)),
            tracker.yTracker.calculateVelocity(VelocityPacking.unpackY(maximumVelocity)),
        )
    }

    fun close() {
        (value as ArrayList<Any?>).add(CloseNode)
    }

    fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        (value as ArrayList<Any?>).add(CurveToNode(x1, y1, x2, y2, x3, y3))
    }

    fun curveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) {
        (value as ArrayList<Any?>).add(RelativeCurveToNode(dx1, dy1, dx2, dy2, dx3, dy3))
    }

    fun hideSoftInput() {
        val q = value as View?
        if (q != null) {
            (q.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(q.windowToken, 0)
        }
    }

    fun horizontalLineTo(x: Float) {
        (value as ArrayList<Any?>).add(HorizontalToNode(x))
    }

    fun horizontalLineToRelative(dx: Float) {
        (value as ArrayList<Any?>).add(RelativeHorizontalToNode(dx))
    }

    fun lineTo(x: Float, y: Float) {
        (value as ArrayList<Any?>).add(LineToNode(x, y))
    }

    fun lineToRelative(dx: Float, dy: Float) {
        (value as ArrayList<Any?>).add(RelativeLineToNode(dx, dy))
    }

    fun moveTo(x: Float, y: Float) {
        (value as ArrayList<Any?>).add(MoveToNode(x, y))
    }

    // Uses the kind 7 map of pointer id to last down snapshot. An id with no snapshot reports its
    // current uptime and position as the previous values, with previous down false. A known id
    // takes uptime and down state from its snapshot, and its previous position is converted from
    // screen space with the current calculator.
    fun convertToPointerEvent(event: PointerInputEvent, positionCalculator: PositionCalculator): TaggedPair {
        val previous = value as LongKeyedMap
        val changes = LongKeyedMap((event.pointers as ArrayList<*>).size)
        val pointers = event.pointers as ArrayList<*>
        val size = pointers.size
        for (index in 0 until size) {
            val data = pointers[index] as PointerData
            val id = data.id
            val last = previous.get(id) as PointerSnapshot?
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            if (last == null) {
                previousUptime = data.uptime
                previousPosition = data.position
                previousDown = false
            } else {
                previousUptime = last.uptime
                previousDown = last.down
                previousPosition = positionCalculator.screenToLocal(last.positionOnScreen)
            }
            val changeId = data.id
            changes.put(
                changeId,
                androidx.compose.ui.input.pointer.f(
                    changeId, data.uptime, data.position, data.down, data.pressure, previousUptime,
                    previousPosition, previousDown, data.type, data.activeHover, data.historical,
                    data.scrollDelta, data.originalEventPosition, data.classification,
                ),
            )
            // Down pointers store a fresh snapshot and lifted ones are removed. For example,
            // pointer 3 down at 100 and then moved at 116 reports previousUptime 100 with
            // previousDown true, and after lifting it is treated as new.
            val down = data.down
            if (down) {
                previous.put(id, PointerSnapshot(data.uptime, data.positionOnScreen, down))
            } else {
                previous.remove(id)
            }
        }
        return TaggedPair(changes, event, 26)
    }

    fun reflectiveCurveTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        (value as ArrayList<Any?>).add(ReflectiveCurveToNode(x1, y1, x2, y2))
    }

    fun reflectiveCurveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float) {
        (value as ArrayList<Any?>).add(RelativeReflectiveCurveToNode(dx1, dy1, dx2, dy2))
    }
}
