/*
 * Renders the pages of a PDFBox document to images, either every page in order or one page again
 * into an existing list. Each call creates its own PDFRenderer. The first IOException ends the
 * call with a failed future, and any images rendered before it are dropped.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class BackgroundRenderer {

    /**
     * When called through the Spring proxy, the whole render runs off the caller's thread and the
     * future completes once every page is done.
     */
    @Async
    public CompletableFuture<List<BufferedImage>> renderImages(PDDocument pdfDocument) {
        List<BufferedImage> pageImages = new ArrayList<>();
        PDFRenderer renderer = new PDFRenderer(pdfDocument);

        for(int i = 0; i < pdfDocument.getNumberOfPages(); i++) {
            try {
                // Renders at PDFBox's default scale of 1, one image per page, so list index equals
                // page index.
                var image = renderer.renderImage(i);
                pageImages.add(image);
            } catch (IOException e) {
                return CompletableFuture.failedFuture(e);
            }
        }
        return CompletableFuture.completedFuture(pageImages);
    }

    /**
     * Runs synchronously, replaces the image at pageIndex in place and returns the same list;
     * pageIndex must lie within that list.
     */
    public CompletableFuture<List<BufferedImage>> renderImage(PDDocument pdfDocument, int pageIndex, List<BufferedImage> pageImages) {
        PDFRenderer renderer = new PDFRenderer(pdfDocument);

        try {
            var image = renderer.renderImage(pageIndex);
            pageImages.set(pageIndex, image);
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }

        return CompletableFuture.completedFuture(pageImages);
    }

}
