/*
 * Holds four Function2<g, Int, Unit> values, each built once by b.c under the key its name spells
 * out, with a leading underscore for a minus sign. In each one, composer.C decides from the low
 * bits of changed whether the body runs; otherwise only composer.z() is called. The first lambda
 * works inline: five h.f calls, a composer.x(factory) or composer.I() step and five k0 updates
 * come before its k.b call. The last lambda passes a nested chain of calls on f.d_3 to n.a.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.layout.g0
import androidx.compose.foundation.layout.n
import androidx.compose.foundation.layout.o
import androidx.compose.foundation.layout.o0
import androidx.compose.material.icons.a
import androidx.compose.material.icons.filled.j
import androidx.compose.material3.k
import androidx.compose.runtime.e
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.runtime.k0
import androidx.compose.runtime.l
import androidx.compose.ui.f
import androidx.compose.ui.graphics.i
import androidx.compose.ui.graphics.w
import androidx.compose.ui.layout.q
import androidx.compose.ui.unit.d

import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.theme.ChatMeColors

// Singleton composable lambdas used by ChatOverlays.kt
internal object `ComposableSingletons$ChatOverlaysKt` {
  internal val `lambda$478026948`: Function2<g, Int, Unit> = b.c(478026948, false) { composer: g, changed: Int ->
    h.d(composer, "C89@3660L341:ChatOverlays.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(478026948, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatOverlaysKt.lambda\$478026948.<anonymous> (ChatOverlays.kt:89)")
      }
      // Inlined Box filling the parent, centering the jump-to-latest icon
      val contentAlignment = androidx.compose.ui.b.a_4.e()
      // This value is passed with the composer to androidx.compose.ui.e.c further down, and that
      // result is the last value handed to the updater.
      val modifier = o0.c(f.d_3 as f, 0.0f, 1, null)
      h.f(composer, 1042775818, "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo")
      val measurePolicy: q = n.c(contentAlignment, false)
      h.f(composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
      val compositeKeyHash = e.b(composer, 0).hashCode()
      val localMap: l = composer.G()
      val materialized = androidx.compose.ui.e.c(composer, modifier)
      val factory = androidx.compose.ui.node.a.f_2.b()
      h.f(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp")
      // e.d() is called only when composer.v() is not an androidx.compose.runtime.a. Either way,
      // execution goes on to composer.s().
      if (composer.v() !is androidx.compose.runtime.a) {
        e.d()
      }
      composer.s()
      // composer.m() picks the branch: true passes factory to composer.x, and false calls
      // composer.I() instead. Exactly one of them runs before the updater is made.
      if (composer.m()) {
        composer.x(factory)
      } else {
        composer.I()
      }
      // The updater receives values in a fixed order: measurePolicy, localMap and compositeKeyHash
      // through k0.c, then a single k0.b, then materialized. Each is paired with its own f_2
      // accessor.
      val updater = k0.a(composer)
      k0.c(updater, measurePolicy, androidx.compose.ui.node.a.f_2.d())
      k0.c(updater, localMap, androidx.compose.ui.node.a.f_2.f())
      k0.c(updater, compositeKeyHash, androidx.compose.ui.node.a.f_2.c())
      k0.b(updater, androidx.compose.ui.node.a.f_2.a())
      k0.c(updater, materialized, androidx.compose.ui.node.a.f_2.e())
      h.f(composer, 1833054614, "C72@3469L9:Box.kt#2w3rfo")
      val boxScope = androidx.compose.foundation.layout.p.a as o
      h.f(composer, -1748438936, "C92@3841L41,90@3750L241:ChatOverlays.kt#i4pkmo")
      val icon = androidx.compose.material.icons.filled.n.a(a.b.a)
      // The resource id R.string.chat_jump_latest goes through b.a with the composer, and the
      // result becomes k.b's second argument.
      val description = androidx.compose.ui.res.b.a(R.string.chat_jump_latest, composer, 0)
      val tint = ChatMeColors.primary_0d7_KjU
      k.b(icon, description, o0.j(f.d_3 as f, d.c(26.0f)), tint, composer, 3456, 0)
      // Five h.e calls follow, one for each h.f above, with composer.S() placed after the second
      // of them. Adding or removing an h.f above leaves these counts unequal.
      h.e(composer)
      h.e(composer)
      composer.S()
      h.e(composer)
      h.e(composer)
      h.e(composer)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_294959272`: Function2<g, Int, Unit> = b.c(-294959272, false) { composer: g, changed: Int ->
    h.d(composer, "C142@5612L38,140@5514L203:ChatOverlays.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-294959272, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatOverlaysKt.lambda\$-294959272.<anonymous> (ChatOverlays.kt:140)")
      }
      // Uses filled.j.a for the icon, the R.string.chat_download id for the second argument and
      // i.b.b() as tint. The next lambda has the same form, with filled.f.a and
      // R.string.common_cancel.
      k.b(j.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_download, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_2020577265`: Function2<g, Int, Unit> = b.c(-2020577265, false) { composer: g, changed: Int ->
    h.d(composer, "C149@5901L38,147@5806L200:ChatOverlays.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-2020577265, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatOverlaysKt.lambda\$-2020577265.<anonymous> (ChatOverlays.kt:147)")
      }
      k.b(androidx.compose.material.icons.filled.f.a(a.b.a), androidx.compose.ui.res.b.a(R.string.common_cancel, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$208590263`: Function2<g, Int, Unit> = b.c(208590263, false) { composer: g, changed: Int ->
    h.d(composer, "C473@17974L271:ChatOverlays.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(208590263, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatOverlaysKt.lambda\$208590263.<anonymous> (ChatOverlays.kt:473)")
      }
      // Reading from the inside out: f.d_3 goes through g0.j, with d.c(10.0f) and d.c(4.0f) in its
      // second and fourth slots. It then goes through o0.k with d.c(40.0f) and d.c(4.0f), then
      // androidx.compose.ui.draw.a.a with a shape from c.b(d.c(2.0f)), then
      // androidx.compose.foundation.b.c with the color from androidx.compose.ui.graphics.k.c. n.a
      // receives the result.
      n.a(androidx.compose.foundation.b.c(androidx.compose.ui.draw.a.a(o0.k(g0.j(f.d_3 as f, 0.0f, d.c(10.0f), 0.0f, d.c(4.0f), 5, null), d.c(40.0f), d.c(4.0f)), androidx.compose.foundation.shape.c.b(d.c(2.0f)) as w), androidx.compose.ui.graphics.k.c(4293060848L), null, 2, null), composer, 0)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>
}
