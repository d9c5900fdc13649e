package com.lormetor.Pesca3D

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startShowsTitle() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val title = activity.findViewById<android.widget.TextView>(R.id.toolbar_title)
        assertEquals(activity.getString(R.string.app_name), title.text.toString())
    }
}
