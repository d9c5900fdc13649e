package com.lormetor.Pesca3D

// Estado de la pantalla de ajustes, en las unidades que guarda SaveData
data class SettingsUiState(
    val impactThreshold: Float,
    val rotationThreshold: Float,
    val immobilityTime: Int,
    val countdownTime: Int
)
