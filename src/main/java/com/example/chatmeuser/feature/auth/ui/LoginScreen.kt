/*
 * Builds the login screen in Compose. LoginScreen collects the view model's state in a
 * lifecycle-aware way, hands each one-shot event to a LoginEventCollector, and passes the state
 * plus the view model's onAction and onContactClick into LoginContent. LoginContent holds no form
 * data of its own: field edits, the password toggle and submit all leave as LoginAction values, so
 * values, errors and the loading flag come back only through LoginUiState. UseDarkStatusBarIcons
 * changes the status bar icon appearance while the screen is in composition and puts the previous
 * setting back when it leaves. The remaining private composables draw the input cards, contact
 * button, backdrop circles and decorative chat bubbles.
 */
package com.example.chatmeuser.feature.auth.ui

import android.app.Activity
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.LoadingButton
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.ChatMeTheme
import com.example.chatmeuser.core.ui.theme.chatMeCardColor
import com.example.chatmeuser.core.ui.theme.chatMeInk
import com.example.chatmeuser.core.ui.theme.chatMeMuted
import com.example.chatmeuser.core.ui.theme.chatMePageBackground

/**
 * Fill for the first backdrop circle, which draws it at 45% alpha.
 */
private val BlobBlue = Color(0xFFB9D7FF)
/**
 * Shared by the input card's shadow, clip and border so all three follow the same 28dp outline.
 */
private val CardRadius = RoundedCornerShape(28.dp)

/**
 * Entry point: the view model defaults to the Hilt-provided instance, and onLoggedIn is passed
 * only to the event collector, never called directly here.
 */
@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel()
) {
    // Collection runs only while the lifecycle is at least STARTED, so state updates are not
    // collected while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val haptic = LocalHapticFeedback.current
    val context = LocalContext.current

    UseDarkStatusBarIcons()

    // Keyed on Unit, so collection starts once when LoginScreen enters composition, survives
    // recompositions and is cancelled when it leaves.
    LaunchedEffect(Unit) {
        // Each event the view model emits goes to this collector, which is built once with the
        // login callback, haptic feedback and context from the first composition.
        viewModel.events.collect(LoginEventCollector(onLoggedIn, haptic, context))
    }

    // Method references keep LoginContent independent of the view model, which is what lets the
    // previews below call it with plain lambdas.
    LoginContent(
        state = state,
        onAction = viewModel::onAction,
        onContactClick = viewModel::onContactClick
    )
}

/**
 * Setting isAppearanceLightStatusBars to true asks for dark status bar icons, which suit the light
 * top of this screen's gradient.
 */
@Composable
private fun UseDarkStatusBarIcons() {
    val view = LocalView.current
    // Runs its body once on entry; onDispose runs when the screen leaves composition.
    DisposableEffect(Unit) {
        // Requires the view's context to be the Activity itself; the cast throws a
        // ClassCastException for any other context.
        val window = (view.context as Activity).window
        val insetsController = WindowCompat.getInsetsController(window, view)
        // Captured before the overwrite on the next line; reading it afterwards would always
        // return true and the restore would do nothing.
        val previous = insetsController.isAppearanceLightStatusBars
        insetsController.isAppearanceLightStatusBars = true

        // Restores the status bar appearance that was active before this screen.
        onDispose {
            insetsController.isAppearanceLightStatusBars = previous
        }
    }
}

/**
 * Everything shown comes from state; the only remembered objects are the two focus requesters.
 * While state.isLoading is true, controlsEnabled turns off both fields and the button together.
 */
@Composable
fun LoginContent(
    state: LoginUiState,
    onAction: (LoginAction) -> Unit,
    onContactClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered so the same requester survives recomposition; the mobile field uses the password
    // requester both as its focus-next target and in its IME Next action.
    val mobileFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val controlsEnabled = !state.isLoading
    val pageBackground = chatMePageBackground()
    val cardColor = chatMeCardColor()

    // A vertical gradient with three colors puts its stops at 0, 0.5 and 1, so it blends from
    // cardColor to pageBackground over the top half and stays pageBackground below. imePadding
    // shrinks this box when the keyboard opens, so the scrolling column can still bring the fields
    // into view.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        cardColor,
                        pageBackground,
                        pageBackground
                    )
                )
            )
            .imePadding()
    ) {
        // Drawn first so every circle sits behind the form.
        LoginBackdrop()

        // Outer column takes the full screen, keeps clear of the status and navigation bars and
        // scrolls when content is taller than the space left.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Modifier order matters here: width is capped first, then padding is taken from it.
            // On a 600dp-wide screen the column is 400dp wide and centred, with 344dp left for
            // content; on a 360dp screen it is 360dp with 304dp inside.
            Column(
                modifier = Modifier
                    .widthIn(max = 400.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(28.dp))

                // Shadow comes before clip and uses clip = false, so the 16dp shadow is drawn
                // outside the rounded 22dp corners instead of being cut off.
                Image(
                    painter = painterResource(R.drawable.ic_app_logo),
                    contentDescription = stringResource(R.string.login_logo_cd),
                    modifier = Modifier
                        .size(76.dp)
                        .shadow(
                            elevation = 16.dp,
                            shape = RoundedCornerShape(22.dp),
                            clip = false
                        )
                        .clip(RoundedCornerShape(22.dp)),
                    contentScale = ContentScale.Crop
                )

                Spacer(Modifier.height(18.dp))

                // One Text with two bold spans that differ only in color, so both words share one
                // baseline and the negative letter spacing.
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(color = chatMeInk(), fontWeight = FontWeight.Bold)) {
                            append("Chat")
                        }
                        withStyle(SpanStyle(color = ChatMeColors.primary, fontWeight = FontWeight.Bold)) {
                            append("Me")
                        }
                    },
                    fontSize = 34.sp,
                    letterSpacing = (-0.8).sp
                )

                Spacer(Modifier.height(8.dp))

                Text(
                    text = stringResource(R.string.app_subtitle),
                    color = chatMeMuted(),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(36.dp))

                // The mobile field reads state.mobile and writes through MobileChanged; the prefix
                // is only drawn beside the input and is never part of the value passed to
                // onValueChange.
                LoginInputCard(
                    leadingIcon = Icons.Outlined.Phone,
                    label = stringResource(R.string.login_mobile_label),
                    value = state.mobile,
                    onValueChange = { onAction(LoginAction.MobileChanged(it)) },
                    placeholder = stringResource(R.string.login_mobile_placeholder),
                    modifier = Modifier
                        .focusRequester(mobileFocusRequester)
                        .focusProperties { next = passwordFocusRequester },
                    prefix = stringResource(R.string.login_country_code),
                    isError = state.mobileError != null,
                    errorMessage = state.mobileError,
                    enabled = controlsEnabled,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = { passwordFocusRequester.requestFocus() }
                    )
                )

                Spacer(Modifier.height(14.dp))

                // state.isPasswordVisible chooses the icon, its content description and the visual
                // transformation together, so the three always match. The icon shows the action a
                // tap will take: VisibilityOff while the password is visible.
                LoginInputCard(
                    leadingIcon = Icons.Outlined.Lock,
                    label = stringResource(R.string.login_password_label),
                    value = state.password,
                    onValueChange = { onAction(LoginAction.PasswordChanged(it)) },
                    placeholder = stringResource(R.string.login_password_placeholder),
                    modifier = Modifier
                        .focusRequester(passwordFocusRequester),
                    trailingIcon = if (state.isPasswordVisible) {
                        Icons.Outlined.VisibilityOff
                    } else {
                        Icons.Outlined.Visibility
                    },
                    onTrailingClick = { onAction(LoginAction.TogglePassword) },
                    trailingContentDescription = stringResource(
                        if (state.isPasswordVisible) {
                            R.string.login_hide_password
                        } else {
                            R.string.login_show_password
                        }
                    ),
                    isError = state.passwordError != null,
                    errorMessage = state.passwordError,
                    enabled = controlsEnabled,
                    visualTransformation =
                        if (state.isPasswordVisible) VisualTransformation.None
                        else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            keyboardController?.hide()
                            onAction(LoginAction.Submit)
                        }
                    )
                )

                // Hidden when formError is null, empty or only whitespace. orEmpty keeps the Text
                // valid while the exit animation plays after the error has become null.
                AnimatedVisibility(visible = !state.formError.isNullOrBlank()) {
                    Text(
                        text = state.formError.orEmpty(),
                        color = ChatMeColors.error,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp)
                    )
                }

                Spacer(Modifier.height(24.dp))

                // Submitting from this button and from the password field's Done key sends the
                // same LoginAction.Submit; only the Done path also hides the keyboard. The button
                // gets the same enabled flag as the fields.
                LoadingButton(
                    text = stringResource(R.string.login_action),
                    onClick = { onAction(LoginAction.Submit) },
                    isLoading = state.isLoading,
                    modifier = Modifier,
                    enabled = controlsEnabled,
                    trailingIcon = Icons.AutoMirrored.Outlined.ArrowForward,
                    fullWidth = true
                )

                Spacer(Modifier.height(28.dp))

                // Both dividers take weight 1f, so they split the width left over by the centred
                // text equally.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    HorizontalDivider(
                        modifier = Modifier.weight(1f),
                        color = Color(0xFFD7E3F4)
                    )
                    Text(
                        text = stringResource(R.string.login_or),
                        color = chatMeMuted(),
                        fontSize = 13.sp,
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                    HorizontalDivider(
                        modifier = Modifier.weight(1f),
                        color = Color(0xFFD7E3F4)
                    )
                }

                Spacer(Modifier.height(20.dp))

                // Forwards to the view model's onContactClick, which LoginScreen passes in; the
                // default in LoginContent does nothing.
                LoginContactSection(onIconClick = onContactClick)

                Spacer(Modifier.height(24.dp))

                // Decoration only; it takes no state and sends no actions.
                ChatBubbleCluster()

                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Four translucent circles placed at the corners and pushed partly past the screen edges. Each
 * offset is applied before clip and background, so it moves the drawn circle itself.
 */
@Composable
private fun LoginBackdrop() {
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Top-start, 280dp, shifted left 90 and up 70, so only a 190 by 210dp part of its square
        // lies on screen.
        Box(
            modifier = Modifier
                .size(280.dp)
                .offset(x = (-90).dp, y = (-70).dp)
                .clip(CircleShape)
                .background(BlobBlue.copy(alpha = 0.45f))
        )

        // Top-end, 160dp, shifted right 50 and down 40, so 110dp of its width stays on screen.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(160.dp)
                .offset(x = 50.dp, y = 40.dp)
                .clip(CircleShape)
                .background(Color(0xFFDCEBFF).copy(alpha = 0.5f))
        )

        // Bottom-start, 340dp, pushed down 120, so 220dp of its height shows above the bottom
        // edge.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .size(340.dp)
                .offset(x = (-80).dp, y = 120.dp)
                .clip(CircleShape)
                .background(Color(0xFFCDE4FF).copy(alpha = 0.45f))
        )

        // Bottom-end, 260dp, shifted right 90 and down 80, leaving a 170 by 180dp part on screen.
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(260.dp)
                .offset(x = 90.dp, y = 80.dp)
                .clip(CircleShape)
                .background(Color(0xFFE3F0FF).copy(alpha = 0.8f))
        )
    }
}

/**
 * Two overlapping bubbles in a 140 by 88dp box. The first spans x 52 to 110 and y 34 to 92,
 * extending 4dp below the box; the second spans x 0 to 72 and y 0 to 72. They overlap at x 52 to
 * 72 and y 34 to 72, where the second is drawn on top because it comes later.
 */
@Composable
private fun ChatBubbleCluster() {
    Box(
        modifier = Modifier
            .size(width = 140.dp, height = 88.dp),
        contentAlignment = Alignment.Center
    ) {
        ChatBubble(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = 52.dp, y = 4.dp),
            color = Color(0xFFB7D4FF),
            size = 58.dp,
            dotColor = Color(0xFF7BA7E8)
        )

        ChatBubble(
            modifier = Modifier
                .align(Alignment.TopStart),
            size = 72.dp,
            color = ChatMeColors.primary.copy(alpha = 0.92f),
            dotColor = Color.White
        )
    }
}

/**
 * A rounded square of the given size with three 7dp dots spaced 5dp apart, a 31dp-wide row centred
 * inside.
 */
@Composable
private fun ChatBubble(
    modifier: Modifier,
    color: Color,
    size: Dp,
    dotColor: Color
) {
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(22.dp))
            .background(color),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            repeat(3) {
                Box(
                    modifier = Modifier
                        .size(7.dp)
                        .clip(CircleShape)
                        .background(dotColor.copy(alpha = 0.9f))
                )
            }
        }
    }
}

/**
 * A caption above a 44dp tappable phone tile; all taps go straight to onIconClick.
 */
@Composable
private fun LoginContactSection(
    onIconClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.login_contact_now),
            color = chatMeMuted(),
            fontSize = 15.sp
        )

        Spacer(Modifier.height(14.dp))

        // Same order as the logo: the shadow is outside the clip, and the background, border and
        // click area all use the 14dp rounded shape. With indication set to null and its own
        // interaction source, a tap shows no ripple.
        Box(
            modifier = Modifier
                .size(44.dp)
                .shadow(
                    elevation = 10.dp,
                    shape = RoundedCornerShape(14.dp),
                    clip = false
                )
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFFEFF5FF))
                .border(
                    width = 1.dp,
                    color = Color(0xFFE6EEF8),
                    shape = RoundedCornerShape(14.dp)
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onIconClick
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Outlined.PhoneAndroid,
                contentDescription = stringResource(R.string.login_contact_phone_cd),
                tint = ChatMeColors.primary,
                modifier = Modifier.size(22.dp)
            )
        }
    }
}


/**
 * The modifier argument is applied to the inner BasicTextField, not the outer column. This is what
 * lets LoginContent attach focusRequester and focusProperties to the actual editable field.
 * isFocused is local state that only drives the border color.
 */
@Composable
private fun LoginInputCard(
    leadingIcon: ImageVector,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    prefix: String? = null,
    trailingIcon: ImageVector? = null,
    onTrailingClick: (() -> Unit)? = null,
    trailingContentDescription: String? = null,
    isError: Boolean = false,
    errorMessage: String? = null,
    enabled: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    val cardColor = chatMeCardColor()
    val primaryTextColor = chatMeInk()
    val mutedTextColor = chatMeMuted()
    // Updated by onFocusChanged on the text field; it starts false and is never reset elsewhere.
    var isFocused by remember { mutableStateOf(false) }

    // Error takes priority over focus, so a focused field with an error keeps the error border.
    // Changes between the three colors are animated rather than instant.
    val borderColor by animateColorAsState(
        targetValue = when {
            isError -> ChatMeColors.error
            isFocused -> ChatMeColors.primary.copy(alpha = 0.55f)
            else -> Color(0xFFE6EEF8)
        },
        label = "loginFieldBorder"
    )

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Fixed 78dp height. Padding is last in the chain, so the 16dp inset applies to the
        // content inside the border, not to the shadow or clip.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(78.dp)
                .shadow(
                    elevation = 10.dp,
                    shape = CardRadius,
                    clip = false
                )
                .clip(CardRadius)
                .background(cardColor)
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = CardRadius
                )
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFFEFF5FF)),
                contentAlignment = Alignment.Center
            ) {
                // No content description, so screen readers read the label text instead of also
                // announcing the icon.
                Icon(
                    imageVector = leadingIcon,
                    contentDescription = null,
                    tint = ChatMeColors.primary,
                    modifier = Modifier.size(22.dp)
                )
            }

            Spacer(Modifier.width(14.dp))

            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = label,
                    color = chatMeMuted(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )

                Spacer(Modifier.height(2.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Any non-null prefix, even an empty string, draws the 1dp divider and both
                    // 8dp gaps; only null removes them.
                    if (prefix != null) {
                        Text(
                            text = prefix,
                            color = primaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )

                        Spacer(Modifier.width(8.dp))

                        Box(
                            modifier = Modifier
                                .width(1.dp)
                                .height(14.dp)
                                .background(Color(0xFFD0D7E2))
                        )

                        Spacer(Modifier.width(8.dp))
                    }

                    // weight(1f) makes the field take whatever width the prefix leaves in this
                    // row.
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        enabled = enabled,
                        modifier = modifier
                            .weight(1f)
                            .onFocusChanged { isFocused = it.isFocused },
                        singleLine = true,
                        textStyle = TextStyle(
                            color = primaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        ),
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        visualTransformation = visualTransformation,
                        cursorBrush = SolidColor(ChatMeColors.primary),
                        decorationBox = { innerTextField ->
                            Box {
                                // The placeholder appears only when value is empty and sits in the
                                // same Box beneath innerTextField, so the cursor draws over it and
                                // it vanishes on the first character.
                                if (value.isEmpty()) {
                                    Text(
                                        text = placeholder,
                                        color = Color(0xFF9CA3AF),
                                        fontSize = 16.sp
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )
                }
            }

            // Both the icon and the click handler are needed; if either is null, no trailing
            // control is drawn. A 40dp size with 8dp padding gives a 24dp glyph inside a 40dp
            // circular tap area.
            if (trailingIcon != null && onTrailingClick != null) {
                Icon(
                    imageVector = trailingIcon,
                    contentDescription = trailingContentDescription,
                    tint = mutedTextColor,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = onTrailingClick
                        )
                        .padding(8.dp)
                )
            }
        }

        // Visibility uses isNullOrBlank while isError is passed separately. LoginContent sets
        // isError from a plain null check, so a blank error string turns the border red but shows
        // no text.
        AnimatedVisibility(visible = !errorMessage.isNullOrBlank()) {
            Text(
                text = errorMessage.orEmpty(),
                color = ChatMeColors.error,
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(start = 18.dp, top = 6.dp)
            )
        }
    }
}

/**
 * Two previews on one function: this light one and a dark one that sets UI_MODE_NIGHT_YES and a
 * dark background. Both call ChatMeTheme with the same arguments.
 */
@Preview(
    name = "Login Light",
    showBackground = true,
    showSystemUi = true,
    backgroundColor = 0xFFF7F9FD
)
@Preview(
    name = "Login Dark",
    showBackground = true,
    showSystemUi = true,
    backgroundColor = 0xFF0B1222,
    uiMode = Configuration.UI_MODE_NIGHT_YES
)
@Composable
private fun LoginLightPreview() {
    // A default LoginUiState shows the empty form with placeholders, and no error or loading
    // state.
    ChatMeTheme(false, false) {
        LoginContent(
            state = LoginUiState(),
            onAction = {},
            onContactClick = {}
        )
    }
}

/**
 * Sets isLoading to true, so controlsEnabled is false: both fields and the button render disabled
 * and the button is in its loading state.
 */
@Preview(name = "Login Loading", showBackground = true)
@Composable
private fun LoginLoadingPreview() {
    ChatMeTheme(false, false) {
        LoginContent(
            state = LoginUiState(
                mobile = "01700000000",
                password = "password",
                isLoading = true
            ),
            onAction = {},
            onContactClick = {}
        )
    }
}

/**
 * mobileError draws a red border and message under the mobile card; formError appears in the
 * animated line under the password card. The password card stays in its normal state because
 * passwordError is left unset.
 */
@Preview(name = "Login Error", showBackground = true)
@Composable
private fun LoginErrorPreview() {
    ChatMeTheme(false, false) {
        LoginContent(
            state = LoginUiState(
                mobile = "demo.user@mail.example",
                password = "password",
                mobileError = "Enter a valid phone number/email",
                formError = "Invalid login credentials. Please check your phone/email and password."
            ),
            onAction = {},
            onContactClick = {}
        )
    }
}
