package com.lormetor.Pesca3D

import android.content.Context

import androidx.core.content.edit

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// Objeto singleton para gestionar el almacenamiento del historial de detecciones
object HistoryManager {
    // Nombre de las SharedPreferences y clave usada para almacenar el historial
    private const val PREFS_NAME = "history_prefs"
    /**
     * The whole history is stored as one JSON array under this key, so every save or delete
     * rewrites the full list.
     */
    private const val KEY_HISTORY = "history_list"
    // Instancia de Gson para serializar/deserializar listas de HistoryEntry
    private val gson = Gson()

    // Guarda un nuevo registro de detección en el historial
    fun saveDetection(
        context: Context,           // Contexto de la aplicación
        latitude: Double,           // Latitud de la detección
        longitude: Double,          // Longitud de la detección
        speed: Float,               // Velocidad en el momento de la detección
        state: String,              // Estado de la detección
        smsSent: Boolean,           // Indica si se envió SMS
        phone: String?,             // Número al que se envió el SMS (o null)
        immobilityTime: Long        // Tiempo de inmovilidad antes de la alerta
    ) {
        // Obtenemos las SharedPreferences
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Recuperamos la lista actual de historial como JSON
        val json = prefs.getString(KEY_HISTORY, "[]")
        // A mutable list type is requested so the new entry can be inserted at position 0 without
        // copying.
        val type = object : TypeToken<MutableList<HistoryEntry>>() {}.type
        // Deserializamos a MutableList<HistoryEntry>
        val list: MutableList<HistoryEntry> = gson.fromJson(json, type)

        // Creamos la nueva entrada y la añadimos al inicio de la lista
        val entry = HistoryEntry(
            timestamp = System.currentTimeMillis(),
            latitude = latitude,
            longitude = longitude,
            speed = speed,
            state = state,
            smsSent = smsSent,
            smsPhone = phone,
            immobilityTime = immobilityTime
        )
        // Index 0 is the newest entry, which is the same index order that deleteEntry and the view
        // model use.
        list.add(0, entry) // Se inserta en la posición 0, las más recientes primero

        // Guardamos la lista actualizada como JSON en SharedPreferences
        prefs.edit().putString(KEY_HISTORY, gson.toJson(list)).apply()
    }

    // Recupera todo el historial guardado
    fun getHistory(context: Context): List<HistoryEntry> {
        // Reads the stored JSON, or an empty array when nothing has been saved yet, so a first
        // read yields an empty list.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_HISTORY, "[]")
        val type = object : TypeToken<List<HistoryEntry>>() {}.type
        // Deserializa y devuelve la lista de HistoryEntry
        return gson.fromJson(json, type)
    }

    // Elimina un elemento específico del historial
    fun deleteEntry(context: Context, index: Int) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_HISTORY, "[]")
        // The list is read, changed and written back with no lock, so two calls racing on the same
        // key can lose one update.
        val type = object : TypeToken<MutableList<HistoryEntry>>() {}.type
        val list: MutableList<HistoryEntry> = gson.fromJson(json, type)

        // Si el índice es válido, lo eliminamos de la lista
        if (index in list.indices) {
            // An out-of-range index leaves the stored list untouched and writes nothing.
            list.removeAt(index)
            // Guardamos la lista actualizada
            prefs.edit { putString(KEY_HISTORY, gson.toJson(list)) }
        }
    }

    // Borra todo el historial, restableciendo la lista a vacía
    fun clearAll(context: Context) {
        // Writing "[]" rather than removing the key keeps later reads parsing to an empty list.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Guardamos un JSON de array vacío ("[]")
        prefs.edit { putString(KEY_HISTORY, "[]") }
    }
}
