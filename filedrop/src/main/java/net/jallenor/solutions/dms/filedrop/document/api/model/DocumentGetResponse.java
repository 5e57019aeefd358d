/*
 * Carries a document's name and raw bytes as a JSON model, built through a Lombok builder, the
 * constructors or the chainable setters. Jackson writes name before data, as the property order
 * fixes, and by its default turns the byte array into Base64 text. Equality and hashing compare
 * the array contents rather than the array reference, so two responses with the same name and
 * bytes match.
 */
package net.jallenor.solutions.dms.filedrop.document.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

/**
 * DocumentGetResponse
 */

@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonPropertyOrder({
        DocumentGetResponse.JSON_PROPERTY_NAME,
        DocumentGetResponse.JSON_PROPERTY_DATA
})
public class DocumentGetResponse {
    // Each key constant is used both in the property order and on the accessor annotations, so the
    // JSON key stays the same in both places.
    public static final String JSON_PROPERTY_NAME = "name";
    @Nullable
    private String name;

    public static final String JSON_PROPERTY_DATA = "data";
    @Nullable
    private byte[] data;

    // Sets the field and returns this so calls can be chained, e.g. new
    // DocumentGetResponse().name(n).data(d).
    public DocumentGetResponse name(@Nullable String name) {
        this.name = name;
        return this;
    }

    /**
     * Get name
     *
     * @return name
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_NAME, required = false)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getName() {
        return name;
    }

    @SuppressWarnings("unused")
    @JsonProperty(value = JSON_PROPERTY_NAME, required = false)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setName(@Nullable String name) {
        this.name = name;
    }

    public DocumentGetResponse data(@Nullable byte[] data) {
        this.data = data;
        return this;
    }

    /**
     * Get data
     *
     * @return data
     */
    @Nullable
    @JsonProperty(value = JSON_PROPERTY_DATA, required = false)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public byte[] getData() {
        return data;
    }

    @SuppressWarnings("unused")
    @JsonProperty(value = JSON_PROPERTY_DATA, required = false)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setData(@Nullable byte[] data) {
        this.data = data;
    }

    /**
     * Return true if this DocumentGetResponse object is equal to o.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass never
        // equals a DocumentGetResponse.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DocumentGetResponse documentGetResponse = (DocumentGetResponse) o;
        // Arrays.equals compares element by element and treats two null arrays as equal, so {1,2}
        // equals a separate array {1,2}.
        return Objects.equals(this.name, documentGetResponse.name) &&
                Arrays.equals(this.data, documentGetResponse.data);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the contents, keeping hashCode in line with the content-based
        // equals; a null array hashes to 0.
        return Objects.hash(name, Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class DocumentGetResponse {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    data: ").append(toIndentedString(data)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every continuation line, e.g. "a\nb" becomes "a\n    b", so multi-line values
        // line up inside the braces.
        return o.toString().replace("\n", "\n    ");
    }

}
