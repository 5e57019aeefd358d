/*
 * Fetches the info resource from a backend given only its URL, independent of the currently
 * selected backend.
 */
package net.jallenor.solutions.dms.client.service;

import lombok.RequiredArgsConstructor;

import net.jallenor.solutions.dms.client.backend.info.api.model.BackendInfo;

import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@RequiredArgsConstructor
public class BackendInfoService {

    private final RestTemplateBuilder restTemplateBuilder;

    public BackendInfo getBackendInfo(String url) {
        // A new RestTemplate is built with the given URL as its base on every call; a null body is
        // returned as null.
        RestTemplate restTemplate = restTemplateBuilder.baseUri(url).build();
        return restTemplate.getForObject("/info", BackendInfo.class);
    }

}
