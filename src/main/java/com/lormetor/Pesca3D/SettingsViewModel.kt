package com.lormetor.Pesca3D

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

// ViewModel de la pantalla de ajustes: lee y guarda los umbrales a través de SaveData
class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val saveData = SaveData(application)

    private val _settings = MutableLiveData<SettingsUiState>()
    val settings: LiveData<SettingsUiState> = _settings

    // Publica los valores guardados
    fun loadSettings() {
        _settings.value = SettingsUiState(
            saveData.impactThreshold,
            saveData.rotationThreshold,
            saveData.immobilityTime,
            saveData.countdownTime
        )
    }

    // Publica los valores por defecto sin guardarlos: solo se guardan al pulsar Guardar
    fun resetToDefaults() {
        _settings.value = SettingsUiState(
            SaveData.DEFAULT_IMPACT_THRESHOLD,
            SaveData.DEFAULT_ROTATION_THRESHOLD,
            SaveData.DEFAULT_IMMOBILITY_TIME,
            SaveData.DEFAULT_COUNTDOWN_TIME
        )
    }

    // Guarda los cuatro valores y avisa al servicio en marcha para que los recargue
    fun saveSettings(impact: Float, rotation: Float, immobility: Int, countdown: Int) {
        saveData.impactThreshold = impact
        saveData.rotationThreshold = rotation
        saveData.immobilityTime = immobility
        saveData.countdownTime = countdown
        viewModelScope.launch { EventBus.postSettingsEvent(SettingsEvent.SettingsUpdated) }
    }
}
