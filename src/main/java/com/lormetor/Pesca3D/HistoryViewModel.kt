package com.lormetor.Pesca3D

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

// ViewModel que gestiona el historial de detecciones para la UI
// Hereda de AndroidViewModel para acceder al contexto y así leer/borrar el historial desde HistoryManager
class HistoryViewModel(application: Application) : AndroidViewModel(application) {

    // LiveData privado y mutable que contiene la lista de entradas del historial
    private val _historyList = MutableLiveData<MutableList<HistoryEntry>>()
    // LiveData público, expuesto para que la UI lo observe (sin permitir modificar directamente)
    val historyList: LiveData<MutableList<HistoryEntry>> = _historyList

    // Función para cargar todo el historial desde SharedPreferences (a través de HistoryManager)
    fun loadHistory() {
        // Recupera la lista completa de HistoryEntry y la almacena en LiveData
        _historyList.value = HistoryManager.getHistory(getApplication()).toMutableList()
    }

    // Función para eliminar un solo registro por su índice
    fun deleteEntry(index: Int) {
        // Obtenemos el valor actual de la lista en LiveData
        val currentList = _historyList.value
        // Nos aseguramos de que no sea nulo y que el índice esté en rango
        if (currentList != null && index in currentList.indices) {
            // Delegamos en HistoryManager para borrar de SharedPreferences
            HistoryManager.deleteEntry(getApplication(), index)
            // Eliminamos el registro de la copia local
            currentList.removeAt(index)
            // Notificamos a la UI que la lista ha cambiado (LiveData se actualiza)
            _historyList.value = currentList
        }
    }

    // Función para borrar todo el historial
    fun clearAll() {
        // Indicamos a HistoryManager que borre todo en SharedPreferences
        HistoryManager.clearAll(getApplication())
        // Asignamos una lista vacía al LiveData
        _historyList.value = mutableListOf()
    }
}
