package net.jallenor.solutions.dms.client.backend.info.api.model;

import lombok.Data;

/**
 * GET {backend}/info: the backend's name and its upload limit in bytes.
 */
@Data
public class BackendInfo {

    private String name;
    private Long maxUploadSize;
}
