package com.lormetor.Pesca3D

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

// ViewModel principal
class MainViewModel(application: Application) : AndroidViewModel(application) {

    // Propiedades internas
    private val saveData = SaveData(application)
    /**
     * The collectors launched in init read this value, and until init sets the initial state it
     * is null, so copy() on it would set null.
     */
    private val _uiState = MutableLiveData<MainUiState>()
    val uiState: LiveData<MainUiState> = _uiState

    init {
        // Both collectors are started before the initial state is set, so an event handled first
        // would be dropped as a null copy.
        observeAccidentEvents()
        observeGpsStatusEvents()
        _uiState.value = MainUiState() // Valor inicial
    }

    // Métodos privados para escuchar eventos con Coroutines + Flow

    private fun observeAccidentEvents() {
        viewModelScope.launch {
            EventBus.accidentEvents.collect { event ->
                when (event) {
                    is AccidentEvent.AccidentDetected -> {
                        // Cuando se detecta accidente, mostramos botón y cuenta atrás inicial
                        val currentState = _uiState.value
                        // The collectors run on the main thread, so setValue applies the state at
                        // once and the next event copies from it.
                        _uiState.setValue(
                            currentState?.copy(
                                isCancelButtonVisible = true,
                                countdownText = saveData.countdownTime.toString()
                            )
                        )
                    }
                    is AccidentEvent.AccidentUpdate -> {
                        // Cada vez que llega una actualización de tiempo
                        val seconds = event.millis / 1000
                        // Each update re-reads value, which already holds the previous update.
                        val currentState = _uiState.value
                        _uiState.setValue(
                            currentState?.copy(
                                isCancelButtonVisible = true,
                                countdownText = seconds.toString()
                            )
                        )
                    }
                    is AccidentEvent.AccidentFinished -> {
                        // Accidente terminó: ocultar botón y limpiar countdown
                        val currentState = _uiState.value
                        _uiState.setValue(
                            currentState?.copy(
                                isCancelButtonVisible = false,
                                countdownText = ""
                            )
                        )
                    }
                }
            }
        }
    }

    private fun observeGpsStatusEvents() {
        viewModelScope.launch {
            // GPS events only toggle isGpsFabVisible and keep the cancel button and countdown as
            // they are.
            EventBus.gpsStatusEvents.collect { event ->
                val currentState = _uiState.value
                when (event) {
                    is GpsStatusEvent.GpsDisabled -> {
                        _uiState.setValue(
                            currentState?.copy(
                                isGpsFabVisible = true
                            )
                        )
                    }
                    is GpsStatusEvent.GpsEnabled -> {
                        _uiState.setValue(
                            currentState?.copy(
                                isGpsFabVisible = false
                            )
                        )
                    }
                }
            }
        }
    }

    fun cancelSms() {
        val app = getApplication<Application>()
        val intent = Intent(app, AccidentDetectionService::class.java)
        // Actualizamos uiState para ocultar el botón
        val currentState = _uiState.value
        // Only the button is hidden here, while countdownText keeps its last value until an
        // AccidentFinished event clears it.
        _uiState.setValue(currentState?.copy(isCancelButtonVisible = false))
        // Detenemos y reiniciamos el servicio de detección
        app.stopService(intent)
        // Restarting right after stopService only happens when fine location is still granted,
        // otherwise the service stays stopped.
        startAccidentDetectionService()
    }

    fun startAccidentDetectionService() {
        val app = getApplication<Application>()
        // Validar permiso antes de arrancar el servicio
        if (ContextCompat.checkSelfPermission(
                app,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val intent = Intent(app, AccidentDetectionService::class.java)
            // A foreground service start requires the service to call startForeground shortly
            // after it starts, or the system stops it.
            ContextCompat.startForegroundService(app, intent)
        }
    }
}
