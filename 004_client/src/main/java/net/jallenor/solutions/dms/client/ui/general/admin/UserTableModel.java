/*
 * Table model that shows the users in its list as rows with two columns, user name and full name.
 * Nothing here adds to the list, so it is reached through the Lombok-generated getter. The row
 * count always follows the list's current size.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.DmsUser;
import net.jallenor.solutions.dms.client.model.TableColumnModel;
import net.jallenor.solutions.dms.client.service.I18nService;
import net.jallenor.solutions.dms.client.ui.general.AbstractDmsTableModel;

/**
 * TableModel für Benutzer
 */
@Getter
public class UserTableModel extends AbstractDmsTableModel {

    private final List<DmsUser> users = new ArrayList<>();

    public UserTableModel(I18nService i18n) {
        super(i18n);
    }

    /**
     * Lokale Bezeichnung für die Spaltenbreiten der Benutzertabelle
     *
     * @return Lokale Bezeichnung für die Spaltenbreiten der Benutzertabelle
     */
    @Override
    public String getTableId() {
        return "userTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // Gives one width per column, in the same order as the titles: 100 for the user name and
        // 400 for the full name.
        return TableColumnModel.builder().columnWidths(new int[] {100, 400}).build();
    }

    @Override
    public List<String> getColumnTitles() {
        // These are message keys, not display text, and their order must match the column indexes
        // used in getValueAt.
        return List.of("admin.userTable.username", "admin.userTable.fullname");
    }

    @Override
    public int getRowCount() {
        return users.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex,
                             int columnIndex) {

        // A row index outside the list, for example row 3 when only 3 users exist, yields an empty
        // string instead of an exception. Any column other than 0 or 1 yields "Unknown".
        try {
            return switch (columnIndex) {
                case 0 -> users.get(rowIndex).getUsername();
                case 1 -> users.get(rowIndex).getFullName();
                default -> "Unknown";
            };
        } catch(IndexOutOfBoundsException ex) {
            return "";
        }
    }
}
