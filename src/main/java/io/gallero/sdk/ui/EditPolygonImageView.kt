package io.gallero.sdk.ui

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.bundle.R
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.util.bitmap.BitmapUtils
import io.gallero.sdk.util.view.PolygonHelper
import io.gallero.sdk.utils.ViewUtils
import java.util.PriorityQueue
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil

/**
 * This is custom widget, it allows cropping of a image with quadrilateral polygon.
 */
class EditPolygonImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    companion object {
        private const val FULL_CIRCLE = 360

        private const val CORNERS_COUNT = 4

        private const val FULL_POLYGON_THRESHOLD = 0.01 // polygon considered full when all full polygon points have a polygon point this close

        private const val GESTURE_EXCLUSION_OFFSET = FULL_CIRCLE

        /**
         * Default polygon
         */
        @JvmStatic
        val defaultPolygon: List<PointF>
            get() = object : ArrayList<PointF>() {
                init {
                    add(PointF(200.0f, 200.0f))
                    add(PointF(2000.0f, 200.0f))
                    add(PointF(2000.0f, 2000.0f))
                    add(PointF(200.0f, 2000.0f))
                }
            }
    }

    init {
        // Layout editor previews skip this check. At run time, inflating the view before the SDK
        // is initialized throws.
        if (!isInEditMode && !GalleroSDKInitializer.isInitialized()) {
            throw IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer.class for the first SDK initialization.")
        }
    }

    var fullPolygonSelected = false

    private var editPolygonDragListener: EditPolygonDragListener? = null
    private var editPolygonDragStateListener: EditPolygonDragStateListener? = null
    private var editPolygonAnimationEndListener: EditPolygonAnimationEndListener? = null
    var isPointsDraggable = true

    private val horizontalLines2D = ArrayList<Line2D>()
    private val verticalLines2D = ArrayList<Line2D>()

    private val horizontalLines = ArrayList<PolygonHelper.Line>()
    private val verticalLines = ArrayList<PolygonHelper.Line>()

    interface EditPolygonDragListener {
        /**
         * Is called when a selection of the polygon is changed
         *
         * @param selected boolean value if the polygon detected edge
         * value: true if we selected full detected polygon, otherwise false
         */
        fun onPolygonSelectedStateChanged(selected: Boolean)
    }

    interface EditPolygonDragStateListener {
        /**
         * Notifies if a drag of the polygon anchor or edge is active
         *
         * @param dragging boolean value if the polygon is dragged
         * value: true - polygon is dragged, false - drag is completed
         */
        fun onPolygonDragStateChanged(dragging: Boolean)
    }

    interface EditPolygonAnimationEndListener {
        /**
         * Notifies, when rotation animation is finished
         */
        fun onAnimationEnded()
    }

    /**
     * Paint used for drawing polygon edges
     */
    private val paint: Paint = Paint().apply {
        // The colour and stroke width are placeholders. The styled attributes and
        // polygonStrokeWidth replace them in init.
        color = 0
        style = Paint.Style.STROKE
        strokeWidth = 0.0f
        isAntiAlias = true
        strokeCap = Paint.Cap.SQUARE
    }

    /**
     * Used for drawing polygon edges snapped to detected lines
     */
    private val paintOnLine: Paint = Paint().apply {
        color = 0
        style = Paint.Style.STROKE
        strokeWidth = 0.0f
        isAntiAlias = true
        strokeCap = Paint.Cap.SQUARE
    }

    private val handlePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    // Help class for edge geometry
    private val polygonHelper: PolygonHelper = PolygonHelper()

    // List of the corner points
    private val corners = ArrayList<PointF>()

    // List of the edges (clockwise order)
    private val edges = ArrayList<PolygonHelper.Edge>()

    // Selected point
    private var selectedCorner: PointF? = null

    // Selected edge
    private var selectedEdge: PolygonHelper.Edge? = null

    // Center X of the corners
    private var medianX = 0f

    // Center Y of the corners
    private var medianY = 0f

    private var offsetX = 0f

    private var offsetY = 0f

    // Point where finger touched
    private val finger = PointF()

    // Saved point A of the selected edge
    private val tmpPointA = PointF()

    // Saved point B of the selected edge
    private val tmpPointB = PointF()

    /**
     * The comparator reads medianX and medianY when it compares, so calculateMedian must run
     * before corners are queued. Ordering by atan2 in screen space (y grows down) starts near the
     * left and goes clockwise. For the square (0,0), (10,0), (10,10), (0,10) with centre (5,5),
     * the angles are -135, -45, 45 and 135 degrees, which gives top-left, top-right, bottom-right,
     * bottom-left.
     */
    private val pointsQueue = PriorityQueue<PointF>(CORNERS_COUNT, Comparator<PointF> { lhs, rhs ->
        val lx = lhs.x.toDouble() - medianX
        val ly = lhs.y.toDouble() - medianY
        val rx = rhs.x.toDouble() - medianX
        val ry = rhs.y.toDouble() - medianY

        val angle1 = atan2(ly, lx)
        val angle2 = atan2(ry, rx)

        angle1.compareTo(angle2)
    })

    /**
     * Last saved polygon.
     */
    private var _polygon: List<PointF> = emptyList()

    /**
     * Unscaled polygon
     * @return the list of the points
     */
    val polygon: List<PointF>
        get() {
            // Unscaled values are recomputed from the current corners on each read. The list stays
            // empty until setPolygon has been given points.
            if (corners.isNotEmpty() && _polygon.isNotEmpty()) {
                polygonHelper.getPolygonFromDrawingPolygon(corners, _polygon)
            }
            return _polygon
        }

    /**
     * Cached transformation matrix
     */
    private val imageMatrix = FloatArray(9)

    /**
     * Touched rectangle
     */
    private val touchRect = RectF()

    /**
     * Cached last known image width
     */
    private var lastKnownImageWidth = -1

    /**
     * Cached last known image height
     */
    private var lastKnownImageHeight = -1

    /**
     * Scale of view in landscape orientation
     */
    private var scaleLandscape = 1.0f

    /**
     * Scale of view in portrait orientation
     */
    private var scalePortrait = 1.0f


    /**
     * Bitmap, that will be drawn on corner of quadrilateral
     */
    private var cornerBitmap: Bitmap? = null

    /**
     * Bitmap, that will be drawn on edges of quadrilateral
     */
    private var edgeBitmap: Bitmap? = null

    /**
     * Drawable of the corner handle
     */
    private var cornerDrawable: Drawable? = null

    /**
     * Drawable of the edge handle
     */
    private var edgeDrawable: Drawable? = null

    /**
     * Distance, within which a dragged edge snaps to a detected line
     */
    private var magneticLineTreshold = 0f

    private var polygonStrokeWidth = 0f

    private var handleSize = 0

    // Connected magnifier view
    private var magnifierView: MagnifierView? = null

    init {

        context.theme.obtainStyledAttributes(
                attrs, R.styleable.EditPolygonImageView, 0, 0).apply {
            try {
                paint.color = getColor(R.styleable.EditPolygonImageView_edgeColor, 0)
                // The handle tint is applied only when the attribute is present. Otherwise the
                // handle bitmaps keep their own colours.
                if (hasValue(R.styleable.EditPolygonImageView_anchorPointColor)) {
                    handlePaint.colorFilter = PorterDuffColorFilter(getColor(R.styleable.EditPolygonImageView_anchorPointColor, 0), PorterDuff.Mode.MULTIPLY)
                }
                // Falls back to the plain edge colour, so snapped edges look the same unless this
                // attribute is set.
                paintOnLine.color = getColor(R.styleable.EditPolygonImageView_edgeColorOnLine, paint.color)
                cornerDrawable = resources.getDrawable(getResourceId(R.styleable.EditPolygonImageView_cornerImageSrc, R.drawable.ui_crop_handle_corner))
                edgeDrawable = resources.getDrawable(getResourceId(R.styleable.EditPolygonImageView_edgeImageSrc, R.drawable.ui_crop_handle_horizontal))
                magneticLineTreshold = getDimension(R.styleable.EditPolygonImageView_magneticLineTreshold,
                        resources.getDimension(R.dimen.magnetic_line_treshold))
                polygonStrokeWidth = getDimension(R.styleable.EditPolygonImageView_editPolygonStrokeWidth,
                        resources.getDimension(R.dimen.polygon_stroke_width))
                handleSize = getDimensionPixelSize(R.styleable.EditPolygonImageView_editPolygonHandleSize,
                        resources.getDimensionPixelSize(R.dimen.edit_polygon_handle_size))
            } finally {
                recycle()
            }
        }

        paint.strokeWidth = polygonStrokeWidth
        paintOnLine.strokeWidth = polygonStrokeWidth

        // The four corner objects are created once and only reordered later. Edges keep references
        // to them.
        repeat(CORNERS_COUNT) {
            corners.add(PointF())
        }

        for (i in corners.indices) {
            // Each edge shares its PointF objects with corners, so moving a corner moves the ends
            // of both edges that touch it. For edge 0: A = c0, B = c1, farA = c3, farB = c2. The
            // far points define the neighbouring edges that the dragged edge slides along.
            PolygonHelper.Edge().apply {
                this.pointA = corners[i]
                this.pointB = corners[(i + 1) % CORNERS_COUNT]
                this.pointFarA = corners[(i + CORNERS_COUNT - 1) % CORNERS_COUNT]
                this.pointFarB = corners[(i + 2) % CORNERS_COUNT]
            }.also {
                edges.add(it)
            }
        }
    }

    /**
     * Receive view measures and calculate ratio
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The offsets and scales depend on the measured size, so they are recomputed after each
        // measure.
        onImageSizeUpdated()
    }

    private fun drawHandle(canvas: Canvas, point: PointF, handle: Bitmap?, degrees: Float) {
        if (handle != null) {
            canvas.save()
            // Rotate canvas around break point, when we drawing a handle
            if (degrees != 0.0f) {
                canvas.rotate(degrees, point.x, point.y)
            }
            // Divides by the current view scale so handles keep their size when the whole view is
            // scaled for landscape.
            val scale = 1 / getRotationScale(rotation, 0.0f)
            canvas.scale(scale, scale, point.x, point.y)
            // shr 1 halves the bitmap size to centre it on the point. A 48 px handle is drawn from
            // point.x - 24.
            canvas.drawBitmap(handle, point.x - (handle.width shr 1), point.y - (handle.height shr 1), handlePaint)
            canvas.restore()
        }
    }

    /**
     * Overriden draw method
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // any changes in image dimensions?
        checkWhetherImageSizeUpdated()
        // Draw only if polygon is available
        if (_polygon.isNotEmpty()) {
            canvas.save()
            // Corners are stored relative to the drawn image, not the view, so the canvas is
            // shifted by the centring offsets.
            canvas.translate(offsetX, offsetY)
            // Draw edges
            for (edge in edges) {
                canvas.drawLine(edge.pointA.x, edge.pointA.y, edge.pointB.x, edge.pointB.y,
                        if (edge.isDetectedLine) paintOnLine else paint)
            }

            val currentCorner = selectedCorner
            if (currentCorner != null) {
                // Draw selected point
                drawHandle(canvas, currentCorner, cornerBitmap, 0f)
                canvas.save()
                canvas.translate(-offsetX, -offsetY)
                if (magnifierView != null) {
                    // Converts the corner into a fraction of the drawn image. With width 1000 and
                    // offsetX 100, x = 400 gives 400 / 800 = 0.5.
                    val location = PointF(currentCorner.x / (width - offsetX * 2), currentCorner.y / (height - offsetY * 2))
                    magnifierView?.drawMagnifier(location)
                }
                canvas.restore()
            } else {
                val currentEdge = selectedEdge
                if (currentEdge != null) {
                    // Draw selected handle
                    val handle = currentEdge.getHandle()
                    val bitmap = edgeBitmap
                    drawHandle(canvas, handle, bitmap, currentEdge.getAngleInDegrees())
                } else {
                    // Draw all handles
                    for (edge in edges) {
                        val handle = edge.getHandle()
                        drawHandle(canvas, handle, edgeBitmap, edge.getAngleInDegrees())
                    }
                    for (point in corners) {
                        drawHandle(canvas, point, cornerBitmap, 0f)
                    }
                }
            }
            canvas.restore()
        }
    }

    /**
     * Receives touch event from the screen and process it
     * See ACTION_DOWN // ACTION_MOVE // ACTION_UP and ACTION_CANCEL
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Touches are still consumed when dragging is off, so they do not fall through to views
        // underneath.
        if (!isPointsDraggable) {
            return true
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val halfHandle: Int = handleSize shr 1
                // The touch rectangle is built in corner space by removing the offsets. Its side
                // is handleSize, centred on the finger.
                touchRect.set(ev.x - offsetX - halfHandle,
                        ev.y - offsetY - halfHandle,
                        ev.x - offsetX + halfHandle,
                        ev.y - offsetY + halfHandle)
                // Corners are tested before edge handles, so a corner wins where the two overlap.
                for (corner in corners) {
                    if (touchRect.contains(corner.x, corner.y)) {
                        selectedCorner = corner
                        invalidate()
                        // Notify listener
                        editPolygonDragStateListener?.onPolygonDragStateChanged(true)
                        return true
                    }
                }
                for (edge in edges) {
                    val handle = edge.getHandle()
                    if (touchRect.contains(handle.x, handle.y)) {
                        selectedEdge = edge
                        edge.prevX = ev.x
                        edge.prevY = ev.y
                        // The neighbouring edges' lines are fixed at touch-down. During the drag,
                        // the edge's ends are re-found as intersections with these lines, so the
                        // adjacent edges keep their direction.
                        edge.lineA.calculateLine(edge.pointA, edge.pointFarA)
                        edge.lineB.calculateLine(edge.pointB, edge.pointFarB)
                        finger.set(handle)
                        invalidate()
                        // Notify listener
                        editPolygonDragStateListener?.onPolygonDragStateChanged(true)
                        return true
                    }
                }
                // Returning false on ACTION_DOWN means the rest of this gesture is not delivered
                // to the view.
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // do we have something to drag?
                val currentCorner = selectedCorner
                if (currentCorner != null) {
                    currentCorner.set(ev.x - offsetX, ev.y - offsetY)
                    keepInsideView(currentCorner)

                    ensureNoPolygonIntersection()

                    invalidate()

                } else {
                    var nearLine: Line2D? = null
                    var currentDistance = Double.MAX_VALUE

                    val currentEdge = selectedEdge
                    if (currentEdge != null) {
                        // We selected some edge
                        finger.offset(ev.x - currentEdge.prevX, ev.y - currentEdge.prevY)
                        // Edge corners
                        tmpPointA.set(currentEdge.pointA)
                        tmpPointB.set(currentEdge.pointB)
                        // and now we try to detect line under our finger
                        if (currentEdge.isHorizontal) {
                            for (i in 0 until horizontalLines.size) {
                                val magneticDistance = horizontalLines[i].getDistanceToPoint(finger).toDouble()
                                if (magneticDistance < currentDistance) {
                                    // horizontalLines and horizontalLines2D are filled together in
                                    // setLines, so the same index refers to the same detected line
                                    // in both.
                                    nearLine = horizontalLines2D[i]
                                    currentDistance = magneticDistance
                                }
                            }
                        } else {
                            for (i in 0 until verticalLines.size) {
                                val magneticDistance = verticalLines[i].getDistanceToPoint(finger).toDouble()
                                if (magneticDistance < currentDistance) {
                                    nearLine = verticalLines2D[i]
                                    currentDistance = magneticDistance
                                }
                            }
                        }
                        // if we found detected line - pull to it
                        if (nearLine != null && currentDistance < magneticLineTreshold) {
                            currentEdge.pointA.set(nearLine.start)
                            currentEdge.pointB.set(nearLine.end)
                            currentEdge.isDetectedLine = true
                        } else {
                            currentEdge.isDetectedLine = false
                            // Move edge with the finger
                            val edgeHandle = currentEdge.getHandle()
                            val deltaX = finger.x - edgeHandle.x
                            val deltaY = finger.y - edgeHandle.y
                            currentEdge.pointA.offset(deltaX, deltaY)
                            currentEdge.pointB.offset(deltaX, deltaY)
                        }

                        // Find intersection points of current edge and two near lines
                        currentEdge.edgeLine.calculateLine(currentEdge.pointA, currentEdge.pointB)
                        val intersectionA = currentEdge.edgeLine.getIntersectionPoint(currentEdge.lineA)
                        // A NaN intersection leaves the edge at the position saved for this event
                        // instead of giving it undefined coordinates.
                        if (intersectionA.x.isNaN() || intersectionA.y.isNaN()) {
                            restoreSelectedEdge()
                            return false
                        }
                        currentEdge.pointA.set(intersectionA)

                        val intersectionB = currentEdge.edgeLine.getIntersectionPoint(currentEdge.lineB)
                        if (intersectionB.x.isNaN() || intersectionB.y.isNaN()) {
                            restoreSelectedEdge()
                            return false
                        }
                        currentEdge.pointB.set(intersectionB)

                        // Restrict points are inside view
                        keepInsideView(currentEdge.pointA)
                        keepInsideView(currentEdge.pointB)

                        currentEdge.prevX = ev.x
                        currentEdge.prevY = ev.y

                        invalidate()
                    }
                }
                // Runs on every move, so the full-polygon listener is updated during the drag and
                // not only on release.
                checkPolygonSelection()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clearing the selection makes dispatchDraw draw all handles again.
                selectedCorner = null
                selectedEdge = null

                magnifierView?.eraseMagnifier()
                // Notify listener
                editPolygonDragStateListener?.onPolygonDragStateChanged(false)

                // Handles have moved, so the exclusion rects are rebuilt at the end of each drag.
                applySystemGestureExclusions()

                invalidate()
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Cache bitmaps of the polygon drawables, so we can use them for the drawing
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Bitmaps are rebuilt on every attach because onDetachedFromWindow recycles them.
        cornerDrawable?.let {
            cornerBitmap = BitmapUtils.drawableToBitmap(it)
        }
        edgeDrawable?.let {
            edgeBitmap = BitmapUtils.drawableToBitmap(it)
        }
    }

    /**
     * Release allocated memory for the bitmap elements
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Recycled bitmaps must not be drawn again until onAttachedToWindow rebuilds them.
        cornerBitmap?.recycle()
        edgeBitmap?.recycle()
        editPolygonAnimationEndListener = null
        editPolygonDragListener = null
    }

    // region Private functions

    private fun onImageSizeUpdated() {

        if (drawable == null) {
            return
        }

        offsetX = 0f
        offsetY = 0f

        imageMatrix.let {
            getImageMatrix().getValues(it)
            val w = drawable.intrinsicWidth
            val h = drawable.intrinsicHeight
            val wF = w.toFloat()
            val hF = h.toFloat()
            val rectF = RectF(0f, 0f, scaleX * wF, scaleY * hF)
            scalePortrait = ViewUtils.fitRectToView(this, 0f, rectF) * scaleX
            scaleLandscape = ViewUtils.fitRectToView(this, 90f, rectF) * scaleY

            if (scalePortrait * wF < width) {
                // The image is centred in the view. A 1080 px wide view showing a 2000 px image at
                // scale 0.5 has a 1000 px drawn width, so offsetX = (1080 - 1000) / 2 = 40.
                offsetX = ((width - (wF * scalePortrait).toInt()) shr 1).toFloat()
            }
            if (scalePortrait * hF < height) {
                offsetY = ((height - (hF * scalePortrait).toInt()) shr 1).toFloat()
            }

            polygonHelper.setImageSize(ceil(w.toDouble() * scalePortrait).toInt(),
                    ceil(h.toDouble() * scalePortrait).toInt())

            // Keep landscape scale relative to the portrait one
            scaleLandscape = scaleLandscape / scalePortrait
            scalePortrait = 1.0f

            // If image in landscape - scale image
            if (abs(rotation / 90 % 2) == 1f) {
                scaleX = scaleLandscape
                scaleY = scaleLandscape
            }

            if (_polygon.isNotEmpty()) {
                polygonHelper.getDrawingPolygon(_polygon, corners)
            }
        }
    }

    // region Polygon edges gesture exclusions

    /**
     * Here we setup SystemGestureExclusionRects around the polygon handles, otherwise
     * on Android 10 swipe back gestures from sides of the screen
     * may fire before usual crop view gesture
     */

    private fun applySystemGestureExclusions() {
        // System gesture exclusion rects are available since API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val edgesRects = ArrayList<Rect>()
            // Only handles of non-horizontal edges are excluded, along with every corner.
            edges.filter { !it.isHorizontal }.forEach {
                edgesRects.add(calculateExclusionRectForPoint(it.getHandle()))
            }
            val cornersRects = ArrayList<Rect>()
            corners.forEach {
                cornersRects.add(calculateExclusionRectForPoint(it))
            }
            // Replaces any rects set earlier.
            systemGestureExclusionRects = cornersRects + edgesRects
        }
    }

    /**
     * We want to ensure, that system gesture exclusion in go inside view
     *
     * Formular: Rect(point - handleSize/2, point + handleSize/2)
     */

    private fun calculateExclusionRectForPoint(point: PointF): Rect {
        val halfHandle: Int = handleSize / 2
        return Rect(
                (point.x - halfHandle + offsetX).toInt().coerceIn(0, width),
                (point.y - halfHandle + offsetY).toInt().coerceIn(0, height),
                ((point.x + halfHandle + offsetX)).toInt().coerceIn(0, width),
                ((point.y + halfHandle + offsetY)).toInt().coerceIn(0, height))
    }

    // endregion

    /**
     * Enforce boundaries inside image view
     */
    private fun keepInsideView(point: PointF) {
        // Points are clamped to the drawn image area: 0 to width - 2 * offsetX horizontally, and
        // likewise vertically.
        point.set(point.x.coerceIn(0f, width - 2 * offsetX),
                point.y.coerceIn(0f, height - 2 * offsetY))
    }

    /**
     * Method ensures that polygon have form like this:
     * 1                  2
     * ---------------------
     * |                   |
     * |                   |
     * -------------------
     * 4                  3
     * If any corner pointer crossed another - polygon may intersect itself
     * So we ensure, that polygon is non intersected
     */

    private fun ensureNoPolygonIntersection() {
        // Ensure, that we can found center point
        calculateMedian()

        // Sorting corners using their angle to us.
        // angle between center(medianX, medianY) and corner is used as priority */
        if (ensureCornersOrder()) {
            // Edges hold references to corner objects, not indices. After corners are reordered,
            // every edge must be rewired or it would join the wrong pair of points.
            ensureEdgesOrder()
        }
    }

    private fun calculateMedian() {
        var sumX = 0f
        var sumY = 0f
        for (i in 0 until CORNERS_COUNT) {
            val corner = corners[i]
            sumX += corner.x
            sumY += corner.y
        }
        medianX = sumX / CORNERS_COUNT
        medianY = sumY / CORNERS_COUNT
    }

    private fun ensureCornersOrder(): Boolean {
        // Exactly CORNERS_COUNT points are added and then removed, so the queue is empty again
        // after each call. The same PointF objects come back in angle order.
        pointsQueue.addAll(corners)
        var needUpdateEdges = false
        for (i in 0 until CORNERS_COUNT) {
            var point = pointsQueue.remove()
            needUpdateEdges = point != corners[i] || needUpdateEdges
            corners[i] = point
        }
        return needUpdateEdges
    }

    /**
     * Point was swapped, so we fix edges in corresponding manner.
     */
    private fun ensureEdgesOrder() {
        var i = 0
        while (i < CORNERS_COUNT) {
            // edge is between A and B points
            // far points of edge are the previous and the after next corners
            val edge = edges[i]
            edge.pointA = corners[i]
            edge.pointB = corners[(i + 1) % CORNERS_COUNT]
            edge.pointFarA = corners[(i + CORNERS_COUNT - 1) % CORNERS_COUNT]
            edge.pointFarB = corners[(i + 2) % CORNERS_COUNT]
            i++
        }
    }

    private fun restoreSelectedEdge() {
        selectedEdge?.let {
            it.pointA.set(tmpPointA)
            it.pointB.set(tmpPointB)
            it.edgeLine.calculateLine(it.pointA, it.pointB)
        }
    }

    private fun checkPolygonSelection() {
        val rectPoints = io.gallero.sdk.util.PolygonHelper.getFullPolygon()
        val areAllPointsClose = rectPoints.all {
            // Each full-polygon point needs some polygon point within FULL_POLYGON_THRESHOLD on
            // both x and y.
            polygon
                    .find { p -> abs(it.x - p.x) < FULL_POLYGON_THRESHOLD && abs(it.y - p.y) < FULL_POLYGON_THRESHOLD } != null
        }
        // The listener is notified only when the state flips, not on every check.
        if (fullPolygonSelected != areAllPointsClose) {
            editPolygonDragListener?.let {
                it.onPolygonSelectedStateChanged(areAllPointsClose)
            }
            fullPolygonSelected = areAllPointsClose
        }
    }

    /**
     * lastKnownImageWidth and lastKnownImageHeight start at -1, so the first draw with a drawable
     * always runs onImageSizeUpdated.
     */
    private fun checkWhetherImageSizeUpdated() {
        val imageDrawable = drawable ?: return
        // any changes in image dimensions?
        if (imageDrawable.intrinsicWidth != lastKnownImageWidth || imageDrawable.intrinsicHeight != lastKnownImageHeight) {
            // remember current dimensions
            lastKnownImageWidth = imageDrawable.intrinsicWidth
            lastKnownImageHeight = imageDrawable.intrinsicHeight
            // process resize
            onImageSizeUpdated()
        }
    }

    private fun getRotationScale(currentRotation: Float, rotateBy: Float): Float {
        // Even quarter turns use the portrait scale and odd ones the landscape scale. 180 gives 2,
        // which is even, so portrait; 270 gives 3, which is odd, so landscape.
        return if ((abs((currentRotation + rotateBy) % FULL_CIRCLE) / 90) % 2 == 0f)
            scalePortrait
        else
            scaleLandscape
    }

    private fun rotateInternalTo(targetDegree: Float, animate: Boolean = true) {
        val normalizedDegree = targetDegree % FULL_CIRCLE

        // The scale is picked for the target angle, so the animation resizes while it turns.
        val scale = getRotationScale(rotation, normalizedDegree - rotation)

        if (animate) {
            // When a clockwise target wraps below the current angle, the current angle is first
            // moved back one full turn. For example, going clockwise from 270 to 0 then animates
            // from -90 to 0. A counter-clockwise target that wraps above it moves it forward one
            // turn, so going from -270 to 0 animates from 90 to 0.
            if (targetDegree > rotation && normalizedDegree < rotation) {
                rotation -= FULL_CIRCLE
            } else if (targetDegree < rotation && normalizedDegree > rotation) {
                rotation += FULL_CIRCLE
            }
            animate()
                    .rotation(normalizedDegree)
                    .scaleX(scale)
                    .scaleY(scale)
                    .setListener(object : ViewUtils.DefaultAnimationListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            magnifierView?.setImageRotation(rotation)
                            editPolygonAnimationEndListener?.onAnimationEnded()
                            invalidate()
                        }
                    })
                    .start()
        } else {
            magnifierView?.setImageRotation(normalizedDegree)
            scaleX = scale
            scaleY = scale
            invalidate()
            // super is called because the overridden setRotation would re-enter rotateInternalTo.
            // The scale is set first so that the view never shows the new angle at the old scale.
            super.setRotation(normalizedDegree)
        }
    }

    // endregion

    // region Public methods

    /**
     * Set polygon to view. Found points will be scaled and an image will be updated
     * @param newPolygon - unscaled points of the corner of the edges
     */
    fun setPolygon(newPolygon: List<PointF>) {
        // Posted so the work runs on the UI thread after pending layout, when the drawing size is
        // known.
        post {
            if (newPolygon.isNotEmpty()) {
                val scaledPoints = ArrayList<PointF>()
                // Points are copied into new PointF objects. An empty list is ignored and the
                // previous polygon stays.
                newPolygon.forEach {
                    scaledPoints.add(PointF(it.x, it.y))
                }
                _polygon = scaledPoints
                if (corners.isNotEmpty()) {
                    polygonHelper.getDrawingPolygon(newPolygon, corners)
                }
                checkPolygonSelection()
                applySystemGestureExclusions()
                invalidate()
            }
        }
    }

    /**
     * Set line, what was found on the image
     * @param horizontalLines - list of horizontal lines on the image
     * @param verticalLines - list of vertical lines on the image
     */
    fun setLines(horizontalLines: List<Line2D>, verticalLines: List<Line2D>) {
        // Posted like setPolygon. The line lists are read by the touch handler on the UI thread.
        post {
            val scaledLinesHorizontal1 = ArrayList<Line2D>()
            horizontalLines.forEach { line ->
                scaledLinesHorizontal1.add(Line2D(PointF(line.start.x, line.start.y), PointF(line.end.x, line.end.y)))
            }
            horizontalLines2D.clear()
            // horizontalLines2D holds the scaled lines that an edge is snapped onto.
            // horizontalLines holds line equations built from the copies, used for distance
            // checks.
            horizontalLines2D.addAll(polygonHelper.scaleLines(scaledLinesHorizontal1))

            this.horizontalLines.clear()
            scaledLinesHorizontal1.forEach {
                this.horizontalLines.add(PolygonHelper.Line().apply {
                    calculateLine(it.start, it.end)
                })
            }

            val scaledLinesVertical2 = ArrayList<Line2D>()
            verticalLines.forEach { line ->
                scaledLinesVertical2.add(Line2D(PointF(line.start.x, line.start.y), PointF(line.end.x, line.end.y)))
            }
            verticalLines2D.clear()
            verticalLines2D.addAll(polygonHelper.scaleLines(scaledLinesVertical2))

            this.verticalLines.clear()
            scaledLinesVertical2.forEach {
                this.verticalLines.add(PolygonHelper.Line().apply {
                    calculateLine(it.start, it.end)
                })
            }
        }
    }

    /**
     * Define listener for the full polygon selection changes
     */
    fun setEditPolygonDragListener(editPolygonDragListener: EditPolygonDragListener?) {
        this.editPolygonDragListener = editPolygonDragListener
    }

    /**
     * Define listener for the drag state changes
     */
    fun setEditPolygonDragStateListener(editPolygonDragStateListener: EditPolygonDragStateListener?) {
        this.editPolygonDragStateListener = editPolygonDragStateListener
    }

    /**
     * Define listener for the end of the rotation animation
     */
    fun setEditPolygonAnimationEndListener(editPolygonAnimationEndListener: EditPolygonAnimationEndListener?) {
        this.editPolygonAnimationEndListener = editPolygonAnimationEndListener
    }

    /**
     * Define new color for the polygon edges
     * @param color - new color
     */
    fun setEdgeColor(color: Int) {
        paint.color = color
    }

    /**
     * Define new color for edges, what is snapped to the found lines
     * @param color - new color
     */
    fun setEdgeColorOnLine(color: Int) {
        paintOnLine.color = color
    }

    /**
     * Define color of polygon anchor and polygon edges handlers
     * @param color - new color
     */
    fun setAnchorPointsColor(color: Int) {
        handlePaint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Define new width for polygon edges
     * @param width - new line width
     */
    fun setEdgeWidth(width: Float) {
        polygonStrokeWidth = width
        paint.strokeWidth = polygonStrokeWidth
        paintOnLine.strokeWidth = polygonStrokeWidth
    }

    /**
     * Connects image magnifier view to the crop view
     * @param magnifier - view to magnify part of the image
     */
    fun setMagnifier(magnifier: MagnifierView?) {
        magnifierView = magnifier
        invalidate()
    }

    /**
     * Rotates an edit polygon dragger to the 90 degree clockwise relative to its current location
     */
    fun rotateClockwise() {
        rotateInternalTo(rotation + 90f)
    }

    /**
     * Rotates an edit polygon dragger to the 90 degree counter clockwise relative to its current location
     */
    fun rotateCounterClockwise() {
        rotateInternalTo(rotation - 90f)
    }

    /**
     * Rotates an edit polygon dragger to the target angle without animation
     */
    override fun setRotation(rotation: Float) {
        rotateInternalTo(rotation, animate = false)
    }

    /**
     * Rotates an edit polygon dragger to the target angle with animation
     */
    fun setRotationAnimated(rotation: Float) {
        rotateInternalTo(rotation, animate = true)
    }

    // endregion

}
