/*
 * Tests the main screen's startup flow and drawer under Robolectric. It covers which permission
 * requests and dialogs appear, depending on the granted permissions and saved numbers. It also
 * covers the phone dialog's rows, validation, saving and test-SMS button, GPS and accident events
 * through EventBus, the drawer items and hamburger, and the back press. launch grants permissions
 * before setup because the flow branches on them at start. Dialogs are reached as
 * ShadowAlertDialog's latest one, and their custom view is walked by child index, so the helpers
 * depend on that layout's nesting.
 */
package com.lormetor.Pesca3D

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Looper
import android.provider.Settings
import android.telephony.SmsManager
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The four permissions requested together. Background location is left out because the flow
     * asks for it on its own.
     */
    private val foreground = arrayOf(
        Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
    )
    /**
     * Nullable, so tearDown does nothing when no activity was built.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        forgetEarlierApplication()
        // Cleared so that a test can show no plain text was sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * grantAll gives the four foreground permissions, and background adds background location.
     * With neither, startup stops at the permission request.
     */
    private fun launch(grantAll: Boolean = true, background: Boolean = false): MainActivity {
        if (grantAll) shadowOf(app).grantPermissions(*foreground)
        if (background) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller!!.get()
    }

    /**
     * With the default of 0 it runs only tasks already due. A positive value also moves the clock.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // The drawer's slide settles in computeScroll, which runs when the window draws.
    private fun settle(activity: MainActivity) {
        idle(1000)
        // A 1×1 bitmap is enough to make the window draw.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        idle()
    }
    private fun string(id: Int, vararg args: Any) = app.getString(id, *args)
    private fun latestDialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
    private fun toasted(id: Int, vararg args: Any) = ShadowToast.showedToast(string(id, *args))

    // The phone dialog's rows: a LinearLayout inside the ScrollView of the custom view.
    private fun rows(dialog: AlertDialog) =
        ((shadowOf(dialog).view as LinearLayout).getChildAt(0) as ScrollView).getChildAt(0) as LinearLayout
    /**
     * Each row is a LinearLayout with the EditText at index 0 and the delete ImageButton at index
     * 1.
     */
    private fun input(dialog: AlertDialog, row: Int) = (rows(dialog).getChildAt(row) as LinearLayout).getChildAt(0) as EditText
    private fun addRow(dialog: AlertDialog) = ((shadowOf(dialog).view as LinearLayout).getChildAt(1) as Button).performClick()

    /** Launches with no background permission and with no saved number, then cancels the explanation. */
    private fun forcedContactsDialog(): AlertDialog {
        launch()
        // With the four foreground permissions granted but not background, the first dialog
        // explains background location. Cancelling it with no saved number brings up the forced
        // contacts dialog, which the next call returns.
        latestDialog().findViewById<Button>(R.id.btn_cancelar).performClick()
        return latestDialog()
    }

    private fun enter(dialog: AlertDialog, vararg numbers: String) {
        // Rows are added only when missing. A later call therefore overwrites rows from the top
        // and leaves any extra rows as they were.
        numbers.forEachIndexed { i, number ->
            if (i >= rows(dialog).childCount) addRow(dialog)
            input(dialog, i).setText(number)
        }
    }

    private fun selectDrawerItem(activity: MainActivity, id: Int) {
        // performIdentifierAction runs the item's listener without opening the drawer.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
    }

    @Test
    fun permissionFlowAllGrantedExplainsBackgroundThenAllowAsksForIt() {
        val activity = launch()
        val dialog = latestDialog()
        val message = dialog.findViewById<TextView>(R.id.tv_mensaje).text as Spanned
        // The explanation text must hold at least one bold span.
        assertTrue(message.getSpans(0, message.length, StyleSpan::class.java).any { it.style == Typeface.BOLD })

        dialog.findViewById<Button>(R.id.btn_permitir).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // Only background location is requested.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), request.requestedPermissions.toList())

        // Granted in the system prompt: with no saved number the contacts dialog is forced.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The result is delivered by hand, because Robolectric does not answer the request itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(shadowOf(latestDialog()).view is LinearLayout)
        // Not cancelable, so a number has to be entered.
        assertFalse(shadowOf(latestDialog()).isCancelable)
    }

    @Test
    fun cancellingTheBackgroundExplanationToastsAndStartsTheServiceWhenNumbersAreSaved() {
        SaveData(app).savePhoneNumbers(listOf("600111222"))
        launch()
        latestDialog().findViewById<Button>(R.id.btn_cancelar).performClick()
        assertTrue(toasted(R.string.toast_permiso_segundo_plano_cancelado))
        // A number is saved, so cancelling still starts the service.
        assertEquals(AccidentDetectionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun aDeniedPermissionToastsAndStopsTheFlow() {
        SaveData(app).savePhoneNumbers(listOf("600111222"))
        val activity = launch(grantAll = false)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(foreground.toList(), request.requestedPermissions.toList())
        val results = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        // Denying only the first permission is enough to stop the flow.
        results[0] = PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)

        assertTrue(toasted(R.string.toast_permissions_denied))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun forcedContactsDialogAddsDeletesAndSavesThenStartsTheService() {
        val dialog = forcedContactsDialog()
        addRow(dialog)
        addRow(dialog)
        // The dialog starts with one row, so two adds give three.
        assertEquals(3, rows(dialog).childCount)
        ((rows(dialog).getChildAt(2) as LinearLayout).getChildAt(1) as ImageButton).performClick()
        assertEquals(2, rows(dialog).childCount)

        input(dialog, 0).setText("600111222")
        // Eleven characters, including a leading plus.
        input(dialog, 1).setText("+3460011122")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertEquals(setOf("600111222", "+3460011122"), SaveData(app).getPhoneNumbers().toSet())
        assertTrue(toasted(R.string.toast_phone_saved))
        assertFalse(dialog.isShowing)
        assertEquals(AccidentDetectionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun phoneRuleNeedsAPhonePatternOfNineToElevenCharacters() {
        val dialog = forcedContactsDialog()
        // Eight digits is too short. Ten letters is the right length but does not match a phone
        // pattern.
        for (bad in listOf("60011122", "abcdefghij")) {
            enter(dialog, bad)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertEquals(string(R.string.dialog_phone_error), input(dialog, 0).error.toString())
            assertEquals(string(R.string.dialog_phone_error), ShadowToast.getTextOfLatestToast())
            assertTrue(SaveData(app).getPhoneNumbers().isEmpty())
        }
        // A valid row does not save while another row is invalid.
        enter(dialog, "600111222", "12345")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Nothing is saved while the second row holds five characters.
        assertTrue(SaveData(app).getPhoneNumbers().isEmpty())

        // Both rows are overwritten with 9- and 11-digit numbers, the two ends of the allowed
        // length.
        enter(dialog, "600111222", "60011122233")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertNull(input(dialog, 0).error)
        assertEquals(setOf("600111222", "60011122233"), SaveData(app).getPhoneNumbers().toSet())
    }

    @Test
    fun onlyEmptyRowsToastNoEmergencyNumberAndKeepTheDialog() {
        val dialog = forcedContactsDialog()
        addRow(dialog)
        // Two empty rows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(toasted(R.string.toast_no_emergency_number))
        assertTrue(dialog.isShowing)
        // Nothing was started, since the dialog stayed open.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun drawerContactsDialogIsCancelableShowsSavedNumbersAndDoesNotStartTheService() {
        val activity = launch(background = true)
        // With background granted and no saved number, the first dialog is the forced contacts
        // dialog. It is dismissed to reach the drawer.
        assertFalse(shadowOf(latestDialog()).isCancelable)
        latestDialog().dismiss()

        selectDrawerItem(activity, R.id.nav_save_number)
        var dialog = latestDialog()
        assertTrue(shadowOf(dialog).isCancelable)
        enter(dialog, "600111222", "700111222")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(toasted(R.string.toast_phone_saved))
        // Saving from the drawer's dialog does not start the service.
        assertNull(shadowOf(app).nextStartedService)

        selectDrawerItem(activity, R.id.nav_save_number)
        dialog = latestDialog()
        // Reopening shows one row per saved number.
        assertEquals(2, rows(dialog).childCount)
        assertEquals(setOf("600111222", "700111222"), setOf(input(dialog, 0).text.toString(), input(dialog, 1).text.toString()))
    }

    @Test
    fun testSmsGoesToEachValidNumberAndInvalidInputSendsNothing() {
        val dialog = forcedContactsDialog()
        val sms = shadowOf(SmsManager.getDefault())
        // The neutral button sends a test SMS. With only the single empty row, it just shows the
        // phone error.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals(string(R.string.dialog_phone_error), ShadowToast.getTextOfLatestToast())
        assertNull(sms.lastSentTextMessageParams)

        enter(dialog, "600111222", "700111222")
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The last text went to the second number, so texts go out in row order.
        assertEquals("700111222", sms.lastSentTextMessageParams.destinationAddress)
        assertEquals(string(R.string.test_sms_message), sms.lastSentTextMessageParams.text)
        // The toast lists both numbers, joined with a comma and a space.
        assertTrue(toasted(R.string.toast_test_sms_sent, "600111222, 700111222"))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun gpsButtonFollowsGpsEventsAndOpensLocationSettings() {
        val activity = launch(background = true)
        val fab = activity.findViewById<TextView>(R.id.fab_activeGPS)
        assertEquals(View.INVISIBLE, fab.visibility)
        // Each event is followed by idle so the activity handles it before the check.
        runBlocking { EventBus.postGpsStatusEvent(GpsStatusEvent.GpsDisabled) }
        idle()
        assertEquals(View.VISIBLE, fab.visibility)

        fab.performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        runBlocking { EventBus.postGpsStatusEvent(GpsStatusEvent.GpsEnabled) }
        idle()
        assertEquals(View.INVISIBLE, fab.visibility)

        // An accident and a GPS change handled together: neither update is lost.
        runBlocking {
            EventBus.postAccidentEvent(AccidentEvent.AccidentDetected)
            EventBus.postGpsStatusEvent(GpsStatusEvent.GpsDisabled)
        }
        // One idle handles both queued events.
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<Button>(R.id.btnCancel).visibility)
        assertEquals(View.VISIBLE, fab.visibility)
    }

    @Test
    fun drawerItemsStartTheirIntents() {
        val activity = launch(background = true)
        latestDialog().dismiss()
        // Each item's intent is read as the next recorded activity start.
        fun next(id: Int): Intent {
            selectDrawerItem(activity, id)
            return shadowOf(activity).nextStartedActivity
        }
        assertEquals(SettingsActivity::class.java.name, next(R.id.nav_settings).component!!.className)
        assertEquals(HistoryActivity::class.java.name, next(R.id.nav_history).component!!.className)

        val battery = next(R.id.nav_bateria)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        // The battery request names this app's own package.
        assertEquals("package:com.lormetor.Pesca3D", battery.dataString)

        val web = next(R.id.nav_lormetor)
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(string(R.string.url_lormetor), web.dataString)
        assertEquals(string(R.string.url_politica_privacidad), next(R.id.nav_privacy).dataString)

        val chooser = next(R.id.nav_compartir)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the share intent in EXTRA_INTENT.
        @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://play.google.com/store/apps/details?id=com.lormetor.Pesca3D"))
    }

    @Test
    fun hamburgerOpensAndClosesTheDrawer() {
        val activity = launch(background = true)
        latestDialog().dismiss()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation toggle is its first ImageButton child.
        val hamburger = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        hamburger.performClick()
        settle(activity)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        hamburger.performClick()
        settle(activity)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun backClosesTheDrawerThenNeedsASecondPressWithinTwoSeconds() {
        val activity = launch(background = true)
        latestDialog().dismiss()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so the first back press finds it already open.
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressedDispatcher.onBackPressed()
        settle(activity)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Closing the drawer uses up that press, so no exit toast is shown.
        assertFalse(ShadowToast.showedToast(string(R.string.btBack)))

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(toasted(R.string.btBack))
        // 2100 ms is past the two-second window, so the next press shows the toast again instead
        // of finishing.
        idle(2100)
        // Reset so that the next check sees only the new toast.
        ShadowToast.reset()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(toasted(R.string.btBack))
        assertFalse(activity.isFinishing)
        // 1500 ms is inside the window, so this press finishes the activity.
        idle(1500)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
