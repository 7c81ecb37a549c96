/*
 * Defines the field list's view model contract, the two kinds of row, the texts, colours and
 * display maps the screen reads, and the adapter that draws the rows. The adapter reads the
 * configuration through a lambda at each bind. It turns a field into its display name, text and
 * confidence percentage, and rows are diffed by equality.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.genericdocument.R
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow

/** The field list view. */
interface IGenericDocumentFieldListView {
    fun attachViewModel(viewModel: ViewModel)

    /**
     * GenericDocumentCameraViewModel implements this with StateFlows, so each collector first gets
     * the current value.
     */
    interface ViewModel {
        val documents: Flow<List<GenericDocument>>
        val averageConfidence: Flow<Float>
        val detailsOpened: Flow<Boolean>
        fun clearClick()
        fun submitButtonClick()
        fun detailsOpened()
        fun detailsClosed()
    }
}

/** A row of the field list: a field, or the header of a child document's fields. */
sealed class GenericDocumentListViewModel
/**
 * Data classes, so two rows are equal when their field or title is equal; the adapter's Diff
 * relies on that.
 */
data class FieldViewModel(val field: Field) : GenericDocumentListViewModel()
data class SectionViewModel(val title: String) : GenericDocumentListViewModel()

/** The texts, colours and display maps of the generic document screen. */
class GenericDocumentViewConfiguration(
    var startScanningTitle: String,
    var scanBackSideTitle: String,
    var scanFrontSideTitle: String,
    var scannedEverythingTitle: String,
    var fieldsCountText: String,
    var confidenceValue: String,
    var noDataTitle: String,
    var imageTitle: String,
    var tipBackgroundColor: Int,
    var tipTextColor: Int,
    var fieldsCountTextColor: Int,
    var fieldConfidenceTextColor: Int,
    var fieldConfidenceHighColor: Int,
    var fieldConfidenceModerateColor: Int,
    var fieldConfidenceLowColor: Int,
    var primaryColor: Int,
    val fieldsDisplayMap: MutableMap<String, FieldProperties>,
    val documentDisplayMap: MutableMap<String, DocumentProperties>
) {
    /**
     * Readable by anyone, written only through setExcludedFields.
     */
    var excludedFields: Set<String> = emptySet()
        private set

    fun setExcludedFields(fields: HashSet<String>) { excludedFields = fields }

    /**
     * prepareDefault reads the texts from the context's resources, so they follow its locale; the
     * document display map starts empty.
     */
    companion object {
        /** The defaults: every field shown when it has text, documents under their type names. */
        fun prepareDefault(context: Context) = GenericDocumentViewConfiguration(
            startScanningTitle = context.getString(R.string.gallero_sdk_generic_document_start_scanning),
            scanBackSideTitle = context.getString(R.string.gallero_sdk_generic_document_scan_back),
            scanFrontSideTitle = context.getString(R.string.gallero_sdk_generic_document_scan_front),
            scannedEverythingTitle = context.getString(R.string.gallero_sdk_generic_document_all_scanned),
            fieldsCountText = context.getString(R.string.gallero_sdk_generic_document_fields_count),
            confidenceValue = context.getString(R.string.gallero_sdk_generic_document_confidence),
            noDataTitle = context.getString(R.string.gallero_sdk_generic_document_no_data),
            imageTitle = context.getString(R.string.gallero_sdk_generic_document_image),
            tipBackgroundColor = Color.parseColor("#CC333333"), tipTextColor = Color.WHITE,
            fieldsCountTextColor = Color.DKGRAY, fieldConfidenceTextColor = Color.WHITE,
            fieldConfidenceHighColor = Color.parseColor("#FF388E3C"), fieldConfidenceModerateColor = Color.parseColor("#FFF57C00"),
            fieldConfidenceLowColor = Color.parseColor("#FFD32F2F"), primaryColor = Color.parseColor("#FF2196F3"),
            fieldsDisplayMap = DefaultFieldsMap(), documentDisplayMap = HashMap())
    }

    /** A field type that the map does not name is shown when it has text. */
    private class DefaultFieldsMap : HashMap<String, FieldProperties>() {
        /**
         * Only get is overridden: a missing type yields VisibleIfNotEmpty under its own name, e.g.
         * get("X") gives FieldProperties("X", VisibleIfNotEmpty). containsKey and iteration still
         * see only stored entries.
         */
        override fun get(key: String): FieldProperties =
            super.get(key) ?: FieldProperties(key, FieldProperties.DisplayState.VisibleIfNotEmpty)
    }
}

/** The rows of the field list: a field's name, text and confidence, or a section title. */
class GenericDocumentFieldItemAdapter(private val context: Context, private val configuration: () -> GenericDocumentViewConfiguration) :
    ListAdapter<GenericDocumentListViewModel, GenericDocumentFieldItemAdapter.Holder>(Diff) {
    /**
     * Each row is one TextView holding the whole line.
     */
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * Padding values are pixels, not dp.
         */
        setPadding(32, 16, 32, 16)
        gravity = Gravity.START
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Read at every bind, so configuration changes show on the next bind without recreating
        // the adapter.
        val config = configuration()
        holder.text.text = when (val item = getItem(position)) {
            is SectionViewModel -> item.title
            is FieldViewModel -> {
                // Looks up the field by normalizedName; the type's name is used when the map has
                // no entry or the entry has no default text.
                val name = config.fieldsDisplayMap[item.field.type.normalizedName]?.defaultDisplayText ?: item.field.type.name
                val value = item.field.value
                // A field without a value shows only its name. Otherwise the confidence is scaled
                // to a whole percentage before formatting: 0.874 becomes 87 and is passed to the
                // confidenceValue format string.
                if (value == null) name
                else "$name: ${value.text}  " + String.format(config.confidenceValue, (value.confidence * 100).roundToInt())
            }
        }
    }

    /**
     * Both checks use equals, so a row whose field changed counts as a different item and is
     * replaced rather than updated in place.
     */
    private object Diff : DiffUtil.ItemCallback<GenericDocumentListViewModel>() {
        override fun areItemsTheSame(a: GenericDocumentListViewModel, b: GenericDocumentListViewModel) = a == b
        override fun areContentsTheSame(a: GenericDocumentListViewModel, b: GenericDocumentListViewModel) = a == b
    }
}
