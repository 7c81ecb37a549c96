package io.gallero.sdk.ui.view.workflow

import androidx.fragment.app.Fragment

/**
 * Supplies the owning fragment for view model lookup.
 */
class OwnerFragmentProvider(private val fragment: Fragment) : (() -> Fragment) {
    /**
     * Returns the same fragment on every call, so lookups stay scoped to it.
     */
    override operator fun invoke(): Fragment = fragment
}
