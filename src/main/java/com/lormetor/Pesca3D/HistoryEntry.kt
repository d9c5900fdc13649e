package com.lormetor.Pesca3D

// Modelo de un registro de detección
data class HistoryEntry(
    val timestamp: Long,          // Fecha y hora de la detección (timestamp en milisegundos)
    val latitude: Double,         // Latitud donde ocurrió el evento
    val longitude: Double,        // Longitud donde ocurrió el evento
    val speed: Float,             // Velocidad en el momento de la detección
    val state: String,            // Estado de la detección
    val smsSent: Boolean,         // Si se envió o no el SMS de alerta
    val smsPhone: String?,        // Teléfono al que se envió el SMS (si aplica)
    val immobilityTime: Long      // Tiempo que estuvo inmóvil antes de la alerta
)
