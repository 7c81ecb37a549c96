package io.gallero.sdk.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * [AppCompatActivity] extension method for registering for Gallero sdk activity result.
 * The callback is only invoked when [GalleroActivityResult.resultOk] is true.
 *
 * @see [AppCompatActivity.registerForActivityResult]
 */
fun <I, O : GalleroActivityResult<*>> AppCompatActivity.registerForActivityResultOk(
    contract: ActivityResultContract<I, O>,
    callback: (O) -> Unit
): ActivityResultLauncher<I> = this.registerForActivityResult(contract) { result -> if (result.resultOk) callback.invoke(result) }

/**
 * [Fragment] extension method for registering for Gallero sdk activity result.
 * The callback is only invoked when [GalleroActivityResult.resultOk] is true.
 *
 * @see [Fragment.registerForActivityResult]
 */
inline fun <I, reified O : GalleroActivityResult<*>> Fragment.registerForActivityResultOk(
    contract: ActivityResultContract<I, O>,
    crossinline callback: (O) -> Unit
): ActivityResultLauncher<I> = this.registerForActivityResult(contract) { result -> if (result.resultOk) callback(result) }
