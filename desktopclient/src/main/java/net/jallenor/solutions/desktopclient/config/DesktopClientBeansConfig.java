/*
 * Declares the client's default Spring beans: a JSON ObjectMapper, the colour palette,
 * I18nService, ActionService, UIUtils, AppLayoutBuilder and AppLayoutService, each built from the
 * beans it is handed. Spring resolves the parameters, so UIUtils gets the same I18nService and
 * ColorConfig that other beans receive. Each of these defaults is conditional on no bean of its
 * type already existing, so an application that defines its own replaces the default, and every
 * injection point receives the replacement. The frame manager and configurators carry the Mac or
 * Win annotation and have no such fallback.
 */
package net.jallenor.solutions.desktopclient.config;

import net.jallenor.solutions.desktopclient.model.LayoutsConfig;
import net.jallenor.solutions.desktopclient.service.ActionService;
import net.jallenor.solutions.desktopclient.service.DesktopLocaleProvider;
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

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

@Configuration
public class DesktopClientBeansConfig {

	@Bean
	@Mac
	public MacWindowFrameManager macWindowFrameManager() {
		return new MacWindowFrameManager();
	}

	/**
	 * Receives the MacWindowFrameManager bean declared above together with the layout service.
	 */
	@Bean
	@Mac
	public MacMainFrameConfigurator macMainFrameConfigurator(MacWindowFrameManager windowFrameManager,
			AppLayoutService appLayoutService) {
		return new MacMainFrameConfigurator(windowFrameManager, appLayoutService);
	}

	@Bean
	@Win
	public WinMainFrameConfigurator winMainFrameConfigurator() {
		return new WinMainFrameConfigurator();
	}

	@Bean
	@ConditionalOnMissingBean(ColorConfig.class)
	public ColorConfig colorConfig() {
		return new ColorConfig();
	}

	@Bean
	@ConditionalOnMissingBean(ObjectMapper.class)
	public ObjectMapper objectMapper() {
		return JsonMapper.builder().build();
	}

	@Bean
	@ConditionalOnMissingBean(I18nService.class)
	public I18nService i18nService(MessageSource messageSource, DesktopLocaleProvider desktopLocaleProvider) {
		return new I18nService(messageSource, desktopLocaleProvider);
	}

	@Bean
	@ConditionalOnMissingBean(ActionService.class)
	public ActionService actionService(I18nService i18nService) {
		return new ActionService(i18nService);
	}

	@Bean
	@ConditionalOnMissingBean(UIUtils.class)
	public UIUtils uiUtils(I18nService i18nService, ActionService actionService, ColorConfig colorConfig) {
		return new UIUtils(i18nService, actionService, colorConfig);
	}

	@Bean
	@ConditionalOnMissingBean(AppLayoutService.class)
	public AppLayoutService appLayoutService(AppLayoutBuilder appLayoutBuilder, AppPreferences appPreferences,
			LayoutsConfig layoutsConfig) {
		return new AppLayoutService(appLayoutBuilder, appPreferences, layoutsConfig);
	}

	@Bean
	@ConditionalOnMissingBean(AppLayoutBuilder.class)
	public AppLayoutBuilder appLayoutBuilder(ApplicationContext applicationContext, ColorConfig colorConfig) {
		return new AppLayoutBuilder(applicationContext, colorConfig);
	}
}
