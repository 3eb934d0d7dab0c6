/*
 * Holds three Function2<g, Int, Unit> values, each built once by b.c under the key its name spells
 * out. Each makes one k.b call when composer.C lets the body run, and calls only composer.z()
 * otherwise.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.material.icons.a
import androidx.compose.material.icons.filled.f
import androidx.compose.material.icons.filled.j
import androidx.compose.material3.k
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.ui.graphics.i

import com.example.chatmeuser.R

// Singleton composable lambdas used by PaymentLinksSheet.kt
internal object `ComposableSingletons$PaymentLinksSheetKt` {
  internal val `lambda$1848379654`: Function2<g, Int, Unit> = b.c(1848379654, false) { composer: g, changed: Int ->
    h.d(composer, "C95@3940L38,95@3894L85:PaymentLinksSheet.kt#i4pkmo")
    // As in the other lambdas, changed = 6 makes changed and 3 equal 2, so the test fails and the
    // else branch runs.
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(1848379654, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$PaymentLinksSheetKt.lambda\$1848379654.<anonymous> (PaymentLinksSheet.kt:95)")
      }
      // Same call as in the ChatQuote singleton: f.a icon, R.string.common_cancel id through b.a,
      // 0L, and 0, 12. The third lambda below reuses the icon and id but passes i.b.b() with 3072,
      // 4.
      k.b(f.a(a.b.a), androidx.compose.ui.res.b.a(R.string.common_cancel, composer, 0), null, 0L, composer, 0, 12)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$1378758726`: Function2<g, Int, Unit> = b.c(1378758726, false) { composer: g, changed: Int ->
    h.d(composer, "C205@7826L49,205@7777L119:PaymentLinksSheet.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(1378758726, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$PaymentLinksSheetKt.lambda\$1378758726.<anonymous> (PaymentLinksSheet.kt:205)")
      }
      // Icon from filled.j.a, with the R.string.payment_download_scanner id and tint i.b.b().
      k.b(j.a(a.b.a), androidx.compose.ui.res.b.a(R.string.payment_download_scanner, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$1102921519`: Function2<g, Int, Unit> = b.c(1102921519, false) { composer: g, changed: Int ->
    h.d(composer, "C208@8031L38,208@7985L105:PaymentLinksSheet.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(1102921519, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$PaymentLinksSheetKt.lambda\$1102921519.<anonymous> (PaymentLinksSheet.kt:208)")
      }
      k.b(f.a(a.b.a), androidx.compose.ui.res.b.a(R.string.common_cancel, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>
}
