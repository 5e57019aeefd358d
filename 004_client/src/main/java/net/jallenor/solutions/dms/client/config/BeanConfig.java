/*
 * Registers singleton beans that the client shares: one ObjectMapper for all JSON handling, plus
 * the file type and file description detectors. It also turns on Spring's @Async method
 * processing.
 */
package net.jallenor.solutions.dms.client.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.jallenor.solutions.dms.supportedfiles.FileDescriptionDetector;
import net.jallenor.solutions.dms.supportedfiles.FileTypeDetector;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
public class BeanConfig {

    @Bean
    public ObjectMapper objectMapper() {
        // This is a default ObjectMapper, so reading JSON that contains unknown properties fails.
        return new ObjectMapper();
    }

    @Bean
    public FileTypeDetector fileTypeDetector() {
        return new FileTypeDetector();
    }

    @Bean
    public FileDescriptionDetector fileDescriptionDetector() {
        return new FileDescriptionDetector();
    }

}
