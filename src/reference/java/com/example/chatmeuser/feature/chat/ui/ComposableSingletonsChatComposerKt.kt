/*
 * Holds four Function2<g, Int, Unit> values that Kotlin creates once, on first use of the object,
 * each by passing its own integer key, false and a lambda to b.c. Every lambda calls h.d, asks
 * composer.C whether to run, and then either makes one call (k.b or RupeeComposerIcon__orJrPs)
 * inside an h.c()-guarded h.h/h.g pair, or calls only composer.z().
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.material.icons.a
import androidx.compose.material.icons.filled.f
import androidx.compose.material.icons.filled.m
import androidx.compose.material3.k
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.ui.unit.d

import com.example.chatmeuser.core.ui.components.RupeeComposerIcon__orJrPs
import com.example.chatmeuser.core.ui.theme.chatMessageMuted
import com.example.chatmeuser.core.ui.theme.ChatMeColors

// Singleton composable lambdas used by ChatComposer.kt
internal object `ComposableSingletons$ChatComposerKt` {
  /**
   * The underscore in the property name stands for the minus sign of the key -1915510293, and the
   * same key is repeated in the h.h call.
   */
  internal val `lambda$_1915510293`: Function2<g, Int, Unit> = b.c(-1915510293, false) { composer: g, changed: Int ->
    h.d(composer, "C278@12362L31:ChatComposer.kt#i4pkmo")
    // changed and 3 keeps the two low bits, and the test is false only when they equal 2: changed
    // = 6 gives 2 and false, while changed = 7 gives 3 and true. The low bit alone is passed as
    // the second argument.
    if (composer.C(changed and 3 != 2, changed and 1)) {
      // h.h here and h.g below each run only when h.c() returns true at their own check.
      if (h.c()) {
        h.h(-1915510293, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatComposerKt.lambda\$-1915510293.<anonymous> (ChatComposer.kt:278)")
      }
      RupeeComposerIcon__orJrPs(d.c(28.0f), null, composer, 6, 2)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  /**
   * Its tint comes from calling chatMessageMuted(composer, 0) inside the body, while the other
   * lambdas here use a ChatMeColors constant or pass no tint.
   */
  internal val `lambda$_495754333`: Function2<g, Int, Unit> = b.c(-495754333, false) { composer: g, changed: Int ->
    h.d(composer, "C342@14788L18,342@14729L78:ChatComposer.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-495754333, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatComposerKt.lambda\$-495754333.<anonymous> (ChatComposer.kt:342)")
      }
      k.b(f.a(a.b.a), null, null, chatMessageMuted(composer, 0), composer, 48, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_1855791013`: Function2<g, Int, Unit> = b.c(-1855791013, false) { composer: g, changed: Int ->
    h.d(composer, "C377@15902L80:ChatComposer.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-1855791013, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatComposerKt.lambda\$-1855791013.<anonymous> (ChatComposer.kt:377)")
      }
      // Differs from the next lambda only in the icon factory, m.a here and filled.d.a there. Both
      // use ChatMeColors.primary_0d7_KjU and pass 3120, 4.
      k.b(m.a(a.b.a), null, null, ChatMeColors.primary_0d7_KjU, composer, 3120, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_1842773372`: Function2<g, Int, Unit> = b.c(-1842773372, false) { composer: g, changed: Int ->
    h.d(composer, "C384@16190L84:ChatComposer.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-1842773372, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatComposerKt.lambda\$-1842773372.<anonymous> (ChatComposer.kt:384)")
      }
      k.b(androidx.compose.material.icons.filled.d.a(a.b.a), null, null, ChatMeColors.primary_0d7_KjU, composer, 3120, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>
}
