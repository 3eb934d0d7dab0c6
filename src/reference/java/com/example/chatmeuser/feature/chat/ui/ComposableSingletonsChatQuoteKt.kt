/*
 * Holds one Function2<g, Int, Unit>, built once by b.c under key 2034028719. Its body runs only
 * when composer.C accepts the low bits of changed; otherwise it just calls composer.z().
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.material.icons.a
import androidx.compose.material.icons.filled.f
import androidx.compose.material3.k
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.example.chatmeuser.R

// Singleton composable lambdas used by ChatQuote.kt
internal object `ComposableSingletons$ChatQuoteKt` {
  internal val `lambda$2034028719`: Function2<g, Int, Unit> = b.c(2034028719, false) { composer: g, changed: Int ->
    h.d(composer, "C136@4655L38,136@4609L85:ChatQuote.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(2034028719, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatQuoteKt.lambda\$2034028719.<anonymous> (ChatQuote.kt:136)")
      }
      // Passes 0L and the trailing 0, 12 where most other lambdas in this package give a tint and
      // 3072, 4.
      k.b(f.a(a.b.a), androidx.compose.ui.res.b.a(R.string.common_cancel, composer, 0), null, 0L, composer, 0, 12)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>
}
