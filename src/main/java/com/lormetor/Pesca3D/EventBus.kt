/*
 * A process-wide singleton that relays accident, GPS-status and settings events through three
 * independent shared flows. Producers call the suspending post functions, and consumers collect
 * the read-only flow views. Each stream keeps its own subscribers, so collecting one stream never
 * delivers events from another.
 */
package com.lormetor.Pesca3D

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object EventBus {

    // ------------------------------------------------------------
    // 1) Eventos de acción
    // ------------------------------------------------------------
    private val _accidentEvents = MutableSharedFlow<AccidentEvent>()
    /**
     * This read-only view keeps consumers from emitting.
     */
    val accidentEvents: SharedFlow<AccidentEvent> = _accidentEvents.asSharedFlow()

    /**
     * This suspends, so it must be called from a coroutine.
     */
    suspend fun postAccidentEvent(event: AccidentEvent) {
        _accidentEvents.emit(event)
    }

    // ------------------------------------------------------------
    // 2) Estado GPS
    // ------------------------------------------------------------
    private val _gpsStatusEvents = MutableSharedFlow<GpsStatusEvent>()
    val gpsStatusEvents: SharedFlow<GpsStatusEvent> = _gpsStatusEvents.asSharedFlow()

    suspend fun postGpsStatusEvent(event: GpsStatusEvent) {
        _gpsStatusEvents.emit(event)
    }

    // ------------------------------------------------------------
    // 3) Cambios en Settings
    // ------------------------------------------------------------
    private val _settingsEvents = MutableSharedFlow<SettingsEvent>()
    val settingsEvents: SharedFlow<SettingsEvent> = _settingsEvents.asSharedFlow()

    suspend fun postSettingsEvent(event: SettingsEvent) {
        _settingsEvents.emit(event)
    }
}
