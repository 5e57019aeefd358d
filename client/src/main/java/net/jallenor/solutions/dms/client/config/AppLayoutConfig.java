/*
 * Gives the desktop framework its window layouts. The Layouts enum names each layout,
 * getLayoutNames lists those names, and getLayoutDefaultFor turns a name back into a constant and
 * builds that layout's default split tree. Each tree is an AppLayout whose data holds a panel
 * name, a split type and init sizing, and its first and second children nest further splits. Leaf
 * nodes carry only a name, and some also carry an app toolbar flag.
 */
package net.jallenor.solutions.dms.client.config;

import java.util.Arrays;
import java.util.List;

import net.jallenor.solutions.desktopclient.model.LayoutsConfig;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayout;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayout.AppLayoutData;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayout.AppLayoutInit;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayout.WindowType;

import org.springframework.context.annotation.Configuration;

@Configuration
public class AppLayoutConfig implements LayoutsConfig {
    public enum Layouts {
        document,
        admin
    }

    @Override
    public List<String> getLayoutNames() {
        // Names come from Enum.name(), so the list is document and then admin, in declaration
        // order, and each name round-trips through valueOf.
        return Arrays.stream(Layouts.values()).map(e -> e.name()).toList();
    }

    @Override
    public AppLayout getLayoutDefaultFor(String layoutName) {

        // valueOf is case-sensitive: it throws IllegalArgumentException for a name with no
        // matching constant and NullPointerException for null, so callers must pass a name from
        // getLayoutNames.
        Layouts layout = Layouts.valueOf(layoutName);
        // The switch expression has no default branch, so adding a Layouts constant without a case
        // here stops compilation.
        return switch (layout) {
            case document -> createDefaultDocumentsLayout();
            case admin -> createDefaultAdminLayout();
        };
    }

    @Override
    public boolean isClearLayouts() {
        return false;
    }

    /**
     * Builds a new tree on every call, so callers may change the result without touching later
     * defaults.
     */
    public static AppLayout createDefaultDocumentsLayout() {
        // The root is a verticalPair with fixedSecond(200). Its first part is documentWorkPanel, a
        // horizontalPair with fixedFirst(200) holding tagTreePanel and centerRight, which both
        // have the toolbar. centerRight splits with relative(70) into documentTablePanel and
        // rightPanel. rightPanel splits with relative(80) into documentPreviewPanel and
        // documentAttributesPanel. The root's second part is documentDropPanel, a horizontalPair
        // with fixedSecond(200) holding dropTablePanel and dropPreview.
        return AppLayout.builder()
                .data(AppLayoutData.builder()
                        .name(Layouts.document.name())
                        .type(WindowType.verticalPair)
                        .init(AppLayoutInit.builder().fixedSecond(200).build())
                        .build()
                )
                .first(AppLayout.builder()
                        .data(AppLayoutData.builder()
                                .name("documentWorkPanel")
                                .init(AppLayoutInit.builder().fixedFirst(200).build())
                                .type(WindowType.horizontalPair)
                                .build())
                        .first(AppLayout.builder().data(AppLayoutData.builder().name("tagTreePanel").build()).hasAppToolbar(true).build())
                        .second(AppLayout.builder()
                                .hasAppToolbar(true)
                                .data(AppLayoutData.builder()
                                        .type(WindowType.horizontalPair)
                                        .name("centerRight")
                                        .init(AppLayoutInit.builder().relative(70).build())
                                        .build()
                                )
                                .first(AppLayout.builder().data(AppLayoutData.builder().name("documentTablePanel").build()).build())
                                .second(AppLayout.builder()
                                        .data(AppLayoutData.builder()
                                                .type(WindowType.horizontalPair)
                                                .type(WindowType.verticalPair)
                                                .name("rightPanel")
                                                .init(AppLayoutInit.builder().relative(80).build())
                                                .build()
                                        )
                                        .first(AppLayout.builder().data(AppLayoutData.builder().name("documentPreviewPanel").build()).build())
                                        .second(AppLayout.builder().data(AppLayoutData.builder().name("documentAttributesPanel").build()).build())
                                        .build()
                                )
                                .build()
                        )
                        .build()
                )
                .second(AppLayout.builder()
                        .data(AppLayoutData.builder()
                                .name("documentDropPanel")
                                .type(WindowType.horizontalPair)
                                .init(AppLayoutInit.builder().fixedSecond(200).build())
                                .build()
                        )
                        .first(AppLayout.builder().data(AppLayoutData.builder().name("dropTablePanel").build()).build())
                        .second(AppLayout.builder().data(AppLayoutData.builder().name("dropPreview").build()).build())
                        .build()
                )
                .build();
    }

    /**
     * The admin tree is a single horizontalPair with fixedSecond(500), with userTablePanel first
     * and userEditorPanel second, and neither has a toolbar.
     */
    public static AppLayout createDefaultAdminLayout() {
        return AppLayout.builder()
                .data(AppLayoutData.builder()
                        .name(Layouts.admin.name())
                        .type(WindowType.horizontalPair)
                        .init(AppLayoutInit.builder().fixedSecond(500).build())
                        .build()
                )
                .first(AppLayout.builder().data(AppLayoutData.builder().name("userTablePanel").build()).build())
                .second(AppLayout.builder().data(AppLayoutData.builder().name("userEditorPanel").build()).build())
                .build();
    }
}
