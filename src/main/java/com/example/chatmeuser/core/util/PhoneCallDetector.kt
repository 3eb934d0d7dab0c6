/*
 * Reports whether the device seems to be in a call: the audio mode is checked first, and only with
 * phone-state permission is the telephony call state consulted.
 */
package com.example.chatmeuser.core.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

object PhoneCallDetector {

    fun isInPhoneCall(context: Context): Boolean {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val mode = audio.mode
        // MODE_IN_COMMUNICATION also covers VoIP calls, which the telephony call state does not
        // report.
        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
            return true
        }
        // Without READ_PHONE_STATE, reading callState may throw a SecurityException, so the answer
        // falls back to no call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A ringing phone counts as in a call, as does off-hook.
        return when (telephony.callState) {
            TelephonyManager.CALL_STATE_RINGING,
            TelephonyManager.CALL_STATE_OFFHOOK,
            -> true
            else -> false
        }
    }
}
