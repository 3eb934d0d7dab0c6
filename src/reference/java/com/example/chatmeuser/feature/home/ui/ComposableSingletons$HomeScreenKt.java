/*
 * Holds one shared, never-rebuilt function that draws HomeContent with fixed sample data and
 * callbacks that do nothing. The static field is filled once when the class loads, and
 * getLambda$_538508227$app hands out that same object. When the function runs and the bit test on
 * changed passes, it builds a HomeUiState with one ChatPreview. It then fetches or creates
 * seventeen no-op callbacks, one per h.f/h.e group, and passes everything to
 * HomeScreenKt.HomeContent. If the test fails, only composer.z() runs.
 */
package com.example.chatmeuser.feature.home.ui;

import android.net.Uri;

import androidx.compose.runtime.g;
import androidx.compose.runtime.h;
import androidx.compose.runtime.internal.b;

import com.example.chatmeuser.core.locale.AppLocale;
import com.example.chatmeuser.core.preferences.AppThemeMode;
import com.example.chatmeuser.core.ui.theme.ChatMeColors;
import com.example.chatmeuser.navigation.ChatRoute;

import kotlin.c0;
import kotlin.collections.i;
import kotlin.jvm.functions.a;
import kotlin.jvm.functions.c;
import kotlin.jvm.functions.d;

public final class ComposableSingletons$HomeScreenKt {
    /**
     * Single shared instance, through which callers reach the getter; the function itself sits in
     * the static field below, not in this object.
     */
    public static final ComposableSingletons$HomeScreenKt INSTANCE = new ComposableSingletons$HomeScreenKt();
    /**
     * Built once at class load: b.c wraps the method reference with the key -538508227 and false,
     * and getLambda$_538508227$app returns this same object on every call.
     */
    private static c<g, Integer, c0> _lambda$_538508227 = (c) b.c(-538508227, false,
            (c<g, Integer, c0>) ComposableSingletons$HomeScreenKt::lambda__538508227$lambda$0);

    /**
     * Gets the composer and the changed bit set, and returns c0.a in both branches, whether or not
     * HomeContent is reached.
     */
    static final c0 lambda__538508227$lambda$0(g composer, int changed) {
        h.d(composer, "C725@27561L2,726@27596L2,727@27625L2,728@27662L2,729@27700L2,730@27734L2,731@27768L2,732@27802L2,733@27835L2,734@27863L2,735@27899L2,736@27930L2,737@27965L14,738@28010L2,739@28054L2,740@28087L2,741@28130L2,708@26924L1219:HomeScreen.kt#ca6wev");
        // Only the low two bits of changed decide the first argument. For example changed = 2
        // gives 2 != 2, which is false; changed = 0 or 3 gives true. The second argument is the
        // lowest bit alone.
        if (composer.C((changed & 3) != 2, 1 & changed)) {
            // The h.h call here and the h.g call after HomeContent are both guarded by h.c(), so
            // the trace calls come in pairs or not at all.
            if (h.c()) {
                h.h(-538508227, changed, -1,
                        "com.example.chatmeuser.feature.home.ui.ComposableSingletons$HomeScreenKt.lambda$-538508227.<anonymous> (HomeScreen.kt:708)");
            }
            // Preview state holding only the support chat
            HomeUiState state = new HomeUiState(null, null, null,
                    i.c(new ChatPreview("support", 1L, "Support", "Start a chat with the admin", "3:55 pm", 0, false,
                    0L, "S", ChatMeColors.INSTANCE.getPrimary_0d7_KjU(), null, null, false, false, false, 0, 64640,
                    null)), null, "Atul", null, null, false, null, false, null, false, false, false, 32727, null);
            // Each callback below sits in its own h.f … h.e pair with a distinct key. The pairs
            // are strictly sequential, so any new callback needs its own matching pair in the same
            // shape.
            h.f(composer, -2110309921, "CC(remember):HomeScreen.kt#9igjgp");
            // A new lambda is built and passed to composer.L only when the value read from
            // composer.g() equals the g.a_4.a() sentinel. Otherwise the value already read is used
            // as it is.
            Object selectTab = composer.g();
            if (selectTab == g.a_4.a()) {
                // Ignores the HomeTab it receives and returns c0.a, so tab selection in this
                // content has no effect.
                selectTab = (kotlin.jvm.functions.b<HomeTab, c0>) it -> c0.a;
                composer.L(selectTab);
            }
            // The cast is to the raw function type, so a wrong stored value would only fail when
            // it is cast or called, not at compile time.
            kotlin.jvm.functions.b onSelectTab = (kotlin.jvm.functions.b) selectTab;
            h.e(composer);
            h.f(composer, -2110308801, "CC(remember):HomeScreen.kt#9igjgp");
            Object filterChange = composer.g();
            if (filterChange == g.a_4.a()) {
                filterChange = (kotlin.jvm.functions.b<InboxFilter, c0>) it -> c0.a;
                composer.L(filterChange);
            }
            kotlin.jvm.functions.b onFilterChange = (kotlin.jvm.functions.b) filterChange;
            h.e(composer);
            h.f(composer, -2110307873, "CC(remember):HomeScreen.kt#9igjgp");
            Object route = composer.g();
            if (route == g.a_4.a()) {
                route = (kotlin.jvm.functions.b<ChatRoute, c0>) it -> c0.a;
                composer.L(route);
            }
            kotlin.jvm.functions.b onRoute = (kotlin.jvm.functions.b) route;
            h.e(composer);
            h.f(composer, -2110306689, "CC(remember):HomeScreen.kt#9igjgp");
            Object settingsPage = composer.g();
            if (settingsPage == g.a_4.a()) {
                settingsPage = (kotlin.jvm.functions.b<SettingsPage, c0>) it -> c0.a;
                composer.L(settingsPage);
            }
            kotlin.jvm.functions.b onSelectSettingsPage = (kotlin.jvm.functions.b) settingsPage;
            h.e(composer);
            h.f(composer, -2110305473, "CC(remember):HomeScreen.kt#9igjgp");
            Object searchClick = composer.g();
            if (searchClick == g.a_4.a()) {
                searchClick = (a<c0>) () -> c0.a;
                composer.L(searchClick);
            }
            a onSearchClick = (a) searchClick;
            h.e(composer);
            h.f(composer, -2110304385, "CC(remember):HomeScreen.kt#9igjgp");
            Object newChatClick = composer.g();
            if (newChatClick == g.a_4.a()) {
                newChatClick = (a<c0>) () -> c0.a;
                composer.L(newChatClick);
            }
            a onNewChatClick = (a) newChatClick;
            h.e(composer);
            h.f(composer, -2110303297, "CC(remember):HomeScreen.kt#9igjgp");
            Object profileClick = composer.g();
            if (profileClick == g.a_4.a()) {
                profileClick = (a<c0>) () -> c0.a;
                composer.L(profileClick);
            }
            a onProfileClick = (a) profileClick;
            h.e(composer);
            h.f(composer, -2110302209, "CC(remember):HomeScreen.kt#9igjgp");
            Object settingsClick = composer.g();
            if (settingsClick == g.a_4.a()) {
                settingsClick = (a<c0>) () -> c0.a;
                composer.L(settingsClick);
            }
            a onSettingsClick = (a) settingsClick;
            h.e(composer);
            h.f(composer, -2110301153, "CC(remember):HomeScreen.kt#9igjgp");
            Object chatClick = composer.g();
            if (chatClick == g.a_4.a()) {
                // Receives the chat id as a Long and drops it, so tapping the single preview row
                // does nothing.
                chatClick = (kotlin.jvm.functions.b<Long, c0>) chatId -> c0.a;
                composer.L(chatClick);
            }
            kotlin.jvm.functions.b onChatClick = (kotlin.jvm.functions.b) chatClick;
            h.e(composer);
            h.f(composer, -2110300257, "CC(remember):HomeScreen.kt#9igjgp");
            Object callClick = composer.g();
            if (callClick == g.a_4.a()) {
                callClick = (a<c0>) () -> c0.a;
                composer.L(callClick);
            }
            a onCallClick = (a) callClick;
            h.e(composer);
            h.f(composer, -2110299105, "CC(remember):HomeScreen.kt#9igjgp");
            Object storyClick = composer.g();
            if (storyClick == g.a_4.a()) {
                storyClick = (kotlin.jvm.functions.b<String, c0>) it -> c0.a;
                composer.L(storyClick);
            }
            kotlin.jvm.functions.b onStoryClick = (kotlin.jvm.functions.b) storyClick;
            h.e(composer);
            h.f(composer, -2110298113, "CC(remember):HomeScreen.kt#9igjgp");
            Object storyAddClick = composer.g();
            if (storyAddClick == g.a_4.a()) {
                // The chosen Uri is discarded, so adding a story from this content has no effect.
                storyAddClick = (kotlin.jvm.functions.b<Uri, c0>) it -> c0.a;
                composer.L(storyAddClick);
            }
            kotlin.jvm.functions.b onStoryAddClick = (kotlin.jvm.functions.b) storyAddClick;
            h.e(composer);
            h.f(composer, -2110296981, "CC(remember):HomeScreen.kt#9igjgp");
            Object saveProfile = composer.g();
            if (saveProfile == g.a_4.a()) {
                // The only three-argument callback. It takes three Strings and returns c0.a
                // without using any of them.
                saveProfile = (d<String, String, String, c0>) (first, second, third) -> c0.a;
                composer.L(saveProfile);
            }
            d onSaveProfile = (d) saveProfile;
            h.e(composer);
            h.f(composer, -2110295553, "CC(remember):HomeScreen.kt#9igjgp");
            Object localeSelected = composer.g();
            if (localeSelected == g.a_4.a()) {
                localeSelected = (kotlin.jvm.functions.b<AppLocale, c0>) it -> c0.a;
                composer.L(localeSelected);
            }
            kotlin.jvm.functions.b onLocaleSelected = (kotlin.jvm.functions.b) localeSelected;
            h.e(composer);
            h.f(composer, -2110294145, "CC(remember):HomeScreen.kt#9igjgp");
            Object toggleNotifications = composer.g();
            if (toggleNotifications == g.a_4.a()) {
                // The enabled flag is ignored, so toggling notifications here does not change the
                // state built above.
                toggleNotifications = (kotlin.jvm.functions.b<Boolean, c0>) enabled -> c0.a;
                composer.L(toggleNotifications);
            }
            kotlin.jvm.functions.b onToggleNotifications = (kotlin.jvm.functions.b) toggleNotifications;
            h.e(composer);
            h.f(composer, -2110293089, "CC(remember):HomeScreen.kt#9igjgp");
            Object selectTheme = composer.g();
            if (selectTheme == g.a_4.a()) {
                selectTheme = (kotlin.jvm.functions.b<AppThemeMode, c0>) it -> c0.a;
                composer.L(selectTheme);
            }
            kotlin.jvm.functions.b onSelectTheme = (kotlin.jvm.functions.b) selectTheme;
            h.e(composer);
            h.f(composer, -2110291713, "CC(remember):HomeScreen.kt#9igjgp");
            Object dismissTabError = composer.g();
            if (dismissTabError == g.a_4.a()) {
                dismissTabError = (a<c0>) () -> c0.a;
                composer.L(dismissTabError);
            }
            a onDismissTabError = (a) dismissTabError;
            h.e(composer);
            // The arguments are state, then the seventeen callbacks in the order they were built,
            // then null, the composer and three int constants. Several callbacks share the raw
            // type kotlin.jvm.functions.b, so swapping two of them still compiles; keep the order
            // matched to HomeContent's parameters.
            HomeScreenKt.HomeContent(state, onSelectTab, onFilterChange, onRoute, onSelectSettingsPage, onSearchClick,
                    onNewChatClick, onProfileClick, onSettingsClick, onChatClick, onCallClick, onStoryClick,
                    onStoryAddClick, onSaveProfile, onLocaleSelected, onToggleNotifications, onSelectTheme,
                    onDismissTabError, null, composer, 920350134, 14380470, 262144);
            if (h.c()) {
                h.g();
            }
        } else {
            // Reached when the bit test fails. No state, callbacks or HomeContent call are made on
            // this pass.
            composer.z();
        }
        return c0.a;
    }

    /**
     * Returns the field set at class load, never a new function.
     */
    public final c<g, Integer, c0> getLambda$_538508227$app() {
        return _lambda$_538508227;
    }
}
