package net.jallenor.solutions.desktopclient.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.jallenor.solutions.desktopclient.model.LayoutsConfig;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.I18nService;
import net.jallenor.solutions.desktopclient.ui.UIUtils;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutBuilder;
import net.jallenor.solutions.desktopclient.ui.layout.AppLayoutService;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.Mac;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.MacMainFrameConfigurator;
import net.jallenor.solutions.desktopclient.ui.osspecific.mac.MacWindowFrameManager;
import net.jallenor.solutions.desktopclient.ui.osspecific.win.Win;
import net.jallenor.solutions.desktopclient.ui.osspecific.win.WinMainFrameConfigurator;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DesktopClientBeansConfig {

    /**
     * Defines the default macOS-specific MacWindowFrameManager bean.
     * This bean is only used on macOS
     * @return MacWindowFrameManager bean
     */
    @Bean
    @Mac
    public MacWindowFrameManager macWindowFrameManager(){
        return new MacWindowFrameManager();
    }

    /**
     * Defines the default macOS-specific MacMainFrameConfigurator bean.
     * This bean is only used on macOS
     * @return MacMainFrameConfigurator bean
     */
    @Bean
    @Mac
    public MacMainFrameConfigurator macMainFrameConfigurator(MacWindowFrameManager windowFrameManager, AppLayoutService appLayoutService){
        return new MacMainFrameConfigurator(windowFrameManager, appLayoutService);
    }

    /**
     * Defines the default windows specific WinMainFrameConfigurator bean.
     * This bean is only used on Windows
     * @return WinMainFrameConfigurator bean
     */
    @Bean
    @Win
    public WinMainFrameConfigurator winMainFrameConfigurator() {return new WinMainFrameConfigurator();}


    // general -------------------------------------------------------------------------------------------------------

    /**
     * Defines the default ColorConfig bean, responsible for managing interface color schemes.
     *
     * @return A new instance of {@link ColorConfig}.
     */
    @Bean
    @ConditionalOnMissingBean(ColorConfig.class)
    public ColorConfig colorConfig() {
        return new ColorConfig();
    }

    /**
     * Defines the default ObjectMapper bean, used by the AppPreferences for json serialization.
     *
     * @return A new instance of {@link ObjectMapper}.
     */
    @Bean
    @ConditionalOnMissingBean(ObjectMapper.class)
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

    /**
     * Defines the default I18nService bean for internationalization within the application.
     *
     * @param messageSource The message source for translations.
     * @return A new instance of {@link I18nService}.
     */
    @Bean
    @ConditionalOnMissingBean(I18nService.class)
    public I18nService i18nService(MessageSource messageSource) {
        return new I18nService(messageSource);
    }

    /**
     * Defines the default ActionService bean for managing UI actions.
     *
     * @param i18nService The i18n service for managing localized strings.
     * @return A new instance of {@link ActionService}.
     */
    @Bean
    @ConditionalOnMissingBean(ActionService.class)
    public ActionService actionService(I18nService i18nService) {
        return new ActionService(i18nService);
    }

    /**
     * Defines the default UIUtils bean for utility UI operations such as creating buttons and tooltips.
     *
     * @param i18nService   The i18n service for localization support.
     * @param actionService The action service for managing UI actions.
     * @param colorConfig   The color configuration for theme management.
     * @return A new instance of {@link UIUtils}.
     */
    @Bean
    @ConditionalOnMissingBean(UIUtils.class)
    public UIUtils uiUtils(I18nService i18nService, ActionService actionService, ColorConfig colorConfig) {
        return new UIUtils(i18nService, actionService, colorConfig);
    }

    /**
     * Defines the default AppLayoutService bean, responsible for managing application layouts.
     *
     * @param appLayoutBuilder The builder to construct application layouts.
     * @param appPreferences   The preferences to store layout-related settings.
     * @param layoutsConfig    The configuration of the available layouts.
     * @return A new instance of {@link AppLayoutService}.
     */
    @Bean
    @ConditionalOnMissingBean(AppLayoutService.class)
    public AppLayoutService appLayoutService(AppLayoutBuilder appLayoutBuilder, AppPreferences appPreferences, LayoutsConfig layoutsConfig) {
        return new AppLayoutService(appLayoutBuilder, appPreferences, layoutsConfig);
    }

    /**
     * Defines the default AppLayoutBuilder bean, used to build application layouts.
     *
     * @param applicationContext The Spring application context used for bean retrieval.
     * @param colorConfig        The color configuration to apply to layout components.
     * @return A new instance of {@link AppLayoutBuilder}.
     */
    @Bean
    @ConditionalOnMissingBean(AppLayoutBuilder.class)
    public AppLayoutBuilder appLayoutBuilder(ApplicationContext applicationContext, ColorConfig colorConfig) {
        return new AppLayoutBuilder(applicationContext, colorConfig);
    }
}
