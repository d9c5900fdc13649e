/*
 * Runs as a foreground service that watches the accelerometer, gyroscope and fused location fixes
 * to decide whether the rider has crashed, and texts the last known coordinates to saved contacts
 * unless the alert is cancelled in time. Sensor callbacks drive a state machine held in
 * currentState: a strong linear-acceleration spike moves IDLE to IMPACT_DETECTED, a fast rotation
 * soon after upgrades it, sustained stillness leads to IMMOBILITY_DETECTED, and a near-zero GPS
 * speed then confirms the accident. Confirmation starts a CountDownTimer whose ticks and end are
 * posted to EventBus, and the location callback can abort it through cancelSMS. reset() returns
 * the detection fields to IDLE, and thresholds are reloaded from SaveData on creation, on each
 * start command and on every settings update.
 */
package com.lormetor.Pesca3D

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.CountDownTimer
import android.os.IBinder
import android.os.Looper
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Permission lint is silenced for the whole class; fine location is checked at runtime only in
 * startLocationUpdates.
 */
@Suppress("MissingPermission")
class AccidentDetectionService : LifecycleService(), SensorEventListener {
    /**
     * Every notify call uses this channel and id, so each new text replaces the foreground
     * notification instead of adding another.
     */
    private val CHANNEL_ID = "RiderSOSChannel"
    private val NOTIFICATION_ID = 1

    /**
     * Largest change in linear-acceleration magnitude, in m/s², between two consecutive readings
     * that still counts as lying still.
     */
    private val IMMOBILITY_THRESHOLD = 0.2f
    /**
     * A rotation only upgrades the state if it arrives within this many ms of the impact.
     */
    private val ROTATION_WINDOW_MS = 2000L
    /**
     * Only after this many ms past the impact may a calm, fast-moving rider turn the impact into a
     * false positive.
     */
    private val POST_IMPACT_MONITORING_MS = 2500L

    private val SPEED_THRESHOLD = 0.56f                 // 0.56m/s = 2km/h
    private val SPEED_RECOVERY_THRESHOLD = 1.5f         // Umbral de recuperación
    private val MIN_SPEED_FOR_DETECTION_MS = 2.8f       // ~10km/h: por debajo de esto somos precavidos con el umbral de impacto

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var saveData:SaveData
    private lateinit var locationManager: LocationManager
    private lateinit var sensorManager: SensorManager
    private var accelerometer: Sensor? = null
    private var gyroscope: Sensor? = null

    private var countdownTimer: CountDownTimer? = null

    /**
     * Latest fix from the location callback; all three stay 0 until a fix arrives.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var currentSpeed: Float = 0f

    /**
     * Filled by loadPreferences; the two time values are stored in SaveData in seconds and
     * converted to ms here.
     */
    private var COUNTDOWN_TIME: Long = 0
    private var IMPACT_THRESHOLD_G: Float = 0f
    private var ROTATION_THRESHOLD: Float = 0f
    private var IMMOBILITY_TIME_MS: Long = 0

    /**
     * Low-pass estimate of gravity per axis, subtracted from raw accelerometer values to leave
     * linear acceleration.
     */
    private val gravity = FloatArray(3)
    /**
     * Magnitude from the previous accelerometer reading, compared with the current one to detect
     * stillness.
     */
    private var lastAcceleration = 0f
    private var impactTimestamp = 0L
    private var immobilityStartTime = 0L

    private var currentState: AccidentState = AccidentState.IDLE

    private lateinit var locationCallback: LocationCallback

    /**
     * FALSE_POSITIVE is only set just before reset(), which overwrites it with IDLE, so no later
     * event ever sees it.
     */
    enum class AccidentState {
        IDLE, IMPACT_DETECTED, IMPACT_AND_ROTATION_DETECTED,
        IMMOBILITY_DETECTED, ACCIDENT_CONFIRMED, FALSE_POSITIVE
    }

    /**
     * On each provider change, re-reads whether GPS is on and posts the matching status;
     * registered in onCreate and unregistered in onDestroy.
     */
    private val gpsProviderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                lifecycleScope.launch {
                    if (isGpsEnabled) {
                        EventBus.postGpsStatusEvent(GpsStatusEvent.GpsEnabled)
                    } else {
                        EventBus.postGpsStatusEvent(GpsStatusEvent.GpsDisabled)
                    }
                }
            }
        }
    }

    /**
     * Order matters: saveData must exist before loadPreferences, the channel before
     * startForeground, and fusedLocationClient before initLocationUpdates, which requests updates
     * through it.
     */
    override fun onCreate() {
        super.onCreate()
        saveData = SaveData(this)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        loadPreferences()
        createNotificationChannel()
        // Starts in the foreground with the monitoring text; later notify calls with the same id
        // change this text.
        startForeground(NOTIFICATION_ID, createNotification(getString(R.string.notification_monitoring)))
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        initLocationUpdates()
        initSensors()
        observeSettingsChanges()

        ContextCompat.registerReceiver(
            this,
            gpsProviderReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(gpsProviderReceiver)
        sensorManager.unregisterListener(this)
        // The isInitialized guard skips removal when the callback was never built.
        if (::locationCallback.isInitialized) fusedLocationClient.removeLocationUpdates(locationCallback)
        countdownTimer?.cancel()
    }

    /**
     * A STOP_SERVICE action stops the service and asks not to be restarted; any other start
     * reloads thresholds, reports GPS as disabled if it is off, and returns START_STICKY so the
     * system recreates the service if it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent?.action == "STOP_SERVICE") {
            stopSelf()
            return START_NOT_STICKY
        }
        loadPreferences()

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lifecycleScope.launch { EventBus.postGpsStatusEvent(GpsStatusEvent.GpsDisabled) }
        }

        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    /**
     * Collects settings events for as long as the service lives; only SettingsUpdated triggers a
     * reload, other event types are ignored.
     */
    private fun observeSettingsChanges() {
        lifecycleScope.launch {
            EventBus.settingsEvents.collect { event ->
                if (event is SettingsEvent.SettingsUpdated) {
                    loadPreferences()
                }
            }
        }
    }

    /**
     * Example: a stored countdownTime of 30 becomes 30000 ms for the timer, and an immobilityTime
     * of 4 becomes 4000 ms.
     */
    fun loadPreferences() {
        COUNTDOWN_TIME = saveData.countdownTime * 1000L
        IMPACT_THRESHOLD_G = saveData.impactThreshold
        ROTATION_THRESHOLD = saveData.rotationThreshold
        IMMOBILITY_TIME_MS = saveData.immobilityTime * 1000L
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    /**
     * Tapping any notification built here opens MainActivity through an immutable PendingIntent.
     */
    private fun createNotification(contentText: String): Notification {
        val notificationIntent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(contentText)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * Each fix in a batch overwrites position and speed, so only the last one is kept.
     */
    private fun initLocationUpdates() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                for (location in result.locations) {
                    latitude = location.latitude
                    longitude = location.longitude
                    currentSpeed = location.speed

                    // A confirmed accident is cancelled automatically once any fix reports more
                    // than 1.5 m/s.
                    if (currentState == AccidentState.ACCIDENT_CONFIRMED && currentSpeed > SPEED_RECOVERY_THRESHOLD) {
                        cancelSMS()
                    }
                }
            }
        }
        startLocationUpdates()
    }

    /**
     * Without fine-location permission no request is made, so currentSpeed stays 0 and every speed
     * check treats the rider as stopped.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // High accuracy is requested every 5 s, at most once per second, with no minimum
            // distance, so fixes keep updating currentSpeed while the rider lies still.
            val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000L)
                .setMinUpdateIntervalMillis(1000L)
                .setMinUpdateDistanceMeters(0f)
                .build()
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
        }
    }

    /**
     * Wake-up sensors are preferred so readings keep arriving while the device sleeps; otherwise
     * the default sensor is used, and a missing sensor is simply not registered.
     */
    private fun initSensors() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER, true)
            ?: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE, true)
            ?: sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

        accelerometer?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
        gyroscope?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    /**
     * Both sensors feed this method: the accelerometer drives impact and stillness, the gyroscope
     * only upgrades an impact, and the final confirmation check runs after either sensor's event.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val now = System.currentTimeMillis()

        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                val values = event.values.clone()
                // Keeps 80% of the previous gravity estimate and adds 20% of the new reading, so
                // slow components settle into gravity while sudden ones remain in linearAcc.
                for (i in 0..2) gravity[i] = gravity[i] * 0.8f + values[i] * 0.2f
                val linearAcc = FloatArray(3) { i -> values[i] - gravity[i] }
                val magnitude = sqrt(linearAcc[0] * linearAcc[0] + linearAcc[1] * linearAcc[1] + linearAcc[2] * linearAcc[2])

                when (currentState) {
                    AccidentState.IDLE -> {
                        // Below about 10 km/h the threshold is raised by half: with a 3 g setting
                        // and 1 m/s speed, the reading must exceed 4.5 g, about 44 m/s² before
                        // dividing by GRAVITY_EARTH.
                        val effectiveThreshold = if (currentSpeed < MIN_SPEED_FOR_DETECTION_MS) {
                            IMPACT_THRESHOLD_G * 1.5f
                        } else {
                            IMPACT_THRESHOLD_G
                        }

                        // Impact threshold is expressed in g
                        if (magnitude / SensorManager.GRAVITY_EARTH > effectiveThreshold) {
                            currentState = AccidentState.IMPACT_DETECTED
                            impactTimestamp = now
                            immobilityStartTime = 0
                        }
                    }
                    AccidentState.IMPACT_DETECTED, AccidentState.IMPACT_AND_ROTATION_DETECTED -> {
                        // Stillness means consecutive magnitudes differ by less than 0.2 m/s²; the
                        // stillness timer starts on the first still reading and any larger change
                        // clears it.
                        if (abs(magnitude - lastAcceleration) < IMMOBILITY_THRESHOLD) {
                            if (immobilityStartTime == 0L) immobilityStartTime = now
                            // A rotation after the impact halves the stillness needed: with a 4000
                            // ms setting, 2000 ms is enough.
                            val requiredImmobility = if (currentState == AccidentState.IMPACT_AND_ROTATION_DETECTED) {
                                IMMOBILITY_TIME_MS / 2
                            } else {
                                IMMOBILITY_TIME_MS
                            }

                            if (now - immobilityStartTime >= requiredImmobility) {
                                currentState = AccidentState.IMMOBILITY_DETECTED
                            }
                        } else {
                            immobilityStartTime = 0
                        }

                        // Here 1.3 is compared with linear acceleration in m/s², not in g; a calm
                        // reading more than 2.5 s after the impact with speed above 1.5 m/s drops
                        // the impact through reset().
                        if (now - impactTimestamp > POST_IMPACT_MONITORING_MS && magnitude < 1.3f && currentSpeed > SPEED_RECOVERY_THRESHOLD) {
                            currentState = AccidentState.FALSE_POSITIVE
                            reset()
                        }
                    }
                    else -> {}
                }
                // Stored after the state checks so the next reading compares against this one;
                // reset() sets it back to 0.
                lastAcceleration = magnitude
            }
            Sensor.TYPE_GYROSCOPE -> {
                val rotationMagnitude = sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2])
                // Rotation speed is in rad/s; it counts only while the state is plain
                // IMPACT_DETECTED and within 2000 ms of the impact, so it cannot upgrade twice or
                // revive an old impact.
                if (currentState == AccidentState.IMPACT_DETECTED && rotationMagnitude > ROTATION_THRESHOLD && now - impactTimestamp <= ROTATION_WINDOW_MS) {
                    currentState = AccidentState.IMPACT_AND_ROTATION_DETECTED
                }
            }
        }

        // Stillness confirms an accident only if GPS speed is below 0.56 m/s; a faster rider is
        // treated as a false alarm and detection starts over.
        if (currentState == AccidentState.IMMOBILITY_DETECTED) {
            if (currentSpeed < SPEED_THRESHOLD) {
                currentState = AccidentState.ACCIDENT_CONFIRMED
                startEmergencySequence(now)
            } else {
                currentState = AccidentState.FALSE_POSITIVE
                reset()
            }
        }
    }

    /**
     * State stays ACCIDENT_CONFIRMED while the timer runs, so the accelerometer and gyroscope
     * branches ignore further readings until reset or cancelSMS.
     */
    private fun startEmergencySequence(now: Long) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, createNotification(getString(R.string.notification_accident_detected)))

        // The last argument is how long the rider had been still, in ms, counted from the start of
        // the stillness run.
        HistoryManager.saveDetection(this, latitude, longitude, currentSpeed, currentState.name, false, null, now - immobilityStartTime)

        lifecycleScope.launch { EventBus.postAccidentEvent(AccidentEvent.AccidentDetected) }
        // Ticks every second for COUNTDOWN_TIME ms, posting the remaining ms on each tick.
        countdownTimer = object : CountDownTimer(COUNTDOWN_TIME, 1000L) {
            override fun onTick(millisUntilFinished: Long) { lifecycleScope.launch { EventBus.postAccidentEvent(AccidentEvent.AccidentUpdate(millisUntilFinished)) } }
            // reset() runs before sending so detection is back in IDLE; the SMS still uses the
            // position and speed fields, which reset() leaves untouched.
            override fun onFinish() {
                lifecycleScope.launch { EventBus.postAccidentEvent(AccidentEvent.AccidentFinished) }
                reset()
                sendEmergencySMS()
            }
        }.start()
    }

    /**
     * With no saved numbers only a toast is shown and nothing is recorded.
     */
    private fun sendEmergencySMS() {
        val phoneNumbers: List<String> = saveData.getPhoneNumbers()
        if (phoneNumbers.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_no_emergency_number), Toast.LENGTH_LONG).show()
            return
        }

        // The text carries a map query built from the last known latitude and longitude.
        val message = "🚨 CAÍDA DETECTADA: https://maps.google.com/?q=$latitude,$longitude"
        try {
            val smsManager = android.telephony.SmsManager.getDefault()
            // divideMessage splits the text into SMS-sized parts; a history entry is saved after
            // each number, and an exception skips the remaining numbers and shows its message
            // instead.
            for (number in phoneNumbers) {
                smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(message), null, null)
                // Guardamos el registro de envío exitoso para cada contacto
                HistoryManager.saveDetection(this, latitude, longitude, currentSpeed, "SMS_SENT", true, number, 0L)
            }

            Toast.makeText(this, getString(R.string.toast_sms_sent), Toast.LENGTH_SHORT).show()
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, createNotification(getString(R.string.notification_sms_sent)))
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.toast_sms_error) + " ${e.message}", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs whether sending succeeded or failed, leaving detection in IDLE.
            reset()
        }
    }

    /**
     * Called by the location callback when speed recovers: reset() stops the countdown, the
     * monitoring notification replaces the alert, and listeners are told the alert is over.
     */
    fun cancelSMS() {
        reset()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, createNotification(getString(R.string.notification_monitoring)))
        lifecycleScope.launch { EventBus.postAccidentEvent(AccidentEvent.AccidentFinished) }
    }

    /**
     * Returns every detection field to its starting value and cancels any running countdown; the
     * gravity estimate and location fields are kept.
     */
    private fun reset() {

        currentState = AccidentState.IDLE
        impactTimestamp = 0
        immobilityStartTime = 0

        lastAcceleration = 0f

        countdownTimer?.cancel()
        countdownTimer = null
    }

    /**
     * Accuracy changes are not used.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
