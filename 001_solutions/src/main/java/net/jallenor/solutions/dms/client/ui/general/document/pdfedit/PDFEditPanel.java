/*
 * Edits a loaded PDF in a split view: a thumbnail list on the left and a single-page view on the
 * right, kept in sync by listeners that share one zero-based pageIndex. Callers run initUI with a
 * file, which restores the divider, loads the document and starts rendering thumbnails in the
 * background. storeProperties saves the window bounds and the divider position. Rotating, deleting
 * and moving pages change the PDDocument in place, then refresh the page view and the thumbnail
 * images. The page view counts pages from one, so each hand-over between the two views adds or
 * subtracts one.
 */
package net.jallenor.solutions.dms.client.ui.general.document.pdfedit;

import jakarta.annotation.PostConstruct;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.model.RectangleWrapper;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.dms.client.config.AppColorConfig;
import net.jallenor.solutions.dms.client.model.Actions;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.springframework.stereotype.Component;

/**
 * Lombok generates a constructor for the final fields, through which Spring injects the
 * collaborators; the UI fields are filled later in createUI.
 */
@RequiredArgsConstructor
@Component
public class PDFEditPanel extends JPanel {
    public static final String PREF_KEY = "pdfEditor.bounds";
    private static final String PREF_KEY_SPLITTER = "pdfEditor.splitter";
    private final AppPreferences appPreferences;
    private final BackgroundRenderer backgroundRenderer;
    private final AppColorConfig colorConfig;
    private final UIUtils uiUtils;
    private final ActionService actionService;
    private JSplitPane splitter;
    private PageListView pageList;
    private PageView pageView;
    @Getter
    private PDDocument pdfDocument;
    /**
     * Thumbnails in page order; null until the first background render finishes.
     */
    private List<BufferedImage> pageImages;
    /**
     * Zero-based index of the page shown in the view and marked in the list.
     */
    private int pageIndex;

    /**
     * Runs after injection, so the services used here are already set.
     */
    @PostConstruct
    public void createUI() {
        setLayout(new BorderLayout());
        add(splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT), BorderLayout.CENTER);

        // List of pages (small thumbnails)
        pageList = new PageListView(colorConfig);
        splitter.setLeftComponent(pageList);

        // active page
        pageView = new PageView(actionService, uiUtils, colorConfig);
        pageView.getPageSelectionListeners().add(this::onPageSelectedInView);
        splitter.setRightComponent(pageView);

        // Listeners
        pageList.getPageSelectionListeners().add(this::onPageSelectedInList);
        pageList.getPageMoveListeners().add(this::onPageMoved);

        configureActions();
    }

    private void configureActions() {
        // PageView builds its buttons from the actions under these same keys, so those buttons
        // reach onTurn and onDelete.
        actionService.getAction(Actions.documentPageTurnLeft).setActionListener(l -> onTurn(-90));
        actionService.getAction(Actions.documentPageTurnRight).setActionListener(l -> onTurn(+90));
        actionService.getAction(Actions.documentPageDelete).setActionListener(l -> onDelete());
    }

    private void onTurn(int rotation) {
        PDPage page = pdfDocument.getPage(pageIndex);
        // Rotation accumulates on the page, e.g. 90 plus -90 gives 0.
        page.setRotation(page.getRotation() + rotation);
        // Only the turned page is re-rendered, into the existing image list; the result arrives
        // later through onPagesRendered.
        renderPage(pageIndex);
        pageView.loadDocument(pdfDocument, pageIndex + 1);
    }

    private void onDelete() {
        pdfDocument.removePage(pageIndex);
        pageImages.remove(pageIndex);
        // After deleting the last page the index moves back: with 3 pages and index 2, 2 pages
        // remain and the index becomes 1.
        if (pageIndex >= pdfDocument.getNumberOfPages()) {
            pageIndex = pdfDocument.getNumberOfPages() - 1;
        }
        pageView.loadDocument(pdfDocument, pageIndex + 1);
        pageList.updatePageImages(pageImages);
        updateActions();
    }

    private void onPageSelectedInList(int pageIndex) {
        this.pageIndex = pageIndex;
        pageView.loadDocument(pdfDocument, pageIndex + 1);
    }

    private void onPageSelectedInView(int pageIndex) {
        // The view reports one-based page numbers, so page 3 becomes index 2.
        this.pageIndex = pageIndex - 1;
        pageList.markSelection(this.pageIndex);
    }

    public void initUI(final File file) {
        // Order matters: rendering needs the document that loadDocument sets, and loadDocument
        // needs the list and view built in createUI.
        initSplitter();
        loadDocument(file);
        renderPages();
    }

    private void loadDocument(final File file) {
        try {
            // The previous document is closed before it is replaced.
            if (pdfDocument != null) {
                pdfDocument.close();
            }
            pdfDocument = Loader.loadPDF(file);
            pageIndex = 0;
            pageList.setPageCount(pdfDocument.getNumberOfPages());
            pageView.loadDocument(pdfDocument, pageIndex + 1);
            updateActions();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void updateActions() {
        // Delete is enabled only with more than one page, so this action cannot empty the
        // document.
        actionService.getAction(Actions.documentPageDelete).setEnabled(pdfDocument.getNumberOfPages() > 1);
    }


    /**
     * Asynchronous loading to not block the ui for no reason.
     */
    public void renderPages() {
        backgroundRenderer.renderImages(pdfDocument).thenAccept(this::onPagesRendered);
    }

    /**
     * Asynchronous loading to not block the ui for no reason.
     */
    private void renderPage(final int pageIndex) {
        backgroundRenderer.renderImage(pdfDocument, pageIndex, pageImages).thenAccept(this::onPagesRendered);
    }

    private void onPagesRendered(final List<BufferedImage> pageImages) {
        this.pageImages = pageImages;
        pageList.updatePageImages(pageImages);
    }

    private void initSplitter() {
        try {
            // A missing or unparsable preference falls back to a 400-pixel divider.
            splitter.setDividerLocation(Integer.parseInt(appPreferences.get(PREF_KEY_SPLITTER)));
        } catch (Exception e) {
            splitter.setDividerLocation(400);
        }
    }

    public void storeProperties(Rectangle bounds) {
        appPreferences.put(PREF_KEY, new RectangleWrapper(bounds));
        appPreferences.put(PREF_KEY_SPLITTER, splitter.getDividerLocation());
    }

    private void onPageMoved(int sourceIndex, int targetIndex) {
        final PDPage page = pdfDocument.getPages().get(sourceIndex);
        // Moving backwards removes first, so targetIndex still points at the page to insert
        // before: moving 3 to 1 in A,B,C,D gives A,D,B,C.
        if (targetIndex < sourceIndex) {
            pdfDocument.getPages().remove(sourceIndex);
            pdfDocument.getPages().insertBefore(page, pdfDocument.getPages().get(targetIndex));
        } else {
            // Moving forwards inserts first, so sourceIndex still finds the original entry to
            // remove: moving 0 to 2 in A,B,C,D gives B,C,A,D.
            pdfDocument.getPages().insertAfter(page, pdfDocument.getPages().get(targetIndex));
            pdfDocument.getPages().remove(sourceIndex);
        }
        if (pageIndex >= pdfDocument.getNumberOfPages()) {
            pageIndex--;
        }
        pageView.loadDocument(pdfDocument, pageIndex + 1);
        // All thumbnails are re-rendered, since every index between source and target shifts.
        renderPages();
    }
}
