/*
 * Stores a phone-number list and four numeric settings in one private SharedPreferences file. Each
 * getter reads its key or falls back to a companion default. Each setter writes one key through
 * the KTX edit block, which applies asynchronously by default.
 */
package com.lormetor.Pesca3D

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SaveData(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // --- Gestión de Números de Teléfono ---

    fun getPhoneNumbers(): List<String> {
        // Numbers are kept as a string set, so the returned order is not guaranteed. A missing key
        // yields an empty list.
        return prefs.getStringSet(KEY_PHONES, emptySet())?.toList() ?: emptyList()
    }

    fun savePhoneNumbers(phones: List<String>) {
        prefs.edit {
            // Blank entries are dropped and duplicates collapse, e.g. ["600", " ", "600"] stores
            // {"600"}. An empty list stores an empty set rather than removing the key.
            putStringSet(KEY_PHONES, phones.filter { it.isNotBlank() }.toSet())
        }
    }

    // --- Configuración de Ajustes (Tiempo y Sensibilidad) ---

    var countdownTime: Int
        get() = prefs.getInt(KEY_COUNTDOWN_TIME, DEFAULT_COUNTDOWN_TIME)
        set(timeInSeconds) = prefs.edit { putInt(KEY_COUNTDOWN_TIME, timeInSeconds) }

    var impactThreshold: Float
        get() = prefs.getFloat(KEY_IMPACT_THRESHOLD, DEFAULT_IMPACT_THRESHOLD)
        set(threshold) = prefs.edit { putFloat(KEY_IMPACT_THRESHOLD, threshold) }

    var rotationThreshold: Float
        get() = prefs.getFloat(KEY_ROTATION_THRESHOLD, DEFAULT_ROTATION_THRESHOLD)
        set(threshold) = prefs.edit { putFloat(KEY_ROTATION_THRESHOLD, threshold) }

    var immobilityTime: Int
        get() = prefs.getInt(KEY_IMMOBILITY_TIME, DEFAULT_IMMOBILITY_TIME)
        set(timeInSeconds) = prefs.edit { putInt(KEY_IMMOBILITY_TIME, timeInSeconds) }


    companion object {
        /**
         * Renaming this file name or any key orphans previously saved values, and the getters then
         * return defaults.
         */
        const val PREFS_NAME = "caidasms_prefs"
        const val KEY_PHONES = "sms_phones"

        // Claves para los ajustes de tiempo y sensibilidad
        const val KEY_COUNTDOWN_TIME = "COUNTDOWN_TIME"
        const val KEY_IMPACT_THRESHOLD = "IMPACT_THRESHOLD_G"
        const val KEY_ROTATION_THRESHOLD = "ROTATION_THRESHOLD"
        const val KEY_IMMOBILITY_TIME = "IMMOBILITY_TIME_MS"

        // Valores por defecto
        const val DEFAULT_COUNTDOWN_TIME = 20
        const val DEFAULT_IMPACT_THRESHOLD = 4.5f
        const val DEFAULT_ROTATION_THRESHOLD = 4.0f
        const val DEFAULT_IMMOBILITY_TIME = 7
    }
}
