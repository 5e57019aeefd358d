/*
 * Spring configuration for the library tests. It imports the library's beans and adds the ones a
 * program must supply: preferences, a settings service over BasicAppSettings, a fixed English
 * locale, two empty panels, a one-layout LayoutsConfig, and minimal delegate and frame subclasses.
 * The preferences node is cleared when the preferences bean is built, so each context starts with
 * nothing stored. The delegate counts close requests, which lets tests check that closing the
 * window reaches it.
 */
package net.jallenor.solutions.desktopclient;

import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

import net.jallenor.solutions.desktopclient.config.AppPreferences;
import net.jallenor.solutions.desktopclient.config.DesktopClientBeansConfig;
import net.jallenor.solutions.desktopclient.model.BasicAppSettings;
import net.jallenor.solutions.desktopclient.model.LayoutsConfig;
import net.jallenor.solutions.desktopclient.service.DesktopLocaleProvider;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.service.SettingsService;
import net.jallenor.solutions.desktopclient.ui.general.AbstractAppDelegate;
import net.jallenor.solutions.desktopclient.ui.general.AbstractMainFrame;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayout;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutBuilder;
import net.jallenor.solutions.desktopclient.ui.osspecific.MainFrameConfigurator;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

import tools.jackson.databind.ObjectMapper;

/**
 * Wires the library the way a program does (cf. the client's BeanConfig): profile "win" comes from the JVM property.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import(DesktopClientBeansConfig.class)
public class TestApp {

    @Bean
    public AppPreferences appPreferences(ObjectMapper objectMapper) throws BackingStoreException {
        // Clears the user node for TestApp's package before AppPreferences is built for the same
        // class, so values from earlier runs do not leak in; this happens once per context.
        Preferences.userNodeForPackage(TestApp.class).clear();
        return new AppPreferences(TestApp.class, objectMapper);
    }

    @Bean
    public SettingsService<BasicAppSettings> settingsService(AppPreferences appPreferences) {
        // BasicAppSettings::new supplies the settings object when nothing is stored.
        return new SettingsService<>(appPreferences, BasicAppSettings.class, BasicAppSettings::new);
    }

    @Bean
    public DesktopLocaleProvider desktopLocaleProvider() {
        // A fixed English locale keeps message assertions such as "Quit" independent of the
        // machine's locale.
        return () -> Locale.ENGLISH;
    }

    /**
     * The bean names leftPanel and rightPanel match the leaf names in the layout default below.
     */
    @Bean
    public JPanel leftPanel() {
        return new JPanel();
    }

    @Bean
    public JPanel rightPanel() {
        return new JPanel();
    }

    @Bean
    public LayoutsConfig layoutsConfig() {
        return new LayoutsConfig() {
            @Override
            public List<String> getLayoutNames() {
                return List.of("main");
            }

            @Override
            public AppLayout getLayoutDefaultFor(String layout) {
                // One horizontalPair split named after the requested layout, with its divider
                // starting at 30 percent; with a 1000-wide area that is 300. Its two leaves are
                // named after the panel beans.
                return AppLayout.builder()
                        .data(AppLayout.AppLayoutData.builder().name(layout).type(AppLayout.WindowType.horizontalPair)
                                .init(AppLayout.AppLayoutInit.builder().relative(30).build()).build())
                        .first(AppLayout.builder().data(AppLayout.AppLayoutData.builder().name("leftPanel").build()).build())
                        .second(AppLayout.builder().data(AppLayout.AppLayoutData.builder().name("rightPanel").build()).build())
                        .build();
            }
        };
    }

    @Bean
    public TestAppDelegate appDelegate(SettingsService<BasicAppSettings> settingsService, I18nService i18n) {
        return new TestAppDelegate(settingsService, i18n);
    }

    @Bean
    public TestMainFrame mainFrame(AppPreferences appPreferences, TestAppDelegate appDelegate,
            MainFrameConfigurator mainFrameConfigurator, AppLayoutBuilder appLayoutBuilder) {
        return new TestMainFrame(appPreferences, appDelegate, mainFrameConfigurator, appLayoutBuilder);
    }

    public static class TestAppDelegate extends AbstractAppDelegate {

        /**
         * Public so that DesktopClientTest can read it; onPrepareClose adds one per close request.
         */
        public int closeRequests;

        public TestAppDelegate(SettingsService<BasicAppSettings> settingsService, I18nService i18n) {
            super(settingsService, i18n, null);
        }

        @Override
        protected void configureActions() {
        }

        @Override
        public void initUI() {
        }

        @Override
        public void onPrepareClose() {
            closeRequests++;
        }
    }

    public static class TestMainFrame extends AbstractMainFrame {

        public TestMainFrame(AppPreferences appPreferences, AbstractAppDelegate appDelegate,
                MainFrameConfigurator mainFrameConfigurator, AppLayoutBuilder appLayoutBuilder) {
            super(appPreferences, appDelegate, mainFrameConfigurator, appLayoutBuilder);
        }

        @Override
        protected JMenuBar createMenuBar() {
            // An empty menu bar is enough for the frame tests.
            return new JMenuBar();
        }
    }
}
