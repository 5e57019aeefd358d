/*
 * Works through document-list jobs the way a user does: PDF page editing, moving documents between
 * tags, the trash, export, zip, open, print and search. Each test drives the program's own
 * actions, popup menus, drag and drop, file choosers and option panes, then checks the result
 * directly at the backend over HTTP with the logged-in user's token. Every test logs in as admin
 * first and creates its own documents and tags, all named with a random mark so that searches and
 * lookups only meet this run's data. The UI helpers select tags and rows on the event thread and
 * wait until the program has reacted. The backend helpers create documents, edit the tag tree and
 * read document data, tags and status codes.
 */
package net.jallenor.solutions.dms.client;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import net.jallenor.solutions.dms.client.model.Actions;
import net.jallenor.solutions.dms.client.model.DmsDocument;
import net.jallenor.solutions.dms.client.service.LocalStorageService;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTable;
import net.jallenor.solutions.dms.client.ui.general.document.list.DocumentTableModel;
import net.jallenor.solutions.dms.client.ui.general.document.pdfedit.PDFEditPanel;
import net.jallenor.solutions.dms.client.ui.general.tag.tree.DefaultTagTreeNode;
import net.jallenor.solutions.dms.client.ui.osspecific.AbstractSearchField;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.databind.node.ObjectNode;

/**
 * Document list work as a user does it in the program: PDF edit, tags on documents, export/open/print
 * and search, through the program's own actions, menus and dialogs, against the stand-in on http://localhost:8090
 * (must be running). Needs a display (xvfb-run).
 */
class PdfTagsExportSearchJobTest extends ClientJobTestBase {

    private static final String STAND_IN = "http://localhost:8090";
    /**
     * One HttpClient and one JsonMapper are shared by every test and helper.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private static final JsonMapper JSON = JsonMapper.builder().build();
    /**
     * The tag id that tags() reports for a document after documentMoveToTrash.
     */
    private static final String TRASH = "6303ffd2-2476-42dd-ae2f-56339612e7f3";

    @Autowired
    private PDFEditPanel pdfEditPanel;
    @Autowired
    private LocalStorageService localStorageService;

    /**
     * Per instance, so each test gets a new mark, for example "j" plus eight UUID characters such
     * as "j1a2b3c4d". It goes into document names, page texts, tag names and exported file names.
     */
    private final String mark = "j" + UUID.randomUUID().toString().substring(0, 8);

    @BeforeEach
    void loggedIn() throws Exception {
        loggedInAsAdmin();
    }

    @Test
    void pdfEditTurnsDeletesAndReordersPagesAndSavesThem() throws Exception {
        // Three pages whose texts become "P1 <mark>", "P2 <mark>" and "P3 <mark>".
        long id = createDocument("Edit " + mark, "P1", "P2", "P3");
        showDocuments(tag("Inbox"), id);
        run(Actions.documentPdfEdit);
        // The always-true filter takes the first JList inside the panel, which is the page list.
        JList<?> pages = find(pdfEditPanel, JList.class, l -> true);
        // Waiting for a third page, at index 2, means all pages have been rendered into the list.
        await(() -> pdfEditPanel.isShowing() && pages.getModel().getElementAt(2) != null);

        // The steps run in one event-thread task: P1 is turned to 90 degrees, then the second
        // page, P2, is selected and deleted, which leaves P1 (turned) and P3.
        EventQueue.invokeAndWait(() -> {
            actionService.getAction(Actions.documentPageTurnRight).actionPerformed(event(pages));
            pages.setSelectedIndex(1);
            actionService.getAction(Actions.documentPageDelete).actionPerformed(event(pages));
        });
        // the turned page, now landscape, gets a lower row in the page list
        await(() -> pages.getCellBounds(0, 0).height < pages.getCellBounds(1, 1).height);
        // the first page dragged to the lower edge of the last one goes last
        Rectangle first = pages.getCellBounds(0, 0);
        Rectangle last = pages.getCellBounds(1, 1);
        // Dropping 3 pixels above the bottom of the last cell puts the page after it, so P1, P3
        // becomes P3, P1.
        drag(pages, new Point(first.x + first.width / 2, first.y + first.height / 2), pages, new Point(last.x + last.width / 2, last.y + last.height - 3));
        // Rotation 90 on the second page in memory shows that the turned P1 really moved to the
        // end.
        await(() -> pdfEditPanel.getPdfDocument().getPage(1).getRotation() == 90);
        // The root pane's default button saves the edited document; invokeLater keeps the test
        // thread free to poll the backend.
        EventQueue.invokeLater(() -> SwingUtilities.getRootPane(pdfEditPanel).getDefaultButton().doClick());

        // The saved PDF at the backend has 2 pages only after the save has finished.
        await(() -> pageCount(id) == 2);
        try (PDDocument saved = Loader.loadPDF(documentData(id))) {
            assertThat(pageText(saved, 1)).startsWith("P3");
            // The text is compared with all whitespace removed, so only its characters have to
            // match.
            assertThat(pageText(saved, 2).replaceAll("\\s", "")).startsWith("P1");
            // getPage is zero-based while pageText is one-based: page 0 is P3, unturned, and page
            // 1 is P1 at 90 degrees.
            assertThat(saved.getPage(0).getRotation()).isZero();
            assertThat(saved.getPage(1).getRotation()).isEqualTo(90);
        }
    }

    @Test
    void documentsMoveBetweenTagsGoToTheTrashAndAreDeletedAfterConfirming() throws Exception {
        long a = createDocument("Tag A " + mark, "a");
        long b = createDocument("Tag B " + mark, "b");
        // Both tags are written straight into the backend's tag tree, so the client only sees them
        // after a reload.
        String first = addTag(mark + "-1");
        String second = addTag(mark + "-2");
        try {
            // Waiting for the second tag (added last) also makes sure the reloaded tree holds the
            // first one.
            tag(mark + "-2");
            showDocuments(tag("Inbox"), a);

            // move to a tag with the target menu of the popup menu
            JMenu moveMenu = find(popupOnDocument(a), JMenu.class, m -> m.getAction() == actionService.getAction(Actions.documentMoveToTag));
            click(find(moveMenu.getPopupMenu(), JMenuItem.class, i -> i.getText().equals(mark + "-1")));
            // tags() returns tag ids, so a move leaves exactly the first tag's id.
            await(() -> tags(a).equals(List.of(first)));

            // drag b onto the first tag
            showDocuments(tag("Inbox"), b);
            dragDocumentOntoTag(b, tag(mark + "-1"));
            await(() -> tags(b).equals(List.of(first)));

            // cut in the first tag, paste onto the second tag
            showDocuments(tag(mark + "-1"), a);
            // Cut works on the table's selection, which showDocuments set to a; paste goes to the
            // tree, whose selected node is the second tag.
            EventQueue.invokeAndWait(() -> TransferHandler.getCutAction().actionPerformed(event(documentTablePanel.getTable())));
            showDocuments(tag(mark + "-2"));
            EventQueue.invokeAndWait(() -> TransferHandler.getPasteAction().actionPerformed(event(tree())));
            await(() -> tags(a).equals(List.of(second)));

            // remove from the tag
            showDocuments(tag(mark + "-2"), a);
            // The popup is opened on a's own row, and its item is picked by the
            // documentRemoveFromTag action.
            click(find(popupOnDocument(a), JMenuItem.class, i -> i.getAction() == actionService.getAction(Actions.documentRemoveFromTag)));
            await(() -> tags(a).isEmpty());

            // move to the trash, delete there after confirming
            showDocuments(tag(mark + "-1"), b);
            run(Actions.documentMoveToTrash);
            await(() -> tags(b).equals(List.of(TRASH)));
            showDocuments(tag("Trash"), b);
            run(Actions.documentDelete);
            // The delete asks first; setting YES_OPTION on the JOptionPane answers it like the Yes
            // button.
            JOptionPane confirm = await(() -> dialogWith(JOptionPane.class));
            EventQueue.invokeAndWait(() -> confirm.setValue(JOptionPane.YES_OPTION));
            // A 404 for the document's URL shows it is really gone from the backend.
            await(() -> status("/documents/" + b) == 404);
        } finally {
            removeTags(first, second);
        }
    }

    @Test
    void documentsAreExportedZippedOpenedAndPrinted(@org.junit.jupiter.api.io.TempDir Path folder) throws Exception {
        long c = createDocument("Export C " + mark, "c");
        long d = createDocument("Export D " + mark, "d");
        showDocuments(tag("Inbox"), c);
        // The backend's bytes are the reference for the single export.
        byte[] data = Files.readAllBytes(documentData(c).toPath());

        run(Actions.documentExport);
        // With one document selected, the chooser takes a file name.
        choose(folder.resolve("single.pdf"));
        closeMessage();
        assertThat(folder.resolve("single.pdf")).hasBinaryContent(data);

        showDocuments(tag("Inbox"), c, d);
        run(Actions.documentExport);
        // With two documents selected, the chooser takes a folder. The file names join id and
        // description with underscores, for example id 42 and "Export C j1a2b3c4d" give
        // "42_Export_C_j1a2b3c4d.pdf".
        choose(folder);
        await(() -> Files.exists(folder.resolve(c + "_Export_C_" + mark + ".pdf")) && Files.exists(folder.resolve(d + "_Export_D_" + mark + ".pdf")));
        closeMessage();
        run(Actions.documentsCreateZip);
        choose(folder.resolve("both.zip"));
        // Waiting for the message as well as the file means the zip is fully written before it is
        // opened.
        await(() -> Files.exists(folder.resolve("both.zip")) && dialogWith(JOptionPane.class) != null);
        try (ZipFile zip = new ZipFile(folder.resolve("both.zip").toFile())) {
            // One entry per selected document.
            assertThat(zip.size()).isEqualTo(2);
        }
        closeMessage();

        // open the origin: fetched into the local storage, then handed to java.awt.Desktop if it can open files
        showDocuments(tag("Inbox"), c);
        run(Actions.documentOpenOrigin);
        // Asking for the path of any name gives its parent, the storage folder, without needing an
        // existing file.
        Path storage = localStorageService.getTempFilePath("x").getParent();
        await(() -> {
            try (Stream<Path> files = Files.walk(storage)) {
                // The stored name comes from createDocument: "Export C …" gives "<mark>-c.pdf".
                return files.anyMatch(p -> p.getFileName().toString().equals(mark + "-c.pdf"));
            }
        });

        // print reaches the print dialog (or the note that there is no printer); closing it prints nothing
        List<Window> before = Arrays.asList(Window.getWindows());
        run(Actions.documentPrint);
        Window printDialog = await(() -> Arrays.stream(Window.getWindows())
                .filter(w -> w.isShowing() && w instanceof java.awt.Dialog && !before.contains(w)).findFirst().orElse(null));
        // Disposing the dialog closes it without printing anything.
        EventQueue.invokeAndWait(printDialog::dispose);
    }

    @Test
    void searchResultsAppearUnderTheSearchNodeAndAreRemovedOneOrAll() throws Exception {
        // createDocument appends the mark, so the page reads "alpha<mark> C++ & beta<mark>
        // <mark>".
        long id = createDocument("Search " + mark, "alpha" + mark + " C++ & beta" + mark);
        DefaultTagTreeNode results = tag("Search results");
        search("alpha" + mark);
        // Each search adds one child under the results node, and its rows must include the
        // document.
        await(() -> results.getChildCount() == 1 && rows().stream().anyMatch(r -> r.getId() == id));
        search("beta" + mark);
        // The second search adds a second child and selects it.
        await(() -> results.getChildCount() == 2 && tagTreePanel.getSelectedNode() == results.getChildAt(1));

        // the popup menu removes the result it was opened on, not the selected one
        click(find(popupOnNode((DefaultTagTreeNode) results.getChildAt(0)), JMenuItem.class,
                i -> i.getAction() == actionService.getAction(Actions.searchRemoveResult)));
        // A result node's tag name is the search text, so the remaining child is the beta search.
        assertThat(((DefaultTagTreeNode) results.getChildAt(0)).getTag().getName()).isEqualTo("beta" + mark);
        assertThat(results.getChildCount()).isEqualTo(1);

        click(find(popupOnNode(results), JMenuItem.class, i -> i.getAction() == actionService.getAction(Actions.searchRemoveAllResults)));
        assertThat(results.getChildCount()).isZero();

        // a phrase with "+" and "&" reaches the backend as typed
        search("C++ & beta" + mark);
        await(() -> results.getChildCount() == 1 && rows().stream().map(DmsDocument::getId).toList().equals(List.of(id)));
    }

    // ---- the program's UI

    private void run(Actions action) {
        // invokeLater lets the test thread return at once and then answer any file chooser or
        // confirmation the action opens; the table is the event source.
        EventQueue.invokeLater(() -> actionService.getAction(action).actionPerformed(event(documentTablePanel.getTable())));
    }

    private static ActionEvent event(Component source) {
        // The command string is left empty.
        return new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "");
    }

    private JTree tree() {
        // The first JTree inside the tag tree panel.
        return find(tagTreePanel, JTree.class, t -> true);
    }

    private DefaultTagTreeNode tag(String name) throws Exception {
        // A depth-first walk from the root for a node whose tag has this name. When none is found,
        // the tags are reloaded and null is returned, so await tries again.
        return await(() -> {
            var nodes = tagTreePanel.getRootNode().depthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                if (nodes.nextElement() instanceof DefaultTagTreeNode node && node.getTag() != null && name.equals(node.getTag().getName())) {
                    return node;
                }
            }
            // new tags at the stand-in show after a reload
            EventQueue.invokeAndWait(() -> actionService.getAction(Actions.tagsReload).actionPerformed(event(tree())));
            return null;
        });
    }

    /** Selects the tag (freshly, so its list is loaded again) and then the documents. */
    private void showDocuments(DefaultTagTreeNode node, long... ids) throws Exception {
        // a node selected again loads nothing: select the (empty) search results node first
        DocumentTable table = documentTablePanel.getTable();
        var root = tagTreePanel.getRootNode();
        // lists still loading (after a move, say) would land after the one wanted
        awaitIdle();
        // The last child of the root is selected first (the search results node, going by the
        // comment above), so that selecting the wanted node afterwards loads it again.
        EventQueue.invokeAndWait(() -> tagTreePanel.selectNode(root.getTagTreeNodeChildAt(root.getChildCount() - 1)));
        // The table must be empty before the wanted tag is chosen, or the old rows could satisfy
        // the wait below.
        await(() -> rows().isEmpty());
        awaitIdle();
        EventQueue.invokeAndWait(() -> tagTreePanel.selectNode(node));
        // loaded, and the first row selected by the program
        await(() -> Arrays.stream(ids).allMatch(id -> rows().stream().anyMatch(r -> r.getId() == id))
                && (ids.length == 0 || table.getSelectedRowCount() > 0));
        EventQueue.invokeAndWait(() -> {
            table.clearSelection();
            for (long id : ids) {
                // rows() indexes the model; getTableRowIndex turns that into the table row that
                // the selection takes.
                int row = table.getTableRowIndex(rows().indexOf(rows().stream().filter(r -> r.getId() == id).findFirst().orElseThrow()));
                table.addRowSelectionInterval(row, row);
            }
        });
        // Only a single selection loads content; the wait ends once that document's file exists
        // under its storage id.
        if (ids.length == 1) {
            // the selected document's content is loaded into the local storage
            DmsDocument document = rows().get(table.getSelectedModelRowIndex());
            await(() -> Files.exists(localStorageService.getTempFilePath(document.getStorageId())));
            awaitIdle();
        }
    }

    private List<DmsDocument> rows() {
        // Copied into a new list before it is searched or streamed.
        return new ArrayList<>(((DocumentTableModel) documentTablePanel.getTable().getModel()).getRows());
    }

    private JPopupMenu popupOnDocument(long id) throws Exception {
        DocumentTable table = documentTablePanel.getTable();
        // The row is located by document id, and the popup opens over column 1 of it.
        int row = table.getTableRowIndex(rows().indexOf(rows().stream().filter(r -> r.getId() == id).findFirst().orElseThrow()));
        return popup(table, table.getCellRect(row, 1, true));
    }

    private JPopupMenu popupOnNode(DefaultTagTreeNode node) throws Exception {
        // The popup opens over the node's path bounds in the tree.
        return popup(tree(), tree().getPathBounds(node.getTreePath()));
    }

    /** A right click where the platform opens popup menus on press. */
    private static JPopupMenu popup(Component component, Rectangle at) throws Exception {
        // Clearing any open menu first ensures the popup found afterwards is the new one.
        EventQueue.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        // A button-3 press with popupTrigger set, 5 pixels into the cell and halfway down it.
        EventQueue.invokeAndWait(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, at.x + 5, at.y + at.height / 2, 1, true, MouseEvent.BUTTON3)));
        return await(() -> Arrays.stream(MenuSelectionManager.defaultManager().getSelectedPath())
                .filter(JPopupMenu.class::isInstance).map(JPopupMenu.class::cast).findFirst().orElse(null));
    }

    private static void click(JMenuItem item) throws Exception {
        EventQueue.invokeAndWait(() -> {
            // Clearing the selected path after the click closes the menu again.
            item.doClick();
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    private void dragDocumentOntoTag(long id, DefaultTagTreeNode node) throws Exception {
        DocumentTable table = documentTablePanel.getTable();
        int row = table.getTableRowIndex(rows().indexOf(rows().stream().filter(r -> r.getId() == id).findFirst().orElseThrow()));
        Rectangle from = table.getCellRect(row, 1, true);
        Rectangle to = tree().getPathBounds(node.getTreePath());
        EventQueue.invokeAndWait(() -> {
            // Both ends are scrolled into view, so the drag starts and ends on visible points.
            table.scrollRectToVisible(from);
            tree().scrollRectToVisible(to);
        });
        drag(table, new Point(from.x + 10, from.y + from.height / 2), tree(), new Point(to.x + 10, to.y + to.height / 2));
    }

    private void search(String text) throws Exception {
        // The search field is looked up from the window's root, since it lies outside the tag tree
        // panel.
        AbstractSearchField field = find((Container) SwingUtilities.getRoot(tagTreePanel), AbstractSearchField.class, f -> true);
        EventQueue.invokeAndWait(() -> {
            find(field, JTextField.class, f -> true).setText(text);
            // The text is set and the search action fired in the same event-thread task.
            actionService.getAction(Actions.searchButton).actionPerformed(event(field));
        });
    }

    private static void choose(Path file) throws Exception {
        // Waits for the chooser the action opened, then sets the file and approves it as the OK
        // button would.
        JFileChooser chooser = await(() -> dialogWith(JFileChooser.class));
        EventQueue.invokeAndWait(() -> {
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
    }

    // ---- the stand-in

    private long createDocument(String description, String... pageTexts) throws Exception {
        // Each page text gets the mark appended: "a" becomes "a <mark>".
        byte[] pdf = pdf(Arrays.stream(pageTexts).map(text -> text + " " + mark).toArray(String[]::new));
        // The name uses the description's second word, lowercased: "Tag A …" gives "<mark>-a.pdf".
        // A one-word description would throw here.
        String name = mark + "-" + description.split(" ")[1].toLowerCase() + ".pdf";
        String body = JSON.writeValueAsString(Map.of("name", name, "description", description,
                "data", Base64.getEncoder().encodeToString(pdf)));
        // The new document's id is read from the create response.
        return JSON.readTree(call("POST", "/documents/create", body)).get("id").asLong();
    }

    /** Adds a tag at the top of the client's tree and returns its id. */
    private String addTag(String name) throws Exception {
        // The whole tree is read, the new node is added to the root's children, and the whole tree
        // is written back with PUT.
        ObjectNode tree = (ObjectNode) JSON.readTree(call("GET", "/clients/tags/tree", null));
        String id = UUID.randomUUID().toString();
        Map<String, Object> node = new HashMap<>(Map.of("id", id, "name", name, "expanded", false));
        ((tools.jackson.databind.node.ArrayNode) tree.get("children")).addPOJO(node);
        call("PUT", "/clients/tags/tree", JSON.writeValueAsString(tree));
        return id;
    }

    private void removeTags(String... ids) throws Exception {
        for (String id : ids) {
            // One deleteNode change per id. The status is not checked, so a failed removal does
            // not fail the test.
            HTTP.send(request("/clients/tags/tree").header("Content-Type", "application/json").method("PATCH", BodyPublishers.ofString(
                    "[{\"changeType\":\"deleteNode\",\"node\":{\"id\":\"" + id + "\"}}]")).build(), BodyHandlers.discarding());
        }
    }

    private List<String> tags(long id) throws Exception {
        List<String> tags = new ArrayList<>();
        // The tags come back as a JSON array of id strings.
        JSON.readTree(call("GET", "/documents/" + id + "/tags", null)).forEach(t -> tags.add(t.asString()));
        return tags;
    }

    private File documentData(long id) throws Exception {
        JsonNode document = JSON.readTree(call("GET", "/documents/" + id, null));
        // Each call writes a new temp file, which is deleted when the JVM exits.
        File file = File.createTempFile("document", ".pdf");
        file.deleteOnExit();
        Files.write(file.toPath(), Base64.getDecoder().decode(document.get("data").asString()));
        return file;
    }

    private int pageCount(long id) throws Exception {
        try (PDDocument document = Loader.loadPDF(documentData(id))) {
            return document.getNumberOfPages();
        }
    }

    private static String pageText(PDDocument document, int page) throws Exception {
        PDFTextStripper stripper = new PDFTextStripper();
        // Start and end on the same one-based page, so the text comes from that page alone.
        stripper.setStartPage(page);
        stripper.setEndPage(page);
        return stripper.getText(document).strip();
    }

    private int status(String path) throws Exception {
        // Returns the status without asserting it, so a wait can poll for 404.
        return HTTP.send(request(path).GET().build(), BodyHandlers.discarding()).statusCode();
    }

    private String call(String method, String path, String body) throws Exception {
        var response = HTTP.send(request(path).header("Content-Type", "application/json")
                .method(method, body != null ? BodyPublishers.ofString(body) : BodyPublishers.noBody()).build(), BodyHandlers.ofString());
        // Any status other than 200 fails the test, with the method and path in the message.
        assertThat(response.statusCode()).as(method + " " + path).isEqualTo(200);
        return response.body();
    }

    private HttpRequest.Builder request(String path) throws Exception {
        // The token is read from authService on every request, so the user must already be logged
        // in.
        return HttpRequest.newBuilder(URI.create(STAND_IN + path)).header("Authorization", "Bearer " + authService.getUser().getAccessToken());
    }
}
