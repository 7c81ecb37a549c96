/*
 * Tests the generic document recognizer screen: its configuration, its licence result, and its
 * view model fed with recognition results. Results come either from the real
 * GenericDocumentRecognizer run on drawn NV21 frames, or from a recognized document copied with
 * hand-built fields. They reach the screen through viewModel.documentScanned wrapped in
 * FrameHandlerResult.Success. The main looper is idled after each step, so the field list, the
 * counters and the scanning step are updated before they are read. The flow runs front to back: a
 * front gives FRONT_DONE, a later back with an MRZ gives ALL_DONE, and submitting turns the shown
 * document into the activity's result.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Looper
import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.OcrResult
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.genericdocument.entity.ValidationStatus
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.TestImages
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognitionResult
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfigurationParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GenericDocumentRecognizerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        GalleroSDKInitializer().initialize(app)
    }

    /**
     * Launches with the intent the result contract builds from the configuration, then idles once
     * so setup work has run.
     */
    private fun launch(configuration: GenericDocumentRecognizerConfiguration) =
        Robolectric.buildActivity(GenericDocumentRecognizerActivity::class.java,
            GenericDocumentRecognizerActivity.ResultContract().createIntent(app, configuration)).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }

    /** An ID-1 card (720 x 454, white) on a grey 800 x 520 frame, [lines] printed on it, as NV21. */
    private fun card(vararg lines: String, typeface: Typeface = Typeface.SANS_SERIF): ByteArray =
        TestImages.nv21(Bitmap.createBitmap(800, 520, Bitmap.Config.ARGB_8888).apply {
            // Everything outside the white card stays dark grey, giving the detector a contrast
            // edge on all four sides.
            eraseColor(Color.DKGRAY)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 36f; this.typeface = typeface }
            Canvas(this).apply {
                // The card spans 40..760 by 40..494, which is 720 x 454 pixels.
                drawRect(40f, 40f, 760f, 494f, Paint().apply { color = Color.WHITE })
                // Line i has its baseline at 120 + 64 i, so four lines sit at 120, 184, 248 and
                // 312, all inside the card.
                lines.forEachIndexed { i, line -> drawText(line, 64f, 120f + i * 64f, paint) }
            }
        })

    /**
     * Builds a field whose type has the given name and the normalized name doc.name, with the OCR
     * text and confidence, and a validation status that defaults to Valid.
     */
    private fun field(doc: String, name: String, text: String, confidence: Float, status: ValidationStatus = ValidationStatus.Valid) =
        Field(Field.Type(name, "$doc.$name"), OcrResult(text, confidence), status)

    @Test
    fun settersAndJsonGiveTheSameConfiguration() {
        // The same five settings as JSON, where the colour is a hex string instead of the int the
        // setter takes.
        val json = GenericDocumentRecognizerConfiguration.fromJson("""{"clearButtonTitle": "Reset", "topBarBackgroundColor": "#FF0000",
            "acceptedDocumentTypes": ["DePassport"], "fieldsDisplayConfiguration": [{"normalizedFieldName": "DePassport.Surname",
            "defaultDisplayText": "Name", "defaultDisplayState": "AlwaysVisible"}], "sharpnessAcceptanceFactor": 0.5}""")
        val set = GenericDocumentRecognizerConfiguration().apply {
            setClearButtonTitle("Reset")
            setTopBarBackgroundColor(Color.RED)
            setAcceptedDocumentTypes(arrayListOf(RootDocumentType.DePassport))
            setFieldsDisplayConfiguration(hashMapOf("DePassport.Surname" to FieldProperties("Name", FieldProperties.DisplayState.AlwaysVisible)))
            setSharpnessAcceptanceFactor(0.5f)
        }
        // Only the key sets are compared here, plus the nested field display map's keys, not the
        // values inside them.
        assertEquals(set.genericDocumentConfiguration.keys, json.genericDocumentConfiguration.keys)
        val key = GenericDocumentRecognizerConfigurationParams.FIELDS_DISPLAY_CONFIGURATION.key
        assertEquals((set.genericDocumentConfiguration[key] as Map<*, *>).keys, (json.genericDocumentConfiguration[key] as Map<*, *>).keys)
        // #FF0000 parsed from JSON gives the same int as Color.RED.
        assertEquals(Color.RED, json.genericDocumentConfiguration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key])
    }

    @Test
    fun configuredScreenMeetsTheLicenceGateWith501() {
        // Camera permission is granted so that the camera view can deliver a preview frame.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = launch(GenericDocumentRecognizerConfiguration().apply { setClearButtonTitle("Reset") })
        assertEquals("Reset", activity.fieldListView.binding.genericDocumentClearButton.text.toString())
        // One delivered preview frame runs the frame path, which without a licence ends the screen
        // with 501.
        activity.cameraView.getBinding().galleroCameraView.deliverPreviewFrame()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(501, shadowOf(activity).resultCode)
    }

    @Test
    fun recognisedDocumentIsListedWithConfidenceClearedAndSubmitted() {
        val activity = launch(GenericDocumentRecognizerConfiguration())
        val vm = activity.viewModel
        // A page drawn from 40,40 to 198,140 in a 240 x 180 frame, which the recognizer reads as
        // an ID card front.
        val card = TestImages.page(240, 180, 40, 40, 198, 140)
        val read = GenericDocumentRecognizer().scanNv21(TestImages.nv21(card), 240, 180, 0, null)!!
        assertEquals(RootDocumentType.DeIdCardFront.type, read.document!!.type)
        // The recognized type is kept but its fields are replaced: a valid surname at 0.95, an
        // invalid PIN at 0.2, and a child MRZ document holding a document number at 0.75.
        val front = read.document!!.copy(fields = listOf(field("DeIdCardFront", "Surname", "MUSTERMANN", 0.95f),
            field("DeIdCardFront", "Pin", "123", 0.2f, ValidationStatus.Invalid)),
            children = listOf(GenericDocument(GenericDocument.Type("MRZ", "DeIdCardFront", "MRZ"),
                listOf(field("DeIdCardFront.MRZ", "DocumentNumber", "L01X00T47", 0.75f)))))
        vm.documentScanned(FrameHandlerResult.Success(GenericDocumentRecognitionResult(front, read.sharpness)))
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.fieldListView.binding
        assertEquals(DocumentRecognitionStep.FRONT_DONE, vm.scanningStep.value)
        assertEquals("2 fields", list.genericDocumentFieldsCount.text.toString()) // the invalid one hidden, the section header not counted
        // Three rows: the surname, the MRZ section header and its document number.
        assertEquals(3, list.genericDocumentVerticalRecyclerView.adapter!!.itemCount)
        // The confidence is the mean over all three fields, the hidden one included: (0.95 + 0.2 +
        // 0.75) / 3 = 0.633, shown as 63%.
        assertEquals("63%", list.genericDocumentConfidenceView.text.toString())
        vm.clearClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After clearing, nothing is left to submit, so the submit button is disabled.
        assertFalse(list.genericDocumentSubmitButton.isEnabled)
        // Scanning the same front again, this time with sharpness 1, lets submit end the screen
        // with it.
        vm.documentScanned(FrameHandlerResult.Success(GenericDocumentRecognitionResult(front, 1f)))
        shadowOf(Looper.getMainLooper()).idle()
        list.genericDocumentSubmitButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val result = GenericDocumentRecognizerActivity.ResultContract().parseResult(shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result holds a single document, whose first field is the surname.
        assertEquals("MUSTERMANN", result.result!!.single().fields.first().value!!.text)
    }

    @Test
    fun labelledLinesOfAFrontAreItsFieldsLessTheExcludedOne() {
        // BirthDate is excluded by its normalized name, document type then field name.
        val activity = launch(GenericDocumentRecognizerConfiguration().apply { setExcludedFieldTypes(hashSetOf("DeIdCardFront.BirthDate")) })
        val read = activity.viewModel.scanner.scanNv21(card("Surname MUSTERMANN", "GivenNames ERIKA", "BirthDate 12.08.1964",
            "Nationality DEUTSCH"), 800, 520, 0, null)!!.document!!
        assertEquals(RootDocumentType.DeIdCardFront.type, read.type)
        // Four labelled lines give four candidates; the excluded BirthDate is dropped, and the
        // rest keep the order in which they were printed.
        assertEquals(listOf("Surname", "GivenNames", "Nationality"), read.fields.map { it.type.name })
        assertEquals("MUSTERMANN", read.fieldByTypeName("Surname")!!.value!!.text)
        activity.viewModel.documentScanned(FrameHandlerResult.Success(GenericDocumentRecognitionResult(read, 1f)))
        shadowOf(Looper.getMainLooper()).idle()
        // Only the three remaining fields are counted in the list.
        assertEquals("3 fields", activity.fieldListView.binding.genericDocumentFieldsCount.text.toString())
    }

    @Test
    fun aBackWithAnMrzCompletesTheFrontThenBackScan() {
        val vm = launch(GenericDocumentRecognizerConfiguration()).viewModel
        // Reads an 800 x 520 frame with the screen's own scanner, passes the result to the view
        // model, idles, and returns the document.
        fun scan(frame: ByteArray) = vm.scanner.scanNv21(frame, 800, 520, 0, null)!!.also {
            vm.documentScanned(FrameHandlerResult.Success(it))
            shadowOf(Looper.getMainLooper()).idle()
        }.document!!
        // A front carrying only a surname is enough to reach FRONT_DONE.
        scan(card("Surname ERIKSSON"))
        assertEquals(DocumentRecognitionStep.FRONT_DONE, vm.scanningStep.value)
        // Three 30-character monospace lines form the MRZ. The card is recognized from them as a
        // back, and together with the front already scanned this completes the flow.
        val back = scan(card("I<UTOD231458907<<<<<<<<<<<<<<<", "7408122F1204159UTO<<<<<<<<<<<6",
            "ERIKSSON<<ANNA<MARIA<<<<<<<<<<", typeface = Typeface.MONOSPACE))
        assertEquals(RootDocumentType.DeIdCardBack.type, back.type)
        // The document number is the nine characters that follow I<UTO in the first MRZ line.
        assertEquals("D23145890", back.fieldByTypeName("DocumentNumber")!!.value!!.text)
        assertEquals(DocumentRecognitionStep.ALL_DONE, vm.scanningStep.value)
    }
}
