package io.gallero.sdk.ui.view.interactor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import kotlin.math.sqrt

/**
 * Pauses scanning while the device is shaken: [check] is false until [delayAfterMove] ms have passed since the
 * last significant movement that the accelerometer reported.
 */
class ShakePauseController(context: Context) : SensorEventListener {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var lastMoveAt = 0L
    private var lastAcceleration = SensorManager.GRAVITY_EARTH

    var delayAfterMove: Long = 0L

    fun onResume() {
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun onPause() {
        sensorManager?.unregisterListener(this)
    }

    /** True when results may be used (no significant movement in the last [delayAfterMove] ms). */
    fun check(): Boolean = lastMoveAt == 0L || SystemClock.elapsedRealtime() - lastMoveAt >= delayAfterMove

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
        val acceleration = sqrt(x * x + y * y + z * z)
        if (kotlin.math.abs(acceleration - lastAcceleration) > SIGNIFICANT_CHANGE) {
            lastMoveAt = SystemClock.elapsedRealtime()
        }
        lastAcceleration = acceleration
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private companion object {
        /** Change of the acceleration's magnitude (m/s²) between two readings that counts as a movement. */
        const val SIGNIFICANT_CHANGE = 1.5f
    }
}
