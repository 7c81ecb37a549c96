/*
 * Declares the injection entry point that fills a WorkflowCameraFragment's dependencies.
 */
package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.workflow.WorkflowCameraFragment

interface WorkflowCameraComponent {
    fun inject(workflowCameraFragment: WorkflowCameraFragment)
}
