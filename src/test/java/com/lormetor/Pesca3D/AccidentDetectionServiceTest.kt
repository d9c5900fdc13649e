/*
 * Drives the accident-detection service end to end inside Robolectric. The main screen is opened
 * with saved numbers, and the service is built from the start intent that the screen recorded.
 * Accelerometer samples, gyroscope samples and location results are then fed in while the main
 * looper clock is advanced. The tests check what the service leaves behind: history entries, its
 * notification, sent texts, toasts and the main screen's cancel button, across thresholds,
 * stillness times, rotation, speed and the countdown. Each test calls startApp once, and tearDown
 * destroys the service and activity it built.
 */
package com.lormetor.Pesca3D

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.android.internal.telephony.ISms
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Answers
import org.mockito.ArgumentCaptor
import org.mockito.Mockito.any
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.time.Duration

// Instrumenting the app's package lets Robolectric's clock answer the service's System.currentTimeMillis().
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.lormetor.Pesca3D"])
class AccidentDetectionServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
    private val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
    private val sensors get() = shadowOf(app.getSystemService(SensorManager::class.java))
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var controller: ServiceController<AccidentDetectionService>
    private val service get() = controller.get()
    /**
     * Set by a test that destroys the service itself, so tearDown does not destroy it a second
     * time.
     */
    private var serviceDestroyed = false
    /**
     * Looked up on every access in the current main activity's views.
     */
    private val cancelButton get() = main.get().findViewById<Button>(R.id.btnCancel)

    @Before
    fun setUp() {
        forgetEarlierApplication()
        // Cleared so that sms() returns null unless this test sends a multipart text.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams()
        // A phone with a SIM: SmsManager asks the telephony service which subscription sends.
        ShadowServiceManager.addBinderService("isms", ISms::class.java, mock(ISms::class.java, Answers.RETURNS_MOCKS))
        // Both sensors are registered in setUp, before startApp creates the service.
        sensors.addSensor(accelerometer)
        sensors.addSensor(gyroscope)
        // All five permissions, background location included, are granted before any activity or
        // service is built.
        shadowOf(app).grantPermissions(
            Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
    }

    @After
    fun tearDown() {
        // Skipped when the test has already destroyed the service.
        if (!serviceDestroyed) controller.destroy()
        main.pause().stop().destroy()
    }

    /** Opens the main screen, which starts the service as the app does; the system then creates it. */
    private fun startApp(vararg numbers: String) {
        // Numbers are stored before setup so the activity sees them on its first start.
        SaveData(app).savePhoneNumbers(numbers.toList())
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // With no saved number, these tests do not rely on the activity to start the service, so
        // it is started here through MainViewModel.
        if (numbers.isEmpty()) ViewModelProvider(main.get())[MainViewModel::class.java].startAccidentDetectionService()
        // Robolectric only records the start request. The recorded intent is then used to build
        // the actual service instance.
        val intent = shadowOf(app).nextStartedService
        // The service is created and then given startId 1. The stop request later uses startId 2.
        controller = Robolectric.buildService(AccidentDetectionService::class.java, intent).create().startCommand(0, 1)
        rest(3000) // the gravity filter settles
    }

    /**
     * Moves the main looper clock forward by ms and runs every task that falls due. Because the
     * app package is instrumented, the service's currentTimeMillis moves with it.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Every event carries timestamp 0, so the timing in these tests is set by idle and not by
     * event timestamps.
     */
    private fun sense(sensor: Sensor, vararg values: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(0).build())

    /** The phone lies still, one accelerometer sample every 100 ms. */
    private fun rest(ms: Long) = repeat((ms / 100).toInt()) {
        // idle comes before each sample, so rest(3000) gives 30 samples spread over three seconds,
        // and the last sample lands at the end.
        idle(100)
        sense(accelerometer, 0f, 0f, 9.81f)
    }

    /** A spike whose linear part, once the filter has settled, is [g] g. */
    private fun impact(g: Float) = sense(accelerometer, 0f, 0f, 9.81f + g * SensorManager.GRAVITY_EARTH / 0.8f)
    /**
     * A rate about the z axis only, in rad/s.
     */
    private fun spin(radPerSecond: Float) = sense(gyroscope, 0f, 0f, radPerSecond)

    /** Plays the Play services app: hands a position to the service's location callback. */
    private fun gps(speed: Float, latitude: Double = 40.4168, longitude: Double = -3.7038) {
        val location = Location("fused").also { it.latitude = latitude; it.longitude = longitude; it.speed = speed }
        (service.field("locationCallback") as LocationCallback).onLocationResult(LocationResult.create(listOf(location)))
    }

    private fun history() = HistoryManager.getHistory(app)
    /**
     * Counts only ACCIDENT_CONFIRMED entries, so the SMS_SENT entries written at countdown end are
     * left out.
     */
    private fun confirmed() = history().count { it.state == "ACCIDENT_CONFIRMED" }
    /**
     * Reads notification id 1, and gives null when nothing was posted under that id.
     */
    private fun notificationText(): String? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)?.extras?.getString(Notification.EXTRA_TEXT)
    private fun sms() = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams

    @Test
    fun serviceStartsInForegroundWithStoredSettingsAndStopsOnRequest() {
        // Stored in seconds. The asserts below expect milliseconds in the service, so 30 becomes
        // 30000.
        SaveData(app).apply { countdownTime = 30; immobilityTime = 10; impactThreshold = 3.5f }
        val fused = mock(FusedLocationProviderClient::class.java)
        // Only calls made inside use get the mocked client, and use covers creating and starting
        // the service.
        mockStatic(LocationServices::class.java).use {
            it.`when`<FusedLocationProviderClient> { LocationServices.getFusedLocationProviderClient(any(Context::class.java)) }.thenReturn(fused)
            startApp("600111222")
        }
        // Fixes keep coming while the rider lies still, so the speed after a fall is not the one before it.
        val request = ArgumentCaptor.forClass(LocationRequest::class.java)
        // Captured so the request itself can be checked. The callback and looper may be anything.
        verify(fused).requestLocationUpdates(request.capture(), any(LocationCallback::class.java), any(Looper::class.java))
        assertEquals(0f, request.value.minUpdateDistanceMeters)
        assertEquals(app.getString(R.string.notification_monitoring),
            shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        // Read from the service right after start, so these are the values it loaded from storage.
        assertEquals(30000L, service.field("COUNTDOWN_TIME"))
        assertEquals(10000L, service.field("IMMOBILITY_TIME_MS"))
        assertEquals(3.5f, service.field("IMPACT_THRESHOLD_G"))

        SaveData(app).immobilityTime = 4
        // The assert follows with no idle in between, so the test expects the reload to be done
        // when postSettingsEvent returns.
        runBlocking { EventBus.postSettingsEvent(SettingsEvent.SettingsUpdated) }
        assertEquals(4000L, service.field("IMMOBILITY_TIME_MS"))

        // The stop is requested by a second start command with action STOP_SERVICE and startId 2.
        controller.withIntent(Intent(app, AccidentDetectionService::class.java).setAction("STOP_SERVICE")).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun impactThenStillnessConfirmsAFallAndTheMainScreenCountsDown() {
        startApp("600111222")
        // A position at rest with its own coordinates, which the confirmed entry is expected to
        // carry.
        gps(0f, 41.38, 2.17)
        impact(8f)
        // Eight seconds of stillness after the impact are not yet enough, but one more second is.
        // Confirmation therefore lands between 8 and 9 s.
        rest(8000)
        assertEquals(View.INVISIBLE, cancelButton.visibility)
        rest(1000)

        val entry = history().single()
        assertEquals("ACCIDENT_CONFIRMED", entry.state)
        assertEquals(41.38, entry.latitude, 0.0)
        assertEquals(0f, entry.speed)
        assertTrue(entry.immobilityTime >= 7000)
        assertEquals(app.getString(R.string.notification_accident_detected), notificationText())
        // Lets the main activity handle the accident before its button is read.
        idle(0)
        assertEquals(View.VISIBLE, cancelButton.visibility)
        val secondsLeft = cancelButton.text.toString().toInt()
        // The range allows for up to two seconds having passed before the first read.
        assertTrue(secondsLeft in 18..20)
        idle(5000)
        // Five seconds of clock take exactly five off the displayed count.
        assertEquals((secondsLeft - 5).toString(), cancelButton.text.toString())
    }

    @Test
    fun countdownEndTextsEveryNumberTheLastPosition() {
        startApp("600111222", "700111222")
        // Coordinates with eleven decimals, which the text is expected to keep in full.
        gps(0f, 41.38512345678, 2.17345678912)
        impact(8f)
        // 9 s of stillness confirms the fall, and 21 s more lets the countdown run out.
        rest(9000)
        idle(21000)

        // Over 70 characters with the emoji: one SMS could not carry it, so it goes in parts.
        assertEquals("🚨 CAÍDA DETECTADA: https://maps.google.com/?q=41.38512345678,2.17345678912", sms().parts.joinToString(""))
        val sent = history().filter { it.state == "SMS_SENT" }
        // One SMS_SENT entry per saved number, compared as a set so the send order does not
        // matter.
        assertEquals(setOf("600111222", "700111222"), sent.map { it.smsPhone }.toSet())
        assertTrue(sent.all { it.smsSent })
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_sms_sent)))
        assertEquals(app.getString(R.string.notification_sms_sent), notificationText())
        assertEquals(View.INVISIBLE, cancelButton.visibility)
    }

    @Test
    fun countdownEndWithoutNumbersOnlyToasts() {
        // No saved number, so startApp starts the service through the view model.
        startApp()
        impact(8f)
        rest(9000)
        idle(21000)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_no_emergency_number)))
        assertNull(sms())
    }

    @Test
    fun cancelButtonHidesAndRestartsTheServiceAndNoSmsGoesOut() {
        startApp("600111222")
        impact(8f)
        rest(9000)
        // Cancel is pressed three seconds into the countdown.
        idle(3000)
        cancelButton.performClick()
        idle(0)
        assertEquals(View.INVISIBLE, cancelButton.visibility)
        // Cancelling both stops the service and starts it again, and each shows up as a recorded
        // intent.
        assertEquals(AccidentDetectionService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(AccidentDetectionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        controller.destroy() // the system stops the old instance
        serviceDestroyed = true
        // Long past any countdown's end, and still no text has gone out.
        idle(30000)
        assertNull(sms())
    }

    @Test
    fun movingAgainDuringTheCountdownCancelsIt() {
        startApp("600111222")
        impact(8f)
        rest(9000)
        idle(3000)
        // 7.2 km/h during the countdown counts as moving again.
        gps(2f)
        idle(0)
        assertEquals(View.INVISIBLE, cancelButton.visibility)
        assertEquals(app.getString(R.string.notification_monitoring), notificationText())
        idle(30000)
        assertNull(sms())
    }

    @Test
    fun gpsProviderSwitchShowsAndHidesTheMainScreenButton() {
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // GPS is turned off before start, so the button should show at once.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        startApp("600111222")
        val fab = main.get().findViewById<TextView>(R.id.fab_activeGPS)
        assertEquals(View.VISIBLE, fab.visibility)

        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // idle(0) runs the provider change queued on the main looper before the check.
        idle(0)
        assertEquals(View.INVISIBLE, fab.visibility)
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        idle(0)
        assertEquals(View.VISIBLE, fab.visibility)
    }

    @Test
    fun belowTenKmhTheImpactThresholdIsHalfAgainHigher() {
        startApp("600111222")
        impact(5.5f) // above 4.5 g, below 4.5 x 1.5
        rest(10000)
        // With no position received yet, 5.5 g stays under 4.5 × 1.5 = 6.75 g, so nothing is
        // recorded.
        assertTrue(history().isEmpty())

        // 18 km/h at the spike leaves the plain 4.5 g threshold in force. The zero-speed position
        // right after lets the stillness run.
        gps(5f)
        impact(5.5f)
        gps(0f)
        rest(10000)
        assertEquals("ACCIDENT_CONFIRMED", history().single().state)
    }

    @Test
    fun rotationWithinTwoSecondsHalvesTheStillnessTime() {
        startApp("600111222")
        impact(8f)
        rest(1000)
        // One second after the impact, inside the two-second window.
        spin(5f)
        rest(5000)
        // Confirmed after 6 s of stillness, where the later part of this test shows that 9 s are
        // needed without rotation.
        assertEquals(1, confirmed())
        // Lets the first countdown finish before the second impact.
        idle(30000)

        impact(8f)
        rest(2500)
        spin(5f) // too late: the full stillness time applies
        rest(3500)
        // Still one confirmation 6 s after the second impact. Three more seconds add the second.
        assertEquals(1, confirmed())
        rest(3000)
        assertEquals(2, confirmed())
    }

    @Test
    fun ridingOnDropsADetection() {
        startApp("600111222")
        // Above 1.5 m/s once 2.5 s have passed since the impact.
        impact(8f)
        // 2 m/s, which is still the latest position when the 2.5 s mark passes.
        gps(2f)
        rest(3000)
        // Dropping to 0 afterwards does not bring the detection back.
        gps(0f)
        rest(10000)
        assertTrue(history().isEmpty())

        // Still above 2 km/h (but under 1.5 m/s) when the stillness is complete.
        gps(1f)
        impact(8f)
        rest(10000)
        // 1 m/s is 3.6 km/h. That is under 1.5 m/s, so the early check passes, but over 2 km/h
        // when the stillness ends.
        assertTrue(history().isEmpty())
    }
}
