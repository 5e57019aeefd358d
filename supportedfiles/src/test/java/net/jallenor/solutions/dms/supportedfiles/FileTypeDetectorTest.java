/*
 * Tests FileTypeDetector and FileDescriptionDetector with small files written into a JUnit
 * temporary directory. The tests expect a file's type to depend on both its extension and its
 * content: a ".pdf" name must carry a "%PDF" header, and a ".xml" name must hold the XRechnung
 * customization id, or the result is unknown.
 */
package net.jallenor.solutions.dms.supportedfiles;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.jallenor.solutions.dms.supportedfiles.model.FileType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTypeDetectorTest {

    /**
     * A minimal UBL invoice whose CustomizationID names XRechnung; the tests expect this to count
     * as xRechnung, while plain XML such as "<order/>" counts as unknown.
     */
    private static final String XRECHNUNG = """
            <?xml version="1.0" encoding="UTF-8"?>
            <ubl:Invoice xmlns:ubl="urn:oasis:names:specification:ubl:schema:xsd:Invoice-2">
              <cbc:CustomizationID>urn:cen.eu:en16931:2017#compliant#urn:xeinkauf.de:kosit:xrechnung_3.0</cbc:CustomizationID>
            </ubl:Invoice>
            """;

    @TempDir
    Path dir;

    private final FileTypeDetector detector = new FileTypeDetector();

    private File write(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content).toFile();
    }

    @Test
    void tellsPdfXRechnungAndOtherFilesApart() throws IOException {
        assertThat(detector.detectFileType(write("invoice.pdf", "%PDF-1.7\n%%EOF"))).isEqualTo(FileType.pdf);
        assertThat(detector.detectFileType(write("invoice.xml", XRECHNUNG))).isEqualTo(FileType.xRechnung);
        assertThat(detector.detectFileType(write("notes.txt", "hello"))).isEqualTo(FileType.text);
        // The content is a PDF header, yet the ".bin" name makes the result unknown, so the
        // content alone does not decide the type.
        assertThat(detector.detectFileType(write("archive.bin", "%PDF-1.7"))).isEqualTo(FileType.unknown);
    }

    @Test
    void contentMustMatchTheExtension() throws IOException {
        assertThat(detector.detectFileType(write("fake.pdf", "not a pdf at all"))).isEqualTo(FileType.unknown);
        assertThat(detector.detectFileType(write("order.xml", "<order/>"))).isEqualTo(FileType.unknown);
        // The overload that takes a name and bytes is expected to match the extension regardless
        // of case.
        assertThat(detector.detectFileType("INVOICE.PDF", "%PDF-1.4 ...".getBytes())).isEqualTo(FileType.pdf);
    }

    @Test
    void describesAFileByItsName() {
        FileDescriptionDetector descriptionDetector = new FileDescriptionDetector();

        // The expected description drops the extension, splits at case changes and underscores and
        // capitalizes the first word; a name with no extension comes back unchanged.
        assertThat(descriptionDetector.getFileDescription(new File("invoiceMarch_2024.pdf"))).isEqualTo("Invoice March 2024");
        assertThat(descriptionDetector.getFileDescription(new File("README"))).isEqualTo("README");
    }
}
