package com.lormetor.Pesca3D

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Robolectric makes a new Application for every test, but AndroidViewModelFactory keeps the first
 * one in a static field, so AndroidViewModels would read the SharedPreferences of an earlier test.
 */
fun forgetEarlierApplication() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
}

/** Opens a screen as the user does: a drawer item of the main screen. Both controllers go into [controllers]. */
fun <T : Activity> openFromDrawer(itemId: Int, screen: Class<T>, controllers: MutableList<in ActivityController<*>>): T {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()
    main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    return Robolectric.buildActivity(screen, shadowOf(main).nextStartedActivity).setup().also { controllers += it }.get()
}

/** A private field of the running service: its thresholds and its location callback. */
fun AccidentDetectionService.field(name: String): Any? =
    AccidentDetectionService::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)
