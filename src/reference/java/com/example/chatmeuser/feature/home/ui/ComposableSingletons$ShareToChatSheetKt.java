/*
 * Keeps two shared functions for the share-to-chat sheet, built once when the class loads and
 * reached through their getters. One draws an auto-mirrored filled icon with no description. The
 * other shows the chat_share_search_hint string in a softened version of colour i.b.b().
 */
package com.example.chatmeuser.feature.home.ui;

import androidx.compose.material.icons.a;
import androidx.compose.material3.f0;
import androidx.compose.material3.k;
import androidx.compose.runtime.g;
import androidx.compose.runtime.h;
import androidx.compose.runtime.internal.b;
import androidx.compose.ui.graphics.i;

import com.example.chatmeuser.R;

import kotlin.c0;
import kotlin.jvm.functions.c;

public final class ComposableSingletons$ShareToChatSheetKt {
    public static final ComposableSingletons$ShareToChatSheetKt INSTANCE = new ComposableSingletons$ShareToChatSheetKt();
    /**
     * Each field wraps its method reference with b.c under its own negative key, and the matching
     * getter returns that same object each time.
     */
    private static c<g, Integer, c0> _lambda$_1333436764 = (c) b.c(-1333436764, false,
            (c<g, Integer, c0>) ComposableSingletons$ShareToChatSheetKt::lambda__1333436764$lambda$0);
    private static c<g, Integer, c0> _lambda$_888548708 = (c) b.c(-888548708, false,
            (c<g, Integer, c0>) ComposableSingletons$ShareToChatSheetKt::lambda__888548708$lambda$0);

    static final c0 lambda__1333436764$lambda$0(g composer, int changed) {
        h.d(composer, "C196@7531L167:ShareToChatSheet.kt#ca6wev");
        if (composer.C((changed & 3) != 2, 1 & changed)) {
            if (h.c()) {
                h.h(-1333436764, changed, -1,
                        "com.example.chatmeuser.feature.home.ui.ComposableSingletons$ShareToChatSheetKt.lambda$-1333436764.<anonymous> (ShareToChatSheet.kt:196)");
            }
            // The description is null and the tint is i.b.b(), with the flags 3120 and 4.
            k.b(androidx.compose.material.icons.automirrored.filled.a.a(a.a_2.a_3.a), null, null, i.b.b(), composer, 3120, 4);
            if (h.c()) {
                h.g();
            }
        } else {
            composer.z();
        }
        return c0.a;
    }

    static final c0 lambda__888548708$lambda$0(g composer, int changed) {
        h.d(composer, "C209@8002L47,208@7968L176:ShareToChatSheet.kt#ca6wev");
        // As in the icon function, the low two bits of changed decide whether any text is emitted.
        // For example changed = 2 skips to composer.z().
        if (composer.C((changed & 3) != 2, 1 & changed)) {
            if (h.c()) {
                h.h(-888548708, changed, -1,
                        "com.example.chatmeuser.feature.home.ui.ComposableSingletons$ShareToChatSheetKt.lambda$-888548708.<anonymous> (ShareToChatSheet.kt:208)");
            }
            // The text colour is i.b.b() passed through i.c with 0.7F, so it differs from the
            // icon's plain i.b.b() tint.
            f0.b(androidx.compose.ui.res.b.a(R.string.chat_share_search_hint, composer, 0), null,
                    i.c(i.b.b(), 0.7F, 0.0F, 0.0F, 0.0F, 14, null), null, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 384, 0, 262138);
            if (h.c()) {
                h.g();
            }
        } else {
            composer.z();
        }
        return c0.a;
    }

    /**
     * Returns the icon function from the field; neither getter builds a new function.
     */
    public final c<g, Integer, c0> getLambda$_1333436764$app() {
        return _lambda$_1333436764;
    }

    public final c<g, Integer, c0> getLambda$_888548708$app() {
        return _lambda$_888548708;
    }
}
