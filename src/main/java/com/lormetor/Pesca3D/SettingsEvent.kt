package com.lormetor.Pesca3D

/**
 * Define los eventos de "un solo uso" que el ViewModel notificará.
 */
sealed class SettingsEvent {

    /**
     * Evento para indicar que los ajustes se guardaron de forma exitosa.
     */
    data object SettingsUpdated : SettingsEvent()

}
