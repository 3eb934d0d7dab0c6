/*
 * Produces a default value chosen by a byte kind each time it is invoked. Some kinds return shared
 * values such as a holder's descriptor or a constant, some build a new object on every call,
 * several return null, and two throw because no default exists. Kinds 0 to 6 sit in the outer
 * when, and 7 to 28 sit in a nested one.
 */
package unnamed

import android.graphics.PathMeasure
import java.util.LinkedHashMap
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Any kind outside 0 to 28, negative bytes included, reaches the innermost else branch.
 */
class DefaultLocalValue(val kind: Byte) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind.toInt()) {
            0 -> {
                val defaultValue = kotlinx.serialization.json.f.a
                JsonPrimitiveHolder.descriptor
            }
            1 -> {
                val defaultValue = kotlinx.serialization.json.f.a
                JsonNullHolder.descriptor
            }
            2 -> {
                val defaultValue = kotlinx.serialization.json.f.a
                JsonLiteralHolder.descriptor
            }
            3 -> {
                val defaultValue = kotlinx.serialization.json.f.a
                JsonObjectHolder.descriptor
            }
            4 -> {
                val blendMode = BlendModeValue(3)
                blendMode
            }
            5 -> {
                null
            }
            6 -> {
                val defaultValue = androidx.lifecycle.compose.c.a
                // Kinds 6 and 9 have no usable default, so reading them without a provided value
                // fails with IllegalStateException.
                throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present".toString())
            }
            else -> {
                when (kind.toInt()) {
                    7 -> {
                        null
                    }
                    8 -> {
                        val defaultValue = AppLocals.local
                        DefaultValues.fallback
                    }
                    9 -> {
                        throw IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present")
                    }
                    10 -> {
                        val defaultValue = androidx.lifecycle.viewmodel.compose.a.a
                        null
                    }
                    11 -> {
                        val defaultValue = androidx.compose.material3.m.a
                        false
                    }
                    12 -> {
                        val defaultValue = androidx.compose.material3.m.a
                        MaterialDefault.value
                    }
                    13 -> {
                        // A new random UUID is generated on each call, so separate reads get
                        // separate ids.
                        UUID.randomUUID()
                    }
                    14 -> {
                        androidx.lifecycle.o0()
                    }
                    15 -> {
                        // Before build, the factory registers a single entry: RegisteredModel,
                        // with a kind-8 DispatchLambda as its initializer.
                        val builder = FactoryBuilder()
                        val initializer = DispatchLambda(8.toByte())
                        builder.add(RegisteredModel::class, initializer)
                        builder.build()
                    }
                    16 -> {
                        // The scope is cancelled before it is returned, so any coroutine launched
                        // in it is cancelled immediately.
                        val scope = CoroutineScope(EmptyCoroutineContext)
                        scope.cancel()
                        scope
                    }
                    17 -> {
                        // Kinds 17, 18, 23 and 24 construct a fresh holder on each call, so
                        // readers do not share its state.
                        StateHolder()
                    }
                    18 -> {
                        PathMeasurer(PathMeasure())
                    }
                    19 -> {
                        null
                    }
                    20 -> {
                        kotlinx.coroutines.r.b()
                    }
                    21 -> {
                        null
                    }
                    22 -> {
                        null
                    }
                    23 -> {
                        StateStore()
                    }
                    24 -> {
                        // The LinkedHashMap keeps its entries in insertion order.
                        MapStore(LinkedHashMap())
                    }
                    25 -> {
                        null
                    }
                    26 -> {
                        null
                    }
                    27 -> {
                        // Shapes are passed from ShapeValues.extraSmall up to extraLarge, in size
                        // order.
                        androidx.compose.material3.u(
                            ShapeValues.extraSmall,
                            ShapeValues.small,
                            ShapeValues.medium,
                            ShapeValues.large,
                            ShapeValues.extraLarge
                        )
                    }
                    28 -> {
                        kotlinx.serialization.internal.a(kotlinx.serialization.internal.e.a)
                    }
                    else -> {
                        val defaultValue = androidx.compose.material3.b0.a_4
                        // Any unmatched kind yields a value built from 0.0f.
                        androidx.compose.ui.unit.d.a(androidx.compose.ui.unit.d.c(0.0f))
                    }
                }
            }
        }
    }
}
