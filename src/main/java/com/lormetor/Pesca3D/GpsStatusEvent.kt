/*
 * Signals that GPS has been switched on or off.
 */
package com.lormetor.Pesca3D

sealed class GpsStatusEvent {
    data object GpsEnabled : GpsStatusEvent()
    data object GpsDisabled : GpsStatusEvent()
}
