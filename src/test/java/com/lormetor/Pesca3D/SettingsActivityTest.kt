/*
 * Opens the settings screen the way a user does, through the main screen's drawer, under
 * Robolectric, then checks its sliders, value labels, saving, reset, info dialogs and up arrow.
 * Every activity or service a test starts goes into one shared controller list, and tearDown
 * destroys them all. Slider progress is an integer: impact and rotation count tenths, so progress
 * 45 reads "4.5 G", while immobility and countdown count whole seconds.
 */
package com.lormetor.Pesca3D

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ComponentController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Controllers are appended in start order. Reversing the list destroys the settings screen
     * before the main screen that launched it.
     */
    private val controllers = mutableListOf<ComponentController<*, *>>()

    /**
     * Clears the view-model factory's cached Application before any screen opens, so values stored
     * through SaveData(app) in a test are the ones the screen reads.
     */
    @Before
    fun setUp() = forgetEarlierApplication()

    @After
    fun tearDown() = controllers.reversed().forEach { it.destroy() }

    private fun openSettings() = openFromDrawer(R.id.nav_settings, SettingsActivity::class.java, controllers)

    private fun SettingsActivity.seek(id: Int) = findViewById<SeekBar>(id)
    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun SettingsActivity.sliders() =
        listOf(R.id.seekImpact, R.id.seekRotation, R.id.seekImmobility, R.id.seekCountdown).map { seek(it).progress }
    private fun SettingsActivity.texts() =
        listOf(R.id.txtImpactValue, R.id.txtRotationValue, R.id.txtImmobilityValue, R.id.txtCountdownValue).map { text(it) }

    /** A finger taps the slider at the given fraction of its track. */
    private fun tap(seekBar: SeekBar, fraction: Float) {
        // The track lies between the side paddings. With width 300 and padding 10 on each side,
        // the track is 280 wide, so fraction 0.5 gives x = 10 + 140 = 150.
        val x = seekBar.paddingLeft + fraction * (seekBar.width - seekBar.paddingLeft - seekBar.paddingRight)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A DOWN followed by an UP at the same time and point makes a tap, placed at half the
            // slider's height.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, seekBar.height / 2f, 0))
        }
    }

    @Test
    fun slidersShowStoredValuesAndSaveStoresTellsTheServiceAndCloses() {
        // The service is created before the screen opens, so saving can reach a running instance.
        // Its controller joins the list so tearDown destroys it.
        val service = Robolectric.buildService(AccidentDetectionService::class.java).create().also { controllers += it }.get()
        val activity = openSettings()
        assertEquals(listOf(45, 40, 7, 20), activity.sliders())
        assertEquals(listOf("4.5 G", "4.0 rad/s", "7 s", "20 s"), activity.texts())

        // The assertion below pins the results: a tap at 0.3 gives impact progress 30 ("3.0 G"),
        // and a tap at 0.5 gives countdown "30 s".
        tap(activity.seek(R.id.seekImpact), 0.3f)
        tap(activity.seek(R.id.seekCountdown), 0.5f)
        assertEquals(listOf("3.0 G", "4.0 rad/s", "7 s", "30 s"), activity.texts())

        activity.findViewById<TextView>(R.id.btnSaveSettings).performClick()
        // Runs the work posted to the main looper, so the toast, finishing and service update have
        // happened before they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val saved = SaveData(app)
        assertEquals(listOf(3.0f, 4.0f, 7f, 30f), listOf(saved.impactThreshold, saved.rotationThreshold, saved.immobilityTime.toFloat(), saved.countdownTime.toFloat()))
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_settings_saved)))
        assertTrue(activity.isFinishing)
        // Reads the service's private fields by reflection. The countdown is held in milliseconds,
        // so 30 s becomes 30000L.
        assertEquals(3.0f, service.field("IMPACT_THRESHOLD_G"))
        assertEquals(30000L, service.field("COUNTDOWN_TIME"))
    }

    @Test
    fun impactAndRotationSlidersHoldTenths() {
        // These values are stored before the screen opens, so it shows them from creation: 3.2 f
        // becomes progress 32.
        SaveData(app).apply { impactThreshold = 3.2f; rotationThreshold = 5.5f; immobilityTime = 12; countdownTime = 30 }
        val activity = openSettings()
        assertEquals(listOf(32, 55, 12, 30), activity.sliders())
        assertEquals(listOf("3.2 G", "5.5 rad/s", "12 s", "30 s"), activity.texts())
    }

    @Test
    fun resetShowsTheDefaultsWithoutStoringThem() {
        // Only two values are stored. Reset must show the defaults on screen while storage still
        // holds 3.2 and 30.
        SaveData(app).apply { impactThreshold = 3.2f; countdownTime = 30 }
        val activity = openSettings()
        activity.findViewById<TextView>(R.id.btnResetSettings).performClick()
        assertEquals(listOf(45, 40, 7, 20), activity.sliders())
        assertEquals(listOf("4.5 G", "4.0 rad/s", "7 s", "20 s"), activity.texts())
        assertEquals(3.2f, SaveData(app).impactThreshold)
        assertEquals(30, SaveData(app).countdownTime)
    }

    @Test
    fun infoButtonsExplainEachSettingAndTheUpArrowGoesBack() {
        val activity = openSettings()
        val infos = mapOf(
            R.id.infoImpact to (R.string.settings_impact_label to R.string.settings_impact_text),
            R.id.infoRotation to (R.string.settings_rotation_label to R.string.settings_rotation_text),
            R.id.infoImmobility to (R.string.settings_immobility_label to R.string.settings_immobility_text),
            R.id.infoCountdown to (R.string.settings_countdown_label to R.string.settings_countdown_text)
        )
        for ((button, strings) in infos) {
            activity.findViewById<View>(button).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(app.getString(strings.first), (shadowOf(dialog).customTitleView as TextView).text.toString())
            // The dialog message starts with a newline before the explanation text.
            assertEquals("\n" + app.getString(strings.second), shadowOf(dialog).message.toString())
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            assertFalse(dialog.isShowing)
        }
        // Android reports the action bar's up arrow as the android.R.id.home menu item.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
