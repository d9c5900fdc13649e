/*
 * Events for accident detection, updates carrying a millisecond count, and completion.
 */
package com.lormetor.Pesca3D

sealed class AccidentEvent {
    data object AccidentDetected : AccidentEvent()
    data class AccidentUpdate(val millis: Long) : AccidentEvent()
    data object AccidentFinished : AccidentEvent()
}
