/*
 * Opens the main screen without granting any permission and checks its first state. It looks at
 * the toolbar title, the hidden countdown and GPS buttons, and a drawer with one header and seven
 * menu items. It also checks how system-bar insets are split between the drawer layout and its
 * content.
 */
package com.lormetor.Pesca3D

import android.view.View
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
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
        // Exactly one header view.
        assertEquals(1, drawer.headerCount)
        val items = listOf(R.id.nav_save_number, R.id.nav_settings, R.id.nav_history, R.id.nav_bateria, R.id.nav_lormetor, R.id.nav_compartir, R.id.nav_privacy)
        assertTrue(items.all { drawer.menu.findItem(it) != null })

        // The system bars pad the content once, not once more around it.
        val layout = activity.findViewById<View>(R.id.drawer_layout)
        // 63 px at the top and 126 px at the bottom, two different values so that a top/bottom
        // swap would fail the asserts.
        val bars = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 63, 0, 126)).build()
        ViewCompat.dispatchApplyWindowInsets(layout, bars)
        val content = activity.findViewById<View>(R.id.contenedor)
        // Summing both views passes whichever one takes the padding. If both took it, the sum
        // would be 126 and the assert would fail.
        assertEquals(63, layout.paddingTop + content.paddingTop)
        assertEquals(126, layout.paddingBottom + content.paddingBottom)
    }
}
