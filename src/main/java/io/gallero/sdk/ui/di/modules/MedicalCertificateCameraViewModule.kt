package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.result.MemoryResultRepository
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel

/** The medical certificate screen's objects: its view model and the repository that keeps its results. */
class MedicalCertificateCameraViewModule {
    /** The SDK's first result repository, or one in memory when the SDK has none. */
    fun provideMedicalCertificateRecognizerResultRepository(repositories: Set<ResultRepository<Any>>): ResultRepository<Any> =
        repositories.firstOrNull() ?: MemoryResultRepository()

    fun provideMedicalCertificateRecognizerViewModel(
        recognizer: MedicalCertificateRecognizer,
        dispatchersProvider: IDispatchersProvider,
        resultRepository: ResultRepository<Any>
    ): ViewModel = MedicalCertificateCameraViewModel(recognizer, dispatchersProvider, resultRepository)
}
