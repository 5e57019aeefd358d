package net.jallenor.solutions.dms.client.model;

import java.time.Instant;
import java.util.List;

import lombok.Builder;
import lombok.Data;

import net.jallenor.solutions.desktopclient.model.TableRowIdProvider;

/**
 * An error that occurred in the client, listed in the error dialog.
 */
@Data
@Builder
public class AppError implements TableRowIdProvider {

    private ErrorCode errorCode;
    private Throwable throwable;
    private List<Object> params;
    @Builder.Default
    private Instant timestamp = Instant.now();
    private boolean viewed;

    @Override
    public Object getRowId() {
        return timestamp;
    }
}
