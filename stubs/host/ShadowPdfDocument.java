// Device stand-in for the platform's PDF writer (native code that Robolectric lacks): PdfDocument writes a plain PDF
// with one blank page per finished page, each of that page's size, so a test can read the pages back.
package host;

import android.graphics.pdf.PdfDocument;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

  @RealObject private PdfDocument document;

  @Implementation
  protected long nativeCreateDocument() {
    return 1;
  }

  @Implementation
  protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
    return 1;
  }

  /** As the real one, without releasing the page's canvas, which has no native canvas behind it here. */
  @Implementation
  protected void finishPage(PdfDocument.Page page) {
    // Unlike PdfDocument, finishing a page twice or one that is not current throws nothing here.
    List<PdfDocument.PageInfo> pages = ReflectionHelpers.getField(document, "mPages");
    pages.add(page.getInfo());
    ReflectionHelpers.setField(document, "mCurrentPage", null);
  }

  @Implementation
  protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) throws IOException {
    List<PdfDocument.PageInfo> pages = document.getPages();
    List<String> objects = new ArrayList<>();
    StringBuilder kids = new StringBuilder();
    for (int i = 0; i < pages.size(); i++) kids.append(3 + i).append(" 0 R ");
    objects.add("<< /Type /Catalog /Pages 2 0 R >>");
    objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
    for (PdfDocument.PageInfo page : pages) {
      objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.getPageWidth() + " " + page.getPageHeight() + "] >>");
    }
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    List<Integer> offsets = new ArrayList<>();
    write(pdf, "%PDF-1.4\n");
    for (int i = 0; i < objects.size(); i++) {
      offsets.add(pdf.size());
      write(pdf, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
    }
    int xref = pdf.size();
    write(pdf, "xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
    for (int offset : offsets) write(pdf, String.format("%010d 00000 n \n", offset));
    write(pdf, "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
    pdf.writeTo(out);
  }

  private static void write(ByteArrayOutputStream out, String text) {
    byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
    out.write(bytes, 0, bytes.length);
  }
}
