// Test stand-in for the platform's PDF renderer (pdfium, which does not run under Robolectric): it reads PDFs whose
// pages each show one JPEG image (as SimpleComposer writes them) and renders that image onto the target bitmap.
package io.gallero.sdk.docprocessing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Shadow of PdfRenderer: the constructor reads the whole PDF at once, and later calls answer from
 * the lists it filled.
 */
public class PdfRendererStandIn {
    @Implements(PdfRenderer.class)
    public static class Renderer {
        /**
         * The PdfRenderer this shadow is attached to; openPage hands it to the Page constructor.
         */
        @RealObject PdfRenderer real;
        /**
         * Filled in file order by the constructor; openPage pairs the two lists by index, so page
         * i takes the i-th MediaBox and the i-th DCTDecode image found.
         */
        final List<int[]> sizes = new ArrayList<>();
        final List<byte[]> images = new ArrayList<>();

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            byte[] pdf;
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                pdf = in.readAllBytes();
            }
            // ISO_8859_1 maps every byte to one char, so offsets in text equal offsets in pdf,
            // which the copy from img.end() depends on.
            String text = new String(pdf, StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) throw new IOException("not a PDF");
            // Only integer boxes starting at 0 0 match; "/MediaBox [0 0 595 842]" adds {595, 842},
            // and the number of matches is the page count.
            Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(text);
            while (box.find()) sizes.add(new int[] { Integer.parseInt(box.group(1)), Integer.parseInt(box.group(2)) });
            // The Length in the image dictionary says how many bytes to copy; they start right
            // after "stream\n", where the match ends.
            Matcher img = Pattern.compile("/DCTDecode /Length (\\d+) >>\nstream\n").matcher(text);
            while (img.find()) {
                int len = Integer.parseInt(img.group(1));
                byte[] jpeg = new byte[len];
                System.arraycopy(pdf, img.end(), jpeg, 0, len);
                images.add(jpeg);
            }
        }

        @Implementation
        protected int getPageCount() {
            return sizes.size();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // The Page is built by reflection through the shadowed, empty constructor, so its size
            // and image must be set on the shadow right after; an index past the lists throws
            // IndexOutOfBoundsException.
            PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
            Page shadow = Shadow.extract(page);
            shadow.size = sizes.get(index);
            shadow.jpeg = images.get(index);
            return page;
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class Page {
        int[] size;
        byte[] jpeg;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // Width and height are the MediaBox numbers, in PDF units.
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The JPEG is decoded on every call; clip, transform and mode are ignored and the
            // image is stretched over the whole bitmap, so a 200x160 image fills a 400x320 target
            // at twice its size.
            Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            new Canvas(destination).drawBitmap(image, null, new Rect(0, 0, destination.getWidth(), destination.getHeight()), null);
        }

        @Implementation
        protected void close() {
        }
    }
}
