/*
 * Spring-managed PDF page editor with thumbnails on the left and a page preview on the right, kept
 * in step through one zero-based pageIndex. createUI runs once after construction to build both
 * views and bind the rotate and delete actions. initUI then restores the divider, loads a file and
 * starts background thumbnail rendering. Rotating, deleting and reordering change the PDDocument
 * in place, reload the preview and refresh the thumbnails, whose list is swapped in on the Swing
 * event thread.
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
import javax.swing.SwingUtilities;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.config.AppPreferences;
import net.jallenor.solutions.dms.client.config.ColorConfig;
import net.jallenor.solutions.dms.client.config.RectangleWrapper;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.service.ActionService;
import net.jallenor.solutions.dms.client.ui.general.pdf.PDFPreviewPanel;
import net.jallenor.solutions.dms.client.util.UIUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class PDFEditPanel extends JPanel {

  public static final String PREF_KEY = "pdfEditor.bounds";
  private static final String PREF_KEY_SPLITTER = "pdfEditor.splitter";

  private final AppPreferences appPreferences;
  private final BackgroundRenderer backgroundRenderer;
  private final ColorConfig colorConfig;
  private final UIUtils uiUtils;
  private final ActionService actionService;

  private JSplitPane splitter;
  private PageListView pageList;
  private PageView pageView;
  /**
   * Stays open until the next loadDocument closes it; the getter exposes the edited document.
   */
  @Getter private PDDocument pdfDocument;
  /**
   * Thumbnails in page order; null until the first render completes.
   */
  private List<BufferedImage> pageImages;
  /**
   * Zero-based, while the preview takes 1-based numbers, hence the +1 passed to every loadDocument
   * call.
   */
  private int pageIndex;

  @PostConstruct
  public void createUI() {
    setLayout(new BorderLayout());
    add(splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT), BorderLayout.CENTER);

    pageList = new PageListView(colorConfig);
    splitter.setLeftComponent(pageList);

    pageView = new PageView(actionService, uiUtils, colorConfig);
    pageView
        .getPageSelectionListeners()
        .add((PDFPreviewPanel.PageSelectionListener) this::onPageSelectedInView);
    splitter.setRightComponent(pageView);

    pageList.getPageSelectionListeners().add((PageListView.PageSelectionListener) this::onPageSelectedInList);
    pageList.getPageMoveListeners().add((PageTransferHandler.PageMoveListener)this::onPageMoved);
    configureActions();
  }

  private void configureActions() {
    actionService.getAction(Actions.documentPageTurnLeft).setActionListener(l -> onTurn(-90));
    actionService.getAction(Actions.documentPageTurnRight).setActionListener(l -> onTurn(90));
    actionService.getAction(Actions.documentPageDelete).setActionListener(l -> onDelete());
  }

  private void onTurn(int rotation) {
    PDPage page = pdfDocument.getPage(pageIndex);
    // Rotation is added to the current value, so turning right from 270 stores 360.
    page.setRotation(page.getRotation() + rotation);
    // Only this page's thumbnail is rendered again, given the current image list; the returned
    // list replaces pageImages in onPagesRendered.
    renderPage(pageIndex);
    pageView.loadDocument(pdfDocument, pageIndex + 1);
  }

  private void onDelete() {
    pdfDocument.removePage(pageIndex);
    // The thumbnail list shrinks as well, so its indexes keep matching the document's pages.
    pageImages.remove(pageIndex);
    // Deleting the last page moves back one, e.g. deleting index 4 of 5 pages leaves 4 pages and
    // pageIndex 3.
    if (pageIndex >= pdfDocument.getNumberOfPages()) {
      pageIndex = pdfDocument.getNumberOfPages() - 1;
    }
    pageView.loadDocument(pdfDocument, pageIndex + 1);
    pageList.updatePageImages(pageImages);
    // Deletion is disabled once a single page remains, so this is checked again after every
    // delete.
    updateActions();
  }

  private void onPageSelectedInList(int pageIndex) {
    this.pageIndex = pageIndex;
    pageView.loadDocument(pdfDocument, pageIndex + 1);
  }

  // the preview reports 1-based page numbers
  private void onPageSelectedInView(int pageIndex) {
    this.pageIndex = pageIndex - 1;
    // markSelection does not notify list listeners, so this does not loop back into
    // onPageSelectedInList.
    pageList.markSelection(this.pageIndex);
  }

  public void initUI(File file) {
    initSplitter();
    loadDocument(file);
    renderPages();
  }

  private void loadDocument(File file) {
    try {
      if (pdfDocument != null) {
        // The previous document is closed before the field is overwritten.
        pdfDocument.close();
      }
      pdfDocument = Loader.loadPDF(file);
      pageIndex = 0;
      // Sizing the list also selects the first page; cells without an image yet are drawn as white
      // placeholders.
      pageList.setPageCount(pdfDocument.getNumberOfPages());
      pageView.loadDocument(pdfDocument, pageIndex + 1);
      updateActions();
    } catch (IOException e) {
      // Load failures reach the caller of initUI as unchecked exceptions.
      throw new RuntimeException(e);
    }
  }

  private void updateActions() {
    actionService
        .getAction(Actions.documentPageDelete)
        .setEnabled(pdfDocument.getNumberOfPages() > 1);
  }

  public void renderPages() {
    // Rendering finishes asynchronously, and its callback may not run on the Swing thread.
    backgroundRenderer.renderImages(pdfDocument).thenAccept(this::onPagesRendered);
  }

  private void renderPage(int pageIndex) {
    backgroundRenderer
        .renderImage(pdfDocument, pageIndex, pageImages)
        .thenAccept(this::onPagesRendered);
  }

  private void onPagesRendered(List<BufferedImage> pageImages) {
    // Swing state must change on the event dispatch thread, so the field and the list are updated
    // there together.
    SwingUtilities.invokeLater(() -> {
      this.pageImages = pageImages;
      pageList.updatePageImages(pageImages);
    });
  }

  private void initSplitter() {
    try {
      // A missing or non-numeric preference throws here and falls back to a divider at 400 pixels.
      splitter.setDividerLocation(Integer.parseInt(appPreferences.get(PREF_KEY_SPLITTER)));
    } catch (Exception e) {
      splitter.setDividerLocation(400);
    }
  }

  public void storeProperties(Rectangle bounds) {
    appPreferences.put(PREF_KEY, new RectangleWrapper(bounds));
    appPreferences.put(PREF_KEY_SPLITTER, Integer.valueOf(splitter.getDividerLocation()));
  }

  private void onPageMoved(int sourceIndex, int targetIndex) {
    PDPage page = pdfDocument.getPages().get(sourceIndex);
    // Moving up removes the page first, then inserts it before the page now at targetIndex. Moving
    // down inserts after targetIndex first, so sourceIndex still points at the old entry when it
    // is removed: with 5 pages, moving 1 to 3 inserts after index 3, then removes index 1.
    if(targetIndex < sourceIndex) {
      pdfDocument.getPages().remove(sourceIndex);
      pdfDocument.getPages().insertBefore(page , pdfDocument.getPages().get(targetIndex));
    } else {
      pdfDocument.getPages().insertAfter(page , pdfDocument.getPages().get(targetIndex));
      pdfDocument.getPages().remove(sourceIndex);
    }
    // pageIndex keeps its number, not its page, so the preview shows whichever page now sits at
    // that position.
    if (pageIndex >= pdfDocument.getNumberOfPages()) {
      pageIndex--;
    }
    pageView.loadDocument(pdfDocument, pageIndex + 1);
    // Every thumbnail is rendered again because a move shifts each index between source and
    // target.
    renderPages();
  }
}
