/*
 * Binds the crop screen to a concrete activity class, with an ActivityResultContract that starts
 * it with a configuration and reads back the page.
 */
package io.gallero.sdk.ui.view.edit

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration

/** The cropping screen. */
class CroppingActivity : BaseCroppingActivity() {

    /**
     * onCreate does not call super itself; BaseCroppingActivity.create calls super.onCreate, hence
     * the suppressed lint check.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(bundle: Bundle?) {
        performOnCreate(bundle)
    }

    /** Starts the screen with a configuration (and its page) and reads its result. */
    class ResultContract : ActivityResultContract<CroppingConfiguration, Result>() {
        override fun createIntent(context: Context, input: CroppingConfiguration): Intent =
            newIntent(context, CroppingActivity::class.java, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Result = extractResult(resultCode, intent)
    }
}
