/*
 * Drives the running Swing client end to end through its real beans: the tag tree, the upload drop
 * table, the document list with preview and attributes, and the metadata editor. The @BeforeEach
 * method logs in only while the shared context is unauthenticated and then seeds one two-page PDF
 * under a tag of its own. The static documentId and documentTag carry that seed through the tests,
 * so they must run in @Order sequence. Each UI step is fired on the event thread, and the test
 * then polls until client and backend agree, checking results both in Swing models and through
 * DocumentStoreService. The last test deletes the seed, disposes the frame and discards the
 * context.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;
import javax.swing.UIManager;
import javax.swing.event.TableModelListener;

import net.jallenor.solutions.dms.client.client.api.model.TagTreeNode;
import net.jallenor.solutions.dms.client.controller.ErrorController;
import net.jallenor.solutions.dms.client.document.api.model.DocumentMetadata;
import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.model.DocumentStatus;
import net.jallenor.solutions.dms.client.model.ErrorCode;
import net.jallenor.solutions.dms.client.model.Tag;
import net.jallenor.solutions.dms.client.service.DocumentStoreService;
import net.jallenor.solutions.dms.client.service.UploadLimitService;
import net.jallenor.solutions.dms.client.ui.general.AutoCompleteTextField;
import net.jallenor.solutions.dms.client.ui.general.document.DocumentPreviewPanel;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropStatus;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropTableModel;
import net.jallenor.solutions.dms.client.ui.general.document.drop.DropTablePanel;
import net.jallenor.solutions.dms.client.ui.general.document.edit.DocumentEditPanel;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTableModel;
import net.jallenor.solutions.dms.client.ui.general.document.view.DocumentAttributesPanel;
import net.jallenor.solutions.dms.client.ui.general.error.ErrorShowPane;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.TagTree;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.annotation.DirtiesContext;

/**
 * The tag tree, upload, document list and preview, and editing metadata, as the program runs them: its own
 * beans, its main frame shown and logged in as admin at the stand-in on http://localhost:8090 (must be running). Each
 * test makes its own tags and documents (names start with {@link #RUN}). Needs a display (xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DocumentJobsTest extends ClientJobTestBase {

    /**
     * Eight characters of a random UUID, new for each class load, so that names built from it do
     * not collide with data left by earlier runs.
     */
    private static final String RUN = "docs-" + UUID.randomUUID().toString().substring(0, 8);
    /**
     * These are static because JUnit creates a new instance per test; they are set once in logIn
     * and read by every later test.
     */
    private static Long documentId;
    private static UUID documentTag;

    /**
     * JUnit fills this static field with a single directory for the whole class, which holds the
     * files written for the upload test.
     */
    @TempDir
    static Path files;

    @Autowired
    private DocumentStoreService store;
    @Autowired
    private UploadLimitService uploadLimitService;
    @Autowired
    private ErrorController errorController;
    @Autowired
    private DropTablePanel dropTablePanel;
    @Autowired
    private DocumentPreviewPanel previewPanel;
    @Autowired
    private DocumentAttributesPanel attributesPanel;
    @Autowired
    private DocumentEditPanel editPanel;

    /** Logs in once; stores a two-page document with known words under a tag of its own. */
    @BeforeEach
    void logIn() throws Exception {
        // The Spring context and its login survive between tests, so this guard makes the seeding
        // below run only once per context.
        if (authService.isAuthenticated()) {
            return;
        }
        loggedInAsAdmin();
        // Page one holds "zebra zebra apples" and page two "zebra", which the content test counts
        // as zebra 3 and apples 1, and the preview shows as page 1/2.
        documentId = store.uploadDocument(RUN + ".pdf", RUN, pdf("zebra zebra apples", "zebra"));
        documentTag = addTagAtTheBackend(RUN + "-document");
        store.addDocumentTag(documentId, documentTag.toString());
        // The tag was added straight at the backend, so the client only shows it after a reload;
        // awaitListLoaded also waits for the document list that follows.
        awaitListLoaded(() -> actionService.getAction(Actions.tagsReload).actionPerformed(null));
    }

    @Test
    @Order(1)
    void tagTreeShowsReloadsAddsRenamesReordersAndDeletesTagsAndStoresThem() throws Exception {
        // Added at the backend rather than through the UI, so that the following reload is what
        // makes it appear.
        UUID remote = addTagAtTheBackend(RUN);
        store.addDocumentTag(documentId, remote.toString());

        // reload shows the tag added at the backend; selecting it shows its documents
        awaitListLoaded(() -> actionService.getAction(Actions.tagsReload).actionPerformed(null));
        DefaultTagTreeNode remoteNode = node(tag -> RUN.equals(tag.getName()));
        awaitListLoaded(() -> tagTreePanel.selectNode(remoteNode));
        assertThat(documents()).extracting(DmsDocument::getId).containsExactly(documentId);

        // add a tag below it and name it in the tree's editor: stored with its parent expanded
        EventQueue.invokeAndWait(() -> actionService.getAction(Actions.tagAdd).actionPerformed(null));
        TagTree tagTree = find(tagTreePanel, TagTree.class, t -> true);
        // tagAdd leaves the tree editing the new node's name; the editor's text field must exist
        // before it can be filled.
        awaitTrue(tagTree::isEditing);
        EventQueue.invokeAndWait(() -> {
            find(tagTree, JTextField.class, f -> true).setText(RUN + "-child");
            // stopEditing commits the typed name, which the client then stores; the next step
            // polls the backend for it.
            tagTree.stopEditing();
        });
        // storedChild looks only at direct children of the stored root, where addTagAtTheBackend
        // placed the remote tag.
        awaitTrue(() -> storedChild(store.loadClientTagTree(), remote).map(TagTreeNode::getChildren)
                .filter(children -> children != null && children.size() == 1
                        && (RUN + "-child").equals(children.getFirst().getName())).isPresent());
        assertThat(storedChild(store.loadClientTagTree(), remote).orElseThrow().getExpanded()).isTrue();
        // the inbox may not be renamed: editing it, as the tree's own F2 starts it, does not begin
        EventQueue.invokeAndWait(() -> tagTree.startEditingAtPath(node(Tag::isInbox).getTreePath()));
        // invokeAndWait returns only after the attempt has run on the event thread, so a refused
        // edit shows here as isEditing being false.
        assertThat(tagTree.isEditing()).isFalse();

        // drag the new tag onto the top level, just before the trash
        DefaultTagTreeNode child = node(tag -> (RUN + "-child").equals(tag.getName()));
        DefaultTagTreeNode trash = node(Tag::isTrash);
        // A real Robot moves the mouse, so this needs a display and the frame in front.
        drag(tagTree, child, trash);
        // Passes when, among the stored top-level nodes, the child's index is exactly one less
        // than the trash's index.
        awaitTrue(() -> {
            List<String> ids = store.loadClientTagTree().getChildren().stream().map(n -> n.getId().toString()).toList();
            return ids.indexOf(child.getTag().getId()) == ids.indexOf(trash.getTag().getId()) - 1;
        });

        // delete both (confirmed): gone from the tree, and the document lost the tag
        for (DefaultTagTreeNode node : List.of(child, remoteNode)) {
            EventQueue.invokeAndWait(() -> tagTreePanel.selectNode(node));
            // invokeLater is used because the confirm dialog is modal; invokeAndWait would block
            // this thread until the dialog closed, so it could never be clicked.
            EventQueue.invokeLater(() -> actionService.getAction(Actions.tagDelete).actionPerformed(null));
            // The button label comes from UIManager, so the click matches in any locale.
            click(awaitWindow(w -> contentOf(w) instanceof JOptionPane), UIManager.getString("OptionPane.yesButtonText"));
            // A node taken out of the tree has no parent left.
            awaitTrue(() -> node.getParent() == null);
            awaitIdle(); // the program ends a delete on its worker thread: it selects the parent there and stores the tree
        }
        awaitTrue(() -> store.loadClientTagTree().getChildren().stream().noneMatch(n -> n.getName().startsWith(RUN + "-child")
                || n.getName().equals(RUN)));
        assertThat(store.getDocumentTags(documentId)).doesNotContain(RUN);
    }

    @Test
    @Order(2)
    void uploadShowsEachRowsStatusAndStoresTheGivenDescription() throws Exception {
        // Writes a small valid PDF that the test expects to upload.
        File ok = Files.write(files.resolve(RUN + "-upload.pdf"), pdf("upload")).toFile();
        // One byte over the limit; for example, a limit of 1000 gives a 1001-byte file. The int
        // cast needs the limit to be below Integer.MAX_VALUE.
        byte[] big = new byte[(int) uploadLimitService.getMaxUploadSize() + 1];
        // The file begins with a PDF header, so only its size sets it apart from the valid file.
        System.arraycopy("%PDF-1.4".getBytes(StandardCharsets.US_ASCII), 0, big, 0, 8);
        File tooLarge = Files.write(files.resolve(RUN + "-big.pdf"), big).toFile();
        // An XML file with unclosed elements, which the test expects to end as noXRechnung.
        File notXRechnung = Files.writeString(files.resolve(RUN + ".xml"),
                "<Invoice><id>urn:cen.eu:en16931:2017#compliant#urn:xeinkauf.de:kosit:xrechnung_3.0</id><broken>").toFile();
        JTable table = dropTablePanel.getTable();
        DropTableModel rows = (DropTableModel) table.getModel();

        // one file through documentNew's file dialog, two dropped onto the table
        EventQueue.invokeLater(() -> actionService.getAction(Actions.documentNew).actionPerformed(null));
        JFileChooser chooser = await(() -> dialogWith(JFileChooser.class));
        EventQueue.invokeAndWait(() -> {
            chooser.setSelectedFiles(new File[]{ok});
            chooser.approveSelection();
        });
        awaitTrue(() -> rows.getRowCount() == 1);
        // Hands the handler a made-up file-list Transferable, which adds the two files as a drop
        // would without moving the mouse. invokeLater is used because rejected files may open
        // modal error dialogs.
        EventQueue.invokeLater(() -> table.getTransferHandler().importData(new TransferSupport(table, files(tooLarge, notXRechnung))));
        // Error dialogs are hidden on every poll so that a modal dialog cannot stall the rows from
        // arriving.
        awaitTrue(() -> { closeErrorDialogs(); return rows.getRowCount() == 3; });

        // give the first row a description in the table, upload it, then all
        EventQueue.invokeAndWait(() -> {
            // Column 1 is the description that the last assertion reads back. stopCellEditing
            // writes the typed text into the row before the upload reads it.
            table.editCellAt(0, 1);
            ((JTextField) table.getEditorComponent()).setText(RUN + " uploaded");
            table.getCellEditor().stopCellEditing();
            // documentUpload sends only the selected rows, so only the first row goes here.
            table.setRowSelectionInterval(0, 0);
            actionService.getAction(Actions.documentUpload).actionPerformed(null);
        });
        awaitTrue(() -> rows.getRows().getFirst().getStatus() == DropStatus.uploaded);
        EventQueue.invokeAndWait(() -> actionService.getAction(Actions.documentsUploadAll).actionPerformed(null));
        // The wait ends once no row is still dropped or uploading, that is, once every row has a
        // final status.
        awaitTrue(() -> { closeErrorDialogs(); return rows.getRows().stream().noneMatch(r -> r.getStatus() == DropStatus.uploading
                || r.getStatus() == DropStatus.dropped); });

        // Rows stay in the order they were added: the chooser file first, then the two dropped
        // files.
        assertThat(rows.getRows()).extracting(r -> r.getStatus())
                .containsExactly(DropStatus.uploaded, DropStatus.tooLarge, DropStatus.noXRechnung);
        assertThat(errorController.getErrors()).extracting(e -> e.getErrorCode())
                .contains(ErrorCode.documentUploadTooLarge, ErrorCode.documentUploadNotXrechnung);
        // uploading all three rows selected sends none of them again
        EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 2));
        EventQueue.invokeLater(() -> actionService.getAction(Actions.documentUpload).actionPerformed(null));
        // awaitIdle lets any upload the action started finish before the backend is checked.
        awaitIdle();
        closeErrorDialogs();
        assertThat(store.loadDocumentsForTag(node(Tag::isInbox).getTag().getValue()))
                .filteredOn(d -> ok.getName().equals(d.getName())).hasSize(1);
        // the row's "X" on the last row takes just that row away and ends the editing
        EventQueue.invokeAndWait(() -> {
            // Column 3 holds the editor with the row's "X" button; clicking it must drop row 2 and
            // leave the table out of editing.
            table.editCellAt(2, 3);
            find((Container) table.getEditorComponent(), JButton.class, b -> "X".equals(b.getText())).doClick();
        });
        assertThat(rows.getRows()).extracting(r -> r.getStatus()).containsExactly(DropStatus.uploaded, DropStatus.tooLarge);
        assertThat(table.isEditing()).isFalse();
        DocumentMetadata uploaded = Arrays.stream(store.loadDocumentsForTag(node(Tag::isInbox).getTag().getValue()))
                .filter(d -> ok.getName().equals(d.getName())).findFirst().orElseThrow();
        assertThat(uploaded.getDescription()).isEqualTo(RUN + " uploaded");
        // Only the uploaded copy is removed; the seeded document stays for tests 3 and 4.
        store.deleteDocument(uploaded.getId());
    }

    @Test
    @Order(3)
    void selectingADocumentShowsItsPreviewAndAttributesAndTheEditorItsAnalysedContent() throws Exception {
        // selectDocument returns only after the preview shows page 1/2, so the attributes refer to
        // the seeded document.
        selectDocument();
        JTable attributes = find(attributesPanel, JTable.class, t -> true);
        // The value column must list the id, the name and file name given at upload, and both tags
        // the document carries.
        awaitTrue(() -> column(attributes, 1).containsAll(List.of(String.valueOf(documentId), RUN, RUN + ".pdf",
                RUN + "-document", "Inbox")));

        EventQueue.invokeLater(() -> actionService.getAction(Actions.documentEdit).actionPerformed(null));
        awaitTrue(editPanel::isShowing);
        Window editor = SwingUtilities.getWindowAncestor(editPanel);
        // Tab index 1 holds the analysed content.
        EventQueue.invokeAndWait(() -> find(editPanel, JTabbedPane.class, t -> true).setSelectedIndex(1));
        // Only the table that is showing is wanted, since other tabs may hold tables too.
        JTable content = find(editPanel, JTable.class, JTable::isShowing);
        awaitTrue(() -> content.getRowCount() == 2);
        // Words are counted over both pages, so zebra is 2 + 1 = 3 and apples is 1, listed in that
        // order.
        assertThat(column(content, 0)).containsExactly("zebra", "apples");
        assertThat(column(content, 1)).containsExactly("3", "1");
        // Cancel closes the editor without storing anything.
        click(editor, "Cancel");
        awaitTrue(() -> !editor.isShowing());
    }

    @Test
    @Order(4)
    @DirtiesContext
    void doubleClickEditsTheMetadataWhichIsStoredAndShownAfterReload() throws Exception {
        // Test 4 is marked @DirtiesContext, so the context it leaves, with the frame disposed, is
        // not reused.
        JTable table = selectDocument();
        // The rectangle of row 0, column 1; the press below lands 5 pixels inside it.
        Rectangle cell = table.getCellRect(0, 1, true);
        // A single MOUSE_PRESSED event with a click count of 2 acts as the double click.
        // invokeLater is used because the editor that opens is modal.
        EventQueue.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1)));
        awaitTrue(editPanel::isShowing);
        Window editor = SwingUtilities.getWindowAncestor(editPanel);
        // Takes the last DocumentStatus constant and selects it by ordinal, which assumes the
        // combo box lists the statuses in enum order.
        DocumentStatus done = DocumentStatus.values()[DocumentStatus.values().length - 1];
        EventQueue.invokeAndWait(() -> {
            find(editPanel, AutoCompleteTextField.class, f -> true).setText(RUN + " edited");
            // The text is typed day.month.year; the reloaded document gives the same day back in
            // ISO form.
            find(editPanel, JFormattedTextField.class, f -> true).setText("01.02.2026");
            find(editPanel, JComboBox.class, c -> true).setSelectedIndex(done.ordinal());
            // Only fields of exactly class JTextField count, which excludes the
            // AutoCompleteTextField and JFormattedTextField subclasses. The first is the owner
            // field and the second the assignee field, in the order findAll returns them.
            List<JTextField> plain = findAll(editPanel, JTextField.class).stream().filter(f -> f.getClass() == JTextField.class).toList();
            plain.get(0).setText(RUN + "-owner");
            plain.get(1).setText(RUN + "-assignee");
        });
        click(editor, "OK");
        // Only one document carries the seeded tag, so index 0 is the seeded document.
        awaitTrue(() -> (RUN + " edited").equals(store.loadDocumentsForTag(documentTag.toString())[0].getDescription()));

        // select another tag and this one again: the reloaded row holds the stored values
        awaitListLoaded(() -> tagTreePanel.selectNode(node(Tag::isTrash)));
        awaitListLoaded(() -> tagTreePanel.selectNode(node(tag -> documentTag.toString().equals(tag.getId()))));
        DmsDocument reloaded = documents().getFirst();
        assertThat(reloaded.getDescription()).isEqualTo(RUN + " edited");
        assertThat(reloaded.getDocumentDate()).hasToString("2026-02-01");
        assertThat(reloaded.getStatus()).isEqualTo(done);
        assertThat(reloaded.getOwner()).isEqualTo(RUN + "-owner");
        assertThat(reloaded.getAssignee()).isEqualTo(RUN + "-assignee");

        // Removes the seed, which the rest of the class no longer needs.
        store.deleteDocument(documentId);
        store.deleteTagTreeNode(documentTag.toString());
        EventQueue.invokeAndWait(mainFrame.getFrame()::dispose);
    }

    /** Selects the test document's tag, which selects the document, its only one; returns the document table. */
    private JTable selectDocument() throws Exception {
        DefaultTagTreeNode node = node(tag -> documentTag.toString().equals(tag.getId()));
        // A reload is awaited only when the selection actually changes.
        if (tagTreePanel.getSelectedNode() != node) {
            awaitListLoaded(() -> tagTreePanel.selectNode(node));
        }
        assertThat(documents()).extracting(DmsDocument::getId).containsExactly(documentId);
        awaitTrue(() -> findAll(previewPanel, JLabel.class).stream().anyMatch(l -> "1/2".equals(l.getText())));
        return documentTablePanel.getTable();
    }

    /** Runs the action on the event thread and waits until the document list was loaded anew and a row selected. */
    private void awaitListLoaded(Runnable action) throws Exception {
        awaitIdle(); // lists still loading would land after the one wanted
        AtomicInteger loads = new AtomicInteger();
        // Counts only whole-table changes, whose events carry Integer.MAX_VALUE as the last row,
        // so single-row updates do not count as a new load.
        TableModelListener listener = e -> loads.addAndGet(e.getLastRow() == Integer.MAX_VALUE ? 1 : 0);
        JTable table = documentTablePanel.getTable();
        table.getModel().addTableModelListener(listener);
        try {
            EventQueue.invokeAndWait(action);
            // Done once a load has happened and either the list is empty or a row has been
            // selected.
            awaitTrue(() -> loads.get() > 0 && (documents().isEmpty() || table.getSelectedRow() >= 0));
        } finally {
            // The listener is removed in finally so that a failed wait does not leave it counting
            // during later calls.
            table.getModel().removeTableModelListener(listener);
        }
    }

    /**
     * Appends a new top-level node, collapsed, to the stored tree and writes the whole tree back.
     * It returns the new id, which the client sees only after a reload.
     */
    private UUID addTagAtTheBackend(String name) {
        TagTreeNode tree = store.loadClientTagTree();
        TagTreeNode tag = new TagTreeNode().id(UUID.randomUUID());
        tag.setName(name);
        tag.setExpanded(false);
        tree.getChildren().add(tag);
        store.updateClientTagTree(tree);
        return tag.getId();
    }

    private List<DmsDocument> documents() {
        return ((DocumentTableModel) documentTablePanel.getTable().getModel()).getRows();
    }

    private DefaultTagTreeNode node(Predicate<Tag> condition) {
        // Searches the client's tree depth first and returns the first node whose tag passes;
        // nodes without a tag are skipped.
        var nodes = tagTreePanel.getRootNode().depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            if (nodes.nextElement() instanceof DefaultTagTreeNode node && node.getTag() != null && condition.test(node.getTag())) {
                return node;
            }
        }
        // Thrown as an AssertionError so that the calling test fails with this message.
        throw new AssertionError("no such tag in the tree");
    }

    private static Optional<TagTreeNode> storedChild(TagTreeNode tree, UUID id) {
        // Looks only at the direct children of the stored root.
        return tree.getChildren().stream().filter(n -> id.equals(n.getId())).findFirst();
    }

    /**
     * Drags a node with the mouse and drops it just above another (inserted before it, in its parent). The shared tag
     * tree may be longer than its view: the mouse then rests at the view's top edge, where the tree scrolls up while
     * dragging, and is released once the tree, scrolled no more, shows the drop just before the other node.
     */
    private void drag(TagTree tree, DefaultTagTreeNode node, DefaultTagTreeNode before) throws Exception {
        // The tree is read and scrolled on the event thread, so the node is visible before the
        // mouse is pressed on it.
        Rectangle from = onEdt(() -> {
            mainFrame.getFrame().toFront();
            tree.scrollPathToVisible(node.getTreePath());
            return tree.getPathBounds(node.getTreePath());
        });
        // Presses 10 pixels in from the row's left edge, at its vertical middle.
        Point start = new Point(from.x + 10, from.y + from.height / 2);
        SwingUtilities.convertPointToScreen(start, tree);
        Robot robot = new Robot();
        // A 40 ms pause after each Robot event gives Swing time to see the press and the movement
        // as a drag.
        robot.setAutoDelay(40);
        robot.mouseMove(start.x, start.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        int[] moves = {0, -1}; // moves made, the view's top at the last look
        await(() -> {
            // Aims 1 pixel into the top of the target row, but never above 2 pixels under the
            // view's top. While the row is scrolled out of view, the mouse therefore rests at the
            // edge that scrolls the tree.
            Point target = onEdt(() -> new Point(from.x + 10,
                    Math.max(tree.getPathBounds(before.getTreePath()).y + 1, tree.getVisibleRect().y + 2)));
            SwingUtilities.convertPointToScreen(target, tree);
            // The x position alternates between target.x and target.x + 1.
            robot.mouseMove(target.x + moves[0]++ % 2, target.y); // each move updates the drag, and keeps the tree scrolling
            return onEdt(() -> {
                JTree.DropLocation drop = tree.getDropLocation();
                int top = tree.getPathBounds(before.getTreePath()).y + 1;
                int viewTop = tree.getVisibleRect().y;
                // The scroll has stopped when the view's top is the same as at the last poll.
                boolean still = viewTop == moves[1];
                moves[1] = viewTop;
                // The drop is right when the view is still and either at the top or at least 10
                // pixels above the row, and the drop point is the row's top + 1. The drop path
                // must also end at the row's parent with the row's own index. For example, a row
                // at index 5 of the root needs child index 5, meaning insert before it.
                return still && (viewTop == 0 || top >= viewTop + 10) && drop != null && drop.getDropPoint().y == top
                        && drop.getPath().getLastPathComponent() == before.getParent()
                        && drop.getChildIndex() == before.getParent().getIndex(before);
            });
        });
        // Releasing the button makes the drop.
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    private static Transferable files(File... dropped) {
        // The drop offers only the Java file-list flavor and returns the given files as a list for
        // any requested flavor.
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                return List.of(dropped);
            }
        };
    }

    private static void closeErrorDialogs() {
        // Hides each showing error dialog through invokeLater, so the test thread never waits on a
        // modal dialog; a dialog still open is caught on the next poll.
        showingDialogs().filter(w -> contentOf(w) instanceof ErrorShowPane).forEach(w -> EventQueue.invokeLater(() -> w.setVisible(false)));
    }

    private static List<String> column(JTable table, int column) {
        List<String> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // String.valueOf turns a null cell into "null" rather than throwing.
            values.add(String.valueOf(table.getValueAt(row, column)));
        }
        return values;
    }
}
