package com.lormetor.Pesca3D

import androidx.lifecycle.ViewModelProvider

/**
 * Robolectric makes a new Application for every test, but AndroidViewModelFactory keeps the first
 * one in a static field, so AndroidViewModels would read the SharedPreferences of an earlier test.
 */
fun forgetEarlierApplication() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}
