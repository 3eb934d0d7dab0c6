/*
 * Turns a single stored argument into one of many zero-argument actions, picked by the numeric
 * kind. The function is built once with an argument and a kind, and each invoke runs the branch
 * for that kind on the same argument. Each branch first casts the argument to the type it needs,
 * then reads it, calls on it or builds a new object from it. Most branches return either Unit or
 * the value they produced. Window size, SQLite helper setup, input-method lookup, composition
 * bookkeeping and navigation state branches share no state beyond the argument.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.database.sqlite.SQLiteOpenHelper
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle

/**
 * The pairing of arg and kind is fixed at construction; a kind whose branch casts arg to a type it
 * does not have fails with ClassCastException on every invoke. Any kind outside 0 to 28 falls to
 * the last branch, which requires a String.
 */
class DispatchFunction(@JvmField val arg: Any?, @JvmField val kind: Byte) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind.toInt()) {
            0 -> {
                arg as ScopeOwner
                kotlinx.coroutines.l.c(arg.scope, null, 1, null)
                Unit
            }

            1 -> {
                arg as OwnedNode
                androidx.compose.ui.node.c.a(arg)
                Unit
            }

            2 -> {
                arg as ValueProvider
                // Returns whatever the provider yields, so the caller receives that value rather
                // than Unit.
                arg.provide()
            }

            3 -> {
                // Does nothing and reports Unit.
                Unit
            }

            4 -> {
                arg as Array<*>
                arg.iterator()
            }

            5 -> {
                arg as CompatNode
                arg.element
                throw ClassCastException()
            }

            6 -> {
                arg as androidx.compose.ui.text.d
                // Hands back the argument itself; the cast only checks its type.
                arg
            }

            7 -> {
                arg as androidx.compose.ui.geometry.b
                arg
            }

            8 -> {
                arg as Iterable<*>
                arg.iterator()
            }

            9 -> {
                arg as CallbackOwner
                arg.callback?.invoke()
                // Returns true whether or not a callback was set; a null callback is skipped.
                true
            }

            10 -> {
                arg as WindowSizeSource
                val matches = androidx.compose.ui.unit.f.a(0L, 0L)
                val view = arg.view
                if (matches) {
                    val viewContext = view.context
                    // walks the wrapper chain to the first activity, input method service or application
                    var current: Context? = viewContext
                    var found: Context? = null
                    // Stops at the first non-wrapper context or at a null base context; found
                    // stays null if neither an activity, input method service nor application
                    // appears on the chain.
                    while (current is ContextWrapper) {
                        if (current is Activity || current is InputMethodService || current is Application) {
                            found = current; break
                        }
                        val bc = current.baseContext
                        if (bc == null) break
                        current = bc
                    }
                    if (found != null) {
                        val compat = WindowMetricsDefaults.compat
                        val sdk = Build.VERSION.SDK_INT
                        // The calculator is picked by SDK level: 34 and above, 30 to 33, and
                        // everything older each use their own implementation.
                        val metrics = (if (sdk >= 34) Api34MetricsCalculator.instance
                            else if (sdk >= 30) Api30MetricsCalculator.instance
                            else BaseMetricsCalculator.instance).compute(found, compat.densityHelper)
                        val width = metrics.bounds().width()
                        // Packs width into the high 32 bits and height into the low 32, so width
                        // 1080 and height 2400 give (1080 shl 32) or 2400.
                        val sizePx = (0xffffffffL and metrics.bounds().height().toLong()) or (width.toLong() shl 32)
                        val sizeDp = DensityFactory.fromContext(found).O(androidx.compose.ui.unit.g.b(sizePx))
                        return WindowDimensions(sizePx, sizeDp)
                    }
                    // With no suitable context on the chain, the size is taken from the
                    // configuration's screenWidthDp and screenHeightDp instead of live window
                    // metrics.
                    val cfg = viewContext.resources.configuration
                    val density = DensityFactory.fromContext(viewContext)
                    val sizeDp = DpSizes.of(
                        androidx.compose.ui.unit.d.c(cfg.screenWidthDp),
                        androidx.compose.ui.unit.d.c(cfg.screenHeightDp))
                    val px = density.c1(sizeDp)
                    // px holds two float bit patterns, width in the high half and height in the
                    // low half; each is read back as a float and truncated to an int, so a width
                    // of 1079.6f becomes 1079.
                    val width = Float.fromBits((px shr 32).toInt()).toInt()
                    val sizePx = (0xffffffffL and Float.fromBits((px and 0xffffffffL).toInt()).toInt().toLong()) or
                        (width.toLong() shl 32)
                    WindowDimensions(sizePx, sizeDp)
                } else {
                    // When matches is false both the pixel size and the input to O are zero.
                    val sizeDp = DensityFactory.fromContext(view.context).O(androidx.compose.ui.unit.g.b(0L))
                    WindowDimensions(0L, sizeDp)
                }
            }

            11 -> {
                arg as SharedHandle
                // The ":memory:" name is passed to open as given.
                arg.open(":memory:")
            }

            12 -> {
                arg as DeferredValue
                arg.resolve()
            }

            13 -> {
                arg as SourceState
                ScaledState(arg, 0.0f)
            }

            14 -> {
                arg as ValueFactory
                arg.create()
            }

            15 -> {
                arg as ClosableHandle
                arg.close()
                Unit
            }

            16 -> {
                arg as RefreshableNode
                arg.refresh()
                Unit
            }

            17 -> {
                arg as DatabaseConfig
                val context = arg.context
                val name = arg.name
                // The ref's value is cleared to null before the helper receives it, so the helper
                // starts with no cached value.
                val ref = MutableRef(26.toByte(), false)
                ref.value = null
                val helper: SQLiteOpenHelper = DatabaseOpenHelper(context, name, ref, arg.callback)
                // Write-ahead logging is set from the config before the helper is returned, so it
                // is already in effect when a caller opens the database.
                helper.setWriteAheadLoggingEnabled(arg.writeAheadLogging)
                helper
            }

            18 -> {
                arg as kotlinx.coroutines.k
                Results.wrap(arg.y())
            }

            19 -> {
                arg as ViewHandle
                (arg.host as View).context.getSystemService("input_method") as InputMethodManager
            }

            20 -> {
                arg as SharedHandle
                (arg.target as View).context.getSystemService("input_method") as InputMethodManager
            }

            21 -> {
                arg as androidx.room.h
                val tracker = arg.a_4
                // True when b() is false, or when b() is true and e() is true.
                !tracker.b() || tracker.e()
            }

            22 -> {
                arg as TreeNode
                val delegates = arg.delegates
                // The primary delegate is always flagged; the lookahead one only when it exists.
                delegates.primary.invalidated = true
                val lookahead = delegates.lookahead
                if (lookahead != null) {
                    lookahead.pendingUpdate = true
                }
                Unit
            }

            23 -> {
                arg as ControlState
                // Releasing is skipped once finished reads true, so a finished control never
                // releases its handle here.
                if (!(arg.finished.value as Boolean)) {
                    val handle = arg.handle
                    if (handle != null) (handle as HandleImpl).release()
                }
                Unit
            }

            24 -> {
                arg as InputHost
                BaseInputConnection(arg.view, false)
            }

            25 -> {
                arg as StoreHolder
                val store = arg.ref.value as ValuesStore
                // A closed store is left alone, neither entered nor checked for double entry.
                if (!store.closed) {
                    if (store.entered) {
                        // Setting entered after enter() makes a second call on an open store raise
                        // this error instead of entering again.
                        ComposeErrors.raise("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
                    }
                    store.enter()
                    store.entered = true
                }
                Unit
            }

            26 -> {
                arg as ActionHolder
                arg.action.invoke()
                Unit
            }

            27 -> {
                arg as LocalUpdateTracker
                // The flag is cleared before the lists are drained, so work queued during draining
                // can set it again.
                arg.invalidated = false
                val set = HashSet<CompatNode>()
                val removed = arg.removed
                if (removed != null) {
                    val elements = removed.content
                    val size = removed.size
                    // Removed nodes and removedKeys are matched by position: the key at index
                    // count belongs to the element at the same index.
                    for (count in 0 until size) {
                        val element = elements[count] as TreeNode
                        var keys = arg.removedKeys
                        if (keys == null) {
                            keys = ObjectVector()
                            arg.removedKeys = keys
                        }
                        val key = keys.get(count) as LocalKey
                        val node = element.nodeChain.head
                        if (node.C) LocalUpdateTracker.invalidateConsumers(node, key)
                    }
                    // Both lists are cleared after the pass so the same entries are not processed
                    // on the next invoke.
                    removed.clear()
                    arg.removedKeys?.clear()
                }
                val inserted = arg.inserted
                if (inserted != null) {
                    val elements = inserted.content
                    val size = inserted.size
                    // Inserted nodes pair with insertedKeys by index in the same way as the
                    // removed ones.
                    for (count in 0 until size) {
                        val node = elements[count] as CompatNode
                        var keys = arg.insertedKeys
                        if (keys == null) {
                            keys = ObjectVector()
                            arg.insertedKeys = keys
                        }
                        val key = keys.get(count) as LocalKey
                        if (node.C) LocalUpdateTracker.invalidateConsumers(node, key)
                    }
                    inserted.clear()
                    arg.insertedKeys?.clear()
                }
                for (node in set) {
                    node.update()
                }
                Unit
            }

            28 -> {
                arg as androidx.navigation.a
                val entry = arg.w
                var handle: Any? = null
                // The handle is only fetched when the entry is attached and its lifecycle has not
                // reached DESTROYED; each other case raises its own error instead.
                if (entry.attached) {
                    if (entry.lifecycle.state != Lifecycle.State.DESTROYED) {
                        handle = (androidx.lifecycle.r0.a(entry.owner, entry.factory.value as androidx.lifecycle.s0.a, 4)
                            .b(HandleViewModel::class) as HandleViewModel).handle
                    } else {
                        StateErrors.raise("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                    }
                } else {
                    StateErrors.raise("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                handle
            }

            else -> {
                arg as String
                // Wraps the string argument; non-String arguments with an unlisted kind fail the
                // cast.
                NamedValue(arg)
            }
        }
    }
}
