/*
 * Draws a detected document outline over a camera preview, with spring-animated corners and an
 * auto-snap progress stroke traced along the outline. Detection results arrive through
 * contourDetectorResultHandler or updatePolygon, which pick the paints for the OK or non-OK state
 * and spring each of eight coordinate values (four x,y points) toward the new target. While the
 * view is attached, a pulse animator rebuilds the path from the current coordinates on every frame
 * and invalidates, so both the spring motion and the progress stroke reach the screen through it.
 * Auto-snapping callbacks start or cancel a second animator, and its value sets how much of the
 * outline the progress stroke covers. Styling comes from XML attributes at construction and from
 * the setters afterwards.
 */
package io.gallero.sdk.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposePathEffect
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.docdetection.R
import io.gallero.sdk.util.view.PolygonHelper

open class PolygonView : View, BasePolygonView, IAutoSnappingController.AutoSnappingStateListener {

    /**
     * Property used by all instances of [SpringAnimation]
     */
    class CoordinateProperty(private val index: Int)
        : FloatPropertyCompat<PolygonView>("coordinate$index") {
        /**
         * Each spring writes straight into the shared coordinates array at its own index, so the
         * eight springs animate the x and y values independently.
         */
        override fun setValue(view: PolygonView, value: Float) {
            view.coordinates[index] = value
        }

        override fun getValue(view: PolygonView): Float {
            return view.coordinates[index]
        }
    }

    private lateinit var currentFillPaint: Paint
    private lateinit var currentStrokePaint: Paint
    private var currentFillEnabled = false

    /**
     * Holds the last polygon passed to updatePolygon as it was given, not the animated coordinates
     * that get drawn.
     */
    @JvmField
    var polygon: List<PointF> = emptyList()

    /**
     * Becomes true only in animateToPolygon, which updatePolygon reaches after it assigns the
     * current paints, so onDraw never reads the lateinit paints before they are set.
     */
    private var hasPolygon = false
    private val strokePaint = Paint()
    private val fillPaint = Paint()
    private val strokePaintOK = Paint()
    private val fillPaintOK = Paint()

    /**
     * These are the drawn values that the springs move. Even indices are x and odd indices are y.
     * The unit-square defaults are replaced on the first detection.
     */
    private var coordinates = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
    /**
     * These are the spring targets. polygonHelper rewrites them on each detection.
     */
    private var targetCoordinates = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)

    private var cornerPathEffect = CornerPathEffect(0f)

    private val polygonPath = Path()

    private var hasFillColor = false
    private var hasFillColorOK = false
    private var drawShadows = false
    private var polygonHelper = PolygonHelper()
    private var detectionStatus: DetectionStatus = DetectionStatus.ERROR_NOTHING_DETECTED

    /**
     * There is one spring per coordinate index. A damping ratio of 0.9 is just under critical, so
     * the corners settle with little overshoot.
     */
    var animators: List<SpringAnimation> = coordinates.indices.map { index: Int ->
        SpringAnimation(this, CoordinateProperty(index), targetCoordinates[index])
            .apply {
                spring.stiffness = 300f
                spring.dampingRatio = 0.9f
            }
    }

    /**
     * The animated value is never read. The animator only serves as an endless per-frame tick, so
     * the path follows the springs even when no new detection arrives. It passes the stored
     * progress so the auto-snap stroke persists between frames.
     */
    private val pulseAnimator: ValueAnimator = ValueAnimator.ofInt(1000).apply {
        duration = 1000
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            if (visibility == VISIBLE) {
                buildDashPath(coordinates, progress)
                invalidate()
            }
        }
    }

    private val maxProgress = 100
    /**
     * Runs from 0 to 100 over the time left until the snap. It stores the value in progress and
     * rebuilds the path, but it does not invalidate; the pulse animator's next frame redraws the
     * view.
     */
    private var autoSnapAnimator: ValueAnimator = ValueAnimator.ofInt(maxProgress).apply {
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { animation ->
            if (visibility == VISIBLE && autoSnapProgressEnabled) {
                val value = animation.animatedValue as Int
                progress = value
                buildDashPath(coordinates, value)
            }
        }
    }
    private val autoSnapPaint = Paint()
    private val autoSnapPath = Path()
    var autoSnapProgressEnabled: Boolean = true
        set(value) {
            // Turning the progress off stops any running progress animation.
            if (!value) {
                autoSnapAnimator.cancel()
            }
            field = value
        }
    private var progress = 0

    /**
     * Only Success results are handled, and other results are ignored. post moves the update onto
     * the view's UI thread because it touches paints and animations.
     */
    @JvmField var contourDetectorResultHandler: ContourDetectorFrameHandler.ResultHandler =
        ContourDetectorFrameHandler.ResultHandler { frameHandlerResult ->
            if (frameHandlerResult is FrameHandlerResult.Success) {
                val detectedFrame = frameHandlerResult.value
                post {
                    updatePolygon(
                        detectedFrame.detectionStatus,
                        detectedFrame.frameOrientation,
                        detectedFrame.polygon
                    )
                }
            }
            false
        }

    constructor(context: Context) : super(context) {
        initPaints(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initPaints(context, attributeSet)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until a non-empty polygon has arrived, or after an empty polygon clears
        // hasPolygon.
        if (hasPolygon) {
            if (currentFillEnabled) {
                canvas.drawPath(polygonPath, currentFillPaint)
            }
            // autoSnapPath is empty while progress is 0, so this draws nothing in that case.
            canvas.drawPath(polygonPath, currentStrokePaint)
            canvas.drawPath(autoSnapPath, autoSnapPaint)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without this, coordinates would still change but the path would never be rebuilt or
        // redrawn.
        pulseAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pulseAnimator.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The helper receives the view bounds so later polygonToPoints calls can map into them.
        polygonHelper.setLayout(0, 0, w, h)
    }

    /**
     * Set the color of auto-snapping progress `autoSnapPaint` stroke
     *
     * @param color  Color of progress stroke
     */
    fun setAutoSnappingProgressStrokeColor(@ColorInt color: Int) {
        autoSnapPaint.color = color
        postInvalidate()
    }

    /**
     * Set the width of auto-snapping progress `autoSnapPaint` stroke
     *
     * @param width Width of progress stroke
     */
    fun setAutoSnappingProgressStrokeWidth(@Px width: Int) {
        autoSnapPaint.strokeWidth = width.toFloat()
        postInvalidate()
    }

    /**
     * Set the radius of polygon corners
     *
     * @param radius Rounding corner radius
     */
    fun setCornerRadius(@Px radius: Int) {
        // All five paints share the new effect. autoSnapPaint's effect is replaced again on the
        // next buildDashPath, which composes the dash with this cornerPathEffect.
        cornerPathEffect = CornerPathEffect(radius.toFloat()).also {
            strokePaintOK.pathEffect = it
            fillPaintOK.pathEffect = it
            fillPaint.pathEffect = it
            strokePaint.pathEffect = it
            autoSnapPaint.pathEffect = it
        }
        postInvalidate()
    }

    /**
     * Set whether the polygon border is drawn with a shadow when no fill color is set
     *
     * @param drawShadows Draw shadows flag
     */
    fun setDrawShadows(drawShadows: Boolean) {
        this.drawShadows = drawShadows
        updateShadows(drawShadows)
        postInvalidate()
    }

    /**
     * Set color of polygon the user should not apply color if the polygon is not detected
     *
     * @param color Polygon fill color
     */
    fun setFillColor(@ColorInt color: Int) {
        // A value of 0 (Color.TRANSPARENT) disables filling in the non-OK state. Shadows are
        // recomputed because they depend on whether a fill is set.
        hasFillColor = color != 0
        fillPaint.color = color
        updateShadows(drawShadows)
        postInvalidate()
    }

    /**
     * Set color of polygon when state is ok the user should not apply color if the polygon is not detected
     *
     * @param color Polygon fill color
     */
    fun setFillColorOK(@ColorInt color: Int) {
        // The same rule applies for the OK state: 0 turns off the fill, and the OK stroke shadow
        // is reconsidered.
        hasFillColorOK = color != 0
        fillPaintOK.color = color
        updateShadows(drawShadows)
        postInvalidate()
    }

    /**
     * Set color of polygon border
     *
     * @param color Polygon stroke color
     */
    fun setStrokeColor(@ColorInt color: Int) {
        strokePaint.color = color
        postInvalidate()
    }

    /**
     * Set color of polygon border when in ok state
     *
     * @param color Polygon stroke color
     */
    fun setStrokeColorOK(@ColorInt color: Int) {
        strokePaintOK.color = color
        postInvalidate()
    }

    /**
     * Set width of polygon border
     *
     * @param width Polygon stroke width
     */
    fun setStrokeWidth(@Px width: Int) {
        strokePaint.strokeWidth = width.toFloat()
        strokePaintOK.strokeWidth = width.toFloat()
        postInvalidate()
    }

    fun updatePolygon(detectionStatus: DetectionStatus, frameOrientation: Int, polygon: List<PointF>) {
        this.detectionStatus = detectionStatus
        // DetectionStatus.OK selects the OK paints and fill flag. Every other status uses the
        // default set.
        currentFillPaint = if (detectionStatus == DetectionStatus.OK) {
            fillPaintOK
        } else {
            fillPaint
        }
        currentStrokePaint = if (detectionStatus == DetectionStatus.OK) {
            strokePaintOK
        } else {
            strokePaint
        }
        currentFillEnabled = if (detectionStatus == DetectionStatus.OK) {
            hasFillColorOK
        } else {
            hasFillColor
        }
        polygonHelper.rotation = frameOrientation
        this.polygon = polygon
        // An empty polygon hides the outline. The next non-empty one snaps the coordinates instead
        // of springing from the old shape.
        if (polygon.isEmpty()) {
            hasPolygon = false
        } else {
            animateToPolygon(polygon)
        }
    }

    private fun initPaints(context: Context, attributeSet: AttributeSet?) {
        // These resource dimensions are the defaults. readStyleAttributes may override them when
        // XML attributes are present.
        val cornerRadius = resources.getDimension(R.dimen.polygon_stroke_radius)
        val strokeWidth = resources.getDimension(R.dimen.polygon_stroke_width)
        val autoSnapPaintStrokeWidth = resources.getDimension(R.dimen.polygon_autosnap_stroke_width)
        cornerPathEffect = CornerPathEffect(cornerRadius)
        strokePaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            setStrokeWidth(strokeWidth)
            isAntiAlias = true
            pathEffect = cornerPathEffect
            strokeCap = Paint.Cap.SQUARE
        }
        fillPaint.apply {
            color = Color.GREEN
            style = Paint.Style.FILL
            pathEffect = cornerPathEffect
        }
        strokePaintOK.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            setStrokeWidth(strokeWidth)
            isAntiAlias = true
            strokeCap = Paint.Cap.SQUARE
            pathEffect = cornerPathEffect
        }
        fillPaintOK.apply {
            color = Color.GREEN
            style = Paint.Style.FILL
            pathEffect = cornerPathEffect
        }
        // autoSnapPaint gets no corner effect here. It receives one only from readStyleAttributes,
        // setCornerRadius or buildDashPath.
        autoSnapPaint.apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            setStrokeWidth(autoSnapPaintStrokeWidth)
            isAntiAlias = true
            strokeCap = Paint.Cap.SQUARE
        }
        polygon = emptyList()
        attributeSet?.let { readStyleAttributes(context, it) }
    }

    private fun readStyleAttributes(context: Context, attributeSet: AttributeSet) {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.PolygonView)
        try {
            typedArray.getColor(R.styleable.PolygonView_polygonFillColor, Color.TRANSPARENT)
                .let {
                    hasFillColor = it != Color.TRANSPARENT
                    fillPaint.color = it
                }
            typedArray.getColor(R.styleable.PolygonView_polygonStrokeColor, Color.WHITE)
                .let { strokePaint.color = it }
            // The OK fill defaults to the non-OK fill color just read, so setting only
            // polygonFillColor styles both states. A transparent result leaves the OK fill off.
            typedArray.getColor(
                R.styleable.PolygonView_polygonFillColorOK,
                fillPaint.color
            ).let {
                hasFillColorOK = it != Color.TRANSPARENT
                fillPaintOK.color = it
            }
            // The OK stroke falls back to the non-OK stroke color in the same way.
            typedArray.getColor(
                R.styleable.PolygonView_polygonStrokeColorOK,
                strokePaint.color
            ).let { strokePaintOK.color = it }
            typedArray.getDimension(
                R.styleable.PolygonView_polygonRoundedCornersRadius,
                resources.getDimension(R.dimen.polygon_stroke_radius)
            ).let {
                cornerPathEffect = CornerPathEffect(it).also { cornerPathEffect ->
                    strokePaintOK.pathEffect = cornerPathEffect
                    fillPaintOK.pathEffect = cornerPathEffect
                    fillPaint.pathEffect = cornerPathEffect
                    strokePaint.pathEffect = cornerPathEffect
                    autoSnapPaint.pathEffect = cornerPathEffect
                }
            }
            typedArray.getDimension(
                R.styleable.PolygonView_polygonStrokeWidth,
                resources.getDimension(R.dimen.polygon_stroke_width)
            ).let {
                strokePaint.strokeWidth = it
                strokePaintOK.strokeWidth = it
            }
            typedArray.getDimension(
                R.styleable.PolygonView_polygonAutoSnapStrokeWidth,
                resources.getDimension(R.dimen.polygon_autosnap_stroke_width)
            ).let { autoSnapPaint.strokeWidth = it }
            typedArray.getColor(
                R.styleable.PolygonView_polygonAutoSnapingProgressStrokeColor,
                autoSnapPaint.color
            ).let { autoSnapPaint.color = it }
            // This is read last, so updateShadows sees both fill flags already resolved from the
            // attributes.
            typedArray.getBoolean(R.styleable.PolygonView_drawShadow, false)
                .let {
                    drawShadows = it
                    updateShadows(drawShadows)
                }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            typedArray.recycle()
        }
    }

    private fun updateShadows(shadow: Boolean) {
        // A black shadow with radius 35 and no offset goes on a stroke paint only when its state
        // has no fill color. Otherwise the shadow is cleared.
        if (!hasFillColor && shadow) {
            strokePaint.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            strokePaint.clearShadowLayer()
        }
        if (!hasFillColorOK && shadow) {
            strokePaintOK.setShadowLayer(35f, 0f, 0f, Color.BLACK)
        } else {
            strokePaintOK.clearShadowLayer()
        }
    }

    private fun animateToPolygon(poly: List<PointF>) {
        // On the first polygon, the drawn coordinates jump straight to it, so the springs do not
        // start from the unit square.
        if (!hasPolygon) {
            polygonHelper.polygonToPoints(poly, coordinates)
        }
        hasPolygon = true
        polygonHelper.polygonToPoints(poly, targetCoordinates)
        // animateToFinalPosition starts each spring or retargets it if it is already running, so
        // rapid detections keep flowing toward the latest target.
        animators.forEachIndexed { index: Int, animation: SpringAnimation ->
            animation.animateToFinalPosition(targetCoordinates[index])
        }
    }

    /**
     * Rebuilds the polygon path from the given points and the auto-snap progress path,
     * which covers `phase` percent of the polygon outline.
     */
    private fun buildDashPath(points: FloatArray, phase: Int) {
        polygonPath.rewind()
        // The loop steps by two and reads index + 1, so it expects an even-length array of x,y
        // pairs. The coordinates array has eight values.
        polygonPath.moveTo(points[0], points[1])
        run {
            var index = 2
            while (index < points.size) {
                polygonPath.lineTo(points[index], points[index + 1])
                index += 2
            }
        }
        polygonPath.close()
        val pathMeasure = PathMeasure(polygonPath, false)
        val length = pathMeasure.length
        autoSnapPath.rewind()
        // For example, phase 50 gives fraction 0.5. The dash intervals become [0.5 × length,
        // length], so one dash covers the first half of the outline, and a gap of the full length
        // hides the rest.
        val fraction = phase / maxProgress.toFloat()
        // When phase is 0, autoSnapPath stays rewound and empty, so no progress stroke is drawn.
        if (phase > 0) {
            autoSnapPath.addPath(polygonPath)
            val pathEffect = DashPathEffect(floatArrayOf(length * fraction, length), 0f)
            // Composing with cornerPathEffect keeps the progress stroke's corners rounded like the
            // outline's.
            autoSnapPaint.pathEffect = ComposePathEffect(pathEffect, cornerPathEffect)
            autoSnapPath.rLineTo(0f, 0f)
        }
    }

    override fun onAutoSnappingCanceled() {
        post {
            // Resetting progress to 0 makes the next pulse frame build an empty progress path,
            // which removes the stroke.
            autoSnapAnimator.cancel()
            progress = 0
            invalidate()
        }
    }

    override fun onAutoSnappingIn(timeUntilSnapMs: Long) {
        post {
            // A snap countdown that is already running is not restarted. The duration equals the
            // remaining time, so progress reaches 100 when the snap is due.
            if (!autoSnapAnimator.isRunning && autoSnapProgressEnabled) {
                autoSnapAnimator.duration = timeUntilSnapMs
                autoSnapAnimator.start()
            }
        }
    }
}
