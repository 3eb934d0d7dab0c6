/*
 * Keeps four shared, load-time-built functions that emit small pieces of the settings screens,
 * each reached through its own getter. One places an 18-unit photo icon inside a centred box that
 * it builds step by step through the composer. Two emit the same cancel icon with the
 * common_cancel description and differ only in their keys. The fourth takes a w value and passes
 * it on to a0.d, together with a rounded shape and two theme colours.
 */
package com.example.chatmeuser.feature.home.ui;

import androidx.compose.foundation.layout.n;
import androidx.compose.foundation.layout.o;
import androidx.compose.foundation.layout.o0;
import androidx.compose.material3.a0;
import androidx.compose.material3.k;
import androidx.compose.material3.w;
import androidx.compose.runtime.e;
import androidx.compose.runtime.g;
import androidx.compose.runtime.h;
import androidx.compose.runtime.internal.b;
import androidx.compose.runtime.k0;
import androidx.compose.runtime.l;
import androidx.compose.ui.f;
import androidx.compose.ui.graphics.i;
import androidx.compose.ui.layout.q;

import com.example.chatmeuser.R;

import kotlin.c0;
import kotlin.jvm.functions.a;
import kotlin.jvm.functions.c;
import kotlin.jvm.functions.d;

public final class ComposableSingletons$SettingsScreensKt {
    public static final ComposableSingletons$SettingsScreensKt INSTANCE = new ComposableSingletons$SettingsScreensKt();
    /**
     * Each field wraps its method reference with b.c under its own numeric key. Three are
     * two-argument functions; the one at 225 also takes a w value first.
     */
    private static c<g, Integer, c0> lambda$461829558 = (c) b.c(461829558, false,
            (c<g, Integer, c0>) ComposableSingletons$SettingsScreensKt::lambda_461829558$lambda$0);
    private static c<g, Integer, c0> lambda$1110199346 = (c) b.c(1110199346, false,
            (c<g, Integer, c0>) ComposableSingletons$SettingsScreensKt::lambda_1110199346$lambda$0);
    private static c<g, Integer, c0> lambda$690247820 = (c) b.c(690247820, false,
            (c<g, Integer, c0>) ComposableSingletons$SettingsScreensKt::lambda_690247820$lambda$0);
    private static d<w, g, Integer, c0> lambda$847793713 = (d) b.c(847793713, false,
            (d<w, g, Integer, c0>) ComposableSingletons$SettingsScreensKt::lambda_847793713$lambda$0);

    /**
     * Returns c0.a. The body runs only when the low-bit test on changed passes, for example
     * changed = 0 or 3, but not 2.
     */
    static final c0 lambda_461829558$lambda$0(g composer, int changed) {
        h.d(composer, "C162@7038L377:SettingsScreens.kt#ca6wev");
        if (composer.C((changed & 3) != 2, 1 & changed)) {
            if (h.c()) {
                h.h(461829558, changed, -1,
                        "com.example.chatmeuser.feature.home.ui.ComposableSingletons$SettingsScreensKt.lambda$461829558.<anonymous> (SettingsScreens.kt:162)");
            }
            // Centred box holding the change-photo icon
            androidx.compose.ui.b alignment = androidx.compose.ui.b.a_4.e();
            // Opens the first of five h.f groups in this branch. The h.e calls near the end close
            // them in reverse order.
            h.f(composer, 1042775818,
                    "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo");
            f modifier = (f) f.d_3;
            // The measure policy from n.c uses the centred alignment above and false for its
            // second argument.
            q measurePolicy = n.c(alignment, false);
            h.f(composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh");
            // Long.hashCode folds the 64-bit value from e.b(composer, 0) into the int that is
            // later stored with key f_2.c().
            int hashCode = Long.hashCode(e.b(composer, 0));
            l localMap = composer.G();
            f materialized = androidx.compose.ui.e.c(composer, modifier);
            a<androidx.compose.ui.node.a> factory = androidx.compose.ui.node.a.f_2.b();
            h.f(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp");
            // e.d() is called first whenever the object from composer.v() is not an
            // androidx.compose.runtime.a.
            if (!(composer.v() instanceof androidx.compose.runtime.a)) {
                e.d();
            }
            // composer.s() comes before the node is created or reused, and composer.S() further
            // down is placed where its group closes.
            composer.s();
            // composer.m() chooses the path: true passes the factory to composer.x, false calls
            // composer.I() instead.
            if (composer.m()) {
                composer.x(factory);
            } else {
                composer.I();
            }
            // Four values are stored through k0.c with separate keys from f_2: the measure policy,
            // the local map, the hash and the materialized modifier. k0.b with key f_2.a() carries
            // no value; it sits between the hash and the modifier in this order.
            g updater = k0.a(composer);
            k0.c(updater, measurePolicy, androidx.compose.ui.node.a.f_2.d());
            k0.c(updater, localMap, androidx.compose.ui.node.a.f_2.f());
            k0.c(updater, hashCode, androidx.compose.ui.node.a.f_2.c());
            k0.b(updater, androidx.compose.ui.node.a.f_2.a());
            k0.c(updater, materialized, androidx.compose.ui.node.a.f_2.e());
            h.f(composer, 1833054614, "C72@3469L9:Box.kt#2w3rfo");
            o boxScope = (o) androidx.compose.foundation.layout.p.a;
            h.f(composer, -2144158925, "C165@7212L45,163@7105L288:SettingsScreens.kt#ca6wev");
            androidx.compose.ui.graphics.vector.a icon = androidx.compose.material.icons.filled.d.a(androidx.compose.material.icons.a.b.a);
            String description = androidx.compose.ui.res.b.a(R.string.profile_change_photo, composer, 0);
            long tint = i.b.b();
            // The icon size is the 18.0F value from d.c applied through o0.j, and the tint comes
            // from i.b.b().
            k.b(icon, description, o0.j((f) f.d_3, androidx.compose.ui.unit.d.c(18.0F)), tint, composer, 3456, 0);
            // Four h.e calls and one composer.S() close the groups opened above in reverse order.
            // Moving any of them would pair a close with the wrong open.
            h.e(composer);
            h.e(composer);
            composer.S();
            h.e(composer);
            h.e(composer);
            h.e(composer);
            if (h.c()) {
                h.g();
            }
        } else {
            // When the bit test fails, nothing is emitted and only composer.z() runs.
            composer.z();
        }
        return c0.a;
    }

    /**
     * Draws the auto-mirrored outlined icon with the common_cancel string as its description and
     * tint i.b.b(). It passes null for the third argument with the flags 3072 and 4.
     */
    static final c0 lambda_1110199346$lambda$0(g composer, int changed) {
        h.d(composer, "C485@19010L38,483@18904L203:SettingsScreens.kt#ca6wev");
        if (composer.C((changed & 3) != 2, 1 & changed)) {
            if (h.c()) {
                h.h(1110199346, changed, -1,
                        "com.example.chatmeuser.feature.home.ui.ComposableSingletons$SettingsScreensKt.lambda$1110199346.<anonymous> (SettingsScreens.kt:483)");
            }
            k.b(androidx.compose.material.icons.automirrored.outlined.a.a(androidx.compose.material.icons.a.a_2.b.a),
                    androidx.compose.ui.res.b.a(R.string.common_cancel, composer, 0), null, i.b.b(), composer, 3072, 4);
            if (h.c()) {
                h.g();
            }
        } else {
            composer.z();
        }
        return c0.a;
    }

    /**
     * Same body as lambda_1110199346$lambda$0. Only the key 690247820 and the trace text differ,
     * so a visual change must be made in both.
     */
    static final c0 lambda_690247820$lambda$0(g composer, int changed) {
        h.d(composer, "C534@20436L38,532@20330L203:SettingsScreens.kt#ca6wev");
        if (composer.C((changed & 3) != 2, 1 & changed)) {
            if (h.c()) {
                h.h(690247820, changed, -1,
                        "com.example.chatmeuser.feature.home.ui.ComposableSingletons$SettingsScreensKt.lambda$690247820.<anonymous> (SettingsScreens.kt:532)");
            }
            k.b(androidx.compose.material.icons.automirrored.outlined.a.a(androidx.compose.material.icons.a.a_2.b.a),
                    androidx.compose.ui.res.b.a(R.string.common_cancel, composer, 0), null, i.b.b(), composer, 3072, 4);
            if (h.c()) {
                h.g();
            }
        } else {
            composer.z();
        }
        return c0.a;
    }

    /**
     * Unlike the other three, this function receives a w value and forwards it unchanged as the
     * first argument to a0.d.
     */
    static final c0 lambda_847793713$lambda$0(w data, g composer, int changed) {
        h.d(composer, "CN(data)694@24978L11,695@25047L11,691@24845L241:SettingsScreens.kt#ca6wev");
        // When bits 1–2 of changed are both clear, composer.U(data) chooses 4 or 2 to OR in. For
        // example changed = 0 becomes 4 when U returns true and 2 otherwise.
        if ((changed & 6) == 0) {
            changed |= composer.U(data) ? 4 : 2;
        }
        // The mask 0x13 keeps bits 0, 1 and 4. changed = 18 gives 18 != 18, which is false, so the
        // else branch runs; changed = 4 gives 0 != 18, which is true.
        if (composer.C((changed & 0x13) != 18, 1 & changed)) {
            if (h.c()) {
                h.h(847793713, changed, -1,
                        "com.example.chatmeuser.feature.home.ui.ComposableSingletons$SettingsScreensKt.lambda$847793713.<anonymous> (SettingsScreens.kt:691)");
            }
            // The shape comes from c.b with the 14.0F value from d.c. The two colours are read
            // with .c() and .b() from the same l.a.a(composer, l.b) lookup. changed & 0xe passes
            // only bits 1–3 on, so 4 stays 4 and 18 becomes 2.
            a0.d(data, null, false,
                    (androidx.compose.ui.graphics.w) androidx.compose.foundation.shape.c.b(androidx.compose.ui.unit.d.c(14.0F)),
                    androidx.compose.material3.l.a.a(composer, androidx.compose.material3.l.b).c(),
                    androidx.compose.material3.l.a.a(composer, androidx.compose.material3.l.b).b(), 0L, 0L, 0L, composer,
                    changed & 0xe, 454);
            if (h.c()) {
                h.g();
            }
        } else {
            composer.z();
        }
        return c0.a;
    }

    /**
     * Each getter returns its field as it was built at class load; none builds a new function.
     */
    public final c<g, Integer, c0> getLambda$1110199346$app() {
        return lambda$1110199346;
    }

    public final c<g, Integer, c0> getLambda$461829558$app() {
        return lambda$461829558;
    }

    public final c<g, Integer, c0> getLambda$690247820$app() {
        return lambda$690247820;
    }

    public final d<w, g, Integer, c0> getLambda$847793713$app() {
        return lambda$847793713;
    }
}
