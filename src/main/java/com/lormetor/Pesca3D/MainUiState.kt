package com.lormetor.Pesca3D

// Estado de la UI
data class MainUiState(
    val isCancelButtonVisible: Boolean = false,
    val countdownText: String = "",
    val isGpsFabVisible: Boolean = false
)
