/*
 * Shows the batch session's barcodes in a bottom sheet and forwards clear and submit clicks to
 * BatchBarcodeListViewModel. Each emission of the model's barcodes flow re-renders the whole
 * sheet, and the colour and placeholder setters re-render the last list so existing rows pick up
 * the change.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBatchBarcodeListViewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** The batch screen's bottom sheet: the count, the list of scanned codes (or the empty text), clear and submit. */
class BatchBarcodeListView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Inflated into this layout, so the sheet's views exist as soon as the view is constructed.
     */
    internal val listBinding = GalleroSdkBatchBarcodeListViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var countPlaceholder = context.getString(R.string.gallero_sdk_batch_count)
    /**
     * Starts from the layout's colour for the empty text until setBottomSheetPrimaryColor
     * overrides it.
     */
    private var primaryColor = listBinding.batchBarcodeVerticalEmptyView.currentTextColor
    private var items: List<BarcodeItem> = emptyList()

    fun attachViewModel(viewModel: BatchBarcodeListViewModel) {
        listBinding.batchBarcodeClearButton.setOnClickListener { viewModel.onClearClicked() }
        listBinding.batchBarcodeSubmitButton.setOnClickListener { viewModel.onSubmitClicked() }
        // Renders the empty state at once, so the sheet is consistent even when no flow updates
        // follow.
        render(emptyList())
        // Without a lifecycle owner in the view tree the list stays empty; call this once the view
        // is attached.
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
        // Collection ends with the owner's lifecycle.
        viewModel.barcodes.onEach { render(it) }.launchIn(scope)
    }

    fun setBottomSheetBackgroundColor(color: Int) = listBinding.batchBarcodeBottomSheet.setBackgroundColor(color)

    fun setBottomSheetPrimaryColor(color: Int) {
        primaryColor = color
        listBinding.batchBarcodeVerticalEmptyView.setTextColor(color)
        listBinding.batchBarcodeClearButton.setTextColor(color)
        render(items)
    }

    /** The count text; "%d" stands for the number of codes. */
    fun setItemsCountTextPlaceholder(placeholder: String) {
        countPlaceholder = placeholder
        render(items)
    }

    fun setItemsCountTextColor(color: Int) = listBinding.batchBarcodeCountText.setTextColor(color)

    fun setItemsLoadingText(text: String) {
        listBinding.batchBarcodeLoadingText.text = text
    }

    /** Nothing of the sheet takes the back key. */
    fun onBackPressed(): Boolean = false

    private fun render(barcodes: List<BarcodeItem>) {
        items = barcodes
        // Every "%d" is replaced; "%d codes" with three items gives "3 codes".
        listBinding.batchBarcodeCountText.text = countPlaceholder.replace("%d", barcodes.size.toString())
        listBinding.batchBarcodeVerticalEmptyView.isVisible = barcodes.isEmpty()
        // Submitting is possible only with at least one code.
        listBinding.batchBarcodeSubmitButton.isEnabled = barcodes.isNotEmpty()
        // All rows are rebuilt on each render, so the work grows with the list length.
        listBinding.batchBarcodeList.removeAllViews()
        barcodes.forEach { item ->
            listBinding.batchBarcodeList.addView(TextView(context).apply {
                text = "${item.text}  (${item.barcodeFormat})"
                setTextColor(primaryColor)
                // Padding is in pixels, not dp.
                setPadding(32, 8, 32, 8)
            })
        }
    }
}
