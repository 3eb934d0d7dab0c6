/*
 * Holds two Function2<g, Int, Unit> values built once by b.c. The first makes a single k.b call
 * with filled.h.a, no description and ChatMeColors.error_0d7_KjU. The second works inline: it
 * opens five h.f groups, calls composer.x(factory) or composer.I(), and feeds five values to the
 * updater from k0.a. It then makes one k.b call with b0.a and i.b.b(), and closes with five h.e
 * calls around composer.S().
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.layout.n
import androidx.compose.foundation.layout.o
import androidx.compose.material.icons.a
import androidx.compose.material.icons.filled.b0
import androidx.compose.material3.k
import androidx.compose.runtime.e
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.runtime.k0
import androidx.compose.runtime.l
import androidx.compose.ui.f
import androidx.compose.ui.graphics.i
import androidx.compose.ui.layout.q

import com.example.chatmeuser.core.ui.theme.ChatMeColors

// Singleton composable lambdas used by VoiceRecordingBar.kt
internal object `ComposableSingletons$VoiceRecordingBarKt` {
  internal val `lambda$98272351`: Function2<g, Int, Unit> = b.c(98272351, false) { composer: g, changed: Int ->
    h.d(composer, "C131@4974L79:VoiceRecordingBar.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(98272351, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$VoiceRecordingBarKt.lambda\$98272351.<anonymous> (VoiceRecordingBar.kt:131)")
      }
      k.b(androidx.compose.material.icons.filled.h.a(a.b.a), null, null, ChatMeColors.error_0d7_KjU, composer, 3120, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_2031563205`: Function2<g, Int, Unit> = b.c(-2031563205, false) { composer: g, changed: Int ->
    h.d(composer, "C165@6409L151:VoiceRecordingBar.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-2031563205, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$VoiceRecordingBarKt.lambda\$-2031563205.<anonymous> (VoiceRecordingBar.kt:165)")
      }
      // Inlined Box centering a white icon
      val contentAlignment = androidx.compose.ui.b.a_4.e()
      h.f(composer, 1042775818, "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo")
      // Unlike the matching code in the overlay singleton, the modifier here is plain f.d_3 with
      // no o0.c step. It is also read after the first h.f call rather than before.
      val modifier = f.d_3 as f
      val measurePolicy: q = n.c(contentAlignment, false)
      h.f(composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
      val compositeKeyHash = e.b(composer, 0).hashCode()
      val localMap: l = composer.G()
      val materialized = androidx.compose.ui.e.c(composer, modifier)
      val factory = androidx.compose.ui.node.a.f_2.b()
      h.f(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp")
      // e.d() runs only when composer.v() is not an androidx.compose.runtime.a. composer.s()
      // follows in every case.
      if (composer.v() !is androidx.compose.runtime.a) {
        e.d()
      }
      composer.s()
      // Exactly one of composer.x(factory) and composer.I() runs, chosen by composer.m(), before
      // k0.a(composer) makes the updater.
      if (composer.m()) {
        composer.x(factory)
      } else {
        composer.I()
      }
      val updater = k0.a(composer)
      // Order of updates: measurePolicy, localMap, compositeKeyHash, the k0.b call, then
      // materialized, each with its own f_2 accessor. This matches the overlay singleton's
      // sequence.
      k0.c(updater, measurePolicy, androidx.compose.ui.node.a.f_2.d())
      k0.c(updater, localMap, androidx.compose.ui.node.a.f_2.f())
      k0.c(updater, compositeKeyHash, androidx.compose.ui.node.a.f_2.c())
      k0.b(updater, androidx.compose.ui.node.a.f_2.a())
      k0.c(updater, materialized, androidx.compose.ui.node.a.f_2.e())
      h.f(composer, 1833054614, "C72@3469L9:Box.kt#2w3rfo")
      val boxScope = androidx.compose.foundation.layout.p.a as o
      h.f(composer, 1863005608, "C166@6472L70:VoiceRecordingBar.kt#i4pkmo")
      k.b(b0.a(a.b.a), null, null, i.b.b(), composer, 3120, 4)
      // Five h.e calls, with composer.S() after the second, match the five h.f calls above.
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
}
