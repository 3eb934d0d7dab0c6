/*
 * Holds eight Function2<g, Int, Unit> values, each built once by b.c under the key its name spells
 * out, with a leading underscore for a minus sign. When composer.C lets a body run, it makes one
 * androidx.compose.material3.k.b call with three inputs: an icon built from a.b.a or a.a_2.b.a, a
 * description that is either an R.string id passed through b.a or null, and a tint. When
 * composer.C refuses, the body calls only composer.z(). All eight pass either 3072, 4 or 3120, 4
 * as their last two values.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.material.icons.a
import androidx.compose.material.icons.filled.k
import androidx.compose.material.icons.filled.l
import androidx.compose.material.icons.filled.t
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.ui.graphics.i

import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.theme.ChatMeColors

// Singleton composable lambdas used by ChatScreen.kt
internal object `ComposableSingletons$ChatScreenKt` {
  /**
   * changed = 2 leaves 2 after and 3, so composer.C gets false and only composer.z() runs. changed
   * = 0 gives 0, and the icon call runs.
   */
  internal val `lambda$13683799`: Function2<g, Int, Unit> = b.c(13683799, false) { composer: g, changed: Int ->
    h.d(composer, "C814@36163L34,814@36118L100:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(13683799, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$13683799.<anonymous> (ChatScreen.kt:814)")
      }
      // The icon comes from the filled package's k.a. Because the import of k refers to that
      // class, androidx.compose.material3.k has to be written out in full here.
      androidx.compose.material3.k.b(k.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_edit, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        // h.g is reached only after the k.b call returns, and only when h.c() is true at this
        // point.
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_551106500`: Function2<g, Int, Unit> = b.c(-551106500, false) { composer: g, changed: Int ->
    h.d(composer, "C818@36345L37,818@36297L106:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-551106500, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$-551106500.<anonymous> (ChatScreen.kt:818)")
      }
      // Same form as the lambda above, with l.a for the icon and the R.string.chat_forward id.
      androidx.compose.material3.k.b(l.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_forward, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_2100937933`: Function2<g, Int, Unit> = b.c(-2100937933, false) { composer: g, changed: Int ->
    h.d(composer, "C821@36517L34,821@36465L107:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-2100937933, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$-2100937933.<anonymous> (ChatScreen.kt:821)")
      }
      // filled.g is written out in full because g in this file already names the composer type
      // imported from androidx.compose.runtime.
      androidx.compose.material3.k.b(androidx.compose.material.icons.filled.g.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_copy, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_503339890`: Function2<g, Int, Unit> = b.c(-503339890, false) { composer: g, changed: Int ->
    h.d(composer, "C827@36774L49,825@36686L203:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-503339890, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$-503339890.<anonymous> (ChatScreen.kt:825)")
      }
      // Shares the filled.h.a icon with the next lambda. This one tints it with
      // ChatMeColors.error_0d7_KjU and uses R.string.chat_delete_for_everyone; the next uses
      // i.b.b() and R.string.chat_delete_for_me.
      androidx.compose.material3.k.b(androidx.compose.material.icons.filled.h.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_delete_for_everyone, composer, 0), null, ChatMeColors.error_0d7_KjU, composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$_834867148`: Function2<g, Int, Unit> = b.c(-834867148, false) { composer: g, changed: Int ->
    h.d(composer, "C833@37014L43,833@36967L111:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(-834867148, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$-834867148.<anonymous> (ChatScreen.kt:833)")
      }
      androidx.compose.material3.k.b(androidx.compose.material.icons.filled.h.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_delete_for_me, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$1186158742`: Function2<g, Int, Unit> = b.c(1186158742, false) { composer: g, changed: Int ->
    h.d(composer, "C874@38379L90:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(1186158742, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$1186158742.<anonymous> (ChatScreen.kt:874)")
      }
      // The only lambda here with a null description. Its icon comes from the
      // automirrored.outlined package via a.a_2.b.a, and it passes 3120 rather than 3072.
      androidx.compose.material3.k.b(androidx.compose.material.icons.automirrored.outlined.a.a(a.a_2.b.a), null, null, i.b.b(), composer, 3120, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$384208667`: Function2<g, Int, Unit> = b.c(384208667, false) { composer: g, changed: Int ->
    h.d(composer, "C945@41434L34,943@41348L179:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(384208667, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$384208667.<anonymous> (ChatScreen.kt:943)")
      }
      // Icon from filled.c.a, described by the R.string.chat_call id and tinted with i.b.b().
      androidx.compose.material3.k.b(androidx.compose.material.icons.filled.c.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_call, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>

  internal val `lambda$1096331728`: Function2<g, Int, Unit> = b.c(1096331728, false) { composer: g, changed: Int ->
    h.d(composer, "C953@41734L42,953@41685L112:ChatScreen.kt#i4pkmo")
    if (composer.C(changed and 3 != 2, changed and 1)) {
      if (h.c()) {
        h.h(1096331728, changed, -1, "com.example.chatmeuser.feature.chat.ui.ComposableSingletons\$ChatScreenKt.lambda\$1096331728.<anonymous> (ChatScreen.kt:953)")
      }
      // Icon from t.a with the R.string.chat_more_options id; the tint again comes from i.b.b().
      androidx.compose.material3.k.b(t.a(a.b.a), androidx.compose.ui.res.b.a(R.string.chat_more_options, composer, 0), null, i.b.b(), composer, 3072, 4)
      if (h.c()) {
        h.g()
      }
    } else {
      composer.z()
    }
  } as Function2<g, Int, Unit>
}
