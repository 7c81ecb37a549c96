package io.gallero.sdk.ui.view.generictext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import io.gallero.sdk.generictext.WordBox
import io.gallero.sdk.ui.generictext.R

/** Highlights the boxes of the words last read over the preview; frame pixels are scaled to the view. */
class WordBoxPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.gallero_sdk_wordbox_color) }
    private var boxes: List<WordBox> = emptyList()

    var frameWidth = 0
    var frameHeight = 0
    var frameOrientation = 0

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun updateCharacters(wordBoxes: List<WordBox>) {
        boxes = wordBoxes
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Boxes are in pixels of the upright frame, which is turned by frameOrientation from the sensor's frame.
        val uprightWidth = if (frameOrientation % 180 == 0) frameWidth else frameHeight
        val uprightHeight = if (frameOrientation % 180 == 0) frameHeight else frameWidth
        if (uprightWidth <= 0 || uprightHeight <= 0) return
        val sx = width.toFloat() / uprightWidth
        val sy = height.toFloat() / uprightHeight
        boxes.forEach { canvas.drawRect(RectF(it.box.left * sx, it.box.top * sy, it.box.right * sx, it.box.bottom * sy), paint) }
    }
}
