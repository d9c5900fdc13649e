package com.lormetor.Pesca3D

import android.view.View
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startShowsTitleDrawerAndHidesTheCountdownAndGpsButtons() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.app_name), activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.btnCancel).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.fab_activeGPS).visibility)
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view)
        assertEquals(1, drawer.headerCount)
        val items = listOf(R.id.nav_save_number, R.id.nav_settings, R.id.nav_history, R.id.nav_bateria, R.id.nav_lormetor, R.id.nav_compartir, R.id.nav_privacy)
        assertTrue(items.all { drawer.menu.findItem(it) != null })
    }
}
