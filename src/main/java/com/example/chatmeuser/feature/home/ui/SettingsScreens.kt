/*
 * Builds the Settings tab in Compose: a main list with a profile card and one row per option, plus
 * sub pages for name, password, language, theme and notifications. The page shown comes only from
 * HomeUiState.settingsPage; rows and back arrows report a page through onSelectPage, and the view
 * model stores it. Typed edits sit in saveable local state until a button hands them to a
 * callback. Displayed settings such as locale, theme and the notification switch are read from
 * state, so they change only after the stored value flows back.
 */
package com.example.chatmeuser.feature.home.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatmeuser.R
import com.example.chatmeuser.core.locale.AppLocale
import com.example.chatmeuser.core.preferences.AppThemeMode
import com.example.chatmeuser.core.ui.components.LoadingButton
import com.example.chatmeuser.core.ui.components.ProfileAvatar
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.chatMeCardColor
import com.example.chatmeuser.core.ui.theme.chatMeInk
import com.example.chatmeuser.core.ui.theme.chatMeMuted

/** The settings tab's list ([Main]) and the pages it opens. */
enum class SettingsPage { Main, Profile, Password, Language, Appearance, Notifications }

/**
 * Holds no state of its own beyond the text fields. Every action goes out through a callback, and
 * state.isSaving drives the loading buttons.
 */
@Composable
internal fun SettingsTab(
    state: HomeUiState,
    onSelectPage: (SettingsPage) -> Unit,
    onAvatarPicked: (Uri) -> Unit,
    onSaveProfile: (String, String, String) -> Unit,
    onLocaleSelected: (AppLocale) -> Unit,
    onToggleNotifications: (Boolean) -> Unit,
    onSelectTheme: (AppThemeMode) -> Unit,
    onHelpClick: () -> Unit,
    onLogout: () -> Unit,
) {
    // Every sub page's back arrow returns to the main list.
    val back = { onSelectPage(SettingsPage.Main) }
    when (state.settingsPage) {
        SettingsPage.Main -> SettingsMain(state, onSelectPage, onAvatarPicked, onHelpClick, onLogout)
        SettingsPage.Profile -> SettingsSubPage(stringResource(R.string.profile_edit_name), back) {
            // Seeded from userName the first time this page is composed and kept across rotation.
            // Later changes to userName don't overwrite what's typed. Trimming and the blank check
            // happen in the view model.
            var name by rememberSaveable { mutableStateOf(state.userName) }
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.profile_name)) },
                placeholder = { Text(stringResource(R.string.profile_name_placeholder)) },
                singleLine = true,
            )
            // Passes empty passwords, so saveProfile takes its name-only branch.
            LoadingButton(
                text = stringResource(R.string.profile_save_name),
                onClick = { onSaveProfile(name, "", "") },
                isLoading = state.isSaving,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        SettingsPage.Password -> SettingsSubPage(stringResource(R.string.settings_change_password), back) {
            var current by rememberSaveable { mutableStateOf("") }
            var new by rememberSaveable { mutableStateOf("") }
            var confirm by rememberSaveable { mutableStateOf("") }
            // Only the button sets mismatch. Editing the new or confirmation field clears it;
            // editing the current password leaves the error showing.
            var mismatch by rememberSaveable { mutableStateOf(false) }
            Text(stringResource(R.string.profile_password_intro), color = chatMeMuted(), fontSize = 14.sp)
            PasswordField(current, { current = it }, R.string.profile_current_password, R.string.profile_current_password_placeholder)
            PasswordField(new, { new = it; mismatch = false }, R.string.profile_new_password, R.string.profile_new_password_placeholder)
            PasswordField(confirm, { confirm = it; mismatch = false }, R.string.profile_confirm_password, R.string.profile_confirm_password_placeholder)
            if (mismatch) {
                Text(stringResource(R.string.profile_passwords_no_match), color = ChatMeColors.error, fontSize = 13.sp)
            }
            // Enabled only when all three fields are non-empty. New "abc" with confirm "abd" sets
            // mismatch and sends nothing. Matching values pass userName, which the password branch
            // of saveProfile doesn't send.
            LoadingButton(
                text = stringResource(R.string.profile_update_password),
                onClick = {
                    mismatch = new != confirm
                    if (!mismatch) onSaveProfile(state.userName, current, new)
                },
                isLoading = state.isSaving,
                modifier = Modifier.fillMaxWidth(),
                enabled = current.isNotEmpty() && new.isNotEmpty() && confirm.isNotEmpty(),
            )
        }
        SettingsPage.Language -> SettingsSubPage(stringResource(R.string.settings_language), back) {
            Text(stringResource(R.string.language_choose_message), color = chatMeMuted(), fontSize = 14.sp)
            // Lists every AppLocale entry; labelRes must map each one.
            AppLocale.entries.forEach { locale ->
                ChoiceRow(stringResource(locale.labelRes()), state.locale == locale) { onLocaleSelected(locale) }
            }
        }
        // If themeMode equals neither LIGHT nor DARK, both radios stay unchecked.
        SettingsPage.Appearance -> SettingsSubPage(stringResource(R.string.settings_appearance_title), back) {
            Text(stringResource(R.string.settings_appearance_message), color = chatMeMuted(), fontSize = 14.sp)
            // The app's strings name light and dark; until one is picked the theme follows the system.
            ChoiceRow(stringResource(R.string.theme_light), state.themeMode == AppThemeMode.LIGHT) {
                onSelectTheme(AppThemeMode.LIGHT)
            }
            ChoiceRow(stringResource(R.string.theme_dark), state.themeMode == AppThemeMode.DARK) {
                onSelectTheme(AppThemeMode.DARK)
            }
        }
        SettingsPage.Notifications -> SettingsSubPage(stringResource(R.string.settings_notifications_title), back) {
            Text(stringResource(R.string.settings_notifications_message), color = chatMeMuted(), fontSize = 14.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.settings_notifications_toggle), color = chatMeInk(), fontSize = 16.sp)
                    Text(
                        stringResource(
                            if (state.notificationsEnabled) {
                                R.string.settings_notifications_toggle_on_hint
                            } else {
                                R.string.settings_notifications_toggle_off_hint
                            },
                        ),
                        color = chatMeMuted(),
                        fontSize = 13.sp,
                    )
                }
                // checked reads the stored value, so the switch moves only after the preference is
                // saved and its flow emits.
                Switch(checked = state.notificationsEnabled, onCheckedChange = onToggleNotifications)
            }
        }
    }
}

@Composable
private fun SettingsMain(
    state: HomeUiState,
    onSelectPage: (SettingsPage) -> Unit,
    onAvatarPicked: (Uri) -> Unit,
    onHelpClick: () -> Unit,
    onLogout: () -> Unit,
) {
    // Saved across rotation, so an open logout dialog survives it.
    var confirmLogout by rememberSaveable { mutableStateOf(false) }
    // GetContent returns null when the picker is cancelled, and that case is ignored.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onAvatarPicked(uri)
    }
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(chatMeCardColor())
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Opens the picker for any image type. The click is disabled while isUploadingAvatar
            // is set, so a second upload can't start during the first.
            Box(Modifier.clickable(enabled = !state.isUploadingAvatar) { pickImage.launch("image/*") }) {
                // Uses the first character of the name, uppercased, so "sam" gives "S"; an empty
                // name gives "?".
                ProfileAvatar(
                    initials = state.userName.take(1).uppercase().ifEmpty { "?" },
                    accent = ChatMeColors.primary,
                    imageUrl = state.avatarUrl,
                    size = 72.dp,
                )
                // Camera badge drawn over the avatar's bottom-end corner, inside the same
                // clickable Box.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(ChatMeColors.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.CameraAlt,
                        contentDescription = stringResource(R.string.profile_change_photo),
                        modifier = Modifier.size(18.dp),
                        tint = Color.White,
                    )
                }
            }
            Column {
                // A blank name shows the guest label instead.
                Text(
                    state.userName.ifBlank { stringResource(R.string.profile_guest) },
                    color = chatMeInk(),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(stringResource(R.string.profile_subtitle), color = chatMeMuted(), fontSize = 14.sp)
            }
        }
        SettingsRow(R.string.settings_profile, R.string.profile_edit_name) { onSelectPage(SettingsPage.Profile) }
        SettingsRow(R.string.settings_change_password, R.string.profile_password_subtitle) { onSelectPage(SettingsPage.Password) }
        // The subtitle is the current language's label, so it follows state.locale.
        SettingsRow(R.string.settings_language, state.locale.labelRes()) { onSelectPage(SettingsPage.Language) }
        SettingsRow(R.string.profile_appearance, R.string.profile_appearance_sub) { onSelectPage(SettingsPage.Appearance) }
        SettingsRow(
            R.string.profile_notifications,
            if (state.notificationsEnabled) R.string.home_notifications_on else R.string.home_notifications_off,
        ) { onSelectPage(SettingsPage.Notifications) }
        SettingsRow(R.string.profile_help, R.string.profile_help_sub, onHelpClick)
        // Logout only opens the confirmation dialog below and doesn't call onLogout itself.
        SettingsRow(R.string.home_logout, null) { confirmLogout = true }
    }
    if (confirmLogout) {
        // Confirming closes the dialog first, then runs onLogout. Dismissing or cancelling only
        // closes it.
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            title = { Text(stringResource(R.string.settings_logout_title)) },
            text = { Text(stringResource(R.string.settings_logout_message)) },
            confirmButton = {
                TextButton(onClick = { confirmLogout = false; onLogout() }) {
                    Text(stringResource(R.string.home_logout), color = ChatMeColors.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmLogout = false }) { Text(stringResource(R.string.common_cancel)) }
            },
        )
    }
}

@Composable
private fun SettingsRow(title: Int, subtitle: Int?, onClick: () -> Unit) {
    // clip comes before background and clickable, so both the fill and the touch ripple take the
    // rounded shape. A null subtitle, as for logout, shows only the title.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(chatMeCardColor())
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
    ) {
        Text(stringResource(title), color = chatMeInk(), fontSize = 16.sp, fontWeight = FontWeight.Medium)
        if (subtitle != null) Text(stringResource(subtitle), color = chatMeMuted(), fontSize = 13.sp)
    }
}

@Composable
private fun SettingsSubPage(
    title: String,
    onBack: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        // statusBarsPadding comes before height, so the bar is the status bar inset plus 56dp of
        // content, with the primary colour filling behind the inset as well.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ChatMeColors.primary)
                .statusBarsPadding()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back arrow reuses the cancel string as its accessibility label.
            IconButton(onClick = onBack) {
                Icon(
                    Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = stringResource(R.string.common_cancel),
                    tint = Color.White,
                )
            }
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        // Sub page content scrolls under the fixed header, with items 12dp apart.
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            content()
        }
    }
}

@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, label: Int, placeholder: Int) {
    // Masks every character and stays on one line; all three password fields use it.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(label)) },
        placeholder = { Text(stringResource(placeholder)) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
    )
}

@Composable
private fun ChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    // The row and its RadioButton both call onClick, so tapping either the label or the radio
    // selects. selectable also marks the row as a selectable item for accessibility.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label, color = chatMeInk(), fontSize = 16.sp)
    }
}

@Composable
internal fun SettingsSnackbarHost(hostState: SnackbarHostState) {
    // Uses the theme's inverse surface colours, so snackbars stand out from the screen behind
    // them.
    SnackbarHost(hostState) { data ->
        Snackbar(
            snackbarData = data,
            shape = RoundedCornerShape(14.dp),
            containerColor = MaterialTheme.colorScheme.inverseSurface,
            contentColor = MaterialTheme.colorScheme.inverseOnSurface,
        )
    }
}

/**
 * The when has no else branch, so a new AppLocale entry won't compile until it gets a label here.
 */
private fun AppLocale.labelRes(): Int = when (this) {
    AppLocale.ENGLISH -> R.string.language_english
    AppLocale.HINDI -> R.string.language_hindi
    AppLocale.HINGLISH -> R.string.language_hinglish
}
