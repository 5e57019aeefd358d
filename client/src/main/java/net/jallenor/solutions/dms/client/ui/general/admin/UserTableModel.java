/*
 * Table model that shows each DmsUser as a row, with a username column and a full name column. It
 * builds on AbstractXTableModel, which holds the rows list and receives the I18nService.
 */
package net.jallenor.solutions.dms.client.ui.general.admin;

import java.util.List;

import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.general.xtable.AbstractXTableModel;
import net.jallenor.solutions.desktopclient.ui.general.xtable.TableColumnModel;
import net.jallenor.solutions.dms.client.model.DmsUser;

public class UserTableModel extends AbstractXTableModel<DmsUser> {

    public UserTableModel(I18nService i18n) {
        super(i18n);
    }

    @Override
    public String getTableId() {
        return "userTable";
    }

    @Override
    public TableColumnModel getDefaultTableColumnModel() {
        // Widths follow column order: 100 for username and 400 for full name.
        return TableColumnModel.builder()
                .columnWidths(new int[]{100, 400})
                .build();
    }

    @Override
    public List<String> getColumnTitles() {
        // These are message keys, not display text.
        return List.of("admin.userTable.username", "admin.userTable.fullname");
    }

    @Override
    public int getColumnCount() {
        // Must stay in step with the two titles and the two widths above.
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row index outside the list returns an empty string instead of throwing. Any column
        // index above 1 returns the text Unknown.
        try {
            return switch (columnIndex) {
                case 0 -> rows.get(rowIndex).getUsername();
                case 1 -> rows.get(rowIndex).getFullName();
                default -> "Unknown";
            };
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }
}
