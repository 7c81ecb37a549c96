/*
 * Extends the MRZ camera view with an NFC-specific layout and keeps a document finder and the
 * placeholder below it in step. A layout-change listener on the finder resizes the placeholder so
 * it fills the space from the finder's bottom edge to the bottom of the root layout. At
 * construction the view also pushes the finder up with a bottom margin when too little room is
 * left beneath it, and sizes the placeholder the same way. This runs at once if the view is
 * already laid out, or otherwise on its first layout pass. Both views are looked up by id and may
 * be null.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.mrz.MRZCameraView
import kotlin.math.roundToInt

class MRZNfcCameraView(context: Context, attrs: AttributeSet): MRZCameraView(context, attrs) {

    // Keeps the area below the document finder sized to the remaining space
    private val documentFinderChangeListener = object : OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            bottomContentFrame?.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                val rect = Rect()
                // An empty Rect starts at (0,0), so offsetting it from v's coordinates into the
                // root's coordinates leaves v's top edge, as seen by the root, in rect.top.
                cameraBinding.root.offsetDescendantRectToMyCoords(v, rect)
                // The placeholder gets whatever height is left below the finder: with a root 1000
                // px tall, a finder top of 300 and a measured height of 400, it becomes 300 px
                // tall.
                params.height = cameraBinding.root.height - (rect.top + v.measuredHeight)
                // Reassigning layoutParams is what makes the placeholder request a new layout with
                // the changed height.
                it.layoutParams = params
            }
        }
    }

    /**
     * Null if the inflated hierarchy has no view with this id; each use of this field below checks
     * for null first.
     */
    var bottomContentFrame: View? = findViewById(R.id.finder_bottom_placeholder)

    var documentFinder: View? = findViewById(R.id.mrz_nfc_document_finder)

    override fun updateCameraPermissionView(visible: Boolean) {
        super.updateCameraPermissionView(visible)
        // The finder follows the same flag: VISIBLE when true, and GONE, taking no space, when
        // false.
        findViewById<View>(R.id.mrz_nfc_document_finder).visibility = if (visible)  View.VISIBLE else View.GONE
    }

    override fun getLayoutRes(): Int = R.layout.gallero_sdk_mrz_nfc_camera_view

    init {
        // From here on, every relayout of the finder re-fits the placeholder through the listener
        // above.
        documentFinder?.addOnLayoutChangeListener(documentFinderChangeListener)
        with(cameraBinding.finderBottomPlaceholder) {
            // The placeholder gets a listener only while it still awaits layout; that listener
            // removes itself on its first call and changes nothing else.
            if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                    }
                })
            }
        }
        // The sizes depend on measured geometry, so when this view has not been laid out yet or a
        // layout is pending, the work waits for the next layout pass; otherwise it runs straight
        // away.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Detaching first makes this a one-time adjustment, since the margin and
                    // height changes below cause further layout passes.
                    removeOnLayoutChangeListener(this)
                    run {
                        // getDimension returns pixels. If the gap between the finder's bottom and
                        // this view's bottom is smaller than the inset, the inset becomes the
                        // finder's bottom margin; with a height of 1000, a finder bottom of 950
                        // and an inset of 120 px, the gap is 50, so the margin is set to 120.
                        if (height - documentFinder!!.bottom < context.resources.getDimension(R.dimen.extended_bottom_finder_inset)) {
                            if (documentFinder != null) {
                                val params = documentFinder!!.layoutParams as ConstraintLayout.LayoutParams
                                params.bottomMargin =
                                    context.resources.getDimension(R.dimen.extended_bottom_finder_inset)
                                        .roundToInt()
                                documentFinder!!.layoutParams = params
                            }
                        }
                        if (bottomContentFrame != null) {
                            val params = bottomContentFrame!!.layoutParams as ConstraintLayout.LayoutParams
                            val rect = Rect()
                            // Same placeholder sizing as in the finder listener; a missing finder
                            // counts as zero height.
                            cameraBinding.root.offsetDescendantRectToMyCoords(documentFinder, rect)
                            params.height =
                                cameraBinding.root.height - (rect.top + (documentFinder?.measuredHeight
                                    ?: 0))
                            bottomContentFrame!!.layoutParams = params
                        }
                    }
                }
            })
        } else {
            // The view is already laid out, so the same adjustments apply immediately using the
            // current dimensions.
            run {
                if (height - documentFinder!!.bottom < context.resources.getDimension(R.dimen.extended_bottom_finder_inset)) {
                    if (documentFinder != null) {
                        val params = documentFinder!!.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin =
                            context.resources.getDimension(R.dimen.extended_bottom_finder_inset)
                                .roundToInt()
                        documentFinder!!.layoutParams = params
                    }
                }
                if (bottomContentFrame != null) {
                    val params = bottomContentFrame!!.layoutParams as ConstraintLayout.LayoutParams
                    val rect = Rect()
                    cameraBinding.root.offsetDescendantRectToMyCoords(documentFinder, rect)
                    params.height =
                        cameraBinding.root.height - (rect.top + (documentFinder?.measuredHeight ?: 0))
                    bottomContentFrame!!.layoutParams = params
                }
            }
        }
    }
}
