/*
 * Tests the history screen. Entries are written straight through HistoryManager, the screen is
 * reached from the main screen's drawer, and rows are read and clicked through their RecyclerView
 * view holders. Every activity opened is kept in controllers and torn down after each test. The
 * tests check row text and order, the map intent, per-row delete and clear-all, each against both
 * the list and the stored history.
 */
package com.lormetor.Pesca3D

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Handed to openFromDrawer, so every activity it opens is torn down afterwards.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() = forgetEarlierApplication()

    @After
    fun tearDown() = controllers.reversed().forEach { it.pause().stop().destroy() }

    /**
     * idle lets the list bind its rows before the test reads them.
     */
    private fun openHistory() = openFromDrawer(R.id.nav_history, HistoryActivity::class.java, controllers).also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Longitude and immobility time are fixed, and only latitude changes between calls.
     */
    private fun save(speed: Float, state: String, sent: Boolean, phone: String?, latitude: Double = 41.38) =
        HistoryManager.saveDetection(app, latitude, 2.17, speed, state, sent, phone, 7000L)

    private fun HistoryActivity.list() = findViewById<RecyclerView>(R.id.recyclerHistory)
    /**
     * The !! fails the test if the row at that position has no view holder.
     */
    private fun HistoryActivity.row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView
    private fun HistoryActivity.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()
    private fun HistoryActivity.click(position: Int, id: Int) {
        row(position).findViewById<View>(id).performClick()
        // Runs what the click posted, so the list and storage are updated before the next check.
        idle()
    }

    @Test
    fun listsEntriesNewestFirstAndTheMapButtonOpensThePosition() {
        save(10f, "ACCIDENT_CONFIRMED", false, null, latitude = 40.42)
        // Saved last, so newest-first puts it at position 0.
        save(0f, "SMS_SENT", true, "600111222")
        val activity = openHistory()
        assertEquals(2, activity.list().adapter!!.itemCount)
        assertEquals("Estado: SMS_SENT", activity.text(0, R.id.txtState))
        assertEquals("SMS Enviado a: 600111222", activity.text(0, R.id.txtSMS))
        assertEquals("Lat: 40.42, Lon: 2.17", activity.text(1, R.id.txtLocation))
        // 10 m/s × 3.6 = 36.00 km/h, shown with two decimals.
        assertEquals("Velocidad: 36.00 km/h", activity.text(1, R.id.txtSpeed))
        assertTrue(activity.text(1, R.id.txtDate).matches(Regex("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d")))

        activity.click(1, R.id.btnOpenMap)
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The entry's coordinates, followed by a label in parentheses.
        assertEquals("https://maps.google.com/?q=40.42,2.17(Caída)", map.dataString)
    }

    @Test
    fun rowSpeedIsBlankWhenNegativeAndTheSmsLineNeedsBothSentAndAPhone() {
        // Has a phone but was not sent.
        save(-1f, "ACCIDENT_CONFIRMED", false, "600111222")
        // Was sent but has no phone. As the newer entry, it is shown first.
        save(0.5f, "SMS_SENT", true, null)
        val activity = openHistory()
        // 0.5 m/s × 3.6 = 1.80 km/h.
        assertEquals("Velocidad: 1.80 km/h", activity.text(0, R.id.txtSpeed))
        assertEquals("SMS no enviado", activity.text(0, R.id.txtSMS))
        // A negative speed leaves the text empty.
        assertEquals("", activity.text(1, R.id.txtSpeed))
        assertEquals("SMS no enviado", activity.text(1, R.id.txtSMS))
    }

    @Test
    fun deleteRemovesThatRowFromTheListAndStorageAlsoAfterAnotherDelete() {
        save(0f, "C", false, null)
        save(0f, "B", false, null)
        save(0f, "A", false, null)
        val activity = openHistory()
        // Saving C, B, A shows A, B, C, so deleting row 0 removes A.
        activity.click(0, R.id.btnDelete)
        assertEquals("Estado: B", activity.text(0, R.id.txtState))
        // Row 1 is now C, so this checks that positions are still right after the earlier removal.
        activity.click(1, R.id.btnDelete)
        assertEquals(1, activity.list().adapter!!.itemCount)
        assertEquals("Estado: B", activity.text(0, R.id.txtState))
        assertEquals(listOf("B"), HistoryManager.getHistory(app).map { it.state })
    }

    @Test
    fun clearAllEmptiesListAndStorageAndTheUpArrowGoesBack() {
        val empty = openHistory()
        assertEquals(0, empty.list().adapter!!.itemCount)
        // Closes the empty history screen so that the next openHistory builds a fresh one.
        controllers.removeLast().pause().stop().destroy()

        save(0f, "A", false, null)
        save(0f, "B", false, null)
        val activity = openHistory()
        activity.findViewById<View>(R.id.btnClearAll).performClick()
        idle()
        assertEquals(0, activity.list().adapter!!.itemCount)
        assertTrue(HistoryManager.getHistory(app).isEmpty())

        // The up arrow finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
