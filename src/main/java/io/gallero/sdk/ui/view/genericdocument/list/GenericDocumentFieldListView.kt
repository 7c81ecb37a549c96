/*
 * Shows recognized document fields in a list inside a bottom sheet, with clear and submit buttons
 * and an average-confidence badge. Once attachViewModel is called, the view collects three
 * view-model flows in the view tree's lifecycle scope: documents feed the list and button states,
 * averageConfidence styles the badge, and detailsOpened drives the sheet state. Sheet state
 * changes go back to the view model through detailsOpened and detailsClosed. Which fields and
 * section titles appear is decided by the shared configuration, and the adapter also reads that
 * configuration.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.transition.Fade
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.ValidationStatus
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentListViewBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToInt

/**
 * A view component that provides a list of fields that appear after successful recognition.
 *
 * To use the view you need to create the [IGenericDocumentFieldListView.ViewModel]
 * and attach it using [GenericDocumentFieldListView.attachViewModel] method.
 */
class GenericDocumentFieldListView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IGenericDocumentFieldListView {

    /**
     * Stays null until attachViewModel; click handlers use safe calls, so clicks before that do
     * nothing.
     */
    private var viewModel: IGenericDocumentFieldListView.ViewModel? = null
    /**
     * The adapter reads this through a lambda rather than a captured copy, so a reassigned or
     * mutated configuration is picked up on the next bind.
     */
    internal var configuration: GenericDocumentViewConfiguration
    private val fieldAdapter: GenericDocumentFieldItemAdapter
    private val bottomSheetBehavior: BottomSheetBehavior<View>
    internal val binding: GalleroSdkGenericDocumentListViewBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = GalleroSdkGenericDocumentListViewBinding.inflate(inflater, this, true)

        with(binding) {
            genericDocumentClearButton.setOnClickListener { viewModel?.clearClick() }
            genericDocumentSubmitButton.setOnClickListener { viewModel?.submitButtonClick() }
            genericDocumentConfidenceView.setOnClickListener { toggleDetails() }
            genericDocumentBottomSheetPeekArrow.setOnClickListener { toggleDetails() }
        }

        // Must be assigned before the adapter lambda below can run, because the adapter reads it
        // lazily.
        configuration = GenericDocumentViewConfiguration.prepareDefault(context)
        binding.genericDocumentVerticalRecyclerView.also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            fieldAdapter = GenericDocumentFieldItemAdapter(context) { configuration }
            recyclerView.adapter = fieldAdapter
        }

        // Requires the bottom sheet to sit in a CoordinatorLayout with a BottomSheetBehavior set;
        // otherwise this cast throws during construction.
        @Suppress("UNCHECKED_CAST")
        bottomSheetBehavior = (binding.genericDocumentBottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            // The fields count is visible only while fully expanded, and dragging or settling
            // hides it. Only collapsed or hidden reports detailsClosed, so intermediate states do
            // not notify the view model.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    animateFieldsCount()
                    binding.genericDocumentFieldsCount.visibility = View.VISIBLE
                    viewModel?.detailsOpened()
                } else {
                    animateFieldsCount()
                    binding.genericDocumentFieldsCount.visibility = View.INVISIBLE
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        viewModel?.detailsClosed()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // no need to handle this
            }

            // Starting a delayed transition on the parent before the visibility change makes that
            // change fade over 100 ms instead of switching instantly.
            private fun animateFieldsCount() {
                val fade = Fade().apply { duration = FADE_ANIMATION_DURATION_MS }
                TransitionManager.beginDelayedTransition(binding.genericDocumentFieldsCount.parent as ViewGroup, fade)
            }
        })
    }

    /**
     * Any state other than expanded, including dragging or hidden, toggles to expanded.
     */
    private fun toggleDetails() {
        bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun attachViewModel(viewModel: IGenericDocumentFieldListView.ViewModel) {
        this.viewModel = viewModel
        subscribeViews(viewModel)
    }

    private fun subscribeViews(viewModel: IGenericDocumentFieldListView.ViewModel) {
        viewModel.run {
            // If the view has no lifecycle owner yet, for example when it is not attached, nothing
            // is collected. The view model is still stored, so only the click handlers work.
            findViewTreeLifecycleOwner()?.lifecycleScope?.let { lifecycleScope ->
                //
                // Fields
                //
                documents.onEach { documents ->
                    val topLevelFields = documents.flatMap { it.fields }
                        .filter { shouldDisplayField(it) }
                        .map { field -> FieldViewModel(field) }

                    // Child documents of every root are flattened into titled sections. Root-level
                    // fields come first with no section header.
                    val childrenFields = extractChildrenFields(documents.flatMap { it.children })
                    val items = topLevelFields + childrenFields
                    // Scrolls back to the top once the diffed list has been committed.
                    fieldAdapter.submitList(items) {
                        binding.genericDocumentVerticalRecyclerView.scrollToPosition(0)
                    }

                    binding.genericDocumentClearButton.isEnabled = documents.isNotEmpty()

                    binding.genericDocumentFieldsCount.setTextColor(configuration.fieldsCountTextColor)
                    // Section headers are excluded from the count. For example, 3 root fields plus
                    // one child with 2 fields gives 6 items but a count of 5.
                    binding.genericDocumentFieldsCount.text = String.format(configuration.fieldsCountText, items.count { it is FieldViewModel })

                    binding.genericDocumentSubmitButton.apply {
                        isEnabled = documents.isNotEmpty()
                    }
                }.launchIn(lifecycleScope)

                //
                // Average confidence
                //
                averageConfidence.onEach { confidence ->
                    if (confidence > 0) {
                        // Confidence is a fraction shown as a whole percent, so 0.874 becomes 87.
                        binding.genericDocumentConfidenceView.text = String.format(
                            configuration.confidenceValue,
                            (confidence * 100).roundToInt(),
                        )
                        binding.genericDocumentConfidenceView.setBackgroundResource(R.drawable.gallero_rounded_corners)
                        binding.genericDocumentConfidenceView.setTextColor(configuration.fieldConfidenceTextColor)
                        binding.genericDocumentConfidenceView.backgroundTintList =
                            ColorStateList.valueOf(
                                when {
                                    // Both thresholds are strict: exactly 0.9 is moderate and
                                    // exactly 0.5 is low.
                                    confidence > 0.9 -> configuration.fieldConfidenceHighColor
                                    confidence > 0.5 -> configuration.fieldConfidenceModerateColor
                                    else             -> configuration.fieldConfidenceLowColor
                                }
                            )
                    } else {
                        // Zero or negative confidence shows the no-data title in the primary color
                        // with no badge background.
                        binding.genericDocumentConfidenceView.text = configuration.noDataTitle
                        binding.genericDocumentConfidenceView.setTextColor(configuration.primaryColor)
                        binding.genericDocumentConfidenceView.background = null
                    }
                }.launchIn(lifecycleScope)

                //
                // Details
                //
                detailsOpened.onEach { opened ->
                    val targetState = if (opened) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                    // Writes the state only when the sheet is elsewhere, so the state callback
                    // does not report back for an unchanged state.
                    if (targetState != bottomSheetBehavior.state) {
                        bottomSheetBehavior.state = targetState
                    }
                }.launchIn(lifecycleScope)

            }
        }
    }

    /**
     * Walks the documents depth-first. Each document with displayable fields gets a section,
     * followed by its descendants' sections. A document with no displayable fields adds no header,
     * but its children are still visited. Titles combine only the direct parent and the document,
     * so a grandchild reads "Child — Grandchild".
     */
    private fun extractChildrenFields(documents: List<GenericDocument>, parentType: GenericDocument? = null): List<GenericDocumentListViewModel> {
        val items = mutableListOf<GenericDocumentListViewModel>()
        documents.forEach { document ->
            val topLevelFields = document.fields
                .filter { shouldDisplayField(it) }
                .map { field -> FieldViewModel(field) }

            val childrenFields = extractChildrenFields(document.children, document)

            if (topLevelFields.isNotEmpty()) {
                val sectionTitle = if (parentType == null) {
                    getDocumentDisplayName(document)
                } else {
                    "${getDocumentDisplayName(parentType)} \u2014 ${getDocumentDisplayName(document)}"
                }
                items.add(SectionViewModel(sectionTitle))
                items.addAll(topLevelFields)
            }

            items.addAll(childrenFields)
        }
        return items
    }

    /**
     * A field is shown only if it is not excluded, is not Invalid, and has a display-map entry.
     * That entry must be AlwaysVisible, or VisibleIfNotEmpty with non-blank text. A field type
     * with no entry is hidden.
     */
    private fun shouldDisplayField(field: Field): Boolean {
        val displayProperties = configuration.fieldsDisplayMap[field.type.normalizedName]
        return configuration.excludedFields.contains(field.type.normalizedName).not()
                && field.validationStatus != ValidationStatus.Invalid
                && when (displayProperties?.defaultDisplayState) {
                    FieldProperties.DisplayState.VisibleIfNotEmpty -> !field.value?.text.isNullOrBlank()
                    FieldProperties.DisplayState.AlwaysVisible -> true
                    else -> false
                }
    }

    private fun getDocumentDisplayName(document: GenericDocument): String {
        // Falls back to the raw type name when the display map has no entry or no text.
        return configuration.documentDisplayMap[document.type.normalizedName]?.defaultDisplayText ?: document.type.name
    }

    /**
     * Tints the bottomsheet's background with the given color
     */
    fun setBottomSheetBackgroundColor(color: Int) {
        binding.genericDocumentBottomSheet.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Applies the given primary color to the controls in the bottom sheet
     */
    fun setBottomSheetPrimaryColor(color: Int) {
        binding.run {
            // Uses the same RGB as the given color with alpha 100 out of 255.
            val disabledColor = Color.argb(DISABLED_BUTTON_ALPHA, Color.red(color), Color.green(color), Color.blue(color))
            // The disabled state is listed first because the first matching state set wins. The
            // empty set matches every remaining state.
            genericDocumentClearButton.setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_enabled),
                        intArrayOf()
                    ),
                    intArrayOf(
                        disabledColor,
                        color
                    )
                )
            )
            genericDocumentBottomSheetPeekArrow.imageTintList = ColorStateList.valueOf(color)
            genericDocumentConfidenceView.setTextColor(color)

            // Stored in the configuration so the adapter and later no-data confidence updates use
            // it. Rebinding all items makes visible rows pick it up now.
            configuration.primaryColor = color
            fieldAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Collapses the bottomsheet when back button is pressed; returns true if it was not collapsed yet
     */
    fun onBackPressed(): Boolean {
        // Every state other than collapsed, including expanded, hidden and dragging, is forced to
        // collapsed and consumes the back press.
        return if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            true
        } else {
            false
        }
    }

    companion object {

        /**
         * Duration of the fields-count fade.
         */
        private const val FADE_ANIMATION_DURATION_MS = 100L
        /**
         * Alpha on the 0–255 scale for the clear button's disabled text.
         */
        private const val DISABLED_BUTTON_ALPHA = 100
    }
}
