package io.gallero.sdk.ui.view.workflow

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment itself as the owner for the view model lookup.
 * */
class WorkflowCameraFragmentOwnerProvider(private val thisViewModels: Fragment) :
    () -> Fragment {
    /**
     * Always returns the same fragment, so every lookup shares one owner.
     */
    override fun invoke() = thisViewModels
}
