/*
 * Hosts the camera screen of a multi-step scanning workflow. It unpacks a configuration map, the
 * workflow and a step-to-scanner class map from its arguments, builds a Dagger component from them
 * and injects the view-model factory. Permission state from PermissionViewModel is copied into
 * WorkflowCameraViewModel.cameraOpened, and navigation events from both view models are forwarded
 * to the hosting WorkflowScannerActivity. Once the view exists, applyConfiguration visits every
 * WorkflowScannerConfigurationParams entry and pushes each supplied value onto the view models,
 * the camera view and its layout, partly through binder objects. onStart and onStop pair up to
 * create and release the beep player and to reopen or pause the camera.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.R
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.databinding.GalleroSdkFragmentWorkflowCameraBinding
import io.gallero.sdk.databinding.GalleroSdkWorkflowCameraViewBinding
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.di.components.DaggerWorkflowCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.components.WorkflowCameraComponent
import io.gallero.sdk.ui.di.modules.WorkflowModule
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.base.setStatusBarIconsFor
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfigurationParams
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Arguments must come from newInstance or carry the same three keys. If CUSTOM_WORKFLOW_SCANNERS
 * is missing, customWorkflowScanners stays uninitialised and onCreate throws while building the
 * component. If WORKFLOW is missing, workflow stays uninitialised and onCreateView throws.
 */
class WorkflowCameraFragment : BaseFragment() {

    // CUSTOM CONFIGURATION
    internal var cameraConfiguration: Map<String, Any> = hashMapOf()

    /**
     * Set in onCreateView and cleared in onDestroyView. The fragmentBinding getter throws a
     * NullPointerException if it is read outside that window.
     */
    private var _fragmentBinding: GalleroSdkFragmentWorkflowCameraBinding? = null
    private val fragmentBinding get() = _fragmentBinding!!
    private lateinit var workflow: Workflow
    /**
     * Step class to scanner class map, passed as is into WorkflowModule in onCreate. newInstance
     * defaults it to an empty map.
     */
    private lateinit var customWorkflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
    /**
     * Non-null only between onStart and onStop, and only while the beep is enabled.
     * MediaPlayer.create returns null when the sound cannot be prepared, so both uses go through a
     * safe call.
     */
    private var mediaPlayer: MediaPlayer? = null

    /** Configuration setup */
    private var playSuccessBeep = true
    /**
     * Replaces the whole map rather than merging into it. It is called only from onCreate, with
     * just the keys that match a configuration parameter.
     */
    private fun setConfiguration(configParam: Map<String, Any>) {
        cameraConfiguration = configParam
    }

    /**
     * Filled by workflowCameraComponent.inject in onCreate. The two viewModels delegates read it
     * lazily on first access, so neither view model may be touched before that inject call.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Both delegates are scoped to this fragment, so a configuration change gets the same
     * instances back; they share the one injected factory.
     */
    val workflowCameraViewModel: WorkflowCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }

    private lateinit var workflowCameraComponent: WorkflowCameraComponent

    companion object {
        const val TAG = "CameraFragmentTAG"
        /**
         * Keys of the outer argument bundle. The configuration itself sits one level down, in the
         * nested bundle under CUSTOM_CONFIGURATION, so its keys cannot collide with these three.
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"
        private const val WORKFLOW = "WORKFLOW"

        /**
         * Packs all input into fragment arguments, so a fragment recreated by the framework gets
         * the same input back in onCreate. Example: a map holding only the FLASH_ENABLED key with
         * true ends up as that key with true inside args[CUSTOM_CONFIGURATION], next to WORKFLOW
         * and CUSTOM_WORKFLOW_SCANNERS.
         */
        fun newInstance(
            documentScannerConfiguration: Map<String, Serializable>,
            workflow: Workflow,
            workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
        ): WorkflowCameraFragment {
            val fragment = WorkflowCameraFragment()
            val args = Bundle()
            val configArgs = Bundle()
            // Each value goes in through putSerializable, so any Serializable is accepted here.
            // Its actual type is only checked later, by the casts in onCreate and
            // applyConfiguration.
            documentScannerConfiguration.entries.forEach {
                configArgs.putSerializable(it.key, it.value)
            }
            args.putBundle(CUSTOM_CONFIGURATION, configArgs)
            args.putParcelable(WORKFLOW, workflow)
            // HashMap and Class are both Serializable, so the whole map fits in one entry. It
            // comes back as a plain HashMap and is cast back in onCreate.
            args.putSerializable(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The order of steps matters. Arguments are parsed first, then the component is built from
     * them and injected. Only then are the view models touched, because their delegates need the
     * injected factory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Without this key, cameraConfiguration stays the empty map it starts as, and
            // applyConfiguration later applies nothing but the unconditional defaults.
            if (it.containsKey(CUSTOM_CONFIGURATION)) {
                val args = it.getBundle(CUSTOM_CONFIGURATION)
                args?.let { config ->
                    val customConfiguration = hashMapOf<String, Any>()
                    // Only keys named by a WorkflowScannerConfigurationParams entry are copied;
                    // any other key in the nested bundle is dropped. The !! throws if a known key
                    // was stored with a null value.
                    WorkflowScannerConfigurationParams.values().filter { param ->
                        config.containsKey(param.key)
                    }.forEach { param ->
                        customConfiguration[param.key] = config.getSerializable(param.key)!!
                    }
                    setConfiguration(customConfiguration)
                }
            }
            if (it.containsKey(WORKFLOW)) {
                // Throws if the key is present but holds null.
                workflow = it.getParcelable(WORKFLOW)!!
            }
            if (it.containsKey(CUSTOM_WORKFLOW_SCANNERS)) {
                // The cast is unchecked because of type erasure. A map with other element types
                // passes here and fails only where its entries are used.
                @Suppress("UNCHECKED_CAST")
                customWorkflowScanners = it.getSerializable(CUSTOM_WORKFLOW_SCANNERS) as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            }
        }

        // WorkflowModule gets the custom scanners plus two optional thresholds. The as Double?
        // cast yields null when a key is absent, but it throws ClassCastException if the caller
        // stored a Float such as 0.5f instead of the Double 0.5.
        workflowCameraComponent =
            DaggerWorkflowCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .workflowModule(
                    WorkflowModule(
                        customWorkflowScanners,
                        cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_ANGLE_SCORE.key] as Double?,
                        cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_SIZE_SCORE.key] as Double?,
                    )
                )
                .build()

        // Fills factory, which every viewModels access below depends on.
        workflowCameraComponent.inject(this)

        // Copies each emitted permission value into cameraOpened. Collection runs on the
        // fragment's lifecycleScope, so it continues while the view is destroyed and is cancelled
        // only with the fragment.
        permissionViewModel.cameraPermissionGranted
            .onEach { workflowCameraViewModel.cameraOpened.value = it }
            .launchIn(lifecycleScope)

        // Each view model has its own navEvents stream. Both are collected separately and routed
        // through the same proceedNavigationEvent.
        permissionViewModel.navEvents
            .onEach(::proceedNavigationEvent)
            .launchIn(lifecycleScope)

        workflowCameraViewModel.navEvents
            .onEach(::proceedNavigationEvent)
            .launchIn(lifecycleScope)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _fragmentBinding = GalleroSdkFragmentWorkflowCameraBinding.inflate(inflater, container, false)
        // Runs on every fresh binding, so a rebuilt view is initialised again.
        fragmentBinding.workflowCameraView.initCameraView(cameraUiSettings)
        // Hands the parsed workflow to the view model again each time the view is rebuilt. This is
        // the first read of workflow, so it throws if onCreate did not find one.
        workflowCameraViewModel.setWorkflow(workflow)

        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configuration is applied before attachViewModel is called. As a result, settings written
        // to the view model, such as flash and image scale, are already set when the camera view
        // attaches.
        applyConfiguration()
        fragmentBinding.workflowCameraView.attachPermissionViewModel(permissionViewModel)
        fragmentBinding.workflowCameraView.attachViewModel(workflowCameraViewModel)
    }

    /**
     * playSuccessBeep already holds its final value here, because applyConfiguration ran in
     * onViewCreated. A disabled beep means no player is created at all.
     */
    override fun onStart() {
        super.onStart()
        if (playSuccessBeep) {
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        permissionViewModel.checkPermission()
        // onStop closed the camera through pause(); an unchanged permission emits nothing, so the
        // camera is reopened here.
        workflowCameraViewModel.cameraOpened.value = permissionViewModel.cameraPermissionGranted.value
    }

    /**
     * Does nothing while the beep is disabled, between onStop and the next onStart, or when the
     * player failed to load.
     */
    fun playBeep() {
        if (playSuccessBeep) {
            mediaPlayer?.start()
        }
    }

    /**
     * Routed to the same view-model call as a cancel click; the fragment navigates nothing here
     * directly.
     */
    fun onBackPressed() {
        workflowCameraViewModel.onCancelClicked()
    }

    /**
     * playSuccessBeep does not change after onViewCreated, so this check matches the one in
     * onStart and each player created there is released here.
     */
    override fun onStop() {
        super.onStop()
        if (playSuccessBeep) {
            mediaPlayer?.release()
            // Nulling the player turns playBeep into a no-op until onStart creates a new one.
            mediaPlayer = null
        }
        workflowCameraViewModel.pause()
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment no longer holds the old view hierarchy; the
        // fragment itself lives on until onDestroy.
        _fragmentBinding = null
        super.onDestroyView()
    }

    /**
     * Visits every configuration entry in enum order and applies the ones the caller supplied.
     * Each value is cast to the type its entry expects, so a wrong type throws ClassCastException;
     * for example, an AUTO_SNAPPING_SENSITIVITY given as the Double 0.5 fails the cast to Float.
     * Entries without a branch, such as ACCEPTED_ANGLE_SCORE and ACCEPTED_SIZE_SCORE, which
     * onCreate already consumed, reach the empty else. This must run while the view exists,
     * because it writes through fragmentBinding.
     */
    private fun applyConfiguration() {
        // The camera view's inner layout binding. Both the binder objects and the inline branches
        // write to its child views.
        val workflowCameraLayoutBinding = fragmentBinding.workflowCameraView.binding
        enumValues<WorkflowScannerConfigurationParams>().forEach {
            when (it) {
                // Most branches pass a lambda that checkIfValuePresented runs only when the key is
                // present, so an absent key leaves that view or view-model setting untouched.
                WorkflowScannerConfigurationParams.FLASH_ENABLED -> checkIfValuePresented(it) {
                    workflowCameraViewModel.setFlashEnabled(
                        cameraConfiguration[it.key] as Boolean
                    )
                }

                WorkflowScannerConfigurationParams.CLEANUP_ON_CANCEL -> checkIfValuePresented(it) {
                    workflowCameraViewModel.setCleanupOnCancel(
                        cameraConfiguration[it.key] as Boolean
                    )
                }

                WorkflowScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY -> checkIfValuePresented(
                    it
                ) {
                    fragmentBinding.workflowCameraView.setAutosnappingSensitivity(
                        cameraConfiguration[it.key] as Float
                    )
                }
                // The binder object is built before the presence check runs, but it is invoked
                // only when the key is present. The same holds for every branch that passes a
                // ...Block result.
                WorkflowScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.delayAfterFocusCompleteMsBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.CAMERA_PREVIEW_MODE -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.setCameraPreviewMode(
                        cameraConfiguration[it.key] as CameraPreviewMode
                    )
                }

                WorkflowScannerConfigurationParams.ORIENTATION_LOCK_MODE -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.setCameraOrientationMode(
                        cameraConfiguration[it.key] as CameraOrientationMode
                    )
                }

                WorkflowScannerConfigurationParams.CAMERA_MODULE -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.setCameraModule(
                        cameraConfiguration[it.key] as CameraModule
                    )
                }

                WorkflowScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO -> checkIfValuePresented(it) {
                    workflowCameraViewModel.setIgnoreBadAspectRatio(
                        cameraConfiguration[it.key] as Boolean
                    )
                }

                WorkflowScannerConfigurationParams.IMAGE_SCALE -> checkIfValuePresented(it) {
                    workflowCameraViewModel.setImageScale(cameraConfiguration[it.key] as Float)
                }

                WorkflowScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT -> checkIfValuePresented(
                    it
                ) {
                    workflowCameraViewModel.setDocumentImageSizeLimit(
                        cameraConfiguration[it.key] as PageStorageProcessor.Configuration.Size
                    )
                }

                // Only affects whether onStart creates a player and whether playBeep plays;
                // nothing here reaches the view models.
                WorkflowScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> checkIfValuePresented(it) {
                    playSuccessBeep = cameraConfiguration[it.key] as Boolean
                }

                WorkflowScannerConfigurationParams.POLYGON_COLOR -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.polygonColorBlock(it, cameraConfiguration)
                )

                WorkflowScannerConfigurationParams.POLYGON_COLOR_OK -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.polygonColorOkBlock(it, cameraConfiguration)
                )

                WorkflowScannerConfigurationParams.POLYGON_LINE_WIDTH ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonLineWidthBlock(it, cameraConfiguration)
                    )

                WorkflowScannerConfigurationParams.POLYGON_CORNER_RADIUS ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonCornerRadiusBlock(it, cameraConfiguration)
                    )

                WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonBackgroundColorBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonBackgroundColorOkBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.POLYGON_DRAW_SHADOWS ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonDrawShadowsBlock(it, cameraConfiguration)
                    )

                WorkflowScannerConfigurationParams.POLYGON_PROGRESS_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonProgressColorBlock(it, cameraConfiguration)
                    )

                WorkflowScannerConfigurationParams.POLYGON_PROGRESS_LINE_WIDTH ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonProgressLineWidthBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.POLYGON_PROGRESS_ENABLED ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.polygonProgressEnabledBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.shutterButtonAutoOuterColorBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.shutterButtonAutoInnerColorBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.shutterButtonManualOuterColorBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.shutterButtonManualInnerColorBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.SHUTTER_SOUND_ENABLED -> checkIfValuePresented(
                    it
                ) {
                    workflowCameraViewModel.setShutterSoundEnabled(
                        cameraConfiguration[it.key] as Boolean
                    )
                }

                WorkflowScannerConfigurationParams.FINDER_LINE_COLOR -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.finderLineColorBlock(it, cameraConfiguration)
                )

                WorkflowScannerConfigurationParams.FINDER_BACKGROUND_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.finderBackgroundColorBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.TITLE_TEXT_COLOR -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.titleTextColorBlock(it, cameraConfiguration)
                )

                WorkflowScannerConfigurationParams.MESSAGE_TEXT_COLOR -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.messageTextColorBlock(it, cameraConfiguration)
                )

                WorkflowScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.userGuidanceBackgroundColorBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.userGuidanceTextColorBlock(it, cameraConfiguration)
                )

                WorkflowScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(it) {
                        // The cast requires the fragment's context to be an Activity, since only
                        // an Activity has the window whose status bar is colored.
                        val statusBarColor = cameraConfiguration[it.key] as Int

                        val window = (context as Activity).window

                        // A window paints statusBarColor itself only while
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added before
                        // the color.
                        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window?.statusBarColor = statusBarColor

                        // Above 0.5 luminance the status bar is treated as light and its icons are
                        // switched to dark; a dark color switches them back to light. Other flags on
                        // the decor view are kept.
                        window?.decorView?.setStatusBarIconsFor(statusBarColor)

                        // The same color goes to the camera toolbar and to the permission screen,
                        // so the top area matches the status bar.
                        workflowCameraLayoutBinding.cameraTopToolbar.setBackgroundColor(
                            statusBarColor
                        )
                        fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(
                            statusBarColor
                        )
                    }
                }
                // This branch has no presence check, so it runs even when neither key is set and
                // then falls back to colors from resources. Because both entries share the branch,
                // it runs once for each of them, and the second run recomputes and applies the
                // same values as the first.
                WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    val buttonColorActive = if (cameraConfiguration.containsKey(
                            WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key
                        )
                    ) {
                        cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                    } else {
                        // context is non-null here because applyConfiguration runs from
                        // onViewCreated, while the fragment is attached.
                        ContextCompat.getColor(context!!, R.color.gallero_sdk_colorAccent)
                    }
                    val buttonsColorInactive = if (cameraConfiguration.containsKey(
                            WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key
                        )
                    ) {
                        cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(
                            context!!,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )
                    }
                    // States are matched in order and the first match wins. A pressed button gets
                    // the active color even when unchecked, a checked one gets active, and any
                    // other unchecked one gets inactive. Every state is either checked or
                    // unchecked, so one entry always matches. Example: with active green and
                    // inactive gray, an idle unchecked flash icon shows gray and turns green while
                    // pressed.
                    val list = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(
                            buttonColorActive,
                            buttonColorActive,
                            buttonsColorInactive
                        )
                    )

                    workflowCameraLayoutBinding.flashIcon.setColorFilter(list)
                    workflowCameraLayoutBinding.cancelView.setColorFilter(
                        list, buttonColorActive
                    )
                    // The permission screen's description, button and icon take the active color
                    // alone, without the state list.
                    fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionDescription.setTextColor(
                        buttonColorActive
                    )
                    fragmentBinding.workflowCameraView.permissionBinding.enableCameraBtn.setTextColor(
                        buttonColorActive
                    )
                    fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(
                        buttonColorActive
                    )
                }

                WorkflowScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.bottomBarBackgroundColorBlock(
                        it,
                        cameraConfiguration
                    )
                )

                WorkflowScannerConfigurationParams.CAMERA_BACKGROUND_COLOR -> {
                    checkIfValuePresented(it) {
                        val cameraBackgroundColor = cameraConfiguration[it.key] as Int
                        // If cameraHolder contains a view with id camera_preview_view, that view
                        // gets the color. Otherwise the holder itself does. setBackgroundColor
                        // returns Unit, which is non-null, so the elvis branch runs only when
                        // findViewById returns null.
                        workflowCameraLayoutBinding.cameraHolder.findViewById<View>(R.id.camera_preview_view)
                            ?.let { cameraPreviewView ->
                                cameraPreviewView.setBackgroundColor(cameraBackgroundColor)
                            } ?: let {
                            workflowCameraLayoutBinding.cameraHolder.setBackgroundColor(
                                cameraBackgroundColor
                            )
                        }
                    }
                }

                WorkflowScannerConfigurationParams.FLASH_BUTTON_HIDDEN -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.flashButtonHiddenBlock(
                        it,
                        cameraConfiguration
                    )
                )

                WorkflowScannerConfigurationParams.CANCEL_BUTTON_TITLE ->
                    checkIfValuePresented(
                        it,
                        workflowCameraLayoutBinding.cancelButtonTitleBlock(
                            it,
                            cameraConfiguration
                        )
                    )

                WorkflowScannerConfigurationParams.CANCEL_BUTTON_ICON -> checkIfValuePresented(
                    it,
                    workflowCameraLayoutBinding.cancelButtonIconBlock(
                        it,
                        cameraConfiguration
                    )
                )

                // Each TEXT_HINT_ entry replaces one hint string on the camera view. A missing key
                // keeps whatever string the view already holds.
                WorkflowScannerConfigurationParams.TEXT_HINT_OK -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.hintDontMove = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_SMALL -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.hintTooSmall = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ANGLES -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.hintBadAngles = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO -> checkIfValuePresented(
                    it
                ) {
                    fragmentBinding.workflowCameraView.hintBadAspectRatio = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_OFF_CENTER -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.hintOffCenter = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED -> checkIfValuePresented(
                    it
                ) {
                    fragmentBinding.workflowCameraView.hintNothingDetected = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_NOISY -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.hintTooNoisy = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_DARK -> checkIfValuePresented(it) {
                    fragmentBinding.workflowCameraView.hintTooDark = (
                        cameraConfiguration[it.key] as String
                    )
                }

                WorkflowScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> checkIfValuePresented(
                    it
                ) {
                    // The permission screen's description and button texts are overridden the same
                    // way; missing keys keep the current text.
                    fragmentBinding.workflowCameraView.permissionBinding.cameraPermissionDescription.text =
                        cameraConfiguration[it.key] as String
                }

                WorkflowScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> checkIfValuePresented(
                    it
                ) {
                    fragmentBinding.workflowCameraView.permissionBinding.enableCameraBtn.text =
                        cameraConfiguration[it.key] as String
                }

                WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR,
                WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS -> {
                    checkIfValuePresented(it) {
                        // Both the configured Int and the resource default end up as pixels in
                        // cornerRadius, and getDimensionPixelSize rounds the resource to whole
                        // pixels. Example: a configured 12 gives cornerRadius 12f.
                        val hintCornerRadius =
                            if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key))
                                cameraConfiguration[WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key] as Int
                            else
                                requireContext().resources.getDimensionPixelSize(R.dimen.default_hint_corner_radius)

                        val hintBackgroundColor =
                            if (cameraConfiguration.containsKey(
                                    WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key
                                )
                            ) {
                                cameraConfiguration[WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key] as Int
                            } else {
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.gallero_sdk_workflow_camera_hint_bg
                                )
                            }

                        // Each run creates a new GradientDrawable and replaces the hint's current
                        // background with it.
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.RECTANGLE
                        shape.cornerRadius = hintCornerRadius.toFloat()
                        shape.setColor(hintBackgroundColor)
                        workflowCameraLayoutBinding.hint.background = shape
                    }
                }

                // Applies only to the cancel view and the permission screen's button; other
                // buttons keep their own casing.
                WorkflowScannerConfigurationParams.USE_BUTTONS_ALL_CAPS ->
                    checkIfValuePresented(it) {
                        val useButtonsAllCaps = cameraConfiguration[it.key] as Boolean
                        workflowCameraLayoutBinding.cancelView.isAllCaps = useButtonsAllCaps
                        fragmentBinding.workflowCameraView.permissionBinding.enableCameraBtn.isAllCaps =
                            useButtonsAllCaps
                    }

                else -> {
                }
            }
        }
    }

    /**
     * When the key is present, it calls block with true as its receiver and returns true. When the
     * key is absent, it returns null without calling block. applyConfiguration ignores this
     * result, and the inline lambdas never read the receiver. Presence is tested with containsKey,
     * and the map's values are non-null, so a present key always has a value to cast.
     */
    private fun checkIfValuePresented(
        value: WorkflowScannerConfigurationParams,
        block: Any.() -> Unit
    ) = if (cameraConfiguration.containsKey(value.key)) {
        block(true)
        true
    } else null

    // The configuration setters that live in binder classes: each applies its key from cameraConfiguration.
    private fun GalleroSdkWorkflowCameraViewBinding.delayAfterFocusCompleteMsBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = CameraDelayAfterFocusBinder(this, this@WorkflowCameraFragment, p)
    /**
     * Each builder runs as an extension on the camera view's layout binding, so this is that
     * binding and this@WorkflowCameraFragment is the fragment. Its binder is returned as an Any.()
     * -> Unit, which means every binder class must be invocable as that function type; each
     * receives the binding, this fragment and the entry.
     */
    private fun GalleroSdkWorkflowCameraViewBinding.polygonColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonStrokeColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonColorOkBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonStrokeColorOkBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonLineWidthBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonStrokeWidthBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonCornerRadiusBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonCornerRadiusBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonBackgroundColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonFillColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonBackgroundColorOkBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonFillColorOkBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonDrawShadowsBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonDrawShadowsBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonProgressColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonAutoSnapProgressColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonProgressLineWidthBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonAutoSnapProgressWidthBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.polygonProgressEnabledBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = PolygonAutoSnapProgressEnabledBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.shutterButtonAutoOuterColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = ShutterButtonAutoOuterColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.shutterButtonAutoInnerColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = ShutterButtonAutoInnerColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.shutterButtonManualOuterColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = ShutterButtonManualOuterColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.shutterButtonManualInnerColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = ShutterButtonInnerColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.finderLineColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = FinderStrokeColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.finderBackgroundColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = FinderOverlayColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.titleTextColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = FinderTitleTextColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.messageTextColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = FinderMessageTextColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.userGuidanceBackgroundColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = HintBackgroundColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.userGuidanceTextColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = HintTextColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.bottomBarBackgroundColorBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = InfoBottomBarColorBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.flashButtonHiddenBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = FlashButtonVisibilityBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.cancelButtonTitleBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = CancelViewTextBinder(this, this@WorkflowCameraFragment, p)
    private fun GalleroSdkWorkflowCameraViewBinding.cancelButtonIconBlock(p: WorkflowScannerConfigurationParams, c: Map<String, Any>): Any.() -> Unit = CancelViewImageBinder(this, this@WorkflowCameraFragment, p)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // request code used when asking for the camera permission
        if (requestCode == 2726) {
            // permissions and grantResults are not read; only the fact that a result arrived for
            // this request code is passed on.
            permissionViewModel.cameraPermissionChanged()
        }
    }

    private fun proceedNavigationEvent(event: Event) {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // WorkflowScannerActivity, and requireActivity throws if the fragment is detached.
        val activity = requireActivity() as WorkflowScannerActivity
        when (event) {
            // Cancel, InvalidLicense and the two permission events are compared as single objects,
            // while PlayBeep and FinishWorkflow are matched by type. FinishWorkflow is handed to
            // the activity whole.
            CommonNavigationEvent.Cancel -> activity.cancel()
            is WorkflowScannerNavigationEvent.PlayBeep -> activity.playBeep()
            CommonNavigationEvent.InvalidLicense -> activity.cancelWithInvalidLicense()
            is WorkflowScannerNavigationEvent.FinishWorkflow -> activity.finishWorkflow(event)
            PermissionEvents.RequestCameraPermission -> activity.tryAskCameraPermission()
            PermissionEvents.ShowCameraPermissionSetting -> activity.activateCameraPermission()
        }
    }
}
